/*
 * Holds one survey question: two ids, a list of SurveyQuestionText entries under "question", a
 * list of SurveyOption answers under "options", an answer code and text, a type string and a next
 * question id. It converts between JsonReader, JSONObject and Parcel with the same keys in every
 * path, handing each list element to that element's own parse, format or parcel code, so a
 * question moves together with its options and their visibility conditions. Parsing a list key
 * replaces that list's contents, while absent scalar keys keep earlier values. debugPrint writes
 * the current state to the log.
 */
package com.brivevik.arctripsurvey.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyQuestion implements Parcelable {

    private long _id = -1;
    private String id = "";
    /**
     * Created empty at construction so the parsers and the Parcel constructor fill it in place;
     * getQuestion hands out this same list.
     */
    private ArrayList<SurveyQuestionText> question = new ArrayList<>();
    private String nextQid = "";
    /**
     * Stored as given under the keys "answer_code" and "answer_text", with empty strings until a
     * parser or setter changes them.
     */
    private String answerCode = "";
    private String answerText = "";
    private String questionType = "";
    /**
     * Handled in place like question: parsing clears and refills it, and the Parcel constructor
     * appends to it.
     */
    private ArrayList<SurveyOption> options = new ArrayList<>();

    public SurveyQuestion() {

    }

    /**
     * Emits verbose log lines under the tag TESTV: one for id and type, one per question text with
     * its visible flag, one for the answer, and one per option; a question "q1" of type "single"
     * starts with "id: q1 - single".
     */
    public void debugPrint() {
        Log.v("TESTV", String.format("id: %s - %s", id, questionType));
        for (SurveyQuestionText questionText : question) {
            Log.v("TESTV", String.format("%s - %s", questionText.getText(), String.valueOf(questionText.isVisible())));
        }
        Log.v("TESTV", String.format("Answer:  %s (%s): ", answerCode, answerText));
        for (SurveyOption op : options) {
            Log.v("TESTV", String.format("Opt: %s - %s - %s", op.getId(), op.getText(), String.valueOf(op.isVisible())));
        }
    }

    /**
     * Consumes one JSON object; the two array branches step into the array themselves and rely on
     * each element parser consuming exactly one object, otherwise the hasNext loop would read
     * misaligned tokens.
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
            else if (name.equals("question") && reader.peek() != JsonToken.NULL) {
                reader.beginArray();
                // Cleared after beginArray so that a second parse replaces the texts instead of
                // appending; an empty array leaves an empty list, while an absent or null key
                // leaves the list untouched.
                question.clear();
                while (reader.hasNext()) {
                    SurveyQuestionText qt = new SurveyQuestionText();
                    qt.parseJsonReader(reader);
                    question.add(qt);
                }
                reader.endArray();
            }
            else if (name.equals("next_qid") && reader.peek() != JsonToken.NULL) {
                setNextQid(reader.nextString());
            }
            else if (name.equals("answer_code") && reader.peek() != JsonToken.NULL) {
                setAnswerCode(reader.nextString());
            }
            else if (name.equals("answer_text") && reader.peek() != JsonToken.NULL) {
                setAnswerText(reader.nextString());
            }
            else if (name.equals("question_type") && reader.peek() != JsonToken.NULL) {
                setQuestionType(reader.nextString());
            }
            else if (name.equals("options") && reader.peek() != JsonToken.NULL) {
                reader.beginArray();
                // The same replace-on-parse rule applies to options: parsing "options": [] over a
                // question with three options leaves none.
                options.clear();
                while (reader.hasNext()) {
                    SurveyOption opt = new SurveyOption();
                    opt.parseJsonReader(reader);
                    options.add(opt);
                }
                reader.endArray();
            }
            else {
                // unknown keys and null values are skipped
                reader.skipValue();
            }
        }

        reader.endObject();
    }

    /**
     * Same keys over a parsed JSONObject; each array element must be an object, since
     * getJSONObject(i) throws JSONException on anything else.
     */
    public void parseJson(JSONObject json) throws JSONException {
        if(json.has("_id") && !json.isNull("_id")) {
            set_id(json.getLong("_id"));
        }
        if(json.has("id") && !json.isNull("id")) {
            setId(json.getString("id"));
        }
        if(json.has("question") && !json.isNull("question")) {
            JSONArray questionArr = json.getJSONArray("question");
            // Because the clear happens before the loop, a failure partway through (such as a bad
            // third element) leaves only the elements parsed before it.
            question.clear();
            for (int i = 0; i <  questionArr.length(); i++) {
                SurveyQuestionText srvText = new SurveyQuestionText();
                srvText.parseJson(questionArr.getJSONObject(i));
                question.add(srvText);
            }
        }
        if(json.has("next_qid") && !json.isNull("next_qid")) {
            setNextQid(json.getString("next_qid"));
        }
        if(json.has("answer_code") && !json.isNull("answer_code")) {
            setAnswerCode(json.getString("answer_code"));
        }
        if(json.has("answer_text") && !json.isNull("answer_text")) {
            setAnswerText(json.getString("answer_text"));
        }
        if(json.has("question_type") && !json.isNull("question_type")) {
            setQuestionType(json.getString("question_type"));
        }
        if(json.has("options") && !json.isNull("options")) {
            JSONArray optionsArr = json.getJSONArray("options");
            options.clear();
            for (int i = 0; i < optionsArr.length(); i++) {
                SurveyOption srvOpt = new SurveyOption();
                srvOpt.parseJson(optionsArr.getJSONObject(i));
                options.add(srvOpt);
            }
        }
    }

    /**
     * Always writes both arrays, even when empty, so a question with no options formats as
     * "options": [] and parses back to an empty list; each element formats itself through its own
     * formatJson.
     */
    public JSONObject formatJson() throws JSONException {
        JSONObject sq = new JSONObject();
        sq.put("_id", get_id());
        sq.put("id", getId());
        JSONArray quesArr = new JSONArray();
        for (int i = 0; i < question.size(); i++) {
            quesArr.put(question.get(i).formatJson());
        }
        sq.put("question", quesArr);
        sq.put("next_qid", getNextQid());
        sq.put("answer_code", getAnswerCode());
        sq.put("answer_text", getAnswerText());
        sq.put("question_type", getQuestionType());
        JSONArray optArr = new JSONArray();
        for (int i = 0; i < options.size(); i++) {
            optArr.put(options.get(i).formatJson());
        }
        sq.put("options", optArr);

        return sq;
    }

    /**
     * Writes only the named keys, in the order given; a list key rebuilds its array from the
     * current list, and names with no matching case are skipped.
     */
    public JSONObject formatJsonFor(String[] fields) throws JSONException {
        JSONObject sq = new JSONObject();

        for (String field : fields) {
            switch (field) {
                case "_id": {
                    sq.put("_id", get_id());
                    break;
                }
                case "id": {
                    sq.put("id", getId());
                    break;
                }
                case "question": {
                    JSONArray quesArr = new JSONArray();
                    for (int i = 0; i < question.size(); i++) {
                        quesArr.put(question.get(i).formatJson());
                    }
                    sq.put("question", quesArr);
                    break;
                }
                case "next_qid": {
                    sq.put("next_qid", getNextQid());
                    break;
                }
                case "answer_code": {
                    sq.put("answer_code", getAnswerCode());
                    break;
                }
                case "answer_text": {
                    sq.put("answer_text", getAnswerText());
                    break;
                }
                case "question_type": {
                    sq.put("question_type", getQuestionType());
                    break;
                }
                case "options": {
                    JSONArray optArr = new JSONArray();
                    for (int i = 0; i < options.size(); i++) {
                        optArr.put(options.get(i).formatJson());
                    }
                    sq.put("options", optArr);
                    break;
                }
            }
        }
        return sq;
    }

    /**
     * Reads fields in the order writeToParcel writes them; readList appends into the lists the
     * field initializers already created, and the class loaders let the Parcel find each element
     * type's CREATOR.
     */
    protected SurveyQuestion(Parcel in) {
        _id = in.readLong();
        id = in.readString();
        in.readList(question, SurveyQuestionText.class.getClassLoader());
        nextQid = in.readString();
        answerCode = in.readString();
        answerText = in.readString();
        questionType = in.readString();
        in.readList(options, SurveyOption.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeList stores each element through the Parcel's generic value path, and the readList
     * calls in the constructor undo this at the same positions.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeString(id);
        dest.writeList(question);
        dest.writeString(nextQid);
        dest.writeString(answerCode);
        dest.writeString(answerText);
        dest.writeString(questionType);
        dest.writeList(options);
    }

    /**
     * Found by name when a SurveyQuestion is unparcelled, so it stays public static and named
     * CREATOR.
     */
    @SuppressWarnings("unused")
    public static final Creator<SurveyQuestion> CREATOR = new Creator<SurveyQuestion>() {
        @Override
        public SurveyQuestion createFromParcel(Parcel in) {
            return new SurveyQuestion(in);
        }

        @Override
        public SurveyQuestion[] newArray(int size) {
            return new SurveyQuestion[size];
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
     * @return the question
     */
    public ArrayList<SurveyQuestionText> getQuestion() {
        // Returns the field itself, so edits through the returned list change this question and
        // show up in formatJson and writeToParcel.
        return question;
    }

    /**
     * @param question the question to set
     */
    public void setQuestion(ArrayList<SurveyQuestionText> question) {
        // Stores the caller's list without copying; later parse calls then clear and refill that
        // same list object.
        this.question = question;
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
     * @return the answerCode
     */
    public String getAnswerCode() {
        return answerCode;
    }

    /**
     * @param answerCode the answerCode to set
     */
    public void setAnswerCode(String answerCode) {
        this.answerCode = answerCode;
    }

    /**
     * @return the answerText
     */
    public String getAnswerText() {
        return answerText;
    }

    /**
     * @param answerText the answerText to set
     */
    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }

    /**
     * @return the questionType
     */
    public String getQuestionType() {
        return questionType;
    }

    /**
     * @param questionType the questionType to set
     */
    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    /**
     * @return the options
     */
    public ArrayList<SurveyOption> getOptions() {
        // Like getQuestion, hands out the live options list rather than a copy.
        return options;
    }

    /**
     * @param options the options to set
     */
    public void setOptions(ArrayList<SurveyOption> options) {
        this.options = options;
    }
}
