package com.brivevik.arctripsurvey.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivevik.arctripsurvey.utils.MySharedPref;

public class MyBootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MySharedPref mySharedPref = MySharedPref.getInstance(context);
        // A saved reminder time of 0 means no reminder is pending, because the reminder receiver
        // resets it to 0 once it fires.
        if (mySharedPref.getLong("alarm_time") > 0) {
            MyReceiver.scheduleAlarm(context);
        }
        // The stop alarm is restored until it has run; an end time that passed while the device
        // was off fires it at once.
        if (mySharedPref.getLong("surveyFinalEndTime") > 0 && !mySharedPref.getBoolean("all_service_stop")) {
            StopAlarmReceiver.scheduleAlarm(context, mySharedPref.getLong("surveyFinalEndTime"));
        }
        // Tracking restarts only if a start time was saved and the stop alarm has not already
        // fired.
        if (mySharedPref.getLong("surveyRecStartTime") > 0 && !mySharedPref.getBoolean("all_service_stop")) {
            ServiceStartReceiver.startService(context);
            ServiceStartReceiver.scheduleAlarm(context, mySharedPref.getLong("surveyRecStartTime"));
        }
    }
}
