/*
 * Shows a web page whose URL comes from the hosting activity, sometimes only after the user
 * accepts a notice dialog. onAttach resolves the URL and module name and reapplies the stored
 * locale. onCreateView then configures the WebView and decides, from the stored country name,
 * popup type and acceptance flags, whether to load at once or call showNoticeDialog. The dialog's
 * next button records acceptance in preferences or in static AppConfig flags and loads the page;
 * its cancel button finishes the activity. Progress callbacks keep the WebView hidden behind a
 * progress bar until loading reaches 100.
 */
package com.priveren.zensalio.medinfoportal.modules.webbrowser.fragment;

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

import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.login.api.LocaleStorage;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;

public class WebBroserFragment extends Fragment {

	String url;
	String moduleName;
	WebView webView;
	ProgressBar progressBar;
	/**
	 * Assigned only on the non-Turkey path of onCreateView; showNoticeDialog reads it to decide
	 * whether the opt-out checkbox is shown, so for Turkey it stays empty.
	 */
	private String popupType = "";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Intent extras win, and the fragment arguments are used only when the intent value is
		// empty, which lets the fragment work both as a full screen and when embedded with
		// arguments.
		url = activity.getIntent().getStringExtra("Module_URL");
		if (StringUtils.isEmpty(url)) {
			url = getArguments().get("Module_URL").toString();
		}
		moduleName = activity.getIntent().getStringExtra("Module_Name");
		if (StringUtils.isEmpty(moduleName)) {
			moduleName = getArguments().getString("Module_Name");
		}

		// Same locale restore as the hosting activity performs on configuration changes.
		String countryCode = Prefs.getString(getActivity(), "Country_Code");
		String languageCode = Prefs.getString(getActivity(), "Language_Code");
		AppConfig.country = Prefs.getString(getActivity(), "Country_Name");
		LocaleStorage.saveLocale(getActivity(), countryCode, languageCode);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		View view;
		view = inflater.inflate(R.layout.fragment_web_broser_view, container, false);

		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		webView = (WebView) view.findViewById(R.id.browser_webview);
		//设置WebView属性，能够执行JavaScript脚本
		webView.setVisibility(View.GONE);
		// The view was just hidden and only the progress callback makes it visible again.
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				new AlertDialog.Builder(getActivity())
						.setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				}).setCancelable(false).create().show();
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Each update below 100 hides the page and shows the bar, for example 40 shows the
				// bar and 100 reveals the page.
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
				// Every link is loaded in this same WebView rather than handed to another app, and
				// true marks the navigation as handled.
				view.loadUrl(url);

				return true;
			}
		});

		//设置支持缩放
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
		//加载需要显示的网页
		if (Prefs.getString(getActivity(), "Country_Name").equalsIgnoreCase("Turkey")) {
			if (!Prefs.getBoolean(getActivity(), "WebSiteNotice", false)) {
				showNoticeDialog();
			} else {
				webView.loadUrl(url);
			}
		} else {
			popupType = Prefs.getString(getActivity(), "LocalPopupType", "");
			// For Korea two module names are gated by static AppConfig pending flags that the next
			// button clears; all other modules load directly.
			if (Prefs.getString(getActivity(), "Country_Name").equalsIgnoreCase("Korea")) {
				if (moduleName.equalsIgnoreCase("LillyProduct")) {
					if (AppConfig.lillyProductNoticePending) {
						showNoticeDialog();
					} else {
						webView.loadUrl(url);
					}
				} else if (moduleName.equalsIgnoreCase("DigitalTool")) {
					if (AppConfig.digitalToolNoticePending) {
						showNoticeDialog();
					} else {
						webView.loadUrl(url);
					}
				} else {
					webView.loadUrl(url);
				}
			}else {
				// Elsewhere the popup type decides: empty or hidden loads at once, always shows
				// the notice every time, and optional shows it while LocalIsShowDigitalToolsPopup
				// is true, which is the default. Any other value neither loads nor shows the
				// dialog.
				if ("hidden".equalsIgnoreCase(popupType) || popupType.equalsIgnoreCase("")) {
					webView.loadUrl(url);
				} else if ("always".equalsIgnoreCase(popupType)) {
					showNoticeDialog();
				} else if ("optional".equalsIgnoreCase(popupType)) {
					if (Prefs.getBoolean(getActivity(), "LocalIsShowDigitalToolsPopup", true)) {
						showNoticeDialog();
					} else {
						webView.loadUrl(url);
					}
				}
			}
		}

		return view;
	}

	private void showNoticeDialog() {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_notice, null);

		TextView noticeView = (TextView) layout.findViewById(R.id.tv_notice);
		// A Korean module name other than the two handled keeps the notice text from the layout.
		if (Prefs.getString(getActivity(), "Country_Name").equalsIgnoreCase("Korea")) {
			if(moduleName.equalsIgnoreCase("LillyProduct")) {
				noticeView.setText(getString(R.string.lilly_tool_kr_notice));
			} else if(moduleName.equalsIgnoreCase("DigitalTool")){
				noticeView.setText(getString(R.string.digital_tool_kr_notice));
			}
		} else {
			noticeView.setText(R.string.webtools_notice_default_msg);
		}

		final CheckBox isShowDigitaToolsPopUp = (CheckBox) layout.findViewById(R.id.cb_digitaltools);
		// The opt-out checkbox appears only for the optional popup type, and Turkey hides it in
		// every case.
		if ("optional".equalsIgnoreCase(popupType)) {
			isShowDigitaToolsPopUp.setVisibility(View.VISIBLE);
		} else {
			isShowDigitaToolsPopUp.setVisibility(View.GONE);
		}
		if (Prefs.getString(getActivity(), "Country_Name").equalsIgnoreCase("Turkey")) {
			isShowDigitaToolsPopUp.setVisibility(View.GONE);
		}
		Button nextButton = (Button) layout.findViewById(R.id.btn_next);
		Button cancelButton = (Button) layout.findViewById(R.id.btn_cancel);

		final Dialog dialog = new Dialog(getActivity());
		dialog.setTitle(R.string.drawer_tools_group_title);
		dialog.setContentView(layout);
		dialog.setCancelable(false);

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Accepting clears the matching static pending flag, then Turkey stores the
				// one-time WebSiteNotice flag. Other countries store a flag keyed by the module
				// name and turn off future optional popups when the box is ticked.
				if(moduleName.equalsIgnoreCase("LillyProduct")) {
					AppConfig.lillyProductNoticePending = false;
				} else if(moduleName.equalsIgnoreCase("DigitalTool")){
					AppConfig.digitalToolNoticePending = false;
				}
				if (Prefs.getString(getActivity(), "Country_Name").equalsIgnoreCase("Turkey")) {
					Prefs.putBoolean(getActivity(), "WebSiteNotice", true);
				} else {
					Prefs.putBoolean(getActivity(), moduleName, true);
					if (isShowDigitaToolsPopUp.isChecked()) {
						Prefs.putBoolean(getActivity(), "LocalIsShowDigitalToolsPopup", false);
					}
				}
				// The page loads only after acceptance, so a gated page never loads while the
				// dialog is open.
				dialog.dismiss();
				webView.loadUrl(url);
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Declining closes the hosting activity, so the gated page is never loaded.
				getActivity().finish();
			}
		});
		dialog.show();
	}

}
