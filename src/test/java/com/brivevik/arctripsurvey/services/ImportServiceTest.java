/*
 * Checks the transit asset import run by ImportService, by MyIntentService and by CVSAssetImporter
 * directly. The services import on a worker thread, so assertImported polls the KEY_GTFS_IMPORTED
 * preference before counting the rows in the four tables. A second start of each service must not
 * add rows. A replacement AssetManager shadow serves a stops file with a non-numeric latitude, to
 * check that a failed import leaves no transaction open on the shared database.
 */
package com.brivevik.arctripsurvey.services;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.brivevik.arctripsurvey.CVSApplication;
import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.TestSupport;
import com.brivevik.arctripsurvey.database.CVSAssetImporter;
import com.brivevik.arctripsurvey.models.GtfsRoute;
import com.brivevik.arctripsurvey.models.GtfsTimeTable;
import com.brivevik.arctripsurvey.utils.MySharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/** J22: the first start imports the four transit assets once; MyIntentService does the same job. */
@RunWith(RobolectricTestRunner.class)
public class ImportServiceTest {

    private Application app;
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        db = CVSApplication.getInstance().getDatabase();
    }

    /** The app's assets, with a stops file whose one stop has a latitude that is no number. */
    @Implements(AssetManager.class)
    public static class ShadowBadStopsAsset extends ShadowArscAssetManager14 {
        @RealObject
        private AssetManager assets;

        @Implementation
        protected InputStream open(String fileName) throws IOException {
            if (fileName.equals("stops.cvs.txt")) {
                // The header matches the real column layout, but stop_lat holds "north", so
                // parsing the row throws NumberFormatException.
                return new ByteArrayInputStream("stop_id,stop_code,stop_name,stop_desc,stop_lat,stop_lon\nS100,1000,Central Hub,Hub,north,-84.387863\n".getBytes(StandardCharsets.UTF_8));
            }
            return reflector(AssetsReflector.class, assets).open(fileName);
        }
    }

    @ForType(AssetManager.class)
    interface AssetsReflector {
        @Direct
        InputStream open(String fileName) throws IOException;
    }

    /** Waits for the worker thread to set the flag, then checks what it loaded. */
    private void assertImported() throws InterruptedException {
        // The loop waits at most 400 × 25 ms = 10 seconds, and ends early once the flag is set.
        for (int i = 0; i < 400 && !MySharedPref.getInstance(app).getBoolean("KEY_GTFS_IMPORTED"); i++) {
            Thread.sleep(25);
        }
        // Runs any main-thread work the worker posted before the counts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MySharedPref.getInstance(app).getBoolean("KEY_GTFS_IMPORTED"));
        // Expected counts from the bundled assets: 2 routes, 4 trips, 6 stops and 14 stop times.
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "TABLE_GTFSROUTE"));
        assertEquals(4, DatabaseUtils.queryNumEntries(db, "TABLE_GTFSTRIP"));
        assertEquals(6, DatabaseUtils.queryNumEntries(db, "TABLE_GTFSSTOP"));
        assertEquals(14, DatabaseUtils.queryNumEntries(db, GtfsTimeTable.TABLE_NAME));
        // Reading row 11 next assumes that readAll returns rows in import order. 24:15:00 is
        // 87,300 s, or 87,300,000 ms, which is past one day's 86,400,000.
        assertEquals("Downtown Loop", GtfsRoute.readAllFromDatabase(db).get(0).getRouteLongName());
        // T202 leaves Central Hub at 24:15:00, after the service day's midnight.
        assertEquals((24 * 3600 + 15 * 60) * 1000L, GtfsTimeTable.readAllFromDatabase(db).get(11).getDepartureTime());
    }

    @Test
    public void firstStartImportsOnceAndLaterStartsStopAtOnce() throws Exception {
        // This start is read from the queue without starting anything, so the application start
        // already queued ImportService.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ImportService.class.getName(), started.getComponent().getClassName());
        // Start id 1 is the first command. The service must go to the foreground with a
        // notification that carries an icon and a content intent.
        ImportService first = Robolectric.buildService(ImportService.class, started).create().startCommand(0, 1).get();
        Notification notification = shadowOf(first).getLastForegroundNotification();
        assertEquals(R.drawable.ic_launcher_notif, notification.getSmallIcon().getResId());
        assertNotNull(notification.contentIntent);
        assertImported();
        // The service stops itself once the import has run.
        TestSupport.idleUntil(() -> shadowOf(first).isStoppedBySelf());

        // With the flag already set, start id 2 stops at once and the stop-time row count stays at
        // 14.
        ImportService again = Robolectric.buildService(ImportService.class, started).create().startCommand(0, 2).get();
        assertTrue(shadowOf(again).isStoppedBySelf());
        assertEquals(14, DatabaseUtils.queryNumEntries(db, GtfsTimeTable.TABLE_NAME));
    }

    @Test
    public void myIntentServiceImportsTheSameOnce() throws Exception {
        // The queue is cleared so that the next started service read is the one
        // MyIntentService.startService queues.
        shadowOf(app).clearStartedServices();
        MyIntentService.startService();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(MyIntentService.class, started).create().startCommand(0, 1);
        assertImported();

        MyIntentService again = Robolectric.buildService(MyIntentService.class, started).create().startCommand(0, 2).get();
        // The loop waits up to 10 seconds for stopSelf with start id 2.
        for (int i = 0; i < 400 && shadowOf(again).getStopSelfId() != 2; i++) {
            Thread.sleep(25); // the worker stops the service when it has handled the start
        }
        assertEquals(2, shadowOf(again).getStopSelfId());
        assertEquals(14, DatabaseUtils.queryNumEntries(db, GtfsTimeTable.TABLE_NAME));
    }

    @Test
    @Config(shadows = ShadowBadStopsAsset.class)
    public void aBadRowEndsTheImportTransaction() throws Exception {
        try {
            // A normal return means the bad latitude went unnoticed, so fail() ends the test.
            CVSAssetImporter.getInstance().importGtfsRoute(CVSAssetImporter.TYPE_STOP);
            fail();
        } catch (NumberFormatException expected) {
        }
        // After the exception, the shared database must not be left inside the import's
        // transaction.
        assertFalse(db.inTransaction());
    }
}
