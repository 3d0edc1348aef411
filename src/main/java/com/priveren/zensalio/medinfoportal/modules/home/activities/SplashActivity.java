/*
 * Splash screen that settles the country and language, then sends the user to the next screen.
 * onCreate reads the device locale and any saved preferences. When the device is online and
 * nothing is saved, it asks CountryApi for the country list, and the answer arrives in
 * onListResult or onError. Each outcome posts a delayed message to the handler: navigate, privacy
 * policy, country selection or error. navigateToNextScreen then picks the target activity from
 * stored login and disclaimer flags.
 */
package com.priveren.zensalio.medinfoportal.modules.home.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.zensalio.ink.net.NetworkUtil;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.zensalio.ink.service.ListCallback;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.modules.login.activities.LoginActivity;
import com.priveren.zensalio.medinfoportal.modules.login.activities.LoginKRActivity;
import com.priveren.zensalio.medinfoportal.modules.login.activities.PrivacyPolicyActivity;
import com.priveren.zensalio.medinfoportal.modules.login.api.CountryApi;
import com.priveren.zensalio.medinfoportal.modules.login.api.LocaleStorage;
import com.priveren.zensalio.medinfoportal.modules.login.models.MultiLanguage;

import java.util.List;
import java.util.Locale;

public class SplashActivity extends Activity implements ListCallback {
	/**
	 * Message codes for the handler; arg1 on msgError says which path failed.
	 */
	private final int msgResetExit = 1;
	private final int msgPrivacyPolicy = 2;
	private final int msgSelectCountry = 3;
	private final int msgNavigate = 4;
	private final int msgError = 5;
	Context context;
	String countryCode = null;
	String languageCode = null;
	private List<MultiLanguage> languages = null;
	String[] countryLanguageNames = null;
	String[] countryLanguageCodes = null;
	String[] invitationCodes = null;
	int[] nameFormats = null;
	boolean[] needQrFlags = null;
	private String savedCountryCode = null;
	private String savedLanguageCode = null;
	String countryName = null;
	/**
	 * Set by the first back press; a second press while it is still true finishes the activity.
	 */
	boolean exitPending;

	@SuppressLint("HandlerLeak")
	Handler handler = new SplashHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		context = this;
		initLocaleState();

		// Offline, the stored pair must be complete before moving on; otherwise an error is posted
		// after three seconds.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			if (savedCountryCode == null || savedLanguageCode == null) {
				Message msg = handler.obtainMessage();
				msg.what = msgError;
				// arg1 marks the error source: 1 is offline with no stored locale, 2 is a failed
				// list result, 3 is onError, which also carries the response code in arg2.
				msg.arg1 = 1;
				handler.sendMessageDelayed(msg, 3000);
			} else {
				saveAndProceed();
			}
		} else {
			// The list is fetched only when both stored values are missing; if either one is
			// present, the stored pair is reused.
			if (savedCountryCode == null && savedLanguageCode == null) {
				fetchLanguageList();
			} else {
				saveAndProceed();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			JPushInterface.onResume(getApplicationContext());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			JPushInterface.onPause(getApplicationContext());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void initLocaleState() {
		countryCode = Locale.getDefault().getCountry();
		languageCode = Locale.getDefault().getLanguage();
		savedCountryCode = Prefs.getString(context, "Country_Code");
		savedLanguageCode = Prefs.getString(context, "Language_Code");
		countryName = Prefs.getString(context, "Country_Name");
	}

	private void fetchLanguageList() {
		CountryApi api = new CountryApi(context);
		api.loadCountries();
	}

	private void saveAndProceed() {
		LocaleStorage.saveLocale(context, savedCountryCode, savedLanguageCode);
		Message msg = handler.obtainMessage();
		msg.what = msgNavigate;
		// Only msg.what is sent, so the obtained Message serves just to hold the code.
		handler.sendEmptyMessageDelayed(msg.what, 3000L);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void onListResult(boolean success, List<T> list) {
		if (success) {
			languages = (List<MultiLanguage>) list;
			boolean found = false;

			for (MultiLanguage item : languages) {
				// Only codes of the form language-country are matched, e.g. "zh-TW" gives language
				// "zh" and country "TW". That country is compared case-sensitively with the device
				// country, and the first match wins because of the break.
				if (item.getLanguageCode() != null
						&& item.getLanguageCode().contains("-")) {
					String[] parts = item.getLanguageCode().split("-");
					String language = parts[0];
					String country = parts[1];
					if (countryCode.equals(country)) {
						found = true;
						countryCode = country;
						languageCode = language;
						// saveCountrySettings reads countryCode and languageCode, so they must be
						// assigned before this call.
						saveCountrySettings(item);
						// For TW the locale is always stored with "zh", but the Language_Code
						// preference keeps the parsed language.
						if (country.equals("TW")) {
							LocaleStorage.saveLocale(context, country, "zh");
						} else {
							LocaleStorage.saveLocale(context, country, language);
						}
						Message msg = handler.obtainMessage();
						msg.what = msgPrivacyPolicy;
						handler.sendEmptyMessageDelayed(msg.what, 2000L);
						break;
					}
				}
			}

			if (!found) {
				// Parallel arrays share each index with languages, and entries without a hyphen
				// are included, so the selection step can map a choice back to its settings.
				countryLanguageNames = new String[languages.size()];
				countryLanguageCodes = new String[languages.size()];
				invitationCodes = new String[languages.size()];
				nameFormats = new int[languages.size()];
				needQrFlags=new boolean[languages.size()];
				for (int i = 0; i < languages.size(); i++) {
					// Display name is title-language, e.g. title "Korea" and language "Korean"
					// give "Korea-Korean"; a null title becomes "null" through String.valueOf.
					countryLanguageNames[i] = new StringBuilder(
							String.valueOf(languages.get(i).getTitle()))
							.append("-")
							.append(languages.get(i).getLanguage()).toString();
					countryLanguageCodes[i] = languages.get(i)
							.getLanguageCode();
					String needInvitationCode = languages.get(i)
							.getNeedInvitation();

					if (!StringUtils.isEmpty(needInvitationCode)) {
						invitationCodes[i] = needInvitationCode;
					} else {
						// A null or empty invitation flag is stored as the string "false".
						invitationCodes[i] = "false";
					}

					nameFormats[i] = languages.get(i).getNameFormat();

					needQrFlags[i] = languages.get(i).isNeedQR();
				}

				Message msg = handler.obtainMessage();
				msg.what = msgSelectCountry;
				handler.sendEmptyMessageDelayed(msg.what, 2000L);
			}
			return;
		}

		// A failed list still proceeds when both stored codes exist, as onError does.
		if (savedCountryCode != null && savedLanguageCode != null) {
			saveAndProceed();
		} else {
			Message msg = handler.obtainMessage();
			msg.what = msgError;
			msg.arg1 = 2;
			handler.sendMessageDelayed(msg, 3000);
		}
	}

	@Override
	public void onError(int responseCode) {
		if (savedCountryCode != null && savedLanguageCode != null) {
			saveAndProceed();
		} else {
			Message msg = handler.obtainMessage();
			msg.what = msgError;
			msg.arg1 = 3;
			msg.arg2 = responseCode;
			handler.sendMessageDelayed(msg, 3000);
		}
	}

	/**
	 * Save information and move to the next screen
	 */
	final void navigateToNextScreen() {
		Intent intent;
		// Order of precedence: a successful login goes home; otherwise an accepted disclaimer goes
		// to login; otherwise the privacy policy screen, with the locale passed as extras.
		boolean isLoginSuccess = Prefs.getBoolean(context,
				"Is_Login_Success");
		boolean hasSignedDisclaimer = Prefs.getBoolean(context,
				"disclaimer_agree");
		if (isLoginSuccess) {
			intent = new Intent(context, HomeActivity.class);
		} else if (hasSignedDisclaimer) {
			// countryName must be non-null here or this call throws; it comes from the
			// Country_Name preference or from saveCountrySettings.
			if (countryName.equalsIgnoreCase("Korea")) {
				intent = new Intent(context, LoginKRActivity.class);
			} else {
				intent = new Intent(context, LoginActivity.class);
			}
		} else {
			intent = new Intent(context, PrivacyPolicyActivity.class);
			intent.putExtra("intent_from", "splash");
			intent.putExtra("Country_Name", countryName);
			intent.putExtra("Country_Code", savedCountryCode);
			intent.putExtra("Language_Code", savedLanguageCode);
		}

		// Reloaded from preferences so the global matches what was stored, including on the
		// saved-locale path that skips saveCountrySettings.
		AppConfig.country = Prefs.getString(context,
				"Country_Name");

		startActivity(intent);
		// Finishing removes the splash screen, so back from the next screen does not return here.
		finish();
		overridePendingTransition(R.anim.animation_d2e, R.anim.animation_d2c);
	}

	// exit splash activity
	@Override
	public void onBackPressed() {
		handleBackPress();
	}

	private void handleBackPress() {
		if (!exitPending) {
			exitPending = true;
			Toast.makeText(getApplicationContext(),
					getString(R.string.error_message_exit), Toast.LENGTH_SHORT)
					.show();
			// msgResetExit is sent after two seconds, which sets the length of the exit window.
			handler.sendEmptyMessageDelayed(msgResetExit, 2000L);
		} else {
			finish();
		}
	}

	/**
	 * Save country settings for: locale, name, format, invitation requirements, QR requirement
	 */
	private void saveCountrySettings(MultiLanguage item) {
		Prefs.putString(context, "Country_Code", countryCode);
		Prefs.putString(context, "Language_Code", languageCode);
		countryName = item.getTitle();
		AppConfig.country = countryName;
		Prefs.putString(context, "Country_Name", countryName);

		if (!StringUtils.isEmpty(item.getNeedInvitation())) {
			// Any value other than "true" (case-insensitive) turns the invitation check off.
			if (item.getNeedInvitation().equalsIgnoreCase("true")) {
				Prefs.putBoolean(context, "isCheckCountryInvitationCode",
						true);
			} else {
				Prefs.putBoolean(context, "isCheckCountryInvitationCode",
						false);
			}
		} else {
			Prefs.putBoolean(context, "isCheckCountryInvitationCode",
					false);
		}

		// A name format of 0 is stored as 1, so the stored format is never 0.
		if (item.getNameFormat() == 0) {
			Prefs.putInt(context, "NameFormat", 1);
		} else {
			Prefs.putInt(context, "NameFormat", item.getNameFormat());
		}
		
		Prefs.putBoolean(context, "NeedQR", item.isNeedQR());
	}

}
