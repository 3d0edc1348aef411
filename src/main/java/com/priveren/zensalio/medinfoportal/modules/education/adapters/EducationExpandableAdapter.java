/*
 * Feeds an expandable list of education items grouped under headings. The groups list holds the
 * heading text, and children holds one list of items per group, matched by index, so both need the
 * same length and order. Group rows show the heading with an up or down arrow. Child rows show
 * either a placeholder message or the item's title, published date and type icon.
 */
package com.priveren.zensalio.medinfoportal.modules.education.adapters;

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
import com.priveren.zensalio.medinfoportal.modules.education.models.Education;

import java.util.List;

@SuppressLint("InflateParams")
public class EducationExpandableAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<String> groups;
	/**
	 * children.get(i) holds the items of groups.get(i); a group with no real items is expected to
	 * carry one placeholder Education whose id is 0.
	 */
	private List<List<Education>> children;
	

	@Override
	public Object getChild(int group, int child) {
		return this.getEducation(group, child);
	}
	
	public Education getEducation(int group, int child) {
		return this.children.get(group).get(child);
	}

	public EducationExpandableAdapter(Context context, List<String> groups, List<List<Education>> children) {
		this.context = context;
		this.groups = groups;
		this.children = children;
	}

	@Override
	public int getGroupCount() {
		return this.groups.size();
	}

	@Override
	public int getChildrenCount(int group) {
		return this.children.get(group).size();
	}

	@Override
	public Object getGroup(int group) {
		return this.groups.get(group);
	}


	@Override
	public long getGroupId(int group) {
		// Ids are the positions themselves, so a child id is unique only inside its group.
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
		// A new row is inflated on every call; the recycled view passed in is not used.
		RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.education_list_group, null);
		((TextView) itemView.findViewById(R.id.textviewName)).setText(this.getGroup(group).toString());

		ImageView imgArrow = (ImageView) itemView.findViewById(R.id.imgArrow);
		if (isExpanded) {
			imgArrow.setImageResource(R.drawable.arrow_up);
		} else {
			imgArrow.setImageResource(R.drawable.arrow_down);
		}
		return itemView;
	}

	@Override
	public View getChildView(int group, int child, boolean isLastChild, View view, ViewGroup parent) {
		RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.education_list_item_detail, null);
		
		Education education = this.getEducation(group, child);
		
		// An id of 0 stands for a group without any education items
		if (education.getId() == 0) {
			((RelativeLayout)itemView.findViewById(R.id.education_content_container)).setVisibility(View.GONE);
			((TextView)itemView.findViewById(R.id.education_no_item)).setText(String.format(this.context.getString(R.string.category_has_not_education), education.getTitle()));
		} else {
			((RelativeLayout)itemView.findViewById(R.id.education_has_content_container)).setVisibility(View.VISIBLE);
			
			TextView title = (TextView) itemView.findViewById(R.id.education_Title);
			TextView publish = (TextView) itemView.findViewById(R.id.education_Publish);
			ImageView type = (ImageView) itemView.findViewById(R.id.education_type);
			
			title.setText(education.getTitle());
			String publishDate = education.getPublishedDate();
			// Only the first ten characters go to DateUtils.formatDate with the two format
			// strings; a null date or one shorter than ten characters leaves the publish text as
			// the layout sets it.
			if (publishDate != null && publishDate.length() >= 10) {
				publishDate = publishDate.substring(0, 10);
				
				String pubString = DateUtils.formatDate(context, publishDate, context.getString(R.string.share_app_date_format), context.getString(R.string.share_app_date_format_2));
				
				publish.setText(String.format(this.context.getString(R.string.education_detail_published_date), pubString));
			}
			// Type icons match ignoring case; any other type keeps the layout's default image.
			if ("VIDEO".equalsIgnoreCase(education.getType())) {
				type.setImageResource(R.drawable.video_icon);
			}
			else if ("PDF".equalsIgnoreCase(education.getType())) {
				type.setImageResource(R.drawable.pdf_icon);
			}
			else if ("URL".equalsIgnoreCase(education.getType())) {
				type.setImageResource(R.drawable.url_icon);
			}
			else if ("IMG".equalsIgnoreCase(education.getType())) {
				type.setImageResource(R.drawable.img_icon);
			}
		}
		return itemView;
	}

	@Override
	public boolean isChildSelectable(int group, int child) {
		// Every child, the placeholder included, can be selected.
		return true;
	}
}
