/*
 * Hosts the medical letter list screen by loading its layout and setting the inherited path and
 * content-group values. The action bar title comes from the "MedicalLetter" setting of
 * HomeSyncManager, and a string resource is used when that setting is empty.
 */
package com.priveren.zensalio.medinfoportal.modules.medicalletter.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.zensalio.ink.activity.BaseCalnenixActivity;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.home.settings.HomeSyncManager;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;

public class MedicalLetterActivity extends BaseCalnenixActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initActivity() {

    }

    @Override
    protected void initCalnenix() {
        mCalnenixPath = "/acmeservice/acmemedicalletter";
        mContentGroup = "Acme Medical Letter";
    }

    @SuppressLint("InflateParams")
    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_medical_letter);
        HomeSyncManager localHomeSyncManager = new HomeSyncManager(this);
        String moudule = localHomeSyncManager.getSetting("MedicalLetter");
        IDoctorActionBar actionBar = (IDoctorActionBar) findViewById(R.id.family_top_action_bar);
        // An empty or missing setting falls back to the resource title. Both branches pass true as
        // the second argument, which the detail screen passes as false.
        if (StringUtils.isEmpty(moudule)) {
            actionBar.setTitleAndLeftAction(R.string.include_info_menu_title_name_medical_letter, true);
            return;
        }
        actionBar.setTitleTextAndLeftAction(moudule, true);
    }
}
