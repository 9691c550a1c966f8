/*
 * Holds two long identifiers and a nested GoogleLocation, and moves them to and from JSON and
 * Android Parcels. Both parse methods fill the existing object in place. Only keys that are
 * present and non-null overwrite a field, so the others keep their current values. The nested
 * location is parsed by a fresh GoogleLocation, and formatJson nests that location's own
 * formatJson output. Parcel writes in writeToParcel must stay in the same order as the reads in
 * the Parcel constructor.
 */
package com.brivevik.arctripsurvey.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleGeometry implements Parcelable{

    private long _id;
    private long _pid;
    private GoogleLocation location;

    /**
     * The -1 values mark ids not yet set. Location starts as an empty GoogleLocation, so
     * formatJson can call getLocation().formatJson() without a null check unless setLocation(null)
     * is called.
     */
    public GoogleGeometry(){
        // Defaults
        this._id = -1L;
        this._pid = -1L;
        this.location = new GoogleLocation();
    }

    /**
     * Reads _id, _pid, then location in the order writeToParcel writes them; changing one order
     * without the other shifts every later field. readValue rebuilds the location using
     * GoogleLocation's class loader.
     */
    protected GoogleGeometry(Parcel in) {
        _id = in.readLong();
        _pid = in.readLong();
        location = (GoogleLocation) in.readValue(GoogleLocation.class.getClassLoader());
    }

    public static final Creator<GoogleGeometry> CREATOR = new Creator<GoogleGeometry>() {
        @Override
        public GoogleGeometry createFromParcel(Parcel in) {
            return new GoogleGeometry(in);
        }

        @Override
        public GoogleGeometry[] newArray(int size) {
            return new GoogleGeometry[size];
        }
    };

    /**
     * Expects the reader at the start of an object and leaves it just past the object's end.
     * Unknown keys and null values both go to skipValue, so a null "_id" keeps the previous value
     * instead of failing in nextLong.
     */
    public void parseJsonReader(JsonReader in) throws IOException{
        String name = "";
        in.beginObject();
        while(in.hasNext()){
            name = in.nextName();
            if(name.equals("_id") && !(in.peek() == JsonToken.NULL)){
                this.set_id(in.nextLong());
            } else if (name.equals("_pid") && !(in.peek() == JsonToken.NULL)){
                this.set_pid(in.nextLong());
            } else if (name.equals("location") && !(in.peek() == JsonToken.NULL)){
                // A new GoogleLocation replaces the current one, so keys missing from the nested
                // JSON fall back to GoogleLocation defaults, not to the old location's values.
                GoogleLocation item = new GoogleLocation();
                item.parseJsonReader(in);
                this.setLocation(item);
            } else {
                in.skipValue();
            }
        }
        in.endObject();
    }

    /**
     * getLong throws JSONException when the value cannot be read as a number, leaving any fields
     * already set by earlier keys in place.
     */
    public void parseJson(JSONObject obj) throws JSONException{
        if(obj.has("_id") && !obj.isNull("_id")){
            this.set_id(obj.getLong("_id"));
        }
        if(obj.has("_pid") && !obj.isNull("_pid")){
            this.set_pid(obj.getLong("_pid"));
        }
        if(obj.has("location") && !obj.isNull("location")){
            GoogleLocation item = new GoogleLocation();
            item.parseJson(obj.getJSONObject("location"));
            this.setLocation(item);
        }
    }

    public JSONObject formatJson() throws JSONException{
        JSONObject output = new JSONObject();
        output.put("_id", this.get_id());
        output.put("_pid", this.get_pid());
        output.put("location", this.getLocation().formatJson());
        return output;
    }

    /**
     * Only names matching a case are emitted and unknown names are ignored. For example,
     * {"_pid","x"} on a fresh object yields {"_pid":-1}.
     */
    public JSONObject formatJsonFor(String[] fields) throws JSONException{
        JSONObject output = new JSONObject();
        for(String field : fields){
            switch(field){
                case "_id": output.put("_id", this.get_id()); break;
                case "_pid": output.put("_pid", this.get_pid()); break;
                case "location": output.put("location", this.getLocation().formatJson()); break;
            }
        }
        return output;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the read order in the Parcel constructor.
        dest.writeLong(this._id);
        dest.writeLong(this._pid);
        dest.writeValue(this.location);
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public long get_pid() {
        return _pid;
    }

    public void set_pid(long _pid) {
        this._pid = _pid;
    }

    public GoogleLocation getLocation() {
        return location;
    }

    public void setLocation(GoogleLocation location) {
        this.location = location;
    }
}
