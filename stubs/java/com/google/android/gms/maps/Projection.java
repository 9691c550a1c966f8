package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Stand-in for Google Play services' Projection: a snapshot of the map's Web-Mercator projection
 * (at zoom z the world is 256 * 2^z dp wide) for the camera and view size when it was made.
 * The static helpers map a latitude or longitude to 0..1 across the world and back.
 */
public final class Projection {

    private final CameraPosition camera;

    private final double widthDp;

    private final double heightDp;

    Projection(CameraPosition camera, double widthDp, double heightDp) {
        this.camera = camera;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public VisibleRegion getVisibleRegion() {
        double world = 256 * Math.pow(2, camera.zoom);
        double x = x(camera.target.longitude);
        double y = y(camera.target.latitude);
        double left = x - widthDp / 2 / world;
        double right = x + widthDp / 2 / world;
        if (right - left >= 1) {
            left = 0;
            right = 1;
        }
        LatLng southwest = new LatLng(latitude(y + heightDp / 2 / world), longitude(left));
        LatLng northeast = new LatLng(latitude(y - heightDp / 2 / world), longitude(right));
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }

    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitude(double x) {
        return x * 360 - 180;
    }

    static double latitude(double y) {
        return Math.toDegrees(2 * Math.atan(Math.exp(Math.PI * (1 - 2 * y))) - Math.PI / 2);
    }
}
