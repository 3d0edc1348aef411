/*
 * Shows one education item chosen by the "Detail_Id" intent extra. It first asks the
 * EducationRepository for a stored item. If there is none, it posts a request and waits for
 * onResult or onError; otherwise it shows the item at once. showContent picks a fragment by the
 * item's type and adds it to the content container, and closeScreen lets a web fragment take the
 * back press first.
 */
package com.priveren.zensalio.medinfoportal.modules.education.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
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
import com.priveren.zensalio.medinfoportal.modules.education.fragments.EducationDocumentFragment;
import com.priveren.zensalio.medinfoportal.modules.education.fragments.EducationPreviewFragment;
import com.priveren.zensalio.medinfoportal.modules.education.models.Education;
import com.priveren.zensalio.medinfoportal.modules.education.repository.EducationRepository;
import com.priveren.zensalio.medinfoportal.modules.listdetail.ExternalVideoFragment;
import com.priveren.zensalio.medinfoportal.modules.listdetail.VideoPlaybackFragment;
import com.priveren.zensalio.medinfoportal.modules.listdetail.WebContentFragment;
import com.priveren.zensalio.medinfoportal.modules.home.settings.HomeSyncManager;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class EducationDetailActivity extends BaseCalnenixActivity implements ObjectCallback {
	private IDoctorActionBar actionBar;
	private ProgressBar progressBar;
	
	/**
	 * Assigned either from the repository in loadEducation or from the network result in onResult;
	 * showContent and the dialog read it, so they must not run before then.
	 */
	Education education;
	private int detailId;
	
	private WebContentFragment webFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate because loadEducation needs detailId and mService from
		// initActivity and, through showContent, the views found in setupViews.
		this.loadEducation();
	}

	@Override
	protected void initActivity() {
		this.detailId = this.getIntent().getIntExtra("Detail_Id", 0);
		
		// The repository is handed this activity, which implements ObjectCallback, so answers to
		// postData come back through onResult and onError.
		mService = new EducationRepository(this);
	}
	
	@Override
	protected void setupViews() {
		setContentView(R.layout.activity_education_detail);
		
		String title = new HomeSyncManager(this).getSetting("HCPEducation");
		this.actionBar = (IDoctorActionBar) findViewById(R.id.education_detail_actionbar);
		if (StringUtils.isEmpty(title)) {
			this.actionBar.setTitleAndLeftAction(R.string.hcp_education_actionbar_title, false);
		}
		else {
			this.actionBar.setTitleTextAndLeftAction(title, false);
		}
		this.progressBar = (ProgressBar) this.findViewById(R.id.education_detail_progressbar);
	}

	@Override
	protected void initCalnenix() {
		mCalnenixPath = "/profresource/hcpeducation/item";
		mContentGroup = "HCP Education Item";
	}
	
	private void loadEducation() {
		// A stored item is shown straight away; null means it must be fetched, and the progress
		// bar stays until a callback arrives.
		this.education = (Education) mService.getItem(detailId);
		if (this.education == null) {
			// The request sends the id as a parameter with the session login token under the key
			// "LoginToken", and declares the response type as a list of Education.
			RequestParams params = new RequestParams("id", detailId);
			ApiRequest request = new ApiRequest("https://portal.example/idoctorliteapi/hcpeducation",
					"LoginToken", AppSession.loginToken,
					params, new TypeToken<List<Education>>(){}.getType());
			mService.postData(request);
		} else {
			this.showContent();
		}
	}

	private void showContent() {
		this.progressBar.setVisibility(View.GONE);
		
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		
		// The path ends with the item id, so an item with id 42 is reported as
		// "/profresource/hcpeducation/item/42" with its title and type.
		super.callCalnenixMediaEvent("/profresource/hcpeducation/item/" + this.education.getId(), "HCP Education Item", this.education.getTitle(), this.education.getType());
		
		// Types match ignoring case; a type other than VIDEO, IMG, PDF or URL adds no fragment and
		// commits nothing, leaving the container empty.
		if ("VIDEO".equalsIgnoreCase(this.education.getType())) {
			actionBar.setVisibility(View.GONE);

			// Videos hide the action bar, which toggleActionBar can bring back, and set the
			// "Wifi_Prompt" preference to true.
			Prefs.putBoolean(this, "Wifi_Prompt", true);
			
			ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            // getNetworkInfo returns null for a network type the device lacks, so each state is
            // read only when its info exists and otherwise stays null.
            NetworkInfo.State mobileNetwork = null;
            if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
            	mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            }
            NetworkInfo.State wifiNetwork = null;
            if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
            	wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            }

            if ((mobileNetwork!=null && mobileNetwork == NetworkInfo.State.CONNECTED) || (mobileNetwork == NetworkInfo.State.CONNECTING)) {
            	
            }
            else if ((wifiNetwork == NetworkInfo.State.CONNECTED) || (wifiNetwork == NetworkInfo.State.CONNECTING)) {
            	
            }
			
			// A null or empty URL adds no video fragment. A URL ending in .mp4 in any case, such
			// as "clip.mp4" upper-cased to "CLIP.MP4", goes to the in-app player; any other URL
			// goes to ExternalVideoFragment.
			if (this.education.getUrl() != null && this.education.getUrl().length() > 0) {
				if (this.education.getUrl().toUpperCase(DateUtils.getLocale(this)).endsWith(".MP4")) {
					VideoPlaybackFragment videoFrament = new VideoPlaybackFragment();
					videoFrament.setVideoUrl(this.education.getUrl());
					ft.add(R.id.content_container, videoFrament);
					ft.commit();
				}
				else {
					ExternalVideoFragment youtubeFragment = new ExternalVideoFragment();
					Bundle args = new Bundle();
					args.putString("Video_Url", this.education.getUrl());
					youtubeFragment.setArguments(args);
					ft.add(R.id.content_container, youtubeFragment);
					ft.commit();
				}
			}
		}
		else if ("IMG".equalsIgnoreCase(this.education.getType())) {
			EducationDocumentFragment documentFragment = new EducationDocumentFragment();
			documentFragment.setEducation(this.education);
			ft.add(R.id.content_container, documentFragment);
			ft.commit();
		}
		else if ("PDF".equalsIgnoreCase(this.education.getType())) {
			EducationPreviewFragment docFragment = new EducationPreviewFragment();
			docFragment.setEducation(this.education);
			ft.add(R.id.content_container, docFragment);
			ft.commit();
		}
		else if ("URL".equalsIgnoreCase(this.education.getType())) {
			// Kept in a field only for URL items so closeScreen can offer this fragment the back
			// press; for other types it stays null.
			webFragment = new WebContentFragment();
			webFragment.setPageInfo(this.education.getUrl(), this.education.getTitle());
			ft.add(R.id.content_container, webFragment);
			ft.commit();
		}
	}

	@Override
	public <T> void onResult(boolean runInBackground, T result) {
		// The result is cast straight to Education, then removed through the repository's
		// deleteItem before it is displayed.
		this.education = (Education) result;
		mService.deleteItem(education);
		this.showContent();
	}
	
	@Override
	public void onError(int code) {
		// Code 0 shows the token validation message; any other code is mapped to text by
		// ErrorMessages. Either way the screen then closes with a null view.
		if (code == 0) {
			Toast.makeText(this, getString(R.string.token_validate_failed_message), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, ErrorMessages.getMessage(getApplicationContext(), code), Toast.LENGTH_SHORT).show();
		}
		this.closeScreen(null);
	}
	
	public void toggleActionBar() {
		// Only VISIBLE and GONE are switched; an INVISIBLE bar is left as it is.
		if (actionBar.getVisibility() == View.VISIBLE) {
			actionBar.setVisibility(View.GONE);
		}
		else if (actionBar.getVisibility() == View.GONE) {
			actionBar.setVisibility(View.VISIBLE);
		}
	}
	
	// The web fragment gets the first chance to handle the close
	@Override
	public void closeScreen(View view) {
		// If handleBackPress returns true the screen stays open; with no web fragment the base
		// class closes at once.
		if (this.webFragment == null || !this.webFragment.handleBackPress()) {
			super.closeScreen(view);
		}
	}
	
	@SuppressLint("InflateParams")
	private void showExitDialog() {
		LayoutInflater factory = getLayoutInflater();
		View logoutView = factory.inflate(R.layout.common_confirm_dialog_layout, null);
		
		TextView txt = (TextView) logoutView.findViewById(R.id.common_confirm_dialog_content);
		
		Button cancel = (Button) logoutView.findViewById(R.id.common_confirm_dialog_cancel);
		final Button ok = (Button) logoutView.findViewById(R.id.common_confirm_dialog_ok);
		ok.setText(R.string.confirm);
		
		txt.setText(R.string.education_outside_view_exit_confirm_content);
		
		final Dialog dialog = new Dialog(this);
		dialog.setTitle(R.string.reminder);
		dialog.setContentView(logoutView);
		// Back and outside touches can't dismiss it, so one of the two buttons must be chosen.
		dialog.setCancelable(false);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Confirm adds the same video fragment that showContent would pick for this URL,
				// using the same .mp4 test.
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				if (education.getUrl() != null && education.getUrl().length() > 0) {
					if (education.getUrl().toUpperCase(DateUtils.getLocale(EducationDetailActivity.this)).endsWith(".MP4")) {
						VideoPlaybackFragment videoFrament = new VideoPlaybackFragment();
						videoFrament.setVideoUrl(education.getUrl());
						ft.add(R.id.content_container, videoFrament);
						ft.commit();
					}
					else {
						ExternalVideoFragment youtubeFragment = new ExternalVideoFragment();
						Bundle args = new Bundle();
						args.putString("Video_Url", education.getUrl());
						youtubeFragment.setArguments(args);
						ft.add(R.id.content_container, youtubeFragment);
						ft.commit();
					}
				}
			}
		});
		dialog.show();
	}
}
