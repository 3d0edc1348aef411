package com.priveren.zensalio.medinfoportal.modules.setting.activities;

import android.view.MotionEvent;
import android.view.View;

import com.zensalio.ink.util.DisplayUtils;

class KoreaProfileEditActivity$3 implements android.view.View.OnTouchListener {
    final KoreaProfileEditActivity activity;

    KoreaProfileEditActivity$3(KoreaProfileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        DisplayUtils.hideKeyboard(activity);
        return false;
    }
}
