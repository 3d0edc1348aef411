/*
 * Binds medical letter rows with SimpleAdapter and then shows or hides an unread marker in each
 * row. The marker's state depends on the text that was bound into the row's read-flag view.
 */
package com.priveren.zensalio.medinfoportal.modules.medicalletter.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.priveren.zensalio.medinfoportal.R;

import java.util.List;
import java.util.Map;

public class MedicalLetterAdapter extends SimpleAdapter {
    public MedicalLetterAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row is bound first, so the flag TextView already holds this position's value when it
        // is read.
        View view = super.getView(position, convertView, parent);
        View marker = view.findViewById(R.id.medical_letter_marker);
        // The marker view is hidden when the flag column reads "TRUE"
        if ("TRUE".equalsIgnoreCase((((TextView) view.findViewById(R.id.Medical_letter_read)).getText()).toString())) {
            // INVISIBLE keeps the marker's space in the layout. The else branch resets visibility,
            // because a recycled convertView may still carry the state from an earlier row.
            marker.setVisibility(View.INVISIBLE);
        } else {
            marker.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
