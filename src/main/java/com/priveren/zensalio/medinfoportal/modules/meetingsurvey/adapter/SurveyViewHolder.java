/*
 * Caches a survey row's two text views, so SurveyAdapter looks them up once per inflated row.
 */
package com.priveren.zensalio.medinfoportal.modules.meetingsurvey.adapter;

import android.widget.TextView;

class SurveyViewHolder {
	TextView nameView;
	TextView dateView;
}
