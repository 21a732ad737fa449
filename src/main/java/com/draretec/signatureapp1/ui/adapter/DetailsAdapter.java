package com.draretec.signatureapp1.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draretec.signatureapp1.R;
import com.draretec.signatureapp1.rest.response.Data;

import java.util.List;

/**
 * Binds each Data entry to a key/value row inflated from details_item; one row per list element.
 */
public class DetailsAdapter extends ArrayAdapter<Data> {

    public DetailsAdapter(Context context, List<Data> userList) {
        super(context, R.layout.details_item, userList);
    }

    private static class ViewHolder {
        TextView tv_key, tv_value;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Get the data item for this position
        Data mItem = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // TextViews cached in the tag; recycled rows reuse that cached holder and skip
        // findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Passing parent with attachToRoot false lets the row's layout params resolve against
            // the list without adding it twice.
            convertView = inflater.inflate(R.layout.details_item, parent, false);
            viewHolder.tv_key = convertView.findViewById(R.id.tv_key);
            viewHolder.tv_value = convertView.findViewById(R.id.tv_value);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Populate the data into the template view using the data object
        viewHolder.tv_key.setText(mItem.getKey());
        viewHolder.tv_value.setText(mItem.getValue());
        return convertView;
    }
}
