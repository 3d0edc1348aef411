/*
 * Copies each spinner selection into two fields of a ProfileEditActivity, so the activity always
 * holds the position and label last chosen.
 */
package com.priveren.zensalio.medinfoportal.modules.setting.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

public class TherapeuticAreaSelectedListener implements OnItemSelectedListener {
    final ProfileEditActivity activity;

    public TherapeuticAreaSelectedListener(ProfileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedTaIndex = position;
        // The cast assumes the spinner's adapter holds Strings. Any other item type throws
        // ClassCastException here.
        activity.therapeuticArea = (String) parent.getItemAtPosition(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
