/*
 * Keeps activity recognition running as a foreground service. On creation it registers a
 * PendingIntent for updates every two seconds, so the Play services recognizer starts
 * ActivityReceiverService with each result. On destruction it unregisters that same PendingIntent.
 * The static isRunning flag follows the lifecycle: onCreate sets it and onDestroy clears it. The
 * static toggleService and startService helpers read it to decide whether to stop or start the
 * service through the application context. On Android O and later they start it with
 * startForegroundService, which onCreate answers by posting the low-priority notification.
 */
package com.brivevik.arctripsurvey.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.brivevik.arctripsurvey.CVSApplication;
import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.activities.DashBoardActivity;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;

public class ActivityRecognitionService extends Service {


    private static final int NOTIFICATION_ID = 1;

    private static final String CHANNEL_ID = "app.channel.1";

    /**
     * The flag is static, so it reflects only this process; after the process is killed it reads
     * false until onCreate runs again.
     */
    private static boolean isRunning = false;

    public static boolean isIsRunning() {
        return isRunning;
    }

    private ActivityRecognitionClient activityRecognitionClient;

    private PendingIntent pendingIntent;

    public ActivityRecognitionService() {
        Log.v("TESTV", "ActivityRecognitionService()");
    }

    /**
     * Reads isRunning to choose: a running service is stopped, otherwise it is started through the
     * same version-dependent call that startService uses.
     */
    public static void toggleService() {
        Log.v("TESTV", "ActivityRecognitionService-toggleService()");

        if (isRunning) {

            Intent serviceIntent = new Intent(CVSApplication.getInstance(), ActivityRecognitionService.class);

            CVSApplication.getInstance().stopService(serviceIntent);
        } else {

            Intent serviceIntent = new Intent(CVSApplication.getInstance(), ActivityRecognitionService.class);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                CVSApplication.getInstance().startForegroundService(serviceIntent);

            } else {
                CVSApplication.getInstance().startService(serviceIntent);
            }
        }
    }

    /**
     * Does nothing while isRunning is true, so repeated calls never send a second start to a
     * running service.
     */
    public static void startService() {
        Log.v("TESTV", "ActivityRecognitionService-startService()-" + isRunning);

        if (!isRunning) {

            Intent serviceIntent = new Intent(CVSApplication.getInstance(), ActivityRecognitionService.class);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CVSApplication.getInstance().startForegroundService(serviceIntent);
            } else {
                CVSApplication.getInstance().startService(serviceIntent);
            }
        }
    }

    @Override
    public void onCreate() {
        Log.v("TESTV", "ActivityRecognitionService-onCreate()");

        super.onCreate();

        isRunning = true;

        // Updates are registered before the foreground notification is posted. Both happen inside
        // onCreate, which on O and later must reach startForeground soon after
        // startForegroundService was called.
        startAr();

        startForeground(NOTIFICATION_ID, getNotification());
    }

    @Override
    public void onDestroy() {
        Log.v("TESTV", "ActivityRecognitionService-onDestroy()");

        super.onDestroy();

        isRunning = false;

        // Unregisters with the PendingIntent created in startAr, so this depends on onCreate
        // having set both fields.
        activityRecognitionClient.removeActivityUpdates(pendingIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.v("TESTV", "ActivityRecognitionService-onBind()");

        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v("TESTV", "ActivityRecognitionService-onStartCommand()");

        // No per-start work is done here; updates are registered once in onCreate, so repeated
        // starts do not add registrations.
        return super.onStartCommand(intent, flags, startId);
    }

    private Notification getNotification() {
        Log.v("TESTV", "ActivityRecognitionService-getNotification()");

        // The PendingIntent to launch our activity if the user selects this notification
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, DashBoardActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is shared with LocationOnceService, so both services post to the same
            // low-importance channel with its sound turned off.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentText(getString(R.string.foreground_service_message_ar))  // the user-visible description
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.ic_launcher_notif)
                .setPriority(NotificationCompat.PRIORITY_LOW);


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setContentTitle(getString(R.string.app_name));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Set the color for Lollipop
            builder.setColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }

        return builder.build();
    }


    private void startAr() {
        Log.v("TESTV", "ActivityRecognitionService-startAr()");

        activityRecognitionClient = ActivityRecognition.getClient(getApplicationContext());

        Intent intent = new Intent(this, ActivityReceiverService.class);

        // Request code 1 with FLAG_UPDATE_CURRENT yields the same PendingIntent for the same
        // service intent, which is what removeActivityUpdates in onDestroy matches against.
        pendingIntent = PendingIntent.getService(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);


        // The 2000 ms value is the requested detection interval; each result arrives as a new
        // start of ActivityReceiverService.
        activityRecognitionClient.requestActivityUpdates(2000, pendingIntent);
    }


    /**
     * Stopping through any context ends in onDestroy, which clears isRunning and removes the
     * updates.
     */
    public static void stopActivityRecService(Context context) {
        Log.v("TEST", "stopActivityRecService:");
        context.stopService(new Intent(context, ActivityRecognitionService.class));
    }
}
