/*
 * Shows a fixed password-reset web page inside a WebView, with a progress bar that tracks page
 * loading. The WebChromeClient turns page JavaScript alerts into native dialogs and drives the
 * progress bar. The WebViewClient keeps every followed link inside the same view. The page is only
 * requested when a network connection is reported; otherwise a notice dialog is shown and the view
 * stays blank.
 */
package com.priveren.zensalio.medinfoportal.modules.login.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zensalio.ink.net.NetworkUtil;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.widgets.dialog.NoticeDialog;

public class ForgetPasswordKRFragment extends Fragment {

    ProgressBar progressBar;
    private WebView webView;

    private final String resetUrl = "https://www.medigate.net/user/member.do?cmd=findForm&findType=PASSWD";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_medigate_login, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.loadingWeb);
        webView = (WebView) view.findViewById(R.id.web_view);

        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // A JavaScript alert pauses the page's script until the JsResult is answered, so the OK
        // button must call confirm().
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView onJsAlertView, String url, String message, final JsResult result) {
                new AlertDialog.Builder(getActivity())
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();
                // Returning true tells the WebView the alert was handled here, so it shows no
                // default dialog of its own.
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // Progress runs from 0 to 100, so the bar is hidden only once the load completes
                // and is shown again when a new load starts.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Loading the URL here and returning true keeps each link inside this WebView
                // instead of handing it to another app.
                webView.loadUrl(url);
                return true;
            }
        });

        // When no network is reported, only the notice dialog appears and no URL is loaded.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            new NoticeDialog(getActivity()).show();
        } else {
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                new NoticeDialog(getActivity()).show();
            } else {
                webView.loadUrl(resetUrl);
            }
        }
        return view;
    }
}
