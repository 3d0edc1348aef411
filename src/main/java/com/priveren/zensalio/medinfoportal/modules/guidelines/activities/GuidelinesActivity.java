/*
 * Shows the guidelines landing screen: it fills the base class's path and group fields, then
 * builds the layout. The action bar takes its title from the synced home settings, and a terms
 * text is rendered from HTML with clickable links. Two view-click handlers switch a filter panel
 * and hide a popup; the filter result callback does nothing.
 */
package com.priveren.zensalio.medinfoportal.modules.guidelines.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensalio.ink.activity.BaseCalnenixActivity;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.FilterPreferences;
import com.priveren.zensalio.medinfoportal.modules.home.settings.HomeSyncManager;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.data.FilterCallback;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;

public class GuidelinesActivity extends BaseCalnenixActivity implements FilterCallback {

	private LinearLayout popupLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initActivity() {
	}

	@Override
	protected void initCalnenix() {
		// The detail screen appends "/item" to this same path when it opens single items.
		mCalnenixPath = "/northwindservice/northwindguidelines";
		mContentGroup = "Northwind Guidelines";
	}

	@SuppressLint("InflateParams")
	@Override
	protected void setupViews() {
		setContentView(R.layout.activity_guidelines);

		HomeSyncManager manager = new HomeSyncManager(this);
		String moduleTitle = manager.getSetting("Guidelines");

		IDoctorActionBar actionBarView = (IDoctorActionBar) findViewById(R.id.idocActionbar);

		// An empty synced title falls back to the bundled string resource.
		if (StringUtils.isEmpty(moduleTitle)) {
			actionBarView.setTitleAndLeftAction(R.string.guidelines_title, true);
		} else {
			actionBarView.setTitleTextAndLeftAction(moduleTitle, true);
		}

		// This view is kept in a field because callClosePopup hides it later, so it must be found
		// here before that handler can run.
		popupLayout = (LinearLayout) findViewById(R.id.popup_window_view);
		TextView termsText = (TextView) findViewById(R.id.guideline_terms_condition_text);
		// Without a link movement method, the anchors produced by Html.fromHtml are drawn but do
		// not respond to taps.
		termsText.setMovementMethod(LinkMovementMethod.getInstance());
		termsText.setText(Html.fromHtml(getString(R.string.guideline_terms_condition)));
	}

	public void displayFilter(View v) {
		// The View argument is unused. The shared showFilter flag is cleared before the filter
		// layout and its toggle button are switched.
		AppConfig.showFilter = false;
		FilterPreferences.toggleFilter((RelativeLayout) findViewById(R.id.f_guidelines_filter_layout), (ImageButton) findViewById(R.id.filter_button_toggle));
	}

	@Override
	public void onResult(boolean show, String filter) {
	}

	public void callClosePopup(View v) {
		popupLayout.setVisibility(View.GONE);
	}

}
