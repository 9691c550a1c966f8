/*
 * Models one timeline entry, a stop or a movement with start and end times, coordinates, address
 * parts, an activity and a transport mode, and converts it between JSON, an Android Parcel and
 * rows of the TABLE_MYTIMELINE SQLite table. Data arrives through parseJsonReader, parseJson, the
 * Parcel constructor or cursorToObject, and leaves through formatJson, formatJsonFor,
 * writeToParcel or one of the insert and update methods. The static read methods run a query and
 * build one fresh object per row with cursorToObject. The COL_ constants are both the column names
 * and the JSON keys, so a document from formatJson parses back through either parser. The one
 * piece of shared state is a compiled insert statement held statically and tied to the last
 * database it was compiled on.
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

/**
 * A mutable bean with public getters and setters for every column. Parcelable is implemented by
 * writeToParcel, the Parcel constructor and CREATOR, which must read and write the fields in the
 * same order. Instances are not tied to a row until _id holds a real id, and the update and delete
 * methods use whatever _id currently holds.
 */
public class MyTimelineCopy implements Parcelable {

    /**
     * Used only as the log tag in updatePlaceIntoDatabase.
     */
    private static final String TAG = MyTimelineCopy.class.getSimpleName();

    /**
     * Local row id in the _id column. It stays at -1 until set from a cursor, from JSON or by
     * set_id. Neither insert method writes it, so the database assigns a new id on insert, and
     * insertIntoDatabase returns that id without storing it back here. Every update, delete and
     * markAsSync call targets the row whose _id equals this value.
     */
    private long _id;
    /**
     * Compared exactly by readAllBetween, readAllStopsFromDatabase and getUnSyncStopData through
     * "device_activity = ?". mergeToStill overwrites it with "STILL".
     */
    private String deviceActivity;
    /**
     * mergeToStill keeps the larger of two entries' values here. Nothing else in this class reads
     * or changes it beyond copying.
     */
    private long stopSequence;
    /**
     * Stored in an INTEGER column. cursorToObject turns it back into a boolean by comparing the
     * column's string form with "1". readLast2FromDatabase skips rows where this column equals 1.
     */
    private boolean manual;
    /**
     * Starts false. It turns true either in markAsSyncIntoDatabase, which sets it before writing,
     * or through a setter, a parser or a cursor read. getUnSyncStopData selects rows whose column
     * compares equal to "0".
     */
    private boolean synced;
    /**
     * Defaults to -1. markAsSyncIntoDatabase writes it together with the synced flag, so it must
     * be set before that call for the row to record a server id.
     */
    private long serverId;
    /**
     * Free text kept beside the numeric startTime. No method here derives one from the other, so
     * changing one leaves the other as it was. mergeToStill copies the end pair together to keep
     * them consistent.
     */
    private String startTimeFormatted;
    private String endTimeFormatted;
    /**
     * Each group of Guess, plain and Text fields for place type, activity, transport mode, transit
     * route and transit stop is carried as three independent strings. No method here derives one
     * from another.
     */
    private String etcPlacetypeGuess;
    private String etcPlacetype;
    private String etcPlacetypeText;
    private String etcActivityGuess;
    private String etcActivity;
    private String etcActivityText;
    /**
     * A distance with its unit held separately in transportDistanceUnit. The -1 default is written
     * as is by every output path, including the JSON, Parcel and database paths.
     */
    private double transportDistance;
    private String transportDistanceUnit;
    private String transportModeGuess;
    private String transportMode;
    private String transportModeText;
    private String transitRouteGuess;
    private String transitRoute;
    private String transitRouteText;
    private String transitStopGuess;
    private String transitStop;
    private String transitStopText;
    /**
     * Compared against millisecond windows by the day queries, and used as the sort key of the
     * stop queries and of readLastFromDatabase. Defaults to -1.
     */
    private long startTime;
    /**
     * Coordinates default to -1, like the other numeric fields. They are written to REAL columns
     * and JSON as plain doubles without any range check.
     */
    private double startLat;
    private double startLon;
    /**
     * Address parts for the start point are plain strings. Only updateIntoDatabase, insertion and
     * updateLocationIntoDatabase write them to the database.
     */
    private String startAddr1;
    private String startAddr2;
    private String startCity;
    private String startState;
    private String startCounty;
    private String startZip;
    private String startCountry;
    /**
     * updatePlaceIntoDatabase writes this value and startPlaceType into both the start and the end
     * place columns of the row.
     */
    private String startPlace;
    private String startPlaceType;
    /**
     * Set from the still entry by mergeToStill, which lengthens the merged entry to cover both.
     */
    private long endTime;
    private double endLat;
    private double endLon;
    private String endAddr1;
    private String endAddr2;
    private String endCity;
    private String endState;
    private String endCounty;
    private String endZip;
    private String endCountry;
    private String endPlace;
    private String endPlaceType;
    /**
     * Copied through every path like the other strings. None of the shown queries filter on it.
     */
    private String tag;
    /**
     * The two status strings are carried through JSON, Parcel and database unchanged, and no
     * method here interprets them.
     */
    private String gpsdeviceStatus;
    private String gpspermissionStatus;

    /**
     * Fills every String field with "" and every numeric field with -1, so a freshly built object
     * never holds null strings. This matters for insertIntoDatabaseWithStatement, whose bindString
     * calls do not accept null. It also gives the parsers a baseline that stays in place for any
     * key the input omits.
     */
    public MyTimelineCopy() {
        // -1 marks an id that no row has yet. An update with this id matches nothing and returns
        // 0.
        this._id = -1;
        this.deviceActivity = "";
        this.stopSequence = -1;
        this.manual = false;
        this.synced = false;
        this.serverId = -1;
        this.startTimeFormatted = "";
        this.endTimeFormatted = "";
        this.etcPlacetypeGuess = "";
        this.etcPlacetype = "";
        this.etcPlacetypeText = "";
        this.etcActivityGuess = "";
        this.etcActivity = "";
        this.etcActivityText = "";
        // -1 is the unset distance, and it is written as -1, not NULL, to every output.
        this.transportDistance = -1;
        this.transportDistanceUnit = "";
        this.transportModeGuess = "";
        this.transportMode = "";
        this.transportModeText = "";
        this.transitRouteGuess = "";
        this.transitRoute = "";
        this.transitRouteText = "";
        this.transitStopGuess = "";
        this.transitStop = "";
        this.transitStopText = "";
        // Times default to -1. A default object written to the database therefore falls outside
        // any day window whose start is at or above zero.
        this.startTime = -1;
        this.startLat = -1;
        this.startLon = -1;
        this.startAddr1 = "";
        this.startAddr2 = "";
        this.startCity = "";
        this.startState = "";
        this.startCounty = "";
        this.startZip = "";
        this.startCountry = "";
        this.startPlace = "";
        this.startPlaceType = "";
        this.endTime = -1;
        this.endLat = -1;
        this.endLon = -1;
        this.endAddr1 = "";
        this.endAddr2 = "";
        this.endCity = "";
        this.endState = "";
        this.endCounty = "";
        this.endZip = "";
        this.endCountry = "";
        this.endPlace = "";
        this.endPlaceType = "";
        this.tag = "";
        this.gpsdeviceStatus = "";
        this.gpspermissionStatus = "";
    }

    /**
     * Rebuilds an instance from a Parcel by reading the fields in exactly the order writeToParcel
     * writes them. The stream carries no field names, so adding, removing or reordering a field
     * here without the same change in writeToParcel shifts every later value into the wrong field.
     */
    protected MyTimelineCopy(Parcel in) {
        _id = in.readLong();
        deviceActivity = in.readString();
        stopSequence = in.readLong();
        // Booleans travel as one byte. Any non-zero byte reads as true, matching the 1 or 0 that
        // writeToParcel writes.
        manual = in.readByte() != 0;
        synced = in.readByte() != 0;
        serverId = in.readLong();
        startTimeFormatted = in.readString();
        endTimeFormatted = in.readString();
        etcPlacetypeGuess = in.readString();
        etcPlacetype = in.readString();
        etcPlacetypeText = in.readString();
        etcActivityGuess = in.readString();
        etcActivity = in.readString();
        etcActivityText = in.readString();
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
     * Consumes one JSON object from a streaming reader, which must be positioned just before the
     * object's opening brace. Keys equal to a COL_ constant and holding a non-null value update
     * the matching field. Null values and unknown keys are skipped, so fields the input omits keep
     * their current values. For example, {"_id":7,"tag":null} on a new object sets _id to 7 and
     * leaves tag as "". A value of the wrong type, such as text where nextLong expects a number,
     * throws from the reader and stops the parse with earlier fields already set.
     */
    public void parseJsonReader(JsonReader reader) throws IOException {
        reader.beginObject();

        while (reader.hasNext()) {
            String name = reader.nextName();

            // The peek check sends a JSON null to the final else, where skipValue consumes it.
            // Without the check, nextLong or nextString would be handed a null token, and the
            // reader would be left out of step with the object.
            if (name.equals(COL_LOCAL_ID) && reader.peek() != JsonToken.NULL) {
                set_id(reader.nextLong());
            } else if (name.equals(COL_DEVICEACTIVITY) && reader.peek() != JsonToken.NULL) {
                setDeviceActivity(reader.nextString());
            } else if (name.equals(COL_STOPSEQUENCE) && reader.peek() != JsonToken.NULL) {
                setStopSequence(reader.nextLong());
            } else if (name.equals(COL_MANUAL) && reader.peek() != JsonToken.NULL) {
                // nextBoolean needs a real JSON true or false here, while the database path stores
                // these flags as 1 and 0.
                setManual(reader.nextBoolean());
            } else if (name.equals(COL_SYNCED) && reader.peek() != JsonToken.NULL) {
                setSynced(reader.nextBoolean());
            } else if (name.equals(COL_SERVERID) && reader.peek() != JsonToken.NULL) {
                setServerId(reader.nextLong());
            } else if (name.equals(COL_STARTTIMEFORMATTED) && reader.peek() != JsonToken.NULL) {
                setStartTimeFormatted(reader.nextString());
            } else if (name.equals(COL_ENDTIMEFORMATTED) && reader.peek() != JsonToken.NULL) {
                setEndTimeFormatted(reader.nextString());
            } else if (name.equals(COL_ETCPLACETYPEGUESS) && reader.peek() != JsonToken.NULL) {
                setEtcPlacetypeGuess(reader.nextString());
            } else if (name.equals(COL_ETCPLACETYPE) && reader.peek() != JsonToken.NULL) {
                setEtcPlacetype(reader.nextString());
            } else if (name.equals(COL_ETCPLACETYPETEXT) && reader.peek() != JsonToken.NULL) {
                setEtcPlacetypeText(reader.nextString());
            } else if (name.equals(COL_ETCACTIVITYGUESS) && reader.peek() != JsonToken.NULL) {
                setEtcActivityGuess(reader.nextString());
            } else if (name.equals(COL_ETCACTIVITY) && reader.peek() != JsonToken.NULL) {
                setEtcActivity(reader.nextString());
            } else if (name.equals(COL_ETCACTIVITYTEXT) && reader.peek() != JsonToken.NULL) {
                setEtcActivityText(reader.nextString());
            } else if (name.equals(COL_TRANSPORTDISTANCE) && reader.peek() != JsonToken.NULL) {
                setTransportDistance(reader.nextDouble());
            } else if (name.equals(COL_TRANSPORTDISTANCEUNIT) && reader.peek() != JsonToken.NULL) {
                setTransportDistanceUnit(reader.nextString());
            } else if (name.equals(COL_TRANSPORTMODEGUESS) && reader.peek() != JsonToken.NULL) {
                setTransportModeGuess(reader.nextString());
            } else if (name.equals(COL_TRANSPORTMODE) && reader.peek() != JsonToken.NULL) {
                setTransportMode(reader.nextString());
            } else if (name.equals(COL_TRANSPORTMODETEXT) && reader.peek() != JsonToken.NULL) {
                setTransportModeText(reader.nextString());
            } else if (name.equals(COL_TRANSITROUTEGUESS) && reader.peek() != JsonToken.NULL) {
                setTransitRouteGuess(reader.nextString());
            } else if (name.equals(COL_TRANSITROUTE) && reader.peek() != JsonToken.NULL) {
                setTransitRoute(reader.nextString());
            } else if (name.equals(COL_TRANSITROUTETEXT) && reader.peek() != JsonToken.NULL) {
                setTransitRouteText(reader.nextString());
            } else if (name.equals(COL_TRANSITSTOPGUESS) && reader.peek() != JsonToken.NULL) {
                setTransitStopGuess(reader.nextString());
            } else if (name.equals(COL_TRANSITSTOP) && reader.peek() != JsonToken.NULL) {
                setTransitStop(reader.nextString());
            } else if (name.equals(COL_TRANSITSTOPTEXT) && reader.peek() != JsonToken.NULL) {
                setTransitStopText(reader.nextString());
            } else if (name.equals(COL_STARTTIME) && reader.peek() != JsonToken.NULL) {
                setStartTime(reader.nextLong());
            } else if (name.equals(COL_STARTLAT) && reader.peek() != JsonToken.NULL) {
                setStartLat(reader.nextDouble());
            } else if (name.equals(COL_STARTLON) && reader.peek() != JsonToken.NULL) {
                setStartLon(reader.nextDouble());
            } else if (name.equals(COL_STARTADDR1) && reader.peek() != JsonToken.NULL) {
                setStartAddr1(reader.nextString());
            } else if (name.equals(COL_STARTADDR2) && reader.peek() != JsonToken.NULL) {
                setStartAddr2(reader.nextString());
            } else if (name.equals(COL_STARTCITY) && reader.peek() != JsonToken.NULL) {
                setStartCity(reader.nextString());
            } else if (name.equals(COL_STARTSTATE) && reader.peek() != JsonToken.NULL) {
                setStartState(reader.nextString());
            } else if (name.equals(COL_STARTCOUNTY) && reader.peek() != JsonToken.NULL) {
                setStartCounty(reader.nextString());
            } else if (name.equals(COL_STARTZIP) && reader.peek() != JsonToken.NULL) {
                setStartZip(reader.nextString());
            } else if (name.equals(COL_STARTCOUNTRY) && reader.peek() != JsonToken.NULL) {
                setStartCountry(reader.nextString());
            } else if (name.equals(COL_STARTPLACE) && reader.peek() != JsonToken.NULL) {
                setStartPlace(reader.nextString());
            } else if (name.equals(COL_STARTPLACETYPE) && reader.peek() != JsonToken.NULL) {
                setStartPlaceType(reader.nextString());
            } else if (name.equals(COL_ENDTIME) && reader.peek() != JsonToken.NULL) {
                setEndTime(reader.nextLong());
            } else if (name.equals(COL_ENDLAT) && reader.peek() != JsonToken.NULL) {
                setEndLat(reader.nextDouble());
            } else if (name.equals(COL_ENDLON) && reader.peek() != JsonToken.NULL) {
                setEndLon(reader.nextDouble());
            } else if (name.equals(COL_ENDADDR1) && reader.peek() != JsonToken.NULL) {
                setEndAddr1(reader.nextString());
            } else if (name.equals(COL_ENDADDR2) && reader.peek() != JsonToken.NULL) {
                setEndAddr2(reader.nextString());
            } else if (name.equals(COL_ENDCITY) && reader.peek() != JsonToken.NULL) {
                setEndCity(reader.nextString());
            } else if (name.equals(COL_ENDSTATE) && reader.peek() != JsonToken.NULL) {
                setEndState(reader.nextString());
            } else if (name.equals(COL_ENDCOUNTY) && reader.peek() != JsonToken.NULL) {
                setEndCounty(reader.nextString());
            } else if (name.equals(COL_ENDZIP) && reader.peek() != JsonToken.NULL) {
                setEndZip(reader.nextString());
            } else if (name.equals(COL_ENDCOUNTRY) && reader.peek() != JsonToken.NULL) {
                setEndCountry(reader.nextString());
            } else if (name.equals(COL_ENDPLACE) && reader.peek() != JsonToken.NULL) {
                setEndPlace(reader.nextString());
            } else if (name.equals(COL_ENDPLACETYPE) && reader.peek() != JsonToken.NULL) {
                setEndPlaceType(reader.nextString());
            } else if (name.equals(COL_TAG) && reader.peek() != JsonToken.NULL) {
                setTag(reader.nextString());
            } else if (name.equals(COL_GPSDEVICESTATUS) && reader.peek() != JsonToken.NULL) {
                setGpsdeviceStatus(reader.nextString());
            } else if (name.equals(COL_GPSPERMISSIONSTATUS) && reader.peek() != JsonToken.NULL) {
                setGpspermissionStatus(reader.nextString());
            } else {
                // Consuming the value is required. Without it the next nextName call would meet a
                // value instead of a name and fail. This branch covers unknown keys, null values
                // and the value of any nested object or array.
                reader.skipValue();
            }
        }

        // Closes the object so the caller's reader is positioned after it, for example ready to
        // read the next element of an enclosing array.
        reader.endObject();
    }

    /**
     * Tree-based counterpart of parseJsonReader with the same key set and the same rule that
     * missing or null keys leave the field unchanged. Each key is checked with both has and
     * isNull, so an explicit null never reaches the typed getters. A present value of an unusable
     * type makes the getter throw JSONException, and fields already assigned before it keep their
     * new values.
     */
    public void parseJson(JSONObject json) throws JSONException {
        // For example, a _id of 12 sets the id. A document without _id leaves it at -1, so a later
        // update would target no row.
        if (json.has(COL_LOCAL_ID) && !json.isNull(COL_LOCAL_ID)) {
            set_id(json.getLong(COL_LOCAL_ID));
        }
        if (json.has(COL_DEVICEACTIVITY) && !json.isNull(COL_DEVICEACTIVITY)) {
            setDeviceActivity(json.getString(COL_DEVICEACTIVITY));
        }
        if (json.has(COL_STOPSEQUENCE) && !json.isNull(COL_STOPSEQUENCE)) {
            setStopSequence(json.getLong(COL_STOPSEQUENCE));
        }
        if (json.has(COL_MANUAL) && !json.isNull(COL_MANUAL)) {
            // getBoolean is the org.json typed getter. It throws JSONException when the value
            // cannot be read as a boolean, leaving earlier fields set and later ones untouched.
            setManual(json.getBoolean(COL_MANUAL));
        }
        if (json.has(COL_SYNCED) && !json.isNull(COL_SYNCED)) {
            setSynced(json.getBoolean(COL_SYNCED));
        }
        if (json.has(COL_SERVERID) && !json.isNull(COL_SERVERID)) {
            setServerId(json.getLong(COL_SERVERID));
        }
        if (json.has(COL_STARTTIMEFORMATTED) && !json.isNull(COL_STARTTIMEFORMATTED)) {
            setStartTimeFormatted(json.getString(COL_STARTTIMEFORMATTED));
        }
        if (json.has(COL_ENDTIMEFORMATTED) && !json.isNull(COL_ENDTIMEFORMATTED)) {
            setEndTimeFormatted(json.getString(COL_ENDTIMEFORMATTED));
        }
        if (json.has(COL_ETCPLACETYPEGUESS) && !json.isNull(COL_ETCPLACETYPEGUESS)) {
            setEtcPlacetypeGuess(json.getString(COL_ETCPLACETYPEGUESS));
        }
        if (json.has(COL_ETCPLACETYPE) && !json.isNull(COL_ETCPLACETYPE)) {
            setEtcPlacetype(json.getString(COL_ETCPLACETYPE));
        }
        if (json.has(COL_ETCPLACETYPETEXT) && !json.isNull(COL_ETCPLACETYPETEXT)) {
            setEtcPlacetypeText(json.getString(COL_ETCPLACETYPETEXT));
        }
        if (json.has(COL_ETCACTIVITYGUESS) && !json.isNull(COL_ETCACTIVITYGUESS)) {
            setEtcActivityGuess(json.getString(COL_ETCACTIVITYGUESS));
        }
        if (json.has(COL_ETCACTIVITY) && !json.isNull(COL_ETCACTIVITY)) {
            setEtcActivity(json.getString(COL_ETCACTIVITY));
        }
        if (json.has(COL_ETCACTIVITYTEXT) && !json.isNull(COL_ETCACTIVITYTEXT)) {
            setEtcActivityText(json.getString(COL_ETCACTIVITYTEXT));
        }
        if (json.has(COL_TRANSPORTDISTANCE) && !json.isNull(COL_TRANSPORTDISTANCE)) {
            setTransportDistance(json.getDouble(COL_TRANSPORTDISTANCE));
        }
        if (json.has(COL_TRANSPORTDISTANCEUNIT) && !json.isNull(COL_TRANSPORTDISTANCEUNIT)) {
            setTransportDistanceUnit(json.getString(COL_TRANSPORTDISTANCEUNIT));
        }
        if (json.has(COL_TRANSPORTMODEGUESS) && !json.isNull(COL_TRANSPORTMODEGUESS)) {
            setTransportModeGuess(json.getString(COL_TRANSPORTMODEGUESS));
        }
        if (json.has(COL_TRANSPORTMODE) && !json.isNull(COL_TRANSPORTMODE)) {
            setTransportMode(json.getString(COL_TRANSPORTMODE));
        }
        if (json.has(COL_TRANSPORTMODETEXT) && !json.isNull(COL_TRANSPORTMODETEXT)) {
            setTransportModeText(json.getString(COL_TRANSPORTMODETEXT));
        }
        if (json.has(COL_TRANSITROUTEGUESS) && !json.isNull(COL_TRANSITROUTEGUESS)) {
            setTransitRouteGuess(json.getString(COL_TRANSITROUTEGUESS));
        }
        if (json.has(COL_TRANSITROUTE) && !json.isNull(COL_TRANSITROUTE)) {
            setTransitRoute(json.getString(COL_TRANSITROUTE));
        }
        if (json.has(COL_TRANSITROUTETEXT) && !json.isNull(COL_TRANSITROUTETEXT)) {
            setTransitRouteText(json.getString(COL_TRANSITROUTETEXT));
        }
        if (json.has(COL_TRANSITSTOPGUESS) && !json.isNull(COL_TRANSITSTOPGUESS)) {
            setTransitStopGuess(json.getString(COL_TRANSITSTOPGUESS));
        }
        if (json.has(COL_TRANSITSTOP) && !json.isNull(COL_TRANSITSTOP)) {
            setTransitStop(json.getString(COL_TRANSITSTOP));
        }
        if (json.has(COL_TRANSITSTOPTEXT) && !json.isNull(COL_TRANSITSTOPTEXT)) {
            setTransitStopText(json.getString(COL_TRANSITSTOPTEXT));
        }
        if (json.has(COL_STARTTIME) && !json.isNull(COL_STARTTIME)) {
            setStartTime(json.getLong(COL_STARTTIME));
        }
        if (json.has(COL_STARTLAT) && !json.isNull(COL_STARTLAT)) {
            setStartLat(json.getDouble(COL_STARTLAT));
        }
        if (json.has(COL_STARTLON) && !json.isNull(COL_STARTLON)) {
            setStartLon(json.getDouble(COL_STARTLON));
        }
        if (json.has(COL_STARTADDR1) && !json.isNull(COL_STARTADDR1)) {
            setStartAddr1(json.getString(COL_STARTADDR1));
        }
        if (json.has(COL_STARTADDR2) && !json.isNull(COL_STARTADDR2)) {
            setStartAddr2(json.getString(COL_STARTADDR2));
        }
        if (json.has(COL_STARTCITY) && !json.isNull(COL_STARTCITY)) {
            setStartCity(json.getString(COL_STARTCITY));
        }
        if (json.has(COL_STARTSTATE) && !json.isNull(COL_STARTSTATE)) {
            setStartState(json.getString(COL_STARTSTATE));
        }
        if (json.has(COL_STARTCOUNTY) && !json.isNull(COL_STARTCOUNTY)) {
            setStartCounty(json.getString(COL_STARTCOUNTY));
        }
        if (json.has(COL_STARTZIP) && !json.isNull(COL_STARTZIP)) {
            setStartZip(json.getString(COL_STARTZIP));
        }
        if (json.has(COL_STARTCOUNTRY) && !json.isNull(COL_STARTCOUNTRY)) {
            setStartCountry(json.getString(COL_STARTCOUNTRY));
        }
        if (json.has(COL_STARTPLACE) && !json.isNull(COL_STARTPLACE)) {
            setStartPlace(json.getString(COL_STARTPLACE));
        }
        if (json.has(COL_STARTPLACETYPE) && !json.isNull(COL_STARTPLACETYPE)) {
            setStartPlaceType(json.getString(COL_STARTPLACETYPE));
        }
        if (json.has(COL_ENDTIME) && !json.isNull(COL_ENDTIME)) {
            setEndTime(json.getLong(COL_ENDTIME));
        }
        if (json.has(COL_ENDLAT) && !json.isNull(COL_ENDLAT)) {
            setEndLat(json.getDouble(COL_ENDLAT));
        }
        if (json.has(COL_ENDLON) && !json.isNull(COL_ENDLON)) {
            setEndLon(json.getDouble(COL_ENDLON));
        }
        if (json.has(COL_ENDADDR1) && !json.isNull(COL_ENDADDR1)) {
            setEndAddr1(json.getString(COL_ENDADDR1));
        }
        if (json.has(COL_ENDADDR2) && !json.isNull(COL_ENDADDR2)) {
            setEndAddr2(json.getString(COL_ENDADDR2));
        }
        if (json.has(COL_ENDCITY) && !json.isNull(COL_ENDCITY)) {
            setEndCity(json.getString(COL_ENDCITY));
        }
        if (json.has(COL_ENDSTATE) && !json.isNull(COL_ENDSTATE)) {
            setEndState(json.getString(COL_ENDSTATE));
        }
        if (json.has(COL_ENDCOUNTY) && !json.isNull(COL_ENDCOUNTY)) {
            setEndCounty(json.getString(COL_ENDCOUNTY));
        }
        if (json.has(COL_ENDZIP) && !json.isNull(COL_ENDZIP)) {
            setEndZip(json.getString(COL_ENDZIP));
        }
        if (json.has(COL_ENDCOUNTRY) && !json.isNull(COL_ENDCOUNTRY)) {
            setEndCountry(json.getString(COL_ENDCOUNTRY));
        }
        if (json.has(COL_ENDPLACE) && !json.isNull(COL_ENDPLACE)) {
            setEndPlace(json.getString(COL_ENDPLACE));
        }
        if (json.has(COL_ENDPLACETYPE) && !json.isNull(COL_ENDPLACETYPE)) {
            setEndPlaceType(json.getString(COL_ENDPLACETYPE));
        }
        if (json.has(COL_TAG) && !json.isNull(COL_TAG)) {
            setTag(json.getString(COL_TAG));
        }
        if (json.has(COL_GPSDEVICESTATUS) && !json.isNull(COL_GPSDEVICESTATUS)) {
            setGpsdeviceStatus(json.getString(COL_GPSDEVICESTATUS));
        }
        if (json.has(COL_GPSPERMISSIONSTATUS) && !json.isNull(COL_GPSPERMISSIONSTATUS)) {
            setGpspermissionStatus(json.getString(COL_GPSPERMISSIONSTATUS));
        }

    }

    /**
     * Builds a new JSONObject holding all 52 fields under their column names, including _id.
     * parseJson and parseJsonReader can read the result back into an equal object. The double
     * fields go through the org.json put for doubles, which throws JSONException for NaN or
     * infinite values, so such a value in a distance or coordinate makes the whole call fail.
     */
    public JSONObject formatJson() throws JSONException {
        JSONObject json = new JSONObject();
        // A -1 id is written as is, so a receiver cannot tell a stored row from an unsaved object
        // except by that value.
        json.put(COL_LOCAL_ID, get_id());
        json.put(COL_DEVICEACTIVITY, getDeviceActivity());
        json.put(COL_STOPSEQUENCE, getStopSequence());
        json.put(COL_MANUAL, isManual());
        json.put(COL_SYNCED, isSynced());
        json.put(COL_SERVERID, getServerId());
        json.put(COL_STARTTIMEFORMATTED, getStartTimeFormatted());
        json.put(COL_ENDTIMEFORMATTED, getEndTimeFormatted());
        json.put(COL_ETCPLACETYPEGUESS, getEtcPlacetypeGuess());
        json.put(COL_ETCPLACETYPE, getEtcPlacetype());
        json.put(COL_ETCPLACETYPETEXT, getEtcPlacetypeText());
        json.put(COL_ETCACTIVITYGUESS, getEtcActivityGuess());
        json.put(COL_ETCACTIVITY, getEtcActivity());
        json.put(COL_ETCACTIVITYTEXT, getEtcActivityText());
        json.put(COL_TRANSPORTDISTANCE, getTransportDistance());
        json.put(COL_TRANSPORTDISTANCEUNIT, getTransportDistanceUnit());
        json.put(COL_TRANSPORTMODEGUESS, getTransportModeGuess());
        json.put(COL_TRANSPORTMODE, getTransportMode());
        json.put(COL_TRANSPORTMODETEXT, getTransportModeText());
        json.put(COL_TRANSITROUTEGUESS, getTransitRouteGuess());
        json.put(COL_TRANSITROUTE, getTransitRoute());
        json.put(COL_TRANSITROUTETEXT, getTransitRouteText());
        json.put(COL_TRANSITSTOPGUESS, getTransitStopGuess());
        json.put(COL_TRANSITSTOP, getTransitStop());
        json.put(COL_TRANSITSTOPTEXT, getTransitStopText());
        json.put(COL_STARTTIME, getStartTime());
        json.put(COL_STARTLAT, getStartLat());
        json.put(COL_STARTLON, getStartLon());
        json.put(COL_STARTADDR1, getStartAddr1());
        json.put(COL_STARTADDR2, getStartAddr2());
        json.put(COL_STARTCITY, getStartCity());
        json.put(COL_STARTSTATE, getStartState());
        json.put(COL_STARTCOUNTY, getStartCounty());
        json.put(COL_STARTZIP, getStartZip());
        json.put(COL_STARTCOUNTRY, getStartCountry());
        json.put(COL_STARTPLACE, getStartPlace());
        json.put(COL_STARTPLACETYPE, getStartPlaceType());
        json.put(COL_ENDTIME, getEndTime());
        json.put(COL_ENDLAT, getEndLat());
        json.put(COL_ENDLON, getEndLon());
        json.put(COL_ENDADDR1, getEndAddr1());
        json.put(COL_ENDADDR2, getEndAddr2());
        json.put(COL_ENDCITY, getEndCity());
        json.put(COL_ENDSTATE, getEndState());
        json.put(COL_ENDCOUNTY, getEndCounty());
        json.put(COL_ENDZIP, getEndZip());
        json.put(COL_ENDCOUNTRY, getEndCountry());
        json.put(COL_ENDPLACE, getEndPlace());
        json.put(COL_ENDPLACETYPE, getEndPlaceType());
        json.put(COL_TAG, getTag());
        json.put(COL_GPSDEVICESTATUS, getGpsdeviceStatus());
        json.put(COL_GPSPERMISSIONSTATUS, getGpspermissionStatus());
        return json;
    }

    /**
     * Builds a JSONObject with only the requested columns, matched exactly against the COL_
     * constants. Names that match no case fall through the switch without a default and are
     * ignored. Repeated names put the same key again with the same value. An empty array gives an
     * empty object. For example, {"_id", "tag", "x"} yields an object with just _id and tag. The
     * array must not contain null, because a switch on a null String throws NullPointerException.
     */
    public JSONObject formatJsonFor(String[] columnNames) throws JSONException {
        JSONObject json = new JSONObject();
        for (String columnName : columnNames) {
            // A String switch compiles because every COL_ value is a compile-time constant.
            // Renaming a constant changes which input names match, not the key written.
            switch (columnName) {
                case COL_LOCAL_ID:
                    json.put(COL_LOCAL_ID, get_id());
                    break;
                case COL_DEVICEACTIVITY:
                    json.put(COL_DEVICEACTIVITY, getDeviceActivity());
                    break;
                case COL_STOPSEQUENCE:
                    json.put(COL_STOPSEQUENCE, getStopSequence());
                    break;
                case COL_MANUAL:
                    json.put(COL_MANUAL, isManual());
                    break;
                case COL_SYNCED:
                    json.put(COL_SYNCED, isSynced());
                    break;
                case COL_SERVERID:
                    json.put(COL_SERVERID, getServerId());
                    break;
                case COL_STARTTIMEFORMATTED:
                    json.put(COL_STARTTIMEFORMATTED, getStartTimeFormatted());
                    break;
                case COL_ENDTIMEFORMATTED:
                    json.put(COL_ENDTIMEFORMATTED, getEndTimeFormatted());
                    break;
                case COL_ETCPLACETYPEGUESS:
                    json.put(COL_ETCPLACETYPEGUESS, getEtcPlacetypeGuess());
                    break;
                case COL_ETCPLACETYPE:
                    json.put(COL_ETCPLACETYPE, getEtcPlacetype());
                    break;
                case COL_ETCPLACETYPETEXT:
                    json.put(COL_ETCPLACETYPETEXT, getEtcPlacetypeText());
                    break;
                case COL_ETCACTIVITYGUESS:
                    json.put(COL_ETCACTIVITYGUESS, getEtcActivityGuess());
                    break;
                case COL_ETCACTIVITY:
                    json.put(COL_ETCACTIVITY, getEtcActivity());
                    break;
                case COL_ETCACTIVITYTEXT:
                    json.put(COL_ETCACTIVITYTEXT, getEtcActivityText());
                    break;
                case COL_TRANSPORTDISTANCE:
                    json.put(COL_TRANSPORTDISTANCE, getTransportDistance());
                    break;
                case COL_TRANSPORTDISTANCEUNIT:
                    json.put(COL_TRANSPORTDISTANCEUNIT, getTransportDistanceUnit());
                    break;
                case COL_TRANSPORTMODEGUESS:
                    json.put(COL_TRANSPORTMODEGUESS, getTransportModeGuess());
                    break;
                case COL_TRANSPORTMODE:
                    json.put(COL_TRANSPORTMODE, getTransportMode());
                    break;
                case COL_TRANSPORTMODETEXT:
                    json.put(COL_TRANSPORTMODETEXT, getTransportModeText());
                    break;
                case COL_TRANSITROUTEGUESS:
                    json.put(COL_TRANSITROUTEGUESS, getTransitRouteGuess());
                    break;
                case COL_TRANSITROUTE:
                    json.put(COL_TRANSITROUTE, getTransitRoute());
                    break;
                case COL_TRANSITROUTETEXT:
                    json.put(COL_TRANSITROUTETEXT, getTransitRouteText());
                    break;
                case COL_TRANSITSTOPGUESS:
                    json.put(COL_TRANSITSTOPGUESS, getTransitStopGuess());
                    break;
                case COL_TRANSITSTOP:
                    json.put(COL_TRANSITSTOP, getTransitStop());
                    break;
                case COL_TRANSITSTOPTEXT:
                    json.put(COL_TRANSITSTOPTEXT, getTransitStopText());
                    break;
                case COL_STARTTIME:
                    json.put(COL_STARTTIME, getStartTime());
                    break;
                case COL_STARTLAT:
                    json.put(COL_STARTLAT, getStartLat());
                    break;
                case COL_STARTLON:
                    json.put(COL_STARTLON, getStartLon());
                    break;
                case COL_STARTADDR1:
                    json.put(COL_STARTADDR1, getStartAddr1());
                    break;
                case COL_STARTADDR2:
                    json.put(COL_STARTADDR2, getStartAddr2());
                    break;
                case COL_STARTCITY:
                    json.put(COL_STARTCITY, getStartCity());
                    break;
                case COL_STARTSTATE:
                    json.put(COL_STARTSTATE, getStartState());
                    break;
                case COL_STARTCOUNTY:
                    json.put(COL_STARTCOUNTY, getStartCounty());
                    break;
                case COL_STARTZIP:
                    json.put(COL_STARTZIP, getStartZip());
                    break;
                case COL_STARTCOUNTRY:
                    json.put(COL_STARTCOUNTRY, getStartCountry());
                    break;
                case COL_STARTPLACE:
                    json.put(COL_STARTPLACE, getStartPlace());
                    break;
                case COL_STARTPLACETYPE:
                    json.put(COL_STARTPLACETYPE, getStartPlaceType());
                    break;
                case COL_ENDTIME:
                    json.put(COL_ENDTIME, getEndTime());
                    break;
                case COL_ENDLAT:
                    json.put(COL_ENDLAT, getEndLat());
                    break;
                case COL_ENDLON:
                    json.put(COL_ENDLON, getEndLon());
                    break;
                case COL_ENDADDR1:
                    json.put(COL_ENDADDR1, getEndAddr1());
                    break;
                case COL_ENDADDR2:
                    json.put(COL_ENDADDR2, getEndAddr2());
                    break;
                case COL_ENDCITY:
                    json.put(COL_ENDCITY, getEndCity());
                    break;
                case COL_ENDSTATE:
                    json.put(COL_ENDSTATE, getEndState());
                    break;
                case COL_ENDCOUNTY:
                    json.put(COL_ENDCOUNTY, getEndCounty());
                    break;
                case COL_ENDZIP:
                    json.put(COL_ENDZIP, getEndZip());
                    break;
                case COL_ENDCOUNTRY:
                    json.put(COL_ENDCOUNTRY, getEndCountry());
                    break;
                case COL_ENDPLACE:
                    json.put(COL_ENDPLACE, getEndPlace());
                    break;
                case COL_ENDPLACETYPE:
                    json.put(COL_ENDPLACETYPE, getEndPlaceType());
                    break;
                case COL_TAG:
                    json.put(COL_TAG, getTag());
                    break;
                case COL_GPSDEVICESTATUS:
                    json.put(COL_GPSDEVICESTATUS, getGpsdeviceStatus());
                    break;
                case COL_GPSPERMISSIONSTATUS:
                    json.put(COL_GPSPERMISSIONSTATUS, getGpspermissionStatus());
                    break;
            }
        }
        return json;
    }

    /**
     * Writes every field in a fixed order that the Parcel constructor reads back. This order is
     * the only schema of the parcel, so both sides must be changed together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeString(deviceActivity);
        dest.writeLong(stopSequence);
        // Booleans are written as a single byte of 1 or 0, because the constructor reads them back
        // with readByte.
        dest.writeByte((byte) (manual ? 1 : 0));
        dest.writeByte((byte) (synced ? 1 : 0));
        dest.writeLong(serverId);
        dest.writeString(startTimeFormatted);
        dest.writeString(endTimeFormatted);
        dest.writeString(etcPlacetypeGuess);
        dest.writeString(etcPlacetype);
        dest.writeString(etcPlacetypeText);
        dest.writeString(etcActivityGuess);
        dest.writeString(etcActivity);
        dest.writeString(etcActivityText);
        // The double is written raw, so the -1 default and any NaN pass through unchanged, unlike
        // formatJson.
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
     * Returns 0 because none of the written fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable contract looks up this public static field by name to rebuild instances, so
     * it must keep the name CREATOR and stay public, static and final.
     */
    public static final Creator<MyTimelineCopy> CREATOR = new Creator<MyTimelineCopy>() {
        @Override
        public MyTimelineCopy createFromParcel(Parcel in) {
            // Delegates to the protected constructor, the only code that reads the parcel layout.
            return new MyTimelineCopy(in);
        }

        @Override
        public MyTimelineCopy[] newArray(int size) {
            // Returns an array of nulls of the given length, which the framework fills with
            // createFromParcel results.
            return new MyTimelineCopy[size];
        }
    };

    public long get_id() {
        return _id;
    }

    /**
     * Changing the id changes which row updateIntoDatabase, updateLocationIntoDatabase,
     * updatePlaceIntoDatabase, markAsSyncIntoDatabase and deleteFromDatabase act on. The setters
     * perform no checks and accept any value, including null strings.
     */
    public void set_id(long _id) {
        this._id = _id;
    }

    public String getDeviceActivity() {
        return deviceActivity;
    }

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
     * Compiled once per SQLiteDatabase and then shared by every instance; passing a different or
     * reopened database compiles it again on that one.
     */
    private static SQLiteStatement sqLiteStatementInsert;
    /**
     * The database the shared statement was compiled on, compared by reference so a new
     * SQLiteDatabase object always forces a fresh compile.
     */
    private static SQLiteDatabase statementDatabase;

    /**
     * Inserts this object as a new row through the shared precompiled statement instead of
     * building ContentValues, which avoids recompiling SQL on repeated inserts. Parameters 1 to 51
     * are bound in the same order as the columns in PREPARE_INSERT, so reordering either side
     * stores values in the wrong columns. _id is not bound, and the new row id is not returned or
     * stored. Errors from execute are not caught here and reach the caller.
     */
    public void insertIntoDatabaseWithStatement(SQLiteDatabase db) {
        // Recompiles when no statement exists yet or when the caller passes a different database
        // object. For example, calls with database A, then B, then A again compile three times,
        // each compile replacing the statement held for the previous database.
        if (sqLiteStatementInsert == null || statementDatabase != db) {
            sqLiteStatementInsert = db.compileStatement(PREPARE_INSERT);
            statementDatabase = db;
        }
        // Position 1 is device_activity rather than _id, because PREPARE_INSERT leaves _id out of
        // its column list.
        sqLiteStatementInsert.bindString(1, getDeviceActivity());
        sqLiteStatementInsert.bindLong(2, getStopSequence());
        // The flags are bound as the strings "1" and "0". The INTEGER column converts them to 1
        // and 0 under SQLite's type affinity, and cursorToObject reads the string form back and
        // compares it with "1".
        sqLiteStatementInsert.bindString(3, isManual() ? "1" : "0");
        sqLiteStatementInsert.bindString(4, isSynced() ? "1" : "0");
        sqLiteStatementInsert.bindLong(5, getServerId());
        sqLiteStatementInsert.bindString(6, getStartTimeFormatted());
        sqLiteStatementInsert.bindString(7, getEndTimeFormatted());
        sqLiteStatementInsert.bindString(8, getEtcPlacetypeGuess());
        sqLiteStatementInsert.bindString(9, getEtcPlacetype());
        sqLiteStatementInsert.bindString(10, getEtcPlacetypeText());
        sqLiteStatementInsert.bindString(11, getEtcActivityGuess());
        sqLiteStatementInsert.bindString(12, getEtcActivity());
        sqLiteStatementInsert.bindString(13, getEtcActivityText());
        // Doubles use bindDouble so the REAL columns get numeric values. The -1 defaults are
        // stored as -1.
        sqLiteStatementInsert.bindDouble(14, getTransportDistance());
        sqLiteStatementInsert.bindString(15, getTransportDistanceUnit());
        sqLiteStatementInsert.bindString(16, getTransportModeGuess());
        sqLiteStatementInsert.bindString(17, getTransportMode());
        sqLiteStatementInsert.bindString(18, getTransportModeText());
        sqLiteStatementInsert.bindString(19, getTransitRouteGuess());
        sqLiteStatementInsert.bindString(20, getTransitRoute());
        sqLiteStatementInsert.bindString(21, getTransitRouteText());
        sqLiteStatementInsert.bindString(22, getTransitStopGuess());
        sqLiteStatementInsert.bindString(23, getTransitStop());
        sqLiteStatementInsert.bindString(24, getTransitStopText());
        // startTime is bound as a long so the range queries on start_time compare it numerically.
        sqLiteStatementInsert.bindLong(25, getStartTime());
        sqLiteStatementInsert.bindDouble(26, getStartLat());
        sqLiteStatementInsert.bindDouble(27, getStartLon());
        sqLiteStatementInsert.bindString(28, getStartAddr1());
        sqLiteStatementInsert.bindString(29, getStartAddr2());
        sqLiteStatementInsert.bindString(30, getStartCity());
        sqLiteStatementInsert.bindString(31, getStartState());
        sqLiteStatementInsert.bindString(32, getStartCounty());
        sqLiteStatementInsert.bindString(33, getStartZip());
        sqLiteStatementInsert.bindString(34, getStartCountry());
        sqLiteStatementInsert.bindString(35, getStartPlace());
        sqLiteStatementInsert.bindString(36, getStartPlaceType());
        sqLiteStatementInsert.bindLong(37, getEndTime());
        sqLiteStatementInsert.bindDouble(38, getEndLat());
        sqLiteStatementInsert.bindDouble(39, getEndLon());
        sqLiteStatementInsert.bindString(40, getEndAddr1());
        sqLiteStatementInsert.bindString(41, getEndAddr2());
        sqLiteStatementInsert.bindString(42, getEndCity());
        sqLiteStatementInsert.bindString(43, getEndState());
        sqLiteStatementInsert.bindString(44, getEndCounty());
        sqLiteStatementInsert.bindString(45, getEndZip());
        sqLiteStatementInsert.bindString(46, getEndCountry());
        sqLiteStatementInsert.bindString(47, getEndPlace());
        sqLiteStatementInsert.bindString(48, getEndPlaceType());
        sqLiteStatementInsert.bindString(49, getTag());
        sqLiteStatementInsert.bindString(50, getGpsdeviceStatus());
        sqLiteStatementInsert.bindString(51, getGpspermissionStatus());
        // execute runs the single insert. clearBindings then resets all 51 parameters, so the next
        // caller starts from an empty statement rather than from this object's values.
        sqLiteStatementInsert.execute();
        sqLiteStatementInsert.clearBindings();
    }

    /**
     * Inserts this object as a new row through ContentValues and returns the id the database
     * assigned. SQLiteDatabase.insert reports its own failures by returning -1, while any
     * exception reaching the catch leaves the result at 0. The returned id is not stored in _id,
     * so a caller that wants to update this row later must call set_id with it.
     */
    public long insertIntoDatabase(SQLiteDatabase db, boolean closeDBAfter) {
        // Stays 0 only when an exception is caught, which tells that case apart from the -1 that
        // insert returns.
        long id = 0;

        ContentValues values = new ContentValues();
        values.put(COL_DEVICEACTIVITY, getDeviceActivity());
        values.put(COL_STOPSEQUENCE, getStopSequence());
        // ContentValues accepts a Boolean here, and the table declares manual as INTEGER. Reads
        // back through cursorToObject go by the column's string form equalling "1".
        values.put(COL_MANUAL, isManual());
        values.put(COL_SYNCED, isSynced());
        values.put(COL_SERVERID, getServerId());
        values.put(COL_STARTTIMEFORMATTED, getStartTimeFormatted());
        values.put(COL_ENDTIMEFORMATTED, getEndTimeFormatted());
        values.put(COL_ETCPLACETYPEGUESS, getEtcPlacetypeGuess());
        values.put(COL_ETCPLACETYPE, getEtcPlacetype());
        values.put(COL_ETCPLACETYPETEXT, getEtcPlacetypeText());
        values.put(COL_ETCACTIVITYGUESS, getEtcActivityGuess());
        values.put(COL_ETCACTIVITY, getEtcActivity());
        values.put(COL_ETCACTIVITYTEXT, getEtcActivityText());
        values.put(COL_TRANSPORTDISTANCE, getTransportDistance());
        values.put(COL_TRANSPORTDISTANCEUNIT, getTransportDistanceUnit());
        values.put(COL_TRANSPORTMODEGUESS, getTransportModeGuess());
        values.put(COL_TRANSPORTMODE, getTransportMode());
        values.put(COL_TRANSPORTMODETEXT, getTransportModeText());
        values.put(COL_TRANSITROUTEGUESS, getTransitRouteGuess());
        values.put(COL_TRANSITROUTE, getTransitRoute());
        values.put(COL_TRANSITROUTETEXT, getTransitRouteText());
        values.put(COL_TRANSITSTOPGUESS, getTransitStopGuess());
        values.put(COL_TRANSITSTOP, getTransitStop());
        values.put(COL_TRANSITSTOPTEXT, getTransitStopText());
        values.put(COL_STARTTIME, getStartTime());
        values.put(COL_STARTLAT, getStartLat());
        values.put(COL_STARTLON, getStartLon());
        values.put(COL_STARTADDR1, getStartAddr1());
        values.put(COL_STARTADDR2, getStartAddr2());
        values.put(COL_STARTCITY, getStartCity());
        values.put(COL_STARTSTATE, getStartState());
        values.put(COL_STARTCOUNTY, getStartCounty());
        values.put(COL_STARTZIP, getStartZip());
        values.put(COL_STARTCOUNTRY, getStartCountry());
        values.put(COL_STARTPLACE, getStartPlace());
        values.put(COL_STARTPLACETYPE, getStartPlaceType());
        values.put(COL_ENDTIME, getEndTime());
        values.put(COL_ENDLAT, getEndLat());
        values.put(COL_ENDLON, getEndLon());
        values.put(COL_ENDADDR1, getEndAddr1());
        values.put(COL_ENDADDR2, getEndAddr2());
        values.put(COL_ENDCITY, getEndCity());
        values.put(COL_ENDSTATE, getEndState());
        values.put(COL_ENDCOUNTY, getEndCounty());
        values.put(COL_ENDZIP, getEndZip());
        values.put(COL_ENDCOUNTRY, getEndCountry());
        values.put(COL_ENDPLACE, getEndPlace());
        values.put(COL_ENDPLACETYPE, getEndPlaceType());
        values.put(COL_TAG, getTag());
        values.put(COL_GPSDEVICESTATUS, getGpsdeviceStatus());
        values.put(COL_GPSPERMISSIONSTATUS, getGpspermissionStatus());
        try {
            // The table name is the TABLE_MYTIMELINE constant, and a null column hack is fine
            // because the values are never empty.
            id = db.insert(TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Overwrites every column except _id on the row whose _id equals this object's id, and returns
     * the number of rows changed. Because _id is the primary key the result is 1 on a match and 0
     * when no row has that id, for example while _id is still -1. It is also 0 if the update
     * throws and the error is printed.
     */
    public long updateIntoDatabase(SQLiteDatabase db, boolean closeDBAfter) {
        long updatedId = 0;

        ContentValues values = new ContentValues();
        values.put(COL_DEVICEACTIVITY, getDeviceActivity());
        values.put(COL_STOPSEQUENCE, getStopSequence());
        values.put(COL_MANUAL, isManual());
        values.put(COL_SYNCED, isSynced());
        values.put(COL_SERVERID, getServerId());
        values.put(COL_STARTTIMEFORMATTED, getStartTimeFormatted());
        values.put(COL_ENDTIMEFORMATTED, getEndTimeFormatted());
        values.put(COL_ETCPLACETYPEGUESS, getEtcPlacetypeGuess());
        values.put(COL_ETCPLACETYPE, getEtcPlacetype());
        values.put(COL_ETCPLACETYPETEXT, getEtcPlacetypeText());
        values.put(COL_ETCACTIVITYGUESS, getEtcActivityGuess());
        values.put(COL_ETCACTIVITY, getEtcActivity());
        values.put(COL_ETCACTIVITYTEXT, getEtcActivityText());
        values.put(COL_TRANSPORTDISTANCE, getTransportDistance());
        values.put(COL_TRANSPORTDISTANCEUNIT, getTransportDistanceUnit());
        values.put(COL_TRANSPORTMODEGUESS, getTransportModeGuess());
        values.put(COL_TRANSPORTMODE, getTransportMode());
        values.put(COL_TRANSPORTMODETEXT, getTransportModeText());
        values.put(COL_TRANSITROUTEGUESS, getTransitRouteGuess());
        values.put(COL_TRANSITROUTE, getTransitRoute());
        values.put(COL_TRANSITROUTETEXT, getTransitRouteText());
        values.put(COL_TRANSITSTOPGUESS, getTransitStopGuess());
        values.put(COL_TRANSITSTOP, getTransitStop());
        values.put(COL_TRANSITSTOPTEXT, getTransitStopText());
        values.put(COL_STARTTIME, getStartTime());
        values.put(COL_STARTLAT, getStartLat());
        values.put(COL_STARTLON, getStartLon());
        values.put(COL_STARTADDR1, getStartAddr1());
        values.put(COL_STARTADDR2, getStartAddr2());
        values.put(COL_STARTCITY, getStartCity());
        values.put(COL_STARTSTATE, getStartState());
        values.put(COL_STARTCOUNTY, getStartCounty());
        values.put(COL_STARTZIP, getStartZip());
        values.put(COL_STARTCOUNTRY, getStartCountry());
        values.put(COL_STARTPLACE, getStartPlace());
        values.put(COL_STARTPLACETYPE, getStartPlaceType());
        values.put(COL_ENDTIME, getEndTime());
        values.put(COL_ENDLAT, getEndLat());
        values.put(COL_ENDLON, getEndLon());
        values.put(COL_ENDADDR1, getEndAddr1());
        values.put(COL_ENDADDR2, getEndAddr2());
        values.put(COL_ENDCITY, getEndCity());
        values.put(COL_ENDSTATE, getEndState());
        values.put(COL_ENDCOUNTY, getEndCounty());
        values.put(COL_ENDZIP, getEndZip());
        values.put(COL_ENDCOUNTRY, getEndCountry());
        values.put(COL_ENDPLACE, getEndPlace());
        values.put(COL_ENDPLACETYPE, getEndPlaceType());
        values.put(COL_TAG, getTag());
        values.put(COL_GPSDEVICESTATUS, getGpsdeviceStatus());
        values.put(COL_GPSPERMISSIONSTATUS, getGpspermissionStatus());
        // The id travels as a bound string argument. SQLite compares it against the INTEGER
        // primary key, so "7" matches the row with id 7.
        String[] whereArgs = new String[]{String.valueOf(get_id())};
        try {
            updatedId = db.update(TABLE_NAME, values, "_id = ?", whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updatedId;
    }

    /**
     * Writes only the transport-mode triple and the start and end coordinates and address parts.
     * Times, place fields, activity fields, the flags and the server id stay as stored. The result
     * counts the changed rows, 0 when the id matches nothing or when an exception is caught.
     */
    public long updateLocationIntoDatabase(SQLiteDatabase db, boolean closeDBAfter) {
        long updatedId = 0;

        ContentValues values = new ContentValues();
        values.put(COL_TRANSPORTMODEGUESS, getTransportModeGuess());
        values.put(COL_TRANSPORTMODE, getTransportMode());
        values.put(COL_TRANSPORTMODETEXT, getTransportModeText());
        values.put(COL_STARTLAT, getStartLat());
        values.put(COL_STARTLON, getStartLon());
        values.put(COL_STARTADDR1, getStartAddr1());
        values.put(COL_STARTADDR2, getStartAddr2());
        values.put(COL_STARTCITY, getStartCity());
        values.put(COL_STARTSTATE, getStartState());
        values.put(COL_STARTCOUNTY, getStartCounty());
        values.put(COL_STARTZIP, getStartZip());
        values.put(COL_STARTCOUNTRY, getStartCountry());
        values.put(COL_ENDLAT, getEndLat());
        values.put(COL_ENDLON, getEndLon());
        values.put(COL_ENDADDR1, getEndAddr1());
        values.put(COL_ENDADDR2, getEndAddr2());
        values.put(COL_ENDCITY, getEndCity());
        values.put(COL_ENDSTATE, getEndState());
        values.put(COL_ENDCOUNTY, getEndCounty());
        values.put(COL_ENDZIP, getEndZip());
        values.put(COL_ENDCOUNTRY, getEndCountry());

        String[] whereArgs = new String[]{String.valueOf(get_id())};
        try {
            updatedId = db.update(TABLE_NAME, values, "_id = ?", whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updatedId;
    }

    /**
     * Writes the activity guess and value, then puts this object's start place and start place
     * type into both the start and the end place columns. After the call the stored end place
     * equals the start place, whatever the object's own endPlace holds. The object itself is not
     * changed.
     */
    public long updatePlaceIntoDatabase(SQLiteDatabase db) {
        long updatedId = 0;

        ContentValues values = new ContentValues();
        values.put(COL_ETCACTIVITYGUESS, getEtcActivityGuess());
        values.put(COL_ETCACTIVITY, getEtcActivity());
        values.put(COL_STARTPLACE, getStartPlace());
        values.put(COL_STARTPLACETYPE, getStartPlaceType());
        // The value comes from getStartPlace, not getEndPlace, so endPlace on this object is never
        // written by this method.
        values.put(COL_ENDPLACE, getStartPlace());
        values.put(COL_ENDPLACETYPE, getStartPlaceType());

        String[] whereArgs = new String[]{String.valueOf(get_id())};
        try {
            updatedId = db.update(TABLE_NAME, values, "_id = ?", whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logs the changed-row count at error level, then passes the id to MyLog.log. Both run
        // after the update whether or not it succeeded.
        Log.e(TAG, "updatePlaceIntoDatabase: " + updatedId);
        MyLog.log("updatePlaceIntoDatabase : for id = " + get_id());
        return updatedId;
    }

    /**
     * Deletes the row whose _id matches this object's id. The deleted-row count is discarded and
     * errors are only printed, so a caller cannot tell whether a row was removed. The object keeps
     * its field values, including its id.
     */
    public void deleteFromDatabase(SQLiteDatabase db, boolean closeDBAfter) {
        try {
            db.delete(TABLE_NAME, "_id = ?", new String[]{String.valueOf(get_id())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Folds a still entry into an earlier entry. myTimeline takes over the still entry's end time
     * and formatted end time, becomes "STILL", and keeps the larger stop sequence. The changes are
     * made in memory before the database write, so myTimeline holds the merged values even when
     * the update matches no row.
     */
    public static void mergeToStill(SQLiteDatabase db, MyTimelineCopy myTimeline, MyTimelineCopy myTimelineStill) {
        myTimeline.setEndTime(myTimelineStill.getEndTime());
        myTimeline.setEndTimeFormatted(myTimelineStill.getEndTimeFormatted());
        myTimeline.setDeviceActivity("STILL");
        // Keeps the maximum. With sequences 3 and 5 the merged entry gets 5, and with equal values
        // the still entry's value, which is the same number, is used.
        myTimeline.setStopSequence(myTimeline.getStopSequence() > myTimelineStill.getStopSequence() ? myTimeline.getStopSequence() : myTimelineStill.getStopSequence());

        // The update runs first; the delete follows only when it changed the row, since both
        // calls catch and print their own errors and return normally.
        if (myTimeline.updateIntoDatabase(db, true) > 0) {
            myTimelineStill.deleteFromDatabase(db, true);
        }
    }

    /**
     * A null where clause removes every row of the table. The removed count is discarded, and
     * failures are only printed.
     */
    public static void deleteAllFromDatabase(SQLiteDatabase db) {
        try {
            db.delete(TABLE_NAME, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every row as a new object, ordered by _id ascending, which is insertion order given
     * the AUTOINCREMENT key. The query runs outside the try, so a failure there throws to the
     * caller. A failure while reading rows returns the objects built so far. The cursor is closed
     * in finally on both paths.
     */
    public static ArrayList<MyTimelineCopy> readAllFromDatabase(SQLiteDatabase db) {
        ArrayList<MyTimelineCopy> list = new ArrayList<>();

        Cursor cursor = db.query(TABLE_NAME,
                ALL_COLUMS,
                null,
                null,
                null,
                null,
                COL_LOCAL_ID);
        try {
            // On an empty result moveToFirst fails and isAfterLast is already true, so the loop
            // never runs and the empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MyTimelineCopy item = new MyTimelineCopy();
                // cursorToObject reads by column name, so the projection must include every name
                // it asks for, which ALL_COLUMS does.
                item.cursorToObject(cursor);
                list.add(item);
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
     * Selects rows whose start_time lies in the closed range from fromTime to toTime, ordered by
     * _id. Both bounds count, so with 1000 and 2000 rows starting at exactly 1000 or 2000 are
     * included. The bounds are bound as strings, and SQLite applies the column's INTEGER affinity
     * to them, so the comparison is numeric. If fromTime is above toTime the list is empty.
     */
    public static ArrayList<MyTimelineCopy> readAllFromTimestamp(SQLiteDatabase db, long fromTime, long toTime) {
        ArrayList<MyTimelineCopy> list = new ArrayList<>();

        Cursor cursor = db.query(TABLE_NAME,
                ALL_COLUMS,
                "start_time >= ? AND start_time <= ?",
                new String[]{String.valueOf(fromTime), String.valueOf(toTime)},
                null,
                null,
                COL_LOCAL_ID);

        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MyTimelineCopy item = new MyTimelineCopy();
                item.cursorToObject(cursor);
                list.add(item);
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
     * Same closed start_time range as readAllFromTimestamp, narrowed to rows whose device_activity
     * equals type exactly, ordered by _id. A null type cannot be bound as a selection argument in
     * this form.
     */
    public static ArrayList<MyTimelineCopy> readAllBetween(SQLiteDatabase db, long fromTime, long toTime, String type) {
        ArrayList<MyTimelineCopy> list = new ArrayList<>();

        Cursor cursor = db.query(TABLE_NAME,
                ALL_COLUMS,
                "device_activity= ? AND start_time >= ? AND start_time <= ?",
                new String[]{type, String.valueOf(fromTime), String.valueOf(toTime)},
                null,
                null,
                COL_LOCAL_ID);
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MyTimelineCopy item = new MyTimelineCopy();
                item.cursorToObject(cursor);
                list.add(item);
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
     * Reads one day starting at millis, ordered by local id. The upper bound is millis plus
     * 86,400,000 less 1, so with millis at 0 the window is 0 to 86,399,999 inclusive. The product
     * 1000 * 60 * 60 * 24 is 86,400,000 and fits in an int before it is added to the long.
     */
    public static ArrayList<MyTimelineCopy> readAllFromDatabase(SQLiteDatabase db, long millis) {
        ArrayList<MyTimelineCopy> list = new ArrayList<>();

        // Ordered by _id, so entries come back in insertion order rather than by start time,
        // unlike the stop queries below.
        Cursor cursor = db.query(TABLE_NAME,
                ALL_COLUMS,
                "start_time >= ? AND start_time <= ?",
                new String[]{String.valueOf(millis), String.valueOf(millis + (1000 * 60 * 60 * 24) - 1)},
                null,
                null,
                COL_LOCAL_ID);
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MyTimelineCopy item = new MyTimelineCopy();
                item.cursorToObject(cursor);
                list.add(item);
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
     * The same one-day window as readAllFromDatabase(db, millis), filtered by device_activity,
     * with placeType compared against device_activity, not against any place-type column. Results
     * are ordered by start_time ascending. For millis of 0 this returns rows of that activity
     * starting between 0 and 86,399,999 inclusive.
     */
    public static ArrayList<MyTimelineCopy> readAllStopsFromDatabase(SQLiteDatabase db, long millis, String placeType) {
        ArrayList<MyTimelineCopy> list = new ArrayList<>();

        Cursor cursor = db.query(TABLE_NAME,
                ALL_COLUMS,
                "device_activity = ? AND start_time >= ? AND start_time <= ?",
                new String[]{placeType, String.valueOf(millis), String.valueOf(millis + (1000 * 60 * 60 * 24) - 1)},
                null,
                null,
                "start_time");
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MyTimelineCopy item = new MyTimelineCopy();
                item.cursorToObject(cursor);
                list.add(item);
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
     * Every row with the given device_activity, with no time bound, ordered by start_time
     * ascending. The trailing space in the where clause has no effect.
     */
    public static ArrayList<MyTimelineCopy> readAllStopsFromDatabase(SQLiteDatabase db, String placeType) {
        ArrayList<MyTimelineCopy> list = new ArrayList<>();

        Cursor cursor = db.query(TABLE_NAME,
                ALL_COLUMS,
                "device_activity = ? ",
                new String[]{placeType},
                null,
                null,
                "start_time");
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MyTimelineCopy item = new MyTimelineCopy();
                item.cursorToObject(cursor);
                list.add(item);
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
     * Rows of the given device_activity whose synced column compares equal to "0", ordered by
     * start_time. Rows written by either insert method with the flag false store 0 and match.
     * markAsSyncIntoDatabase moves a row out of this set.
     */
    public static ArrayList<MyTimelineCopy> getUnSyncStopData(SQLiteDatabase db, String placeType) {
        ArrayList<MyTimelineCopy> list = new ArrayList<>();

        Cursor cursor = db.query(TABLE_NAME,
                ALL_COLUMS,
                "device_activity = ? AND synced = ?",
                new String[]{placeType, "0"},
                null,
                null,
                "start_time");
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MyTimelineCopy item = new MyTimelineCopy();
                item.cursorToObject(cursor);
                list.add(item);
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
     * Sets the synced flag on this object before writing it, then updates the server id and flag
     * by local id in TABLE_MYTIMELINE. Returns the number of rows changed, or 0 if the update
     * throws.
     */
    public long markAsSyncIntoDatabase(SQLiteDatabase db, boolean closeDBAfter) {
        long updatedId = 0;
        // The flag is set before the write, so the object reports synced even when the update
        // matches no row or throws.
        setSynced(true);
        ContentValues values = new ContentValues();
        values.put(COL_SERVERID, getServerId());
        values.put(COL_SYNCED, isSynced());

        String[] whereArgs = new String[]{String.valueOf(get_id())};
        try {
            updatedId = db.update(TABLE_NAME, values, "_id = ?", whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updatedId;
    }

    /**
     * Returns at most the two most recent entries by start_time, newest first, leaving out rows
     * whose manual column equals 1. A row whose manual column is NULL is also left out, because a
     * SQL comparison with NULL is never true. Fewer than two matching rows give a shorter or empty
     * list.
     */
    public static ArrayList<MyTimelineCopy> readLast2FromDatabase(SQLiteDatabase db) {
        ArrayList<MyTimelineCopy> list = new ArrayList<>();

        Cursor cursor = db.query(TABLE_NAME,
                ALL_COLUMS,
                "manual != ?",
                new String[]{"1"},
                null,
                null,
                COL_STARTTIME + " DESC",
                "2");

        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MyTimelineCopy item = new MyTimelineCopy();
                item.cursorToObject(cursor);
                list.add(item);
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
     * Returns the entry with the greatest start_time, or null when the table is empty or reading
     * the row fails. When two rows share the latest start_time, SQL leaves unspecified which one
     * comes first.
     */
    public static MyTimelineCopy readLastFromDatabase(SQLiteDatabase db) {
        Cursor cursor = db.query(TABLE_NAME,
                ALL_COLUMS,
                null,
                null,
                null,
                null,
                COL_STARTTIME + " DESC",
                "1");
        MyTimelineCopy item = null;
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                item = new MyTimelineCopy();
                item.cursorToObject(cursor);
                cursor.moveToNext();
                // The break ends the loop after the first row. With the limit of 1 there would be
                // no second row anyway.
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        return item;
    }

    /**
     * Returns the row with the given id, or null when none exists. Because _id is the primary key
     * at most one row matches, so the ordering and the limit do not change the result.
     */
    public static MyTimelineCopy readByIdFromDatabase(SQLiteDatabase db, long id) {
        Cursor cursor = db.query(TABLE_NAME,
                ALL_COLUMS,
                "_id = ? ",
                new String[]{String.valueOf(id)},
                null,
                null,
                COL_STARTTIME + " DESC",
                "1");
        MyTimelineCopy item = null;
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                item = new MyTimelineCopy();
                item.cursorToObject(cursor);
                cursor.moveToNext();
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        return item;
    }

    /**
     * Copies the cursor's current row into this object and returns this, so a new object can be
     * filled in one expression. It does not move the cursor, so callers must advance it
     * themselves, as the read loops do. Columns are looked up by name, so a cursor whose
     * projection lacks one of these names returns index -1, and the getter then throws.
     */
    public MyTimelineCopy cursorToObject(Cursor cursor) {

        set_id(cursor.getLong(cursor.getColumnIndex(COL_LOCAL_ID)));
        setDeviceActivity(cursor.getString(cursor.getColumnIndex(COL_DEVICEACTIVITY)));
        setStopSequence(cursor.getLong(cursor.getColumnIndex(COL_STOPSEQUENCE)));
        // The flags are read as text and compared with "1", so a stored 1 reads as true and 0 as
        // false. A NULL in either column makes getString return null, and the equals call then
        // throws.
        setManual(cursor.getString(cursor.getColumnIndex(COL_MANUAL)).equals("1"));
        setSynced(cursor.getString(cursor.getColumnIndex(COL_SYNCED)).equals("1"));
        setServerId(cursor.getLong(cursor.getColumnIndex(COL_SERVERID)));
        setStartTimeFormatted(cursor.getString(cursor.getColumnIndex(COL_STARTTIMEFORMATTED)));
        setEndTimeFormatted(cursor.getString(cursor.getColumnIndex(COL_ENDTIMEFORMATTED)));
        setEtcPlacetypeGuess(cursor.getString(cursor.getColumnIndex(COL_ETCPLACETYPEGUESS)));
        setEtcPlacetype(cursor.getString(cursor.getColumnIndex(COL_ETCPLACETYPE)));
        setEtcPlacetypeText(cursor.getString(cursor.getColumnIndex(COL_ETCPLACETYPETEXT)));
        setEtcActivityGuess(cursor.getString(cursor.getColumnIndex(COL_ETCACTIVITYGUESS)));
        setEtcActivity(cursor.getString(cursor.getColumnIndex(COL_ETCACTIVITY)));
        setEtcActivityText(cursor.getString(cursor.getColumnIndex(COL_ETCACTIVITYTEXT)));
        // getDouble returns 0 for a NULL, so rows written elsewhere without a distance read back
        // as 0 rather than the -1 default.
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
        return this;
    }

    /**
     * Shared by every query and by CREATE_TABLE and PREPARE_INSERT, so renaming it changes the
     * table all of them use.
     */
    public static final String TABLE_NAME = "TABLE_MYTIMELINE";

    /**
     * The where clauses above spell _id, start_time, device_activity, manual and synced as
     * literals instead of using these constants. Renaming any of those five columns therefore also
     * means editing those strings.
     */
    public static final String COL_LOCAL_ID = "_id";
    public static final String COL_DEVICEACTIVITY = "device_activity";
    public static final String COL_STOPSEQUENCE = "stop_sequence";
    public static final String COL_MANUAL = "manual";
    public static final String COL_SYNCED = "synced";
    public static final String COL_SERVERID = "server_id";
    public static final String COL_STARTTIMEFORMATTED = "start_time_formatted";
    public static final String COL_ENDTIMEFORMATTED = "end_time_formatted";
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
     * The projection for every read query, listing all 52 columns. cursorToObject finds columns by
     * name, so this order matters only to readers that go by index.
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
            COL_GPSPERMISSIONSTATUS
    };
    
    /**
     * Schema with _id as an AUTOINCREMENT integer primary key and the two flags as INTEGER. Times
     * and the stop sequence are INTEGER and the coordinates and distance are REAL. No other column
     * is unique or non-null, so empty strings and NULLs are both accepted.
     */
    public static final String CREATE_TABLE = " CREATE TABLE " +
            TABLE_NAME + " ( " +
            COL_LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COL_DEVICEACTIVITY + " TEXT, " +
            COL_STOPSEQUENCE + " INTEGER, " +
            COL_MANUAL + " INTEGER, " +
            COL_SYNCED + " INTEGER, " +
            COL_SERVERID + " INTEGER, " +
            COL_STARTTIMEFORMATTED + " TEXT, " +
            COL_ENDTIMEFORMATTED + " TEXT, " +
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
     * Lists 51 columns, all except _id, with one placeholder per column in the same order,
     * matching the bind indexes in insertIntoDatabaseWithStatement. With the table as CREATE_TABLE
     * defines it, the only unique key is the unsupplied _id, so the OR REPLACE clause never finds
     * a conflict and each execution adds a new row.
     */
    public static final String PREPARE_INSERT = "INSERT OR REPLACE INTO  " +
            TABLE_NAME + " ( " +
            COL_DEVICEACTIVITY + "," +
            COL_STOPSEQUENCE + "," +
            COL_MANUAL + "," +
            COL_SYNCED + "," +
            COL_SERVERID + "," +
            COL_STARTTIMEFORMATTED + "," +
            COL_ENDTIMEFORMATTED + "," +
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
            COL_GPSPERMISSIONSTATUS + 
            ") VALUES (" + 
            "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?" +
            "); ";

    public static void timelineInsertStillActivity(){
    }

    public static void timelineUpdateLocation(){

    }

}
