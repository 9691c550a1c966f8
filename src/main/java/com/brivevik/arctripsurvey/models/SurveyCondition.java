/*
 * Holds one node of a condition tree (an operator string, two optional child conditions, and a
 * question id and value string) and moves it between a streaming JsonReader, an org.json
 * JSONObject and an Android Parcel. Every path recurses into a fresh SurveyCondition for each
 * child, so a nested condition is read, written or parcelled whole, and its depth follows the
 * input. The class stores and converts conditions; no code here evaluates one.
 */
package com.brivevik.arctripsurvey.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveyCondition implements Parcelable {

    public static final String OP_EQ = "eq";
    public static final String OP_AND = "and";
    public static final String OP_OR = "or";

    /**
     * Defaults to -1 until set_id or a parser supplies a value; both format methods write it even
     * while it is still -1.
     */
    private long _id = -1;
    private String opr = "";
    /**
     * Children stay null when their key is absent or JSON null; formatJson then leaves out
     * operand1 and operand2, so a leaf node carries neither key.
     */
    private SurveyCondition operand1 = null;
    private SurveyCondition operand2 = null;
    private String qid = "";
    private String value = "";

    public SurveyCondition() {

    }

    /**
     * Consumes exactly one JSON object, brace to brace, so a caller walking an array or an
     * enclosing object can go on with the next token; absent keys keep the values already on this
     * instance.
     */
    public void parseJsonReader(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // Each branch peeks before reading so that a JSON null fails the test and reaches
            // skipValue; for {"opr": null} opr stays "".
            if (name.equals("_id") && reader.peek() != JsonToken.NULL) {
                set_id(reader.nextLong());
            }
            else if (name.equals("opr") && reader.peek() != JsonToken.NULL) {
                setOperator(reader.nextString());
            }
            else if (name.equals("operand1") && reader.peek() != JsonToken.NULL) {
                // The child's own beginObject and endObject consume the nested object, leaving
                // this loop on the next key; for "operand1":{"qid":"q1","value":"x"} the child
                // gets qid and value while its opr stays "".
                SurveyCondition srvCond = new SurveyCondition();
                srvCond.parseJsonReader(reader);
                setOperand1(srvCond);
            } else if (name.equals("operand2") && reader.peek() != JsonToken.NULL) {
                SurveyCondition srvCond = new SurveyCondition();
                srvCond.parseJsonReader(reader);
                setOperand2(srvCond);
            }
            else if (name.equals("qid") && reader.peek() != JsonToken.NULL) {
                setQid(reader.nextString());
            }
            else if (name.equals("value") && reader.peek() != JsonToken.NULL) {
                setValue(reader.nextString());
            }
            else {
                // unknown keys and null values are skipped
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * Applies the same keys to an already parsed object; has plus isNull lets absent and null keys
     * both keep current values, while a present key of the wrong type, such as operand1 given as a
     * string, makes the getter throw JSONException.
     */
    public void parseJson(JSONObject json) throws JSONException {
        if(json.has("_id") && !json.isNull("_id")) {
            set_id(json.getLong("_id"));
        }
        if(json.has("opr") && !json.isNull("opr")) {
            setOperator(json.getString("opr"));
        }
        if(json.has("operand1") && !json.isNull("operand1")) {
            SurveyCondition srvCond = new SurveyCondition();
            srvCond.parseJson(json.getJSONObject("operand1"));
            setOperand1(srvCond);
        }
        if(json.has("operand2") && !json.isNull("operand2")) {
            SurveyCondition srvCond = new SurveyCondition();
            srvCond.parseJson(json.getJSONObject("operand2"));
            setOperand2(srvCond);
        }
        if(json.has("qid") && !json.isNull("qid")) {
            setQid(json.getString("qid"));
        }
        if(json.has("value") && !json.isNull("value")) {
            setValue(json.getString("value"));
        }
    }

    /**
     * Always writes _id, opr, qid and value, defaults included, and recurses only into non-null
     * operands, giving the shape parseJson reads back.
     */
    public JSONObject formatJson() throws JSONException {
        JSONObject srvCond = new JSONObject();

        srvCond.put("_id", get_id());
        srvCond.put("opr", getOperator());
        if (getOperand1() != null) {
            srvCond.put("operand1", getOperand1().formatJson());
        }
        if (getOperand2() != null) {
            srvCond.put("operand2", getOperand2().formatJson());
        }
        srvCond.put("qid", getQid());
        srvCond.put("value", getValue());

        return srvCond;
    }

    /**
     * Writes only the keys named in fields, through the same getters formatJson uses; a name that
     * matches no case is ignored, and a repeated name writes the same key again.
     */
    public JSONObject formatJsonFor(String[] fields) throws JSONException {
        JSONObject srvCond = new JSONObject();

        for (String field : fields) {
            switch (field) {
                case "_id": {
                    srvCond.put("_id", get_id());
                    break;
                }
                case "opr": {
                    srvCond.put("opr", getOperator());
                    break;
                }
                case "operand1": {
                    srvCond.put("operand1", getOperand1().formatJson());
                    break;
                }
                case "operand2": {
                    srvCond.put("operand2", getOperand2().formatJson());
                    break;
                }
                case "qid": {
                    srvCond.put("qid", getQid());
                    break;
                }
                case "value": {
                    srvCond.put("value", getValue());
                    break;
                }
            }
        }

        return srvCond;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other would shift every later field.
     */
    protected SurveyCondition(Parcel in) {
        _id = in.readLong();
        opr = in.readString();
        // readValue finds the nested object's CREATOR through this class loader and returns null
        // when writeValue was given null, so an absent operand stays null after the round trip.
        operand1 = (SurveyCondition)in.readValue(SurveyCondition.class.getClassLoader());
        operand2 = (SurveyCondition)in.readValue(SurveyCondition.class.getClassLoader());
        qid = in.readString();
        value = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeString(opr);
        dest.writeValue(operand1);
        dest.writeValue(operand2);
        dest.writeString(qid);
        dest.writeString(value);
    }

    /**
     * Android looks this field up by name when a Parcel holds a SurveyCondition, including the
     * nested operands above, so it stays public static final and named CREATOR.
     */
    @SuppressWarnings("unused")
    public static final Creator<SurveyCondition> CREATOR = new Creator<SurveyCondition>() {
        @Override
        public SurveyCondition createFromParcel(Parcel in) {
            return new SurveyCondition(in);
        }

        @Override
        public SurveyCondition[] newArray(int size) {
            return new SurveyCondition[size];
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
     * @return the opr
     */
    public String getOperator() {
        return opr;
    }

    /**
     * @param opr the opr to set
     */
    public void setOperator(String opr) {
        this.opr = opr;
    }

    /**
     * @return the operand1
     */
    public SurveyCondition getOperand1() {
        return operand1;
    }

    /**
     * @param operand1 the operand1 to set
     */
    public void setOperand1(SurveyCondition operand1) {
        this.operand1 = operand1;
    }

    /**
     * @return the operand2
     */
    public SurveyCondition getOperand2() {
        return operand2;
    }

    /**
     * @param operand2 the operand2 to set
     */
    public void setOperand2(SurveyCondition operand2) {
        this.operand2 = operand2;
    }

    /**
     * @return the qid
     */
    public String getQid() {
        return qid;
    }

    /**
     * @param qid the qid to set
     */
    public void setQid(String qid) {
        this.qid = qid;
    }

    /**
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value the value to set
     */
    public void setValue(String value) {
        this.value = value;
    }
}
