/*
 * Lists each question in the engine's history with its answer text. Tapping a row reopens that
 * question in SurveyQuestionActivity in edit mode through the "qid" extra. If the engine has no
 * questions or an empty history, the snapshot in the "json" preference is loaded first, before the
 * adapter reads the history. onResume reads the history again so edits show. Finish saves the
 * questions again, then uses the "isOpenThanks" and "pt_a_ty_done" flags to go back, to the
 * dashboard, or to BeginPartBActivity.
 */
package com.brivevik.arctripsurvey.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.models.SurveyQuestion;
import com.brivevik.arctripsurvey.utils.CommonUtil;

import java.util.List;

public class SurveySummaryActivity extends BaseActivity {
    private static final String TAG = "SurveySummaryActivity";
    private Button btnFinish;
    private RecyclerView rvQuestions;
    private RecAdapter recAdapter;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_summary);
        // Must run before initUi, because the RecAdapter constructor reads the history when initUi
        // creates it.
        getQuestionAnswers();
        initData();
        initUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Editing an answer in SurveyQuestionActivity changes the engine's questions and may
        // change the route, so the list is read again from history and redrawn.
        recAdapter.questions = surveyEngine.getQuestionFromHistory();
        recAdapter.notifyDataSetChanged();
    }

    private void getQuestionAnswers() {
        // An engine that already has questions and a non-empty history is used as it is. Otherwise
        // the saved snapshot is loaded, and an empty snapshot leaves the engine unchanged.
        if (surveyEngine.getAllQuestions() == null || surveyEngine.getHistory().size() <= 0) {
            String json = sharedPref.getString("json", "");
            if (!CommonUtil.isEmpty(json)) {
                surveyEngine.getQuestions(json);
            }
        }
    }

    @Override
    protected void initUi() {
        super.initUi();
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.btn_review_ans));
        recAdapter = new RecAdapter(SurveySummaryActivity.this);
        rvQuestions = findViewById(R.id.recQuestions);
        rvQuestions.setLayoutManager(new LinearLayoutManager(this));
        rvQuestions.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rvQuestions.setAdapter(recAdapter);
        btnFinish = findViewById(R.id.btnFinish);
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves first, so the stored snapshot includes any edits made from this list.
                sharedPref.setString("json", surveyEngine.saveQuestions());
                // When "isOpenThanks" is set, Finish just goes back to the previous screen instead
                // of moving on.
                if (sharedPref.getBoolean("isOpenThanks")) {
                    onBackPressed();
                } else {
                    if (sharedPref.getBoolean("pt_a_ty_done") ) {

                        goToDashBoard();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), BeginPartBActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });


    }

    private void goToDashBoard() {
        Intent intent = new Intent(getApplicationContext(), DashBoardActivity.class);
        // Clearing the task leaves the dashboard as the only activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private class RecAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context context;
        List<SurveyQuestion> questions;

        RecAdapter(Context context) {
            this.context = context;

            // Taken at creation, and read again in onResume after each edit.
            questions = surveyEngine.getQuestionFromHistory();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_question_answers, parent, false);
            return new ViewHolder(view);
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView tvQueLabel = ((ViewHolder) holder).tvQueLabel;
            TextView tvAnswer = ((ViewHolder) holder).tvAnswer;
            // The label comes from getVisibleQuestion for the row's question, not from the stored
            // question itself. Both strings are parsed as HTML.
            tvQueLabel.setText(Html.fromHtml(surveyEngine.getVisibleQuestion(questions.get(position)).getText()));
            tvAnswer.setText(Html.fromHtml(questions.get(position).getAnswerText()));
            // The row's question id goes in as "qid". SurveyQuestionActivity reads that as edit
            // mode, jumps there with gotoQid, and returns here after one submission.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, "onClick: qid " + questions.get(position).getId());
                    Intent intent = new Intent(context, SurveyQuestionActivity.class);
                    intent.putExtra("qid", questions.get(position).getId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows the history list taken at creation or at the last onResume.
            return questions.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvQueLabel;
            TextView tvAnswer;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                tvQueLabel = itemView.findViewById(R.id.tvQueLabel);
                tvAnswer = itemView.findViewById(R.id.tvAnswer);
            }
        }
    }
}
