/*
 * Prompts for one line of input in a non-cancelable dialog and reports the result through
 * DialogEventListener. newInstance packs the id, input type, title, starting text and hint into
 * the arguments. onCreateDialog inflates the layout, initData copies the input type and starting
 * text into fields, and initUi fills the views, asks for the keyboard and wires OK and Cancel.
 * initData must run before initUi, because the text, hint and input-type helpers read those
 * fields.
 */
package com.brivevik.arctripsurvey.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.utils.CommonUtil;

public class DialogEditTextFragment extends DialogFragment {
    /**
     * Only INPUT_TYPE_NUMBER is tested by value, so any other inputType, not just
     * INPUT_TYPE_CAP_CHARACTER, gives upper-case text input.
     */
    public static final int INPUT_TYPE_NUMBER = 0;
    public static final int INPUT_TYPE_CAP_CHARACTER = 1;
    private int inputType;
    /**
     * This starts as the passed text, and the Clear action sets it to empty; both -96 checks read
     * it.
     */
    private String strEtValue = "";
    private EditText etValue;
    private Dialog dialog;
    private DialogEventListener dialogEventListener;

    public void setDialogEventListener(DialogEventListener dialogEventListener) {
        this.dialogEventListener = dialogEventListener;
    }

    /**
     * The id is stored in the arguments and compared only against -96; the listener is kept in a
     * field and is not restored on recreation, so the null checks in the clicks then only dismiss.
     */
    public static DialogEditTextFragment newInstance(int id, int inputType, String strTitle, String strEtValue, String strHint, DialogEventListener dialogEventListener) {
        DialogEditTextFragment dialog = new DialogEditTextFragment();
        dialog.setDialogEventListener(dialogEventListener);

        Bundle bundle = new Bundle();
        bundle.putInt("id",id);
        bundle.putInt("inputType",inputType);
        bundle.putString("title", strTitle);
        bundle.putString("text", strEtValue);
        bundle.putString("hint", strHint);

        dialog.setArguments(bundle);

        return dialog;
    }


    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog  = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_single_line_edit);
        // This is the fragment's flag: back presses and taps outside do not close the dialog, so
        // OK or Cancel must.
        setCancelable(false);
        initData();
        initUi();
        return dialog;
    }

    private void initData() {
        inputType = getArguments().getInt("inputType");
        strEtValue = getArguments().getString("text");
    }

    private void initUi() {
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(getArguments().getString("title"));
        etValue = dialog.findViewById(R.id.etValue);

        setEditTextHintAndText();
        setEditTextInputType();
        // Puts the cursor after any prefilled text, for example at 3 for ABC, so typing appends.
        etValue.setSelection(etValue.length());

        etValue.getShowSoftInputOnFocus();
        etValue.setFocusable(true);
        etValue.requestFocus();
        // Each setSoftInputMode call replaces the window's mode, so the STATE_VISIBLE set two
        // lines down replaces the ALWAYS_VISIBLE set here.
        showKeyboard(dialog);

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // With id -96 and a non-empty starting text, Cancel is relabelled Clear. The Cancel
        // handler repeats the same test to decide what the button does.
        if(getArguments().getInt("id") == -96 && !CommonUtil.isEmpty(strEtValue)){
            Button btnCancel = dialog.findViewById(R.id.btnCancel);
            btnCancel.setText("Clear");
        }

        Button btnOk = dialog.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // Empty input keeps the dialog open and shows a required-field error on the field,
                // without calling the listener.
                if(CommonUtil.isEmpty(etValue.getText())){
                    etValue.setError(getString(R.string.err_required));

                }else{
                    if(dialogEventListener != null)
                        dialogEventListener.onDialogEventButtonClicked(R.id.btnOk, etValue.getText().toString());
                    // Hides the keyboard before dismissing, and both Cancel branches do the same.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    dialog.dismiss();
                }
            }
        });

        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // On the Clear path the field is emptied and R.id.btnCancel is reported with an
                // empty string. Any other id, or an empty starting text, just closes the dialog
                // with no callback.
                if(getArguments().getInt("id") == -96 && !CommonUtil.isEmpty(strEtValue)){
                    strEtValue = "";
                    EditText etValue = dialog.findViewById(R.id.etValue);
                    etValue.setText(strEtValue);
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    if(dialogEventListener != null)
                        dialogEventListener.onDialogEventButtonClicked(R.id.btnCancel, "");
                    dialog.dismiss();
                }else{
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    dialog.dismiss();
                }
            }
        });
    }

    private void setEditTextHintAndText() {
        // A blank starting text, for example null or three spaces, leaves the field empty and
        // shows the hint. Otherwise the text is shown untrimmed and no hint is set.
        if(strEtValue != null && strEtValue.trim().length() > 0){
            etValue.setText(strEtValue);
        }else{
            etValue.setHint(getArguments().getString("hint"));
        }
    }

    private void setEditTextInputType() {
        if(inputType != INPUT_TYPE_NUMBER){
            // The caps flag asks the keyboard for all capitals. The number class with the decimal
            // flag allows input such as 12.5.
            etValue.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        }else{
            etValue.setInputType(InputType.TYPE_CLASS_NUMBER  | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        }
    }

    /**
     * A dialog with a null window is left unchanged.
     */
    public static void showKeyboard(@NonNull Dialog dialog) {
        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    /**
     * id is R.id.btnOk with the entered text, or R.id.btnCancel with an empty string after Clear.
     */
    public interface DialogEventListener{
        void onDialogEventButtonClicked(int id, String Message);
    }
}
