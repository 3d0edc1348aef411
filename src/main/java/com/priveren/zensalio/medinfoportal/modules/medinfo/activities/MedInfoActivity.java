/*
 * Builds the MedInfo search screen: setupViews inflates the layout and titles the action bar, and
 * initCalnenix fills the inherited path and content-group fields.
 */
package com.priveren.zensalio.medinfoportal.modules.medinfo.activities;

import android.os.Bundle;

import com.zensalio.ink.activity.BaseCalnenixActivity;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.home.settings.HomeSyncManager;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;

public class MedInfoActivity extends BaseCalnenixActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initActivity() {
		// nothing
	}

	@Override
	protected void setupViews() {
		setContentView(R.layout.activity_medinfo);
		
		HomeSyncManager stHomeSyncManager = new HomeSyncManager(MedInfoActivity.this);
		// The title comes from the stored home setting named "MedInfo"; when that is null or
		// empty, the action bar falls back to the medinfo_title string resource.
		String title = stHomeSyncManager.getSetting("MedInfo"); 
		
		IDoctorActionBar actionBar = (IDoctorActionBar) findViewById(R.id.actionBar);
		if (StringUtils.isEmpty(title)) {
			actionBar.setTitleAndLeftAction(R.string.medinfo_title, true);
		} else {
			actionBar.setTitleTextAndLeftAction(title,true);
		}
	}
	
	@Override
	protected void initCalnenix() {
		// These values go into inherited fields; this screen does nothing else with them.
		mCalnenixPath = "/resources/search";
		mContentGroup = "MedInfo Search";
	}
	
}
