/*
 * Maps one cached HTTP response record between a SQLite row, a JSON object and a Parcel. Column
 * names double as JSON keys, so parseJson and formatJson use the same names as the table. Instance
 * methods insert, update or delete the row identified by _id, while the static readers build
 * instances through cursorToObject. DatabaseCreator runs CREATE_TABLE, so the table exists once a
 * database has been opened through that helper.
 */
package com.zaltario.adroithttplibrary;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class HttpCache implements Parcelable {

    private static final String TAG = HttpCache.class.getSimpleName();
    public static final String TABLE_NAME = "TABLE_HTTPCACHE";

    public static final String COL_ID = "_id";
    public static final String COL_URL = "url";
    public static final String COL_CACHEPATH = "cachepath";
    public static final String COL_ACCESSTIME = "accesstime";
    public static final String COL_EXPIRETIME = "expiretime";
    public static final String COL_CONTENTLENGH = "contentlengh";
    public static final String COL_MAXAGE = "maxage";

    /**
     * Schema for the cache table; SQLite assigns _id on insert, and the time and size columns are
     * INTEGER so they can hold longs.
     */
    public static final String CREATE_TABLE = " CREATE TABLE " + TABLE_NAME
            + " ( " + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COL_URL + " TEXT, " + COL_CACHEPATH + " TEXT, "
            + COL_ACCESSTIME + " INTEGER, " + COL_EXPIRETIME + " INTEGER, "
            + COL_CONTENTLENGH + " INTEGER, " + COL_MAXAGE + " INTEGER ); ";

    /**
     * Projection used by both readers; cursorToObject looks up each of these names, so any query
     * feeding it must select all of them.
     */
    public static final String[] ALL_COLUMS = {COL_ID, COL_URL, COL_CACHEPATH,
            COL_ACCESSTIME, COL_EXPIRETIME, COL_CONTENTLENGH,
            COL_MAXAGE};

    /**
     * -1 marks a value that has not been set; a fresh object keeps _id at -1 until it is filled
     * from a cursor, JSON or a Parcel, because insertIntoDatabase does not store the generated id
     * back.
     */
    private long _id = -1, accesstime = -1, expiretime = -1,
            contentlengh = -1, maxage = -1;
    private String url = new String(), cachepath = new String();
    private boolean debug;

    public void enableDebug() {
        debug = true;
    }

    public HttpCache() {

    }

    /**
     * Copies only keys that are present with non-null values, so missing keys leave the current
     * values, such as -1, in place; a numeric key holding non-numeric text makes getLong throw
     * JSONException.
     */
    public void parseJson(JSONObject objCacheTable) throws JSONException {
        if (objCacheTable.has(COL_ID) && !objCacheTable.isNull(COL_ID)) {
            set_id(objCacheTable.getLong(COL_ID));
        }
        if (objCacheTable.has(COL_URL) && !objCacheTable.isNull(COL_URL)) {
            setUrl(objCacheTable.getString(COL_URL));
        }
        if (objCacheTable.has(COL_CACHEPATH) && !objCacheTable.isNull(COL_CACHEPATH)) {
            setCachepath(objCacheTable.getString(COL_CACHEPATH));
        }
        if (objCacheTable.has(COL_ACCESSTIME) && !objCacheTable.isNull(COL_ACCESSTIME)) {
            setAccesstime(objCacheTable.getLong(COL_ACCESSTIME));
        }
        if (objCacheTable.has(COL_EXPIRETIME) && !objCacheTable.isNull(COL_EXPIRETIME)) {
            setExpiretime(objCacheTable.getLong(COL_EXPIRETIME));
        }
        if (objCacheTable.has(COL_CONTENTLENGH) && !objCacheTable.isNull(COL_CONTENTLENGH)) {
            setContentlengh(objCacheTable.getLong(COL_CONTENTLENGH));
        }
        if (objCacheTable.has(COL_MAXAGE) && !objCacheTable.isNull(COL_MAXAGE)) {
            setMaxage(objCacheTable.getLong(COL_MAXAGE));
        }

    }

    /**
     * Writes every field under its column name, -1 defaults included, producing an object that
     * parseJson can read back.
     */
    public JSONObject formatJson() throws JSONException {
        JSONObject objCacheTable = new JSONObject();

        objCacheTable.put(COL_ID, get_id());
        objCacheTable.put(COL_URL, getUrl());
        objCacheTable.put(COL_CACHEPATH, getCachepath());
        objCacheTable.put(COL_ACCESSTIME, getAccesstime());
        objCacheTable.put(COL_EXPIRETIME, getExpiretime());
        objCacheTable.put(COL_CONTENTLENGH, getContentlengh());
        objCacheTable.put(COL_MAXAGE, getMaxage());

        return objCacheTable;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * would shift values into the wrong fields.
     */
    protected HttpCache(Parcel in) {
        _id = in.readLong();
        url = in.readString();
        cachepath = in.readString();
        accesstime = in.readLong();
        expiretime = in.readLong();
        contentlengh = in.readLong();
        maxage = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeString(url);
        dest.writeString(cachepath);
        dest.writeLong(accesstime);
        dest.writeLong(expiretime);
        dest.writeLong(contentlengh);
        dest.writeLong(maxage);
    }

    /**
     * Lets Android rebuild instances, and arrays of them, from a Parcel through the protected
     * constructor.
     */
    public static final Creator<HttpCache> CREATOR = new Creator<HttpCache>() {
        @Override
        public HttpCache createFromParcel(Parcel in) {
            return new HttpCache(in);
        }

        @Override
        public HttpCache[] newArray(int size) {
            return new HttpCache[size];
        }
    };

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCachepath() {
        return cachepath;
    }

    public void setCachepath(String cachepath) {
        this.cachepath = cachepath;
    }

    public long getAccesstime() {
        return accesstime;
    }

    public void setAccesstime(long accesstime) {
        this.accesstime = accesstime;
    }

    public long getExpiretime() {
        return expiretime;
    }

    public void setExpiretime(long expiretime) {
        this.expiretime = expiretime;
    }

    public long getContentlengh() {
        return contentlengh;
    }

    public void setContentlengh(long contentlengh) {
        this.contentlengh = contentlengh;
    }

    public long getMaxage() {
        return maxage;
    }

    public void setMaxage(long maxage) {
        this.maxage = maxage;
    }

    /**
     * Stores every field except _id and lets AUTOINCREMENT choose it. The result is the new row id
     * from SQLiteDatabase.insert, -1 if SQLite rejects the row, or 0 if an exception is caught.
     * This object's _id is left unchanged.
     */
    public long insertIntoDatabase(SQLiteDatabase db) {
        ContentValues values = new ContentValues();

        values.put(COL_URL, getUrl());
        values.put(COL_CACHEPATH, getCachepath());
        values.put(COL_ACCESSTIME, getAccesstime());
        values.put(COL_EXPIRETIME, getExpiretime());
        values.put(COL_CONTENTLENGH, getContentlengh());
        values.put(COL_MAXAGE, getMaxage());
        long nRowsInserted = 0;
        try {
            nRowsInserted = db.insert(TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return nRowsInserted;

    }

    /**
     * Overwrites all columns of the row whose _id matches this object's. While _id is still -1 no
     * row matches, so 0 is returned, which is also the result when an exception is caught.
     */
    public long updateIntoDatabase(SQLiteDatabase db) {
        ContentValues values = new ContentValues();

        values.put(COL_URL, getUrl());
        values.put(COL_CACHEPATH, getCachepath());
        values.put(COL_ACCESSTIME, getAccesstime());
        values.put(COL_EXPIRETIME, getExpiretime());
        values.put(COL_CONTENTLENGH, getContentlengh());
        values.put(COL_MAXAGE, getMaxage());

        long nRowsUpdated = 0;
        try {
            nRowsUpdated = db.update(TABLE_NAME, values, COL_ID + " = ?",
                    new String[]{String.valueOf(get_id())});
        } catch (Exception e) {
            e.printStackTrace();
        }

        return nRowsUpdated;

    }

    /**
     * Removes the single row keyed by _id; failures are only printed, so callers cannot tell
     * whether anything was deleted.
     */
    public void deleteFromDatabase(SQLiteDatabase db) {

        try {
            db.delete(TABLE_NAME, COL_ID + " = ?",
                    new String[]{String.valueOf(get_id())});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Empties the whole table regardless of this object's fields; the receiver serves only as a
     * place to call it from.
     */
    public void deleteAllFromDatabase(SQLiteDatabase db) {
        try {
            db.delete(TABLE_NAME, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns every row as a new object in ascending _id order. An empty table gives an empty
     * list, and an exception stops reading but keeps the rows already added.
     */
    public static ArrayList<HttpCache> readAllFromDatabase(SQLiteDatabase db) {
        ArrayList<HttpCache> listHttpCaches = new ArrayList<HttpCache>();

        Cursor cursor = db.query(TABLE_NAME, ALL_COLUMS, null, null, null,
                null, COL_ID);
        try {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                HttpCache httpCache = new HttpCache();
                httpCache = httpCache.cursorToObject(cursor);

                listHttpCaches.add(httpCache);
                cursor.moveToNext();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor even when reading throws.
            cursor.close();
        }

        return listHttpCaches;
    }

    /**
     * Matches the URL exactly; when several rows share it, the one with the lowest _id is
     * returned. Returns null when nothing matches or reading fails.
     */
    public static HttpCache getHttpCacheByUrl(SQLiteDatabase db, String url) {
        String[] selection = new String[]{url};
        Cursor cursor = db.query(TABLE_NAME, ALL_COLUMS, COL_URL + "=?",
                selection, null, null, COL_ID);
        HttpCache httpCache = null;
        try {
            cursor.moveToFirst();

            if (!cursor.isAfterLast()) {
                httpCache = new HttpCache();
                httpCache = httpCache.cursorToObject(cursor);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return httpCache;

    }

    /**
     * Fills this object from the cursor's current row and returns it, so new
     * HttpCache().cursorToObject(cursor) builds an instance in one expression; the caller must
     * position the cursor on a row first.
     */
    public HttpCache cursorToObject(Cursor cursor) {
        set_id(cursor.getLong(cursor.getColumnIndex(COL_ID)));
        setUrl(cursor.getString(cursor.getColumnIndex(COL_URL)));
        setCachepath(cursor.getString(cursor.getColumnIndex(COL_CACHEPATH)));
        setAccesstime(cursor.getLong(cursor.getColumnIndex(COL_ACCESSTIME)));
        setExpiretime(cursor.getLong(cursor.getColumnIndex(COL_EXPIRETIME)));
        setContentlengh(cursor.getLong(cursor.getColumnIndex(COL_CONTENTLENGH)));
        setMaxage(cursor.getLong(cursor.getColumnIndex(COL_MAXAGE)));

        return this;
    }

}
