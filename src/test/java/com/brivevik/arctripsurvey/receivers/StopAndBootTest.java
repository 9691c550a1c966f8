/*
 * Drives the two buttons of ThankYouActivity and the boot broadcast, then inspects the alarms,
 * started or stopped services and preference flags that result. The clock is pinned in setUp, so
 * alarm times are exact. Keep recording schedules the end-of-study alarm and clears
 * all_service_stop. Stop now sets a stop alarm 100 ms ahead, and firing it cancels the recording
 * alarms, stops three services and sets the flag again. The boot tests seed the stored times, send
 * ACTION_BOOT_COMPLETED and check what comes back.
 */
package com.brivevik.arctripsurvey.receivers;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.TestSupport;
import com.brivevik.arctripsurvey.activities.ThankYouActivity;
import com.brivevik.arctripsurvey.services.ActivityRecognitionService;
import com.brivevik.arctripsurvey.services.LocationOnceService;
import com.brivevik.arctripsurvey.services.MyUpdateService;
import com.brivevik.arctripsurvey.utils.MySharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17 finishing the study on the thank-you screen, and J21 what a reboot restores. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.brivevik.arctripsurvey")
public class StopAndBootTest {

    private Application app;
    private MySharedPref prefs;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // Preferences are read and seeded through the same MySharedPref instance the app gets for
        // this context.
        prefs = MySharedPref.getInstance(app);
        // A Wednesday afternoon, local time.
        SystemClock.setCurrentTimeMillis(time("2024-06-12 14:00"));
    }

    @Test
    public void keepRecordingRestartsItAndEndsTheStudyAWeekOnAt3am() throws Exception {
        // Starting from the stopped state shows that keep recording clears all_service_stop.
        prefs.setBoolean("all_service_stop", true);
        ThankYouActivity activity = Robolectric.buildActivity(ThankYouActivity.class).setup().get();
        activity.findViewById(R.id.btnAllowRun).performClick();

        ShadowAlarmManager.ScheduledAlarm stop = alarmFor(StopAlarmReceiver.class);
        assertEquals(AlarmManager.RTC_WAKEUP, stop.type);
        // From the pinned Wednesday at 14:00, the end is the Wednesday seven days on at 03:00. The
        // same value is stored as surveyFinalEndTime.
        assertEquals(time("2024-06-19 03:00"), stop.triggerAtTime);
        assertEquals(time("2024-06-19 03:00"), prefs.getLong("surveyFinalEndTime"));
        assertFalse(prefs.getBoolean("all_service_stop"));
        // The recording alarm repeats every 10 × 60 × 1000 = 600,000 ms.
        assertEquals(10 * 60 * 1000, alarmFor(ArAlarmReceiver.class).interval);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stopNowStopsEveryServiceAndAlarm() {
        // Keep recording first: it sets the start alarm for the next survey day.
        Robolectric.buildActivity(ThankYouActivity.class).setup().get().findViewById(R.id.btnAllowRun).performClick();
        // alarmFor throws when nothing is scheduled, so this line asserts that the start alarm
        // exists before stopping.
        alarmFor(ServiceStartReceiver.class);
        ThankYouActivity activity = Robolectric.buildActivity(ThankYouActivity.class).setup().get();
        // This reads the pinned clock just before the click; the stop alarm must fall exactly 100
        // ms later.
        long clicked = ShadowSystem.currentTimeMillis();
        activity.findViewById(R.id.btnStopRec).performClick();
        assertEquals(clicked + 100, alarmFor(StopAlarmReceiver.class).triggerAtTime);

        // fireAlarm delivers the alarm's intent, and idling the main looper runs
        // StopAlarmReceiver.
        alarms().fireAlarm(alarmFor(StopAlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();

        // A null from alarmOf means no alarm remains for that receiver.
        assertNull(TestSupport.alarmOf(app, ArAlarmReceiver.class));
        assertNull(TestSupport.alarmOf(app, TbAlarmReceiver.class));
        assertNull(TestSupport.alarmOf(app, ServiceStartReceiver.class));
        List<String> stopped = new ArrayList<>();
        // Each call removes one stopped-service intent; the loop drains them all, and only
        // membership is checked.
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
            stopped.add(intent.getComponent().getClassName());
        }
        assertTrue(stopped.contains(ActivityRecognitionService.class.getName()));
        assertTrue(stopped.contains(LocationOnceService.class.getName()));
        assertTrue(stopped.contains(MyUpdateService.class.getName()));
        assertTrue(prefs.getBoolean("all_service_stop"));
    }

    @Test
    public void bootRestoresTheReminderTheStopAlarmAndRecording() throws Exception {
        prefs.setLong("alarm_time", time("2024-06-13 09:00"));
        prefs.setLong("surveyFinalEndTime", time("2024-06-19 03:00"));
        prefs.setLong("surveyRecStartTime", time("2024-06-12 13:00"));
        boot();

        // Each restored alarm is due at the stored time: the reminder, the study end and the
        // recording start.
        assertEquals(time("2024-06-13 09:00"), alarmFor(MyReceiver.class).triggerAtTime);
        assertEquals(time("2024-06-19 03:00"), alarmFor(StopAlarmReceiver.class).triggerAtTime);
        assertEquals(time("2024-06-12 13:00"), alarmFor(ServiceStartReceiver.class).triggerAtTime);
        // The TbAlarmReceiver alarm repeats every 30 × 60 × 1000 = 1,800,000 ms.
        assertEquals(30 * 60 * 1000, alarmFor(TbAlarmReceiver.class).interval);
        assertTrue(startedServices().contains(ActivityRecognitionService.class.getName()));
    }

    @Test
    public void bootAfterTheStudyStoppedRestoresNothing() throws Exception {
        prefs.setLong("alarm_time", 0);
        // An end one minute before the pinned clock, with the stop flag set and no reminder time,
        // must leave no alarm at all.
        prefs.setLong("surveyFinalEndTime", time("2024-06-12 13:59"));
        prefs.setLong("surveyRecStartTime", time("2024-06-05 13:00"));
        prefs.setBoolean("all_service_stop", true);
        boot();

        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertFalse(startedServices().contains(ActivityRecognitionService.class.getName()));
    }

    @Test
    public void bootAfterTheEndPassedWhileOffStopsTheStudy() throws Exception {
        // Here the stop flag is not set, so boot restores the stop alarm even though the end time
        // has passed.
        prefs.setLong("surveyFinalEndTime", time("2024-06-12 13:59"));
        prefs.setLong("surveyRecStartTime", time("2024-06-05 13:00"));
        boot();

        // The end time has passed, so the restored stop alarm is due at once.
        alarms().fireAlarm(alarmFor(StopAlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("all_service_stop"));
        assertNull(TestSupport.alarmOf(app, ArAlarmReceiver.class));
        assertNull(TestSupport.alarmOf(app, TbAlarmReceiver.class));
    }

    private void boot() {
        // Idling the main looper delivers the broadcast to the registered boot receiver before the
        // assertions run.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long time(String local) throws Exception {
        // The string is parsed in the default time zone, the same one the local times above
        // assume; Locale.US fixes how digits are read.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(local).getTime();
    }

    private List<String> startedServices() {
        List<String> started = new ArrayList<>();
        // Each intent is removed as it is read, so a second call in the same test would return
        // nothing.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(intent.getComponent().getClassName());
        }
        return started;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }


    /**
     * Turns a missing alarm into an AssertionError that names the receiver.
     */
    private ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
        ShadowAlarmManager.ScheduledAlarm alarm = TestSupport.alarmOf(app, receiver);
        if (alarm == null) {
            throw new AssertionError("no alarm for " + receiver.getSimpleName());
        }
        return alarm;
    }
}
