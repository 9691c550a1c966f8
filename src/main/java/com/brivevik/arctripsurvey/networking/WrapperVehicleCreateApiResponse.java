package com.brivevik.arctripsurvey.networking;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class WrapperVehicleCreateApiResponse implements Parcelable
{
    
    //region constructor(s), parcel methods, and meta data
    public WrapperVehicleCreateApiResponse() {}
    
    
    /**
     * Fields are read back in the order writeToParcel writes them: status as a byte, then message,
     * then data.
     */
    protected WrapperVehicleCreateApiResponse(Parcel in)
    {
        // Any non-zero byte is read as true; writeToParcel only ever writes 1 or 0.
        status = in.readByte() != 0;
        message = in.readString();
        data = in.readString();
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Parcel in this code has no boolean write, so the flag is stored as a single byte, 1 for
        // true and 0 for false.
        dest.writeByte((byte) (status ? 1 : 0));
        dest.writeString(message);
        dest.writeString(data);
    }
    
    @Override
    public int describeContents()
    {
        return 0;
    }
    
    public static final Creator<WrapperVehicleCreateApiResponse> CREATOR = new Creator<WrapperVehicleCreateApiResponse>()
    {
        @Override
        public WrapperVehicleCreateApiResponse createFromParcel(Parcel in)
        {
            return new WrapperVehicleCreateApiResponse(in);
        }
        
        @Override
        public WrapperVehicleCreateApiResponse[] newArray(int size)
        {
            return new WrapperVehicleCreateApiResponse[size];
        }
    };
    //endregion
    
    //region members
    //status Field
    private boolean status;
    public boolean isStatus()
    {
        return status;
    }
    public void setStatus(boolean status)
    {
        this.status = status;
    }
    
    //message Field
    private String message;
    public String getMessage()
    {
        return message;
    }
    public void setMessage(String message)
    {
        this.message = message;
    }

    //data Field
    private String data;
    public String getData()
    {
        return data;
    }
    public void setData(String data)
    {
        this.data = data;
    }
    //endregion
    //region parsers
    /***
     * @param json must be in the following format:
     * <code>
     * {
     *  "status": <boolean>,
     *  "message": "<STRING>",
     *  "data": "<STRING>"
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
            // nextBoolean throws IOException if "status" is a string such as "true" or a number;
            // only a JSON literal is accepted.
            if (name.equals("status") && json.peek() != JsonToken.NULL)
            {
                this.setStatus(json.nextBoolean());
            }
            else if (name.equals("message") && json.peek() != JsonToken.NULL)
            {
                this.setMessage(json.nextString());
            }
            else if (name.equals("data") && json.peek() != JsonToken.NULL)
            {
                // nextString throws when "data" is an object or array, so the server is expected
                // to send it as text.
                this.setData(json.nextString());
            }
            else json.skipValue();
        }
        json.endObject();
    }
    
    /***
     * @param json must be in the following format:
     * <code>
     * {
     *  "status": <boolean>,
     *  "message": "<STRING>",
     *  "data": "<STRING>"
     * }
     * </code>
     */
    public void parseJson(JSONObject json)
            throws JSONException
    {
        // A null or absent key leaves the current value; getBoolean also accepts the strings
        // "true" and "false" in either case.
        if (json.has("status") && !json.isNull("status")) this.setStatus(json.getBoolean("status"));
        if (json.has("message") && !json.isNull("message")) this.setMessage(json.getString("message"));
        if (json.has("data") && !json.isNull("data")) this.setData(json.getString("data"));
    }
    //endregion
    //region json format
    /***
     *
     * @return an object in the following format:
     * <code>
     * {
     *  "status": <boolean>,
     *  "message": "<STRING>",
     *  "data": "<STRING>"
     * }
     * </code>
     */
    public JSONObject formatJson()
            throws JSONException
    {
        JSONObject object = new JSONObject();
        object.put("status", this.isStatus());
        // If message or data is null, JSONObject.put removes the key, so the output may omit it
        // entirely.
        object.put("message", this.getMessage());
        object.put("data", this.getData());
        return object;
    }
    
    /***
     *
     * @param tags accepts any of the following {status,message,data},any other value will be ignored
     * @return an object holding only the requested fields, in the following format:
     * <code>
     * {
     *  "status": <boolean>,
     *  "message": "<STRING>",
     *  "data": "<STRING>"
     * }
     * </code>
     */
    public JSONObject formatJsonFor(String[] tags)
            throws JSONException
    {
        JSONObject object = new JSONObject();
        // Tags produce keys in the order they appear; unknown tags add nothing, so an empty array
        // gives an empty object.
        for (String x : tags)
        {
            switch (x)
            {
                case "status":
                    object.put("status", this.isStatus());
                    break;
                case "message":
                    object.put("message", this.getMessage());
                    break;
                case "data":
                    object.put("data", this.getData());
                    break;
            }
        }
        return object;
    }

    //endregion
}
