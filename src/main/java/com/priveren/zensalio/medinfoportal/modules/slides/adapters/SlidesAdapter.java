/*
 * Supplies rows for a list of slides, each showing a relative date, the title, an unread dot and
 * an icon for the slide's type. Row views are recycled: the first inflation stores a
 * SlideViewHolder in the view's tag, and later calls read it back instead of searching the layout
 * again. The list is kept as given, not copied.
 */
package com.priveren.zensalio.medinfoportal.modules.slides.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensalio.ink.utils.DateUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.slides.models.Slides;

import java.util.List;

public class SlidesAdapter extends BaseAdapter {

	private Context context;
	private List<Slides> slideList;

	public SlidesAdapter(Context context, List<Slides> slideList) {
		this.context = context;
		this.slideList = slideList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is never asked for a position in it.
		return slideList != null ? slideList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the Integer 0 rather than null when there is no list.
		return slideList != null ? slideList.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		// The row position itself serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SlideViewHolder viewHolder;
		// A new row is inflated only when no recycled view is offered, and its holder is stored as
		// the tag so later calls skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.slide_item, null);
			viewHolder = new SlideViewHolder();
			viewHolder.dateView = (TextView) convertView
					.findViewById(R.id.slide_date);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.slide_title);
			viewHolder.unreadDot = convertView
					.findViewById(R.id.slide_unread_dot);
			viewHolder.typeIcon = (ImageView) convertView
					.findViewById(R.id.slide_type);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SlideViewHolder) convertView.getTag();
		}
		Slides slide = slideList.get(position);

		// The localized "yesterday" and "today" strings are passed in so the date helper can use
		// them for recent dates.
		String timeStr = DateUtils.formatRelativeDate(context, slide
				.getModifiedUtc(), this.context.getString(R.string.yesterday),
				this.context.getString(R.string.today));
		viewHolder.dateView.setText(timeStr);
		viewHolder.titleView.setText(slide.getTitle());
		if (slide.isRead()) {
			// INVISIBLE rather than GONE keeps the dot's space in the row.
			viewHolder.unreadDot.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.unreadDot.setVisibility(View.VISIBLE);
		}
		
		// Uses the same four case-insensitive type names that SlidesDetailActivity uses to pick a
		// fragment.
		if ("PDF".equalsIgnoreCase(slide.getType())) {
			viewHolder.typeIcon.setBackgroundResource(R.drawable.pdf192x192);
		} else if ("VIDEO".equalsIgnoreCase(slide.getType())) {
			viewHolder.typeIcon.setBackgroundResource(R.drawable.video192x192);
		} else if ("IMG".equalsIgnoreCase(slide.getType())) {
			viewHolder
					.typeIcon.setBackgroundResource(R.drawable.slides192x192);
		} else if ("URL".equalsIgnoreCase(slide.getType())) {
			viewHolder.typeIcon.setBackgroundResource(R.drawable.web192x192);
		}
		return convertView;
	}

}
