/*
 * Hides the soft keyboard when the therapeutic area spinner is touched and lets the touch carry on
 * to the spinner.
 */
package com.priveren.zensalio.medinfoportal.modules.setting.activities;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.zensalio.ink.util.DisplayUtils;

class KoreaProfileTaTouchListener implements android.view.View.OnTouchListener {
    final KoreaProfileEditActivity activity;

    KoreaProfileTaTouchListener(KoreaProfileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent event) {
        DisplayUtils.hideKeyboard(activity);
        return false;
    }
}
