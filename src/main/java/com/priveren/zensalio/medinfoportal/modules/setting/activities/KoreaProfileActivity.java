/*
 * Read-only profile screen that fetches the HCP record when it is created and switches between the
 * loading, error and content layouts depending on the outcome. onCreate starts the fetch, and the
 * reply lands in onResult or onError, which fill the rows and hide optional rows that are empty.
 * The Edit action passes the values currently shown to KoreaProfileEditActivity under request code
 * 1. onActivityResult then copies the saved email, therapeutic area and brand back into the rows.
 * The "email" preference is rewritten both from the server value and from a successful edit.
 */
package com.priveren.zensalio.medinfoportal.modules.setting.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zensalio.ink.activity.BaseCalnenixActivity;
import com.zensalio.ink.net.NetworkUtil;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.zensalio.ink.model.BaseModel;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.priveren.zensalio.medinfoportal.modules.setting.service.HcpInfoCallback;
import com.priveren.zensalio.medinfoportal.modules.setting.service.HcpInfoLoader;
import com.priveren.zensalio.medinfoportal.modules.setting.models.HCPInformation;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;

public class KoreaProfileActivity extends BaseCalnenixActivity implements android.view.View.OnClickListener, HcpInfoCallback {

    private IDoctorActionBar mActionBar;
    private TextView mEditButton;
    private TextView mUserNameView;
    private TextView mSystemIdView;
    private TextView mEmailView;
    private TextView mTherapeuticAreaView;
    private TextView mBrandView;
    private LinearLayout mContentLayout;
    private RelativeLayout mLoadingLayout;
    private RelativeLayout mErrorLayout;
    private LinearLayout mTherapeuticAreaRowLayout;
    private LinearLayout mBrandRowLayout;
    private LinearLayout mEmailRowLayout;
    private Context mContext;

    @Override
    protected void onCreate(Bundle bundle) {
        // The window feature has to be requested before setContentView, because Android rejects
        // the request once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.koreaprofileactivity);
        mContext = this;
        super.onCreate(bundle);
        // loadProfile changes the visibility of layouts that setupViews looks up, so those fields
        // must already be assigned when it runs.
        loadProfile();
    }

    @Override
    protected void setupViews() {
        mActionBar = (IDoctorActionBar) findViewById(R.id.profileActionbar);
        mActionBar.setTitleAndLeftAction(R.string.layout_id_result_settings_title, false);
        // The action bar's right-hand action is reused as the Edit button; its clicks go to
        // onClick, which only opens the edit screen.
        mEditButton = (TextView) mActionBar.findViewById(R.id.rightAction);
        mEditButton.setVisibility(View.VISIBLE);
        mEditButton.setText(getResources().getString(R.string.profile_edit_nav_bar));
        mEditButton.setOnClickListener(this);
        mContentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        // Each row is an included layout with its own dataValue child, so the row is found first
        // and the value view is looked up inside it. The email, therapeutic area and brand row
        // containers are also kept so that onResult can hide whole rows.
        mUserNameView = (TextView) findViewById(R.id.profileUserName).findViewById(R.id.dataValue);
        mSystemIdView = (TextView) findViewById(R.id.profileSystemId).findViewById(R.id.dataValue);
        mEmailRowLayout = (LinearLayout) findViewById(R.id.emailRow);
        mEmailView = (TextView) findViewById(R.id.emailRow).findViewById(R.id.dataValue);
        mTherapeuticAreaRowLayout = (LinearLayout) findViewById(R.id.therapeuticAreaRow);
        mTherapeuticAreaView = (TextView) findViewById(R.id.therapeuticAreaRow).findViewById(R.id.dataValue);
        mBrandRowLayout = (LinearLayout) findViewById(R.id.brandRow);
        mBrandView = (TextView) findViewById(R.id.brandRow).findViewById(R.id.dataValue);
        mLoadingLayout = (RelativeLayout) findViewById(R.id.profileLoadingLayout);
        mErrorLayout = (RelativeLayout) findViewById(R.id.profileErrorLayout);
    }

    @Override
    protected void initActivity() {
    }

    @Override
    protected void initCalnenix() {
        // Path and content group are written to base-class fields for this screen; the edit screen
        // sets its own values.
        mCalnenixPath = "/settings/profile";
        mContentGroup = "Settings";
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Single entry point for fetching; it only delegates to the load that checks the network
     * first.
     */
    private void loadProfile() {
        loadProfileIfOnline();
    }

    private void loadProfileIfOnline() {
        // Offline, all three layouts are hidden and only the dialog is shown. Nothing here
        // retries, so once the dialog is dismissed the screen stays blank.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            mLoadingLayout.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.GONE);
            mContentLayout.setVisibility(View.GONE);
            showNoNetworkDialog();
        } else {
            mLoadingLayout.setVisibility(View.VISIBLE);
            mErrorLayout.setVisibility(View.GONE);
            mContentLayout.setVisibility(View.GONE);
            // mContext is this activity, which implements HcpInfoCallback, so onResult and onError
            // are where the loading state ends.
            new HcpInfoLoader(mContext).loadHcpInfo();
        }
    }

    /**
     * InflateParams is suppressed because the layout is inflated without a parent; the Dialog
     * supplies its own window for it.
     */
    @SuppressLint({"InflateParams"})
    private void showNoNetworkDialog() {
        View contentView = getLayoutInflater().inflate(R.layout.dialog_base, null);
        TextView message = (TextView) contentView.findViewById(R.id.message);
        Button okButton = (Button) contentView.findViewById(R.id.ok_button);
        Button cancelButton = (Button) contentView.findViewById(R.id.cancel_button);
        Dialog dialog = new Dialog(this);
        dialog.setTitle(R.string.dialog_display_title);
        dialog.setContentView(contentView);
        // Back and outside touches cannot close the dialog, and the OK button is hidden, so the
        // cancel button (which dismisses it) is the only way out.
        dialog.setCancelable(false);
        message.setText(R.string.no_internet);
        okButton.setVisibility(View.GONE);
        cancelButton.setOnClickListener(new KoreaProfileNoNetworkCancelListener(this, dialog));
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // closeScreen runs after the default back handling so that the custom exit transition is
        // applied.
        closeScreen(null);
    }

    @Override
    public void closeScreen(View view) {
        finish();
        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
    }

    @Override
    public void onResult(boolean result, BaseModel hcpInformationModel) {
        if (result) {
            mLoadingLayout.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.GONE);
            mContentLayout.setVisibility(View.VISIBLE);
            // The cast relies on the loader handing back an HCPInformation whenever result is
            // true.
            HCPInformation hcpInformation = (HCPInformation) hcpInformationModel;
            mUserNameView.setText(hcpInformation.getUserName());
            mSystemIdView.setText(hcpInformation.getSystemId());
            String emailfromserver = hcpInformation.getEmail();
            // The email is cached even when it is empty, so a blank server value overwrites an
            // earlier saved one.
            Prefs.putString(mContext, "email", emailfromserver);
            // An empty optional field hides its whole row rather than showing a blank value; only
            // onActivityResult makes these rows visible again.
            if (StringUtils.isEmpty(emailfromserver)) {
                mEmailRowLayout.setVisibility(View.GONE);
            } else {
                mEmailView.setText(emailfromserver);
            }
            String therapeuticArea = hcpInformation.getTA();
            if (StringUtils.isEmpty(therapeuticArea)) {
                mTherapeuticAreaRowLayout.setVisibility(View.GONE);
            } else {
                mTherapeuticAreaView.setText(therapeuticArea);
            }
            String brand = hcpInformation.getBrand();
            if (StringUtils.isEmpty(brand)) {
                mBrandRowLayout.setVisibility(View.GONE);
            } else {
                mBrandView.setText(brand);
            }
        }else{
            // A false result shows the error layout, whereas onError hides every layout.
            mLoadingLayout.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.VISIBLE);
            mContentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(int errorCode) {
        // All three layouts are hidden, including the error layout, so the ErrorMessages toast is
        // the only feedback and the screen is left empty.
        mLoadingLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
        mContentLayout.setVisibility(View.GONE);
        Toast.makeText(mContext, ErrorMessages.getMessage(mContext,errorCode), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        // These extra keys must match the ones KoreaProfileEditActivity.initActivity reads. A
        // hidden row passes whatever text its view holds, and the edit screen treats an empty area
        // or brand as no selection.
        Intent intent = new Intent(mContext, KoreaProfileEditActivity.class);
        intent.putExtra("firstname",mUserNameView.getText());
        intent.putExtra("MedigateID",mSystemIdView.getText());
        intent.putExtra("therapeutic_area",mTherapeuticAreaView.getText());
        intent.putExtra("Brand",mBrandView.getText());
        intent.putExtra("email", mEmailView.getText());
        // Request code 1 is the value onActivityResult checks for.
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.activity_open_exit, R.anim.activity_close_enter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. The edit screen sets it only after a submit succeeds, and
        // submitting requires validateInput to accept an email and real selections, so all three
        // rows are shown again even if onResult had hidden them.
        if (requestCode==1 && resultCode==-1) {
            mEmailRowLayout.setVisibility(View.VISIBLE);
            mEmailView.setText(data.getStringExtra("email"));
            // Keeps the "email" preference in step with the edited value, just as onResult does
            // with the server value.
            Prefs.putString(mContext, "email", data.getStringExtra("email"));
            mTherapeuticAreaRowLayout.setVisibility(View.VISIBLE);
            mTherapeuticAreaView.setText(data.getStringExtra("therapeutic_area"));
            mBrandRowLayout.setVisibility(View.VISIBLE);
            mBrandView.setText(data.getStringExtra("Brand"));
        }
    }

}
