/*
 * A holder that caches the icon and title views of an education row.
 */
package com.priveren.zensalio.medinfoportal.modules.medinfo.adapters;

import android.widget.ImageView;
import android.widget.TextView;

class HcpEducationViewHolder {
	ImageView icon;
	TextView titleText;
}
