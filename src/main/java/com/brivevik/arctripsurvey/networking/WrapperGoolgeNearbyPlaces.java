/*
 * Maps a nearby-places search response between JSON and Android parcels: a page token, a status
 * string, an optional "_id" and a list of GoolgeNearbyPlace items. Each item is read and written
 * by that class's own parse and format methods, so this class only walks the "results" array. The
 * streaming parser, the JSONObject parser and the two formatters share the four fields.
 * writeToParcel and the Parcel constructor must use the same field order.
 */
package com.brivevik.arctripsurvey.networking;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonReader;
import android.util.JsonToken;

import com.brivevik.arctripsurvey.models.GoolgeNearbyPlace;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WrapperGoolgeNearbyPlaces implements Parcelable
{
    
    //region constructor(s), parcel methods, and meta data
    public WrapperGoolgeNearbyPlaces() {}
    
    /**
     * Reads in exactly the order writeToParcel writes: id, next page token, status, results.
     * Reordering one side without the other misreads every later value. Result elements are loaded
     * with GoolgeNearbyPlace's class loader into the list created at declaration.
     */
    protected WrapperGoolgeNearbyPlaces(Parcel in)
    {
        this._id = in.readLong();
        this.nextPageToken = in.readString();
        this.status=in.readString();
        in.readList(this.results,GoolgeNearbyPlace.class.getClassLoader());
    }
    
    @Override
    public int describeContents()
    {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(_id);
        dest.writeString(nextPageToken);
        dest.writeString(status);
        dest.writeList(results);
    }
    
    public static final Creator<WrapperGoolgeNearbyPlaces> CREATOR = new Creator<WrapperGoolgeNearbyPlaces>()
    {
        @Override
        public WrapperGoolgeNearbyPlaces createFromParcel(Parcel in)
        {
            return new WrapperGoolgeNearbyPlaces(in);
        }
        
        @Override
        public WrapperGoolgeNearbyPlaces[] newArray(int size)
        {
            return new WrapperGoolgeNearbyPlaces[size];
        }
    };
    //endregion
    
    //region members
    
    //_id Field
    private long _id = -1;
    /**
     * Stays -1 unless set or parsed from an "_id" key, even though the documented input format has
     * no such key.
     */
    public long get_id()
    {
        return _id;
    }
    public void set_id(long _id)
    {
        this._id = _id;
    }
    
    //next page token Field
    private String nextPageToken = "";
    /**
     * An empty string, not null, until a non-null "next_page_token" is parsed or set.
     */
    public String getNextPageToken()
    {
        return nextPageToken;
    }
    public void setNextPageToken(String nextPageToken)
    {
        this.nextPageToken = nextPageToken;
    }
    
    //status Field
    private String status = "";
    public String getStatus()
    {
        return status;
    }
    public void setStatus(String status)
    {
        this.status = status;
    }
    
    //results Field
    private ArrayList<GoolgeNearbyPlace> results = new ArrayList<>();
    /**
     * Returns the live list, so edits by the caller show up in formatJson and in the parcel.
     */
    public ArrayList<GoolgeNearbyPlace> getResults()
    {
        return results;
    }
    public void setResults(ArrayList<GoolgeNearbyPlace> results)
    {
        this.results = results;
    }

    //endregion
    //region parsers
    /***
     * @param json must be in the following format:
     * <code>{
     *     "html_attributions" : [],
     *     "next_page_token" : "<string>",
     *     "results" : [],
     *     "status" : "OK"
     * }</code>
     */
    public void parseJsonReader(JsonReader json)
            throws IOException
    {
        json.beginObject();
        while (json.hasNext())
        {
            String name = json.nextName();
            // Keys such as "html_attributions" match no branch and are skipped whole, as are null
            // values of the known keys.
            if (name.equals("_id") && json.peek() != JsonToken.NULL)
            {
                this.set_id(json.nextLong());
            }
            else if (name.equals("next_page_token") && json.peek() != JsonToken.NULL)
            {
                this.setNextPageToken(json.nextString());
            }
            else if (name.equals("status") && json.peek() != JsonToken.NULL)
            {
                this.setStatus(json.nextString());
            }
            else if (name.equals("results") && json.peek() != JsonToken.NULL)
            {
                json.beginArray();
                // Earlier results are dropped only when a non-null "results" array is present.
                this.results.clear();
                // The loop ends only when the reader reaches the end of the array, so each item
                // parse must advance the reader past exactly one element.
                while (json.hasNext())
                {
                    GoolgeNearbyPlace item =new GoolgeNearbyPlace();
                    item.parseJsonReader(json);
                    results.add(item);
                }
                json.endArray();
            }
            else json.skipValue();
        }
        json.endObject();
    }
    
    /***
     * @param json must be in the following format:
     * <code>{
     *     "html_attributions" : [],
     *     "next_page_token" : "<string>",
     *     "results" : [],
     *     "status" : "OK"
     * }</code>
     */
    public void parseJson(JSONObject json)
            throws JSONException
    {
        // Missing or null keys keep the current values, mirroring the streaming parser.
        if (json.has("_id") && !json.isNull("_id")) this.set_id(json.getLong("_id"));
        if (json.has("next_page_token") && !json.isNull("next_page_token")) this.setNextPageToken(json.getString("next_page_token"));
        if (json.has("status") && !json.isNull("status")) this.setStatus(json.getString("status"));
        if (json.has("results") && !json.isNull("results"))
        {
            JSONArray jArray = json.getJSONArray("results");
            results.clear();
            for (int i = 0; i < jArray.length(); i++)
            {
                GoolgeNearbyPlace item =new GoolgeNearbyPlace();
                // getJSONObject throws JSONException for an element that is not an object, ending
                // the parse with results already cleared and only partly refilled.
                item.parseJson(jArray.getJSONObject(i));
                results.add(item);
            }
        }

    }
    //endregion
    //region json format
    /***
     *
     * @return an object in the following format:
     * <code>{
     *     "_id" : <long>,
     *     "next_page_token" : "<string>",
     *     "results" : [],
     *     "status" : "OK"
     * }</code>
     */
    public JSONObject formatJson()
            throws JSONException
    {
        // Always writes all four keys. An untouched instance yields
        // {"_id":-1,"next_page_token":"","status":"","results":[]}.
        JSONObject object=new JSONObject();
        object.put("_id",this.get_id());
        object.put("next_page_token",this.getNextPageToken());
        object.put("status",this.getStatus());
        JSONArray mResults=new JSONArray();
        for(int i=0;i<results.size();i++)
        {
            // Each place becomes a nested object built by its own formatJson.
            mResults.put(results.get(i).formatJson());
        }
        object.put("results",mResults);
        return object;
    }
    
    /***
     * @param tags accepts any of the following {_id, next_page_token, status, results},any other value will be ignored
     * @return an object holding only the requested fields, in the following format:
     * <code>{
     *     "_id" : <long>,
     *     "next_page_token" : "<string>",
     *     "results" : [],
     *     "status" : "OK"
     * }</code>
     */
    public JSONObject formatJsonFor(String[] tags)
            throws JSONException
    {
        JSONObject object=new JSONObject();
        // Unknown tags add nothing, and a repeated tag overwrites its key. For example,
        // {"status","x"} with status "OK" gives {"status":"OK"}.
        for (String x: tags)
        {
            switch (x)
            {
                case "_id":
                    object.put("_id",this.get_id());
                    break;
                case "next_page_token":
                    object.put("next_page_token",
                            this.getNextPageToken());
                    break;
                case "status":
                    object.put("status",
                    this.getStatus());
                    break;
                case "results":
                    JSONArray mResults=new JSONArray();
                    for(int i=0;i<results.size();i++)
                    {
                        // Produces the same nested objects as formatJson, so both formatters emit
                        // matching "results" entries.
                        mResults.put(results.get(i).formatJson());
                    }
                    object.put("results",mResults);
                    break;
            }
        }
        return object;
    }

    //endregion
}
