/*
 * Supplies the rows of a list of one day's meeting invitations, each showing the time span, title
 * and location.
 */
package com.priveren.zensalio.medinfoportal.modules.meetinginvitation.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.models.MeetingInvitation;

import java.util.List;

//日历中选中一天的会议：时间、标题、地点
public class DayEventAdapter extends BaseAdapter {

	private Context context;

	private List<MeetingInvitation> invitations;

	public DayEventAdapter(Context context, List<MeetingInvitation> invitations) {
		this.context = context;
		this.invitations = invitations;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return invitations == null ? 0 : invitations.size();
	}

	@Override
	public Object getItem(int position) {
		return invitations.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated anew on each call, with no parent, and filled from the invitation at
		// position.
		View row = LayoutInflater.from(context).inflate(R.layout.list_item_meeting_invitation_calendar, null);
		// The time line joins the start and end time with a spaced dash.
		MeetingInvitation invitation = invitations.get(position);

		((TextView) row.findViewById(R.id.day_event_time)).setText(invitation.getStartTime() + " - " + invitation.getEndTime());
		((TextView) row.findViewById(R.id.day_event_title)).setText(invitation.getTitle());
		((TextView) row.findViewById(R.id.day_event_location)).setText(invitation.getLocation());

		return row;
	}
}
