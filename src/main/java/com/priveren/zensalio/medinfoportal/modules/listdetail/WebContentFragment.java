/*
 * Shows a page in a full-screen WebView, with a title bar and a loading layout that stays up until
 * a page finishes loading. setPageInfo must run before onCreateView, because bindViews reads the
 * URL and title then; a null URL shows a toast and leaves the WebView unset. Links ending in .mp4
 * open VideoActivity with the link, other links load in place, and handleBackPress lets the host
 * step back through the page history.
 */
package com.priveren.zensalio.medinfoportal.modules.listdetail;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zensalio.ink.utils.DateUtils;
import com.priveren.zensalio.medinfoportal.R;

public class WebContentFragment extends Fragment {

    WebView webView;

    private String url;
    private String title;

    public void setPageInfo(String url, String title) {
        this.url = url;
        this.title = title;
    }

    /**
     * Returns true when it handled back by going to the previous page. False tells the caller to
     * handle back itself, which also happens while webView is null.
     */
    public boolean handleBackPress() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;

        } else {
            return false;

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().getWindow().                      // hide fragment status bar
                setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_web_content, container, false);
        bindViews(rootView);
        return rootView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void bindViews(View rootView) {

        ((TextView)rootView.findViewById(R.id.txtViewTitle)).setText(title);
        final RelativeLayout layLoading = (RelativeLayout) rootView.findViewById(R.id.laySyncing);

        // With no URL, webView stays null, so handleBackPress always returns false.
        if (url == null) {
            Toast.makeText(getActivity(), getString(R.string.alert_no_video), Toast.LENGTH_SHORT).show();
            layLoading.setVisibility(View.GONE);
            return;
        }

        webView = (WebView) rootView.findViewById(R.id.webViewVideo);
        // Hidden until onPageFinished, so the loading layout covers the page while it loads.
        webView.setVisibility(View.GONE);

        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are enabled for page scripts; built-in zoom allows pinch zoom
        // with the on-screen buttons hidden.
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

                // Reveals the page and drops the loading layout on every finished load, including
                // later in-place navigations.
                webView.setVisibility(View.VISIBLE);
                layLoading.setVisibility(View.GONE);

                super.onPageFinished(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Case-insensitive suffix test made by upper-casing with the app's locale, e.g.
                // "clip.Mp4" matches ".MP4".
                if (url.toUpperCase(DateUtils.getLocale(getActivity())).endsWith(".MP4")) {

                    Intent intent = new Intent(getActivity(), VideoActivity.class);
                    intent.putExtra("Video_Url", url);
                    startActivity(intent);
                }
                else {
                    view.loadUrl(url);
                }
                // Returning true marks every navigation as handled here: a video link goes to
                // VideoActivity and the current page stays, while any other link is loaded
                // explicitly into this WebView.
                return true;
            }

        });
        webView.loadUrl(url);
    }

}
