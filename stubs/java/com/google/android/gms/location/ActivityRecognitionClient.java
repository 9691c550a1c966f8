package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play services' ActivityRecognitionClient, in place of the device's motion
 * classifier: it follows the platform LocationManager's GPS fixes and classifies each by speed
 * (the fix's own speed, else distance over time since the previous fix): STILL below 0.5 m/s,
 * WALKING (and ON_FOOT) below 2.5, RUNNING (and ON_FOOT) below 4, ON_BICYCLE below 7, IN_VEHICLE
 * above. Confidence is 100 from 0.25 m/s inside a band and falls to 50 at its edge. Each result
 * goes out through the caller's PendingIntent as an ActivityRecognitionResult extra.
 */
public class ActivityRecognitionClient {

    // Upper speed (m/s) of each band, and the activity reported in it.
    private static final float[] BAND_TOPS = {0.5f, 2.5f, 4f, 7f, Float.MAX_VALUE};
    private static final int[] BAND_TYPES = {DetectedActivity.STILL, DetectedActivity.WALKING,
            DetectedActivity.RUNNING, DetectedActivity.ON_BICYCLE, DetectedActivity.IN_VEHICLE};

    // Distance (m/s) from a band edge at which the classifier is sure.
    private static final float SURE_MARGIN = 0.25f;

    private final Context context;

    private final LocationManager locationManager;

    private final Map<PendingIntent, LocationListener> listeners = new HashMap<>();

    ActivityRecognitionClient(Context context) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** A second request with the same PendingIntent replaces the first. */
    public void requestActivityUpdates(long detectionIntervalMillis, final PendingIntent callbackIntent) {
        removeActivityUpdates(callbackIntent);
        LocationListener listener = new LocationListener() {
            private Location previous;

            @Override
            public void onLocationChanged(Location location) {
                float speed = -1;
                if (location.hasSpeed()) {
                    speed = location.getSpeed();
                } else if (previous != null) {
                    long nanos = location.getElapsedRealtimeNanos() - previous.getElapsedRealtimeNanos();
                    if (nanos > 0) {
                        speed = previous.distanceTo(location) / (nanos / 1e9f);
                    }
                }
                previous = location;
                if (speed >= 0) {
                    send(callbackIntent, new ActivityRecognitionResult(classify(speed)));
                }
            }
        };
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, detectionIntervalMillis, 0f, listener, Looper.getMainLooper());
        listeners.put(callbackIntent, listener);
    }

    public void removeActivityUpdates(PendingIntent callbackIntent) {
        LocationListener listener = listeners.remove(callbackIntent);
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
    }

    private void send(PendingIntent callbackIntent, ActivityRecognitionResult result) {
        try {
            callbackIntent.send(context, 0, new Intent().putExtra(ActivityRecognitionResult.EXTRA_RESULT, result));
        } catch (PendingIntent.CanceledException e) {
            // The receiver is gone, so nobody is asking any more.
            removeActivityUpdates(callbackIntent);
        }
    }

    private static List<DetectedActivity> classify(float speed) {
        int band = 0;
        while (speed >= BAND_TOPS[band]) {
            band++;
        }
        float fromEdge = BAND_TOPS[band] - speed;
        if (band > 0) {
            fromEdge = Math.min(fromEdge, speed - BAND_TOPS[band - 1]);
        }
        int confidence = Math.round(50 + 50 * Math.min(1f, fromEdge / SURE_MARGIN));
        List<DetectedActivity> activities = new ArrayList<>();
        activities.add(new DetectedActivity(BAND_TYPES[band], confidence));
        // As on a device, walking and running are reported as on foot too.
        if (BAND_TYPES[band] == DetectedActivity.WALKING || BAND_TYPES[band] == DetectedActivity.RUNNING) {
            activities.add(new DetectedActivity(DetectedActivity.ON_FOOT, confidence));
        }
        return activities;
    }
}
