package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services' OnMapReadyCallback: SupportMapFragment.getMapAsync hands
 * the map to it.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
