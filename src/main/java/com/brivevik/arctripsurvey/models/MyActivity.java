/*
 * Models one detected activity sample (name, time, confidence and tag) and moves it between a
 * SQLite row in TABLE_MYACTIVITY, a JSON object, an Android Parcel and plain fields. The
 * column-name constants serve both as SQL column names and as JSON keys, so parsing, formatting
 * and cursor reading all use one set of names. A static SparseArray folds Play Services activity
 * codes into a few coarse names. Inserts go either through ContentValues or through one compiled
 * statement that is cached in static fields and shared by all instances.
 */
package com.brivevik.arctripsurvey.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.SparseArray;

import com.google.android.gms.location.DetectedActivity;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyActivity implements Parcelable
{
    //TABLE specific query statements
    public static final String TABLE_NAME = "TABLE_MYACTIVITY";
    /**
     * The Android standard "_id" column; it is also the JSON key for the id, so JSON and rows
     * carry the same name.
     */
    public static final String COL_LOCAL_ID = BaseColumns._ID;
    public static final String COL_NAME   = "name"  ;
    public static final String COL_TIME   = "time"  ;
    public static final String COL_CONFIDENCE   = "confidence"  ;
    public static final String COL_TAG    = "tag"  ;
    /**
     * AUTOINCREMENT keeps row ids from being reused after deletes, so ids grow with insert order,
     * which gives readAllFromDatabase its newest-first ordering.
     */
    public static final String CREATE_TABLE = " CREATE TABLE " +TABLE_NAME +" ( "+
    COL_LOCAL_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
    COL_NAME+" TEXT, "+
    COL_TIME+" INTEGER, "+
    COL_CONFIDENCE+" REAL, "+
    COL_TAG+" TEXT"+
    // eol
    " ); ";

    /**
     * The id column is left out, so SQLite assigns a fresh id on each execute; with no other
     * unique column, OR REPLACE finds no conflict and each call adds a row. The four placeholders
     * are bound by position in insertIntoDatabaseWithStatement, so their order must match the
     * column list here.
     */
    public static final String PREPARE_INSERT = "INSERT OR REPLACE INTO  " +TABLE_NAME+" ( "+
    COL_NAME+","+
    COL_TIME+","+
    COL_CONFIDENCE+","+
    COL_TAG +
    // eol
    ") VALUES (?, ?, ?, ?); ";

    /**
     * Names the activity map can produce; only IN_VEHICLE, WALKING and STILL appear as values in
     * it, and the other constants are not used by the map.
     */
    public static final String IN_VEHICLE = "IN_VEHICLE";
    public static final String ON_BICYCLE = "ON_BICYCLE";
    public static final String WALKING = "WALKING";
    public static final String ON_FOOT = "ON_FOOT";
    public static final String TILTING = "TILTING";
    public static final String STILL = "STILL";
    public static final String RUNNING = "RUNNING";
    public static final String UNKNOWN = "UNKNOWN";

    //Activities
    private static SparseArray<String> mapActivity = new SparseArray<>();
    static {
            /**
            * The detected activity is in vehicle, such as a car or bus.
            */
            mapActivity.put(DetectedActivity.IN_VEHICLE, IN_VEHICLE);

            /**
            * Riding a bicycle is counted as in vehicle.
            */
            mapActivity.put(DetectedActivity.ON_BICYCLE, IN_VEHICLE);

            /**
            * Running is counted as walking.
            */
            mapActivity.put(DetectedActivity.RUNNING, WALKING);

            /**
            * The detected activity is on foot.
            */
            mapActivity.put(DetectedActivity.ON_FOOT, WALKING);

            /**
            * The detected activity is walking.
            */
            mapActivity.put(DetectedActivity.WALKING, WALKING);
            /**
            * The device is still (not moving).
            */
            mapActivity.put(DetectedActivity.STILL, STILL);
    }

    /**
     * Looks up the coarse name for a Play Services activity code, for example
     * DetectedActivity.RUNNING gives "WALKING". Codes absent from the map, such as
     * DetectedActivity.TILTING or DetectedActivity.UNKNOWN, give null rather than a name, so
     * callers must handle null.
     */
    public static String getActivityName(int detectedActivity){
        return mapActivity.get(detectedActivity);
    }

    /**
     * -1 marks an object whose id has not come from a row, JSON or a parcel; the insert methods
     * never read it, while update and delete match rows on it.
     */
    private long _id = -1;
    private String name = "";
    private long time = -1;
    /**
     * Stored as REAL in the table; -1 stands for unset.
     */
    private double confidence = -1;
    private String tag = "";

    public MyActivity() {}

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other shifts every later value.
     */
    protected MyActivity(Parcel in) {
        _id = in.readLong();
        name = in.readString();
        time = in.readLong();
        confidence = in.readDouble();
        tag = in.readString();
    }

    public static final Creator<MyActivity> CREATOR = new Creator<MyActivity>() {
        @Override
        public MyActivity createFromParcel(Parcel in) {
            return new MyActivity(in);
        }

        @Override
        public MyActivity[] newArray(int size) {
            return new MyActivity[size];
        }
    };

    /**
     * Streams one JSON object and sets only fields whose key is a column name with a non-null
     * value. A matching key with a null value falls to the else branch, where skipValue consumes
     * the null. Unknown keys, including nested objects, are skipped the same way, which keeps the
     * reader in position for endObject. Absent fields keep their current values, so an object can
     * be filled in layers.
     */
    public void parseJsonReader(JsonReader reader) throws IOException {
        reader.beginObject();
            while (reader.hasNext()) {
                String key = reader.nextName();
                                if (key.equals(COL_LOCAL_ID) && reader.peek() != JsonToken.NULL) {
                                    set_id(reader.nextLong());
                                } else if (key.equals(COL_NAME) && reader.peek() != JsonToken.NULL) {
                                    setName(reader.nextString());
                                } else if (key.equals(COL_TIME) && reader.peek() != JsonToken.NULL) {
                                    setTime(reader.nextLong());
                                } else if (key.equals(COL_CONFIDENCE) && reader.peek() != JsonToken.NULL) {
                                    setConfidence(reader.nextDouble());
                                } else if (key.equals(COL_TAG) && reader.peek() != JsonToken.NULL) {
                                    setTag(reader.nextString());
                                } else {
                                    reader.skipValue();
                                }
            }
        reader.endObject();
    }

    /**
     * Uses the same merge rules as parseJsonReader on an already parsed JSONObject: missing or
     * null keys leave fields untouched, and a value the getter cannot convert makes it throw
     * JSONException.
     */
    public void parseJson(JSONObject jsonObject) throws JSONException {
                                if (jsonObject.has(COL_LOCAL_ID) && !jsonObject.isNull(COL_LOCAL_ID)) {
                                    set_id(jsonObject.getLong(COL_LOCAL_ID));
                                }

                                if (jsonObject.has(COL_NAME) && !jsonObject.isNull(COL_NAME)) {
                                    setName(jsonObject.getString(COL_NAME));
                                }

                                if (jsonObject.has(COL_TIME) && !jsonObject.isNull(COL_TIME)) {
                                    setTime(jsonObject.getLong(COL_TIME));
                                }

                                if (jsonObject.has(COL_CONFIDENCE) && !jsonObject.isNull(COL_CONFIDENCE)) {
                                    setConfidence(jsonObject.getDouble(COL_CONFIDENCE));
                                }

                                if (jsonObject.has(COL_TAG) && !jsonObject.isNull(COL_TAG)) {
                                    setTag(jsonObject.getString(COL_TAG));
                                }
    }

    /**
     * Writes every field under its column name, including _id, so parseJson or parseJsonReader can
     * read the result back into the same field values.
     */
    public JSONObject formatJson() throws JSONException {
        JSONObject json = new JSONObject();
                                json.put(COL_LOCAL_ID, get_id());
                                json.put(COL_NAME, getName());
                                json.put(COL_TIME, getTime());
                                json.put(COL_CONFIDENCE, getConfidence());
                                json.put(COL_TAG, getTag());
        return json;
    }

    /**
     * Emits only the requested columns. Names that match no column are ignored, and a repeated
     * name writes the same key again. Example: {"time", "foo"} gives an object holding only the
     * time key.
     */
    public JSONObject formatJsonFor(String[] fields) throws JSONException {
        JSONObject json = new JSONObject();
        for (String field : fields) {
                            switch (field) {
                            case  COL_LOCAL_ID:json.put(COL_LOCAL_ID, get_id());
                                    break;
                            case  COL_NAME:json.put(COL_NAME, getName());
                                    break;
                            case  COL_TIME:json.put(COL_TIME, getTime());
                                    break;
                            case  COL_CONFIDENCE:json.put(COL_CONFIDENCE, getConfidence());
                                    break;
                            case  COL_TAG:json.put(COL_TAG, getTag());
                                    break;
                            }
        }
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
                                // The write order here defines the parcel layout that the Parcel
                                // constructor reads back.
                                dest.writeLong(_id);
                                dest.writeString(name);
                                dest.writeLong(time);
                                dest.writeDouble(confidence);
                                dest.writeString(tag);
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long id) {
        this._id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getConfidence() {
        return confidence;
    }

    public void setConfidence(double confidence) {
        this.confidence = confidence;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

 // SQL methods
    private static SQLiteStatement sqLiteStatementInsert = null;
    /**
     * Holds the database the cached statement was compiled for; it is compared by reference, so a
     * different database object causes a recompile.
     */
    private static SQLiteDatabase statementDatabase;
     /**
      * The compiled statement is static and bound to the database it was compiled against; a call
      * with another database compiles it again.
      */
     public void insertIntoDatabaseWithStatement(SQLiteDatabase database) {

        if (sqLiteStatementInsert == null || statementDatabase != database) {
            sqLiteStatementInsert = database.compileStatement(PREPARE_INSERT);
            statementDatabase = database;
        }

        // Indexes 1 to 4 follow the column order of PREPARE_INSERT; _id is not bound, and a null
        // name or tag makes bindString throw.
        sqLiteStatementInsert.bindString(1, getName());
        sqLiteStatementInsert.bindLong(2, getTime());
        sqLiteStatementInsert.bindDouble(3, getConfidence());
        sqLiteStatementInsert.bindString(4, getTag());


        sqLiteStatementInsert.execute();
        // Clearing after execute leaves none of this object's values on the shared statement for
        // the next caller.
        sqLiteStatementInsert.clearBindings();
    }


    /**
     * Inserts without _id, so SQLite picks the id. The result is the new row id, -1 when insert
     * reports an error, or 0 if an exception is caught. The id is not stored back in this object,
     * so callers that later update or delete must set it with set_id.
     */
    public long insertIntoDatabase(SQLiteDatabase database, boolean withID) {
        long mID = 0;
        ContentValues initialValues = new ContentValues();
                            initialValues.put(COL_NAME, getName());
                            initialValues.put(COL_TIME, getTime());
                            initialValues.put(COL_CONFIDENCE, getConfidence());
                            initialValues.put(COL_TAG, getTag());

        try {
            mID = database.insert(TABLE_NAME, null, initialValues);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mID;
    }

    /**
     * Rewrites every column except _id on the row whose id equals get_id() and returns the number
     * of rows changed. A result of 0 means no row matched, for example for an object still at the
     * default id -1, or that an exception was caught.
     */
    public long updateIntoDatabase(SQLiteDatabase database, boolean withID) {
        long mID = 0;
        ContentValues initialValues = new ContentValues();
                            initialValues.put(COL_NAME, getName());
                            initialValues.put(COL_TIME, getTime());
                            initialValues.put(COL_CONFIDENCE, getConfidence());
                            initialValues.put(COL_TAG, getTag());

        try {
            mID = database.update(TABLE_NAME, initialValues, COL_LOCAL_ID+" = ?", new String[]{String.valueOf(get_id())});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mID;
    }

  /**
   * Removes the row with this object's id; errors are printed and swallowed, and nothing reports
   * whether a row was found.
   */
  public void deleteFromDatabase(SQLiteDatabase database, boolean withID) {
        try {
            database.delete(TABLE_NAME, COL_LOCAL_ID+" = ?", new String[]{String.valueOf(get_id())});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

 /**
  * Both bounds are exclusive, so rows whose time equals startTime or endTime are left out.
  * Results are sorted by ascending time.
  */
 public static ArrayList<MyActivity> readAllFromDatabaseBetween(SQLiteDatabase database, long startTime, long endTime) {

        ArrayList<MyActivity> objectArray = new ArrayList<MyActivity>();

        // The time bounds are passed as strings; because the column has INTEGER affinity, SQLite
        // converts them to numbers before comparing, so the filter works numerically.
        Cursor cursor = database.query(TABLE_NAME, ALL_COLUMS, COL_TIME+" > ? AND "+COL_TIME+" < ?", new String[]{String.valueOf(startTime),String.valueOf(endTime)}, null, null, COL_TIME);

        try {
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // never runs and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MyActivity object = new MyActivity().cursorToObject(cursor);
                objectArray.add(object);
                cursor.moveToNext();
            }
        } catch (Exception ex) {
            // A failure partway through leaves the rows read so far in the list; the finally block
            // still closes the cursor.
            ex.printStackTrace();
        } finally {
            cursor.close();
        }
        return objectArray;
    }

  public static ArrayList<MyActivity> readAllFromDatabase(SQLiteDatabase database) {

        ArrayList<MyActivity> objectArray = new ArrayList<MyActivity>();

        // Orders by id descending, which with AUTOINCREMENT puts the most recently inserted rows
        // first.
        Cursor cursor = database.query(TABLE_NAME, ALL_COLUMS, null, null, null, null, COL_LOCAL_ID+" DESC");

        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MyActivity object = new MyActivity().cursorToObject(cursor);
                objectArray.add(object);
                cursor.moveToNext();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            cursor.close();
        }
        return objectArray;
    }

/**
 * Deletes every row but keeps the table; with AUTOINCREMENT, new ids continue from the highest one
 * ever used rather than restarting at 1.
 */
public static void deleteAllFromDatabase(SQLiteDatabase database) {
        try {
            database.delete(TABLE_NAME, null, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills this object from the cursor's current row and returns it, so new
     * MyActivity().cursorToObject(cursor) builds one object per row. Columns are found by name, so
     * the query must include all of ALL_COLUMS, and the cursor must already sit on a row.
     */
    public MyActivity cursorToObject(Cursor cursor) {
                                set_id(cursor.getLong(cursor.getColumnIndex(COL_LOCAL_ID)));
                                setName(cursor.getString(cursor.getColumnIndex(COL_NAME)));
                                setTime(cursor.getLong(cursor.getColumnIndex(COL_TIME)));
                                setConfidence(cursor.getDouble(cursor.getColumnIndex(COL_CONFIDENCE)));
                                setTag(cursor.getString(cursor.getColumnIndex(COL_TAG)));
        return this;
    }

    /**
     * Projection used by both read methods; it must list every column that cursorToObject looks
     * up.
     */
    public static final String[] ALL_COLUMS = {
                            COL_LOCAL_ID,
                            COL_NAME,
                            COL_TIME,
                            COL_CONFIDENCE,
                            COL_TAG    };

}
