package com.brivevik.arctripsurvey.cluster_util;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.clustering.Cluster;

import java.util.ArrayList;
import java.util.List;

/**
 * Spreads the items of a cluster that share one spot onto a small circle around it, so that at
 * maximum zoom each shows as its own marker. The spread items are copies holding the same
 * timelines; the originals are kept and put back by collect.
 */
public class DefaultClusterItemsDistributor implements ClusterItemsDistributor<CustomItem> {

    /**
     * Distance in metres between neighbouring copies on the circle. At the top zoom levels the
     * clustering algorithm joins only items a few metres apart, so copies this far apart stay
     * single markers.
     */
    private static final double ITEM_SPACING_METERS = 20;

    private final CustomClusterManager mClusterManager;
    // Items taken off the map by distribute, and the copies shown in their place.
    private final List<CustomItem> mOriginalItems = new ArrayList<>();
    private final List<CustomItem> mDistributedItems = new ArrayList<>();

    public DefaultClusterItemsDistributor(CustomClusterManager clusterManager) {
        mClusterManager = clusterManager;
    }

    /**
     * Replaces every copy shown by distribute with its original item and re-clusters. Does
     * nothing when nothing is distributed, and puts nothing back once the manager was cleared.
     */
    @Override
    public void collect() {
        if (mDistributedItems.isEmpty()) {
            return;
        }
        if (mClusterManager.getAlgorithm().getItems().containsAll(mDistributedItems)) {
            mClusterManager.removeItems(mDistributedItems);
            mClusterManager.addItems(mOriginalItems);
        }
        mDistributedItems.clear();
        mOriginalItems.clear();
        mClusterManager.cluster();
    }

    /**
     * Puts the n items of the cluster on a circle around its position, one every 360/n degrees
     * starting north, with a radius that keeps neighbours ITEM_SPACING_METERS apart (10 m for two
     * items, 20 m for six), and re-clusters.
     */
    @Override
    public void distribute(Cluster<CustomItem> cluster) {
        List<CustomItem> items = new ArrayList<>(cluster.getItems());
        int count = items.size();
        if (count < 2) {
            return;
        }
        LatLng center = cluster.getPosition();
        double radius = ITEM_SPACING_METERS / (2 * Math.sin(Math.PI / count));

        List<CustomItem> copies = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            CustomItem item = items.get(i);
            LatLng position = SphericalUtil.computeOffset(center, radius, 360.0 * i / count);
            copies.add(item.copy(item.getTimeline(), position.latitude, position.longitude));
        }

        mClusterManager.removeItems(items);
        mClusterManager.addItems(copies);
        mOriginalItems.addAll(items);
        mDistributedItems.addAll(copies);
        mClusterManager.cluster();
    }
}
