/*
 * Covers naming a stop's place. From the detail screen's place row or a map tap, the place picker
 * opens and lists the likely places stored for the stop. It searches as the user types and hands
 * the chosen or typed name back to the detail screen, which saves it to the stop. setUp writes a
 * profile, two stops for yesterday and three likely places for the second stop, then opens that
 * stop's detail screen. StopsTesting helpers read rows, open the picker, search and return the
 * result. PlatformFilterShadow makes the search filter run on a worker thread as on a device.
 */
package com.brivevik.arctripsurvey.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.TestSupport;
import com.brivevik.arctripsurvey.models.LikelyPlaces;
import com.brivevik.arctripsurvey.models.MyTimeline;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import static com.brivevik.arctripsurvey.activities.StopsTesting.*;
import static org.junit.Assert.assertEquals;

/** J12: a stop's place is named from its likely places or a typed search, from the place row or the map. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlatformFilterShadow.class)
public class NearbyPlacesActivityTest {

    private final Calendar yesterday = day(-1);
    private MyTimeline stop;
    private StopDetailActivity detail;

    /** A likely place of the stop, as the timeline stores it from the Places answer. */
    private void likely(String id, String name, String address, double likelihood) {
        LikelyPlaces place = new LikelyPlaces();
        // Rows are tied to the stop by its id, so the stop must be written before this is called.
        place.setStopId(stop.get_id());
        place.setPlaceId(id);
        place.setPlaceName(name);
        place.setPlaceAddress(address);
        place.setLikelyhood(likelihood);
        place.setPlaceTypes("food,point_of_interest");
        place.insertIntoDatabase(db(), false);
    }

    @Before
    public void setUp() {
        TestSupport.reset();
        profile("2", "1");
        stop(yesterday, 0, "Home", 3, 30, 8, 0);
        // The stop being named: the day's second stop, with an empty place name.
        stop = stop(yesterday, 1, "", 8, 30, 9, 30);
        // Likelihoods 0.5, 0.3 and 0.2 for the three rows.
        likely("atl-place-04", "Hightower Diner", "56 Pryor St NE", 0.5);
        likely("atl-place-03", "Magnolia Bean Cafe", "241 Walton St NW", 0.3);
        likely("atl-place-02", "Forsyth Street Transit Center", "70 Forsyth St SW", 0.2);
        detail = Robolectric.buildActivity(StopDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), StopDetailActivity.class)
                .putExtra("currentDate", yesterday).putExtra("stopItem", stop)).setup().get();
        settle();
    }

    @Test
    public void placeRowListsLikelyPlacesAndASearchPickFillsTheStop() {
        detail.findViewById(R.id.llMap).performClick();
        NearbyPlacesActivity picker = picker(detail);
        RecyclerView places = picker.findViewById(R.id.rvPlaces);
        // All three likely places are listed, not in likelihood order: row 0 holds the 0.2 place
        // and row 1 the 0.5 place.
        assertEquals(3, places.getAdapter().getItemCount());
        assertEquals("Forsyth Street Transit Center", text(row(places, 0), R.id.tvName));
        assertEquals("56 Pryor St NE", text(row(places, 1), R.id.tvAddress));

        // A typed query lists the matching stored place and a search result; an empty query brings
        // back the three likely places.
        search(picker, "cafe", "Magnolia Bean Cafe", "Riverside Roasters Cafe");
        search(picker, "", "Forsyth Street Transit Center", "Hightower Diner", "Magnolia Bean Cafe");
        // The second row, the search result, is picked and handed back.
        search(picker, "cafe", "Magnolia Bean Cafe", "Riverside Roasters Cafe").getChildAt(1).performClick();
        handBack(detail, picker);

        View screen = detail.findViewById(android.R.id.content);
        assertEquals("Riverside Roasters Cafe", text(screen, R.id.tvPlace));
        assertEquals("1260 Bankhead Ave NW, Atlanta, GA 30318, USA", text(screen, R.id.tvAddress));
        detail.findViewById(R.id.btnSave).performClick();
        // Save writes the picked place's name, position and address parts to the stop's start
        // side; the end place stays empty.
        MyTimeline saved = read(stop.get_id());
        assertEquals("Riverside Roasters Cafe", saved.getStartPlace());
        assertEquals(33.778038, saved.getStartLat(), 1e-9);
        assertEquals("Atlanta", saved.getStartCity());
        assertEquals("GA", saved.getStartState());
        assertEquals("Fulton County", saved.getStartCounty());
        assertEquals("US", saved.getStartCountry());
        assertEquals("30318", saved.getStartZip());
        assertEquals("", saved.getEndPlace());
    }

    @Test
    public void mapTapOpensThePickerAndATypedNameNamesTheStop() {
        // A map tap also opens the picker.
        map(detail).clickMap(new LatLng(33.7581, -84.3879));
        NearbyPlacesActivity picker = picker(detail);
        // A name with no matches is saved as typed.
        search(picker, "Aunt Mae's porch");
        picker.findViewById(R.id.btnSave).performClick();
        handBack(detail, picker);

        assertEquals("Aunt Mae's porch", text(detail.findViewById(android.R.id.content), R.id.tvPlace));
        detail.findViewById(R.id.btnSave).performClick();
        assertEquals("Aunt Mae's porch", read(stop.get_id()).getStartPlace());
    }

    @Test
    public void clearedSearchChangesTheRowsOnlyWhenTheyAreRedrawn() throws Exception {
        detail.findViewById(R.id.llMap).performClick();
        NearbyPlacesActivity picker = picker(detail);
        RecyclerView places = search(picker, "cafe", "Magnolia Bean Cafe", "Riverside Roasters Cafe");
        ((EditText) picker.findViewById(R.id.etSearch)).setText("");
        // The filter's thread has run; the shown rows are redrawn on the main thread only.
        Thread.sleep(300);
        // setText clears the query and the filter runs on its worker thread, and the sleep lets it
        // finish. Its results are delivered on the main thread, which has not been idled, so the
        // adapter still holds the two cafe rows.
        assertEquals(2, places.getAdapter().getItemCount());
        // The next search runs the main looper, and the full list of three appears.
        search(picker, "", "Forsyth Street Transit Center", "Hightower Diner", "Magnolia Bean Cafe");
    }

    @Test
    public void placeNamedBeforeTheMapIsReadyIsKept() {
        // The screen is created again while the picker is open; its answer comes before the map.
        StopDetailActivity again = Robolectric.buildActivity(StopDetailActivity.class, detail.getIntent()).create().start().get();
        // The picker's result reaches a screen that was only created and started, before its map
        // is ready; after settle and Save, the typed name must still be stored.
        again.onActivityResult(7, Activity.RESULT_OK, new Intent().putExtra("otherplacename", "Aunt Mae's porch"));
        settle();
        again.findViewById(R.id.btnSave).performClick();
        assertEquals("Aunt Mae's porch", read(stop.get_id()).getStartPlace());
    }
}
