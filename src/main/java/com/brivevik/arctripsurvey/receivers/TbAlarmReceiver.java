/*
 * Rebuilds the travel timeline on a background thread each time an inexact repeating alarm fires,
 * about every 30 minutes. The static helpers schedule and cancel that alarm through the same
 * PendingIntent from getPIForTbAlarm.
 */
package com.brivevik.arctripsurvey.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.util.Log;

import com.brivevik.arctripsurvey.logics.TimelineBuilder;

/*This alarm manager is for Timeline Builder. This alarm calls a asynctask that we call after every 30 min.*/

public class TbAlarmReceiver extends BroadcastReceiver {

    /**
     * In milliseconds: 30 * 60 * 1000 = 1800000.
     */
    private static final int DELAY = 30 * 60 * 1000;//30min

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v("TESTV", "TbAlarmReceiver-onReceive");
        // onReceive runs on the main thread, so the timeline build is handed to an AsyncTask
        // instead of running here.
        new MyTask().execute();
    }

    public static PendingIntent getPIForTbAlarm(@NonNull final Context context) {
        Intent intent = new Intent(context, TbAlarmReceiver.class);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    public static void scheduleAlarm(Context context) {
        Log.e("TESTV", "TbAlarmReceiver-scheduleAlarm");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getPIForTbAlarm(context));
        // Does not wake the device; the first run comes about 30 minutes after scheduling, then
        // roughly every 30 minutes.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + DELAY, DELAY, getPIForTbAlarm(context));
    }

    public static void cancelAlarm(Context context) {
        Log.e("TESTV", "TbAlarmReceiver-stopalarm");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getPIForTbAlarm(context));
    }

    /**
     * A non-static inner class, so each task holds a reference to the receiver instance that
     * started it.
     */
    private class MyTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // Builds the timeline for the current wall-clock time in milliseconds.
            TimelineBuilder.getInstance().buildTimeline(System.currentTimeMillis(), false);
            return null;
        }
    }
}
