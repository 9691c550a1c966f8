/*
 * Fills in location data for two timeline rows whose ids arrive in the start intent. The new row
 * gets start and end coordinates and addresses, and the old row, if found, is closed where the new
 * one begins. Each start command stores newid, oldid and onlyOnce, marks the next fix as the
 * first, restarts a six-minute stop timer and re-requests high-accuracy updates every 30 seconds
 * for the callback to use. Only fixes within 100 m accuracy count. With onlyOnce the service stops
 * after the first such fix; otherwise later fixes keep moving the new row's end until the timer
 * fires.
 */
package com.brivevik.arctripsurvey.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.brivevik.arctripsurvey.CVSApplication;
import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.activities.DashBoardActivity;
import com.brivevik.arctripsurvey.models.MyLog;
import com.brivevik.arctripsurvey.models.MyTimeline;
import com.brivevik.arctripsurvey.utils.TimelineViewSetting;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LocationOnceService extends Service {

    private static final int NOTIFICATION_ID = 2;

    /**
     * Same channel id as ActivityRecognitionService, so both foreground notifications share one
     * channel.
     */
    private static final String CHANNEL_ID = "app.channel.1";

    private static final int MAX_GPS_DURATION_MIN = 8;

    private FusedLocationProviderClient mFusedLocationClient;

    private LocationCallback mLocationCallback;

    private LocationRequest mLocationRequest;

    private Timer timerStop;

    /**
     * True from each start command until the first fix that passes the accuracy check; it decides
     * whether a fix sets start fields and touches the old row.
     */
    boolean isFirstLocation = false;

    /**
     * Row ids of the timeline to fill and of the one before it; both are 0 when the start intent
     * lacks the extra.
     */
    private long newid;
    private long oldid;


    private final boolean mylog = true;

    /**
     * When true, the first accepted fix stops the service; it defaults to true if the extra is
     * absent.
     */
    private boolean onlyOnce = true;

    public LocationOnceService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (mylog) MyLog.log("LocationOnceService-onCreate");

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                // Only the last location of each delivered batch is processed.
                onNewLocation(locationResult.getLastLocation());
            }
        };

        startForeground(NOTIFICATION_ID, getNotification());
    }

    @Override
    public void onDestroy() {
        // Removing updates and cancelling the timer here means neither a late fix nor the stop
        // task outlives the service.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);

        if (timerStop != null) {
            timerStop.cancel();
        }

        super.onDestroy();

        if (mylog) MyLog.log("LocationOnceService-onDestroy");

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        newid = intent.getLongExtra("newid", 0);
        oldid = intent.getLongExtra("oldid", 0);

        onlyOnce = intent.getBooleanExtra("onlyOnce", true);

        // A new start while the service is running switches it to the new ids and treats the next
        // accepted fix as a start again.
        isFirstLocation = true;

        // The previous stop timer is cancelled so the six minutes count from the latest start, not
        // the first.
        if(timerStop != null) {
            timerStop.cancel();
        }

        // Stops the service after six minutes
        timerStop = new Timer();
        timerStop.schedule(new TimerTask() {
            @Override
            public void run() {
                stopSelf();
            }
        }, (1000 * 60 * 6));


        if (mylog) MyLog.log("LocationOnceService-onStartCommand-locationonce : " + newid + ":" + oldid + ":" + onlyOnce);


        restartLocationUpdate();


        return START_NOT_STICKY;
    }

    private void restartLocationUpdate() {
        if (mylog) MyLog.log("LocationOnceService-restartLocationUpdate-locationonce : " + newid + ":" + oldid + ":" + onlyOnce);


        // Removing the callback first keeps a single registration when a second start arrives
        // while updates are running.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);

        mLocationRequest = new LocationRequest();

        // Interval and fastest interval are both 30000 ms, so fixes come at most every 30 seconds.
        mLocationRequest.setInterval(30000);

        mLocationRequest.setFastestInterval(30000);

        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        try {

            // Looper.myLooper() is the main looper here, since onStartCommand runs on the main
            // thread, so onNewLocation is called there too.
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());

        } catch (SecurityException unlikely) {
            // Without permission no updates arrive, and the service keeps running until the
            // six-minute timer stops it.
            Log.i("TESTV", "Lost location permission. Could not request updates. " + unlikely);
        }

    }

    private void onNewLocation(Location location) {

        if (mylog) MyLog.log("LocationOnceService-onNewLocation-" + location.getAccuracy());

        // Both rows are re-read from the database on every fix. If the new row is gone, the
        // service stops without writing anything.
        MyTimeline newTimeline = MyTimeline.readByIdFromDatabase(CVSApplication.getInstance().getDatabase(), newid);
        if (newTimeline == null) {
            if (mylog) MyLog.log("LocationOnceService-onNewLocation-newTimeline is null");
            stopSelf();
            return;
        }

        // A missing old row comes back as null, and every old-row update below is then skipped.
        MyTimeline oldTimeline = MyTimeline.readByIdFromDatabase(CVSApplication.getInstance().getDatabase(), oldid);

        // Fixes less accurate than 100 m are dropped entirely and leave isFirstLocation set. For
        // example, a 150 m fix followed by a 40 m fix makes the 40 m one the start.
        if (location.getAccuracy() <= 100) {

            String lastAddress = null;
            Address address = null;

            try {
                Geocoder geocoder = new Geocoder(CVSApplication.getInstance());
                // Only one address is asked for. An IOException leaves lastAddress null, so the
                // fix updates coordinates but no address fields.
                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

                if (addresses != null && addresses.size() > 0) {

                    address = addresses.get(0);

                    StringBuilder strAddress = new StringBuilder();

                    int size = address.getMaxAddressLineIndex();

                    if (size > 3)
                        size -= 3;

                    for (int i = 0; i <= size; i++) {

                        strAddress.append((i > 0 ? "," : "") + address.getAddressLine(i));
                    }

                    lastAddress = strAddress.toString();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            // Address fields are written only when geocoding returned a result; the coordinates
            // below are updated either way.
            if (lastAddress != null && address != null) {

                if (isFirstLocation) {
                    newTimeline.setStartAddr1(lastAddress);
                    newTimeline.setStartCity(address.getLocality());
                    newTimeline.setStartCounty("");
                    newTimeline.setStartState(address.getAdminArea());
                    newTimeline.setStartZip(address.getPostalCode());
                    newTimeline.setStartCountry(address.getCountryName());
                }

                newTimeline.setEndAddr1(lastAddress);
                newTimeline.setEndCity(address.getLocality());
                newTimeline.setEndCounty("");
                newTimeline.setEndState(address.getAdminArea());
                newTimeline.setEndZip(address.getPostalCode());
                newTimeline.setEndCountry(address.getCountryName());

                // On the first fix the old row ends where the new one starts. Its start is filled
                // too, but only when its start latitude is still -1.
                if (isFirstLocation && oldTimeline != null) {

                    if(oldTimeline.getStartLat() == -1) {
                        oldTimeline.setStartAddr1(lastAddress);
                        oldTimeline.setStartCity(address.getLocality());
                        oldTimeline.setStartCounty("");
                        oldTimeline.setStartState(address.getAdminArea());
                        oldTimeline.setStartZip(address.getPostalCode());
                        oldTimeline.setStartCountry(address.getCountryName());
                    }

                    oldTimeline.setEndAddr1(lastAddress);
                    oldTimeline.setEndCity(address.getLocality());
                    oldTimeline.setEndCounty("");
                    oldTimeline.setEndState(address.getAdminArea());
                    oldTimeline.setEndZip(address.getPostalCode());
                    oldTimeline.setEndCountry(address.getCountryName());
                }
            }

            if (isFirstLocation) {
                newTimeline.setStartLat(location.getLatitude());
                newTimeline.setStartLon(location.getLongitude());

                Log.e("TIMELINE", "buildTimeline: "+newTimeline.get_id());

                // Rows whose device activity is STILL are passed to checkMinDistanceAndUpdate
                // after their start coordinates are set and before they are saved.
                if (newTimeline.getDeviceActivity().equals("STILL")) {

                    TimelineViewSetting.checkMinDistanceAndUpdate(newTimeline);
                }

                if (oldTimeline != null) {
                    if(oldTimeline.getStartLat() == -1) {
                        oldTimeline.setStartLat(location.getLatitude());
                        oldTimeline.setStartLon(location.getLongitude());
                    }

                    oldTimeline.setEndLat(location.getLatitude());
                    oldTimeline.setEndLon(location.getLongitude());
                }
            }

            // End coordinates follow every accepted fix, so without onlyOnce the new row's end
            // tracks the latest fix.
            newTimeline.setEndLat(location.getLatitude());
            newTimeline.setEndLon(location.getLongitude());

            if (mylog) MyLog.log("LocationOnceService-onNewLocation-update Location for newTimeline-" + newTimeline.get_id());
            // The new row is saved on every accepted fix; the old one is saved only on the first,
            // through updateLocationIntoDatabase.
            newTimeline.updateIntoDatabase(CVSApplication.getInstance().getDatabase(), true);

            if (isFirstLocation && oldTimeline != null) {
                oldTimeline.updateLocationIntoDatabase(CVSApplication.getInstance().getDatabase(), true);
            }

            // stopSelf only requests the stop; the rest of this method still runs and clears
            // isFirstLocation.
            if (onlyOnce) {

                stopSelf();
            }

            if (isFirstLocation) {
                isFirstLocation = false;
            }
        }
    }

    private Notification getNotification() {

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, DashBoardActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentText(getString(R.string.foreground_service_message_location))  // the user-visible description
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

    /**
     * Passes the ids and onlyOnce as extras that onStartCommand reads; calling it while the
     * service runs redirects the service to the new rows.
     */
    public static void startService(boolean onlyOnce, long newid, long oldid) {
        MyLog.log("LocationOnceService-startService-locationonce : " + newid + ":" + oldid);

        Intent serviceIntent = new Intent(CVSApplication.getInstance(), LocationOnceService.class);

        serviceIntent.putExtra("newid", newid);
        serviceIntent.putExtra("oldid", oldid);
        serviceIntent.putExtra("onlyOnce", onlyOnce);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CVSApplication.getInstance().startForegroundService(serviceIntent);
        } else {
            CVSApplication.getInstance().startService(serviceIntent);
        }

    }

    public static void stopLocationService(Context context) {
        Log.v("TEST", "stopLocationService:");
        context.stopService(new Intent(context, LocationOnceService.class));
    }
}
