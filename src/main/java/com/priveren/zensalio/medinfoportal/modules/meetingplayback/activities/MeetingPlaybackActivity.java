/*
 * Hosts the meeting playback list screen: it sets the action bar title and wires up a collapsible
 * filter panel. setupViews loads the layout and takes the title from the synced
 * "PremiumMeetingPlayback" setting, falling back to a string resource when that setting is empty.
 * It keeps the filter layout and toggle button as fields because displayFilter later flips their
 * state. setupViews therefore has to have run before displayFilter is invoked.
 */
package com.priveren.zensalio.medinfoportal.modules.meetingplayback.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.zensalio.ink.activity.BaseCalnenixActivity;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.data.FilterCallback;
import com.priveren.zensalio.medinfoportal.modules.home.settings.HomeSyncManager;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.FilterPanelHelper;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;

public class MeetingPlaybackActivity extends BaseCalnenixActivity implements FilterCallback{
	private RelativeLayout filterLayout;
	private ImageButton btnDisplayFilter;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	}

	@Override
	protected void initActivity() {
	}

	@Override
	protected void initCalnenix() {}

	@SuppressLint("InflateParams")
    @Override
	protected void setupViews() {
		setContentView(R.layout.activity_meeting_playback);
		HomeSyncManager sync = new HomeSyncManager(this);
		// A non-empty synced setting replaces the default title; StringUtils.isEmpty decides which
		// setter runs.
		String meetingPlaybackTitle = sync.getSetting("PremiumMeetingPlayback");
		//Action Bar
		IDoctorActionBar actionBar	= (IDoctorActionBar)findViewById(R.id.actionbar);
		if(StringUtils.isEmpty(meetingPlaybackTitle)){
			actionBar.setTitleAndLeftAction(R.string.home_menu_meeting_playback,true);
		}else{
			actionBar.setTitleTextAndLeftAction(meetingPlaybackTitle, true);
		}
		//Filter
		this.btnDisplayFilter = (ImageButton) findViewById(R.id.imgbtn_filter);
		this.filterLayout = (RelativeLayout) findViewById(R.id.filter_layout);
		// The helper receives the same layout and button that displayFilter toggles later, and the
		// panel starts out visible.
		FilterPanelHelper filterPanel = new FilterPanelHelper(this,this.filterLayout,this.btnDisplayFilter);
		filterPanel.setVisible(true);
	}

	/**
	 * 筛选条件显示隐藏
	 */
	public void displayFilter(View pView) {
		// The global filterVisible flag is cleared on every toggle, whichever direction the panel
		// moves.
		AppConfig.filterVisible = false;
		int visibility = filterLayout.getVisibility();
		// GONE flips to VISIBLE, while VISIBLE or INVISIBLE both flip to GONE.
		filterLayout.setVisibility(visibility== View.GONE ? View.VISIBLE : View.GONE);
		// The icon follows the new state: icon_filterup while the panel is hidden, icon_filter
		// while it is shown.
		if (filterLayout.getVisibility() == View.GONE) {
			btnDisplayFilter.setImageResource(R.drawable.icon_filterup);
		} else {
			btnDisplayFilter.setImageResource(R.drawable.icon_filter);
		}
	}

	@Override
	public void onResult(boolean success, String result) {
	}

}
