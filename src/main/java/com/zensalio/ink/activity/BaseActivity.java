/*
 * Base screen for the app: onCreate runs the subclass's initActivity and then setupViews, then
 * slides the screen in. The back key and closeScreen both finish it with the reverse slide.
 */
package com.zensalio.ink.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zensalio.ink.R;
import com.zensalio.ink.service.DataRepository;

/**
 * ACTIVITY基类
 *
 */
public abstract class BaseActivity extends Activity {

    /**
     * Never assigned here, so a subclass must create it before any code uses it.
     */
    protected DataRepository mService;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        initActivity();
        setupViews();
        overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
    }

    @Override
    public void onBackPressed()
    {
        closeScreen(null);
    }

    public void closeScreen(View view)
    {
        finish();
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }
    //初始化activity所需要的参数
    protected abstract void initActivity();

    // 设置view相关
    protected abstract void setupViews();
}
