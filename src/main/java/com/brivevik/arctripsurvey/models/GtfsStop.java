/*
 * Holds one transit stop with a name, a point and four further coordinates, and moves it between
 * streamed or tree JSON, an Android Parcel and rows of TABLE_GTFSSTOP. Absent or null JSON keys
 * leave the defaults in place: -1 for _id, empty strings, and -1.0 for every coordinate. SQLite
 * assigns _id on every write path, and updates and deletes find the row by _id. Inserts go either
 * through a shared compiled INSERT OR REPLACE statement or through a plain insert; once the unique
 * stop_id index exists, only the first overwrites a stop already stored.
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

public class GtfsStop implements Parcelable {


	public static final String TABLE_NAME = "TABLE_GTFSSTOP";
	public static final String COL_LOCAL_ID = "_id";
	public static final String COL_STOPID = "stop_id";
	public static final String COL_STOPNAME = "stop_name";
	public static final String COL_STOPLAT = "stop_lat";
	public static final String COL_STOPLON = "stop_lon";
	public static final String COL_STOPLATSTART = "stop_lat_start";
	public static final String COL_STOPLATEND = "stop_lat_end";
	public static final String COL_STOPLONSTART = "stop_lon_start";
	public static final String COL_STOPLONEND = "stop_lon_end";

	public static final String CREATE_TABLE =
			" CREATE TABLE " + TABLE_NAME + " ( "
					+ COL_LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ COL_STOPID + " TEXT, "
					+ COL_STOPNAME + " TEXT, "
					+ COL_STOPLAT + " REAL, "
					+ COL_STOPLON + " REAL, "
					+ COL_STOPLATSTART + " REAL, "
					+ COL_STOPLATEND + " REAL, "
					+ COL_STOPLONSTART + " REAL, "
					+ COL_STOPLONEND + " REAL "
					+ "); ";

	/**
	 * Without this index neither the REPLACE in PREPARE_INSERT nor the plain insert sees a clash
	 * on stop_id, so a repeated stop would become a second row.
	 */
	public static final String CREATE_INDEX_STOPID = "CREATE UNIQUE INDEX INX_stop_id ON TABLE_GTFSSTOP (stop_id);";

	/**
	 * Projection used by readAllFromDatabase; it must include every column cursorToObject looks up
	 * by name.
	 */
	public static final String[] ALL_COLUMS = {COL_LOCAL_ID, COL_STOPID, COL_STOPNAME, COL_STOPLAT, COL_STOPLON, COL_STOPLATSTART, COL_STOPLATEND, COL_STOPLONSTART, COL_STOPLONEND};

	/**
	 * Eight placeholders, bound in this column order by insertIntoDatabaseWithStatement. With the
	 * unique stop_id index a clashing row is deleted and reinserted, so it gets a new _id.
	 */
	public static final String PREPARE_INSERT = "INSERT OR REPLACE INTO  " + TABLE_NAME + " ( " + COL_STOPID + "," + COL_STOPNAME + "," + COL_STOPLAT + "," + COL_STOPLON + "," + COL_STOPLATSTART + "," + COL_STOPLATEND + "," + COL_STOPLONSTART + "," + COL_STOPLONEND + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?); ";

	// editable variables
	private long _id = -1;
	private String stopId = "";
	private String stopName = "";
	/**
	 * Nothing here tests for -1.0, so a stop parsed without coordinates is stored with -1.0 in
	 * each REAL column it lacked.
	 */
	private double stopLat = -1.0;
	private double stopLon = -1.0;
	private double stopLatStart = -1.0;
	private double stopLatEnd = -1.0;
	private double stopLonStart = -1.0;
	private double stopLonEnd = -1.0;

	public GtfsStop() {

	}

	/**
	 * Reads the long, two strings and six doubles in exactly writeToParcel's order; changing one
	 * side without the other shifts every later value.
	 */
	protected GtfsStop(Parcel in) {
		_id = in.readLong();
		stopId = in.readString();
		stopName = in.readString();
		stopLat = in.readDouble();
		stopLon = in.readDouble();
		stopLatStart = in.readDouble();
		stopLatEnd = in.readDouble();
		stopLonStart = in.readDouble();
		stopLonEnd = in.readDouble();
	}

	public static final Creator<GtfsStop> CREATOR = new Creator<GtfsStop>() {
		@Override
		public GtfsStop createFromParcel(Parcel in) {
			return new GtfsStop(in);
		}

		@Override
		public GtfsStop[] newArray(int size) {
			return new GtfsStop[size];
		}
	};

	/**
	 * Expects the reader at an object start and leaves it just past the matching end. A null value
	 * fails its branch's peek check and falls through to skipValue, which consumes it so the next
	 * nextName sees a name; the field keeps its earlier value. Unknown keys are skipped the same
	 * way.
	 */
	public void parseJsonReader(JsonReader reader) throws IOException {
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();

			if (name.equals(COL_LOCAL_ID) && reader.peek() != JsonToken.NULL) {
				this.set_id(reader.nextLong());
			} else

			if (name.equals(COL_STOPID) && reader.peek() != JsonToken.NULL) {
				this.setStopId(reader.nextString());
			} else

			if (name.equals(COL_STOPNAME) && reader.peek() != JsonToken.NULL) {
				this.setStopName(reader.nextString());
			} else

			if (name.equals(COL_STOPLAT) && reader.peek() != JsonToken.NULL) {
				this.setStopLat(reader.nextDouble());
			} else

			if (name.equals(COL_STOPLON) && reader.peek() != JsonToken.NULL) {
				this.setStopLon(reader.nextDouble());
			} else

			if (name.equals(COL_STOPLATSTART) && reader.peek() != JsonToken.NULL) {
				this.setStopLatStart(reader.nextDouble());
			} else

			if (name.equals(COL_STOPLATEND) && reader.peek() != JsonToken.NULL) {
				this.setStopLatEnd(reader.nextDouble());
			} else

			if (name.equals(COL_STOPLONSTART) && reader.peek() != JsonToken.NULL) {
				this.setStopLonStart(reader.nextDouble());
			} else

			if (name.equals(COL_STOPLONEND) && reader.peek() != JsonToken.NULL) {
				this.setStopLonEnd(reader.nextDouble());
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
	}

	/**
	 * getLong and getDouble accept numbers or numeric strings and throw JSONException otherwise;
	 * fields set before the failing key stay set.
	 */
	public void parseJson(JSONObject json) throws JSONException {
		if (json.has(COL_LOCAL_ID) && !json.isNull(COL_LOCAL_ID)) {
			this.set_id(json.getLong(COL_LOCAL_ID));
		}
		if (json.has(COL_STOPID) && !json.isNull(COL_STOPID)) {
			this.setStopId(json.getString(COL_STOPID));
		}
		if (json.has(COL_STOPNAME) && !json.isNull(COL_STOPNAME)) {
			this.setStopName(json.getString(COL_STOPNAME));
		}
		if (json.has(COL_STOPLAT) && !json.isNull(COL_STOPLAT)) {
			this.setStopLat(json.getDouble(COL_STOPLAT));
		}
		if (json.has(COL_STOPLON) && !json.isNull(COL_STOPLON)) {
			this.setStopLon(json.getDouble(COL_STOPLON));
		}
		if (json.has(COL_STOPLATSTART) && !json.isNull(COL_STOPLATSTART)) {
			this.setStopLatStart(json.getDouble(COL_STOPLATSTART));
		}
		if (json.has(COL_STOPLATEND) && !json.isNull(COL_STOPLATEND)) {
			this.setStopLatEnd(json.getDouble(COL_STOPLATEND));
		}
		if (json.has(COL_STOPLONSTART) && !json.isNull(COL_STOPLONSTART)) {
			this.setStopLonStart(json.getDouble(COL_STOPLONSTART));
		}
		if (json.has(COL_STOPLONEND) && !json.isNull(COL_STOPLONEND)) {
			this.setStopLonEnd(json.getDouble(COL_STOPLONEND));
		}
	}

	/**
	 * JSONObject.put rejects NaN and infinite doubles with JSONException, so every coordinate must
	 * be finite for this to return.
	 */
	public JSONObject formatJson() throws JSONException {
		JSONObject json = new JSONObject();
		//add data to json object
		json.put(COL_LOCAL_ID, this.get_id());
		json.put(COL_STOPID, this.getStopId());
		json.put(COL_STOPNAME, this.getStopName());
		json.put(COL_STOPLAT, this.getStopLat());
		json.put(COL_STOPLON, this.getStopLon());
		json.put(COL_STOPLATSTART, this.getStopLatStart());
		json.put(COL_STOPLATEND, this.getStopLatEnd());
		json.put(COL_STOPLONSTART, this.getStopLonStart());
		json.put(COL_STOPLONEND, this.getStopLonEnd());

		return json;
	}

	/**
	 * Emits only the requested keys: unknown names are ignored and a repeated name rewrites the
	 * same key. For example {"stop_lat", "stop_lon"} yields an object with just the point.
	 */
	public JSONObject formatJsonFor(String[] columns) throws JSONException {
		JSONObject json = new JSONObject();
		//add data to json object
		for (String column : columns) {
			switch (column) {
				case COL_LOCAL_ID :
					json.put(COL_LOCAL_ID, this.get_id());
					break;
				case COL_STOPID :
					json.put(COL_STOPID, this.getStopId());
					break;
				case COL_STOPNAME :
					json.put(COL_STOPNAME, this.getStopName());
					break;
				case COL_STOPLAT :
					json.put(COL_STOPLAT, this.getStopLat());
					break;
				case COL_STOPLON :
					json.put(COL_STOPLON, this.getStopLon());
					break;
				case COL_STOPLATSTART :
					json.put(COL_STOPLATSTART, this.getStopLatStart());
					break;
				case COL_STOPLATEND :
					json.put(COL_STOPLATEND, this.getStopLatEnd());
					break;
				case COL_STOPLONSTART :
					json.put(COL_STOPLONSTART, this.getStopLonStart());
					break;
				case COL_STOPLONEND :
					json.put(COL_STOPLONEND, this.getStopLonEnd());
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
	 * Field order here is the contract read back by the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this._id);
		dest.writeString(this.stopId);
		dest.writeString(this.stopName);
		dest.writeDouble(this.stopLat);
		dest.writeDouble(this.stopLon);
		dest.writeDouble(this.stopLatStart);
		dest.writeDouble(this.stopLatEnd);
		dest.writeDouble(this.stopLonStart);
		dest.writeDouble(this.stopLonEnd);
	}

	// setter and getters
	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public String getStopId() {
		return stopId;
	}

	public void setStopId(String stopId) {
		this.stopId = stopId;
	}

	public String getStopName() {
		return stopName;
	}

	public void setStopName(String stopName) {
		this.stopName = stopName;
	}

	public double getStopLat() {
		return stopLat;
	}

	public void setStopLat(double stopLat) {
		this.stopLat = stopLat;
	}

	public double getStopLon() {
		return stopLon;
	}

	public void setStopLon(double stopLon) {
		this.stopLon = stopLon;
	}

	public double getStopLatStart() {
		return stopLatStart;
	}

	public void setStopLatStart(double stopLatStart) {
		this.stopLatStart = stopLatStart;
	}

	public double getStopLatEnd() {
		return stopLatEnd;
	}

	public void setStopLatEnd(double stopLatEnd) {
		this.stopLatEnd = stopLatEnd;
	}

	public double getStopLonStart() {
		return stopLonStart;
	}

	public void setStopLonStart(double stopLonStart) {
		this.stopLonStart = stopLonStart;
	}

	public double getStopLonEnd() {
		return stopLonEnd;
	}

	public void setStopLonEnd(double stopLonEnd) {
		this.stopLonEnd = stopLonEnd;
	}

	/** Database Statement **/

	private static SQLiteStatement sqLiteStatementInsert;
	/**
	 * Compared by reference, so reopening the same database file gives a new object and forces a
	 * fresh compile.
	 */
	private static SQLiteDatabase statementDatabase;

	/**
	 * The compiled statement is static and made from the database passed; later calls reuse it
	 * while the same db is passed.
	 */
	public void insertIntoDatabaseWithStatement(SQLiteDatabase db) {
		// create a insert prepared statement
		if (sqLiteStatementInsert == null || statementDatabase != db) {
			sqLiteStatementInsert = db.compileStatement(GtfsStop.PREPARE_INSERT);
			statementDatabase = db;
		}

		// bind and execute
		// index starts from 1
		sqLiteStatementInsert.bindString(1, this.getStopId());
		// bindString throws IllegalArgumentException on null, so stopId and stopName must be
		// non-null; the doubles bind to placeholders 3 to 8 in PREPARE_INSERT's column order.
		sqLiteStatementInsert.bindString(2, this.getStopName());
		sqLiteStatementInsert.bindDouble(3, this.getStopLat());
		sqLiteStatementInsert.bindDouble(4, this.getStopLon());
		sqLiteStatementInsert.bindDouble(5, this.getStopLatStart());
		sqLiteStatementInsert.bindDouble(6, this.getStopLatEnd());
		sqLiteStatementInsert.bindDouble(7, this.getStopLonStart());
		sqLiteStatementInsert.bindDouble(8, this.getStopLonEnd());

		sqLiteStatementInsert.execute();

		// Clearing leaves no values from this object on the shared statement.
		sqLiteStatementInsert.clearBindings();
	}

	/** Database access **/

	public long insertIntoDatabase(SQLiteDatabase db, boolean syncStatus) {
		// Stays 0 if insert throws; insert itself returns -1 when SQLite rejects the row, which
		// includes a stop_id already under the unique index. There is no update fallback here, so
		// the stored row stays unchanged.
		long rowInserted = 0;

		// create new content values pair
		ContentValues values = new ContentValues();

		// put all editable values
		values.put(GtfsStop.COL_STOPID, this.getStopId());
		values.put(GtfsStop.COL_STOPNAME, this.getStopName());
		values.put(GtfsStop.COL_STOPLAT, this.getStopLat());
		values.put(GtfsStop.COL_STOPLON, this.getStopLon());
		values.put(GtfsStop.COL_STOPLATSTART, this.getStopLatStart());
		values.put(GtfsStop.COL_STOPLATEND, this.getStopLatEnd());
		values.put(GtfsStop.COL_STOPLONSTART, this.getStopLonStart());
		values.put(GtfsStop.COL_STOPLONEND, this.getStopLonEnd());

		try {
			// insert row and get inserted row local id
			rowInserted = db.insert(GtfsStop.TABLE_NAME, null, values);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return rowInserted;
	}

	/**
	 * Matches by _id, so the object must carry the row's _id, as after cursorToObject; with the
	 * default -1 no AUTOINCREMENT-assigned row matches and 0 is returned. Every column, stop_id
	 * included, is overwritten.
	 */
	public long updateIntoDatabase(SQLiteDatabase db, boolean markForSync) {
		long rowsUpdated = 0;

		// new value holder
		ContentValues values = new ContentValues();

		// put all editable values
		values.put(GtfsStop.COL_STOPID, this.getStopId());
		values.put(GtfsStop.COL_STOPNAME, this.getStopName());
		values.put(GtfsStop.COL_STOPLAT, this.getStopLat());
		values.put(GtfsStop.COL_STOPLON, this.getStopLon());
		values.put(GtfsStop.COL_STOPLATSTART, this.getStopLatStart());
		values.put(GtfsStop.COL_STOPLATEND, this.getStopLatEnd());
		values.put(GtfsStop.COL_STOPLONSTART, this.getStopLonStart());
		values.put(GtfsStop.COL_STOPLONEND, this.getStopLonEnd());

		try {
			rowsUpdated = db.update(GtfsStop.TABLE_NAME,
					values,
					GtfsStop.COL_LOCAL_ID + " = ?",
					new String[]{
							String.valueOf(this.get_id())
					});
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return rowsUpdated;
	}

	/**
	 * Deletes by _id; the delete count is discarded and errors are only printed, so a missing row
	 * goes unreported.
	 */
	public void deleteFromDatabase(SQLiteDatabase db, boolean markOnly) {
		try {
			db.delete(GtfsStop.TABLE_NAME,
					GtfsStop.COL_LOCAL_ID + " = ?",
					new String[]
							{String.valueOf(this.get_id())}
			);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** Static **/

	public static ArrayList<GtfsStop> readAllFromDatabase(SQLiteDatabase db) {
		// Rows come back in ascending _id order. On an empty table moveToFirst leaves the cursor
		// after the last row, so the loop never runs; an exception mid-read returns the stops read
		// so far.
		ArrayList<GtfsStop> stops = new ArrayList<>();

		Cursor cursor = db.query(
				GtfsStop.TABLE_NAME,
				GtfsStop.ALL_COLUMS,
				null, null, null, null,
				GtfsStop.COL_LOCAL_ID
		);

		try {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				GtfsStop stop = new GtfsStop().cursorToObject(cursor);
				stops.add(stop);
				cursor.moveToNext();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// close cursor
			cursor.close();
		}

		return stops;
	}

	/**
	 * Fills this object from the cursor's current row and returns this, which lets
	 * readAllFromDatabase chain it after new. The cursor must hold all nine columns, since
	 * getColumnIndex returns -1 for a missing one.
	 */
	public GtfsStop cursorToObject(Cursor cursor) {
		this.set_id(cursor.getLong(
				cursor.getColumnIndex(GtfsStop.COL_LOCAL_ID)
		));
		this.setStopId(cursor.getString(
				cursor.getColumnIndex(GtfsStop.COL_STOPID)
		));
		this.setStopName(cursor.getString(
				cursor.getColumnIndex(GtfsStop.COL_STOPNAME)
		));
		this.setStopLat(cursor.getDouble(
				cursor.getColumnIndex(GtfsStop.COL_STOPLAT)
		));
		this.setStopLon(cursor.getDouble(
				cursor.getColumnIndex(GtfsStop.COL_STOPLON)
		));
		this.setStopLatStart(cursor.getDouble(
				cursor.getColumnIndex(GtfsStop.COL_STOPLATSTART)
		));
		this.setStopLatEnd(cursor.getDouble(
				cursor.getColumnIndex(GtfsStop.COL_STOPLATEND)
		));
		this.setStopLonStart(cursor.getDouble(
				cursor.getColumnIndex(GtfsStop.COL_STOPLONSTART)
		));
		this.setStopLonEnd(cursor.getDouble(
				cursor.getColumnIndex(GtfsStop.COL_STOPLONEND)
		));

		return this;
	}
}
