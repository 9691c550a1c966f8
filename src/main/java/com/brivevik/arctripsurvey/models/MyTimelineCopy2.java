/*
 * Maps one timeline entry between four forms: a row in an SQLite table, JSON (streamed through
 * JsonReader or held in a JSONObject), an Android Parcel, and plain fields with getters and
 * setters. The entry holds start and end times, coordinates and addresses, plus activity,
 * transport and transit labels. The COL_ constants serve as both column names and JSON keys, so
 * one set of names drives CREATE_TABLE, PREPARE_INSERT, the ALL_COLUMS projection, cursorToObject
 * and the JSON methods. Instance methods insert a new row or change and delete the row matched by
 * this object's _id. Static methods run queries and build one new instance per row through
 * cursorToObject. A compiled insert statement, and the database it was compiled on, sit in static
 * fields shared by all instances.
 */
package com.brivevik.arctripsurvey.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTimelineCopy2 implements Parcelable {

    /**
     * Log tag built from the class's simple name; within this class only updatePlaceIntoDatabase
     * logs with it.
     */
    private static final String TAG = MyTimelineCopy2.class.getSimpleName();

    /**
     * Every read, insert, update and delete in this class targets this table.
     */
    public static final String TABLE_NAME = "TABLE_MYTIMELINE";

    /**
     * The local row key. It is left out of PREPARE_INSERT and out of every ContentValues write, so
     * SQLite assigns it on insert. Updates and deletes use it only in their WHERE clause.
     */
    public static final String COL_LOCAL_ID = "_id";
    public static final String COL_DEVICEACTIVITY = "device_activity";
    public static final String COL_STOPSEQUENCE = "stop_sequence";
    /**
     * readLast2FromDatabase leaves out rows whose value here is 1, so manually entered rows never
     * appear in its result.
     */
    public static final String COL_MANUAL = "manual";
    /**
     * Stored as 0 or 1. getUnSyncStopData selects rows where it is 0, and markAsSyncIntoDatabase
     * sets it to 1.
     */
    public static final String COL_SYNCED = "synced";
    public static final String COL_SERVERID = "server_id";
    public static final String COL_STARTTIMEFORMATTED = "start_time_formatted";
    public static final String COL_ENDTIMEFORMATTED = "end_time_formatted";
    public static final String COL_LASTSTOP = "last_stop";
    public static final String COL_ACTIVITYHOME = "activity_home";
    public static final String COL_ETCPLACETYPEGUESS = "etc_placetype_guess";
    public static final String COL_ETCPLACETYPE = "etc_placetype";
    public static final String COL_ETCPLACETYPETEXT = "etc_placetype_text";
    public static final String COL_ETCACTIVITYGUESS = "etc_activity_guess";
    public static final String COL_ETCACTIVITY = "etc_activity";
    public static final String COL_ETCACTIVITYTEXT = "etc_activity_text";
    public static final String COL_TRANSPORTDISTANCE = "transport_distance";
    public static final String COL_TRANSPORTDISTANCEUNIT = "transport_distance_unit";
    public static final String COL_TRANSPORTMODEGUESS = "transport_mode_guess";
    public static final String COL_TRANSPORTMODE = "transport_mode";
    public static final String COL_TRANSPORTMODETEXT = "transport_mode_text";
    public static final String COL_TRANSITROUTEGUESS = "transit_route_guess";
    public static final String COL_TRANSITROUTE = "transit_route";
    public static final String COL_TRANSITROUTETEXT = "transit_route_text";
    public static final String COL_TRANSITSTOPGUESS = "transit_stop_guess";
    public static final String COL_TRANSITSTOP = "transit_stop";
    public static final String COL_TRANSITSTOPTEXT = "transit_stop_text";
    /**
     * The INTEGER column that every time-window query filters on. Most of the single-row and
     * per-activity readers also sort by it.
     */
    public static final String COL_STARTTIME = "start_time";
    public static final String COL_STARTLAT = "start_lat";
    public static final String COL_STARTLON = "start_lon";
    public static final String COL_STARTADDR1 = "start_addr1";
    public static final String COL_STARTADDR2 = "start_addr2";
    public static final String COL_STARTCITY = "start_city";
    public static final String COL_STARTSTATE = "start_state";
    public static final String COL_STARTCOUNTY = "start_county";
    public static final String COL_STARTZIP = "start_zip";
    public static final String COL_STARTCOUNTRY = "start_country";
    public static final String COL_STARTPLACE = "start_place";
    public static final String COL_STARTPLACETYPE = "start_place_type";
    public static final String COL_ENDTIME = "end_time";
    public static final String COL_ENDLAT = "end_lat";
    public static final String COL_ENDLON = "end_lon";
    public static final String COL_ENDADDR1 = "end_addr1";
    public static final String COL_ENDADDR2 = "end_addr2";
    public static final String COL_ENDCITY = "end_city";
    public static final String COL_ENDSTATE = "end_state";
    public static final String COL_ENDCOUNTY = "end_county";
    public static final String COL_ENDZIP = "end_zip";
    public static final String COL_ENDCOUNTRY = "end_country";
    public static final String COL_ENDPLACE = "end_place";
    public static final String COL_ENDPLACETYPE = "end_place_type";
    public static final String COL_TAG = "tag";
    public static final String COL_GPSDEVICESTATUS = "gpsdevice_status";
    public static final String COL_GPSPERMISSIONSTATUS = "gpspermission_status";

    /**
     * Projection used by every query: all 54 column names, _id included, in table order.
     * cursorToObject looks each column up by name, so the order here does not matter to it.
     * However, every name it reads must be present, because getColumnIndex returns -1 for a name
     * missing from the projection.
     */
    public static final String[] ALL_COLUMS = {
            COL_LOCAL_ID,
            COL_DEVICEACTIVITY,
            COL_STOPSEQUENCE,
            COL_MANUAL,
            COL_SYNCED,
            COL_SERVERID,
            COL_STARTTIMEFORMATTED,
            COL_ENDTIMEFORMATTED,
            COL_LASTSTOP,
            COL_ACTIVITYHOME,
            COL_ETCPLACETYPEGUESS,
            COL_ETCPLACETYPE,
            COL_ETCPLACETYPETEXT,
            COL_ETCACTIVITYGUESS,
            COL_ETCACTIVITY,
            COL_ETCACTIVITYTEXT,
            COL_TRANSPORTDISTANCE,
            COL_TRANSPORTDISTANCEUNIT,
            COL_TRANSPORTMODEGUESS,
            COL_TRANSPORTMODE,
            COL_TRANSPORTMODETEXT,
            COL_TRANSITROUTEGUESS,
            COL_TRANSITROUTE,
            COL_TRANSITROUTETEXT,
            COL_TRANSITSTOPGUESS,
            COL_TRANSITSTOP,
            COL_TRANSITSTOPTEXT,
            COL_STARTTIME,
            COL_STARTLAT,
            COL_STARTLON,
            COL_STARTADDR1,
            COL_STARTADDR2,
            COL_STARTCITY,
            COL_STARTSTATE,
            COL_STARTCOUNTY,
            COL_STARTZIP,
            COL_STARTCOUNTRY,
            COL_STARTPLACE,
            COL_STARTPLACETYPE,
            COL_ENDTIME,
            COL_ENDLAT,
            COL_ENDLON,
            COL_ENDADDR1,
            COL_ENDADDR2,
            COL_ENDCITY,
            COL_ENDSTATE,
            COL_ENDCOUNTY,
            COL_ENDZIP,
            COL_ENDCOUNTRY,
            COL_ENDPLACE,
            COL_ENDPLACETYPE,
            COL_TAG,
            COL_GPSDEVICESTATUS,
            COL_GPSPERMISSIONSTATUS,
    };

    /**
     * The flags are INTEGER columns. Column affinity therefore turns the "1" or "0" text bound by
     * insertIntoDatabaseWithStatement into the integers 1 and 0, the same values a ContentValues
     * boolean produces. cursorToObject reads those back with getString as "1" or "0". Only _id is
     * a key, and no other column carries a unique constraint. Coordinates and distance are REAL,
     * times and ids are INTEGER, and every other column is TEXT.
     */
    public static final String CREATE_TABLE = " CREATE TABLE " + TABLE_NAME + " ( " +
            COL_LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COL_DEVICEACTIVITY + " TEXT, " +
            COL_STOPSEQUENCE + " INTEGER, " +
            COL_MANUAL + " INTEGER, " +
            COL_SYNCED + " INTEGER, " +
            COL_SERVERID + " INTEGER, " +
            COL_STARTTIMEFORMATTED + " TEXT, " +
            COL_ENDTIMEFORMATTED + " TEXT, " +
            COL_LASTSTOP + " INTEGER, " +
            COL_ACTIVITYHOME + " INTEGER, " +
            COL_ETCPLACETYPEGUESS + " TEXT, " +
            COL_ETCPLACETYPE + " TEXT, " +
            COL_ETCPLACETYPETEXT + " TEXT, " +
            COL_ETCACTIVITYGUESS + " TEXT, " +
            COL_ETCACTIVITY + " TEXT, " +
            COL_ETCACTIVITYTEXT + " TEXT, " +
            COL_TRANSPORTDISTANCE + " REAL, " +
            COL_TRANSPORTDISTANCEUNIT + " TEXT, " +
            COL_TRANSPORTMODEGUESS + " TEXT, " +
            COL_TRANSPORTMODE + " TEXT, " +
            COL_TRANSPORTMODETEXT + " TEXT, " +
            COL_TRANSITROUTEGUESS + " TEXT, " +
            COL_TRANSITROUTE + " TEXT, " +
            COL_TRANSITROUTETEXT + " TEXT, " +
            COL_TRANSITSTOPGUESS + " TEXT, " +
            COL_TRANSITSTOP + " TEXT, " +
            COL_TRANSITSTOPTEXT + " TEXT, " +
            COL_STARTTIME + " INTEGER, " +
            COL_STARTLAT + " REAL, " +
            COL_STARTLON + " REAL, " +
            COL_STARTADDR1 + " TEXT, " +
            COL_STARTADDR2 + " TEXT, " +
            COL_STARTCITY + " TEXT, " +
            COL_STARTSTATE + " TEXT, " +
            COL_STARTCOUNTY + " TEXT, " +
            COL_STARTZIP + " TEXT, " +
            COL_STARTCOUNTRY + " TEXT, " +
            COL_STARTPLACE + " TEXT, " +
            COL_STARTPLACETYPE + " TEXT, " +
            COL_ENDTIME + " INTEGER, " +
            COL_ENDLAT + " REAL, " +
            COL_ENDLON + " REAL, " +
            COL_ENDADDR1 + " TEXT, " +
            COL_ENDADDR2 + " TEXT, " +
            COL_ENDCITY + " TEXT, " +
            COL_ENDSTATE + " TEXT, " +
            COL_ENDCOUNTY + " TEXT, " +
            COL_ENDZIP + " TEXT, " +
            COL_ENDCOUNTRY + " TEXT, " +
            COL_ENDPLACE + " TEXT, " +
            COL_ENDPLACETYPE + " TEXT, " +
            COL_TAG + " TEXT, " +
            COL_GPSDEVICESTATUS + " TEXT, " +
            COL_GPSPERMISSIONSTATUS + " TEXT " +
            "); ";

    /**
     * Lists the 53 columns other than _id, in the order that insertIntoDatabaseWithStatement binds
     * to positions 1 through 53. Adding or moving a column means changing this list, the
     * placeholder count and the bind indexes together. Because _id is not supplied and no other
     * column is unique, OR REPLACE never finds a conflicting row, and each execute adds a new row
     * with a fresh _id.
     */
    public static final String PREPARE_INSERT = "INSERT OR REPLACE INTO  " + TABLE_NAME + " ( " +
            COL_DEVICEACTIVITY + "," +
            COL_STOPSEQUENCE + "," +
            COL_MANUAL + "," +
            COL_SYNCED + "," +
            COL_SERVERID + "," +
            COL_STARTTIMEFORMATTED + "," +
            COL_ENDTIMEFORMATTED + "," +
            COL_LASTSTOP + "," +
            COL_ACTIVITYHOME + "," +
            COL_ETCPLACETYPEGUESS + "," +
            COL_ETCPLACETYPE + "," +
            COL_ETCPLACETYPETEXT + "," +
            COL_ETCACTIVITYGUESS + "," +
            COL_ETCACTIVITY + "," +
            COL_ETCACTIVITYTEXT + "," +
            COL_TRANSPORTDISTANCE + "," +
            COL_TRANSPORTDISTANCEUNIT + "," +
            COL_TRANSPORTMODEGUESS + "," +
            COL_TRANSPORTMODE + "," +
            COL_TRANSPORTMODETEXT + "," +
            COL_TRANSITROUTEGUESS + "," +
            COL_TRANSITROUTE + "," +
            COL_TRANSITROUTETEXT + "," +
            COL_TRANSITSTOPGUESS + "," +
            COL_TRANSITSTOP + "," +
            COL_TRANSITSTOPTEXT + "," +
            COL_STARTTIME + "," +
            COL_STARTLAT + "," +
            COL_STARTLON + "," +
            COL_STARTADDR1 + "," +
            COL_STARTADDR2 + "," +
            COL_STARTCITY + "," +
            COL_STARTSTATE + "," +
            COL_STARTCOUNTY + "," +
            COL_STARTZIP + "," +
            COL_STARTCOUNTRY + "," +
            COL_STARTPLACE + "," +
            COL_STARTPLACETYPE + "," +
            COL_ENDTIME + "," +
            COL_ENDLAT + "," +
            COL_ENDLON + "," +
            COL_ENDADDR1 + "," +
            COL_ENDADDR2 + "," +
            COL_ENDCITY + "," +
            COL_ENDSTATE + "," +
            COL_ENDCOUNTY + "," +
            COL_ENDZIP + "," +
            COL_ENDCOUNTRY + "," +
            COL_ENDPLACE + "," +
            COL_ENDPLACETYPE + "," +
            COL_TAG + "," +
            COL_GPSDEVICESTATUS + "," +
            COL_GPSPERMISSIONSTATUS + ") " +
            "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?); ";

    /**
     * -1 marks an object whose row id is unknown. Update and delete match on this value, so with
     * -1 they touch no row, since AUTOINCREMENT keys are positive.
     */
    private long _id = -1;
    /**
     * Several queries compare this with = against a caller's string, so spelling and case must
     * match exactly. mergeToStill overwrites it with "STILL".
     */
    private String deviceActivity = "";
    /**
     * Stays -1 until set. When two entries are merged, mergeToStill keeps the larger of their two
     * values.
     */
    private long stopSequence = -1;
    private boolean manual = false;
    private boolean synced = false;
    /**
     * Written to the row only by the full update and by markAsSyncIntoDatabase. An entry that was
     * never assigned one stores and sends -1.
     */
    private long serverId = -1;
    private String startTimeFormatted = "";
    /**
     * mergeToStill copies this together with endTime, so after a merge the text and numeric end
     * values come from the same source entry.
     */
    private String endTimeFormatted = "";
    private boolean lastStop = false;
    private boolean activityHome = false;
    /**
     * The place type, activity, transport mode, transit route and transit stop each come as a
     * guess, a value and a text field. Each of these lives in its own TEXT column and is copied on
     * its own, and no method here derives one from another.
     */
    private String etcPlacetypeGuess = "";
    private String etcPlacetype = "";
    private String etcPlacetypeText = "";
    private String etcActivityGuess = "";
    private String etcActivity = "";
    private String etcActivityText = "";
    /**
     * This default of -1, like the coordinate defaults below, is written to the table, the JSON
     * and the Parcel as an ordinary number. No method in this class treats -1 specially.
     */
    private double transportDistance = -1;
    private String transportDistanceUnit = "";
    private String transportModeGuess = "";
    private String transportMode = "";
    private String transportModeText = "";
    private String transitRouteGuess = "";
    private String transitRoute = "";
    private String transitRouteText = "";
    private String transitStopGuess = "";
    private String transitStop = "";
    private String transitStopText = "";
    private long startTime = -1;
    /**
     * Only updateLocationIntoDatabase writes the coordinates without also writing the rest of the
     * row; the full insert and update write them as well.
     */
    private double startLat = -1;
    private double startLon = -1;
    private String startAddr1 = "";
    private String startAddr2 = "";
    private String startCity = "";
    private String startState = "";
    private String startCounty = "";
    private String startZip = "";
    private String startCountry = "";
    private String startPlace = "";
    private String startPlaceType = "";
    private long endTime = -1;
    private double endLat = -1;
    private double endLon = -1;
    private String endAddr1 = "";
    private String endAddr2 = "";
    private String endCity = "";
    private String endState = "";
    private String endCounty = "";
    private String endZip = "";
    private String endCountry = "";
    private String endPlace = "";
    private String endPlaceType = "";
    private String tag = "";
    private String gpsdeviceStatus = "";
    private String gpspermissionStatus = "";


    // sql statement insert
    private static SQLiteStatement sqLiteStatementInsert;
    /**
     * Paired with sqLiteStatementInsert, it records which database object the cached statement was
     * compiled on. A call with any other SQLiteDatabase reference therefore recompiles. Both
     * fields are static, so the cache is shared by every instance.
     */
    private static SQLiteDatabase statementDatabase;

    //constructor
    public MyTimelineCopy2() {

    }

    /**
     * Reads one JSON object from the reader's current position, which must be the start of an
     * object, and assigns each recognised key to its field. A key whose value is JSON null fails
     * its own branch and falls through to skipValue, as unknown keys do. In both cases the field
     * keeps whatever value it had. A type mismatch throws part-way through, and fields assigned
     * before that point keep their new values.
     */
    public void parseJsonReader(JsonReader reader) throws IOException {

        // beginObject throws unless the next token opens an object. The caller must position the
        // reader there, for example on each element of an array it has already opened.
        reader.beginObject();

        String name;
        while (reader.hasNext()) {
            name = reader.nextName();

            // Each branch pairs the key test with a non-null check. The check has to come before
            // the read, because nextLong, nextString, nextBoolean and nextDouble all throw on a
            // null token.
            if (name.equals(COL_LOCAL_ID) && reader.peek() != JsonToken.NULL) {
                // nextLong also parses a numeric string token, so both 12 and "12" set the id to
                // 12.
                set_id(reader.nextLong());
            }else if (name.equals(COL_DEVICEACTIVITY) && reader.peek() != JsonToken.NULL) {
                setDeviceActivity(reader.nextString());
            }else if (name.equals(COL_STOPSEQUENCE) && reader.peek() != JsonToken.NULL) {
                setStopSequence(reader.nextLong());
            }else if (name.equals(COL_MANUAL) && reader.peek() != JsonToken.NULL) {
                // nextBoolean accepts only a literal true or false. A value such as 1 or "1"
                // throws IllegalStateException and ends the parse.
                setManual(reader.nextBoolean());
            }else if (name.equals(COL_SYNCED) && reader.peek() != JsonToken.NULL) {
                setSynced(reader.nextBoolean());
            }else if (name.equals(COL_SERVERID) && reader.peek() != JsonToken.NULL) {
                setServerId(reader.nextLong());
            }else if (name.equals(COL_STARTTIMEFORMATTED) && reader.peek() != JsonToken.NULL) {
                setStartTimeFormatted(reader.nextString());
            }else if (name.equals(COL_ENDTIMEFORMATTED) && reader.peek() != JsonToken.NULL) {
                setEndTimeFormatted(reader.nextString());
            }else if (name.equals(COL_LASTSTOP) && reader.peek() != JsonToken.NULL) {
                setLastStop(reader.nextBoolean());
            }else if (name.equals(COL_ACTIVITYHOME) && reader.peek() != JsonToken.NULL) {
                setActivityHome(reader.nextBoolean());
            }else if (name.equals(COL_ETCPLACETYPEGUESS) && reader.peek() != JsonToken.NULL) {
                setEtcPlacetypeGuess(reader.nextString());
            }else if (name.equals(COL_ETCPLACETYPE) && reader.peek() != JsonToken.NULL) {
                setEtcPlacetype(reader.nextString());
            }else if (name.equals(COL_ETCPLACETYPETEXT) && reader.peek() != JsonToken.NULL) {
                setEtcPlacetypeText(reader.nextString());
            }else if (name.equals(COL_ETCACTIVITYGUESS) && reader.peek() != JsonToken.NULL) {
                setEtcActivityGuess(reader.nextString());
            }else if (name.equals(COL_ETCACTIVITY) && reader.peek() != JsonToken.NULL) {
                setEtcActivity(reader.nextString());
            }else if (name.equals(COL_ETCACTIVITYTEXT) && reader.peek() != JsonToken.NULL) {
                setEtcActivityText(reader.nextString());
            }else if (name.equals(COL_TRANSPORTDISTANCE) && reader.peek() != JsonToken.NULL) {
                // nextDouble accepts integers and numeric strings too, so a distance of 3 becomes
                // 3.0.
                setTransportDistance(reader.nextDouble());
            }else if (name.equals(COL_TRANSPORTDISTANCEUNIT) && reader.peek() != JsonToken.NULL) {
                setTransportDistanceUnit(reader.nextString());
            }else if (name.equals(COL_TRANSPORTMODEGUESS) && reader.peek() != JsonToken.NULL) {
                setTransportModeGuess(reader.nextString());
            }else if (name.equals(COL_TRANSPORTMODE) && reader.peek() != JsonToken.NULL) {
                setTransportMode(reader.nextString());
            }else if (name.equals(COL_TRANSPORTMODETEXT) && reader.peek() != JsonToken.NULL) {
                setTransportModeText(reader.nextString());
            }else if (name.equals(COL_TRANSITROUTEGUESS) && reader.peek() != JsonToken.NULL) {
                setTransitRouteGuess(reader.nextString());
            }else if (name.equals(COL_TRANSITROUTE) && reader.peek() != JsonToken.NULL) {
                setTransitRoute(reader.nextString());
            }else if (name.equals(COL_TRANSITROUTETEXT) && reader.peek() != JsonToken.NULL) {
                setTransitRouteText(reader.nextString());
            }else if (name.equals(COL_TRANSITSTOPGUESS) && reader.peek() != JsonToken.NULL) {
                setTransitStopGuess(reader.nextString());
            }else if (name.equals(COL_TRANSITSTOP) && reader.peek() != JsonToken.NULL) {
                setTransitStop(reader.nextString());
            }else if (name.equals(COL_TRANSITSTOPTEXT) && reader.peek() != JsonToken.NULL) {
                setTransitStopText(reader.nextString());
            }else if (name.equals(COL_STARTTIME) && reader.peek() != JsonToken.NULL) {
                setStartTime(reader.nextLong());
            }else if (name.equals(COL_STARTLAT) && reader.peek() != JsonToken.NULL) {
                setStartLat(reader.nextDouble());
            }else if (name.equals(COL_STARTLON) && reader.peek() != JsonToken.NULL) {
                setStartLon(reader.nextDouble());
            }else if (name.equals(COL_STARTADDR1) && reader.peek() != JsonToken.NULL) {
                setStartAddr1(reader.nextString());
            }else if (name.equals(COL_STARTADDR2) && reader.peek() != JsonToken.NULL) {
                setStartAddr2(reader.nextString());
            }else if (name.equals(COL_STARTCITY) && reader.peek() != JsonToken.NULL) {
                setStartCity(reader.nextString());
            }else if (name.equals(COL_STARTSTATE) && reader.peek() != JsonToken.NULL) {
                setStartState(reader.nextString());
            }else if (name.equals(COL_STARTCOUNTY) && reader.peek() != JsonToken.NULL) {
                setStartCounty(reader.nextString());
            }else if (name.equals(COL_STARTZIP) && reader.peek() != JsonToken.NULL) {
                setStartZip(reader.nextString());
            }else if (name.equals(COL_STARTCOUNTRY) && reader.peek() != JsonToken.NULL) {
                setStartCountry(reader.nextString());
            }else if (name.equals(COL_STARTPLACE) && reader.peek() != JsonToken.NULL) {
                setStartPlace(reader.nextString());
            }else if (name.equals(COL_STARTPLACETYPE) && reader.peek() != JsonToken.NULL) {
                setStartPlaceType(reader.nextString());
            }else if (name.equals(COL_ENDTIME) && reader.peek() != JsonToken.NULL) {
                setEndTime(reader.nextLong());
            }else if (name.equals(COL_ENDLAT) && reader.peek() != JsonToken.NULL) {
                setEndLat(reader.nextDouble());
            }else if (name.equals(COL_ENDLON) && reader.peek() != JsonToken.NULL) {
                setEndLon(reader.nextDouble());
            }else if (name.equals(COL_ENDADDR1) && reader.peek() != JsonToken.NULL) {
                setEndAddr1(reader.nextString());
            }else if (name.equals(COL_ENDADDR2) && reader.peek() != JsonToken.NULL) {
                setEndAddr2(reader.nextString());
            }else if (name.equals(COL_ENDCITY) && reader.peek() != JsonToken.NULL) {
                setEndCity(reader.nextString());
            }else if (name.equals(COL_ENDSTATE) && reader.peek() != JsonToken.NULL) {
                setEndState(reader.nextString());
            }else if (name.equals(COL_ENDCOUNTY) && reader.peek() != JsonToken.NULL) {
                setEndCounty(reader.nextString());
            }else if (name.equals(COL_ENDZIP) && reader.peek() != JsonToken.NULL) {
                setEndZip(reader.nextString());
            }else if (name.equals(COL_ENDCOUNTRY) && reader.peek() != JsonToken.NULL) {
                setEndCountry(reader.nextString());
            }else if (name.equals(COL_ENDPLACE) && reader.peek() != JsonToken.NULL) {
                setEndPlace(reader.nextString());
            }else if (name.equals(COL_ENDPLACETYPE) && reader.peek() != JsonToken.NULL) {
                setEndPlaceType(reader.nextString());
            }else if (name.equals(COL_TAG) && reader.peek() != JsonToken.NULL) {
                setTag(reader.nextString());
            }else if (name.equals(COL_GPSDEVICESTATUS) && reader.peek() != JsonToken.NULL) {
                setGpsdeviceStatus(reader.nextString());
            }else if (name.equals(COL_GPSPERMISSIONSTATUS) && reader.peek() != JsonToken.NULL) {
                setGpspermissionStatus(reader.nextString());
            }else {
                // Reached for unknown keys and for null values of known keys. skipValue consumes
                // the whole value, including any nested object or array, so the loop lands on the
                // next name.
                reader.skipValue();
            }
        }
        // Runs once hasNext reports no more names, consuming the closing brace so the reader is
        // left just past this object.
        reader.endObject();

    }


    /**
     * Uses the same key-to-field mapping as parseJsonReader, but over an already parsed
     * JSONObject. A key is applied only if it is present and not JSON null. A partial object
     * therefore changes just the fields it names, which lets it be merged onto an existing
     * instance. A wrong-kind value, such as "manual": 5, makes the getter throw JSONException, and
     * fields already assigned keep their new values.
     */
    public void parseJson(JSONObject jsonObject) throws JSONException {

        // has alone is not enough. A key mapped to JSONObject.NULL passes has, and isNull keeps
        // that value from reaching getLong, which would throw on it.
        if (jsonObject.has(COL_LOCAL_ID) && !jsonObject.isNull(COL_LOCAL_ID)) {
            set_id(jsonObject.getLong(COL_LOCAL_ID));
        }
        if (jsonObject.has(COL_DEVICEACTIVITY) && !jsonObject.isNull(COL_DEVICEACTIVITY)) {
            setDeviceActivity(jsonObject.getString(COL_DEVICEACTIVITY));
        }
        if (jsonObject.has(COL_STOPSEQUENCE) && !jsonObject.isNull(COL_STOPSEQUENCE)) {
            setStopSequence(jsonObject.getLong(COL_STOPSEQUENCE));
        }
        // getBoolean accepts true or false, or the strings "true" and "false". The 1 and 0 form
        // used in the table is rejected with a JSONException.
        if (jsonObject.has(COL_MANUAL) && !jsonObject.isNull(COL_MANUAL)) {
            setManual(jsonObject.getBoolean(COL_MANUAL));
        }
        if (jsonObject.has(COL_SYNCED) && !jsonObject.isNull(COL_SYNCED)) {
            setSynced(jsonObject.getBoolean(COL_SYNCED));
        }
        if (jsonObject.has(COL_SERVERID) && !jsonObject.isNull(COL_SERVERID)) {
            setServerId(jsonObject.getLong(COL_SERVERID));
        }
        if (jsonObject.has(COL_STARTTIMEFORMATTED) && !jsonObject.isNull(COL_STARTTIMEFORMATTED)) {
            setStartTimeFormatted(jsonObject.getString(COL_STARTTIMEFORMATTED));
        }
        if (jsonObject.has(COL_ENDTIMEFORMATTED) && !jsonObject.isNull(COL_ENDTIMEFORMATTED)) {
            setEndTimeFormatted(jsonObject.getString(COL_ENDTIMEFORMATTED));
        }
        if (jsonObject.has(COL_LASTSTOP) && !jsonObject.isNull(COL_LASTSTOP)) {
            setLastStop(jsonObject.getBoolean(COL_LASTSTOP));
        }
        if (jsonObject.has(COL_ACTIVITYHOME) && !jsonObject.isNull(COL_ACTIVITYHOME)) {
            setActivityHome(jsonObject.getBoolean(COL_ACTIVITYHOME));
        }
        if (jsonObject.has(COL_ETCPLACETYPEGUESS) && !jsonObject.isNull(COL_ETCPLACETYPEGUESS)) {
            setEtcPlacetypeGuess(jsonObject.getString(COL_ETCPLACETYPEGUESS));
        }
        if (jsonObject.has(COL_ETCPLACETYPE) && !jsonObject.isNull(COL_ETCPLACETYPE)) {
            setEtcPlacetype(jsonObject.getString(COL_ETCPLACETYPE));
        }
        if (jsonObject.has(COL_ETCPLACETYPETEXT) && !jsonObject.isNull(COL_ETCPLACETYPETEXT)) {
            setEtcPlacetypeText(jsonObject.getString(COL_ETCPLACETYPETEXT));
        }
        if (jsonObject.has(COL_ETCACTIVITYGUESS) && !jsonObject.isNull(COL_ETCACTIVITYGUESS)) {
            setEtcActivityGuess(jsonObject.getString(COL_ETCACTIVITYGUESS));
        }
        if (jsonObject.has(COL_ETCACTIVITY) && !jsonObject.isNull(COL_ETCACTIVITY)) {
            setEtcActivity(jsonObject.getString(COL_ETCACTIVITY));
        }
        if (jsonObject.has(COL_ETCACTIVITYTEXT) && !jsonObject.isNull(COL_ETCACTIVITYTEXT)) {
            setEtcActivityText(jsonObject.getString(COL_ETCACTIVITYTEXT));
        }
        // getDouble accepts any JSON number or a numeric string, so an integer 12 is stored as
        // 12.0.
        if (jsonObject.has(COL_TRANSPORTDISTANCE) && !jsonObject.isNull(COL_TRANSPORTDISTANCE)) {
            setTransportDistance(jsonObject.getDouble(COL_TRANSPORTDISTANCE));
        }
        if (jsonObject.has(COL_TRANSPORTDISTANCEUNIT) && !jsonObject.isNull(COL_TRANSPORTDISTANCEUNIT)) {
            setTransportDistanceUnit(jsonObject.getString(COL_TRANSPORTDISTANCEUNIT));
        }
        if (jsonObject.has(COL_TRANSPORTMODEGUESS) && !jsonObject.isNull(COL_TRANSPORTMODEGUESS)) {
            setTransportModeGuess(jsonObject.getString(COL_TRANSPORTMODEGUESS));
        }
        if (jsonObject.has(COL_TRANSPORTMODE) && !jsonObject.isNull(COL_TRANSPORTMODE)) {
            setTransportMode(jsonObject.getString(COL_TRANSPORTMODE));
        }
        if (jsonObject.has(COL_TRANSPORTMODETEXT) && !jsonObject.isNull(COL_TRANSPORTMODETEXT)) {
            setTransportModeText(jsonObject.getString(COL_TRANSPORTMODETEXT));
        }
        if (jsonObject.has(COL_TRANSITROUTEGUESS) && !jsonObject.isNull(COL_TRANSITROUTEGUESS)) {
            setTransitRouteGuess(jsonObject.getString(COL_TRANSITROUTEGUESS));
        }
        if (jsonObject.has(COL_TRANSITROUTE) && !jsonObject.isNull(COL_TRANSITROUTE)) {
            setTransitRoute(jsonObject.getString(COL_TRANSITROUTE));
        }
        if (jsonObject.has(COL_TRANSITROUTETEXT) && !jsonObject.isNull(COL_TRANSITROUTETEXT)) {
            setTransitRouteText(jsonObject.getString(COL_TRANSITROUTETEXT));
        }
        if (jsonObject.has(COL_TRANSITSTOPGUESS) && !jsonObject.isNull(COL_TRANSITSTOPGUESS)) {
            setTransitStopGuess(jsonObject.getString(COL_TRANSITSTOPGUESS));
        }
        if (jsonObject.has(COL_TRANSITSTOP) && !jsonObject.isNull(COL_TRANSITSTOP)) {
            setTransitStop(jsonObject.getString(COL_TRANSITSTOP));
        }
        if (jsonObject.has(COL_TRANSITSTOPTEXT) && !jsonObject.isNull(COL_TRANSITSTOPTEXT)) {
            setTransitStopText(jsonObject.getString(COL_TRANSITSTOPTEXT));
        }
        if (jsonObject.has(COL_STARTTIME) && !jsonObject.isNull(COL_STARTTIME)) {
            setStartTime(jsonObject.getLong(COL_STARTTIME));
        }
        if (jsonObject.has(COL_STARTLAT) && !jsonObject.isNull(COL_STARTLAT)) {
            setStartLat(jsonObject.getDouble(COL_STARTLAT));
        }
        if (jsonObject.has(COL_STARTLON) && !jsonObject.isNull(COL_STARTLON)) {
            setStartLon(jsonObject.getDouble(COL_STARTLON));
        }
        if (jsonObject.has(COL_STARTADDR1) && !jsonObject.isNull(COL_STARTADDR1)) {
            setStartAddr1(jsonObject.getString(COL_STARTADDR1));
        }
        if (jsonObject.has(COL_STARTADDR2) && !jsonObject.isNull(COL_STARTADDR2)) {
            setStartAddr2(jsonObject.getString(COL_STARTADDR2));
        }
        if (jsonObject.has(COL_STARTCITY) && !jsonObject.isNull(COL_STARTCITY)) {
            setStartCity(jsonObject.getString(COL_STARTCITY));
        }
        if (jsonObject.has(COL_STARTSTATE) && !jsonObject.isNull(COL_STARTSTATE)) {
            setStartState(jsonObject.getString(COL_STARTSTATE));
        }
        if (jsonObject.has(COL_STARTCOUNTY) && !jsonObject.isNull(COL_STARTCOUNTY)) {
            setStartCounty(jsonObject.getString(COL_STARTCOUNTY));
        }
        if (jsonObject.has(COL_STARTZIP) && !jsonObject.isNull(COL_STARTZIP)) {
            setStartZip(jsonObject.getString(COL_STARTZIP));
        }
        if (jsonObject.has(COL_STARTCOUNTRY) && !jsonObject.isNull(COL_STARTCOUNTRY)) {
            setStartCountry(jsonObject.getString(COL_STARTCOUNTRY));
        }
        if (jsonObject.has(COL_STARTPLACE) && !jsonObject.isNull(COL_STARTPLACE)) {
            setStartPlace(jsonObject.getString(COL_STARTPLACE));
        }
        if (jsonObject.has(COL_STARTPLACETYPE) && !jsonObject.isNull(COL_STARTPLACETYPE)) {
            setStartPlaceType(jsonObject.getString(COL_STARTPLACETYPE));
        }
        if (jsonObject.has(COL_ENDTIME) && !jsonObject.isNull(COL_ENDTIME)) {
            setEndTime(jsonObject.getLong(COL_ENDTIME));
        }
        if (jsonObject.has(COL_ENDLAT) && !jsonObject.isNull(COL_ENDLAT)) {
            setEndLat(jsonObject.getDouble(COL_ENDLAT));
        }
        if (jsonObject.has(COL_ENDLON) && !jsonObject.isNull(COL_ENDLON)) {
            setEndLon(jsonObject.getDouble(COL_ENDLON));
        }
        if (jsonObject.has(COL_ENDADDR1) && !jsonObject.isNull(COL_ENDADDR1)) {
            setEndAddr1(jsonObject.getString(COL_ENDADDR1));
        }
        if (jsonObject.has(COL_ENDADDR2) && !jsonObject.isNull(COL_ENDADDR2)) {
            setEndAddr2(jsonObject.getString(COL_ENDADDR2));
        }
        if (jsonObject.has(COL_ENDCITY) && !jsonObject.isNull(COL_ENDCITY)) {
            setEndCity(jsonObject.getString(COL_ENDCITY));
        }
        if (jsonObject.has(COL_ENDSTATE) && !jsonObject.isNull(COL_ENDSTATE)) {
            setEndState(jsonObject.getString(COL_ENDSTATE));
        }
        if (jsonObject.has(COL_ENDCOUNTY) && !jsonObject.isNull(COL_ENDCOUNTY)) {
            setEndCounty(jsonObject.getString(COL_ENDCOUNTY));
        }
        if (jsonObject.has(COL_ENDZIP) && !jsonObject.isNull(COL_ENDZIP)) {
            setEndZip(jsonObject.getString(COL_ENDZIP));
        }
        if (jsonObject.has(COL_ENDCOUNTRY) && !jsonObject.isNull(COL_ENDCOUNTRY)) {
            setEndCountry(jsonObject.getString(COL_ENDCOUNTRY));
        }
        if (jsonObject.has(COL_ENDPLACE) && !jsonObject.isNull(COL_ENDPLACE)) {
            setEndPlace(jsonObject.getString(COL_ENDPLACE));
        }
        if (jsonObject.has(COL_ENDPLACETYPE) && !jsonObject.isNull(COL_ENDPLACETYPE)) {
            setEndPlaceType(jsonObject.getString(COL_ENDPLACETYPE));
        }
        if (jsonObject.has(COL_TAG) && !jsonObject.isNull(COL_TAG)) {
            setTag(jsonObject.getString(COL_TAG));
        }
        if (jsonObject.has(COL_GPSDEVICESTATUS) && !jsonObject.isNull(COL_GPSDEVICESTATUS)) {
            setGpsdeviceStatus(jsonObject.getString(COL_GPSDEVICESTATUS));
        }
        if (jsonObject.has(COL_GPSPERMISSIONSTATUS) && !jsonObject.isNull(COL_GPSPERMISSIONSTATUS)) {
            setGpspermissionStatus(jsonObject.getString(COL_GPSPERMISSIONSTATUS));
        }
    }




    /**
     * Builds a new JSONObject from the current field values, using the column names as keys, so
     * parseJson and parseJsonReader can read the result back. Defaults go out as they are: a
     * serverId that was never set appears as -1, and an unset string as "". A String field that is
     * null, as cursorToObject leaves it for a NULL column, makes put remove the key, so that key
     * is absent rather than null.
     */
    public JSONObject formatJson() throws JSONException {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put(COL_LOCAL_ID, get_id());
        jsonObject.put(COL_DEVICEACTIVITY, getDeviceActivity());
        jsonObject.put(COL_STOPSEQUENCE, getStopSequence());
        // Flags go out as JSON true or false, the form both parse methods accept, rather than the
        // 1 or 0 stored in the table.
        jsonObject.put(COL_MANUAL, isManual());
        jsonObject.put(COL_SYNCED, isSynced());
        jsonObject.put(COL_SERVERID, getServerId());
        jsonObject.put(COL_STARTTIMEFORMATTED, getStartTimeFormatted());
        jsonObject.put(COL_ENDTIMEFORMATTED, getEndTimeFormatted());
        jsonObject.put(COL_ETCPLACETYPEGUESS, getEtcPlacetypeGuess());
        jsonObject.put(COL_ETCPLACETYPE, getEtcPlacetype());
        jsonObject.put(COL_ETCPLACETYPETEXT, getEtcPlacetypeText());
        jsonObject.put(COL_ETCACTIVITYGUESS, getEtcActivityGuess());
        jsonObject.put(COL_ETCACTIVITY, getEtcActivity());
        jsonObject.put(COL_ETCACTIVITYTEXT, getEtcActivityText());
        // put with a double throws JSONException for NaN or infinity, which applies to the
        // distance and to all four coordinates.
        jsonObject.put(COL_TRANSPORTDISTANCE, getTransportDistance());
        jsonObject.put(COL_TRANSPORTDISTANCEUNIT, getTransportDistanceUnit());
        jsonObject.put(COL_TRANSPORTMODEGUESS, getTransportModeGuess());
        jsonObject.put(COL_TRANSPORTMODE, getTransportMode());
        jsonObject.put(COL_TRANSPORTMODETEXT, getTransportModeText());
        jsonObject.put(COL_TRANSITROUTEGUESS, getTransitRouteGuess());
        jsonObject.put(COL_TRANSITROUTE, getTransitRoute());
        jsonObject.put(COL_TRANSITROUTETEXT, getTransitRouteText());
        jsonObject.put(COL_TRANSITSTOPGUESS, getTransitStopGuess());
        jsonObject.put(COL_TRANSITSTOP, getTransitStop());
        jsonObject.put(COL_TRANSITSTOPTEXT, getTransitStopText());
        jsonObject.put(COL_STARTTIME, getStartTime());
        jsonObject.put(COL_STARTLAT, getStartLat());
        jsonObject.put(COL_STARTLON, getStartLon());
        jsonObject.put(COL_STARTADDR1, getStartAddr1());
        jsonObject.put(COL_STARTADDR2, getStartAddr2());
        jsonObject.put(COL_STARTCITY, getStartCity());
        jsonObject.put(COL_STARTSTATE, getStartState());
        jsonObject.put(COL_STARTCOUNTY, getStartCounty());
        jsonObject.put(COL_STARTZIP, getStartZip());
        jsonObject.put(COL_STARTCOUNTRY, getStartCountry());
        jsonObject.put(COL_STARTPLACE, getStartPlace());
        jsonObject.put(COL_STARTPLACETYPE, getStartPlaceType());
        jsonObject.put(COL_ENDTIME, getEndTime());
        jsonObject.put(COL_ENDLAT, getEndLat());
        jsonObject.put(COL_ENDLON, getEndLon());
        jsonObject.put(COL_ENDADDR1, getEndAddr1());
        jsonObject.put(COL_ENDADDR2, getEndAddr2());
        jsonObject.put(COL_ENDCITY, getEndCity());
        jsonObject.put(COL_ENDSTATE, getEndState());
        jsonObject.put(COL_ENDCOUNTY, getEndCounty());
        jsonObject.put(COL_ENDZIP, getEndZip());
        jsonObject.put(COL_ENDCOUNTRY, getEndCountry());
        jsonObject.put(COL_ENDPLACE, getEndPlace());
        jsonObject.put(COL_ENDPLACETYPE, getEndPlaceType());
        jsonObject.put(COL_TAG, getTag());
        jsonObject.put(COL_GPSDEVICESTATUS, getGpsdeviceStatus());
        jsonObject.put(COL_GPSPERMISSIONSTATUS, getGpspermissionStatus());

        return jsonObject;
    }

    /**
     * Builds a JSONObject holding only the keys named in mainColums, each with its current field
     * value. For example, {"_id", "synced"} on a row with id 5 that is not synced yields {"_id":
     * 5, "synced": false}. Names matching no column are skipped because the switch has no default,
     * an empty array gives an empty object, and a repeated name just writes the same value again.
     * Neither the array nor any element may be null, since the for-each loop and the String switch
     * both throw NullPointerException on null.
     */
    public JSONObject formatJsonFor(String[] mainColums) throws JSONException {

        JSONObject jsonObject = new JSONObject();

        for (String col : mainColums) {
            // The case labels compile because each COL_ constant is a compile-time constant
            // String. Matching uses String.equals, so it is exact and case-sensitive.
            switch (col) {
                case COL_LOCAL_ID:
                    jsonObject.put(COL_LOCAL_ID, get_id());
                    break;
                case COL_DEVICEACTIVITY:
                    jsonObject.put(COL_DEVICEACTIVITY, getDeviceActivity());
                    break;
                case COL_STOPSEQUENCE:
                    jsonObject.put(COL_STOPSEQUENCE, getStopSequence());
                    break;
                case COL_MANUAL:
                    jsonObject.put(COL_MANUAL, isManual());
                    break;
                case COL_SYNCED:
                    jsonObject.put(COL_SYNCED, isSynced());
                    break;
                case COL_SERVERID:
                    jsonObject.put(COL_SERVERID, getServerId());
                    break;
                case COL_STARTTIMEFORMATTED:
                    jsonObject.put(COL_STARTTIMEFORMATTED, getStartTimeFormatted());
                    break;
                case COL_ENDTIMEFORMATTED:
                    jsonObject.put(COL_ENDTIMEFORMATTED, getEndTimeFormatted());
                    break;
                case COL_LASTSTOP:
                    jsonObject.put(COL_LASTSTOP, isLastStop());
                    break;
                case COL_ACTIVITYHOME:
                    jsonObject.put(COL_ACTIVITYHOME, isActivityHome());
                    break;
                case COL_ETCPLACETYPEGUESS:
                    jsonObject.put(COL_ETCPLACETYPEGUESS, getEtcPlacetypeGuess());
                    break;
                case COL_ETCPLACETYPE:
                    jsonObject.put(COL_ETCPLACETYPE, getEtcPlacetype());
                    break;
                case COL_ETCPLACETYPETEXT:
                    jsonObject.put(COL_ETCPLACETYPETEXT, getEtcPlacetypeText());
                    break;
                case COL_ETCACTIVITYGUESS:
                    jsonObject.put(COL_ETCACTIVITYGUESS, getEtcActivityGuess());
                    break;
                case COL_ETCACTIVITY:
                    jsonObject.put(COL_ETCACTIVITY, getEtcActivity());
                    break;
                case COL_ETCACTIVITYTEXT:
                    jsonObject.put(COL_ETCACTIVITYTEXT, getEtcActivityText());
                    break;
                case COL_TRANSPORTDISTANCE:
                    jsonObject.put(COL_TRANSPORTDISTANCE, getTransportDistance());
                    break;
                case COL_TRANSPORTDISTANCEUNIT:
                    jsonObject.put(COL_TRANSPORTDISTANCEUNIT, getTransportDistanceUnit());
                    break;
                case COL_TRANSPORTMODEGUESS:
                    jsonObject.put(COL_TRANSPORTMODEGUESS, getTransportModeGuess());
                    break;
                case COL_TRANSPORTMODE:
                    jsonObject.put(COL_TRANSPORTMODE, getTransportMode());
                    break;
                case COL_TRANSPORTMODETEXT:
                    jsonObject.put(COL_TRANSPORTMODETEXT, getTransportModeText());
                    break;
                case COL_TRANSITROUTEGUESS:
                    jsonObject.put(COL_TRANSITROUTEGUESS, getTransitRouteGuess());
                    break;
                case COL_TRANSITROUTE:
                    jsonObject.put(COL_TRANSITROUTE, getTransitRoute());
                    break;
                case COL_TRANSITROUTETEXT:
                    jsonObject.put(COL_TRANSITROUTETEXT, getTransitRouteText());
                    break;
                case COL_TRANSITSTOPGUESS:
                    jsonObject.put(COL_TRANSITSTOPGUESS, getTransitStopGuess());
                    break;
                case COL_TRANSITSTOP:
                    jsonObject.put(COL_TRANSITSTOP, getTransitStop());
                    break;
                case COL_TRANSITSTOPTEXT:
                    jsonObject.put(COL_TRANSITSTOPTEXT, getTransitStopText());
                    break;
                case COL_STARTTIME:
                    jsonObject.put(COL_STARTTIME, getStartTime());
                    break;
                case COL_STARTLAT:
                    jsonObject.put(COL_STARTLAT, getStartLat());
                    break;
                case COL_STARTLON:
                    jsonObject.put(COL_STARTLON, getStartLon());
                    break;
                case COL_STARTADDR1:
                    jsonObject.put(COL_STARTADDR1, getStartAddr1());
                    break;
                case COL_STARTADDR2:
                    jsonObject.put(COL_STARTADDR2, getStartAddr2());
                    break;
                case COL_STARTCITY:
                    jsonObject.put(COL_STARTCITY, getStartCity());
                    break;
                case COL_STARTSTATE:
                    jsonObject.put(COL_STARTSTATE, getStartState());
                    break;
                case COL_STARTCOUNTY:
                    jsonObject.put(COL_STARTCOUNTY, getStartCounty());
                    break;
                case COL_STARTZIP:
                    jsonObject.put(COL_STARTZIP, getStartZip());
                    break;
                case COL_STARTCOUNTRY:
                    jsonObject.put(COL_STARTCOUNTRY, getStartCountry());
                    break;
                case COL_STARTPLACE:
                    jsonObject.put(COL_STARTPLACE, getStartPlace());
                    break;
                case COL_STARTPLACETYPE:
                    jsonObject.put(COL_STARTPLACETYPE, getStartPlaceType());
                    break;
                case COL_ENDTIME:
                    jsonObject.put(COL_ENDTIME, getEndTime());
                    break;
                case COL_ENDLAT:
                    jsonObject.put(COL_ENDLAT, getEndLat());
                    break;
                case COL_ENDLON:
                    jsonObject.put(COL_ENDLON, getEndLon());
                    break;
                case COL_ENDADDR1:
                    jsonObject.put(COL_ENDADDR1, getEndAddr1());
                    break;
                case COL_ENDADDR2:
                    jsonObject.put(COL_ENDADDR2, getEndAddr2());
                    break;
                case COL_ENDCITY:
                    jsonObject.put(COL_ENDCITY, getEndCity());
                    break;
                case COL_ENDSTATE:
                    jsonObject.put(COL_ENDSTATE, getEndState());
                    break;
                case COL_ENDCOUNTY:
                    jsonObject.put(COL_ENDCOUNTY, getEndCounty());
                    break;
                case COL_ENDZIP:
                    jsonObject.put(COL_ENDZIP, getEndZip());
                    break;
                case COL_ENDCOUNTRY:
                    jsonObject.put(COL_ENDCOUNTRY, getEndCountry());
                    break;
                case COL_ENDPLACE:
                    jsonObject.put(COL_ENDPLACE, getEndPlace());
                    break;
                case COL_ENDPLACETYPE:
                    jsonObject.put(COL_ENDPLACETYPE, getEndPlaceType());
                    break;
                case COL_TAG:
                    jsonObject.put(COL_TAG, getTag());
                    break;
                case COL_GPSDEVICESTATUS:
                    jsonObject.put(COL_GPSDEVICESTATUS, getGpsdeviceStatus());
                    break;
                case COL_GPSPERMISSIONSTATUS:
                    jsonObject.put(COL_GPSPERMISSIONSTATUS, getGpspermissionStatus());
                    break;
            }
        }


        return jsonObject;
    }

    /**
     * Returns 0 because the parcel holds only primitives and strings, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in a fixed order. The Parcel constructor must read them back in exactly
     * this sequence, since a Parcel stores no field names. Any field added or moved must change
     * both methods at the same position. Flags become single bytes, and null strings are written
     * as null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        parcel.writeLong(this._id);
        parcel.writeString(this.deviceActivity);
        parcel.writeLong(this.stopSequence);
        // The 1 or 0 byte pairs with readByte() != 0 in the constructor, so any nonzero byte would
        // read back as true.
        parcel.writeByte((byte) (this.manual ? 1 : 0));
        parcel.writeByte((byte) (this.synced ? 1 : 0));
        parcel.writeLong(this.serverId);
        parcel.writeString(this.startTimeFormatted);
        parcel.writeString(this.endTimeFormatted);
        parcel.writeByte((byte) (this.lastStop ? 1 : 0));
        parcel.writeByte((byte) (this.activityHome ? 1 : 0));
        parcel.writeString(this.etcPlacetypeGuess);
        parcel.writeString(this.etcPlacetype);
        parcel.writeString(this.etcPlacetypeText);
        parcel.writeString(this.etcActivityGuess);
        parcel.writeString(this.etcActivity);
        parcel.writeString(this.etcActivityText);
        parcel.writeDouble(this.transportDistance);
        parcel.writeString(this.transportDistanceUnit);
        parcel.writeString(this.transportModeGuess);
        parcel.writeString(this.transportMode);
        parcel.writeString(this.transportModeText);
        parcel.writeString(this.transitRouteGuess);
        parcel.writeString(this.transitRoute);
        parcel.writeString(this.transitRouteText);
        parcel.writeString(this.transitStopGuess);
        parcel.writeString(this.transitStop);
        parcel.writeString(this.transitStopText);
        parcel.writeLong(this.startTime);
        parcel.writeDouble(this.startLat);
        parcel.writeDouble(this.startLon);
        parcel.writeString(this.startAddr1);
        parcel.writeString(this.startAddr2);
        parcel.writeString(this.startCity);
        parcel.writeString(this.startState);
        parcel.writeString(this.startCounty);
        parcel.writeString(this.startZip);
        parcel.writeString(this.startCountry);
        parcel.writeString(this.startPlace);
        parcel.writeString(this.startPlaceType);
        parcel.writeLong(this.endTime);
        parcel.writeDouble(this.endLat);
        parcel.writeDouble(this.endLon);
        parcel.writeString(this.endAddr1);
        parcel.writeString(this.endAddr2);
        parcel.writeString(this.endCity);
        parcel.writeString(this.endState);
        parcel.writeString(this.endCounty);
        parcel.writeString(this.endZip);
        parcel.writeString(this.endCountry);
        parcel.writeString(this.endPlace);
        parcel.writeString(this.endPlaceType);
        parcel.writeString(this.tag);
        parcel.writeString(this.gpsdeviceStatus);
        parcel.writeString(this.gpspermissionStatus);
    }


    /**
     * Restores an instance by reading values in the order writeToParcel wrote them. Each read must
     * match the type written at that position, otherwise every later field would be read from the
     * wrong bytes. All fields are overwritten, so the declared defaults do not survive, and a
     * string written as null comes back as null.
     */
    protected MyTimelineCopy2(Parcel in) {
        this._id = in.readLong();
        this.deviceActivity = in.readString();
        this.stopSequence = in.readLong();
        // The four flags all use the same rule: any nonzero byte is true, which matches the 1
        // written for true.
        this.manual = in.readByte() != 0;
        this.synced = in.readByte() != 0;
        this.serverId = in.readLong();
        this.startTimeFormatted = in.readString();
        this.endTimeFormatted = in.readString();
        this.lastStop = in.readByte() != 0;
        this.activityHome = in.readByte() != 0;
        this.etcPlacetypeGuess = in.readString();
        this.etcPlacetype = in.readString();
        this.etcPlacetypeText = in.readString();
        this.etcActivityGuess = in.readString();
        this.etcActivity = in.readString();
        this.etcActivityText = in.readString();
        // A double sits between strings here. Reading it as a string, or skipping it, would shift
        // every value that follows, which is why this order must track writeToParcel exactly.
        this.transportDistance = in.readDouble();
        this.transportDistanceUnit = in.readString();
        this.transportModeGuess = in.readString();
        this.transportMode = in.readString();
        this.transportModeText = in.readString();
        this.transitRouteGuess = in.readString();
        this.transitRoute = in.readString();
        this.transitRouteText = in.readString();
        this.transitStopGuess = in.readString();
        this.transitStop = in.readString();
        this.transitStopText = in.readString();
        this.startTime = in.readLong();
        this.startLat = in.readDouble();
        this.startLon = in.readDouble();
        this.startAddr1 = in.readString();
        this.startAddr2 = in.readString();
        this.startCity = in.readString();
        this.startState = in.readString();
        this.startCounty = in.readString();
        this.startZip = in.readString();
        this.startCountry = in.readString();
        this.startPlace = in.readString();
        this.startPlaceType = in.readString();
        this.endTime = in.readLong();
        this.endLat = in.readDouble();
        this.endLon = in.readDouble();
        this.endAddr1 = in.readString();
        this.endAddr2 = in.readString();
        this.endCity = in.readString();
        this.endState = in.readString();
        this.endCounty = in.readString();
        this.endZip = in.readString();
        this.endCountry = in.readString();
        this.endPlace = in.readString();
        this.endPlaceType = in.readString();
        this.tag = in.readString();
        this.gpsdeviceStatus = in.readString();
        this.gpspermissionStatus = in.readString();
    }

    /**
     * Android locates this static field by its name, CREATOR, to rebuild instances from a Parcel.
     * createFromParcel hands the parcel to the protected constructor.
     */
    public static final Creator<MyTimelineCopy2> CREATOR = new Creator<MyTimelineCopy2>() {
        @Override
        public MyTimelineCopy2 createFromParcel(Parcel source) {
            return new MyTimelineCopy2(source);
        }

        @Override
        public MyTimelineCopy2[] newArray(int size) {
            // The array's slots start as null; the Parcel machinery fills them.
            return new MyTimelineCopy2[size];
        }
    };

    public long get_id() {
        return _id;
    }

    /**
     * Set only by the parse methods, cursorToObject and outside callers. Neither insert method
     * copies the new row id back here, so an object inserted from memory keeps -1 until a caller
     * sets it.
     */
    public void set_id(long _id) {
        this._id = _id;
    }

    public String getDeviceActivity() {
        return deviceActivity;
    }

    /**
     * Queries compare this text exactly, so a value stored as "Still" would not match a query for
     * "STILL".
     */
    public void setDeviceActivity(String deviceActivity) {
        this.deviceActivity = deviceActivity;
    }

    public long getStopSequence() {
        return stopSequence;
    }

    public void setStopSequence(long stopSequence) {
        this.stopSequence = stopSequence;
    }

    public boolean isManual() {
        return manual;
    }

    public void setManual(boolean manual) {
        this.manual = manual;
    }

    public boolean isSynced() {
        return synced;
    }

    /**
     * markAsSyncIntoDatabase calls this with true before building its update, so the in-memory
     * flag changes even when the database write then fails or matches nothing.
     */
    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public String getStartTimeFormatted() {
        return startTimeFormatted;
    }

    public void setStartTimeFormatted(String startTimeFormatted) {
        this.startTimeFormatted = startTimeFormatted;
    }

    public String getEndTimeFormatted() {
        return endTimeFormatted;
    }

    public void setEndTimeFormatted(String endTimeFormatted) {
        this.endTimeFormatted = endTimeFormatted;
    }

    public boolean isLastStop() {
        return lastStop;
    }

    public void setLastStop(boolean lastStop) {
        this.lastStop = lastStop;
    }

    public boolean isActivityHome() {
        return activityHome;
    }

    public void setActivityHome(boolean activityHome) {
        this.activityHome = activityHome;
    }

    public String getEtcPlacetypeGuess() {
        return etcPlacetypeGuess;
    }

    public void setEtcPlacetypeGuess(String etcPlacetypeGuess) {
        this.etcPlacetypeGuess = etcPlacetypeGuess;
    }

    public String getEtcPlacetype() {
        return etcPlacetype;
    }

    public void setEtcPlacetype(String etcPlacetype) {
        this.etcPlacetype = etcPlacetype;
    }

    public String getEtcPlacetypeText() {
        return etcPlacetypeText;
    }

    public void setEtcPlacetypeText(String etcPlacetypeText) {
        this.etcPlacetypeText = etcPlacetypeText;
    }

    public String getEtcActivityGuess() {
        return etcActivityGuess;
    }

    public void setEtcActivityGuess(String etcActivityGuess) {
        this.etcActivityGuess = etcActivityGuess;
    }

    public String getEtcActivity() {
        return etcActivity;
    }

    public void setEtcActivity(String etcActivity) {
        this.etcActivity = etcActivity;
    }

    public String getEtcActivityText() {
        return etcActivityText;
    }

    public void setEtcActivityText(String etcActivityText) {
        this.etcActivityText = etcActivityText;
    }

    public double getTransportDistance() {
        return transportDistance;
    }

    public void setTransportDistance(double transportDistance) {
        this.transportDistance = transportDistance;
    }

    public String getTransportDistanceUnit() {
        return transportDistanceUnit;
    }

    public void setTransportDistanceUnit(String transportDistanceUnit) {
        this.transportDistanceUnit = transportDistanceUnit;
    }

    public String getTransportModeGuess() {
        return transportModeGuess;
    }

    public void setTransportModeGuess(String transportModeGuess) {
        this.transportModeGuess = transportModeGuess;
    }

    public String getTransportMode() {
        return transportMode;
    }

    public void setTransportMode(String transportMode) {
        this.transportMode = transportMode;
    }

    public String getTransportModeText() {
        return transportModeText;
    }

    public void setTransportModeText(String transportModeText) {
        this.transportModeText = transportModeText;
    }

    public String getTransitRouteGuess() {
        return transitRouteGuess;
    }

    public void setTransitRouteGuess(String transitRouteGuess) {
        this.transitRouteGuess = transitRouteGuess;
    }

    public String getTransitRoute() {
        return transitRoute;
    }

    public void setTransitRoute(String transitRoute) {
        this.transitRoute = transitRoute;
    }

    public String getTransitRouteText() {
        return transitRouteText;
    }

    public void setTransitRouteText(String transitRouteText) {
        this.transitRouteText = transitRouteText;
    }

    public String getTransitStopGuess() {
        return transitStopGuess;
    }

    public void setTransitStopGuess(String transitStopGuess) {
        this.transitStopGuess = transitStopGuess;
    }

    public String getTransitStop() {
        return transitStop;
    }

    public void setTransitStop(String transitStop) {
        this.transitStop = transitStop;
    }

    public String getTransitStopText() {
        return transitStopText;
    }

    public void setTransitStopText(String transitStopText) {
        this.transitStopText = transitStopText;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public double getStartLat() {
        return startLat;
    }

    public void setStartLat(double startLat) {
        this.startLat = startLat;
    }

    public double getStartLon() {
        return startLon;
    }

    public void setStartLon(double startLon) {
        this.startLon = startLon;
    }

    public String getStartAddr1() {
        return startAddr1;
    }

    public void setStartAddr1(String startAddr1) {
        this.startAddr1 = startAddr1;
    }

    public String getStartAddr2() {
        return startAddr2;
    }

    public void setStartAddr2(String startAddr2) {
        this.startAddr2 = startAddr2;
    }

    public String getStartCity() {
        return startCity;
    }

    public void setStartCity(String startCity) {
        this.startCity = startCity;
    }

    public String getStartState() {
        return startState;
    }

    public void setStartState(String startState) {
        this.startState = startState;
    }

    public String getStartCounty() {
        return startCounty;
    }

    public void setStartCounty(String startCounty) {
        this.startCounty = startCounty;
    }

    public String getStartZip() {
        return startZip;
    }

    public void setStartZip(String startZip) {
        this.startZip = startZip;
    }

    public String getStartCountry() {
        return startCountry;
    }

    public void setStartCountry(String startCountry) {
        this.startCountry = startCountry;
    }

    public String getStartPlace() {
        return startPlace;
    }

    public void setStartPlace(String startPlace) {
        this.startPlace = startPlace;
    }

    public String getStartPlaceType() {
        return startPlaceType;
    }

    public void setStartPlaceType(String startPlaceType) {
        this.startPlaceType = startPlaceType;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public double getEndLat() {
        return endLat;
    }

    public void setEndLat(double endLat) {
        this.endLat = endLat;
    }

    public double getEndLon() {
        return endLon;
    }

    public void setEndLon(double endLon) {
        this.endLon = endLon;
    }

    public String getEndAddr1() {
        return endAddr1;
    }

    public void setEndAddr1(String endAddr1) {
        this.endAddr1 = endAddr1;
    }

    public String getEndAddr2() {
        return endAddr2;
    }

    public void setEndAddr2(String endAddr2) {
        this.endAddr2 = endAddr2;
    }

    public String getEndCity() {
        return endCity;
    }

    public void setEndCity(String endCity) {
        this.endCity = endCity;
    }

    public String getEndState() {
        return endState;
    }

    public void setEndState(String endState) {
        this.endState = endState;
    }

    public String getEndCounty() {
        return endCounty;
    }

    public void setEndCounty(String endCounty) {
        this.endCounty = endCounty;
    }

    public String getEndZip() {
        return endZip;
    }

    public void setEndZip(String endZip) {
        this.endZip = endZip;
    }

    public String getEndCountry() {
        return endCountry;
    }

    public void setEndCountry(String endCountry) {
        this.endCountry = endCountry;
    }

    public String getEndPlace() {
        return endPlace;
    }

    public void setEndPlace(String endPlace) {
        this.endPlace = endPlace;
    }

    public String getEndPlaceType() {
        return endPlaceType;
    }

    public void setEndPlaceType(String endPlaceType) {
        this.endPlaceType = endPlaceType;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getGpsdeviceStatus() {
        return gpsdeviceStatus;
    }

    public void setGpsdeviceStatus(String gpsdeviceStatus) {
        this.gpsdeviceStatus = gpsdeviceStatus;
    }

    public String getGpspermissionStatus() {
        return gpspermissionStatus;
    }

    public void setGpspermissionStatus(String gpspermissionStatus) {
        this.gpspermissionStatus = gpspermissionStatus;
    }

    /**
     * Inserts this object as a new row through the cached compiled statement, binding fields to
     * positions 1 through 53 in PREPARE_INSERT's column order. The new row id is neither returned
     * nor stored in _id. bindString rejects null, so every String field must be non-null. The
     * declared "" defaults satisfy this, but strings loaded from NULL columns do not. Exceptions
     * from binding or executing reach the caller, unlike the ContentValues methods below, which
     * catch them.
     */
    public void insertIntoDatabaseWithStatement(SQLiteDatabase db) {

        // The statement is compiled lazily on first use and then reused while the same db is
        // passed, so later calls skip parsing the SQL again.
        if (sqLiteStatementInsert == null || statementDatabase != db) {
            // A compiled statement belongs to the database it was compiled on, so a switch to
            // another SQLiteDatabase object leads here. The old statement is replaced and the new
            // database is remembered.
            sqLiteStatementInsert = db.compileStatement(PREPARE_INSERT);
            statementDatabase = db;

        }

        // Indexes are 1-based and follow PREPARE_INSERT's column list. Index 1 is device_activity
        // because _id is not in that list.
        sqLiteStatementInsert.bindString(1, getDeviceActivity());
        sqLiteStatementInsert.bindLong(2, getStopSequence());
        // Flags are bound as the text "1" or "0", and the INTEGER column stores them as 1 or 0.
        // That matches what insertIntoDatabase's ContentValues booleans produce, so cursorToObject
        // reads rows from either path the same way.
        sqLiteStatementInsert.bindString(3, (isManual()) ? "1" : "0" );
        sqLiteStatementInsert.bindString(4, (isSynced()) ? "1" : "0" );
        sqLiteStatementInsert.bindLong(5, getServerId());
        sqLiteStatementInsert.bindString(6, getStartTimeFormatted());
        sqLiteStatementInsert.bindString(7, getEndTimeFormatted());
        sqLiteStatementInsert.bindString(8, (isLastStop()) ? "1" : "0" );
        sqLiteStatementInsert.bindString(9, (isActivityHome()) ? "1" : "0" );
        sqLiteStatementInsert.bindString(10, getEtcPlacetypeGuess());
        sqLiteStatementInsert.bindString(11, getEtcPlacetype());
        sqLiteStatementInsert.bindString(12, getEtcPlacetypeText());
        sqLiteStatementInsert.bindString(13, getEtcActivityGuess());
        sqLiteStatementInsert.bindString(14, getEtcActivity());
        sqLiteStatementInsert.bindString(15, getEtcActivityText());
        // bindDouble stores an unset distance as -1.0, not NULL. The same holds for the
        // coordinates bound at 28, 29, 40 and 41.
        sqLiteStatementInsert.bindDouble(16, getTransportDistance());
        sqLiteStatementInsert.bindString(17, getTransportDistanceUnit());
        sqLiteStatementInsert.bindString(18, getTransportModeGuess());
        sqLiteStatementInsert.bindString(19, getTransportMode());
        sqLiteStatementInsert.bindString(20, getTransportModeText());
        sqLiteStatementInsert.bindString(21, getTransitRouteGuess());
        sqLiteStatementInsert.bindString(22, getTransitRoute());
        sqLiteStatementInsert.bindString(23, getTransitRouteText());
        sqLiteStatementInsert.bindString(24, getTransitStopGuess());
        sqLiteStatementInsert.bindString(25, getTransitStop());
        sqLiteStatementInsert.bindString(26, getTransitStopText());
        // start_time is bound as an integer, so the numeric range comparisons in the time-window
        // queries apply to it directly.
        sqLiteStatementInsert.bindLong(27, getStartTime());
        sqLiteStatementInsert.bindDouble(28, getStartLat());
        sqLiteStatementInsert.bindDouble(29, getStartLon());
        sqLiteStatementInsert.bindString(30, getStartAddr1());
        sqLiteStatementInsert.bindString(31, getStartAddr2());
        sqLiteStatementInsert.bindString(32, getStartCity());
        sqLiteStatementInsert.bindString(33, getStartState());
        sqLiteStatementInsert.bindString(34, getStartCounty());
        sqLiteStatementInsert.bindString(35, getStartZip());
        sqLiteStatementInsert.bindString(36, getStartCountry());
        sqLiteStatementInsert.bindString(37, getStartPlace());
        sqLiteStatementInsert.bindString(38, getStartPlaceType());
        sqLiteStatementInsert.bindLong(39, getEndTime());
        sqLiteStatementInsert.bindDouble(40, getEndLat());
        sqLiteStatementInsert.bindDouble(41, getEndLon());
        sqLiteStatementInsert.bindString(42, getEndAddr1());
        sqLiteStatementInsert.bindString(43, getEndAddr2());
        sqLiteStatementInsert.bindString(44, getEndCity());
        sqLiteStatementInsert.bindString(45, getEndState());
        sqLiteStatementInsert.bindString(46, getEndCounty());
        sqLiteStatementInsert.bindString(47, getEndZip());
        sqLiteStatementInsert.bindString(48, getEndCountry());
        sqLiteStatementInsert.bindString(49, getEndPlace());
        sqLiteStatementInsert.bindString(50, getEndPlaceType());
        sqLiteStatementInsert.bindString(51, getTag());
        sqLiteStatementInsert.bindString(52, getGpsdeviceStatus());
        sqLiteStatementInsert.bindString(53, getGpspermissionStatus());


        // Runs the insert; any SQLException thrown here is not caught in this method.
        sqLiteStatementInsert.execute();
        // Resets every slot to NULL once the insert has run, so the shared statement carries no
        // values from this object into the next call.
        sqLiteStatementInsert.clearBindings();

    }

    /**
     * Inserts this object as a new row through ContentValues and returns the new row id from
     * SQLiteDatabase.insert. insert returns -1 when SQLite rejects the row, and 0 is returned only
     * if some other exception escapes insert and is caught here. The id is not stored in _id, so a
     * caller that later wants to update or delete this object must call set_id with the returned
     * value.
     */
    public long insertIntoDatabase(SQLiteDatabase db, boolean first){

        long res = 0;

        // A fresh ContentValues holds the 53 non-key columns. _id is omitted, so SQLite assigns
        // the next AUTOINCREMENT value.
        ContentValues cv = new ContentValues();

        cv.put(COL_DEVICEACTIVITY, getDeviceActivity());
        cv.put(COL_STOPSEQUENCE, getStopSequence());
        // ContentValues keeps the Java boolean, and the binding step writes it as the integer 1 or
        // 0.
        cv.put(COL_MANUAL, isManual());
        cv.put(COL_SYNCED, isSynced());
        cv.put(COL_SERVERID, getServerId());
        cv.put(COL_STARTTIMEFORMATTED, getStartTimeFormatted());
        cv.put(COL_ENDTIMEFORMATTED, getEndTimeFormatted());
        cv.put(COL_LASTSTOP, isLastStop());
        cv.put(COL_ACTIVITYHOME, isActivityHome());
        cv.put(COL_ETCPLACETYPEGUESS, getEtcPlacetypeGuess());
        cv.put(COL_ETCPLACETYPE, getEtcPlacetype());
        cv.put(COL_ETCPLACETYPETEXT, getEtcPlacetypeText());
        cv.put(COL_ETCACTIVITYGUESS, getEtcActivityGuess());
        cv.put(COL_ETCACTIVITY, getEtcActivity());
        cv.put(COL_ETCACTIVITYTEXT, getEtcActivityText());
        cv.put(COL_TRANSPORTDISTANCE, getTransportDistance());
        cv.put(COL_TRANSPORTDISTANCEUNIT, getTransportDistanceUnit());
        cv.put(COL_TRANSPORTMODEGUESS, getTransportModeGuess());
        cv.put(COL_TRANSPORTMODE, getTransportMode());
        cv.put(COL_TRANSPORTMODETEXT, getTransportModeText());
        cv.put(COL_TRANSITROUTEGUESS, getTransitRouteGuess());
        cv.put(COL_TRANSITROUTE, getTransitRoute());
        cv.put(COL_TRANSITROUTETEXT, getTransitRouteText());
        cv.put(COL_TRANSITSTOPGUESS, getTransitStopGuess());
        cv.put(COL_TRANSITSTOP, getTransitStop());
        cv.put(COL_TRANSITSTOPTEXT, getTransitStopText());
        cv.put(COL_STARTTIME, getStartTime());
        cv.put(COL_STARTLAT, getStartLat());
        cv.put(COL_STARTLON, getStartLon());
        cv.put(COL_STARTADDR1, getStartAddr1());
        cv.put(COL_STARTADDR2, getStartAddr2());
        cv.put(COL_STARTCITY, getStartCity());
        cv.put(COL_STARTSTATE, getStartState());
        cv.put(COL_STARTCOUNTY, getStartCounty());
        cv.put(COL_STARTZIP, getStartZip());
        cv.put(COL_STARTCOUNTRY, getStartCountry());
        cv.put(COL_STARTPLACE, getStartPlace());
        cv.put(COL_STARTPLACETYPE, getStartPlaceType());
        cv.put(COL_ENDTIME, getEndTime());
        cv.put(COL_ENDLAT, getEndLat());
        cv.put(COL_ENDLON, getEndLon());
        cv.put(COL_ENDADDR1, getEndAddr1());
        cv.put(COL_ENDADDR2, getEndAddr2());
        cv.put(COL_ENDCITY, getEndCity());
        cv.put(COL_ENDSTATE, getEndState());
        cv.put(COL_ENDCOUNTY, getEndCounty());
        cv.put(COL_ENDZIP, getEndZip());
        cv.put(COL_ENDCOUNTRY, getEndCountry());
        cv.put(COL_ENDPLACE, getEndPlace());
        cv.put(COL_ENDPLACETYPE, getEndPlaceType());
        cv.put(COL_TAG, getTag());
        cv.put(COL_GPSDEVICESTATUS, getGpsdeviceStatus());
        cv.put(COL_GPSPERMISSIONSTATUS, getGpspermissionStatus());

        // Exceptions are printed and swallowed here, so callers can detect a failure only from the
        // returned value.
        try {
            res = db.insert(TABLE_NAME, null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Overwrites every column except _id in the row whose _id equals this object's _id, using the
     * same values insertIntoDatabase would write. It returns the number of rows changed: 1 when
     * the row exists, and 0 when _id is -1, matches no row, or an exception was caught.
     * mergeToStill relies on this count being positive before it deletes the second row.
     */
    public long updateIntoDatabase(SQLiteDatabase db, boolean first) {

        long res = 0;

        // The same 53 columns as insertIntoDatabase. _id is not written, so the row keeps its key.
        ContentValues cv = new ContentValues();

        cv.put(COL_DEVICEACTIVITY, getDeviceActivity());
        cv.put(COL_STOPSEQUENCE, getStopSequence());
        cv.put(COL_MANUAL, isManual());
        cv.put(COL_SYNCED, isSynced());
        cv.put(COL_SERVERID, getServerId());
        cv.put(COL_STARTTIMEFORMATTED, getStartTimeFormatted());
        cv.put(COL_ENDTIMEFORMATTED, getEndTimeFormatted());
        cv.put(COL_LASTSTOP, isLastStop());
        cv.put(COL_ACTIVITYHOME, isActivityHome());
        cv.put(COL_ETCPLACETYPEGUESS, getEtcPlacetypeGuess());
        cv.put(COL_ETCPLACETYPE, getEtcPlacetype());
        cv.put(COL_ETCPLACETYPETEXT, getEtcPlacetypeText());
        cv.put(COL_ETCACTIVITYGUESS, getEtcActivityGuess());
        cv.put(COL_ETCACTIVITY, getEtcActivity());
        cv.put(COL_ETCACTIVITYTEXT, getEtcActivityText());
        cv.put(COL_TRANSPORTDISTANCE, getTransportDistance());
        cv.put(COL_TRANSPORTDISTANCEUNIT, getTransportDistanceUnit());
        cv.put(COL_TRANSPORTMODEGUESS, getTransportModeGuess());
        cv.put(COL_TRANSPORTMODE, getTransportMode());
        cv.put(COL_TRANSPORTMODETEXT, getTransportModeText());
        cv.put(COL_TRANSITROUTEGUESS, getTransitRouteGuess());
        cv.put(COL_TRANSITROUTE, getTransitRoute());
        cv.put(COL_TRANSITROUTETEXT, getTransitRouteText());
        cv.put(COL_TRANSITSTOPGUESS, getTransitStopGuess());
        cv.put(COL_TRANSITSTOP, getTransitStop());
        cv.put(COL_TRANSITSTOPTEXT, getTransitStopText());
        cv.put(COL_STARTTIME, getStartTime());
        cv.put(COL_STARTLAT, getStartLat());
        cv.put(COL_STARTLON, getStartLon());
        cv.put(COL_STARTADDR1, getStartAddr1());
        cv.put(COL_STARTADDR2, getStartAddr2());
        cv.put(COL_STARTCITY, getStartCity());
        cv.put(COL_STARTSTATE, getStartState());
        cv.put(COL_STARTCOUNTY, getStartCounty());
        cv.put(COL_STARTZIP, getStartZip());
        cv.put(COL_STARTCOUNTRY, getStartCountry());
        cv.put(COL_STARTPLACE, getStartPlace());
        cv.put(COL_STARTPLACETYPE, getStartPlaceType());
        cv.put(COL_ENDTIME, getEndTime());
        cv.put(COL_ENDLAT, getEndLat());
        cv.put(COL_ENDLON, getEndLon());
        cv.put(COL_ENDADDR1, getEndAddr1());
        cv.put(COL_ENDADDR2, getEndAddr2());
        cv.put(COL_ENDCITY, getEndCity());
        cv.put(COL_ENDSTATE, getEndState());
        cv.put(COL_ENDCOUNTY, getEndCounty());
        cv.put(COL_ENDZIP, getEndZip());
        cv.put(COL_ENDCOUNTRY, getEndCountry());
        cv.put(COL_ENDPLACE, getEndPlace());
        cv.put(COL_ENDPLACETYPE, getEndPlaceType());
        cv.put(COL_TAG, getTag());
        cv.put(COL_GPSDEVICESTATUS, getGpsdeviceStatus());
        cv.put(COL_GPSPERMISSIONSTATUS, getGpspermissionStatus());

        try {
            // The id goes in as a bound string argument, and the INTEGER key's affinity makes "42"
            // match the row whose id is 42.
            res = db.update(TABLE_NAME, cv, COL_LOCAL_ID + " = ?", new String[]{String.valueOf(get_id())});
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Updates only the transport mode fields and the start and end coordinates and address parts
     * of the row matched by _id. Times, places, activities, distance, transit labels and sync
     * columns are left as stored. The return value is the changed-row count, which is 0 when
     * nothing matched or an exception was caught.
     */
    public long updateLocationIntoDatabase(SQLiteDatabase db, boolean first) {

        long res = 0;

        // 21 columns: three transport mode fields, then nine start and nine end location fields
        // (latitude, longitude, two address lines, city, state, county, zip and country).
        ContentValues cv = new ContentValues();

        cv.put(COL_TRANSPORTMODEGUESS, getTransportModeGuess());
        cv.put(COL_TRANSPORTMODE, getTransportMode());
        cv.put(COL_TRANSPORTMODETEXT, getTransportModeText());
        cv.put(COL_STARTLAT, getStartLat());
        cv.put(COL_STARTLON, getStartLon());
        cv.put(COL_STARTADDR1, getStartAddr1());
        cv.put(COL_STARTADDR2, getStartAddr2());
        cv.put(COL_STARTCITY, getStartCity());
        cv.put(COL_STARTSTATE, getStartState());
        cv.put(COL_STARTCOUNTY, getStartCounty());
        cv.put(COL_STARTZIP, getStartZip());
        cv.put(COL_STARTCOUNTRY, getStartCountry());
        cv.put(COL_ENDLAT, getEndLat());
        cv.put(COL_ENDLON, getEndLon());
        cv.put(COL_ENDADDR1, getEndAddr1());
        cv.put(COL_ENDADDR2, getEndAddr2());
        cv.put(COL_ENDCITY, getEndCity());
        cv.put(COL_ENDSTATE, getEndState());
        cv.put(COL_ENDCOUNTY, getEndCounty());
        cv.put(COL_ENDZIP, getEndZip());
        cv.put(COL_ENDCOUNTRY, getEndCountry());

        try {
            res = db.update(TABLE_NAME, cv, COL_LOCAL_ID + " = ?", new String[]{String.valueOf(get_id())});
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Writes the activity guess, the activity, and the start and end place and place type columns
     * for the row matched by _id, leaving every other column as stored. Returns the changed-row
     * count, which is 0 when nothing matched or an exception was caught.
     */
    public long updatePlaceIntoDatabase(SQLiteDatabase db) {

        long res = 0;

        ContentValues cv = new ContentValues();

        cv.put(COL_ETCACTIVITYGUESS, getEtcActivityGuess());
        cv.put(COL_ETCACTIVITY, getEtcActivity());
        cv.put(COL_STARTPLACE, getStartPlace());
        cv.put(COL_STARTPLACETYPE, getStartPlaceType());
        cv.put(COL_ENDPLACE, getStartPlace());
        cv.put(COL_ENDPLACETYPE, getStartPlaceType());

        try {
            res = db.update(TABLE_NAME, cv, COL_LOCAL_ID + " = ?", new String[]{String.valueOf(get_id())});
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This logs at error level whatever the result, so every call leaves an error-level entry
        // carrying the count.
        Log.e(TAG, "updatePlaceIntoDatabase: " + res );
        // The message passed on includes only the local _id, not the result count.
        MyLog.log("updatePlaceIntoDatabase : for id = " + get_id() );
        return res;
    }

    /**
     * Deletes the row whose _id equals this object's _id; with the default -1 no row matches and
     * nothing is removed. The deleted-row count is discarded and exceptions are printed and
     * swallowed, so a caller cannot tell whether a row was actually removed.
     */
    public void deleteFromDatabase(SQLiteDatabase db, boolean first){

        try {
            db.delete(TABLE_NAME, COL_LOCAL_ID + " = ?", new String[]{String.valueOf(get_id())});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Folds secondTimeline into firstTimeline. The first entry takes the second's end time and
     * formatted end time, is labelled "STILL", and keeps the larger stop sequence: for example, 4
     * and 7 give 7. The first entry's start time, locations and every other field stay as they
     * were. The first object changes in memory before the update runs, so it stays changed even
     * when nothing is written. Both objects must hold real row ids for the database steps to
     * affect anything.
     */
    public static void mergeToStill(SQLiteDatabase db, MyTimelineCopy2 firstTimeline, MyTimelineCopy2 secondTimeline ) {

        // The end comes from the second entry, so the merged span runs from the first entry's
        // start to the second entry's end. If the second entry ends earlier, the first entry's end
        // moves back.
        firstTimeline.setEndTime(secondTimeline.getEndTime());
        firstTimeline.setEndTimeFormatted(secondTimeline.getEndTimeFormatted());
        // The label is set whatever either entry's activity was, so queries for "STILL" will
        // afterwards return the merged row.
        firstTimeline.setDeviceActivity("STILL");
        // Keeps the maximum of the two sequences. On a tie, such as 5 and 5, the second value is
        // taken, which is the same number.
        firstTimeline.setStopSequence((firstTimeline.getStopSequence() > secondTimeline.getStopSequence()) ? firstTimeline.getStopSequence() : secondTimeline.getStopSequence() );
        // The update comes before the delete, and a failed update skips the delete, so both rows
        // stay rather than losing the merged span.
        if (firstTimeline.updateIntoDatabase(db, true) > 0) {
            // The delete matches on the second object's _id, so that object must carry its row's
            // real id. With -1, nothing is removed and both rows remain.
            secondTimeline.deleteFromDatabase(db, true);
        }

    }


    /**
     * A null where clause deletes every row. The table and its AUTOINCREMENT counter remain, so
     * later inserts continue numbering above the highest id ever used.
     */
    public static void deleteAllFromDatabase(SQLiteDatabase db) {

        try {
            db.delete(TABLE_NAME, null, null);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Returns every row in _id order, which with AUTOINCREMENT is insertion order, each as a new
     * instance built by cursorToObject. An empty table gives an empty list. If reading a row
     * throws, the rows read before it are returned, and the finally block still closes the cursor.
     */
    public static ArrayList<MyTimelineCopy2> readAllFromDatabase(SQLiteDatabase db) {

        ArrayList<MyTimelineCopy2> list = new ArrayList<>();

        // There is no selection or limit, so the whole table is loaded into the returned list.
        Cursor cursor = db.query(
                TABLE_NAME,
                ALL_COLUMS,
                //selections
                null,
                //selection args
                null,
                //don't group the rows
                null,
                //don't filter bu row groups
                null,
                //orderBy column or null
                COL_LOCAL_ID
        );

        try {
            // On an empty cursor, moveToFirst fails and isAfterLast is already true, so the loop
            // body never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // A fresh instance is needed for each row because cursorToObject fills and returns
                // the object it is called on.
                MyTimelineCopy2 object = new MyTimelineCopy2().cursorToObject(cursor);
                list.add(object);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        return list;
    }

    /**
     * Returns rows whose start_time lies between startDate and endDate with both ends included,
     * ordered by _id rather than by time. For startDate 1000 and endDate 2000, rows starting at
     * 1000 and at 2000 are returned and one starting at 2001 is not. If startDate exceeds endDate,
     * no row can match and the list is empty.
     */
    public static ArrayList<MyTimelineCopy2> readAllFromTimestamp(SQLiteDatabase db, long startDate, long endDate) {

        ArrayList<MyTimelineCopy2> list = new ArrayList<>();

        // The bounds are passed as strings. start_time's INTEGER affinity converts them to numbers
        // before comparing, so the test is numeric: 999 is below 1000 even though the text "999"
        // sorts after "1000".
        Cursor cursor = db.query(
                TABLE_NAME,
                ALL_COLUMS,
                //selections
                COL_STARTTIME + " >= ? AND " + COL_STARTTIME + " <= ?",
                //selection args
                new String[]{String.valueOf(startDate), String.valueOf(endDate)},
                //don't group the rows
                null,
                //don't filter bu row groups
                null,
                //orderBy column or null
                COL_LOCAL_ID
        );

        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MyTimelineCopy2 object = new MyTimelineCopy2().cursorToObject(cursor);
                list.add(object);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }


        return list;

    }


    /**
     * Same inclusive start_time range as readAllFromTimestamp, further limited to rows whose
     * device_activity equals deviceActivity exactly, including case.
     */
    public static ArrayList<MyTimelineCopy2> readAllBetween(SQLiteDatabase db, long startDate, long endDate, String deviceActivity) {

        ArrayList<MyTimelineCopy2> list = new ArrayList<>();

        // Results come back in _id order, which is insertion order, not start_time order.
        // deviceActivity must be non-null, because a null selection argument makes query throw
        // before the try block is reached.
        Cursor cursor = db.query(
                TABLE_NAME,
                ALL_COLUMS,
                //selections
                COL_DEVICEACTIVITY+ "= ? AND " +
                        COL_STARTTIME + " >= ? AND " +
                        COL_STARTTIME + " <= ?",
                //selection args
                new String[]{deviceActivity, String.valueOf(startDate), String.valueOf(endDate)},
                //don't group the rows
                null,
                //don't filter bu row groups
                null,
                //orderBy column or null
                COL_LOCAL_ID
        );

        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MyTimelineCopy2 object = new MyTimelineCopy2().cursorToObject(cursor);
                list.add(object);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }


        return list;

    }

    /**
     * Returns rows whose start_time falls in the shifted one-day window computed below, ordered by
     * _id. For example, if timeInMillis is a midnight instant, the window runs from 03:00:00.000
     * that day to 02:59:59.999 the next day, in the same time base.
     */
    public static ArrayList<MyTimelineCopy2> readAllFromDatabase(SQLiteDatabase db, long timeInMillis) {

        ArrayList<MyTimelineCopy2> list = new ArrayList<>();

        // window starts 3 hours after the given time and spans one day minus one millisecond
        long startTime = timeInMillis + 10800000L;
        // For example, timeInMillis 0 gives a window from 10800000 to 97199999, both inclusive, on
        // start_time.
        long endTime = startTime + 86399999L;

        // Unlike the activity-filtered readers, this query has no device_activity condition, so
        // every kind of entry in the window is returned.
        Cursor cursor = db.query(
                TABLE_NAME,
                ALL_COLUMS,
                //selections
                COL_STARTTIME + " >= ? AND " + COL_STARTTIME + " <= ?",
                //selection args
                new String[]{String.valueOf(startTime), String.valueOf(endTime)},
                //don't group the rows
                null,
                //don't filter bu row groups
                null,
                //orderBy column or null
                COL_LOCAL_ID
        );

        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MyTimelineCopy2 object = new MyTimelineCopy2().cursorToObject(cursor);
                list.add(object);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }


        return list;

    }


    /**
     * Uses the same shifted day window as readAllFromDatabase with a time, limited to rows whose
     * device_activity equals deviceActivity exactly, and sorted by start_time ascending so the
     * earliest entry comes first. For example, timeinmillis 86400000 gives start_time bounds of
     * 97200000 and 183599999, both included.
     */
    public static ArrayList<MyTimelineCopy2> readAllStopsFromDatabase(SQLiteDatabase db, long timeinmillis, String deviceActivity ) {

        // window starts 3 hours after the given time and spans one day minus one millisecond
        long startTime = timeinmillis + 10800000L;
        long endTime = startTime + 86399999L;

        ArrayList<MyTimelineCopy2> list = new ArrayList<>();
        // Rows that share a start_time come back in an order SQLite does not fix, so callers
        // should not rely on a tie-break.
        Cursor cursor = db.query(
                //table
                TABLE_NAME,
                //columns
                ALL_COLUMS,
                //selections
                COL_DEVICEACTIVITY + " = ? AND " + COL_STARTTIME + " >= ? AND " + COL_STARTTIME + " <= ?",
                //selection args
                new String[]{deviceActivity, String.valueOf(startTime), String.valueOf(endTime)},
                //don't group the rows
                null,
                //don't filter bu row groups
                null,
                //orderBy
                COL_STARTTIME
        );

        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MyTimelineCopy2 object = new MyTimelineCopy2().cursorToObject(cursor);
                list.add(object);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        return list;
    }

    /**
     * Returns every row with the given device_activity, whatever its time, sorted by start_time
     * ascending. An activity string that matches no row gives an empty list.
     */
    public static ArrayList<MyTimelineCopy2> readAllStopsFromDatabase(SQLiteDatabase db, String deviceActivity) {

        ArrayList<MyTimelineCopy2> list = new ArrayList<>();

        Cursor cursor = db.query(
                TABLE_NAME,
                ALL_COLUMS,
                //selections
                COL_DEVICEACTIVITY+ " = ? ",
                //selection args
                new String[]{deviceActivity},
                //don't group the rows
                null,
                //don't filter by row groups
                null,
                //orderBy column or null
                COL_STARTTIME
        );

        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MyTimelineCopy2 object = new MyTimelineCopy2().cursorToObject(cursor);
                list.add(object);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }


        return list;

    }

    /**
     * Returns rows with the given device_activity whose synced column is 0, earliest start_time
     * first. Rows whose synced value is NULL do not match, because NULL = 0 is not true. Once
     * markAsSyncIntoDatabase has set synced to 1, a row drops out of this result.
     */
    public static ArrayList<MyTimelineCopy2> getUnSyncStopData(SQLiteDatabase db, String deviceActivity) {

        ArrayList<MyTimelineCopy2> list = new ArrayList<>();

        // The "0" argument is text, but the synced column's INTEGER affinity converts it before
        // comparing. Rows stored through either insert path therefore match.
        Cursor cursor = db.query(
                TABLE_NAME,
                ALL_COLUMS,
                //selections
                COL_DEVICEACTIVITY + " = ? AND " + COL_SYNCED +  " = ?",
                //selection args
                new String[]{deviceActivity, "0"},
                //don't group the rows
                null,
                //don't filter bu row groups
                null,
                //orderBy column or null
                COL_STARTTIME
        );

        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MyTimelineCopy2 object = new MyTimelineCopy2().cursorToObject(cursor);
                list.add(object);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }


        return list;

    }

    /**
     * Marks this row synced and writes its server id and synced flag. The row is matched by this
     * object's "_id". Returns the number of rows changed.
     */
    public long markAsSyncIntoDatabase(SQLiteDatabase db, boolean first) {

        long res = 0;
        // The in-memory flag becomes true first, so isSynced reports true even if the update below
        // changes no row.
        setSynced(true);

        // Only these two columns are written; every other column keeps its stored value, even
        // where this object's fields differ.
        ContentValues cv = new ContentValues();
        // serverId must already hold the value to record. This method only copies it into the row,
        // and writes -1 if it was never set.
        cv.put(COL_SERVERID, getServerId());
        cv.put(COL_SYNCED, isSynced());


        try {
            // The returned count is 1 when the row with this _id exists, and 0 when it does not or
            // the update threw.
            res = db.update(TABLE_NAME, cv, COL_LOCAL_ID + " = ?", new String[]{String.valueOf(get_id())});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Returns at most two rows, newest start_time first, skipping rows whose manual column is 1.
     * Fewer matching rows give a shorter list, possibly empty. A NULL manual value also excludes a
     * row, because NULL != '1' evaluates to NULL, not true.
     */
    public static ArrayList<MyTimelineCopy2> readLast2FromDatabase(SQLiteDatabase db) {

        ArrayList<MyTimelineCopy2> list = new ArrayList<>();

        // The last argument is the LIMIT clause, passed as text.
        Cursor cursor = db.query(
                TABLE_NAME,
                ALL_COLUMS,
                //selections
                COL_MANUAL + " != ?",
                //selection args
                new String[]{"1"},
                //don't group the rows
                null,
                //don't filter bu row groups
                null,
                //orderBy column or null
                COL_STARTTIME + " DESC",
                "2"
        );

        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MyTimelineCopy2 object = new MyTimelineCopy2().cursorToObject(cursor);
                list.add(object);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }


        return list;

    }

    /**
     * Returns the entry with the latest start_time among rows with the given device_activity in
     * the shifted day window, or null when none matches or reading throws. The window matches
     * readAllStopsFromDatabase: timeinmillis plus three hours, through that point plus one day
     * minus one millisecond.
     */
    public static MyTimelineCopy2 readLastFromDatabase(SQLiteDatabase db, long timeinmillis, String deviceActivity ) {
        MyTimelineCopy2 object = null;

        // window starts 3 hours after the given time and spans one day minus one millisecond
        long startTime = timeinmillis + 10800000L;
        long endTime = startTime + 86399999L;

        Cursor cursor = db.query(
                //table
                TABLE_NAME,
                //columns
                ALL_COLUMS,
                //selections
                COL_DEVICEACTIVITY + " = ? AND " + COL_STARTTIME + " >= ? AND " + COL_STARTTIME + " <= ?",
                //selection args
                new String[]{deviceActivity, String.valueOf(startTime), String.valueOf(endTime)},
                //don't group the rows
                null,
                //don't filter bu row groups
                null,
                //orderBy
                COL_STARTTIME + " DESC",
                //limit number of rows
                "1"
        );

        try {
            cursor.moveToFirst();
            // A single if is enough because LIMIT 1 yields at most one row; an empty result leaves
            // object as null.
            if (!cursor.isAfterLast()) {
                object = new MyTimelineCopy2().cursorToObject(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        return object;
    }

    /**
     * Returns the row with the greatest start_time in the whole table, whatever its activity or
     * manual flag, or null when the table is empty.
     */
    public static MyTimelineCopy2 readLastFromDatabase(SQLiteDatabase db) {
        MyTimelineCopy2 object = null;

        // With no selection, manual and non-manual rows alike are candidates, unlike in
        // readLast2FromDatabase.
        Cursor cursor = db.query(
                //table
                TABLE_NAME,
                //columns
                ALL_COLUMS,
                //selections
                null,
                //selection args
                null,
                //don't group the rows
                null,
                //don't filter bu row groups
                null,
                //orderBy
                COL_STARTTIME + " DESC",
                //limit number of rows
                "1"
        );

        try {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                object = new MyTimelineCopy2().cursorToObject(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        return object;
    }

    /**
     * Returns the row whose _id equals id, or null if there is none. Since _id is the primary key,
     * at most one row can match, and the ordering and limit do not change the result.
     */
    public static MyTimelineCopy2 readByIdFromDatabase(SQLiteDatabase db, long id) {
        MyTimelineCopy2 object = null;

        Cursor cursor = db.query(
                //table
                TABLE_NAME,
                //columns
                ALL_COLUMS,
                //selections
                COL_LOCAL_ID + " = ? ",
                //selection args
                new String[]{String.valueOf(id)},
                //don't group the rows
                null,
                //don't filter bu row groups
                null,
                //orderBy
                COL_STARTTIME + " DESC",
                //limit number of rows
                "1"
        );

        try {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                object = new MyTimelineCopy2().cursorToObject(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        return object;
    }

    /**
     * Fills this instance from the cursor's current row and returns this, so a caller can build
     * and fill an object in one expression. The cursor must sit on a row, and its projection must
     * include every column read here, as ALL_COLUMS does. TEXT columns holding NULL set their
     * fields to null, replacing the "" default, and numeric columns holding NULL read as 0 rather
     * than -1.
     */
    public MyTimelineCopy2 cursorToObject(Cursor cursor) {


        // Each getColumnIndex call looks the name up again, and it returns -1 for a name not in
        // the projection.
        set_id(cursor.getLong(cursor.getColumnIndex(COL_LOCAL_ID)));
        setDeviceActivity(cursor.getString(cursor.getColumnIndex(COL_DEVICEACTIVITY)));
        setStopSequence(cursor.getLong(cursor.getColumnIndex(COL_STOPSEQUENCE)));
        // Flag columns are read as text and compared with "1", so a stored integer 1 becomes true
        // and 0 becomes false.
        setManual(cursor.getString(cursor.getColumnIndex(COL_MANUAL)).equals("1"));
        setSynced(cursor.getString(cursor.getColumnIndex(COL_SYNCED)).equals("1"));
        setServerId(cursor.getLong(cursor.getColumnIndex(COL_SERVERID)));
        setStartTimeFormatted(cursor.getString(cursor.getColumnIndex(COL_STARTTIMEFORMATTED)));
        setEndTimeFormatted(cursor.getString(cursor.getColumnIndex(COL_ENDTIMEFORMATTED)));
        setLastStop(cursor.getString(cursor.getColumnIndex(COL_LASTSTOP)).equals("1"));
        setActivityHome(cursor.getString(cursor.getColumnIndex(COL_ACTIVITYHOME)).equals("1"));
        setEtcPlacetypeGuess(cursor.getString(cursor.getColumnIndex(COL_ETCPLACETYPEGUESS)));
        setEtcPlacetype(cursor.getString(cursor.getColumnIndex(COL_ETCPLACETYPE)));
        setEtcPlacetypeText(cursor.getString(cursor.getColumnIndex(COL_ETCPLACETYPETEXT)));
        setEtcActivityGuess(cursor.getString(cursor.getColumnIndex(COL_ETCACTIVITYGUESS)));
        setEtcActivity(cursor.getString(cursor.getColumnIndex(COL_ETCACTIVITY)));
        setEtcActivityText(cursor.getString(cursor.getColumnIndex(COL_ETCACTIVITYTEXT)));
        // Both insert paths always write a number here, so an unset distance reads back as -1.0.
        setTransportDistance(cursor.getDouble(cursor.getColumnIndex(COL_TRANSPORTDISTANCE)));
        setTransportDistanceUnit(cursor.getString(cursor.getColumnIndex(COL_TRANSPORTDISTANCEUNIT)));
        setTransportModeGuess(cursor.getString(cursor.getColumnIndex(COL_TRANSPORTMODEGUESS)));
        setTransportMode(cursor.getString(cursor.getColumnIndex(COL_TRANSPORTMODE)));
        setTransportModeText(cursor.getString(cursor.getColumnIndex(COL_TRANSPORTMODETEXT)));
        setTransitRouteGuess(cursor.getString(cursor.getColumnIndex(COL_TRANSITROUTEGUESS)));
        setTransitRoute(cursor.getString(cursor.getColumnIndex(COL_TRANSITROUTE)));
        setTransitRouteText(cursor.getString(cursor.getColumnIndex(COL_TRANSITROUTETEXT)));
        setTransitStopGuess(cursor.getString(cursor.getColumnIndex(COL_TRANSITSTOPGUESS)));
        setTransitStop(cursor.getString(cursor.getColumnIndex(COL_TRANSITSTOP)));
        setTransitStopText(cursor.getString(cursor.getColumnIndex(COL_TRANSITSTOPTEXT)));
        setStartTime(cursor.getLong(cursor.getColumnIndex(COL_STARTTIME)));
        setStartLat(cursor.getDouble(cursor.getColumnIndex(COL_STARTLAT)));
        setStartLon(cursor.getDouble(cursor.getColumnIndex(COL_STARTLON)));
        setStartAddr1(cursor.getString(cursor.getColumnIndex(COL_STARTADDR1)));
        setStartAddr2(cursor.getString(cursor.getColumnIndex(COL_STARTADDR2)));
        setStartCity(cursor.getString(cursor.getColumnIndex(COL_STARTCITY)));
        setStartState(cursor.getString(cursor.getColumnIndex(COL_STARTSTATE)));
        setStartCounty(cursor.getString(cursor.getColumnIndex(COL_STARTCOUNTY)));
        setStartZip(cursor.getString(cursor.getColumnIndex(COL_STARTZIP)));
        setStartCountry(cursor.getString(cursor.getColumnIndex(COL_STARTCOUNTRY)));
        setStartPlace(cursor.getString(cursor.getColumnIndex(COL_STARTPLACE)));
        setStartPlaceType(cursor.getString(cursor.getColumnIndex(COL_STARTPLACETYPE)));
        setEndTime(cursor.getLong(cursor.getColumnIndex(COL_ENDTIME)));
        setEndLat(cursor.getDouble(cursor.getColumnIndex(COL_ENDLAT)));
        setEndLon(cursor.getDouble(cursor.getColumnIndex(COL_ENDLON)));
        setEndAddr1(cursor.getString(cursor.getColumnIndex(COL_ENDADDR1)));
        setEndAddr2(cursor.getString(cursor.getColumnIndex(COL_ENDADDR2)));
        setEndCity(cursor.getString(cursor.getColumnIndex(COL_ENDCITY)));
        setEndState(cursor.getString(cursor.getColumnIndex(COL_ENDSTATE)));
        setEndCounty(cursor.getString(cursor.getColumnIndex(COL_ENDCOUNTY)));
        setEndZip(cursor.getString(cursor.getColumnIndex(COL_ENDZIP)));
        setEndCountry(cursor.getString(cursor.getColumnIndex(COL_ENDCOUNTRY)));
        setEndPlace(cursor.getString(cursor.getColumnIndex(COL_ENDPLACE)));
        setEndPlaceType(cursor.getString(cursor.getColumnIndex(COL_ENDPLACETYPE)));
        setTag(cursor.getString(cursor.getColumnIndex(COL_TAG)));
        setGpsdeviceStatus(cursor.getString(cursor.getColumnIndex(COL_GPSDEVICESTATUS)));
        setGpspermissionStatus(cursor.getString(cursor.getColumnIndex(COL_GPSPERMISSIONSTATUS)));

        // Returning the same instance lets each reader write new
        // MyTimelineCopy2().cursorToObject(cursor) in one step.
        return this;
    }

    public static void timelineInsertStillActivity () {
    }

    public static void timelineUpdateLocation () {
    }

}
