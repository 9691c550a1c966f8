/*
 * Opens and creates the app's local SQLite file EtcPersonTrip.db through Android's
 * SQLiteOpenHelper. On a device without the file, the first getWritableDatabase call makes the
 * framework run onCreate. onCreate builds the log, activity, GTFS
 * route/trip/stop/timetable/result, timeline, driving event, location, likely place and location
 * stop tables in one pass. The constructor computes the databases directory once into
 * DATABASE_PATH. isDbExists and copyDataBase build the file path from it, and copyDataBase reads
 * an asset through the stored Context.
 */
package com.brivevik.arctripsurvey.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import com.brivevik.arctripsurvey.models.LocationStop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AppDbHelper extends SQLiteOpenHelper{

    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "EtcPersonTrip.db";

    /**
     * Kept so copyDataBase can open assets after construction.
     */
    private Context mContext;
    /**
     * Holds a directory ending in a slash, set by the constructor; file paths are formed by
     * appending DATABASE_NAME directly.
     */
    private String DATABASE_PATH = "";

    public AppDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        this.mContext = context;
        // From JELLY_BEAN_MR1 on, the directory comes from the application's data directory plus
        // /databases/; older releases get the fixed /data/data/<package>/databases/ form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            DATABASE_PATH = context.getApplicationInfo().dataDir + "/databases/";
        else
            DATABASE_PATH = "/data/data/" + context.getPackageName() + "/databases/";
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The framework calls this only when the file has no schema version yet, so these
        // statements run once per fresh database; CREATE TABLE without IF NOT EXISTS would throw
        // on a table that already exists.
        Log.v("TESTV", "onCreate Created new table.");

        // log table
        String sql = " CREATE TABLE TABLE_MYLOG ( _id INTEGER PRIMARY KEY AUTOINCREMENT, timeepoch INTEGER, timeformatted TEXT, log TEXT ); ";
        sqLiteDatabase.execSQL(sql);

        // raw activity table
        sql = " CREATE TABLE TABLE_MYACTIVITY ( _id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, time INTEGER, confidence REAL, tag TEXT ); ";

        sqLiteDatabase.execSQL(sql);

        //GTFS_ROUTE
        sql = " CREATE TABLE TABLE_GTFSROUTE ( _id INTEGER PRIMARY KEY AUTOINCREMENT, route_id TEXT, route_short_name TEXT, route_long_name TEXT ); ";

        sqLiteDatabase.execSQL(sql);
        // Unique index, so a second insert with an existing route_id violates it; trip_id and
        // stop_id get the same index below, while the timetable table gets none, so its rows can
        // repeat.
        sqLiteDatabase.execSQL("CREATE UNIQUE INDEX INX_route_id ON TABLE_GTFSROUTE (route_id);");

        //GTFS_TRIP
        sql = " CREATE TABLE TABLE_GTFSTRIP ( _id INTEGER PRIMARY KEY AUTOINCREMENT, trip_id TEXT, route_id TEXT, trip_headsign TEXT, direction_id TEXT ); ";

        sqLiteDatabase.execSQL(sql);
        sqLiteDatabase.execSQL("CREATE UNIQUE INDEX INX_trip_id ON TABLE_GTFSTRIP (trip_id);");

        //GTFS_STOP
        sql = " CREATE TABLE TABLE_GTFSSTOP ( _id INTEGER PRIMARY KEY AUTOINCREMENT, stop_id TEXT, stop_name TEXT, stop_lat REAL, stop_lon REAL, stop_lat_start REAL, stop_lat_end REAL, stop_lon_start REAL, stop_lon_end REAL ); ";

        sqLiteDatabase.execSQL(sql);
        sqLiteDatabase.execSQL("CREATE UNIQUE INDEX INX_stop_id ON TABLE_GTFSSTOP (stop_id);");

        //GTFS_TIMETABLE
        sql = " CREATE TABLE TABLE_GTFSTIMETABLE ( _id INTEGER PRIMARY KEY AUTOINCREMENT, trip_id TEXT, stop_id TEXT, stop_sequence INTEGER, arrival_time INTEGER, departure_time INTEGER ); ";

        sqLiteDatabase.execSQL(sql);

        //GTFS_RESULT
        sql = " CREATE TABLE TABLE_GTFSRESULT ( _id INTEGER PRIMARY KEY AUTOINCREMENT, timelineid INTEGER, routeid TEXT, tripid TEXT, headsign TEXT, stopname TEXT, stoplat REAL, stoplon REAL, timearrival INTEGER, timedepart INTEGER ); ";

        sqLiteDatabase.execSQL(sql);

        //MyTimeline
        sql = " CREATE TABLE TABLE_MYTIMELINE ( _id INTEGER PRIMARY KEY AUTOINCREMENT, device_activity TEXT, stop_sequence INTEGER, manual INTEGER, synced INTEGER, server_id INTEGER, start_time_formatted TEXT, end_time_formatted TEXT, last_stop INTEGER, activity_home INTEGER, etc_placetype_guess TEXT, etc_placetype TEXT, etc_placetype_text TEXT, etc_activity_guess TEXT, etc_activity TEXT, etc_activity_text TEXT, is_pay_parking INTEGER, parking_cost REAL, travel_with_hh TEXT, travel_with_hh_text TEXT, travel_with_nonhh TEXT, travel_with_nonhh_text TEXT, transport_distance REAL, transport_distance_unit TEXT, transport_mode_guess TEXT, transport_mode TEXT, transport_mode_text TEXT, transit_route_guess TEXT, transit_route TEXT, transit_route_text TEXT, transit_stop_guess TEXT, transit_stop TEXT, transit_stop_text TEXT, start_time INTEGER, start_lat REAL, start_lon REAL, start_addr1 TEXT, start_addr2 TEXT, start_city TEXT, start_state TEXT, start_county TEXT, start_zip TEXT, start_country TEXT, start_place TEXT, start_place_type TEXT, end_time INTEGER, end_lat REAL, end_lon REAL, end_addr1 TEXT, end_addr2 TEXT, end_city TEXT, end_state TEXT, end_county TEXT, end_zip TEXT, end_country TEXT, end_place TEXT, end_place_type TEXT, tag TEXT, gpsdevice_status TEXT, gpspermission_status TEXT ); ";

        sqLiteDatabase.execSQL(sql);

        //DRIVING EVENT
        sql = " CREATE TABLE TABLE_DRIVINGEVENT ( _id INTEGER PRIMARY KEY AUTOINCREMENT, timelineid INTEGER, eventname TEXT, timestamp_end INTEGER, timestamp_start INTEGER, latitude_end REAL, longitude_end REAL, latitude_start REAL, longitude_start REAL, altitude_end REAL, altitude_start REAL, speed_end REAL, speed_start REAL, accuracy_end REAL, accuracy_start REAL, bearing_end REAL, bearing_start REAL ); ";

        sqLiteDatabase.execSQL(sql);

        //TABLE_LOCATIONDATA
        sql = " CREATE TABLE TABLE_LOCATIONDATA ( _id INTEGER PRIMARY KEY AUTOINCREMENT, timelineid INTEGER, accuracy REAL, timestamp INTEGER, timestampformatted TEXT, speed REAL, bearing REAL, latitude REAL, longitude REAL, altitude REAL ); ";

        sqLiteDatabase.execSQL(sql);

        //TABLE_LIKELYPLACES
        sql = " CREATE TABLE TABLE_LIKELYPLACES ( _id INTEGER PRIMARY KEY AUTOINCREMENT, stop_id INTEGER, stop_server_id INTEGER, likelyhood REAL, place_latitude REAL, place_longitude REAL, place_id TEXT, place_types TEXT, place_name TEXT, place_phoneNumber TEXT, place_address TEXT ); ";

        sqLiteDatabase.execSQL(sql);

        // The schema text for this table comes from the LocationStop model, so its columns are
        // defined there rather than here.
        sqLiteDatabase.execSQL(LocationStop.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        // Only logs, so raising DATABASE_VERSION leaves existing tables and data as they are, and
        // columns added in onCreate reach only databases created fresh.
        Log.v("TESTV", "onUpgrade");
    }

    @Override
    public SQLiteDatabase getWritableDatabase(){
        // The existence check runs before the super call, so the log shows whether the file at
        // DATABASE_PATH was already there before this open creates it and triggers onCreate.
        Log.v("TESTV", "getWritableDatabase: " + isDbExists());
        return super.getWritableDatabase();
    }

    private boolean isDbExists(){
        File dbFile = new File(DATABASE_PATH + DATABASE_NAME);
        return dbFile.exists();
    }

    /**
     * Copies the asset named dbFileName byte by byte onto DATABASE_PATH + DATABASE_NAME; the
     * target name is fixed whatever asset is given. Every failure is printed and swallowed, and
     * the caller is not told whether the copy succeeded.
     */
    private void copyDataBase(String dbFileName){
        Log.v("TESTV", "copyDataBase: " + dbFileName);
        OutputStream output = null;

        InputStream input = null;
        try {
            // On failure input stays null, which later skips the copy loop.
            input = mContext.getAssets().open(dbFileName);
        } catch (IOException e) {
            e.printStackTrace();
        }

        String fullDbFileName = DATABASE_PATH + DATABASE_NAME;
        try {
            File dirPath = new File(fullDbFileName);
            if (!dirPath.exists()) {
                try {
                    // Creates only the file; if the databases directory does not exist this
                    // throws, the log below records it, and the FileOutputStream then fails too.
                    dirPath.createNewFile();
                    Log.v("TESTV", "copyDataBase db created: " + fullDbFileName);
                } catch (IOException e) {
                    Log.v("TESTV", "copyDataBase db not created: " + fullDbFileName);
                }
            }
            // Opening the stream truncates an existing file, so when the asset failed to open the
            // target is left empty.
            output = new FileOutputStream(fullDbFileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        byte[] buffer = new byte[1024];
        int bytesRead = 0;
        if (input != null && output != null) {
            try {
                // read returns -1 at end of stream and the > 0 test stops there; each pass copies
                // at most 1024 bytes.
                while ((bytesRead = input.read(buffer)) > 0) {
                    output.write(buffer, 0, bytesRead);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try{
            // Flush and both closes run even when the copy threw, each in its own try so one
            // failure does not skip the others.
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
