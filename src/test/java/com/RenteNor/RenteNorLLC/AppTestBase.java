/*
 * Sets up each test. Before it runs, the default zone is UTC, a fresh copy of the sample data sits
 * in a temporary folder, the local sports-data server serves that copy, and a real UpdatesService
 * answers bindService. After it runs, the server is stopped. setMatch edits the copy in place, so
 * the server's next answer reflects the change.
 */
package com.RenteNor.RenteNorLLC;

import com.RenteNor.RenteNorLLC.services.UpdatesService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.TimeZone;

/**
 * Each test runs the stand-in on its own copy of stubs/sample-data.json, in UTC (the app shifts
 * start times by the zone), with a real UpdatesService answering bindService.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();
    protected File mData;
    protected UpdatesService mService;

    @Before
    public void startHost() throws Exception {
        // Fixes the zone so that start times and "today" are the same on every machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        mData = mTmp.newFile("data.json");
        // Each test gets its own copy, so setMatch edits never leak into the sample file or into
        // other tests.
        Files.copy(Paths.get("stubs/sample-data.json"), mData.toPath(), StandardCopyOption.REPLACE_EXISTING);
        AppHost.startStandIn(mData);
        mService = AppHost.bindUpdatesService();
    }

    @After
    public void stopHost() throws Exception {
        AppHost.stopStandIn();
    }

    /** Sets one key of the data file's match with this event id. */
    protected void setMatch(String eventId, String key, Object value) throws Exception {
        // Rewrites the whole file; every match whose event_id equals eventId gets the key, and
        // none changes if no id matches.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(mData.toPath()), StandardCharsets.UTF_8));
        JSONArray matches = data.getJSONArray("matches");
        for (int i = 0; i < matches.length(); i++) {
            if (matches.getJSONObject(i).getString("event_id").equals(eventId))
                matches.getJSONObject(i).put(key, value);
        }
        Files.write(mData.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
    }

    protected ActivityController<MainActivity> startMain() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Returns only after today's page shows matches or its error bar.
        AppHost.loadedPage(controller.get(), 0);
        return controller;
    }
}
