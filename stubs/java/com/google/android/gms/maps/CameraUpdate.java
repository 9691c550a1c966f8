package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for Google Play services' CameraUpdate: a camera move made by CameraUpdateFactory,
 * either to a target and zoom or to fit bounds (worked out by GoogleMap from its view size).
 */
public final class CameraUpdate {

    final LatLng target;

    final float zoom;

    final LatLngBounds bounds;

    final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }
}
