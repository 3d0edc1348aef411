/*
 * Adds analytics page and media tracking to the base screen. After the base onCreate has run
 * initActivity and setupViews, it starts the analytics library and takes the shared NetConfig. It
 * then lets the subclass fill the page path and content group, and sends one page-view event with
 * them. Tracking errors are printed and swallowed, so they never stop the screen.
 */
package com.zensalio.ink.activity;

import android.os.Bundle;

import com.calnenix.analytics.Bootstrap;
import com.calnenix.analytics.DispatchException;
import com.calnenix.analytics.NetConfig;

/**
 * 带webtrends统计的activity基类
 */
public abstract class BaseCalnenixActivity extends BaseActivity {
    protected NetConfig mCalnenixEvent;
    protected String mCalnenixPath;
    protected String mContentGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bootstrap.start(this);
        mCalnenixEvent = NetConfig.getInstance();
        initCalnenix();
        // Sent once per onCreate; if initCalnenix leaves either field unset, null is passed on.
        callCalnenixView(mCalnenixPath, mContentGroup);
    }

    /**
     * webtrends页面浏览事件
     */
    public void callCalnenixView(String title, String contentGroup) {
        try {
            if (null == mCalnenixEvent) {
                mCalnenixEvent = NetConfig.getInstance();
            }
            mCalnenixEvent.trackEvent(title, contentGroup, "view", null, "UI");
        } catch (DispatchException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * webtrends媒体事件
     */
    protected void callCalnenixMediaEvent(String videoID, String videoTitle, String videoSeries, String topic) {
        try {
            if (null == mCalnenixEvent) {
                mCalnenixEvent = NetConfig.getInstance();
            }
            // Only the video fields vary; the action slots are fixed to view.
            mCalnenixEvent.trackMediaEvent(videoID, videoTitle, "view", null, "view", videoSeries, topic, "view");
        } catch (DispatchException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 设置mCalnenixPath和mContentGroup
     */
    protected abstract void initCalnenix();
}
