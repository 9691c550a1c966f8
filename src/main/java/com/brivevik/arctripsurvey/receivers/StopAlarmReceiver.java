/*
 * Ends the survey when a one-shot alarm fires at the final end time. onReceive cancels the start
 * and repeating alarms, stops data sync, activity recognition and the location service, then
 * records "all_service_stop". MyBootCompletedReceiver checks that flag and skips restoring the
 * stop and start alarms once it is set.
 */
package com.brivevik.arctripsurvey.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.brivevik.arctripsurvey.services.ActivityRecognitionService;
import com.brivevik.arctripsurvey.services.LocationOnceService;
import com.brivevik.arctripsurvey.services.MyUpdateService;
import com.brivevik.arctripsurvey.utils.MySharedPref;

public class StopAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stops the start alarm and both repeating alarms before the services, so no later tick can
        // start them again.
        ServiceStartReceiver.cancelAlarm(context);
        ArAlarmReceiver.cancelAlarm(context);
        TbAlarmReceiver.cancelAlarm(context);
        MyUpdateService.stopDataSync(context);
        ActivityRecognitionService.stopActivityRecService(context);
        LocationOnceService.stopLocationService(context);
        // Persisted last, after every stop call, so a reboot after this point restores neither the
        // start alarm nor this stop alarm.
        MySharedPref.getInstance(context).setBoolean("all_service_stop", true);
    }

    public static PendingIntent getPIForStopAlarm(@NonNull final Context context) {
        Intent intent = new Intent(context, StopAlarmReceiver.class);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    public static void scheduleAlarm(Context context, final long timeInMillis) {
        Log.e("TESTV", "StopAlarmReceiver-scheduleAlarm");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Clears any earlier end time so only the latest one stays scheduled.
        alarmManager.cancel(getPIForStopAlarm(context));
        // setExact fires at the given time rather than inside a batching window, unlike the plain
        // set used for the start alarm.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeInMillis, getPIForStopAlarm(context));
    }
}
