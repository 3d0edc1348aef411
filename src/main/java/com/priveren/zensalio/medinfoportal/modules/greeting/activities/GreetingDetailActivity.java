/*
 * Shows one greeting. It looks the greeting up in the local repository by the id in the launching
 * intent, and if the greeting is not stored, requests it from the server, whose reply arrives in
 * onResult or onError. A found greeting is marked read and written back. showGreeting then picks a
 * content fragment by type: in-app or external video, image, PDF or web page. Video depends on the
 * network state and a preference, and may first go through a dialog.
 */
package com.priveren.zensalio.medinfoportal.modules.greeting.activities;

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
import com.priveren.zensalio.medinfoportal.modules.greeting.fragments.GreetingContentFragment;
import com.priveren.zensalio.medinfoportal.modules.greeting.fragments.GreetingDetailFragment;
import com.priveren.zensalio.medinfoportal.modules.greeting.services.GreetingRepository;
import com.priveren.zensalio.medinfoportal.modules.greeting.models.Greeting;
import com.priveren.zensalio.medinfoportal.modules.home.settings.HomeSyncManager;
import com.priveren.zensalio.medinfoportal.modules.listdetail.ExternalVideoFragment;
import com.priveren.zensalio.medinfoportal.modules.listdetail.VideoPlaybackFragment;
import com.priveren.zensalio.medinfoportal.modules.listdetail.WebContentFragment;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class GreetingDetailActivity extends BaseCalnenixActivity implements ObjectCallback {
	/**
	 * Id from the "Detail_Id" extra; 0 when the extra is absent.
	 */
	private int detailId;
	private IDoctorActionBar actionBar;
	private ProgressBar progressBar;

	/**
	 * The greeting on screen, set by loadGreeting or onResult and read later by showGreeting and
	 * the dialog's Continue button.
	 */
	Greeting greeting;
	/**
	 * Set only for URL greetings, so closeScreen can give the web page the first chance at the
	 * back action.
	 */
	private WebContentFragment webFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// loadGreeting reads detailId, mService, actionBar and progressBar, which initActivity and
		// setupViews assign, so those must have run by this point.
		loadGreeting();
	}

	@Override
	protected void initActivity() {
		detailId = getIntent().getIntExtra("Detail_Id", 0);
		mService = new GreetingRepository(this);
	}

	@Override
	protected void setupViews() {
		setContentView(R.layout.activity_greeting_detail);
		HomeSyncManager manager = new HomeSyncManager(this);
		String ret = manager.getSetting("Greeting");

		actionBar = (IDoctorActionBar) findViewById(R.id.greeting_detail_actionbar);
		if (StringUtils.isEmpty(ret)) {
			actionBar.setTitleAndLeftAction(R.string.menu_greeting, false);
		} else {
			actionBar.setTitleTextAndLeftAction(ret, false);
		}

		progressBar = (ProgressBar)findViewById(R.id.greeting_loading_progress);
	}

	@Override
	protected void initCalnenix() {
		mCalnenixPath = "/acmeservice/acmegreeting/item";
		mContentGroup = "Acme Greeting Item";
	}

	private void loadGreeting() {
		// A local hit skips the network; the greeting is flagged read and saved through saveItem,
		// which updates the stored row.
		greeting = (Greeting)mService.getItem(detailId);
		if(greeting != null){
			greeting.setRead(true);
			mService.saveItem(greeting);
			showGreeting();
		} else{
			// When nothing is stored under detailId, the id is sent as a request parameter with
			// the session login token, and the progress bar keeps showing until a reply arrives.
			ApiRequest api = new ApiRequest("https://portal.example/idoctorliteapi/Greetings", "LoginToken", AppSession.loginToken, new RequestParams("id", detailId), new TypeToken<List<Greeting>>(){}.getType());
			mService.postData(api);
		}
	}
	
	private void showGreeting() {
		progressBar.setVisibility(View.GONE);
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

		callCalnenixMediaEvent("/acmeservice/acmegreeting/item/" + greeting.getId(), "Acme Greeting Item", greeting.getTitle(), greeting.getType());

		// Types match ignoring case; any type other than VIDEO, IMG, PDF or URL adds no fragment,
		// leaving a screen with only the progress bar hidden.
		if ("VIDEO".equalsIgnoreCase(greeting.getType())) {
			actionBar.setVisibility(View.GONE);
			// Wifi_Prompt defaults to true, so the dialog stays enabled until the preference is
			// stored as false.
			boolean remind = Prefs.getBoolean(GreetingDetailActivity.this, "Wifi_Prompt", true);

			ConnectivityManager connManager = (ConnectivityManager) GreetingDetailActivity.this
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			State mobile = null;
			if(connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null){
				mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
			}
			State wifi = null;
			if(connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null){
				wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			}
			// A mobile network that is connected or connecting, with the preference on, brings up
			// the dialog. Otherwise the video plays on a connected or connecting Wi-Fi network, or
			// at once when the preference is off; for example, mobile connected with the
			// preference off skips the dialog.
			if (((mobile != null) && (mobile == State.CONNECTED) || (mobile == State.CONNECTING)) && remind) {
				showWifiPrompt();
			} else if (((wifi == State.CONNECTED) || (wifi == State.CONNECTING)) || !remind) {
				// A null or empty URL adds nothing, so such a VIDEO greeting leaves an empty
				// screen with the action bar hidden.
				if (greeting.getUrl() != null && greeting.getUrl().length() > 0) {
					// Uppercasing with the locale from DateUtils makes the suffix check
					// case-insensitive, so "clip.Mp4" goes to the in-app player and any other URL
					// goes to ExternalVideoFragment.
					if (greeting.getUrl().toUpperCase(DateUtils.getLocale(GreetingDetailActivity.this)).endsWith(".MP4")) {
						VideoPlaybackFragment fm = new VideoPlaybackFragment();
						fm.setVideoUrl(greeting.getUrl());

						fragmentTransaction.add(R.id.base_content_layout, fm);
						fragmentTransaction.commit();
					} else {
						ExternalVideoFragment fm = new ExternalVideoFragment();
						Bundle args = new Bundle();
						args.putString("Video_Url", greeting.getUrl());
						fm.setArguments(args);

						fragmentTransaction.add(R.id.base_content_layout, fm);
						fragmentTransaction.commit();
					}
				}
			}

		} else if ("IMG".equalsIgnoreCase(greeting.getType())) {
			GreetingDetailFragment fm = new GreetingDetailFragment();
			fm.setGreeting(greeting);

			fragmentTransaction.add(R.id.base_content_layout, fm);
			fragmentTransaction.commit();
		} else if ("PDF".equalsIgnoreCase(greeting.getType())) {
			GreetingContentFragment fm = new GreetingContentFragment();
			fm.setGreeting(greeting);

			fragmentTransaction.add(R.id.base_content_layout, fm);
			fragmentTransaction.commit();
		} else if ("URL".equalsIgnoreCase(greeting.getType())) {
			// Kept in a field, unlike the other fragments, because closeScreen consults it.
			webFragment = new WebContentFragment();

			webFragment.setPageInfo(greeting.getUrl(), greeting.getTitle());
			fragmentTransaction.add(R.id.base_content_layout, webFragment);
			fragmentTransaction.commit();
		}
	}

	@Override
	public <T> void onResult(boolean isBatchResponse, T result) {
		// The server reply is marked read and stored locally through deleteItem, which in
		// GreetingRepository writes it with saveGreeting, before it is shown.
		greeting = (Greeting)result;
		greeting.setRead(true);
		mService.deleteItem(greeting);

		showGreeting();
	}

	@Override
	public void onError(int errorMsg) {
		// 0 carries no specific code, so a generic request-failed message is shown; other codes
		// are mapped by ErrorMessages. The screen then closes.
		if(errorMsg == 0){
			Toast.makeText(this, getString(R.string.msg_requestFailed), Toast.LENGTH_SHORT).show();
		} else{
			Toast.makeText(this, ErrorMessages.getMessage(getApplicationContext(), errorMsg), Toast.LENGTH_SHORT).show();
		}
		closeScreen(null);
	}

	public void toggleActionBar() {
		// Only VISIBLE and GONE are toggled; an INVISIBLE bar is left as it is.
		if (actionBar.getVisibility() == View.VISIBLE) {
			actionBar.setVisibility(View.GONE);
		} else if (actionBar.getVisibility() == View.GONE) {
			actionBar.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void closeScreen(View view) {
		if(webFragment != null){
			// A true result means the web page consumed the back action, so the screen stays open.
			if(webFragment.handleBackPress()){
				return;
			}
		}
		super.closeScreen(view);
	}

	@SuppressLint("InflateParams")
	private void showWifiPrompt() {
		LayoutInflater inflater = getLayoutInflater();
		View alertLayout = inflater.inflate(R.layout.fragment_wifi_prompt, null);
		TextView proptView = (TextView)alertLayout.findViewById(R.id.wifi_prompt_content);
		Button btnYes = (Button)alertLayout.findViewById(R.id.wifi_prompt_yes);
		Button btnNo = (Button)alertLayout.findViewById(R.id.wifi_prompt_no);
		// The No button is relabelled as continue: it plays the video anyway, while Yes just
		// closes the screen.
		btnNo.setText(R.string.label_continue);
		proptView.setText(R.string.msg_wifi_prompt);
		
		final Dialog dialog = new Dialog(this);
        dialog.setTitle(R.string.title_wifi_prompt);
        dialog.setContentView(alertLayout);
        // Not cancelable, so the user must pick one of the two buttons.
        dialog.setCancelable(false);
		
        btnYes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		
		btnNo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
				// Same choice of player as in showGreeting: .mp4 URLs play in-app, and others go
				// to ExternalVideoFragment.
				if (greeting.getUrl() != null && greeting.getUrl().length() > 0) {
					if (greeting.getUrl().toUpperCase(DateUtils.getLocale(GreetingDetailActivity.this)).endsWith(".MP4")) {
						VideoPlaybackFragment fm = new VideoPlaybackFragment();
						fm.setVideoUrl(greeting.getUrl());

						fragmentTransaction.add(R.id.base_content_layout, fm);
						fragmentTransaction.commit();
					} else {
						ExternalVideoFragment fm = new ExternalVideoFragment();
						Bundle args = new Bundle();
						args.putString("Video_Url", greeting.getUrl());
						fm.setArguments(args);

						fragmentTransaction.add(R.id.base_content_layout, fm);
						fragmentTransaction.commit();
					}
				}
			}
		});
		
		dialog.show();
	}

}
