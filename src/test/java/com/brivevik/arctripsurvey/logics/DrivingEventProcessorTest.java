/*
 * Feeds LocationData samples one by one to the static DrivingEventProcessor.processDrivingEvent
 * and reads back the DrivingEvent rows it stores. setUp clears the processor's static
 * current-event fields so each test starts with no event in progress. The tests check the sequence
 * of event names, the start and end of the acceleration and braking events, that a null sample
 * stores nothing, the average acceleration rate over a time window, and that speed jumps after 40
 * s gaps produce no acceleration event.
 */
package com.brivevik.arctripsurvey.logics;

import android.database.sqlite.SQLiteDatabase;

import com.brivevik.arctripsurvey.CVSApplication;
import com.brivevik.arctripsurvey.models.DrivingEvent;
import com.brivevik.arctripsurvey.models.LocationData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** J24: location samples become stop, running, acceleration and braking events; their average rate. */
@RunWith(RobolectricTestRunner.class)
public class DrivingEventProcessorTest {

    /**
     * Fixed start time in epoch milliseconds; samples are offset from it.
     */
    private static final long T0 = 1_714_989_600_000L;
    /**
     * Converts m/s to mph: 3600 s per hour over 1609.344 m per mile, about 2.237.
     */
    private static final double MPH = 3600 / 1609.344;

    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        db = CVSApplication.getInstance().getDatabase();
        // The processor keeps its current event in statics, as a process would until it restarts.
        for (String name : new String[]{"drivingEvent", "beforeTurnEvent", "turnEvent"}) {
            // Reflection reaches the private static fields, and setting them to null drops any
            // event left by an earlier test.
            Field field = DrivingEventProcessor.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Feeds one sample per {seconds after T0, speed in m/s} and returns the names of the stored events. */
    private List<String> drive(double[][] samples) {
        for (double[] sample : samples) {
            LocationData location = new LocationData();
            location.setTimelineid(5);
            // Each sample is T0 plus its seconds. Latitude moves 0.0001 degrees per second with
            // bearing 0, and every sample belongs to timeline 5.
            location.setTimestamp(T0 + (long) (sample[0] * 1000));
            location.setSpeed(sample[1]);
            location.setLatitude(33.758038 + sample[0] * 0.0001);
            location.setLongitude(-84.387863);
            location.setBearing(0);
            DrivingEventProcessor.processDrivingEvent(location, db);
        }
        List<String> names = new ArrayList<>();
        for (DrivingEvent event : DrivingEvent.readAllFromDatabase(db)) {
            names.add(event.getEventname());
        }
        return names;
    }

    @Test
    public void aTripGivesAccelerationAndBrakingAndTheirAverageRate() {
        // Stopped for two samples, 5 to 15 m/s over seconds 2 to 4, steady to 6, down to 0 by
        // second 9, then stopped.
        List<String> names = drive(new double[][]{{0, 0}, {1, 0}, {2, 5}, {3, 10}, {4, 15}, {5, 15}, {6, 15}, {7, 10}, {8, 5}, {9, 0}, {10, 0}});
        assertEquals(Arrays.asList(DrivingEventProcessor.STOPPED, DrivingEventProcessor.RUNNING,
                DrivingEventProcessor.ACCELERATE, DrivingEventProcessor.RUNNING, DrivingEventProcessor.DEACCELERATE), names);

        // Row 2 is the acceleration event; it spans the samples from first reaching 5 m/s to
        // reaching 15 m/s.
        DrivingEvent acceleration = DrivingEvent.readAllFromDatabase(db).get(2);
        assertEquals(T0 + 2000, acceleration.getTimestampStart());
        assertEquals(T0 + 4000, acceleration.getTimestampEnd());
        assertEquals(5, acceleration.getSpeedStart(), 0);
        assertEquals(15, acceleration.getSpeedEnd(), 0);
        assertEquals(5, acceleration.getTimelineid());
        DrivingEvent braking = DrivingEvent.readAllFromDatabase(db).get(4);
        assertEquals(T0 + 9000, braking.getTimestampEnd());
        assertEquals(0, braking.getSpeedEnd(), 0);
        // A missing sample changes nothing.
        DrivingEventProcessor.processDrivingEvent(null, db);
        assertEquals(names.size(), DrivingEvent.readAllFromDatabase(db).size());

        // 10 m/s gained over 2 s and 15 m/s lost over 3 s (each sum starts at 1 ms).
        assertEquals((10 + 15) * MPH / 5.002, DrivingEventProcessor.getAvgAccDeacc(db, T0, T0 + 10000), 1e-6);
        // A window that holds no events yields 0.
        assertEquals(0, DrivingEventProcessor.getAvgAccDeacc(db, T0 + 20000, T0 + 30000), 0);
    }

    @Test
    public void aSpeedJumpAfterAGapOfThirtySecondsIsNoAcceleration() {
        // From 0, the speed jumps to 10 m/s and then to 20 m/s, each after a 40 s gap, and falls
        // to 0 one second later. Only a stop and one running event are stored, and the running
        // event's end speed follows the jump to 20.
        List<String> names = drive(new double[][]{{0, 0}, {1, 0}, {41, 10}, {42, 10}, {82, 20}, {83, 0}});
        assertEquals(Arrays.asList(DrivingEventProcessor.STOPPED, DrivingEventProcessor.RUNNING), names);
        assertEquals(20, DrivingEvent.readAllFromDatabase(db).get(1).getSpeedEnd(), 0);
    }
}
