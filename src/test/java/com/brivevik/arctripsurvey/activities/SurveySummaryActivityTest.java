/*
 * Robolectric tests of SurveySummaryActivity, which lists the answered questions. setUp builds a
 * finished survey through SurveyEngine, saves it as paused, and then lets SurveyQuestionActivity
 * resume at the last question and answer it; the intent that screen starts opens the summary.
 * Tests tap summary rows, which start SurveyQuestionActivity with the question id in the "qid"
 * extra. They answer there, then pause and resume the summary so it shows the changed answers. The
 * last test follows where later starts of BeginPartAActivity are forwarded as the survey moves
 * from summary to part B to dashboard.
 */
package com.brivevik.arctripsurvey.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.TestSupport;
import com.brivevik.arctripsurvey.logics.SurveyEngine;
import com.brivevik.arctripsurvey.models.SurveyOption;
import com.brivevik.arctripsurvey.utils.MySharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7 reviewing the answers, the part-A-done screen and where later starts go. */
@RunWith(RobolectricTestRunner.class)
public class SurveySummaryActivityTest {

    private Application app;
    private MySharedPref pref;
    private ActivityController<SurveySummaryActivity> summary;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        pref = MySharedPref.getInstance(app);
        summary = Robolectric.buildActivity(SurveySummaryActivity.class, finishQuestionnaire()).setup();
    }

    @Test
    public void aRowOpensItsQuestionAndTheChangedAnswerShows() {
        RecyclerView rows = summary.get().findViewById(R.id.recQuestions);
        layout(rows);
        // The route taken by the scripted answers has 14 questions; row 1 is gender and row 13 is
        // transit frequency.
        assertEquals(14, rows.getAdapter().getItemCount());
        assertEquals("Female", answerOf(rows, 1));
        assertEquals("Never", answerOf(rows, 13));

        // Clicking a row starts the question screen with that question's id in "qid".
        rows.getChildAt(1).performClick();
        Intent edit = shadowOf(summary.get()).getNextStartedActivity();
        assertEquals("GENDER", edit.getStringExtra("qid"));
        SurveyQuestionActivity question = Robolectric.buildActivity(SurveyQuestionActivity.class, edit).setup().get();
        assertEquals("What is your gender?", ((TextView) question.findViewById(R.id.tvQueLabel)).getText().toString());
        // Opened for editing, the question hides Next, and answering finishes the screen at once
        // instead of moving on.
        assertEquals(View.GONE, question.findViewById(R.id.btnNext).getVisibility());
        tapOption(question, 0);
        assertTrue(question.isFinishing());

        // The summary refreshes its rows only when it resumes, which is why it is paused and
        // resumed here.
        summary.pause().resume();
        layout(rows);
        assertEquals("Male", answerOf(rows, 1));
    }

    @Test
    public void anEditThatChangesTheRouteChangesTheList() {
        RecyclerView rows = summary.get().findViewById(R.id.recQuestions);
        layout(rows);
        // Row 10 holds the other-language question, which the scripted answers left on the branch
        // that skips the language question.
        rows.getChildAt(10).performClick();
        Intent edit = shadowOf(summary.get()).getNextStartedActivity();
        assertEquals("SPEAK_OTHER_LANG", edit.getStringExtra("qid"));
        // Yes: the next question asks which language, which the first answers skipped.
        tapOption(Robolectric.buildActivity(SurveyQuestionActivity.class, edit).setup().get(), 0);

        summary.pause().resume();
        layout(rows);
        // After the edit the list ends at row 11, and that row is the newly reached language
        // question.
        assertEquals(12, rows.getAdapter().getItemCount());
        rows.getChildAt(11).performClick();
        assertEquals("HOME_OTHER_LANG", shadowOf(summary.get()).getNextStartedActivity().getStringExtra("qid"));
    }

    @Test
    public void anAnsweredLastMultiChoiceQuestionOpensToEditWithoutFinishing() {
        // Sets the last question's type to "multi-colum1" and opens it directly by "qid". Because
        // it already has an answer, its first option shows selected and the screen stays open.
        SurveyEngine.getInstance().findById("TRANSIT_USE_FREQ").setQuestionType("multi-colum1");
        Intent edit = new Intent(app, SurveyQuestionActivity.class).putExtra("qid", "TRANSIT_USE_FREQ");
        SurveyQuestionActivity question = Robolectric.buildActivity(SurveyQuestionActivity.class, edit).setup().get();
        RecyclerView options = question.findViewById(R.id.recOption);
        layout(options);
        assertTrue(options.getChildAt(0).findViewById(R.id.tvOptionLabel).isSelected());
        assertFalse(question.isFinishing());
    }

    @Test
    public void finishOpensPartADoneWhoseContinueOpensTheDashboardAndLaterStartsGoThere() {
        // Before Finish, a fresh start of part A forwards to the summary.
        assertEquals(SurveySummaryActivity.class.getName(), startBegin());

        summary.get().findViewById(R.id.btnFinish).performClick();
        Intent done = shadowOf(summary.get()).getNextStartedActivity();
        assertEquals(BeginPartBActivity.class.getName(), done.getComponent().getClassName());
        BeginPartBActivity partB = Robolectric.buildActivity(BeginPartBActivity.class, done).setup().get();
        // Once part B's screen has been set up, later starts forward there. After Continue they
        // forward to the dashboard.
        assertEquals(BeginPartBActivity.class.getName(), startBegin());

        partB.findViewById(R.id.btnContinue).performClick();
        assertEquals(DashBoardActivity.class.getName(), shadowOf(partB).getNextStartedActivity().getComponent().getClassName());
        assertEquals(DashBoardActivity.class.getName(), startBegin());
    }

    /** Answers the questionnaire up to its last question, pauses there, resumes and answers it. */
    private Intent finishQuestionnaire() throws Exception {
        // Loads the questions from the asset and, for each code, submits the visible option with
        // that id. A code with no matching visible option is skipped without error.
        SurveyEngine engine = SurveyEngine.getInstance();
        engine.parseJsonFile(app, "demographic_question_20190826.json");
        for (String code : new String[]{"1", "2", "3", "1", "0", "1", "1", "1", "1", "2", "2", "1"}) {
            for (SurveyOption option : engine.getVisibleOptions()) {
                if (option.getId().equals(code)) {
                    engine.submitAnswers(Collections.singletonList(option), true);
                    break;
                }
            }
        }
        engine.submitTextAnswer("30303", true);
        // The paused flag and saved JSON make the next SurveyQuestionActivity resume at the last
        // question. Its first option is then tapped to reach the summary.
        pref.setBoolean("paused", true);
        pref.setString("json", engine.saveQuestions());
        TestSupport.reset();
        SurveyQuestionActivity last = Robolectric.setupActivity(SurveyQuestionActivity.class);
        tapOption(last, 0);
        return shadowOf(last).getNextStartedActivity();
    }

    /** The screen a later start of part A shows. */
    private String startBegin() {
        // Only create runs: the begin screen finishes there and starts another screen, whose class
        // name is returned.
        Activity begin = Robolectric.buildActivity(BeginPartAActivity.class).create().get();
        assertTrue(begin.isFinishing());
        return shadowOf(begin).getNextStartedActivity().getComponent().getClassName();
    }

    private static void tapOption(Activity question, int index) {
        RecyclerView options = question.findViewById(R.id.recOption);
        layout(options);
        options.getChildAt(index).findViewById(R.id.tvOptionLabel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String answerOf(RecyclerView rows, int index) {
        return ((TextView) rows.getChildAt(index).findViewById(R.id.tvAnswer)).getText().toString();
    }

    /**
     * The 6000 px height is enough for rows up to index 13 to be laid out as children.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 6000);
    }
}
