package com.priveren.zensalio.medinfoportal.modules.setting.activities;

import android.app.Dialog;
import android.view.View;

class KoreaProfileActivity$1 implements android.view.View.OnClickListener {
    final KoreaProfileActivity activity;
    private final Dialog dialog;

    KoreaProfileActivity$1(KoreaProfileActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
