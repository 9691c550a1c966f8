/*
 * Holds one transit stop record tied to a timeline (route, trip, headsign, stop name and
 * coordinates, arrival and departure times) and converts it between four forms: an Android Parcel,
 * streamed or tree JSON, and a row of a SQLite table. The static COL_ names serve as both JSON
 * keys and column names, so JSON written by formatJson reads back through parseJson and
 * parseJsonReader. The database helpers build the schema and insert SQL from those same names, and
 * cursorToObject maps query rows back into instances. All instances share one compiled insert
 * statement, held in static fields together with the database it was compiled for. getFilteredList
 * builds on the timeline query to give one entry per headsign plus a trailing "Other" entry.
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

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GtfsResult implements Parcelable {

    /**
     * Foreign link to a timeline; readByTimelineIdFromDatabase and deleteByTimelineIdFromDatabase
     * select rows by this value, and getFilteredList passes a MyTimeline's _id here.
     */
    private long timelineid;
    private String routeid;
    private String tripid;
    private String headsign;
    private String stopname;
    private double stoplat;
    private double stoplon;
    private long timearrival;
    private long timedepart;

    /**
     * Local row key. None of the insert paths writes it, so SQLite assigns it, and it stays -1 on
     * an object that was built in memory and never loaded or given one through set_id.
     */
    private long _id;
    /**
     * Shared across every instance and recompiled only when insertIntoDatabaseWithStatement sees a
     * different database reference in statementDatabase.
     */
    private static SQLiteStatement sqLiteStatementInsert;
    private static SQLiteDatabase statementDatabase;

    /**
     * Numeric fields start at -1 to mark them as unset, and strings start empty rather than null,
     * so a fresh object can go straight through bindString in the statement insert.
     */
    public GtfsResult() {
        _id = -1;
        timelineid = -1;
        routeid = "";
        tripid = "";
        headsign = "";
        stopname = "";
        stoplat = -1;
        stoplon = -1;
        timearrival = -1;
        timedepart = -1;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: _id, timelineid, four
     * strings, two doubles, two longs. Any reordering on one side only would shift every later
     * value.
     */
    protected GtfsResult(Parcel in) {
        this._id = in.readLong();
        this.timelineid = in.readLong();
        this.routeid = in.readString();
        this.tripid = in.readString();
        this.headsign = in.readString();
        this.stopname = in.readString();
        this.stoplat = in.readDouble();
        this.stoplon = in.readDouble();
        this.timearrival = in.readLong();
        this.timedepart = in.readLong();
    }

    public static final Creator<GtfsResult> CREATOR = new Creator<GtfsResult>() {
        @Override
        public GtfsResult createFromParcel(Parcel in) {
            return new GtfsResult(in);
        }

        @Override
        public GtfsResult[] newArray(int size) {
            return new GtfsResult[size];
        }
    };

    /**
     * Walks one JSON object token by token and matches each key against the COL_ constants. A key
     * whose value is null, or an unknown key, falls to skipValue, which consumes that value so the
     * reader stays aligned on the next name. Keys that are absent leave the current field values
     * as they are. For example, {"routeid":null,"x":1} leaves routeid unchanged and skips both
     * values.
     */
    public void parseJsonReader(JsonReader in) throws IOException {
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            if (name.equals(COL_LOCAL_ID) && in.peek() != JsonToken.NULL) {
                set_id(in.nextLong());
            } else if (name.equals(COL_TIMELINEID) && in.peek() != JsonToken.NULL) {
                setTimelineid(in.nextLong());
            } else if (name.equals(COL_ROUTEID) && in.peek() != JsonToken.NULL) {
                setRouteid(in.nextString());
            } else if (name.equals(COL_TRIPID) && in.peek() != JsonToken.NULL) {
                setTripid(in.nextString());
            } else if (name.equals(COL_HEADSIGN) && in.peek() != JsonToken.NULL) {
                setHeadsign(in.nextString());
            } else if (name.equals(COL_STOPNAME) && in.peek() != JsonToken.NULL) {
                setStopname(in.nextString());
            } else if (name.equals(COL_STOPLAT) && in.peek() != JsonToken.NULL) {
                setStoplat(in.nextDouble());
            } else if (name.equals(COL_STOPLON) && in.peek() != JsonToken.NULL) {
                setStoplon(in.nextDouble());
            } else if (name.equals(COL_TIMEARRIVAL) && in.peek() != JsonToken.NULL) {
                setTimearrival(in.nextLong());
            } else if (name.equals(COL_TIMEDEPART) && in.peek() != JsonToken.NULL) {
                setTimedepart(in.nextLong());
            } else {
                in.skipValue();
            }
        }
        in.endObject();
    }

    /**
     * Same key mapping as parseJsonReader but for an already parsed JSONObject. Missing or null
     * keys are left untouched, so parsing into a new GtfsResult keeps the constructor defaults for
     * those fields.
     */
    public void parseJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has(COL_LOCAL_ID) && !jsonObject.isNull(COL_LOCAL_ID)) {
            set_id(jsonObject.getLong(COL_LOCAL_ID));
        }

        if (jsonObject.has(COL_TIMELINEID) && !jsonObject.isNull(COL_TIMELINEID)) {
            setTimelineid(jsonObject.getLong(COL_TIMELINEID));
        }

        if (jsonObject.has(COL_ROUTEID) && !jsonObject.isNull(COL_ROUTEID)) {
            setRouteid(jsonObject.getString(COL_ROUTEID));
        }

        if (jsonObject.has(COL_TRIPID) && !jsonObject.isNull(COL_TRIPID)) {
            setTripid(jsonObject.getString(COL_TRIPID));
        }

        if (jsonObject.has(COL_HEADSIGN) && !jsonObject.isNull(COL_HEADSIGN)) {
            setHeadsign(jsonObject.getString(COL_HEADSIGN));
        }

        if (jsonObject.has(COL_STOPNAME) && !jsonObject.isNull(COL_STOPNAME)) {
            setStopname(jsonObject.getString(COL_STOPNAME));
        }

        if (jsonObject.has(COL_STOPLAT) && !jsonObject.isNull(COL_STOPLAT)) {
            setStoplat(jsonObject.getDouble(COL_STOPLAT));
        }

        if (jsonObject.has(COL_STOPLON) && !jsonObject.isNull(COL_STOPLON)) {
            setStoplon(jsonObject.getDouble(COL_STOPLON));
        }

        if (jsonObject.has(COL_TIMEARRIVAL) && !jsonObject.isNull(COL_TIMEARRIVAL)) {
            setTimearrival(jsonObject.getLong(COL_TIMEARRIVAL));
        }

        if (jsonObject.has(COL_TIMEDEPART) && !jsonObject.isNull(COL_TIMEDEPART)) {
            setTimedepart(jsonObject.getLong(COL_TIMEDEPART));
        }

    }

    /**
     * Writes all ten fields, including _id, under the column names. The result therefore
     * round-trips through parseJson.
     */
    public JSONObject formatJson() throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put(COL_LOCAL_ID, get_id());
        jsonObject.put(COL_TIMELINEID, getTimelineid());
        jsonObject.put(COL_ROUTEID, getRouteid());
        jsonObject.put(COL_TRIPID, getTripid());
        jsonObject.put(COL_HEADSIGN, getHeadsign());
        jsonObject.put(COL_STOPNAME, getStopname());
        jsonObject.put(COL_STOPLAT, getStoplat());
        jsonObject.put(COL_STOPLON, getStoplon());
        jsonObject.put(COL_TIMEARRIVAL, getTimearrival());
        jsonObject.put(COL_TIMEDEPART, getTimedepart());
        return jsonObject;
    }

    /**
     * Emits only the requested keys. Names that match no column are ignored, a repeated name just
     * rewrites the same key, and an empty array yields an empty object.
     */
    public JSONObject formatJsonFor(String[] columns) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        for (String name: columns) {
            switch (name) {
                case COL_LOCAL_ID:
                    jsonObject.put(COL_LOCAL_ID, get_id());
                    break;
                case COL_TIMELINEID:
                    jsonObject.put(COL_TIMELINEID, getTimelineid());
                    break;
                case COL_ROUTEID:
                    jsonObject.put(COL_ROUTEID, getRouteid());
                    break;
                case COL_TRIPID:
                    jsonObject.put(COL_TRIPID, getTripid());
                    break;
                case COL_HEADSIGN:
                    jsonObject.put(COL_HEADSIGN, getHeadsign());
                    break;
                case COL_STOPNAME:
                    jsonObject.put(COL_STOPNAME, getStopname());
                    break;
                case COL_STOPLAT:
                    jsonObject.put(COL_STOPLAT, getStoplat());
                    break;
                case COL_STOPLON:
                    jsonObject.put(COL_STOPLON, getStoplon());
                    break;
                case COL_TIMEARRIVAL:
                    jsonObject.put(COL_TIMEARRIVAL, getTimearrival());
                    break;
                case COL_TIMEDEPART:
                    jsonObject.put(COL_TIMEDEPART, getTimedepart());
                    break;
            }
        }
        return jsonObject;
    }

    /************************************************************************************************************
     **********************************************  PARCELABLE  ************************************************
     ************************************************************************************************************/

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the same order as the Parcel constructor reads.
        dest.writeLong(this._id);
        dest.writeLong(this.timelineid);
        dest.writeString(this.routeid);
        dest.writeString(this.tripid);
        dest.writeString(this.headsign);
        dest.writeString(this.stopname);
        dest.writeDouble(this.stoplat);
        dest.writeDouble(this.stoplon);
        dest.writeLong(this.timearrival);
        dest.writeLong(this.timedepart);
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long id_) {
        this._id = id_;
    }

    public long getTimelineid() {
        return timelineid;
    }

    public void setTimelineid(long value) {
        this.timelineid = value;
    }

    public String getRouteid() {
        return routeid;
    }

    public void setRouteid(String value) {
        this.routeid = value;
    }

    public String getTripid() {
        return tripid;
    }

    public void setTripid(String value) {
        this.tripid = value;
    }

    public String getHeadsign() {
        return headsign;
    }

    public void setHeadsign(String value) {
        this.headsign = value;
    }

    public String getStopname() {
        return stopname;
    }

    public void setStopname(String value) {
        this.stopname = value;
    }

    public double getStoplat() {
        return stoplat;
    }

    public void setStoplat(double value) {
        this.stoplat = value;
    }

    public double getStoplon() {
        return stoplon;
    }

    public void setStoplon(double value) {
        this.stoplon = value;
    }

    public long getTimearrival() {
        return timearrival;
    }

    public void setTimearrival(long value) {
        this.timearrival = value;
    }

    public long getTimedepart() {
        return timedepart;
    }

    public void setTimedepart(long value) {
        this.timedepart = value;
    }

    /**
     * These names are used both as SQLite column names and as JSON keys.
     */
    public static final String COL_LOCAL_ID = "_id";
    public static final String COL_TIMELINEID = "timelineid";
    public static final String COL_ROUTEID = "routeid";
    public static final String COL_TRIPID = "tripid";
    public static final String COL_HEADSIGN = "headsign";
    public static final String COL_STOPNAME = "stopname";
    public static final String COL_STOPLAT = "stoplat";
    public static final String COL_STOPLON = "stoplon";
    public static final String COL_TIMEARRIVAL = "timearrival";
    public static final String COL_TIMEDEPART = "timedepart";
    public static final String TABLE_NAME = "TABLE_GTFSRESULT";
    /**
     * Passed as the projection to every query here, so cursorToObject can find each column it asks
     * for.
     */
    public static final String[] ALL_COLUMS = new String[] { COL_LOCAL_ID,
            COL_TIMELINEID,
            COL_ROUTEID,
            COL_TRIPID,
            COL_HEADSIGN,
            COL_STOPNAME,
            COL_STOPLAT,
            COL_STOPLON,
            COL_TIMEARRIVAL,
            COL_TIMEDEPART };

    /**
     * _id is INTEGER PRIMARY KEY AUTOINCREMENT, which is why both insert paths leave it out and
     * let SQLite choose it.
     */
    public static final String CREATE_TABLE = " CREATE TABLE " + TABLE_NAME + " ( "
            + COL_LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COL_TIMELINEID + " INTEGER, "
            + COL_ROUTEID + " TEXT, "
            + COL_TRIPID + " TEXT, "
            + COL_HEADSIGN + " TEXT, "
            + COL_STOPNAME + " TEXT, "
            + COL_STOPLAT + " REAL, "
            + COL_STOPLON + " REAL, "
            + COL_TIMEARRIVAL + " INTEGER, "
            + COL_TIMEDEPART + " INTEGER"
            + " ); ";

    /**
     * Its nine placeholders take, in order, timelineid through timedepart.
     * insertIntoDatabaseWithStatement binds them by index 1 to 9 in this same order.
     */
    public static final String PREPARE_INSERT = "INSERT OR REPLACE INTO  " + TABLE_NAME + " ( "+ COL_TIMELINEID + "," +
            COL_ROUTEID + "," +
            COL_TRIPID + "," +
            COL_HEADSIGN + "," +
            COL_STOPNAME + "," +
            COL_STOPLAT + "," +
            COL_STOPLON + "," +
            COL_TIMEARRIVAL + "," +
            COL_TIMEDEPART + ") "
            + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?); ";

    /**
     * Compiles the insert once per database and reuses it across calls and instances. Every
     * string field must be non-null, because bindString rejects null.
     */
    public void insertIntoDatabaseWithStatement(SQLiteDatabase database) {
        if (sqLiteStatementInsert == null || statementDatabase != database) {
            sqLiteStatementInsert = database.compileStatement(PREPARE_INSERT);
            statementDatabase = database;
        }

        // Bind indexes follow the column order of PREPARE_INSERT. Changing one without the other
        // stores values in the wrong columns.
        sqLiteStatementInsert.bindLong(1, getTimelineid());
        sqLiteStatementInsert.bindString(2, getRouteid());
        sqLiteStatementInsert.bindString(3, getTripid());
        sqLiteStatementInsert.bindString(4, getHeadsign());
        sqLiteStatementInsert.bindString(5, getStopname());
        sqLiteStatementInsert.bindDouble(6, getStoplat());
        sqLiteStatementInsert.bindDouble(7, getStoplon());
        sqLiteStatementInsert.bindLong(8, getTimearrival());
        sqLiteStatementInsert.bindLong(9, getTimedepart());
        sqLiteStatementInsert.execute();
        // Clears the values after execute, so a later call on the shared statement starts from
        // empty bindings.
        sqLiteStatementInsert.clearBindings();
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, which is -1 when SQLite reports an error. If
     * an exception escapes instead, result stays 0. The new id is not copied into _id, so a caller
     * that later updates or deletes this object must call set_id first.
     */
    public long insertIntoDatabase(SQLiteDatabase database, boolean resetId) {
        ContentValues values = new ContentValues();
        values.put(COL_TIMELINEID, getTimelineid());
        values.put(COL_ROUTEID, getRouteid());
        values.put(COL_TRIPID, getTripid());
        values.put(COL_HEADSIGN, getHeadsign());
        values.put(COL_STOPNAME, getStopname());
        values.put(COL_STOPLAT, getStoplat());
        values.put(COL_STOPLON, getStoplon());
        values.put(COL_TIMEARRIVAL, getTimearrival());
        values.put(COL_TIMEDEPART, getTimedepart());

        long result = 0;

        try {
            result = database.insert(TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Updates the row whose _id equals this object's _id and returns the number of rows changed.
     * With the default _id of -1, no row matches and the result is 0; a caught exception also
     * yields 0.
     */
    public long updateIntoDatabase(SQLiteDatabase database, boolean resetId) {
        ContentValues values = new ContentValues();

        values.put(COL_TIMELINEID, getTimelineid());
        values.put(COL_ROUTEID, getRouteid());
        values.put(COL_TRIPID, getTripid());
        values.put(COL_HEADSIGN, getHeadsign());
        values.put(COL_STOPNAME, getStopname());
        values.put(COL_STOPLAT, getStoplat());
        values.put(COL_STOPLON, getStoplon());
        values.put(COL_TIMEARRIVAL, getTimearrival());
        values.put(COL_TIMEDEPART, getTimedepart());

        long result = 0;

        try {
            result = database.update(TABLE_NAME, values, COL_LOCAL_ID + " = ?", new String[]{String.valueOf(get_id())});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Removes only the row matching this object's _id; with _id still at -1 nothing is deleted.
     */
    public void deleteFromDatabase(SQLiteDatabase database, boolean resetId) {
        try {
            database.delete(TABLE_NAME, COL_LOCAL_ID + " = ?", new String[]{String.valueOf(get_id())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every row linked to the given timeline in one statement.
     */
    public static void deleteByTimelineIdFromDatabase(SQLiteDatabase database, long timelineId) {
        try {
            database.delete(TABLE_NAME, COL_TIMELINEID + " = ?", new String[]{String.valueOf(timelineId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows come back in ascending _id order. On an empty table, moveToFirst leaves the cursor
     * after the last row, so the loop never runs and an empty list is returned. If a row fails to
     * map, the rows read so far are returned. The finally block closes the cursor on every path.
     */
    public static ArrayList<GtfsResult> readAllFromDatabase(SQLiteDatabase database) {
        final ArrayList<GtfsResult> list = new ArrayList<>();
        final Cursor cursor = database.query(TABLE_NAME, ALL_COLUMS, null, null, null, null, COL_LOCAL_ID);

        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(new GtfsResult().cursorToObject(cursor));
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
     * Keeps the first row seen for each distinct headsign, in _id order, using a linear scan of
     * the list built so far. It then appends a blank entry whose headsign is "Other" and whose
     * other fields hold the constructor defaults. For example, headsigns A, B, A give [A, B,
     * Other], and a timeline with no rows gives just [Other].
     */
    public static ArrayList<GtfsResult> getFilteredList(SQLiteDatabase database, MyTimeline timeline) {
        final ArrayList<GtfsResult> list = GtfsResult.readByTimelineIdFromDatabase(database, timeline.get_id());
        ArrayList<GtfsResult> stops = new ArrayList<>();

        for (GtfsResult loc : list) {
            boolean found = false;
            for (GtfsResult stop : stops) {
                if (stop.getHeadsign().equals(loc.getHeadsign())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                stops.add(loc);
            }
        }

        GtfsResult other = new GtfsResult();
        other.setHeadsign("Other");
        stops.add(other);

        return stops;
    }

    /**
     * Same cursor walk as readAllFromDatabase, restricted to one timelineid and ordered by _id.
     */
    public static ArrayList<GtfsResult> readByTimelineIdFromDatabase(SQLiteDatabase database, long timelineId) {
        final ArrayList<GtfsResult> list = new ArrayList<>();
        final Cursor cursor = database.query(TABLE_NAME, ALL_COLUMS, COL_TIMELINEID + " = ?", new String[]{String.valueOf(timelineId)}, null, null, COL_LOCAL_ID);

        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(new GtfsResult().cursorToObject(cursor));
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
     * Fills this object from the cursor's current row and returns this, so callers can write new
     * GtfsResult().cursorToObject(cursor). The cursor's projection must include every column,
     * because each lookup goes through getColumnIndex by name.
     */
    public GtfsResult cursorToObject(Cursor cursor) {
        set_id(cursor.getLong(cursor.getColumnIndex(COL_LOCAL_ID)));
        setTimelineid(cursor.getLong(cursor.getColumnIndex(COL_TIMELINEID)));
        setRouteid(cursor.getString(cursor.getColumnIndex(COL_ROUTEID)));
        setTripid(cursor.getString(cursor.getColumnIndex(COL_TRIPID)));
        setHeadsign(cursor.getString(cursor.getColumnIndex(COL_HEADSIGN)));
        setStopname(cursor.getString(cursor.getColumnIndex(COL_STOPNAME)));
        setStoplat(cursor.getDouble(cursor.getColumnIndex(COL_STOPLAT)));
        setStoplon(cursor.getDouble(cursor.getColumnIndex(COL_STOPLON)));
        setTimearrival(cursor.getLong(cursor.getColumnIndex(COL_TIMEARRIVAL)));
        setTimedepart(cursor.getLong(cursor.getColumnIndex(COL_TIMEDEPART)));

        return this;
    }

}
