/*
 * Binds a list of ModuleMore items to rows showing an icon, a title and a corner count badge,
 * reusing rows through ModuleMoreViewHolder.
 */
package com.priveren.zensalio.medinfoportal.modules.home.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.home.models.ModuleMore;

import java.util.List;

public class ModuleMoreAdapter extends BaseAdapter {

	private List<ModuleMore> moreModules;

	private Context context;

	public ModuleMoreAdapter(Context context, List<ModuleMore> moreModules) {
		this.context = context;
		this.moreModules = moreModules;
	}

	@Override
	public int getCount() {
		return moreModules.size();
	}

	@Override
	public Object getItem(int position) {
		return moreModules.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just its position, so ids do not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ModuleMoreViewHolder holder;
		// A new row is inflated, and its three views are looked up once and stored as the tag. A
		// recycled row reuses that holder, so the layout must keep these ids.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_module_more, null);
			holder = new ModuleMoreViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.module_icon);
			holder.cornerCount = (TextView) convertView
					.findViewById(R.id.module_corner_count);
			holder.title = (TextView) convertView
					.findViewById(R.id.more_module_title);
			convertView.setTag(holder);
		} else {
			holder = (ModuleMoreViewHolder) convertView.getTag();
		}

		holder.icon.setImageResource(moreModules.get(position)
				.getModuleIconResource());
		holder.title.setText(moreModules.get(position).getModuleTitle());
		// Only the exact string "0" hides the badge, and a null count takes the visible branch.
		// Because rows are recycled, visibility is set in both branches, so a badge hidden for an
		// earlier item does not stay hidden.
		if ("0".equals(moreModules.get(position).getCornerCount())) {
			holder.cornerCount.setVisibility(View.GONE);
		} else {
			holder.cornerCount.setVisibility(View.VISIBLE);
			holder.cornerCount.setText(moreModules.get(position).getCornerCount());
		}
		
		return convertView;
	}

}
