/*
 * Shows a simpler login screen whose login button and application form link are both handled by
 * LoginKRClickListener. It uses the same two-step back press exit as the main login screen: the
 * first press shows a hint and sets a flag that a delayed handler message clears after 2000 ms,
 * and a second press within that window finishes the activity.
 */
package com.priveren.zensalio.medinfoportal.modules.login.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zensalio.ink.activity.BaseCalnenixActivity;
import com.priveren.zensalio.medinfoportal.R;

public class LoginKRActivity extends BaseCalnenixActivity {

    private Button loginButton = null;
    private TextView linkText = null;

    /**
     * Resets backPressedOnce when the message posted by handleBackPress comes due, closing the
     * exit window.
     */
    @SuppressLint("HandlerLeak")
    Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case exitMessageWhat:
                {
                    backPressedOnce = false;
                }
            }
        }
    };
    private final int exitMessageWhat = 1;
    boolean backPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        //hide title bar for this Activity
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The layout is set before super.onCreate, after the title bar is turned off.
        setContentView(R.layout.login_kr_layout);

        // Registers this screen with ActivityStack so that finishAll there includes it.
        ActivityStack.getInstance().addActivity(this);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupViews()
    {
        loginButton = (Button) findViewById(R.id.login_kr_button);
        loginButton.setOnClickListener(new LoginKRClickListener(this));

        linkText = (TextView) findViewById(R.id.applicationForm_link);
        linkText.setOnClickListener(new LoginKRClickListener(this));
    }

    @Override
    public void onBackPressed()
    {
        handleBackPress();
        return;
    }

    /**
     * Example: presses at 0 s and 1 s exit; presses at 0 s and 3 s only show the hint again.
     */
    private void handleBackPress() {
        if(!backPressedOnce)
        {
            backPressedOnce = true;
            Toast.makeText(getApplicationContext(),
                    getString(R.string.press_again_to_exit),
                    Toast.LENGTH_SHORT)
                    .show();

            exitHandler.sendEmptyMessageDelayed(exitMessageWhat, 2000);
        } else
        {
            finish();
        }
    }

    @Override
    protected void initCalnenix()
    {
        mCalnenixPath = "/installation/landing";
        mContentGroup = "Installation";
    }

    @Override
    protected void initActivity() {}

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        linkText = null;
        loginButton = null;
    }
}
