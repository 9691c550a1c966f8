/*
 * Text-answer question screen. After the base class inflates the edit-text layout and label, it
 * restores a saved answer, then wires the field by question type so that textAnswer tracks what
 * the user enters. For text-gen every edit updates textAnswer. For text-auto the behaviour depends
 * on the question id: address questions are made non-focusable, and HOME_OTHER_LANG gets an
 * autocomplete list the engine loads from ENGLISH_ABILITY.json.
 */
package com.brivevik.arctripsurvey.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.models.SurveyOption;
import com.brivevik.arctripsurvey.utils.CommonUtil;

import java.util.ArrayList;

public class EditTextFragment extends BaseQuestionFragment {
    private static final String TAG = "EditTextFragment";

    AutoCompleteTextView etValue;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // This must come first: it sets mainLayout, which the lookup below reads.
        super.onCreateView(inflater, container, savedInstanceState);
        etValue = mainLayout.findViewById(R.id.etValue);

        // A saved answer is detected by its code, but the field is filled with its text.
        // textAnswer therefore starts with the saved value even if the user never edits.
        if (!CommonUtil.isEmpty(question.getAnswerCode())) {
            etValue.setText(question.getAnswerText());
            textAnswer = question.getAnswerText();

        }

        // Types other than text-auto and text-gen get no listener, so for them textAnswer changes
        // only through the restore above.
        switch (question.getQuestionType()) {

            case "text-auto":
                // A text-auto question whose id matches none of these branches also gets no
                // listener.
                if (question.getId().equals("WORK_ADDRESS") || question.getId().equals("SCHOOL_ADDRESS") || question.getId().equals("HOME_ADDRESS")) {
                    // Address fields are not typed in; clicks are swallowed
                    etValue.setFocusable(false);
                    etValue.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                } else if (question.getId().equals("HOME_OTHER_LANG")) {
                    // The engine supplies the options from the named JSON file, and ArrayAdapter
                    // shows and filters each item by its toString().
                    ArrayList<SurveyOption> arrayList = surveyEngine.getAutoCompOption(getActivity().getApplicationContext(), "ENGLISH_ABILITY.json");

                    ArrayAdapter<SurveyOption> arrayAdapter = new ArrayAdapter<SurveyOption>(getActivity().getApplicationContext(),
                            android.R.layout.simple_list_item_1, arrayList);

                    etValue.setAdapter(arrayAdapter);
                    // Suggestions appear once two characters have been typed.
                    etValue.setThreshold(2);
                    etValue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            SurveyOption surveyOption = (SurveyOption) parent.getAdapter().getItem(position);
                            // A picked suggestion sets textAnswer to the option's text, while free
                            // typing is caught by the watcher below.
                            textAnswer = surveyOption.getText();
                            Log.e(TAG, "onItemClick: " + surveyOption.getId() + "--" + surveyOption.getText());
                        }
                    });

                    etValue.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                            // Free typing overwrites textAnswer on every change, including text
                            // that matches no suggestion.
                            textAnswer = s.toString();
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                }
                break;
            case "text-gen":

                etValue.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Keeps textAnswer equal to the whole field after each change; clearing
                        // the field gives an empty string, not null.
                        textAnswer = s.toString();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                break;
        }

        return mainLayout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
