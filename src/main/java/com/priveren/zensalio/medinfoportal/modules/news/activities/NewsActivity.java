/*
 * Shows the message list screen. The action bar title comes from the synced "Message" setting when
 * one exists, and the analytics path and group are set for this screen.
 */
package com.priveren.zensalio.medinfoportal.modules.news.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.zensalio.ink.activity.BaseCalnenixActivity;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.home.settings.HomeSyncManager;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;

public class NewsActivity extends BaseCalnenixActivity {

	@Override
	protected void initActivity() {
	}

	@Override
	@SuppressLint("InflateParams")
	protected void setupViews() {
		setContentView(R.layout.activity_news);

		HomeSyncManager sync = new HomeSyncManager(this);
		String settingValue = sync.getSetting("Message");

		IDoctorActionBar actionBar = (IDoctorActionBar) findViewById(R.id.news_action_bar);
		// An empty or missing setting falls back to the built-in ld_message string. The true flag
		// here differs from the false that the detail screen passes.
		if (StringUtils.isEmpty(settingValue)) {
			actionBar.setTitleAndLeftAction(R.string.ld_message, true);
		} else {
			actionBar.setTitleTextAndLeftAction(settingValue, true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initCalnenix() {
		// These fields are inherited from BaseCalnenixActivity and name this screen for its
		// tracking calls.
		mCalnenixPath = "/lillyservice/lillymessage";
		mContentGroup = "Lilly Message";
	}
}
