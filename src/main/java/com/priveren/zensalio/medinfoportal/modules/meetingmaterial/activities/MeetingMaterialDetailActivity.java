/*
 * Shows one meeting material identified by the meetingUnq intent extra. loadMaterial first looks
 * it up through the local MeetingMaterialDao. When nothing is found it posts an API request, and
 * onResult stores the returned material and calls showMaterial, so both paths end in showMaterial,
 * which adds one fragment chosen by the material's type to content_area. A failed request or an
 * error closes the screen through closeScreen, which first lets a web content fragment take the
 * back action. The shared material field must be set before showMaterial or the exit dialog runs.
 */
package com.priveren.zensalio.medinfoportal.modules.meetingmaterial.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Context;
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
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.listdetail.ExternalVideoFragment;
import com.priveren.zensalio.medinfoportal.modules.listdetail.VideoPlaybackFragment;
import com.priveren.zensalio.medinfoportal.modules.listdetail.WebContentFragment;
import com.priveren.zensalio.medinfoportal.modules.meetingmaterial.dao.MeetingMaterialDao;
import com.priveren.zensalio.medinfoportal.modules.meetingmaterial.fragments.MeetingMaterialDetailFragment;
import com.priveren.zensalio.medinfoportal.modules.meetingmaterial.fragments.MeetingMaterialListFragment;
import com.priveren.zensalio.medinfoportal.modules.meetingmaterial.models.MeetingMaterial;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;
import com.loopj.android.http.RequestParams;

import java.util.List;

/***
 * Display details about a meeting material. Displays the material detail in the
 * appropriate fragment.
 * 
 */
public class MeetingMaterialDetailActivity extends BaseCalnenixActivity implements
		ObjectCallback {
	/** The material unq. */
	private String meetingUnq;

	/** The action bar. */
	private IDoctorActionBar actionBar;

	/** The progress bar. */
	private ProgressBar progressBar;

	/** The fragment. */
	private WebContentFragment urlFragment;

	/** Material service. */
	private MeetingMaterialDao materialService = new MeetingMaterialDao(this);

	/** The material. */
	MeetingMaterial material;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadMaterial();
	}

	@Override
	protected void initActivity() {

		// Appending "" turns a missing extra into the text "null", so meetingUnq is never null and
		// the lookup receives that text instead.
		this.meetingUnq = getIntent().getStringExtra("meetingUnq") + "";
		// mService posts the network request and saves the result in onResult; the separately
		// created materialService is used only for the database lookup in loadMaterial.
		mService = new MeetingMaterialDao(this);
	}

	@Override
	protected void setupViews() {
		setContentView(R.layout.activity_meeting_material_details);
		this.actionBar = (IDoctorActionBar) findViewById(R.id.material_detail_actionbar);
		actionBar.setTitleAndLeftAction(R.string.msg_meetingMaterials,
				false);

		this.progressBar = (ProgressBar) findViewById(R.id.progressbar_downloadingInfo);
	}

	@Override
	protected void initCalnenix() {
		mCalnenixPath = "/profresource/meetingmaterial/item";
		mContentGroup = "HCP MeetingMaterial Item";
	}

	/**
	 * Checks for material in the database and, if it is not found, retrieves it
	 * from the server.
	 */
	private void loadMaterial() {
		material = materialService.findByUnqNo(this.meetingUnq);

		// A null lookup means there is no local copy, so the screen waits on the network and the
		// progress bar stays visible until showMaterial hides it.
		if (material == null) {
			// The request pairs LoginToken with the session's login token and sends the unq as its
			// only parameter; the response type is a list of materials.
			ApiRequest request = new ApiRequest("https://portal.example/idoctorliteapi/MaterialsGetByUNQ",
					"LoginToken", AppSession.loginToken,
					new RequestParams("unq", this.meetingUnq),
					new TypeToken<List<MeetingMaterial>>() {
					}.getType());

			mService.postData(request);
		} else {
			showMaterial();
		}
	}

	/**
	 * Hides the progress wheel and initializes the correct material fragment to
	 * be displayed as the material.
	 */
	private void showMaterial() {

		// Hidden first, so it disappears even when the type matches no branch and no fragment is
		// added.
		progressBar.setVisibility(View.GONE);

		FragmentTransaction fragmentTransaction = this.getFragmentManager()
				.beginTransaction();
		// Initial Fragment.
		if ("VIDEO".equalsIgnoreCase(material.getType())) {
			// Hide the action bar and flag the wifi prompt
			actionBar.setVisibility(View.GONE);

			// Sets the Wifi_Prompt preference to true before any video fragment is created.
			Prefs.putBoolean(this, "Wifi_Prompt", true);
			// Each network type is queried only when the manager reports it, so a device without
			// mobile or Wi-Fi support leaves that state null.
			ConnectivityManager connectivityManager = (ConnectivityManager) this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo.State mobileState = null;
			if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null)
			{
				mobileState = connectivityManager.getNetworkInfo(
						ConnectivityManager.TYPE_MOBILE).getState();
			}
			NetworkInfo.State wifiState = null;
			if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null)
			{
				wifiState = connectivityManager.getNetworkInfo(
						ConnectivityManager.TYPE_WIFI).getState();
			}

			if (mobileState != null)
			{
				if (mobileState == NetworkInfo.State.CONNECTED
						|| mobileState == NetworkInfo.State.CONNECTING) {
				}
			}
			if (wifiState == NetworkInfo.State.CONNECTED
					|| wifiState == NetworkInfo.State.CONNECTING) {
			}

			// A video with a null or empty file URL adds no fragment, leaving a blank content area
			// with the action bar already hidden.
			if (material.getFileUrl() != null
					&& material.getFileUrl().length() > 0) {
				// The suffix test ignores case: "clip.mp4" becomes "CLIP.MP4" and plays in
				// VideoPlaybackFragment, while any other URL goes to ExternalVideoFragment as its
				// Video_Url argument.
				if (material.getFileUrl()
						.toUpperCase(DateUtils.getLocale(this)).endsWith(".MP4")) {
					VideoPlaybackFragment frag = new VideoPlaybackFragment();
					frag.setVideoUrl(material.getFileUrl());
					fragmentTransaction.add(R.id.content_area, frag);
					fragmentTransaction.commit();
				} else {
					ExternalVideoFragment frag = new ExternalVideoFragment();
					Bundle bundle = new Bundle();
					bundle.putString("Video_Url", material.getFileUrl());
					frag.setArguments(bundle);
					fragmentTransaction.add(R.id.content_area, frag);
					fragmentTransaction.commit();
				}
			}
		} else if ("IMG".equalsIgnoreCase(material.getType())) {
			// Images and PDFs are handed the material object itself; type names match without
			// case, and a type matching none of the four names shows nothing.
			MeetingMaterialDetailFragment frag = new MeetingMaterialDetailFragment();
			frag.setMaterial(material);
			fragmentTransaction.add(R.id.content_area, frag);
			fragmentTransaction.commit();
		} else if ("PDF".equalsIgnoreCase(material.getType())) {
			MeetingMaterialListFragment frag = new MeetingMaterialListFragment();
			frag.setMaterial(material);
			fragmentTransaction.add(R.id.content_area, frag);
			fragmentTransaction.commit();
		} else if ("URL".equalsIgnoreCase(material.getType())) {
			// Kept in a field, unlike the other fragments, so closeScreen can offer it the back
			// action first.
			urlFragment = new WebContentFragment();
			urlFragment.setPageInfo(material.getFileUrl(),
					material.getTitle());
			fragmentTransaction.add(R.id.content_area, urlFragment);
			fragmentTransaction.commit();
		}
	}

	@Override
	public <T> void onResult(boolean isSuccess, T result) {
		// A failure closes the screen at once; a successful result is stored through
		// mService.saveItem before it is shown.
		if (!isSuccess) {
			closeScreen(null);
			return;
		}
		material = (MeetingMaterial) result;
		mService.saveItem(material);
		showMaterial();
	}

	@Override
	public void onError(int errorid) {
		// An error id of 0 shows the generic no-error message, and any other id is looked up in
		// ErrorMessages; both cases then close the screen.
		if (errorid == 0) {
			Toast.makeText(this, getString(R.string.msg_noerror), Toast.LENGTH_SHORT).show();
		} else {
			String errorMsg = ErrorMessages.getMessage(getApplicationContext(), errorid);
			// Display Error
			Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
		}
		closeScreen(null);
	}

	/**
	 * Toggle the action bar visibility.
	 */
	public void toggleActionBar() {
		// Only VISIBLE and GONE swap; an INVISIBLE bar is left as it is.
		if (actionBar.getVisibility() == View.VISIBLE) {
			actionBar.setVisibility(View.GONE);
		} else if (actionBar.getVisibility() == View.GONE) {
			actionBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void closeScreen(View view) {
		// When the web content fragment exists and reports that it handled the back press, the
		// activity stays open; otherwise the base class closes it.
		if (urlFragment == null || urlFragment.handleBackPress() == false) {
			super.closeScreen(view);
		}
	}

	/**
	 * Displays a confirmation dialog about exiting the meeting video.
	 */
	@SuppressLint("InflateParams")
	private void showExitDialog() {
		// Inflating with a null parent is why InflateParams is suppressed; the dialog's content
		// view becomes the parent.
		View dialogView = getLayoutInflater().inflate(R.layout.view_dialog,
				null);
		TextView dialog_msg = (TextView) dialogView
				.findViewById(R.id.dialog_msg);
		Button btnLeft = (Button) dialogView
				.findViewById(R.id.dialog_btn_left);
		Button btnRight = (Button) dialogView
				.findViewById(R.id.dialog_btn_right);

		btnRight.setText(R.string.msg_btn_yes);
		dialog_msg.setText(R.string.msg_exitmeetingvideo);

		final Dialog dialog = new Dialog(this);

		dialog.setTitle(R.string.msg_warning);
		dialog.setContentView(dialogView);
		// Not cancelable, so the user must choose one of the two buttons.
		dialog.setCancelable(false);

		btnLeft.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		btnRight.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				FragmentTransaction fragmentTransaction = getFragmentManager()
						.beginTransaction();

				// Yes repeats the video choice from showMaterial: an MP4 URL plays inline, any
				// other non-empty URL opens the external fragment, and an empty URL adds nothing.
				if (material.getFileUrl() != null
						&& material.getFileUrl().length() > 0) {
					if (material.getFileUrl()
							.toUpperCase(DateUtils.getLocale(MeetingMaterialDetailActivity.this))
							.endsWith(".MP4")) {
						VideoPlaybackFragment frag = new VideoPlaybackFragment();
						frag.setVideoUrl(material.getFileUrl());
						fragmentTransaction.add(R.id.content_area, frag);
						fragmentTransaction.commit();
					} else {
						ExternalVideoFragment frag = new ExternalVideoFragment();
						Bundle bundle = new Bundle();
						bundle.putString("Video_Url", material.getFileUrl());
						frag.setArguments(bundle);
						fragmentTransaction.add(R.id.content_area, frag);
						fragmentTransaction.commit();
					}
				}
			}
		});

		dialog.show();
	}

}
