/*
 * A holder that caches the title and time views of a meeting survey row.
 */
package com.priveren.zensalio.medinfoportal.modules.medinfo.adapters;

import android.widget.TextView;

class MeetingSurveyViewHolder {
	TextView titleText;
	TextView timeText;
}
