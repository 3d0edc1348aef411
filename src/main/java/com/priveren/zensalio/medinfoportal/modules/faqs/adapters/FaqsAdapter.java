/*
 * Adapts a list of Faqs to rows of list_item_faqs, each showing a relative modified date, the
 * title, an unread marker and a type icon. Rows are recycled: a newly inflated view gets a
 * FaqsViewHolder stored as its tag, and later reuses read that holder back instead of looking up
 * the child views again. A null list yields zero rows.
 */
package com.priveren.zensalio.medinfoportal.modules.faqs.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensalio.ink.utils.DateUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.faqs.models.Faqs;

import java.util.List;

public class FaqsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept as passed and may be null, which getCount treats as an empty list.
	 */
	private List<Faqs> items;

	public FaqsAdapter(Context c, List<Faqs> faqs) {
		context = c;
		items = faqs;
	}

	@Override
	public int getCount() {
		if (items != null) {
			return items.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (items != null) {
			return items.get(position);
		} else {
			return 0;
		}
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an item's id changes if items before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FaqsViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.list_item_faqs, null);

			holder = new FaqsViewHolder();
			holder.dateView = (TextView) convertView
					.findViewById(R.id.item_date);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.item_text);
			holder.unreadIndicator = convertView
					.findViewById(R.id.unread);
			holder.typeIcon = (ImageView) convertView
					.findViewById(R.id.type_icon);
			convertView.setTag(holder);
		} else {
			holder = (FaqsViewHolder) convertView.getTag();
		}
		Faqs faq = items.get(position);
		// The yesterday and today strings are handed to DateUtils for labelling recent dates.
		String date = DateUtils.formatRelativeDate(context, faq.getModifiedUtc(),
				context.getString(R.string.interval_yesterday),
				context.getString(R.string.interval_today));
		holder.dateView.setText(date);
		holder.titleView.setText(faq.getTitle());
		if (faq.isRead()) {
			// INVISIBLE rather than GONE keeps the marker's space in the row layout for read
			// items.
			holder.unreadIndicator.setVisibility(View.INVISIBLE);
		} else {
			holder.unreadIndicator.setVisibility(View.VISIBLE);
		}

		// Matching ignores case; a type outside these four leaves the icon background as it was,
		// which on a recycled row is the previous item's icon.
		if ("PDF".equalsIgnoreCase(faq.getType())) {
			holder.typeIcon.setBackgroundResource(R.drawable.bg_doc);
		} else if ("VIDEO".equalsIgnoreCase(faq.getType())) {
			holder.typeIcon.setBackgroundResource(R.drawable.bg_video);

		} else if ("IMG".equalsIgnoreCase(faq.getType())) {
			holder.typeIcon.setBackgroundResource(R.drawable.bg_image);

		} else if ("URL".equalsIgnoreCase(faq.getType())) {
			holder.typeIcon.setBackgroundResource(R.drawable.bg_url);
		}


		return convertView;
	}

}
