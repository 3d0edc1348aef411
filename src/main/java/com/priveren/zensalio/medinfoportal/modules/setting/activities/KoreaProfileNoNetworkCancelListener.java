/*
 * Cancel handler for the profile screen's no-network dialog; it only dismisses the dialog and
 * leaves the activity's layouts as they were.
 */
package com.priveren.zensalio.medinfoportal.modules.setting.activities;

import android.app.Dialog;
import android.view.View;

class KoreaProfileNoNetworkCancelListener implements android.view.View.OnClickListener {
    final KoreaProfileActivity activity;
    private final Dialog dialog;

    KoreaProfileNoNetworkCancelListener(KoreaProfileActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
