/*
 * Shows a non-cancelable dialog with a title, a message and two buttons. newInstance stores the
 * title and message in the arguments and the listener in a field. onCreateDialog builds the
 * window, and initData then fills the texts and wires the buttons. Each button passes its own view
 * id and an empty string to the listener, when one is set, and then dismisses.
 */
package com.brivevik.arctripsurvey.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brivevik.arctripsurvey.R;

public class DialogConfirmFragment extends DialogFragment {

    /**
     * These are filled in onCreateDialog, and the click handlers read their ids, so they must be
     * set before initData runs.
     */
    Button btnChange,btnConfirm;
    TextView dialogTitle,tvMsg;

    private Dialog dialog;
    private DialogEventListener dialogEventListener;

    public void setDialogEventListener(DialogEventListener dialogEventListener) {
        this.dialogEventListener = dialogEventListener;
    }

    /**
     * The listener is held in a field, not in the arguments bundle, so a fragment recreated by the
     * system has no listener; the null checks in the clicks then only dismiss.
     */
    public static DialogConfirmFragment newInstance(String title,String message, DialogEventListener dialogEventListener) {
        DialogConfirmFragment dialog = new DialogConfirmFragment();
        dialog.setDialogEventListener(dialogEventListener);

        Bundle bundle = new Bundle();
        bundle.putString("title",title);
        bundle.putString("msg",message);

        dialog.setArguments(bundle);

        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog  = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_confirm);
        // This is the fragment's flag: with false, back presses and taps outside do not close the
        // dialog, so one of the two buttons has to.
        setCancelable(false);

        dialogTitle = dialog.findViewById(R.id.dialogTitle);
        tvMsg = dialog.findViewById(R.id.tvMsg);
        btnConfirm   = dialog.findViewById(R.id.btnConfirm);
        btnChange   = dialog.findViewById(R.id.btnChange);
        // This runs after setContentView, so the window spans the screen width and is only as tall
        // as its content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        initData();
        return dialog;
    }

    private void initData() {
        // A missing key gives null, which setText shows as empty text.
        tvMsg.setText(getArguments().getString("msg"));
        dialogTitle.setText(getArguments().getString("title"));

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The id passed is the button's layout id, so a caller tells the two apart by
                // comparing it with R.id.btnConfirm or R.id.btnChange. The message argument is
                // always empty from this dialog.
                if(dialogEventListener != null)
                    dialogEventListener.onDialogEventButtonClicked(btnConfirm.getId(),"");
                dialog.dismiss();
            }
        });

        btnChange.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(dialogEventListener != null)
                    dialogEventListener.onDialogEventButtonClicked(btnChange.getId(),"");
                dialog.dismiss();
            }
        });
    }

    /**
     * One callback serves both buttons, and the Message argument never carries text from this
     * dialog.
     */
    public interface DialogEventListener{
        void onDialogEventButtonClicked(int id, String Message);
    }

}
