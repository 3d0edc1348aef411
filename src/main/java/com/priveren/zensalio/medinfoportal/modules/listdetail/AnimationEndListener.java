package com.priveren.zensalio.medinfoportal.modules.listdetail;

import android.view.animation.Animation;

// An animation listener for the video screens (VideoPlaybackFragment, VideoActivity), which act only when it ends.
class AnimationEndListener implements Animation.AnimationListener {

    /**
     * screen is not kept and every callback is empty, so attaching this listener has no effect.
     */
    AnimationEndListener(Object screen) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
