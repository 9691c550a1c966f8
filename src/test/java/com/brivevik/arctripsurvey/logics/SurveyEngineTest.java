/*
 * Feeds the survey engine singleton a household record through its HTTP success callback and reads
 * back every question's answer code and text, to check which answers a record fills in. Each test
 * starts from TestSupport.reset(). prefill flattens the answered questions into one
 * "ID=code/text;" string, so a whole questionnaire is compared in a single assertion. The first
 * test also checks that the engine's history names the prefilled questions in the same order.
 */
package com.brivevik.arctripsurvey.logics;

import com.brivevik.arctripsurvey.TestSupport;
import com.brivevik.arctripsurvey.models.SurveyQuestion;
import com.zaltario.adroithttplibrary.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** J26: a household record shaped like the login answer prefills the questionnaire. */
@RunWith(RobolectricTestRunner.class)
public class SurveyEngineTest {

    @Before
    public void setUp() {
        // prefill uses the instance from getInstance rather than a new engine, so each test needs
        // this reset to start clean.
        TestSupport.reset();
    }

    /** Sends {"data":[record]} and returns the questions' answers as "ID=code/text" where one is set. */
    private String prefill(JSONObject record) throws Exception {
        SurveyEngine engine = SurveyEngine.getInstance();
        // The callback is called directly with a hand-built response, so no request is made. The
        // record is wrapped as the only element of the "data" array.
        engine.onHttpSuccess(new HttpResponse(new JSONObject().put("data", new JSONArray().put(record)).toString()));
        StringBuilder answers = new StringBuilder();
        for (SurveyQuestion question : engine.getAllQuestions()) {
            // Questions with an empty answer code are skipped. A null value such as
            // TRANSIT_USE_FREQ, and keys that match no question such as id and email, leave no
            // entry.
            if (!question.getAnswerCode().isEmpty()) {
                answers.append(question.getId()).append('=').append(question.getAnswerCode()).append('/').append(question.getAnswerText()).append(';');
            }
        }
        return answers.toString();
    }

    @Test
    public void loginRecordPrefillsTheHouseholdAnswers() throws Exception {
        JSONObject record = new JSONObject().put("id", "12").put("email", "pat@example.org").put("HH_SIZE", "2")
                .put("GENDER", "2").put("AGE", "3").put("EMPLOYED_IN_HH", "1").put("COUNT_VH_HH", "1")
                .put("EMPLOYMENT_STATUS", "1").put("STUDENT_STATUS", "5").put("INCOME", "4").put("RACE", "1;3")
                .put("HISPANIC_LATINO", "2").put("HAVE_DL", "1").put("TRANSIT_USE_FREQ", JSONObject.NULL);
        // A multi-choice value "1;3" comes back as code "1,3", with the option texts joined by ",
        // ": "White, Asian".
        assertEquals("HH_SIZE=2/2 people;GENDER=2/Female;AGE=3/25 to 34;EMPLOYED_IN_HH=1/1 person;COUNT_VH_HH=1/One;"
                + "EMPLOYMENT_STATUS=1/Employed (full or part time);STUDENT_STATUS=5/Part-time student;INCOME=4/$75K to $99K;"
                + "RACE=1,3/White, Asian;HISPANIC_LATINO=2/No;HAVE_DL=1/Yes;", prefill(record));
        // Eleven ids are listed, one per prefilled answer. TRANSIT_USE_FREQ, which was null in the
        // record, is left out.
        assertEquals(Arrays.asList("HH_SIZE", "GENDER", "AGE", "EMPLOYED_IN_HH", "COUNT_VH_HH", "EMPLOYMENT_STATUS",
                "STUDENT_STATUS", "INCOME", "RACE", "HISPANIC_LATINO", "HAVE_DL"), SurveyEngine.getInstance().getHistory());
    }

    @Test
    public void aRecordWithoutStudentStatusOrRaceStillPrefillsTheRest() throws Exception {
        // A record holding only HAVE_DL, and one where STUDENT_STATUS is present but null, both
        // give only the HAVE_DL answer, and neither throws.
        assertEquals("HAVE_DL=1/Yes;", prefill(new JSONObject().put("HAVE_DL", "1")));
        assertEquals("HAVE_DL=1/Yes;", prefill(new JSONObject().put("STUDENT_STATUS", JSONObject.NULL).put("HAVE_DL", "1")));
    }

    @Test
    public void otherStudentStatusAndRaceTakeTheRecordsOwnText() throws Exception {
        JSONObject record = new JSONObject().put("STUDENT_STATUS", "96").put("STUDENT_STATUS_OTHER", "Night classes")
                .put("RACE", "2;96").put("RACE_OTHER", "Cherokee");
        // Code 96 takes its text from the matching _OTHER key. STUDENT_STATUS 96 reads "Night
        // classes", and RACE "2;96" becomes "2,96" with "Cherokee" as its second text.
        assertEquals("STUDENT_STATUS=96/Night classes;RACE=2,96/Black or African American, Cherokee;", prefill(record));
    }
}
