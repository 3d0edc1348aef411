/*
 * Shows one FAQ item, chosen by the integer "Detail_Id" intent extra, in a fragment that depends
 * on the item's type. The item is read from FaqsRepository first. If it is absent, a POST asks the
 * server for it and onResult receives the parsed object, so both paths reach showContent with faq
 * set. showContent hides the progress bar, logs a media event and adds a video, image, PDF or web
 * fragment to fragment_container. A video may first pass through a cellular-data prompt, and the
 * web fragment gets the back press before the base screen closes.
 */
package com.priveren.zensalio.medinfoportal.modules.faqs.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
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
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.priveren.zensalio.medinfoportal.modules.faqs.fragments.FaqsDetailFragment;
import com.priveren.zensalio.medinfoportal.modules.faqs.fragments.FaqsDetailAltFragment;
import com.priveren.zensalio.medinfoportal.modules.faqs.models.Faqs;
import com.priveren.zensalio.medinfoportal.modules.faqs.data.FaqsRepository;
import com.priveren.zensalio.medinfoportal.modules.home.settings.HomeSyncManager;
import com.priveren.zensalio.medinfoportal.modules.listdetail.ExternalVideoFragment;
import com.priveren.zensalio.medinfoportal.modules.listdetail.VideoPlaybackFragment;
import com.priveren.zensalio.medinfoportal.modules.listdetail.WebContentFragment;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.List;

public class FaqsDetailActivity extends BaseCalnenixActivity implements ObjectCallback {
	/**
	 * Hidden for video items and flipped by toggleActionBar.
	 */
	private IDoctorActionBar actionBar;
	/**
	 * Defaults to 0 when the intent lacks the "Detail_Id" extra.
	 */
	private int detailId;
	Faqs faq;
	private ProgressBar progressBar;
	/**
	 * Set only for URL items; closeScreen checks it before deferring to the base class.
	 */
	private WebContentFragment urlFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate and relies on detailId, mService and progressBar already being
		// set by that point.
		loadFaq();
	}

	@Override
	protected void initActivity() {
		Intent intent = getIntent();
		detailId = intent.getIntExtra("Detail_Id", 0);
		mService = new FaqsRepository(this);
	}

	@Override
	protected void setupViews() {
		setContentView(R.layout.activity_faqs_detail);
		HomeSyncManager settingsService = new HomeSyncManager(this);
		String title = settingsService.getSetting("FAQs");

		actionBar = (IDoctorActionBar) findViewById(R.id.action_bar_faqs_detail);
		if (StringUtils.isEmpty(title)) {
			actionBar.setTitleAndLeftAction(R.string.cp_reference,
					false);
		} else {
			actionBar.setTitleTextAndLeftAction(title, false);
		}

		progressBar = (ProgressBar) findViewById(R.id.progress);
	}

	@Override
	protected void initCalnenix() {
		mCalnenixPath = "/acmeservice/acmefaqs/item";
		mContentGroup = "Acme Faqs Item";
	}

	private void loadFaq() {
		// A repository hit is marked read and saved back before display; a miss defers display
		// until onResult or onError.
		faq = (Faqs) mService.getItem(detailId);
		if (faq == null) {
			// For id 42 the form carries type=faq and id=42, the reply is described as a List of
			// Faqs, and the request carries AppSession.loginToken under the name LoginToken.
			RequestParams params = new RequestParams();
			params.add("type", "faq");
			params.add("id", detailId + "");

			Type objectType = new TypeToken<List<Faqs>>() {}.getType();
			ApiRequest request = new ApiRequest("https://portal.example/idoctorliteapi/MedicalSquare",
					"LoginToken", AppSession.loginToken, params, objectType);
			mService.postData(request);
		} else {
			faq.setRead(true);
			mService.saveItem(faq);
			showContent();
		}
	}

	private void showContent() {
		progressBar.setVisibility(View.GONE);
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		
		// Logs a media event under the item path, for example /acmeservice/acmefaqs/item/42 for id
		// 42, together with its title and type.
		callCalnenixMediaEvent("/acmeservice/acmefaqs/item/" + faq.getId(), "Acme Faqs Item", faq.getTitle(), faq.getType());
		// Type matching ignores case, so "video" and "VIDEO" both land here; a type outside the
		// four handled ones adds no fragment, and the progress bar stays hidden.
		if ("VIDEO".equalsIgnoreCase(faq.getType())) {
			actionBar.setVisibility(View.GONE);
			// Defaults to true, so the cellular prompt appears until the preference is stored as
			// false.
			boolean showPrompt = Prefs.getBoolean(this, "Wifi_Prompt", true);
			//check network is WIFI or MOBILE
			ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			// Each state stays null when the device reports no network of that type, so getState
			// is only called on a NetworkInfo that exists.
			NetworkInfo.State mobile = null;
			if(manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
				mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
			}
			NetworkInfo.State wifi = null;
			if (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
				wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			}
			// Mobile connected or connecting with the prompt enabled opens the dialog, which adds
			// the fragment itself. Otherwise, Wi-Fi connected or connecting, or a disabled prompt,
			// streams at once if the URL is non-empty. With neither condition met, nothing is
			// added.
			if (((mobile != null && mobile == NetworkInfo.State.CONNECTED) || mobile == NetworkInfo.State.CONNECTING) && showPrompt) {
				showVideoPromptDialog();
			} else if ((wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING || !showPrompt) && faq.getUrl() != null && faq.getUrl().length() > 0) {
				// Upper-casing with the app locale makes the suffix test ignore case: "clip.mp4"
				// becomes "CLIP.MP4" and goes to the in-app player, while any other URL goes to
				// the external video fragment through the "Video_Url" argument.
				if (faq.getUrl().toUpperCase(DateUtils.getLocale(this)).endsWith(".MP4")) {
					VideoPlaybackFragment mVideoFragment = new VideoPlaybackFragment();
					mVideoFragment.setVideoUrl(faq.getUrl());
					fragmentTransaction.add(R.id.fragment_container, mVideoFragment);
					fragmentTransaction.commit();
				} else {
					ExternalVideoFragment mExternalFragment = new ExternalVideoFragment();
					Bundle bundle = new Bundle();
					bundle.putString("Video_Url", faq.getUrl());
					mExternalFragment.setArguments(bundle);
					fragmentTransaction.add(R.id.fragment_container, mExternalFragment);
					fragmentTransaction.commit();
				}
			}
		} else if ("IMG".equalsIgnoreCase(faq.getType())) {
			FaqsDetailFragment faqsDetailFragment = new FaqsDetailFragment();
			faqsDetailFragment.setFaq(faq);
			fragmentTransaction.add(R.id.fragment_container, faqsDetailFragment);
			fragmentTransaction.commit();
		} else if ("PDF".equalsIgnoreCase(faq.getType())) {
			FaqsDetailAltFragment faqsAltDetailFragment = new FaqsDetailAltFragment();
			faqsAltDetailFragment.setFaq(faq);
			fragmentTransaction.add(R.id.fragment_container, faqsAltDetailFragment);
			fragmentTransaction.commit();
		} else if ("URL".equalsIgnoreCase(faq.getType())) {
			urlFragment = new WebContentFragment();
			urlFragment.setPageInfo(faq.getUrl(), faq.getTitle());
			fragmentTransaction.add(R.id.fragment_container, urlFragment);
			fragmentTransaction.commit();
		}
	}

	/**
	 * Marks the fetched item read, removes it from the repository and then displays it; the
	 * success flag is not read.
	 */
	@Override
	public <T> void onResult(boolean success, T object) {
		faq = (Faqs) object;
		faq.setRead(true);
		mService.deleteItem(faq);
		showContent();
	}

	@Override
	public void onError(int errorCode) {
		// Code 0 shows the generic network message, and any other code is turned into text by
		// ErrorMessages; either way the screen then closes through closeScreen.
		if (errorCode == 0) {
			Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, ErrorMessages.getMessage(getApplicationContext(), errorCode), Toast.LENGTH_SHORT).show();
		}
		closeScreen(null);
	}

	/**
	 * Only switches between VISIBLE and GONE; an INVISIBLE bar is left unchanged.
	 */
	public void toggleActionBar() {
		if (actionBar.getVisibility() == View.VISIBLE) {
			actionBar.setVisibility(View.GONE);
		} else if (actionBar.getVisibility() == View.GONE) {
			actionBar.setVisibility(View.VISIBLE);
		}
	}
	// The URL fragment gets the first chance to handle back navigation
	@Override
	public void closeScreen(View view) {
		// A true return from handleBackPress keeps the activity open; with no web fragment the
		// base class closes the screen.
		if (urlFragment == null || !urlFragment.handleBackPress()) {
			super.closeScreen(view);
		}
	}

	/**
	 * The dialog cannot be cancelled, so the user must pick. Cancel finishes the activity without
	 * playing. Continue adds the same player or external fragment that showContent would pick,
	 * again only for a non-empty URL.
	 */
	@SuppressLint("InflateParams") private void showVideoPromptDialog() {
		View dialogView = getLayoutInflater().inflate(R.layout.dialog_video_prompt, null);
		TextView videoPromptTextView = (TextView) dialogView.findViewById(R.id.video_prompt_textview);
		Button cancelButton = (Button) dialogView.findViewById(R.id.action_cancel);
		Button continueButton = (Button) dialogView.findViewById(R.id.action_next);
		continueButton.setText(R.string.video_status_stream);
		videoPromptTextView.setText(R.string.video_prompt_dialog_message_cellular_data);
		final Dialog dialog = new Dialog(this);
		dialog.setTitle(R.string.dialog_video_prompt_title);
		dialog.setContentView(dialogView);
		dialog.setCancelable(false);

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				dialog.dismiss();
				FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
				if (faq.getUrl() != null && faq.getUrl().length() > 0) {
					if (faq.getUrl().toUpperCase(DateUtils.getLocale(FaqsDetailActivity.this)).endsWith(".MP4")) {
						VideoPlaybackFragment videoFragment = new VideoPlaybackFragment();
						videoFragment.setVideoUrl(faq.getUrl());
						fragmentTransaction.add(R.id.fragment_container, videoFragment);
						fragmentTransaction.commit();
					} else {
						ExternalVideoFragment externalVideoFragment = new ExternalVideoFragment();
						Bundle bundle = new Bundle();
						bundle.putString("Video_Url", faq.getUrl());
						externalVideoFragment.setArguments(bundle);
						fragmentTransaction.add(R.id.fragment_container, externalVideoFragment);
						fragmentTransaction.commit();
					}
				}
			}
		});

		dialog.show();
	}
}
