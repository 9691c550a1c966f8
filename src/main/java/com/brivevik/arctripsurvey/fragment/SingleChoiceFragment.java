/*
 * Option-list question screen for both list (single-choice) and multi types. It fills the base
 * layout's RecyclerView with the engine's visible options, one tappable label per row. When a row
 * is bound, a saved answer code marks its option as selected in the base class lists, and a tap
 * routes to the base single or multi toggle. Single-choice taps move on at once, finishing when
 * the next question id is END and advancing otherwise. An END question with a saved answer also
 * finishes during binding while the stored "json" preference is empty.
 */
package com.brivevik.arctripsurvey.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.models.SurveyOption;
import com.brivevik.arctripsurvey.utils.CommonUtil;
import com.brivevik.arctripsurvey.utils.MySharedPref;

import java.util.List;

public class SingleChoiceFragment extends BaseQuestionFragment {
    private static final String TAG = "SingleChoiceFragment";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        RecyclerView recOption = mainLayout.findViewById(R.id.recOption);
        // The options are read once when the adapter is built, so the list does not see later
        // engine changes.
        RecAdapter recAdapter = new RecAdapter(mActivity);

        // HH_SIZE and INCOME show in two columns; everything else shows in one.
        recOption.setLayoutManager(getManager());
        recOption.setAdapter(recAdapter);

        return mainLayout;
    }

    private class RecAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context context;
        List<SurveyOption> options;

        RecAdapter(Context cntx) {
            this.context = cntx;
            options = surveyEngine.getVisibleOptions();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_type_l_option, viewGroup, false);
            return new NumberViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final SurveyOption option = options.get(position);
            final NumberViewHolder numberViewHolder = (NumberViewHolder) holder;
            final TextView tvOptionLabel = numberViewHolder.tvOptionLabel;
            // Labels are HTML. The Other row's label is replaced below when it has saved text.
            tvOptionLabel.setText(Html.fromHtml(options.get(position).getText()));
            switch (question.getQuestionType()){
                case "list-colum1":
                case "list-colum2":
                case "list-colum3":
                   // The saved answer is a single code, compared case-insensitively with each
                   // option id, and only the matching row is marked.
                   if (!CommonUtil.isEmpty(question.getAnswerCode())){
                       // A non-empty "json" preference suppresses the automatic finish below.
                       String json = MySharedPref.getInstance(mActivity).getString("json", "");
                       if (option.getId().equalsIgnoreCase(question.getAnswerCode())){
                           if (option.getId().equalsIgnoreCase("96")) {
                               tvOptionLabel.setText(String.format("%s [%s]", "Other", option.getText()));
                           }
                           checkedList.add(tvOptionLabel);
                           selectedOptionList.add(option);
                           tvOptionLabel.setSelected(true);

                           // Finishes from binding, without a tap, when the answered question is
                           // the last one.
                           if (question.getNextQid().equalsIgnoreCase("END") && CommonUtil.isEmpty(json)) {
                               mActivity.onClickFinish();
                           }
                       }
                   }
                    break;
                case "multi-colum1":
                case "multi-colum2":
                case "multi-colum3":
                    if (!CommonUtil.isEmpty(question.getAnswerCode())){
                        Log.e(TAG, "onBindViewHolder:getAnswerCode "+question.getAnswerCode() );
                        Log.e(TAG, "onBindViewHolder:getAnswerText "+question.getAnswerText() );

                        // Here the saved code is a comma list such as "2,96"; each part that
                        // equals this row's id marks the row selected.
                        List<String> answerList = BaseQuestionFragment.generateList(question.getAnswerCode(),",");
                        for (String s : answerList) {
                            if (option.getId().equalsIgnoreCase(s)){
                                if (option.getId().equalsIgnoreCase("96")) {
                                    tvOptionLabel.setText(String.format("%s [%s]", "Other", option.getText()));
                                }
                                checkedList.add(tvOptionLabel);
                                selectedOptionList.add(option);
                                tvOptionLabel.setSelected(true);
                                Log.e(TAG, "onBindViewHolder: "+ selectedOptionList.size());
                            }
                        }
                        // As for single choice, only while "json" is empty; finishing saves it,
                        // so a later bound row or a return to the answered question does not
                        // finish again.
                        if (question.getNextQid().equalsIgnoreCase("END") && CommonUtil.isEmpty(MySharedPref.getInstance(mActivity).getString("json", ""))){
                            mActivity.onClickFinish();
                        }

                    }

                    break;
            }

            tvOptionLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (question.getQuestionType()) {
                        case "list-colum1":
                        case "list-colum2":
                        case "list-colum3":
                            singleToggleView(tvOptionLabel, option, options);
                            // END finishes straight after the toggle; otherwise the next step
                            // depends on which option was tapped.
                            if (question.getNextQid().equalsIgnoreCase("END")) {
                                mActivity.onClickFinish();
                            } else {
                                // The Other row is left on screen so its dialog text can be
                                // entered, and every other choice advances at once.
                                if (!option.getId().equals("96")) {
                                    mActivity.onClickNext();
                                }
                            }
                            break;
                        case "multi-colum1":
                        case "multi-colum2":
                        case "multi-colum3":
                            // Multi-choice taps only toggle the row; moving on is not triggered
                            // from here.
                            multipleSelectView(option, tvOptionLabel);
                            break;
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return options.size();
        }

        class NumberViewHolder extends RecyclerView.ViewHolder {
            TextView tvOptionLabel;

            NumberViewHolder(@NonNull View itemView) {
                super(itemView);
                tvOptionLabel = itemView.findViewById(R.id.tvOptionLabel);
            }

        }
    }

}
