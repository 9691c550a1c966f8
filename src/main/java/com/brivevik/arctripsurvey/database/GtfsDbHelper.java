/*
 * Opens and creates a second SQLite file, gtfs_ks.db, through SQLiteOpenHelper. Its first open
 * runs onCreate, which creates only an activity table and a timeline table with the same columns
 * as those in EtcPersonTrip.db. The constructor computes the databases directory once into
 * DATABASE_PATH. isDbExists and copyDataBase join it with the file name, and copyDataBase reads an
 * asset through the stored Context.
 */
package com.brivevik.arctripsurvey.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GtfsDbHelper extends SQLiteOpenHelper{

    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "gtfs_ks.db";

    private Context mContext;
    /**
     * Holds a directory ending in a slash; DATABASE_NAME is appended to it directly.
     */
    private String DATABASE_PATH = "";

    public GtfsDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        this.mContext = context;
        // JELLY_BEAN_MR1 and later use the application's data directory; earlier releases use
        // /data/data/<package>/databases/.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            DATABASE_PATH = context.getApplicationInfo().dataDir + "/databases/";
        else
            DATABASE_PATH = "/data/data/" + context.getPackageName() + "/databases/";
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when the file has no schema yet; the CREATE TABLE statements lack IF NOT
        // EXISTS and would throw on an existing table.
        Log.v("TESTV", "onCreate Created new table.");

        // raw activity table
        String sql = " CREATE TABLE TABLE_MYACTIVITY ( _id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, time INTEGER, confidence REAL, tag TEXT ); ";

        sqLiteDatabase.execSQL(sql);

        //MyTimeline
        sql = " CREATE TABLE TABLE_MYTIMELINE ( _id INTEGER PRIMARY KEY AUTOINCREMENT, device_activity TEXT, stop_sequence INTEGER, manual INTEGER, synced INTEGER, server_id INTEGER, start_time_formatted TEXT, end_time_formatted TEXT, last_stop INTEGER, activity_home INTEGER, etc_placetype_guess TEXT, etc_placetype TEXT, etc_placetype_text TEXT, etc_activity_guess TEXT, etc_activity TEXT, etc_activity_text TEXT, is_pay_parking INTEGER, parking_cost REAL, travel_with_hh TEXT, travel_with_hh_text TEXT, travel_with_nonhh TEXT, travel_with_nonhh_text TEXT, transport_distance REAL, transport_distance_unit TEXT, transport_mode_guess TEXT, transport_mode TEXT, transport_mode_text TEXT, transit_route_guess TEXT, transit_route TEXT, transit_route_text TEXT, transit_stop_guess TEXT, transit_stop TEXT, transit_stop_text TEXT, start_time INTEGER, start_lat REAL, start_lon REAL, start_addr1 TEXT, start_addr2 TEXT, start_city TEXT, start_state TEXT, start_county TEXT, start_zip TEXT, start_country TEXT, start_place TEXT, start_place_type TEXT, end_time INTEGER, end_lat REAL, end_lon REAL, end_addr1 TEXT, end_addr2 TEXT, end_city TEXT, end_state TEXT, end_county TEXT, end_zip TEXT, end_country TEXT, end_place TEXT, end_place_type TEXT, tag TEXT, gpsdevice_status TEXT, gpspermission_status TEXT ); ";

        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        // Only logs, so a higher DATABASE_VERSION leaves existing tables unchanged.
        Log.v("TESTV", "onUpgrade");
    }

    @Override
    public SQLiteDatabase getWritableDatabase(){
        // The existence check happens before super opens or creates the file.
        Log.v("TESTV", "getWritableDatabase: " + isDbExists());
        return super.getWritableDatabase();
    }

    private boolean isDbExists(){
        File dbFile = new File(DATABASE_PATH + DATABASE_NAME);
        return dbFile.exists();
    }

    /**
     * Writes the asset named dbFileName to DATABASE_PATH + DATABASE_NAME; errors are printed, not
     * thrown, and the caller gets no result.
     */
    private void copyDataBase(String dbFileName){
        Log.v("TESTV", "copyDataBase: " + dbFileName);
        OutputStream output = null;

        InputStream input = null;
        try {
            input = mContext.getAssets().open(dbFileName);
        } catch (IOException e) {
            e.printStackTrace();
        }

        String fullDbFileName = DATABASE_PATH + DATABASE_NAME;
        try {
            File dirPath = new File(fullDbFileName);
            if (!dirPath.exists()) {
                try {
                    // Creates only the file; a missing databases directory makes this call and the
                    // stream below fail.
                    dirPath.createNewFile();
                    Log.v("TESTV", "copyDataBase db created: " + fullDbFileName);
                } catch (IOException e) {
                    Log.v("TESTV", "copyDataBase db not created: " + fullDbFileName);
                }
            }
            // Truncates any existing gtfs_ks.db, so if the asset could not be opened the file ends
            // up empty.
            output = new FileOutputStream(fullDbFileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        byte[] buffer = new byte[1024];
        int bytesRead = 0;
        if (input != null && output != null) {
            try {
                // Copies in chunks of up to 1024 bytes until read returns -1.
                while ((bytesRead = input.read(buffer)) > 0) {
                    output.write(buffer, 0, bytesRead);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The flush and both closes each sit in their own try so one failure does not skip the
        // rest.
        try{
            if(output != null) output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            if(output != null) output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            if(input != null) input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
