/*
 * Runs an OAuth-style login in a WebView and then registers the signed-in user with the app. The
 * authorization page loads first. When a redirect carrying a code parameter is intercepted, the
 * code goes to TokenApi to request an access token, and onSuccess2 handles the reply. onSuccess2
 * asks TokenApi to verify that token, onSuccess registers the returned user info, and
 * onSubmitSuccess stores the login token and moves on to the tutorial. The presenter, accessToken
 * and loginUrl fields carry state between these steps, so each callback depends on the step before
 * it having run.
 */
package com.priveren.zensalio.medinfoportal.modules.login.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zensalio.ink.service.StringCallback;
import com.zensalio.ink.net.NetworkUtil;
import com.zensalio.ink.util.CryptoUtils;
import com.zensalio.ink.util.Prefs;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.priveren.zensalio.medinfoportal.modules.login.activities.ActivityStack;
import com.priveren.zensalio.medinfoportal.modules.login.activities.TutorialActivity;
import com.priveren.zensalio.medinfoportal.modules.login.api.IdentifyCallback;
import com.priveren.zensalio.medinfoportal.modules.login.api.TokenApi;
import com.priveren.zensalio.medinfoportal.modules.login.api.TokenCallback;
import com.priveren.zensalio.medinfoportal.modules.login.models.LoginResponse;
import com.priveren.zensalio.medinfoportal.modules.login.models.MediGateAccessTokenResponse;
import com.priveren.zensalio.medinfoportal.modules.login.models.MediGateError;
import com.priveren.zensalio.medinfoportal.modules.login.models.MediGateUserInfo;
import com.priveren.zensalio.medinfoportal.widgets.dialog.NoticeDialog;

import java.lang.reflect.Type;
import java.util.UUID;

public class MediGateLoginFragment extends Fragment implements StringCallback, TokenCallback, IdentifyCallback {

    ProgressBar progressBar;
    private WebView webView;

    /**
     * The authorization endpoint is both the prefix of the login URL and the base URL passed to
     * every TokenApi request.
     */
    private final String authUrl = "https://sign.medigate.net/oauth/Authorization.do?";
    /**
     * Set only when the network check in onCreateView passes; the failure and retry paths reload
     * this URL to restart the login.
     */
    private String loginUrl;
    /**
     * Becomes true once a code is intercepted and is never reset here, so the progress bar stays
     * visible while the token exchange runs after the page finishes.
     */
    boolean codeReceived = false;
    private String accessToken;
    /**
     * Created only when a code is intercepted; onSuccess2 and onSuccess call it, so they assume
     * that step has already happened.
     */
    TokenApi presenter;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("iDoctor", "onCreateView");
        View view = inflater.inflate(R.layout.fragment_medigate_login, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.loadingWeb);
        webView = (WebView) view.findViewById(R.id.web_view);
        // With LOAD_NO_CACHE, every load of the login page, including reloads after failures, goes
        // to the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView onJsAlertView, String url, String message, final JsResult result) {
                // Page alerts appear as a non-cancelable native dialog, and confirm() releases the
                // paused script once OK is tapped.
                new AlertDialog.Builder(getActivity())
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                        Log.i("iDoctor", "OnClickListener");
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // At 100% the bar is hidden only before a code has arrived; after that it stays up
                // until a callback hides it.
                if (progress == 100) {
                    if(codeReceived)
                        progressBar.setVisibility(View.VISIBLE);
                    else
                        progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                Log.i("iDoctor", "shouldOverrideUrlLoading...url=" + url);
                progressBar.setVisibility(View.VISIBLE);
                // Both "?code=" and "&code=" are six characters long, so the same offset works for
                // either match. For example, "exampleapp?code=abc&x=1#f" yields "abc&x=1#f", then
                // "abc" once the text is cut at '&'.
                int codeStart = url.indexOf("?code=");
                if (codeStart < 0) {
                    codeStart = url.indexOf("&code=");
                }
                if (codeStart >= 0) {
                    codeReceived = true;
                    String fixUrl = url.substring(codeStart + "?code=".length());
                    int codeEnd = fixUrl.indexOf('&');
                    if (codeEnd >= 0) {
                        fixUrl = fixUrl.substring(0, codeEnd);
                    }
                    // A fragment part such as "abc#top" is cut to "abc" when no '&' came before
                    // it.
                    codeEnd = fixUrl.indexOf('#');
                    if (codeEnd >= 0) {
                        fixUrl = fixUrl.substring(0, codeEnd);
                    }
                    presenter = new TokenApi();
                    // Returning true stops the WebView from loading the redirect target itself;
                    // the login continues through the token request.
                    presenter.requestAccessToken(getActivity(), authUrl, fixUrl, MediGateLoginFragment.this);
                    return true;
                } else {
                    // URLs without a code parameter load normally.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });


        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            new NoticeDialog(getActivity()).show();
        } else {
            // Builds
            // "…Authorization.do?response_type=code&client_id=…&redirect_uri=…&scope=…&state=",
            // with state left empty.
            loginUrl = new StringBuffer().append(authUrl).append("response_type").append("=").append("code").append("&")
                    .append("client_id").append("=").append("YOUR_CLIENT_ID").append("&")
                    .append("redirect_uri").append("=").append("exampleapp").append("&")
                    .append("scope").append("=").append("portal.example").append("&")
                    .append("state").append("=").append("").toString();
            Log.i("iDoctor", "onCreateView...url=" + loginUrl);
            webView.loadUrl(loginUrl);
        }

        return view;
    }

    @Override
    public void onSuccess2(String response) {
        Log.i("iDoctor", "onGetDataSuccess");
        // Chooses the branch by substring, with access_token checked first. A body that contains
        // neither word changes nothing, and the progress bar is left as it was.
        if (response.contains("access_token")) {
            // The token is kept in a field because onSuccess later passes it to registerUser.
            accessToken = new Gson().fromJson(response, MediGateAccessTokenResponse.class).getAccess_token();
            Log.i("iDoctor", "access_token received");
            presenter.verifyAccessToken(getActivity(), authUrl, accessToken, MediGateLoginFragment.this);
        }
        else if(response.contains("error")) {
            progressBar.setVisibility(View.GONE);
            MediGateError errorResponse = new Gson().fromJson(response, MediGateError.class);
            Toast.makeText(getActivity(), errorResponse.getError() + ":" + errorResponse.getError_description(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure2(String response) {
        // A null response restarts the login by reloading loginUrl, while a non-null one is shown
        // as a short toast.
        progressBar.setVisibility(View.GONE);
        if (response == null) {
            Log.i("iDoctor", "onGetDataFailed...reponse = " + response);
            webView.loadUrl(loginUrl);
        } else{
            Toast.makeText(getActivity(), response, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(String response) {
        Log.i("iDoctor", "onGetUserInfoSuccess...reponse = " + response);
        // A reply mentioning server_error restarts the login; any other reply is parsed as user
        // info and sent for registration together with the stored access token.
        if (response.contains("server_error")) {
            Log.i("iDoctor", "load again");
            webView.loadUrl(loginUrl);
        } else {
            MediGateUserInfo medigateUserInfo = new Gson().fromJson(response, MediGateUserInfo.class);
            presenter.registerUser(getActivity(), medigateUserInfo, accessToken, MediGateLoginFragment.this);
        }
    }

    @Override
    public void onFailure(String response) {
        Log.i("iDoctor", "onGetUserInfoFailed...reponse = " + response);
        // A null response restarts the login page, while any other response hides the bar and is
        // shown as a toast.
        if (response == null) {
            Log.i("iDoctor","onGetUserInfoFailed...load again");
            webView.loadUrl(loginUrl);
        } else {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(getActivity(), response, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSubmitSuccess(String response) {
        progressBar.setVisibility(View.GONE);

        Type type = new TypeToken<LoginResponse>(){}.getType();
        LoginResponse loginResponse = new Gson().fromJson(response, type);
        String loginToken = loginResponse.getLoginToken();
        // A fresh random UUID is made on each successful login and stored under QR_Code beside the
        // encrypted token.
        String qrCodeContent = UUID.randomUUID().toString();

        // save the encrypted access token together with its key
        Prefs.putString(getActivity(), "Access_Token", CryptoUtils.encrypt(qrCodeContent, loginToken));
        Prefs.putString(getActivity(), "QR_Code", qrCodeContent);

        // The login token also goes into AppSession for in-memory use, and Is_Login_Success
        // records that login completed.
        AppSession.loginToken = loginToken;
        Prefs.putBoolean(getActivity(),"Is_Login_Success",true);

        startActivity(new Intent(getActivity(), TutorialActivity.class));
        // overridePendingTransition must follow startActivity to apply its animation to that
        // transition.
        getActivity().overridePendingTransition(R.anim.trans_fade_slide_in, R.anim.trans_fade_slide_out);
        ActivityStack.getInstance().finishAll();
    }

    @Override
    public void onSubmitError(int error) {
        progressBar.setVisibility(View.GONE);
        // The integer error code is turned into display text by ErrorMessages before it is shown.
        Toast.makeText(getActivity(), ErrorMessages.getMessage(getActivity(),error), Toast.LENGTH_SHORT).show();
    }
}
