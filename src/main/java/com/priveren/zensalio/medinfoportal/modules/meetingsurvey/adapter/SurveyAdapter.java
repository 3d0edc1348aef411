/*
 * Feeds a list view of surveys, one row per survey, showing the survey name and, when one is
 * present, its conference date reformatted for display. getView builds a row once, keeps its text
 * views in a SurveyViewHolder attached as the row's tag, and reuses them for recycled rows.
 * setSurveys only swaps the list reference. The view redraws with the new data once BaseAdapter's
 * notifyDataSetChanged is called.
 */
package com.priveren.zensalio.medinfoportal.modules.meetingsurvey.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zensalio.ink.utils.DateUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.meetingsurvey.models.Survey;

import java.util.List;

public class SurveyAdapter extends BaseAdapter {
	/**
	 * This is the pattern the timestamp must match once its T and Z have been stripped.
	 */
	private final String dateTimeFormat = "yyyy-MM-dd HH:mm:ss";
	private final String dateFormat = "yyyy-MM-dd";
	
	private Context context;
	private List<Survey> surveys;

	public SurveyAdapter(Context context, List<Survey> surveys) {
		this.context = context;
		this.surveys = surveys;
	}

	@Override
	public int getCount() {
		return surveys.size();
	}

	@Override
	public Object getItem(int position) {
		return surveys.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever the list is reordered or replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SurveyViewHolder holder;
		// Only a fresh row pays for inflation and the findViewById calls. A recycled row takes its
		// cached views back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_survey, null);
			holder = new SurveyViewHolder();
			holder.nameView = (TextView)convertView.findViewById(R.id.txt_name);
			holder.dateView = (TextView)convertView.findViewById(R.id.txt_date);
			convertView.setTag(holder);
		} else {
			holder = (SurveyViewHolder)convertView.getTag();
		}
		
		Survey survey = surveys.get(position);
		holder.nameView.setText(survey.getSurveyName());
		// VISIBLE is set explicitly because a recycled row may have been hidden by an earlier
		// survey that had no date.
		if (survey.getConferenceDateTime() != null) {
			holder.dateView.setText(formatConferenceDate(survey.getConferenceDateTime()));
			holder.dateView.setVisibility(View.VISIBLE);
		} else {
			holder.dateView.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	public void setSurveys(List<Survey> surveys) {
		this.surveys = surveys;
	}
	
	
	// Turns an ISO-like timestamp into "<month> <day>, <year> <suffix>"
	private String formatConferenceDate(String date) {
		// The T separator becomes a space and the trailing Z is dropped, so the text fits
		// dateTimeFormat before it is converted.
		date = date.replace("T", " ").replace("Z", "");
		String shortConferenceDate = DateUtils.convertDate(date, dateTimeFormat, dateFormat);
		// Year is the text before the first dash and day is the text after the last dash of the
		// yyyy-MM-dd result. A result with no dash makes substring(0, -1) throw.
		int index = shortConferenceDate.indexOf("-");
		int lastIndex = shortConferenceDate.lastIndexOf("-");
		
		String year = shortConferenceDate.substring(0, index);
		String day = shortConferenceDate.substring(lastIndex + 1);
		
		String month = DateUtils.formatMonthName(context, shortConferenceDate, dateFormat);
		// The time is formatted from the full cleaned timestamp, not the short date, because the
		// short date has no time part.
		String hourAndSecond = DateUtils.formatTime(date, true, context);
		
		// The comma sits directly after the day, followed by a space, then the year and the time.
		return month + " " + day + "," + " " + year + " " + hourAndSecond;
	}
}
