/*
 * Inserts one day of MyActivity rows, builds VishTestActivity, and compares the MyTimeline rows it
 * leaves in the database with the expected stops and trips. The default time zone is set to New
 * York in setUp and restored in tearDown, so DAY is local midnight and the times format as local
 * clock times. Each timeline row prints as activity, start-end and stop sequence: stops number
 * from 0 and trips carry -1.
 */
package com.brivevik.arctripsurvey.activities;

import android.database.sqlite.SQLiteDatabase;

import com.brivevik.arctripsurvey.CVSApplication;
import com.brivevik.arctripsurvey.TestSupport;
import com.brivevik.arctripsurvey.models.MyActivity;
import com.brivevik.arctripsurvey.models.MyTimeline;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/** J28: the debug screen rebuilds the timeline minute by minute over its fixed range (a day in the app's region). */
@RunWith(RobolectricTestRunner.class)
public class VishTestActivityTest {

    /** 2019-07-23 00:00 in America/New_York; the screen's range runs from 03:18 that day to 00:10 the next. */
    private static final long DAY = 1563854400000L;

    /**
     * Holds the zone in effect before the test so tearDown can restore it for other tests.
     */
    private TimeZone savedZone;

    @Before
    public void setUp() {
        savedZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
    }

    /**
     * Stamps each row at DAY plus the given minutes plus 10 s. For example, (8, 29) gives DAY +
     * 509 min + 10 s, printed as 08:29:10. Confidence is fixed at 90.
     */
    private static void activity(SQLiteDatabase db, String name, int hour, int minute) {
        MyActivity row = new MyActivity();
        row.setName(name);
        row.setTime(DAY + (hour * 60L + minute) * 60000L + 10000L);
        row.setConfidence(90);
        row.insertIntoDatabase(db, true);
    }

    @Test
    public void aDayOfActivitiesBecomesStopsAndTrips() {
        SQLiteDatabase db = CVSApplication.getInstance().getDatabase();
        activity(db, MyActivity.STILL, 3, 30);
        activity(db, MyActivity.STILL, 7, 59);
        activity(db, MyActivity.IN_VEHICLE, 8, 0);
        activity(db, MyActivity.IN_VEHICLE, 8, 29);
        activity(db, MyActivity.STILL, 8, 30);
        // two minutes of walking inside a stop are folded back into it
        activity(db, MyActivity.WALKING, 12, 0);
        activity(db, MyActivity.STILL, 12, 2);
        activity(db, MyActivity.IN_VEHICLE, 17, 0);
        activity(db, MyActivity.STILL, 17, 40);
        activity(db, MyActivity.STILL, 23, 50);
        // after the end of the range: not read
        activity(db, MyActivity.IN_VEHICLE, 24, 20);

        // Setting up the screen is what rebuilds the timeline rows read below.
        Robolectric.buildActivity(VishTestActivity.class).setup();

        SimpleDateFormat hhmmss = new SimpleDateFormat("HH:mm:ss");
        List<String> timeline = new ArrayList<>();
        for (MyTimeline t : MyTimeline.readAllFromDatabase(db)) {
            timeline.add(t.getDeviceActivity() + " " + hhmmss.format(new Date(t.getStartTime())) + "-"
                    + hhmmss.format(new Date(t.getEndTime())) + " #" + t.getStopSequence());
        }
        assertEquals(Arrays.asList(
                "STILL 03:30:10-08:00:10 #0",
                "IN_VEHICLE 08:00:10-08:30:10 #-1",
                "STILL 08:30:10-17:00:10 #1",
                "IN_VEHICLE 17:00:10-17:40:10 #-1",
                "STILL 17:40:10-23:50:10 #2"), timeline);
    }
}
