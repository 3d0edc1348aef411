/*
 * Copies the spinner's current selection into its RegisterActivity: the position goes to
 * selectedTaIndex and the item goes to taCode.
 */
package com.priveren.zensalio.medinfoportal.modules.login.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

public class RegisterSpinnerListener implements OnItemSelectedListener {
	final RegisterActivity activity;

	public RegisterSpinnerListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		activity.selectedTaIndex = position;
		// The cast requires the adapter to hold String items; any other item type throws a
		// ClassCastException.
		activity.taCode = (String) parent.getItemAtPosition(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
}
