/*
 * Robolectric tests that drive StopsListActivity through its date strip, settings menu, question
 * dialogs, add button, merge and delete confirms and the close-the-day questions, checking both
 * the rows shown and what is saved. Each test first writes stops into the database through the
 * StopsTesting helpers (stop, answered, read) and only then starts the screen, so the screen finds
 * them when it loads. setUp clears shared state with TestSupport.reset and stores a default
 * household profile. Every tap and pick idles the main looper afterwards, so dialogs and adapter
 * changes are in place before the next assertion.
 */
package com.brivevik.arctripsurvey.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.TestSupport;
import com.brivevik.arctripsurvey.dialogs.DialogEditTextFragment;
import com.brivevik.arctripsurvey.dialogs.DialogListFragment;
import com.brivevik.arctripsurvey.dialogs.MyOkAlertDialogFragment;
import com.brivevik.arctripsurvey.dialogs.MyYesNoAlertDialogFragment;
import com.brivevik.arctripsurvey.dialogs.SimpleListDialog;
import com.brivevik.arctripsurvey.models.MyTimeline;
import com.brivevik.arctripsurvey.utils.MySharedPref;
import com.brivevik.arctripsurvey.utils.TimelineViewSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.TimeZone;

import static com.brivevik.arctripsurvey.activities.StopsTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9, J10, J13, J14, J16: the day's stops, their questions, adding, merging, deleting and closing the day. */
@RunWith(RobolectricTestRunner.class)
public class StopsListActivityTest {

    /**
     * Midnight of the day before today, taken when the test instance is built; most tests put
     * their stops here because the screen opens on the newest day that has stops.
     */
    private final Calendar yesterday = day(-1);

    @Before
    public void setUp() {
        TestSupport.reset();
        // The default answers EMPLOYMENT_STATUS "2" and STUDENT_STATUS "1": with them, closing the
        // day goes straight to the thank-you prompt, while the test that stores "1" and "2" gets
        // the why-no-work and why-no-school questions first.
        profile("2", "1");
    }

    private static RecyclerView list(StopsListActivity activity) {
        return activity.findViewById(R.id.rvEntries);
    }

    /**
     * Settles first so the count includes any pending adapter update from the last tap or pick.
     */
    private static int rows(StopsListActivity activity) {
        settle();
        return list(activity).getAdapter().getItemCount();
    }

    /**
     * Asserts the line is visible before clicking, so a test fails when the line is hidden from
     * the user instead of clicking a view the user could not reach.
     */
    private static void tap(StopsListActivity activity, int position, int id) {
        View line = row(list(activity), position).findViewById(id);
        assertEquals(View.VISIBLE, line.getVisibility());
        line.performClick();
        settle();
    }

    @Test
    public void showsTheNewestDayAndTheStripChangesTheDay() {
        // Stops exist on two days, and yesterday is the newest, so the screen must open on
        // yesterday and show its two rows.
        Calendar earlier = day(-2);
        stop(earlier, 0, "Home", 3, 30, 8, 0);
        stop(yesterday, 0, "Home", 3, 30, 8, 0);
        stop(yesterday, 1, "Office", 8, 30, 17, 0);
        StopsListActivity activity = Robolectric.setupActivity(StopsListActivity.class);

        assertEquals("Your stops on " + TimelineViewSetting.timeFormatCap(yesterday.getTimeInMillis(), "E, MMMM dd"),
                ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(2, rows(activity));
        assertEquals("Office", text(row(list(activity), 1), R.id.tvPlaceInfo));
        // Office has no answers yet, so its row shows the prompt to answer the questions rather
        // than the completed text.
        assertEquals(activity.getString(R.string.txt_answer_these_que), text(row(list(activity), 1), R.id.tvShowHideDetails));

        tapDay(activity.findViewById(R.id.calendarView), earlier);
        assertEquals(1, rows(activity));
        assertEquals("Your stops on " + TimelineViewSetting.timeFormatCap(earlier.getTimeInMillis(), "E, MMMM dd"),
                ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());

        // Today has no stops, so the empty text replaces the list instead of showing an empty
        // list.
        tapDay(activity.findViewById(R.id.calendarView), day(0));
        assertEquals(0, rows(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvEmpty).getVisibility());
        assertEquals(View.GONE, list(activity).getVisibility());
    }

    @Test
    public void settingsHideAndShowShortStops() {
        stop(yesterday, 0, "Home", 3, 30, 8, 0);
        // The traffic light lasts two minutes (08:10 to 08:12), so by default it is hidden and
        // only Home and Office show.
        stop(yesterday, 1, "Traffic light", 8, 10, 8, 12);
        stop(yesterday, 2, "Office", 8, 30, 17, 0);
        StopsListActivity activity = Robolectric.setupActivity(StopsListActivity.class);
        assertEquals(2, rows(activity));

        shadowOf(activity).clickMenuItem(R.id.btnSetting);
        pick(dialog(activity, SimpleListDialog.class), "Show all stops");
        assertEquals(3, rows(activity));
        // With all stops shown, the short stop takes its place between Home and Office by
        // sequence.
        assertEquals("Traffic light", text(row(list(activity), 1), R.id.tvPlaceInfo));

        shadowOf(activity).clickMenuItem(R.id.btnSetting);
        pick(dialog(activity, SimpleListDialog.class), "Hide short stops");
        assertEquals(2, rows(activity));
    }

    @Test
    public void listDialogsRecreatedByARotationStillShowTheirLines() {
        stop(yesterday, 0, "Home", 3, 30, 8, 0);
        ActivityController<StopsListActivity> controller = Robolectric.buildActivity(StopsListActivity.class).setup();
        shadowOf(controller.get()).clickMenuItem(R.id.btnSetting);
        settle();
        // recreate rebuilds the activity as a rotation would, and the fragment manager brings the
        // settings dialog back; the test checks that the restored dialog still has its title and
        // lines.
        controller.recreate();
        SimpleListDialog settings = dialog(controller.get(), SimpleListDialog.class);
        // Keeps the restored dialog so the test can check that picking a line closes that very
        // dialog.
        Dialog shown = settings.getDialog();
        assertEquals("Settings", text(shown.getWindow().getDecorView(), R.id.dialogTitle));
        pick(settings, "Show all stops");
        assertFalse(shown.isShowing());

        // Only Home exists, at row 0; its details are opened and the activity question is shown
        // before the second recreate.
        tap(controller.get(), 0, R.id.llShowHideDetails);
        tap(controller.get(), 0, R.id.tvActivity);
        controller.recreate();
        DialogListFragment activities = dialog(controller.get(), DialogListFragment.class);
        assertEquals("What did you do at this stop?", text(activities.getDialog().getWindow().getDecorView(), R.id.dialogTitle));
        pick(activities, "Shopping or errands");
    }

    @Test
    public void aParkingCostThatIsNoNumberIsRefused() {
        answered(stop(yesterday, 0, "Home", 3, 30, 8, 0), "1");
        MyTimeline cafe = answered(stop(yesterday, 1, "Cafe", 8, 30, 9, 30), "5");
        // Mode "1" with paid parking makes the parking cost line visible, which tap asserts before
        // clicking it.
        cafe.setTransportMode("1");
        cafe.setIsPayParking(1);
        cafe.updateIntoDatabase(db(), false);
        StopsListActivity activity = Robolectric.setupActivity(StopsListActivity.class);
        tap(activity, 1, R.id.llShowHideDetails);
        tap(activity, 1, R.id.tvParkCost);
        type(dialog(activity, DialogEditTextFragment.class), ".");
        assertEquals("Invalid amount! Please enter a number", ShadowToast.getTextOfLatestToast());
        // The refused entry leaves the stored cost at -1, the value it had before the entry.
        assertEquals(-1, read(cafe.get_id()).getParkingCost(), 0);
    }

    @Test
    public void eachQuestionLineSavesItsAnswer() {
        // Home is answered in advance, so only Cafe's questions are open.
        answered(stop(yesterday, 0, "Home", 3, 30, 8, 0), "1");
        MyTimeline cafe = stop(yesterday, 1, "Cafe", 8, 30, 9, 30);
        StopsListActivity activity = Robolectric.setupActivity(StopsListActivity.class);
        tap(activity, 1, R.id.llShowHideDetails);
        assertEquals(View.VISIBLE, row(list(activity), 1).findViewById(R.id.llDetails).getVisibility());

        tap(activity, 1, R.id.tvActivity);
        pick(dialog(activity, DialogListFragment.class), "Shopping or errands");
        tap(activity, 1, R.id.tvHHQue);
        pick(dialog(activity, SimpleListDialog.class), "1 person");
        tap(activity, 1, R.id.tvNonHHQue);
        pick(dialog(activity, SimpleListDialog.class), "None");
        tap(activity, 1, R.id.tvTransportMode);
        pick(dialog(activity, DialogListFragment.class), "Car (driver)");
        tap(activity, 1, R.id.tvPayPark);
        press(dialog(activity, MyYesNoAlertDialogFragment.class), AlertDialog.BUTTON_POSITIVE);
        tap(activity, 1, R.id.tvParkCost);
        type(dialog(activity, DialogEditTextFragment.class), "4.5");

        // Each pick is stored as a code rather than as its label: "Shopping or errands" as "5", "1
        // person" as "1", "None" as "0", "Car (driver)" as "1" and Yes as 1.
        MyTimeline saved = read(cafe.get_id());
        assertEquals("5", saved.getEtcActivity());
        assertEquals("1", saved.getTravelWithHh());
        assertEquals("0", saved.getTravelWithNonhh());
        assertEquals("1", saved.getTransportMode());
        assertEquals(1, saved.getIsPayParking());
        assertEquals(4.5, saved.getParkingCost(), 0);
        View row = row(list(activity), 1);
        assertEquals("Activity: Shopping or errands", text(row, R.id.tvActivity));
        assertEquals("Mode: Car (driver)", text(row, R.id.tvTransportMode));
        assertEquals("Parking Fee: 4.5", text(row, R.id.tvParkCost));
        // Once every question has an answer, the toggle text changes to completed.
        assertEquals(activity.getString(R.string.txt_completed), text(row, R.id.tvShowHideDetails));
    }

    @Test
    public void addRefusesAFutureDayAndOpensANewStopAfterTheLastOne() {
        // The app reads the wall clock: let the device clock show the real time.
        SystemClock.setCurrentTimeMillis(Calendar.getInstance().getTimeInMillis());
        // Office ends at 17:00 yesterday; the new stop that opens after it starts at 05:30 pm and
        // ends at 05:40 pm, which is checked below.
        stop(yesterday, 0, "Home", 3, 30, 8, 0);
        stop(yesterday, 1, "Office", 8, 30, 17, 0);
        StopsListActivity activity = Robolectric.setupActivity(StopsListActivity.class);

        // day(1) is tomorrow, so adding is refused with an OK alert and no screen is started.
        tapDay(activity.findViewById(R.id.calendarView), day(1));
        activity.findViewById(R.id.btnAddStop).performClick();
        assertEquals("Cannot add stop to next days.", message(dialog(activity, MyOkAlertDialogFragment.class)));
        assertNull(shadowOf(activity).getNextStartedActivity());

        tapDay(activity.findViewById(R.id.calendarView), yesterday);
        activity.findViewById(R.id.btnAddStop).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(StopDetailActivity.class.getName(), add.getComponent().getClassName());
        // The newStop extra makes StopDetailActivity use the add-new-stop title and show the
        // transport section.
        assertTrue(add.getBooleanExtra("newStop", false));

        StopDetailActivity detail = Robolectric.buildActivity(StopDetailActivity.class, add).setup().get();
        assertEquals(detail.getString(R.string.title_add_new_stop), ((Toolbar) detail.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(text(detail.findViewById(android.R.id.content), R.id.tvTime).startsWith("05:30 pm - 05:40 pm"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llTransport).getVisibility());
    }

    @Test
    public void mergeAndDeleteWaitForTheConfirm() {
        // The strip hands over the picked day at the time of day the screen opened; in a zone
        // where it is now about noon that is hours past the day's first stops.
        TimeZone zone = TimeZone.getDefault();
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Builds an offset of 12 minus the current UTC hour, so local time is about noon; at 03:xx
        // UTC this gives "GMT+09:00". The finally block restores the default zone for the tests
        // that follow.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utc.get(Calendar.HOUR_OF_DAY))));
        try {
            Calendar earlier = day(-2);
            // A stop yesterday makes yesterday the opening day, so the earlier day has to be
            // reached through the strip.
            stop(day(-1), 0, "Home", 3, 30, 8, 0);
            // On the earlier day, Home runs 03:30 to 04:00, Bakery 04:10 to 04:40 and Office 05:00
            // to 09:00.
            MyTimeline home = stop(earlier, 0, "Home", 3, 30, 4, 0);
            MyTimeline bakery = stop(earlier, 1, "Bakery", 4, 10, 4, 40);
            MyTimeline office = stop(earlier, 2, "Office", 5, 0, 9, 0);
            StopsListActivity activity = Robolectric.setupActivity(StopsListActivity.class);
            tapDay(activity.findViewById(R.id.calendarView), earlier);
            assertEquals(3, rows(activity));

            tap(activity, 1, R.id.ivInfo);
            MyYesNoAlertDialogFragment confirm = dialog(activity, MyYesNoAlertDialogFragment.class);
            // Showing the confirm alone changes nothing; the merge waits for the positive button.
            assertEquals(3, rows(activity));
            press(confirm, AlertDialog.BUTTON_POSITIVE);
            assertEquals(2, rows(activity));
            // Merging Bakery into Home moves Home's end to Bakery's end, 04:40, and marks Bakery
            // with sequence -9 rather than removing it from the table.
            assertEquals(bakery.getEndTime(), read(home.get_id()).getEndTime());
            assertEquals(-9, read(bakery.get_id()).getStopSequence());
            assertEquals("Office", text(row(list(activity), 1), R.id.tvPlaceInfo));

            tap(activity, 1, R.id.ivDelete);
            confirm = dialog(activity, MyYesNoAlertDialogFragment.class);
            // The negative button keeps Office; only the positive button on a fresh confirm
            // deletes it, again by setting sequence -9.
            press(confirm, AlertDialog.BUTTON_NEGATIVE);
            assertEquals(2, rows(activity));
            tap(activity, 1, R.id.ivDelete);
            press(dialog(activity, MyYesNoAlertDialogFragment.class), AlertDialog.BUTTON_POSITIVE);
            assertEquals(1, rows(activity));
            assertEquals(-9, read(office.get_id()).getStopSequence());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Answers the last open question of the day's last stop, then says it is the last stop and home was reached. */
    private StopsListActivity closeTheDay() {
        answered(stop(yesterday, 0, "Home", 3, 30, 8, 0), "3");
        // Gym is answered except for its mode, so choosing Walk answers its last open question and
        // brings up the last-stop question.
        MyTimeline gym = answered(stop(yesterday, 1, "Gym", 18, 0, 19, 30), "14");
        gym.setTransportMode("");
        gym.updateIntoDatabase(db(), false);
        StopsListActivity activity = Robolectric.setupActivity(StopsListActivity.class);
        tap(activity, 1, R.id.llShowHideDetails);
        tap(activity, 1, R.id.tvTransportMode);
        pick(dialog(activity, DialogListFragment.class), "Walk");

        SimpleListDialog last = dialog(activity, SimpleListDialog.class);
        assertEquals("Last stop for the day?", text(last.getDialog().getWindow().getDecorView(), R.id.dialogTitle));
        pick(last, "Yes");
        // The second Yes answers whether home was reached, which fills tvIsHome and sets
        // isActivityHome.
        pick(dialog(activity, SimpleListDialog.class), "Yes");
        MyTimeline saved = read(gym.get_id());
        assertTrue(saved.isLastStop());
        assertTrue(saved.isActivityHome());
        assertEquals("Did you return home for the day? Yes", text(row(list(activity), 1), R.id.tvIsHome));
        return activity;
    }

    private static void assertOpensThankYou(StopsListActivity activity) {
        // The screen opens ThankYouActivity and finishes itself, and it records the thank-you
        // click in shared preferences.
        Intent thanks = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThankYouActivity.class.getName(), thanks.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(MySharedPref.getInstance(activity).getBoolean("thankyou_dialog_click"));
        // Building ThankYouActivity is what sets isOpenThanks, so the check must follow the setup.
        Robolectric.buildActivity(ThankYouActivity.class, thanks).setup();
        assertTrue(MySharedPref.getInstance(activity).getBoolean("isOpenThanks"));
    }

    @Test
    public void closingTheDayAsksWhyNoWorkOrSchoolThenOpensThankYou() {
        // This profile must be stored before closeTheDay starts the screen, since the screen reads
        // it to decide whether to ask why there was no work or school.
        profile("1", "2");
        StopsListActivity activity = closeTheDay();
        pick(dialog(activity, SimpleListDialog.class), "Other");
        type(dialog(activity, DialogEditTextFragment.class), "JURY DUTY");
        pick(dialog(activity, SimpleListDialog.class), "Sick");

        MySharedPref pref = MySharedPref.getInstance(activity);
        // Picking "Other" for work is stored as 96 together with the typed text, and "Sick" for
        // school is stored as 2.
        assertEquals(96, pref.getInt("reason_notattend_work", -1));
        assertEquals("JURY DUTY", pref.getString("reason_notattend_work_other"));
        assertEquals(2, pref.getInt("reason_notattend_school", -1));
        assertOpensThankYou(activity);
    }

    @Test
    public void thankYouPromptLaterLeavesFinishToOpenThankYou() {
        StopsListActivity activity = closeTheDay();
        MyYesNoAlertDialogFragment prompt = dialog(activity, MyYesNoAlertDialogFragment.class);
        assertEquals(activity.getString(R.string.lbl_thanks_alert), message(prompt));
        // The negative button ("later") keeps the screen open and shows the finish button as the
        // way to reach thank-you afterwards.
        press(prompt, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnFinish).getVisibility());

        activity.findViewById(R.id.btnFinish).performClick();
        assertOpensThankYou(activity);
    }
}
