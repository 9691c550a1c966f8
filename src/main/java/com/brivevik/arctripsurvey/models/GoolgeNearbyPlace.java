/*
 * Models one nearby-place entry: a long _id, a nested GoogleGeometry, four strings and a list of
 * type strings. It converts the entry to and from JSON and Android Parcels. The JSON key
 * "place_id" maps to the placeId field, and both the parsers and the formatters use that same key,
 * so formatJson output parses back into equal fields. Parsing fills the object in place, and the
 * geometry is built by a new GoogleGeometry that parses its own location in turn. The types list
 * is shared state: both parsers clear and refill the same list instance. writeToParcel and the
 * Parcel constructor must keep one field order.
 */
package com.brivevik.arctripsurvey.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoolgeNearbyPlace implements Parcelable {

    private long _id;
    private GoogleGeometry geometry;
    private String id;
    private String name;
    private String vicinity;
    private String placeId;
    private ArrayList<String> types;

    /**
     * Empty strings, an empty list and a default geometry let formatJson run without null checks
     * on a fresh object.
     */
    public GoolgeNearbyPlace(){
        // Defaults
        this._id = -1L;
        this.geometry = new GoogleGeometry();
        this.id = "";
        this.name = "";
        this.vicinity = "";
        this.placeId = "";
        this.types = new ArrayList<String>();
    }

    /**
     * Reads in the order writeToParcel writes. A new list is created first because readList
     * appends into the list it is given.
     */
    protected GoolgeNearbyPlace(Parcel in) {
        _id = in.readLong();
        geometry = (GoogleGeometry) in.readValue(GoogleGeometry.class.getClassLoader());
        id = in.readString();
        name = in.readString();
        vicinity = in.readString();
        placeId = in.readString();
        types = new ArrayList<String>();
        in.readList(types, String.class.getClassLoader());
    }

    public static final Creator<GoolgeNearbyPlace> CREATOR = new Creator<GoolgeNearbyPlace>() {
        @Override
        public GoolgeNearbyPlace createFromParcel(Parcel in) {
            return new GoolgeNearbyPlace(in);
        }

        @Override
        public GoolgeNearbyPlace[] newArray(int size) {
            return new GoolgeNearbyPlace[size];
        }
    };

    /**
     * The local name holds the current key and shadows the field, so the place name is stored
     * through setName.
     */
    public void parseJsonReader(JsonReader in) throws IOException{
        String name = "";
        in.beginObject();
        while(in.hasNext()){
            name = in.nextName();
            if(name.equals("_id") && !(in.peek() == JsonToken.NULL)){
                this.set_id(in.nextLong());
            } else if (name.equals("geometry") && !(in.peek() == JsonToken.NULL)) {
                GoogleGeometry item = new GoogleGeometry();
                item.parseJsonReader(in);
                this.setGeometry(item);
            } else if (name.equals("id") && !(in.peek() == JsonToken.NULL)){
                this.setId(in.nextString());
            } else if (name.equals("name") && !(in.peek() == JsonToken.NULL)){
                this.setName(in.nextString());
            } else if (name.equals("vicinity") && !(in.peek() == JsonToken.NULL)){
                this.setVicinity(in.nextString());
            } else if (name.equals("place_id") && !(in.peek() == JsonToken.NULL)){
                this.setPlaceId(in.nextString());
            } else if (name.equals("types") && !(in.peek() == JsonToken.NULL)) {
                // The list is cleared only after beginArray succeeds, so a non-array value throws
                // before the old types are lost. After that, a repeated parse replaces the old
                // entries instead of appending. nextString throws IllegalStateException on a null
                // or object element inside the array.
                in.beginArray();
                this.types.clear();
                while(in.hasNext()){
                    this.types.add(in.nextString());
                }
                in.endArray();
            } else {
                in.skipValue();
            }
        }
        in.endObject();
    }

    /**
     * Follows the same present-and-non-null rule as parseJsonReader.
     */
    public void parseJson(JSONObject obj) throws JSONException{
        if(obj.has("_id") && !obj.isNull("_id")){
            this.set_id(obj.getLong("_id"));
        }
        if(obj.has("geometry") && !obj.isNull("geometry")) {
            GoogleGeometry item = new GoogleGeometry();
            item.parseJson(obj.getJSONObject("geometry"));
            this.setGeometry(item);
        }
        if(obj.has("id") && !obj.isNull("id")){
            this.setId(obj.getString("id"));
        }
        if(obj.has("name") && !obj.isNull("name")){
            this.setName(obj.getString("name"));
        }
        if(obj.has("vicinity") && !obj.isNull("vicinity")){
            this.setVicinity(obj.getString("vicinity"));
        }
        if(obj.has("place_id") && !obj.isNull("place_id")){
            this.setPlaceId(obj.getString("place_id"));
        }
        if(obj.has("types") && !obj.isNull("types")){
            // getJSONArray throws JSONException if "types" is not an array, which happens before
            // the list is cleared. For ["cafe","food"] the list ends as exactly those two entries.
            JSONArray tempArray = obj.getJSONArray("types");
            this.types.clear();
            for(int i = 0; i < tempArray.length(); i++){
                this.types.add(tempArray.getString(i));
            }
        }
    }

    /**
     * Types are copied into a new JSONArray, so later changes to the list do not alter the
     * returned object.
     */
    public JSONObject formatJson() throws JSONException{
        JSONObject output = new JSONObject();
        output.put("_id", this.get_id());
        output.put("geometry", this.getGeometry().formatJson());
        output.put("id", this.getId());
        output.put("name", this.getName());
        output.put("vicinity", this.getVicinity());
        output.put("place_id", this.getPlaceId());
        JSONArray TypeArray = new JSONArray();
        for(int i = 0; i < this.types.size(); i++){
            TypeArray.put(this.types.get(i));
        }
        output.put("types", TypeArray);
        return output;
    }

    /**
     * Callers must ask for "place_id", not "placeId", because only the JSON key names match a
     * case. For example, {"name","types"} emits just those two keys.
     */
    public JSONObject formatJsonFor(String[] fields) throws JSONException{
        JSONObject output = new JSONObject();
        for(String field : fields){
            switch(field){
                case "_id": output.put("_id", this.get_id()); break;
                case "geometry": output.put("geometry", this.getGeometry().formatJson()); break;
                case "id": output.put("id", this.getId()); break;
                case "name": output.put("name", this.getName()); break;
                case "vicinity": output.put("vicinity", this.getVicinity()); break;
                case "place_id": output.put("place_id", this.getPlaceId()); break;
                case "types":
                    JSONArray TypeArray = new JSONArray();
                    for(int i = 0; i < this.types.size(); i++){
                        TypeArray.put(this.types.get(i));
                    }
                    output.put("types", TypeArray);
                    break;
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
        // Must mirror the read order in the Parcel constructor. writeList stores each String
        // element.
        dest.writeLong(this._id);
        dest.writeValue(this.geometry);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.vicinity);
        dest.writeString(this.placeId);
        dest.writeList(this.types);
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public GoogleGeometry getGeometry() {
        return geometry;
    }

    public void setGeometry(GoogleGeometry geometry) {
        this.geometry = geometry;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVicinity() {
        return vicinity;
    }

    public void setVicinity(String vicinity) {
        this.vicinity = vicinity;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    /**
     * Returns the live list, not a copy. A list obtained here or passed to setTypes is cleared and
     * refilled by any later parse that sees a non-null "types".
     */
    public ArrayList<String> getTypes() {
        return types;
    }

    public void setTypes(ArrayList<String> types) {
        this.types = types;
    }
}
