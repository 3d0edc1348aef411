/*
 * Feeds a ListView from a list of MultipleSpeaker records, one row per speaker. Each row shows the
 * speaker's picture, loaded from a file on the device when one exists, and four text fields taken
 * from the record. A null list is shown as zero rows.
 */
package com.priveren.zensalio.medinfoportal.modules.multiplespeaker.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensalio.ink.util.ImageUtils;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.multiplespeaker.models.MultipleSpeaker;

import java.io.File;
import java.util.List;

@SuppressLint("DefaultLocale")
public class SpeakerAdapter extends BaseAdapter {
	private Context context;
	private List<MultipleSpeaker> speakers;
	
	public SpeakerAdapter(Context context, List<MultipleSpeaker> speakers) {
		this.context = context;
		this.speakers = speakers;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the ListView never asks for a row.
		return speakers == null ? 0 : speakers.size();
	}

	@Override
	public Object getItem(int position) {
		return getSpeakerAt(position);
	}
	
	public MultipleSpeaker getSpeakerAt(int postion) {
		// There is no bounds check, so a position outside the list throws
		// IndexOutOfBoundsException.
		return speakers == null ? null : speakers.get(postion);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so ids follow the list order rather than the speaker.
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// A new row is inflated on every call and convertView is not reused, so every call also
		// decodes its image again.
		LinearLayout speakerView = (LinearLayout) inflater.inflate(R.layout.adapter_speaker, null);
		
		ImageView speakerImage = (ImageView) speakerView.findViewById(R.id.speaker_image);
		TextView speakerName = (TextView) speakerView.findViewById(R.id.speaker_name);
		TextView speakerHospital = (TextView) speakerView.findViewById(R.id.speaker_hospital);
		TextView speakerDepartment = (TextView) speakerView.findViewById(R.id.speaker_department);
		TextView speakerDescription = (TextView) speakerView.findViewById(R.id.speaker_description);
		
		String pathToImage = speakers.get(position).getSpeakerLocalPath();
		// An empty path shows the white_bg placeholder; a path whose file is missing leaves the
		// image view as the layout defines it.
		if (StringUtils.isEmpty(pathToImage)) {
			speakerImage.setImageResource(R.drawable.white_bg);
		} else {
			File imageFile = new File(pathToImage);
			if (imageFile.exists()) {
				Bitmap rawBitmap = ImageUtils.decodeFile(pathToImage);
				speakerImage.setImageBitmap(ImageUtils.toDisplayBitmap(rawBitmap));
			}
		}
		// toString is called on each getter's result, so each of these four fields must be
		// non-null for the row to build.
		speakerName.setText(speakers.get(position).getSpeaker().toString());
		speakerHospital.setText(speakers.get(position).getSpeakerHospitalName().toString());
		speakerDepartment.setText(speakers.get(position).getSpeakerDepartmentName().toString());
		speakerDescription.setText(speakers.get(position).getSpeakerDescription().toString());
		
		return speakerView;
	}

}
