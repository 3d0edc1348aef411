/*
 * Binds maps to list rows through SimpleAdapter, then shows or hides each row's blue marker. The
 * choice depends on the read value already bound into the itemNewsRead text view.
 */
package com.priveren.zensalio.medinfoportal.modules.news.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.priveren.zensalio.medinfoportal.R;

import java.util.List;
import java.util.Map;

public class NewsListAdapter extends SimpleAdapter {
    public NewsListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View v = super.getView(pos, convertView, parent);

        // The tag text holds the read flag; unread rows show the marker
        View blueMarker = v.findViewById(R.id.blue_marker);
        TextView tvIsReadText = (TextView) v.findViewById(R.id.itemNewsRead);
        String isReadText = tvIsReadText.getText().toString();
        // The comparison ignores case, so "true" hides the marker, while empty or any other text
        // counts as unread.
        boolean isRead = "TRUE".equalsIgnoreCase(isReadText);
        if (isRead){
            // INVISIBLE keeps the marker's space, so rows stay aligned. Both branches are set
            // because recycled views may carry the previous row's state.
            blueMarker.setVisibility(View.INVISIBLE);
        }
        else{
            blueMarker.setVisibility(View.VISIBLE);
        }
        return v;
    }
}
