/*
 * Builds the FAQ list screen: it sets the action bar title, shows a text view whose HTML string
 * resource carries tappable links, and offers handlers that toggle a filter panel and hide a
 * popup. The title comes from a synced setting named "FAQs" and falls back to a string resource
 * when that setting is empty. setupViews must run before callClosePopup, because setupViews is
 * where popupLayout is looked up.
 */
package com.priveren.zensalio.medinfoportal.modules.faqs.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensalio.ink.activity.BaseCalnenixActivity;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.FilterPreferences;
import com.priveren.zensalio.medinfoportal.modules.home.settings.HomeSyncManager;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.data.FilterCallback;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;

public class FaqsActivity extends BaseCalnenixActivity implements FilterCallback {

    private LinearLayout popupLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initActivity() {
    }

    @Override
    protected void initCalnenix() {
        // Assigns the inherited path and content group fields; the detail screen reuses this path
        // with /item appended.
        mCalnenixPath = "/acmeservice/acmefaqs";
        mContentGroup = "Acme Faqs";
    }

    @SuppressLint("InflateParams")
    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_faqs);
        HomeSyncManager settingsService = new HomeSyncManager(this);
        String title = settingsService.getSetting("FAQs");

        IDoctorActionBar actionBar = (IDoctorActionBar) findViewById(R.id.action_bar_faqs);
        // An empty or missing synced title falls back to the bundled FAQs string; the list screen
        // passes true as the second flag where the detail screen passes false.
        if (StringUtils.isEmpty(title)) {
            actionBar.setTitleAndLeftAction(R.string.FAQs,
                    true);
        } else {
            actionBar.setTitleTextAndLeftAction(title, true);
        }

        popupLayout = (LinearLayout) findViewById(R.id.faqs_map_popup_layout);
        TextView textView = (TextView) findViewById(R.id.map_textview);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Html.fromHtml together with LinkMovementMethod makes the links inside the loc_map_copy
        // string respond to taps.
        textView.setText(Html.fromHtml(getString(R.string.loc_map_copy)));
    }

    public void displayFilter(View view) {
        // Clears the applied-filter flag before toggling the filter panel and its button; the View
        // argument is not read.
        AppConfig.filterApplied = false;
        FilterPreferences.toggleFilter((RelativeLayout) findViewById(R.id.filter_layout), (ImageButton) findViewById(R.id.filter_button));

    }

    @Override
    public void onResult(boolean added, String logoutToken) {
    }

    public void callClosePopup(View view){
        // Hides the popup rather than removing it, and depends on setupViews having already set
        // popupLayout.
        popupLayout.setVisibility(View.GONE);
    }

}
