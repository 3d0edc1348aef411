/*
 * Keeps the edit activity's area fields and brand list in step with the area spinner. Each
 * selection stores the area position, id and name, rebuilds the brand options for that area, and
 * puts a fresh adapter on the brand spinner.
 */
package com.priveren.zensalio.medinfoportal.modules.setting.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

class KoreaProfileTaSelectedListener implements android.widget.AdapterView.OnItemSelectedListener {
    final KoreaProfileEditActivity activity;

    KoreaProfileTaSelectedListener(KoreaProfileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.mTherapeuticAreaPosition = position;
        activity.mTherapeuticAreaId = activity.mTherapeuticAreaIds.get(position);
        activity.mTherapeuticArea = ((String) parent.getItemAtPosition(position));
        activity.loadBrandOptions(activity.mTherapeuticArea);
        // A new adapter is required because loadBrandOptions replaces mBrands instead of changing
        // the old list.
        activity.mBrandDataAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, activity.mBrands);
        activity.mBrandDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        activity.mBrandSpinner.setAdapter(activity.mBrandDataAdapter);
        // Only the first selection after initSelectionLists restores the saved brand position;
        // later area changes leave the brand spinner on its first entry, the prompt.
        if (activity.pendingInitialSelection) {
            activity.mBrandSpinner.setSelection(activity.mBrandPosition);
            activity.pendingInitialSelection = false;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
