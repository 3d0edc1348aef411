/*
 * A holder that caches the icon, time and title views of a message row.
 */
package com.priveren.zensalio.medinfoportal.modules.medinfo.adapters;

import android.widget.ImageView;
import android.widget.TextView;

class MessageViewHolder {
	ImageView icon;
	TextView timeText;
	TextView titleText;
}
