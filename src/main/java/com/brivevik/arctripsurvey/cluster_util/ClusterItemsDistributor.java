package com.brivevik.arctripsurvey.cluster_util;

import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

/**
 * Distributes {@link ClusterItem} around fixed center {@link Cluster}
 *
 * @param <T> ClusterItem type
 */
public interface ClusterItemsDistributor<T extends ClusterItem> {

    /**
     * Gathers previously distributed items back to their cluster.
     */
    void collect();

    /**
     * distribute the markers
     *
     * @param cluster the cluster whose items are distributed
     */
    void distribute(Cluster<T> cluster);

}
