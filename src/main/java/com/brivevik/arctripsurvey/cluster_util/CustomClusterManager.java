/*
 * Clusters CustomItem markers on a Google map, drawing them with CustomRenderer and grouping them
 * by distance. Tapping a cluster either zooms in on it or, when all its items share one position,
 * zooms to the map's maximum and hands the cluster to the distributor to spread out. Any camera
 * move below maximum zoom tells the distributor to collect spread items again and resets the
 * minimum cluster size to 1. The two listeners therefore work as a pair around the max-zoom
 * boundary.
 */
package com.brivevik.arctripsurvey.cluster_util;

import android.content.Context;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CustomClusterManager extends ClusterManager<CustomItem> {

    private GoogleMap mMap;
    private Context mContext;
    private DefaultClusterItemsDistributor mClusterItemsDistributor;

    private CustomRenderer mRenderer;

    public CustomClusterManager(Context context, GoogleMap map) {
        super(context, map);
        mContext = context;
        mMap = map;

        mRenderer = new CustomRenderer(mContext, mMap, this);
        setRenderer(mRenderer);

        setAlgorithm(new NonHierarchicalDistanceBasedAlgorithm<CustomItem>());

        mClusterItemsDistributor = new DefaultClusterItemsDistributor(this);

        // The manager must receive camera-idle and marker-click events from the map itself for
        // reclustering and its click listeners to work.
        mMap.setOnCameraIdleListener(this);
        mMap.setOnMarkerClickListener(this);

        mMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                float zoom = mMap.getCameraPosition().zoom;
                float maxZoomLevel = mMap.getMaxZoomLevel();
                // At maximum zoom, camera moves are left alone so that items spread there stay
                // spread.
                if (zoom < maxZoomLevel) {
                    getClusterItemsDistributor().collect();
                    CustomRenderer renderer = (CustomRenderer) getRenderer();
                    renderer.setMinSize(1);
                }
            }
        });

        setOnClusterClickListener(new OnClusterClickListener<CustomItem>() {
            @Override
            public boolean onClusterClick(Cluster<CustomItem> cluster) {
                return handleClusterClick(cluster);
            }
        });
    }

    @Override
    public void onCameraIdle() {
        super.onCameraIdle();
    }

    /**
     * Removes the given items one at a time through ClusterManager.removeItem.
     */
    void removeItems(List<CustomItem> items) {
        for (CustomItem item : items) {
            removeItem(item);
        }
    }

    /**
     * Positions are compared exactly with Double.compare against the first item. If any item
     * differs even slightly, or there are fewer than two items, the result is false.
     */
    private boolean itemsInSameLocation(Cluster<CustomItem> cluster) {
        Collection<CustomItem> items = cluster.getItems();
        if (items.size() < 2) {
            return false;
        }
        Iterator<CustomItem> iterator = items.iterator();
        double lng = 0;
        double lat = 0;
        if (iterator.hasNext()) {
            CustomItem item = iterator.next();
            lng = item.getPosition().longitude;
            lat = item.getPosition().latitude;
        }

        while (iterator.hasNext()) {
            CustomItem item = iterator.next();
            if (Double.compare(lng, item.getPosition().longitude) !=
                    0 || Double.compare(lat, item.getPosition().latitude) != 0) {
                return false;
            }
        }

        return true;
    }

    private boolean handleClusterClick(final Cluster<CustomItem> cluster) {
        float maxZoomLevel = mMap.getMaxZoomLevel();
        float zoom = mMap.getCameraPosition().zoom;

        // Stacked items cannot be separated by zooming, so the camera goes to maximum zoom and
        // spreads them once it is there; the animation's moves below maximum zoom would collect
        // them again.
        if (itemsInSameLocation(cluster)) {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.getPosition(), maxZoomLevel), new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    mClusterItemsDistributor.distribute(cluster);
                }

                @Override
                public void onCancel() {
                }
            });
        } else if (zoom <= maxZoomLevel) {
            // Otherwise the camera centres on the cluster three levels closer, for example from
            // zoom 10 to 13.
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.getPosition(),
                    zoom + 3.0f));
        }

        // Returning true marks the click as handled, so the library's default response does not
        // also run.
        return true;
    }

    public DefaultClusterItemsDistributor getClusterItemsDistributor() {
        return mClusterItemsDistributor;
    }

    /**
     * Replaces the distributor read by both the camera-move listener and handleClusterClick.
     */
    public void setClusterItemsDistributor(DefaultClusterItemsDistributor clusterItemsDistributor) {
        mClusterItemsDistributor = clusterItemsDistributor;
    }
}
