/*
 * Lets the user pick one GtfsResult from a cancelable list. onCreateDialog sets up a full-width
 * window with no title. initData then refills the title and items from the arguments when mItems
 * is null, and initUi binds the nested MyClassAdapter. A tap passes the row position and its
 * GtfsResult to the listener, when one is set, and then dismisses.
 */
package com.brivevik.arctripsurvey.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.models.GtfsResult;

import java.util.ArrayList;
import java.util.List;

/**
 * List of GtfsResult items showing each headsign; title and items live in fields, so the caller
 * must set them before showing. newInstance also keeps them in the arguments for a recreated
 * fragment.
 */
public class RouteResultListDialog extends DialogFragment {

    private TextView dialogTitle;
    private ListView dialogList;
    private String mTitle;
    private List<GtfsResult> mItems;

    private Dialog dialog;
    private DialogEventListener mDialogEventListener;

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setItems(List<GtfsResult> mItems) {
        this.mItems = mItems;
    }

    public void setDialogEventListener(DialogEventListener dialogEventListener) {
        this.mDialogEventListener = dialogEventListener;
    }

    public static RouteResultListDialog newInstance(String title, List<GtfsResult> items, DialogEventListener dialogEventListener) {
        RouteResultListDialog dialog = new RouteResultListDialog();
        dialog.setTitle(title);
        dialog.setItems(items);
        dialog.setDialogEventListener(dialogEventListener);

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        // putParcelableArrayList takes an ArrayList of Parcelable elements, so GtfsResult must be
        // Parcelable. A null items list throws during the ArrayList copy.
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
        // This resolves to the nested MyClassAdapter below, since this file imports no other class
        // of that name.
        dialogList.setAdapter(new MyClassAdapter(getContext(),android.R.layout.simple_list_item_1, android.R.id.text1, mItems));

        dialogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(mDialogEventListener != null){
                    // mItems is the same list the adapter was built on, so the tapped position
                    // points to the same row.
                    mDialogEventListener.onDialogItemClicked(position,mItems.get(position));
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Non-static inner adapter whose getView shows getHeadsign for each row, instead of the item's
     * toString text that the base ArrayAdapter would show.
     */
    public class MyClassAdapter extends ArrayAdapter<GtfsResult> {
        private List<GtfsResult> resultList;
        private Context mContext;
        private int resource;
        private int textresource;

        public MyClassAdapter(Context context, int resource, int textViewResourceId, List<GtfsResult> objects) {
            super(context, resource, textViewResourceId, objects);
            // This is the same list object that was passed to super, so getCount and getView index
            // the same rows; for example, three results give rows 0 to 2.
            resultList = objects;
            this.mContext = context;
            this.resource = resource;
            this.textresource = textViewResourceId;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @NonNull
        public View getView(int position, View convertView, ViewGroup parent) {

            if(convertView == null){
                // Inflated with a null parent, so the layout params of the row's root are not
                // applied. A recycled convertView is reused as it is.
                convertView = LayoutInflater.from(mContext).inflate(resource,null);
            }

            // textresource must name a TextView inside the inflated layout; here it is
            // android.R.id.text1 in simple_list_item_1.
            TextView mTextView = convertView.findViewById(textresource);
            mTextView.setText(resultList.get(position).getHeadsign());

            return convertView;
        }
    }

    public interface DialogEventListener{
        void onDialogItemClicked(int position,GtfsResult item);
    }

}
