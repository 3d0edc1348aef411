/*
 * Shows the extra home modules held by HomeMoreInstance as a list and opens MoreActivity for the
 * row that was tapped. The list view is the fragment's whole layout. Only the row position goes
 * into the intent, so that number means something only against HomeMoreInstance's list in the same
 * order.
 */
package com.priveren.zensalio.medinfoportal.modules.home.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.home.activities.MoreActivity;
import com.priveren.zensalio.medinfoportal.modules.home.adapters.ModuleMoreAdapter;
import com.priveren.zensalio.medinfoportal.modules.home.models.HomeMoreInstance;

/**
 * The "More" tab: the sections beyond the tab count; one opens in MoreActivity
 */
public class MoreFragment extends Fragment implements AdapterView.OnItemClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated root is cast straight to ListView, so fragment_more must have a ListView as
		// its root element.
		ListView list = (ListView) inflater.inflate(R.layout.fragment_more, container, false);
		// The adapter gets the module list as it is at creation time; a list that changes later is
		// not shown until the view is created again.
		list.setAdapter(new ModuleMoreAdapter(getActivity(), HomeMoreInstance.getInstance().getModuleMore()));
		list.setOnItemClickListener(this);
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), MoreActivity.class);
		intent.putExtra("click_position", position);
		startActivity(intent);
	}
}
