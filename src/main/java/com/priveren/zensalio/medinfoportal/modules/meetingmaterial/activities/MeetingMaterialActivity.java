/*
 * Sets up the meeting-materials screen. setupViews builds the action bar, whose title and left
 * action depend on the launching intent and a stored setting, and decides whether the filter
 * button appears. displayFilter then toggles the filter panel and its arrow icon on each click.
 * The lifecycle hooks and the FilterCallback result do nothing here.
 */
package com.priveren.zensalio.medinfoportal.modules.meetingmaterial.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.zensalio.ink.activity.BaseCalnenixActivity;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.home.settings.HomeSyncManager;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.data.FilterCallback;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.FilterPanelHelper;
import com.priveren.zensalio.medinfoportal.common.MaterialEntryPoint;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;

/**
 * Material landing page.
 *
 */
public class MeetingMaterialActivity extends BaseCalnenixActivity implements FilterCallback {

	/**
	 * Found in setupViews and toggled in displayFilter, so displayFilter needs setupViews to have
	 * run first.
	 */
	private RelativeLayout filterLayout;

	private ImageButton filterButton;

	private int fromFlag = -1;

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
		setContentView(R.layout.fragment_meetingmaterials);

		Intent data = getIntent();
		boolean displayMenu = true;
		// A positive meeting id means the screen was opened for one meeting, so the action bar's
		// left menu action is turned off; 0 or the default -1 keeps it.
		int currentId = data.getIntExtra("ViewMaterialsMeetingId", -1);
		if (currentId > 0) {
			displayMenu = false;
		}

		HomeSyncManager syncManager = new HomeSyncManager(this);
		String materialTitle = syncManager
				.getSetting("PremiumMeetingMaterial");
		IDoctorActionBar actionBar = (IDoctorActionBar) findViewById(R.id.main_actionbar);
		// A non-empty PremiumMeetingMaterial setting replaces the default title resource.
		if (StringUtils.isEmpty(materialTitle)) {
			actionBar.setTitleAndLeftAction(R.string.msg_meetingMaterials,
					displayMenu);
		} else {
			actionBar.setTitleTextAndLeftAction(materialTitle, displayMenu);
		}

		filterButton = (ImageButton) findViewById(R.id.ibtn_filter);
		// Only an entry from the menu shows the filter button; the default -1 matches no enum
		// ordinal, so a missing extra hides it.
		fromFlag = data.getIntExtra("MeetingMaterialFromFlag", -1);
		if (fromFlag == MaterialEntryPoint.Menu.ordinal()) {
			filterButton.setVisibility(View.VISIBLE);
		} else {
			filterButton.setVisibility(View.GONE);
		}
		filterLayout = (RelativeLayout) findViewById(R.id.area_filter);

		new FilterPanelHelper(this, filterLayout, filterButton).setVisible(false);
	}

	/**
	 * Handle clicking the filter button
	 * 
	 * @param view
	 */
	public void displayFilter(View view) {
		AppConfig.autoShowFilter = false;
		// VISIBLE and INVISIBLE both collapse to GONE; only GONE opens the panel.
		int visibility = filterLayout.getVisibility() != View.GONE ? View.GONE
				: View.VISIBLE;
		filterLayout.setVisibility(visibility);
		// swap the arrow icon to match the filter state
		if (filterLayout.getVisibility() == View.GONE) {
			filterButton.setImageResource(R.drawable.ic_arrow_down);
		} else {
			filterButton.setImageResource(R.drawable.ic_arrow_up);
		}
	}

	@Override
	public void onResult(boolean isSuccess, String result) {
	}
}
