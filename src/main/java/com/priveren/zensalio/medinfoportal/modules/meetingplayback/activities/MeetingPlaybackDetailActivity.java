/*
 * Shows a meeting playback detail screen; setupViews loads the layout and picks the action bar
 * title from an intent flag.
 */
package com.priveren.zensalio.medinfoportal.modules.meetingplayback.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.zensalio.ink.activity.BaseCalnenixActivity;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;

public class MeetingPlaybackDetailActivity extends BaseCalnenixActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initActivity() {
	}

	@Override
	protected void initCalnenix() {
	}

	@SuppressLint("InflateParams")
    @Override
	protected void setupViews() {
		setContentView(R.layout.activity_meeting_playback_detail);
		// When IsMeetingPlaybackSubVideo is missing it reads as false, which selects the plain
		// detail title; both titles pass false as the left-action flag.
		boolean isMeetingPlaybackSubVideo = getIntent().getBooleanExtra("IsMeetingPlaybackSubVideo", false);
		//Action bar
		IDoctorActionBar actionBar = (IDoctorActionBar) findViewById(R.id.meeting_playback_detail_actionbar);
		if(isMeetingPlaybackSubVideo){
			actionBar.setTitleAndLeftAction(R.string.home_menu_meeting_playback_sub_video_detail, false);
		}else{
			actionBar.setTitleAndLeftAction(R.string.home_menu_meeting_playback_detail, false);
		}
	}

}
