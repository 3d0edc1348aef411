/*
 * Opens one slide chosen by the "Detail_Id" intent extra and shows it in a fragment picked by its
 * type. loadSlide first asks the local SlidesStore; on a hit it marks the slide read and saves it,
 * and on a miss it posts an API request whose reply arrives in onResult, or in onError, which
 * shows a toast and closes the screen. Because loadSlide uses mService, detailId and progressBar,
 * initActivity and setupViews must already have run by the time super.onCreate returns.
 * showContent then adds a video, image, PDF or web fragment, asking first through a dialog before
 * playing video over a mobile connection.
 */
package com.priveren.zensalio.medinfoportal.modules.slides.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.priveren.zensalio.medinfoportal.modules.home.settings.HomeSyncManager;
import com.priveren.zensalio.medinfoportal.modules.listdetail.ExternalVideoFragment;
import com.priveren.zensalio.medinfoportal.modules.listdetail.VideoPlaybackFragment;
import com.priveren.zensalio.medinfoportal.modules.listdetail.WebContentFragment;
import com.priveren.zensalio.medinfoportal.modules.slides.fragments.SlidesDetailFragment;
import com.priveren.zensalio.medinfoportal.modules.slides.fragments.SlidesDetailViewFragment;
import com.priveren.zensalio.medinfoportal.modules.slides.data.SlidesStore;
import com.priveren.zensalio.medinfoportal.modules.slides.models.Slides;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class SlidesDetailActivity extends BaseCalnenixActivity implements
		ObjectCallback {

	/**
	 * Set either from the local store or from the network reply, and read by showContent and by
	 * both dialog button listeners.
	 */
	Slides slide;
	private ProgressBar progressBar;
	private IDoctorActionBar actionBar;
	private int detailId;
	/**
	 * Assigned only for URL slides, so closeScreen can let the web page go back before the screen
	 * closes.
	 */
	private WebContentFragment webFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadSlide();
	}

	@Override
	protected void initActivity() {
		// Defaults to 0 when the intent carries no "Detail_Id" extra.
		detailId = getIntent().getIntExtra("Detail_Id", 0);
		mService = new SlidesStore(this);
	}

	@Override
	protected void setupViews() {
		setContentView(R.layout.activity_slides_detail);
		HomeSyncManager syncManager = new HomeSyncManager(this);
		String modulename = syncManager.getSetting("Slides");
		actionBar = (IDoctorActionBar) findViewById(R.id.actionbar);
		if(StringUtils.isEmpty(modulename)){
			actionBar.setTitleAndLeftAction(R.string.home_title_slides, false);
		}else{
			actionBar.setTitleTextAndLeftAction(modulename, false);
		}
		progressBar = (ProgressBar) findViewById(R.id.slide_detail_progress);
	}

	@Override
	protected void initCalnenix() {
		mCalnenixPath = "/portalservice/portalslides/item";
		mContentGroup = "Portal Slides Item";
	}

	private void loadSlide() {
		slide = (Slides) mService.getItem(detailId);
		// A null result means the slide is not stored locally, so it is fetched from the server
		// instead.
		if (slide == null) {
			// The id goes out as a string, for example detailId 42 is sent as "42", alongside type
			// "slide". This activity was passed to the store in initActivity and implements
			// ObjectCallback, whose onResult and onError handle the reply.
			RequestParams params = new RequestParams();
			params.add("type", "slide");
			params.add("id", detailId + "");

			ApiRequest apiRequest = new ApiRequest("https://portal.example/api/MedicalSquare", "LoginToken",
					AppSession.loginToken, params,
					new TypeToken<List<Slides>>() {
					}.getType());
			mService.postData(apiRequest);
		} else {
			// Marking the slide read and saving it is what lets SlidesAdapter hide the unread dot
			// for this slide in the list.
			slide.setRead(true);
			mService.saveItem(slide);
			showContent();
		}
	}

	private void showContent() {
		// The spinner is hidden before the type checks, so it goes away even when no fragment is
		// added.
		progressBar.setVisibility(View.GONE);
		FragmentTransaction ft = getFragmentManager().beginTransaction();

		// This is to log the users selection
		callCalnenixMediaEvent("/portalservice/portalslides/item/" + slide.getId(),
				"Portal Slides Item", slide.getTitle(), slide.getType());

		// Types are compared case-insensitively, so "video" also matches; a type other than VIDEO,
		// IMG, PDF or URL adds no fragment and leaves the container empty.
		if ("VIDEO".equalsIgnoreCase(slide.getType())) {
			// Video runs with the action bar hidden; toggleActionBar can show it again.
			actionBar.setVisibility(View.GONE);
			// The prompt is on by default when the "Wifi_Prompt" preference has never been stored.
			boolean is_active = Prefs.getBoolean(this,
					"Wifi_Prompt", true);
			ConnectivityManager cManager = (ConnectivityManager)this.getSystemService(this.CONNECTIVITY_SERVICE);
	        
	        // Both states stay null when the device reports no network of that type.
	        State mNetwork = null;
	        if(cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null){
	        	mNetwork = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
	        }
	        State wifi = null;
	        if(cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null){
	        	wifi = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
	        }
	        // Because && binds tighter than ||, this is true when mobile data is connected or
	        // connecting, and then only if the prompt preference is on.
	        if ((mNetwork!=null && mNetwork == State.CONNECTED || mNetwork  == State.CONNECTING) && is_active) {
				showWifiPrompt();

			} else if ((wifi == State.CONNECTED || wifi == State.CONNECTING || is_active==false)
					&& slide.getUrl() != null && slide.getUrl().length() > 0) {
				// Reached when Wi-Fi is connected or connecting, or the prompt is off, and the URL
				// is non-empty; with mobile and Wi-Fi both down and the prompt on, nothing is
				// shown. Upper-casing with the app locale turns "clip.mp4" into "CLIP.MP4", which
				// ends with ".MP4" and plays in VideoPlaybackFragment; any other URL goes to
				// ExternalVideoFragment through its "Video_Url" argument.
				if (slide.getUrl().toUpperCase((DateUtils.getLocale(this)))
						.endsWith(".MP4")) {
					VideoPlaybackFragment videoFragment = new VideoPlaybackFragment();
					videoFragment.setVideoUrl(slide.getUrl());
					ft.add(R.id.fragment_container, videoFragment);
					ft.commit();
				} else {
					ExternalVideoFragment youtubeFragment = new ExternalVideoFragment();
					Bundle bundle = new Bundle();
					bundle.putString("Video_Url", slide.getUrl());
					youtubeFragment.setArguments(bundle);
					ft.add(R.id.fragment_container, youtubeFragment);
					ft.commit();
				}
			}
		} else if ("IMG".equalsIgnoreCase(slide.getType())) {
			SlidesDetailFragment slideFragment = new SlidesDetailFragment();
			slideFragment.setSlides(slide);
			ft.add(R.id.fragment_container, slideFragment);
			ft.commit();
		} else if ("PDF".equalsIgnoreCase(slide.getType())) {
			SlidesDetailViewFragment detailView = new SlidesDetailViewFragment();
			detailView.setSlides(slide);
			ft.add(R.id.fragment_container, detailView);
			ft.commit();
		} else if ("URL".equalsIgnoreCase(slide.getType())) {
			// Stored in the field so closeScreen can hand back presses to this web view first.
			webFragment = new WebContentFragment();
			webFragment.setPageInfo(slide.getUrl(), slide.getTitle());
			ft.add(R.id.fragment_container, webFragment);
			ft.commit();
		}
	}

	@Override
	public <T> void onResult(boolean result, T response) {
		// The reply is cast straight to Slides, replacing whatever loadSlide found.
		slide = (Slides) response;
		slide.setRead(true);
		mService.deleteItem(slide);
		showContent();
	}

	@Override
	public void onError(int type) {
		// Type 0 gets the generic internet error text, and any other code is turned into a message
		// by ErrorMessages.
		if (type == 0) {
			Toast.makeText(this, getString(R.string.internet_error),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, ErrorMessages.getMessage(getApplicationContext(), type),
					Toast.LENGTH_SHORT).show();
		}
		// Closes the screen after any error, so the user is never left on an empty detail view.
		closeScreen(null);
	}

	public void toggleActionBar() {
		// Switches only between VISIBLE and GONE; a bar that is INVISIBLE is left as it is.
		if (actionBar.getVisibility() == View.VISIBLE) {
			actionBar.setVisibility(View.GONE);
		} else if (actionBar.getVisibility() == View.GONE) {
			actionBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void closeScreen(View target) {
		// The web fragment gets the first chance at the back action; when it reports true, it went
		// back inside the page and the screen stays open.
		if (webFragment != null) {
			boolean isBackPressed = webFragment.handleBackPress();
			if (isBackPressed) {
				return;
			}
		}
		super.closeScreen(target);
	}

	@SuppressLint("InflateParams")
	private void showWifiPrompt() {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.video_wifi, null);
		TextView tv = (TextView) view.findViewById(R.id.video_wifi_text);
		Button closeButton = (Button) view.findViewById(R.id.video_wifi_close);
		Button okButton = (Button) view.findViewById(R.id.video_wifi_continue);
		okButton.setText(R.string.button_video_continue);
		tv.setText(R.string.message_button_video);
		final Dialog dialog = new Dialog(SlidesDetailActivity.this);
		dialog.setTitle(R.string.alert_title_wifi);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				// A fresh transaction is begun here, because the one begun in showContent was
				// never committed on the prompt path.
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				// Repeats the ".MP4" test from showContent, so the choice between the two video
				// fragments is the same either way.
				if (slide.getUrl() != null && slide.getUrl().length() > 0) {
					if (slide.getUrl().toUpperCase((DateUtils.getLocale(SlidesDetailActivity.this)))
							.endsWith(".MP4")) {
						VideoPlaybackFragment videoFragment = new VideoPlaybackFragment();
						videoFragment.setVideoUrl(slide.getUrl());
						ft.add(R.id.fragment_container, videoFragment);
						ft.commit();
					} else {
						ExternalVideoFragment youtubeFragment = new ExternalVideoFragment();
						Bundle bundle = new Bundle();
						bundle.putString("Video_Url", slide.getUrl());
						youtubeFragment.setArguments(bundle);
						ft.add(R.id.fragment_container, youtubeFragment);
						ft.commit();
					}
				}
			}
		});

		dialog.show();
	}
}
