/*
 * Shows the MediGate login layout with an action bar titled from medi_gate and registers itself
 * with ActivityStack; it has no input handling of its own.
 */
package com.priveren.zensalio.medinfoportal.modules.login.activities;

import com.zensalio.ink.activity.BaseCalnenixActivity;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;

public class MediGateLoginActivity extends BaseCalnenixActivity {

    @Override
    protected void initCalnenix()
    {
        mCalnenixPath = "/installation/landing";
        mContentGroup = "Installation";
    }

    @Override
    protected void initActivity() {}

    @Override
    protected void setupViews()
    {
        // Unlike the other login screens, this one sets its layout inside setupViews, since the
        // class has no onCreate of its own.
        setContentView(R.layout.layout_medi_gate_login);

        IDoctorActionBar actionBar = (IDoctorActionBar) findViewById(R.id.layout_action_bar);
        actionBar.setTitleAndLeftAction(R.string.medi_gate,false);

        ActivityStack.getInstance().addActivity(this);
    }
}
