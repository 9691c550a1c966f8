/*
 * Holds one transit route and moves it between streamed or tree JSON, an Android Parcel, and rows
 * of the TABLE_GTFSROUTE SQLite table. JSON parsing fills only keys that are present and non-null,
 * so missing keys keep the defaults of -1 and empty strings. No write path sends _id; SQLite
 * assigns it, and rows are found again either by _id or by route_id. The replace and
 * insert-or-update paths rely on the unique route_id index to detect a repeated route.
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

public class GtfsRoute implements Parcelable {


	public static final String TABLE_NAME = "TABLE_GTFSROUTE";
	public static final String COL_LOCAL_ID = "_id";
	public static final String COL_ROUTEID = "route_id";
	public static final String COL_ROUTESHORTNAME = "route_short_name";
	public static final String COL_ROUTELONGNAME = "route_long_name";

	public static final String CREATE_TABLE =
			" CREATE TABLE " + TABLE_NAME + " ( "
					+ COL_LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ COL_ROUTEID + " TEXT, "
					+ COL_ROUTESHORTNAME + " TEXT, "
					+ COL_ROUTELONGNAME + " TEXT "
					+ "); ";

	/**
	 * Without this index neither INSERT OR REPLACE nor CONFLICT_IGNORE sees a clash on route_id,
	 * so a repeated route would become a second row.
	 */
	public static final String CREATE_INDEX_ROUTEID = "CREATE UNIQUE INDEX INX_route_id ON TABLE_GTFSROUTE (route_id);";

	public static final String[] ALL_COLUMS = {COL_LOCAL_ID, COL_ROUTEID, COL_ROUTESHORTNAME, COL_ROUTELONGNAME};

	/**
	 * With the unique route_id index, SQLite's REPLACE deletes the clashing row and inserts a new
	 * one, so a replaced route gets a fresh _id instead of keeping its old one.
	 */
	public static final String PREPARE_INSERT = "INSERT OR REPLACE INTO  " + TABLE_NAME + " ( " + COL_ROUTEID + "," + COL_ROUTESHORTNAME + "," + COL_ROUTELONGNAME + ") VALUES (?, ?, ?); ";

	// editable variables
	private long _id = -1;
	/**
	 * Because the strings default to empty, an object whose JSON lacked these keys still has
	 * non-null values to bind in insertIntoDatabaseWithStatement.
	 */
	private String routeId = "";
	private String routeShortName = "";
	private String routeLongName = "";

	public GtfsRoute() {

	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing one side without the
	 * other shifts every later value.
	 */
	protected GtfsRoute(Parcel in) {
		_id = in.readLong();
		routeId = in.readString();
		routeShortName = in.readString();
		routeLongName = in.readString();
	}

	public static final Creator<GtfsRoute> CREATOR = new Creator<GtfsRoute>() {
		@Override
		public GtfsRoute createFromParcel(Parcel in) {
			return new GtfsRoute(in);
		}

		@Override
		public GtfsRoute[] newArray(int size) {
			return new GtfsRoute[size];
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

			if (name.equals(COL_ROUTEID) && reader.peek() != JsonToken.NULL) {
				this.setRouteId(reader.nextString());
			} else

			if (name.equals(COL_ROUTESHORTNAME) && reader.peek() != JsonToken.NULL) {
				this.setRouteShortName(reader.nextString());
			} else

			if (name.equals(COL_ROUTELONGNAME) && reader.peek() != JsonToken.NULL) {
				this.setRouteLongName(reader.nextString());
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
	}

	/**
	 * getLong throws JSONException when _id is neither a number nor a numeric string; fields
	 * already set before that key stay set.
	 */
	public void parseJson(JSONObject json) throws JSONException {
		if (json.has(COL_LOCAL_ID) && !json.isNull(COL_LOCAL_ID)) {
			this.set_id(json.getLong(COL_LOCAL_ID));
		}
		if (json.has(COL_ROUTEID) && !json.isNull(COL_ROUTEID)) {
			this.setRouteId(json.getString(COL_ROUTEID));
		}
		if (json.has(COL_ROUTESHORTNAME) && !json.isNull(COL_ROUTESHORTNAME)) {
			this.setRouteShortName(json.getString(COL_ROUTESHORTNAME));
		}
		if (json.has(COL_ROUTELONGNAME) && !json.isNull(COL_ROUTELONGNAME)) {
			this.setRouteLongName(json.getString(COL_ROUTELONGNAME));
		}
	}

	public JSONObject formatJson() throws JSONException {
		JSONObject json = new JSONObject();
		//add data to json object
		json.put(COL_LOCAL_ID, this.get_id());
		json.put(COL_ROUTEID, this.getRouteId());
		json.put(COL_ROUTESHORTNAME, this.getRouteShortName());
		json.put(COL_ROUTELONGNAME, this.getRouteLongName());

		return json;
	}

	/**
	 * Emits only the requested keys: unknown names are ignored and a repeated name rewrites the
	 * same key. For example {"route_id", "x"} yields an object holding route_id alone.
	 */
	public JSONObject formatJsonFor(String[] columns) throws JSONException {
		JSONObject json = new JSONObject();
		//add data to json object
		for (String column : columns) {
			switch (column) {
				case COL_LOCAL_ID :
					json.put(COL_LOCAL_ID, this.get_id());
					break;
				case COL_ROUTEID :
					json.put(COL_ROUTEID, this.getRouteId());
					break;
				case COL_ROUTESHORTNAME :
					json.put(COL_ROUTESHORTNAME, this.getRouteShortName());
					break;
				case COL_ROUTELONGNAME :
					json.put(COL_ROUTELONGNAME, this.getRouteLongName());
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
		dest.writeLong(this._id);
		dest.writeString(this.routeId);
		dest.writeString(this.routeShortName);
		dest.writeString(this.routeLongName);
	}

	// setter and getters
	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public String getRouteId() {
		return routeId;
	}

	public void setRouteId(String routeId) {
		this.routeId = routeId;
	}

	public String getRouteShortName() {
		return routeShortName;
	}

	public void setRouteShortName(String routeShortName) {
		this.routeShortName = routeShortName;
	}

	public String getRouteLongName() {
		return routeLongName;
	}

	public void setRouteLongName(String routeLongName) {
		this.routeLongName = routeLongName;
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
			sqLiteStatementInsert = db.compileStatement(GtfsRoute.PREPARE_INSERT);
			statementDatabase = db;
		}

		// bind and execute
		// index starts from 1
		sqLiteStatementInsert.bindString(1, this.getRouteId());
		// bindString throws IllegalArgumentException on null, so all three strings must be
		// non-null; indexes 1 to 3 follow the column order in PREPARE_INSERT.
		sqLiteStatementInsert.bindString(2, this.getRouteShortName());
		sqLiteStatementInsert.bindString(3, this.getRouteLongName());

		sqLiteStatementInsert.execute();

		// Clearing leaves no values from this object on the shared statement.
		sqLiteStatementInsert.clearBindings();
	}

	/** Database access **/

	public long insertIntoDatabase(SQLiteDatabase db, boolean syncStatus) {
		// Stays 0 if the insert throws; becomes -1 when CONFLICT_IGNORE drops the row, and that -1
		// is returned even after the update below succeeds.
		long rowInserted = 0;

		// create new content values pair
		ContentValues values = new ContentValues();

		// put all editable values
		values.put(GtfsRoute.COL_ROUTEID, this.getRouteId());
		values.put(GtfsRoute.COL_ROUTESHORTNAME, this.getRouteShortName());
		values.put(GtfsRoute.COL_ROUTELONGNAME, this.getRouteLongName());

		try {
			// insert row, on conflict fall back to an update by route id
			rowInserted = db.insertWithOnConflict(GtfsRoute.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
			// On -1 the existing row with this route_id is rewritten in place and keeps its _id,
			// unlike the replace in PREPARE_INSERT.
			if (rowInserted <= 0) {
				updateByRouteIdIntoDatabase(db, syncStatus);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return rowInserted;
	}

	/**
	 * Matches by route_id, so it works for objects whose _id is still -1; returns the count of
	 * changed rows, 0 when none match or the update throws.
	 */
	public long updateByRouteIdIntoDatabase(SQLiteDatabase db, boolean markForSync) {
		long rowsUpdated = 0;

		// new value holder
		ContentValues values = new ContentValues();

		// put all editable values
		values.put(GtfsRoute.COL_ROUTEID, this.getRouteId());
		values.put(GtfsRoute.COL_ROUTESHORTNAME, this.getRouteShortName());
		values.put(GtfsRoute.COL_ROUTELONGNAME, this.getRouteLongName());

		try {
			rowsUpdated = db.update(GtfsRoute.TABLE_NAME,
					values,
					GtfsRoute.COL_ROUTEID + " = ?",
					new String[]{
							String.valueOf(this.getRouteId())
					});
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return rowsUpdated;
	}

	/**
	 * Matches by _id, so the object must carry the row's _id, as after cursorToObject; with the
	 * default -1 no AUTOINCREMENT-assigned row matches and 0 is returned.
	 */
	public long updateIntoDatabase(SQLiteDatabase db, boolean markForSync) {
		long rowsUpdated = 0;

		// new value holder
		ContentValues values = new ContentValues();

		// put all editable values
		values.put(GtfsRoute.COL_ROUTEID, this.getRouteId());
		values.put(GtfsRoute.COL_ROUTESHORTNAME, this.getRouteShortName());
		values.put(GtfsRoute.COL_ROUTELONGNAME, this.getRouteLongName());

		try {
			rowsUpdated = db.update(GtfsRoute.TABLE_NAME,
					values,
					GtfsRoute.COL_LOCAL_ID + " = ?",
					new String[]{
							String.valueOf(this.get_id())
					});
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return rowsUpdated;
	}

	public void deleteFromDatabase(SQLiteDatabase db, boolean markOnly) {
		try {
			db.delete(GtfsRoute.TABLE_NAME,
					GtfsRoute.COL_LOCAL_ID + " = ?",
					new String[]
							{String.valueOf(this.get_id())}
			);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** Static **/

	public static ArrayList<GtfsRoute> readAllFromDatabase(SQLiteDatabase db) {
		// Rows come back in ascending _id order. On an empty table moveToFirst leaves the cursor
		// after the last row, so the loop never runs; an exception mid-read returns the rows read
		// so far.
		ArrayList<GtfsRoute> routes = new ArrayList<>();

		Cursor cursor = db.query(
				GtfsRoute.TABLE_NAME,
				GtfsRoute.ALL_COLUMS,
				null, null, null, null,
				GtfsRoute.COL_LOCAL_ID
		);

		try {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				GtfsRoute route = new GtfsRoute().cursorToObject(cursor);
				routes.add(route);
				cursor.moveToNext();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// close cursor
			cursor.close();
		}

		return routes;
	}

	/**
	 * The id argument is compared with route_id, not _id. Each matching row overwrites route, so
	 * the last in _id order wins; returns null when nothing matches.
	 */
	public static GtfsRoute readByIdFromDatabase(SQLiteDatabase db, String id) {
		GtfsRoute route = null;

		Cursor cursor = db.query(
				GtfsRoute.TABLE_NAME,
				GtfsRoute.ALL_COLUMS,
				GtfsRoute.COL_ROUTEID + " = ?",
				new String[]{id},
				null, null,
				GtfsRoute.COL_LOCAL_ID
		);

		try {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				route = new GtfsRoute();
				route.cursorToObject(cursor);
				cursor.moveToNext();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// close cursor
			cursor.close();
		}

		return route;
	}

	/**
	 * Fills this object from the cursor's current row and returns this, which lets
	 * readAllFromDatabase chain it after new. The cursor must hold all four columns, since
	 * getColumnIndex returns -1 for a missing one.
	 */
	public GtfsRoute cursorToObject(Cursor cursor) {
		this.set_id(cursor.getLong(
				cursor.getColumnIndex(GtfsRoute.COL_LOCAL_ID)
		));
		this.setRouteId(cursor.getString(
				cursor.getColumnIndex(GtfsRoute.COL_ROUTEID)
		));
		this.setRouteShortName(cursor.getString(
				cursor.getColumnIndex(GtfsRoute.COL_ROUTESHORTNAME)
		));
		this.setRouteLongName(cursor.getString(
				cursor.getColumnIndex(GtfsRoute.COL_ROUTELONGNAME)
		));
		return this;
	}
}
