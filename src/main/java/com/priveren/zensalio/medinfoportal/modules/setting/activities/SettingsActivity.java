/*
 * Shows the settings layout as a screen of its own under an action bar titled with the settings
 * name. All content comes from the layout, and initActivity has nothing to prepare.
 */
package com.priveren.zensalio.medinfoportal.modules.setting.activities;

import android.os.Bundle;

import com.zensalio.ink.activity.BaseActivity;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;

/**
 * The settings on a screen of their own
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initActivity() {
    }

    @Override
    protected void setupViews() {
        IDoctorActionBar actionBar = (IDoctorActionBar) findViewById(R.id.settings_action_bar);
        // The boolean passed here is true, while ChangePasswordActivity passes false for its own
        // bar.
        actionBar.setTitleAndLeftAction(R.string.settings_name, true);
    }
}
