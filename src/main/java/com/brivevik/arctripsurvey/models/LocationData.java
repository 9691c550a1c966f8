/*
 * Moves one location sample between a SQLite table row, JSON and an Android Parcel, using the
 * column-name constants as both the SQL column names and the JSON keys. Rows are written either
 * through a prepared INSERT kept in static fields and reused across calls, or through
 * ContentValues inserts and updates keyed on _id. Reads run a query, then fill fresh instances row
 * by row through cursorToObject. JSON input only overwrites the fields it carries and leaves the
 * rest at their current values, and the Parcel constructor must read the fields in the same order
 * writeToParcel writes them.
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

public class LocationData implements Parcelable {
    
    /**
     * Each of these strings serves both as a SQL column name and as a JSON key in the parse and
     * format methods, so renaming one changes the table schema and the JSON format together.
     */
    public static final String TABLE_NAME = "TABLE_LOCATIONDATA";
    public static final String COL_LOCAL_ID = "_id";
    public static final String COL_TIMELINEID = "timelineid";
    public static final String COL_ACCURACY = "accuracy";
    public static final String COL_TIMESTAMP = "timestamp";
    public static final String COL_TIMESTAMPFORMATTED = "timestampformatted";
    public static final String COL_SPEED = "speed";
    public static final String COL_BEARING = "bearing";
    public static final String COL_LATITUDE = "latitude";
    public static final String COL_LONGITUDE = "longitude";
    public static final String COL_ALTITUDE = "altitude";

    /**
     * The read queries use this projection, and cursorToObject looks each column up by name, so
     * the order of this array does not affect how a row is read.
     */
    public static final String[] ALL_COLUMS = {
            COL_LOCAL_ID,
            COL_TIMELINEID,
            COL_ACCURACY,
            COL_TIMESTAMP,
            COL_TIMESTAMPFORMATTED,
            COL_SPEED,
            COL_BEARING,
            COL_LATITUDE,
            COL_LONGITUDE,
            COL_ALTITUDE,
    };
    
    /**
     * _id is the only column with a constraint; every other column accepts NULL and duplicate
     * values.
     */
    public static final String CREATE_TABLE = " CREATE TABLE " + TABLE_NAME + " ( " +
            COL_LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COL_TIMELINEID + " INTEGER, " +
            COL_ACCURACY + " REAL, " +
            COL_TIMESTAMP + " INTEGER, " +
            COL_TIMESTAMPFORMATTED + " TEXT, " +
            COL_SPEED + " REAL, " +
            COL_BEARING + " REAL, " +
            COL_LATITUDE + " REAL, " +
            COL_LONGITUDE + " REAL, " +
            COL_ALTITUDE + " REAL " +
            "); ";
    
    /**
     * The nine placeholders are bound by position in insertIntoDatabaseWithStatement, 1 =
     * timelineid through 9 = altitude. If a column is added or reordered here, those bind indexes
     * must change to match. _id is left out, so SQLite assigns it.
     */
    public static final String PREPARE_INSERT = "INSERT OR REPLACE INTO  " + TABLE_NAME + " ( " +
            COL_TIMELINEID + "," +
            COL_ACCURACY + "," +
            COL_TIMESTAMP + "," +
            COL_TIMESTAMPFORMATTED + "," +
            COL_SPEED + "," +
            COL_BEARING + "," +
            COL_LATITUDE + "," +
            COL_LONGITUDE + "," +
            COL_ALTITUDE + ") " +
            "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?); ";
    
    /**
     * Android uses this creator to rebuild instances from a Parcel; newArray only allocates an
     * array of nulls.
     */
    public static final Parcelable.Creator<LocationData> CREATOR = new Parcelable.Creator<LocationData>() {
        @Override
        public LocationData createFromParcel(Parcel p) {
            return new LocationData(p);
        }

        @Override
        public LocationData[] newArray(int size) {
            return new LocationData[size];
        }
    };

    /**
     * One compiled statement is shared by every instance and kept across calls; it is compiled
     * again when a call passes another db than the one it was compiled on.
     */
    private static SQLiteStatement sqLiteStatementInsert = null;
    /**
     * Compared by reference to the db passed in. A different SQLiteDatabase object, even for the
     * same file, causes a recompile.
     */
    private static SQLiteDatabase statementDatabase;
    
    /**
     * The value -1 (and "" for the text field) stands for a value that was never set. The JSON
     * parsers leave these defaults in place for any key that is absent or null.
     */
    private long _id = -1;
    private long timelineid = -1;
    private double accuracy = -1;
    private long timestamp = -1;
    private String timestampformatted = "";
    private double speed = -1;
    private double bearing = -1;
    private double latitude = -1;
    private double longitude = -1;
    private double altitude = -1;
    
    public LocationData() {
    }
    
    /**
     * Reads happen in exactly the order writeToParcel writes, long, long, double, long, string,
     * then five doubles. Changing the order on one side alone would silently shift values into the
     * wrong fields.
     */
    protected LocationData(Parcel in) {
        this._id = in.readLong();
        this.timelineid = in.readLong();
        this.accuracy = in.readDouble();
        this.timestamp = in.readLong();
        this.timestampformatted = in.readString();
        this.speed = in.readDouble();
        this.bearing = in.readDouble();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.altitude = in.readDouble();
    }
    
    /**
     * The reader must sit just before a JSON object. The method consumes that whole object through
     * its closing brace, so a caller can loop over an array of such objects. For example,
     * {"latitude":59.9,"speed":null,"extra":1} sets only latitude and skips the other two values.
     */
    public void parseJsonReader(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // Known, non-null fields are read; everything else (including nulls) is skipped
            if (name.equals(COL_LOCAL_ID) && reader.peek() != JsonToken.NULL) {
                // nextLong throws NumberFormatException when the value is not an integer that fits
                // in a long, for example 1.5. Fields read before that point keep their new values.
                this.set_id(reader.nextLong());
            } else if (name.equals(COL_TIMELINEID) && reader.peek() != JsonToken.NULL) {
                this.setTimelineid(reader.nextLong());
            } else if (name.equals(COL_ACCURACY) && reader.peek() != JsonToken.NULL) {
                this.setAccuracy(reader.nextDouble());
            } else if (name.equals(COL_TIMESTAMP) && reader.peek() != JsonToken.NULL) {
                this.setTimestamp(reader.nextLong());
            } else if (name.equals(COL_TIMESTAMPFORMATTED) && reader.peek() != JsonToken.NULL) {
                this.setTimestampformatted(reader.nextString());
            } else if (name.equals(COL_SPEED) && reader.peek() != JsonToken.NULL) {
                this.setSpeed(reader.nextDouble());
            } else if (name.equals(COL_BEARING) && reader.peek() != JsonToken.NULL) {
                this.setBearing(reader.nextDouble());
            } else if (name.equals(COL_LATITUDE) && reader.peek() != JsonToken.NULL) {
                this.setLatitude(reader.nextDouble());
            } else if (name.equals(COL_LONGITUDE) && reader.peek() != JsonToken.NULL) {
                this.setLongitude(reader.nextDouble());
            } else if (name.equals(COL_ALTITUDE) && reader.peek() != JsonToken.NULL) {
                this.setAltitude(reader.nextDouble());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
    
    /**
     * Applies the same rules as parseJsonReader to an already parsed object: missing or null keys
     * leave fields unchanged. getLong and getDouble coerce numeric strings such as "12", and a
     * value that cannot be coerced throws JSONException after the earlier fields have already been
     * set.
     */
    public void parseJson(JSONObject json) throws JSONException {
        if (json.has(COL_LOCAL_ID) && !json.isNull(COL_LOCAL_ID)) {
            this.set_id(json.getLong(COL_LOCAL_ID));
        }
        if (json.has(COL_TIMELINEID) && !json.isNull(COL_TIMELINEID)) {
            this.setTimelineid(json.getLong(COL_TIMELINEID));
        }
        if (json.has(COL_ACCURACY) && !json.isNull(COL_ACCURACY)) {
            this.setAccuracy(json.getDouble(COL_ACCURACY));
        }
        if (json.has(COL_TIMESTAMP) && !json.isNull(COL_TIMESTAMP)) {
            this.setTimestamp(json.getLong(COL_TIMESTAMP));
        }
        if (json.has(COL_TIMESTAMPFORMATTED) && !json.isNull(COL_TIMESTAMPFORMATTED)) {
            this.setTimestampformatted(json.getString(COL_TIMESTAMPFORMATTED));
        }
        if (json.has(COL_SPEED) && !json.isNull(COL_SPEED)) {
            this.setSpeed(json.getDouble(COL_SPEED));
        }
        if (json.has(COL_BEARING) && !json.isNull(COL_BEARING)) {
            this.setBearing(json.getDouble(COL_BEARING));
        }
        if (json.has(COL_LATITUDE) && !json.isNull(COL_LATITUDE)) {
            this.setLatitude(json.getDouble(COL_LATITUDE));
        }
        if (json.has(COL_LONGITUDE) && !json.isNull(COL_LONGITUDE)) {
            this.setLongitude(json.getDouble(COL_LONGITUDE));
        }
        if (json.has(COL_ALTITUDE) && !json.isNull(COL_ALTITUDE)) {
            this.setAltitude(json.getDouble(COL_ALTITUDE));
        }
    }
    
    /**
     * Writes all ten keys, defaults included, so an unset field appears as -1 and an unset text
     * field as "". On Android, JSONObject.put rejects NaN and infinite doubles with a
     * JSONException.
     */
    public JSONObject formatJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(COL_LOCAL_ID, this.get_id());
        json.put(COL_TIMELINEID, this.getTimelineid());
        json.put(COL_ACCURACY, this.getAccuracy());
        json.put(COL_TIMESTAMP, this.getTimestamp());
        json.put(COL_TIMESTAMPFORMATTED, this.getTimestampformatted());
        json.put(COL_SPEED, this.getSpeed());
        json.put(COL_BEARING, this.getBearing());
        json.put(COL_LATITUDE, this.getLatitude());
        json.put(COL_LONGITUDE, this.getLongitude());
        json.put(COL_ALTITUDE, this.getAltitude());
        return json;
    }
    
    /**
     * Only names that equal one of the column constants produce a key, and any other string is
     * ignored. A name listed twice writes the same value twice. For example,
     * {"latitude","bogus","latitude"} yields an object with just the latitude key.
     */
    public JSONObject formatJsonFor(String[] fields) throws JSONException {
        JSONObject json = new JSONObject();
        for (String field : fields) {
            // Switching on a null element of fields throws NullPointerException.
            switch (field) {
                case COL_LOCAL_ID:
                    json.put(COL_LOCAL_ID, this.get_id());
                    break;
                case COL_TIMELINEID:
                    json.put(COL_TIMELINEID, this.getTimelineid());
                    break;
                case COL_ACCURACY:
                    json.put(COL_ACCURACY, this.getAccuracy());
                    break;
                case COL_TIMESTAMP:
                    json.put(COL_TIMESTAMP, this.getTimestamp());
                    break;
                case COL_TIMESTAMPFORMATTED:
                    json.put(COL_TIMESTAMPFORMATTED, this.getTimestampformatted());
                    break;
                case COL_SPEED:
                    json.put(COL_SPEED, this.getSpeed());
                    break;
                case COL_BEARING:
                    json.put(COL_BEARING, this.getBearing());
                    break;
                case COL_LATITUDE:
                    json.put(COL_LATITUDE, this.getLatitude());
                    break;
                case COL_LONGITUDE:
                    json.put(COL_LONGITUDE, this.getLongitude());
                    break;
                case COL_ALTITUDE:
                    json.put(COL_ALTITUDE, this.getAltitude());
                    break;
            }
        }
        return json;
    }
    
    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract that the Parcel constructor reads back.
        dest.writeLong(this._id);
        dest.writeLong(this.timelineid);
        dest.writeDouble(this.accuracy);
        dest.writeLong(this.timestamp);
        dest.writeString(this.timestampformatted);
        dest.writeDouble(this.speed);
        dest.writeDouble(this.bearing);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.altitude);
    }
    
    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }
    
    public long getTimelineid() {
        return timelineid;
    }

    public void setTimelineid(long timelineid) {
        this.timelineid = timelineid;
    }
    
    public double getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }
    
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    
    public String getTimestampformatted() {
        return timestampformatted;
    }

    public void setTimestampformatted(String timestampformatted) {
        this.timestampformatted = timestampformatted;
    }
    
    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }
    
    public double getBearing() {
        return bearing;
    }

    public void setBearing(double bearing) {
        this.bearing = bearing;
    }
    
    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
    
    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
    
    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }
    
    /**
     * The first call compiles PREPARE_INSERT against db. Later calls with the same db object reuse
     * it, and a call with another db recompiles and replaces the shared statement. Unlike
     * insertIntoDatabase, it returns no row id, and any SQL error propagates to the caller.
     */
    public void insertIntoDatabaseWithStatement(SQLiteDatabase db) {
        if (sqLiteStatementInsert == null || statementDatabase != db) {
            sqLiteStatementInsert = db.compileStatement(LocationData.PREPARE_INSERT);
            statementDatabase = db;
        }
        
        // The bind indexes follow the column order in PREPARE_INSERT.
        sqLiteStatementInsert.bindLong(1, this.getTimelineid());
        sqLiteStatementInsert.bindDouble(2, this.getAccuracy());
        sqLiteStatementInsert.bindLong(3, this.getTimestamp());
        // bindString rejects null, so timestampformatted must not be null here. It can become null
        // when it is restored from a Parcel or from a NULL cell in cursorToObject.
        sqLiteStatementInsert.bindString(4, this.getTimestampformatted());
        sqLiteStatementInsert.bindDouble(5, this.getSpeed());
        sqLiteStatementInsert.bindDouble(6, this.getBearing());
        sqLiteStatementInsert.bindDouble(7, this.getLatitude());
        sqLiteStatementInsert.bindDouble(8, this.getLongitude());
        sqLiteStatementInsert.bindDouble(9, this.getAltitude());

        sqLiteStatementInsert.execute();
        // Clears the bindings after each run so that no value from this row stays bound on the
        // shared statement for the next caller.
        sqLiteStatementInsert.clearBindings();
    }
    
    /**
     * Writes the nine data columns and lets SQLite pick _id; the instance's own _id is not written
     * and not updated with the new row id.
     */
    public long insertIntoDatabase(SQLiteDatabase db, boolean isSynced) {
        long rowid = 0;
        ContentValues values = new ContentValues();
        values.put(COL_TIMELINEID, this.getTimelineid());
        values.put(COL_ACCURACY, this.getAccuracy());
        values.put(COL_TIMESTAMP, this.getTimestamp());
        values.put(COL_TIMESTAMPFORMATTED, this.getTimestampformatted());
        values.put(COL_SPEED, this.getSpeed());
        values.put(COL_BEARING, this.getBearing());
        values.put(COL_LATITUDE, this.getLatitude());
        values.put(COL_LONGITUDE, this.getLongitude());
        values.put(COL_ALTITUDE, this.getAltitude());
        try {
            // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails. rowid
            // stays 0 only if an exception escapes from insert and is caught below.
            rowid = db.insert(TABLE_NAME, null, values);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return rowid;
    }
    
    /**
     * Overwrites all nine data columns of the row whose _id equals this instance's _id. It returns
     * the number of rows changed, so 0 means no row matched or an exception occurred.
     */
    public long updateIntoDatabase(SQLiteDatabase db, boolean isSynced) {
        long rowsUpdated = 0;
        ContentValues values = new ContentValues();
        values.put(COL_TIMELINEID, this.getTimelineid());
        values.put(COL_ACCURACY, this.getAccuracy());
        values.put(COL_TIMESTAMP, this.getTimestamp());
        values.put(COL_TIMESTAMPFORMATTED, this.getTimestampformatted());
        values.put(COL_SPEED, this.getSpeed());
        values.put(COL_BEARING, this.getBearing());
        values.put(COL_LATITUDE, this.getLatitude());
        values.put(COL_LONGITUDE, this.getLongitude());
        values.put(COL_ALTITUDE, this.getAltitude());
        try {
            // With the default _id of -1, or an id that has been deleted, the WHERE clause matches
            // nothing and no row changes.
            rowsUpdated = db.update(TABLE_NAME, values, COL_LOCAL_ID + " = ?", new String[] { String.valueOf(this.get_id()) });
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return rowsUpdated;
    }
    
    public void deleteFromDatabase(SQLiteDatabase db, boolean isSynced) {
        try {
            // The count of deleted rows is discarded, so a caller cannot tell whether the row
            // existed.
            db.delete(TABLE_NAME, COL_LOCAL_ID + " = ?", new String[] { String.valueOf(this.get_id()) });
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Returns every row ordered by _id ascending. An empty table gives an empty list, never null.
     */
    public static ArrayList<LocationData> readAllFromDatabase(SQLiteDatabase db) {
        ArrayList<LocationData> queryResults = new ArrayList<LocationData>();
        Cursor cursor = db.query(
                LocationData.TABLE_NAME,
                LocationData.ALL_COLUMS,
                null, null, null, null,
                LocationData.COL_LOCAL_ID);
        
        try {
            // On an empty cursor, moveToFirst leaves it after the last row, so the loop body never
            // runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                LocationData locationdataObj = new LocationData();
                locationdataObj.cursorToObject(cursor);
                queryResults.add(locationdataObj);
                cursor.moveToNext();
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released on both the normal and the exception
            // path.
            cursor.close();
        }
        
        return queryResults;        
    }
    
    /**
     * Same as the method above, but limited to rows whose timelineid equals the argument, still
     * ordered by _id.
     */
    public static ArrayList<LocationData> readAllFromDatabase(SQLiteDatabase db, long timelineid) {
        ArrayList<LocationData> queryResults = new ArrayList<LocationData>();
        Cursor cursor = db.query(
                LocationData.TABLE_NAME,
                LocationData.ALL_COLUMS,
                LocationData.COL_TIMELINEID + " = ?", new String[] { String.valueOf(timelineid) },
                null, null,
                LocationData.COL_LOCAL_ID);
        
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                LocationData locationdataObj = new LocationData();
                locationdataObj.cursorToObject(cursor);
                queryResults.add(locationdataObj);
                cursor.moveToNext();
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        } finally {
            cursor.close();
        }
        
        return queryResults;        
    }
    
    /**
     * Copies the cursor's current row into this instance and returns the same instance so the call
     * can be chained. The cursor must include all ten columns, since an absent one gives index -1
     * and the get call then fails. The method does not move the cursor.
     */
    public LocationData cursorToObject(Cursor cursor) {
        this.set_id(cursor.getLong(cursor.getColumnIndex(COL_LOCAL_ID)));
        this.setTimelineid(cursor.getLong(cursor.getColumnIndex(COL_TIMELINEID)));
        this.setAccuracy(cursor.getDouble(cursor.getColumnIndex(COL_ACCURACY)));
        this.setTimestamp(cursor.getLong(cursor.getColumnIndex(COL_TIMESTAMP)));
        this.setTimestampformatted(cursor.getString(cursor.getColumnIndex(COL_TIMESTAMPFORMATTED)));
        this.setSpeed(cursor.getDouble(cursor.getColumnIndex(COL_SPEED)));
        this.setBearing(cursor.getDouble(cursor.getColumnIndex(COL_BEARING)));
        this.setLatitude(cursor.getDouble(cursor.getColumnIndex(COL_LATITUDE)));
        this.setLongitude(cursor.getDouble(cursor.getColumnIndex(COL_LONGITUDE)));
        this.setAltitude(cursor.getDouble(cursor.getColumnIndex(COL_ALTITUDE)));
        return this;
    }

}
