/*
 * Hosts the onboarding pager and adapts the surrounding views to the country name that country
 * selection saved in Prefs. An OnboardingFragment is created with this activity, which implements
 * ProgressCallback to receive page changes. Each onProgress call switches between the skip view
 * and the start button and picks which of two layouts is visible. Country names also decide
 * whether the logo shows and how the title is placed. Skip and start both open HomeActivity and
 * finish this screen, while back needs a second press within two seconds to close every activity
 * on ActivityStack.
 */
package com.priveren.zensalio.medinfoportal.modules.login.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zensalio.ink.util.DisplayUtils;
import com.zensalio.ink.util.Prefs;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.IDoctorApplication;
import com.priveren.zensalio.medinfoportal.modules.home.activities.HomeActivity;
import com.priveren.zensalio.medinfoportal.modules.login.api.ProgressCallback;
import com.priveren.zensalio.medinfoportal.modules.login.fragment.OnboardingFragment;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;

@SuppressLint("HandlerLeak") public class TutorialActivity extends Activity implements OnClickListener, ProgressCallback {
	
	/**
	 * Set by the first back press and cleared by handler message 0 after two seconds.
	 */
	boolean backPressed = false;
	private final int startPage = 0;
	
	private TextView skipView = null;
	private ImageButton backButton = null;
	private IDoctorActionBar actionBar = null;
	private Button startButton = null;
	private LinearLayout defaultLayout = null;
	private LinearLayout specialLayout = null;  
	private ImageView logoView = null;
	private TextView bottomText = null;
	private String countryName = null;
	
	private OnboardingFragment pagerFragment = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tutorial);
		ActivityStack.getInstance().addActivity(this);
		
		// The fragment fills the pager container. countryName is read after that and before
		// initViews, which depends on it.
		pagerFragment = new OnboardingFragment(this);
		getFragmentManager().beginTransaction().replace(
				R.id.viewpager_fragment_container, pagerFragment).commit();
							
		countryName = Prefs.getString(this, "Country_Name");
	
		initViews();
	}
	
	private void initViews(){
		actionBar = (IDoctorActionBar) findViewById(R.id.custom_actionbar);
		actionBar.setTitleAndLeftAction(R.string.title_screen_tutorial_activity, false);
		
		// The skip label and back arrow are views inside the custom action bar. The back arrow is
		// made INVISIBLE rather than GONE, so it keeps its space in the layout.
		skipView = (TextView) actionBar.findViewById(R.id.rightAction);
		backButton = (ImageButton) actionBar.findViewById(R.id.action_bar_back);
		backButton.setVisibility(View.INVISIBLE);
		
		skipView.setVisibility(View.VISIBLE);
		skipView.setText(R.string.tutorial_skip);
		skipView.setOnClickListener(this);
			
		// The action bar's title view is the one that adjustBottomText repositions.
		bottomText = (TextView) actionBar.findViewById(R.id.action_bar_title);
        adjustBottomText();        
		
		startButton = (Button) findViewById(R.id.btn_start_ipad);
		startButton.setOnClickListener(this);
		String title = getString(R.string.start);
		String icon = getString(R.string.icon_start);
		// The label and the icon string are joined by two spaces, and the button uses
		// IDoctorApplication.fontAwesome so the icon text renders as a glyph.
		startButton.setText(title + "  " + icon);
		startButton.setTypeface(IDoctorApplication.fontAwesome);
		defaultLayout = (LinearLayout) findViewById(R.id.layout_ipad_panner_list);
		specialLayout = (LinearLayout) findViewById(R.id.layout_ipad_special);
		logoView = (ImageView) findViewById(R.id.badge_onboarding);
		
		// Mexico, Brazil and Turkey, in any letter case, get the special layout from the start;
		// every other name gets the default layout.
		if (countryName.equalsIgnoreCase("Mexico") || countryName.equalsIgnoreCase("Brazil") || countryName.equalsIgnoreCase("Turkey")) {
            specialLayout.setVisibility(View.VISIBLE);
            defaultLayout.setVisibility(View.GONE);
        } else {
            defaultLayout.setVisibility(View.VISIBLE);
            specialLayout.setVisibility(View.GONE);
        }
		
		// Turkey also hides the onboarding badge.
		if (countryName.equalsIgnoreCase("Turkey")) {
			logoView.setVisibility(View.GONE);
		}
		
		
		
	}
	
	/**
	 * Both this method and onBackPressed lead to the double-press exit check; the View argument is
	 * not used.
	 */
	public void closeScreen(View v){
		handleBackPress();
	}
	
	@Override
	public void onBackPressed() {
		closeScreen(null);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		actionBar = null;
		skipView = null;
		pagerFragment = null;
	}
	
	private void handleBackPress() {
		// The first press shows a warning and schedules message 0 in 2000 ms. A second press
		// before that message arrives closes all activities.
		if (!backPressed) {
			backPressed = true;
			Toast.makeText(getApplicationContext(), getString(R.string.warning_exit), Toast.LENGTH_SHORT).show();
		
			handler.sendEmptyMessageDelayed(0, 2000);
		} else {
			ActivityStack.getInstance().finishAll();
		}	
	}
	
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				backPressed = false;
				break;	
			default:
				break;
			}
		};
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Skip and start act the same way. They open HomeActivity and finish this screen, so
			// back does not return to the tutorial, and then play the fade.
			case R.id.rightAction:
			case R.id.btn_start_ipad:
				startActivity(new Intent(this, HomeActivity.class));
				finish();
				overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
				break;
		}		
	}

	@Override
	public void onProgress(int currentPage, int totalPage) {
		// currentPage is zero-based, so with 5 pages, page 4 is the last. On the last page, start
		// is shown, skip and back are hidden, and the special layout appears for every country.
		if(currentPage == (totalPage - 1)){ // last page
			startButton.setVisibility(View.VISIBLE);
			skipView.setVisibility(View.GONE);
			backButton.setVisibility(View.GONE);
			specialLayout.setVisibility(View.VISIBLE);
			defaultLayout.setVisibility(View.GONE);
		}else{
			startButton.setVisibility(View.GONE);
			skipView.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.INVISIBLE);
			// These defaults are immediately replaced by the country rule below, the same rule
			// initViews applies.
			defaultLayout.setVisibility(View.VISIBLE);
			specialLayout.setVisibility(View.GONE);
			if (countryName.equalsIgnoreCase("Mexico") || countryName.equalsIgnoreCase("Brazil") || countryName.equalsIgnoreCase("Turkey")) {
	            specialLayout.setVisibility(View.VISIBLE);
	            defaultLayout.setVisibility(View.GONE);
	        } else {
	            defaultLayout.setVisibility(View.VISIBLE);
	            specialLayout.setVisibility(View.GONE);
	        }
		}
	}
	
	private void adjustBottomText(){
        // For these three names, the title is centered between the back button and the right
        // action, with 24 dp of padding on each side. Other countries keep the placement from the
        // layout file.
        if (countryName.equalsIgnoreCase("Russia") || countryName.equalsIgnoreCase("Kazakhstan") || countryName.equalsIgnoreCase("Ukraine") ) {
        	
        	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomText.getLayoutParams();
        	params.addRule(RelativeLayout.LEFT_OF, R.id.rightAction);
        	params.addRule(RelativeLayout.RIGHT_OF, R.id.action_bar_back);
        	params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        	bottomText.setLayoutParams(params);
        	bottomText.setGravity(Gravity.CENTER);
        	bottomText.setPadding(DisplayUtils.dpToPx(this, 24.0F),0,DisplayUtils.dpToPx(this, 24.0F),0);
        }
	}
}
