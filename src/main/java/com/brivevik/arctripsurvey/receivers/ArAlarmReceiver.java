/*
 * Runs on each tick of an inexact repeating alarm, starting the activity recognition service and a
 * data sync with the server. scheduleAlarm and cancelAlarm both build the same PendingIntent
 * through getPIForArAlarm, so a cancel always matches what was scheduled.
 */
package com.brivevik.arctripsurvey.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.util.Log;

import com.brivevik.arctripsurvey.services.ActivityRecognitionService;
import com.brivevik.arctripsurvey.services.MyUpdateService;

/*This alarm manager is for Activity recognition. This alarm calls a service that we call after every 10 min. When we call this service we also sync data with the server*/

public class ArAlarmReceiver extends BroadcastReceiver
{
    /**
     * In milliseconds: 10 * 60 * 1000 = 600000.
     */
    private static final int DELAY = 10 * 60 * 1000;//10min
    public static final String SYNC_COUNT_UPDATE = "SYNC_COUNT_UPDATE";
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.v("TESTV", "ArAlarmReceiver-onReceive");
        startService(context);
    }

    /**
     * An explicit intent to this receiver with request code 0; equal intents give a matching
     * PendingIntent, which is what lets cancel find the scheduled alarm.
     */
    public static PendingIntent getPIForArAlarm(@NonNull final Context context)
    {
        Intent intent = new Intent(context, ArAlarmReceiver.class);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    public static void scheduleAlarm(Context context)
    {
        Log.e("TESTV", "ArAlarmReceiver-scheduleAlarm");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Clears any earlier schedule so a second call restarts the cycle instead of leaving the
        // old timing in place.
        alarmManager.cancel(getPIForArAlarm(context));
        // ELAPSED_REALTIME counts from boot and does not wake the device, so a tick due while
        // asleep is delivered at the next wake; the first tick comes about 10 minutes from now,
        // then roughly every 10 minutes.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + DELAY, DELAY, getPIForArAlarm(context));
    }

    public static void startService(Context context)
    {
        Log.e("TESTV", "ArAlarmReceiver-startService");
        ActivityRecognitionService.startService();
        MyUpdateService.startDataSync(context);
    }

    public static void cancelAlarm(Context context)
    {
        Log.e("TESTV", "ArAlarmReceiver-stopalarm");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getPIForArAlarm(context));
    }
}
