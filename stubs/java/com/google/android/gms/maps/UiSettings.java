package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services' UiSettings: the map's on-screen controls and gestures. As
 * on the real map, scroll gestures are on and zoom controls off until set.
 */
public final class UiSettings {

    private boolean zoomControlsEnabled;

    private boolean scrollGesturesEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }
}
