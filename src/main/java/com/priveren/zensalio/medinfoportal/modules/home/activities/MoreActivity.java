/*
 * Hosts one entry of the shared HomeMoreInstance list: onCreate reads the position from the
 * click_position extra, takes that entry's title, fragment, name and optional URL, and shows the
 * fragment under an action bar. callOpenOrDownloadUrl receives a clicked view, keeps it, and
 * depending on the stored country name and the LocalPopupType preference either opens the URL in
 * the view's tag in a browser or first shows a reminder dialog. That dialog's confirm listener
 * calls back into openModuleUrl, so clickedView must be set before the dialog appears.
 */
package com.priveren.zensalio.medinfoportal.modules.home.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.modules.home.models.HomeMoreInstance;
import com.priveren.zensalio.medinfoportal.modules.home.models.ModuleMore;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;

/**
 * Shows one module chosen from the home "more" list
 *
 */
public class MoreActivity extends Activity {

	private IDoctorActionBar actionBar;
	private String moduleTitle;
	private Fragment moduleFragment;
	private String fragmentTag;
	private String moduleUrl;
	private String moduleName;

	/**
	 * Empty until callOpenOrDownloadUrl reads the preference; showDigitalToolsPopup reads it to
	 * show the checkbox only in optional mode.
	 */
	private String popupType = "";
	/**
	 * Set on each click and read later by openModuleUrl, including from the dialog's confirm
	 * listener after the click method has returned.
	 */
	private View clickedView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_more);

		loadModuleFromIntent();
		setupActionBarAndFragment();
	}

	private void loadModuleFromIntent() {
		// load module from intent
		int index = getIntent().getIntExtra("click_position", -1);
		ModuleMore more = HomeMoreInstance.getInstance().getItem(index);
		moduleTitle = more.getModuleTitle();
		// The entry's detail object is cast to a Fragment, so each entry opened here must hold
		// one.
		moduleFragment = (Fragment) more.getModuleDetailClass();
		fragmentTag = more.getModuleName();
		// moduleUrl stays null for entries without a URL, and that null later decides whether the
		// fragment gets arguments.
		if (!StringUtils.isEmpty(more.getUrl())) {
			moduleUrl = more.getUrl();
		}
		
		moduleName = more.getModuleName();
	}

	private void setupActionBarAndFragment() {
		actionBar = (IDoctorActionBar) findViewById(R.id.view_more_actionbar);
		actionBar.setTitleTextAndLeftAction(moduleTitle, true);

		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		// Only URL-bearing modules get a bundle with Module_URL and Module_Name, and it is
		// attached before the transaction adds the fragment.
		if (!StringUtils.isEmpty(moduleUrl)) {
			Bundle bundle = new Bundle();
			bundle.putString("Module_URL", moduleUrl);
			bundle.putString("Module_Name", moduleName);
			moduleFragment.setArguments(bundle);
		}

		// replace swaps out whatever fragment is already in the container and tags the new one
		// with the module name.
		transaction.replace(R.id.more_activity_fragment_container,
				moduleFragment, fragmentTag);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.commit();
	}

	public void closeScreen(View v) {
		finish();
	}

	/**
	 * For Korea the static AppConfig.showDigitalToolsPopup flag alone decides. Otherwise "hidden"
	 * or an empty value opens directly, "always" shows the popup, and "optional" shows it until
	 * LocalIsShowDigitalToolsPopup has been stored as false.
	 */
	public void callOpenOrDownloadUrl(View view) {
		clickedView = view;
		// Get the popup window configure: hidden, always, optional
		popupType = Prefs.getString(this, "LocalPopupType", "");

		// According to configures to decide whether show popup window.
		// For Korea the flag AppConfig.showDigitalToolsPopup decides instead.
		
		if (Prefs.getString(this, "Country_Name").equalsIgnoreCase("Korea")) {
			// PopupConfirmClickListener clears this static flag, so after one confirmation later
			// clicks open the URL straight away for as long as the flag keeps that value.
			if (AppConfig.showDigitalToolsPopup) {
				showDigitalToolsPopup();
			} else {
				openModuleUrl();
			}
		} else {
			// Matching ignores case, so "Optional" with the stored flag false goes to
			// openModuleUrl; a value matching none of the three words reaches no branch and the
			// click does nothing.
			if ("hidden".equalsIgnoreCase(popupType) || popupType.equalsIgnoreCase("")) {
				openModuleUrl();
			} else if ("always".equalsIgnoreCase(popupType)) {
				showDigitalToolsPopup();
			} else if ("optional".equalsIgnoreCase(popupType)) {
				boolean isShowPopup = Prefs.getBoolean(this, "LocalIsShowDigitalToolsPopup", true);
				if (isShowPopup) {
					showDigitalToolsPopup();
				} else {
					openModuleUrl();
				}
			}
		}
	}

	@SuppressLint("InflateParams")
	private void showDigitalToolsPopup() {
		//Show a popup window
		LayoutInflater layoutInflater = getLayoutInflater();
		// Inflated with a null root because the Dialog supplies the parent once setContentView is
		// called.
		View view = layoutInflater.inflate(R.layout.dialog_digitaltools_popup,
				null);

		// title
		TextView title = (TextView) view
				.findViewById(R.id.txt_dialog_digitaltools_popup_title);
		// Korea combined with the DigitalTool module gets its own title string; every other case
		// gets the not-downloaded message.
		if (Prefs.getString(this, "Country_Name").equalsIgnoreCase("Korea") 
				&& "DigitalTool".equalsIgnoreCase(moduleName)) {
			title.setText(getString(R.string.str_lilly_link));
		} else {
			title.setText(getString(R.string.str_TheContentHasNotBeendownloaded));
		}

		// checkbox
		CheckBox show = (CheckBox) view
				.findViewById(R.id.checkbox_dialog_digitaltools_popup_tip);
		// The checkbox is visible only in optional mode, the one mode that reads the stored flag
		// it sets.
		if ("optional".equalsIgnoreCase(popupType)) {
			show.setVisibility(View.VISIBLE);
		} else {
			show.setVisibility(View.GONE);
		}

		//button
		Button btnConfirm = (Button) view
				.findViewById(R.id.btn_dialog_digitaltools_popup_confirm);
		Button btnCancel = (Button) view
				.findViewById(R.id.btn_dialog_digitaltools_popup_cancel);

		Dialog dialog = new Dialog(this);
		dialog.setTitle(R.string.global_title_reminder);
		dialog.setContentView(view);
		// Not cancelable, so back or an outside touch cannot close it; only the confirm and cancel
		// buttons dismiss it.
		dialog.setCancelable(false);

		// The activity is passed both as MoreActivity and as Context: the first for the callback
		// to openModuleUrl, the second for writing preferences.
		btnConfirm.setOnClickListener(new PopupConfirmClickListener(this, show, this, dialog));
		btnCancel.setOnClickListener(new PopupCancelClickListener(this, dialog));
		
		dialog.show();
	}

	public void callDisplayDescript(View view) {
	}
	
	/**
	 * Open the URL held in the clicked view's tag in browser
	 */
	final void openModuleUrl() {
		// start browser as url
		if (!StringUtils.isEmpty(clickedView.getTag().toString())
				&& URLUtil.isValidUrl(clickedView.getTag().toString())) {
			// The browser is started only when the tag text is non-empty and URLUtil accepts it as
			// a valid URL; otherwise the click is ignored.
			Uri uri = Uri.parse(clickedView.getTag().toString());
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
	}

}
