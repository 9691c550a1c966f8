/*
 * Drives BeginPartAActivity in Robolectric: confirming the start with permissions granted,
 * answering a permission request with denials, the info dialog and Close, and the remind-later
 * date and time pickers up to the notification. Each test resets the app's singletons and builds a
 * fresh activity. Dialogs and callbacks are posted to the main looper, so each click is followed
 * by idle() before the result is checked.
 */
package com.brivevik.arctripsurvey.activities;

import android.Manifest;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.TestSupport;
import com.brivevik.arctripsurvey.receivers.ArAlarmReceiver;
import com.brivevik.arctripsurvey.receivers.MyReceiver;
import com.brivevik.arctripsurvey.receivers.ServiceStartReceiver;
import com.brivevik.arctripsurvey.utils.MySharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3 beginning part A and J4 the reminder. */
@RunWith(RobolectricTestRunner.class)
public class BeginPartAActivityTest {

    private Application app;
    private MySharedPref pref;
    private BeginPartAActivity activity;

    @Before
    public void setUp() {
        // Reset comes first so that no singleton still holds the previous test's Application or
        // database when the activity is built.
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // The same application context as the activity's, so getInstance returns the instance the
        // activity writes through.
        pref = MySharedPref.getInstance(app);
        activity = Robolectric.setupActivity(BeginPartAActivity.class);
    }

    @Test
    public void beginConfirmsSetsTheSurveyWindowAndOpensTheQuestionnaire() {
        // Both permissions are granted beforehand, so confirming alone is expected to reach the
        // questionnaire, with no permission result to answer.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        confirmBegin();

        assertEquals(SurveyQuestionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        long start = pref.getLong("surveyStartTime");
        // The window is expected to start at 03:00 local time and end exactly 24 hours later, for
        // example 03:00 today to 03:00 tomorrow.
        assertEquals(3, hourOf(start));
        assertEquals(start + 24 * 3600 * 1000L, pref.getLong("surveyEndTime"));
        // Recording may begin earlier than the window, but by no more than START_BEFORE.
        assertTrue(pref.getLong("surveyRecStartTime") >= start - BaseActivity.START_BEFORE);
        assertNotNull(TestSupport.alarmOf(app, ServiceStartReceiver.class));
        // The service-start alarm must fire exactly at the stored recording start.
        assertEquals(pref.getLong("surveyRecStartTime"), TestSupport.alarmOf(app, ServiceStartReceiver.class).triggerAtTime);
        assertNotNull(TestSupport.alarmOf(app, ArAlarmReceiver.class));
    }

    @Test
    public void deniedPermissionKeepsTheUserHere() {
        confirmBegin();
        // Nothing is granted in this test, so confirming produces a permission request; it is
        // answered with one denial for each of the two permissions.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int denied = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{denied, denied});

        // Drains every started intent; only intents without a component, such as implicit ones,
        // may appear, so no screen of the app was opened.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
        // 0 is the getLong default, so the survey window was never stored.
        assertEquals(0, pref.getLong("surveyStartTime"));
    }

    @Test
    public void moreInfoShowsTheTextAndCloseLeaves() {
        activity.findViewById(R.id.btnMoreInfo).performClick();
        idle();
        // The fragment is looked up by its tag after idling, because the dialog fragment is only
        // added once the main looper runs.
        DialogFragment info = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("com.zaltario.myokdialogfragment");
        // android.R.id.message is the dialog's own message view, which holds the text that was
        // set.
        TextView message = info.getDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.txt_more_info_popup), message.getText().toString());

        activity.findViewById(R.id.btnClose).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void remindLaterSetsTheAlarmWhoseNotificationOpensBegin() throws Exception {
        // Tomorrow at 09:30 is in the future whatever the clock says when the test runs.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        activity.findViewById(R.id.btnRemindLater).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months count from 0, like updateDate's month argument, and DATE is the day of
        // the month.
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date callback run, which opens the time picker checked next.
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        Calendar set = Calendar.getInstance();
        set.setTimeInMillis(pref.getLong("alarm_time"));
        assertEquals(day.get(Calendar.DAY_OF_YEAR), set.get(Calendar.DAY_OF_YEAR));
        assertEquals(9, set.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, set.get(Calendar.MINUTE));
        assertEquals(0, set.get(Calendar.SECOND));
        // The toast ends with the time in 12-hour form with a lower-case "am".
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" at 09:30 am"));
        ShadowAlarmManager.ScheduledAlarm alarm = TestSupport.alarmOf(app, MyReceiver.class);
        assertEquals(set.getTimeInMillis(), alarm.triggerAtTime);

        // Sending the alarm's PendingIntent delivers the broadcast to MyReceiver just as the fired
        // alarm would.
        alarm.operation.send();
        idle();
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(12345);
        assertEquals(app.getString(R.string.notification_text), shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // After showing the notification, the receiver sets the stored alarm time back to the
        // unset value 0.
        assertEquals(0, pref.getLong("alarm_time"));
        shown.contentIntent.send();
        // The content intent starts the activity through the application, so the started intent is
        // read from the application's shadow, not the activity's.
        assertEquals(BeginPartAActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Two steps: the begin button opens a confirmation AlertDialog, and its positive button
     * confirms.
     */
    private void confirmBegin() {
        activity.findViewById(R.id.btnBeginSurvey).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }


    /**
     * Hour of the day in the JVM's default time zone, the same zone the Calendar checks above use.
     */
    private static int hourOf(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Runs only what is queued on the main looper; work on background threads needs
     * TestSupport.idleUntil instead.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
