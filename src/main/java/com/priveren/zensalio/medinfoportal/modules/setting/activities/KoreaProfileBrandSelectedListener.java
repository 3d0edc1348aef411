/*
 * Records the chosen brand on the edit activity and looks up its id by name under the current
 * therapeutic area id, which KoreaProfileTaSelectedListener must already have set.
 */
package com.priveren.zensalio.medinfoportal.modules.setting.activities;

import android.view.View;
import android.widget.AdapterView;

import com.priveren.zensalio.medinfoportal.settings.FilterUtils;

class KoreaProfileBrandSelectedListener implements android.widget.AdapterView.OnItemSelectedListener {
    final KoreaProfileEditActivity activity;

    KoreaProfileBrandSelectedListener(KoreaProfileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // validateInput uses this position to detect the prompt entry at index 0.
        activity.mBrandPosition = position;
        activity.mBrand = ((String) parent.getItemAtPosition(position));
        activity.mBrandId = FilterUtils.getBrandValue(activity.mTherapeuticAreaId, "id", activity.mBrand, activity);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
