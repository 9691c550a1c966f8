/*
 * Holds one timetable row (a trip, a stop, the stop's position in the trip, and arrival and
 * departure times) and moves it between JSON, Android Parcels and a local SQLite table. JSON comes
 * in through parseJsonReader or parseJson and goes out through formatJson or formatJsonFor, all
 * keyed by the same COL_ constants that name the table columns. Rows are written either one at a
 * time with ContentValues or through a compiled INSERT OR REPLACE statement kept in static fields
 * and shared by every instance. findNearestTrips joins this table with stop, trip and route tables
 * to list the entries at stops whose bounding box contains a given point.
 */
package com.brivevik.arctripsurvey.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;

import com.brivevik.arctripsurvey.utils.CommonUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GtfsTimeTable implements Parcelable {



    // Primary key for local database storage
    public static final String COL_LOCAL_ID = "_id";
    /**
     * Each COL_ constant serves both as a JSON key and as a SQLite column name, so renaming one
     * changes the JSON format and the table schema together.
     */
    public static final String COL_TRIPID = "trip_id";
    public static final String COL_STOPID = "stop_id";
    public static final String COL_STOPSEQUENCE = "stop_sequence";
    public static final String COL_ARRIVALTIME = "arrival_time";
    public static final String COL_DEPARTURETIME = "departure_time";

    /**
     * findNearestTrips qualifies columns with this name in its join, since stop_id and trip_id
     * also exist in the joined tables.
     */
    public static final String TABLE_NAME = "TABLE_GTFSTIMETABLE";


    /**
     * -1 and the empty string mark fields not yet set, and both parse methods leave a field at its
     * current value when its key is missing or null.
     */
    private long _id = -1;
    private String trip_id = "";
    private String stop_id = "";
    private long stop_sequence = -1;
    private long arrival_time = -1;
    private long departure_time = -1;


    public GtfsTimeTable() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one method without the
     * other misaligns every field after the change.
     */
    protected GtfsTimeTable(Parcel in) {
        this._id = in.readLong();
        this.trip_id = in.readString();
        this.stop_id = in.readString();
        this.stop_sequence = in.readLong();
        this.arrival_time = in.readLong();
        this.departure_time = in.readLong();
    }

    /**
     * Consumes one whole JSON object and leaves the reader just past its closing brace. A key
     * whose value is JSON null fails its branch and falls to skipValue, as does any unknown key,
     * so {"trip_id":null,"x":1} changes nothing. nextLong throws if a numeric field holds a value
     * such as 1.5.
     */
    public void parseJsonReader(JsonReader reader) throws IOException {

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();

            if (name.equals(COL_LOCAL_ID) && reader.peek() != JsonToken.NULL) {
                set_id(reader.nextLong());

            } else if (name.equals(COL_TRIPID) && reader.peek() != JsonToken.NULL) {
                setTripId(reader.nextString());

            } else if (name.equals(COL_STOPID) && reader.peek() != JsonToken.NULL) {
                setStopId(reader.nextString());

            } else if (name.equals(COL_STOPSEQUENCE) && reader.peek() != JsonToken.NULL) {
                setStopSequence(reader.nextLong());

            } else if (name.equals(COL_ARRIVALTIME) && reader.peek() != JsonToken.NULL) {
                setArrivalTime(reader.nextLong());

            } else if (name.equals(COL_DEPARTURETIME) && reader.peek() != JsonToken.NULL) {
                setDepartureTime(reader.nextLong());

            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }


    /**
     * Same mapping as parseJsonReader but on an already parsed JSONObject. getLong also coerces a
     * numeric string, so "stop_sequence":"3" sets 3.
     */
    public void parseJson(JSONObject o) throws JSONException {
        if (o.has(COL_LOCAL_ID) && !o.isNull(COL_LOCAL_ID)) {
            set_id(o.getLong(COL_LOCAL_ID));
        }
        if (o.has(COL_TRIPID) && !o.isNull(COL_TRIPID)) {
            setTripId(o.getString(COL_TRIPID));
        }
        if (o.has(COL_STOPID) && !o.isNull(COL_STOPID)) {
            setStopId(o.getString(COL_STOPID));
        }
        if (o.has(COL_STOPSEQUENCE) && !o.isNull(COL_STOPSEQUENCE)) {
            setStopSequence(o.getLong(COL_STOPSEQUENCE));
        }
        if (o.has(COL_ARRIVALTIME) && !o.isNull(COL_ARRIVALTIME)) {
            setArrivalTime(o.getLong(COL_ARRIVALTIME));
        }
        if (o.has(COL_DEPARTURETIME) && !o.isNull(COL_DEPARTURETIME)) {
            setDepartureTime(o.getLong(COL_DEPARTURETIME));
        }

    }


    /**
     * Writes all six fields including _id, so the output can go back through parseJson. A null
     * trip or stop id is left out, because JSONObject.put with a null value removes the key.
     */
    public JSONObject formatJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(COL_LOCAL_ID, get_id());
        json.put(COL_TRIPID, getTripId());
        json.put(COL_STOPID, getStopId());
        json.put(COL_STOPSEQUENCE, getStopSequence());
        json.put(COL_ARRIVALTIME, getArrivalTime());
        json.put(COL_DEPARTURETIME, getDepartureTime());

        return json;
    }


    /**
     * Only the requested keys are written. Names that match no column are ignored, and a repeated
     * name rewrites the same key, so {"stop_id","foo","stop_id"} yields a single stop_id entry.
     */
    public JSONObject formatJsonFor(String[] propertyNames) throws JSONException {

        JSONObject json = new JSONObject();

        for (String prop : propertyNames) {
            switch (prop) {
                case COL_LOCAL_ID:
                    json.put(COL_LOCAL_ID, get_id());
                    break;
                case COL_TRIPID:
                    json.put(COL_TRIPID, getTripId());
                    break;
                case COL_STOPID:
                    json.put(COL_STOPID, getStopId());
                    break;
                case COL_STOPSEQUENCE:
                    json.put(COL_STOPSEQUENCE, getStopSequence());
                    break;
                case COL_ARRIVALTIME:
                    json.put(COL_ARRIVALTIME, getArrivalTime());
                    break;
                case COL_DEPARTURETIME:
                    json.put(COL_DEPARTURETIME, getDepartureTime());
                    break;
            }
        }
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This field order is the wire format that the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this._id);
        dest.writeString(this.trip_id);
        dest.writeString(this.stop_id);
        dest.writeLong(this.stop_sequence);
        dest.writeLong(this.arrival_time);
        dest.writeLong(this.departure_time);
    }

    public static final Parcelable.Creator<GtfsTimeTable> CREATOR = new Parcelable.Creator<GtfsTimeTable>() {
        @Override
        public GtfsTimeTable createFromParcel(Parcel source) {
            return new GtfsTimeTable(source);
        }

        @Override
        public GtfsTimeTable[] newArray(int size) {
            return new GtfsTimeTable[size];
        }
    };


    public long get_id() {
        return _id;
    }

    public void set_id(long value) {
        _id = value;
    }

    // Getters and setters methods
    public String getTripId() {
        return trip_id;
    }

    public void setTripId(String trip_id) {
        this.trip_id = trip_id;
    }

    public String getStopId() {
        return stop_id;
    }

    public void setStopId(String stop_id) {
        this.stop_id = stop_id;
    }

    public long getStopSequence() {
        return stop_sequence;
    }

    public void setStopSequence(long stop_sequence) {
        this.stop_sequence = stop_sequence;
    }

    public long getArrivalTime() {
        return arrival_time;
    }

    public void setArrivalTime(long arrival_time) {
        this.arrival_time = arrival_time;
    }

    public long getDepartureTime() {
        return departure_time;
    }

    public void setDepartureTime(long departure_time) {
        this.departure_time = departure_time;
    }


    ////////
    //SQLITE
    ///////


    public static final String CREATE_TABLE = " CREATE TABLE " + TABLE_NAME + " ( "
            + COL_LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COL_TRIPID + " TEXT, "
            + COL_STOPID + " TEXT, "
            + COL_STOPSEQUENCE + " INTEGER, "
            + COL_ARRIVALTIME + " INTEGER, "
            + COL_DEPARTURETIME + " INTEGER "
            + "); ";

    /**
     * _id is left out of the column list so SQLite assigns it. The five placeholders are bound by
     * position in insertIntoDatabaseWithStatement.
     */
    public static final String PREPARE_INSERT = "INSERT OR REPLACE INTO  " + TABLE_NAME
            + " ( "
            + COL_TRIPID + ","
            + COL_STOPID + ","
            + COL_STOPSEQUENCE + ","
            + COL_ARRIVALTIME + ","
            + COL_DEPARTURETIME
            + ") VALUES (?, ?, ?, ?, ?); ";
    /**
     * Shared by all instances and compiled again when insertIntoDatabaseWithStatement gets another
     * database than the one it was compiled on.
     */
    private static SQLiteStatement sqLiteStatementInsert;
    /**
     * Compared by reference, so the compiled statement is reused only while the same
     * SQLiteDatabase object is passed in.
     */
    private static SQLiteDatabase statementDatabase;

    /**
     * Projection for readAllFromDatabase. cursorToObject needs every one of these columns present
     * in the cursor.
     */
    public static final String[] ALL_COLUMS = {COL_LOCAL_ID, COL_TRIPID, COL_STOPID, COL_STOPSEQUENCE, COL_ARRIVALTIME, COL_DEPARTURETIME};

    /**
     * Rebinds and executes the one shared compiled statement on each call instead of building
     * ContentValues as insertIntoDatabase does. It neither returns the new row id nor stores it in
     * this object.
     */
    public void insertIntoDatabaseWithStatement(SQLiteDatabase db) {
        if (sqLiteStatementInsert == null || statementDatabase != db) {
            sqLiteStatementInsert = db.compileStatement(GtfsTimeTable.PREPARE_INSERT);
            statementDatabase = db;
        }
        // bindString throws IllegalArgumentException on null, so trip and stop ids must be
        // non-null here. The empty-string defaults pass.
        sqLiteStatementInsert.bindString(1, getTripId());
        sqLiteStatementInsert.bindString(2, getStopId());
        sqLiteStatementInsert.bindLong(3, getStopSequence());
        sqLiteStatementInsert.bindLong(4, getArrivalTime());
        sqLiteStatementInsert.bindLong(5, getDepartureTime());

        sqLiteStatementInsert.execute();
        // Resets the shared statement's parameters to NULL once the row is written, so no object's
        // values stay bound between calls.
        sqLiteStatementInsert.clearBindings();
    }


    /**
     * Returns the new _id from SQLiteDatabase.insert, -1 if insert reports failure, or 0 if it
     * throws. The id is not stored in this object, so call set_id with it before
     * updateIntoDatabase or deleteFromDatabase can target the row.
     */
    public long insertIntoDatabase(SQLiteDatabase db, boolean notify) {
        long id = 0;
        ContentValues values = new ContentValues();
        values.put(COL_TRIPID, getTripId());
        values.put(COL_STOPID, getStopId());
        values.put(COL_STOPSEQUENCE, getStopSequence());
        values.put(COL_ARRIVALTIME, getArrivalTime());
        values.put(COL_DEPARTURETIME, getDepartureTime());

        try {
            id = db.insert(TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Overwrites the five data columns of the row whose _id equals get_id(). Returns the number of
     * rows changed: 1 on a match, 0 if none matches or the update throws.
     */
    public long updateIntoDatabase(SQLiteDatabase db, boolean notify) {
        long id = 0;
        ContentValues values = new ContentValues();
        values.put(COL_TRIPID, getTripId());
        values.put(COL_STOPID, getStopId());
        values.put(COL_STOPSEQUENCE, getStopSequence());
        values.put(COL_ARRIVALTIME, getArrivalTime());
        values.put(COL_DEPARTURETIME, getDepartureTime());

        try {
            id = db.update(TABLE_NAME, values, COL_LOCAL_ID + " = ?", new String[]{String.valueOf(get_id())});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }


    /**
     * queryNumEntries counts every row in the table with no filter.
     */
    public static long getCountFromDatabase(SQLiteDatabase db) {
        return DatabaseUtils.queryNumEntries(db, GtfsTimeTable.TABLE_NAME);
    }

    /**
     * Removes only the row matching this object's _id. An object still at the default -1, as after
     * the no-arg constructor, matches no row whose id AUTOINCREMENT assigned.
     */
    public void deleteFromDatabase(SQLiteDatabase db, boolean notify) {
        try {
            db.delete(TABLE_NAME, GtfsTimeTable.COL_LOCAL_ID + " = ?", new String[]{String.valueOf(get_id())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null WHERE clause removes every row. Errors are printed, not thrown.
     */
    public static void deleteAllFromDatabase(SQLiteDatabase db) {
        try {
            db.delete(TABLE_NAME, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads every row, ordered by _id ascending. On an empty table moveToFirst leaves the cursor
     * after the last row, so the loop never runs and an empty list is returned. An exception
     * mid-read returns the rows read so far, and the cursor is closed either way.
     */
    public static ArrayList<GtfsTimeTable> readAllFromDatabase(SQLiteDatabase db) {
        ArrayList<GtfsTimeTable> list = new ArrayList<>();
        Cursor cursor = db.query(GtfsTimeTable.TABLE_NAME, GtfsTimeTable.ALL_COLUMS, null, null, null, null, GtfsTimeTable.COL_LOCAL_ID);
        try {

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                GtfsTimeTable timeTable = new GtfsTimeTable().cursorToObject(cursor);
                list.add(timeTable);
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
     * Returns one result per timetable row whose stop's bounding box contains the point, with
     * route id, trip id, headsign, stop name and position, and the arrival and departure times.
     * The join string is passed as the table argument of SQLiteDatabase.query, and the coordinates
     * go in as positional arguments. A failure building or running the query propagates to the
     * caller. A failure while reading rows is printed and the partial list is returned.
     */
    public static ArrayList<GtfsResult>  findNearestTrips(SQLiteDatabase db, long endingtime, double latitude, double longitude) throws Exception{

        Log.v("TESTV","findNearestTrips-start");

        ArrayList<GtfsResult> list = new ArrayList<>();

        StringBuilder TABLES = new StringBuilder();
        TABLES.append(TABLE_NAME);
        // The WHERE clause tests stop columns, and a NULL stop_lat_start fails that comparison, so
        // timetable rows without a matching stop are dropped even though this is an outer join.
        TABLES.append(" LEFT OUTER JOIN TABLE_GTFSSTOP ON " + GtfsTimeTable.TABLE_NAME + "." + GtfsTimeTable.COL_STOPID + " = TABLE_GTFSSTOP.stop_id");

        // The trip and route joins keep their outer behaviour, so a row whose trip or route is
        // missing still comes back, with null ROUTEID, TRIPID or HEADSIGN.
        TABLES.append(" LEFT OUTER JOIN " + GtfsTrip.TABLE_NAME + " ON " + GtfsTimeTable.TABLE_NAME + "." + GtfsTimeTable.COL_TRIPID + " = " + GtfsTrip.TABLE_NAME + "." + GtfsTrip.COL_TRIPID);
        TABLES.append(" LEFT OUTER JOIN TABLE_GTFSROUTE ON " + GtfsTrip.TABLE_NAME + "." + GtfsTrip.COL_ROUTEID + " = TABLE_GTFSROUTE.route_id");


        // These AS aliases are the names the read loop passes to getColumnIndex, so renaming one
        // here needs the same change below.
        ArrayList<String> COLUMNS = new ArrayList<>();
        COLUMNS.add("TABLE_GTFSROUTE.route_id AS ROUTEID");
        COLUMNS.add(GtfsTrip.TABLE_NAME + "." + GtfsTrip.COL_TRIPID + " AS TRIPID");
        COLUMNS.add(GtfsTrip.TABLE_NAME + "." + GtfsTrip.COL_TRIPHEADSIGN + " AS HEADSIGN");

        COLUMNS.add("TABLE_GTFSSTOP.stop_name AS STOPNAME");
        COLUMNS.add("TABLE_GTFSSTOP.stop_lat AS STOPLAT");
        COLUMNS.add("TABLE_GTFSSTOP.stop_lon AS STOPLON");

        COLUMNS.add(GtfsTimeTable.TABLE_NAME + "." + GtfsTimeTable.COL_ARRIVALTIME + " AS ARRIVALTIME");
        COLUMNS.add(GtfsTimeTable.TABLE_NAME + "." + GtfsTimeTable.COL_DEPARTURETIME + " AS DEPARTURETIME");


        StringBuilder WHERECLAUSE = new StringBuilder();
        ArrayList<String> WHEREARGS = new ArrayList<>();

        CommonUtil.getMillisFromEpoch(endingtime);

        // Stop's bounding box must contain the given point
        WHERECLAUSE.append("TABLE_GTFSSTOP.stop_lat_start <= ? AND ? <= TABLE_GTFSSTOP.stop_lat_end");
        // Each ? is bound in order of appearance, so each coordinate is added twice, once for the
        // start test and once for the end test. For example, latitude 59.9 and longitude 10.7 give
        // the arguments 59.9, 59.9, 10.7, 10.7.
        WHEREARGS.add(String.valueOf(latitude));
        WHEREARGS.add(String.valueOf(latitude));

        WHERECLAUSE.append(" AND TABLE_GTFSSTOP.stop_lon_start <= ? AND ? <= TABLE_GTFSSTOP.stop_lon_end");
        WHEREARGS.add(String.valueOf(longitude));
        WHEREARGS.add(String.valueOf(longitude));


        String[] projection = COLUMNS.toArray(new String[COLUMNS.size()]);
        String[] selection_args = WHEREARGS.toArray(new String[WHEREARGS.size()]);


        // Verbose logging of the projection, tables, clause and arguments under the TESTV tag. It
        // does not affect the result.
        for(String s : COLUMNS)
            Log.v("TESTV", s);

        Log.v("TESTV", TABLES.toString());
        Log.v("TESTV", WHERECLAUSE.toString());

        for(String s : WHEREARGS )
            Log.v("TESTV", s);

        Cursor cursor;
        cursor = db.query(String.valueOf(TABLES), projection, WHERECLAUSE.toString(), selection_args, null, null, null);

        Log.v("TESTV", "Curson result: " + cursor.getCount());
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                GtfsResult obj = new GtfsResult();
                // getString returns null for a SQL NULL, which the outer trip and route joins can
                // produce.
                obj.setRouteid(cursor.getString(cursor.getColumnIndex("ROUTEID")));
                obj.setTripid(cursor.getString(cursor.getColumnIndex("TRIPID")));
                obj.setHeadsign(cursor.getString(cursor.getColumnIndex("HEADSIGN")));
                obj.setStopname(cursor.getString(cursor.getColumnIndex("STOPNAME")));
                obj.setStoplat(cursor.getDouble(cursor.getColumnIndex("STOPLAT")));
                obj.setStoplon(cursor.getDouble(cursor.getColumnIndex("STOPLON")));
                obj.setTimearrival(cursor.getLong(cursor.getColumnIndex("ARRIVALTIME")));
                obj.setTimedepart(cursor.getLong(cursor.getColumnIndex("DEPARTURETIME")));
                list.add(obj);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        Log.v("TESTV","findNearestTrips-end");
        return list;
    }


    /**
     * Fills this object from the cursor's current row and returns it for chaining. The cursor must
     * be positioned on a row and must include every column in ALL_COLUMS.
     */
    public GtfsTimeTable cursorToObject(Cursor cursor) {
        this.set_id(cursor.getLong(cursor.getColumnIndex(COL_LOCAL_ID)));
        this.setTripId(cursor.getString(cursor.getColumnIndex(COL_TRIPID)));
        this.setStopId(cursor.getString(cursor.getColumnIndex(COL_STOPID)));
        this.setStopSequence(cursor.getLong(cursor.getColumnIndex(COL_STOPSEQUENCE)));
        this.setArrivalTime(cursor.getLong(cursor.getColumnIndex(COL_ARRIVALTIME)));
        this.setDepartureTime(cursor.getLong(cursor.getColumnIndex(COL_DEPARTURETIME)));
        return this;
    }
}
