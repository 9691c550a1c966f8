/*
 * Starts data collection at the survey's start time. A one-shot wall-clock alarm from
 * scheduleAlarm fires onReceive, which calls startService. That arms the 10-minute activity
 * recognition alarm, runs its first tick at once, and arms the 30-minute timeline alarm.
 */
package com.brivevik.arctripsurvey.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.brivevik.arctripsurvey.utils.TimelineViewSetting;

public class ServiceStartReceiver extends BroadcastReceiver {
    private static final String TAG = ServiceStartReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "onReceive: ");
        startService(context);
    }

    public static PendingIntent getPIForStartAlarm(@NonNull final Context context) {
        Intent intent = new Intent(context, ServiceStartReceiver.class);
        // Request code 0 and flags 0; cancelAlarm builds the same PendingIntent so it cancels this
        // alarm.
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    public static void scheduleAlarm(Context context, long alarmTime) {
        Log.e(TAG, "scheduleAlarm: " + TimelineViewSetting.timeFormat(alarmTime, "dd:MM:yyyy hh:mm:ss"));
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getPIForStartAlarm(context));
        // A one-shot wall-clock alarm that wakes the device; a start time already past fires at
        // once.
        alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, getPIForStartAlarm(context));
    }

    public static void startService(Context context) {
        Log.e(TAG, "startService: ");
        ArAlarmReceiver.scheduleAlarm(context);
        // Runs the first activity recognition and sync tick now instead of waiting 10 minutes for
        // the repeating alarm.
        ArAlarmReceiver.startService(context);
        // The timeline alarm's first run comes about 30 minutes later.
        TbAlarmReceiver.scheduleAlarm(context);
    }

    public static void cancelAlarm(Context context) {
        Log.e(TAG, "cancelAlarm: ");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getPIForStartAlarm(context));
    }
}
