/*
 * Shows the articles list screen: setupViews loads the layout, sets the action bar title and fills
 * the disclosure text, and two click handlers toggle the filter panel and hide the popup, which
 * needs setupViews to have run first.
 */
package com.priveren.zensalio.medinfoportal.modules.articles.activities;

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
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.data.FilterCallback;
import com.priveren.zensalio.medinfoportal.modules.home.settings.HomeSyncManager;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.FilterPreferences;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;

public class ArticlesActivity extends BaseCalnenixActivity implements FilterCallback{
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
        // Fields inherited from BaseCalnenixActivity; the detail screen sets the same pair with an
        // item suffix.
        mCalnenixPath = "/lillyservice/lillyarticles";
        mContentGroup = "Lilly Articles";
    }

    @SuppressLint("InflateParams")
    @Override
    protected void setupViews() {
        setContentView(com.priveren.zensalio.medinfoportal.R.layout.activity_directory_articles);
        HomeSyncManager mgr = new HomeSyncManager(this);
        // The title comes from the HomeSyncManager setting stored under the Articles key; an empty
        // value falls back to the bundled title resource.
        String title = mgr.getSetting("Articles");
        IDoctorActionBar actionBar = (IDoctorActionBar)findViewById(R.id.article_actionBar);
        if(StringUtils.isEmpty(title))
            actionBar.setTitleAndLeftAction(R.string.title_articles, true);
        else
            actionBar.setTitleTextAndLeftAction(title, true);
        popupLayout = (LinearLayout) findViewById(R.id.medical_square_popup);
        TextView tv =(TextView)findViewById(R.id.medical_square_disclosure);
        // The movement method is what makes links in the HTML disclosure respond to taps; without
        // it they are drawn but inert.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(Html.fromHtml(getString(R.string.main_copyright_msg)));
    }


    public void displayFilter(View v){
        // The shared filter flag is reset to false before FilterPreferences toggles the filter
        // layout and its button.
        AppConfig.filterVisible = false;
        FilterPreferences.toggleFilter((RelativeLayout) findViewById(R.id.article_filter_layout), (ImageButton) findViewById(R.id.articles_filter_btn));
    }

    @Override
    public void onResult(boolean isCallback, String result) {

    }

    /**
     * popupLayout is only assigned in setupViews, so this click handler relies on that having run.
     */
    public void callClosePopup(View v){
        popupLayout.setVisibility(View.GONE);
    }
}
