package com.priveren.zensalio.medinfoportal.modules.home.activities;

import android.view.View;
import android.widget.AdapterView;

import com.priveren.zensalio.medinfoportal.settings.FilterUtils;

import java.util.List;

class HomeActivityClosure9 implements AdapterView.OnItemSelectedListener {

	final HomeActivity homeActivity;
	private final List sessionIds;
	
	HomeActivityClosure9(HomeActivity homeActivity, List sessionIds) {
		this.homeActivity = homeActivity;
		this.sessionIds = sessionIds;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		homeActivity.selectedTaIndex = position;
		homeActivity.selectedBrandName = (String) sessionIds.get(position);
		homeActivity.serviceMail = FilterUtils.getBrandValue(homeActivity.lastQuery, "name", homeActivity.selectedBrandName, homeActivity);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

}
