/*
 * Adapts two parallel lists to an expandable list: categories.get(i) is group i and tools.get(i)
 * holds its children. Each row view is inflated anew and filled from the model. The lists are held
 * by reference, so changes show after notifyDataSetChanged.
 */
package com.priveren.zensalio.medinfoportal.modules.digitaltools.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensalio.ink.util.ImageUtils;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.digitaltools.models.DigitalTool;
import com.priveren.zensalio.medinfoportal.modules.digitaltools.models.DigitalToolCategory;

import java.util.List;

// The digital tool categories and, under each, its tools' images; a tool's view carries its link as the tag
// that DigitalToolsActivity.callOpenOrDownloadUrl opens (the item layout's onClick).
@SuppressLint("InflateParams")
public class DigitalToolAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<DigitalToolCategory> categories;
	/**
	 * Indexed by group position; if it is shorter than categories, getChildrenCount throws
	 * IndexOutOfBoundsException for the extra groups.
	 */
	private List<List<DigitalTool>> tools;

	public DigitalToolAdapter(Context context, List<DigitalToolCategory> categories, List<List<DigitalTool>> tools) {
		this.context = context;
		this.categories = categories;
		this.tools = tools;
	}

	@Override
	public int getGroupCount() {
		return this.categories.size();
	}

	@Override
	public int getChildrenCount(int group) {
		return this.tools.get(group).size();
	}

	@Override
	public Object getGroup(int group) {
		return this.categories.get(group);
	}

	@Override
	public Object getChild(int group, int child) {
		return this.tools.get(group).get(child);
	}

	@Override
	public long getGroupId(int group) {
		// Ids are the positions themselves, e.g. the third group has id 2 and each group's first
		// child has id 0.
		return group;
	}

	@Override
	public long getChildId(int group, int child) {
		return child;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int group, boolean isExpanded, View view, ViewGroup parent) {
		// A new row is inflated on every call, so nothing carries over from a recycled view.
		View itemView = LayoutInflater.from(this.context).inflate(R.layout.digital_tool_group, null);
		DigitalToolCategory category = this.categories.get(group);
		((TextView) itemView.findViewById(R.id.digital_tool_category_title)).setText(category.getTitle());
		((TextView) itemView.findViewById(R.id.digital_tool_category_subtitle)).setText(category.getSubtitle());
		return itemView;
	}

	@Override
	public View getChildView(int group, int child, boolean isLastChild, View view, ViewGroup parent) {
		View itemView = LayoutInflater.from(this.context).inflate(R.layout.digital_tool_item, null);
		DigitalTool tool = this.tools.get(group).get(child);
		ImageView image = (ImageView) itemView.findViewById(R.id.digital_tool_image);
		// The link is stored as the tag before the image is set, so it is present even when no
		// local image exists.
		image.setTag(tool.getUrl());
		// Without a downloaded file the layout's default image stays; getLocalpath never returns
		// null, so the empty check covers unset paths.
		if (!StringUtils.isEmpty(tool.getLocalpath())) {
			image.setImageBitmap(ImageUtils.decodeFile(tool.getLocalpath()));
		}
		return itemView;
	}

	@Override
	public boolean isChildSelectable(int group, int child) {
		return true;
	}
}
