/*
 * Shows the survey detail screen with its action bar title, and registers its own path under the
 * same content group as the list screen.
 */
package com.priveren.zensalio.medinfoportal.modules.meetingsurvey.activities;

import com.zensalio.ink.activity.BaseCalnenixActivity;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;

public class MeetingSurveyDetailActivity extends BaseCalnenixActivity {

    private IDoctorActionBar actionBar;

    @Override
    protected void initCalnenix() {
        mCalnenixPath = "/meeting/survey/detail";
        mContentGroup = "Conference";
    }

    @Override
    protected void initActivity() {

    }

    @Override
    protected void setupViews() {
        // Unlike the list screen, which sets its layout in onCreate, this screen sets its layout
        // here.
        this.setContentView(R.layout.activity_meeting_survey_detail);

        actionBar = (IDoctorActionBar) findViewById(R.id.actionbar_survey_detail);
        actionBar.setTitleAndLeftAction(R.string.meeting_survey_title, false);

    }
}
