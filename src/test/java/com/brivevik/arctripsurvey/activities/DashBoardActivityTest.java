/*
 * Drives the dashboard in Robolectric with the survey times set relative to now. It checks the
 * remaining-time text, the progress bar, the alarms it schedules, its buttons and its menu. It
 * also checks what a stopped study and a denied permission do, and that the screen's timer thread
 * ends with the screen. setUp resets shared state through TestSupport and writes the three times
 * before any activity is built, since the screen reads them when it starts. Each opened screen is
 * checked through the next intent Robolectric recorded.
 */
package com.brivevik.arctripsurvey.activities;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.TestSupport;
import com.brivevik.arctripsurvey.receivers.ArAlarmReceiver;
import com.brivevik.arctripsurvey.receivers.ServiceStartReceiver;
import com.brivevik.arctripsurvey.utils.MySharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J8 the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class DashBoardActivityTest {

    /**
     * One hour in milliseconds; the long literal keeps every product below in long arithmetic.
     */
    private static final long HOUR = 3600 * 1000L;
    private Application app;
    private MySharedPref pref;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        pref = MySharedPref.getInstance(app);
        // The study began 6 hours ago and ends in 18 hours 30 seconds, about 24 hours in all, so 6
        // elapsed hours give the progress of 25 checked below. The extra 30 seconds keeps the
        // remaining time above 18 whole hours while the test runs, so the text still reads 18 when
        // checked.
        long now = System.currentTimeMillis();
        pref.setLong("mainStartTime", now - 6 * HOUR);
        pref.setLong("surveyEndTime", now + 18 * HOUR + 30 * 1000L);
        pref.setLong("surveyRecStartTime", now - 6 * HOUR);
    }

    @Test
    public void showsRemainingTimeAndProgressRestartsRecordingAndOpensTheOtherScreens() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DashBoardActivity dashboard = Robolectric.setupActivity(DashBoardActivity.class);
        TextView remaining = dashboard.findViewById(R.id.tvRemaining);
        // The text is filled by a timer off the main thread, so poll up to 200 times, 10 ms apart,
        // running any work posted to the main looper each time, until some text appears.
        for (int i = 0; i < 200 && remaining.getText().length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("18 hours", remaining.getText().toString());
        assertEquals(25, ((ProgressBar) dashboard.findViewById(R.id.pb)).getProgress());
        // The recording restart alarm must fire at the stored recording start time.
        assertEquals(pref.getLong("surveyRecStartTime"), TestSupport.alarmOf(app, ServiceStartReceiver.class).triggerAtTime);
        assertNotNull(TestSupport.alarmOf(app, ArAlarmReceiver.class));

        assertOpens(dashboard, R.id.btnReviewStops, StopsListActivity.class);
        assertOpens(dashboard, R.id.btnShowMap, StopsMapActivity.class);
        assertOpens(dashboard, R.id.btnReviewAns, SurveySummaryActivity.class);
        // Help is an options-menu item, so it is clicked through the menu rather than found as a
        // view.
        shadowOf(dashboard).clickMenuItem(R.id.btnHelp);
        assertEquals(HelpActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stoppedStudyIsNotRestartedAndMissingPermissionIsShown() {
        // With the study marked stopped, creating the screen must schedule no ArAlarmReceiver
        // alarm.
        pref.setBoolean("all_service_stop", true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupActivity(DashBoardActivity.class);
        assertNull(TestSupport.alarmOf(app, ArAlarmReceiver.class));

        // A second screen is built with storage denied; the permission request it makes is
        // answered as denied by hand, since Robolectric does not answer it.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DashBoardActivity denied = Robolectric.setupActivity(DashBoardActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(denied).getLastRequestedPermission();
        denied.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // Run the posted dialog transaction before looking up the OK dialog by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(denied.getSupportFragmentManager().findFragmentByTag("com.zaltario.myokdialogfragment"));
    }

    @Test
    public void closingTheDashboardStopsItsTimer() throws Exception {
        // Threads alive before setup, so the one new timer thread can be told apart from threads
        // already running.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<DashBoardActivity> dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup();
        List<Thread> timers = TestSupport.timersStartedSince(before);
        assertEquals(1, timers.size());
        dashboard.pause().stop().destroy();
        Thread timer = timers.get(0);
        // Wait up to 2 seconds for the timer to end after destroy.
        timer.join(2000);
        assertFalse(timer.isAlive());
    }

    /**
     * getNextStartedActivity takes the intent off Robolectric's queue, so each call sees the
     * intent that follows the ones already checked.
     */
    private static void assertOpens(DashBoardActivity dashboard, int button, Class<?> screen) {
        dashboard.findViewById(button).performClick();
        assertEquals(screen.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }
}
