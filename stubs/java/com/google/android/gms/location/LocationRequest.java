package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationRequest: the rate and accuracy asked of
 * FusedLocationProviderClient. Defaults are those of the real class (one hour, ten minutes at
 * the fastest, balanced power).
 */
public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    long interval = 60 * 60 * 1000;

    long fastestInterval = 10 * 60 * 1000;

    int priority = PRIORITY_BALANCED_POWER_ACCURACY;

    public LocationRequest() {
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
