/*
 * Builds the settings list from three clickable rows: profile, privacy policy and disclaimer. All
 * three share one click handler. The handler picks the target activity from the clicked view's id
 * and the country saved in prefs, then starts it.
 */
package com.priveren.zensalio.medinfoportal.modules.setting.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zensalio.ink.util.Prefs;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.login.activities.DisclaimerActivity;
import com.priveren.zensalio.medinfoportal.modules.login.activities.PrivacyPolicyActivity;
import com.priveren.zensalio.medinfoportal.modules.setting.activities.KoreaProfileActivity;
import com.priveren.zensalio.medinfoportal.modules.setting.activities.ProfileActivity;

/**
 * The settings: the user's profile (Korea's own), and the privacy policy and terms of use to read again
 */
public class SettingsFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings, container, false);
		view.findViewById(R.id.settings_profile).setOnClickListener(this);
		view.findViewById(R.id.settings_privacy_policy).setOnClickListener(this);
		view.findViewById(R.id.settings_disclaimer).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View view) {
		// Country_Name is read from prefs on every click, so a country change takes effect without
		// recreating the fragment.
		String countryName = Prefs.getString(getActivity(), "Country_Name");
		Intent intent;
		if (view.getId() == R.id.settings_profile) {
			// The comparison ignores case, so "korea" or "KOREA" opens KoreaProfileActivity. A
			// null or different name opens ProfileActivity.
			intent = new Intent(getActivity(), "Korea".equalsIgnoreCase(countryName) ? KoreaProfileActivity.class : ProfileActivity.class);
		} else {
			// Only three views are registered, so any id other than profile or privacy policy is
			// the disclaimer row.
			intent = new Intent(getActivity(), view.getId() == R.id.settings_privacy_policy ? PrivacyPolicyActivity.class : DisclaimerActivity.class);
			// These extras tell the opened page it was reached from settings and pass the saved
			// country and language. Missing prefs are passed through as whatever Prefs.getString
			// returns.
			intent.putExtra("intent_from", "setting");
			intent.putExtra("Country_Code", Prefs.getString(getActivity(), "Country_Code"));
			intent.putExtra("Language_Code", Prefs.getString(getActivity(), "Language_Code"));
			intent.putExtra("Country_Name", countryName);
		}
		startActivity(intent);
	}
}
