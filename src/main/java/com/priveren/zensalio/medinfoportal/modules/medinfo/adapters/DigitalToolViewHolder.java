/*
 * A holder that caches the title view of a digital tool row.
 */
package com.priveren.zensalio.medinfoportal.modules.medinfo.adapters;

import android.widget.TextView;

class DigitalToolViewHolder {
	TextView titleText;
}
