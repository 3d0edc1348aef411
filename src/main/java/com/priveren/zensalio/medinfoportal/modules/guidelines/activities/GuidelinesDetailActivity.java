/*
 * Opens one guideline by the id from the intent, taking it from the local store or else requesting
 * it from the server. It then adds a fragment to the content area that matches the item's type:
 * video, image, PDF or web page. loadGuideline runs after the base onCreate and needs detailId,
 * mService and progressBar to be set already. A network reply arrives through onResult; a failure
 * arrives through onError, which shows a toast and closes the screen. Before content is shown,
 * checkPopup may open a guidelines notice dialog, and video items on mobile data may first ask the
 * user to continue.
 */
package com.priveren.zensalio.medinfoportal.modules.guidelines.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zensalio.ink.activity.BaseCalnenixActivity;
import com.zensalio.ink.model.ApiRequest;
import com.zensalio.ink.service.ObjectCallback;
import com.zensalio.ink.utils.DateUtils;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.priveren.zensalio.medinfoportal.modules.guidelines.data.GuidelinesStore;
import com.priveren.zensalio.medinfoportal.modules.guidelines.fragments.GuidelinesDocumentFragment;
import com.priveren.zensalio.medinfoportal.modules.guidelines.fragments.GuidelinesFileFragment;
import com.priveren.zensalio.medinfoportal.modules.guidelines.models.Guidelines;
import com.priveren.zensalio.medinfoportal.modules.home.settings.HomeSyncManager;
import com.priveren.zensalio.medinfoportal.modules.listdetail.ExternalVideoFragment;
import com.priveren.zensalio.medinfoportal.modules.listdetail.VideoPlaybackFragment;
import com.priveren.zensalio.medinfoportal.modules.listdetail.WebContentFragment;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class GuidelinesDetailActivity extends BaseCalnenixActivity implements ObjectCallback {
	/**
	 * This stays null until loadGuideline finds the item locally or onResult supplies it. Every
	 * path in showContent reads it.
	 */
	Guidelines guideline;
	private int detailId;
	private IDoctorActionBar actionBar;
	private ProgressBar progressBar;
	private WebContentFragment webContentFragment;
	/**
	 * checkPopup reads this from preferences and showPopup uses it to decide whether the opt-out
	 * checkbox is shown, so checkPopup must run first.
	 */
	private String popupType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadGuideline();
	}

	@Override
	protected void initActivity() {
		// A missing extra gives id 0, which is looked up and, failing that, requested like any
		// other id.
		detailId = getIntent().getIntExtra("Detail_Id", 0);
		mService = new GuidelinesStore(this);
	}

	@Override
	protected void setupViews() {
		setContentView(R.layout.activity_detail_view);

		HomeSyncManager manager = new HomeSyncManager(this);
		String moduleTitle = manager.getSetting("Guidelines");
		actionBar = (IDoctorActionBar) findViewById(R.id.idocDetailActionbar);

		if (StringUtils.isEmpty(moduleTitle)) {
			actionBar.setTitleAndLeftAction(R.string.guidelines_title, false);
		} else {
			actionBar.setTitleTextAndLeftAction(moduleTitle, false);
		}

		progressBar = (ProgressBar) findViewById(R.id.content_progress_bar);
	}

	@Override
	protected void initCalnenix() {
		mCalnenixPath = "/northwindservice/northwindguidelines/item";
		mContentGroup = "Northwind Guidelines Item";
	}

	private void loadGuideline() {
		// On a local hit the item is marked read, saved back and shown at once. On a miss a POST
		// is sent with type "guideline" and the id, and the answer comes back through onResult or
		// onError.
		guideline = ((Guidelines) mService.getItem(detailId));

		if (guideline == null) {
			RequestParams params = new RequestParams();
			params.add("type", "guideline");
			params.add("id", detailId + "");

			ApiRequest request = new ApiRequest("https://portal.northwind.example/idoctorliteapi/MedicalSquare", "LoginToken", AppSession.loginToken, params, new TypeToken<List<Guidelines>>() {
			}.getType());

			mService.postData(request);
		} else {
			guideline.setRead(true);
			mService.saveItem(guideline);
			showContent();
		}
	}

	private void showContent() {
		progressBar.setVisibility(View.GONE);

		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// The event is reported before the type branches, so it is sent even when the type matches
		// none of them and no fragment is added.
		callCalnenixMediaEvent("/northwindservice/northwindguidelines/item/" + guideline.getId(), "Northwind Guidelines Item", guideline.getTitle(), guideline.getType());

		if ("VIDEO".equalsIgnoreCase(guideline.getType())) {
			checkPopup();
			// Video items hide the action bar; toggleActionBar can bring it back.
			actionBar.setVisibility(View.GONE);

			// Example: with mobile data CONNECTED and the prompt enabled, showVideoPrompt opens.
			// With mobile disconnected and wifi CONNECTED, the video plays at once. With neither
			// connected and the prompt enabled, no fragment is added and the content area stays
			// empty. With the prompt turned off, the video plays on any connection.
			boolean promptWifi = Prefs.getBoolean(this, "Wifi_Prompt", true);
			ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

			State mobile = null;
			if (conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
				mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
			}
			State wifi = null;
			if (conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
				wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			}

			// On mobile data the user is asked first, if the wifi prompt is enabled
			if (((mobile != null) && (mobile == State.CONNECTED)) || (mobile == State.CONNECTING)) {
				if (promptWifi) {
					showVideoPrompt();
				} else if (((guideline.getUrl() != null) && (guideline.getUrl().length() > 0))) {
					// Upper-casing with the app locale makes the suffix check case-insensitive.
					// "clip.mp4" goes to the in-app player and any other non-empty URL goes to the
					// external video fragment; a null or empty URL adds nothing.
					if (guideline.getUrl().toUpperCase(DateUtils.getLocale(GuidelinesDetailActivity.this)).endsWith(".MP4")) {
						VideoPlaybackFragment videoFragment = new VideoPlaybackFragment();
						videoFragment.setVideoUrl(guideline.getUrl());
						transaction.add(R.id.detail_content_view, videoFragment);
						transaction.commit();
					} else {
						callExternalVideoFragment(transaction, guideline.getUrl());
					}
				}
			} else if ((wifi == State.CONNECTED) || (wifi == State.CONNECTING) || !promptWifi) {
				if (((guideline.getUrl() != null) && (guideline.getUrl().length() > 0))) {
					if (guideline.getUrl().toUpperCase(DateUtils.getLocale(GuidelinesDetailActivity.this)).endsWith(".MP4")) {
						VideoPlaybackFragment videoFragment = new VideoPlaybackFragment();
						videoFragment.setVideoUrl(guideline.getUrl());
						transaction.add(R.id.detail_content_view, videoFragment);
						transaction.commit();
					} else {
						callExternalVideoFragment(transaction, guideline.getUrl());
					}
				}
			}
		} else if ("IMG".equalsIgnoreCase(guideline.getType())) {
			checkPopup();
			// The image and PDF fragments receive the whole item, while the web fragment below
			// gets only the URL and title.
			GuidelinesFileFragment fileFragment = new GuidelinesFileFragment();
			fileFragment.setGuidelines(guideline);
			transaction.add(R.id.detail_content_view, fileFragment);
			transaction.commit();
		} else if ("PDF".equalsIgnoreCase(guideline.getType())) {
			checkPopup();
			GuidelinesDocumentFragment documentFragment = new GuidelinesDocumentFragment();
			documentFragment.setGuidelines(guideline);
			transaction.add(R.id.detail_content_view, documentFragment);
			transaction.commit();
		} else if ("URL".equalsIgnoreCase(guideline.getType())) {
			checkPopup();
			// This fragment is kept in a field so closeScreen can give the page the first chance
			// to handle back.
			webContentFragment = new WebContentFragment();
			webContentFragment.setPageInfo(guideline.getUrl(), guideline.getTitle());
			transaction.add(R.id.detail_content_view, webContentFragment);
			transaction.commit();
		}
	}

	@Override
	public <T> void onResult(boolean getFromNetwork, T result) {
		// The result is cast to a single Guidelines item, marked read and passed to the store's
		// deleteItem before display.
		guideline = (Guidelines) result;
		guideline.setRead(true);
		mService.deleteItem(guideline);
		showContent();
	}

	@Override
	public void onError(int errorCode) {
		// Code 0 gets the generic loading error; any other code is mapped to a message by
		// ErrorMessages. Either way the screen then closes.
		if (errorCode == 0) {
			Toast.makeText(this, getString(R.string.errLoading), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, ErrorMessages.getMessage(getApplicationContext(), errorCode), Toast.LENGTH_SHORT).show();
		}
		closeScreen(null);
	}

	public void toggleActionBar() {
		// Only VISIBLE and GONE are switched; an INVISIBLE bar is left as it is.
		if (actionBar.getVisibility() == View.VISIBLE) {
			actionBar.setVisibility(View.GONE);
		} else if (actionBar.getVisibility() == View.GONE) {
			actionBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void closeScreen(View v) {
		// A true return from handleBackPress means the page took the back action and the screen
		// stays open. Only URL items set this field.
		if (webContentFragment != null && webContentFragment.handleBackPress()) {
			// the web content handled the back action itself
		} else {
			super.closeScreen(v);
		}
	}

	@SuppressLint("InflateParams")
	private void showVideoPrompt() {
		LayoutInflater inflater = getLayoutInflater();
		View videoPromptView = inflater.inflate(R.layout.window_yes_no_prompt, null);

		TextView videoPromptText = (TextView) videoPromptView.findViewById(R.id.alert_text);
		Button noButton = (Button) videoPromptView.findViewById(R.id.alert_no_button);
		Button yesButton = (Button) videoPromptView.findViewById(R.id.alert_yes_button);
		yesButton.setText(R.string.continue_label);
		videoPromptText.setText(R.string.wifi_alert);

		final Dialog alert = new Dialog(GuidelinesDetailActivity.this);
		alert.setTitle(R.string.network_error);
		alert.setContentView(videoPromptView);
		// The dialog is not cancelable, so the user must pick. No finishes the activity. Continue
		// builds the same MP4-or-external fragment as showContent, in a fresh transaction.
		alert.setCancelable(false);

		noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View noButton) {
				alert.dismiss();
				finish();
			}
		});

		yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View yesButton) {
				alert.dismiss();
				FragmentTransaction transaction = getFragmentManager().beginTransaction();

				if (((guideline.getUrl() != null) && (guideline.getUrl().length() > 0))) {
					if (guideline.getUrl().toUpperCase(DateUtils.getLocale(GuidelinesDetailActivity.this)).endsWith(".MP4")) {
						VideoPlaybackFragment videoFragment = new VideoPlaybackFragment();
						videoFragment.setVideoUrl(guideline.getUrl());
						transaction.add(R.id.detail_content_view, videoFragment);
						transaction.commit();
					} else {
						callExternalVideoFragment(transaction, guideline.getUrl());
					}
				}
			}
		});

		alert.show();
	}

	private void callExternalVideoFragment(FragmentTransaction transaction, String url) {
		ExternalVideoFragment externalVideoFragment = new ExternalVideoFragment();
		Bundle videoUrlBundle = new Bundle();
		videoUrlBundle.putString("Video_Url", url);
		externalVideoFragment.setArguments(videoUrlBundle);
		transaction.add(R.id.detail_content_view, externalVideoFragment);
		transaction.commit();
	}

	private void checkPopup(){
		// Example: for country "Korea" the popup shows only while AppConfig.showGuidelinePopup is
		// true. Elsewhere, "always" shows it on each call and "optional" shows it until the user
		// ticks the checkbox. "hidden", an empty type or any other value shows nothing.
		popupType = Prefs.getString(this, "LocalPopupType", "");
		String countryName = Prefs.getString(this, "Country_Name");
		if(countryName.equalsIgnoreCase("Korea")){
			if(AppConfig.showGuidelinePopup){
				showPopup();
			}
		}else{
			if("hidden".equalsIgnoreCase(popupType) || popupType.equalsIgnoreCase("")){
				//Do nothing
			}else{
				if("always".equalsIgnoreCase(popupType)){
					showPopup();
				}else if("optional".equalsIgnoreCase(popupType)){
					if(Prefs.getBoolean(this, "LocalIsShowMedicalSquareGuidelinePopup", true)){
						showPopup();
					}
				}
			}
		}
	}
	
	@SuppressLint("InflateParams")
	private void showPopup(){
		LayoutInflater inflater = getLayoutInflater();
		View videoPromptView = inflater.inflate(R.layout.window_yes_no_prompt, null);

		TextView guidelineText = (TextView) videoPromptView.findViewById(R.id.alert_text);
		String countryName = Prefs.getString(this, "Country_Name");
		if(countryName.equalsIgnoreCase("Korea")){
			guidelineText.setText(getString(R.string.guideline_popup_korea));
		}else{
			guidelineText.setText(getString(R.string.guideline_popup));
		}
		
		final CheckBox guidelineCheckBox = (CheckBox) videoPromptView.findViewById(R.id.alert_check_box);
		// The checkbox appears only for the optional type, so only then can a tick store the
		// opt-out flag.
		if("optional".equalsIgnoreCase(popupType)){
			guidelineCheckBox.setVisibility(View.VISIBLE);
		}else{
			guidelineCheckBox.setVisibility(View.GONE);
		}
		
		Button continueButton = (Button) videoPromptView.findViewById(R.id.alert_yes_button);
		Button closeButton = (Button) videoPromptView.findViewById(R.id.alert_no_button);
		// For Korea the close button is hidden, leaving continue as the only way out of this
		// non-cancelable dialog.
		if(countryName.equalsIgnoreCase("Korea")){
			closeButton.setVisibility(View.GONE);
		}
			
		final Dialog alert = new Dialog(GuidelinesDetailActivity.this);
		alert.setTitle(R.string.popup_header_text);
		alert.setContentView(videoPromptView);
		alert.setCancelable(false);
		
		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View yesButton) {
				// Clearing the shared flag means a later Korea check skips the popup. The stored
				// false set on a tick stops optional popups on later calls.
				AppConfig.showGuidelinePopup = false;
				if(guidelineCheckBox.isChecked()){
					Prefs.putBoolean(GuidelinesDetailActivity.this, "LocalIsShowMedicalSquareGuidelinePopup", false);
				}
				alert.dismiss();
			}
		});
		
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View noButton) {
				alert.dismiss();
				// Closing goes through closeScreen, so an open web page can take the back action
				// instead of the screen closing.
				closeScreen(null);
			}
		});
		alert.show();
	}
}
