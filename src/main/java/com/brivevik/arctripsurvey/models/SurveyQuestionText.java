/*
 * Holds one survey question's id, text, optional condition and visibility flag, and moves it
 * between JSON, a streaming JsonReader and an Android Parcel. parseJsonReader and parseJson read
 * the same four keys (_id, text, condition, isVisible), leave a field untouched when its key is
 * missing or null, and hand a nested condition object to SurveyCondition's own parser. formatJson
 * writes all four keys, while formatJsonFor writes only the requested ones, and both drop
 * condition when it is null. The Parcel constructor must read fields in the same order
 * writeToParcel writes them: long, string, value, byte.
 */
package com.brivevik.arctripsurvey.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveyQuestionText implements Parcelable {

    /**
     * Stays -1 when no _id key is parsed, and formatJson then writes "_id":-1.
     */
    private long _id = -1;
    /**
     * Starts empty rather than null, so formatJson writes "text":"" when no text was parsed;
     * setText(null) can still store null.
     */
    private String text = "";
    private SurveyCondition condition = null;
    /**
     * Defaults to false, and parsing changes it only when isVisible is present and not null.
     */
    private boolean visible;


    public SurveyQuestionText() {
    }

    protected SurveyQuestionText(Parcel in) {
        _id = in.readLong();
        text = in.readString();
        // Pairs with writeValue in writeToParcel, so a condition that was null before parceling
        // comes back as null.
        condition = (SurveyCondition) in.readValue(SurveyCondition.class.getClassLoader());
        // The boolean travels as one byte: 1 for true, 0 for false.
        visible = in.readByte() != 0;
    }

    //This method is the one that uses the JsonReader to parse the object. The other methods doesn't implement JsonReader.

    public void parseJsonReader(JsonReader jsonReader) throws IOException {
        // Consumes exactly one JSON object and leaves the reader just after it, so a parent parser
        // can call this for a nested value and carry on.
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String name = jsonReader.nextName();
            // A null value fails the peek test, falls through to skipValue, and the field keeps
            // its prior value; for example {"_id":null} leaves _id at -1.
            if (name.equals("_id") && jsonReader.peek() != JsonToken.NULL) {
                this.set_id(jsonReader.nextLong());
            } else if (name.equals("text") && jsonReader.peek() != JsonToken.NULL) {
                this.setText(jsonReader.nextString());
            } else if (name.equals("condition") && jsonReader.peek() != JsonToken.NULL) {
                // SurveyCondition's parser must consume the whole nested object, or the loop
                // resumes at the wrong token.
                SurveyCondition objectCondition = new SurveyCondition();
                objectCondition.parseJsonReader(jsonReader);
                this.setCondition(objectCondition);
            } else if (name.equals("isVisible") && jsonReader.peek() != JsonToken.NULL) {
                this.setVisible(jsonReader.nextBoolean());
            } else {
                // Unknown keys and null values are skipped whole, including any nested arrays or
                // objects.
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
    }

    public void parseJson(JSONObject object) throws JSONException {
        // has() together with isNull() matches the streaming parser: a missing or null key leaves
        // the default in place.
        if (object.has("_id") && !object.isNull("_id")) {
            this.set_id(object.getLong("_id"));
        }
        if (object.has("text") && !object.isNull("text")) {
            this.setText(object.getString("text"));
        }
        if (object.has("condition") && !object.isNull("condition")) {
            SurveyCondition objectCondition = new SurveyCondition();
            objectCondition.parseJson(object.getJSONObject("condition"));
            this.setCondition(objectCondition);
        }
        if (object.has("isVisible") && !object.isNull("isVisible")) {
            this.setVisible(object.getBoolean("isVisible"));
        }
    }


    /**
     * This method builds a json object using all the available names
     *
     * @return jsonObject - formated obj
     * @throws JSONException - throws exception
     */
    public JSONObject formatJson() throws JSONException {
        // Always emits _id, text and isVisible, even when they still hold their defaults.
        JSONObject object = new JSONObject();
        object.put("_id", this.get_id());
        object.put("text", this.getText());
        if (this.getCondition() != null) {
            object.put("condition", this.getCondition().formatJson());
        }
        object.put("isVisible", this.isVisible());
        return object;
    }

    /**
     * This method builds a json object using only the passed names
     *
     * @param names - A String[] with the names
     * @return jsonObject - formated obj
     * @throws JSONException - throws exception
     */
    public JSONObject formatJsonFor(String[] names) throws JSONException {
        JSONObject object = new JSONObject();
        // Names that match no case are ignored, and a repeated name writes the same key again with
        // the same value.
        for (String name : names) {
            switch (name) {
                case "_id":
                    object.put("_id", this.get_id());
                    break;

                case "text":
                    object.put("text", this.getText());
                    break;

                case "condition":
                    // As in formatJson, the key is left out when there is no condition.
                    if (this.getCondition() != null) {
                        object.put("condition", this.getCondition().formatJson());
                    }
                    break;

                case "isVisible":
                    object.put("isVisible", this.isVisible());
                    break;
            }
        }
        return object;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order fixes the read order in the Parcel constructor; changing one without
        // the other shifts every field that follows.
        dest.writeLong(_id);
        dest.writeString(text);
        dest.writeValue(condition);
        dest.writeByte((byte) (visible ? 1 : 0));
    }
      /**
       * Android looks up this static CREATOR field to rebuild instances, and it delegates to the
       * protected Parcel constructor.
       */
      public static final Creator<SurveyQuestionText> CREATOR = new Creator<SurveyQuestionText>() {
        @Override
        public SurveyQuestionText createFromParcel(Parcel in) {
            return new SurveyQuestionText(in);
        }

        @Override
        public SurveyQuestionText[] newArray(int size) {
            return new SurveyQuestionText[size];
        }
    };

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public SurveyCondition getCondition() {
        return condition;
    }

    public void setCondition(SurveyCondition condition) {
        this.condition = condition;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

}
