package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationCallback: FusedLocationProviderClient calls
 * onLocationResult with each fix of the platform provider.
 */
public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
