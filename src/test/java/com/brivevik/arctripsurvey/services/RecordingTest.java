/*
 * Drives recording end to end under Robolectric on a controlled clock. setUp schedules the start
 * alarm, lets one minute pass and runs the services that alarm starts. Each test then calls
 * nextRebuild to feed GPS fixes around successive 30-minute rebuild alarms. Fixes enter through
 * the shadow LocationManager, and runStartedServices builds the started services by hand. The
 * recognition and locationOnce controllers are state shared by these helpers and are destroyed in
 * tearDown. ShadowStreetGeocoder replaces the platform geocoder and knows only two points.
 * Assertions read MyActivity, MyTimeline and LikelyPlaces rows from the application database.
 */
package com.brivevik.arctripsurvey.services;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.brivevik.arctripsurvey.CVSApplication;
import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.TestSupport;
import com.brivevik.arctripsurvey.models.LikelyPlaces;
import com.brivevik.arctripsurvey.models.MyActivity;
import com.brivevik.arctripsurvey.models.MyTimeline;
import com.brivevik.arctripsurvey.receivers.ServiceStartReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystem;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * J19: recording as Android runs it. The start alarm starts the services, location fixes go to
 * the activity classifier, every 30-minute alarm rebuilds the timeline, and each new stop gets its
 * location, address and likely places.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingTest.ShadowStreetGeocoder.class, instrumentedPackages = "com.brivevik.arctripsurvey")
public class RecordingTest {

    /**
     * 1,800,000 ms; alarmEvery uses it to find the repeating rebuild alarm by its interval.
     */
    private static final long HALF_HOUR = 30 * 60 * 1000;

    // Beside Peach Pit Coffee House (downtown), a drive north, and beside Midtown Green Park.
    private static final double[] A = {33.75864, -84.38746};
    /**
     * A_NEAR lies 0.00027° of latitude north of A, about 30 m, inside the geocoder's 100 m radius,
     * so it resolves to A's street. The road points lie about 1.3 km and 1.8 km north of A, and B
     * about 3.3 km north.
     */
    private static final double[] A_NEAR = {33.75891, -84.38746};
    private static final double[] ROAD1 = {33.77000, -84.38500};
    private static final double[] ROAD2 = {33.77500, -84.38400};
    private static final double[] B = {33.78800, -84.38290};

    private Application app;
    /**
     * Shadow of the main looper; idleFor advances the clock, running due tasks and firing due
     * alarms.
     */
    private ShadowLooper main;
    /**
     * recognition is created once and kept for the whole test; locationOnce is replaced each time
     * LocationOnceService is started again.
     */
    private ServiceController<ActivityRecognitionService> recognition;
    private ServiceController<LocationOnceService> locationOnce;

    /** The platform geocoder here: the street of a known point within 100 m, else null (no match). */
    @Implements(Geocoder.class)
    public static class ShadowStreetGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // distanceBetween writes the distance in metres into distance[0]. A is checked before
            // B, but the two lie about 3 km apart, so at most one can match.
            float[] distance = new float[1];
            Location.distanceBetween(latitude, longitude, A[0], A[1], distance);
            if (distance[0] < 100) {
                return Collections.singletonList(address("118 Broad St NW", "30303"));
            }
            Location.distanceBetween(latitude, longitude, B[0], B[1], distance);
            if (distance[0] < 100) {
                return Collections.singletonList(address("880 Juniper St NE", "30308"));
            }
            // Any point further than 100 m from both, such as ROAD1 and ROAD2, gets no address.
            return null;
        }

        private static Address address(String street, String zip) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, street);
            address.setLocality("Atlanta");
            address.setAdminArea("Georgia");
            address.setPostalCode(zip);
            address.setCountryName("United States");
            return address;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        main = shadowOf(Looper.getMainLooper());
        // Fine location is granted before the first service is built.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // AsyncTasks run synchronously on the calling thread, so their results are stored by the
        // time the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // With auto-scheduling on, the shadow fires an alarm's PendingIntent once the clock passes
        // its trigger, so idleFor alone reaches the services.
        ShadowAlarmManager.setAutoSchedule(true);
        // A Monday morning, local time; recording starts a minute on, as BaseActivity.setTime
        // schedules it.
        long monday = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse("2024-06-10 10:00").getTime();
        // Wall-clock time is set to the Monday morning, so fix times and stop times follow it.
        SystemClock.setCurrentTimeMillis(monday);
        // The start alarm is set 60,000 ms ahead; idling one minute fires it, and
        // runStartedServices then builds the services it started.
        ServiceStartReceiver.scheduleAlarm(app, monday + 60000);
        main.idleFor(1, TimeUnit.MINUTES);
        runStartedServices();
    }

    @After
    public void tearDown() {
        // This setting is static on ShadowAlarmManager, so it is switched back off after each
        // test.
        ShadowAlarmManager.setAutoSchedule(false);
        stopLocationOnce();
        if (recognition != null) {
            recognition.destroy();
        }
    }

    @Test
    public void stillMovingStillRecordsTwoStopsAndTheTripBetween() {
        // After setUp, an alarm repeating every 30 minutes must exist; alarmEvery throws if there
        // is none.
        ShadowAlarmManager.ScheduledAlarm rebuild = alarmEvery(HALF_HOUR);
        assertEquals(AlarmManager.ELAPSED_REALTIME, rebuild.type);
        // The recognition service runs in the foreground with this icon and message.
        Notification notification = shadowOf(recognition.get()).getLastForegroundNotification();
        assertEquals(R.drawable.ic_launcher_notif, notification.getSmallIcon().getResId());
        assertEquals(app.getString(R.string.foreground_service_message_ar), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Three windows in turn: still at A, moving at 15 m/s over the two road points, then still
        // at B.
        nextRebuild(0, A);
        nextRebuild(15, ROAD1, ROAD2);
        nextRebuild(0, B);

        SQLiteDatabase db = CVSApplication.getInstance().getDatabase();
        List<String> detected = new ArrayList<>();
        // Collapses runs of the same activity name. Each new name is put at index 0 and compared
        // with index 0, so the list comes out newest first; STILL,STILL,IN_VEHICLE,STILL gives
        // [STILL, IN_VEHICLE, STILL].
        for (MyActivity activity : MyActivity.readAllFromDatabase(db)) {
            if (detected.isEmpty() || !detected.get(0).equals(activity.getName())) {
                detected.add(0, activity.getName());
            }
        }
        assertEquals("[STILL, IN_VEHICLE, STILL]", detected.toString());

        List<MyTimeline> timeline = MyTimeline.readAllFromDatabase(db);
        // Two stops and the trip between them; stop sequences count stops only, so they are 0 and
        // 1.
        assertEquals(3, timeline.size());
        MyTimeline first = timeline.get(0), trip = timeline.get(1), second = timeline.get(2);
        assertEquals("STILL IN_VEHICLE STILL", first.getDeviceActivity() + " " + trip.getDeviceActivity() + " " + second.getDeviceActivity());
        assertEquals(0, first.getStopSequence());
        assertEquals(1, second.getStopSequence());
        assertEquals(A[0], first.getStartLat(), 1e-9);
        assertEquals("118 Broad St NW", first.getStartAddr1());
        // The geocoder finds nothing on the road; the trip still takes the fix's coordinates.
        assertEquals(ROAD1[0], trip.getStartLat(), 1e-9);
        assertEquals(B[0], trip.getEndLat(), 1e-9);
        assertEquals(B[1], second.getStartLon(), 1e-9);
        assertEquals("880 Juniper St NE", second.getEndAddr1());
        assertEquals("30308", second.getStartZip());

        // The first likely place for a stop is also taken as that stop's start place.
        List<LikelyPlaces> firstPlaces = LikelyPlaces.readAllForStopIdFromDatabase(db, first.get_id());
        assertEquals("Peach Pit Coffee House", firstPlaces.get(0).getPlaceName());
        assertEquals("Peach Pit Coffee House", first.getStartPlace());
        // One place lies near B: fewer than six, and the stop still takes it.
        List<LikelyPlaces> secondPlaces = LikelyPlaces.readAllForStopIdFromDatabase(db, second.get_id());
        assertEquals(1, secondPlaces.size());
        assertEquals("Midtown Green Park", second.getStartPlace());
        assertEquals("Midtown Green Park", second.getEndPlace());
    }

    @Test
    public void aNewStopBesideAnAnsweredStopTakesItsActivity() {
        nextRebuild(0, A);
        SQLiteDatabase db = CVSApplication.getInstance().getDatabase();
        MyTimeline answered = MyTimeline.readAllFromDatabase(db).get(0);
        // The user's answer is code "8" with its text; it is saved with updateIntoDatabase(db,
        // true).
        answered.setEtcActivity("8");
        answered.setEtcActivityText("Work");
        answered.updateIntoDatabase(db, true);

        nextRebuild(15, ROAD1, ROAD2);
        // After a trip, the device is still again at A_NEAR, within the geocoder's 100 m of A.
        nextRebuild(0, A_NEAR);

        List<MyTimeline> timeline = MyTimeline.readAllFromDatabase(db);
        // The newest stop is the last row read.
        MyTimeline again = timeline.get(timeline.size() - 1);
        assertEquals("STILL", again.getDeviceActivity());
        assertEquals(A_NEAR[0], again.getStartLat(), 1e-9);
        assertEquals("8", again.getEtcActivity());
        assertEquals("Work", again.getEtcActivityText());
    }

    @Test
    public void resultsShareOneRebuildTimerThatEndsWithTheService() throws Exception {
        // A snapshot of live threads, so that timer threads started by this test can be told apart
        // from older ones.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // One receiver instance takes all three results, so any timer it starts is shared by all
        // three.
        ServiceController<ActivityReceiverService> receiver = Robolectric.buildService(ActivityReceiverService.class).create();
        for (int i = 0; i < 3; i++) {
            simulate(0, A);
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                if (intent.getComponent().getClassName().equals(ActivityReceiverService.class.getName())) {
                    // Each ActivityReceiverService intent goes to the same controller with start
                    // id 1, 2 and 3; intents for other services are dropped.
                    receiver.withIntent(intent).startCommand(0, i + 1);
                }
            }
            // Two seconds pass between results.
            main.idleFor(2, TimeUnit.SECONDS);
        }
        assertEquals(3, MyActivity.readAllFromDatabase(CVSApplication.getInstance().getDatabase()).size());
        List<Thread> timers = TestSupport.timersStartedSince(before);
        // Three results, yet exactly one timer thread; destroying the service must end that thread
        // within 5 s.
        assertEquals(1, timers.size());
        receiver.destroy();
        timers.get(0).join(5000);
        assertFalse(timers.get(0).isAlive());
    }

    @Test
    public void placesAreStoredAfterTheDatabaseIsOpenedAgain() throws Exception {
        nextRebuild(0, A);
        // Closes the database and clears the private "database" field by reflection; the test
        // expects getDatabase() to open the database again when the later stops are stored.
        CVSApplication.getInstance().getDatabase().close();
        Field database = CVSApplication.class.getDeclaredField("database");
        database.setAccessible(true);
        database.set(CVSApplication.getInstance(), null);

        nextRebuild(15, ROAD1, ROAD2);
        nextRebuild(0, B);

        SQLiteDatabase db = CVSApplication.getInstance().getDatabase();
        // Index 2 is the second stop, after the first stop and the trip, as in the first test.
        MyTimeline second = MyTimeline.readAllFromDatabase(db).get(2);
        assertEquals("Midtown Green Park", LikelyPlaces.readAllForStopIdFromDatabase(db, second.get_id()).get(0).getPlaceName());
    }

    /**
     * Half a minute before the next 30-minute alarm the device reports the first point at that
     * speed; the alarm rebuilds the timeline, and then the points go out again half a minute
     * apart, for LocationOnceService.
     */
    private void nextRebuild(float speed, double[]... points) {
        // Idles until 30 s before the next rebuild trigger. With the trigger at 1,860,000 ms and
        // elapsed time at 60,000 ms, this idles 1,770,000 ms.
        main.idleFor(alarmEvery(HALF_HOUR).triggerAtTime - 30000 - SystemClock.elapsedRealtime(), TimeUnit.MILLISECONDS);
        // The first point is reported before the alarm; the 30 s idle then crosses the trigger,
        // and runStartedServices builds whatever the alarm started.
        report(speed, points[0]);
        main.idleFor(30, TimeUnit.SECONDS);
        runStartedServices();
        // After the rebuild, every point (the first one included) is reported again 30 s apart for
        // LocationOnceService.
        for (double[] point : points) {
            report(speed, point);
            main.idleFor(30, TimeUnit.SECONDS);
        }
        // Its six-minute timer has stopped LocationOnceService long before the next alarm.
        stopLocationOnce();
    }

    private void report(float speed, double[] point) {
        simulate(speed, point);
        // If LocationOnceService stopped itself after a fix, its controller is dropped so that
        // runStartedServices can build a new one on the next start.
        if (locationOnce != null && shadowOf(locationOnce.get()).isStoppedBySelf()) {
            stopLocationOnce();
        }
        runStartedServices();
    }

    /** The device reports a fix at that speed and point. */
    private void simulate(float speed, double[] point) {
        // Accuracy is 10 m, and both timestamps come from the shadow clocks, so each fix is
        // current on the test's clock.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(point[0]);
        fix.setLongitude(point[1]);
        fix.setAccuracy(10);
        fix.setSpeed(speed);
        fix.setTime(ShadowSystem.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Idling delivers the fix to listeners on the main looper before the caller goes on.
        main.idle();
    }

    private void stopLocationOnce() {
        if (locationOnce != null) {
            locationOnce.destroy();
            locationOnce = null;
        }
    }

    /** Runs the services started so far as Android would; the others (sync, import) are not part of recording. */
    private void runStartedServices() {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String service = intent.getComponent().getClassName();
            // The recognition service is built only once; any later start intent for it is drained
            // and ignored.
            if (service.equals(ActivityRecognitionService.class.getName()) && recognition == null) {
                recognition = Robolectric.buildService(ActivityRecognitionService.class, intent).create().startCommand(0, 1);
            } else if (service.equals(ActivityReceiverService.class.getName())) {
                // Each receiver intent gets a fresh service that is created, started and destroyed
                // at once.
                Robolectric.buildService(ActivityReceiverService.class, intent).create().startCommand(0, 1).destroy();
            } else if (service.equals(LocationOnceService.class.getName())) {
                // Any earlier LocationOnceService is destroyed first, so at most one instance is
                // live.
                stopLocationOnce();
                locationOnce = Robolectric.buildService(LocationOnceService.class, intent).create().startCommand(0, 1);
            }
        }
        main.idle();
    }

    private ShadowAlarmManager.ScheduledAlarm alarmEvery(long interval) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Matches on the repeat interval alone and returns the first such alarm.
            if (alarm.interval == interval) {
                return alarm;
            }
        }
        throw new AssertionError("no alarm repeats every " + interval + " ms");
    }
}
