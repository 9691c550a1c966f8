/*
 * Adapter for lists of KeyValue items that shows each item's value, not its toString(), in a row
 * layout given by resource ids. Only getView is overridden, so rows such as a Spinner's drop-down
 * rows come from ArrayAdapter's own code.
 */
package com.brivevik.arctripsurvey.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brivevik.arctripsurvey.models.KeyValue;

import java.util.List;

/**
 * List adapter whose rows show each KeyValue's value in the given text view of the row layout.
 */
public class MyClassAdapter extends ArrayAdapter<KeyValue> {
    private List<KeyValue> keyValueList;
    private Context mContext;
    private int resource;
    private int textresource;

    /**
     * Keeps the caller's list so that getView reads an item by position from the list passed in.
     * The text view id must belong to a TextView inside the row layout.
     */
    public MyClassAdapter(Context context, int resource, int textViewResourceId, List<KeyValue> objects) {
        super(context, resource, textViewResourceId, objects);
        keyValueList = objects;
        this.mContext = context;
        this.resource = resource;
        this.textresource = textViewResourceId;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled row already has the layout, so it is only inflated when no row is handed
        // back.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(resource, parent, false);
        }

        TextView mTextView = convertView.findViewById(textresource);
        mTextView.setText(keyValueList.get(position).getValue());

        return convertView;
    }
}
