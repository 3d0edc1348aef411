/*
 * Binds map rows to a layout like the base adapter, and also shows or hides an unread dot on each
 * row. After the base class binds the row's text fields, getView reads the bound unreadView text
 * and sets the dot's visibility from it.
 */
package com.priveren.zensalio.medinfoportal.modules.greeting.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.priveren.zensalio.medinfoportal.R;

import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class GreetingAdapter extends SimpleAdapter {
	public GreetingAdapter(Context context, List<? extends Map<String, ?>> data,
						 int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		View nodot = view.findViewById(R.id.greeting_item_no_dot);

		TextView tvHasRead = (TextView) view.findViewById(R.id.unreadView);

		// Only the text "true", in any case, hides the dot, and INVISIBLE keeps its space in the
		// row; empty or any other text, such as "false", shows it.
		if ("TRUE".equalsIgnoreCase(tvHasRead.getText().toString())) {
			nodot.setVisibility(View.INVISIBLE);
		} else {
			nodot.setVisibility(View.VISIBLE);
		}

		return view;
	}
}
