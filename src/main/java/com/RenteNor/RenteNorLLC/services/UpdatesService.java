/*
 * Notifies bound clients when a repeating alarm says matches should be refreshed. setServiceAlarm
 * schedules or cancels the PendingIntent that starts this service, and each delivered intent calls
 * onUpdate on every registered listener. Clients reach the instance through the LocalBinder from
 * onBind and register listeners there.
 */
package com.RenteNor.RenteNorLLC.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.RenteNor.RenteNorLLC.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UpdatesService extends IntentService {
    private static final String TAG = "UpdatesService";

    // Copy-on-write: clients add and remove listeners on the main thread while an update iterates
    // on the worker thread.
    private List<OnMatchesUpdateListener> mMatchesUpdateListeners = new CopyOnWriteArrayList<>();
    private final IBinder mBinder = new LocalBinder();


    public UpdatesService() {
        super(TAG);
    }

    /**
     * Hands clients in the same process the service instance itself, so they can add and remove
     * listeners.
     */
    public class LocalBinder extends Binder {
        public UpdatesService getService() {
            return UpdatesService.this;
        }
    }

    public void addOnMatchesUpdateListener(OnMatchesUpdateListener listener) {
        mMatchesUpdateListeners.add(listener);
    }

    public void removeOnMatchesUpdateListener(OnMatchesUpdateListener listener) {
        mMatchesUpdateListeners.remove(listener);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i(TAG, "Received an intent: " + intent);
        // onUpdate runs on the IntentService worker thread, not the main thread.
        for (OnMatchesUpdateListener l: mMatchesUpdateListeners) {
            l.onUpdate();
        }
    }

    public static void setServiceAlarm(Context context, boolean isOn) {
        Intent i = new Intent(context, UpdatesService.class);
        PendingIntent pi = PendingIntent.getService(context, 0, i, 0);

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(ALARM_SERVICE);

        // The resource value is in seconds, so 60 becomes 60000 ms.
        int updateInterval = context.getResources().getInteger(R.integer.update_interval) * 1000;

        if (isOn) {
            // RTC fires on wall-clock time without waking the device, and the first delivery is
            // immediate.
            alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), updateInterval, pi);

        } else {
            alarmManager.cancel(pi);
            // Also cancels the PendingIntent itself, not only the alarm that held it.
            pi.cancel();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {

        return mBinder;
    }

    public interface OnMatchesUpdateListener {
        void onUpdate();
    }
}
