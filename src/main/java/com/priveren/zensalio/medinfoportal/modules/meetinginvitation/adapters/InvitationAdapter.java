/*
 * Backs a list of meeting invitations: getCount and getItem read the list passed in, and getView
 * builds each row from one invitation. A row shows a new-badge only while the invitation is
 * unread, the start date split into day and month, the start time, the title, and an
 * attending-status text obtained from the hosting MeetingInvitationActivity.
 */
package com.priveren.zensalio.medinfoportal.modules.meetinginvitation.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.IDoctorApplication;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.activities.MeetingInvitationActivity;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.models.MeetingInvitation;
import com.priveren.zensalio.medinfoportal.settings.DateConverter;

import java.util.List;

//会议邀请列表：日期、标题、参会状态，未读的显示新标记
public class InvitationAdapter extends BaseAdapter {

	/**
	 * Must be a MeetingInvitationActivity, because getView casts it to that type to format the
	 * status; any other Activity throws ClassCastException on the first row drawn.
	 */
	private Activity activity;

	private List<MeetingInvitation> invitations;

	public InvitationAdapter(Activity activity, List<MeetingInvitation> invitations) {
		this.activity = activity;
		this.invitations = invitations;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing here.
		return invitations == null ? 0 : invitations.size();
	}

	@Override
	public Object getItem(int position) {
		return invitations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, with no parent, and convertView is not reused.
		View row = activity.getLayoutInflater().inflate(R.layout.list_item_meeting_invitation, null);
		MeetingInvitation invitation = invitations.get(position);

		row.findViewById(R.id.meeting_invitation_all_tab_data_new_badge).setVisibility(invitation.isRead() ? View.GONE : View.VISIBLE);
		DateConverter date = new DateConverter(activity, invitation.getStartDate(), false, false);
		((TextView) row.findViewById(R.id.meeting_invitation_all_tab_data_time_day)).setText(date.getDayOfMonth());
		((TextView) row.findViewById(R.id.meeting_invitation_all_tab_data_time_month)).setText(date.getMonthAbbreviation());
		((TextView) row.findViewById(R.id.meeting_invitation_all_tab_data_time)).setText(activity.getString(R.string.at) + " " + invitation.getStartTime());
		((TextView) row.findViewById(R.id.meeting_invitation_all_tab_data_title)).setText(invitation.getTitle());
		TextView status = (TextView) row.findViewById(R.id.meeting_invitation_all_tab_data_status);
		// The status text is rendered with the typeface set below, so every character of the
		// formatted status is drawn in that font rather than the row's default.
		status.setText(((MeetingInvitationActivity) activity).formatAttendingStatus(invitation.getAttendingStatus()));
		status.setTypeface(IDoctorApplication.fontAwesome);

		return row;
	}
}
