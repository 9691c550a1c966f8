/*
 * Holds one recorded driving event as a row of a local SQLite table: start and end readings of
 * time, position, altitude, speed, accuracy and bearing, plus an event name and the timeline id it
 * belongs to. The same column-name constants serve as the table schema, the SQL column names and
 * the JSON keys, so renaming one changes storage, queries and JSON together. Instances are filled
 * from a cursor, a JSON object or stream, or a parcel, and written back through ContentValues, a
 * compiled insert statement, JSON or a parcel. Static queries return events by timeline, by time
 * window, or the one that ends last on a given day. CREATE_TABLE must have run on the database
 * before any insert or query here.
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
 * Implements Parcelable so an event can be passed in a Parcel; writeToParcel and the Parcel
 * constructor must read and write the fields in exactly the same order.
 */
public class DrivingEvent implements Parcelable {

    /**
     * Table name shared by CREATE_TABLE, PREPARE_INSERT and every insert, update, delete and query
     * below.
     */
    public static final String TABLE_NAME = "TABLE_DRIVINGEVENT";

    /**
     * Primary-key column, assigned by SQLite on insert; the same string is also the JSON key for
     * the id in parseJson, parseJsonReader and formatJson.
     */
    public static final String COL_LOCAL_ID = "_id";
    public static final String COL_TIMELINEID = "timelineid";
    public static final String COL_EVENTNAME = "eventname";
    public static final String COL_TIMESTAMPEND = "timestamp_end";
    public static final String COL_TIMESTAMPSTART = "timestamp_start";
    public static final String COL_LATITUDEEND = "latitude_end";
    public static final String COL_LONGITUDEEND = "longitude_end";
    public static final String COL_LATITUDESTART = "latitude_start";
    public static final String COL_LONGITUDESTART = "longitude_start";
    public static final String COL_ALTITUDEEND = "altitude_end";
    public static final String COL_ALTITUDESTART = "altitude_start";
    public static final String COL_SPEEDEND = "speed_end";
    public static final String COL_SPEEDSTART = "speed_start";
    public static final String COL_ACCURACYEND = "accuracy_end";
    public static final String COL_ACCURACYSTART = "accuracy_start";
    public static final String COL_BEARINGEND = "bearing_end";
    public static final String COL_BEARINGSTART = "bearing_start";


    /**
     * Projection used by every query in this class; cursorToObject looks up each of these names,
     * so a cursor built with fewer columns cannot be read by it.
     */
    public static final String[] ALL_COLUMS = new String[] {
            COL_LOCAL_ID, COL_TIMELINEID, COL_EVENTNAME, COL_TIMESTAMPEND, COL_TIMESTAMPSTART, COL_LATITUDEEND, COL_LONGITUDEEND, COL_LATITUDESTART, COL_LONGITUDESTART, COL_ALTITUDEEND, COL_ALTITUDESTART, COL_SPEEDEND, COL_SPEEDSTART, COL_ACCURACYEND, COL_ACCURACYSTART, COL_BEARINGEND, COL_BEARINGSTART
    };


    /**
     * Timestamps and the timeline id are INTEGER columns and all measurements are REAL;
     * AUTOINCREMENT on _id keeps new keys increasing, which the id-ordered reads rely on for
     * insertion order.
     */
    public static final String CREATE_TABLE = " CREATE TABLE " + TABLE_NAME + " ( " + COL_LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_TIMELINEID + " INTEGER, " + COL_EVENTNAME + " TEXT, " + COL_TIMESTAMPEND + " INTEGER, " + COL_TIMESTAMPSTART + " INTEGER, " + COL_LATITUDEEND + " REAL, " + COL_LONGITUDEEND + " REAL, " + COL_LATITUDESTART + " REAL, " + COL_LONGITUDESTART + " REAL, " + COL_ALTITUDEEND + " REAL, " + COL_ALTITUDESTART + " REAL, " + COL_SPEEDEND + " REAL, " + COL_SPEEDSTART + " REAL, " + COL_ACCURACYEND + " REAL, " + COL_ACCURACYSTART + " REAL, " + COL_BEARINGEND + " REAL, " + COL_BEARINGSTART + " REAL " + "); ";


    /**
     * Leaves out _id so SQLite assigns the key; the sixteen placeholders follow the column list in
     * order, and insertIntoDatabaseWithStatement binds indexes 1 to 16 in that same order.
     */
    public static final String PREPARE_INSERT = "INSERT OR REPLACE INTO  " + TABLE_NAME + " ( " + COL_TIMELINEID + "," + COL_EVENTNAME + "," + COL_TIMESTAMPEND + "," + COL_TIMESTAMPSTART + "," + COL_LATITUDEEND + "," + COL_LONGITUDEEND + "," + COL_LATITUDESTART + "," + COL_LONGITUDESTART + "," + COL_ALTITUDEEND + "," + COL_ALTITUDESTART + "," + COL_SPEEDEND + "," + COL_SPEEDSTART + "," + COL_ACCURACYEND + "," + COL_ACCURACYSTART + "," + COL_BEARINGEND + "," + COL_BEARINGSTART + ")" + " VALUES " + "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?); ";
    /**
     * Every field starts at -1, and the name at an empty string, until a setter, parser, cursor or
     * parcel overwrites it; parsers that find no value for a key leave these defaults in place.
     */
    private long _id = -1;
    private long timelineid = -1;
    private String eventname = "";
    private long timestampEnd = -1;
    private long timestampStart = -1;
    private double latitudeEnd = -1;
    private double longitudeEnd = -1;
    private double latitudeStart = -1;
    private double longitudeStart = -1;
    private double altitudeEnd = -1;
    private double altitudeStart = -1;
    private double speedEnd = -1;
    private double speedStart = -1;
    private double accuracyEnd = -1;
    private double accuracyStart = -1;
    private double bearingEnd = -1;
    private double bearingStart = -1;


    public DrivingEvent() {
    }


    /**
     * Used only by CREATOR; each read must match the type and position of the matching write in
     * writeToParcel, or every later field is read from the wrong bytes.
     */
    protected DrivingEvent(Parcel in) {
        _id = in.readLong();
        timelineid = in.readLong();
        eventname = in.readString();
        timestampEnd = in.readLong();
        timestampStart = in.readLong();
        latitudeEnd = in.readDouble();
        longitudeEnd = in.readDouble();
        latitudeStart = in.readDouble();
        longitudeStart = in.readDouble();
        altitudeEnd = in.readDouble();
        altitudeStart = in.readDouble();
        speedEnd = in.readDouble();
        speedStart = in.readDouble();
        accuracyEnd = in.readDouble();
        accuracyStart = in.readDouble();
        bearingEnd = in.readDouble();
        bearingStart = in.readDouble();
    }


    /**
     * Copies every field, including _id, from the given event into this one; the name string is
     * shared rather than duplicated, which is harmless because String is immutable.
     */
    public void clone(DrivingEvent event) {
        this._id = event.get_id();
        this.timelineid = event.getTimelineid();
        this.eventname = event.getEventname();
        this.timestampEnd = event.getTimestampEnd();
        this.timestampStart = event.getTimestampStart();
        this.latitudeEnd = event.getLatitudeEnd();
        this.latitudeStart = event.getLatitudeStart();
        this.longitudeEnd = event.getLongitudeEnd();
        this.longitudeStart = event.getLongitudeStart();
        this.altitudeEnd = event.getAltitudeEnd();
        this.altitudeStart = event.getAltitudeStart();
        this.speedEnd = event.getSpeedEnd();
        this.speedStart = event.getSpeedStart();
        this.accuracyEnd = event.getAccuracyEnd();
        this.accuracyStart = event.getAccuracyStart();
        this.bearingEnd = event.getBearingEnd();
        this.bearingStart = event.getBearingStart();
    }


    /**
     * Reads one JSON object from a streaming reader, matching keys against the column constants;
     * keys not listed here are consumed with skipValue so the reader stays aligned for whatever
     * follows the object.
     */
    public void parseJsonReader(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // A known key whose value is JSON null fails this test and falls to skipValue, which
            // consumes the null and leaves the field at its current value.
            if (name.equals(COL_LOCAL_ID) && reader.peek() != JsonToken.NULL) {
                set_id(reader.nextLong());
            } else if (name.equals(COL_TIMELINEID) && reader.peek() != JsonToken.NULL) {
                setTimelineid(reader.nextLong());
            } else if (name.equals(COL_EVENTNAME) && reader.peek() != JsonToken.NULL) {
                setEventname(reader.nextString());
            } else if (name.equals(COL_TIMESTAMPEND) && reader.peek() != JsonToken.NULL) {
                setTimestampEnd(reader.nextLong());
            } else if (name.equals(COL_TIMESTAMPSTART) && reader.peek() != JsonToken.NULL) {
                setTimestampStart(reader.nextLong());
            } else if (name.equals(COL_LATITUDEEND) && reader.peek() != JsonToken.NULL) {
                setLatitudeEnd(reader.nextDouble());
            } else if (name.equals(COL_LONGITUDEEND) && reader.peek() != JsonToken.NULL) {
                setLongitudeEnd(reader.nextDouble());
            } else if (name.equals(COL_LATITUDESTART) && reader.peek() != JsonToken.NULL) {
                setLatitudeStart(reader.nextDouble());
            } else if (name.equals(COL_LONGITUDESTART) && reader.peek() != JsonToken.NULL) {
                setLongitudeStart(reader.nextDouble());
            } else if (name.equals(COL_ALTITUDEEND) && reader.peek() != JsonToken.NULL) {
                setAltitudeEnd(reader.nextDouble());
            } else if (name.equals(COL_ALTITUDESTART) && reader.peek() != JsonToken.NULL) {
                setAltitudeStart(reader.nextDouble());
            } else if (name.equals(COL_SPEEDEND) && reader.peek() != JsonToken.NULL) {
                setSpeedEnd(reader.nextDouble());
            } else if (name.equals(COL_SPEEDSTART) && reader.peek() != JsonToken.NULL) {
                setSpeedStart(reader.nextDouble());
            } else if (name.equals(COL_ACCURACYEND) && reader.peek() != JsonToken.NULL) {
                setAccuracyEnd(reader.nextDouble());
            } else if (name.equals(COL_ACCURACYSTART) && reader.peek() != JsonToken.NULL) {
                setAccuracyStart(reader.nextDouble());
            } else if (name.equals(COL_BEARINGEND) && reader.peek() != JsonToken.NULL) {
                setBearingEnd(reader.nextDouble());
            } else if (name.equals(COL_BEARINGSTART) && reader.peek() != JsonToken.NULL) {
                setBearingStart(reader.nextDouble());
            } else {
                // Reached for unknown keys and for null values of known keys; skipping also steps
                // over nested arrays or objects, so unexpected structures do not break the loop.
                reader.skipValue();
            }
        }
        // endObject must follow the loop so the reader is positioned after this object's closing
        // brace for the caller.
        reader.endObject();
    }


    /**
     * Tree-based counterpart of parseJsonReader: each key is applied only when present and
     * non-null, so for input {"eventname":"X"} only the name changes and every other field keeps
     * its prior value.
     */
    public void parseJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has(COL_LOCAL_ID) && !jsonObject.isNull(COL_LOCAL_ID)) {
            set_id(jsonObject.getLong(COL_LOCAL_ID));
        }
        if (jsonObject.has(COL_TIMELINEID) && !jsonObject.isNull(COL_TIMELINEID)) {
            setTimelineid(jsonObject.getLong(COL_TIMELINEID));
        }
        if (jsonObject.has(COL_EVENTNAME) && !jsonObject.isNull(COL_EVENTNAME)) {
            // getString also coerces non-string values, so a numeric name such as 5 is stored as
            // "5"; getLong and getDouble below likewise accept numeric strings and throw
            // JSONException on text that is not a number.
            setEventname(jsonObject.getString(COL_EVENTNAME));
        }
        if (jsonObject.has(COL_TIMESTAMPEND) && !jsonObject.isNull(COL_TIMESTAMPEND)) {
            setTimestampEnd(jsonObject.getLong(COL_TIMESTAMPEND));
        }
        if (jsonObject.has(COL_TIMESTAMPSTART) && !jsonObject.isNull(COL_TIMESTAMPSTART)) {
            setTimestampStart(jsonObject.getLong(COL_TIMESTAMPSTART));
        }
        if (jsonObject.has(COL_LATITUDEEND) && !jsonObject.isNull(COL_LATITUDEEND)) {
            setLatitudeEnd(jsonObject.getDouble(COL_LATITUDEEND));
        }
        if (jsonObject.has(COL_LONGITUDEEND) && !jsonObject.isNull(COL_LONGITUDEEND)) {
            setLongitudeEnd(jsonObject.getDouble(COL_LONGITUDEEND));
        }
        if (jsonObject.has(COL_LATITUDESTART) && !jsonObject.isNull(COL_LATITUDESTART)) {
            setLatitudeStart(jsonObject.getDouble(COL_LATITUDESTART));
        }
        if (jsonObject.has(COL_LONGITUDESTART) && !jsonObject.isNull(COL_LONGITUDESTART)) {
            setLongitudeStart(jsonObject.getDouble(COL_LONGITUDESTART));
        }
        if (jsonObject.has(COL_ALTITUDEEND) && !jsonObject.isNull(COL_ALTITUDEEND)) {
            setAltitudeEnd(jsonObject.getDouble(COL_ALTITUDEEND));
        }
        if (jsonObject.has(COL_ALTITUDESTART) && !jsonObject.isNull(COL_ALTITUDESTART)) {
            setAltitudeStart(jsonObject.getDouble(COL_ALTITUDESTART));
        }
        if (jsonObject.has(COL_SPEEDEND) && !jsonObject.isNull(COL_SPEEDEND)) {
            setSpeedEnd(jsonObject.getDouble(COL_SPEEDEND));
        }
        if (jsonObject.has(COL_SPEEDSTART) && !jsonObject.isNull(COL_SPEEDSTART)) {
            setSpeedStart(jsonObject.getDouble(COL_SPEEDSTART));
        }
        if (jsonObject.has(COL_ACCURACYEND) && !jsonObject.isNull(COL_ACCURACYEND)) {
            setAccuracyEnd(jsonObject.getDouble(COL_ACCURACYEND));
        }
        if (jsonObject.has(COL_ACCURACYSTART) && !jsonObject.isNull(COL_ACCURACYSTART)) {
            setAccuracyStart(jsonObject.getDouble(COL_ACCURACYSTART));
        }
        if (jsonObject.has(COL_BEARINGEND) && !jsonObject.isNull(COL_BEARINGEND)) {
            setBearingEnd(jsonObject.getDouble(COL_BEARINGEND));
        }
        if (jsonObject.has(COL_BEARINGSTART) && !jsonObject.isNull(COL_BEARINGSTART)) {
            setBearingStart(jsonObject.getDouble(COL_BEARINGSTART));
        }
    }


    /**
     * Writes every field, _id included, under its column name, so the output can be fed back
     * through parseJson to rebuild an equal object.
     */
    public JSONObject formatJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(COL_LOCAL_ID, get_id());
        jsonObject.put(COL_TIMELINEID, getTimelineid());
        jsonObject.put(COL_EVENTNAME, getEventname());
        jsonObject.put(COL_TIMESTAMPEND, getTimestampEnd());
        jsonObject.put(COL_TIMESTAMPSTART, getTimestampStart());
        jsonObject.put(COL_LATITUDEEND, getLatitudeEnd());
        jsonObject.put(COL_LONGITUDEEND, getLongitudeEnd());
        jsonObject.put(COL_LATITUDESTART, getLatitudeStart());
        jsonObject.put(COL_LONGITUDESTART, getLongitudeStart());
        jsonObject.put(COL_ALTITUDEEND, getAltitudeEnd());
        jsonObject.put(COL_ALTITUDESTART, getAltitudeStart());
        jsonObject.put(COL_SPEEDEND, getSpeedEnd());
        jsonObject.put(COL_SPEEDSTART, getSpeedStart());
        jsonObject.put(COL_ACCURACYEND, getAccuracyEnd());
        jsonObject.put(COL_ACCURACYSTART, getAccuracyStart());
        jsonObject.put(COL_BEARINGEND, getBearingEnd());
        jsonObject.put(COL_BEARINGSTART, getBearingStart());
        return jsonObject;
    }


    /**
     * Builds JSON with only the requested columns; names that match no constant are ignored, and a
     * repeated name writes the same key twice with the same value, so
     * {"eventname","unknown","eventname"} yields one key, eventname.
     */
    public JSONObject formatJsonFor(String[] cols) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        for (String col : cols) {
            // A string switch works here because every case label is a compile-time constant;
            // adding a column needs a new case or formatJsonFor silently leaves it out.
            switch (col) {
                case COL_LOCAL_ID:
                    jsonObject.put(COL_LOCAL_ID, get_id());
                    break;
                case COL_TIMELINEID:
                    jsonObject.put(COL_TIMELINEID, getTimelineid());
                    break;
                case COL_EVENTNAME:
                    jsonObject.put(COL_EVENTNAME, getEventname());
                    break;
                case COL_TIMESTAMPEND:
                    jsonObject.put(COL_TIMESTAMPEND, getTimestampEnd());
                    break;
                case COL_TIMESTAMPSTART:
                    jsonObject.put(COL_TIMESTAMPSTART, getTimestampStart());
                    break;
                case COL_LATITUDEEND:
                    jsonObject.put(COL_LATITUDEEND, getLatitudeEnd());
                    break;
                case COL_LONGITUDEEND:
                    jsonObject.put(COL_LONGITUDEEND, getLongitudeEnd());
                    break;
                case COL_LATITUDESTART:
                    jsonObject.put(COL_LATITUDESTART, getLatitudeStart());
                    break;
                case COL_LONGITUDESTART:
                    jsonObject.put(COL_LONGITUDESTART, getLongitudeStart());
                    break;
                case COL_ALTITUDEEND:
                    jsonObject.put(COL_ALTITUDEEND, getAltitudeEnd());
                    break;
                case COL_ALTITUDESTART:
                    jsonObject.put(COL_ALTITUDESTART, getAltitudeStart());
                    break;
                case COL_SPEEDEND:
                    jsonObject.put(COL_SPEEDEND, getSpeedEnd());
                    break;
                case COL_SPEEDSTART:
                    jsonObject.put(COL_SPEEDSTART, getSpeedStart());
                    break;
                case COL_ACCURACYEND:
                    jsonObject.put(COL_ACCURACYEND, getAccuracyEnd());
                    break;
                case COL_ACCURACYSTART:
                    jsonObject.put(COL_ACCURACYSTART, getAccuracyStart());
                    break;
                case COL_BEARINGEND:
                    jsonObject.put(COL_BEARINGEND, getBearingEnd());
                    break;
                case COL_BEARINGSTART:
                    jsonObject.put(COL_BEARINGSTART, getBearingStart());
                    break;
            }
        }
        return jsonObject;
    }


    /**
     * Returns 0 because the parcel carries only longs, doubles and a string, with no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeLong(timelineid);
        dest.writeString(eventname);
        dest.writeLong(timestampEnd);
        dest.writeLong(timestampStart);
        dest.writeDouble(latitudeEnd);
        dest.writeDouble(longitudeEnd);
        dest.writeDouble(latitudeStart);
        dest.writeDouble(longitudeStart);
        dest.writeDouble(altitudeEnd);
        dest.writeDouble(altitudeStart);
        dest.writeDouble(speedEnd);
        dest.writeDouble(speedStart);
        dest.writeDouble(accuracyEnd);
        dest.writeDouble(accuracyStart);
        dest.writeDouble(bearingEnd);
        dest.writeDouble(bearingStart);
    }


    public long get_id() {
        return _id;
    }


    /**
     * Normally set from the database or JSON, since inserts let SQLite choose the key; update and
     * delete select their row by this value.
     */
    public void set_id(long _id) {
        this._id = _id;
    }


    public long getTimelineid() {
        return timelineid;
    }


    public void setTimelineid(long timelineid) {
        this.timelineid = timelineid;
    }


    public String getEventname() {
        return eventname;
    }


    /**
     * insertIntoDatabaseWithStatement binds this with bindString, which does not accept null, so a
     * null name must not reach that method.
     */
    public void setEventname(String eventname) {
        this.eventname = eventname;
    }


    public long getTimestampEnd() {
        return timestampEnd;
    }


    public void setTimestampEnd(long timestampEnd) {
        this.timestampEnd = timestampEnd;
    }


    public long getTimestampStart() {
        return timestampStart;
    }


    public void setTimestampStart(long timestampStart) {
        this.timestampStart = timestampStart;
    }


    public double getLatitudeEnd() {
        return latitudeEnd;
    }


    public void setLatitudeEnd(double latitudeEnd) {
        this.latitudeEnd = latitudeEnd;
    }


    public double getLongitudeEnd() {
        return longitudeEnd;
    }


    public void setLongitudeEnd(double longitudeEnd) {
        this.longitudeEnd = longitudeEnd;
    }


    public double getLatitudeStart() {
        return latitudeStart;
    }


    public void setLatitudeStart(double latitudeStart) {
        this.latitudeStart = latitudeStart;
    }


    public double getLongitudeStart() {
        return longitudeStart;
    }


    public void setLongitudeStart(double longitudeStart) {
        this.longitudeStart = longitudeStart;
    }


    public double getAltitudeEnd() {
        return altitudeEnd;
    }


    public void setAltitudeEnd(double altitudeEnd) {
        this.altitudeEnd = altitudeEnd;
    }


    public double getAltitudeStart() {
        return altitudeStart;
    }


    public void setAltitudeStart(double altitudeStart) {
        this.altitudeStart = altitudeStart;
    }


    public double getSpeedEnd() {
        return speedEnd;
    }


    public void setSpeedEnd(double speedEnd) {
        this.speedEnd = speedEnd;
    }


    public double getSpeedStart() {
        return speedStart;
    }


    public void setSpeedStart(double speedStart) {
        this.speedStart = speedStart;
    }


    public double getAccuracyEnd() {
        return accuracyEnd;
    }


    public void setAccuracyEnd(double accuracyEnd) {
        this.accuracyEnd = accuracyEnd;
    }


    public double getAccuracyStart() {
        return accuracyStart;
    }


    public void setAccuracyStart(double accuracyStart) {
        this.accuracyStart = accuracyStart;
    }


    public double getBearingEnd() {
        return bearingEnd;
    }


    public void setBearingEnd(double bearingEnd) {
        this.bearingEnd = bearingEnd;
    }


    public double getBearingStart() {
        return bearingStart;
    }


    public void setBearingStart(double bearingStart) {
        this.bearingStart = bearingStart;
    }


    /**
     * One compiled insert shared by all instances; it is created on the first call of
     * insertIntoDatabaseWithStatement from the database passed then, and reused on later calls
     * with that database.
     */
    private static SQLiteStatement sqLiteStatementInsert = null;
    private static SQLiteDatabase statementDatabase;


    /**
     * Faster bulk-insert path that reuses one compiled statement instead of building ContentValues
     * each time; it does not return the new row id and does not catch SQL errors, so failures
     * reach the caller.
     */
    public void insertIntoDatabaseWithStatement(SQLiteDatabase db) {
        // Compiling lazily avoids reparsing the SQL on every insert; the statement is never closed
        // here.
        if (sqLiteStatementInsert == null || statementDatabase != db) {
            sqLiteStatementInsert = db.compileStatement(PREPARE_INSERT);
            statementDatabase = db;
        }
        // Index 1 corresponds to timelineid, the first column in PREPARE_INSERT; each index below
        // must keep that column order.
        sqLiteStatementInsert.bindLong(1, getTimelineid());
        sqLiteStatementInsert.bindString(2, getEventname());
        sqLiteStatementInsert.bindLong(3, getTimestampEnd());
        sqLiteStatementInsert.bindLong(4, getTimestampStart());
        sqLiteStatementInsert.bindDouble(5, getLatitudeEnd());
        sqLiteStatementInsert.bindDouble(6, getLongitudeEnd());
        sqLiteStatementInsert.bindDouble(7, getLatitudeStart());
        sqLiteStatementInsert.bindDouble(8, getLongitudeStart());
        sqLiteStatementInsert.bindDouble(9, getAltitudeEnd());
        sqLiteStatementInsert.bindDouble(10, getAltitudeStart());
        sqLiteStatementInsert.bindDouble(11, getSpeedEnd());
        sqLiteStatementInsert.bindDouble(12, getSpeedStart());
        sqLiteStatementInsert.bindDouble(13, getAccuracyEnd());
        sqLiteStatementInsert.bindDouble(14, getAccuracyStart());
        sqLiteStatementInsert.bindDouble(15, getBearingEnd());
        sqLiteStatementInsert.bindDouble(16, getBearingStart());
        sqLiteStatementInsert.execute();
        // Clearing after execute stops one event's values from staying bound on the shared
        // statement when the next call binds its own.
        sqLiteStatementInsert.clearBindings();
    }


    /**
     * Inserts through ContentValues, letting SQLite assign _id; the result is the new row id, -1
     * when SQLite reports a failed insert, or 0 if an exception is thrown. The object's own _id is
     * not changed here.
     */
    public long insertIntoDatabase(SQLiteDatabase db, boolean setIdOnSuccess) {
        long rowId = 0;
        ContentValues cv = new ContentValues();
        cv.put(COL_TIMELINEID, getTimelineid());
        cv.put(COL_EVENTNAME, getEventname());
        cv.put(COL_TIMESTAMPEND, getTimestampEnd());
        cv.put(COL_TIMESTAMPSTART, getTimestampStart());
        cv.put(COL_LATITUDEEND, getLatitudeEnd());
        cv.put(COL_LONGITUDEEND, getLongitudeEnd());
        cv.put(COL_LATITUDESTART, getLatitudeStart());
        cv.put(COL_LONGITUDESTART, getLongitudeStart());
        cv.put(COL_ALTITUDEEND, getAltitudeEnd());
        cv.put(COL_ALTITUDESTART, getAltitudeStart());
        cv.put(COL_SPEEDEND, getSpeedEnd());
        cv.put(COL_SPEEDSTART, getSpeedStart());
        cv.put(COL_ACCURACYEND, getAccuracyEnd());
        cv.put(COL_ACCURACYSTART, getAccuracyStart());
        cv.put(COL_BEARINGEND, getBearingEnd());
        cv.put(COL_BEARINGSTART, getBearingStart());
        try {
            // insert reports constraint errors by returning -1 rather than throwing; the catch
            // only covers other exceptions, which are printed and leave rowId at 0.
            rowId = db.insert(TABLE_NAME, null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId;
    }


    /**
     * Overwrites every non-key column of the row whose _id equals this object's id; despite the
     * variable name, the value returned is the number of rows changed, 0 when no row matches (for
     * example while _id is still -1) or when an exception is caught.
     */
    public long updateIntoDatabase(SQLiteDatabase db, boolean setIdOnSuccess) {
        long rowId = 0;
        ContentValues cv = new ContentValues();
        cv.put(COL_TIMELINEID, getTimelineid());
        cv.put(COL_EVENTNAME, getEventname());
        cv.put(COL_TIMESTAMPEND, getTimestampEnd());
        cv.put(COL_TIMESTAMPSTART, getTimestampStart());
        cv.put(COL_LATITUDEEND, getLatitudeEnd());
        cv.put(COL_LONGITUDEEND, getLongitudeEnd());
        cv.put(COL_LATITUDESTART, getLatitudeStart());
        cv.put(COL_LONGITUDESTART, getLongitudeStart());
        cv.put(COL_ALTITUDEEND, getAltitudeEnd());
        cv.put(COL_ALTITUDESTART, getAltitudeStart());
        cv.put(COL_SPEEDEND, getSpeedEnd());
        cv.put(COL_SPEEDSTART, getSpeedStart());
        cv.put(COL_ACCURACYEND, getAccuracyEnd());
        cv.put(COL_ACCURACYSTART, getAccuracyStart());
        cv.put(COL_BEARINGEND, getBearingEnd());
        cv.put(COL_BEARINGSTART, getBearingStart());
        try {
            // The id is passed as a bound argument rather than spliced into the SQL string.
            rowId = db.update(TABLE_NAME, cv, COL_LOCAL_ID + " = ?", new String[] {
                    String.valueOf(get_id())
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId;
    }


    /**
     * Deletes the row whose _id matches this object's id; with an id that has no row, such as the
     * default -1, nothing is removed. The object's fields stay unchanged and errors are only
     * printed.
     */
    public void deleteFromDatabase(SQLiteDatabase db, boolean unSetOnSuccess) {
        try {
            db.delete(TABLE_NAME, COL_LOCAL_ID + " = ?", new String[] {
                    String.valueOf(get_id())
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns all events of one timeline in _id order, which matches insertion order; an empty
     * list means no rows matched, and if reading a row throws, the rows read so far are still
     * returned.
     */
    public static ArrayList<DrivingEvent> readAllFromDatabase(SQLiteDatabase db, long timelineId) {
        ArrayList<DrivingEvent> drivingEvents = new ArrayList<>();
        Cursor cursor = db.query(TABLE_NAME, ALL_COLUMS, COL_TIMELINEID + " = ?", new String[] {String.valueOf(timelineId)},null,null, COL_LOCAL_ID);
        try {
            // On an empty result moveToFirst lands after the last row, so the loop body never runs
            // and the list stays empty.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                drivingEvents.add(new DrivingEvent().cursorToObject(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // The cursor is closed in finally, whether the loop ends normally or by an exception.
            cursor.close();
        }
        return drivingEvents;
    }


    /**
     * Returns events lying wholly inside the window, ordered by start time: with a window of 1000
     * to 5000, an event from 1500 to 4000 is included but one from 900 to 2000 is not, because its
     * start is earlier than 1000. Both bounds are inclusive.
     */
    public static ArrayList<DrivingEvent> readAllFromTimestamp(SQLiteDatabase db, long timestampStart, long timestampEnd) {
        ArrayList<DrivingEvent> drivingEvents = new ArrayList<>();
        // The bounds are passed as strings, and SQLite still compares them as numbers because the
        // timestamp columns have INTEGER affinity.
        Cursor cursor = db.query(TABLE_NAME, ALL_COLUMS, COL_TIMESTAMPSTART + " >= ? AND " + COL_TIMESTAMPEND + " <= ?", new String[] {String.valueOf(timestampStart),String.valueOf(timestampEnd)},null,null, COL_TIMESTAMPSTART);
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                drivingEvents.add(new DrivingEvent().cursorToObject(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            cursor.close();
        }
        return drivingEvents;
    }


    /**
     * Unfiltered variant returning every stored event in _id order, with the same empty-result,
     * exception and cursor-closing behaviour as the timeline query.
     */
    public static ArrayList<DrivingEvent> readAllFromDatabase(SQLiteDatabase db) {
        ArrayList<DrivingEvent> drivingEvents = new ArrayList<>();
        Cursor cursor = db.query(TABLE_NAME, ALL_COLUMS, null,null,null,null, COL_LOCAL_ID);
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                drivingEvents.add(new DrivingEvent().cursorToObject(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            cursor.close();
        }
        return drivingEvents;
    }

    /**
     * Finds the event whose end timestamp is latest within the local calendar day that contains
     * timestampStart, or returns null if none ends that day; only the day of the argument is used,
     * not its time.
     */
    public static DrivingEvent getLastEvent(SQLiteDatabase db, long timestampStart) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestampStart);
        // Zeroing hour, minute, second and millisecond in the default time zone moves, for
        // example, 14:30:12.345 local time to 00:00:00.000 of the same date.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long startOfDay = calendar.getTimeInMillis();
        // The next local midnight less 1 ms, so the window runs from 00:00:00.000 to
        // 23:59:59.999 of that day, both bounds inclusive, also on a daylight-saving day.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        long endOfDay = calendar.getTimeInMillis() - 1;
        DrivingEvent lastEvent = null;
        // Sorting by end time descending puts the latest-ending event first, so only the first row
        // is read.
        Cursor cursor = db.query(
                TABLE_NAME,
                ALL_COLUMS,
                COL_TIMESTAMPEND + " >= ? AND " + COL_TIMESTAMPEND + " <= ?",
                new String[]{String.valueOf(startOfDay), String.valueOf(endOfDay)},
                null,
                null,
                COL_TIMESTAMPEND + " DESC"
        );
        // If there is no row, moveToFirst returns false and lastEvent stays null; the cursor is
        // closed either way.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                lastEvent = new DrivingEvent().cursorToObject(cursor);
            }
            cursor.close();
        }
        // Logs the requested time, the computed start of day and the id found, or -1 when no event
        // matched.
        Log.d("TESTS", "getLastEvent() called with: timestamp = [" + timestampStart + " : " + startOfDay + "], Result: " + (lastEvent != null ? lastEvent.get_id() : -1L));
        return lastEvent;
    }


    /**
     * Fills this object from the cursor's current row and returns this, so callers can write new
     * DrivingEvent().cursorToObject(cursor); the cursor must already be positioned on a row and
     * contain every column in ALL_COLUMS.
     */
    public DrivingEvent cursorToObject(Cursor cursor) {
        set_id(cursor.getLong(cursor.getColumnIndex(COL_LOCAL_ID)));
        setTimelineid(cursor.getLong(cursor.getColumnIndex(COL_TIMELINEID)));
        setEventname(cursor.getString(cursor.getColumnIndex(COL_EVENTNAME)));
        setTimestampEnd(cursor.getLong(cursor.getColumnIndex(COL_TIMESTAMPEND)));
        setTimestampStart(cursor.getLong(cursor.getColumnIndex(COL_TIMESTAMPSTART)));
        setLatitudeEnd(cursor.getDouble(cursor.getColumnIndex(COL_LATITUDEEND)));
        setLongitudeEnd(cursor.getDouble(cursor.getColumnIndex(COL_LONGITUDEEND)));
        setLatitudeStart(cursor.getDouble(cursor.getColumnIndex(COL_LATITUDESTART)));
        setLongitudeStart(cursor.getDouble(cursor.getColumnIndex(COL_LONGITUDESTART)));
        setAltitudeEnd(cursor.getDouble(cursor.getColumnIndex(COL_ALTITUDEEND)));
        setAltitudeStart(cursor.getDouble(cursor.getColumnIndex(COL_ALTITUDESTART)));
        setSpeedEnd(cursor.getDouble(cursor.getColumnIndex(COL_SPEEDEND)));
        setSpeedStart(cursor.getDouble(cursor.getColumnIndex(COL_SPEEDSTART)));
        setAccuracyEnd(cursor.getDouble(cursor.getColumnIndex(COL_ACCURACYEND)));
        setAccuracyStart(cursor.getDouble(cursor.getColumnIndex(COL_ACCURACYSTART)));
        setBearingEnd(cursor.getDouble(cursor.getColumnIndex(COL_BEARINGEND)));
        setBearingStart(cursor.getDouble(cursor.getColumnIndex(COL_BEARINGSTART)));
        // Returning the same instance rather than a copy means a reused object is overwritten by
        // each call.
        return this;
    }


    /**
     * Platform hook that rebuilds events from a Parcel through the protected constructor, and
     * makes typed arrays for parcelled lists.
     */
    public static final Creator<DrivingEvent> CREATOR = new Creator<DrivingEvent>() {
        @Override
        public DrivingEvent createFromParcel(Parcel in) {
            return new DrivingEvent(in);
        }


        @Override
        public DrivingEvent[] newArray(int size) {
            return new DrivingEvent[size];
        }
    };

}
