/*
 * Lets the user edit the email, therapeutic area and brand on their profile and save them to the
 * server. Intent extras seed the name, system ID, email and current choices, and
 * initSelectionLists turns these into spinner lists plus starting positions. When
 * fromwhichactivity is EmailMessageActivity, the profile is first fetched through HcpInfoLoader
 * and the spinners are filled in onResult; otherwise setupViews fills them straight away. Saving
 * validates the input, sends a User through RegistrationApi and, on success, stores the chosen ids
 * in FilterPreferences, returns a result and closes.
 */
package com.priveren.zensalio.medinfoportal.modules.setting.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zensalio.ink.net.NetworkUtil;
import com.zensalio.ink.activity.BaseCalnenixActivity;
import com.zensalio.ink.util.DisplayUtils;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.zensalio.ink.model.BaseModel;
import com.zensalio.ink.service.StringCallback;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.common.EmailValidator;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.priveren.zensalio.medinfoportal.settings.FilterPreferences;
import com.priveren.zensalio.medinfoportal.settings.FilterUtils;
import com.priveren.zensalio.medinfoportal.modules.login.api.RegistrationApi;
import com.priveren.zensalio.medinfoportal.modules.login.models.User;
import com.priveren.zensalio.medinfoportal.modules.setting.service.HcpInfoCallback;
import com.priveren.zensalio.medinfoportal.modules.setting.service.HcpInfoLoader;
import com.priveren.zensalio.medinfoportal.modules.setting.models.HCPInformation;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes itself as the click listener and to RegistrationApi and HcpInfoLoader, so clicks and the
 * callback methods below all run on this one instance and share its fields.
 */
public class KoreaProfileEditActivity extends BaseCalnenixActivity implements android.view.View.OnClickListener, StringCallback, HcpInfoCallback {
    private EditText mEmailInput;
    private Spinner mTherapeuticAreaSpinner;
    /**
     * Fields with no access modifier, like this one, are package-private, so other classes in this
     * package can read and change them.
     */
    Spinner mBrandSpinner;
    private RelativeLayout mLoadingLayout;
    private IDoctorActionBar mActionBar;
    private TextView mSaveButton;
    private String mEmail;
    private String mFirstName;
    private String mSystemId;
    /**
     * Therapeutic area and brand names sent as-is in the save request and returned in the result
     * intent on success.
     */
    String mTherapeuticArea;
    String mBrand;
    private RelativeLayout mErrorLayout;
    private TextView mUserNameView;
    private TextView mSystemIdView;
    private ScrollView mContentScroll;
    private View mDismissArea;
    /**
     * Ids sent in the save request and written to FilterPreferences by onSubmitSuccess.
     */
    String mTherapeuticAreaId;
    String mBrandId;
    private String mFromActivity;
    /**
     * Indexes into the lists below, where 0 is the prompt entry that validateInput rejects.
     */
    int mBrandPosition;
    int mTherapeuticAreaPosition;
    private ArrayAdapter<String> mTherapeuticAreaDataAdapter;
    ArrayAdapter<String> mBrandDataAdapter;

    /**
     * Each list starts with a prompt string at index 0, ahead of the real entries.
     */
    private List<String> mTherapeuticAreas;
    List<String> mBrands;
    List<String> mTherapeuticAreaIds;

    /**
     * Screen paths reported through the base class: the edit path at setup, then the success or
     * fail path after a save.
     */
    private final String editCalnenixPath = "/settings/profile/edit";
    private final String editSuccessCalnenixPath = "/settings/profile/edit/success";
    private final String editFailCalnenixPath = "/settings/profile/edit/fail";
    private final String calnenixContentGroup = "Settings";
    // Set after the lists are built so the first therapeutic area selection restores the saved brand
    boolean pendingInitialSelection = false;

    @Override
    protected void initCalnenix() {
        // Reports this screen under the edit path and the Settings group.
        mCalnenixPath = editCalnenixPath;
        mContentGroup = calnenixContentGroup;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Android requires window features to be requested before any content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.activity_edit_kr_profile);
        super.onCreate(bundle);
    }

    @Override
    protected void initActivity() {
        // Extras are read once; any of them may be null, which initSelectionLists treats the same
        // as empty.
        Intent intent = getIntent();
        mFirstName = intent.getStringExtra("firstname");
        mSystemId = intent.getStringExtra("MedigateID");
        mEmail = intent.getStringExtra("email");
        mTherapeuticArea = intent.getStringExtra("therapeutic_area");
        mBrand = intent.getStringExtra("Brand");

        initSelectionLists();
    }

    private void initSelectionLists() {
        // Capacity is one more than the config lists to make room for the prompt entry.
        mTherapeuticAreas = new ArrayList<String>(AppConfig.taNames.size() + 1);
        mTherapeuticAreaIds = new ArrayList<String>(AppConfig.taIds.size() + 1);

        mTherapeuticAreas.add(getResources().getString(R.string.cf_dropdown_thera_area));
        mTherapeuticAreas.addAll(AppConfig.taNames);

        // Ids get the same prompt at index 0 and follow the name order, so a position found in the
        // names list also indexes the ids list as long as AppConfig keeps taNames and taIds
        // aligned.
        mTherapeuticAreaIds.add(getResources().getString(R.string.cf_dropdown_thera_area));
        mTherapeuticAreaIds.addAll(AppConfig.taIds);
        // Example: with taNames ["A", "B"] and a saved area of "B", the list is [prompt, "A", "B"]
        // and the position becomes 2; an unknown or empty name falls back to 0.
        if (!StringUtils.isEmpty(mTherapeuticArea)) {
            boolean hasFound = false;
            for (int i = 0; i < mTherapeuticAreas.size(); i++) {
                if (mTherapeuticAreas.get(i).equals(mTherapeuticArea)) {
                    mTherapeuticAreaPosition = i;
                    hasFound = true;
                    break;
                }
            }
            if (!hasFound) {
                mTherapeuticAreaPosition = 0;
            }
        } else {
            mTherapeuticAreaPosition = 0;
        }


        // With no saved area, the brand list holds only the prompt, so any saved brand cannot
        // match and its position stays 0.
        if (StringUtils.isEmpty(mTherapeuticArea)) {
            mBrands = new ArrayList<String>();
            mBrands.add(0, getResources().getString(R.string.cf_dropdown_empty_bandName_prompt));
        } else {
            loadBrandOptions(mTherapeuticArea);
        }
        // The brand search runs on the list built just above, so a brand only matches if it
        // belongs to the saved area.
        if (!StringUtils.isEmpty(mBrand)) {
            boolean hasFound = false;
            for (int i = 0; i < mBrands.size(); i++) {
                if (mBrands.get(i).equals(mBrand)) {
                    mBrandPosition = i;
                    hasFound = true;
                    break;
                }
            }
            if (!hasFound) {
                mBrandPosition = 0;
            }
        } else {
            mBrandPosition = 0;
        }

        pendingInitialSelection = true;

    }

    /**
     * Empties the old list, points mBrands at the list returned by FilterUtils.getBrands, then
     * puts the prompt at index 0 so brand positions line up with the saved-brand search.
     */
    void loadBrandOptions(String therapeuticArea) {
        if (mBrands == null) {
            mBrands = new ArrayList<String>();
        }
        mBrands.clear();
        mBrands = FilterUtils.getBrands(therapeuticArea, this);
        mBrands.add(0, getResources().getString(R.string.cf_dropdown_empty_bandName_prompt));
    }

    @Override
    protected void setupViews() {
        mActionBar = (IDoctorActionBar) findViewById(R.id.actionbar);
        // The save button is the action bar's right action, so its clicks arrive in onClick as
        // R.id.rightAction.
        mActionBar.setTitleAndLeftAction(R.string.layout_id_result_settings_title, false);
        mActionBar.setOnClickListener(this);
        mSaveButton = (TextView) mActionBar.findViewById(R.id.rightAction);
        mSaveButton.setVisibility(View.VISIBLE);
        mSaveButton.setText(getResources().getString(R.string.profile_save_nav_bar));
        mSaveButton.setOnClickListener(this);

        mContentScroll = (ScrollView) findViewById(R.id.contentScroll);

        // The name and ID rows share a layout, so each value view is found inside its own row.
        mUserNameView = (TextView) findViewById(R.id.userName).findViewById(R.id.dataValue);
        mUserNameView.setText(mFirstName);
        mSystemIdView = (TextView) findViewById(R.id.systemId).findViewById(R.id.dataValue);
        mSystemIdView.setText(mSystemId);
        mEmailInput = (EditText) findViewById(R.id.emailInput);
        mEmailInput.setText(mEmail);

        mTherapeuticAreaSpinner = (Spinner) findViewById(R.id.therapeuticAreaSpinner);
        mBrandSpinner = (Spinner) findViewById(R.id.brandSpinner);

        mTherapeuticAreaSpinner.setOnTouchListener(new KoreaProfileTaTouchListener(this));
        mTherapeuticAreaSpinner.setOnItemSelectedListener(new KoreaProfileTaSelectedListener(this));

        mBrandSpinner.setOnTouchListener(new KoreaProfileBrandTouchListener(this));
        mBrandSpinner.setOnItemSelectedListener(new KoreaProfileBrandSelectedListener(this));

        mLoadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
        mLoadingLayout.setVisibility(View.GONE);
        mErrorLayout = (RelativeLayout) findViewById(R.id.screenLevelErrorLayout);
        mDismissArea = findViewById(R.id.dismissArea);
        mDismissArea.setOnClickListener(this);

        mFromActivity = getIntent().getStringExtra("fromwhichactivity");
        // For this caller the spinners stay empty until the profile fetch succeeds in onResult.
        if (mFromActivity != null && mFromActivity.equals("EmailMessageActivity")) {
            loadHcpInformation();
        } else {
            mTherapeuticAreaDataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mTherapeuticAreas);
            mTherapeuticAreaDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mTherapeuticAreaSpinner.setAdapter(mTherapeuticAreaDataAdapter);
            // Only the area spinner gets a selection here; the brand spinner is given no selection
            // in this method.
            mTherapeuticAreaSpinner.setSelection(mTherapeuticAreaPosition);
            mBrandDataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mBrands);
            mBrandDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mBrandSpinner.setAdapter(mBrandDataAdapter);
        }

    }

    /**
     * Checks run in order and stop at the first failure, each showing its own toast. Example: a
     * valid email with the area left on position 0 finds the prompt string in mTherapeuticAreaIds
     * and reports the area prompt.
     */
    private boolean validateInput() {
        boolean isValid = false;
        if (mEmailInput.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.hcp_info_error_message_email_empty), Toast.LENGTH_SHORT).show();
        } else if (!EmailValidator.isValidEmail(mEmailInput.getText().toString().trim())) {
            Toast.makeText(this, getResources().getString(R.string.hcp_info_error_message_email_invalid), Toast.LENGTH_SHORT).show();
        } else if (mTherapeuticAreaIds.get(mTherapeuticAreaPosition).equals(getResources().getString(R.string.cf_dropdown_thera_area))) {
            Toast.makeText(this, getResources().getString(R.string.cf_dropdown_thera_area), Toast.LENGTH_SHORT).show();
        } else if (mBrands.get(mBrandPosition).equals(getResources().getString(R.string.cf_dropdown_empty_bandName_prompt))) {
            Toast.makeText(this, getResources().getString(R.string.cf_dropdown_empty_bandName_prompt), Toast.LENGTH_SHORT).show();
        } else {
            isValid = true;
        }
        return isValid;
    }

    @Override
    public void onBackPressed() {
        // closeScreen sets any result before the base class handles back.
        closeScreen(null);
        super.onBackPressed();
    }

    @Override
    public void closeScreen(View view) {
        // Only callers marked EmailMessageActivity get the trimmed email saved to Prefs and
        // returned. This check ignores case, unlike the check in setupViews.
        if (mFromActivity != null && mFromActivity.equalsIgnoreCase("EmailMessageActivity")) {
            Prefs.putString(this, "email", mEmailInput.getText().toString().trim());
            Intent intent = new Intent();
            intent.putExtra("email", mEmailInput.getText().toString().trim());
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
        // Called right after finish so the given animations are used for this close.
        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dismissArea:
                DisplayUtils.hideKeyboard(this);
                break;
            case R.id.rightAction:
                // Input that fails validation only shows a toast, and the screen stays open.
                if (validateInput()) {
                    DisplayUtils.hideKeyboard(this);
                    if (!NetworkUtil.isNetworkAvailable(this)) {
                        showNoNetworkDialog();
                    } else {
                        mLoadingLayout.setVisibility(View.VISIBLE);
                        // Detaching the listener blocks repeated saves while the request is
                        // running; onSubmitSuccess and onSubmitError attach it again.
                        mSaveButton.setOnClickListener(null);
                        User user = new User();
                        user.setFirstName(mFirstName);
                        user.setSystemId(mSystemId);
                        user.setEmail(mEmailInput.getText().toString().trim());
                        user.setTa(mTherapeuticArea);
                        user.setTaId(mTherapeuticAreaId);
                        user.setBrand(mBrand);
                        user.setBrandId(mBrandId);
                        // Country comes from stored preferences, not from this screen.
                        user.setCountry(Prefs.getString(this, "Country_Name"));
                        new RegistrationApi(this).submitRegistration(user);
                    }
                    break;
                }
                break;
            case R.id.cancel:
                DisplayUtils.hideKeyboard(this);
                break;
        }
    }

    /**
     * Inflating with a null parent is needed because the dialog supplies its own window, which is
     * why the lint warning is suppressed.
     */
    @SuppressLint("InflateParams")
    private void showNoNetworkDialog() {
        View contentView = getLayoutInflater().inflate(
                R.layout.dialog_base, null);
        TextView message = (TextView) contentView
                .findViewById(R.id.message);
        Button okButton = (Button) contentView
                .findViewById(R.id.ok_button);
        Button cancelButton = (Button) contentView
                .findViewById(R.id.cancel_button);
        Dialog dialog = new Dialog(this);
        dialog.setTitle(R.string.dialog_display_title);
        dialog.setContentView(contentView);
        // The dialog cannot be dismissed by back or an outside tap, and the OK button is hidden,
        // so only the cancel button is left to act on it.
        dialog.setCancelable(false);
        message.setText(R.string.no_internet);
        okButton.setVisibility(View.GONE);
        cancelButton.setOnClickListener(new KoreaProfileEditNoNetworkCancelListener(this, dialog));
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // After the base teardown, view references are dropped and the lists are emptied and
        // released.
        super.onDestroy();
        mActionBar = null;
        mFirstName = null;
        mEmail = null;
        mTherapeuticArea = null;
        mBrand = null;
        mEmailInput = null;
        mLoadingLayout = null;
        mDismissArea = null;
        if (mTherapeuticAreas != null) {
            mTherapeuticAreas.clear();
        }
        mTherapeuticAreas = null;
        if (mBrands != null) {
            mBrands.clear();
        }
        mBrands = null;

        if (mTherapeuticAreaIds != null) {
            mTherapeuticAreaIds.clear();
        }
        mTherapeuticAreaIds = null;
    }

    @Override
    public void onSubmitSuccess(String result) {
        mLoadingLayout.setVisibility(View.GONE);
        mSaveButton.setOnClickListener(this);
        // Stores the ids that were sent so the chosen area and brand are saved as filter settings.
        FilterPreferences.save(getApplicationContext(), mTherapeuticAreaId, mBrandId);
        callCalnenixView(editSuccessCalnenixPath, calnenixContentGroup);
        Toast.makeText(this, getResources().getString(R.string.snackbar_profile_saved), Toast.LENGTH_SHORT).show();
        // A null caller marks the normal launch, which gets email, area and brand back.
        // EmailMessageActivity callers get the email from closeScreen instead, and any other
        // caller gets no result intent.
        if (mFromActivity == null) {
            Intent intent = new Intent();
            intent.putExtra("email", mEmailInput.getText().toString().trim());
            intent.putExtra("therapeutic_area", mTherapeuticArea);
            intent.putExtra("Brand", mBrand);
            setResult(Activity.RESULT_OK, intent);
        }
        closeScreen(null);
    }

    @Override
    public void onSubmitError(int errorCode) {
        mLoadingLayout.setVisibility(View.GONE);
        mSaveButton.setOnClickListener(this);
        // A failed save resets the stored filter to empty ids and leaves the screen open, with the
        // save button active again, so the user can retry.
        FilterPreferences.save(getApplicationContext(), "", "");
        callCalnenixView(editFailCalnenixPath, calnenixContentGroup);
        Toast.makeText(this, ErrorMessages.getMessage(this,errorCode), Toast.LENGTH_SHORT).show();

    }

    private void loadHcpInformation(){
        // With no network, the loader, error layout and content are all hidden, leaving only the
        // no-network dialog.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            mLoadingLayout.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.GONE);
            mContentScroll.setVisibility(View.GONE);
            showNoNetworkDialog();
        } else {
            mLoadingLayout.setVisibility(View.VISIBLE);
            mErrorLayout.setVisibility(View.GONE);
            mContentScroll.setVisibility(View.GONE);
            // The form stays hidden until onResult or onError answers.
            new HcpInfoLoader(this).loadHcpInfo();
        }
    }

    @Override
    public void onResult(boolean result, BaseModel hcpInformationModel) {
        if (result) {
            mLoadingLayout.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.GONE);
            mContentScroll.setVisibility(View.VISIBLE);
            // On success, the model is expected to be an HCPInformation; the email field keeps the
            // value taken from the intent.
            HCPInformation hcpInformation = (HCPInformation) hcpInformationModel;
            mUserNameView.setText(hcpInformation.getUserName());
            mSystemIdView.setText(hcpInformation.getSystemId());

            mFirstName = hcpInformation.getUserName();
            mTherapeuticArea = hcpInformation.getTA();
            mBrand = hcpInformation.getBrand();
            // Rebuilds the lists and positions from the fetched area and brand, then sets up the
            // adapters the same way setupViews does for the other launch path.
            initSelectionLists();
            mTherapeuticAreaDataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mTherapeuticAreas);
            mTherapeuticAreaDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mTherapeuticAreaSpinner.setAdapter(mTherapeuticAreaDataAdapter);
            mTherapeuticAreaSpinner.setSelection(mTherapeuticAreaPosition);
            mBrandDataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mBrands);
            mBrandDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mBrandSpinner.setAdapter(mBrandDataAdapter);

        }else{
            mLoadingLayout.setVisibility(View.GONE);
            // A failed fetch shows the screen-level error layout in place of the form.
            mErrorLayout.setVisibility(View.VISIBLE);
            mContentScroll.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(int errorCode) {
        // Unlike a failed fetch, an error hides the error layout too and shows only a toast built
        // from the error code.
        mLoadingLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
        mContentScroll.setVisibility(View.GONE);
        Toast.makeText(this, ErrorMessages.getMessage(this,errorCode), Toast.LENGTH_SHORT).show();
    }

}
