/*
 * Shows a meeting's join page in a WebView, optionally after a confirmation dialog. On start it
 * reads the meeting id, type, join URL and attending status from the launching Intent. For an
 * attending meeting it asks AttendConferenceApi to record the join, and the result returns through
 * onResult2. setupViews then uses the stored country, a process-wide AppConfig flag and the stored
 * popup type to decide whether to show the dialog first or load the page at once. Confirming the
 * dialog loads the page; cancelling closes the screen.
 */
package com.priveren.zensalio.medinfoportal.modules.meetinginvitation.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensalio.ink.activity.BaseCalnenixActivity;
import com.zensalio.ink.util.Prefs;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.data.AttendConferenceApi;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.data.MessageCallback;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;

public class JoinMeetingActivity extends BaseCalnenixActivity implements MessageCallback {

	private WebView webView;
	/**
	 * Stays -1 when the Intent has no "JoinMeetingId" extra, which keeps initActivity from calling
	 * the join service.
	 */
	private int meetingId = -1;
	private String unqType = "";
	private String joinUrl = "";
	private String attendingStatus = "";
	RelativeLayout loadingLayout;

	private String popupType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be in place before setupViews and loadJoinPage look up the action bar,
		// loading overlay and WebView by id in it.
		setContentView(R.layout.activity_join_meeting);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initActivity() {
		// create the connection to joinmeeting web service
		Intent intent = getIntent();
		meetingId = intent.getIntExtra("JoinMeetingId", -1);
		unqType = intent.getStringExtra("MeetingInvitationUnqType");
		joinUrl = intent.getStringExtra("JoinMeetingUrl");
		attendingStatus = intent.getStringExtra("MeetingAttendingStatus");

		// The join is only reported for a real id (1 or more) whose status is "attending" in any
		// case; the reply arrives in onResult2.
		if (meetingId >= 1 && attendingStatus.equalsIgnoreCase("attending")) {
			AttendConferenceApi attendConferenceApi = new AttendConferenceApi(JoinMeetingActivity.this, unqType);
			attendConferenceApi.joinMeeting(meetingId);
		}
	}

	@Override
	protected void setupViews() {
		IDoctorActionBar actionBar = (IDoctorActionBar) findViewById(R.id.actionBar);
		actionBar.setTitleAndLeftAction(R.string.meeting_invitation, false);

		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		// The loading overlay covers the screen until onPageFinished hides it, so it also stays up
		// behind the dialog.
		loadingLayout.setVisibility(View.VISIBLE);

		popupType = Prefs.getString(this, "LocalPopupType", "");

		// For "Korea" the stored popup type is ignored: the dialog shows while the AppConfig flag
		// is true, and OK sets it to false, so later openings in the same process load directly.
		// Elsewhere "hidden" or empty loads at once, "always" always asks, and "optional" asks
		// until the checkbox is ticked. Any other value does neither, leaving the overlay shown
		// and no page loaded.
		if (Prefs.getString(this, "Country_Name").equalsIgnoreCase("Korea")) {
			if (AppConfig.showMeetingInvitationPopup)
				showMeetingPopup();
			else
				loadJoinPage();
		} else if ("hidden".equalsIgnoreCase(popupType) || popupType.equalsIgnoreCase(""))
			loadJoinPage();
		else if ("always".equalsIgnoreCase(popupType))
			showMeetingPopup();
		else if ("optional".equalsIgnoreCase(popupType)) {
			if (Prefs.getBoolean(JoinMeetingActivity.this, "LocalIsShowMeetingInvitationPopup", true))
				showMeetingPopup();
			else
				loadJoinPage();
		}
	}

	/**
	 * Empty, so the outcome of the join request reported by AttendConferenceApi is not shown to
	 * the user.
	 */
	@Override
	public void onResult2(boolean isSuccess, String message) {

	}

	@Override
	protected void initCalnenix() {
		
	}

	@SuppressLint("InflateParams")
	private void showMeetingPopup() {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.popup_meeting_invitation, null);

		TextView tv = (TextView) layout.findViewById(R.id.popup_txt);

		if (Prefs.getString(this, "Country_Name").equalsIgnoreCase("Korea"))
			tv.setText(getString(R.string.korea_meeting));
		else
			tv.setText(getString(R.string.meeting));

		final CheckBox checkBox = (CheckBox) layout.findViewById(R.id.popup_chk);
		// The checkbox is only offered for the "optional" type, the only branch of setupViews that
		// reads the stored preference it writes.
		if ("optional".equalsIgnoreCase(popupType))
			checkBox.setVisibility(View.VISIBLE);
		else
			checkBox.setVisibility(View.GONE);

		final Button okButton = (Button) layout.findViewById(R.id.popup_btn1);
		final Button cancelButton = (Button) layout.findViewById(R.id.popup_btn2);

		final Dialog dialog = new Dialog(this);
		dialog.setTitle(R.string.important_reminder);
		dialog.setContentView(layout);
		// Not cancelable, so back or an outside tap cannot close it; the user must pick OK or
		// cancel.
		dialog.setCancelable(false);

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppConfig.showMeetingInvitationPopup = false;
				// Ticking the box stores false, so with popup type "optional" later openings skip
				// the dialog and load the page directly.
				if (checkBox.isChecked())
					Prefs.putBoolean(JoinMeetingActivity.this, "LocalIsShowMeetingInvitationPopup", false);
				loadJoinPage();
				dialog.dismiss();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Cancelling leaves without loading the page, with a slide-out animation.
				JoinMeetingActivity.this.finish();
				JoinMeetingActivity.this.overridePendingTransition(R.anim.slide_animation_hide_left_to_right, R.anim.slide_animation_hide_right_to_left);
			}
		});

		dialog.show();

	}

	@SuppressLint("SetJavaScriptEnabled")
	final void loadJoinPage() {
		webView = (WebView) findViewById(R.id.webView);

		WebSettings settings = webView.getSettings();
		// The page is fetched fresh instead of from the cache, and its scripts may open windows on
		// their own.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(false);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		webView.loadUrl(joinUrl);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs when a page finishes loading and hides the overlay that has been shown
				// since setupViews.
				loadingLayout.setVisibility(View.GONE);

			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// webView is only set in loadJoinPage, so it is null if the user cancelled the dialog and
		// no page was loaded.
		if (webView != null) {
			webView.destroy();
		}
	}

}
