/*
 * Holds one answer option (numeric and string ids, display text, an optional SurveyCondition under
 * "visibility", a visible flag and a next question id) and converts it between JsonReader,
 * JSONObject and Parcel following the same pattern as SurveyCondition. The visibility condition
 * goes through SurveyCondition's own parse, format and parcel code, so its nested tree travels
 * with the option. The visible flag is only stored and copied; no code here derives it from the
 * condition.
 */
package com.brivevik.arctripsurvey.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveyOption implements Parcelable {

    private long _id = -1;
    /**
     * A string id kept apart from the numeric _id; each has its own JSON key, "id" and "_id".
     */
    private String id = "";
    private String text = "";
    /**
     * Null until a non-null "visibility" value is parsed or set; both format methods leave the key
     * out while it is null.
     */
    private SurveyCondition visibility = null;
    /**
     * Serialized under "isVisible", and nextQid under "next_qid", so JSON keys and field names
     * differ here.
     */
    private boolean visible = false;
    private String nextQid = "";

    public SurveyOption() {

    }

    /**
     * Consumes one JSON object; absent or null keys keep current values, and the nested
     * SurveyCondition parser consumes the whole visibility object before this loop reads the next
     * key.
     */
    public void parseJsonReader(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("_id") && reader.peek() != JsonToken.NULL) {
                set_id(reader.nextLong());
            }
            else if (name.equals("id") && reader.peek() != JsonToken.NULL) {
                setId(reader.nextString());
            }
            else if (name.equals("text") && reader.peek() != JsonToken.NULL) {
                setText(reader.nextString());
            }
            else if (name.equals("visibility") && reader.peek() != JsonToken.NULL) {
                SurveyCondition srvCond = new SurveyCondition();
                srvCond.parseJsonReader(reader);
                setVisibility(srvCond);
            }
            else if (name.equals("isVisible") && reader.peek() != JsonToken.NULL) {
                // nextBoolean needs a real JSON boolean, so a quoted "true" makes JsonReader throw
                // here, while getBoolean in parseJson also accepts the strings "true" and "false".
                setVisible(reader.nextBoolean());
            }
            else if (name.equals("next_qid") && reader.peek() != JsonToken.NULL) {
                setNextQid(reader.nextString());
            }
            else {
                // unknown keys and null values are skipped
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * Same keys over a parsed JSONObject; a visibility value that is not an object makes
     * getJSONObject throw JSONException.
     */
    public void parseJson(JSONObject json) throws JSONException {
        if(json.has("_id") && !json.isNull("_id")) {
            set_id(json.getLong("_id"));
        }
        if(json.has("id") && !json.isNull("id")) {
            setId(json.getString("id"));
        }
        if(json.has("text") && !json.isNull("text")) {
            setText(json.getString("text"));
        }
        if(json.has("visibility") && !json.isNull("visibility")) {
            SurveyCondition condition = new SurveyCondition();
            condition.parseJson(json.getJSONObject("visibility"));
            setVisibility(condition);
        }
        if(json.has("isVisible") && !json.isNull("isVisible")) {
            setVisible(json.getBoolean("isVisible"));
        }
        if(json.has("next_qid") && !json.isNull("next_qid")) {
            setNextQid(json.getString("next_qid"));
        }

    }

    /**
     * Writes every field except visibility unconditionally, so the output keys match what both
     * parsers read.
     */
    public JSONObject formatJson() throws JSONException {
        JSONObject opt = new JSONObject();

        opt.put("_id", get_id());
        opt.put("id", getId());
        opt.put("text", getText());
        if (getVisibility() != null) {
            opt.put("visibility", getVisibility().formatJson());
        }
        opt.put("isVisible", isVisible());
        opt.put("next_qid", getNextQid());

        return opt;
    }

    /**
     * Like formatJson, the visibility key is left out when there is no visibility condition.
     */
    public JSONObject formatJsonFor(String[] fields) throws JSONException {
        JSONObject opt = new JSONObject();

        // Keys follow the order of fields; names with no matching case are ignored.
        for (String field : fields) {
            switch (field) {
                case "_id": {
                    opt.put("_id", get_id());
                    break;
                }
                case "id": {
                    opt.put("id", getId());
                    break;
                }
                case "text": {
                    opt.put("text", getText());
                    break;
                }
                case "visibility": {
                    if (getVisibility() != null) {
                        opt.put("visibility", getVisibility().formatJson());
                    }
                    break;
                }
                case "isVisible": {
                    opt.put("isVisible", isVisible());
                    break;
                }
                case "next_qid": {
                    opt.put("next_qid", getNextQid());
                    break;
                }
            }
        }
        return opt;
    }

    /**
     * Field order must match writeToParcel exactly; readValue returns null for a visibility
     * written as null.
     */
    protected SurveyOption(Parcel in) {
        _id = in.readLong();
        id = in.readString();
        text = in.readString();
        visibility = (SurveyCondition)in.readValue(SurveyCondition.class.getClassLoader());
        // The boolean travels as one byte: writeToParcel stores 1 or 0, and any nonzero byte reads
        // back as true.
        visible = in.readByte() != 0;
        nextQid = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeString(id);
        dest.writeString(text);
        dest.writeValue(visibility);
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeString(nextQid);
    }

    /**
     * Found by name when unparcelling, including the elements of SurveyQuestion's option list, so
     * it stays public static and named CREATOR.
     */
    @SuppressWarnings("unused")
    public static final Creator<SurveyOption> CREATOR = new Creator<SurveyOption>() {
        @Override
        public SurveyOption createFromParcel(Parcel in) {
            return new SurveyOption(in);
        }

        @Override
        public SurveyOption[] newArray(int size) {
            return new SurveyOption[size];
        }
    };

    /**
     * @return the _id
     */
    public long get_id() {
        return _id;
    }

    /**
     * @param _id the _id to set
     */
    public void set_id(long _id) {
        this._id = _id;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the text
     */
    public String getText() {
        return text;
    }

    /**
     * @param text the text to set
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * @return the visibility
     */
    public SurveyCondition getVisibility() {
        return visibility;
    }

    /**
     * @param visibility the visibility to set
     */
    public void setVisibility(SurveyCondition visibility) {
        this.visibility = visibility;
    }

    /**
     * @return the visible
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * @param visible the visible to set
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * @return the nextQid
     */
    public String getNextQid() {
        return nextQid;
    }

    /**
     * @param nextQid the nextQid to set
     */
    public void setNextQid(String nextQid) {
        this.nextQid = nextQid;
    }

    /**
     * Returns the display text, so converting an option with text "Bus" to a string yields "Bus"
     * rather than an object identity string.
     */
    @NonNull
    @Override
    public String toString() {
        return text;
    }
}
