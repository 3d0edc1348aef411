/*
 * Changes the password from a screen with a new-password field and a confirmation field. When the
 * two match, it rebuilds the user's profile from the launching intent's extras plus the country in
 * prefs. It encrypts the trimmed password and submits the whole user through RegistrationApi, with
 * this activity as the StringCallback. A progress overlay and a detached Save listener block
 * further taps until onSubmitSuccess or onSubmitError arrives.
 */
package com.priveren.zensalio.medinfoportal.modules.setting.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zensalio.ink.activity.BaseActivity;
import com.zensalio.ink.service.StringCallback;
import com.zensalio.ink.util.CryptoUtils;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.login.api.RegistrationApi;
import com.priveren.zensalio.medinfoportal.modules.login.models.User;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;

/**
 * Changes the password: the profile that ProfileEditActivity hands on, saved with the new password
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener, StringCallback {

    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private TextView saveButton;
    private RelativeLayout progressLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_profile_change_password);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initActivity() {
    }

    @Override
    protected void setupViews() {
        IDoctorActionBar actionBar = (IDoctorActionBar) findViewById(R.id.change_password_action_bar);
        actionBar.setTitleAndLeftAction(R.string.change_password, false);
        // The Save button is the action bar's right action, made visible here. Its listener is
        // detached during a submission and reattached after an error.
        saveButton = (TextView) actionBar.findViewById(R.id.rightAction);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText(R.string.save);
        saveButton.setOnClickListener(this);
        newPasswordEdit = (EditText) findViewById(R.id.change_password_new);
        confirmPasswordEdit = (EditText) findViewById(R.id.change_password_confirm);
        progressLayout = (RelativeLayout) findViewById(R.id.change_password_progress);
    }

    @Override
    public void onClick(View v) {
        String password = newPasswordEdit.getText().toString();
        // The emptiness check uses the trimmed text, so a password of only spaces is rejected.
        if (StringUtils.isEmpty(password.trim())) {
            Toast.makeText(this, R.string.error_empty_password, Toast.LENGTH_SHORT).show();
        } else if (!password.equals(confirmPasswordEdit.getText().toString())) {
            // The confirmation is compared before trimming, while the trimmed value is what gets
            // sent. For example, " abc" matches " abc" and "abc" is submitted, but " abc" does not
            // match "abc".
            Toast.makeText(this, R.string.password_not_match, Toast.LENGTH_SHORT).show();
        } else {
            // Every profile field comes from this intent's extras. An extra the caller did not put
            // gives null for that field.
            Intent intent = getIntent();
            User user = new User();
            user.setFirstName(intent.getStringExtra("firstname"));
            user.setLastName(intent.getStringExtra("lastname"));
            user.setMotherLastName(intent.getStringExtra("motherlastname"));
            user.setTa(intent.getStringExtra("therapeutic_area"));
            user.setHospitalName(intent.getStringExtra("hospital"));
            user.setCity(intent.getStringExtra("city"));
            user.setEmail(intent.getStringExtra("email"));
            // as the registration sends a password for the server to keep (the profile edit's proves the old one)
            user.setPassword(CryptoUtils.encrypt("portal.example", password.trim()));
            // The country is taken from prefs, not from the intent, so it reflects the last saved
            // Country_Name.
            user.setCountry(Prefs.getString(this, "Country_Name"));
            progressLayout.setVisibility(View.VISIBLE);
            // Detaching the listener makes a second tap do nothing while the request runs.
            saveButton.setOnClickListener(null);
            new RegistrationApi(this).submitRegistration(user);
        }
    }

    @Override
    public void onSubmitSuccess(String response) {
        Toast.makeText(this, R.string.password_changed, Toast.LENGTH_SHORT).show();
        // The progress overlay is left visible, since the screen is being closed.
        closeScreen(null);
    }

    @Override
    public void onSubmitError(int errorCode) {
        // After a failure the overlay is hidden and Save is reattached, so the user can retry with
        // the same input.
        progressLayout.setVisibility(View.GONE);
        saveButton.setOnClickListener(this);
        Toast.makeText(this, ErrorMessages.getMessage(this, errorCode), Toast.LENGTH_SHORT).show();
    }
}
