/*
 * Maps the vehicle stops proxy response between JSON, in either streaming JsonReader or JSONObject
 * form, and Android parcels. The two parsers fill the same three fields, and formatJson or
 * formatJsonFor turn them back into a JSONObject. writeToParcel and the Parcel constructor must
 * agree on field order for a parcel round trip to work. Both parsers change only the fields whose
 * keys are present and non-null, so parsing into an existing instance merges with the values it
 * already holds.
 */
package com.brivevik.arctripsurvey.networking;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 *      model for the vehicle stops proxy response; only its "_id", "success" and "errors" fields are kept.
 * </p>
 */
public class WrapperApiResponseVehStops implements Parcelable
{
    
    //region constructor(s), parcel methods, and meta data
    public WrapperApiResponseVehStops() {}
    
    /**
     * Rebuilds an instance in the order writeToParcel wrote it: the id as a long, then success,
     * then errors. Field initializers run before this body, so readList appends into the empty
     * lists created at declaration.
     */
    protected WrapperApiResponseVehStops(Parcel in)
    {
        this._id = in.readLong();
        in.readList(success, String.class.getClassLoader());
        in.readList(errors, String.class.getClassLoader());
    }
    
    @Override
    public int describeContents()
    {
        // No file descriptors are written, so the content mask is 0.
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(_id);
        dest.writeList(success);
        dest.writeList(errors);
    }
    
    /**
     * Parcel calls this creator to rebuild instances through the protected constructor and to
     * allocate typed arrays of the requested size.
     */
    public static final Creator<WrapperApiResponseVehStops> CREATOR = new Creator<WrapperApiResponseVehStops>()
    {
        @Override
        public WrapperApiResponseVehStops createFromParcel(Parcel in)
        {
            return new WrapperApiResponseVehStops(in);
        }
        
        @Override
        public WrapperApiResponseVehStops[] newArray(int size)
        {
            return new WrapperApiResponseVehStops[size];
        }
    };
    //endregion
    
    //region members
    
    //_id Field
    private long _id = -1;
    //success Field
    private ArrayList<String> success = new ArrayList<>();
    /**
     * Returns the live list, not a copy, so a caller's changes alter what formatJson and
     * writeToParcel emit.
     */
    public ArrayList<String> getSuccess()
    {
        return success;
    }
    /**
     * Keeps the given reference, so a later parse clears and refills that same list object.
     */
    public void setSuccess(ArrayList<String> success)
    {
        this.success = success;
    }
    
    //errors Field
    private ArrayList<String> errors = new ArrayList<>();
    public ArrayList<String> getErrors()
    {
        return errors;
    }
    public void setErrors(ArrayList<String> errors)
    {
        this.errors = errors;
    }
    
    /**
     * Stays -1 until set_id, parseJsonReader or parseJson supplies an "_id".
     */
    public long get_id()
    {
        return _id;
    }
    public void set_id(long _id)
    {
        this._id = _id;
    }
    
    //endregion
    //region parsers
    /***
     * @param json must be in the following format:
     * <code>
     * {
     *  "_id": <long>,
     *  "success": [ "<string>" ],
     *  "errors": [ "<string>" ]
     * }
     * </code>
     */
    public void parseJsonReader(JsonReader json)
            throws IOException
    {
        json.beginObject();
        while (json.hasNext())
        {
            String name = json.nextName();
            // A known key with a JSON null value fails its branch and falls to skipValue, which
            // consumes the null and leaves the field unchanged. Unknown keys are skipped the same
            // way.
            if (name.equals("_id") && json.peek() != JsonToken.NULL)
            {
                this.set_id(json.nextLong());
            }
            else if (name.equals("success") && json.peek() != JsonToken.NULL)
            {
                json.beginArray();
                // The list is cleared only when the key is present, so a parse replaces the old
                // entries while an absent key keeps them. For example, ["a"] followed by a parse
                // of {"success":["b","c"]} gives ["b","c"].
                success.clear();
                while (json.hasNext())
                {
                    success.add(json.nextString());
                }
                json.endArray();
            }
            else if (name.equals("errors") && json.peek() != JsonToken.NULL)
            {
                json.beginArray();
                errors.clear();
                while (json.hasNext())
                {
                    errors.add(json.nextString());
                }
                json.endArray();
            }
            else json.skipValue();
        }
        // Consumes the closing brace so the reader sits just after this object for any enclosing
        // parse.
        json.endObject();
    }
    
    /***
     * @param json must be in the following format:
     * <code>
     * {
     *  "_id": <long>,
     *  "success": [ "<string>" ],
     *  "errors": [ "<string>" ]
     * }
     * </code>
     */
    public void parseJson(JSONObject json)
            throws JSONException
    {
        // Missing or null keys leave the current values untouched, matching parseJsonReader.
        if (json.has("_id") && !json.isNull("_id")) this.set_id(json.getLong("_id"));
        if (json.has("success") && !json.isNull("success"))
        {
            JSONArray jArray = json.getJSONArray("success");
            success.clear();
            for (int i = 0; i < jArray.length(); i++)
            {
                success.add(jArray.getString(i));
            }
        }
        if (json.has("errors") && !json.isNull("errors"))
        {
            JSONArray jArray = json.getJSONArray("errors");
            // As in the streaming parser, the old errors are replaced only when a non-null
            // "errors" array is present.
            errors.clear();
            for (int i = 0; i < jArray.length(); i++)
            {
                errors.add(jArray.getString(i));
            }
        }
    }
    //endregion
    //region json format
    /***
     *
     * @return an object in the following format:
     * <code>
     * {
     *  "_id": <long>,
     *  "success": [ "<string>" ],
     *  "errors": [ "<string>" ]
     * }
     * </code>
     */
    public JSONObject formatJson()
            throws JSONException
    {
        // Every key is always written, so an instance never set or parsed yields
        // {"_id":-1,"success":[],"errors":[]}.
        JSONObject object = new JSONObject();
        object.put("_id", this.get_id());
        JSONArray mSuccess = new JSONArray();
        for (int i = 0; i < success.size(); i++)
        {
            mSuccess.put(success.get(i));
        }
        object.put("success", mSuccess);
        JSONArray mErrors = new JSONArray();
        for (int i = 0; i < errors.size(); i++)
        {
            mErrors.put(errors.get(i));
        }
        object.put("errors", mErrors);
        return object;
    }
    
    /***
     *
     * @param tags accepts any of the following {_id,success,errors},any other value will be ignored
     * @return an object holding only the requested fields, in the following format:
     * <code>
     * {
     *  "_id": <long>,
     *  "success": [ "<string>" ],
     *  "errors": [ "<string>" ]
     * }
     * </code>
     */
    public JSONObject formatJsonFor(String[] tags)
            throws JSONException
    {
        JSONObject object = new JSONObject();
        // Tags are applied in order. A repeated tag rewrites the same key, an unknown tag matches
        // no case and adds nothing, and an empty array yields {}. For example, {"errors","foo"}
        // with errors ["x"] gives {"errors":["x"]}.
        for (String x : tags)
        {
            switch (x)
            {
                case "success":
                    JSONArray mSuccess = new JSONArray();
                    for (int i = 0; i < success.size(); i++)
                    {
                        mSuccess.put(success.get(i));
                    }
                    object.put("success", mSuccess);
                    break;
                case "errors":
                    JSONArray mErrors = new JSONArray();
                    for (int i = 0; i < errors.size(); i++)
                    {
                        mErrors.put(errors.get(i));
                    }
                    object.put("errors", mErrors);
                    break;
                case "_id":
                    object.put("_id", this.get_id());
                    break;
            }
        }
        return object;
    }
    
    //endregion
}
