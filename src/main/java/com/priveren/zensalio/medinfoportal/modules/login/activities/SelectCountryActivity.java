/*
 * Lets the user pick a country from a wheel list, stores the matching locale and per-country
 * settings, and then moves on to the privacy policy. The country data arrives as parallel intent
 * arrays that share one index: names, "language-country" codes, invitation flags, name formats and
 * QR flags. Each wheel selection is applied at once through applyCountry or useDefaultCountry,
 * which write Prefs and LocaleStorage. The confirm button calls goToPrivacyPolicy, which applies
 * the first entry itself if the wheel was never moved. Back needs a second press within two
 * seconds to close every activity on ActivityStack.
 */
package com.priveren.zensalio.medinfoportal.modules.login.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zensalio.ink.activity.BaseCalnenixActivity;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.login.api.LocaleStorage;
import com.priveren.zensalio.medinfoportal.modules.login.view.OnWheelViewListener;
import com.priveren.zensalio.medinfoportal.modules.login.view.WheelView;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;

import java.util.Arrays;

public class SelectCountryActivity extends BaseCalnenixActivity implements OnClickListener{
	
	private Context context = null;
	private String fromScreen = null;
	/**
	 * Number of padding rows the wheel shows above the first item. The index arithmetic below
	 * subtracts a literal 2, so that literal and this value have to match.
	 */
	private final int offset = 2;
	/**
	 * Set by the first back press and cleared by exitHandler two seconds later. A back press while
	 * it is set closes all activities.
	 */
	boolean exitPending = false;
	private WheelView wheelView = null;
	private String [] countryNames = null;
	private String [] countryCodes = null;
	
	private String invitationCodes[] = null;
	private int nameFormats[] = null;
	private boolean needQr[] = null;
	
	private final String separator = "-";
	private int errorType;
	private int errorCode;
	
	/**
	 * Becomes true once the wheel reports any selection. goToPrivacyPolicy checks it to decide
	 * whether to apply the first entry on its own.
	 */
	boolean countryPicked = false;
	private String countryCode = null;
	private String languageCode = null;
	private String countryName = null;
    private Button confirmButton = null;
    
	@Override
	protected void initActivity() {}    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				 			 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_select_country);
		context = this;
		ActivityStack.getInstance().addActivity(this);
		// setupViews and the wheel listener use the arrays filled here, which are read before
		// super.onCreate runs.
		readIntentExtras();
		super.onCreate(savedInstanceState);		
		
		// A missing or empty name list leaves nothing to choose from, so the startup error passed
		// in the intent is reported.
		if (countryNames == null || countryNames.length == 0) {
			showStartupError();
		}
		
	}
	
	private void readIntentExtras() {
		Intent intent = getIntent();
		countryNames = intent.getStringArrayExtra("Country_Language_name");
		countryCodes = intent.getStringArrayExtra("Country_Language_code");
		invitationCodes = intent.getStringArrayExtra("invitation_code");
		nameFormats = intent.getIntArrayExtra("NameFormat");
		needQr = intent.getBooleanArrayExtra("NeedQR");
		fromScreen = intent.getStringExtra("to_select_country");
		errorType = intent.getIntExtra("error_type", -1);
		errorCode = intent.getIntExtra("error_code", -1);
	}	
	
	private void showStartupError() {
		// Errors are shown only when the screen is launched with "from_splash". error_type 1 shows
		// a dialog, 2 shows a network toast and 3 shows a toast looked up from error_code. The
		// default of -1, used when the extra is absent, shows nothing.
		if (fromScreen != null && fromScreen.equals("from_splash")) {
			if (errorType == 1) {
				showErrorDialog();
			} else if (errorType == 2) {
				Toast.makeText(context, getResources().getString(R.string.warning_network), Toast.LENGTH_SHORT).show();
			} else if (errorType == 3) {
				Toast.makeText(context, ErrorMessages.getMessage(context, errorCode), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected void setupViews() {
		confirmButton = (Button) findViewById(R.id.btn_confirm_country_selection);
		// When neither array was supplied, the confirm button gets no listener and the wheel is
		// never configured.
		if (countryNames == null && countryCodes == null) {
			confirmButton.setOnClickListener(null);
		} else {
			confirmButton.setOnClickListener(this);	

			wheelView = (WheelView) findViewById(R.id.wheel_view);
			wheelView.setVisibility(View.VISIBLE);
			wheelView.setOffset(offset);
			wheelView.setItems(Arrays.asList(countryNames));
			wheelView.setOnWheelViewListener(new OnWheelViewListener() {
				@Override
				public void onSelected(int selectedIndex, String item) {
					super.onSelected(selectedIndex, item);
					countryPicked = true;
					
					// Wheel indexes include the padding rows, so index 2 maps to countryCodes[0].
					// An empty code falls back to the US default.
					String countryLanguageCode = countryCodes[selectedIndex - 2];
					if (StringUtils.isEmpty(countryLanguageCode)) {
						useDefaultCountry();
					} else {
						applyCountry(countryLanguageCode, selectedIndex);
					}
				}
			});
		}
	}
	
	/**
	 * Fallback for an entry without a code. It saves locale en/US with the name United States,
	 * turns off the invitation check, sets name format 1 and turns QR off.
	 */
	final void useDefaultCountry() {
		languageCode = "en";
		countryCode = "US";
		countryName = "United States";
		LocaleStorage.saveLocale(context, countryCode, languageCode);
		Prefs.putBoolean(context, "isCheckCountryInvitationCode", false);
		Prefs.putInt(context, "NameFormat", 1);
		Prefs.putBoolean(context, "NeedQR", false);
	}
	
	final void applyCountry(String countryLanguageCode, int selectedIndex) {
		String countryLanguage[] = null;				
		// The code must contain the separator so that both parts exist. For example, "en-US" gives
		// languageCode "en" and countryCode "US".
		countryLanguage = countryLanguageCode.split(separator);

		languageCode = countryLanguage[0];
		countryCode = countryLanguage[1];

		// wheel positions are shifted by the offset rows at the top
		String country[] = null;
		country = countryNames[selectedIndex - 2].split(separator);
		// Only the text before the first separator becomes the display name, so "Japan-Japanese"
		// becomes "Japan".
		countryName = country[0];

		// An empty name, or the literal text "null", falls back to United States with default
		// settings. The locale codes parsed above are still saved afterwards.
		if (StringUtils.isEmpty(countryName)
				|| countryName.equalsIgnoreCase("null")) {
			countryName = "United States";
			Prefs.putBoolean(context, "isCheckCountryInvitationCode", false);
			Prefs.putInt(context, "NameFormat", 1);
			Prefs.putBoolean(context, "NeedQR", false);
		} else {
			// Only the text "true", in any letter case, turns the invitation code check on. An
			// empty value or any other text turns it off.
			String invitationCode = invitationCodes[selectedIndex - 2];
			if (StringUtils.isEmpty(invitationCode)) {
				Prefs.putBoolean(context, "isCheckCountryInvitationCode", false);
			} else {
				if (invitationCode.equalsIgnoreCase("true")) {
					Prefs.putBoolean(context, "isCheckCountryInvitationCode", true);
				} else {
					Prefs.putBoolean(context, "isCheckCountryInvitationCode", false);
				}
			}
			// The name format and QR flag are read at the same index, so these arrays need at
			// least as many entries as countryNames.
			Prefs.putInt(context, "NameFormat", nameFormats[selectedIndex - 2]);
			Prefs.putBoolean(context, "NeedQR", needQr[selectedIndex - 2]);
		}

		LocaleStorage.saveLocale(context, countryCode, languageCode);
	}
	
	public void goToPrivacyPolicy() {
		if (!countryPicked) {
			// If the wheel never moved, the first entry is used. Passing 2 makes applyCountry's
			// selectedIndex - 2 read element 0 of every array.
			String countryLanguageCode = countryCodes[0];
			if (StringUtils.isEmpty(countryLanguageCode)) {
				useDefaultCountry();
			} else {
				applyCountry(countryLanguageCode, 2);
			}
		}
		
		// The chosen codes and name are passed as extras, saved to Prefs, and the name is also
		// copied into AppConfig.country.
		Intent intent = new Intent(this, PrivacyPolicyActivity.class);
		intent.putExtra("intent_from", "countries");
		intent.putExtra("Country_Code", countryCode);
		intent.putExtra("Language_Code", languageCode);
		intent.putExtra("Country_Name", countryName);		
		
		Prefs.putString(context, "Country_Code", countryCode);
		Prefs.putString(context, "Language_Code", languageCode);
		Prefs.putString(context, "Country_Name", countryName);
		
		AppConfig.country = countryName;
		
		startActivity(intent);
		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes to the double-press exit logic; every other key gets the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBackPress();
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return false;
	}
	
	@SuppressLint("HandlerLeak")
	private Handler exitHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case 0:
				exitPending = false;
				break;
			}
		};
	};
	
	private void handleBackPress() {
		if (!exitPending) {
			exitPending = !exitPending;
			Toast.makeText(getApplicationContext(), getString(R.string.warning_exit), Toast.LENGTH_SHORT).show();
		
			Message message = exitHandler.obtainMessage();
			message.what = 0;
			// Only message.what is used; the 2000 ms delay is the window for the second press.
			exitHandler.sendEmptyMessageDelayed(message.what, 2000);
		} else {
			// A second press inside the window closes every activity registered with
			// ActivityStack.
			ActivityStack.getInstance().finishAll();
		}	
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		handleBackPress();
	}
	
	@SuppressLint("InflateParams")
	private void showErrorDialog() {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_confirmation_general, null);
		TextView content = (TextView) layout.findViewById(R.id.general_dialog_content_tv);
		
		Button cancel = (Button) layout.findViewById(R.id.general_dialog_btn_cancel);
		Button ok = (Button) layout.findViewById(R.id.general_dialog_btn_ok);
		
		final Dialog dialog = new Dialog(this);
		dialog.setTitle(R.string.title_error);
		dialog.setContentView(layout);
		dialog.setCancelable(false);
		
		content.setText(R.string.dialog_app_error);
		cancel.setVisibility(View.GONE);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the view, array and selection references once the activity is destroyed.
		wheelView = null;
		countryNames = null;
		countryCodes = null;
		countryCode = null;
		languageCode = null;
		countryName = null;
		confirmButton = null;
	}

	@Override
	public void onClick(View v) {
		goToPrivacyPolicy();
	}    

	@Override
	protected void initCalnenix() {
		mCalnenixPath = "/installation/countryselection";
		mContentGroup = "Installation"; 
	} 




}
