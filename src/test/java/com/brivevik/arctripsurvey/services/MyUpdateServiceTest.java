/*
 * Exercises MyUpdateService under Robolectric against the survey server that TestSupport provides.
 * Each test puts survey answers and a user into MySharedPref and STILL stops into the app
 * database. It then starts the service from the intent that ArAlarmReceiver really issues. Finally
 * it checks what the server holds, how the stop rows and preference flags changed, and which alarm
 * the service left scheduled. The helpers run in a fixed order: stop() inserts rows,
 * startedByTheArAlarm() yields an intent, and runUntilSynced() drives the service until no STILL
 * stop is unsynced.
 */
package com.brivevik.arctripsurvey.services;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import com.brivevik.arctripsurvey.CVSApplication;
import com.brivevik.arctripsurvey.TestSupport;
import com.brivevik.arctripsurvey.logics.SurveyEngine;
import com.brivevik.arctripsurvey.models.MyTimeline;
import com.brivevik.arctripsurvey.receivers.ArAlarmReceiver;
import com.brivevik.arctripsurvey.utils.MySharedPref;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import surveyserver.SurveyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J20: the sync service sends the household answers and the unsynced stops to the survey server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyUpdateServiceTest {

    /**
     * One hour in milliseconds: each stop lasts exactly this long, and stop start times are spaced
     * by multiples of it.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    private Context app;
    private SQLiteDatabase db;
    private MySharedPref pref;
    private SurveyServer server;
    /**
     * Null until a test first starts the service; runUntilSynced then reuses this controller so
     * that a second start reaches the same live instance.
     */
    private ServiceController<MyUpdateService> service;

    @Before
    public void setUp() throws Exception {
        // Runs first, so the server, database and preferences fetched below are those in place
        // after the reset.
        TestSupport.reset();
        server = TestSupport.surveyServer();
        app = RuntimeEnvironment.getApplication();
        db = CVSApplication.getInstance().getDatabase();
        pref = MySharedPref.getInstance(app);
    }

    @After
    public void tearDown() {
        // The service keeps a static "running" flag; stopping it lets the next test start it again.
        if (service != null) {
            service.destroy();
        }
    }

    /**
     * Inserts a STILL stop lasting one hour from start and stores the id returned by
     * insertIntoDatabase on the object, so that later reads by id find this row.
     */
    private MyTimeline stop(String place, long start, long sequence) {
        MyTimeline stop = new MyTimeline();
        stop.setDeviceActivity("STILL");
        stop.setStopSequence(sequence);
        stop.setStartTime(start);
        stop.setEndTime(start + HOUR);
        stop.setStartPlace(place);
        stop.set_id(stop.insertIntoDatabase(db, false));
        return stop;
    }

    /** Starts (or restarts) the service from the intent Android got, then waits until no STILL stop is unsynced. */
    private void runUntilSynced(Intent started) throws Exception {
        // The first call builds and creates the service; a later call only hands the new intent to
        // the existing instance through withIntent, as a repeated startService would.
        service = service == null ? Robolectric.buildService(MyUpdateService.class, started).create() : service.withIntent(started);
        // Delivers onStartCommand with flags 0 and start id 1; the sync may finish after this
        // returns, hence the wait below.
        service.startCommand(0, 1);
        // The wait ends only when the unsynced STILL query is empty, so callers can rely on every
        // STILL row being marked synced afterwards.
        TestSupport.idleUntil(() -> MyTimeline.getUnSyncStopData(db, "STILL").isEmpty());
    }

    private Intent startedByTheArAlarm() {
        // Delivers the alarm broadcast directly, so the services the receiver starts are queued on
        // the shadow application.
        new ArAlarmReceiver().onReceive(app, new Intent(app, ArAlarmReceiver.class));
        // Drains the started-service queue in order, discarding intents for other services, and
        // returns the first one aimed at MyUpdateService.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(MyUpdateService.class.getName())) {
                return started;
            }
        }
        throw new AssertionError("MyUpdateService was not started");
    }

    private ShadowAlarmManager.ScheduledAlarm onlyAlarm() {
        // Requires exactly one scheduled alarm, so a service that scheduled twice or not at all
        // fails here.
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        return alarms.get(0);
    }

    @Test
    public void answersAndStopsReachTheServerAndTheAlarmIsSetAgain() throws Exception {
        SurveyEngine engine = SurveyEngine.getInstance();
        engine.parseJsonFile(app, "demographic_question_20190826.json");
        engine.findById("HH_SIZE").setAnswerCode("2");
        // Two codes separated by a comma, with answer text in two matching parts, so the test can
        // check how a multi-choice answer is split on the server.
        engine.findById("RACE").setAnswerCode("1,96");
        engine.findById("RACE").setAnswerText("White, Martian");
        // The serialized questions go into preference "json" and the user into "user"; these two
        // values are what the upload is expected to carry.
        pref.setString("json", engine.saveQuestions());
        pref.setString("user", "sync-new@example.org");
        // Ten hours back: the stops run from 10h to 9h ago and from 8h to 7h ago, so both are
        // over.
        long morning = System.currentTimeMillis() - 10 * HOUR;
        stop("Library", morning, 1);
        stop("Cafe", morning + 2 * HOUR, 2);

        runUntilSynced(startedByTheArAlarm());

        // Exactly one household row for this user shows a single household upload, even though two
        // stops were synced.
        List<JSONObject> households = TestSupport.withValue(server.households(), "email", "sync-new@example.org");
        assertEquals(1, households.size());
        assertEquals("2", households.get(0).getString("HH_SIZE"));
        // The comma in "1,96" becomes a semicolon, and the second part of the answer text arrives
        // on its own as RACE_OTHER.
        assertEquals("1;96", households.get(0).getString("RACE"));
        assertEquals("Martian", households.get(0).getString("RACE_OTHER"));
        // Success is recorded locally twice: by the sent flag and by the household id the server
        // assigned.
        assertTrue(pref.getBoolean("que_send_to_server"));
        assertEquals(households.get(0).getString("id"), pref.getString("que_server_id"));
        // Every stored stop must be synced, and its server id must lead to a trip carrying its
        // place name and the user.
        for (MyTimeline stop : MyTimeline.readAllFromDatabase(db)) {
            assertTrue(stop.isSynced());
            List<JSONObject> trips = TestSupport.withValue(server.trips(), "id", stop.getServerId());
            assertEquals(stop.getStartPlace(), trips.get(0).getString("location_placename"));
            assertEquals("sync-new@example.org", trips.get(0).getString("email"));
        }

        ShadowAlarmManager.ScheduledAlarm alarm = onlyAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.getType());
        // The next sync is 15 minutes (900,000 ms) after the current elapsed time; exact equality
        // needs the clock not to have moved since the service set the alarm.
        assertEquals(SystemClock.elapsedRealtime() + 15 * 60 * 1000, alarm.getTriggerAtMs());
        // The alarm's PendingIntent targets MyUpdateService itself, so the service reschedules its
        // own next run.
        assertEquals(MyUpdateService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void anErrorResultLeavesAnswersAndStopUnsentAndSetsTheAlarm() throws Exception {
        SurveyEngine engine = SurveyEngine.getInstance();
        engine.parseJsonFile(app, "demographic_question_20190826.json");
        engine.findById("HH_SIZE").setAnswerCode("2");
        pref.setString("json", engine.saveQuestions());
        pref.setString("user", "sync-refused@example.org");
        stop("Library", System.currentTimeMillis() - 5 * HOUR, 1);
        // In place of the stand-in, a server that answers every post with an error result.
        HttpServer refusing = TestSupport.surveyServerAnswering("{\"result\":\"error\"}");
        try {
            // Built directly rather than through runUntilSynced, because the stop stays unsynced
            // and that wait would never end.
            service = Robolectric.buildService(MyUpdateService.class, startedByTheArAlarm()).create();
            service.startCommand(0, 1);
            ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
            // Waits for any alarm to appear instead, since an error result is still expected to
            // schedule the next run.
            TestSupport.idleUntil(() -> !alarms.getScheduledAlarms().isEmpty());
        } finally {
            // Runs even if the wait fails: the refusing server stops, and surveyServer() is called
            // again as in setUp.
            refusing.stop(0);
            TestSupport.surveyServer();
        }

        // Nothing counts as sent: the flag is false, no server id is stored (the default "" comes
        // back), and the stop is still unsynced.
        assertFalse(pref.getBoolean("que_send_to_server"));
        assertEquals("", pref.getString("que_server_id", ""));
        assertEquals(1, MyTimeline.getUnSyncStopData(db, "STILL").size());
        assertEquals(SystemClock.elapsedRealtime() + 15 * 60 * 1000, onlyAlarm().getTriggerAtMs());
    }

    @Test
    public void aStopChangedAfterItsSyncUpdatesItsServerTripWhenTheAlarmFires() throws Exception {
        pref.setString("user", "sync-update@example.org");
        long id = stop("Library", System.currentTimeMillis() - 5 * HOUR, 1).get_id();
        runUntilSynced(startedByTheArAlarm());
        // The server id from the first sync, kept to prove that the later sync reuses it.
        long serverId = MyTimeline.readByIdFromDatabase(db, id).getServerId();

        // As TimelineBuilder does when a stop grows: the row changes and is marked unsynced again.
        MyTimeline changed = MyTimeline.readByIdFromDatabase(db, id);
        changed.setStartPlace("Library annex");
        changed.setSynced(false);
        changed.updateIntoDatabase(db, false);
        // Fires the rescheduled alarm by hand; its PendingIntent queues a start of
        // MyUpdateService, which the next line takes and gives to the existing controller.
        onlyAlarm().operation.send();
        runUntilSynced(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // The same server id and a single trip with that id now carrying the new name show that
        // the trip was updated in place, not added again.
        assertEquals(serverId, MyTimeline.readByIdFromDatabase(db, id).getServerId());
        List<JSONObject> trips = TestSupport.withValue(server.trips(), "id", serverId);
        assertEquals(1, trips.size());
        assertEquals("Library annex", trips.get(0).getString("location_placename"));
    }
}
