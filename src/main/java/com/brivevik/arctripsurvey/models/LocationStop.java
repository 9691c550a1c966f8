/*
 * Holds one recorded stop of a trip survey (position, start and end times, street address, stop
 * type and activity, cargo picked up and delivered, and a matched place) and moves it between four
 * forms: an SQLite row, a Parcel, a local JSON object and the upload JSON. The table definition,
 * the column list, the insert statement, the JSON keys and the Parcel order all describe the same
 * 37 values, so a new field has to be added to each of them in matching position. Full inserts and
 * updates store is_synced as 1, readUnsyncFromDatabase collects those rows for upload, and
 * markAsSyncIntoDatabase saves the server id and stores 0 once the upload is done. calcStatus
 * derives a stop's status from its confirm and delete flags and from which answers have been
 * filled in.
 */
package com.brivevik.arctripsurvey.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.util.JsonReader;
import android.util.JsonToken;

import com.brivevik.arctripsurvey.utils.CommonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parcelable so a stop can be handed between Android components; the Parcel carries the 37 stored
 * values but neither the on-screen showDetails flag nor the alLikelyPlaces list.
 */
public class LocationStop implements Parcelable {
    /**
     * Every query, CREATE_TABLE and PREPARE_INSERT address this name, so changing it points all of
     * them at a table that existing databases do not have.
     */
    public static final String TABLE_NAME = "TABLE_LOCATIONSTOP";
    /**
     * Status of the stop
     */
    public static final int STATUS_NOTREVIEWED = 0x01;
    /**
     * Status values returned by calcStatus. STATUS_DELETED is returned whenever is_deleted is 1,
     * even when the stop is also confirmed, because calcStatus tests deletion before anything
     * else.
     */
    public static final int STATUS_DELETED = 0x02;
    /**
     * Returned for a confirmed stop that still lacks a place name, a stop type, an activity, or a
     * cargo type that its activity code requires.
     */
    public static final int STATUS_REVIEWING = 0x03;
    /**
     * Returned only when the stop is confirmed, not deleted, and every field that calcStatus
     * checks for its activity code is non-empty.
     */
    public static final int STATUS_DONE = 0x04;
    /**
     * The COL_ constants serve as both SQLite column names and JSON keys in formatJson,
     * formatJsonFor, parseJson and parseJsonReader. A renamed constant therefore changes the
     * schema and the local JSON format together. The local id column is the key that every update
     * and delete matches on.
     */
    public static final String COL_LOCAL_ID = "_id";
    /**
     * Holds the id the server knows the stop by. It stays -1 until it is set and stored through
     * markAsSyncIntoDatabase, and it is sent as server_id.
     */
    public static final String COL_SERVERID = "serverid";
    public static final String COL_LATITUDE = "latitude";
    public static final String COL_LONGITUDE = "longitude";
    /**
     * Stored as INTEGER and compared against day windows of 86,400,000 units in the date queries,
     * in the same unit as the date those queries receive.
     */
    public static final String COL_STARTTIME = "start_time";
    public static final String COL_ENDTIME = "end_time";
    /**
     * The ordering key getLastFromDatabase uses to pick the stop with the highest sequence for a
     * day.
     */
    public static final String COL_STOPSEQ = "stop_seq";
    public static final String COL_STOPADDRESS = "stop_address";
    public static final String COL_STOPCITY = "stop_city";
    public static final String COL_STOPCOUNTY = "stop_county";
    public static final String COL_STOPSTATE = "stop_state";
    public static final String COL_STOPZIP = "stop_zip";
    public static final String COL_STOPTYPE = "stop_type";
    public static final String COL_STOPTYPETEXT = "stop_type_text";
    /**
     * Holds a code compared as text in calcStatus; the codes "4", "5" and "6" make the cargo type
     * columns required before a stop can reach STATUS_DONE.
     */
    public static final String COL_STOPACTIVITY = "stop_activity";
    public static final String COL_STOPACTIVITYTEXT = "stop_activity_text";
    public static final String COL_STOPCARGOPICKTYPE = "stop_cargo_pick_type";
    public static final String COL_STOPCARGOPICKTYPETEXT = "stop_cargo_pick_type_text";
    public static final String COL_STOPCARGOPICKWEIGHT = "stop_cargo_pick_weight";
    public static final String COL_STOPCARGOPICKPLACARD = "stop_cargo_pick_placard";
    public static final String COL_STOPCARGODELTYPE = "stop_cargo_del_type";
    public static final String COL_STOPCARGODELTYPETEXT = "stop_cargo_del_type_text";
    public static final String COL_STOPCARGODELWEIGHT = "stop_cargo_del_weight";
    public static final String COL_STOPCARGODELPLACARD = "stop_cargo_del_placard";
    public static final String COL_STOPPLACELATITUDE = "stop_place_latitude";
    public static final String COL_STOPPLACELONGITUDE = "stop_place_longitude";
    public static final String COL_STOPPLACEID = "stop_place_id";
    public static final String COL_STOPPLACETYPES = "stop_place_types";
    public static final String COL_STOPPLACENAME = "stop_place_name";
    public static final String COL_STOPPLACEPHONENUMBER = "stop_place_phoneNumber";
    public static final String COL_STOPPLACEADDRESS = "stop_place_address";
    /**
     * Flag columns are INTEGER. calcStatus and formatJsonForApi treat only the exact value 1 as
     * set, so both 0 and -1 count as unset.
     */
    public static final String COL_ISDELETED = "is_deleted";
    public static final String COL_ISSYNCED = "is_synced";
    public static final String COL_ISCONFIRMED = "is_confirmed";
    /**
     * getLastFromDatabase with onlyAuto set leaves out rows where this column is 1; rows holding 0
     * or the default -1 stay in.
     */
    public static final String COL_ISMANUALLY = "is_manually";
    public static final String COL_ISENDED = "is_ended";
    /**
     * Written together with the place columns by updatePlaceIntoDatabase, so the place lookup
     * result and this flag reach the row in one update.
     */
    public static final String COL_ISPLACESSEARCHED = "is_places_searched";
    /**
     * Times and flags are INTEGER, coordinates REAL, and everything else is TEXT, including the
     * weights and the numeric-looking type and activity codes. No column except _id has a
     * constraint, so text columns may hold NULL when a row is written from null strings through
     * ContentValues.
     */
    public static final String CREATE_TABLE = " CREATE TABLE " + TABLE_NAME + " ( "
            + COL_LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COL_SERVERID + " INTEGER, "
            + COL_LATITUDE + " REAL, "
            + COL_LONGITUDE + " REAL, "
            + COL_STARTTIME + " INTEGER, "
            + COL_ENDTIME + " INTEGER, "
            + COL_STOPSEQ + " INTEGER, "
            + COL_STOPADDRESS + " TEXT, "
            + COL_STOPCITY + " TEXT, "
            + COL_STOPCOUNTY + " TEXT, "
            + COL_STOPSTATE + " TEXT, "
            + COL_STOPZIP + " TEXT, "
            + COL_STOPTYPE + " TEXT, "
            + COL_STOPTYPETEXT + " TEXT, "
            + COL_STOPACTIVITY + " TEXT, "
            + COL_STOPACTIVITYTEXT + " TEXT, "
            + COL_STOPCARGOPICKTYPE + " TEXT, "
            + COL_STOPCARGOPICKTYPETEXT + " TEXT, "
            + COL_STOPCARGOPICKWEIGHT + " TEXT, "
            + COL_STOPCARGOPICKPLACARD + " TEXT, "
            + COL_STOPCARGODELTYPE + " TEXT, "
            + COL_STOPCARGODELTYPETEXT + " TEXT, "
            + COL_STOPCARGODELWEIGHT + " TEXT, "
            + COL_STOPCARGODELPLACARD + " TEXT, "
            + COL_STOPPLACELATITUDE + " REAL, "
            + COL_STOPPLACELONGITUDE + " REAL, "
            + COL_STOPPLACEID + " TEXT, "
            + COL_STOPPLACETYPES + " TEXT, "
            + COL_STOPPLACENAME + " TEXT, "
            + COL_STOPPLACEPHONENUMBER + " TEXT, "
            + COL_STOPPLACEADDRESS + " TEXT, "
            + COL_ISDELETED + " INTEGER, "
            + COL_ISSYNCED + " INTEGER, "
            + COL_ISCONFIRMED + " INTEGER, "
            + COL_ISMANUALLY + " INTEGER, "
            + COL_ISENDED + " INTEGER, "
            + COL_ISPLACESSEARCHED + " INTEGER "
            + "); ";
    /**
     * The projection every reading query uses. cursorToObject looks columns up by name, so the
     * order here does not matter, but a column left out makes getColumnIndex return -1 and the
     * matching cursor read fail.
     */
    public static final String[] ALL_COLUMS = new String[]{
            LocationStop.COL_LOCAL_ID,
            LocationStop.COL_SERVERID,
            LocationStop.COL_LATITUDE,
            LocationStop.COL_LONGITUDE,
            LocationStop.COL_STARTTIME,
            LocationStop.COL_ENDTIME,
            LocationStop.COL_STOPSEQ,
            LocationStop.COL_STOPADDRESS,
            LocationStop.COL_STOPCITY,
            LocationStop.COL_STOPCOUNTY,
            LocationStop.COL_STOPSTATE,
            LocationStop.COL_STOPZIP,
            LocationStop.COL_STOPTYPE,
            LocationStop.COL_STOPTYPETEXT,
            LocationStop.COL_STOPACTIVITY,
            LocationStop.COL_STOPACTIVITYTEXT,
            LocationStop.COL_STOPCARGOPICKTYPE,
            LocationStop.COL_STOPCARGOPICKTYPETEXT,
            LocationStop.COL_STOPCARGOPICKWEIGHT,
            LocationStop.COL_STOPCARGOPICKPLACARD,
            LocationStop.COL_STOPCARGODELTYPE,
            LocationStop.COL_STOPCARGODELTYPETEXT,
            LocationStop.COL_STOPCARGODELWEIGHT,
            LocationStop.COL_STOPCARGODELPLACARD,
            LocationStop.COL_STOPPLACELATITUDE,
            LocationStop.COL_STOPPLACELONGITUDE,
            LocationStop.COL_STOPPLACEID,
            LocationStop.COL_STOPPLACETYPES,
            LocationStop.COL_STOPPLACENAME,
            LocationStop.COL_STOPPLACEPHONENUMBER,
            LocationStop.COL_STOPPLACEADDRESS,
            LocationStop.COL_ISDELETED,
            LocationStop.COL_ISSYNCED,
            LocationStop.COL_ISCONFIRMED,
            LocationStop.COL_ISMANUALLY,
            LocationStop.COL_ISENDED,
            LocationStop.COL_ISPLACESSEARCHED
    };
    /**
     * Lists 36 columns, leaving out _id so that SQLite assigns it. The positional placeholders are
     * bound by index in insertIntoDatabaseWithStatement: index 1 is serverid and index 36 is
     * is_places_searched, so reordering a column here means renumbering the binds.
     */
    public static final String PREPARE_INSERT = "INSERT OR REPLACE INTO  " + LocationStop.TABLE_NAME + " ( "
            + COL_SERVERID + ","
            + COL_LATITUDE + ","
            + COL_LONGITUDE + ","
            + COL_STARTTIME + ","
            + COL_ENDTIME + ","
            + COL_STOPSEQ + ","
            + COL_STOPADDRESS + ","
            + COL_STOPCITY + ","
            + COL_STOPCOUNTY + ","
            + COL_STOPSTATE + ","
            + COL_STOPZIP + ","
            + COL_STOPTYPE + ","
            + COL_STOPTYPETEXT + ","
            + COL_STOPACTIVITY + ","
            + COL_STOPACTIVITYTEXT + ","
            + COL_STOPCARGOPICKTYPE + ","
            + COL_STOPCARGOPICKTYPETEXT + ","
            + COL_STOPCARGOPICKWEIGHT + ","
            + COL_STOPCARGOPICKPLACARD + ","
            + COL_STOPCARGODELTYPE + ","
            + COL_STOPCARGODELTYPETEXT + ","
            + COL_STOPCARGODELWEIGHT + ","
            + COL_STOPCARGODELPLACARD + ","
            + COL_STOPPLACELATITUDE + ","
            + COL_STOPPLACELONGITUDE + ","
            + COL_STOPPLACEID + ","
            + COL_STOPPLACETYPES + ","
            + COL_STOPPLACENAME + ","
            + COL_STOPPLACEPHONENUMBER + ","
            + COL_STOPPLACEADDRESS + ","
            + COL_ISDELETED + ","
            + COL_ISSYNCED + ","
            + COL_ISCONFIRMED + ","
            + COL_ISMANUALLY + ","
            + COL_ISENDED + ","
            + COL_ISPLACESSEARCHED
            + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?); ";
    /**
     * The Parcelable contract requires a public static CREATOR; createFromParcel delegates to the
     * Parcel constructor, which reads values in writeToParcel's order.
     */
    public static final Parcelable.Creator<LocationStop> CREATOR = new Creator<LocationStop>() {

        @Override
        public LocationStop[] newArray(int size) {
            return new LocationStop[size];
        }

        @Override
        public LocationStop createFromParcel(Parcel in) {
            return new LocationStop(in);
        }

    };

    /**
     * -1 marks a stop that has not come from the table. AUTOINCREMENT ids are positive, so updates
     * and deletes issued with -1 match no row and report 0.
     */
    private long _id = -1;
    /**
     * -1 until the server id is known; formatJsonForApi sends whatever value is held here.
     */
    private long serverid = -1;
    /**
     * Coordinates start at -1.0 as a marker for unset; formatJson and the inserts store that value
     * as it is.
     */
    private double latitude = -1.0d;
    private double longitude = -1.0d;
    /**
     * -1 until set. The date queries compare this value against their day window, so a stop saved
     * with -1 falls outside every window that starts at 0 or later.
     */
    private long startTime = -1;
    private long endTime = -1;
    private long stopSeq = -1;
    /**
     * String fields start as empty strings rather than null. insertIntoDatabaseWithStatement
     * depends on this, because SQLiteStatement.bindString throws IllegalArgumentException for a
     * null value.
     */
    private String stopAddress = "";
    private String stopCity = "";
    private String stopCounty = "";
    private String stopState = "";
    private String stopZip = "";
    private String stopType = "";
    private String stopTypeText = "";
    private String stopActivity = "";
    private String stopActivityText = "";
    private String stopCargoPickType = "";
    private String stopCargoPickTypeText = "";
    private String stopCargoPickWeight = "";
    private String stopCargoPickPlacard = "";
    private String stopCargoDelType = "";
    private String stopCargoDelTypeText = "";
    private String stopCargoDelWeight = "";
    private String stopCargoDelPlacard = "";
    /**
     * The matched place's coordinates are kept apart from the stop's own latitude and longitude;
     * updatePlaceIntoDatabase writes them, and formatJsonForApi does not send them.
     */
    private double stopPlaceLatitude = -1.0d;
    private double stopPlaceLongitude = -1.0d;
    private String stopPlaceId = "";
    private String stopPlaceTypes = "";
    private String stopPlaceName = "";
    private String stopPlacePhonenumber = "";
    private String stopPlaceAddress = "";
    /**
     * isDeleted and isConfirmed both start at 0, so a freshly built stop gets STATUS_NOTREVIEWED
     * from calcStatus.
     */
    private long isDeleted = 0;
    /**
     * -1 before any database write. Every insert and update method sets it to 1 first, and
     * markAsSyncIntoDatabase sets it to 0.
     */
    private long isSynced = -1;
    private long isConfirmed = 0;
    /**
     * Starts at -1, which getLastFromDatabase counts as automatic, because onlyAuto excludes only
     * the value 1.
     */
    private long isManually = -1;
    private long isEnded = -1;
    private long isPlacesSearched = -1;
    /**
     * An on-screen flag only: it is not stored, parcelled or put into JSON, and cursorToObject
     * leaves it untouched.
     */
    private boolean showDetails = false;
    /**
     * The likely places.
     * <br/>NOT STORED IN TABLE
     */
    private ArrayList<LikelyPlaces> alLikelyPlaces;

    /**
     * Builds the empty likely-places list, so readFromDatabaseOfDate can call addAll on a freshly
     * built stop without a null check.
     */
    public LocationStop() {
        this.alLikelyPlaces = new ArrayList<LikelyPlaces>();
    }

    /**
     * Reads exactly in the order writeToParcel writes: longs and doubles first, then the address
     * and answer strings, then the place values, then the six flags. A mismatch shifts every later
     * value into the wrong field. The likely-places list is not part of the parcel.
     */
    protected LocationStop(Parcel in) {
        this._id = in.readLong();
        this.serverid = in.readLong();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.stopSeq = in.readLong();
        this.stopAddress = in.readString();
        this.stopCity = in.readString();
        this.stopCounty = in.readString();
        this.stopState = in.readString();
        this.stopZip = in.readString();
        this.stopType = in.readString();
        this.stopTypeText = in.readString();
        this.stopActivity = in.readString();
        this.stopActivityText = in.readString();
        this.stopCargoPickType = in.readString();
        this.stopCargoPickTypeText = in.readString();
        this.stopCargoPickWeight = in.readString();
        this.stopCargoPickPlacard = in.readString();
        this.stopCargoDelType = in.readString();
        this.stopCargoDelTypeText = in.readString();
        this.stopCargoDelWeight = in.readString();
        this.stopCargoDelPlacard = in.readString();
        this.stopPlaceLatitude = in.readDouble();
        this.stopPlaceLongitude = in.readDouble();
        this.stopPlaceId = in.readString();
        this.stopPlaceTypes = in.readString();
        this.stopPlaceName = in.readString();
        this.stopPlacePhonenumber = in.readString();
        this.stopPlaceAddress = in.readString();
        this.isDeleted = in.readLong();
        this.isSynced = in.readLong();
        this.isConfirmed = in.readLong();
        this.isManually = in.readLong();
        this.isEnded = in.readLong();
        this.isPlacesSearched = in.readLong();
    }

    /**
     * Calculate  the review status's.
     *
     * @return the status of the stop
     */
    public int calcStatus() {
        // Gives four outcomes. Worked example: isConfirmed 1, isDeleted 0, place name "X", type
        // "2", activity "6", del type "A", pick type "" gives validDelivery true and validPickUp
        // false, so STATUS_REVIEWING. With pick type "B" as well, the result is STATUS_DONE.
        if (this.isConfirmed == 1 || this.isDeleted == 1) {

            // Deletion wins over confirmation: a stop with both flags at 1 still reports
            // STATUS_DELETED.
            if (this.isDeleted == 1) {
                return STATUS_DELETED;
            } else {
                // Place name, stop type and activity must all pass CommonUtil.isEmpty as non-empty
                // before the cargo rules are even checked; any gap keeps the stop at
                // STATUS_REVIEWING.
                if (!CommonUtil.isEmpty(this.getStopPlaceName()) && !CommonUtil.isEmpty(this.getStopType()) && !CommonUtil.isEmpty(this.getStopActivity())) {
                    boolean validPickUp, validDelivery;
                    // An activity other than "4" or "6" passes at once. For "4" or "6" a delivery
                    // cargo type must be present; for example, activity "4" with an empty del type
                    // gives false.
                    validDelivery = (!this.getStopActivity().equalsIgnoreCase("4") && !this.getStopActivity().equalsIgnoreCase("6")) || !CommonUtil.isEmpty(this.getStopCargoDelType());
                    // The same rule for pick-up: activity "5" or "6" requires a pick cargo type,
                    // and any other code passes. Code "6" is the only one that needs both cargo
                    // types.
                    validPickUp = !(this.getStopActivity().equalsIgnoreCase("5") || this.getStopActivity().equalsIgnoreCase("6")) || !CommonUtil.isEmpty(this.getStopCargoPickType());
                    if (validDelivery && validPickUp) {
                        return STATUS_DONE;
                    } else
                        return STATUS_REVIEWING;
                } else
                    return STATUS_REVIEWING;
            }

        } else {
            // Reached when neither flag is exactly 1, including the defaults of 0 and any -1
            // value.
            return STATUS_NOTREVIEWED;
        }
    }

    /**
     * Parse json reader.
     *
     * @param reader the JsonReader
     * @throws java.io.IOException the IOException
     */
    public void parseJsonReader(JsonReader reader) throws IOException {
        // The reader must be positioned at the start of an object. The method consumes through the
        // matching endObject, so a caller walking an array is left ready for the next element.
        reader.beginObject();
        // Fields whose key is absent keep their current values, so parsing into a new LocationStop
        // leaves the constructor defaults in place for them.
        while (reader.hasNext()) {
            String name = reader.nextName();
            // Every branch also requires a non-null token. A JSON null therefore falls through to
            // skipValue, and the field keeps its earlier value instead of causing nextLong or
            // nextString to throw.
            if (name.equals(COL_LOCAL_ID) && reader.peek() != JsonToken.NULL) {
                // JsonReader.nextLong also accepts a string token that parses as a long, so "12"
                // and 12 both set the id to 12.
                this.set_id(reader.nextLong());
            } else if (name.equals(COL_SERVERID) && reader.peek() != JsonToken.NULL) {
                this.setServerid(reader.nextLong());
            } else if (name.equals(COL_LATITUDE) && reader.peek() != JsonToken.NULL) {
                this.setLatitude(reader.nextDouble());
            } else if (name.equals(COL_LONGITUDE) && reader.peek() != JsonToken.NULL) {
                this.setLongitude(reader.nextDouble());
            } else if (name.equals(COL_STARTTIME) && reader.peek() != JsonToken.NULL) {
                this.setStartTime(reader.nextLong());
            } else if (name.equals(COL_ENDTIME) && reader.peek() != JsonToken.NULL) {
                this.setEndTime(reader.nextLong());
            } else if (name.equals(COL_STOPSEQ) && reader.peek() != JsonToken.NULL) {
                this.setStopSeq(reader.nextLong());
            } else if (name.equals(COL_STOPADDRESS) && reader.peek() != JsonToken.NULL) {
                // JsonReader.nextString returns numbers in their text form, so a numeric address,
                // zip or code in the input arrives as its digits.
                this.setStopAddress(reader.nextString());
            } else if (name.equals(COL_STOPCITY) && reader.peek() != JsonToken.NULL) {
                this.setStopCity(reader.nextString());
            } else if (name.equals(COL_STOPCOUNTY) && reader.peek() != JsonToken.NULL) {
                this.setStopCounty(reader.nextString());
            } else if (name.equals(COL_STOPSTATE) && reader.peek() != JsonToken.NULL) {
                this.setStopState(reader.nextString());
            } else if (name.equals(COL_STOPZIP) && reader.peek() != JsonToken.NULL) {
                this.setStopZip(reader.nextString());
            } else if (name.equals(COL_STOPTYPE) && reader.peek() != JsonToken.NULL) {
                this.setStopType(reader.nextString());
            } else if (name.equals(COL_STOPTYPETEXT) && reader.peek() != JsonToken.NULL) {
                this.setStopTypeText(reader.nextString());
            } else if (name.equals(COL_STOPACTIVITY) && reader.peek() != JsonToken.NULL) {
                this.setStopActivity(reader.nextString());
            } else if (name.equals(COL_STOPACTIVITYTEXT) && reader.peek() != JsonToken.NULL) {
                this.setStopActivityText(reader.nextString());
            } else if (name.equals(COL_STOPCARGOPICKTYPE) && reader.peek() != JsonToken.NULL) {
                this.setStopCargoPickType(reader.nextString());
            } else if (name.equals(COL_STOPCARGOPICKTYPETEXT) && reader.peek() != JsonToken.NULL) {
                this.setStopCargoPickTypeText(reader.nextString());
            } else if (name.equals(COL_STOPCARGOPICKWEIGHT) && reader.peek() != JsonToken.NULL) {
                this.setStopCargoPickWeight(reader.nextString());
            } else if (name.equals(COL_STOPCARGOPICKPLACARD) && reader.peek() != JsonToken.NULL) {
                this.setStopCargoPickPlacard(reader.nextString());
            } else if (name.equals(COL_STOPCARGODELTYPE) && reader.peek() != JsonToken.NULL) {
                this.setStopCargoDelType(reader.nextString());
            } else if (name.equals(COL_STOPCARGODELTYPETEXT) && reader.peek() != JsonToken.NULL) {
                this.setStopCargoDelTypeText(reader.nextString());
            } else if (name.equals(COL_STOPCARGODELWEIGHT) && reader.peek() != JsonToken.NULL) {
                this.setStopCargoDelWeight(reader.nextString());
            } else if (name.equals(COL_STOPCARGODELPLACARD) && reader.peek() != JsonToken.NULL) {
                this.setStopCargoDelPlacard(reader.nextString());
            } else if (name.equals(COL_STOPPLACELATITUDE) && reader.peek() != JsonToken.NULL) {
                this.setStopPlaceLatitude(reader.nextDouble());
            } else if (name.equals(COL_STOPPLACELONGITUDE) && reader.peek() != JsonToken.NULL) {
                this.setStopPlaceLongitude(reader.nextDouble());
            } else if (name.equals(COL_STOPPLACEID) && reader.peek() != JsonToken.NULL) {
                this.setStopPlaceId(reader.nextString());
            } else if (name.equals(COL_STOPPLACETYPES) && reader.peek() != JsonToken.NULL) {
                this.setStopPlaceTypes(reader.nextString());
            } else if (name.equals(COL_STOPPLACENAME) && reader.peek() != JsonToken.NULL) {
                this.setStopPlaceName(reader.nextString());
            } else if (name.equals(COL_STOPPLACEPHONENUMBER) && reader.peek() != JsonToken.NULL) {
                this.setStopPlacePhonenumber(reader.nextString());
            } else if (name.equals(COL_STOPPLACEADDRESS) && reader.peek() != JsonToken.NULL) {
                this.setStopPlaceAddress(reader.nextString());
            } else if (name.equals(COL_ISDELETED) && reader.peek() != JsonToken.NULL) {
                this.setIsDeleted(reader.nextLong());
            } else if (name.equals(COL_ISSYNCED) && reader.peek() != JsonToken.NULL) {
                this.setIsSynced(reader.nextLong());
            } else if (name.equals(COL_ISCONFIRMED) && reader.peek() != JsonToken.NULL) {
                this.setIsConfirmed(reader.nextLong());
            } else if (name.equals(COL_ISMANUALLY) && reader.peek() != JsonToken.NULL) {
                this.setIsManually(reader.nextLong());
            } else if (name.equals(COL_ISENDED) && reader.peek() != JsonToken.NULL) {
                this.setIsEnded(reader.nextLong());
            } else if (name.equals(COL_ISPLACESSEARCHED) && reader.peek() != JsonToken.NULL) {
                this.setIsPlacesSearched(reader.nextLong());
            } else {
                // Consumes the whole value of an unknown key or a null, including any nested
                // object or array. Without it the next nextName call would land on a value and
                // throw.
                reader.skipValue();
            }
        }
        // Closes the object opened above, leaving the reader at the same nesting depth it had
        // before the call.
        reader.endObject();
    }

    /**
     * Parse Json object.
     *
     * @param jsonObject the JSONObject
     * @throws org.json.JSONException the JSONException
     */
    public void parseJson(JSONObject jsonObject) throws JSONException {
        /*
        * Get data
        * */
        if (jsonObject.has(LocationStop.COL_LOCAL_ID) && !jsonObject.isNull(LocationStop.COL_LOCAL_ID))
            this.set_id(jsonObject.getLong(LocationStop.COL_LOCAL_ID));
        // Each key is read only when present and not JSON null; otherwise the field is left alone.
        // Applying this method to an existing stop therefore merges the input over its current
        // values rather than resetting them.
        if (jsonObject.has(LocationStop.COL_SERVERID) && !jsonObject.isNull(LocationStop.COL_SERVERID))
            this.setServerid(jsonObject.getLong(LocationStop.COL_SERVERID));
        if (jsonObject.has(LocationStop.COL_LATITUDE) && !jsonObject.isNull(LocationStop.COL_LATITUDE))
            this.setLatitude(jsonObject.getDouble(LocationStop.COL_LATITUDE));
        if (jsonObject.has(LocationStop.COL_LONGITUDE) && !jsonObject.isNull(LocationStop.COL_LONGITUDE))
            this.setLongitude(jsonObject.getDouble(LocationStop.COL_LONGITUDE));
        if (jsonObject.has(LocationStop.COL_STARTTIME) && !jsonObject.isNull(LocationStop.COL_STARTTIME))
            this.setStartTime(jsonObject.getLong(LocationStop.COL_STARTTIME));
        if (jsonObject.has(LocationStop.COL_ENDTIME) && !jsonObject.isNull(LocationStop.COL_ENDTIME))
            this.setEndTime(jsonObject.getLong(LocationStop.COL_ENDTIME));
        if (jsonObject.has(LocationStop.COL_STOPSEQ) && !jsonObject.isNull(LocationStop.COL_STOPSEQ))
            this.setStopSeq(jsonObject.getLong(LocationStop.COL_STOPSEQ));
        if (jsonObject.has(LocationStop.COL_STOPADDRESS) && !jsonObject.isNull(LocationStop.COL_STOPADDRESS))
            this.setStopAddress(jsonObject.getString(LocationStop.COL_STOPADDRESS));
        if (jsonObject.has(LocationStop.COL_STOPCITY) && !jsonObject.isNull(LocationStop.COL_STOPCITY))
            this.setStopCity(jsonObject.getString(LocationStop.COL_STOPCITY));
        if (jsonObject.has(COL_STOPCOUNTY) && !jsonObject.isNull(LocationStop.COL_STOPCOUNTY))
            this.setStopCounty(jsonObject.getString(LocationStop.COL_STOPCOUNTY));
        if (jsonObject.has(LocationStop.COL_STOPSTATE) && !jsonObject.isNull(LocationStop.COL_STOPSTATE))
            this.setStopState(jsonObject.getString(LocationStop.COL_STOPSTATE));
        if (jsonObject.has(LocationStop.COL_STOPZIP) && !jsonObject.isNull(LocationStop.COL_STOPZIP))
            this.setStopZip(jsonObject.getString(LocationStop.COL_STOPZIP));
        if (jsonObject.has(LocationStop.COL_STOPTYPE) && !jsonObject.isNull(LocationStop.COL_STOPTYPE))
            this.setStopType(jsonObject.getString(LocationStop.COL_STOPTYPE));
        if (jsonObject.has(LocationStop.COL_STOPTYPETEXT) && !jsonObject.isNull(LocationStop.COL_STOPTYPETEXT))
            this.setStopTypeText(jsonObject.getString(COL_STOPTYPETEXT));
        if (jsonObject.has(LocationStop.COL_STOPACTIVITY) && !jsonObject.isNull(LocationStop.COL_STOPACTIVITY))
            this.setStopActivity(jsonObject.getString(LocationStop.COL_STOPACTIVITY));
        if (jsonObject.has(LocationStop.COL_STOPACTIVITYTEXT) && !jsonObject.isNull(LocationStop.COL_STOPACTIVITYTEXT))
            this.setStopActivityText(jsonObject.getString(LocationStop.COL_STOPACTIVITYTEXT));
        if (jsonObject.has(LocationStop.COL_STOPCARGOPICKTYPE) && !jsonObject.isNull(LocationStop.COL_STOPCARGOPICKTYPE))
            this.setStopCargoPickType(jsonObject.getString(LocationStop.COL_STOPCARGOPICKTYPE));
        if (jsonObject.has(LocationStop.COL_STOPCARGOPICKTYPETEXT) && !jsonObject.isNull(LocationStop.COL_STOPCARGOPICKTYPETEXT))
            this.setStopCargoPickTypeText(jsonObject.getString(LocationStop.COL_STOPCARGOPICKTYPETEXT));
        if (jsonObject.has(LocationStop.COL_STOPCARGOPICKWEIGHT) && !jsonObject.isNull(LocationStop.COL_STOPCARGOPICKWEIGHT))
            this.setStopCargoPickWeight(jsonObject.getString(LocationStop.COL_STOPCARGOPICKWEIGHT));
        if (jsonObject.has(LocationStop.COL_STOPCARGOPICKPLACARD) && !jsonObject.isNull(LocationStop.COL_STOPCARGOPICKPLACARD))
            this.setStopCargoPickPlacard(jsonObject.getString(LocationStop.COL_STOPCARGOPICKPLACARD));
        if (jsonObject.has(LocationStop.COL_STOPCARGODELTYPE) && !jsonObject.isNull(LocationStop.COL_STOPCARGODELTYPE))
            this.setStopCargoDelType(jsonObject.getString(LocationStop.COL_STOPCARGODELTYPE));
        if (jsonObject.has(LocationStop.COL_STOPCARGODELTYPETEXT) && !jsonObject.isNull(LocationStop.COL_STOPCARGODELTYPETEXT))
            this.setStopCargoDelTypeText(jsonObject.getString(LocationStop.COL_STOPCARGODELTYPETEXT));
        if (jsonObject.has(LocationStop.COL_STOPCARGODELWEIGHT) && !jsonObject.isNull(LocationStop.COL_STOPCARGODELWEIGHT))
            this.setStopCargoDelWeight(jsonObject.getString(LocationStop.COL_STOPCARGODELWEIGHT));
        if (jsonObject.has(LocationStop.COL_STOPCARGODELPLACARD) && !jsonObject.isNull(LocationStop.COL_STOPCARGODELPLACARD))
            this.setStopCargoDelPlacard(jsonObject.getString(LocationStop.COL_STOPCARGODELPLACARD));
        if (jsonObject.has(LocationStop.COL_STOPPLACELATITUDE) && !jsonObject.isNull(LocationStop.COL_STOPPLACELATITUDE))
            this.setStopPlaceLatitude(jsonObject.getDouble(LocationStop.COL_STOPPLACELATITUDE));
        if (jsonObject.has(LocationStop.COL_STOPPLACELONGITUDE) && !jsonObject.isNull(LocationStop.COL_STOPPLACELONGITUDE))
            this.setStopPlaceLongitude(jsonObject.getDouble(LocationStop.COL_STOPPLACELONGITUDE));
        if (jsonObject.has(LocationStop.COL_STOPPLACEID) && !jsonObject.isNull(LocationStop.COL_STOPPLACEID))
            this.setStopPlaceId(jsonObject.getString(LocationStop.COL_STOPPLACEID));
        if (jsonObject.has(LocationStop.COL_STOPPLACETYPES) && !jsonObject.isNull(LocationStop.COL_STOPPLACETYPES))
            this.setStopPlaceTypes(jsonObject.getString(LocationStop.COL_STOPPLACETYPES));
        if (jsonObject.has(LocationStop.COL_STOPPLACENAME) && !jsonObject.isNull(LocationStop.COL_STOPPLACENAME))
            this.setStopPlaceName(jsonObject.getString(LocationStop.COL_STOPPLACENAME));
        if (jsonObject.has(LocationStop.COL_STOPPLACEPHONENUMBER) && !jsonObject.isNull(LocationStop.COL_STOPPLACEPHONENUMBER))
            this.setStopPlacePhonenumber(jsonObject.getString(LocationStop.COL_STOPPLACEPHONENUMBER));
        if (jsonObject.has(LocationStop.COL_STOPPLACEADDRESS) && !jsonObject.isNull(LocationStop.COL_STOPPLACEADDRESS))
            this.setStopPlaceAddress(jsonObject.getString(LocationStop.COL_STOPPLACEADDRESS));
        // JSONObject.getLong also converts a numeric string or a double, so "1" and 1.0 both give
        // 1; other text throws JSONException and stops the parse, leaving earlier fields already
        // set.
        if (jsonObject.has(LocationStop.COL_ISDELETED) && !jsonObject.isNull(LocationStop.COL_ISDELETED))
            this.setIsDeleted(jsonObject.getLong(LocationStop.COL_ISDELETED));
        if (jsonObject.has(LocationStop.COL_ISSYNCED) && !jsonObject.isNull(LocationStop.COL_ISSYNCED))
            this.setIsSynced(jsonObject.getLong(LocationStop.COL_ISSYNCED));
        if (jsonObject.has(LocationStop.COL_ISCONFIRMED) && !jsonObject.isNull(LocationStop.COL_ISCONFIRMED))
            this.setIsConfirmed(jsonObject.getLong(LocationStop.COL_ISCONFIRMED));
        if (jsonObject.has(LocationStop.COL_ISMANUALLY) && !jsonObject.isNull(LocationStop.COL_ISMANUALLY))
            this.setIsManually(jsonObject.getLong(LocationStop.COL_ISMANUALLY));
        if (jsonObject.has(LocationStop.COL_ISENDED) && !jsonObject.isNull(LocationStop.COL_ISENDED))
            this.setIsEnded(jsonObject.getLong(LocationStop.COL_ISENDED));
        if (jsonObject.has(LocationStop.COL_ISPLACESSEARCHED) && !jsonObject.isNull(LocationStop.COL_ISPLACESSEARCHED))
            this.setIsPlacesSearched(jsonObject.getLong(LocationStop.COL_ISPLACESSEARCHED));
    }

    /**
     * Format the stop into a Json object.
     *
     * @return the JSONObject
     * @throws org.json.JSONException the JSONException
     */
    public JSONObject formatJson() throws JSONException {
        // Writes all 37 stored values under their column names, the shape parseJson and
        // parseJsonReader read back. The likely-places list and showDetails are not included.
        JSONObject jsonObject = new JSONObject();

        jsonObject.put(LocationStop.COL_LOCAL_ID, this.get_id());
        jsonObject.put(LocationStop.COL_SERVERID, this.getServerid());
        // JSONObject.put with a double throws JSONException for NaN or infinite values, which is
        // why the method declares it; the -1.0 markers are written normally.
        jsonObject.put(LocationStop.COL_LATITUDE, this.getLatitude());
        jsonObject.put(LocationStop.COL_LONGITUDE, this.getLongitude());
        jsonObject.put(LocationStop.COL_STARTTIME, this.getStartTime());
        jsonObject.put(LocationStop.COL_ENDTIME, this.getEndTime());
        jsonObject.put(LocationStop.COL_STOPSEQ, this.getStopSeq());
        // String fields go in as they are; org.json drops a key whose value is null, so a null
        // read from the table leaves that key out of the result.
        jsonObject.put(LocationStop.COL_STOPADDRESS, this.getStopAddress());
        jsonObject.put(LocationStop.COL_STOPCITY, this.getStopCity());
        jsonObject.put(LocationStop.COL_STOPCOUNTY, this.getStopCounty());
        jsonObject.put(LocationStop.COL_STOPSTATE, this.getStopState());
        jsonObject.put(LocationStop.COL_STOPZIP, this.getStopZip());
        jsonObject.put(LocationStop.COL_STOPTYPE, this.getStopType());
        jsonObject.put(LocationStop.COL_STOPTYPETEXT, this.getStopTypeText());
        jsonObject.put(LocationStop.COL_STOPACTIVITY, this.getStopActivity());
        jsonObject.put(LocationStop.COL_STOPACTIVITYTEXT, this.getStopActivityText());
        jsonObject.put(LocationStop.COL_STOPCARGOPICKTYPE, this.getStopCargoPickType());
        jsonObject.put(LocationStop.COL_STOPCARGOPICKTYPETEXT, this.getStopCargoPickTypeText());
        jsonObject.put(LocationStop.COL_STOPCARGOPICKWEIGHT, this.getStopCargoPickWeight());
        jsonObject.put(LocationStop.COL_STOPCARGOPICKPLACARD, this.getStopCargoPickPlacard());
        jsonObject.put(LocationStop.COL_STOPCARGODELTYPE, this.getStopCargoDelType());
        jsonObject.put(LocationStop.COL_STOPCARGODELTYPETEXT, this.getStopCargoDelTypeText());
        jsonObject.put(LocationStop.COL_STOPCARGODELWEIGHT, this.getStopCargoDelWeight());
        jsonObject.put(LocationStop.COL_STOPCARGODELPLACARD, this.getStopCargoDelPlacard());
        jsonObject.put(LocationStop.COL_STOPPLACELATITUDE, this.getStopPlaceLatitude());
        jsonObject.put(LocationStop.COL_STOPPLACELONGITUDE, this.getStopPlaceLongitude());
        jsonObject.put(LocationStop.COL_STOPPLACEID, this.getStopPlaceId());
        jsonObject.put(LocationStop.COL_STOPPLACETYPES, this.getStopPlaceTypes());
        jsonObject.put(LocationStop.COL_STOPPLACENAME, this.getStopPlaceName());
        jsonObject.put(LocationStop.COL_STOPPLACEPHONENUMBER, this.getStopPlacePhonenumber());
        jsonObject.put(LocationStop.COL_STOPPLACEADDRESS, this.getStopPlaceAddress());
        jsonObject.put(LocationStop.COL_ISDELETED, this.getIsDeleted());
        jsonObject.put(LocationStop.COL_ISSYNCED, this.getIsSynced());
        jsonObject.put(LocationStop.COL_ISCONFIRMED, this.getIsConfirmed());
        jsonObject.put(LocationStop.COL_ISMANUALLY, this.getIsManually());
        jsonObject.put(LocationStop.COL_ISENDED, this.getIsEnded());
        jsonObject.put(LocationStop.COL_ISPLACESSEARCHED, this.getIsPlacesSearched());
        return jsonObject;
    }

    /**
     * Format json for api
     *
     * @param SITID the site id
     * @param userName the user's e-mail
     * @param company the company name
     * @param vehicleId the vehicle id, left out when null
     * @param truckNumber the license plate
     * @param vehicleBrand the vehicle make
     * @param vehicleModel the vehicle model
     * @param vehicleYear the vehicle year
     * @param vehicleMiles the vehicle mileage
     * @return the JSONObject
     */
    public JSONObject formatJsonForApi(String SITID, String userName, String company, String vehicleId, String truckNumber, String vehicleBrand, String vehicleModel, String vehicleYear, String vehicleMiles) throws JSONException {
        // Builds the upload record: the caller supplies the device and vehicle values, and the
        // stop supplies the rest under API key names that differ from the column names.
        JSONObject jsonObject = new JSONObject();

        // -1 goes out as the server id for a stop that has never been marked as synced.
        jsonObject.put("server_id", this.getServerid());
        jsonObject.put("siteid", SITID);
        jsonObject.put("email", userName);
        jsonObject.put("company_name", company);
        // Only veh_id is checked explicitly. For the other parameters, org.json put with a null
        // value removes the key, so a null company or plate is left out rather than sent as null.
        if (vehicleId != null)
            jsonObject.put("veh_id", vehicleId);
        jsonObject.put("license_plate", truckNumber);
        jsonObject.put("veh_make", vehicleBrand);
        jsonObject.put("veh_model", vehicleModel);
        jsonObject.put("veh_year", vehicleYear);
        jsonObject.put("veh_mileage", vehicleMiles);
        // Fixed literals sent with every stop.
        jsonObject.put("app_platform", "Android");
        jsonObject.put("app_version", "1.2");

        // travel_date and stop_start_time both carry startTime, so the two keys always hold the
        // same number.
        jsonObject.put("travel_date", this.getStartTime());
        jsonObject.put("stop_sequence", this.getStopSeq());
        jsonObject.put("stop_lat", this.getLatitude());
        jsonObject.put("stop_long", this.getLongitude());
        jsonObject.put("stop_start_time", this.getStartTime());
        jsonObject.put("stop_end_time", this.getEndTime());
        // Sent as the strings "true" and "false", not JSON booleans; only an exact 1 gives "true",
        // so 0 and -1 both give "false".
        jsonObject.put("confirm_stop", this.getIsConfirmed() == 1 ? "true" : "false");
        jsonObject.put("is_deleted", this.getIsDeleted() == 1 ? "true" : "false");
        // stop_place_type carries the stopType answer, while stop_placetype further down carries
        // stopPlaceTypes from the matched place; the keys are nearly alike but come from different
        // fields.
        jsonObject.put("stop_place_type", this.getStopType());
        jsonObject.put("stop_place_type_other", this.getStopTypeText());
        jsonObject.put("stop_activity_type", this.getStopActivity());
        jsonObject.put("stop_activity_type_other", this.getStopActivityText());
        jsonObject.put("stop_cargo_del_type", this.getStopCargoDelType());
        jsonObject.put("stop_cargo_del_weight", this.getStopCargoDelWeight());
        jsonObject.put("stop_cargo_del_placard", this.getStopCargoDelPlacard());
        jsonObject.put("stop_cargo_pick_type", this.getStopCargoPickType());
        jsonObject.put("stop_cargo_pick_weight", this.getStopCargoPickWeight());
        jsonObject.put("stop_cargo_pick_placard", this.getStopCargoPickPlacard());
        // Place id, name, types and address are sent. The place phone number, the place
        // coordinates, the county and the is_synced, is_manually and is_ended flags are not part
        // of the upload record.
        jsonObject.put("stop_placeid", this.getStopPlaceId());
        jsonObject.put("stop_placename", this.getStopPlaceName());
        jsonObject.put("stop_placetype", this.getStopPlaceTypes());
        jsonObject.put("stop_placeaddr", this.getStopPlaceAddress());
        jsonObject.put("stop_addr", this.getStopAddress());
        jsonObject.put("stop_city", this.getStopCity());
        jsonObject.put("stop_state", this.getStopState());
        jsonObject.put("stop_zip", this.getStopZip());
        // The three sets of near_ fields always go out as empty strings; alLikelyPlaces is not
        // consulted when building them.
        jsonObject.put("stop_placeid_near_one", "");
        jsonObject.put("stop_placename_near_one", "");
        jsonObject.put("stop_placetype_near_one", "");
        jsonObject.put("stop_addr_near_one", "");
        jsonObject.put("stop_placeid_near_two", "");
        jsonObject.put("stop_placename_near_two", "");
        jsonObject.put("stop_placetype_near_two", "");
        jsonObject.put("stop_addr_near_two", "");
        jsonObject.put("stop_placeid_near_three", "");
        jsonObject.put("stop_placename_near_three", "");
        jsonObject.put("stop_placetype_near_three", "");
        jsonObject.put("stop_addr_near_three", "");
        return jsonObject;
    }

    /**
     * Format the Json object for the selected fields.
     *
     * @param columns the fields that we want to format
     * @return the JSONObject
     * @throws org.json.JSONException the JSONException
     */
    public JSONObject formatJsonFor(String[] columns) throws JSONException {
        // Only the requested columns are written, in the order given. An unknown name matches no
        // case and is ignored, and a repeated name simply puts the same key again. A null array or
        // a null element throws NullPointerException.
        JSONObject jsonObject = new JSONObject();
        for (String col : columns) {
            // A switch on a String compares with equals, so matching is case-sensitive. The case
            // labels must be compile-time constants, which holds because every COL_ field is a
            // static final string literal.
            switch (col) {
                case LocationStop.COL_LOCAL_ID:
                    jsonObject.put(LocationStop.COL_LOCAL_ID, this.get_id());
                    break;
                case LocationStop.COL_SERVERID:
                    jsonObject.put(LocationStop.COL_SERVERID, this.getServerid());
                    break;
                case LocationStop.COL_LATITUDE:
                    jsonObject.put(LocationStop.COL_LATITUDE, this.getLatitude());
                    break;
                case LocationStop.COL_LONGITUDE:
                    jsonObject.put(LocationStop.COL_LONGITUDE, this.getLongitude());
                    break;
                case LocationStop.COL_STARTTIME:
                    jsonObject.put(LocationStop.COL_STARTTIME, this.getStartTime());
                    break;
                case LocationStop.COL_ENDTIME:
                    jsonObject.put(LocationStop.COL_ENDTIME, this.getEndTime());
                    break;
                case LocationStop.COL_STOPSEQ:
                    jsonObject.put(LocationStop.COL_STOPSEQ, this.getStopSeq());
                    break;
                case LocationStop.COL_STOPADDRESS:
                    jsonObject.put(LocationStop.COL_STOPADDRESS, this.getStopAddress());
                    break;
                case LocationStop.COL_STOPCITY:
                    jsonObject.put(LocationStop.COL_STOPCITY, this.getStopCity());
                    break;
                case LocationStop.COL_STOPCOUNTY:
                    jsonObject.put(LocationStop.COL_STOPCOUNTY, this.getStopCounty());
                    break;
                case LocationStop.COL_STOPSTATE:
                    jsonObject.put(LocationStop.COL_STOPSTATE, this.getStopState());
                    break;
                case LocationStop.COL_STOPZIP:
                    jsonObject.put(LocationStop.COL_STOPZIP, this.getStopZip());
                    break;
                case LocationStop.COL_STOPTYPE:
                    jsonObject.put(LocationStop.COL_STOPTYPE, this.getStopType());
                    break;
                case LocationStop.COL_STOPTYPETEXT:
                    jsonObject.put(LocationStop.COL_STOPTYPETEXT, this.getStopTypeText());
                    break;
                case LocationStop.COL_STOPACTIVITY:
                    jsonObject.put(LocationStop.COL_STOPACTIVITY, this.getStopActivity());
                    break;
                case LocationStop.COL_STOPACTIVITYTEXT:
                    jsonObject.put(LocationStop.COL_STOPACTIVITYTEXT, this.getStopActivityText());
                    break;
                case LocationStop.COL_STOPCARGOPICKTYPE:
                    jsonObject.put(LocationStop.COL_STOPCARGOPICKTYPE, this.getStopCargoPickType());
                    break;
                case LocationStop.COL_STOPCARGOPICKTYPETEXT:
                    jsonObject.put(LocationStop.COL_STOPCARGOPICKTYPETEXT, this.getStopCargoPickTypeText());
                    break;
                case LocationStop.COL_STOPCARGOPICKWEIGHT:
                    jsonObject.put(LocationStop.COL_STOPCARGOPICKWEIGHT, this.getStopCargoPickWeight());
                    break;
                case LocationStop.COL_STOPCARGOPICKPLACARD:
                    jsonObject.put(LocationStop.COL_STOPCARGOPICKPLACARD, this.getStopCargoPickPlacard());
                    break;
                case LocationStop.COL_STOPCARGODELTYPE:
                    jsonObject.put(LocationStop.COL_STOPCARGODELTYPE, this.getStopCargoDelType());
                    break;
                case LocationStop.COL_STOPCARGODELTYPETEXT:
                    jsonObject.put(LocationStop.COL_STOPCARGODELTYPETEXT, this.getStopCargoDelTypeText());
                    break;
                case LocationStop.COL_STOPCARGODELWEIGHT:
                    jsonObject.put(LocationStop.COL_STOPCARGODELWEIGHT, this.getStopCargoDelWeight());
                    break;
                case LocationStop.COL_STOPCARGODELPLACARD:
                    jsonObject.put(LocationStop.COL_STOPCARGODELPLACARD, this.getStopCargoDelPlacard());
                    break;
                case LocationStop.COL_STOPPLACELATITUDE:
                    jsonObject.put(LocationStop.COL_STOPPLACELATITUDE, this.getStopPlaceLatitude());
                    break;
                case LocationStop.COL_STOPPLACELONGITUDE:
                    jsonObject.put(LocationStop.COL_STOPPLACELONGITUDE, this.getStopPlaceLongitude());
                    break;
                case LocationStop.COL_STOPPLACEID:
                    jsonObject.put(LocationStop.COL_STOPPLACEID, this.getStopPlaceId());
                    break;
                case LocationStop.COL_STOPPLACETYPES:
                    jsonObject.put(LocationStop.COL_STOPPLACETYPES, this.getStopPlaceTypes());
                    break;
                case LocationStop.COL_STOPPLACENAME:
                    jsonObject.put(LocationStop.COL_STOPPLACENAME, this.getStopPlaceName());
                    break;
                case LocationStop.COL_STOPPLACEPHONENUMBER:
                    jsonObject.put(LocationStop.COL_STOPPLACEPHONENUMBER, this.getStopPlacePhonenumber());
                    break;
                case LocationStop.COL_STOPPLACEADDRESS:
                    jsonObject.put(LocationStop.COL_STOPPLACEADDRESS, this.getStopPlaceAddress());
                    break;
                case LocationStop.COL_ISDELETED:
                    jsonObject.put(LocationStop.COL_ISDELETED, this.getIsDeleted());
                    break;
                case LocationStop.COL_ISSYNCED:
                    jsonObject.put(LocationStop.COL_ISSYNCED, this.getIsSynced());
                    break;
                case LocationStop.COL_ISCONFIRMED:
                    jsonObject.put(LocationStop.COL_ISCONFIRMED, this.getIsConfirmed());
                    break;
                case LocationStop.COL_ISMANUALLY:
                    jsonObject.put(LocationStop.COL_ISMANUALLY, this.getIsManually());
                    break;
                case LocationStop.COL_ISENDED:
                    jsonObject.put(LocationStop.COL_ISENDED, this.getIsEnded());
                    break;
                case LocationStop.COL_ISPLACESSEARCHED:
                    jsonObject.put(LocationStop.COL_ISPLACESSEARCHED, this.getIsPlacesSearched());
                    break;
            }
        }
        return jsonObject;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries only primitives and strings, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the Parcel constructor value for value; for example, stopPlaceLatitude is
        // the 25th value in both. writeString accepts null, and readString gives it back as null.
        dest.writeLong(this._id);
        dest.writeLong(this.serverid);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeLong(this.stopSeq);
        dest.writeString(this.stopAddress);
        dest.writeString(this.stopCity);
        dest.writeString(this.stopCounty);
        dest.writeString(this.stopState);
        dest.writeString(this.stopZip);
        dest.writeString(this.stopType);
        dest.writeString(this.stopTypeText);
        dest.writeString(this.stopActivity);
        dest.writeString(this.stopActivityText);
        dest.writeString(this.stopCargoPickType);
        dest.writeString(this.stopCargoPickTypeText);
        dest.writeString(this.stopCargoPickWeight);
        dest.writeString(this.stopCargoPickPlacard);
        dest.writeString(this.stopCargoDelType);
        dest.writeString(this.stopCargoDelTypeText);
        dest.writeString(this.stopCargoDelWeight);
        dest.writeString(this.stopCargoDelPlacard);
        dest.writeDouble(this.stopPlaceLatitude);
        dest.writeDouble(this.stopPlaceLongitude);
        dest.writeString(this.stopPlaceId);
        dest.writeString(this.stopPlaceTypes);
        dest.writeString(this.stopPlaceName);
        dest.writeString(this.stopPlacePhonenumber);
        dest.writeString(this.stopPlaceAddress);
        dest.writeLong(this.isDeleted);
        dest.writeLong(this.isSynced);
        dest.writeLong(this.isConfirmed);
        dest.writeLong(this.isManually);
        dest.writeLong(this.isEnded);
        dest.writeLong(this.isPlacesSearched);
    }

    /**
     * The key every update and delete method matches on, and the value readAndGetCursor searches
     * for; it is -1 until filled from a cursor or from JSON.
     */
    public long get_id() {
        return this._id;
    }

    public void set_id(long id) {
        this._id = id;
    }

    public long getServerid() {
        return this.serverid;
    }

    /**
     * Set the new server id before calling markAsSyncIntoDatabase, because that method stores
     * whatever value is held here.
     */
    public void setServerid(long serverid) {
        this.serverid = serverid;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getStartTime() {
        return this.startTime;
    }

    /**
     * Decides which day window a stop falls in for readFromDatabaseOfDate, readAndGetCursor and
     * getLastFromDatabase, and it is sent as both travel_date and stop_start_time.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    /**
     * readAndGetCursor sorts a day's stops by this value, so it sets the order in which that
     * search visits them.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStopSeq() {
        return this.stopSeq;
    }

    /**
     * getLastFromDatabase returns the stop with the highest value here within the day, not the one
     * with the latest time.
     */
    public void setStopSeq(long stopSeq) {
        this.stopSeq = stopSeq;
    }

    public String getStopAddress() {
        return this.stopAddress;
    }

    public void setStopAddress(String stopAddress) {
        this.stopAddress = stopAddress;
    }

    public String getStopCity() {
        return this.stopCity;
    }

    public void setStopCity(String stopCity) {
        this.stopCity = stopCity;
    }

    public String getStopCounty() {
        return this.stopCounty;
    }

    public void setStopCounty(String stopCounty) {
        this.stopCounty = stopCounty;
    }

    public String getStopState() {
        return this.stopState;
    }

    public void setStopState(String stopState) {
        this.stopState = stopState;
    }

    public String getStopZip() {
        return this.stopZip;
    }

    public void setStopZip(String stopZip) {
        this.stopZip = stopZip;
    }

    public String getStopType() {
        return stopType;
    }

    /**
     * One of the three answers calcStatus requires before a confirmed stop can leave
     * STATUS_REVIEWING.
     */
    public void setStopType(String stopType) {
        this.stopType = stopType;
    }

    public String getStopTypeText() {
        return this.stopTypeText;
    }

    public void setStopTypeText(String stopTypeText) {
        this.stopTypeText = stopTypeText;
    }

    public String getStopActivity() {
        return this.stopActivity;
    }

    /**
     * Setting "4", "5" or "6" adds a cargo type requirement in calcStatus; any other non-empty
     * code needs no cargo answer.
     */
    public void setStopActivity(String stopActivity) {
        this.stopActivity = stopActivity;
    }

    public String getStopActivityText() {
        return this.stopActivityText;
    }

    public void setStopActivityText(String stopActivityText) {
        this.stopActivityText = stopActivityText;
    }

    public String getStopCargoPickType() {
        return this.stopCargoPickType;
    }

    /**
     * Required by calcStatus when the activity code is "5" or "6"; stored in the pick-up column
     * despite the parameter name.
     */
    public void setStopCargoPickType(String stopCargoPurpose) {
        this.stopCargoPickType = stopCargoPurpose;
    }

    public String getStopCargoPickTypeText() {
        return this.stopCargoPickTypeText;
    }

    public void setStopCargoPickTypeText(String stopCargoPurposeOtherText) {
        this.stopCargoPickTypeText = stopCargoPurposeOtherText;
    }

    public String getStopCargoPickWeight() {
        return this.stopCargoPickWeight;
    }

    public void setStopCargoPickWeight(String stopCargoWeight) {
        this.stopCargoPickWeight = stopCargoWeight;
    }

    public String getStopCargoPickPlacard() {
        return this.stopCargoPickPlacard;
    }

    public void setStopCargoPickPlacard(String stopCargoPlacard) {
        this.stopCargoPickPlacard = stopCargoPlacard;
    }

    public String getStopCargoDelType() {
        return this.stopCargoDelType;
    }

    /**
     * Required by calcStatus when the activity code is "4" or "6"; stored in the delivery column
     * despite the parameter name.
     */
    public void setStopCargoDelType(String stopCargoPurpose) {
        this.stopCargoDelType = stopCargoPurpose;
    }

    public String getStopCargoDelTypeText() {
        return this.stopCargoDelTypeText;
    }

    public void setStopCargoDelTypeText(String stopCargoPurposeOtherText) {
        this.stopCargoDelTypeText = stopCargoPurposeOtherText;
    }

    public String getStopCargoDelWeight() {
        return this.stopCargoDelWeight;
    }

    public void setStopCargoDelWeight(String stopCargoWeight) {
        this.stopCargoDelWeight = stopCargoWeight;
    }

    public String getStopCargoDelPlacard() {
        return this.stopCargoDelPlacard;
    }

    public void setStopCargoDelPlacard(String stopCargoPlacard) {
        this.stopCargoDelPlacard = stopCargoPlacard;
    }

    public double getStopPlaceLatitude() {
        return this.stopPlaceLatitude;
    }

    public void setStopPlaceLatitude(double stopPlaceLatitude) {
        this.stopPlaceLatitude = stopPlaceLatitude;
    }

    public double getStopPlaceLongitude() {
        return this.stopPlaceLongitude;
    }

    public void setStopPlaceLongitude(double stopPlaceLongitude) {
        this.stopPlaceLongitude = stopPlaceLongitude;
    }

    public String getStopPlaceId() {
        return this.stopPlaceId;
    }

    public void setStopPlaceId(String stopPlaceId) {
        this.stopPlaceId = stopPlaceId;
    }

    public String getStopPlaceTypes() {
        return this.stopPlaceTypes;
    }

    public void setStopPlaceTypes(String stopPlaceTypes) {
        this.stopPlaceTypes = stopPlaceTypes;
    }

    public String getStopPlaceName() {
        return this.stopPlaceName;
    }

    /**
     * calcStatus treats an empty place name as unanswered, so this must be filled before a
     * confirmed stop can reach STATUS_DONE.
     */
    public void setStopPlaceName(String stopPlaceName) {
        this.stopPlaceName = stopPlaceName;
    }

    public String getStopPlacePhonenumber() {
        return this.stopPlacePhonenumber;
    }

    public void setStopPlacePhonenumber(String stopPlacePhonenumber) {
        this.stopPlacePhonenumber = stopPlacePhonenumber;
    }

    public String getStopPlaceAddress() {
        return this.stopPlaceAddress;
    }

    public void setStopPlaceAddress(String stopPlaceAddress) {
        this.stopPlaceAddress = stopPlaceAddress;
    }

    public long getIsDeleted() {
        return this.isDeleted;
    }

    /**
     * A value of 1 makes calcStatus report STATUS_DELETED and the upload send is_deleted "true".
     * The row itself remains in the table, and the read methods still return it until
     * deleteFromDatabase runs.
     */
    public void setIsDeleted(long isDeleted) {
        this.isDeleted = isDeleted;
    }

    public long getIsSynced() {
        return this.isSynced;
    }

    /**
     * Every database write method overwrites this first, so a value set here before a write never
     * reaches the row; read the column to know a stop's sync state.
     */
    public void setIsSynced(long isSynced) {
        this.isSynced = isSynced;
    }

    public long getIsConfirmed() {
        return this.isConfirmed;
    }

    /**
     * A value of 1 moves the stop out of STATUS_NOTREVIEWED and sends confirm_stop "true" in the
     * upload.
     */
    public void setIsConfirmed(long isConfirmed) {
        this.isConfirmed = isConfirmed;
    }

    public long getIsManually() {
        return this.isManually;
    }

    /**
     * Only the value 1 excludes the stop from getLastFromDatabase when onlyAuto is true.
     */
    public void setIsManually(long isManually) {
        this.isManually = isManually;
    }

    public long getIsEnded() {
        return this.isEnded;
    }

    public void setIsEnded(long isEnded) {
        this.isEnded = isEnded;
    }

    public long getIsPlacesSearched() {
        return this.isPlacesSearched;
    }

    public void setIsPlacesSearched(long isPlacesSearched) {
        this.isPlacesSearched = isPlacesSearched;
    }

    /**
     * Returns the held list itself, not a copy, so changes by the caller are seen by this stop;
     * readFromDatabaseOfDate fills it by appending to this reference.
     */
    public ArrayList<LikelyPlaces> getAlLikelyPlaces() {
        return this.alLikelyPlaces;
    }

    /**
     * Replaces the held reference; later calls to getAlLikelyPlaces return the list passed here.
     */
    public void setAlLikelyPlaces(ArrayList<LikelyPlaces> alLikelyPlaces) {
        this.alLikelyPlaces = alLikelyPlaces;
    }

    /* ***  DB structure  *** */

    /**
     * The static PreparedStatement for inserting into database.
     */
    private static SQLiteStatement sqLiteStatementInsert = null;
    private static SQLiteDatabase statementDatabase;

    /**
     * Insert into database with PreparedStatement.
     *
     * @param db the SQLiteDatabase
     */
    public void insertIntoDatabaseWithStatement(SQLiteDatabase db) {
        // flag as not yet synced (1 = pending upload)
        this.setIsSynced(1);
        // The statement is compiled on the first call and kept in a static field. Every later
        // call, from any instance, reuses it while the same db is passed.
        if (LocationStop.sqLiteStatementInsert == null || LocationStop.statementDatabase != db) {
            LocationStop.sqLiteStatementInsert = db.compileStatement(LocationStop.PREPARE_INSERT);
            LocationStop.statementDatabase = db;
        }
        // Bind indexes 1 to 36 follow the column order of PREPARE_INSERT. _id has no placeholder,
        // so each execution makes a new row with a new id.
        LocationStop.sqLiteStatementInsert.bindLong(1, this.getServerid());
        LocationStop.sqLiteStatementInsert.bindDouble(2, this.getLatitude());
        LocationStop.sqLiteStatementInsert.bindDouble(3, this.getLongitude());
        LocationStop.sqLiteStatementInsert.bindLong(4, this.getStartTime());
        LocationStop.sqLiteStatementInsert.bindLong(5, this.getEndTime());
        LocationStop.sqLiteStatementInsert.bindLong(6, this.getStopSeq());
        // bindString throws IllegalArgumentException for null, so each string field must be
        // non-null here; the field initializers supply empty strings for stops built in code.
        LocationStop.sqLiteStatementInsert.bindString(7, this.getStopAddress());
        LocationStop.sqLiteStatementInsert.bindString(8, this.getStopCity());
        LocationStop.sqLiteStatementInsert.bindString(9, this.getStopCounty());
        LocationStop.sqLiteStatementInsert.bindString(10, this.getStopState());
        LocationStop.sqLiteStatementInsert.bindString(11, this.getStopZip());
        LocationStop.sqLiteStatementInsert.bindString(12, this.getStopType());
        LocationStop.sqLiteStatementInsert.bindString(13, this.getStopTypeText());
        LocationStop.sqLiteStatementInsert.bindString(14, this.getStopActivity());
        LocationStop.sqLiteStatementInsert.bindString(15, this.getStopActivityText());
        LocationStop.sqLiteStatementInsert.bindString(16, this.getStopCargoPickType());
        LocationStop.sqLiteStatementInsert.bindString(17, this.getStopCargoPickTypeText());
        LocationStop.sqLiteStatementInsert.bindString(18, this.getStopCargoPickWeight());
        LocationStop.sqLiteStatementInsert.bindString(19, this.getStopCargoPickPlacard());
        LocationStop.sqLiteStatementInsert.bindString(20, this.getStopCargoDelType());
        LocationStop.sqLiteStatementInsert.bindString(21, this.getStopCargoDelTypeText());
        LocationStop.sqLiteStatementInsert.bindString(22, this.getStopCargoDelWeight());
        LocationStop.sqLiteStatementInsert.bindString(23, this.getStopCargoDelPlacard());
        LocationStop.sqLiteStatementInsert.bindDouble(24, this.getStopPlaceLatitude());
        LocationStop.sqLiteStatementInsert.bindDouble(25, this.getStopPlaceLongitude());
        LocationStop.sqLiteStatementInsert.bindString(26, this.getStopPlaceId());
        LocationStop.sqLiteStatementInsert.bindString(27, this.getStopPlaceTypes());
        LocationStop.sqLiteStatementInsert.bindString(28, this.getStopPlaceName());
        LocationStop.sqLiteStatementInsert.bindString(29, this.getStopPlacePhonenumber());
        LocationStop.sqLiteStatementInsert.bindString(30, this.getStopPlaceAddress());
        LocationStop.sqLiteStatementInsert.bindLong(31, this.getIsDeleted());
        LocationStop.sqLiteStatementInsert.bindLong(32, this.getIsSynced());
        LocationStop.sqLiteStatementInsert.bindLong(33, this.getIsConfirmed());
        LocationStop.sqLiteStatementInsert.bindLong(34, this.getIsManually());
        LocationStop.sqLiteStatementInsert.bindLong(35, this.getIsEnded());
        LocationStop.sqLiteStatementInsert.bindLong(36, this.getIsPlacesSearched());
        // The new row id is not read back, so this object's _id keeps its earlier value after the
        // insert.
        LocationStop.sqLiteStatementInsert.execute();
        // Clears all 36 bindings after execution so no value from this stop remains bound on the
        // shared statement for the next call.
        LocationStop.sqLiteStatementInsert.clearBindings();
    }

    /**
     * Insert into database.
     *
     * @param db the SQLiteDatabase
     * @return the row id, or 0 on error
     */
    public long insertIntoDatabase(SQLiteDatabase db, boolean isSynced) {
        // flag as not yet synced (1 = pending upload)
        this.setIsSynced(1);
        // Unlike the prepared-statement path, ContentValues accepts null strings, which the table
        // stores as NULL. _id is left out so AUTOINCREMENT assigns it.
        ContentValues initialValues = new ContentValues();
        initialValues.put(LocationStop.COL_SERVERID, this.getServerid());
        initialValues.put(LocationStop.COL_LATITUDE, this.getLatitude());
        initialValues.put(LocationStop.COL_LONGITUDE, this.getLongitude());
        initialValues.put(LocationStop.COL_STARTTIME, this.getStartTime());
        initialValues.put(LocationStop.COL_ENDTIME, this.getEndTime());
        initialValues.put(LocationStop.COL_STOPSEQ, this.getStopSeq());
        initialValues.put(LocationStop.COL_STOPADDRESS, this.getStopAddress());
        initialValues.put(LocationStop.COL_STOPCITY, this.getStopCity());
        initialValues.put(LocationStop.COL_STOPCOUNTY, this.getStopCounty());
        initialValues.put(LocationStop.COL_STOPSTATE, this.getStopState());
        initialValues.put(LocationStop.COL_STOPZIP, this.getStopZip());
        initialValues.put(LocationStop.COL_STOPTYPE, this.getStopType());
        initialValues.put(LocationStop.COL_STOPTYPETEXT, this.getStopTypeText());
        initialValues.put(LocationStop.COL_STOPACTIVITY, this.getStopActivity());
        initialValues.put(LocationStop.COL_STOPACTIVITYTEXT, this.getStopActivityText());
        initialValues.put(LocationStop.COL_STOPCARGOPICKTYPE, this.getStopCargoPickType());
        initialValues.put(LocationStop.COL_STOPCARGOPICKTYPETEXT, this.getStopCargoPickTypeText());
        initialValues.put(LocationStop.COL_STOPCARGOPICKWEIGHT, this.getStopCargoPickWeight());
        initialValues.put(LocationStop.COL_STOPCARGOPICKPLACARD, this.getStopCargoPickPlacard());
        initialValues.put(LocationStop.COL_STOPCARGODELTYPE, this.getStopCargoDelType());
        initialValues.put(LocationStop.COL_STOPCARGODELTYPETEXT, this.getStopCargoDelTypeText());
        initialValues.put(LocationStop.COL_STOPCARGODELWEIGHT, this.getStopCargoDelWeight());
        initialValues.put(LocationStop.COL_STOPCARGODELPLACARD, this.getStopCargoDelPlacard());
        initialValues.put(LocationStop.COL_STOPPLACELATITUDE, this.getStopPlaceLatitude());
        initialValues.put(LocationStop.COL_STOPPLACELONGITUDE, this.getStopPlaceLongitude());
        initialValues.put(LocationStop.COL_STOPPLACEID, this.getStopPlaceId());
        initialValues.put(LocationStop.COL_STOPPLACETYPES, this.getStopPlaceTypes());
        initialValues.put(LocationStop.COL_STOPPLACENAME, this.getStopPlaceName());
        initialValues.put(LocationStop.COL_STOPPLACEPHONENUMBER, this.getStopPlacePhonenumber());
        initialValues.put(LocationStop.COL_STOPPLACEADDRESS, this.getStopPlaceAddress());
        initialValues.put(LocationStop.COL_ISDELETED, this.getIsDeleted());
        initialValues.put(LocationStop.COL_ISSYNCED, this.getIsSynced());
        initialValues.put(LocationStop.COL_ISCONFIRMED, this.getIsConfirmed());
        initialValues.put(LocationStop.COL_ISMANUALLY, this.getIsManually());
        initialValues.put(LocationStop.COL_ISENDED, this.getIsEnded());
        initialValues.put(LocationStop.COL_ISPLACESSEARCHED, this.getIsPlacesSearched());
        // SQLiteDatabase.insert reports its own failures by returning -1, so the 0 start value
        // comes back only when an exception escapes from insert.
        long rowId = 0;
        try {
            // The new id is returned but not stored into _id; the caller must set it before using
            // updateIntoDatabase or deleteFromDatabase on this object.
            rowId = db.insert(LocationStop.TABLE_NAME, null, initialValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId;
    }

    /**
     * Update  to local storage.
     *
     * @param db the SQLiteDatabase
     * @return the number of rows updated, or 0 on error
     */
    public long updateIntoDatabase(SQLiteDatabase db, boolean isSynced) {
        // flag as not yet synced (1 = pending upload)
        this.setIsSynced(1);
        // Writes every column except _id, so the whole row is replaced by this object's current
        // values, including the is_synced of 1 set above.
        ContentValues initialValues = new ContentValues();
        initialValues.put(LocationStop.COL_SERVERID, this.getServerid());
        initialValues.put(LocationStop.COL_LATITUDE, this.getLatitude());
        initialValues.put(LocationStop.COL_LONGITUDE, this.getLongitude());
        initialValues.put(LocationStop.COL_STARTTIME, this.getStartTime());
        initialValues.put(LocationStop.COL_ENDTIME, this.getEndTime());
        initialValues.put(LocationStop.COL_STOPSEQ, this.getStopSeq());
        initialValues.put(LocationStop.COL_STOPADDRESS, this.getStopAddress());
        initialValues.put(LocationStop.COL_STOPCITY, this.getStopCity());
        initialValues.put(LocationStop.COL_STOPCOUNTY, this.getStopCounty());
        initialValues.put(LocationStop.COL_STOPSTATE, this.getStopState());
        initialValues.put(LocationStop.COL_STOPZIP, this.getStopZip());
        initialValues.put(LocationStop.COL_STOPTYPE, this.getStopType());
        initialValues.put(LocationStop.COL_STOPTYPETEXT, this.getStopTypeText());
        initialValues.put(LocationStop.COL_STOPACTIVITY, this.getStopActivity());
        initialValues.put(LocationStop.COL_STOPACTIVITYTEXT, this.getStopActivityText());
        initialValues.put(LocationStop.COL_STOPCARGOPICKTYPE, this.getStopCargoPickType());
        initialValues.put(LocationStop.COL_STOPCARGOPICKTYPETEXT, this.getStopCargoPickTypeText());
        initialValues.put(LocationStop.COL_STOPCARGOPICKWEIGHT, this.getStopCargoPickWeight());
        initialValues.put(LocationStop.COL_STOPCARGOPICKPLACARD, this.getStopCargoPickPlacard());
        initialValues.put(LocationStop.COL_STOPCARGODELTYPE, this.getStopCargoDelType());
        initialValues.put(LocationStop.COL_STOPCARGODELTYPETEXT, this.getStopCargoDelTypeText());
        initialValues.put(LocationStop.COL_STOPCARGODELWEIGHT, this.getStopCargoDelWeight());
        initialValues.put(LocationStop.COL_STOPCARGODELPLACARD, this.getStopCargoDelPlacard());
        initialValues.put(LocationStop.COL_STOPPLACELATITUDE, this.getStopPlaceLatitude());
        initialValues.put(LocationStop.COL_STOPPLACELONGITUDE, this.getStopPlaceLongitude());
        initialValues.put(LocationStop.COL_STOPPLACEID, this.getStopPlaceId());
        initialValues.put(LocationStop.COL_STOPPLACETYPES, this.getStopPlaceTypes());
        initialValues.put(LocationStop.COL_STOPPLACENAME, this.getStopPlaceName());
        initialValues.put(LocationStop.COL_STOPPLACEPHONENUMBER, this.getStopPlacePhonenumber());
        initialValues.put(LocationStop.COL_STOPPLACEADDRESS, this.getStopPlaceAddress());
        initialValues.put(LocationStop.COL_ISDELETED, this.getIsDeleted());
        initialValues.put(LocationStop.COL_ISSYNCED, this.getIsSynced());
        initialValues.put(LocationStop.COL_ISCONFIRMED, this.getIsConfirmed());
        initialValues.put(LocationStop.COL_ISMANUALLY, this.getIsManually());
        initialValues.put(LocationStop.COL_ISENDED, this.getIsEnded());
        initialValues.put(LocationStop.COL_ISPLACESSEARCHED, this.getIsPlacesSearched());
        long rowId = 0;
        try {
            // Returns the number of rows changed: 1 when a row with this _id exists, and 0 when
            // _id is -1 or the row is gone.
            rowId = db.update(LocationStop.TABLE_NAME, initialValues, LocationStop.COL_LOCAL_ID + " = ?", new String[]{String.valueOf(this.get_id())});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId;
    }

    /**
     * Update  address.
     *
     * @param db the SQLiteDatabase
     * @return the number of rows updated, or 0 on error
     */
    public long updateAddressIntoDatabase(SQLiteDatabase db) {
        // flag as not yet synced (1 = pending upload)
        this.setIsSynced(1);
        // Only the five address columns are written; all other columns of the row stay as they
        // were.
        ContentValues initialValues = new ContentValues();
        initialValues.put(LocationStop.COL_STOPADDRESS, this.getStopAddress());
        initialValues.put(LocationStop.COL_STOPCITY, this.getStopCity());
        initialValues.put(LocationStop.COL_STOPCOUNTY, this.getStopCounty());
        initialValues.put(LocationStop.COL_STOPSTATE, this.getStopState());
        initialValues.put(LocationStop.COL_STOPZIP, this.getStopZip());
        long rowId = 0;
        try {
            rowId = db.update(LocationStop.TABLE_NAME, initialValues, LocationStop.COL_LOCAL_ID + " = ?", new String[]{String.valueOf(this.get_id())});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId;
    }



    /**
     * Update  lat and lon.
     *
     * @param db the SQLiteDatabase
     * @return the number of rows updated, or 0 on error
     */
    public long updateLatLonIntoDatabase(SQLiteDatabase db) {
        // flag as not yet synced (1 = pending upload)
        this.setIsSynced(1);
        // Only the two stop coordinates are written; the matched place's coordinates are separate
        // columns and are left untouched.
        ContentValues initialValues = new ContentValues();
        initialValues.put(LocationStop.COL_LATITUDE, this.getLatitude());
        initialValues.put(LocationStop.COL_LONGITUDE, this.getLongitude());

        long rowId = 0;
        try {
            rowId = db.update(LocationStop.TABLE_NAME, initialValues, LocationStop.COL_LOCAL_ID + " = ?", new String[]{String.valueOf(this.get_id())});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId;
    }

    /**
     * Update  place data.
     *
     * @param db the SQLiteDatabase
     * @return the number of rows updated, or 0 on error
     */
    public long updatePlaceIntoDatabase(SQLiteDatabase db) {
        // flag as not yet synced (1 = pending upload)
        this.setIsSynced(1);
        // Writes the matched place's id, address, name, types, phone and coordinates, together
        // with is_places_searched, in a single update.
        ContentValues initialValues = new ContentValues();
        initialValues.put(LocationStop.COL_STOPPLACEID, this.getStopPlaceId());
        initialValues.put(LocationStop.COL_STOPPLACEADDRESS, this.getStopPlaceAddress());
        initialValues.put(LocationStop.COL_STOPPLACENAME, this.getStopPlaceName());
        initialValues.put(LocationStop.COL_STOPPLACETYPES, this.getStopPlaceTypes());
        initialValues.put(LocationStop.COL_STOPPLACEPHONENUMBER, this.getStopPlacePhonenumber());
        initialValues.put(LocationStop.COL_STOPPLACELATITUDE, this.getStopPlaceLatitude());
        initialValues.put(LocationStop.COL_STOPPLACELONGITUDE, this.getStopPlaceLongitude());
        initialValues.put(LocationStop.COL_STOPPLACELATITUDE, this.getStopPlaceLatitude());
        initialValues.put(LocationStop.COL_STOPPLACELONGITUDE, this.getStopPlaceLongitude());
        initialValues.put(LocationStop.COL_ISPLACESSEARCHED, this.getIsPlacesSearched());


        long rowId = 0;
        try {
            rowId = db.update(LocationStop.TABLE_NAME, initialValues, LocationStop.COL_LOCAL_ID + " = ?", new String[]{String.valueOf(this.get_id())});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId;
    }

    /**
     * Mark the stop as synced in local storage.
     *
     * @param db the SQLiteDatabase
     * @return the number of rows updated, or 0 on error
     */
    public long markAsSyncIntoDatabase(SQLiteDatabase db, boolean isSynced) {
        // mark as synced
        this.setIsSynced(0);
        // Writes just the server id and is_synced 0, so the row drops out of
        // readUnsyncFromDatabase and readUnsyncCountFromDatabase. Call it only after the server id
        // has been set on this object.
        ContentValues initialValues = new ContentValues();
        initialValues.put(LocationStop.COL_SERVERID, this.getServerid());
        initialValues.put(LocationStop.COL_ISSYNCED, this.getIsSynced());

        long rowId = 0;
        try {
            // Returns 1 when the row exists; 0 when _id is -1 or the row has already been deleted.
            rowId = db.update(LocationStop.TABLE_NAME, initialValues, LocationStop.COL_LOCAL_ID + " = ?", new String[]{String.valueOf(this.get_id())});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId;
    }

    /**
     * Delete location stop with id
     *
     * @param db the db
     */
    public void deleteFromDatabase(SQLiteDatabase db, boolean isSynced) {
        try {
            // Removes only the row with this _id and nothing for -1; LikelyPlaces rows for the
            // stop are not touched here.
            db.delete(LocationStop.TABLE_NAME, LocationStop.COL_LOCAL_ID + " = ?", new String[]{String.valueOf(this.get_id())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read all location stops
     *
     * @param db the db
     * @return the list of location stops
     */
    public static ArrayList<LocationStop> readAllFromDatabase(SQLiteDatabase db) {
        ArrayList<LocationStop> result = new ArrayList<LocationStop>();
        // Returns every row, including those flagged as deleted, ordered by _id ascending.
        Cursor cursor = db.query(LocationStop.TABLE_NAME, LocationStop.ALL_COLUMS, null, null, null, null, LocationStop.COL_LOCAL_ID);
        try {
            // On an empty result moveToFirst fails, isAfterLast is already true, and the loop is
            // skipped, so the list comes back empty.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // cursorToObject returns the filled object itself, which allows building and
                // filling in one expression.
                LocationStop obj = new LocationStop().cursorToObject(cursor);
                result.add(obj);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Read all location stops not synced
     *
     * @param db the db
     * @return the list of location stops
     */
    public static ArrayList<LocationStop> readUnsyncFromDatabase(SQLiteDatabase db) {
        ArrayList<LocationStop> result = new ArrayList<LocationStop>();
        // In SQLite, == is the same as =. The text argument "1" is converted to an integer because
        // the column has INTEGER affinity, so it matches rows storing 1. Rows holding 0 or -1 are
        // left out.
        Cursor cursor = db.query(LocationStop.TABLE_NAME, LocationStop.ALL_COLUMS, LocationStop.COL_ISSYNCED + " == ?", new String[]{"1"}, null, null, LocationStop.COL_LOCAL_ID);
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                LocationStop obj = new LocationStop().cursorToObject(cursor);
                result.add(obj);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Read count  not synced
     *
     * @param db the db
     * @return the count, or -1 on error
     */
    public static int readUnsyncCountFromDatabase(SQLiteDatabase db) {
        int count = -1;
        // COUNT(1) counts matching rows; ordering one aggregate row has no effect on the count.
        Cursor cursor = db.query(LocationStop.TABLE_NAME, new String[]{"COUNT(1) AS COUNT"}, LocationStop.COL_ISSYNCED + " == ?", new String[]{"1"}, null, null, LocationStop.COL_LOCAL_ID);
        try {
            // An aggregate query without GROUP BY always yields exactly one row, so -1 comes back
            // only when the query throws.
            if (!cursor.moveToFirst()) {
                return count;
            }
            // Read through the alias COUNT set in the projection, which is why the expression is
            // written with AS COUNT.
            count = cursor.getInt(cursor.getColumnIndex("COUNT"));
            return count;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return count;
    }


    /**
     * Read the stops of the day and move the cursor to the stop with the given id.
     *
     * @param db the SQLiteDatabase
     * @param _id the id of the stop to move to
     * @param date the start of the day
     * @return the Cursor, left after the last row when the stop is not found
     */
    public static Cursor readAndGetCursor(SQLiteDatabase db, long _id, long date) {
        // date is used as passed, so the caller supplies the start of the day. 24 hours are
        // 86,400,000 ms. BETWEEN is inclusive, so a stop starting exactly at date
        // + 86,400,000 is included too. Rows are sorted by end_time ascending.
        Cursor cursor = db.query(LocationStop.TABLE_NAME, LocationStop.ALL_COLUMS, LocationStop.COL_STARTTIME + " BETWEEN ? AND ? ",
                new String[]{(date) + "", (date + 24 * DateUtils.HOUR_IN_MILLIS) + ""}, null, null, LocationStop.COL_ENDTIME + " ASC");

        try {
            // A linear search: every row is parsed into a LocationStop only to compare its _id
            // with the one wanted.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                LocationStop obj = new LocationStop().cursorToObject(cursor);
                if (obj.get_id() == _id) {
                    // Returns the open cursor positioned on the matching row; the caller owns it
                    // and must close it.
                    return cursor;
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Because the return sits in finally, every path hands back the open cursor. When the
            // id is not found it is after the last row, and when the loop threw it is at whatever
            // row it had reached.
            return cursor;
        }
    }

    /**
     * Read all for date from database.
     *
     * @param db the SQLiteDatabase
     * @param date the start of the day
     * @return the ArrayList
     */
    public static ArrayList<LocationStop> readFromDatabaseOfDate(SQLiteDatabase db, long date) {
        ArrayList<LocationStop> result = new ArrayList<LocationStop>();
        // Unlike readAndGetCursor, the upper bound is date + 86,399,999. With date D, the window
        // is D to D + 86,399,999, so a start time at the next day's D + 86,400,000 is not in the
        // day. Rows are sorted by start_time ascending.
        Cursor cursor = db.query(LocationStop.TABLE_NAME, LocationStop.ALL_COLUMS, LocationStop.COL_STARTTIME + " BETWEEN ? AND ? ",
                new String[]{(date) + "", (date + 24 * DateUtils.HOUR_IN_MILLIS - 1) + ""}, null, null, LocationStop.COL_STARTTIME + " ASC");
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                LocationStop obj = new LocationStop();
                obj.cursorToObject(cursor);

                // One extra query per stop loads its likely places; addAll relies on the list
                // created by the no-argument constructor.
                obj.getAlLikelyPlaces().addAll(LikelyPlaces.readAllForStopIdFromDatabase(db, obj.get_id()));

                result.add(obj);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            // An exception is printed, and the stops collected before it are still returned.
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Get the latest stop for the date
     * @param db the SQLiteDatabase
     * @param date the date
     * @param onlyAuto the onlyAuto
     * @return the location stop
     */
    public static LocationStop getLastFromDatabase(SQLiteDatabase db, long date, boolean onlyAuto) {
        // Truncates the given time to local midnight using the default time zone; a time of 14:30
        // becomes 00:00 of the same local day, which then starts the day window.
        Calendar calendar =  Calendar.getInstance();
        calendar.setTimeInMillis(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        date = calendar.getTimeInMillis();
        Cursor cursor = null;
        if (onlyAuto) {
            // The window and its end match readFromDatabaseOfDate. The limit "0,1" skips no rows
            // and takes one, after sorting by stop_seq descending, so the stop with the highest
            // sequence wins. With onlyAuto, rows whose is_manually is 1 are excluded.
            cursor = db.query(LocationStop.TABLE_NAME, LocationStop.ALL_COLUMS, LocationStop.COL_STARTTIME + " BETWEEN ? AND ? AND " + LocationStop.COL_ISMANUALLY + " != ?",
                    new String[]{(date) + "", (date + 24 * DateUtils.HOUR_IN_MILLIS - 1) + "", "1"}, null, null, LocationStop.COL_STOPSEQ + " DESC", "0,1");
        } else {
            cursor = db.query(LocationStop.TABLE_NAME, LocationStop.ALL_COLUMS, LocationStop.COL_STARTTIME + " BETWEEN ? AND ? ",
                    new String[]{(date) + "", (date + 24 * DateUtils.HOUR_IN_MILLIS - 1) + ""}, null, null, LocationStop.COL_STOPSEQ + " DESC", "0,1");
        }
        // Stays null when no stop in the window matches, which callers must handle.
        LocationStop result = null;
        if (cursor != null)
            try {
                cursor.moveToFirst();
                // With the limit of one row the loop body runs at most once.
                while (!cursor.isAfterLast()) {
                    result = new LocationStop();
                    result.cursorToObject(cursor);
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        return result;
    }

    /**
     * Get the latest stop by start time
     * @param db the SQLiteDatabase
     * @return the location stop
     */
    public static LocationStop getLastStopFromDatabase(SQLiteDatabase db) {
        Cursor cursor = null;
        // Looks across all days and includes stops flagged as deleted, returning the one with the
        // latest start_time, or null when the table is empty.
        cursor = db.query(LocationStop.TABLE_NAME, LocationStop.ALL_COLUMS, null, null, null, null, LocationStop.COL_STARTTIME + " DESC ", "0,1");
        LocationStop result = null;
        if (cursor != null) {
            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    result = new LocationStop();
                    result.cursorToObject(cursor);
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Create and reset the object from a cursor from a local database .
     *
     * @param cursor The Cursor containing set of records.
     */
    public LocationStop cursorToObject(Cursor cursor) {
        // The cursor must sit on a row holding every column in ALL_COLUMS. Every stored field is
        // overwritten, while alLikelyPlaces and showDetails keep their current values. A NULL TEXT
        // column comes back as a null string.
        this.set_id(cursor.getLong(cursor.getColumnIndex(LocationStop.COL_LOCAL_ID)));
        this.setServerid(cursor.getLong(cursor.getColumnIndex(LocationStop.COL_SERVERID)));
        this.setLatitude(cursor.getDouble(cursor.getColumnIndex(LocationStop.COL_LATITUDE)));
        this.setLongitude(cursor.getDouble(cursor.getColumnIndex(LocationStop.COL_LONGITUDE)));
        this.setStartTime(cursor.getLong(cursor.getColumnIndex(LocationStop.COL_STARTTIME)));
        this.setEndTime(cursor.getLong(cursor.getColumnIndex(LocationStop.COL_ENDTIME)));
        this.setStopSeq(cursor.getLong(cursor.getColumnIndex(LocationStop.COL_STOPSEQ)));
        this.setStopAddress(cursor.getString(cursor.getColumnIndex(LocationStop.COL_STOPADDRESS)));
        this.setStopCity(cursor.getString(cursor.getColumnIndex(LocationStop.COL_STOPCITY)));
        this.setStopCounty(cursor.getString(cursor.getColumnIndex(LocationStop.COL_STOPCOUNTY)));
        this.setStopState(cursor.getString(cursor.getColumnIndex(LocationStop.COL_STOPSTATE)));
        this.setStopZip(cursor.getString(cursor.getColumnIndex(LocationStop.COL_STOPZIP)));
        this.setStopType(cursor.getString(cursor.getColumnIndex(LocationStop.COL_STOPTYPE)));
        this.setStopTypeText(cursor.getString(cursor.getColumnIndex(LocationStop.COL_STOPTYPETEXT)));
        this.setStopActivity(cursor.getString(cursor.getColumnIndex(LocationStop.COL_STOPACTIVITY)));
        this.setStopActivityText(cursor.getString(cursor.getColumnIndex(LocationStop.COL_STOPACTIVITYTEXT)));
        this.setStopCargoPickType(cursor.getString(cursor.getColumnIndex(LocationStop.COL_STOPCARGOPICKTYPE)));
        this.setStopCargoPickTypeText(cursor.getString(cursor.getColumnIndex(LocationStop.COL_STOPCARGOPICKTYPETEXT)));
        this.setStopCargoPickWeight(cursor.getString(cursor.getColumnIndex(LocationStop.COL_STOPCARGOPICKWEIGHT)));
        this.setStopCargoPickPlacard(cursor.getString(cursor.getColumnIndex(LocationStop.COL_STOPCARGOPICKPLACARD)));
        this.setStopCargoDelType(cursor.getString(cursor.getColumnIndex(LocationStop.COL_STOPCARGODELTYPE)));
        this.setStopCargoDelTypeText(cursor.getString(cursor.getColumnIndex(LocationStop.COL_STOPCARGODELTYPETEXT)));
        this.setStopCargoDelWeight(cursor.getString(cursor.getColumnIndex(LocationStop.COL_STOPCARGODELWEIGHT)));
        this.setStopCargoDelPlacard(cursor.getString(cursor.getColumnIndex(LocationStop.COL_STOPCARGODELPLACARD)));
        this.setStopPlaceLatitude(cursor.getDouble(cursor.getColumnIndex(LocationStop.COL_STOPPLACELATITUDE)));
        this.setStopPlaceLongitude(cursor.getDouble(cursor.getColumnIndex(LocationStop.COL_STOPPLACELONGITUDE)));
        this.setStopPlaceId(cursor.getString(cursor.getColumnIndex(LocationStop.COL_STOPPLACEID)));
        this.setStopPlaceTypes(cursor.getString(cursor.getColumnIndex(LocationStop.COL_STOPPLACETYPES)));
        this.setStopPlaceName(cursor.getString(cursor.getColumnIndex(LocationStop.COL_STOPPLACENAME)));
        this.setStopPlacePhonenumber(cursor.getString(cursor.getColumnIndex(LocationStop.COL_STOPPLACEPHONENUMBER)));
        this.setStopPlaceAddress(cursor.getString(cursor.getColumnIndex(LocationStop.COL_STOPPLACEADDRESS)));
        this.setIsDeleted(cursor.getLong(cursor.getColumnIndex(LocationStop.COL_ISDELETED)));
        this.setIsSynced(cursor.getLong(cursor.getColumnIndex(LocationStop.COL_ISSYNCED)));
        this.setIsConfirmed(cursor.getLong(cursor.getColumnIndex(LocationStop.COL_ISCONFIRMED)));
        this.setIsManually(cursor.getLong(cursor.getColumnIndex(LocationStop.COL_ISMANUALLY)));
        this.setIsEnded(cursor.getLong(cursor.getColumnIndex(LocationStop.COL_ISENDED)));
        this.setIsPlacesSearched(cursor.getLong(cursor.getColumnIndex(LocationStop.COL_ISPLACESSEARCHED)));
        // Returns this so callers can write new LocationStop().cursorToObject(cursor).
        return this;
    }

    /**
     * Only the in-memory flag; a stop rebuilt from the table, a parcel or JSON starts with false.
     */
    public boolean isShowDetails() {
        return showDetails;
    }

    public void setShowDetails(boolean showDetails) {
        this.showDetails = showDetails;
    }


}
