/*
 * Cancel handler for the edit screen's no-network dialog; it only dismisses the dialog and leaves
 * the activity open.
 */
package com.priveren.zensalio.medinfoportal.modules.setting.activities;

import android.app.Dialog;
import android.view.View;

class KoreaProfileEditNoNetworkCancelListener implements android.view.View.OnClickListener {
    final KoreaProfileEditActivity activity;
    private final Dialog dialog;

    KoreaProfileEditNoNetworkCancelListener(KoreaProfileEditActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
