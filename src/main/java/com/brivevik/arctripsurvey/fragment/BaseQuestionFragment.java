/*
 * Shared answer handling for question fragments. onCreateView inflates the type layout and fills
 * the question label, and subclasses call singleToggleView or multipleSelectView when an option
 * row is tapped. Both handlers change checkedList (the selected row views) and selectedOptionList
 * (their options) together, while textAnswer holds typed answers. The option with id 96 is treated
 * as Other: selecting it first opens a text dialog, and only non-empty input selects it, with the
 * text stored on the option and shown as "Other [text]".
 */
package com.brivevik.arctripsurvey.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.dialogs.DialogEditTextFragment;
import com.brivevik.arctripsurvey.models.SurveyOption;
import com.brivevik.arctripsurvey.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseQuestionFragment extends BaseFragment {
    List<View> checkedList = new ArrayList<>();
    public String textAnswer;
    public List<SurveyOption> selectedOptionList = new ArrayList<>();
    private static final String TAG = "BaseQuestionFragment";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This must run first because it fills mainLayout. The label then comes from the engine's
        // visible form of the current question, parsed as HTML so markup in the text is rendered.
        getLayoutBasedOnType(inflater);
        ((TextView) mainLayout.findViewById(R.id.tvQueLabel)).setText(Html.fromHtml(surveyEngine.getVisibleQuestion(surveyEngine.getCurrentQuestion()).getText()));
        return mainLayout;
    }

    /**
     * HH_SIZE and INCOME get a two-column grid. Every other question, whatever its type, gets a
     * single-column linear list, because both switch branches return the same manager.
     */
    protected RecyclerView.LayoutManager getManager() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 3);
        GridLayoutManager myGridLayoutManager = new GridLayoutManager(mActivity, 2);
        LinearLayoutManager myLinearLayoutManager = new LinearLayoutManager(mActivity);
        if (surveyEngine.getCurrentQuestion().getId().equalsIgnoreCase("HH_SIZE") || surveyEngine.getCurrentQuestion().getId().equalsIgnoreCase("INCOME")) {
            return myGridLayoutManager;
        } else {
            switch (surveyEngine.getCurrentQuestion().getQuestionType()) {
                case "list-colum1":
                case "multi-colum1":
                    return myLinearLayoutManager;
                default:
                    return myLinearLayoutManager;
            }
        }
    }


    /**
     * Tapping a selected Other row resets its text and deselects it. Tapping an unselected Other
     * row asks for text first, prefilled with earlier typed text unless that is still "Other". Any
     * other option goes straight to performSingleToggleLogic, which replaces the previous
     * selection.
     */
    protected void singleToggleView(TextView v, SurveyOption surveyOption, List<SurveyOption> list) {
        //Other click
        if (surveyOption.getId().equals("96")) {
            if (v.isSelected()) {
                surveyOption.setText("Other");
                v.setText(String.format("%s", "Other"));
                checkedList.remove(v);
                selectedOptionList.remove(surveyOption);
                v.setSelected(false);
            } else {
                showEditTextDialog(1, getString(R.string.lbl_please_specify), "",
                        (!surveyOption.getText().equalsIgnoreCase("Other") ? surveyOption.getText() : ""), new DialogEditTextFragment.DialogEventListener() {
                            @Override
                            public void onDialogEventButtonClicked(int buttonId, String text) {
                                // Empty input leaves the row label and the selection unchanged.
                                if (!CommonUtil.isEmpty(text)) {
                                    surveyOption.setText(text);
                                    v.setText(String.format("%s [%s]", "Other", surveyOption.getText()));
                                    performSingleToggleLogic(v, surveyOption, list);
                                }
                            }
                        });
            }
        } else {
            performSingleToggleLogic(v, surveyOption, list);
        }
        Log.e(TAG, "toggleView: " + selectedOptionList.size());

    }


    /**
     * Makes v the single selected row and surveyOption the single selected option.
     */
    private void performSingleToggleLogic(TextView v, SurveyOption surveyOption, List<SurveyOption> list) {
        //other text change
        for (SurveyOption option : list) {
            // Picking any non-Other option resets the Other option's stored text to "Other",
            // dropping what was typed; only the option changes here, not its row label.
            if (!surveyOption.getId().equalsIgnoreCase("96")) {
                if (option.getId().equals("96")) {
                    option.setText("Other");
                    break;
                }
            }
        }

        // Clears the selected highlight on the views held in checkedList.
        for (int i = 0; i < checkedList.size(); i++) {
            Log.e(TAG, "performSingleToggleLogic: " + surveyOption.getText());
            View view = checkedList.get(i);
            checkedList.remove(v);
            selectedOptionList.remove(surveyOption);
            view.setSelected(false);
        }
        // New lists are made so that afterwards each holds exactly one entry: v and its option.
        checkedList = new ArrayList<>();
        selectedOptionList = new ArrayList<>();
        checkedList.add(v);
        selectedOptionList.add(surveyOption);
        v.setSelected(true);
    }


    /**
     * Options toggle independently. A selected Other row is reset to "Other" and toggled off,
     * while an unselected one toggles on only after non-empty dialog text, which is stored on the
     * option and shown in the label.
     */
    protected void multipleSelectView(SurveyOption surveyOption, TextView v) {
        if (surveyOption.getId().equals("96")) {
            if (v.isSelected()) {
                surveyOption.setText("Other");
                v.setText(String.format("%s", "Other"));
                performMultiLogic(surveyOption, v);
            } else {
                showEditTextDialog(1, getString(R.string.lbl_please_specify), "",
                        (!surveyOption.getText().equalsIgnoreCase("Other") ? surveyOption.getText() : ""), new DialogEditTextFragment.DialogEventListener() {
                            @Override
                            public void onDialogEventButtonClicked(int buttonId, String text) {
                                if (!CommonUtil.isEmpty(text)) {
                                    surveyOption.setText(text);
                                    v.setText(String.format("%s [%s]", "Other", surveyOption.getText()));
                                    performMultiLogic(surveyOption, v);
                                }
                            }
                        });
            }
        } else {
            performMultiLogic(surveyOption, v);
        }
        Log.e(TAG, "multipleSelectView: " + selectedOptionList.size());
    }

    /**
     * Flips one row, adding or removing the view and its option together so both lists change in
     * step.
     */
    private void performMultiLogic(SurveyOption surveyOption, TextView view) {
        if (view.isSelected()) {
            checkedList.remove(view);
            selectedOptionList.remove(surveyOption);
            view.setSelected(false);
        } else {
            checkedList.add(view);
            selectedOptionList.add(surveyOption);
            view.setSelected(true);
        }

    }

    /**
     * String.split takes a regular expression. For example, "1,3,96" with "," gives [1, 3, 96].
     * The returned list is fixed-size, so add and remove on it throw
     * UnsupportedOperationException.
     */
    public static List<String> generateList(String text, String separator) {
        return Arrays.asList(text.split(separator));
    }

    /**
     * Shows the input dialog with capitalised-character input on the activity's support fragment
     * manager, tagged with an empty string; the listener receives the typed text.
     */
    private void showEditTextDialog(int dialogType, String title, String message, String preFillText, DialogEditTextFragment.DialogEventListener listener) {
        DialogEditTextFragment fragment = DialogEditTextFragment.newInstance(dialogType, DialogEditTextFragment.INPUT_TYPE_CAP_CHARACTER, title,
                preFillText, message, listener);
        fragment.show(mActivity.getSupportFragmentManager(), "");
    }

}
