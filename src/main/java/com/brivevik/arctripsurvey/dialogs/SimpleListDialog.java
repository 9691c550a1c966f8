/*
 * Shows a cancelable list of plain strings and reports the one that was tapped. newInstance puts
 * the title, items and listener in fields and copies the title and items into the arguments.
 * onCreateDialog builds the window, initData refills the fields from the arguments when mItems is
 * null, and initUi binds a stock ArrayAdapter.
 */
package com.brivevik.arctripsurvey.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivevik.arctripsurvey.R;

public class SimpleListDialog extends DialogFragment {

    private TextView dialogTitle;
    private ListView dialogList;
    private String mTitle;
    private String[] mItems;

    private Dialog dialog;
    private DialogEventListener mDialogEventListener;

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setItems(String[] mItems) {
        this.mItems = mItems;
    }

    public void setDialogEventListener(DialogEventListener dialogEventListener) {
        this.mDialogEventListener = dialogEventListener;
    }

    public static SimpleListDialog newInstance(String title, String[] items, DialogEventListener dialogEventListener) {
        SimpleListDialog dialog = new SimpleListDialog();
        dialog.setTitle(title);
        dialog.setItems(items);
        dialog.setDialogEventListener(dialogEventListener);

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        // String arrays go into a Bundle directly, so no Parcelable element type or ArrayList copy
        // is needed, unlike in the other list dialogs.
        bundle.putStringArray("items", items);
        dialog.setArguments(bundle);

        return dialog;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog  = new Dialog(getActivity());
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list);

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        initData();
        initUi();
        return dialog;
    }

    private void initData() {
        // A fragment recreated by the system has empty fields; newInstance kept both in the
        // arguments.
        if(mItems == null){
            mTitle = getArguments().getString("title");
            mItems = getArguments().getStringArray("items");
        }
    }

    private void initUi() {
        dialogTitle = dialog.findViewById(R.id.dialogTitle);
        dialogList = dialog.findViewById(R.id.dialogList);

        dialogTitle.setText(mTitle);
        // The stock adapter shows each element's toString, which for a String is the string
        // itself.
        dialogList.setAdapter(new ArrayAdapter<>(getContext(),android.R.layout.simple_list_item_1, android.R.id.text1, mItems));

        dialogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(mDialogEventListener != null){
                    // position indexes mItems directly; for example, a tap on the second row
                    // passes 1 and mItems[1].
                    mDialogEventListener.onDialogItemClicked(position,mItems[position]);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Called only when a row is tapped, before the dialog dismisses; cancelling the dialog does
     * not call it.
     */
    public interface DialogEventListener{
        void onDialogItemClicked(int position,String item);
    }
}
