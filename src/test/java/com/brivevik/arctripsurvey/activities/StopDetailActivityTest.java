/*
 * Edits stops through the stop detail screen in Robolectric and reads the results back from the
 * database. setUp writes a profile and an answered Home stop for yesterday, and each test adds the
 * stops it needs. build and open point the intent at the activity, add yesterday as currentDate
 * and settle so posted work is done. tap, saveAndExpect and setTime each settle after their click,
 * so later lookups see the dialogs and rows they caused. The time row asks with two pickers in
 * turn, start then end, each answered with setTime.
 */
package com.brivevik.arctripsurvey.activities;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.TestSupport;
import com.brivevik.arctripsurvey.dialogs.DialogEditTextFragment;
import com.brivevik.arctripsurvey.dialogs.DialogListFragment;
import com.brivevik.arctripsurvey.dialogs.MyOkAlertDialogFragment;
import com.brivevik.arctripsurvey.dialogs.MyYesNoAlertDialogFragment;
import com.brivevik.arctripsurvey.dialogs.SimpleListDialog;
import com.brivevik.arctripsurvey.models.MyTimeline;
import com.brivevik.arctripsurvey.utils.StopsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

import static com.brivevik.arctripsurvey.activities.StopsTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11: a stop's detail screen edits every row and saves; a new stop is checked before it is added. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlatformFilterShadow.class)
public class StopDetailActivityTest {

    private final Calendar yesterday = day(-1);

    @Before
    public void setUp() {
        TestSupport.reset();
        profile("2", "1");
        // Home, 3:30 to 8:00, the day's first stop.
        answered(stop(yesterday, 0, "Home", 3, 30, 8, 0), "3");
    }

    private static StopDetailActivity open(Intent intent) {
        // Returns only the activity; build keeps the controller for tests that recreate it.
        return build(intent).get();
    }

    private static ActivityController<StopDetailActivity> build(Intent intent) {
        // setClass keeps the caller's extras and makes the intent explicit for this activity.
        ActivityController<StopDetailActivity> controller = Robolectric.buildActivity(StopDetailActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), StopDetailActivity.class).putExtra("currentDate", day(-1))).setup();
        settle();
        return controller;
    }

    private static void tap(StopDetailActivity detail, int id) {
        detail.findViewById(id).performClick();
        settle();
    }

    /**
     * Saving with a required row missing must show an OK alert with this message, and closing it
     * leaves the screen open.
     */
    private static void saveAndExpect(StopDetailActivity detail, String message) {
        tap(detail, R.id.btnSave);
        MyOkAlertDialogFragment alert = dialog(detail, MyOkAlertDialogFragment.class);
        assertEquals(message, message(alert));
        press(alert, AlertDialog.BUTTON_POSITIVE);
        assertFalse(detail.isFinishing());
    }

    /** Sets the time picker shown last to hour:minute and taps OK. */
    private static void setTime(int hour, int minute) {
        // The picker shown most recently; the time row shows its start and end pickers one after
        // the other.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void theOtherTextTakesCapitalTextAndItsDialogRecreatedByARotationCloses() {
        // The Office stop, 8:30 to 17:00, is the day's second.
        MyTimeline office = answered(stop(yesterday, 1, "Office", 8, 30, 17, 0), "8");
        ActivityController<StopDetailActivity> controller = build(new Intent().putExtra("stopItem", office));
        tap(controller.get(), R.id.llActivity);
        pick(dialog(controller.get(), DialogListFragment.class), "Other");
        EditText text = dialog(controller.get(), DialogEditTextFragment.class).getDialog().findViewById(R.id.etValue);
        // The free text for Other takes plain text with capital letters forced.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS, text.getInputType());

        // Recreating the activity restores the edit dialog as a new fragment; typing into the
        // restored one must close its dialog.
        controller.recreate();
        DialogEditTextFragment other = dialog(controller.get(), DialogEditTextFragment.class);
        Dialog shown = other.getDialog();
        type(other, "VOLUNTEERING");
        assertFalse(shown.isShowing());
    }

    @Test
    public void aFirstStopsTimeAfterALaterStopsTimesIsCheckedOnItsOwn() {
        MyTimeline office = answered(stop(yesterday, 1, "Office", 8, 30, 17, 0), "8");
        StopDetailActivity detail = open(new Intent().putExtra("stopItem", office));
        // The stop time helper is used directly, with the detail screen passed as both of its
        // arguments.
        StopsUtil util = new StopsUtil(detail, detail);
        // Office becomes 9:00 to 17:30.
        util.setTimeWithPicker(office, false);
        setTime(9, 0);
        setTime(17, 30);

        // Home, read back as the first stop of the day, gets one picker only: the 7:00 chosen
        // becomes its end, and its 3:30 start is kept.
        MyTimeline home = MyTimeline.readAllStopsFromDatabase(db(), yesterday.getTimeInMillis(), "STILL").get(0);
        util.setTimeWithPicker(home, false);
        setTime(7, 0);
        assertEquals(at(yesterday, 3, 30), home.getStartTime());
        assertEquals(at(yesterday, 7, 0), home.getEndTime());
    }

    @Test
    public void newCarStopWithNoPaidParkingIsCheckedAndAdded() {
        // A recorded Office stop exists, so the new stop is the day's third.
        stop(yesterday, 1, "Office", 8, 30, 17, 0);
        StopDetailActivity detail = open(new Intent().putExtra("newStop", true));
        // Save checks location first, then activity, then parking, each with its own alert.
        saveAndExpect(detail, "Please select Location");

        tap(detail, R.id.llMap);
        NearbyPlacesActivity picker = picker(detail);
        search(picker, "peach", "Peach Pit Coffee House").getChildAt(0).performClick();
        handBack(detail, picker);
        assertEquals("Peach Pit Coffee House", text(detail.findViewById(android.R.id.content), R.id.tvPlace));
        saveAndExpect(detail, "Please select activity");

        tap(detail, R.id.llActivity);
        pick(dialog(detail, DialogListFragment.class), "Eating out");
        tap(detail, R.id.llHHQue);
        // These two lists are simple list dialogs, unlike activity and transport.
        pick(dialog(detail, SimpleListDialog.class), "None");
        tap(detail, R.id.llNonHHQue);
        pick(dialog(detail, SimpleListDialog.class), "1 person");
        tap(detail, R.id.llTransport);
        pick(dialog(detail, DialogListFragment.class), "Car (driver)");
        // Choosing a driver mode shows the paid parking row, which Save then requires.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llPayPark).getVisibility());
        saveAndExpect(detail, "Please select if you pay for parking or not");

        tap(detail, R.id.llPayPark);
        // The negative button answers No.
        press(dialog(detail, MyYesNoAlertDialogFragment.class), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("No", text(detail.findViewById(android.R.id.content), R.id.tvPayPark));
        tap(detail, R.id.btnSave);
        assertTrue(detail.isFinishing());

        // The added stop comes last with sequence 2 and is marked manual. Its picked place fills
        // the end place and address, while county and country fill both sides. The picks are
        // stored as codes: Eating out as 6, Car (driver) as 1, and no paid parking as 0.
        ArrayList<MyTimeline> day = MyTimeline.readAllStopsFromDatabase(db(), yesterday.getTimeInMillis(), "STILL");
        assertEquals(3, day.size());
        MyTimeline added = day.get(2);
        assertEquals(2, added.getStopSequence());
        assertTrue(added.isManual());
        assertEquals("Peach Pit Coffee House", added.getEndPlace());
        assertEquals("118 Broad St NW, Atlanta, GA 30303, USA", added.getEndAddr1());
        assertEquals("Fulton County", added.getStartCounty());
        assertEquals("Fulton County", added.getEndCounty());
        assertEquals("US", added.getStartCountry());
        assertEquals("US", added.getEndCountry());
        assertEquals("6", added.getEtcActivity());
        assertEquals("1", added.getTransportMode());
        assertEquals(0, added.getIsPayParking());
    }

    @Test
    public void everyRowOfARecordedStopEditsItAndSaveWritesIt() {
        MyTimeline office = answered(stop(yesterday, 1, "Office", 8, 30, 17, 0), "8");
        StopDetailActivity detail = open(new Intent().putExtra("stopItem", office));
        // The Office stop, sequence 1, is titled Stop 1; the last-stop row shows, and the home row
        // stays hidden until last stop is answered Yes.
        assertEquals("Stop 1", ((Toolbar) detail.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llLastStop).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.llHome).getVisibility());

        tap(detail, R.id.llTime);
        setTime(9, 0);
        // An end at 8:45, before the 9:00 start, is refused with a toast, so the row is tapped
        // again.
        setTime(8, 45);
        assertEquals("Invalid time! Please Select greater than start time time", ShadowToast.getTextOfLatestToast());
        tap(detail, R.id.llTime);
        setTime(9, 0);
        setTime(17, 30);
        // The row shows 12-hour times with am and pm.
        assertTrue(text(detail.findViewById(android.R.id.content), R.id.tvTime).startsWith("09:00 am - 05:30 pm"));

        tap(detail, R.id.llActivity);
        pick(dialog(detail, DialogListFragment.class), "Other");
        // Other with typed text shows that text, and Save stores code 96 along with it.
        type(dialog(detail, DialogEditTextFragment.class), "VOLUNTEERING");
        assertEquals("VOLUNTEERING", text(detail.findViewById(android.R.id.content), R.id.tvActivity));

        // Answering Yes to last stop shows the home question.
        tap(detail, R.id.rbYes);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llHome).getVisibility());
        tap(detail, R.id.rbYesHome);
        tap(detail, R.id.btnSave);

        assertTrue(detail.isFinishing());
        // Save returns result code 999 with show_dialog set false; the check reads it with a
        // default of true, so it passes only if the extra is present and false.
        assertEquals(999, shadowOf(detail).getResultCode());
        assertFalse(shadowOf(detail).getResultIntent().getBooleanExtra("show_dialog", true));
        MyTimeline saved = read(office.get_id());
        // The new times, the activity and both Yes answers are in the database row.
        assertEquals(at(yesterday, 9, 0), saved.getStartTime());
        assertEquals(at(yesterday, 17, 30), saved.getEndTime());
        assertEquals("96", saved.getEtcActivity());
        assertEquals("VOLUNTEERING", saved.getEtcActivityText());
        assertTrue(saved.isLastStop());
        assertTrue(saved.isActivityHome());
    }
}
