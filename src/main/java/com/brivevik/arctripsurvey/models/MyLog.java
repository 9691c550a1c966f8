/*
 * Stores timestamped text log entries in TABLE_MYLOG and converts them between SQLite rows, JSON,
 * Parcels and fields, in the same pattern as MyActivity. The static log method is the usual entry
 * point. It echoes the text to logcat, stamps it with the current time both as epoch milliseconds
 * and as a formatted string, and inserts it into the application's database. Column constants
 * double as JSON keys, and one compiled insert statement is cached in static fields shared by all
 * instances.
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
import android.util.Log;

import com.brivevik.arctripsurvey.CVSApplication;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLog implements Parcelable
{
	//TABLE specific query statements
	public static final String TABLE_NAME = "TABLE_MYLOG";
	public static final String COL_LOCAL_ID = BaseColumns._ID;

	/**
	 * Epoch milliseconds from System.currentTimeMillis when the entry is written by log.
	 */
	public static final String COL_TIMEEPOCH	= "timeepoch"	;
	/**
	 * Readable copy of timeepoch, kept as text so rows can be read without conversion.
	 */
	public static final String COL_TIMEFORMATTED	= "timeformatted"	;
	public static final String COL_LOG	= "log";

	public static final String CREATE_TABLE = " CREATE TABLE " +TABLE_NAME +" ( "+
    COL_LOCAL_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
    COL_TIMEEPOCH+" INTEGER, "+
    COL_TIMEFORMATTED+" TEXT, "+
    COL_LOG+" TEXT"+
	// eol
	" ); ";

	/**
	 * _id is omitted, so each execute adds a new row; placeholders 1 to 3 are bound by position in
	 * insertIntoDatabaseWithStatement.
	 */
	public static final String PREPARE_INSERT = "INSERT OR REPLACE INTO  " +TABLE_NAME+" ( "+
    COL_TIMEEPOCH+","+
    COL_TIMEFORMATTED+","+
    COL_LOG+
	// eol
	") VALUES (?, ?, ?); ";

	private long _id = -1;
	private long timeepoch = -1;
	private String timeformatted = "";
	private String log = "";

	public MyLog() {}

	/**
	 * Must read the fields in the same order that writeToParcel writes them.
	 */
	protected MyLog(Parcel in) {
		_id = in.readLong();
		timeepoch = in.readLong();
		timeformatted = in.readString();
		log = in.readString();
	}

	public static final Creator<MyLog> CREATOR = new Creator<MyLog>() {
		@Override
		public MyLog createFromParcel(Parcel in) {
			return new MyLog(in);
		}

		@Override
		public MyLog[] newArray(int size) {
			return new MyLog[size];
		}
	};

	/**
	 * Builds and saves a log entry in one call. The formatted text follows the device's default
	 * time zone, while timeepoch holds the zone-free instant, so both come from the same epoch
	 * value.
	 */
	public static void log(String txt){
	    Log.v("TESTV",txt);

        MyLog log = new MyLog();
        log.setLog(txt);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long epoch = System.currentTimeMillis();
        log.setTimeepoch(epoch);
        log.setTimeformatted(dateFormat.format(new Date(epoch)));

        // The returned row id is discarded, and insert errors are caught inside
        // insertIntoDatabase, so log does not throw on a failed write.
        log.insertIntoDatabase(CVSApplication.getInstance().getDatabase(), true);
    }

	/**
	 * Uses the same merge rules as MyActivity.parseJsonReader: only non-null values under known
	 * keys are set, and everything else is consumed with skipValue.
	 */
	public void parseJsonReader(JsonReader reader) throws IOException {
		reader.beginObject();
		while (reader.hasNext()) {
			String key = reader.nextName();
			if (key.equals(COL_LOCAL_ID) && reader.peek() != JsonToken.NULL) {
				set_id(reader.nextLong());
			} else if (key.equals(COL_TIMEEPOCH)&& reader.peek() != JsonToken.NULL) {
				setTimeepoch(reader.nextLong());
			} else if (key.equals(COL_TIMEFORMATTED)&& reader.peek() != JsonToken.NULL) {
				setTimeformatted(reader.nextString());
			} else if (key.equals(COL_LOG)&& reader.peek() != JsonToken.NULL) {
				setLog(reader.nextString());
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
	}

	public void parseJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject.has(COL_LOCAL_ID) && !jsonObject.isNull(COL_LOCAL_ID)) {
			set_id(jsonObject.getLong(COL_LOCAL_ID));
		}

		if (jsonObject.has(COL_TIMEEPOCH) && !jsonObject.isNull(COL_TIMEEPOCH)) {
			setTimeepoch(jsonObject.getLong(COL_TIMEEPOCH));
		}

		if (jsonObject.has(COL_TIMEFORMATTED) && !jsonObject.isNull(COL_TIMEFORMATTED)) {
			setTimeformatted(jsonObject.getString(COL_TIMEFORMATTED));
		}

		if (jsonObject.has(COL_LOG) && !jsonObject.isNull(COL_LOG)) {
			setLog(jsonObject.getString(COL_LOG));
		}
	}

	/**
	 * The output keys match the keys that parseJson reads, so a formatted entry parses back.
	 */
	public JSONObject formatJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(COL_LOCAL_ID, get_id());
		json.put(COL_TIMEEPOCH, getTimeepoch());
		json.put(COL_TIMEFORMATTED, getTimeformatted());
		json.put(COL_LOG, getLog());
		return json;
	}

	/**
	 * Names that match no column are ignored.
	 */
	public JSONObject formatJsonFor(String[] fields) throws JSONException {
		JSONObject json = new JSONObject();
		for (String field : fields) {
			switch (field) {
				case  COL_LOCAL_ID:json.put(COL_LOCAL_ID, get_id());
					break;
				case  COL_TIMEEPOCH:json.put(COL_TIMEEPOCH, getTimeepoch());
					break;
				case  COL_TIMEFORMATTED:json.put(COL_TIMEFORMATTED, getTimeformatted());
					break;
				case  COL_LOG:json.put(COL_LOG, getLog());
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
		// Sets the layout order that the Parcel constructor reads back.
		dest.writeLong(_id);
		dest.writeLong(timeepoch);
		dest.writeString(timeformatted);
		dest.writeString(log);
	}

	public long get_id() {
		return _id;
	}

	public void set_id(long id) {
		this._id = id;
	}

	public long getTimeepoch() {
		return timeepoch;
	}

	public void setTimeepoch(long timeepoch) {
		this.timeepoch = timeepoch;
	}

	public String getTimeformatted() {
		return timeformatted;
	}

	public void setTimeformatted(String timeformatted) {
		this.timeformatted = timeformatted;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}

	private static SQLiteStatement sqLiteStatementInsert = null;
	/**
	 * Compared by reference to decide whether the cached statement must be recompiled.
	 */
	private static SQLiteDatabase statementDatabase;
	/**
	 * The static statement is compiled against the database passed in and reused while the same
	 * one is passed; a null timeformatted or log makes bindString throw.
	 */
	public void insertIntoDatabaseWithStatement(SQLiteDatabase database) {

		if (sqLiteStatementInsert == null || statementDatabase != database) {
			sqLiteStatementInsert = database.compileStatement(PREPARE_INSERT);
			statementDatabase = database;
		}
		sqLiteStatementInsert.bindLong(1, getTimeepoch());
		sqLiteStatementInsert.bindString(2, getTimeformatted());
		sqLiteStatementInsert.bindString(3, getLog());
		sqLiteStatementInsert.execute();
		// Cleared so the shared statement holds no bindings between calls.
		sqLiteStatementInsert.clearBindings();
	}


	/**
	 * Returns the new row id, -1 if insert reports an error, or 0 if an exception is caught; _id
	 * on this object is left unchanged.
	 */
	public long insertIntoDatabase(SQLiteDatabase database, boolean withID) {
		long mID = 0;
		ContentValues initialValues = new ContentValues();
		initialValues.put(COL_TIMEEPOCH, getTimeepoch());
		initialValues.put(COL_TIMEFORMATTED, getTimeformatted());
		initialValues.put(COL_LOG, getLog());

		try {
			mID = database.insert(TABLE_NAME, null, initialValues);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return mID;
	}

	/**
	 * Returns the number of rows changed, which is 0 when no row has this id.
	 */
	public long updateIntoDatabase(SQLiteDatabase database, boolean withID) {
		long mID = 0;
		ContentValues initialValues = new ContentValues();
		initialValues.put(COL_TIMEEPOCH, getTimeepoch());
		initialValues.put(COL_TIMEFORMATTED, getTimeformatted());
		initialValues.put(COL_LOG, getLog());

		try {
			mID = database.update(TABLE_NAME, initialValues, COL_LOCAL_ID+" = ?", new String[]{String.valueOf(get_id())});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return mID;
	}

	/**
	 * Errors are printed and swallowed.
	 */
	public void deleteFromDatabase(SQLiteDatabase database, boolean withID) {
		try {
			database.delete(TABLE_NAME, COL_LOCAL_ID+" = ?", new String[]{String.valueOf(get_id())});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static ArrayList<MyLog> readAllFromDatabase(SQLiteDatabase database) {

		ArrayList<MyLog> objectArray = new ArrayList<MyLog>();

		// Ascending id order returns entries in the order they were inserted.
		Cursor cursor = database.query(TABLE_NAME, ALL_COLUMS, null, null, null, null, COL_LOCAL_ID);

		try {
			// An empty table leaves the cursor after the last row, so an empty list comes back;
			// rows read before a failure are kept, and the cursor is closed in finally.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				MyLog object = new MyLog().cursorToObject(cursor);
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
	 * Fills this entry from the current cursor row and returns it; every column in ALL_COLUMS must
	 * be in the query.
	 */
	public MyLog cursorToObject(Cursor cursor) {
		set_id(cursor.getLong(cursor.getColumnIndex(COL_LOCAL_ID)));
		setTimeepoch(cursor.getLong(cursor.getColumnIndex(COL_TIMEEPOCH)));
		setTimeformatted(cursor.getString(cursor.getColumnIndex(COL_TIMEFORMATTED)));
		setLog(cursor.getString(cursor.getColumnIndex(COL_LOG)));
		return this;
	}

	public static final String[] ALL_COLUMS = {
		COL_LOCAL_ID,
    COL_TIMEEPOCH,
    COL_TIMEFORMATTED,
    COL_LOG	};


}
