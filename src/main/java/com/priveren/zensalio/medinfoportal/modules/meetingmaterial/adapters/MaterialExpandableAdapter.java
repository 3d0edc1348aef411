/*
 * Backs an expandable list of meeting materials grouped under titles. groupTitles and
 * childMaterials are parallel lists: the header of group n is formatted from groupTitles[n] and
 * its rows come from childMaterials[n], so both lists need the same length and order. Each call to
 * getGroupView or getChildView inflates a fresh layout rather than reusing convertView.
 * hideGroupViews hides every header while the children still render.
 */
package com.priveren.zensalio.medinfoportal.modules.meetingmaterial.adapters;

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
import com.priveren.zensalio.medinfoportal.modules.meetingmaterial.models.MeetingMaterial;

import java.util.List;

@SuppressLint("InflateParams")
public class MaterialExpandableAdapter extends BaseExpandableListAdapter {

	private Context context;
	
	private List<String> groupTitles;

	private List<List<MeetingMaterial>> childMaterials;
	
	private boolean hideGroupViews = false;
	
	public MaterialExpandableAdapter(Context context, List<String> groupTitles, List<List<MeetingMaterial>> childMaterials, boolean hideGroupViews) {
		this.context = context;
		this.groupTitles = groupTitles;
		this.childMaterials = childMaterials;
		this.hideGroupViews = hideGroupViews;
	}
	
	@Override
	public int getGroupCount() {
		return groupTitles.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Indexes childMaterials by group position, so a group with a title but no matching child
		// list throws IndexOutOfBoundsException.
		return childMaterials.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupTitles.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getMaterial(groupPosition, childPosition);
	}

	public MeetingMaterial getMaterial(int groupPosition, int childPosition) {
		return childMaterials.get(groupPosition).get(childPosition);
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		// Ids are the positions themselves, so child ids repeat across groups: the first child of
		// every group has id 0.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		RelativeLayout layout = (RelativeLayout) LayoutInflater 
				.from(context).inflate(R.layout.groupview_material_expandablelistview, null);
		TextView groupView = (TextView) layout.findViewById(R.id.tv_group);
		// The title resource is a format string that receives the group title as its argument.
		String groupTitle = String.format(context.getString(R.string.msg_meetingmaterials_title), getGroup(groupPosition).toString());
		groupView.setText(groupTitle);
		
		// GONE removes the header's space, but the group still counts in getGroupCount.
		if (hideGroupViews) {
			layout.setVisibility(View.GONE);
		} else {
			layout.setVisibility(View.VISIBLE);
		}
		return layout;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		RelativeLayout layout = (RelativeLayout)LayoutInflater
				.from(context).inflate(R.layout.itemview_meetingmaterials_listview, null);
		MeetingMaterial mtl = getMaterial(groupPosition, childPosition);
		
		TextView title = (TextView) layout.findViewById(R.id.tv_title);
		TextView modifiedDate = (TextView) layout.findViewById(R.id.tv_description);
		ImageView imageType = (ImageView)layout.findViewById(R.id.iv_type);
		
		title.setText(mtl.getTitle());
		String modUtc = mtl.getModifiedUtc();
		// Only the first ten characters, the date part of a timestamp shaped like
		// yyyy-MM-ddTHH:mm:ss, are reformatted from the medium to the short date pattern; null or
		// shorter values leave the description view as inflated.
		if (modUtc != null && modUtc.length() >= 10) {
			modUtc = modUtc.substring(0, 10);
			modifiedDate.setText(DateUtils.formatDate(context, modUtc, context.getString(R.string.app_mediumDateFormat_Android),
					              context.getString(R.string.app_shortDateFormat_Android)));
		}
		String type = mtl.getType();
		
		// Type names match without case, so "video" and "Video" both get the video icon; null or
		// unknown types keep the layout's default image.
		if ("VIDEO".equalsIgnoreCase(type)) {
			imageType.setImageResource(R.drawable.ic_meetingmaterial_video_list);
		} else if ("PDF".equalsIgnoreCase(type)) {
			imageType.setImageResource(R.drawable.ic_meetingmaterial_pdf_list);
		} else if ("URL".equalsIgnoreCase(type)) {
			imageType.setImageResource(R.drawable.ic_meetingmaterial_link_list);
		} else if ("IMG".equalsIgnoreCase(type)) {
			imageType.setImageResource(R.drawable.ic_meetingmaterial_image_list);
		}
		
		return layout;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
