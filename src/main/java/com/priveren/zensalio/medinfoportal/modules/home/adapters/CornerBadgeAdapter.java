/*
 * Extends SimpleAdapter: after the usual binding of map values into the row, it hides the badge
 * and empty cells based on the text just bound.
 */
package com.priveren.zensalio.medinfoportal.modules.home.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.priveren.zensalio.medinfoportal.R;

import java.util.List;
import java.util.Map;

public class CornerBadgeAdapter extends SimpleAdapter {

	public CornerBadgeAdapter(Context context, List<Map<String, Object>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super.getView fills the views from the data map first, so the checks below see this
		// row's values.
		View view = super.getView(position, convertView, parent);
		TextView corner = (TextView) view.findViewById(R.id.module_corner);
		TextView title = (TextView) view.findViewById(R.id.module_title);
		ImageView image = (ImageView) view.findViewById(R.id.module_image);
		// An empty or "0" badge is made INVISIBLE rather than GONE, so it keeps its space and the
		// cell layout does not shift.
		if (corner.getText() == null || corner.getText().toString().isEmpty()
				|| "0".equals(corner.getText())) {
			corner.setVisibility(View.INVISIBLE);
		} else {
			corner.setVisibility(View.VISIBLE);
		}
		// A row without a title also hides its image, leaving a blank placeholder cell.
		if (title.getText() == null || title.getText().toString().isEmpty()) {
			title.setVisibility(View.INVISIBLE);
			image.setVisibility(View.INVISIBLE);
		} else {
			title.setVisibility(View.VISIBLE);
			image.setVisibility(View.VISIBLE);
		}
		return view;
	}
}
