/*
 * Holds the result and id strings that ApiRequest's getResponseReader parses from a server reply,
 * and passes them through an Android Parcel. parseJsonReader reads one object and keeps only the
 * id and result keys. writeToParcel and the private Parcel constructor use writeValue and
 * readValue in the same order, so null strings survive the trip.
 */
package com.brivevik.arctripsurvey.networking;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

public class ResponseData implements Parcelable {

    private String result;

    private String id;

    public ResponseData(String result, String id) {
        this.result = result;
        this.id = id;
    }

    public static final Creator<ResponseData> CREATOR = new Creator<ResponseData>() {
        @Override
        public ResponseData createFromParcel(Parcel in) {
            return new ResponseData(in);
        }

        @Override
        public ResponseData[] newArray(int size) {
            return new ResponseData[size];
        }
    };

    private ResponseData(Parcel in) {
        // Fields are read in the order writeToParcel writes them: result, then id.
        result = (String) in.readValue(String.class.getClassLoader());
        id = (String) in.readValue(String.class.getClassLoader());
    }

    public ResponseData() {
    }

    public void parseJsonReader(JsonReader jsonReader) throws IOException {
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String name = jsonReader.nextName();
            // nextString also accepts a JSON number, so an id sent as 42 is stored as "42"; a null
            // value is skipped and leaves the field as it was.
            if (name.equals("id") && jsonReader.peek() != JsonToken.NULL) {
                this.setId(jsonReader.nextString());
            } else if (name.equals("result") && jsonReader.peek() != JsonToken.NULL) {
                this.setResult(jsonReader.nextString());
            } else {
                // Any other key is skipped with its whole value, nested objects included.
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(result);
        dest.writeValue(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
