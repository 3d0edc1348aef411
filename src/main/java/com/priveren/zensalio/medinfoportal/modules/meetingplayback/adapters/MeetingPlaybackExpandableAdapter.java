/*
 * Feeds an ExpandableListView with meeting playback items grouped under string labels. groups and
 * children are parallel lists: the rows under groups.get(i) are children.get(i). Group rows show
 * the label through the meeting_invitation_date format string. Child rows show the title, the date
 * part of the creation timestamp and an icon chosen by item type. getPlayback is the shared lookup
 * behind getChild and getChildView.
 */
package com.priveren.zensalio.medinfoportal.modules.meetingplayback.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensalio.ink.utils.DateUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.meetingplayback.models.MeetingPlayback;

import java.util.List;

@SuppressLint("InflateParams")
public class MeetingPlaybackExpandableAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<String> groups;
	/**
	 * Indexed in parallel with groups, so both lists need the same length or getChildrenCount
	 * throws for the missing position.
	 */
	private List<List<MeetingPlayback>> children;

	public MeetingPlaybackExpandableAdapter(Context context,
			List<String> groups, List<List<MeetingPlayback>> children) {
		this.context = context;
		this.groups = groups;
		this.children = children;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getPlayback(groupPosition, childPosition);
	}

	public MeetingPlayback getPlayback(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are only the position inside a group, so the same id recurs across groups.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		LayoutInflater inflate = LayoutInflater.from(context);
		// Each call inflates a new row and ignores convertView.
		RelativeLayout rl = (RelativeLayout) inflate.inflate(
				R.layout.list_meeting_playback_group, null);
		
		TextView label = (TextView) rl.findViewById(R.id.playback_group_date);
		String groupContent = getGroup(groupPosition).toString();
		String fmtTitle = context.getString(R.string.meeting_invitation_date);
		// The group label fills the placeholder of the meeting_invitation_date format string.
		label.setText(String.format(fmtTitle, groupContent));
		return rl;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		LayoutInflater inflate = LayoutInflater.from(context);
		RelativeLayout rl = (RelativeLayout) inflate.inflate(
				R.layout.list_meeting_playback_children, null);
		
		MeetingPlayback playback = getPlayback(groupPosition, childPosition);
		//界面控件
		TextView title = (TextView) rl.findViewById(R.id.title);
		TextView date = (TextView) rl.findViewById(R.id.date);
		ImageView icon = (ImageView) rl.findViewById(R.id.right_arrow_icon);
		//设置控件值
		//显示文字
		title.setText(playback.getTitle());
		//显示日期
		String displayDate = playback.getCreatedUtc();
		// Only the first 10 characters are formatted, using the fromat_from and format_to
		// patterns; a 19-character timestamp keeps just its first 10. A null or shorter value
		// leaves the layout's default date text in place.
		if(displayDate != null && displayDate.length() >= 10){
			displayDate = displayDate.substring(0, 10);
			displayDate = DateUtils.formatDate(context,displayDate, context.getString(R.string.fromat_from), context.getString(R.string.format_to));
			date.setText(displayDate);
		}
		
		//显示图标
		String type = playback.getType();
		// Types match regardless of case; VIDEO, null and any unrecognised type all get icon_play.
		if("VIDEO".equalsIgnoreCase(type)){
			icon.setImageResource(R.drawable.icon_play);
		}else if("PDF".equalsIgnoreCase(type)){
			icon.setImageResource(R.drawable.icon_pdf);
		}else if("URL".equalsIgnoreCase(type)){
			icon.setImageResource(R.drawable.icon_link);
		}else if("IMG".equalsIgnoreCase(type)){
			icon.setImageResource(R.drawable.icon_img);
		}else{
			icon.setImageResource(R.drawable.icon_play);
		}
		return rl;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
