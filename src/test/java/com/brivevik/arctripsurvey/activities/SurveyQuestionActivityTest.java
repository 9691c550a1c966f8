/*
 * Robolectric tests that drive SurveyQuestionActivity by tapping option labels in its RecyclerView
 * and pressing its buttons. They then check the shown question label, the options offered, and the
 * answers saved as JSON in MySharedPref under "json". Each test starts from TestSupport.reset()
 * and a freshly set-up activity. Every tap or click idles the main looper, so work posted by the
 * click runs before the next view lookup. The pause test goes back through BeginPartAActivity and
 * rebuilds the question screen from the intent that screen started.
 */
package com.brivevik.arctripsurvey.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.TestSupport;
import com.brivevik.arctripsurvey.models.SurveyQuestion;
import com.brivevik.arctripsurvey.utils.MySharedPref;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5 the questionnaire and J6 pausing and resuming it. */
@RunWith(RobolectricTestRunner.class)
public class SurveyQuestionActivityTest {

    /**
     * The pause test replaces this with the resumed activity, so the helpers below act on
     * whichever screen is current.
     */
    private SurveyQuestionActivity activity;

    @Before
    public void setUp() {
        TestSupport.reset();
        activity = Robolectric.setupActivity(SurveyQuestionActivity.class);
    }

    @Test
    public void everyQuestionTypeFromFirstQuestionToReview() throws Exception {
        // "1 person" answers the household-size question; the answer feeds the conditions checked
        // further on.
        tap("1 person");
        assertQuestion("What is your gender?");
        click(R.id.btnNext);
        // Next with nothing selected must show the not-selected toast rather than silently
        // advancing.
        assertEquals(activity.getString(R.string.toast_ans_not_select), ShadowToast.getTextOfLatestToast());
        // "Female" answers gender and "25 to 34" answers age. The question after age offers counts
        // only up to the household size, so a household of one gives just "None" and "1 person".
        tap("Female", "25 to 34");
        assertEquals(Arrays.asList("None", "1 person"), options());
        tap("1 person");
        assertQuestion("How many vehicles do you own or lease?");
        // "None" answers vehicles and the employment label answers employment. "Other" on student
        // status opens a dialog for free text instead of advancing.
        tap("None", "Employed (full or part time)", "Other");
        Dialog other = ShadowDialog.getLatestDialog();
        ((EditText) other.findViewById(R.id.etValue)).setText("Apprentice");
        other.findViewById(R.id.btnOk).performClick();
        // After OK, the typed text is shown in brackets after the option label, and that option is
        // marked selected.
        assertTrue(optionView("Other [Apprentice]").isSelected());
        click(R.id.btnNext);
        // Income advances on its own, but race is multi-select. Both "White" and "Asian" stay
        // selected and Next has to be pressed.
        tap("Under $25K", "White", "Asian");
        assertQuestion("What is your race? Select all that apply.");
        click(R.id.btnNext);
        // "No" answers the question after race, and "Yes" to the other-language question leads to
        // the autocomplete language field.
        tap("No", "Yes");
        AutoCompleteTextView language = activity.findViewById(R.id.etValue);
        language.setText("Sp");
        // The adapter filters off the main thread. The loop polls up to 200 times at 10 ms (about
        // 2 s), idling each round so filter results are published, until exactly one match
        // ("Spanish" for "Sp") remains.
        for (int i = 0; i < 200 && language.getAdapter().getCount() != 1; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("Spanish", language.getAdapter().getItem(0).toString());
        // The host reports the window as not visible, so the filter cannot open the list itself.
        language.showDropDown();
        ListPopupWindow dropDown = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        // The popup's list gets no child rows until it is measured and laid out, and
        // performItemClick needs those rows.
        layout(dropDown.getListView());
        dropDown.performItemClick(0);
        assertEquals("Spanish", language.getText().toString());
        click(R.id.btnNext);
        // "No" answers the driver's-license question; the ZIP that follows is a free-text answer
        // that needs Next.
        tap("No");
        ((EditText) activity.findViewById(R.id.etValue)).setText("30303");
        click(R.id.btnNext);
        assertQuestion("Without a household vehicle or a driver's license, how often do you ride public transit?");
        // With no vehicle and no license, the transit question is reached as the last question.
        // There Next is hidden, Finish is shown, and tapping an answer goes straight to review.
        assertEquals(View.GONE, activity.findViewById(R.id.btnNext).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnFinish).getVisibility());
        tap("Never");

        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(SurveySummaryActivity.class.getName(), review.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Saved answers are "code|text". "Other" stores code 96 with the typed text. Multi-select
        // joins codes with "," and texts with ", ". Typed answers store the text as both code and
        // text.
        assertEquals("96|Apprentice", answer("STUDENT_STATUS"));
        assertEquals("1,3|White, Asian", answer("RACE"));
        assertEquals("Spanish|Spanish", answer("HOME_OTHER_LANG"));
        assertEquals("30303|30303", answer("HOME_ZIP"));
        assertEquals("1|Never", answer("TRANSIT_USE_FREQ"));
    }

    @Test
    public void conditionsFollowTheHouseholdSize() {
        tap("4 people", "Male", "18 to 24");
        assertEquals(Arrays.asList("None", "1 person", "2 people", "3 people", "4 or more people"), options());
        tap("2 people");
        assertQuestion("How many vehicles does your household own or lease?");
    }

    @Test
    public void noOtherLanguageBranchesPastTheLanguageAndPrevGoesBack() {
        tap("2 people", "Male", "18 to 24", "None", "One", "Not employed", "Not a student", "Under $25K", "White");
        click(R.id.btnNext);
        tap("Yes", "No");
        assertQuestion("Do you have a valid driver's license?");
        click(R.id.btnPrev);
        assertQuestion("Do you speak a language other than English at home?");
        assertTrue(optionView("No").isSelected());
        tap("Yes");
        assertQuestion("Which language other than English do you speak at home?");
    }

    @Test
    public void pausedSurveyResumesFromBeginAtTheQuestionWhereItStopped() {
        tap("1 person", "Female");
        // Pausing after gender finishes the screen with the answers so far kept for a later
        // resume.
        click(R.id.btnPause);
        assertTrue(activity.isFinishing());

        TestSupport.reset();
        // BeginPartAActivity is set up with location and storage permissions granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BeginPartAActivity begin = Robolectric.setupActivity(BeginPartAActivity.class);
        Button resume = begin.findViewById(R.id.btnBeginSurvey);
        assertEquals(begin.getString(R.string.btn_resume_survey), resume.getText().toString());
        resume.performClick();
        Intent next = shadowOf(begin).getNextStartedActivity();
        assertEquals(SurveyQuestionActivity.class.getName(), next.getComponent().getClassName());
        // The activity is built from the started intent so it receives any extras the begin screen
        // added. It reopens at age, the first unanswered question.
        activity = Robolectric.buildActivity(SurveyQuestionActivity.class, next).setup().get();
        assertQuestion("What is your age?");
    }

    /**
     * Labels are tapped in order, and each tap is idled before the next label is looked up among
     * the options of whatever question is then shown.
     */
    private void tap(String... labels) {
        for (String label : labels) {
            optionView(label).performClick();
            idle();
        }
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertQuestion(String text) {
        assertEquals(text, ((TextView) activity.findViewById(R.id.tvQueLabel)).getText().toString());
    }

    /**
     * RecyclerView makes child views only on layout, so the list is laid out first. Only rows that
     * fit the 1080×3000 area become children, and a label beyond that area would not be found.
     */
    private List<TextView> optionViews() {
        RecyclerView list = activity.findViewById(R.id.recOption);
        layout(list);
        List<TextView> views = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            views.add((TextView) list.getChildAt(i).findViewById(R.id.tvOptionLabel));
        }
        return views;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 3000);
    }

    private List<String> options() {
        List<String> texts = new ArrayList<>();
        for (TextView view : optionViews()) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    private TextView optionView(String label) {
        for (TextView view : optionViews()) {
            if (view.getText().toString().equals(label)) {
                return view;
            }
        }
        // The message lists the labels that are visible, to show which question was actually on
        // screen.
        throw new AssertionError("no option " + label + " in " + options());
    }

    /** The answer stored for the question in the saved survey, as "code|text". */
    private String answer(String id) throws Exception {
        JSONArray saved = new JSONArray(MySharedPref.getInstance(activity).getString("json", ""));
        for (int i = 0; i < saved.length(); i++) {
            SurveyQuestion question = new SurveyQuestion();
            question.parseJson(saved.getJSONObject(i));
            if (question.getId().equals(id)) {
                return question.getAnswerCode() + "|" + question.getAnswerText();
            }
        }
        throw new AssertionError("no question " + id);
    }
}
