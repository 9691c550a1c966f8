/*
 * Runs the same one-time import as ImportService: the routes, trips, stops and stop_times tables,
 * guarded by the KEY_GTFS_IMPORTED preference. It works on the IntentService worker thread instead
 * of an AsyncTask and without a foreground notification.
 */
package com.brivevik.arctripsurvey.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.brivevik.arctripsurvey.CVSApplication;
import com.brivevik.arctripsurvey.database.CVSAssetImporter;
import com.brivevik.arctripsurvey.utils.MySharedPref;

public class MyIntentService extends IntentService {

    private static final String TAG = MyIntentService.class.getSimpleName();

    public MyIntentService() {
        super("MyIntentService");
    }

    public static void startService(){
        Intent serviceIntent = new Intent(CVSApplication.getInstance(), MyIntentService.class);
        // A plain startService call, with no foreground start on any Android version.
        CVSApplication.getInstance().startService(serviceIntent);
         Log.e(TAG, " MyIntentService startService: ");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.e(TAG, "onHandleIntent: ");

        if (intent != null) {
            importData();
        }
    }

    private static void importData() {

        try {

            // The flag is shared with ImportService, so whichever finishes first makes the other
            // skip. Exceptions are printed and leave the flag unset, so the next start tries the
            // import again.
            if (!MySharedPref.getInstance(CVSApplication.getInstance()).getBoolean("KEY_GTFS_IMPORTED")) {
                Log.e(TAG, "importData: ");
                CVSAssetImporter.getInstance().importGtfsRoute("routes");

                CVSAssetImporter.getInstance().importGtfsRoute("trips");

                CVSAssetImporter.getInstance().importGtfsRoute("stops");

                CVSAssetImporter.getInstance().importGtfsRoute("stop_times");

                MySharedPref.getInstance(CVSApplication.getInstance()).setBoolean("KEY_GTFS_IMPORTED", true);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
