/*
 * Shows the digital tools screen and opens a link taken from a tapped view's tag, sometimes after
 * a disclaimer dialog. callOpenOrDownloadUrl stores that view, then either calls openUrl directly
 * or calls showPopup, whose confirm button calls openUrl. For Korea, an AppConfig flag that
 * confirming clears decides whether the dialog appears. Elsewhere, a stored popup type decides,
 * together with an opt-out preference saved from the dialog's checkbox.
 */
package com.priveren.zensalio.medinfoportal.modules.digitaltools.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zensalio.ink.activity.BaseCalnenixActivity;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.modules.home.settings.HomeSyncManager;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;

public class DigitalToolsActivity extends BaseCalnenixActivity {

	/**
	 * Set on every callOpenOrDownloadUrl call and read by openUrl, so openUrl depends on it having
	 * been set first.
	 */
	private View anchorView;
	/**
	 * Reloaded from preferences on each click; showPopup reads it to decide whether the opt-out
	 * checkbox is shown.
	 */
	private String popupType = "";

	@Override
	protected void initActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initCalnenix() {

	}

	@SuppressLint("InflateParams")
	@Override
	protected void setupViews() {
		setContentView(R.layout.doctor_digital_tools);

		// load all titles
		HomeSyncManager manager = new HomeSyncManager(this);
		String tablet_title = manager.getSetting("DigitalTool");

		// set tablet specific titles
		IDoctorActionBar mActionBar = (IDoctorActionBar) findViewById(R.id.my_actionbar);
		// A null or empty synced title falls back to the built-in string resource.
		if (StringUtils.isEmpty(tablet_title))
			mActionBar.setTitleAndLeftAction(R.string.viewpager_title_5, true);
		else
			mActionBar.setTitleTextAndLeftAction(tablet_title, true);
	}

	public void callOpenOrDownloadUrl(View view) {
		anchorView = view;
		popupType = Prefs.getString(this, "LocalPopupType", "");
		String country = Prefs.getString(this, "Country_Name");
		// Korea ignores the popup type. Once any confirm clears the AppConfig flag, later taps
		// open the link directly, but nothing shown here saves that choice to preferences.
		if(country.equalsIgnoreCase("Korea")){
			if(AppConfig.showDigitalToolsPopup){
				showPopup();
			}else{
				openUrl();
			}
		}else{
			
			// Matching ignores case, so "Always" counts as "always". A type that is none of the
			// four cases does nothing at all.
			if ("hidden".equalsIgnoreCase(popupType) || popupType.equalsIgnoreCase("")) {
				openUrl();
			} else if ("always".equalsIgnoreCase(popupType)) {
				showPopup();
			} else if ("optional".equalsIgnoreCase(popupType)) {
				// Defaults to true, so the dialog appears until the user confirms with the
				// checkbox ticked.
				boolean isShowPopup = Prefs.getBoolean(this, "LocalIsShowDigitalToolsPopup", true);
				if (isShowPopup) {
					showPopup();
				} else {
					openUrl();
				}
			}
			
		}
	}

	@SuppressLint("InflateParams")
	private void showPopup() {
		LayoutInflater fac = getLayoutInflater();
		final View text = fac.inflate(R.layout.disclaimer_popup, null);
		TextView mText = (TextView) text.findViewById(R.id.textview_text_disclaimer_popup);
		String mCountry = Prefs.getString(this, "Country_Name");
		
		if(mCountry.equalsIgnoreCase("Korea")){
			mText.setText(getString(R.string.digitaltoolspopup_description_2));
		}else{
			mText.setText(getString(R.string.digitaltoolspopup_description));
		}
		
		final CheckBox box = (CheckBox) text.findViewById(R.id.checkbox_disclaimer_popup);
		// In the Korea branch the checkbox still appears only if the stored type happens to be
		// "optional".
		if ("optional".equalsIgnoreCase(popupType))
			box.setVisibility(View.VISIBLE);
		else
			box.setVisibility(View.GONE);
		
		Button btn_dismiss = (Button) text.findViewById(R.id.button_dismiss_disclaimer_popup);
		Button btn_confirm = (Button) text.findViewById(R.id.button_confirm_disclaimer_popup);
		final Dialog dialog = new Dialog(this);
		dialog.setTitle(R.string.digitaltoolspopup_title);
		dialog.setContentView(text);
		// The back key cannot close the dialog; only the two buttons can.
		dialog.setCancelable(false);
		btn_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the Korea flag whatever the country. The opt-out preference is written
				// only when the box is ticked.
				AppConfig.showDigitalToolsPopup = false;
				if (box.isChecked())
					Prefs.putBoolean(DigitalToolsActivity.this, "LocalIsShowDigitalToolsPopup", false);
				openUrl();
				dialog.dismiss();
			}
		});

		btn_dismiss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	final void openUrl() {
		// Nothing opens unless the tag's text is non-empty and a valid URL; otherwise the tap has
		// no effect.
		if (!StringUtils.isEmpty(anchorView.getTag().toString()) && URLUtil.isValidUrl(anchorView.getTag().toString())) {
			Uri uri = Uri.parse(anchorView.getTag().toString());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
	
	public void callDisplayDescript(View view) {
	}
}
