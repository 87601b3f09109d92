/*
 * Tests that the repeating update alarm reloads the main screen only while that screen is started.
 * AppHost.fireAlarm triggers the alarm registered for mService, the UpdatesService provided by
 * AppTestBase. Match data is changed with setMatch before the alarm fires, so a reload shows up in
 * the page text. Listeners added to mService run off the test thread, and one test uses this to
 * hold an update midway.
 */
package com.RenteNor.RenteNorLLC;

import android.app.AlarmManager;

import com.RenteNor.RenteNorLLC.fragments.MainFragment;
import com.RenteNor.RenteNorLLC.services.UpdatesService;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdatesTest extends AppTestBase {
    /**
     * Besides firing the alarm, checks that it repeats every 60 000 ms as an RTC alarm whose
     * pending intent targets UpdatesService.
     */
    private void fireAlarm(MainActivity main) {
        ShadowAlarmManager.ScheduledAlarm alarm = AppHost.fireAlarm(main, mService);
        assertEquals(60 * 1000, alarm.getIntervalMs());
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertEquals(UpdatesService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void alarmRunReloadsTheBoundMainScreen() throws Exception {
        MainActivity main = startMain().get();
        final MainFragment before = AppHost.page(main, 0);
        // Setting match 101's live score to 3:0 gives the reloaded page a visible change, the goal
        // line asserted below.
        setMatch("101", "live_score", "3:0");
        fireAlarm(main);
        // A reload replaces the page fragment, so the wait needs both a new instance and a
        // finished load.
        AppHost.idleUntil(() -> AppHost.page(main, 0) != before && AppHost.loaded(AppHost.page(main, 0)));
        assertEquals("  67'  Arsenal (tip) GOAL 3:0 Chelsea", AppHost.pageText(AppHost.page(main, 0)).get(1));
    }

    @Test
    public void screenMayStopWhileAnUpdateRuns() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        // inUpdate marks that the first listener is running, stopped keeps it blocked, and last
        // counts down only if the following listener still runs.
        CountDownLatch inUpdate = new CountDownLatch(1), last = new CountDownLatch(1);
        Semaphore stopped = new Semaphore(0);
        mService.addOnMatchesUpdateListener(() -> { inUpdate.countDown(); stopped.acquireUninterruptibly(); });
        mService.addOnMatchesUpdateListener(last::countDown);
        AppHost.fireAlarm(controller.get(), mService);
        inUpdate.await();
        controller.pause().stop(); // removes the screen's listener
        stopped.release();
        // The second listener must still run within 5 s, after the screen's own listener was
        // removed in the middle of the update.
        assertTrue(last.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void stoppedScreenIsNotReloaded() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        MainFragment before = AppHost.page(main, 0);
        // The screen stops before the alarm fires; 500 ms later the page must be the very same
        // fragment instance, meaning no reload took place.
        controller.pause().stop();
        fireAlarm(main);
        AppHost.idleAfter(500);
        assertSame(before, AppHost.page(main, 0));
    }
}
