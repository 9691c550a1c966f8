/*
 * Base for the survey question fragments. On creation it takes the hosting activity, cast to
 * SurveyQuestionActivity, and the current question from SurveyEngine. getLayoutBasedOnType then
 * inflates the layout that matches that question's type into mainLayout. Subclasses must let
 * onCreate run before calling getLayoutBasedOnType, because the switch reads question.
 */
package com.brivevik.arctripsurvey.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.activities.SurveyQuestionActivity;
import com.brivevik.arctripsurvey.logics.SurveyEngine;
import com.brivevik.arctripsurvey.models.SurveyQuestion;

public abstract class BaseFragment extends Fragment {
    
    View mainLayout;
    SurveyQuestion question;
    SurveyQuestionActivity mActivity;
    SurveyEngine surveyEngine = SurveyEngine.getInstance();

    public BaseFragment() {

    }

    protected void initUi() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        mActivity = (SurveyQuestionActivity) getActivity();
        question = surveyEngine.getCurrentQuestion();
    }

    /**
     * Text types get the edit-text layout, and the list and multi types share item_choice. Any
     * other type leaves mainLayout as it was, which is null on a first call.
     */
    public void getLayoutBasedOnType(LayoutInflater inflater) {
        switch (question.getQuestionType()) {
            case "text-gen":
            case "text-auto":
                mainLayout = inflater.inflate(R.layout.item_type_edittext, null);
                break;
            case "list-colum1":
            case "list-colum2":
            case "list-colum3":
                mainLayout = inflater.inflate(R.layout.item_choice, null);
                break;
            case "multi-colum1":
            case "multi-colum2":
            case "multi-colum3":
                mainLayout = inflater.inflate(R.layout.item_choice, null);
                break;

        }

    }

}
