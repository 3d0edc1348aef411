/*
 * Shows a meeting survey page in an embedded WebView. The page comes either from a URL passed in
 * the hosting activity's intent or from a survey record fetched by id through SurveyRepository.
 * onAttach reads the intent extras before onCreateView needs them, and may open a blocking
 * confirmation dialog based on the stored country name, a stored popup type, a session flag and a
 * saved opt-out. While a page loads, the progress bar stands in for the WebView. The repository's
 * answer comes back through the ListCallback methods, which switch between the WebView and an
 * empty-state view.
 */
package com.priveren.zensalio.medinfoportal.modules.meetingsurvey.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zensalio.ink.activity.BaseActivity;
import com.zensalio.ink.service.ListCallback;
import com.zensalio.ink.net.NetworkUtil;
import com.zensalio.ink.util.Prefs;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.meetingsurvey.models.Survey;
import com.priveren.zensalio.medinfoportal.modules.meetingsurvey.repository.SurveyRepository;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.priveren.zensalio.medinfoportal.widgets.dialog.NoticeDialog;

import java.util.List;

public class MeetingSurveyFragment extends Fragment implements ListCallback {
    /**
     * Intent extra keys read in onAttach; the URL extra, when present, is loaded directly.
     */
    private static final String TAKE_SURVEY_URL = "TakeSurveyUrl";
    private static final String TAKE_SURVEY_ID = "TakeSurveyID";

    private TextView emptyView;

    private SurveyRepository surveyRepository;

    private String surveyId = null;
    private String surveyUrl = null;

    /**
     * Also read by showPopup, where the value "optional" reveals the opt-out checkbox.
     */
    private String popupType = "";

    WebView webView;
    ProgressBar progressBar;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Read here rather than in onCreateView so that both values are already known when the
        // view is built and the load path is chosen.
        surveyUrl = activity.getIntent().getStringExtra(TAKE_SURVEY_URL);
        surveyId = activity.getIntent().getStringExtra(TAKE_SURVEY_ID);

        popupType = Prefs.getString(getActivity(), "LocalPopupType", "");
        // For Korea, only the session flag in AppConfig decides, and the stored popup type is
        // ignored.
        if (Prefs.getString(getActivity(), "Country_Name").equalsIgnoreCase("Korea")) {
            if (AppConfig.isShowMeetingSurveyPopup) {
                showPopup();
            }
        } else {
            // Outside Korea, "hidden" or an empty type shows nothing. "always" shows the popup on
            // every attach. "optional" shows it until the checkbox was ticked once, and the stored
            // flag defaults to true. Any other value shows nothing.
            if (!("hidden".equalsIgnoreCase(popupType) || popupType.equalsIgnoreCase(""))) {
                if ("always".equalsIgnoreCase(popupType)) {
                    showPopup();
                } else if ("optional".equalsIgnoreCase(popupType)) {
                    if (Prefs.getBoolean(getActivity(), "LocalIsShowMeetingSurveyPopup", true)) {
                        showPopup();
                    }
                }
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_meetingsurvey, container, false);

        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        emptyView = (TextView) view.findViewById(R.id.empty_view);
        webView = (WebView) view.findViewById(R.id.web_view);
        // Kept hidden until onProgressChanged reports that the page has fully loaded.
        webView.setVisibility(View.GONE);

        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        webView.setWebChromeClient(new WebChromeClient() {
            // Replaces the page's JavaScript alert with a native dialog. Returning true marks the
            // alert as handled, and result.confirm releases the waiting page script. The dialog
            // cannot be cancelled, so the page is never left blocked without confirm.
            public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
                new AlertDialog.Builder(getActivity())
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                }).setCancelable(false).create().show();
                return true;
            }

            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // For example, a reported progress of 60 keeps the page hidden behind the bar, and
                // only 100 swaps them.
                if (newProgress == 100) {
                    webView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                } else {
                    webView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every followed link inside this WebView instead of handing it to another
                // app; true tells the WebView the URL is handled.
                view.loadUrl(url);
                return true;
            }
        });
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        // With no network, neither load is started and only the notice dialog appears.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            new NoticeDialog(getActivity()).show();
        } else {
            // A URL from the intent takes precedence, and surveyId is used only when no URL was
            // passed.
            if (surveyUrl != null)
                webView.loadUrl(surveyUrl);
            else
                loadSurvey();
        }

        return view;
    }

    private void loadSurvey() {
        webView.setVisibility(View.GONE);
        // Passes this fragment as the callback target, so the result arrives in onListResult or
        // onError.
        surveyRepository = new SurveyRepository(getActivity());
        surveyRepository.loadSurvey(surveyId, this);
    }

    @Override
    public <T> void onListResult(boolean success, List<T> items) {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        if (success) {
            emptyView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            // Only the first item is used, cast to Survey, and its URL replaces the fetch with a
            // page load.
            Survey survey = (Survey) items.get(0);
            webView.loadUrl(survey.getSurveyUrl());
        } else {
            emptyView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(int message) {
        progressBar.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        Toast.makeText(getActivity(), ErrorMessages.getMessage(getActivity(), message),
                Toast.LENGTH_SHORT).show();
    }

    @SuppressLint("InflateParams")
    private void showPopup() {
        // Inflated without a parent because the view becomes the dialog's content.
        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_meeting_survey_check, null);

        TextView messageTV = (TextView) view.findViewById(R.id.message_tv);
        if (Prefs.getString(getActivity(), "Country_Name").equalsIgnoreCase("Korea")) {
            messageTV.setText(getString(R.string.message_meeting_survey_check));
        } else {
            messageTV.setText(getString(R.string.message_meeting_survey_check2));
        }

        final CheckBox box = (CheckBox) view.findViewById(R.id.check_box);
        // The checkbox only matters in "optional" mode, where ticking it saves the opt-out flag
        // that onAttach reads.
        if ("optional".equalsIgnoreCase(popupType)) {
            box.setVisibility(View.VISIBLE);
        } else {
            box.setVisibility(View.GONE);
        }

        Button submitButton = (Button) view.findViewById(R.id.btn_submit);
        Button cancelButton = (Button) view.findViewById(R.id.btn_cancel);

        final Dialog dialog = new Dialog(getActivity());
        dialog.setTitle(R.string.title_meeting_survey_check);
        dialog.setContentView(view);
        dialog.setCancelable(false);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Suppress the popup for the rest of the session; the checkbox suppresses it permanently
                AppConfig.isShowMeetingSurveyPopup = false;
                if (box.isChecked()) {
                    Prefs.putBoolean(getActivity(), "LocalIsShowMeetingSurveyPopup", false);
                }
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling declines the survey, so the host screen closes as well. The host
                // activity must be a BaseActivity or the cast throws ClassCastException.
                dialog.dismiss();
                ((BaseActivity) getActivity()).closeScreen(null);
            }
        });

        dialog.show();
    }

}
