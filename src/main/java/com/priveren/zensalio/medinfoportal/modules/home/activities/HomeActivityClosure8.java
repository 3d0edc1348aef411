package com.priveren.zensalio.medinfoportal.modules.home.activities;

import android.view.View;
import android.widget.AdapterView;

import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.settings.FilterUtils;

import java.util.List;

class HomeActivityClosure8 implements AdapterView.OnItemSelectedListener {

	final HomeActivity homeActivity;
	private final List queries;
	private final List accountIds;
	private final List options;

	HomeActivityClosure8(HomeActivity homeActivity, List queries, List accountIds, List options) {
		this.homeActivity = homeActivity;
		this.queries = queries;
		this.accountIds = accountIds;
		this.options = options;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		homeActivity.pageCount = position;
		homeActivity.lastQuery = (String) queries.get(position);
		homeActivity.accountId = (String) accountIds.get(position);
		options.clear();
		options.add(homeActivity.getResources().getString(R.string.meetinginvitate_splash_name_invalid));
		options.addAll(FilterUtils.getBrands(homeActivity.lastQuery, homeActivity));
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}
}
