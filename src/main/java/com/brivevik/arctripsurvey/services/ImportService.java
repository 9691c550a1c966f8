/*
 * Imports the bundled routes, trips, stops and stop_times tables into the database once, on an
 * AsyncTask, while running as a foreground service. The shared preference KEY_GTFS_IMPORTED guards
 * the work. It is checked when a start arrives and again on the background thread, and it is set
 * only after all four tables have been imported. Whatever the outcome, the service stops itself
 * when the task finishes. MyIntentService performs the same guarded import without a notification.
 */
package com.brivevik.arctripsurvey.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.brivevik.arctripsurvey.CVSApplication;
import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.activities.DashBoardActivity;
import com.brivevik.arctripsurvey.database.CVSAssetImporter;
import com.brivevik.arctripsurvey.utils.MySharedPref;

public class ImportService extends Service {

    private static final String TAG = ImportService.class.getSimpleName();

    /**
     * Notification id 3 and channel app.channel.2 keep this notification apart from the other
     * services, which use ids 1 and 2 and share their own channel.
     */
    private static final int NOTIFICATION_ID = 3;

    private static final String CHANNEL_ID = "app.channel.2";

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Posted in onCreate because startService launches this service with
        // startForegroundService on O and later. The notification carries no text, only the icon
        // and a tap target.
        startForeground(NOTIFICATION_ID, getNotification());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When the flag is already set, no import is started and the service stops at once.
        if (MySharedPref.getInstance(getApplication()).getBoolean("KEY_GTFS_IMPORTED")) {
            Log.e(TAG, "onStartCommand: Stop ");
            stopSelf();
        } else {
            importData();
        }
        // Not sticky: if the process is killed mid-import, nothing restarts the service, and the
        // unset flag leaves the import to the next explicit start.
        return START_NOT_STICKY;
    }

    public static void startService() {

        Log.e(TAG, "startService: import");

        Intent serviceIntent = new Intent(CVSApplication.getInstance(), ImportService.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            CVSApplication.getInstance().startForegroundService(serviceIntent);
        } else {

            CVSApplication.getInstance().startService(serviceIntent);
        }
    }

    /**
     * The service stops itself once the import has run, whether it succeeded or failed.
     */
    private void importData() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {

                try {

                    // Checked again here because the flag may have been set, for example by
                    // MyIntentService, after onStartCommand read it.
                    if (!MySharedPref.getInstance(CVSApplication.getInstance()).getBoolean("KEY_GTFS_IMPORTED")) {

                        CVSAssetImporter.getInstance().importGtfsRoute("routes");

                        CVSAssetImporter.getInstance().importGtfsRoute("trips");

                        CVSAssetImporter.getInstance().importGtfsRoute("stops");

                        CVSAssetImporter.getInstance().importGtfsRoute("stop_times");

                        // The flag is written only after all four imports return. If any of them
                        // throws, it stays false and the next start runs all four again, including
                        // tables already imported.
                        MySharedPref.getInstance(CVSApplication.getInstance()).setBoolean("KEY_GTFS_IMPORTED", true);
                    }

                } catch (Exception e) {

                    // The exception is only printed, so onPostExecute still runs and the service
                    // stops.
                    e.printStackTrace();
                }
                return null;

            }

            @Override
            protected void onPostExecute(Void aVoid) {
                stopSelf();
            }

        }.execute();
    }

    private Notification getNotification() {
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, DashBoardActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.ic_launcher_notif);

        return builder.build();
    }
}
