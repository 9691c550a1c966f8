/*
 * Maps one likely-place row for a stop between four forms: an SQLite table, a JSON object, an
 * Android Parcel and the in-memory bean. The column-name constants double as JSON keys, so
 * formatJson output parses back through parseJson or parseJsonReader. CREATE_TABLE must have run
 * before any read, insert, update or delete helper. Reads walk a cursor and fill a fresh instance
 * per row through cursorToObject. Writes go either through ContentValues or through a compiled
 * INSERT kept in static fields across calls.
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

public class LikelyPlaces implements Parcelable {
    /**
     * These names are also the JSON keys used by parseJson, parseJsonReader and both format
     * methods, so renaming a column changes the JSON format too.
     */
    public static final String TABLE_NAME = "TABLE_LIKELYPLACES";
    public static final String COL_LOCAL_ID = "_id";
    public static final String COL_STOPID = "stop_id"; // INT
    public static final String COL_STOPSERVERID = "stop_server_id"; // INT
    public static final String COL_LIKELYHOOD = "likelyhood"; // REAL
    public static final String COL_PLACELATITUDE = "place_latitude"; // REAL
    public static final String COL_PLACELONGITUDE = "place_longitude"; // REAL
    public static final String COL_PLACEID = "place_id"; // TEXT
    public static final String COL_PLACETYPES = "place_types"; // TEXT
    public static final String COL_PLACENAME = "place_name"; // TEXT
    public static final String COL_PLACEPHONENUMBER = "place_phoneNumber"; // TEXT
    public static final String COL_PLACEADDRESS = "place_address"; // TEXT


    /**
     * _id is the only key; with AUTOINCREMENT SQLite never hands out an id again after its row is
     * deleted, and no other column is declared unique.
     */
    public static final String CREATE_TABLE = " CREATE TABLE " + TABLE_NAME + " ( " +
            COL_LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COL_STOPID + " INTEGER, " +
            COL_STOPSERVERID + " INTEGER, " +
            COL_LIKELYHOOD + " REAL, " +
            COL_PLACELATITUDE + " REAL, " +
            COL_PLACELONGITUDE + " REAL, " +
            COL_PLACEID + " TEXT, " +
            COL_PLACETYPES + " TEXT, " +
            COL_PLACENAME + " TEXT, " +
            COL_PLACEPHONENUMBER + " TEXT, " +
            COL_PLACEADDRESS + " TEXT " +
            "); ";

    /**
     * _id is left out, so SQLite assigns a new one on every execution; with no other unique column
     * the REPLACE branch has nothing to conflict on and each call adds a row. The ten placeholders
     * are bound by position, in this column order, in insertIntoDatabaseWithStatement.
     */
    public static final String PREPARE_INSERT = "INSERT OR REPLACE INTO  " + TABLE_NAME + " ( " +
            COL_STOPID + "," +
            COL_STOPSERVERID + "," +
            COL_LIKELYHOOD + "," +
            COL_PLACELATITUDE + "," +
            COL_PLACELONGITUDE + "," +
            COL_PLACEID + "," +
            COL_PLACETYPES + "," +
            COL_PLACENAME + "," +
            COL_PLACEPHONENUMBER + "," +
            COL_PLACEADDRESS + ") " +
            "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?); ";

    /**
     * Compiled insert and the database it was compiled against, shared by all instances rather
     * than held per object.
     */
    private static SQLiteStatement sqLiteStatementInsert;
    private static SQLiteDatabase statementDatabase;

    /**
     * Projection used by both readers; cursorToObject looks up every one of these names, so any
     * cursor passed to it must contain all of them.
     */
    public static final String[] ALL_COLUMS = {COL_LOCAL_ID, COL_STOPID, COL_STOPSERVERID,COL_LIKELYHOOD,
            COL_PLACELATITUDE, COL_PLACELONGITUDE, COL_PLACEID, COL_PLACETYPES, COL_PLACENAME,
            COL_PLACEPHONENUMBER, COL_PLACEADDRESS};


    /**
     * -1 for numbers and the empty string for text are the values a field keeps until something
     * sets it; both JSON parsers leave them untouched when a key is absent or null.
     */
    private long _id = -1;
    private long stopId = -1; // INT
    private long stopServerId = -1; // INT
    private double likelyhood = -1; // REAL
    private double placeLatitude = -1; // REAL
    private double placeLongitude = -1; // REAL
    private String placeId = ""; // TEXT
    private String placeTypes = ""; // TEXT
    private String placeName = ""; // TEXT
    private String placePhonenumber = ""; // TEXT
    private String placeAddress = ""; // TEXT


    public LikelyPlaces() { }


    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added in one place but
     * not at the same position in the other shifts every later read onto the wrong bytes.
     */
    protected LikelyPlaces(Parcel in) {
        _id = in.readLong();
        stopId = in.readLong();
        stopServerId = in.readLong();
        likelyhood = in.readDouble();
        placeLatitude = in.readDouble();
        placeLongitude = in.readDouble();
        placeId = in.readString();
        placeTypes = in.readString();
        placeName = in.readString();
        placePhonenumber = in.readString();
        placeAddress = in.readString();
    }


    /**
     * Lets Android rebuild single instances and arrays of them from a Parcel through the protected
     * constructor.
     */
    public static final Creator<LikelyPlaces> CREATOR = new Creator<LikelyPlaces>() {
        @Override
        public LikelyPlaces createFromParcel(Parcel in) {
            return new LikelyPlaces(in);
        }

        @Override
        public LikelyPlaces[] newArray(int size) {
            return new LikelyPlaces[size];
        }
    };


    /**
     * Returns every row ordered by _id ascending. On an empty table moveToFirst leaves the cursor
     * after the last row, so the loop never runs and the list is empty. An exception mid-walk is
     * printed and the rows read so far are returned; the finally block closes the cursor in every
     * case.
     */
    public static ArrayList<LikelyPlaces> readAllFromDatabase(SQLiteDatabase sqLiteDatabase) {
        ArrayList<LikelyPlaces> resultList = new ArrayList<>();

        Cursor c = sqLiteDatabase.query(TABLE_NAME, ALL_COLUMS, null, null, null, null, COL_LOCAL_ID);
        try {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                // Each row needs its own new instance because cursorToObject fills and returns the
                // very object it is called on.
                LikelyPlaces likelyPlaces = new LikelyPlaces().cursorToObject(c);
                resultList.add(likelyPlaces);
                c.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            c.close();
        }

        return resultList;
    }

    /**
     * Same walk as readAllFromDatabase, limited to rows whose stop_id equals theStopId, passed as
     * a bound argument. Example: theStopId 7 becomes the selection argument "7" and returns that
     * stop's places in _id order; a stop with no rows gives an empty list.
     */
    public static ArrayList<LikelyPlaces> readAllForStopIdFromDatabase(SQLiteDatabase sqLiteDatabase, long theStopId) {
        ArrayList<LikelyPlaces> resultList = new ArrayList<>();

        Cursor c = sqLiteDatabase.query(TABLE_NAME, ALL_COLUMS, COL_STOPID + " = ? ", new String[]{String.valueOf(theStopId)}, null, null, COL_LOCAL_ID);
        try {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                LikelyPlaces likelyPlaces = new LikelyPlaces().cursorToObject(c);
                resultList.add(likelyPlaces);
                c.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            c.close();
        }

        return resultList;
    }

    /**
     * Reads one JSON object token by token; the reader must sit at its opening brace and ends past
     * the closing one. A known key with a non-null value sets its field. A known key whose value
     * is null, and any unknown key, falls to the last branch. Example: {"stop_id": 3,
     * "place_name": null, "extra": 1} sets stopId to 3 and changes nothing else.
     */
    public void parseJsonReader(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals(COL_LOCAL_ID) && reader.peek() != JsonToken.NULL) {
                set_id(reader.nextLong());
            } else if (name.equals(COL_STOPID) && reader.peek() != JsonToken.NULL) {
                setStopId(reader.nextLong());
            } else if (name.equals(COL_STOPSERVERID) && reader.peek() != JsonToken.NULL) {
                setStopServerId(reader.nextLong());
            } else if (name.equals(COL_LIKELYHOOD) && reader.peek() != JsonToken.NULL) {
                setLikelyhood(reader.nextDouble());
            } else if (name.equals(COL_PLACELATITUDE) && reader.peek() != JsonToken.NULL) {
                setPlaceLatitude(reader.nextDouble());
            } else if (name.equals(COL_PLACELONGITUDE) && reader.peek() != JsonToken.NULL) {
                setPlaceLongitude(reader.nextDouble());
            } else if (name.equals(COL_PLACEID) && reader.peek() != JsonToken.NULL) {
                setPlaceId(reader.nextString());
            } else if (name.equals(COL_PLACETYPES) && reader.peek() != JsonToken.NULL) {
                setPlaceTypes(reader.nextString());
            } else if (name.equals(COL_PLACENAME) && reader.peek() != JsonToken.NULL) {
                setPlaceName(reader.nextString());
            } else if (name.equals(COL_PLACEPHONENUMBER) && reader.peek() != JsonToken.NULL) {
                setPlacePhonenumber(reader.nextString());
            } else if (name.equals(COL_PLACEADDRESS) && reader.peek() != JsonToken.NULL) {
                setPlaceAddress(reader.nextString());
            }else {
                // skipValue consumes the value, nested objects included; without it the next
                // nextName call would land on a value token and throw.
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * Tree-based twin of parseJsonReader: each key is copied only when present and not JSON null,
     * so a partial object updates just those fields. A value of the wrong type, such as a
     * non-numeric string under stop_id, makes the getter throw JSONException, and fields assigned
     * before that point keep their new values.
     */
    public void parseJson(JSONObject jsonObject) throws JSONException {
        if(jsonObject.has(COL_LOCAL_ID) && !jsonObject.isNull(COL_LOCAL_ID)){
            set_id(jsonObject.getLong(COL_LOCAL_ID));
        }
        if(jsonObject.has(COL_STOPID) && !jsonObject.isNull(COL_STOPID)){
            setStopId(jsonObject.getLong(COL_STOPID));
        }
        if(jsonObject.has(COL_STOPSERVERID) && !jsonObject.isNull(COL_STOPSERVERID)){
            setStopServerId(jsonObject.getLong(COL_STOPSERVERID));
        }
        if(jsonObject.has(COL_LIKELYHOOD) && !jsonObject.isNull(COL_LIKELYHOOD)){
            setLikelyhood(jsonObject.getDouble(COL_LIKELYHOOD));
        }
        if(jsonObject.has(COL_PLACELATITUDE) && !jsonObject.isNull(COL_PLACELATITUDE)){
            setPlaceLatitude(jsonObject.getDouble(COL_PLACELATITUDE));
        }
        if(jsonObject.has(COL_PLACELONGITUDE) && !jsonObject.isNull(COL_PLACELONGITUDE)){
            setPlaceLongitude(jsonObject.getDouble(COL_PLACELONGITUDE));
        }
        if(jsonObject.has(COL_PLACEID) && !jsonObject.isNull(COL_PLACEID)){
            setPlaceId(jsonObject.getString(COL_PLACEID));
        }
        if(jsonObject.has(COL_PLACETYPES) && !jsonObject.isNull(COL_PLACETYPES)){
            setPlaceTypes(jsonObject.getString(COL_PLACETYPES));
        }
        if(jsonObject.has(COL_PLACENAME) && !jsonObject.isNull(COL_PLACENAME)){
            setPlaceName(jsonObject.getString(COL_PLACENAME));
        }
        if(jsonObject.has(COL_PLACEPHONENUMBER) && !jsonObject.isNull(COL_PLACEPHONENUMBER)){
            setPlacePhonenumber(jsonObject.getString(COL_PLACEPHONENUMBER));
        }
        if(jsonObject.has(COL_PLACEADDRESS) && !jsonObject.isNull(COL_PLACEADDRESS)){
            setPlaceAddress(jsonObject.getString(COL_PLACEADDRESS));
        }


    }

    /**
     * Writes all eleven fields under their column names, _id and any unset -1 or empty defaults
     * included, so the result reads back unchanged through parseJson.
     */
    public JSONObject formatJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(COL_LOCAL_ID, get_id());
        jsonObject.put(COL_STOPID, getStopId());
        jsonObject.put(COL_STOPSERVERID, getStopServerId());
        jsonObject.put(COL_LIKELYHOOD, getLikelyhood());
        jsonObject.put(COL_PLACELATITUDE, getPlaceLatitude());
        jsonObject.put(COL_PLACELONGITUDE, getPlaceLongitude());
        jsonObject.put(COL_PLACEID, getPlaceId());
        jsonObject.put(COL_PLACETYPES, getPlaceTypes());
        jsonObject.put(COL_PLACENAME, getPlaceName());
        jsonObject.put(COL_PLACEPHONENUMBER, getPlacePhonenumber());
        jsonObject.put(COL_PLACEADDRESS, getPlaceAddress());

        return jsonObject;
    }

    /**
     * Writes only the fields whose column names appear in selectedColumns. Unknown names are
     * ignored and a repeated name just writes the same key again. Example: {"place_name", "x",
     * "_id"} yields an object holding place_name and _id only.
     */
    public JSONObject formatJsonFor(String[] selectedColumns) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        for (String selectedColumn : selectedColumns) {
            switch (selectedColumn) {
                case COL_LOCAL_ID:
                    jsonObject.put(COL_LOCAL_ID, get_id());
                    break;
                case COL_STOPID:
                    jsonObject.put(COL_STOPID, getStopId());
                    break;
                case COL_STOPSERVERID:
                    jsonObject.put(COL_STOPSERVERID, getStopServerId());
                    break;
                case COL_LIKELYHOOD:
                    jsonObject.put(COL_LIKELYHOOD, getLikelyhood());
                    break;
                case COL_PLACELATITUDE:
                    jsonObject.put(COL_PLACELATITUDE, getPlaceLatitude());
                    break;
                case COL_PLACELONGITUDE:
                    jsonObject.put(COL_PLACELONGITUDE, getPlaceLongitude());
                    break;
                case COL_PLACEID:
                    jsonObject.put(COL_PLACEID, getPlaceId());
                    break;
                case COL_PLACETYPES:
                    jsonObject.put(COL_PLACETYPES, getPlaceTypes());
                    break;
                case COL_PLACENAME:
                    jsonObject.put(COL_PLACENAME, getPlaceName());
                    break;
                case COL_PLACEPHONENUMBER:
                    jsonObject.put(COL_PLACEPHONENUMBER, getPlacePhonenumber());
                    break;
                case COL_PLACEADDRESS:
                    jsonObject.put(COL_PLACEADDRESS, getPlaceAddress());
                default:
                    break;
            }
        }
        return jsonObject;
    }

    @Override
    public int describeContents() {
        // Nothing written holds a file descriptor, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Order here must match the Parcel constructor exactly; writeString accepts null, so a
        // null text field survives the round trip as null.
        parcel.writeLong(_id);
        parcel.writeLong(stopId);
        parcel.writeLong(stopServerId);
        parcel.writeDouble(likelyhood);
        parcel.writeDouble(placeLatitude);
        parcel.writeDouble(placeLongitude);
        parcel.writeString(placeId);
        parcel.writeString(placeTypes);
        parcel.writeString(placeName);
        parcel.writeString(placePhonenumber);
        parcel.writeString(placeAddress);
    }

    public long get_id() {
        return _id;
    }

    /**
     * The key that updateIntoDatabase and deleteFromDatabase match on; both insert paths leave it
     * out and let SQLite choose.
     */
    public void set_id(long _id) {
        this._id = _id;
    }

    public long getStopId() {
        return stopId;
    }

    public void setStopId(long stopId) {
        this.stopId = stopId;
    }

    public long getStopServerId() {
        return stopServerId;
    }

    public void setStopServerId(long stopServerId) {
        this.stopServerId = stopServerId;
    }

    public double getLikelyhood() {
        return likelyhood;
    }

    public void setLikelyhood(double likelyhood) {
        this.likelyhood = likelyhood;
    }

    public double getPlaceLatitude() {
        return placeLatitude;
    }

    public void setPlaceLatitude(double placeLatitude) {
        this.placeLatitude = placeLatitude;
    }

    public double getPlaceLongitude() {
        return placeLongitude;
    }

    public void setPlaceLongitude(double placeLongitude) {
        this.placeLongitude = placeLongitude;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getPlaceTypes() {
        return placeTypes;
    }

    public void setPlaceTypes(String placeTypes) {
        this.placeTypes = placeTypes;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getPlacePhonenumber() {
        return placePhonenumber;
    }

    public void setPlacePhonenumber(String placePhonenumber) {
        this.placePhonenumber = placePhonenumber;
    }

    public String getPlaceAddress() {
        return placeAddress;
    }

    public void setPlaceAddress(String placeAddress) {
        this.placeAddress = placeAddress;
    }

    public void insertIntoDatabaseWithStatement(SQLiteDatabase sqLiteDatabase) {
        // The compiled statement is kept in a static field and reused by every later call with
        // the same database; another database (say, reopened) compiles it again.
        if (sqLiteStatementInsert == null || statementDatabase != sqLiteDatabase) {
            sqLiteStatementInsert = sqLiteDatabase.compileStatement(PREPARE_INSERT);
            statementDatabase = sqLiteDatabase;
        }
        // Indexes 1 to 10 follow the column order in PREPARE_INSERT. Android's bindString rejects
        // null, so every text field must be non-null before this call.
        sqLiteStatementInsert.bindLong(1, getStopId());
        sqLiteStatementInsert.bindLong(2, getStopServerId());
        sqLiteStatementInsert.bindDouble(3, getLikelyhood());
        sqLiteStatementInsert.bindDouble(4, getPlaceLatitude());
        sqLiteStatementInsert.bindDouble(5, getPlaceLongitude());
        sqLiteStatementInsert.bindString(6, getPlaceId());
        sqLiteStatementInsert.bindString(7, getPlaceTypes());
        sqLiteStatementInsert.bindString(8, getPlaceName());
        sqLiteStatementInsert.bindString(9, getPlacePhonenumber());
        sqLiteStatementInsert.bindString(10, getPlaceAddress());
        // The id of the newly inserted row is not read back, so this object's _id stays as it was.
        sqLiteStatementInsert.execute();
        // Leaves the shared statement with no values bound between calls.
        sqLiteStatementInsert.clearBindings();
    }

    /**
     * Inserts every field except _id, so SQLite assigns a fresh key, and returns that new row id.
     * insert itself reports a failed write as -1, while an exception it throws is printed and 0 is
     * returned. The id is not stored back here, so a caller wanting later update or delete calls
     * to hit this row must pass the result to set_id.
     */
    public long insertIntoDatabase(SQLiteDatabase sqLiteDatabase, boolean addLocalId) {
        long localId = 0;
        ContentValues content = new ContentValues();
        content.put(COL_STOPID, getStopId());
        content.put(COL_STOPSERVERID, getStopServerId());
        content.put(COL_LIKELYHOOD, getLikelyhood());
        content.put(COL_PLACELATITUDE, getPlaceLatitude());
        content.put(COL_PLACELONGITUDE, getPlaceLongitude());
        content.put(COL_PLACEID, getPlaceId());
        content.put(COL_PLACETYPES, getPlaceTypes());
        content.put(COL_PLACENAME, getPlaceName());
        content.put(COL_PLACEPHONENUMBER, getPlacePhonenumber());
        content.put(COL_PLACEADDRESS, getPlaceAddress());
        try {
            localId = sqLiteDatabase.insert(TABLE_NAME, null, content);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return localId;
    }

    /**
     * Overwrites every non-key column of the row whose _id equals this object's _id and returns
     * the number of rows changed: 1 on a match, 0 when no row has that id (the unset -1 included)
     * or when an exception was caught and printed.
     */
    public long updateIntoDatabase(SQLiteDatabase sqLiteDatabase, boolean includeId) {
        long localId = 0;
        ContentValues content = new ContentValues();
        content.put(COL_STOPID, getStopId());
        content.put(COL_STOPSERVERID, getStopServerId());
        content.put(COL_LIKELYHOOD, getLikelyhood());
        content.put(COL_PLACELATITUDE, getPlaceLatitude());
        content.put(COL_PLACELONGITUDE, getPlaceLongitude());
        content.put(COL_PLACEID, getPlaceId());
        content.put(COL_PLACETYPES, getPlaceTypes());
        content.put(COL_PLACENAME, getPlaceName());
        content.put(COL_PLACEPHONENUMBER, getPlacePhonenumber());
        content.put(COL_PLACEADDRESS, getPlaceAddress());



        try {
            localId = sqLiteDatabase.update(TABLE_NAME, content, COL_LOCAL_ID + " = ?",
                    new String[]{String.valueOf(get_id())});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return localId;
    }

    /**
     * Removes the row whose _id matches; with no match nothing changes. Exceptions are printed,
     * not rethrown, and nothing is returned, so the caller cannot tell whether a row was removed.
     */
    public void deleteFromDatabase(SQLiteDatabase sqLiteDatabase, boolean includeId) {
        try {
            sqLiteDatabase.delete(TABLE_NAME, COL_LOCAL_ID + " = ?",
                    new String[]{String.valueOf(get_id())});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills this object from the cursor's current row and returns this, letting readers write new
     * LikelyPlaces().cursorToObject(c). Each column is located by name, so the query may list
     * columns in any order but must include every name in ALL_COLUMS, and the cursor must already
     * point at a row.
     */
    public LikelyPlaces cursorToObject(Cursor c) {
        set_id(c.getLong(c.getColumnIndex(COL_LOCAL_ID)));
        setStopId(c.getLong(c.getColumnIndex(COL_STOPID)));
        setStopServerId(c.getLong(c.getColumnIndex(COL_STOPSERVERID)));
        setLikelyhood(c.getDouble(c.getColumnIndex(COL_LIKELYHOOD)));
        setPlaceLatitude(c.getDouble(c.getColumnIndex(COL_PLACELATITUDE)));
        setPlaceLongitude(c.getDouble(c.getColumnIndex(COL_PLACELONGITUDE)));
        setPlaceId(c.getString(c.getColumnIndex(COL_PLACEID)));
        setPlaceTypes(c.getString(c.getColumnIndex(COL_PLACETYPES)));
        setPlaceName(c.getString(c.getColumnIndex(COL_PLACENAME)));
        setPlacePhonenumber(c.getString(c.getColumnIndex(COL_PLACEPHONENUMBER)));
        setPlaceAddress(c.getString(c.getColumnIndex(COL_PLACEADDRESS)));

        return this;
    }
}
