/*
 * Holds two long identifiers and a latitude/longitude pair, converted to and from JSON and Android
 * Parcels. Parsing from a streaming JsonReader or a JSONObject overwrites only the fields whose
 * keys are present and non-null. formatJson writes every field, while formatJsonFor writes only
 * the named ones. writeToParcel and the Parcel constructor share one fixed field order.
 * GoogleGeometry parses and formats its location through these same methods.
 */
package com.brivevik.arctripsurvey.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleLocation implements Parcelable{

    private long _id;
    private long _pid;
    private double lat;
    private double lng;

    /**
     * The ids default to -1, and lat and lng default to -1.0. By value alone, a location whose
     * JSON lacked "lat" cannot be told apart from one actually at -1.0.
     */
    public GoogleLocation(){
        // Defaults
        this._id = -1L;
        this._pid = -1L;
        this.lat = -1.0;
        this.lng = -1.0;
    }

    /**
     * Reads two longs and then two doubles, in the same order writeToParcel writes them.
     */
    protected GoogleLocation(Parcel in) {
        _id = in.readLong();
        _pid = in.readLong();
        lat = in.readDouble();
        lng = in.readDouble();
    }

    public static final Creator<GoogleLocation> CREATOR = new Creator<GoogleLocation>() {
        @Override
        public GoogleLocation createFromParcel(Parcel in) {
            return new GoogleLocation(in);
        }

        @Override
        public GoogleLocation[] newArray(int size) {
            return new GoogleLocation[size];
        }
    };

    /**
     * Expects the reader positioned at an object's start. Null values and unknown keys are skipped
     * rather than read. nextDouble also accepts a string it can parse as a number, so "lat":"12.5"
     * sets 12.5.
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
            } else if (name.equals("lat") && !(in.peek() == JsonToken.NULL)){
                this.setLat(in.nextDouble());
            } else if (name.equals("lng") && !(in.peek() == JsonToken.NULL)){
                this.setLng(in.nextDouble());
            } else {
                in.skipValue();
            }
        }
        in.endObject();
    }

    /**
     * getDouble likewise coerces numeric strings and throws JSONException otherwise. Keys before
     * the failing one stay applied.
     */
    public void parseJson(JSONObject obj) throws JSONException{
        if(obj.has("_id") && !obj.isNull("_id")){
            this.set_id(obj.getLong("_id"));
        }
        if(obj.has("_pid") && !obj.isNull("_pid")){
            this.set_pid(obj.getLong("_pid"));
        }
        if(obj.has("lat") && !obj.isNull("lat")){
            this.setLat(obj.getDouble("lat"));
        }
        if(obj.has("lng") && !obj.isNull("lng")){
            this.setLng(obj.getDouble("lng"));
        }
    }

    /**
     * JSONObject.put with a double throws JSONException for NaN or infinite values, so a lat or
     * lng set to either makes this method fail.
     */
    public JSONObject formatJson() throws JSONException{
        JSONObject output = new JSONObject();
        output.put("_id", this.get_id());
        output.put("_pid", this.get_pid());
        output.put("lat", this.getLat());
        output.put("lng", this.getLng());
        return output;
    }

    /**
     * For example, {"lng","lat"} gives an object with just those two keys. Names not in the switch
     * add nothing.
     */
    public JSONObject formatJsonFor(String[] fields) throws JSONException{
        JSONObject output = new JSONObject();
        for(String field : fields){
            switch(field){
                case "_id": output.put("_id", this.get_id()); break;
                case "_pid": output.put("_pid", this.get_pid()); break;
                case "lat": output.put("lat", this.getLat()); break;
                case "lng": output.put("lng", this.getLng()); break;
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
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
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

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
