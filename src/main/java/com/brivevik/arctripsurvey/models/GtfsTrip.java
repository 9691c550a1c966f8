/*
 * Holds one trip row (trip id, route id, headsign and direction id) and moves it between JSON,
 * Android Parcels and a local SQLite table, following the same pattern as the timetable model. The
 * COL_ constants name both the JSON keys and the table columns. Rows are written either one at a
 * time with ContentValues or through a static compiled INSERT OR REPLACE statement. Once
 * CREATE_INDEX_TRIPID has been run, that statement replaces any earlier row with the same trip id.
 * GtfsTimeTable.findNearestTrips joins this table on trip_id and reads its route and headsign
 * columns.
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

public class GtfsTrip implements Parcelable {


    // COLUMN
    public static final String COL_LOCAL_ID = "_id";
    public static final String COL_TRIPID = "trip_id";
    public static final String COL_ROUTEID = "route_id";
    public static final String COL_TRIPHEADSIGN = "trip_headsign";
    public static final String COL_DIRECTIONID = "direction_id";

    public static final String TABLE_NAME = "TABLE_GTFSTRIP";
    /**
     * Makes trip_id unique, which gives the OR REPLACE in PREPARE_INSERT a conflict to act on.
     * Inserting trip_id "T1" a second time deletes the old row and adds a new one with a fresh
     * _id.
     */
    public static final String CREATE_INDEX_TRIPID = "CREATE UNIQUE INDEX INX_trip_id ON " + TABLE_NAME + " (" + COL_TRIPID + ");";

    /**
     * -1 and the empty string mark fields not yet set, and the parse methods leave a field
     * unchanged when its key is missing or null.
     */
    private long _id = -1;
    private String trip_id = "";
    private String route_id = "";
    private String trip_headsign = "";
    /**
     * direction_id is held and stored as text. A numeric JSON value therefore arrives as its
     * string form, so 1 becomes "1", through either getString or nextString.
     */
    private String direction_id = "";


    public GtfsTrip() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one method without the
     * other misaligns every later field.
     */
    protected GtfsTrip(Parcel in) {
        this._id = in.readLong();
        this.trip_id = in.readString();
        this.route_id = in.readString();
        this.trip_headsign = in.readString();
        this.direction_id = in.readString();
    }

    /**
     * Consumes one whole JSON object. A key with a JSON null value fails its branch and is skipped
     * like any unknown key, leaving the field as it was.
     */
    public void parseJsonReader(JsonReader reader) throws IOException {

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();

            if (name.equals(COL_LOCAL_ID) && reader.peek() != JsonToken.NULL) {
                set_id(reader.nextLong());

            } else if (name.equals(COL_TRIPID) && reader.peek() != JsonToken.NULL) {
                setTripId(reader.nextString());

            } else if (name.equals(COL_ROUTEID) && reader.peek() != JsonToken.NULL) {
                setRouteId(reader.nextString());

            } else if (name.equals(COL_TRIPHEADSIGN) && reader.peek() != JsonToken.NULL) {
                setTripHeadsign(reader.nextString());

            } else if (name.equals(COL_DIRECTIONID) && reader.peek() != JsonToken.NULL) {
                setDirectionId(reader.nextString());

            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }


    /**
     * Same mapping as parseJsonReader, applied to an already parsed JSONObject.
     */
    public void parseJson(JSONObject o) throws JSONException {
        if (o.has(COL_LOCAL_ID) && !o.isNull(COL_LOCAL_ID)) {
            set_id(o.getLong(COL_LOCAL_ID));
        }
        if (o.has(COL_TRIPID) && !o.isNull(COL_TRIPID)) {
            setTripId(o.getString(COL_TRIPID));
        }
        if (o.has(COL_ROUTEID) && !o.isNull(COL_ROUTEID)) {
            setRouteId(o.getString(COL_ROUTEID));
        }
        if (o.has(COL_TRIPHEADSIGN) && !o.isNull(COL_TRIPHEADSIGN)) {
            setTripHeadsign(o.getString(COL_TRIPHEADSIGN));
        }
        if (o.has(COL_DIRECTIONID) && !o.isNull(COL_DIRECTIONID)) {
            setDirectionId(o.getString(COL_DIRECTIONID));
        }
    }


    /**
     * Includes _id, so the output can be fed back through parseJson. A null string field is left
     * out, because JSONObject.put with null removes the key.
     */
    public JSONObject formatJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(COL_LOCAL_ID, get_id());
        json.put(COL_TRIPID, getTripId());
        json.put(COL_ROUTEID, getRouteId());
        json.put(COL_TRIPHEADSIGN, getTripHeadsign());
        json.put(COL_DIRECTIONID, getDirectionId());
        return json;
    }


    /**
     * Unknown names are ignored, and a repeated name just rewrites the same key.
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
                case COL_ROUTEID:
                    json.put(COL_ROUTEID, getRouteId());
                    break;
                case COL_TRIPHEADSIGN:
                    json.put(COL_TRIPHEADSIGN, getTripHeadsign());
                    break;
                case COL_DIRECTIONID:
                    json.put(COL_DIRECTIONID, getDirectionId());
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
     * This order is the wire format read back by the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this._id);
        dest.writeString(this.trip_id);
        dest.writeString(this.route_id);
        dest.writeString(this.trip_headsign);
        dest.writeString(this.direction_id);
    }

    public static final Parcelable.Creator<GtfsTrip> CREATOR = new Parcelable.Creator<GtfsTrip>() {
        @Override
        public GtfsTrip createFromParcel(Parcel source) {
            return new GtfsTrip(source);
        }

        @Override
        public GtfsTrip[] newArray(int size) {
            return new GtfsTrip[size];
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

    public String getRouteId() {
        return route_id;
    }

    public void setRouteId(String route_id) {
        this.route_id = route_id;
    }

    public String getTripHeadsign() {
        return trip_headsign;
    }

    public void setTripHeadsign(String trip_headsign) {
        this.trip_headsign = trip_headsign;
    }

    public String getDirectionId() {
        return direction_id;
    }

    public void setDirectionId(String direction_id) {
        this.direction_id = direction_id;
    }


    ////////
    //SQLITE
    ///////


    public static final String CREATE_TABLE = " CREATE TABLE " + TABLE_NAME + " ( "
            + COL_LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COL_TRIPID + " TEXT, "
            + COL_ROUTEID + " TEXT, "
            + COL_TRIPHEADSIGN + " TEXT, "
            + COL_DIRECTIONID + " TEXT "
            + "); ";


    /**
     * _id is omitted so SQLite assigns it. The four placeholders are bound by position in
     * insertIntoDatabaseWithStatement.
     */
    public static final String PREPARE_INSERT = "INSERT OR REPLACE INTO  " + TABLE_NAME
            + " ( "
            + COL_TRIPID + ","
            + COL_ROUTEID + ","
            + COL_TRIPHEADSIGN + ","
            + COL_DIRECTIONID
            + ") VALUES (?, ?, ?, ?); ";
    /**
     * Shared across instances and compiled again when another database is passed in.
     */
    private static SQLiteStatement sqLiteStatementInsert;
    /**
     * Compared by reference, so the statement is recompiled whenever a different SQLiteDatabase
     * object is passed.
     */
    private static SQLiteDatabase statementDatabase;
    public static final String[] ALL_COLUMS = {COL_LOCAL_ID, COL_TRIPID, COL_ROUTEID, COL_TRIPHEADSIGN, COL_DIRECTIONID};

    /**
     * bindString throws on null, so all four string fields must be non-null here. The empty-string
     * defaults pass. The new row id is neither returned nor stored.
     */
    public void insertIntoDatabaseWithStatement(SQLiteDatabase db) {
        if (sqLiteStatementInsert == null || statementDatabase != db) {
            sqLiteStatementInsert = db.compileStatement(GtfsTrip.PREPARE_INSERT);
            statementDatabase = db;
        }
        sqLiteStatementInsert.bindString(1, getTripId());
        sqLiteStatementInsert.bindString(2, getRouteId());
        sqLiteStatementInsert.bindString(3, getTripHeadsign());
        sqLiteStatementInsert.bindString(4, getDirectionId());

        sqLiteStatementInsert.execute();
        sqLiteStatementInsert.clearBindings();
    }


    /**
     * Returns the new _id, -1 if insert reports failure (for example a duplicate trip_id while the
     * unique index exists), or 0 if it throws. The id is not stored in this object.
     */
    public long insertIntoDatabase(SQLiteDatabase db, boolean notify) {
        long id = 0;
        ContentValues values = new ContentValues();
        values.put(COL_TRIPID, getTripId());
        values.put(COL_ROUTEID, getRouteId());
        values.put(COL_TRIPHEADSIGN, getTripHeadsign());
        values.put(COL_DIRECTIONID, getDirectionId());

        try {
            id = db.insert(TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Targets the row whose _id equals get_id() and returns the number of rows changed, or 0 if
     * the update throws.
     */
    public long updateIntoDatabase(SQLiteDatabase db, boolean notify) {
        long id = 0;
        ContentValues values = new ContentValues();
        values.put(COL_TRIPID, getTripId());
        values.put(COL_ROUTEID, getRouteId());
        values.put(COL_TRIPHEADSIGN, getTripHeadsign());
        values.put(COL_DIRECTIONID, getDirectionId());

        try {
            id = db.update(TABLE_NAME, values, COL_LOCAL_ID + " = ?", new String[]{String.valueOf(get_id())});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }


    /**
     * Deletes only the row matching this object's _id. An object still at -1 matches no row whose
     * id AUTOINCREMENT assigned.
     */
    public void deleteFromDatabase(SQLiteDatabase db, boolean notify) {
        try {
            db.delete(TABLE_NAME, GtfsTrip.COL_LOCAL_ID + " = ?", new String[]{String.valueOf(get_id())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads every row, ordered by _id ascending. An empty table yields an empty list, and an
     * exception mid-read returns the rows read so far.
     */
    public static ArrayList<GtfsTrip> readAllFromDatabase(SQLiteDatabase db) {
        ArrayList<GtfsTrip> list = new ArrayList<>();
        Cursor cursor = db.query(GtfsTrip.TABLE_NAME, GtfsTrip.ALL_COLUMS, null, null, null, null, GtfsTrip.COL_LOCAL_ID);
        try {

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                GtfsTrip gtfstrip = new GtfsTrip().cursorToObject(cursor);
                list.add(gtfstrip);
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
     * Fills this object from the cursor's current row and returns it. The cursor must be on a row
     * and must include every column in ALL_COLUMS.
     */
    public GtfsTrip cursorToObject(Cursor cursor) {
        this.set_id(cursor.getLong(cursor.getColumnIndex(COL_LOCAL_ID)));
        this.setTripId(cursor.getString(cursor.getColumnIndex(COL_TRIPID)));
        this.setRouteId(cursor.getString(cursor.getColumnIndex(COL_ROUTEID)));
        this.setTripHeadsign(cursor.getString(cursor.getColumnIndex(COL_TRIPHEADSIGN)));
        this.setDirectionId(cursor.getString(cursor.getColumnIndex(COL_DIRECTIONID)));
        return this;
    }
}
