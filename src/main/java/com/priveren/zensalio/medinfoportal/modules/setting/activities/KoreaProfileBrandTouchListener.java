/*
 * Hides the soft keyboard whenever the brand spinner is touched, so the keyboard does not stay
 * over the dropdown.
 */
package com.priveren.zensalio.medinfoportal.modules.setting.activities;

import android.view.MotionEvent;
import android.view.View;

import com.zensalio.ink.util.DisplayUtils;

class KoreaProfileBrandTouchListener implements android.view.View.OnTouchListener {
    final KoreaProfileEditActivity activity;

    KoreaProfileBrandTouchListener(KoreaProfileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        DisplayUtils.hideKeyboard(activity);
        // Returning false leaves the event unconsumed, so the spinner still opens as usual.
        return false;
    }
}
