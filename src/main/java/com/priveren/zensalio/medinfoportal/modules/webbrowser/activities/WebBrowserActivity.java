/*
 * Hosts the web browser module in a screen whose title depends on the module name passed in the
 * launching intent. initCalnenix fills two fields inherited from the base activity. initActivity
 * reads the module name and derives the title, and setupViews later uses both to set up the action
 * bar, so it depends on initActivity having run first. On a configuration change the stored
 * country and language are reloaded from preferences and saved back as the locale.
 */
package com.priveren.zensalio.medinfoportal.modules.webbrowser.activities;

import android.content.res.Configuration;

import com.zensalio.ink.activity.BaseCalnenixActivity;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.home.settings.HomeSyncManager;
import com.priveren.zensalio.medinfoportal.modules.login.api.LocaleStorage;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;

public class WebBrowserActivity extends BaseCalnenixActivity {

	private String title;
	private String moduleName;

	@Override
	protected void initCalnenix() {
		// These inherited values are the same for every module name this activity is opened with.
		mCalnenixPath = "/lillyservice/lillymessage";
		mContentGroup = "Lilly Message";
	}

	@Override
	protected void initActivity() {
		moduleName = getIntent().getStringExtra("Module_Name");

		// For the generic browser module the title comes from the home sync setting, falling back
		// to a string resource when that is empty; any other module name is shown as the title
		// itself.
		if(moduleName.equalsIgnoreCase("WebBrowser")) {
			HomeSyncManager homeSyncManager = new HomeSyncManager(this);
			title = homeSyncManager.getSetting("WebBrowser");
			if(StringUtils.isEmpty(title)) {
				title = getResources().getString(R.string.medical_information);
			}
		} else {
			title = moduleName;
		}
	}

	@Override
	protected void setupViews() {
		setContentView(R.layout.activity_web_browser);

		IDoctorActionBar actionBar = (IDoctorActionBar) findViewById(R.id.ba_web_browser);
		// Two module names pass true to the action bar's left-action flag; every other name passes
		// false.
		if(moduleName.equalsIgnoreCase("WebBrowser") || moduleName.equalsIgnoreCase("LillyProduct")) {
			actionBar.setTitleTextAndLeftAction(title, true);
		} else {
			actionBar.setTitleTextAndLeftAction(title, false);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Reapplies the saved country and language and refreshes the static AppConfig.country
		// after the base class has handled the change.
		String countryCode = Prefs.getString(this, "Country_Code");
		String languageCode = Prefs.getString(this, "Language_Code");
		AppConfig.country = Prefs.getString(this, "Country_Name");
		LocaleStorage.saveLocale(this, countryCode, languageCode);
	}
}
