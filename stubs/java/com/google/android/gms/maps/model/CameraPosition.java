package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' CameraPosition: where the map's camera looks (a flat
 * camera, no tilt or bearing). Immutable; GoogleMap makes a new one on every move.
 */
public final class CameraPosition {

    public final LatLng target;

    public final float zoom;

    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom);
    }
}
