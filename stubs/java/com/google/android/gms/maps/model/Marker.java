package com.google.android.gms.maps.model;

import java.util.Collection;

/**
 * Stand-in for Google Play services' Marker: a marker kept by a GoogleMap (made by its
 * addMarker) until it is removed or the map is cleared.
 */
public final class Marker {

    private final Collection<Marker> mapMarkers;

    private LatLng position;

    private String title;

    /** mapMarkers is the map's own list, which remove() takes this marker out of. */
    public Marker(Collection<Marker> mapMarkers, MarkerOptions options) {
        this.mapMarkers = mapMarkers;
        position = options.position;
        title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void remove() {
        mapMarkers.remove(this);
    }
}
