/*
 * Posts the survey reminder notification when a one-shot alarm fires at the wall-clock time stored
 * under "alarm_time". scheduleAlarm reads that stored time and sets the alarm; onReceive shows a
 * notification that opens BeginPartAActivity, then resets "alarm_time" to 0.
 * MyBootCompletedReceiver re-arms this alarm after a reboot only while that value is above 0, so
 * the reset stops a reminder that has already fired from being scheduled again.
 */
package com.brivevik.arctripsurvey.receivers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.activities.BeginPartAActivity;
import com.brivevik.arctripsurvey.utils.MySharedPref;
import com.brivevik.arctripsurvey.utils.TimelineViewSetting;

public class MyReceiver extends BroadcastReceiver {

    private static final String TAG = MyReceiver.class.getSimpleName();
    Uri alarmUri;
    /**
     * Used both to create the Android O+ channel and to tag each notification, so the two must
     * stay equal for the notification to land in that channel.
     */
    private static final String CHANNEL_ID = "com.myalarm";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The notification is posted before "alarm_time" is cleared.
        getNotification(context);
        //Set default alarm to 0
        MySharedPref.getInstance(context).setLong("alarm_time", 0);
    }

    public static PendingIntent getPIForStartAlarm(@NonNull final Context context) {
        Intent intent = new Intent(context, MyReceiver.class);
        // FLAG_UPDATE_CURRENT keeps one PendingIntent for this component and replaces its extras;
        // the request code 0 matches the one cancel uses in scheduleAlarm.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void scheduleAlarm(Context context) {
        Log.e(TAG, "scheduleAlarm: " + TimelineViewSetting.timeFormat(MySharedPref.getInstance(context).getLong("alarm_time"), "dd:MM:yyyy hh:mm:ss"));
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getPIForStartAlarm(context));
        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device; a stored time already in
        // the past fires at once.
        alarmManager.set(AlarmManager.RTC_WAKEUP, MySharedPref.getInstance(context).getLong("alarm_time"), getPIForStartAlarm(context));
    }

    private void getNotification(Context context) {
        // Falls back to any default ringtone type when no default notification sound is set.
        alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (alarmUri == null) {
            alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALL);
        }
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, BeginPartAActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; re-creating an existing channel keeps its existing
        // sound and importance, so changes here do not reach devices that already have it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(
                    CHANNEL_ID, context.getString(R.string.app_name), importance);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            mChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, audioAttributes);
            notificationManager.createNotificationChannel(mChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentText(context.getString(R.string.notification_text))
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.ic_launcher_notif)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // Below O the title is set by hand; on O and later no title is set here.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            builder.setContentTitle("Atlanta Travel Survey");
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }
        Notification notification = builder.build();
        // Below O these fields decide sound and vibration; from O the channel's settings are used
        // instead.
        notification.sound = alarmUri;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        // AUTO_CANCEL dismisses the notification on tap; ONLY_ALERT_ONCE keeps an update to a
        // notification still showing from sounding again.
        notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;

        // A fixed id, so each new reminder replaces the one before it instead of stacking.
        notificationManager.notify(12345, notification);
    }
}
