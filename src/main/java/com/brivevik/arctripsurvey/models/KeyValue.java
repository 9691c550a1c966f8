/*
 * Holds a record of a numeric row id, a string id, a display value, an address and coordinates,
 * and moves it between streamed JSON, org.json objects and Android Parcels. Static methods load
 * lists of these records from JSON arrays in the app's assets, picking the file by an integer type
 * code and caching each list under that code on first request. Lookups by id then search those
 * cached lists. All static methods are synchronized on the class, so the cache is filled and read
 * by one thread at a time.
 */
package com.brivevik.arctripsurvey.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;
import android.util.SparseArray;

import com.brivevik.arctripsurvey.CVSApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyValue implements Parcelable {

    public static final int PLACETYPE = 1;
    public static final int VEHICLE = 4;
    public static final  int WALKING_MODE = 6;

/**
 * Besides choosing the asset file, each code is its own cache key, so ACTIVITY_MODE and
 * ACTIVITY_MODE_BASE each parse activities.json into separate lists.
 */
public static final int ACTIVITY_MODE = 12;
public static final int ACTIVITY_MODE_BASE = 13;

// Lists loaded from assets, cached per file type
private static SparseArray<ArrayList<KeyValue>> arrayListSparseArray;

private long _id;
private String id;
private String value;
private String address;
private double lat;
private double lon;

/**
 * Empty strings and -1 mark fields not yet set; the parse methods only overwrite fields whose keys
 * are present and non-null, so anything else keeps these defaults.
 */
public KeyValue()
{
    _id=-1;
    id ="";
    value="";
    address = "";
    lat = -1;
    lon = -1;
}

/**
 * Reads a long, three strings, then two doubles; this must stay in step with writeToParcel, or
 * later fields are read from the wrong offsets.
 */
protected KeyValue(Parcel in ) {
    _id =in.readLong();
    id=in.readString();
    value=in.readString();
    address = in .readString();
    lat =in.readDouble();
    lon = in.readDouble();
}

public static final Creator<KeyValue> CREATOR = new Creator<KeyValue>() {
    @Override
    public KeyValue createFromParcel(Parcel in ) {
        return new KeyValue(in);
    }

    @Override
    public KeyValue[] newArray(int size ) {
        return new KeyValue[size ];
    }
};

@Override
public int describeContents() {
    return 0;
}

/**
 * Consumes exactly one JSON object, so the reader must be positioned at its opening brace. A known
 * key with a null value falls through to skipValue, as do unknown keys, so the reader stays
 * aligned with the next name.
 */
public void parseJsonReader(JsonReader jsonReader) throws IOException
{
    jsonReader.beginObject();

    while (jsonReader.hasNext()) {

        String name = jsonReader.nextName();
        if (name.equals("_id") && jsonReader.peek() != JsonToken.NULL) {
            set_id(jsonReader.nextLong());
        }
        else if (name.equals("id") && jsonReader.peek() != JsonToken.NULL) {
            setId(jsonReader.nextString());
        }
        else if (name.equals("value") && jsonReader.peek() != JsonToken.NULL) {
            setValue(jsonReader.nextString());
        }
        else if (name.equals("address") && jsonReader.peek() != JsonToken.NULL) {
            setAddress(jsonReader.nextString());
        }
        else if (name.equals("lat") && jsonReader.peek() != JsonToken.NULL) {
            setLat(jsonReader.nextDouble());
        }
        else if (name.equals("lon") && jsonReader.peek() != JsonToken.NULL) {
            setLon(jsonReader.nextDouble());
        }
        else {
            jsonReader.skipValue();
        }
    }
    jsonReader.endObject();

}

/**
 * Missing or null keys leave the matching field unchanged, so calling this on a populated object
 * merges rather than replaces.
 */
public void parseJson(JSONObject jsonObject) throws JSONException
{
    if (jsonObject.has("_id") && !jsonObject.isNull("_id")) {
        this.set_id(jsonObject.getLong("_id"));
    }
    if (jsonObject.has("id") && !jsonObject.isNull("id")) {
        this.setId(jsonObject.getString("id"));
    }
    if (jsonObject.has("value") && !jsonObject.isNull("value")) {
        this.setValue( jsonObject.getString("value") );
    }
    if (jsonObject.has("address") && !jsonObject.isNull("address")) {
        this.setAddress(jsonObject.getString("address"));
    }
    if (jsonObject.has("lat") && !jsonObject.isNull("lat")) {
        this.setLat( jsonObject.getDouble("lat"));
    }
    if (jsonObject.has("lon") && !jsonObject.isNull("lon")) {
        this.setLon( jsonObject.getDouble("lon"));
    }
}

public JSONObject formatJson() throws JSONException
{
    JSONObject json = new JSONObject();
    json.put("_id", this.get_id());
    json.put("id", this.getId());
    json.put("value", this.getValue());
    json.put("address", this.getAddress());
    json.put("lat", this.getLat());
    json.put("lon", this.getLon());
    return json;
}

/**
 * Only names found in fields are written; unrecognised names are ignored and a repeated name just
 * rewrites the same key. For example, {"id","lat"} gives an object with only those two keys.
 */
public JSONObject formatJsonFor(String [] fields) throws JSONException
{
    JSONObject json = new JSONObject();
    for(String field: fields) {
        switch (field) {
            case "_id":
                json.put("_id", this.get_id());
                break;
            case "id":
                json.put("id", this.getId());
                break;
            case "value":
                json.put("value", this.getValue());
                break;
            case "address":
                json.put("address", this.getAddress());
                break;
            case "lat":
                json.put("lat", this.getLat());
                break;
            case "lon":
                json.put("lon", this.getLon());
                break;
        }
    }
    return json;
}

@Override
public void writeToParcel(Parcel dest, int flags) {
    // Order must match the Parcel constructor.
    dest.writeLong( _id);
    dest.writeString(id);
    dest.writeString(value);
    dest.writeString(address);
    dest.writeDouble(lat);
    dest.writeDouble(lon);
}


public long get_id() {
    return _id;
}

public void set_id(long _id) {
    this._id = _id;
}

public String getId() {
    return id;
}

public void setId(String id) {
    this.id = id;
}

public String getValue() {
    return value;
}

public void setValue(String value) {
    this.value = value;
}

public String getAddress() {
    return address;
}

public void setAddress(String address) {
    this.address = address;
}

public double getLat() {
    return lat;
}

public void setLat(double lat) {
    this.lat = lat;
}

public double getLon() {
    return lon;
}

public void setLon(double lon) {
    this.lon = lon;
}

/**
 * Linear scan returning the first element whose id equals key, or null if none matches or the list
 * is empty.
 */
static synchronized public KeyValue getObjectForKey(ArrayList<KeyValue> keyValueArrayList, String key)
{
    for(KeyValue keyValue: keyValueArrayList)
    {
        if(keyValue.getId().equals(key))
        {
            return keyValue;
        }
    }
    return null;
}

/**
 * Keeps every transport-mode entry whose id equals the timeline's guess, normally none or one. The
 * returned list is new, but its elements are the cached instances, so changing them changes the
 * shared cache.
 */
static synchronized public ArrayList<KeyValue> transportModeListForTimeline(MyTimeline timeline)
{
    ArrayList<KeyValue> transportModes = getKeyValueList(CVSApplication.getInstance().getApplicationContext(), KeyValue.VEHICLE );
    ArrayList<KeyValue> keyValueArrayList = new ArrayList<KeyValue>();

    for(KeyValue keyValue: transportModes)
    {
        if(keyValue.getId().equals(timeline.getTransportModeGuess()))
        {
            keyValueArrayList.add(keyValue);
        }
    }
    return keyValueArrayList;
}

/**
 * The first call for a code reads and stores its list, and later calls return that same instance.
 * For example, code 4 reads transportmode.json once. A code with no file leaves path empty and
 * gets null. A failed or partial load is cached too and is not retried.
 */
static synchronized public ArrayList<KeyValue> getKeyValueList(Context context, int fileType)
{
    if(arrayListSparseArray == null)
    {
        arrayListSparseArray = new SparseArray<ArrayList<KeyValue>>();
    }

    String path = "";
    switch (fileType)
    {
        case PLACETYPE :
            path = "placetypes.json";
            break;
        case VEHICLE:
            path = "transportmode.json";
            break;
        case WALKING_MODE:
            path = "walkingmode.json";
            break;
        case ACTIVITY_MODE:
            path = "activities.json";
            break;
        case ACTIVITY_MODE_BASE:
            path = "activities.json";
            break;
    }
    if(arrayListSparseArray.get(fileType) != null)
    {
        return arrayListSparseArray.get(fileType);
    }
    else if(path.length()>0) {
        arrayListSparseArray.put(fileType, getKeyValueFromFile(context, path));
        return arrayListSparseArray.get(fileType);

    }
    return null;
}

/**
 * If the asset cannot be opened, the result is an empty list. If parsing fails partway, it holds
 * the entries read before the error. Every array element must be an object, since parseJsonReader
 * begins with beginObject.
 */
static synchronized private ArrayList<KeyValue> getKeyValueFromFile(Context context, String filePath)
{
    ArrayList<KeyValue> keyValues = new ArrayList<KeyValue>();
    InputStream ins = null;

    try {

        ins =  context.getAssets().open(filePath);

    } catch (IOException e) {
        e.printStackTrace();
        return keyValues;
    }

    JsonReader reader = new JsonReader(new InputStreamReader(ins));
    try {
        reader.beginArray();
        while (reader.hasNext())
        {
            KeyValue keyValue = new KeyValue();
            keyValue.parseJsonReader(reader);
            keyValue.setValue(keyValue.getValue());
            keyValues.add(keyValue);
        }
        reader.endArray();
        reader.close();
    } catch (Exception e) {
        e.printStackTrace();
        return keyValues;
    }

    // Closing the reader has already closed the wrapped stream, so this second close is only a
    // fallback.
    try {
        if(ins != null)
        {
            ins.close();
        }
    } catch (IOException e) {
        e.printStackTrace();
    }

    Log.v("TESTV", "getKeyValueFromFile: Success");
    return keyValues;
}

}
