package com.RenteNor.RenteNorLLC;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.RenteNor.RenteNorLLC.fragments.MainFragment;
import com.RenteNor.RenteNorLLC.services.UpdatesService;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class UpdatesTest extends AppTestBase {
    /** The OS's part of the alarm: the scheduled intent, handled by the bound service. */
    private void fireAlarm(MainActivity main) throws Exception {
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(60 * 1000, alarm.getIntervalMs());
        assertEquals(AlarmManager.RTC, alarm.getType());
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(UpdatesService.class.getName(), intent.getComponent().getClassName());
        mService.onStartCommand(intent, 0, 1);
    }

    @Test
    public void alarmRunReloadsTheBoundMainScreen() throws Exception {
        MainActivity main = startMain().get();
        final MainFragment before = AppHost.page(main, 0);
        setMatch("101", "live_score", "3:0");
        fireAlarm(main);
        AppHost.idleUntil(() -> AppHost.page(main, 0) != before && AppHost.loaded(AppHost.page(main, 0)));
        assertEquals("  67'  Arsenal (tip) GOAL 3:0 Chelsea", AppHost.pageText(AppHost.page(main, 0)).get(1));
    }

    @Test
    public void stoppedScreenIsNotReloaded() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        MainFragment before = AppHost.page(main, 0);
        controller.pause().stop();
        fireAlarm(main);
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertSame(before, AppHost.page(main, 0));
    }
}
