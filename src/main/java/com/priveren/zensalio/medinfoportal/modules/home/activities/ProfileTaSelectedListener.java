/*
 * Handles a choice in the TA spinner on the profile screen. It stores the chosen position, name
 * and id on the HomeActivity, then rebuilds the shared brand list for that TA.
 */
package com.priveren.zensalio.medinfoportal.modules.home.activities;

import android.view.View;
import android.widget.AdapterView;

import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.settings.FilterUtils;

import java.util.List;

class ProfileTaSelectedListener implements AdapterView.OnItemSelectedListener {

	final HomeActivity homeActivity;
	private final List taNames;
	private final List taIds;
	private final List brandNames;

	ProfileTaSelectedListener(HomeActivity homeActivity, List taNames, List taIds, List brandNames) {
		this.homeActivity = homeActivity;
		this.taNames = taNames;
		this.taIds = taIds;
		this.brandNames = brandNames;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		homeActivity.selectedTaPosition = position;
		homeActivity.selectedTa = (String) taNames.get(position);
		// taIds must run parallel to taNames, so one position picks both the name and its id.
		homeActivity.selectedTaId = (String) taIds.get(position);
		// The list is cleared and refilled in place rather than replaced, so any holder of this
		// same list sees the new brands; index 0 is always the placeholder string, and the TA's
		// brands follow from index 1.
		brandNames.clear();
		brandNames.add(homeActivity.getResources().getString(R.string.meetinginvitate_splash_name_invalid));
		brandNames.addAll(FilterUtils.getBrands(homeActivity.selectedTa, homeActivity));
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}
}
