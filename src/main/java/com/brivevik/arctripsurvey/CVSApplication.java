package com.brivevik.arctripsurvey;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.brivevik.arctripsurvey.database.AppDbHelper;
import com.brivevik.arctripsurvey.services.ImportService;
import com.brivevik.arctripsurvey.utils.MySharedPref;
import com.google.android.libraries.places.api.Places;

/**
 * Application singleton. It owns the one writable app database that every screen, service and
 * model shares, sets up Places, and starts the transit import until it has finished once.
 */
public class CVSApplication extends Application {

    private static CVSApplication instance;

    private SQLiteDatabase database;

    public static CVSApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        Places.initialize(this, getString(R.string.places_api_key));

        // ImportService sets the flag only after all four GTFS tables are loaded, so an
        // interrupted import runs again on the next start.
        if (!MySharedPref.getInstance(this).getBoolean("KEY_GTFS_IMPORTED")) {
            ImportService.startService();
        }
    }

    /**
     * Opened on first use and kept open for the life of the process; every caller, on any thread,
     * gets the same object, so transactions and compiled statements stay valid across calls.
     */
    public synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            database = new AppDbHelper(this).getWritableDatabase();
        }
        return database;
    }
}
