/*
 * Reads the "HTML_Url" and "File_Name" intent extras in setupViews, sets the action bar title with
 * a left (back) action, and loads the URL into a WebView. The WebView has JavaScript, DOM storage
 * and pinch zoom turned on, with no on-screen zoom buttons and the default cache mode. A progress
 * layout covers the page until the first page finishes loading. If the URL extra is missing, a
 * toast is shown and the progress layout is hidden.
 */
package com.priveren.zensalio.medinfoportal.modules.listdetail;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zensalio.ink.activity.BaseActivity;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;

/**
 * Activity that shows the URL passed in the intent inside a WebView.
 */
public class ExternalUrlActivity extends BaseActivity {

    private WebView webView;

    /**
     * Only delegates to the superclass; all view work is done in setupViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initActivity() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void setupViews() {
        setContentView(R.layout.adaptive_detail_webview_activity);


        String url = getIntent().getStringExtra("HTML_Url");
        String titleName = getIntent().getStringExtra("File_Name");

        IDoctorActionBar actionBar = (IDoctorActionBar) findViewById(R.id.actionBar);
        actionBar.setTitleTextAndLeftAction(titleName, true);
        final RelativeLayout layout = (RelativeLayout) findViewById(R.id.progress_layout);

        // A missing extra leaves webView unassigned and unconfigured, so nothing else in this
        // class may assume it is set.
        if (url == null) {
            Toast.makeText(ExternalUrlActivity.this, getString(R.string.detail_error), Toast.LENGTH_SHORT).show();
            layout.setVisibility(View.GONE);
        } else {
            webView = (WebView) findViewById(R.id.webview);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.getSettings().setDomStorageEnabled(true);
            // Built-in zoom enables pinch gestures, and the next line hides the overlay zoom
            // buttons that come with it.
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);

            // Only onPageFinished is overridden, so link handling keeps WebViewClient's default,
            // which loads clicked links inside this WebView and does not hand them to another app.
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    // onPageFinished can fire once per page or redirect; hiding an already hidden
                    // layout again does nothing.
                    layout.setVisibility(View.GONE);
                    super.onPageFinished(view, url);
                }
            });

            webView.loadUrl(url);
        }
    }
}
