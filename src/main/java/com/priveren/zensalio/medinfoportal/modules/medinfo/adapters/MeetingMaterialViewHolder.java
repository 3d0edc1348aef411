/*
 * A holder that caches the icon, title and time views of a meeting material row.
 */
package com.priveren.zensalio.medinfoportal.modules.medinfo.adapters;

import android.widget.ImageView;
import android.widget.TextView;

class MeetingMaterialViewHolder {
	ImageView icon;
	TextView titleText;
	TextView timeText;
}
