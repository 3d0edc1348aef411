/*
 * Shows a privacy disclaimer as HTML and, when opened from the privacy-policy flow, lets the user
 * agree or disagree. The text comes from the "disclaimer_from_server" extra; when that is empty it
 * is fetched through PrivacyInfoLoader, which answers through onPrivacyLoaded or onError. Every
 * time text is set, applySpanStyles rebuilds its spans. Agreeing stores the country and language
 * from the intent, opens a login screen chosen by country name, and closes all activities
 * registered with ActivityStack.
 */
package com.priveren.zensalio.medinfoportal.modules.login.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zensalio.ink.activity.BaseCalnenixActivity;
import com.zensalio.ink.model.BaseModel;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.login.api.PrivacyCallback;
import com.priveren.zensalio.medinfoportal.modules.login.api.PrivacyInfoLoader;
import com.priveren.zensalio.medinfoportal.modules.login.models.PrivacyDisclaimer;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;

public class DisclaimerActivity extends BaseCalnenixActivity implements
		PrivacyCallback {
	private IDoctorActionBar actionBar;
	private LinearLayout buttonBar;
	private Context context;
	private String disclaimer = null;
	private TextView disclaimerText;
	private PrivacyInfoLoader presenter = null;
	/**
	 * Country, language and country name come from the intent. They are saved on agree and form
	 * the fallback locale in loadDisclaimer.
	 */
	private String countryCode = null;
	private String languageCode = null;
	private String countryName = null;
	private ScrollView scrollView = null;
	private ProgressBar progressBar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is set, so this must
		// stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.disclaimer_activity);
		context = this;
		// Registering here lets finishAll in agree and in the disagree dialog close this screen
		// along with the rest of the stack.
		ActivityStack.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setupViews() {
		actionBar = (IDoctorActionBar) this.findViewById(R.id.disclaimer_action_bar);
		actionBar.setTitleAndLeftAction(R.string.disclaimer_title, false);
		Intent intent = getIntent();

		scrollView = (ScrollView) findViewById(R.id.disclaimer_scrollview);
		progressBar = (ProgressBar) findViewById(R.id.loading_progress_bar);

		disclaimer = intent.getStringExtra("disclaimer_from_server");
		disclaimerText = (TextView) findViewById(R.id.disclaimer_content);
		// With a movement method set, links are clickable and the TextView keeps a Spannable
		// buffer, which applySpanStyles depends on.
		disclaimerText.setMovementMethod(LinkMovementMethod.getInstance());
		// With no text passed in, the scroll area is hidden and the spinner shown until
		// onPrivacyLoaded or onError changes them.
		if (StringUtils.isEmpty(disclaimer)) {
			scrollView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
			disclaimerText.setText(Html.fromHtml(disclaimer));
			applySpanStyles();
		}
		String intnet_from = intent.getStringExtra("intent_from");
		buttonBar = (LinearLayout) findViewById(R.id.disclaimer_button_bar);
		// Only the "privacy_policy" caller gets the agree/disagree bar. Any other value opens the
		// screen read-only and reports it under the settings path.
		if (intnet_from.equals("privacy_policy")) {
			buttonBar.setVisibility(View.VISIBLE);
			callCalnenixView("/installation/termsofuse", "Installation");
		} else {
			buttonBar.setVisibility(View.GONE);
			callCalnenixView("/settings/disclaimer", "Settings");
		}

		countryCode = intent.getStringExtra("Country_Code");
		languageCode = intent.getStringExtra("Language_Code");
		countryName = intent.getStringExtra("Country_Name");

		// Runs after the intent codes are read because loadDisclaimer falls back to them.
		if (StringUtils.isEmpty(disclaimer)) {
			loadDisclaimer();
		}
	}

	private void loadDisclaimer() {
		String countryCodeStored = Prefs
				.getString(context, "Country_Code");
		String languageCodeStored = Prefs.getString(context,
				"Language_Code");
		String countryLocale = "";
		// The stored pair wins only if both values exist. For example, stored "ko" and "KR" give
		// "ko-KR"; otherwise the intent codes are joined the same way.
		if (countryCodeStored != null && languageCodeStored != null) {
			countryLocale = languageCodeStored + "-" + countryCodeStored;
		} else {
			countryLocale = languageCode + "-" + countryCode;
		}
		presenter = new PrivacyInfoLoader(context);
		presenter.loadPrivacyDisclaimer(countryLocale);
	}

	public void agree(View view) {
		// Acceptance and the chosen region are persisted before leaving, and AppConfig.country is
		// updated for the running process.
		callCalnenixView("/installation/termsofuse/agree", "Installation");
		Prefs.putBoolean(context, "disclaimer_agree", true);
		Prefs.putString(context, "Country_Code", countryCode);
		Prefs.putString(context, "Language_Code", languageCode);
		Prefs.putString(context, "Country_Name", countryName);
		AppConfig.country = countryName;
		Intent intent = null;
		// Case is ignored, so "KOREA" or "korea" also selects LoginKRActivity.
		if(countryName.equalsIgnoreCase("Korea")){
			intent = new Intent(this, LoginKRActivity.class);
		} else {
			intent = new Intent(this, LoginActivity.class);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.enter_from_left, R.anim.activity_exit);
		// Called after startActivity, so the login screen is launched before every activity
		// registered on the stack, this one included, is finished.
		ActivityStack.getInstance().finishAll();
	}

	@SuppressLint("InflateParams")
	public void disagree(View view) {
		LayoutInflater inflater = getLayoutInflater();
		View dialogLayout = inflater.inflate(
				R.layout.mi_theme_choice_dialog, null);
		TextView content = (TextView) dialogLayout
				.findViewById(R.id.choice_dialog_content);
		content.setText(R.string.disagree_dialog_content);
		content.setTextColor(getResources().getColor(R.color.mi_text_grey_v3));

		Button confirmButton = (Button) dialogLayout
				.findViewById(R.id.choice_dialog_confirm_button);
		confirmButton
				.setTextColor(getResources().getColor(R.color.mi_text_grey_v3));
		confirmButton.setText(R.string.disagree_dialog_reread);
		Button cancelButton = (Button) dialogLayout
				.findViewById(R.id.choice_dialog_cancel_button);
		cancelButton
				.setTextColor(getResources().getColor(R.color.mi_text_grey_v3));
		cancelButton.setText(R.string.disagree_dialog_back);

		final Dialog dialog = new Dialog(this, R.style.ChoiceDialogTheme);
		dialog.setContentView(dialogLayout);
		dialog.show();
		// The "reread" button only closes the dialog and leaves the disclaimer on screen.
		confirmButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		// The "back" button reports the disagreement and finishes every activity on the stack, so
		// agreement is never stored.
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callCalnenixView("/installation/termsofuse/disagree",
						"Installation");
				dialog.dismiss();
				ActivityStack.getInstance().finishAll();
			}
		});
	}

	@Override
	public void closeScreen(View view) {
		finish();
		overridePendingTransition(R.anim.exit_from_left, R.anim.activity_enter);
	}

	@Override
	public void onBackPressed() {
		// After the default back handling, closeScreen finishes the screen and plays the exit
		// animation.
		super.onBackPressed();
		closeScreen(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		actionBar = null;
		buttonBar = null;
	}

	@Override
	public void onPrivacyLoaded(boolean result, BaseModel model) {
		if (result) {
			if (scrollView.getVisibility() == View.GONE) {
				scrollView.setVisibility(View.VISIBLE);
			}
			if (progressBar.getVisibility() == View.VISIBLE) {
				progressBar.setVisibility(View.GONE);
			}
			PrivacyDisclaimer disclaimer = (PrivacyDisclaimer) model;
			// The saved record is tagged with the intent's codes, for example "en-US", whichever
			// pair loadDisclaimer sent.
			disclaimer.setLanguageCode(languageCode + "-" + countryCode);
			presenter.savePrivacyDisclaimer(disclaimer);
			this.disclaimer = disclaimer.getDisclaimer();
			String disclaimerFromDB = disclaimer.getDisclaimer();
			// Text that is empty after trimming leaves the view as it was.
			if (!StringUtils.isEmpty(disclaimerFromDB.trim())) {
				disclaimerText.setText(Html.fromHtml(disclaimerFromDB));
				applySpanStyles();
			}
		}
	}

	@Override
	public void onError(int errorCode) {
		// Both the text and the spinner are hidden, so only the toast explains the failure.
		scrollView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		Toast.makeText(context, ErrorMessages.getMessage(context, errorCode),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void initCalnenix() {
	}

	@Override
	protected void initActivity() {

	}
	@SuppressLint("InflateParams")
	final void showInfoDialog() {
		LayoutInflater mLInflater = getLayoutInflater();
		final View dialogLayout = mLInflater.inflate(
				R.layout.mi_theme_choice_dialog, null);
		TextView content = (TextView) dialogLayout
				.findViewById(R.id.choice_dialog_content);
		Button confirmButton = (Button) dialogLayout
				.findViewById(R.id.choice_dialog_confirm_button);
		Button cancelButton = (Button) dialogLayout
				.findViewById(R.id.choice_dialog_cancel_button);

		final Dialog dialog = new Dialog(this);
		dialog.setTitle(R.string.alert_dialog_title);
		dialog.setContentView(dialogLayout);
		dialog.setCancelable(false);
		
		content.setText(R.string.profile_agree_notify_close);
		confirmButton.setVisibility(View.GONE);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	// Replaces the HTML link spans with app link spans and re-applies bold styles
	private void applySpanStyles() {
		// The text is Spannable only after Html.fromHtml output has been set with a movement
		// method present; anything else is left as it is.
		CharSequence text = disclaimerText.getText();
		if (text instanceof Spannable) {
	        int end = text.length();
	        Spannable sp = (Spannable) disclaimerText.getText();
	        URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
	        StyleSpan[] styles = sp.getSpans(0, end, StyleSpan.class);
	        SpannableStringBuilder style = new SpannableStringBuilder(text);
	        // All copied spans are dropped first, so only the rebuilt link and bold spans remain.
	        // Offsets are read from the original spans, which stay valid because the builder holds
	        // the same characters.
	        style.clearSpans();
	        for (URLSpan url : urls) {
	            style.setSpan(new DisclaimerLinkSpan(this, url.getURL()), sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	        }
	        // Each StyleSpan, italic included, comes back as BOLD over the same range.
	        for (StyleSpan span : styles) {
	        	style.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), sp.getSpanStart(span), sp.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	        }
	         
	        disclaimerText.setText(style);
	    }
	}
}
