/*
 * Shows the privacy policy fetched for the user's locale and lets the user agree, which opens the
 * disclaimer screen, or disagree, which exits the app. onCreate builds a language-country locale
 * code and asks PrivacyInfoLoader for the policy. The result comes back through the
 * PrivacyCallback methods, which show the HTML text or a toast. The intent_from extra decides
 * whether the back button and the agree/disagree bar are shown, and the back button's visibility
 * later decides how the hardware back key behaves. Agreeing forwards the loaded disclaimer text
 * and saves the country and language to preferences, so later loads prefer the stored values.
 */
package com.priveren.zensalio.medinfoportal.modules.login.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zensalio.ink.activity.BaseCalnenixActivity;
import com.zensalio.ink.model.BaseModel;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.priveren.zensalio.medinfoportal.modules.login.api.PrivacyCallback;
import com.priveren.zensalio.medinfoportal.modules.login.api.PrivacyInfoLoader;
import com.priveren.zensalio.medinfoportal.modules.login.models.PrivacyDisclaimer;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;

/**
 * Activity to show the privacy policy and disclaimer information.
 *
 */
public class PrivacyPolicyActivity extends BaseCalnenixActivity implements PrivacyCallback {

	@SuppressWarnings("unused")
	private final int state = 1;

	private IDoctorActionBar actionBar; // Action bar
	private LinearLayout bottomBar; // Bottom bar of Buttons and Text
	private TextView policyText; // Text view to show the privacy text
	// retrieved from server
	private String disclaimerText = null; // to collect the disclaimer text.
	/**
	 * Created in resolveLocaleAndLoad; used again in onPrivacyLoaded to save the loaded model.
	 */
	private PrivacyInfoLoader presenter = null; // presenter for this activity.
	private ImageButton backButton = null;
	
	//Used while exiting the app
	boolean backPressedOnce = false;
	/**
	 * Message 1 is posted two seconds after a first back press in handleBackPress. It clears
	 * backPressedOnce, so a press after that window starts the exit prompt again instead of
	 * finishing.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message message)
		{
			switch (message.what)
			{
				case 1:
					backPressedOnce = false;
					break;
			}
		}
	};

	// Stores the last selected country,language and country name
	private String countryCode = null;
	private String languageCode = null;
	private String countryName = null;
	/**
	 * Language and country joined by a hyphen. It is built by resolveLocaleAndLoad, sent to the
	 * loader and stamped on the loaded model before saving.
	 */
	private String localeCode = null;

	private ProgressBar progressBar = null;
	private ScrollView scrollView = null;
	private Context context;

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView. The context field is
		// assigned before resolveLocaleAndLoad, which reads preferences and builds the presenter
		// through it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_privacy_policy);
		ActivityStack.getInstance().addActivity(this);
		context = this;
		super.onCreate(savedInstanceState);
		resolveLocaleAndLoad();
	}

	@Override
	protected void initCalnenix() {

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.zensalio.ink.activity.BaseCalnenixActivity#setupViews()
	 */
	@Override
	protected void setupViews() {
		actionBar = (IDoctorActionBar) findViewById(R.id.actionBar);
		actionBar.setTitleAndLeftAction(R.string.privacyPolicy, false);
		backButton = (ImageButton) actionBar.findViewById(R.id.action_bar_back_right);

		scrollView = (ScrollView) findViewById(R.id.scrollViewPrivacy);
		scrollView.setVisibility(View.GONE);
		progressBar = (ProgressBar) findViewById(R.id.progressPolicy);
		policyText = (TextView) findViewById(R.id.privacyPolicy_policytext);
		policyText.setMovementMethod(LinkMovementMethod.getInstance());
		bottomBar = (LinearLayout) findViewById(R.id.bottombar);

		// The calling screen is passed in the intent.
		Intent intent = getIntent();
		// Three callers are handled. "countries" shows back and the agree bar, "splash" hides back
		// but shows the bar, and "setting" shows back but hides the bar. Any other value leaves
		// both as the layout sets them and records no view.
		String intentFrom = intent.getStringExtra("intent_from");
		if (intentFrom.equals("countries")) // From select countries screen.
		{
			backButton.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
			callCalnenixView("/installation/privacy", "Installation");
		} else if (intentFrom.equals("splash")) {
			backButton.setVisibility(View.GONE);
			bottomBar.setVisibility(View.VISIBLE);
			callCalnenixView("/installation/privacy", "Installation");
		} else if (intentFrom.equals("setting")) {
			backButton.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.GONE);
			callCalnenixView("/settings/privacy", "Settings");
		}

		// These extras are the locale fallback in resolveLocaleAndLoad, and agree forwards and
		// persists them.
		countryCode = intent.getStringExtra("Country_Code"); // country code.
		languageCode = intent.getStringExtra("Language_Code"); // language code.
		countryName = intent.getStringExtra("Country_Name"); // Name of the
		// selected country.

	}

	/**
	 * Resolves the local from shared preferences and loads disclaimer.
	 */
	private void resolveLocaleAndLoad() {

		String resolvedCountryCode = com.zensalio.ink.util.Prefs.getString(context, "Country_Code");
		String resolvedLanguageCode = com.zensalio.ink.util.Prefs.getString(context, "Language_Code");

		// Stored preferences win only when both are present, e.g. language "en" and country "GB"
		// give "en-GB". If either is missing, both intent values are used instead.
		if (resolvedCountryCode != null && resolvedLanguageCode != null) {
			localeCode = resolvedLanguageCode + "-" + resolvedCountryCode;
		} else {
			localeCode = languageCode + "-" + countryCode;
		}

		// Initialize presenter
		presenter = new PrivacyInfoLoader(context);
		// The outcome is delivered to onPrivacyLoaded on success or onError on failure.
		presenter.loadPrivacyDisclaimer(localeCode);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.zensalio.ink.activity.BaseCalnenixActivity#initActivity()
	 */
	@Override
	protected void initActivity() {

	}

	/**
	 * Handler for agree button click. opens Disclaimer screen.
	 *
	 * @param view
	 */
	public void agree(View view) {
		callCalnenixView("/installation/privacy/agree", "Installation");
		Intent intent = new Intent(this, DisclaimerActivity.class);
		intent.putExtra("intent_from", "privacy_policy"); // Comes from Privacy
		// Policy.

		intent.putExtra("disclaimer_from_server", disclaimerText); // Disclaimer text loaded from server
		// Transfers the data from previous activity.
		intent.putExtra("Country_Code", countryCode);
		intent.putExtra("Language_Code", languageCode);
		intent.putExtra("Country_Name", countryName);

		// Save the country, language and country name.
		com.zensalio.ink.util.Prefs.putString(context, "Country_Code", countryCode);
		// These are the same keys resolveLocaleAndLoad reads, so the next policy load uses these
		// values rather than the intent extras.
		com.zensalio.ink.util.Prefs.putString(context, "Language_Code", languageCode);
		com.zensalio.ink.util.Prefs.putString(context, "Country_Name", countryName);
		startActivity(intent);
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	/**
	 * Handler for disagree button click. Shows a disagree dialog and closes the
	 * app on confirming the disagreement.
	 *
	 * @param view
	 */
	@SuppressLint("InflateParams")
	public void disagree(View view) {
		LayoutInflater inflater = getLayoutInflater();
		View disAgreeView = inflater.inflate(R.layout.exit,null);
		TextView message = (TextView) disAgreeView.findViewById(R.id.exitMessage);
		message.setText(R.string.disAgreeMessage);
		message.setTextColor(getResources().getColor(R.color.nav_item));

		Button cancelBtn = (Button) disAgreeView.findViewById(R.id.cancelButton);
		cancelBtn.setTextColor(getResources().getColor(R.color.nav_item));
		cancelBtn.setText(R.string.cancel);

		Button confirmBtn = (Button) disAgreeView.findViewById(R.id.okButton);
		confirmBtn.setTextColor(getResources().getColor(R.color.nav_item));
		confirmBtn.setText(R.string.disAgree);

		final Dialog disAgreeDialog = new Dialog(this, R.style.DialogTheme);
		disAgreeDialog.setContentView(disAgreeView);
		disAgreeDialog.show();

		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				disAgreeDialog.dismiss();
			}
		});

		// Confirming records the disagree view, closes the dialog and exits the whole app through
		// ActivityStack, not just this screen. Cancel only dismisses the dialog.
		confirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				callCalnenixView("/installation/privacy/disagree", "Installation");
				disAgreeDialog.dismiss();
				ActivityStack.getInstance().exitApp();
			}
		});

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// References are dropped after super.onDestroy, so no later code in this class should
		// touch these views.
		actionBar = null;
		bottomBar = null;
		backButton = null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// A hidden back button marks the splash entry, where there is no earlier screen to return
		// to. Back then needs a second press within two seconds to finish. Otherwise back closes
		// normally and closeScreen applies the leftward transition.
		if (backButton.getVisibility() == View.GONE)
			handleBackPress();
		else {
			super.onBackPressed();
			this.closeScreen(null);
		}
	}

	/**
	 * Closes the activity on back button press from the UI.
	 *
	 * @param view
	 */
	@Override
	public void closeScreen(View view) {
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.priveren.zensalio.medinfoportal.modules.login.api.PrivacyCallback
	 * #onPrivacyLoaded(boolean,
	 * com.zensalio.ink.model.BaseModel)
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onPrivacyLoaded(boolean success, BaseModel response) {

		if (success) {
			// Update the privacy policy ui.
			progressBar.setVisibility(View.GONE);
			// The response is cast on trust that a successful load yields a PrivacyDisclaimer. Its
			// language code is overwritten with localeCode before saving, so the stored copy is
			// keyed by the locale that was requested. When success is false this method changes
			// nothing.
			PrivacyDisclaimer privacyDis = (PrivacyDisclaimer) response;
			privacyDis.setLanguageCode(localeCode);
			presenter.savePrivacyDisclaimer(privacyDis);
			disclaimerText = privacyDis.getDisclaimer();
			scrollView.setVisibility(View.VISIBLE);
			String content = privacyDis.getPrivacy();
			// The scroll view is shown even when the privacy content is empty, in which case the
			// text view keeps its layout text.
			if (!StringUtils.isEmpty(content)) {
				    policyText.setText(Html.fromHtml(content));
					applyBoldLinkSpans();
			}
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.priveren.zensalio.medinfoportal.modules.login.api.PrivacyCallback
	 * #onError(int)
	 */
	@Override
	public void onError(int errorCode) {
		// Both the content and the spinner are hidden, leaving only the toast text from
		// ErrorMessages for the given code.
		scrollView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		Toast.makeText(context, ErrorMessages.getMessage(context, errorCode), Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Exits only when back is pressed a second time within two seconds.
	 */
	private void handleBackPress()
	{

		// The first press sets the flag, shows a hint and schedules its reset. A second press
		// before message 1 arrives finishes this activity.
		if (!backPressedOnce)
		{
			backPressedOnce = true;

			Toast.makeText(getApplicationContext(),getString(R.string.exitApp), Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessageDelayed(1, 2000);
		}
		else
		{
			finish();
		}
	}

	/**
	 * Method to display the exit dialog to the user. Selecting the ok option
	 * dismisses the dialog.
	 */
	@SuppressLint("InflateParams")
	final void showExitDialog() {

		LayoutInflater inflater = getLayoutInflater();
		View disAgreeView = inflater.inflate(R.layout.exit, null);
		TextView message = (TextView) disAgreeView.findViewById(R.id.exitMessage);
		Button cancelBtn = (Button) disAgreeView.findViewById(R.id.cancelButton);
		Button confirmBtn = (Button) disAgreeView.findViewById(R.id.okButton);
		// Unlike the disagree dialog, this one uses the default theme, has a title and cannot be
		// cancelled by back or outside taps. Only the OK button, with cancel hidden, closes it.
		final Dialog disAgreeDialog = new Dialog(this);
		disAgreeDialog.setTitle(R.string.exitTitle);
		disAgreeDialog.setContentView(disAgreeView);
		disAgreeDialog.setCancelable(false);
		message.setText(R.string.exitMessage);

		cancelBtn.setVisibility(View.GONE);
		confirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				disAgreeDialog.dismiss();

			}
		});

		disAgreeDialog.show();

	}


	/**
	 * Apply bold and link to the caption.
	 */
	private void applyBoldLinkSpans() {
		// Html.fromHtml spans are read back from the text view. If the text is not Spannable,
		// nothing is restyled.
		CharSequence text = policyText.getText();
		if (!(text instanceof Spannable)) {
			return;
		}
		int length = text.length();
		Spannable spannable = (Spannable) policyText.getText();
		URLSpan[] spans = spannable.getSpans(0, length,
				URLSpan.class);
		StyleSpan[] styleSpans = spannable.getSpans(0, length,
				StyleSpan.class);
		SpannableStringBuilder spannableStr = new SpannableStringBuilder(
				text);
		// The copy holds the same characters, so offsets from the old spannable stay valid.
		// Clearing removes every span the HTML produced, and only links and styles are added back
		// below.
		spannableStr.clearSpans();
		for (URLSpan url : spans) {
			PrivacyLinkSpan privacy = new PrivacyLinkSpan(this,
					url.getURL());
			// Each HTML link is replaced by a PrivacyLinkSpan over the same range, so link clicks
			// go through that class with this activity.
			int start = spannable.getSpanStart(url);
			int end = spannable.getSpanEnd(url);
			spannableStr.setSpan(privacy, start, end, 34);
		}
		// Every style span, whatever its original style, becomes bold over the same range.
		for (StyleSpan stylespan : styleSpans) {
			spannableStr.setSpan(new StyleSpan(Typeface.BOLD), spannable.getSpanStart(stylespan),
					spannable.getSpanEnd(stylespan), 34);
		}
		policyText.setText(spannableStr);

	}
}
