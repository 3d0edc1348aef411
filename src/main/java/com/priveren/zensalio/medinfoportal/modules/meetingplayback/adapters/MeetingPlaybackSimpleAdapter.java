/*
 * Extends SimpleAdapter so that, after normal column binding, each row's row_arrow TextView shows
 * the right_arrow_icon string in the application's fontAwesome typeface.
 */
package com.priveren.zensalio.medinfoportal.modules.meetingplayback.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.IDoctorApplication;

import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class MeetingPlaybackSimpleAdapter extends SimpleAdapter {
	private Context context;

	public MeetingPlaybackSimpleAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		// Every row layout passed as resource must contain a TextView with id row_arrow, or the
		// setText call throws NullPointerException.
		TextView tv = (TextView)v.findViewById(R.id.row_arrow);
		tv.setText(context.getString(R.string.right_arrow_icon));
		tv.setTypeface(IDoctorApplication.fontAwesome);
		return v;
	}

}
