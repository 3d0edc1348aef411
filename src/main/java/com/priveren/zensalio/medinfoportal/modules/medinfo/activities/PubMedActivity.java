/*
 * Shows the PubMed search screen. Its title comes from the home-module setting "PubMed" when that
 * setting is non-empty, and otherwise from the default title string.
 */
package com.priveren.zensalio.medinfoportal.modules.medinfo.activities;

import android.os.Bundle;

import com.zensalio.ink.activity.BaseCalnenixActivity;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.home.settings.HomeSyncManager;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;

public class PubMedActivity extends BaseCalnenixActivity {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initCalnenix() {
		mCalnenixPath = "/resources/search";
		mContentGroup = "PubMed Search";
	}
	
	@Override
    protected void initActivity() {
		
	}
	
	@Override
	protected void setupViews() {
		// Unlike the search screens, this one sets its layout inside setupViews rather than before
		// super.onCreate.
		setContentView(R.layout.home_module_pubmed);
		HomeSyncManager homeModuleManager = new HomeSyncManager(this);
		String title = homeModuleManager.getSetting("PubMed");

		IDoctorActionBar actionbar = (IDoctorActionBar) findViewById(R.id.pubmed_title);
		if (StringUtils.isEmpty(title)) {
			actionbar.setTitleAndLeftAction(R.string.title_home_pubmed, true);
		} else {
			actionbar.setTitleTextAndLeftAction(title, true);
		}
	}
}
