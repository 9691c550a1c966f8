/*
 * Shows a one-button alert and reports the press along with the caller's id. The arguments hold
 * the id, title, message and button label. onCreateDialog reads them into an AlertDialog whose
 * positive button calls the listener, when set, with BUTTON_ID_OK.
 */
package com.brivevik.arctripsurvey.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class MyOkAlertDialogFragment extends DialogFragment {
    private MyAlertDialogInterface myAlertDialogInterface;

    public MyOkAlertDialogFragment() {
    }

    public void setMyAlertDialogInterface(MyAlertDialogInterface myAlertDialogInterface) {
        this.myAlertDialogInterface = myAlertDialogInterface;
    }
    public static MyOkAlertDialogFragment newInstance(int id, String title, String message, String buttonTitle, MyAlertDialogInterface myAlertDialogInterface) {
        MyOkAlertDialogFragment frag = new MyOkAlertDialogFragment();
        frag.setMyAlertDialogInterface(myAlertDialogInterface);
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("title", title);
        args.putString("message", message);
        args.putString("button", buttonTitle);
        frag.setArguments(args);
        return frag;
    }
    /**
     * Stores the message under message1 rather than message, so onCreateDialog can tell which
     * overload was used. A String argument resolves to the overload above, so this one is reached
     * only when the argument's static type is CharSequence, for example styled text.
     */
    public static MyOkAlertDialogFragment newInstance(int id, String title, CharSequence message, String buttonTitle, MyAlertDialogInterface myAlertDialogInterface) {
        MyOkAlertDialogFragment frag = new MyOkAlertDialogFragment();
        frag.setMyAlertDialogInterface(myAlertDialogInterface);
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("title", title);
        args.putCharSequence("message1", message);
        args.putString("button", buttonTitle);
        frag.setArguments(args);
        return frag;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // message1 is preferred. When it is null, as after the String overload, the plain message
        // key is used instead.
        CharSequence message1 = null;
        String message = "";
        if (getArguments() != null) {
            message1 = getArguments().getCharSequence("message1");
            message = getArguments().getString("message");
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setMessage((message1 == null) ? getArguments().getString("message") : message1)
                .setCancelable(false)
                .setPositiveButton(getArguments().getString("button"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // The listener is a field, not an argument, so a fragment
                                // recreated by the system reports nothing. The AlertDialog closes
                                // after the click either way.
                                if (myAlertDialogInterface != null)
                                    myAlertDialogInterface.onMyAlertDialogButtonClicked(getArguments().getInt("id"), MyAlertDialogInterface.BUTTON_ID_OK);

                            }
                        })
                .create();
    }
}
