/*
 * Holds one timeline entry, with an activity label, a stop sequence, start and end times,
 * coordinates, addresses and groups of coded answers with guesses and free-text variants, and
 * converts it between a Parcel, JSON and a row of the SQLite table TABLE_MYTIMELINE. JSON can be
 * read through a streaming JsonReader or from a JSONObject. Every converter goes through the same
 * getters, setters and column-name constants, so JSON keys are identical to database column names.
 * Static helpers query the table by time window, activity label and flags, and every read builds
 * its objects through cursorToObject. Most reads also share a stop-sequence filter kept in static
 * fields, and the prepared insert statement is compiled once into a static field and reused.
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
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mutable record whose fields map one to one onto the columns of TABLE_MYTIMELINE. Nothing
 * validates values, so every converter copies whatever the fields hold, including the -1 and
 * empty-string defaults that mark a value as not set.
 */
public class MyTimeline implements Parcelable {


    public static void timelineInsertStillActivity() {
    }


    public static void timelineUpdateLocation() {
    }


    private static final String TAG = MyTimeline.class.getSimpleName();
    /**
     * Table name used by CREATE_TABLE and PREPARE_INSERT. The query, update and delete helpers
     * below spell the same name out as a string literal, so renaming the table means changing
     * those strings as well.
     */
    public static final String TABLE_NAME = "TABLE_MYTIMELINE";

    /**
     * Each COL_ constant serves both as a SQLite column name and as a JSON key in parseJsonReader,
     * parseJson, formatJson and formatJsonFor, so changing a value renames the column and the JSON
     * field together. The table definition, the insert statement and the ContentValues keys spell
     * the names out literally, so they must be kept in step by hand.
     */
    public static final String COL_LOCAL_ID = "_id";
    public static final String COL_SERVERID = "server_id";
    public static final String COL_DEVICEACTIVITY = "device_activity";
    public static final String COL_STOPSEQUENCE = "stop_sequence";
    public static final String COL_MANUAL = "manual";
    public static final String COL_SYNCED = "synced";
    public static final String COL_STARTTIMEFORMATTED = "start_time_formatted";
    public static final String COL_ENDTIMEFORMATTED = "end_time_formatted";
    public static final String COL_LASTSTOP = "last_stop";
    public static final String COL_ACTIVITYHOME = "activity_home";

    /**
     * The place-type and activity columns come in threes: a ...GUESS column, a value column and a
     * ...TEXT column. The code treats all three as independent strings, and no method derives one
     * from another.
     */
    public static final String COL_ETCPLACETYPEGUESS = "etc_placetype_guess";
    public static final String COL_ETCPLACETYPE = "etc_placetype";
    public static final String COL_ETCPLACETYPETEXT = "etc_placetype_text";
    public static final String COL_ETCACTIVITYGUESS = "etc_activity_guess";
    public static final String COL_ETCACTIVITY = "etc_activity";
    public static final String COL_ETCACTIVITYTEXT = "etc_activity_text";
    public static final String COL_ISPAYPARKING = "is_pay_parking";
    public static final String COL_PARKINGCOST = "parking_cost";
    public static final String COL_TRAVELWITHHH = "travel_with_hh";
    public static final String COL_TRAVELWITHHHTEXT = "travel_with_hh_text";
    public static final String COL_TRAVELWITHNONHH = "travel_with_nonhh";
    public static final String COL_TRAVELWITHNONHHTEXT = "travel_with_nonhh_text";
    public static final String COL_TRANSPORTDISTANCE = "transport_distance";
    public static final String COL_TRANSPORTDISTANCEUNIT = "transport_distance_unit";

    /**
     * Transport mode, transit route and transit stop follow the same guess, value and text pattern
     * as the columns above. Only updateLocationIntoDatabase singles out the transport-mode group
     * for a partial update.
     */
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
     * Start and end columns mirror each other one for one. updateLocationIntoDatabase rewrites
     * both coordinate and address sets but leaves times and place names alone, while
     * updatePlaceIntoDatabase handles the place names.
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


    // Database creation sql statement

    public static final String CREATE_TABLE = " CREATE TABLE TABLE_MYTIMELINE ( "+
        "_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
        "device_activity TEXT, "+
        "stop_sequence INTEGER, "+
        "manual INTEGER, "+
        "synced INTEGER, "+
        "server_id INTEGER, "+
        "start_time_formatted TEXT, "+
        "end_time_formatted TEXT, "+
        "last_stop INTEGER, "+
        "activity_home INTEGER, "+
        "etc_placetype_guess TEXT, "+
        "etc_placetype TEXT, "+
        "etc_placetype_text TEXT, "+
        "etc_activity_guess TEXT, "+
        "etc_activity TEXT, "+
        "etc_activity_text TEXT, "+
        "is_pay_parking INTEGER, "+
        "parking_cost REAL, "+
        "travel_with_hh TEXT, "+
        "travel_with_hh_text TEXT, "+
        "travel_with_nonhh TEXT, "+
        "travel_with_nonhh_text TEXT, "+
        "transport_distance REAL, "+
        "transport_distance_unit TEXT, "+
        "transport_mode_guess TEXT, "+
        "transport_mode TEXT, "+
        "transport_mode_text TEXT, "+
        "transit_route_guess TEXT, "+
        "transit_route TEXT, "+
        "transit_route_text TEXT, "+
        "transit_stop_guess TEXT, "+
        "transit_stop TEXT, "+
        "transit_stop_text TEXT, "+
        "start_time INTEGER, "+
        "start_lat REAL, "+
        "start_lon REAL, "+
        "start_addr1 TEXT, "+
        "start_addr2 TEXT, "+
        "start_city TEXT, "+
        "start_state TEXT, "+
        "start_county TEXT, "+
        "start_zip TEXT, "+
        "start_country TEXT, "+
        "start_place TEXT, "+
        "start_place_type TEXT, "+
        "end_time INTEGER, "+
        "end_lat REAL, "+
        "end_lon REAL, "+
        "end_addr1 TEXT, "+
        "end_addr2 TEXT, "+
        "end_city TEXT, "+
        "end_state TEXT, "+
        "end_county TEXT, "+
        "end_zip TEXT, "+
        "end_country TEXT, "+
        "end_place TEXT, "+
        "end_place_type TEXT, "+
        "tag TEXT, "+
        "gpsdevice_status TEXT, "+
        "gpspermission_status TEXT "+
        "); ";

    /**
     * Positional insert used by insertIntoDatabaseWithStatement. _id is not listed, so SQLite
     * assigns it through AUTOINCREMENT. The ? placeholders are bound by position 1 to 59 in
     * exactly this column order, so adding a column means adding its name here, adding a
     * placeholder and shifting every later bind index in insertIntoDatabaseWithStatement.
     */
    public static final String PREPARE_INSERT = "INSERT OR REPLACE INTO " + " " + TABLE_NAME
           + " ("

           + " device_activity,"
           + "stop_sequence,"
           + "manual,"
           + "synced,"
           + "server_id,"
           + "start_time_formatted,"
           + "end_time_formatted,"
           + "last_stop,"
           + "activity_home,"
           + "etc_placetype_guess,"
           + "etc_placetype,"
           + "etc_placetype_text,"
           + "etc_activity_guess,"
           + "etc_activity,"
           + "etc_activity_text,"
           + "is_pay_parking,"
           + "parking_cost,"
           + "travel_with_hh,"
           + "travel_with_hh_text,"
           + "travel_with_nonhh,"
           + "travel_with_nonhh_text,"
           + "transport_distance,"
           + "transport_distance_unit,"
           + "transport_mode_guess,"
           + "transport_mode,"
           + "transport_mode_text,"
           + "transit_route_guess,"
           + "transit_route,"
           + "transit_route_text,"
           + "transit_stop_guess,"
           + "transit_stop,"
           + "transit_stop_text,"
           + "start_time,"
           + "start_lat,"
           + "start_lon,"
           + "start_addr1,"
           + "start_addr2,"
           + "start_city,"
           + "start_state,"
           + "start_county,"
           + "start_zip,"
           + "start_country,"
           + "start_place,"
           + "start_place_type,"
           + "end_time,"
           + "end_lat,"
           + "end_lon,"
           + "end_addr1,"
           + "end_addr2,"
           + "end_city,"
           + "end_state,"
           + "end_county,"
           + "end_zip,"
           + "end_country,"
           + "end_place,"
           + "end_place_type,"
           + "tag,"
           + "gpsdevice_status,"
           + "gpspermission_status)"
           + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?); ";


    /**
     * Projection passed to every query in this class. cursorToObject looks each column up by name,
     * so the order here does not matter to it. Every column it reads must appear here, though, or
     * getColumnIndex yields -1 and the typed getter on that index fails.
     */
    public static final String [] ALL_COLUMS = new String [] {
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
        COL_ISPAYPARKING,
        COL_PARKINGCOST,
        COL_TRAVELWITHHH,
        COL_TRAVELWITHHHTEXT,
        COL_TRAVELWITHNONHH,
        COL_TRAVELWITHNONHHTEXT,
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
     * -1 means the object has no row yet. The full and partial updates and deleteFromDatabase all
     * match on _id, and AUTOINCREMENT ids are positive, so with -1 they change nothing and report
     * 0 rows.
     */
    private long _id = -1;
    /**
     * String fields start as empty strings rather than null. insertIntoDatabaseWithStatement binds
     * them with bindString, which Android rejects for null, so a freshly built object can be
     * inserted without setting every field.
     */
    private String deviceActivity = "";
    /**
     * The -1 default is the lowest value that the shared filter stop_sequence >= -1 still accepts,
     * so a row inserted with the default stays visible to the filtered reads. Any value below -1
     * hides the row from them.
     */
    private long stopSequence = -1;
    /**
     * Booleans are stored as 1 or 0 in the database and written to the Parcel as a single byte.
     * cursorToObject rebuilds them by comparing the column text with "1".
     */
    private boolean manual = false;
    private boolean synced = false;
    /**
     * Kept apart from _id. _id is the local row key, while serverId is only copied between forms
     * and never appears in a where clause of this class.
     */
    private long serverId = -1;
    private String startTimeFormatted = "";
    private String endTimeFormatted = "";
    private boolean lastStop = false;
    private boolean activityHome = false;

    private String etcPlacetypeGuess= "";
    private String etcPlacetype = "";
    private String etcPlacetypeText = "";
    private String etcActivityGuess= "";
    private String etcActivity = "";
    private String etcActivityText = "";
    /**
     * Held as an int rather than a boolean, with -1 as the unset default, so it can carry more
     * than two states. Every converter passes the number through unchanged.
     */
    private int isPayParking = -1;
    /**
     * Numeric -1 defaults are written to the database and to JSON as they are. Nothing turns them
     * into NULL, so readers of the table see -1 for a value that was never set.
     */
    private double parkingCost = -1;
    private String travelWithHh = "";
    private String travelWithHhText = "";
    private String travelWithNonhh = "";
    private String travelWithNonhhText = "";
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
    /**
     * The time-window queries compare this value numerically against millisecond bounds, because
     * the window widths added to the base time are millisecond counts. startTime and endTime
     * therefore have to be held in epoch milliseconds for those reads to select the right rows.
     */
    private long startTime = -1;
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
    /**
     * Free-form label, stored and serialized like the other text fields. It is unrelated to the
     * static TAG used for logging.
     */
    private String tag = "";
    private String gpsdeviceStatus = "";
    private String gpspermissionStatus = "";

    /**
     * Builds an object that holds only the field defaults. cursorToObject and the parse methods
     * then fill it in place, and any field they do not touch keeps its default.
     */
    public MyTimeline() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel data carries no field
     * names, so moving, adding or removing a field on one side without the other shifts every
     * later value into the wrong field.
     */
    protected MyTimeline(Parcel in) {
        _id = in.readLong();
        deviceActivity = in.readString();
        stopSequence = in.readLong();
        // Booleans come back from a single byte. writeToParcel writes 1 for true and 0 for false,
        // and any non-zero byte reads as true.
        manual = in.readByte() != 0;
        synced = in.readByte() != 0;
        serverId = in.readLong();
        startTimeFormatted = in.readString();
        endTimeFormatted = in.readString();
        lastStop = in.readByte() != 0;
        activityHome = in.readByte() != 0;
        etcPlacetypeGuess = in.readString();
        etcPlacetype = in.readString();
        etcPlacetypeText = in.readString();
        etcActivityGuess = in.readString();
        etcActivity = in.readString();
        etcActivityText = in.readString();
        // readInt pairs with writeInt for isPayParking. Reading it as a long or double would
        // consume a different number of bytes and misalign everything after it.
        isPayParking = in.readInt();
        parkingCost = in.readDouble();
        travelWithHh = in.readString();
        travelWithHhText = in.readString();
        travelWithNonhh = in.readString();
        travelWithNonhhText = in.readString();
        transportDistance = in.readDouble();
        transportDistanceUnit = in.readString();
        transportModeGuess = in.readString();
        transportMode = in.readString();
        transportModeText = in.readString();
        transitRouteGuess = in.readString();
        transitRoute = in.readString();
        transitRouteText = in.readString();
        transitStopGuess = in.readString();
        transitStop = in.readString();
        transitStopText = in.readString();
        startTime = in.readLong();
        startLat = in.readDouble();
        startLon = in.readDouble();
        startAddr1 = in.readString();
        startAddr2 = in.readString();
        startCity = in.readString();
        startState = in.readString();
        startCounty = in.readString();
        startZip = in.readString();
        startCountry = in.readString();
        startPlace = in.readString();
        startPlaceType = in.readString();
        endTime = in.readLong();
        endLat = in.readDouble();
        endLon = in.readDouble();
        endAddr1 = in.readString();
        endAddr2 = in.readString();
        endCity = in.readString();
        endState = in.readString();
        endCounty = in.readString();
        endZip = in.readString();
        endCountry = in.readString();
        endPlace = in.readString();
        endPlaceType = in.readString();
        tag = in.readString();
        gpsdeviceStatus = in.readString();
        gpspermissionStatus = in.readString();
    }

    /**
     * Streams one JSON object into this instance. The reader must be positioned at the start of an
     * object: beginObject consumes the opening brace and endObject the closing one. That leaves
     * the reader just past the object, so a caller can read several objects from one array in
     * turn.
     */
    public void parseJsonReader (JsonReader jsonReader) throws IOException {
        jsonReader.beginObject();

        // Each pass consumes exactly one name and one value. A matching key reads its value
        // through the typed next call, and every other case reaches skipValue, which keeps the
        // reader aligned for the next name.
        while (jsonReader.hasNext()) {
            String name = jsonReader.nextName();
            // Because of the peek check, a JSON null for a known key is not read here. The chain
            // falls through to skipValue, so the field keeps its current value. Example: {"tag":
            // null} leaves tag unchanged.
            if (name.equals(COL_LOCAL_ID) && jsonReader.peek() != JsonToken.NULL) {
                this.set_id(jsonReader.nextLong());
            } else if (name.equals(COL_DEVICEACTIVITY) && jsonReader.peek() != JsonToken.NULL) {
                this.setDeviceActivity(jsonReader.nextString());
            } else if (name.equals(COL_STOPSEQUENCE) && jsonReader.peek() != JsonToken.NULL) {
                this.setStopSequence(jsonReader.nextLong());
            } else if (name.equals(COL_MANUAL) && jsonReader.peek() != JsonToken.NULL) {
                // nextBoolean accepts only the literals true and false, and a 1 or 0 here throws
                // IllegalStateException. Producers must therefore send these flags as JSON
                // booleans, which is the form formatJson writes.
                this.setManual(jsonReader.nextBoolean());
            } else if (name.equals(COL_SYNCED) && jsonReader.peek() != JsonToken.NULL) {
                this.setSynced(jsonReader.nextBoolean());
            } else if (name.equals(COL_SERVERID) && jsonReader.peek() != JsonToken.NULL) {
                this.setServerId(jsonReader.nextLong());
            } else if (name.equals(COL_STARTTIMEFORMATTED) && jsonReader.peek() != JsonToken.NULL) {
                this.setStartTimeFormatted(jsonReader.nextString());
            } else if (name.equals(COL_ENDTIMEFORMATTED) && jsonReader.peek() != JsonToken.NULL) {
                this.setEndTimeFormatted(jsonReader.nextString());
            } else if (name.equals(COL_LASTSTOP) && jsonReader.peek() != JsonToken.NULL) {
                this.setLastStop(jsonReader.nextBoolean());
            } else if (name.equals(COL_ACTIVITYHOME) && jsonReader.peek() != JsonToken.NULL) {
                this.setActivityHome(jsonReader.nextBoolean());
            } else if (name.equals(COL_ETCPLACETYPEGUESS) && jsonReader.peek() != JsonToken.NULL) {
                this.setEtcPlacetypeGuess(jsonReader.nextString());
            } else if (name.equals(COL_ETCPLACETYPE) && jsonReader.peek() != JsonToken.NULL) {
                this.setEtcPlacetype(jsonReader.nextString());
            } else if (name.equals(COL_ETCPLACETYPETEXT) && jsonReader.peek() != JsonToken.NULL) {
                this.setEtcPlacetypeText(jsonReader.nextString());
            } else if (name.equals(COL_ETCACTIVITYGUESS) && jsonReader.peek() != JsonToken.NULL) {
                this.setEtcActivityGuess(jsonReader.nextString());
            } else if (name.equals(COL_ETCACTIVITY) && jsonReader.peek() != JsonToken.NULL) {
                this.setEtcActivity(jsonReader.nextString());
            } else if (name.equals(COL_ETCACTIVITYTEXT) && jsonReader.peek() != JsonToken.NULL) {
                this.setEtcActivityText(jsonReader.nextString());
            } else if (name.equals(COL_ISPAYPARKING) && jsonReader.peek() != JsonToken.NULL) {
                // nextInt accepts a number or numeric string that is exactly an int. A fractional
                // value such as 1.9 throws NumberFormatException instead of being truncated.
                this.setIsPayParking(jsonReader.nextInt());
            } else if (name.equals(COL_PARKINGCOST) && jsonReader.peek() != JsonToken.NULL) {
                this.setParkingCost(jsonReader.nextDouble());
            } else if (name.equals(COL_TRAVELWITHHH) && jsonReader.peek() != JsonToken.NULL) {
                this.setTravelWithHh(jsonReader.nextString());
            } else if (name.equals(COL_TRAVELWITHHHTEXT) && jsonReader.peek() != JsonToken.NULL) {
                this.setTravelWithHhText(jsonReader.nextString());
            } else if (name.equals(COL_TRAVELWITHNONHH) && jsonReader.peek() != JsonToken.NULL) {
                this.setTravelWithNonhh(jsonReader.nextString());
            } else if (name.equals(COL_TRAVELWITHNONHHTEXT) && jsonReader.peek() != JsonToken.NULL) {
                this.setTravelWithNonhhText(jsonReader.nextString());
            } else if (name.equals(COL_TRANSPORTDISTANCE) && jsonReader.peek() != JsonToken.NULL) {
                this.setTransportDistance(jsonReader.nextDouble());
            } else if (name.equals(COL_TRANSPORTDISTANCEUNIT) && jsonReader.peek() != JsonToken.NULL) {
                this.setTransportDistanceUnit(jsonReader.nextString());
            } else if (name.equals(COL_TRANSPORTMODEGUESS) && jsonReader.peek() != JsonToken.NULL) {
                this.setTransportModeGuess(jsonReader.nextString());
            } else if (name.equals(COL_TRANSPORTMODE) && jsonReader.peek() != JsonToken.NULL) {
                this.setTransportMode(jsonReader.nextString());
            } else if (name.equals(COL_TRANSPORTMODETEXT) && jsonReader.peek() != JsonToken.NULL) {
                this.setTransportModeText(jsonReader.nextString());
            } else if (name.equals(COL_TRANSITROUTEGUESS) && jsonReader.peek() != JsonToken.NULL) {
                this.setTransitRouteGuess(jsonReader.nextString());
            } else if (name.equals(COL_TRANSITROUTE) && jsonReader.peek() != JsonToken.NULL) {
                this.setTransitRoute(jsonReader.nextString());
            } else if (name.equals(COL_TRANSITROUTETEXT) && jsonReader.peek() != JsonToken.NULL) {
                this.setTransitRouteText(jsonReader.nextString());
            } else if (name.equals(COL_TRANSITSTOPGUESS) && jsonReader.peek() != JsonToken.NULL) {
                this.setTransitStopGuess(jsonReader.nextString());
            } else if (name.equals(COL_TRANSITSTOP) && jsonReader.peek() != JsonToken.NULL) {
                this.setTransitStop(jsonReader.nextString());
            } else if (name.equals(COL_TRANSITSTOPTEXT) && jsonReader.peek() != JsonToken.NULL) {
                this.setTransitStopText(jsonReader.nextString());
            } else if (name.equals(COL_STARTTIME) && jsonReader.peek() != JsonToken.NULL) {
                this.setStartTime(jsonReader.nextLong());
            } else if (name.equals(COL_STARTLAT) && jsonReader.peek() != JsonToken.NULL) {
                this.setStartLat(jsonReader.nextDouble());
            } else if (name.equals(COL_STARTLON) && jsonReader.peek() != JsonToken.NULL) {
                this.setStartLon(jsonReader.nextDouble());
            } else if (name.equals(COL_STARTADDR1) && jsonReader.peek() != JsonToken.NULL) {
                this.setStartAddr1(jsonReader.nextString());
            } else if (name.equals(COL_STARTADDR2) && jsonReader.peek() != JsonToken.NULL) {
                this.setStartAddr2(jsonReader.nextString());
            } else if (name.equals(COL_STARTCITY) && jsonReader.peek() != JsonToken.NULL) {
                this.setStartCity(jsonReader.nextString());
            } else if (name.equals(COL_STARTSTATE) && jsonReader.peek() != JsonToken.NULL) {
                this.setStartState(jsonReader.nextString());
            } else if (name.equals(COL_STARTCOUNTY) && jsonReader.peek() != JsonToken.NULL) {
                this.setStartCounty(jsonReader.nextString());
            } else if (name.equals(COL_STARTZIP) && jsonReader.peek() != JsonToken.NULL) {
                this.setStartZip(jsonReader.nextString());
            } else if (name.equals(COL_STARTCOUNTRY) && jsonReader.peek() != JsonToken.NULL) {
                this.setStartCountry(jsonReader.nextString());
            } else if (name.equals(COL_STARTPLACE) && jsonReader.peek() != JsonToken.NULL) {
                this.setStartPlace(jsonReader.nextString());
            } else if (name.equals(COL_STARTPLACETYPE) && jsonReader.peek() != JsonToken.NULL) {
                this.setStartPlaceType(jsonReader.nextString());
            } else if (name.equals(COL_ENDTIME) && jsonReader.peek() != JsonToken.NULL) {
                this.setEndTime(jsonReader.nextLong());
            } else if (name.equals(COL_ENDLAT) && jsonReader.peek() != JsonToken.NULL) {
                this.setEndLat(jsonReader.nextDouble());
            } else if (name.equals(COL_ENDLON) && jsonReader.peek() != JsonToken.NULL) {
                this.setEndLon(jsonReader.nextDouble());
            } else if (name.equals(COL_ENDADDR1) && jsonReader.peek() != JsonToken.NULL) {
                this.setEndAddr1(jsonReader.nextString());
            } else if (name.equals(COL_ENDADDR2) && jsonReader.peek() != JsonToken.NULL) {
                this.setEndAddr2(jsonReader.nextString());
            } else if (name.equals(COL_ENDCITY) && jsonReader.peek() != JsonToken.NULL) {
                this.setEndCity(jsonReader.nextString());
            } else if (name.equals(COL_ENDSTATE) && jsonReader.peek() != JsonToken.NULL) {
                this.setEndState(jsonReader.nextString());
            } else if (name.equals(COL_ENDCOUNTY) && jsonReader.peek() != JsonToken.NULL) {
                this.setEndCounty(jsonReader.nextString());
            } else if (name.equals(COL_ENDZIP) && jsonReader.peek() != JsonToken.NULL) {
                this.setEndZip(jsonReader.nextString());
            } else if (name.equals(COL_ENDCOUNTRY) && jsonReader.peek() != JsonToken.NULL) {
                this.setEndCountry(jsonReader.nextString());
            } else if (name.equals(COL_ENDPLACE) && jsonReader.peek() != JsonToken.NULL) {
                this.setEndPlace(jsonReader.nextString());
            } else if (name.equals(COL_ENDPLACETYPE) && jsonReader.peek() != JsonToken.NULL) {
                this.setEndPlaceType(jsonReader.nextString());
            } else if (name.equals(COL_TAG) && jsonReader.peek() != JsonToken.NULL) {
                this.setTag(jsonReader.nextString());
            } else if (name.equals(COL_GPSDEVICESTATUS) && jsonReader.peek() != JsonToken.NULL) {
                this.setGpsdeviceStatus(jsonReader.nextString());
            } else if (name.equals(COL_GPSPERMISSIONSTATUS) && jsonReader.peek() != JsonToken.NULL) {
                this.setGpspermissionStatus(jsonReader.nextString());

            } else {
                // Unknown keys and nulls for known keys land here. skipValue discards the whole
                // value, including nested objects or arrays, so extra fields in the input do not
                // stop parsing.
                jsonReader.skipValue();
            }
        }

        // Consumes the closing brace. After the loop hasNext has returned false, so no unread name
        // remains to make this fail.
        jsonReader.endObject();
    }

    /**
     * Same field mapping as parseJsonReader, applied to an already parsed JSONObject. Missing keys
     * and explicit nulls are both skipped, so a partial object updates only the fields it carries.
     * A value of the wrong type throws JSONException, and fields set before that point stay
     * changed.
     */
    public void parseJson(JSONObject jsonObject) throws JSONException {
        // has alone is not enough. A key mapped to JSONObject.NULL is present, but getLong would
        // throw on it, so isNull filters it out.
        if (jsonObject.has(COL_LOCAL_ID) && !jsonObject.isNull(COL_LOCAL_ID)) {
            this.set_id(jsonObject.getLong(COL_LOCAL_ID));
        }
        if (jsonObject.has(COL_DEVICEACTIVITY) && !jsonObject.isNull(COL_DEVICEACTIVITY)) {
            this.setDeviceActivity(jsonObject.getString(COL_DEVICEACTIVITY));
        }
        if (jsonObject.has(COL_STOPSEQUENCE) && !jsonObject.isNull(COL_STOPSEQUENCE)) {
            this.setStopSequence(jsonObject.getLong(COL_STOPSEQUENCE));
        }
        if (jsonObject.has(COL_MANUAL) && !jsonObject.isNull(COL_MANUAL)) {
            // getBoolean also accepts the strings "true" and "false" in any case, so this path is
            // more lenient than parseJsonReader for the same input.
            this.setManual(jsonObject.getBoolean(COL_MANUAL));
        }
        if (jsonObject.has(COL_SYNCED) && !jsonObject.isNull(COL_SYNCED)) {
            this.setSynced(jsonObject.getBoolean(COL_SYNCED));
        }
        if (jsonObject.has(COL_SERVERID) && !jsonObject.isNull(COL_SERVERID)) {
            this.setServerId(jsonObject.getLong(COL_SERVERID));
        }
        if (jsonObject.has(COL_STARTTIMEFORMATTED) && !jsonObject.isNull(COL_STARTTIMEFORMATTED)) {
            this.setStartTimeFormatted(jsonObject.getString(COL_STARTTIMEFORMATTED));
        }
        if (jsonObject.has(COL_ENDTIMEFORMATTED) && !jsonObject.isNull(COL_ENDTIMEFORMATTED)) {
            this.setEndTimeFormatted(jsonObject.getString(COL_ENDTIMEFORMATTED));
        }
        if (jsonObject.has(COL_LASTSTOP) && !jsonObject.isNull(COL_LASTSTOP)) {
            this.setLastStop(jsonObject.getBoolean(COL_LASTSTOP));
        }
        if (jsonObject.has(COL_ACTIVITYHOME) && !jsonObject.isNull(COL_ACTIVITYHOME)) {
            this.setActivityHome(jsonObject.getBoolean(COL_ACTIVITYHOME));
        }
        if (jsonObject.has(COL_ETCPLACETYPEGUESS) && !jsonObject.isNull(COL_ETCPLACETYPEGUESS)) {
            this.setEtcPlacetypeGuess(jsonObject.getString(COL_ETCPLACETYPEGUESS));
        }
        if (jsonObject.has(COL_ETCPLACETYPE) && !jsonObject.isNull(COL_ETCPLACETYPE)) {
            this.setEtcPlacetype(jsonObject.getString(COL_ETCPLACETYPE));
        }
        if (jsonObject.has(COL_ETCPLACETYPETEXT) && !jsonObject.isNull(COL_ETCPLACETYPETEXT)) {
            this.setEtcPlacetypeText(jsonObject.getString(COL_ETCPLACETYPETEXT));
        }
        if (jsonObject.has(COL_ETCACTIVITYGUESS) && !jsonObject.isNull(COL_ETCACTIVITYGUESS)) {
            this.setEtcActivityGuess(jsonObject.getString(COL_ETCACTIVITYGUESS));
        }
        if (jsonObject.has(COL_ETCACTIVITY) && !jsonObject.isNull(COL_ETCACTIVITY)) {
            this.setEtcActivity(jsonObject.getString(COL_ETCACTIVITY));
        }
        if (jsonObject.has(COL_ETCACTIVITYTEXT) && !jsonObject.isNull(COL_ETCACTIVITYTEXT)) {
            this.setEtcActivityText(jsonObject.getString(COL_ETCACTIVITYTEXT));
        }
        if (jsonObject.has(COL_ISPAYPARKING) && !jsonObject.isNull(COL_ISPAYPARKING)) {
            // getInt coerces numeric strings and truncates fractions, so 1.9 becomes 1 here,
            // whereas parseJsonReader throws on the same value.
            this.setIsPayParking(jsonObject.getInt(COL_ISPAYPARKING));
        }
        if (jsonObject.has(COL_PARKINGCOST) && !jsonObject.isNull(COL_PARKINGCOST)) {
            this.setParkingCost(jsonObject.getDouble(COL_PARKINGCOST));
        }
        if (jsonObject.has(COL_TRAVELWITHHH) && !jsonObject.isNull(COL_TRAVELWITHHH)) {
            this.setTravelWithHh(jsonObject.getString(COL_TRAVELWITHHH));
        }
        if (jsonObject.has(COL_TRAVELWITHHHTEXT) && !jsonObject.isNull(COL_TRAVELWITHHHTEXT)) {
            this.setTravelWithHhText(jsonObject.getString(COL_TRAVELWITHHHTEXT));
        }
        if (jsonObject.has(COL_TRAVELWITHNONHH) && !jsonObject.isNull(COL_TRAVELWITHNONHH)) {
            this.setTravelWithNonhh(jsonObject.getString(COL_TRAVELWITHNONHH));
        }
        if (jsonObject.has(COL_TRAVELWITHNONHHTEXT) && !jsonObject.isNull(COL_TRAVELWITHNONHHTEXT)) {
            this.setTravelWithNonhhText(jsonObject.getString(COL_TRAVELWITHNONHHTEXT));
        }
        if (jsonObject.has(COL_TRANSPORTDISTANCE) && !jsonObject.isNull(COL_TRANSPORTDISTANCE)) {
            this.setTransportDistance(jsonObject.getDouble(COL_TRANSPORTDISTANCE));
        }
        if (jsonObject.has(COL_TRANSPORTDISTANCEUNIT) && !jsonObject.isNull(COL_TRANSPORTDISTANCEUNIT)) {
            this.setTransportDistanceUnit(jsonObject.getString(COL_TRANSPORTDISTANCEUNIT));
        }
        if (jsonObject.has(COL_TRANSPORTMODEGUESS) && !jsonObject.isNull(COL_TRANSPORTMODEGUESS)) {
            this.setTransportModeGuess(jsonObject.getString(COL_TRANSPORTMODEGUESS));
        }
        if (jsonObject.has(COL_TRANSPORTMODE) && !jsonObject.isNull(COL_TRANSPORTMODE)) {
            this.setTransportMode(jsonObject.getString(COL_TRANSPORTMODE));
        }
        if (jsonObject.has(COL_TRANSPORTMODETEXT) && !jsonObject.isNull(COL_TRANSPORTMODETEXT)) {
            this.setTransportModeText(jsonObject.getString(COL_TRANSPORTMODETEXT));
        }
        if (jsonObject.has(COL_TRANSITROUTEGUESS) && !jsonObject.isNull(COL_TRANSITROUTEGUESS)) {
            this.setTransitRouteGuess(jsonObject.getString(COL_TRANSITROUTEGUESS));
        }
        if (jsonObject.has(COL_TRANSITROUTE) && !jsonObject.isNull(COL_TRANSITROUTE)) {
            this.setTransitRoute(jsonObject.getString(COL_TRANSITROUTE));
        }
        if (jsonObject.has(COL_TRANSITROUTETEXT) && !jsonObject.isNull(COL_TRANSITROUTETEXT)) {
            this.setTransitRouteText(jsonObject.getString(COL_TRANSITROUTETEXT));
        }
        if (jsonObject.has(COL_TRANSITSTOPGUESS) && !jsonObject.isNull(COL_TRANSITSTOPGUESS)) {
            this.setTransitStopGuess(jsonObject.getString(COL_TRANSITSTOPGUESS));
        }
        if (jsonObject.has(COL_TRANSITSTOP) && !jsonObject.isNull(COL_TRANSITSTOP)) {
            this.setTransitStop(jsonObject.getString(COL_TRANSITSTOP));
        }
        if (jsonObject.has(COL_TRANSITSTOPTEXT) && !jsonObject.isNull(COL_TRANSITSTOPTEXT)) {
            this.setTransitStopText(jsonObject.getString(COL_TRANSITSTOPTEXT));
        }
        if (jsonObject.has(COL_STARTTIME) && !jsonObject.isNull(COL_STARTTIME)) {
            this.setStartTime(jsonObject.getLong(COL_STARTTIME));
        }
        if (jsonObject.has(COL_STARTLAT) && !jsonObject.isNull(COL_STARTLAT)) {
            this.setStartLat(jsonObject.getDouble(COL_STARTLAT));
        }
        if (jsonObject.has(COL_STARTLON) && !jsonObject.isNull(COL_STARTLON)) {
            this.setStartLon(jsonObject.getDouble(COL_STARTLON));
        }
        if (jsonObject.has(COL_STARTADDR1) && !jsonObject.isNull(COL_STARTADDR1)) {
            this.setStartAddr1(jsonObject.getString(COL_STARTADDR1));
        }
        if (jsonObject.has(COL_STARTADDR2) && !jsonObject.isNull(COL_STARTADDR2)) {
            this.setStartAddr2(jsonObject.getString(COL_STARTADDR2));
        }
        if (jsonObject.has(COL_STARTCITY) && !jsonObject.isNull(COL_STARTCITY)) {
            this.setStartCity(jsonObject.getString(COL_STARTCITY));
        }
        if (jsonObject.has(COL_STARTSTATE) && !jsonObject.isNull(COL_STARTSTATE)) {
            this.setStartState(jsonObject.getString(COL_STARTSTATE));
        }
        if (jsonObject.has(COL_STARTCOUNTY) && !jsonObject.isNull(COL_STARTCOUNTY)) {
            this.setStartCounty(jsonObject.getString(COL_STARTCOUNTY));
        }
        if (jsonObject.has(COL_STARTZIP) && !jsonObject.isNull(COL_STARTZIP)) {
            this.setStartZip(jsonObject.getString(COL_STARTZIP));
        }
        if (jsonObject.has(COL_STARTCOUNTRY) && !jsonObject.isNull(COL_STARTCOUNTRY)) {
            this.setStartCountry(jsonObject.getString(COL_STARTCOUNTRY));
        }
        if (jsonObject.has(COL_STARTPLACE) && !jsonObject.isNull(COL_STARTPLACE)) {
            this.setStartPlace(jsonObject.getString(COL_STARTPLACE));
        }
        if (jsonObject.has(COL_STARTPLACETYPE) && !jsonObject.isNull(COL_STARTPLACETYPE)) {
            this.setStartPlaceType(jsonObject.getString(COL_STARTPLACETYPE));
        }
        if (jsonObject.has(COL_ENDTIME) && !jsonObject.isNull(COL_ENDTIME)) {
            this.setEndTime(jsonObject.getLong(COL_ENDTIME));
        }
        if (jsonObject.has(COL_ENDLAT) && !jsonObject.isNull(COL_ENDLAT)) {
            this.setEndLat(jsonObject.getDouble(COL_ENDLAT));
        }
        if (jsonObject.has(COL_ENDLON) && !jsonObject.isNull(COL_ENDLON)) {
            this.setEndLon(jsonObject.getDouble(COL_ENDLON));
        }
        if (jsonObject.has(COL_ENDADDR1) && !jsonObject.isNull(COL_ENDADDR1)) {
            this.setEndAddr1(jsonObject.getString(COL_ENDADDR1));
        }
        if (jsonObject.has(COL_ENDADDR2) && !jsonObject.isNull(COL_ENDADDR2)) {
            this.setEndAddr2(jsonObject.getString(COL_ENDADDR2));
        }
        if (jsonObject.has(COL_ENDCITY) && !jsonObject.isNull(COL_ENDCITY)) {
            this.setEndCity(jsonObject.getString(COL_ENDCITY));
        }
        if (jsonObject.has(COL_ENDSTATE) && !jsonObject.isNull(COL_ENDSTATE)) {
            this.setEndState(jsonObject.getString(COL_ENDSTATE));
        }
        if (jsonObject.has(COL_ENDCOUNTY) && !jsonObject.isNull(COL_ENDCOUNTY)) {
            this.setEndCounty(jsonObject.getString(COL_ENDCOUNTY));
        }
        if (jsonObject.has(COL_ENDZIP) && !jsonObject.isNull(COL_ENDZIP)) {
            this.setEndZip(jsonObject.getString(COL_ENDZIP));
        }
        if (jsonObject.has(COL_ENDCOUNTRY) && !jsonObject.isNull(COL_ENDCOUNTRY)) {
            this.setEndCountry(jsonObject.getString(COL_ENDCOUNTRY));
        }
        if (jsonObject.has(COL_ENDPLACE) && !jsonObject.isNull(COL_ENDPLACE)) {
            this.setEndPlace(jsonObject.getString(COL_ENDPLACE));
        }
        if (jsonObject.has(COL_ENDPLACETYPE) && !jsonObject.isNull(COL_ENDPLACETYPE)) {
            this.setEndPlaceType(jsonObject.getString(COL_ENDPLACETYPE));
        }
        if (jsonObject.has(COL_TAG) && !jsonObject.isNull(COL_TAG)) {
            this.setTag(jsonObject.getString(COL_TAG));
        }
        if (jsonObject.has(COL_GPSDEVICESTATUS) && !jsonObject.isNull(COL_GPSDEVICESTATUS)) {
            this.setGpsdeviceStatus(jsonObject.getString(COL_GPSDEVICESTATUS));
        }
        if (jsonObject.has(COL_GPSPERMISSIONSTATUS) && !jsonObject.isNull(COL_GPSPERMISSIONSTATUS)) {
            this.setGpspermissionStatus(jsonObject.getString(COL_GPSPERMISSIONSTATUS));
        }
    }

    /**
     * Writes every field under its column-name key, including _id, in the shape parseJson and
     * parseJsonReader read back. Booleans go out as JSON booleans and numbers as JSON numbers, so
     * a formatJson then parseJson round trip restores the same non-null values.
     */
    public JSONObject formatJson() throws JSONException {

        JSONObject json = new JSONObject();
        // _id is written even while it still holds -1. parseJson then copies -1 back, so a round
        // trip keeps an unsaved object unsaved.
        json.put(COL_LOCAL_ID, this.get_id());
        json.put(COL_DEVICEACTIVITY, this.getDeviceActivity());
        json.put(COL_STOPSEQUENCE, this.getStopSequence());
        // The flags go out as true or false rather than 1 or 0, which is the only form nextBoolean
        // in parseJsonReader accepts.
        json.put(COL_MANUAL, this.isManual());
        json.put(COL_SYNCED, this.isSynced());
        json.put(COL_SERVERID, this.getServerId());
        json.put(COL_STARTTIMEFORMATTED, this.getStartTimeFormatted());
        json.put(COL_ENDTIMEFORMATTED, this.getEndTimeFormatted());
        json.put(COL_LASTSTOP, this.isLastStop());
        json.put(COL_ACTIVITYHOME, this.isActivityHome());
        json.put(COL_ETCPLACETYPEGUESS, this.getEtcPlacetypeGuess());
        json.put(COL_ETCPLACETYPE, this.getEtcPlacetype());
        json.put(COL_ETCPLACETYPETEXT, this.getEtcPlacetypeText());
        json.put(COL_ETCACTIVITYGUESS, this.getEtcActivityGuess());
        json.put(COL_ETCACTIVITY, this.getEtcActivity());
        json.put(COL_ETCACTIVITYTEXT, this.getEtcActivityText());
        json.put(COL_ISPAYPARKING, this.getIsPayParking());
        // put with a double throws JSONException for NaN or infinite values, which is one reason
        // this method declares JSONException. The -1 defaults pass without trouble.
        json.put(COL_PARKINGCOST, this.getParkingCost());
        json.put(COL_TRAVELWITHHH, this.getTravelWithHh());
        json.put(COL_TRAVELWITHHHTEXT, this.getTravelWithHhText());
        json.put(COL_TRAVELWITHNONHH, this.getTravelWithNonhh());
        json.put(COL_TRAVELWITHNONHHTEXT, this.getTravelWithNonhhText());
        json.put(COL_TRANSPORTDISTANCE, this.getTransportDistance());
        json.put(COL_TRANSPORTDISTANCEUNIT, this.getTransportDistanceUnit());
        json.put(COL_TRANSPORTMODEGUESS, this.getTransportModeGuess());
        json.put(COL_TRANSPORTMODE, this.getTransportMode());
        json.put(COL_TRANSPORTMODETEXT, this.getTransportModeText());
        json.put(COL_TRANSITROUTEGUESS, this.getTransitRouteGuess());
        json.put(COL_TRANSITROUTE, this.getTransitRoute());
        json.put(COL_TRANSITROUTETEXT, this.getTransitRouteText());
        json.put(COL_TRANSITSTOPGUESS, this.getTransitStopGuess());
        json.put(COL_TRANSITSTOP, this.getTransitStop());
        json.put(COL_TRANSITSTOPTEXT, this.getTransitStopText());
        json.put(COL_STARTTIME, this.getStartTime());
        json.put(COL_STARTLAT, this.getStartLat());
        json.put(COL_STARTLON, this.getStartLon());
        json.put(COL_STARTADDR1, this.getStartAddr1());
        json.put(COL_STARTADDR2, this.getStartAddr2());
        json.put(COL_STARTCITY, this.getStartCity());
        json.put(COL_STARTSTATE, this.getStartState());
        json.put(COL_STARTCOUNTY, this.getStartCounty());
        json.put(COL_STARTZIP, this.getStartZip());
        json.put(COL_STARTCOUNTRY, this.getStartCountry());
        json.put(COL_STARTPLACE, this.getStartPlace());
        json.put(COL_STARTPLACETYPE, this.getStartPlaceType());
        json.put(COL_ENDTIME, this.getEndTime());
        json.put(COL_ENDLAT, this.getEndLat());
        json.put(COL_ENDLON, this.getEndLon());
        json.put(COL_ENDADDR1, this.getEndAddr1());
        json.put(COL_ENDADDR2, this.getEndAddr2());
        json.put(COL_ENDCITY, this.getEndCity());
        json.put(COL_ENDSTATE, this.getEndState());
        json.put(COL_ENDCOUNTY, this.getEndCounty());
        json.put(COL_ENDZIP, this.getEndZip());
        json.put(COL_ENDCOUNTRY, this.getEndCountry());
        json.put(COL_ENDPLACE, this.getEndPlace());
        json.put(COL_ENDPLACETYPE, this.getEndPlaceType());
        json.put(COL_TAG, this.getTag());
        json.put(COL_GPSDEVICESTATUS, this.getGpsdeviceStatus());
        // With org.json, putting a null String removes the key instead of writing null. A field
        // that is null here, for example after cursorToObject read a NULL column, is therefore
        // missing from the output. Parsing that JSON leaves the field at its previous value, which
        // is the empty string on a new object.
        json.put(COL_GPSPERMISSIONSTATUS, this.getGpspermissionStatus());
        return json;
    }

    /**
     * Builds a JSON object holding only the requested columns, with the same keys and value types
     * as formatJson. A name that matches no constant is skipped without error, and a repeated name
     * writes the same key again. Example: {"_id", "tag", "foo"} yields an object with _id and tag
     * only, and an empty array yields an empty object.
     */
    public JSONObject formatJsonFor(String[] colNames) throws JSONException {

        JSONObject json = new JSONObject();
        for (String colName : colNames) {
            // A switch on a String compares with equals, so matching is case-sensitive, and a null
            // entry in colNames throws NullPointerException.
            switch (colName) {
                case COL_LOCAL_ID: 
                    json.put(COL_LOCAL_ID, this.get_id());
                    break;
                case COL_DEVICEACTIVITY: 
                    json.put(COL_DEVICEACTIVITY, this.getDeviceActivity());
                    break;
                case COL_STOPSEQUENCE: 
                    json.put(COL_STOPSEQUENCE, this.getStopSequence());
                    break;
                case COL_MANUAL: 
                    json.put(COL_MANUAL, this.isManual());
                    break;
                case COL_SYNCED: 
                    json.put(COL_SYNCED, this.isSynced());
                    break;
                case COL_SERVERID: 
                    json.put(COL_SERVERID, this.getServerId());
                    break;
                case COL_STARTTIMEFORMATTED: 
                    json.put(COL_STARTTIMEFORMATTED, this.getStartTimeFormatted());
                    break;
                case COL_ENDTIMEFORMATTED: 
                    json.put(COL_ENDTIMEFORMATTED, this.getEndTimeFormatted());
                    break;
                case COL_LASTSTOP: 
                    json.put(COL_LASTSTOP, this.isLastStop());
                    break;
                case COL_ACTIVITYHOME: 
                    json.put(COL_ACTIVITYHOME, this.isActivityHome());
                    break;
                case COL_ETCPLACETYPEGUESS: 
                    json.put(COL_ETCPLACETYPEGUESS, this.getEtcPlacetypeGuess());
                    break;
                case COL_ETCPLACETYPE: 
                    json.put(COL_ETCPLACETYPE, this.getEtcPlacetype());
                    break;
                case COL_ETCPLACETYPETEXT: 
                    json.put(COL_ETCPLACETYPETEXT, this.getEtcPlacetypeText());
                    break;
                case COL_ETCACTIVITYGUESS: 
                    json.put(COL_ETCACTIVITYGUESS, this.getEtcActivityGuess());
                    break;
                case COL_ETCACTIVITY: 
                    json.put(COL_ETCACTIVITY, this.getEtcActivity());
                    break;
                case COL_ETCACTIVITYTEXT: 
                    json.put(COL_ETCACTIVITYTEXT, this.getEtcActivityText());
                    break;
                case COL_ISPAYPARKING: 
                    json.put(COL_ISPAYPARKING, this.getIsPayParking());
                    break;
                case COL_PARKINGCOST: 
                    json.put(COL_PARKINGCOST, this.getParkingCost());
                    break;
                case COL_TRAVELWITHHH: 
                    json.put(COL_TRAVELWITHHH, this.getTravelWithHh());
                    break;
                case COL_TRAVELWITHHHTEXT: 
                    json.put(COL_TRAVELWITHHHTEXT, this.getTravelWithHhText());
                    break;
                case COL_TRAVELWITHNONHH: 
                    json.put(COL_TRAVELWITHNONHH, this.getTravelWithNonhh());
                    break;
                case COL_TRAVELWITHNONHHTEXT: 
                    json.put(COL_TRAVELWITHNONHHTEXT, this.getTravelWithNonhhText());
                    break;
                case COL_TRANSPORTDISTANCE: 
                    json.put(COL_TRANSPORTDISTANCE, this.getTransportDistance());
                    break;
                case COL_TRANSPORTDISTANCEUNIT: 
                    json.put(COL_TRANSPORTDISTANCEUNIT, this.getTransportDistanceUnit());
                    break;
                case COL_TRANSPORTMODEGUESS: 
                    json.put(COL_TRANSPORTMODEGUESS, this.getTransportModeGuess());
                    break;
                case COL_TRANSPORTMODE: 
                    json.put(COL_TRANSPORTMODE, this.getTransportMode());
                    break;
                case COL_TRANSPORTMODETEXT: 
                    json.put(COL_TRANSPORTMODETEXT, this.getTransportModeText());
                    break;
                case COL_TRANSITROUTEGUESS: 
                    json.put(COL_TRANSITROUTEGUESS, this.getTransitRouteGuess());
                    break;
                case COL_TRANSITROUTE: 
                    json.put(COL_TRANSITROUTE, this.getTransitRoute());
                    break;
                case COL_TRANSITROUTETEXT: 
                    json.put(COL_TRANSITROUTETEXT, this.getTransitRouteText());
                    break;
                case COL_TRANSITSTOPGUESS: 
                    json.put(COL_TRANSITSTOPGUESS, this.getTransitStopGuess());
                    break;
                case COL_TRANSITSTOP: 
                    json.put(COL_TRANSITSTOP, this.getTransitStop());
                    break;
                case COL_TRANSITSTOPTEXT: 
                    json.put(COL_TRANSITSTOPTEXT, this.getTransitStopText());
                    break;
                case COL_STARTTIME: 
                    json.put(COL_STARTTIME, this.getStartTime());
                    break;
                case COL_STARTLAT: 
                    json.put(COL_STARTLAT, this.getStartLat());
                    break;
                case COL_STARTLON: 
                    json.put(COL_STARTLON, this.getStartLon());
                    break;
                case COL_STARTADDR1: 
                    json.put(COL_STARTADDR1, this.getStartAddr1());
                    break;
                case COL_STARTADDR2: 
                    json.put(COL_STARTADDR2, this.getStartAddr2());
                    break;
                case COL_STARTCITY: 
                    json.put(COL_STARTCITY, this.getStartCity());
                    break;
                case COL_STARTSTATE: 
                    json.put(COL_STARTSTATE, this.getStartState());
                    break;
                case COL_STARTCOUNTY: 
                    json.put(COL_STARTCOUNTY, this.getStartCounty());
                    break;
                case COL_STARTZIP: 
                    json.put(COL_STARTZIP, this.getStartZip());
                    break;
                case COL_STARTCOUNTRY: 
                    json.put(COL_STARTCOUNTRY, this.getStartCountry());
                    break;
                case COL_STARTPLACE: 
                    json.put(COL_STARTPLACE, this.getStartPlace());
                    break;
                case COL_STARTPLACETYPE: 
                    json.put(COL_STARTPLACETYPE, this.getStartPlaceType());
                    break;
                case COL_ENDTIME: 
                    json.put(COL_ENDTIME, this.getEndTime());
                    break;
                case COL_ENDLAT: 
                    json.put(COL_ENDLAT, this.getEndLat());
                    break;
                case COL_ENDLON: 
                    json.put(COL_ENDLON, this.getEndLon());
                    break;
                case COL_ENDADDR1: 
                    json.put(COL_ENDADDR1, this.getEndAddr1());
                    break;
                case COL_ENDADDR2: 
                    json.put(COL_ENDADDR2, this.getEndAddr2());
                    break;
                case COL_ENDCITY: 
                    json.put(COL_ENDCITY, this.getEndCity());
                    break;
                case COL_ENDSTATE: 
                    json.put(COL_ENDSTATE, this.getEndState());
                    break;
                case COL_ENDCOUNTY: 
                    json.put(COL_ENDCOUNTY, this.getEndCounty());
                    break;
                case COL_ENDZIP: 
                    json.put(COL_ENDZIP, this.getEndZip());
                    break;
                case COL_ENDCOUNTRY: 
                    json.put(COL_ENDCOUNTRY, this.getEndCountry());
                    break;
                case COL_ENDPLACE: 
                    json.put(COL_ENDPLACE, this.getEndPlace());
                    break;
                case COL_ENDPLACETYPE: 
                    json.put(COL_ENDPLACETYPE, this.getEndPlaceType());
                    break;
                case COL_TAG: 
                    json.put(COL_TAG, this.getTag());
                    break;
                case COL_GPSDEVICESTATUS: 
                    json.put(COL_GPSDEVICESTATUS, this.getGpsdeviceStatus());
                    break;
                case COL_GPSPERMISSIONSTATUS: 
                    json.put(COL_GPSPERMISSIONSTATUS, this.getGpspermissionStatus());
                    break;

            }
        }
        return json;
    }

    /**
     * writeToParcel writes no file descriptors, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them, and flags is not consulted. A
     * null String is recorded by writeString and restored as null by readString.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeString(deviceActivity);
        dest.writeLong(stopSequence);
        // Example: manual true becomes byte 1, which the constructor turns back into true through
        // readByte() != 0.
        dest.writeByte((byte) (manual ? 1 : 0));
        dest.writeByte((byte) (synced ? 1 : 0));
        dest.writeLong(serverId);
        dest.writeString(startTimeFormatted);
        dest.writeString(endTimeFormatted);
        dest.writeByte((byte) (lastStop ? 1 : 0));
        dest.writeByte((byte) (activityHome ? 1 : 0));
        dest.writeString(etcPlacetypeGuess);
        dest.writeString(etcPlacetype);
        dest.writeString(etcPlacetypeText);
        dest.writeString(etcActivityGuess);
        dest.writeString(etcActivity);
        dest.writeString(etcActivityText);
        // isPayParking is the only int field, so both the write side and the read side must use
        // the int form for it.
        dest.writeInt(isPayParking);
        dest.writeDouble(parkingCost);
        dest.writeString(travelWithHh);
        dest.writeString(travelWithHhText);
        dest.writeString(travelWithNonhh);
        dest.writeString(travelWithNonhhText);
        dest.writeDouble(transportDistance);
        dest.writeString(transportDistanceUnit);
        dest.writeString(transportModeGuess);
        dest.writeString(transportMode);
        dest.writeString(transportModeText);
        dest.writeString(transitRouteGuess);
        dest.writeString(transitRoute);
        dest.writeString(transitRouteText);
        dest.writeString(transitStopGuess);
        dest.writeString(transitStop);
        dest.writeString(transitStopText);
        dest.writeLong(startTime);
        dest.writeDouble(startLat);
        dest.writeDouble(startLon);
        dest.writeString(startAddr1);
        dest.writeString(startAddr2);
        dest.writeString(startCity);
        dest.writeString(startState);
        dest.writeString(startCounty);
        dest.writeString(startZip);
        dest.writeString(startCountry);
        dest.writeString(startPlace);
        dest.writeString(startPlaceType);
        dest.writeLong(endTime);
        dest.writeDouble(endLat);
        dest.writeDouble(endLon);
        dest.writeString(endAddr1);
        dest.writeString(endAddr2);
        dest.writeString(endCity);
        dest.writeString(endState);
        dest.writeString(endCounty);
        dest.writeString(endZip);
        dest.writeString(endCountry);
        dest.writeString(endPlace);
        dest.writeString(endPlaceType);
        dest.writeString(tag);
        dest.writeString(gpsdeviceStatus);
        dest.writeString(gpspermissionStatus);
    }


    /**
     * Android looks up this static CREATOR to rebuild the object from a Parcel. It delegates to
     * the protected Parcel constructor, which stays the one place that knows the read order.
     */
    public static final Creator<MyTimeline> CREATOR = new Creator<MyTimeline>() {
        @Override
        public MyTimeline createFromParcel(Parcel in) {
            return new MyTimeline(in);
        }

        @Override
        public MyTimeline[] newArray(int size) {
            // Used when an array of these objects is read from a Parcel. It only allocates,
            // leaving every slot null for the platform to fill.
            return new MyTimeline[size];
        }
    };


    
    /**
     * Returns the local row key. It is set from a cursor or from JSON, never by the insert
     * helpers: insertIntoDatabase returns the new id instead of storing it, and the statement
     * insert discards it.
     */
    public long get_id() {
        return _id;
    }

    /**
     * Set this from the id that insertIntoDatabase returns before calling updateIntoDatabase or
     * deleteFromDatabase, since those match rows by this value.
     */
    public void set_id(long _id) {
        this._id = _id;
    }


	/**
	 * Several reads filter on this label, and mergeToStill overwrites it with "STILL". Any string
	 * can be stored, and queries match it only by exact, case-sensitive equality.
	 */
	public String getDeviceActivity() {
        return deviceActivity;
    }
        
    public void setDeviceActivity(String deviceActivity) {
        this.deviceActivity = deviceActivity;
    }
    
    /**
     * Checked by the shared stop_sequence >= -1 filter in most reads, and combined by taking the
     * larger of two values in mergeToStill.
     */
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
    
    /**
     * Only getUnSyncStopData filters on this flag, selecting rows whose synced column is 0.
     */
    public boolean isSynced() {
        return synced;
    }
        
    public void setSynced(boolean synced) {
        this.synced = synced;
    }
    
    public long getServerId() {
        return serverId;
    }
        
    public void setServerId(long serverId) {
        this.serverId = serverId;
    }
    
    /**
     * Display text kept alongside the numeric start time. Nothing in this class derives one from
     * the other, so a caller that changes startTime must update this string separately.
     */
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
    
    /**
     * Stored and serialized like the other flags; no query in this class filters on it.
     */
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
    
    public int getIsPayParking() {
        return isPayParking;
    }
        
    public void setIsPayParking(int isPayParking) {
        this.isPayParking = isPayParking;
    }
    
    public double getParkingCost() {
        return parkingCost;
    }
        
    public void setParkingCost(double parkingCost) {
        this.parkingCost = parkingCost;
    }
    
    public String getTravelWithHh() {
        return travelWithHh;
    }
        
    public void setTravelWithHh(String travelWithHh) {
        this.travelWithHh = travelWithHh;
    }
    
    public String getTravelWithHhText() {
        return travelWithHhText;
    }
        
    public void setTravelWithHhText(String travelWithHhText) {
        this.travelWithHhText = travelWithHhText;
    }
    
    public String getTravelWithNonhh() {
        return travelWithNonhh;
    }
        
    public void setTravelWithNonhh(String travelWithNonhh) {
        this.travelWithNonhh = travelWithNonhh;
    }
    
    public String getTravelWithNonhhText() {
        return travelWithNonhhText;
    }
        
    public void setTravelWithNonhhText(String travelWithNonhhText) {
        this.travelWithNonhhText = travelWithNonhhText;
    }
    
    /**
     * Distance and unit are separate fields, and the number is never converted, so it only has
     * meaning together with getTransportDistanceUnit.
     */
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
    
    /**
     * Every time-window query compares start_time only. An entry is selected by when it starts,
     * even if its end time falls outside the window.
     */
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
    
    /**
     * No where clause in this class uses the end time. mergeToStill is the one place that copies
     * it from one object to another.
     */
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

    /**
     * Last field in every converter's order. A new field must be added to each list (columns,
     * placeholders, bind indexes, Parcel order, JSON and cursor mappings) so that positions stay
     * aligned.
     */
    public String getGpspermissionStatus() {
        return gpspermissionStatus;
    }

    public void setGpspermissionStatus(String gpspermissionStatus) {
        this.gpspermissionStatus = gpspermissionStatus;
    }





    ////////////////////////////////////////////////////////////////////////
//                        Database handling part                      //
////////////////////////////////////////////////////////////////////////


    private static SQLiteStatement sqLiteStatementInsert;
    private static SQLiteDatabase statementDatabase;


    /**
     * Inserts a new row through a prepared statement instead of ContentValues. The statement is
     * compiled on the first call, with the database passed at that time, and kept in the static
     * field for later calls with that database. All String fields must be non-null because
     * bindString rejects null; the defaults guarantee this for new objects, but cursorToObject can
     * leave nulls. The new row id is neither returned nor stored.
     */
    public void insertIntoDatabaseWithStatement(SQLiteDatabase db) {
        if (sqLiteStatementInsert == null || statementDatabase != db) {
            sqLiteStatementInsert = db.compileStatement(PREPARE_INSERT);
            statementDatabase = db;
        }
        // Bind positions follow the column order of PREPARE_INSERT, starting at 1 with
        // device_activity. _id has no position because SQLite assigns it.
        sqLiteStatementInsert.bindString(1, this.getDeviceActivity());
        sqLiteStatementInsert.bindLong(2, this.getStopSequence());
        // Booleans are bound as the text "1" or "0". The column's INTEGER affinity stores them as
        // integers, and cursorToObject reads them back as text and compares with "1".
        sqLiteStatementInsert.bindString(3, (this.isManual() ? "1" : "0"));
        sqLiteStatementInsert.bindString(4, (this.isSynced() ? "1" : "0"));
        sqLiteStatementInsert.bindLong(5, this.getServerId());
        sqLiteStatementInsert.bindString(6, this.getStartTimeFormatted());
        sqLiteStatementInsert.bindString(7, this.getEndTimeFormatted());
        sqLiteStatementInsert.bindString(8, (this.isLastStop() ? "1" : "0"));
        sqLiteStatementInsert.bindString(9, (this.isActivityHome() ? "1" : "0"));
        sqLiteStatementInsert.bindString(10, this.getEtcPlacetypeGuess());
        sqLiteStatementInsert.bindString(11, this.getEtcPlacetype());
        sqLiteStatementInsert.bindString(12, this.getEtcPlacetypeText());
        sqLiteStatementInsert.bindString(13, this.getEtcActivityGuess());
        sqLiteStatementInsert.bindString(14, this.getEtcActivity());
        sqLiteStatementInsert.bindString(15, this.getEtcActivityText());
        // The int is widened to a long for bindLong, so the -1 default is stored as -1.
        sqLiteStatementInsert.bindLong(16, this.getIsPayParking());
        sqLiteStatementInsert.bindDouble(17, this.getParkingCost());
        sqLiteStatementInsert.bindString(18, this.getTravelWithHh());
        sqLiteStatementInsert.bindString(19, this.getTravelWithHhText());
        sqLiteStatementInsert.bindString(20, this.getTravelWithNonhh());
        sqLiteStatementInsert.bindString(21, this.getTravelWithNonhhText());
        sqLiteStatementInsert.bindDouble(22, this.getTransportDistance());
        sqLiteStatementInsert.bindString(23, this.getTransportDistanceUnit());
        sqLiteStatementInsert.bindString(24, this.getTransportModeGuess());
        sqLiteStatementInsert.bindString(25, this.getTransportMode());
        sqLiteStatementInsert.bindString(26, this.getTransportModeText());
        sqLiteStatementInsert.bindString(27, this.getTransitRouteGuess());
        sqLiteStatementInsert.bindString(28, this.getTransitRoute());
        sqLiteStatementInsert.bindString(29, this.getTransitRouteText());
        sqLiteStatementInsert.bindString(30, this.getTransitStopGuess());
        sqLiteStatementInsert.bindString(31, this.getTransitStop());
        sqLiteStatementInsert.bindString(32, this.getTransitStopText());
        sqLiteStatementInsert.bindLong(33, this.getStartTime());
        sqLiteStatementInsert.bindDouble(34, this.getStartLat());
        sqLiteStatementInsert.bindDouble(35, this.getStartLon());
        sqLiteStatementInsert.bindString(36, this.getStartAddr1());
        sqLiteStatementInsert.bindString(37, this.getStartAddr2());
        sqLiteStatementInsert.bindString(38, this.getStartCity());
        sqLiteStatementInsert.bindString(39, this.getStartState());
        sqLiteStatementInsert.bindString(40, this.getStartCounty());
        sqLiteStatementInsert.bindString(41, this.getStartZip());
        sqLiteStatementInsert.bindString(42, this.getStartCountry());
        sqLiteStatementInsert.bindString(43, this.getStartPlace());
        sqLiteStatementInsert.bindString(44, this.getStartPlaceType());
        sqLiteStatementInsert.bindLong(45, this.getEndTime());
        sqLiteStatementInsert.bindDouble(46, this.getEndLat());
        sqLiteStatementInsert.bindDouble(47, this.getEndLon());
        sqLiteStatementInsert.bindString(48, this.getEndAddr1());
        sqLiteStatementInsert.bindString(49, this.getEndAddr2());
        sqLiteStatementInsert.bindString(50, this.getEndCity());
        sqLiteStatementInsert.bindString(51, this.getEndState());
        sqLiteStatementInsert.bindString(52, this.getEndCounty());
        sqLiteStatementInsert.bindString(53, this.getEndZip());
        sqLiteStatementInsert.bindString(54, this.getEndCountry());
        sqLiteStatementInsert.bindString(55, this.getEndPlace());
        sqLiteStatementInsert.bindString(56, this.getEndPlaceType());
        sqLiteStatementInsert.bindString(57, this.getTag());
        sqLiteStatementInsert.bindString(58, this.getGpsdeviceStatus());
        sqLiteStatementInsert.bindString(59, this.getGpspermissionStatus());
        // execute runs the insert. clearBindings then resets every position to NULL so no value
        // from this object carries over to the next call, although that call binds all 59
        // positions again.
        sqLiteStatementInsert.execute();
        sqLiteStatementInsert.clearBindings();
        return;
    }

    /**
     * Inserts through SQLiteDatabase.insert and returns the new row id, or -1 when insert reports
     * a failure. If an exception escapes anyway it is printed and 0 is returned. The id is not
     * written back into _id, so call set_id with it before updating or deleting this object.
     */
    public long insertIntoDatabase(SQLiteDatabase db, boolean notificationEnabled) {
        long id = 0;
        ContentValues cv = new ContentValues();
        cv.put("device_activity", this.getDeviceActivity());
        cv.put("stop_sequence", this.getStopSequence());
        // ContentValues keeps the Boolean, and SQLite stores it as 1 or 0, which matches the text
        // "1" test in cursorToObject.
        cv.put("manual", this.isManual());
        cv.put("synced", this.isSynced());
        cv.put("server_id", this.getServerId());
        cv.put("start_time_formatted", this.getStartTimeFormatted());
        cv.put("end_time_formatted", this.getEndTimeFormatted());
        cv.put("last_stop", this.isLastStop());
        cv.put("activity_home", this.isActivityHome());
        cv.put("etc_placetype_guess", this.getEtcPlacetypeGuess());
        cv.put("etc_placetype", this.getEtcPlacetype());
        cv.put("etc_placetype_text", this.getEtcPlacetypeText());
        cv.put("etc_activity_guess", this.getEtcActivityGuess());
        cv.put("etc_activity", this.getEtcActivity());
        cv.put("etc_activity_text", this.getEtcActivityText());
        cv.put("is_pay_parking", this.getIsPayParking());
        cv.put("parking_cost", this.getParkingCost());
        cv.put("travel_with_hh", this.getTravelWithHh());
        cv.put("travel_with_hh_text", this.getTravelWithHhText());
        cv.put("travel_with_nonhh", this.getTravelWithNonhh());
        cv.put("travel_with_nonhh_text", this.getTravelWithNonhhText());
        cv.put("transport_distance", this.getTransportDistance());
        cv.put("transport_distance_unit", this.getTransportDistanceUnit());
        cv.put("transport_mode_guess", this.getTransportModeGuess());
        cv.put("transport_mode", this.getTransportMode());
        cv.put("transport_mode_text", this.getTransportModeText());
        cv.put("transit_route_guess", this.getTransitRouteGuess());
        cv.put("transit_route", this.getTransitRoute());
        cv.put("transit_route_text", this.getTransitRouteText());
        cv.put("transit_stop_guess", this.getTransitStopGuess());
        cv.put("transit_stop", this.getTransitStop());
        cv.put("transit_stop_text", this.getTransitStopText());
        cv.put("start_time", this.getStartTime());
        cv.put("start_lat", this.getStartLat());
        cv.put("start_lon", this.getStartLon());
        cv.put("start_addr1", this.getStartAddr1());
        cv.put("start_addr2", this.getStartAddr2());
        cv.put("start_city", this.getStartCity());
        cv.put("start_state", this.getStartState());
        cv.put("start_county", this.getStartCounty());
        cv.put("start_zip", this.getStartZip());
        cv.put("start_country", this.getStartCountry());
        cv.put("start_place", this.getStartPlace());
        cv.put("start_place_type", this.getStartPlaceType());
        cv.put("end_time", this.getEndTime());
        cv.put("end_lat", this.getEndLat());
        cv.put("end_lon", this.getEndLon());
        cv.put("end_addr1", this.getEndAddr1());
        cv.put("end_addr2", this.getEndAddr2());
        cv.put("end_city", this.getEndCity());
        cv.put("end_state", this.getEndState());
        cv.put("end_county", this.getEndCounty());
        cv.put("end_zip", this.getEndZip());
        cv.put("end_country", this.getEndCountry());
        cv.put("end_place", this.getEndPlace());
        cv.put("end_place_type", this.getEndPlaceType());
        cv.put("tag", this.getTag());
        cv.put("gpsdevice_status", this.getGpsdeviceStatus());
        cv.put("gpspermission_status", this.getGpspermissionStatus());
        try {
            // The literal keys above must equal the COL_ constants that cursorToObject reads,
            // since both sides address the same columns by name.
            id = db.insert("TABLE_MYTIMELINE", null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Rewrites every column except _id on the row whose _id equals this object's _id, and returns
     * the number of rows changed: 1 on success, 0 when no row has that id (for example while _id
     * is still -1). Every field overwrites its column with the current value, so load the row with
     * cursorToObject first when only a few fields should change.
     */
    public long updateIntoDatabase(SQLiteDatabase db, boolean notificationEnabled) {
        long rows = 0;
        ContentValues cv = new ContentValues();
        cv.put("device_activity", this.getDeviceActivity());
        cv.put("stop_sequence", this.getStopSequence());
        cv.put("manual", this.isManual());
        cv.put("synced", this.isSynced());
        cv.put("server_id", this.getServerId());
        cv.put("start_time_formatted", this.getStartTimeFormatted());
        cv.put("end_time_formatted", this.getEndTimeFormatted());
        cv.put("last_stop", this.isLastStop());
        cv.put("activity_home", this.isActivityHome());
        cv.put("etc_placetype_guess", this.getEtcPlacetypeGuess());
        cv.put("etc_placetype", this.getEtcPlacetype());
        cv.put("etc_placetype_text", this.getEtcPlacetypeText());
        cv.put("etc_activity_guess", this.getEtcActivityGuess());
        cv.put("etc_activity", this.getEtcActivity());
        cv.put("etc_activity_text", this.getEtcActivityText());
        cv.put("is_pay_parking", this.getIsPayParking());
        cv.put("parking_cost", this.getParkingCost());
        cv.put("travel_with_hh", this.getTravelWithHh());
        cv.put("travel_with_hh_text", this.getTravelWithHhText());
        cv.put("travel_with_nonhh", this.getTravelWithNonhh());
        cv.put("travel_with_nonhh_text", this.getTravelWithNonhhText());
        cv.put("transport_distance", this.getTransportDistance());
        cv.put("transport_distance_unit", this.getTransportDistanceUnit());
        cv.put("transport_mode_guess", this.getTransportModeGuess());
        cv.put("transport_mode", this.getTransportMode());
        cv.put("transport_mode_text", this.getTransportModeText());
        cv.put("transit_route_guess", this.getTransitRouteGuess());
        cv.put("transit_route", this.getTransitRoute());
        cv.put("transit_route_text", this.getTransitRouteText());
        cv.put("transit_stop_guess", this.getTransitStopGuess());
        cv.put("transit_stop", this.getTransitStop());
        cv.put("transit_stop_text", this.getTransitStopText());
        cv.put("start_time", this.getStartTime());
        cv.put("start_lat", this.getStartLat());
        cv.put("start_lon", this.getStartLon());
        cv.put("start_addr1", this.getStartAddr1());
        cv.put("start_addr2", this.getStartAddr2());
        cv.put("start_city", this.getStartCity());
        cv.put("start_state", this.getStartState());
        cv.put("start_county", this.getStartCounty());
        cv.put("start_zip", this.getStartZip());
        cv.put("start_country", this.getStartCountry());
        cv.put("start_place", this.getStartPlace());
        cv.put("start_place_type", this.getStartPlaceType());
        cv.put("end_time", this.getEndTime());
        cv.put("end_lat", this.getEndLat());
        cv.put("end_lon", this.getEndLon());
        cv.put("end_addr1", this.getEndAddr1());
        cv.put("end_addr2", this.getEndAddr2());
        cv.put("end_city", this.getEndCity());
        cv.put("end_state", this.getEndState());
        cv.put("end_county", this.getEndCounty());
        cv.put("end_zip", this.getEndZip());
        cv.put("end_country", this.getEndCountry());
        cv.put("end_place", this.getEndPlace());
        cv.put("end_place_type", this.getEndPlaceType());
        cv.put("tag", this.getTag());
        cv.put("gpsdevice_status", this.getGpsdeviceStatus());
        cv.put("gpspermission_status", this.getGpspermissionStatus());
        try {
            // _id is passed as a bound string. SQLite applies the column's integer affinity in the
            // comparison, so "5" matches the row with id 5.
            rows = db.update("TABLE_MYTIMELINE", cv, COL_LOCAL_ID + " = ?", new String[]{String.valueOf(this.get_id())});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;
    }

    /**
     * Partial update that writes only the transport-mode group and the start and end coordinates
     * and address parts. Times, flags, place names and the other answers in the row are untouched.
     * Returns the changed row count, which is 0 when _id matches nothing.
     */
    public long updateLocationIntoDatabase(SQLiteDatabase db, boolean notificationEnabled) {
        long rows = 0;
        ContentValues cv = new ContentValues();
        cv.put("transport_mode_guess", this.getTransportModeGuess());
        cv.put("transport_mode", this.getTransportMode());
        cv.put("transport_mode_text", this.getTransportModeText());
        cv.put("start_lat", this.getStartLat());
        cv.put("start_lon", this.getStartLon());
        cv.put("start_addr1", this.getStartAddr1());
        cv.put("start_addr2", this.getStartAddr2());
        cv.put("start_city", this.getStartCity());
        cv.put("start_state", this.getStartState());
        cv.put("start_county", this.getStartCounty());
        cv.put("start_zip", this.getStartZip());
        cv.put("start_country", this.getStartCountry());
        cv.put("end_lat", this.getEndLat());
        cv.put("end_lon", this.getEndLon());
        cv.put("end_addr1", this.getEndAddr1());
        cv.put("end_addr2", this.getEndAddr2());
        cv.put("end_city", this.getEndCity());
        cv.put("end_state", this.getEndState());
        cv.put("end_county", this.getEndCounty());
        cv.put("end_zip", this.getEndZip());
        cv.put("end_country", this.getEndCountry());
        try {
            rows = db.update("TABLE_MYTIMELINE", cv, COL_LOCAL_ID + " = ?", new String[]{String.valueOf(this.get_id())});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;
    }

    /**
     * Partial update of the activity answer and the place columns for the row with this _id.
     * Returns the changed row count and logs it.
     */
    public long updatePlaceIntoDatabase(SQLiteDatabase db) {
        long rows = 0;
        ContentValues cv = new ContentValues();
        cv.put("etc_activity_guess", this.getEtcActivityGuess());
        cv.put("etc_activity", this.getEtcActivity());
        cv.put("start_place", this.getStartPlace());
        cv.put("start_place_type", this.getStartPlaceType());
        cv.put("end_place", this.getStartPlace());
        cv.put("end_place_type", this.getStartPlaceType());
        try {
            rows = db.update("TABLE_MYTIMELINE", cv, COL_LOCAL_ID + " = ?", new String[]{String.valueOf(this.get_id())});
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logged at error level whatever the outcome, so a 0 in the log means the id matched no
        // row.
        Log.e(TAG, "updatePlaceIntoDatabase: " + rows );
        MyLog.log("updatePlaceIntoDatabase : for id = " + this.get_id() );
        return rows;
    }

    /**
     * Removes the row whose _id equals this object's _id; with the -1 default nothing is removed.
     * Failures are printed and not reported to the caller.
     */
    public void deleteFromDatabase(SQLiteDatabase db, boolean notificationEnabled) {
        try {
            db.delete("TABLE_MYTIMELINE", COL_LOCAL_ID + " = ?", new String[]{String.valueOf(this.get_id())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Folds two entries into one. The first argument is kept: it takes the second's end time, its
     * end-time text and the larger of the two stop sequences, and its label becomes "STILL". The
     * second is then deleted, once the first is written. Start times are not compared, so the
     * caller decides which object survives, and both need real _id values or the update and
     * delete match nothing.
     */
    public static void mergeToStill(SQLiteDatabase db, MyTimeline smallerMyTimeline, MyTimeline largerMyTimeline) {
        smallerMyTimeline.setEndTime(largerMyTimeline.getEndTime());
        smallerMyTimeline.setEndTimeFormatted(largerMyTimeline.getEndTimeFormatted());
        smallerMyTimeline.setDeviceActivity("STILL");
        // Example: sequences 3 for the kept entry and 5 for the removed one give 5; with 5 and 3
        // the kept entry stays at 5.
        smallerMyTimeline.setStopSequence(smallerMyTimeline.getStopSequence() > largerMyTimeline.getStopSequence() ? smallerMyTimeline.getStopSequence() : largerMyTimeline.getStopSequence());
        // The kept row is written before the other is removed, and only once written.
        // updateIntoDatabase writes the object's full state, so every field of the kept object
        // overwrites its row, not only the merged ones.
        if (smallerMyTimeline.updateIntoDatabase(db, true) > 0) {
            largerMyTimeline.deleteFromDatabase(db, true);
        }
    }



    /**
     * A null where clause makes delete remove every row of the table. Failures are printed and
     * swallowed.
     */
    public static void deleteAllFromDatabase(SQLiteDatabase db) {
        try {
            db.delete("TABLE_MYTIMELINE", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared filter for most reads: stop_sequence >= '-1'. INTEGER affinity converts the bound
     * text before the comparison, so rows with stop_sequence -1 or above pass, while rows below -1
     * and rows with a NULL stop_sequence are left out. Example: a row with sequence -2 stays in
     * the table, but none of the filtered reads return it.
     */
    static String sequenceArgVal = "-1";
    static String sequenceSelection = COL_STOPSEQUENCE + " >= ?";
    /**
     * sequenceArgs wraps the same value for reads that need no other arguments. Reads with extra
     * conditions build their own arrays with sequenceArgVal last, matching the position of
     * sequenceSelection at the end of their where clause.
     */
    static String [] sequenceArgs = new String[] {sequenceArgVal};


    /**
     * Returns every row that passes the stop-sequence filter, ordered by _id. Because
     * AUTOINCREMENT never reuses ids, this follows insertion order.
     */
    public static ArrayList<MyTimeline> readAllFromDatabase(SQLiteDatabase db) {
        ArrayList<MyTimeline> objects = new ArrayList<>();
        Cursor cursor = db.query("TABLE_MYTIMELINE", ALL_COLUMS, sequenceSelection, sequenceArgs, null, null, COL_LOCAL_ID);
        try {
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // does not run and an empty list comes back. If cursorToObject throws midway, the
            // exception is printed and the rows read so far are returned. finally closes the
            // cursor in every case.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                objects.add(new MyTimeline().cursorToObject(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return objects;
    }

    /**
     * Rows whose start_time lies in [start, end], both ends inclusive, that also pass the
     * stop-sequence filter, ordered by _id. Example: start 1000 and end 2000 include rows starting
     * at exactly 1000 and exactly 2000. When start is greater than end nothing matches.
     */
    public static ArrayList<MyTimeline> readAllFromTimestamp(SQLiteDatabase db, long start, long end) {
        ArrayList<MyTimeline> objects = new ArrayList<>();
        Cursor cursor = db.query("TABLE_MYTIMELINE", ALL_COLUMS, "start_time >= ? AND start_time <= ? AND " + sequenceSelection , new String [] { String.valueOf(start), String.valueOf(end), sequenceArgVal }, null, null, COL_LOCAL_ID);
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                objects.add(new MyTimeline().cursorToObject(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return objects;
    }

    /**
     * Same window as readAllFromTimestamp, further limited to rows whose device_activity exactly
     * equals the given label. Android's argument binding rejects a null deviceActivity.
     */
    public static ArrayList<MyTimeline> readAllBetween(SQLiteDatabase db, long start, long end, String deviceActivity) {
        ArrayList<MyTimeline> objects = new ArrayList<>();
        Cursor cursor = db.query("TABLE_MYTIMELINE", ALL_COLUMS, "device_activity= ? AND start_time >= ? AND start_time <= ? AND " + sequenceSelection , new String [] { deviceActivity, String.valueOf(start), String.valueOf(end), sequenceArgVal }, null, null, COL_LOCAL_ID);
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                objects.add(new MyTimeline().cursorToObject(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return objects;
    }

    /**
     * Reads one day's rows ordered by _id. simpleDate is used as given, without trimming to
     * midnight, so the window is [simpleDate + 10,800,000, simpleDate + 97,199,999] in
     * milliseconds, both ends inclusive. Example: simpleDate 0 selects start_time from 10,800,000
     * to 97,199,999.
     */
    public static ArrayList<MyTimeline> readAllFromDatabase(SQLiteDatabase db, long simpleDate) {
        ArrayList<MyTimeline> objects = new ArrayList<>();
        // shift by three hours, then take one day minus one millisecond
        long start = simpleDate + 10800000L;
        // The end bound is start + 86,399,999, so the next day's window begins right after it.
        Cursor cursor = db.query("TABLE_MYTIMELINE", ALL_COLUMS, "start_time >= ? AND start_time <= ? AND " + sequenceSelection , new String [] { String.valueOf(start), String.valueOf(start + 86399999L), sequenceArgVal }, null, null, COL_LOCAL_ID);
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                objects.add(new MyTimeline().cursorToObject(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return objects;
    }

    /**
     * Same day window as readAllFromDatabase(db, simpleDate), limited to one device_activity label
     * and ordered by start_time instead of _id. Entries therefore come back in time order even if
     * they were inserted out of order.
     */
    public static ArrayList<MyTimeline> readAllStopsFromDatabase(SQLiteDatabase db, long simpleDate, String deviceActivity) {
        long start = simpleDate + 10800000L;
        ArrayList<MyTimeline> objects = new ArrayList<>();
        Cursor cursor = db.query("TABLE_MYTIMELINE", ALL_COLUMS, "device_activity = ? AND start_time >= ? AND start_time <= ? AND " + sequenceSelection, new String[]{deviceActivity, String.valueOf(start), String.valueOf(start + 86399999L), sequenceArgVal}, null, null, "start_time");
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                objects.add(new MyTimeline().cursorToObject(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return objects;
    }

    /**
     * All rows with the given label that pass the stop-sequence filter, in start_time order, with
     * no time limit.
     */
    public static ArrayList<MyTimeline> readAllStopsFromDatabase(SQLiteDatabase db, String deviceActivity) {
        ArrayList<MyTimeline> objects = new ArrayList<>();
        Cursor cursor = db.query("TABLE_MYTIMELINE", ALL_COLUMS, "device_activity = ? AND " + sequenceSelection, new String[]{deviceActivity, sequenceArgVal}, null, null, "start_time");
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                objects.add(new MyTimeline().cursorToObject(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return objects;
    }

    /**
     * Rows with the given label whose synced column is 0, in start_time order. This read skips the
     * stop-sequence filter, so rows that the other reads hide because of a sequence below -1 still
     * appear here. The text '0' matches because the column has INTEGER affinity.
     */
    public static ArrayList<MyTimeline> getUnSyncStopData(SQLiteDatabase db, String deviceActivity) {
        ArrayList<MyTimeline> objects = new ArrayList<>();
        Cursor cursor = db.query("TABLE_MYTIMELINE", ALL_COLUMS, "device_activity = ? AND " + COL_SYNCED + " = ?", new String[]{deviceActivity, "0"}, null, null, "start_time");
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                objects.add(new MyTimeline().cursorToObject(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return objects;
    }

    public long markAsSyncIntoDatabase(SQLiteDatabase db, boolean notificationEnabled) {
        long rows = 0;
        setSynced(true);
        ContentValues cv = new ContentValues();
        cv.put(COL_SERVERID, this.getServerId());
        cv.put(COL_SYNCED, this.isSynced());
        try {
            rows = db.update(TABLE_NAME, cv, COL_LOCAL_ID + " = ?", new String[]{String.valueOf(this.get_id())});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;
    }




    /**
     * Returns at most the two rows with the latest start_time, newest first, among rows whose
     * manual flag is not 1 and that pass the stop-sequence filter. Rows with a NULL manual value
     * are excluded too, since NULL != '1' is not true in SQL. The list can hold 0, 1 or 2 entries.
     */
    public static ArrayList<MyTimeline> readLast2FromDatabase(SQLiteDatabase db) {
        ArrayList<MyTimeline> objects = new ArrayList<>();
        Cursor cursor = db.query("TABLE_MYTIMELINE", ALL_COLUMS, "manual != ? AND " + sequenceSelection, new String[]{"1", sequenceArgVal}, null, null, "start_time DESC", "2");
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                objects.add(new MyTimeline().cursorToObject(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return objects;
    }

    /**
     * Returns the latest entry with the given label that started within the day window built from
     * simpleDate, or null when there is none. Unlike the other day reads, simpleDate is first
     * trimmed to midnight in the device's default time zone, so any moment of the day gives the
     * same window.
     */
    public static  MyTimeline readLastFromDatabase(SQLiteDatabase db, long simpleDate, String deviceActivity) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(simpleDate);
        // Zeroing hour, minute, second and millisecond moves the calendar to local midnight of the
        // same day. Example: a simpleDate at 14:30 local becomes 00:00, start becomes 03:00, and
        // the window ends at 02:59:59 the next day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long start = calendar.getTimeInMillis() + 10800000L;
        MyTimeline object = null;
        // Ordering by start_time DESC with limit 1 picks the latest start in the window. Equal
        // start times leave the choice between those rows undefined.
        Cursor cursor = db.query("TABLE_MYTIMELINE", ALL_COLUMS, "device_activity = ? AND start_time >= ? AND start_time <= ? AND " + sequenceSelection, new String[]{deviceActivity, String.valueOf(start), String.valueOf(start + 86399999L), sequenceArgVal}, null, null, "start_time DESC", "1");
        try {
            cursor.moveToFirst();
            // if rather than while, because the limit allows at most one row. null is returned for
            // an empty result or when reading the row throws.
            if (!cursor.isAfterLast()) {
                object = new MyTimeline();
                object.cursorToObject(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return object;
    }

    /**
     * Latest entry overall by start_time among rows that pass the stop-sequence filter, or null
     * when no such row exists.
     */
    public static MyTimeline readLastFromDatabase(SQLiteDatabase db) {
        MyTimeline object = null;
        Cursor cursor = db.query("TABLE_MYTIMELINE", ALL_COLUMS, sequenceSelection, sequenceArgs, null, null, "start_time DESC", "1");
        try {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                object = new MyTimeline();
                object.cursorToObject(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return object;
    }

    /**
     * Looks up a single row by its local id while still applying the stop-sequence filter. An
     * existing row whose sequence is below -1 therefore comes back as null, just like an unknown
     * id. The ordering and limit change nothing here because _id is unique.
     */
    public static MyTimeline readByIdFromDatabase(SQLiteDatabase db, long id) {
        MyTimeline object = null;
        Cursor cursor = db.query("TABLE_MYTIMELINE", ALL_COLUMS, "_id = ? AND " + sequenceSelection, new String[]{String.valueOf(id), sequenceArgVal}, null, null, "start_time DESC", "1");
        try {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                object = new MyTimeline();
                object.cursorToObject(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return object;
    }


    
    /**
     * Copies the cursor's current row into this object and returns this, so callers can write new
     * MyTimeline().cursorToObject(cursor). The cursor must sit on a valid row, and its projection
     * must include every column read here. Columns are found by name on every call, so projection
     * order does not matter.
     */
    public MyTimeline cursorToObject(Cursor cursor) {
		this.set_id(cursor.getLong(cursor.getColumnIndex(COL_LOCAL_ID))); 
		this.setDeviceActivity(cursor.getString(cursor.getColumnIndex(COL_DEVICEACTIVITY)));
		this.setStopSequence(cursor.getLong(cursor.getColumnIndex(COL_STOPSEQUENCE)));
		// Flags are rebuilt by comparing the text form with "1": a stored 1 reads as true and 0 as
		// false. A NULL column makes getString return null, and the equals call on it throws,
		// which the read helpers catch and print.
		this.setManual((cursor.getString(cursor.getColumnIndex(COL_MANUAL)).equals("1"))); 
		this.setSynced((cursor.getString(cursor.getColumnIndex(COL_SYNCED)).equals("1"))); 
		this.setServerId(cursor.getLong(cursor.getColumnIndex(COL_SERVERID)));
		// Text columns holding NULL come back as null and replace the empty-string defaults. Such
		// an object then throws in insertIntoDatabaseWithStatement, whose bindString rejects null,
		// while the ContentValues paths store NULL.
		this.setStartTimeFormatted(cursor.getString(cursor.getColumnIndex(COL_STARTTIMEFORMATTED)));
		this.setEndTimeFormatted(cursor.getString(cursor.getColumnIndex(COL_ENDTIMEFORMATTED)));
		this.setLastStop((cursor.getString(cursor.getColumnIndex(COL_LASTSTOP)).equals("1"))); 
		this.setActivityHome((cursor.getString(cursor.getColumnIndex(COL_ACTIVITYHOME)).equals("1"))); 
		this.setEtcPlacetypeGuess(cursor.getString(cursor.getColumnIndex(COL_ETCPLACETYPEGUESS)));
		this.setEtcPlacetype(cursor.getString(cursor.getColumnIndex(COL_ETCPLACETYPE)));
		this.setEtcPlacetypeText(cursor.getString(cursor.getColumnIndex(COL_ETCPLACETYPETEXT)));
		this.setEtcActivityGuess(cursor.getString(cursor.getColumnIndex(COL_ETCACTIVITYGUESS)));
		this.setEtcActivity(cursor.getString(cursor.getColumnIndex(COL_ETCACTIVITY)));
		this.setEtcActivityText(cursor.getString(cursor.getColumnIndex(COL_ETCACTIVITYTEXT)));
		// getInt, getDouble and getLong return 0 for a NULL column, so a NULL number reads as 0
		// rather than the -1 default.
		this.setIsPayParking(cursor.getInt(cursor.getColumnIndex(COL_ISPAYPARKING)));
		this.setParkingCost(cursor.getDouble(cursor.getColumnIndex(COL_PARKINGCOST)));
		this.setTravelWithHh(cursor.getString(cursor.getColumnIndex(COL_TRAVELWITHHH)));
		this.setTravelWithHhText(cursor.getString(cursor.getColumnIndex(COL_TRAVELWITHHHTEXT)));
		this.setTravelWithNonhh(cursor.getString(cursor.getColumnIndex(COL_TRAVELWITHNONHH)));
		this.setTravelWithNonhhText(cursor.getString(cursor.getColumnIndex(COL_TRAVELWITHNONHHTEXT)));
		this.setTransportDistance(cursor.getDouble(cursor.getColumnIndex(COL_TRANSPORTDISTANCE)));
		this.setTransportDistanceUnit(cursor.getString(cursor.getColumnIndex(COL_TRANSPORTDISTANCEUNIT)));
		this.setTransportModeGuess(cursor.getString(cursor.getColumnIndex(COL_TRANSPORTMODEGUESS)));
		this.setTransportMode(cursor.getString(cursor.getColumnIndex(COL_TRANSPORTMODE)));
		this.setTransportModeText(cursor.getString(cursor.getColumnIndex(COL_TRANSPORTMODETEXT)));
		this.setTransitRouteGuess(cursor.getString(cursor.getColumnIndex(COL_TRANSITROUTEGUESS)));
		this.setTransitRoute(cursor.getString(cursor.getColumnIndex(COL_TRANSITROUTE)));
		this.setTransitRouteText(cursor.getString(cursor.getColumnIndex(COL_TRANSITROUTETEXT)));
		this.setTransitStopGuess(cursor.getString(cursor.getColumnIndex(COL_TRANSITSTOPGUESS)));
		this.setTransitStop(cursor.getString(cursor.getColumnIndex(COL_TRANSITSTOP)));
		this.setTransitStopText(cursor.getString(cursor.getColumnIndex(COL_TRANSITSTOPTEXT)));
		this.setStartTime(cursor.getLong(cursor.getColumnIndex(COL_STARTTIME)));
		this.setStartLat(cursor.getDouble(cursor.getColumnIndex(COL_STARTLAT)));
		this.setStartLon(cursor.getDouble(cursor.getColumnIndex(COL_STARTLON)));
		this.setStartAddr1(cursor.getString(cursor.getColumnIndex(COL_STARTADDR1)));
		this.setStartAddr2(cursor.getString(cursor.getColumnIndex(COL_STARTADDR2)));
		this.setStartCity(cursor.getString(cursor.getColumnIndex(COL_STARTCITY)));
		this.setStartState(cursor.getString(cursor.getColumnIndex(COL_STARTSTATE)));
		this.setStartCounty(cursor.getString(cursor.getColumnIndex(COL_STARTCOUNTY)));
		this.setStartZip(cursor.getString(cursor.getColumnIndex(COL_STARTZIP)));
		this.setStartCountry(cursor.getString(cursor.getColumnIndex(COL_STARTCOUNTRY)));
		this.setStartPlace(cursor.getString(cursor.getColumnIndex(COL_STARTPLACE)));
		this.setStartPlaceType(cursor.getString(cursor.getColumnIndex(COL_STARTPLACETYPE)));
		this.setEndTime(cursor.getLong(cursor.getColumnIndex(COL_ENDTIME)));
		this.setEndLat(cursor.getDouble(cursor.getColumnIndex(COL_ENDLAT)));
		this.setEndLon(cursor.getDouble(cursor.getColumnIndex(COL_ENDLON)));
		this.setEndAddr1(cursor.getString(cursor.getColumnIndex(COL_ENDADDR1)));
		this.setEndAddr2(cursor.getString(cursor.getColumnIndex(COL_ENDADDR2)));
		this.setEndCity(cursor.getString(cursor.getColumnIndex(COL_ENDCITY)));
		this.setEndState(cursor.getString(cursor.getColumnIndex(COL_ENDSTATE)));
		this.setEndCounty(cursor.getString(cursor.getColumnIndex(COL_ENDCOUNTY)));
		this.setEndZip(cursor.getString(cursor.getColumnIndex(COL_ENDZIP)));
		this.setEndCountry(cursor.getString(cursor.getColumnIndex(COL_ENDCOUNTRY)));
		this.setEndPlace(cursor.getString(cursor.getColumnIndex(COL_ENDPLACE)));
		this.setEndPlaceType(cursor.getString(cursor.getColumnIndex(COL_ENDPLACETYPE)));
		this.setTag(cursor.getString(cursor.getColumnIndex(COL_TAG)));
		this.setGpsdeviceStatus(cursor.getString(cursor.getColumnIndex(COL_GPSDEVICESTATUS)));
		this.setGpspermissionStatus(cursor.getString(cursor.getColumnIndex(COL_GPSPERMISSIONSTATUS)));
    	// Returning this lets the read helpers build an object and add it to their list in a
    	// single expression.
    	return this;
    }





}
