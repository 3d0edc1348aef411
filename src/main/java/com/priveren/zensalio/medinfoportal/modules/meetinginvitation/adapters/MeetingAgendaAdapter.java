/*
 * Shows a meeting agenda grouped by day. dates and agendas are parallel lists, where
 * agendas.get(i) holds the sessions of dates.get(i). Group rows format the date string, and child
 * rows show a session's time span, name, speaker and organisation.
 */
package com.priveren.zensalio.medinfoportal.modules.meetinginvitation.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.models.MeetingAgendas;
import com.priveren.zensalio.medinfoportal.settings.DateConverter;

import java.util.List;

//会议议程：按日期分组，每项为时间、议题、讲者与单位
public class MeetingAgendaAdapter extends BaseExpandableListAdapter {

	private Context context;

	private List<String> dates;

	/**
	 * Must have at least as many entries as dates, because the group count comes from dates while
	 * child lookups index this list with the same group position.
	 */
	private List<List<MeetingAgendas>> agendas;

	public MeetingAgendaAdapter(Context context, List<String> dates, List<List<MeetingAgendas>> agendas) {
		this.context = context;
		this.dates = dates;
		this.agendas = agendas;
	}

	@Override
	public int getGroupCount() {
		return dates.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return agendas.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return dates.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return agendas.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and hasStableIds is false, so the list does not rely on them to
		// track items across data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Each header is inflated anew; the date string goes through DateConverter with both flags
		// on, and its parts are joined with a comma and a space.
		View group = LayoutInflater.from(context).inflate(R.layout.list_group_item_agenda, null);
		((TextView) group.findViewById(R.id.agenda_group_date)).setText(new DateConverter(context, dates.get(groupPosition), true, true).format(", "));
		return group;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View child = LayoutInflater.from(context).inflate(R.layout.list_child_item_agenda, null);
		// The entry is found by the same group and child positions as getChild, and its times are
		// shown as start - end, so 09:00 and 10:30 give 09:00 - 10:30.
		MeetingAgendas agenda = agendas.get(groupPosition).get(childPosition);

		((TextView) child.findViewById(R.id.agenda_time)).setText(agenda.getStarttime() + " - " + agenda.getEndtime());
		((TextView) child.findViewById(R.id.agenda_session)).setText(agenda.getSessionname());
		((TextView) child.findViewById(R.id.agenda_speaker)).setText(agenda.getSpeaker());
		((TextView) child.findViewById(R.id.agenda_organisation)).setText(agenda.getOrganisation());
		return child;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Agenda entries cannot be selected or clicked.
		return false;
	}
}
