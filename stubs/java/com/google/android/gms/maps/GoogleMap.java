package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Google Play services' GoogleMap. No tiles are drawn: the map keeps its markers and
 * camera (zoom 2 to 21) and calls its listeners as the real map does. Camera moves take effect at
 * once (animateCamera does not animate) and call the move and then the idle listener. The map is
 * loaded once its view has been laid out. With no screen to tap, getMarkers() shows what a user
 * would see and clickMarker / clickMap stand in for a tap.
 */
public class GoogleMap {

    private static final float MIN_ZOOM = 2f;

    private static final float MAX_ZOOM = 21f;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        /** True when the click was handled. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();

    private final UiSettings uiSettings = new UiSettings();

    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), MIN_ZOOM);

    private View view;

    private boolean loaded;

    private OnMapLoadedCallback onMapLoadedCallback;

    private OnMapClickListener onMapClickListener;

    private OnMarkerClickListener onMarkerClickListener;

    private OnCameraMoveListener onCameraMoveListener;

    private OnCameraIdleListener onCameraIdleListener;

    GoogleMap() {
    }

    /** Called by SupportMapFragment with the view the map fills. */
    void setView(View view) {
        this.view = view;
    }

    /** Called by SupportMapFragment once the view has a size. */
    void onLoaded() {
        loaded = true;
        OnMapLoadedCallback callback = onMapLoadedCallback;
        onMapLoadedCallback = null;
        if (callback != null) {
            callback.onMapLoaded();
        }
    }

    /** Called once; at once if the map has already loaded. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        onMapLoadedCallback = callback;
        if (loaded) {
            onLoaded();
        }
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    /** The markers on the map, oldest first. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** Removes every marker. */
    public void clear() {
        markers.clear();
    }

    /** Stands in for a user's tap on a marker of this map. */
    public void clickMarker(Marker marker) {
        if (onMarkerClickListener != null) {
            onMarkerClickListener.onMarkerClick(marker);
        }
    }

    /** Stands in for a user's tap on the map away from any marker. */
    public void clickMap(LatLng latLng) {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(latLng);
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public Projection getProjection() {
        return new Projection(camera, widthDp(0), heightDp(0));
    }

    /** Fitting bounds throws IllegalStateException while the view has no size. */
    public void moveCamera(CameraUpdate update) {
        LatLng target = update.target;
        float zoom = update.zoom;
        if (update.bounds != null) {
            double width = widthDp(update.padding);
            double height = heightDp(update.padding);
            if (width <= 0 || height <= 0) {
                throw new IllegalStateException("Map size can't be 0 to fit bounds");
            }
            LatLngBounds bounds = update.bounds;
            double west = Projection.x(bounds.southwest.longitude);
            double east = Projection.x(bounds.northeast.longitude);
            if (east < west) {
                east += 1;
            }
            double north = Projection.y(bounds.northeast.latitude);
            double south = Projection.y(bounds.southwest.latitude);
            target = new LatLng(Projection.latitude((north + south) / 2), Projection.longitude((west + east) / 2));
            double scale = Math.min(width / (256 * (east - west)), height / (256 * (south - north)));
            zoom = (float) (Math.log(scale) / Math.log(2));
        }
        camera = CameraPosition.fromLatLngZoom(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
        if (onCameraMoveListener != null) {
            onCameraMoveListener.onCameraMove();
        }
        if (onCameraIdleListener != null) {
            onCameraIdleListener.onCameraIdle();
        }
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** Moves at once, then reports the animation finished. */
    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    private double widthDp(int paddingPx) {
        return (view.getWidth() - 2 * paddingPx) / view.getResources().getDisplayMetrics().density;
    }

    private double heightDp(int paddingPx) {
        return (view.getHeight() - 2 * paddingPx) / view.getResources().getDisplayMetrics().density;
    }
}
