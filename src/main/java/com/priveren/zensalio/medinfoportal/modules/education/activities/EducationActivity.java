/*
 * Shows the HCP education screen: it sets the tracking path and content group, inflates the
 * education layout, and titles the action bar from the synced "HCPEducation" setting, falling back
 * to a string resource when that setting is empty.
 */
package com.priveren.zensalio.medinfoportal.modules.education.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.zensalio.ink.activity.BaseCalnenixActivity;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.home.settings.HomeSyncManager;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;

public class EducationActivity extends BaseCalnenixActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	
	@Override
	protected void initActivity() {
	}
	
	@Override
	protected void initCalnenix() {
		mCalnenixPath = "/profresource/hcpeducation";
		mContentGroup = "HCP Education";
	}

	@SuppressLint("InflateParams")
	@Override
	protected void setupViews() {
		setContentView(R.layout.activity_education);
		
		// An empty or missing setting falls back to the bundled title, and both branches pass true
		// as the left-action flag.
		String title = new HomeSyncManager(this).getSetting("HCPEducation");
		
		IDoctorActionBar actionBar = (IDoctorActionBar) this.findViewById(R.id.actionbar_layout);
		if (StringUtils.isEmpty(title)) {
			actionBar.setTitleAndLeftAction(R.string.hcp_education_actionbar_title, true);
		}
		else {
			actionBar.setTitleTextAndLeftAction(title, true);
		}
	}
}
