/*
 * Runs a branching questionnaire kept as a list of question models. Questions load from a JSON
 * asset or from a saved JSON string, and one question is current at a time; submitting an answer
 * picks the next question either from the chosen options or from the question's own next id. Every
 * forward move appends the question id to a history list, and going back, jumping to an earlier
 * question and listing the answered path all work from that list. After each move, condition trees
 * on question texts and options are evaluated against stored answer codes to set their visibility.
 * Stored answers can be replayed to skip questions already answered, and a server response can
 * prefill a survey that is then saved to shared preferences and reloaded.
 */
package com.brivevik.arctripsurvey.logics;

import android.content.Context;
import android.util.JsonReader;
import android.util.Log;

import com.zaltario.adroithttplibrary.HttpResponse;
import com.brivevik.arctripsurvey.CVSApplication;
import com.brivevik.arctripsurvey.fragment.BaseQuestionFragment;
import com.brivevik.arctripsurvey.models.SurveyCondition;
import com.brivevik.arctripsurvey.models.SurveyOption;
import com.brivevik.arctripsurvey.models.SurveyQuestion;
import com.brivevik.arctripsurvey.models.SurveyQuestionText;
import com.brivevik.arctripsurvey.utils.AppConstant;
import com.brivevik.arctripsurvey.utils.CommonUtil;
import com.brivevik.arctripsurvey.utils.MySharedPref;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyEngine {
    public static final String TAG = "SurveyEngine";
    private static SurveyEngine instance;
    /**
     * Replaced as a whole by parseJsonFile and getQuestions, and null until one of them has run,
     * so navigation needs a load first.
     */
    private ArrayList<SurveyQuestion> questions;
    private SurveyQuestion currQuestion;
    /**
     * Ids of visited questions in visit order, with the last entry being the current question; a
     * question reached twice appears twice.
     */
    private ArrayList<String> history;


    public static SurveyEngine getInstance() {
        if (instance == null)
            instance = new SurveyEngine();
        return instance;
    }

    private SurveyEngine() {
        history = new ArrayList<>();
    }


    public void printSurvey() {
        for (SurveyQuestion question : questions) {
            question.debugPrint();
        }
    }

    /**
     * currQuestion must be assigned before updateQuestionVisibility runs, because that method
     * reads the current question's texts and options.
     */
    private void setCurrentQuestion(SurveyQuestion question) {
        currQuestion = question;

        // record the visited question in the history
        history.add(question.getId());

        updateQuestionVisibility();
        Log.e(TAG, "setCurrentQuestion: history " + history.size());
        Log.e(TAG, "setCurrentQuestion: currQuestion " + currQuestion.getId());


    }

    public SurveyQuestion getCurrentQuestion() {
        return currQuestion;
    }

    /**
     * The same string is stored as both answer code and answer text, so an "eq" condition on a
     * text question compares against the raw typed text.
     */
    public void submitTextAnswer(String answer, boolean skipAnswered) throws Exception {
        // assumes current question is a text question

        // save answer
        currQuestion.setAnswerCode(answer);
        currQuestion.setAnswerText(answer);

        // find next question
        if (currQuestion.getNextQid().length() > 0) {
            // The next question comes only from the question-level next id; an empty next id
            // throws before any move, leaving history unchanged.
            setCurrentQuestion(findById(currQuestion.getNextQid()));
        } else {
            throw new Exception("Can not find next question");
        }

        if (skipAnswered) {
            // Replay stops when the newly current question leads to "END" (compared ignoring
            // case); otherwise skipAnswered may resubmit its stored answer and recurse forward
            // until it reaches a question with no usable stored answer. Exceptions from the replay
            // propagate to the caller here.
            if (!currQuestion.getNextQid().equalsIgnoreCase("END")) {
                skipAnswered();
            }


        }
        Log.e(TAG, "submitTextAnswer: ");
    }

    /**
     * Codes are joined with "," and texts with ", ", for example options 1 and 3 give the code
     * "1,3". skipAnswered and the "eq" condition split on that comma format.
     */
    public void submitAnswers(List<SurveyOption> options, boolean skipAnswered) throws Exception {
        // assumes current question is an option question
        StringBuilder codes = new StringBuilder();
        StringBuilder texts = new StringBuilder();
        String nextQid = "";

        // collect answers and the last specified next question
        for (SurveyOption option : options) {
            // A separator is added only once the texts builder holds something, so the first
            // option gets none and codes stay in step with texts.
            if (!CommonUtil.isEmpty(texts)) {
                texts.append(", ");
                codes.append(",");

            }
            texts.append(option.getText());

            codes.append(option.getId());

            // Each later option that carries a next id overwrites the earlier value, so the last
            // such option in the list decides the branch.
            if (option.getNextQid() != null)
                nextQid = option.getNextQid();

        }

        currQuestion.setAnswerCode(codes.toString());
        currQuestion.setAnswerText(texts.toString());

        // set next question if any was specified
        if (!CommonUtil.isEmpty(nextQid)) {
            setCurrentQuestion(findById(nextQid));

        } else {
            if (currQuestion.getNextQid().length() > 0) {
                setCurrentQuestion(findById(currQuestion.getNextQid()));
            } else {
                throw new Exception("Can not find next question");

            }

        }

        if (skipAnswered) {
            if (!currQuestion.getNextQid().equalsIgnoreCase("END")) {
                // Unlike submitTextAnswer, a failure while replaying is caught and printed here,
                // so the move already made to the next question stands.
                try {
                    skipAnswered();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
        Log.e(TAG, "submitAnswers");
    }

    /**
     * Requires qid to be in history, else throws. History is trimmed from the end back through qid
     * inclusive, then setCurrentQuestion appends qid again: history [A,B,C,D] with qid B becomes
     * [A] and then [A,B].
     */
    public void gotoQid(String qid) throws Exception {
        if (!history.contains(qid)) {
            throw new Exception("Invalid qid");
        }


        // remove history until this (inclusive)
        // remove last element and check if it is equal to qid
        for (int i = history.size(); i >= 0; i--) {
            // i starts at the size, so i - 1 is the last index; the contains check above
            // guarantees a match before the index runs out.
            if (history.get(i - 1).equals(qid)) {
                history.remove(i - 1);
                break;
            } else {
                history.remove(i - 1);
            }
        }

        setCurrentQuestion(findById(qid));
        Log.e(TAG, "gotoQid: ");
    }

    /**
     * For list and multi types, only stored codes that match a currently visible option are
     * resubmitted, in visible-option order: a stored "5,2" with visible options 1, 2 and 3
     * resubmits option 2 alone. Text types resubmit the stored text when the code is non-empty.
     * Any other type does nothing, and resubmission passes true so the chain continues.
     */
    private void skipAnswered() throws Exception {
        // this method assumes the current question had already been answered.

        // if no answer then no skip needed

        switch (getQueType()) {
            case "list-colum1":
            case "list-colum2":
            case "list-colum3":
            case "multi-colum1":
            case "multi-colum2":
            case "multi-colum3":

                List<SurveyOption> availableOptions = new ArrayList<SurveyOption>();
                boolean hasAnswer;
                if (currQuestion.getAnswerCode().length() > 0) {
                    hasAnswer = true;

                    // Splits on ",", the same separator submitAnswers joins codes with.
                    List<String> answerCode = Arrays.asList(currQuestion.getAnswerCode().split(","));
                    List<SurveyOption> visibleOptions = getVisibleOptions();
                    for (SurveyOption o : visibleOptions) {
                        for (int i = 0; i < answerCode.size(); i++) {
                            if (o.getId().equals(answerCode.get(i))) {
                                availableOptions.add(o);
                            }
                        }

                    }
                } else {
                    hasAnswer = false;
                }

                // A stored code that matches no visible option counts as unanswered, so the engine
                // stays on this question.
                hasAnswer = availableOptions.size() == 0 ? false : hasAnswer;

                if (hasAnswer) {
                    // we do have answer so lets submit and skip to nextquestion
                    submitAnswers(availableOptions, true);
                } else {
                    // else nothing happens as no answer and this behaviour is expected
                }
                break;
            case "text-gen":
            case "text-auto":

                if (!CommonUtil.isEmpty(currQuestion.getAnswerCode())) {
                    // we do have answer so lets submit and skip to nextquestion
                    submitTextAnswer(currQuestion.getAnswerText(), true);


                }
                break;
        }
        Log.e(TAG, "skipAnswered");
    }

    /**
     * Elements without a condition are always shown. Only the current question's texts and options
     * are updated; other questions keep the flags set when they were last current.
     */
    private void updateQuestionVisibility() {
        // update visibility of question and options

        // - question visibility
        ArrayList<SurveyQuestionText> questions = currQuestion.getQuestion();
        for (SurveyQuestionText qt : questions) {

            if (qt.getCondition() != null) {
                boolean show = executeCondition(qt.getCondition());
                qt.setVisible(show);
            } else {
                qt.setVisible(true);
            }
        }

        // - options visibility
        List<SurveyOption> options = currQuestion.getOptions();
        for (SurveyOption so : options) {
            if (so.getVisibility() != null) {
                boolean show = executeCondition(so.getVisibility());
                so.setVisible(show);
            } else {
                so.setVisible(true);
            }
        }
    }


    /**
     * Needs at least two history entries, else nothing changes. History [A,B,C] becomes [A,B] with
     * B current. lastIndex still holds the old last index, so lastIndex - 1 is the new last entry.
     */
    public void goBack() {

        if (history.size() > 1) {
            // remove this from history
            int lastIndex = history.size() - 1;
            history.remove(lastIndex);

            // get previous
            SurveyQuestion previous = findById(history.get(lastIndex - 1));

            // Assigned directly instead of through setCurrentQuestion so the previous id, already
            // last in history, is not appended a second time.
            currQuestion = previous;
            updateQuestionVisibility();

        } else {
            Log.e(TAG, "goBack: else");
        }

        Log.e(TAG, "goBack: ");

    }

    /**
     * Steps back one question and then replays stored answers forward from there; replay
     * exceptions are printed, not thrown.
     */
    public void performWhereLeft() {
        goBack();
        try {
            skipAnswered();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e(TAG, "performWhereLeft: ");
    }

    /**
     * Linear search returning the first question with an equal id, or null when none matches.
     */
    public SurveyQuestion findById(final String qid) {
        SurveyQuestion question = null;
        for (SurveyQuestion que : questions) {
            if (que.getId().equals(qid)) {
                question = que;
                break;
            }
        }

        return question;

    }

    // this method recursively walk the tree defined by the given root condition.
    // and the expected return value for this method is TRUE or FALSE ONLY!!!!
    private boolean executeCondition(SurveyCondition root) {

        Log.v("TESTV", String.format("executeCondition: %s %s %s ", root.getOperator(), root.getQid(), root.getValue()));

        // The condition's qid names the question whose stored answer code is tested, which can be
        // any loaded question, not only the current one.
        SurveyQuestion question = findById(root.getQid());
        String questionAnswer = question.getAnswerCode();

        Log.v("TESTV", String.format("questionAnswer: %s", questionAnswer));


        switch (root.getOperator()) {
            // True when any comma-separated answer code equals any comma-separated value: answer
            // "1,3" against value "3,4" matches on 3.
            case "eq":
                String[] qAnswers = questionAnswer.split(",");
                String[] fAnswers = root.getValue().split(",");

                for (String i : qAnswers) {
                    for (String j : fAnswers) {
                        if (i.equals(j))
                            return true;
                    }
                }
                return false;
            case "and":

                // Java short-circuiting means operand2 is not evaluated once operand1 decides the
                // result. Unknown operators give false.
                return executeCondition(root.getOperand1()) && executeCondition(root.getOperand2());
            case "or":

                return executeCondition(root.getOperand1()) || executeCondition(root.getOperand2());

            default:
                return false;
        }
    }

    /**
     * Reads a top-level JSON array from the asset, one question per element. questions is reset
     * first. On success the first question becomes current and is appended to history, which is
     * not cleared here, so earlier entries remain unless clearHistory was called.
     */
    public synchronized ArrayList<SurveyQuestion> parseJsonFile(Context context, String fName) {
        questions = new ArrayList<>();

        InputStream stream = null;
        try {
            stream = context.getAssets().open(fName);
        } catch (IOException e) {
            e.printStackTrace();
            // Returning here leaves questions empty and the current question unchanged.
            return questions;
        }
        JsonReader jreader = new JsonReader(new InputStreamReader(stream));

        try {
            jreader.beginArray();
            while (jreader.hasNext()) {
                SurveyQuestion question = new SurveyQuestion();
                question.parseJsonReader(jreader);

                questions.add(question);
            }

            jreader.endArray();

            jreader.close();
        } catch (Exception e) {
            e.printStackTrace();

            // On a parse error the questions read so far are returned and no current question is
            // set.
            return questions;
        }
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (questions.size() > 0) {

            setCurrentQuestion(questions.get(0));
        }
        Log.e(TAG, "parseJsonFile: ");
        return questions;
    }

    /**
     * Filters by the flags from the last updateQuestionVisibility call and keeps the original
     * option order.
     */
    public List<SurveyOption> getVisibleOptions() {
        List<SurveyOption> options = currQuestion.getOptions();
        List<SurveyOption> available = new ArrayList<SurveyOption>();

        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).isVisible()) {
                available.add(options.get(i));
            }
        }
        Log.e(TAG, "getVisibleOptions:currQuestion:getId " + currQuestion.getId());
        Log.e(TAG, "getVisibleOptions:currQuestion:getOptions " + currQuestion.getOptions().size());
        Log.e(TAG, "getVisibleOptions: " + available.size());

        return available;

    }

    /**
     * Flags for a question other than the current one reflect the last time it was current, since
     * visibility is computed only on becoming current.
     */
    public List<SurveyOption> getVisibleOptions(final String qid) {

        List<SurveyOption> options = findById(qid).getOptions();
        List<SurveyOption> available = new ArrayList<SurveyOption>();
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).isVisible()) {
                available.add(options.get(i));
            }
        }
        return available;

    }

    /**
     * Returns the first visible text variant. The parameter shadows the field, so any question can
     * be passed; if none is visible, get(0) throws IndexOutOfBoundsException.
     */
    public SurveyQuestionText getVisibleQuestion(SurveyQuestion currQuestion) {
        List<SurveyQuestionText> questions = currQuestion.getQuestion();
        List<SurveyQuestionText> available = new ArrayList<SurveyQuestionText>();
        for (int i = 0; i < questions.size(); i++) {
            if (questions.get(i).isVisible()) {
                available.add(questions.get(i));
            }
        }

        return available.get(0);

    }

    /**
     * Only history is cleared; questions, answers and the current question stay.
     */
    public void clearHistory() {
        history.clear();
    }

    /**
     * Returns the live list, so changes made by a caller change the engine's history.
     */
    public ArrayList<String> getHistory() {
        return history;
    }

    /**
     * Clears answers off the visited path first, then maps history ids to questions in visit
     * order, with repeated ids giving repeated entries.
     */
    public List<SurveyQuestion> getQuestionFromHistory() {
        updateQuestions();
        List<SurveyQuestion> questionList = new ArrayList<>();

        for (int i = 0; i < history.size(); i++) {
            SurveyQuestion question = findById(history.get(i));
            questionList.add(question);
        }
        Log.e(TAG, "getQuestionFromHistory: " + questionList.size());
        return questionList;
    }

    /**
     * Questions whose id is absent from history, such as those on a branch left by goBack or
     * gotoQid, get empty code and text, so only the path taken keeps answers.
     */
    private void updateQuestions() {
        for (SurveyQuestion question : questions) {
            boolean match = false;
            for (String id : history) {
                if (question.getId().equals(id)) {
                    match = true;
                    break;
                }
            }
            if (!match) {
                question.setAnswerCode("");
                question.setAnswerText("");
            }
        }
        Log.e(TAG, "updateQuestions: questions " + questions.size());
        Log.e(TAG, "updateQuestions: history " + history.size());
    }


    /**
     * Serializes every question in list order; a question whose formatJson throws is left out and
     * the rest are kept.
     */
    public String saveQuestions() {
        //add record to json array
        JSONArray jsonArray = new JSONArray();
        for (SurveyQuestion question : questions) {
            try {
                jsonArray.put(question.formatJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return jsonArray.toString();
    }

    /**
     * Restores questions from a saved JSON string. History is rebuilt as ids with a non-empty
     * answer code in list order, not visit order. On malformed JSON, the questions and history
     * parsed before the error are kept.
     */
    public ArrayList<SurveyQuestion> getQuestions(String json) {
        ArrayList<SurveyQuestion> question = new ArrayList<>();
        ArrayList<String> result = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            question = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                SurveyQuestion parsedQuestion = new SurveyQuestion();
                parsedQuestion.parseJson(jsonArray.getJSONObject(i));
                question.add(parsedQuestion);
                if (!CommonUtil.isEmpty(parsedQuestion.getAnswerCode()))
                    result.add(parsedQuestion.getId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.questions = question;
        if (question.size() > 0) {
            setCurrentQuestion(question.get(0));
        }
        // Replacing history after setCurrentQuestion discards the entry that call appended, so the
        // first question stays in history only if it is answered.
        this.history = result;

        Log.e(TAG, "getQuestions: ");


        return question;
    }

    /**
     * Reads a top-level array of options from the asset without touching engine state; on any
     * error the options parsed so far are returned.
     */
    public ArrayList<SurveyOption> getAutoCompOption(Context context, String fName) {
        ArrayList<SurveyOption> options = new ArrayList<>();
        try {

            InputStream is = context.getAssets().open(fName);
            JsonReader jreader = new JsonReader(new InputStreamReader(is));
            jreader.beginArray();
            while (jreader.hasNext()) {
                SurveyOption option = new SurveyOption();
                option.parseJsonReader(jreader);
                options.add(option);
            }

            jreader.endArray();

            jreader.close();
            is.close();


        } catch (Exception e) {
            e.printStackTrace();


        }
        return options;
    }

    public ArrayList<SurveyQuestion> getAllQuestions() {
        return questions;
    }

    /**
     * skipAnswered switches on this type string of the current question.
     */
    public String getQueType() {
        return currQuestion.getQuestionType();
    }

    /**
     * Expects an object whose "data" array holds the answers, keyed by question id, in its first
     * element. The survey asset is reloaded, which resets questions and makes the first one
     * current; answers are filled for each id in AppConstant.questionsId, saved under "demo", and
     * reloaded so history reflects the prefilled answers. A missing or null "data" does nothing.
     */
    public void onHttpSuccess(HttpResponse response) {
        try {
            JSONObject jsonObject = new JSONObject(response.getResponseText());
            if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                JSONArray dataArray = new JSONArray(jsonObject.get("data").toString());
                // An empty data array makes getJSONObject throw JSONException, which is caught and
                // printed below.
                JSONObject finalObj = dataArray.getJSONObject(0);
                Log.e(TAG, "onHttpSuccess: finalObj " + finalObj.toString());
                parseJsonFile(CVSApplication.getInstance(), "demographic_question_20190826.json");
                ArrayList<SurveyQuestion> questions = getAllQuestions();
                ArrayList<String> qIds = new ArrayList<>(Arrays.asList(AppConstant.questionsId));
                // Every question is paired with every listed id; checkAndUpdateQuestion acts only
                // when the ids match.
                for (SurveyQuestion question : questions) {
                    for (String qId : qIds) {
                        checkAndUpdateQuestion(finalObj, qId, question);
                    }

                }
                MySharedPref.getInstance(CVSApplication.getInstance()).setString("demo", saveQuestions());
                // The round trip through the saved string is what rebuilds history from the
                // answered questions.
                getQuestions(MySharedPref.getInstance(CVSApplication.getInstance()).getString("demo"));
                Log.e(TAG, "a: " + saveQuestions());
            }


        } catch (JSONException e) {
            e.printStackTrace();

        }

    }

    /**
     * A non-null "STUDENT_STATUS_OTHER" sets code "96", uses the free text as both answer text and
     * option 96 text. Otherwise, and for any other matching id present in the object, the value's
     * string form becomes the code, for example a number 2 becomes "2", and the text comes from
     * the option with that id.
     */
    private void checkAndUpdateQuestion(JSONObject finalObj, String qId, SurveyQuestion question) throws JSONException {
        if (question.getId().equals("STUDENT_STATUS") && qId.equals("STUDENT_STATUS")) {
            if (finalObj.has("STUDENT_STATUS_OTHER") && !finalObj.isNull("STUDENT_STATUS_OTHER")) {
                Log.e(TAG, "checkAndUpdateQuestion:STUDENT_STATUS_OTHER " + finalObj.getString("STUDENT_STATUS_OTHER"));
                question.setAnswerCode("96");
                question.setAnswerText(finalObj.getString("STUDENT_STATUS_OTHER"));
                for (SurveyOption o : question.getOptions()) {
                    Log.e(TAG, "checkAndUpdateQuestion:option.getText()before getId  " + o.getId());
                    Log.e(TAG, "checkAndUpdateQuestion:option.getText()before getText " + o.getText());
                    if (o.getId().equalsIgnoreCase("96")) {
                        o.setText(finalObj.getString("STUDENT_STATUS_OTHER"));
                        Log.e(TAG, "checkAndUpdateQuestion:option.getText()  " + o.getText());
                        break;
                    }
                }
            } else if (finalObj.has(qId) && !finalObj.isNull(qId)) {
                question.setAnswerCode(finalObj.get(qId).toString());
                for (SurveyOption o : question.getOptions()) {
                    if (o.getId().equals(finalObj.get(qId).toString())) {
                        // There is no break, so if several options share the id, the last one's
                        // text wins; with no match the answer text stays as before.
                        question.setAnswerText(o.getText());
                        Log.e(TAG, "checkAndUpdateQuestion:STUDENT_STATUS" + " opid " + o.getId() + "-object-" + finalObj.get(qId).toString() + "-optext-" + o.getText());
                    }
                }
            }
        } else if (question.getId().equals("RACE") && qId.equals("RACE")) {
            // RACE arrives as a ";" list. It is rejoined with ", " and split on ", ", then matched
            // against the option ids. Matches are stored in option order rather than server order,
            // and code 96 is skipped here.
            String oplistServer = finalObj.optString("RACE");
            StringBuilder commaCode = new StringBuilder();
            StringBuilder commaText = new StringBuilder();
            // An empty or missing server value leaves the RACE answer unchanged.
            if (!CommonUtil.isEmpty(oplistServer)) {
                List<String> oplist = BaseQuestionFragment.generateList(oplistServer, ";");
                String[] oplistC = oplist.toArray(new String[0]);
                Log.e(TAG, "checkAndUpdateQuestion:oplistServer " + Arrays.toString(oplistC));
                String code = createString(oplistC, ", ");
                Log.e(TAG, "checkAndUpdateQuestion:code " + code);
                List<String> codeList = BaseQuestionFragment.generateList(code, ", ");
                String[] codelist = codeList.toArray(new String[0]);
                Log.e(TAG, "checkAndUpdateQuestion:oplist " + Arrays.toString(codelist));
                List<SurveyOption> options = question.getOptions();
                for (SurveyOption option : options) {
                    for (String entry : codelist) {
                        // Code 96 is excluded from matching so that it is added only below,
                        // together with its free text, when RACE_OTHER is present.
                        if (entry.equals(option.getId()) && !entry.equals("96")) {
                            if (!CommonUtil.isEmpty(commaCode)) {
                                commaCode.append(",");
                            }
                            if (!CommonUtil.isEmpty(commaText)) {
                                commaText.append(", ");
                            }
                            commaCode.append(option.getId());
                            commaText.append(option.getText());

                            Log.e(TAG, "checkAndUpdateQuestion:commaCode " + commaCode);
                            Log.e(TAG, "checkAndUpdateQuestion:commaText " + commaText);
                            Log.e(TAG, "checkAndUpdateQuestion:STUDENT_STATUS" + " opid " + option.getId() + "-object-" + finalObj.get(qId).toString() + "-optext-" + option.getText());
                        }
                    }

                }
                // With server codes 4, 1 and 96 and a non-null RACE_OTHER, the loop gives "1,4"
                // and this block appends "96", giving "1,4,96" with the free text last. Without
                // RACE_OTHER, 96 is dropped from the answer.
                if (finalObj.has("RACE_OTHER") && !finalObj.isNull("RACE_OTHER")) {
                    Log.e(TAG, "checkAndUpdateQuestion:commaCode " + commaCode);
                    Log.e(TAG, "checkAndUpdateQuestion:commaText " + commaText);
                    for (SurveyOption option : question.getOptions()) {
                        if (option.getId().equals("96")) {
                            option.setText(finalObj.getString("RACE_OTHER"));
                            Log.e(TAG, "checkAndUpdateQuestion:option.getText()  " + option.getText());
                        }

                    }
                    if (!CommonUtil.isEmpty(commaCode)) {
                        commaCode.append(",");
                    }
                    if (!CommonUtil.isEmpty(commaText)) {
                        commaText.append(", ");
                    }

                    commaCode.append("96");
                    commaText.append(finalObj.getString("RACE_OTHER"));
                    Log.e(TAG, "checkAndUpdateQuestion:RACE_OTHER " + finalObj.getString("RACE_OTHER"));

                }

                Log.e(TAG, "checkAndUpdateQuestion:commaCode " + commaCode);
                Log.e(TAG, "checkAndUpdateQuestion:commaText " + commaText);
                question.setAnswerCode(commaCode.toString());
                question.setAnswerText(commaText.toString());
            }

        } else if (question.getId().equals(qId) &&
                finalObj.has(qId) && !finalObj.isNull(qId)) {
            question.setAnswerCode(finalObj.get(qId).toString());
            for (SurveyOption o : question.getOptions()) {
                if (o.getId().equals(finalObj.get(qId).toString())) {
                    question.setAnswerText(o.getText());
                    Log.e(TAG, "checkAndUpdateQuestion:STUDENT_STATUS" + " opid " + o.getId() + "-object-" + finalObj.get(qId).toString() + "-optext-" + o.getText());
                }
            }
        }
    }

    /**
     * Joins the elements with the given separator, for example ["1","4"] with ", " gives "1, 4";
     * an empty array gives an empty string.
     */
    public static String createString(String[] elementArray, String character) {
        StringBuilder commaSepValueBuilder = new StringBuilder();
        for (String s : elementArray) {
            if (!CommonUtil.isEmpty(commaSepValueBuilder)) {
                commaSepValueBuilder.append(character);
            }
            commaSepValueBuilder.append(s);
        }
        return commaSepValueBuilder.toString();
    }
}
