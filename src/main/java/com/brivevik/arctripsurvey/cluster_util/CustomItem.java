/*
 * Adapts a MyTimeline to a map cluster item at a fixed position, using its start address as the
 * title and its stop sequence, turned into text, as the snippet.
 */
package com.brivevik.arctripsurvey.cluster_util;

import com.brivevik.arctripsurvey.models.MyTimeline;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class CustomItem implements ClusterItem {

    private LatLng mPosition;
    private MyTimeline timeline;

    public MyTimeline getTimeline() {
        return timeline;
    }

    public CustomItem(MyTimeline timeline, double lat, double lng) {
        this.timeline = timeline;
        mPosition = new LatLng(lat, lng);
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public String getTitle() {
        return timeline.getStartAddr1();
    }

    @Override
    public String getSnippet() {
        return timeline.getStopSequence()+"";
    }


    /**
     * Builds a new item entirely from its arguments; nothing is taken from this instance.
     */
    public CustomItem copy(MyTimeline mTimeline, double lat, double lng) {
        return new CustomItem(mTimeline, lat, lng);
    }
}
