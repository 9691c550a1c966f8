package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' VisibleRegion: the part of the earth the map's view shows
 * (a flat camera, so its corners are those of latLngBounds).
 */
public final class VisibleRegion {

    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
