/*
 * Runs the survey one question at a time from the shared surveyEngine, showing a question fragment
 * in flMainContainer. onCreate picks the starting point. A paused survey is rebuilt from the
 * "json" preference and resumed where it stopped. A "qid" extra jumps to one question for editing.
 * Otherwise the demographic question file is parsed. After each move, the engine's current
 * question decides which buttons show and which fragment is built. performSubmit reads the answer
 * held by the current fragment and hands it to the engine, then either redraws or saves the
 * questions to preferences and leaves.
 */
package com.brivevik.arctripsurvey.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.fragment.BaseQuestionFragment;
import com.brivevik.arctripsurvey.fragment.EditTextFragment;
import com.brivevik.arctripsurvey.fragment.SingleChoiceFragment;
import com.brivevik.arctripsurvey.models.SurveyOption;
import com.brivevik.arctripsurvey.utils.CommonUtil;

import java.util.List;

public class SurveyQuestionActivity extends BaseActivity {
    private static final String TAG = "SurveyQuestionActivity";
    private Toolbar toolbar;
    private FrameLayout flMainContainer;
    private Button btnNext, btnPause, btnPrev, btnFinish;
    /**
     * Starts as a plain BaseQuestionFragment, so the field is never null before
     * setFragmentBaseOnType replaces it with the fragment for the current question type.
     * performSubmit reads selectedOptionList or textAnswer from whichever fragment it holds.
     */
    private BaseQuestionFragment baseQuestionFragment = new BaseQuestionFragment();
    /**
     * A non-empty qid means edit mode: the screen was opened to change one answer. In this mode
     * the buttons change, and both back and the toolbar arrow submit instead of stepping back.
     */
    private String qid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_question);
        initUi();
        // The "paused" flag chooses between restoring a saved survey and starting or editing one.
        if (!sharedPref.getBoolean("paused")) {
            if (getIntent().getStringExtra("qid") != null) {
                sharedPref.setBoolean("que_send_to_server", false);
                qid = getIntent().getStringExtra("qid");
                try {
                    // A failed jump is only logged. setFragment then shows whatever question the
                    // engine holds as current, if it holds one.
                    surveyEngine.gotoQid(qid);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                initSurvey();
            }
        } else {
            // Reads the snapshot written by pauseAndGoToDashboard or finishAndGoToSummary. An
            // empty string means nothing was saved, so the engine is left as it is.
            String json = sharedPref.getString("json", "");
            if (!CommonUtil.isEmpty(json)) {
                surveyEngine.getQuestions(json);
                surveyEngine.performWhereLeft();
            }
        }
        // Does nothing when the engine has no current question, so nothing is shown if nothing
        // could be loaded.
        setFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.help_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.btnHelp) {
            startActivity(new Intent(SurveyQuestionActivity.this, HelpActivity.class));
        }
        // Returns true for every item, not only the help item.
        return true;
    }

    //demongraphic json
    private void initSurvey() {
        // Starts a fresh survey from the named question file, passing this activity as the
        // context.
        surveyEngine.parseJsonFile(this, "demographic_question_20190826.json");
        Log.e(TAG, "initSurvey: ");
    }

    @Override
    protected void initUi() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_survey_question));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getDrawable(R.drawable.ic_action_arrow_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode the arrow submits like Finish (allowEnd true), so the edited answer
                // is stored before leaving. Otherwise the history is cleared and the screen closes
                // without saving.
                if (!CommonUtil.isEmpty(qid)) {
                    performSubmit(true);
                } else {
                    surveyEngine.clearHistory();
                    finish();
                }
            }
        });
        flMainContainer = findViewById(R.id.flMainContainer);
        btnNext = findViewById(R.id.btnNext);
        btnPause = findViewById(R.id.btnPause);
        btnPrev = findViewById(R.id.btnPrev);
        btnFinish = findViewById(R.id.btnFinish);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pauseAndGoToDashboard();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickNext();
            }
        });
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickFinish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (!CommonUtil.isEmpty(qid)) {
            performSubmit(true);
        } else {
            // HH_SIZE acts as the first question. Going back from it clears the history and closes
            // the screen instead of calling goBack.
            if (!surveyEngine.getCurrentQuestion().getId().equalsIgnoreCase("HH_SIZE")) {
                surveyEngine.goBack();
                setFragment();
            } else {
                surveyEngine.clearHistory();
                finish();
            }
        }
    }

    public void setFragment() {
        if (surveyEngine.getCurrentQuestion() != null) {
            updateNavigationButtons();
            setFragmentBaseOnType();
        }
    }

    public void onClickNext() {
        performSubmit(false);
    }

    public void onClickFinish() {
        performSubmit(true);
    }

    /**
     * Branch order matters. Edit mode wins over everything and shows only Finish, relabelled OK.
     * Next comes HH_SIZE, then a question whose nextQid is "END" (Finish replaces Next), then the
     * ordinary case.
     */
    public void updateNavigationButtons() {
        if (surveyEngine.getCurrentQuestion() != null) {
            if (!CommonUtil.isEmpty(qid)) {
                btnNext.setVisibility(View.GONE);
                btnPrev.setVisibility(View.GONE);
                btnFinish.setVisibility(View.VISIBLE);
                btnPause.setVisibility(View.GONE);
                btnFinish.setText(getString(R.string.lbl_ok));
            } else if (surveyEngine.getCurrentQuestion().getId().equalsIgnoreCase("HH_SIZE")) {
                btnPrev.setVisibility(View.GONE);
                btnFinish.setVisibility(View.GONE);
                btnPause.setVisibility(View.INVISIBLE);
            } else if (surveyEngine.getCurrentQuestion().getNextQid().equalsIgnoreCase("END")) {
                btnNext.setVisibility(View.GONE);
                btnFinish.setVisibility(View.VISIBLE);
                btnPause.setVisibility(!CommonUtil.isEmpty(qid) ? View.INVISIBLE : View.VISIBLE);
            } else {
                btnNext.setVisibility(View.VISIBLE);
                btnPrev.setVisibility(View.VISIBLE);
                btnFinish.setVisibility(View.GONE);
                btnPause.setVisibility(!CommonUtil.isEmpty(qid) ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    protected void submitAnswers(List<SurveyOption> selectedOptionList) {
        try {
            // Engine errors are logged and swallowed. performSubmit still goes on to redraw or
            // finish after a failed submission.
            surveyEngine.submitAnswers(selectedOptionList, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void submitTextAnswer(String textAnswer) {
        try {
            // Same as submitAnswers: a failure is logged, and the caller carries on.
            surveyEngine.submitTextAnswer(textAnswer, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setErrorToast() {
        Toast.makeText(SurveyQuestionActivity.this, "" + getString(R.string.toast_ans_not_select), Toast.LENGTH_SHORT).show();
    }

    public void setFragmentBaseOnType() {
        // The question type string from the engine picks the fragment. An unlisted type never
        // reaches the fragment transaction.
        switch (surveyEngine.getQueType()) {
            case "list-colum1":
            case "list-colum2":
            case "list-colum3":
                baseQuestionFragment = new SingleChoiceFragment();
                break;
            case "multi-colum1":
            case "multi-colum2":
            case "multi-colum3":
                baseQuestionFragment = new SingleChoiceFragment();
                break;
            case "text-auto":
            case "text-gen":
                baseQuestionFragment = new EditTextFragment();
                break;
            default:
                // The throw-and-catch only produces a logged stack trace. The activity then
                // finishes without committing any fragment.
                try {
                    throw new Exception("Cannot find type");
                } catch (Exception e) {
                    e.printStackTrace();
                    Intent intent = new Intent(SurveyQuestionActivity.this, DashBoardActivity.class);
                    finish();
                    return;
                }
        }
        // replace, rather than add, keeps a single question fragment in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.flMainContainer, baseQuestionFragment).commit();
    }

    /**
     * allowEnd true (Finish, OK, or back in edit mode) ends the flow after any valid answer. With
     * allowEnd false (Next), the screen redraws unless the current question's nextQid is "END" and
     * its answer code is non-empty. For example, Next with nextQid "END" and an answer code ends
     * the flow; with nextQid "Q5" it redraws. The check calls getCurrentQuestion after submitting,
     * so it reads whatever question the engine holds then. An empty answer only shows a toast, and
     * a type not listed here does nothing.
     */
    public void performSubmit(boolean allowEnd) {
        switch (surveyEngine.getQueType()) {
            case "list-colum1":
            case "list-colum2":
            case "list-colum3":
                if (baseQuestionFragment.selectedOptionList != null && baseQuestionFragment.selectedOptionList.size() > 0) {
                    submitAnswers(baseQuestionFragment.selectedOptionList);
                    // Redraw unless the question has reached "END" with an answer code; Finish
                    // skips this test.
                    if (!allowEnd && (!(surveyEngine.getCurrentQuestion().getNextQid().equals("END")) || (CommonUtil.isEmpty(surveyEngine.getCurrentQuestion().getAnswerCode())))) {
                        setFragment();
                    } else {
                        finishAndGoToSummary();
                    }
                } else {
                    setErrorToast();
                }
                break;
            case "multi-colum1":
            case "multi-colum2":
            case "multi-colum3":
                if (baseQuestionFragment.selectedOptionList != null && baseQuestionFragment.selectedOptionList.size() > 0) {
                    submitAnswers(baseQuestionFragment.selectedOptionList);
                    if (!allowEnd && (!(surveyEngine.getCurrentQuestion().getNextQid().equals("END")) || (CommonUtil.isEmpty(surveyEngine.getCurrentQuestion().getAnswerCode())))) {
                        setFragment();
                    } else {
                        finishAndGoToSummary();
                    }
                } else {
                    setErrorToast();
                }
                break;
            case "text-auto":
            case "text-gen":
                // Text questions count as answered only when the text is not empty.
                if (!CommonUtil.isEmpty(baseQuestionFragment.textAnswer)) {
                    submitTextAnswer(baseQuestionFragment.textAnswer);
                    if (!allowEnd && (!(surveyEngine.getCurrentQuestion().getNextQid().equals("END")) || (CommonUtil.isEmpty(surveyEngine.getCurrentQuestion().getAnswerCode())))) {
                        setFragment();
                    } else {
                        finishAndGoToSummary();
                    }
                } else {
                    setErrorToast();
                }
                break;
        }
    }

    private void finishAndGoToSummary() {
        // Clearing "paused" makes the next onCreate start fresh rather than resume. The saved
        // snapshot is what the summary screen loads.
        sharedPref.setBoolean("paused", false);
        sharedPref.setString("json", surveyEngine.saveQuestions());
        if (CommonUtil.isEmpty(qid)) {
            Intent intent = new Intent(SurveyQuestionActivity.this, SurveySummaryActivity.class);
            // Clearing the task makes the summary the only activity, so back cannot return into
            // the question flow. In edit mode the screen just closes, back to the summary that
            // opened it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    private void pauseAndGoToDashboard() {
        // Setting "paused" and saving a snapshot lets onCreate restore the survey and call
        // performWhereLeft on the next launch.
        sharedPref.setBoolean("paused", true);
        sharedPref.setString("json", surveyEngine.saveQuestions());
        finish();
    }
}
