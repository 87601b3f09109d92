package com.RenteNor.RenteNorLLC;

import com.RenteNor.RenteNorLLC.fragments.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import android.support.v4.view.ViewPager;

/**
 * The app's start (README): runs the stand-in with stubs/sample-data.json (or the file named by
 * -Ddata=...), launches MainActivity under Robolectric, waits for today's page and prints what
 * the screen shows. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppHost.startStandIn(new File(System.getProperty("data", "stubs/sample-data.json")));
        AppHost.bindUpdatesService();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            final MainActivity activity = controller.get();
            AppHost.idleUntil(() -> AppHost.loaded(AppHost.page(activity, 0)));
            ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager_MatchesList);
            System.out.println("== " + activity.getTitle() + " ==");
            System.out.println("page " + pager.getAdapter().getPageTitle(pager.getCurrentItem()));
            MainFragment today = AppHost.page(activity, 0);
            for (String line : AppHost.pageText(today)) System.out.println(line);
        } finally {
            controller.pause().stop().destroy();
            AppHost.stopStandIn();
        }
    }
}
