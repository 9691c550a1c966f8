/*
 * Loads the four transit asset tables before each test, then asks GtfsTimeTable for the trips at
 * the stop near a fixed hub coordinate. The first test links those trips to a stored timeline and
 * reduces them to one choice per headsign plus "Other". It then shows RouteResultListDialog in a
 * Robolectric activity and clicks a row, checking the listener's position and item. Other tests
 * check that the dialog keeps its title and rows after the activity is recreated, and how far from
 * a stop a point may lie and still find it.
 */
package com.brivevik.arctripsurvey.models;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.brivevik.arctripsurvey.CVSApplication;
import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.TestSupport;
import com.brivevik.arctripsurvey.database.CVSAssetImporter;
import com.brivevik.arctripsurvey.dialogs.RouteResultListDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23: transit trips at the stop near a point, their headsigns, and the pick from RouteResultListDialog. */
@RunWith(RobolectricTestRunner.class)
public class GtfsTimeTableTest {

    /**
     * The stop these coordinates fall on is named "Central Hub", as the first test asserts for
     * every trip found.
     */
    private static final double HUB_LAT = 33.758038, HUB_LON = -84.387863;

    private SQLiteDatabase db;
    private long eightOFive;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        db = CVSApplication.getInstance().getDatabase();
        // All four tables are needed: each result carries route id and headsign, stop name, and
        // arrival and departure times.
        for (String type : new String[]{"routes", "trips", "stops", "stop_times"}) {
            CVSAssetImporter.getInstance().importGtfsRoute(type);
        }
        Calendar calendar = Calendar.getInstance();
        // Calendar.set leaves the millisecond field from the current time, so eightOFive can vary
        // by up to a second between runs. The trips found do not depend on it.
        calendar.set(2024, Calendar.MAY, 6, 8, 5, 0);
        eightOFive = calendar.getTimeInMillis();
    }

    /**
     * A sorted set makes the comparison ignore result order and collapses repeated trip ids.
     */
    private static TreeSet<String> tripIds(List<GtfsResult> results) {
        TreeSet<String> ids = new TreeSet<>();
        for (GtfsResult result : results) {
            ids.add(result.getTripid());
        }
        return ids;
    }

    @Test
    public void tripsAtTheHubAreListedByHeadsignAndPicked() throws Exception {
        ArrayList<GtfsResult> trips = GtfsTimeTable.findNearestTrips(db, eightOFive, HUB_LAT, HUB_LON);
        // The time is not used to filter (the method says so): every trip through the hub comes back.
        assertEquals(new TreeSet<>(Arrays.asList("T101", "T102", "T201", "T202")), tripIds(trips));
        for (GtfsResult trip : trips) {
            assertEquals("Central Hub", trip.getStopname());
            if (trip.getTripid().equals("T101")) {
                assertEquals("R1", trip.getRouteid());
                // Times are milliseconds from midnight: 08:08 is (8 × 60 + 8) × 60000 =
                // 29,280,000.
                assertEquals((8 * 60 + 8) * 60000L, trip.getTimearrival());
                assertEquals((8 * 60 + 9) * 60000L, trip.getTimedepart());
            }
        }

        MyTimeline timeline = new MyTimeline();
        // insertIntoDatabase returns the new row id. It is stored on the timeline so that
        // setTimelineid links each trip to this row before getFilteredList reads them back.
        timeline.set_id(timeline.insertIntoDatabase(db, false));
        for (GtfsResult trip : trips) {
            trip.setTimelineid(timeline.get_id());
            trip.insertIntoDatabase(db, false);
        }
        List<GtfsResult> choices = GtfsResult.getFilteredList(db, timeline);
        assertEquals(4, choices.size()); // Civic Plaza (T201, T202) once, then "Other"
        // Only the headsigns are compared, as a set, because the order of the first three choices
        // is not asserted; only "Other" is pinned to the last place.
        assertEquals(new TreeSet<>(Arrays.asList("Capitol Square", "Civic Plaza", "Park Gate")),
                new TreeSet<>(Arrays.asList(choices.get(0).getHeadsign(), choices.get(1).getHeadsign(), choices.get(2).getHeadsign())));
        assertEquals("Other", choices.get(3).getHeadsign());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The anonymous listener can only write into an effectively final local. Slot 0 takes the
        // clicked position and slot 1 the item.
        final Object[] picked = new Object[2];
        RouteResultListDialog.newInstance("Which route?", choices, new RouteResultListDialog.DialogEventListener() {
            @Override
            public void onDialogItemClicked(int position, GtfsResult item) {
                picked[0] = position;
                picked[1] = item;
            }
        }).show(activity.getSupportFragmentManager(), "route");
        // Idling the main looper commits the fragment transaction, so the dialog exists before
        // getLatestDialog is called.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Which route?", ((TextView) dialog.findViewById(R.id.dialogTitle)).getText().toString());
        ListView list = dialog.findViewById(R.id.dialogList);
        // getView builds row 1 as the adapter would and reads its text1, checking that rows show
        // the choice's headsign.
        TextView row = list.getAdapter().getView(1, null, list).findViewById(android.R.id.text1);
        assertEquals(choices.get(1).getHeadsign(), row.getText().toString());

        // After the click and idle, the listener must have seen position 1 and the same GtfsResult
        // object, and the dialog must be dismissed.
        shadowOf(list).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, picked[0]);
        assertEquals(choices.get(1), picked[1]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theRouteListRecreatedByARotationStillListsTheRoutes() throws Exception {
        ArrayList<GtfsResult> trips = GtfsTimeTable.findNearestTrips(db, eightOFive, HUB_LAT, HUB_LON);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Passing a null listener shows that the dialog can be built and recreated without one.
        RouteResultListDialog.newInstance("Which route?", trips, null).show(controller.get().getSupportFragmentManager(), "route");
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate the old activity is gone, so the fragment is found again by its "route"
        // tag in the new activity's manager.
        Dialog dialog = ((RouteResultListDialog) controller.get().getSupportFragmentManager().findFragmentByTag("route")).getDialog();
        assertEquals("Which route?", ((TextView) dialog.findViewById(R.id.dialogTitle)).getText().toString());
        ListView list = dialog.findViewById(R.id.dialogList);
        // The unfiltered trip list was passed here, so the row count equals the number of trips
        // found, with no "Other" row.
        assertEquals(trips.size(), list.getAdapter().getCount());
        assertEquals(trips.get(0).getHeadsign(), ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void onlyPointsWithinAboutFiftyMetresOfAStopFindIt() throws Exception {
        // 40 m north of the hub is inside its box; 150 m north is near no stop.
        assertEquals(4, GtfsTimeTable.findNearestTrips(db, eightOFive, HUB_LAT + 40 / 111320.0, HUB_LON).size());
        // Dividing metres by 111320 gives degrees of latitude: 150 m is about 0.00135°, while 40 m
        // is about 0.00036°.
        assertTrue(GtfsTimeTable.findNearestTrips(db, eightOFive, HUB_LAT + 150 / 111320.0, HUB_LON).isEmpty());
    }
}
