/*
 * Hosts the speaker screen: setupViews sets its layout and configures the shared action bar with
 * the speaker title, while the other lifecycle hooks do nothing.
 */
package com.priveren.zensalio.medinfoportal.modules.multiplespeaker.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.zensalio.ink.activity.BaseCalnenixActivity;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;

public class MultipleSpeakerActivity extends BaseCalnenixActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initCalnenix() {

    }

    @Override
    protected void initActivity() {

    }

    @SuppressLint("InflateParams")
    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_multiple_speaker);
        // setContentView has to run first, because findViewById only searches the content view;
        // the cast requires that the layout's idoctor_actionbar view is an IDoctorActionBar.
        IDoctorActionBar actionBar = (IDoctorActionBar) findViewById(R.id.idoctor_actionbar);
        actionBar.setTitleAndLeftAction(R.string.idoctor_speaker_actionbar_title, false);
    }
}
