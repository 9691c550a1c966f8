/*
 * Shows a two-button alert and reports which button was pressed, along with the caller's id.
 * newInstance stores the id, title, message and both labels in the arguments and the listener in a
 * field. onCreateDialog builds an AlertDialog whose positive button sends BUTTON_ID_YES and whose
 * negative button sends BUTTON_ID_NO.
 */
package com.brivevik.arctripsurvey.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class MyYesNoAlertDialogFragment extends DialogFragment {

    private MyAlertDialogInterface myAlertDialogInterface;

    public MyYesNoAlertDialogFragment() {
    }

    public void setMyAlertDialogInterface(MyAlertDialogInterface myAlertDialogInterface) {
        this.myAlertDialogInterface = myAlertDialogInterface;
    }

    /**
     * The id is only echoed back in the callback, so one listener can tell several dialogs apart.
     */
    public static MyYesNoAlertDialogFragment newInstance(int id, String title, String message, String yesButtonTitle, String noButtonTitle, MyAlertDialogInterface myAlertDialogInterface) {
        MyYesNoAlertDialogFragment frag = new MyYesNoAlertDialogFragment();
        frag.setMyAlertDialogInterface(myAlertDialogInterface);

        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("title", title);
        args.putString("message", message);
        args.putString("yesbutton", yesButtonTitle);
        args.putString("nobutton", noButtonTitle);

        frag.setArguments(args);
        return frag;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setMessage(getArguments().getString("message"))
                .setCancelable(false)
                .setPositiveButton(getArguments().getString("yesbutton"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // The listener lives in a field, so after the system recreates the
                                // fragment it is null and the press goes unreported.
                                if (myAlertDialogInterface != null)
                                    myAlertDialogInterface.onMyAlertDialogButtonClicked(getArguments().getInt("id"), MyAlertDialogInterface.BUTTON_ID_YES);

                            }
                        }
                )
                .setNegativeButton(getArguments().getString("nobutton"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // The AlertDialog dismisses itself when this button is clicked, so
                                // no dismiss call is needed here.
                                if (myAlertDialogInterface != null)
                                    myAlertDialogInterface.onMyAlertDialogButtonClicked(getArguments().getInt("id"), MyAlertDialogInterface.BUTTON_ID_NO);
                            }
                        })
                .create();
    }


}
