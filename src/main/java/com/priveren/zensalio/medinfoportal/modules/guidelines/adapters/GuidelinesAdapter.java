/*
 * Binds a list of Guidelines to rows showing a formatted modified date, the title, an unread
 * marker and a type icon. The adapter keeps the list reference it was given, so changes to that
 * list show up after a data-set change notice. getView reuses recycled rows through a
 * GuidelinesViewHolder stored in each row's tag, so the child views are looked up only once per
 * inflated row.
 */
package com.priveren.zensalio.medinfoportal.modules.guidelines.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensalio.ink.utils.DateUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.guidelines.models.Guidelines;

import java.util.List;

public class GuidelinesAdapter extends BaseAdapter {

    private Context context;
    private List<Guidelines> guidelines;

    public GuidelinesAdapter(Context context, List<Guidelines> guidelines) {
        this.context = context;
        this.guidelines = guidelines;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list view asks for no rows.
        return guidelines != null ? guidelines.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return guidelines != null ? guidelines.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GuidelinesViewHolder viewHolder;

        // Only a new row is inflated and has its views looked up; a recycled row brings its holder
        // in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_guideline, null);
            viewHolder = new GuidelinesViewHolder();

            viewHolder.dateView = (TextView) convertView.findViewById(R.id.guidelineDateTextView);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.guidelineTitleTextView);
            viewHolder.unreadView = convertView.findViewById(R.id.guidelineUnreadView);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.guidelineIconImageView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GuidelinesViewHolder) convertView.getTag();
        }

        Guidelines guideline = guidelines.get(position);

        // The modified time is formatted with the app's f_dash and date_time_format strings.
        String date = DateUtils.formatDate(context, guideline.getModifiedUtc(), context.getString(R.string.f_dash), context.getString(R.string.date_time_format));
        viewHolder.dateView.setText(date);
        viewHolder.titleView.setText(guideline.getTitle());

        // INVISIBLE rather than GONE keeps the marker's space, so read and unread rows line up.
        if (guideline.isRead()) {
            viewHolder.unreadView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.unreadView.setVisibility(View.VISIBLE);
        }

        // Types are compared case-insensitively, so "pdf" and "PDF" both get the file icon.
        if ("PDF".equalsIgnoreCase(guideline.getType())) {
            viewHolder.iconView.setBackgroundResource(R.drawable.icon_file);
        } else if ("VIDEO".equalsIgnoreCase(guideline.getType())) {
            viewHolder.iconView.setBackgroundResource(R.drawable.icon_video);
        } else if ("IMG".equalsIgnoreCase(guideline.getType())) {
            viewHolder.iconView.setBackgroundResource(R.drawable.icon_image);
        } else if ("URL".equalsIgnoreCase(guideline.getType())) {
            viewHolder.iconView.setBackgroundResource(R.drawable.icon_url);
        }

        return convertView;
    }

}
