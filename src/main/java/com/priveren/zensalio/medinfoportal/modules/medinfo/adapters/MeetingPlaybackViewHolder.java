/*
 * A holder that caches the icon, title and time views of a meeting playback row.
 */
package com.priveren.zensalio.medinfoportal.modules.medinfo.adapters;

import android.widget.ImageView;
import android.widget.TextView;

class MeetingPlaybackViewHolder {
	ImageView icon;
	TextView titleText;
	TextView timeText;
}
