package com.zensalio.ink.activity;

import android.os.Bundle;

import com.calnenix.analytics.e;
import com.calnenix.analytics.k;
import com.calnenix.analytics.n;

/**
 * 带webtrends统计的activity基类
 */
public abstract class BaseCalnenixActivity extends BaseActivity {
    protected n mCalnenixEvent;
    protected String mCalnenixPath;
    protected String mContentGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        k.a(this);
        mCalnenixEvent = n.b();
        initCalnenix();
        callCalnenixView(mCalnenixPath, mContentGroup);
    }

    /**
     * webtrends页面浏览事件
     */
    public void callCalnenixView(String title, String contentGroup) {
        try {
            if (null == mCalnenixEvent) {
                mCalnenixEvent = n.b();
            }
            mCalnenixEvent.a(title, contentGroup, "view", null, "UI");
        } catch (e ex) {
            ex.printStackTrace();
        }
    }

    /**
     * webtrends媒体事件
     */
    protected void callCalnenixMediaEvent(String videoID, String videoTitle, String videoSeries, String topic) {
        try {
            if (null == mCalnenixEvent) {
                mCalnenixEvent = n.b();
            }
            mCalnenixEvent.a(videoID, videoTitle, "view", null, "view", videoSeries, topic, "view");
        } catch (e ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 设置mCalnenixPath和mContentGroup
     */
    protected abstract void initCalnenix();
}
