/*
 * Robolectric tests of StopsMapActivity, which shows one day's stops as clustered markers on a
 * GoogleMap. Stops are written with stop and moved to their spot with placed before the screen
 * starts; map fetches the ready GoogleMap from the fragMap fragment, and markers waits until the
 * marker count holds steady after clustering. A marker tap starts StopDetailActivity with the stop
 * parcelled under "stopItem", which openedStop reads back. The tests also cover the date strip,
 * the menu that hands the picked day back to the list, and a day tapped before the map is ready.
 */
package com.brivevik.arctripsurvey.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.TestSupport;
import com.brivevik.arctripsurvey.models.MyTimeline;
import com.brivevik.arctripsurvey.utils.TimelineViewSetting;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

import static com.brivevik.arctripsurvey.activities.StopsTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15: the day's stops on a map as numbered, clustered markers; a marker opens its stop. */
@RunWith(RobolectricTestRunner.class)
// A phone's pixel density, so the map can fit the day's stops inside its 180 px padding.
@Config(qualifiers = "xxhdpi")
public class StopsMapActivityTest {

    /**
     * Three distinct spots; StopsTesting.stop gives every stop the OFFICE position, so placed
     * moves stops elsewhere.
     */
    private static final LatLng HOME = new LatLng(33.7480, -84.3980);
    private static final LatLng OFFICE = new LatLng(33.7580, -84.3878);
    private static final LatLng GYM = new LatLng(33.7700, -84.3700);

    private final Calendar yesterday = day(-1);

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /**
     * Writes the new position to the database, because the map screen loads stops from there
     * rather than from this object.
     */
    private static MyTimeline placed(MyTimeline stop, LatLng spot) {
        stop.setStartLat(spot.latitude);
        stop.setStartLon(spot.longitude);
        stop.updateIntoDatabase(db(), false);
        return stop;
    }

    /** Waits until the map shows that many markers and keeps them a while. */
    private static void markers(final GoogleMap map, final int count) {
        // Counts consecutive polls that see exactly count markers and resets on any other count,
        // requiring 10 in a row. This way a passing count in the middle of clustering does not end
        // the wait, and settleUntil fails the test after 250 polls.
        final int[] steady = {0};
        settleUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                steady[0] = map.getMarkers().size() == count ? steady[0] + 1 : 0;
                return steady[0] >= 10;
            }
        });
    }

    private static Marker markerAt(GoogleMap map, LatLng spot) {
        for (Marker marker : map.getMarkers()) {
            // Marker positions are doubles, so they are matched to within 1e-6 degrees; null means
            // no marker sits at the spot, which the cluster test relies on.
            if (Math.abs(marker.getPosition().latitude - spot.latitude) < 1e-6 && Math.abs(marker.getPosition().longitude - spot.longitude) < 1e-6) {
                return marker;
            }
        }
        return null;
    }

    private static MyTimeline openedStop(StopsMapActivity activity) {
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(StopDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The started intent carries the tapped stop as a parcel, so its place and sequence can be
        // checked without the detail screen.
        return opened.getParcelableExtra("stopItem");
    }

    @Test
    public void stopsShowAsClusteredMarkersAndATapOpensTheStop() {
        // Office and Cafe share OFFICE, so yesterday shows three markers: Home, one cluster and
        // Gym. The earlier day's Gym is not among them.
        placed(stop(yesterday, 0, "Home", 3, 30, 8, 0), HOME);
        placed(stop(yesterday, 1, "Office", 8, 30, 12, 0), OFFICE);
        placed(stop(yesterday, 2, "Cafe", 12, 10, 13, 0), OFFICE);
        placed(stop(yesterday, 3, "Gym", 18, 0, 19, 0), GYM);
        Calendar earlier = day(-2);
        placed(stop(earlier, 0, "Gym", 3, 30, 8, 0), GYM);
        StopsMapActivity activity = Robolectric.setupActivity(StopsMapActivity.class);
        GoogleMap map = map(activity);
        markers(map, 3);
        assertNotNull(markerAt(map, HOME));

        map.clickMarker(markerAt(map, GYM));
        MyTimeline gym = openedStop(activity);
        assertEquals("Gym", gym.getStartPlace());
        assertEquals(3, gym.getStopSequence());

        // Office and Cafe share one spot: a tap on their cluster spreads them around it.
        map.clickMarker(markerAt(map, OFFICE));
        // After the cluster is tapped, its two stops each get their own marker placed around the
        // spot, so there are four markers and none is exactly at OFFICE.
        markers(map, 4);
        assertNull(markerAt(map, OFFICE));
        for (Marker marker : map.getMarkers()) {
            if (markerAt(map, HOME) != marker && markerAt(map, GYM) != marker) {
                // Each click starts one activity, and openedStop consumes that intent before the
                // next click.
                map.clickMarker(marker);
                String place = openedStop(activity).getStartPlace();
                assertTrue(place, place.equals("Office") || place.equals("Cafe"));
            }
        }

        // Another day replaces the spread stops with that day's own.
        tapDay(activity.findViewById(R.id.calendarView), earlier);
        markers(map, 1);
        map.clickMarker(markerAt(map, GYM));
        assertEquals("Gym", openedStop(activity).getStartPlace());
    }

    @Test
    public void stripChangesTheDayAndTheMenuReturnsItToTheList() {
        Calendar earlier = day(-2);
        placed(stop(earlier, 0, "Home", 3, 30, 8, 0), HOME);
        placed(stop(yesterday, 0, "Home", 3, 30, 8, 0), HOME);
        placed(stop(yesterday, 1, "Office", 8, 30, 12, 0), OFFICE);
        StopsListActivity list = Robolectric.setupActivity(StopsListActivity.class);
        shadowOf(list).clickMenuItem(R.id.btnMap);
        Intent opened = shadowOf(list).getNextStartedActivity();
        StopsMapActivity activity = Robolectric.buildActivity(StopsMapActivity.class, opened).setup().get();
        GoogleMap map = map(activity);
        markers(map, 2);

        // Today has no stops, so the screen shows the "Stops not available" toast.
        tapDay(activity.findViewById(R.id.calendarView), day(0));
        markers(map, 1);
        assertEquals("Stops not available", ShadowToast.getTextOfLatestToast());
        tapDay(activity.findViewById(R.id.calendarView), earlier);
        markers(map, 1);
        assertNotNull(markerAt(map, HOME));

        shadowOf(activity).clickMenuItem(R.id.btnTimeline);
        assertTrue(activity.isFinishing());
        // The finished map hands its result to the list, which then switches to the day picked on
        // the map's strip: the earlier day, with its one row.
        shadowOf(list).receiveResult(opened, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        settle();
        assertEquals("Your stops on " + TimelineViewSetting.timeFormatCap(earlier.getTimeInMillis(), "E, MMMM dd"),
                ((Toolbar) list.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.rvEntries)).getAdapter().getItemCount());
    }

    @Test
    public void aDayTappedBeforeTheMapIsReadyShowsOnceItIs() {
        Calendar earlier = day(-2);
        placed(stop(earlier, 0, "Gym", 3, 30, 8, 0), GYM);
        placed(stop(yesterday, 0, "Home", 3, 30, 8, 0), HOME);
        ActivityController<StopsMapActivity> controller = Robolectric.buildActivity(StopsMapActivity.class).create();
        StopsMapActivity activity = controller.get();
        RecyclerView strip = activity.findViewById(R.id.calendarView);
        // Only create has run, so the strip is measured and laid out by hand at 1080 by 200 px to
        // give it cells to click before the map is ready.
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1080, 200);
        for (int i = 0; i < strip.getChildCount(); i++) {
            ViewGroup cell = (ViewGroup) strip.getChildAt(i);
            // The cell's second child shows the day of month, the same match that tapDay uses.
            if (((TextView) cell.getChildAt(1)).getText().toString().equals(String.valueOf(earlier.get(Calendar.DAY_OF_MONTH)))) {
                cell.performClick();
            }
        }
        // The map becomes ready only after start and resume, and it must then show the day tapped
        // earlier (Gym) rather than yesterday.
        controller.start().resume().visible();
        GoogleMap map = map(activity);
        markers(map, 1);
        assertNotNull(markerAt(map, GYM));
    }
}
