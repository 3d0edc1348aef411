/*
 * Adapts a flat list of meeting materials to single rows, each rendered like a
 * MaterialExpandableAdapter child row: title, shortened modification date and a type icon.
 */
package com.priveren.zensalio.medinfoportal.modules.meetingmaterial.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensalio.ink.utils.DateUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.meetingmaterial.models.MeetingMaterial;

import java.util.List;

public class MaterialListAdapter extends BaseAdapter {

	private Context context;

	private List<MeetingMaterial> materials;
	
	public MaterialListAdapter(Context context, List<MeetingMaterial> materials) {
		this.context = context;
		this.materials = materials;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be created before data arrives; getItem
		// and getView still need a non-null list and a valid position.
		return materials == null ? 0 : materials.size();
	}

	@Override
	public Object getItem(int position) {
		return materials.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is not reused.
		RelativeLayout layout = (RelativeLayout)LayoutInflater
				.from(context).inflate(R.layout.itemview_meetingmaterials_listview, null);
		MeetingMaterial mtl = materials.get(position);
		
		TextView title = (TextView) layout.findViewById(R.id.tv_title);
		TextView modifiedDate = (TextView) layout.findViewById(R.id.tv_description);
		ImageView imageType = (ImageView)layout.findViewById(R.id.iv_type);
		
		title.setText(mtl.getTitle());
		String modUtc = mtl.getModifiedUtc();
		// Timestamps of ten or more characters are cut to their leading date part and reformatted
		// from the medium to the short pattern; otherwise the description keeps its layout text.
		if (modUtc != null && modUtc.length() >= 10) {
			modUtc = modUtc.substring(0, 10);
			modifiedDate.setText(DateUtils.formatDate(context, modUtc, context.getString(R.string.app_mediumDateFormat_Android),
					              context.getString(R.string.app_shortDateFormat_Android)));
		}
		String type = mtl.getType();
		
		// Unrecognised or null types set no icon, leaving the layout's default.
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
}
