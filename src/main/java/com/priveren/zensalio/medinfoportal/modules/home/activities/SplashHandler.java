/*
 * Runs SplashActivity's delayed steps on the handler's thread, keyed by literal codes that mirror
 * the activity's msg constants. Cases 2, 3 and 5 build an intent from the activity's fields or the
 * message arguments, start the next screen, finish the splash and apply the same transition. Case
 * 4 calls navigateToNextScreen, case 1 clears exitPending, and other codes are ignored.
 */
package com.priveren.zensalio.medinfoportal.modules.home.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.login.activities.PrivacyPolicyActivity;
import com.priveren.zensalio.medinfoportal.modules.login.activities.SelectCountryActivity;

class SplashHandler extends Handler {

	final SplashActivity splashActivity;

	SplashHandler(SplashActivity splashActivity) {
		this.splashActivity = splashActivity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		// go to privacy policy confirmation
		case 2:// msgPrivacyPolicy
			Intent intent = new Intent(splashActivity.context,
					PrivacyPolicyActivity.class);
			intent.putExtra("intent_from", "splash");
			// These are the codes onListResult set from the matched entry, not the values read
			// from preferences.
			intent.putExtra("Country_Code", splashActivity.countryCode);
			intent.putExtra("Language_Code", splashActivity.languageCode);
			intent.putExtra("Country_Name", splashActivity.countryName);
			splashActivity.startActivity(intent);
			splashActivity.finish();
			splashActivity.overridePendingTransition(R.anim.animation_d2e,
					R.anim.animation_d2c);
			break;

		// select Country
		case 3:// msgSelectCountry
			Intent intenta = new Intent(splashActivity.context,
					SelectCountryActivity.class);
			// The arrays are the parallel ones built in onListResult, so index i in each refers to
			// the same list entry.
			intenta.putExtra("Country_Language_name",
					splashActivity.countryLanguageNames);
			intenta.putExtra("Country_Language_code",
					splashActivity.countryLanguageCodes);
			intenta.putExtra("invitation_code", splashActivity.invitationCodes);
			intenta.putExtra("NameFormat", splashActivity.nameFormats);
			intenta.putExtra("NeedQR", splashActivity.needQrFlags);
			splashActivity.startActivity(intenta);
			splashActivity.finish();
			splashActivity.overridePendingTransition(R.anim.animation_d2e,
					R.anim.animation_d2c);
			break;

		// forward to next page according to conditions
		case 4:// msgNavigate
			splashActivity.navigateToNextScreen();
			break;

		// show error, need select country
		case 5:// msgError
			Intent inte = new Intent(splashActivity.context,
					SelectCountryActivity.class);
			inte.putExtra("to_select_country", "from_splash");
			// arg1 gives the failure: 1 offline with nothing saved, 2 failed list result, 3
			// request error; arg2 carries the response code only for 3 and is 0 otherwise.
			inte.putExtra("error_type", message.arg1);
			inte.putExtra("error_code", message.arg2);
			splashActivity.startActivity(inte);
			splashActivity.finish();
			splashActivity.overridePendingTransition(R.anim.animation_d2e,
					R.anim.animation_d2c);
			break;

		// reset exit splash activity state
		case 1:// msgResetExit
			splashActivity.exitPending = false;
			break;

		default:
			break;
		}
	}

}
