/*
 * A holder that caches the date, type, title, location, time and status views of a meeting
 * invitation row.
 */
package com.priveren.zensalio.medinfoportal.modules.medinfo.adapters;

import android.widget.TextView;

class MeetingInvitationViewHolder {
	TextView dateLine1;
	TextView dateLine2;
	TextView typeLabel;
	TextView titleText;
	TextView locationText;
	TextView timeText;
	TextView statusText;
}
