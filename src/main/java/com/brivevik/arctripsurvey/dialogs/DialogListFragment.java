/*
 * Shows a cancelable list of KeyValue items and reports the row that was tapped. onCreateDialog
 * sets up a full-width window with no title, then initData and initUi run in that order. initUi
 * must come second because it reads the fields that initData may refill. A tap passes the row
 * position and its KeyValue to the listener, when one is set, and then dismisses.
 */
package com.brivevik.arctripsurvey.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.models.KeyValue;
import com.brivevik.arctripsurvey.utils.MyClassAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pick-one list of KeyValue items; title and items are kept in fields, and newInstance also keeps
 * them in the arguments for a recreated fragment.
 */
public class DialogListFragment extends DialogFragment {

    private TextView dialogTitle;
    private ListView dialogList;
    private String mTitle;
    private List<KeyValue> mItems;

    private Dialog dialog;
    private DialogEventListener mDialogEventListener;

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setItems(List<KeyValue> mItems) {
        this.mItems = mItems;
    }

    public void setDialogEventListener(DialogEventListener dialogEventListener) {
        this.mDialogEventListener = dialogEventListener;
    }

    public static DialogListFragment newInstance(String title, List<KeyValue> items, DialogEventListener dialogEventListener) {
        DialogListFragment dialog = new DialogListFragment();
        dialog.setTitle(title);
        dialog.setItems(items);
        dialog.setDialogEventListener(dialogEventListener);

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        // putParcelableArrayList takes an ArrayList of Parcelable elements, so KeyValue must be
        // Parcelable, and the list is copied into a new ArrayList. A null items list throws during
        // that copy.
        bundle.putParcelableArrayList("items", new ArrayList<>(items));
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
            mItems = getArguments().getParcelableArrayList("items");
        }
    }

    private void initUi() {
        dialogTitle = dialog.findViewById(R.id.dialogTitle);
        dialogList = dialog.findViewById(R.id.dialogList);

        dialogTitle.setText(mTitle);
        // Rows use the platform simple_list_item_1 layout with text1 as the text view;
        // MyClassAdapter decides how each KeyValue becomes text.
        dialogList.setAdapter(new MyClassAdapter(getContext(),android.R.layout.simple_list_item_1, android.R.id.text1, mItems));

        dialogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(mDialogEventListener != null){
                    // position indexes mItems directly, which matches the rows because the adapter
                    // was built from this same list.
                    mDialogEventListener.onDialogItemClicked(position,mItems.get(position));
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Called once per tap, before the dialog dismisses; cancelling the dialog does not call it.
     */
    public interface DialogEventListener{
        void onDialogItemClicked(int position,KeyValue item);
    }

}
