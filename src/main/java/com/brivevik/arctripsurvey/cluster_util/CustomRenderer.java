/*
 * Draws markers for CustomItem clusters as round text badges. Single items show their stop
 * sequence, or "B" when it is 0, on an aqua background; clusters show their size followed by "+"
 * on blue. The minimum cluster size starts at 1 and can be changed through setMinSize.
 */
package com.brivevik.arctripsurvey.cluster_util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;

import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.utils.TextDrawable;
import com.brivevik.arctripsurvey.utils.TimelineViewSetting;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

public class CustomRenderer extends DefaultClusterRenderer<CustomItem> {

    Context context;
    GoogleMap map;

    public CustomRenderer(Context context, GoogleMap map,
                          CustomClusterManager customClusterManager) {
        super(context, map, customClusterManager);
        this.context = context;
        this.map = map;
        setMinSize(1);
    }

    @Override
    protected void onBeforeClusterItemRendered(CustomItem item,
                                               MarkerOptions markerOptions) {
        // Sequence 0 is labelled "B"; sequence 4 gives "4".
        String markerName = item.getTimeline().getStopSequence()==0 ? "B" : String.valueOf(item.getTimeline().getStopSequence());

        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(getBitmap(getDrawable(markerName, R.color.aqua_harsh_break))));
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<CustomItem> cluster,
                                           MarkerOptions markerOptions) {

        int size = cluster.getSize();
        // A cluster of 5 items is labelled "5+".
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(getBitmap(getDrawable(size + "+", R.color.blue))));
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster cluster) {
        // This is a strict greater-than, so with the minimum at 1, two or more items render as a
        // cluster and a single item renders alone.
        return cluster.getSize() > getMinClusterSize();
    }

    /**
     * Public entry to the protected setMinClusterSize, used by CustomClusterManager when the
     * camera moves.
     */
    public void setMinSize(int minSize) {
        setMinClusterSize(minSize);
    }

    private Drawable getDrawable(String text, @ColorRes int color) {

        // Text is bold at 14 sp converted to pixels, with a 1-unit border and a round shape in the
        // given colour resource.
        return TextDrawable.builder()
                .beginConfig()
                .fontSize(TimelineViewSetting.convertSpToPixels(14.0f))
                .withBorder(1)
                .bold()
                .endConfig()
                .buildRound(text, ContextCompat.getColor(context, color));

    }

    private Bitmap getBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        // A drawable without an intrinsic size reports 0 or less, so the bitmap falls back to 130
        // by 130 pixels.
        width = width > 0 ? width : 130;
        int height = drawable.getIntrinsicHeight();
        height = height > 0 ? height : 130;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds match the whole bitmap so the drawable fills it.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }
    
}
