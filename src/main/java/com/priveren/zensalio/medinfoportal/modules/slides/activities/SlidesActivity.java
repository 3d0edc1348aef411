/*
 * Runs the slides list screen. setupViews loads the layout, titles the action bar with a module
 * name stored by HomeSyncManager and falls back to a built-in string when none is stored, and
 * fills an HTML help popup whose links can be tapped. initCalnenix gives the base activity its
 * path and content group names. displayFilter and callClosePopup take a View, the signature
 * Android's layout onClick attribute expects, and react to taps on the filter button and the popup
 * close control.
 */
package com.priveren.zensalio.medinfoportal.modules.slides.activities;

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

public class SlidesActivity extends BaseCalnenixActivity implements FilterCallback{

	private LinearLayout popupLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initActivity() {
	}

	@SuppressLint("InflateParams")
	@Override
	protected void setupViews() {
		setContentView(R.layout.activity_slides);
		HomeSyncManager syncManager = new HomeSyncManager(this);
		String modulename = syncManager.getSetting("Slides");
		IDoctorActionBar actionBar = (IDoctorActionBar) findViewById(R.id.slidelist_actionbar);
		// An empty or missing "Slides" setting means no custom name was stored, so the string
		// resource title is used instead.
		if(StringUtils.isEmpty(modulename)){
			actionBar.setTitleAndLeftAction(R.string.home_title_slides, true);
		}else{
			actionBar.setTitleTextAndLeftAction(modulename, true);
		}
		// Kept in a field because callClosePopup hides it later, so setupViews must have run
		// before that handler fires.
		popupLayout = (LinearLayout)findViewById(R.id.slide_popup);
		
		TextView tv = (TextView)findViewById(R.id.syncpopup_html);
		// Without LinkMovementMethod the links inside the HTML text would be drawn but would not
		// respond to taps.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		tv.setText(Html.fromHtml(getString(R.string.popup_html)));
	}

	@Override
	protected void initCalnenix() {
		mCalnenixPath = "/portalservice/portalslides";
		mContentGroup = "Portal Slides";
	}
	
	public void displayFilter(View target) {
		// Clears the global filterApplied flag before showing or hiding the filter panel together
		// with the favorite button.
		AppConfig.filterApplied = false;
		FilterPreferences.toggleFilter((RelativeLayout) findViewById(R.id.filterLayout),
				(ImageButton) findViewById(R.id.btn_favorite));
	}
	
	@Override
	public void onResult(boolean result, String message) {
		
	}
	public void callClosePopup(View target){
		popupLayout.setVisibility(View.GONE);
	}

}
