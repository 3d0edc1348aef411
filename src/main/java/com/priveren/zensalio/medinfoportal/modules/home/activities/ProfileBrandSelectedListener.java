/*
 * Handles a choice in the brand spinner on the profile screen. It stores the chosen position and
 * name on the HomeActivity, then looks up that brand's id by its "name" within the activity's
 * current selectedTa.
 */
package com.priveren.zensalio.medinfoportal.modules.home.activities;

import android.view.View;
import android.widget.AdapterView;

import com.priveren.zensalio.medinfoportal.settings.FilterUtils;

import java.util.List;

class ProfileBrandSelectedListener implements AdapterView.OnItemSelectedListener {

	final HomeActivity homeActivity;
	private final List brandNames;
	
	ProfileBrandSelectedListener(HomeActivity homeActivity, List brandNames) {
		this.homeActivity = homeActivity;
		this.brandNames = brandNames;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		homeActivity.selectedBrandPosition = position;
		// The position indexes brandNames directly, so the list must hold the spinner's items in
		// the same order.
		homeActivity.selectedBrandName = (String) brandNames.get(position);
		homeActivity.selectedBrandId = FilterUtils.getBrandValue(homeActivity.selectedTa, "name", homeActivity.selectedBrandName, homeActivity);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

}
