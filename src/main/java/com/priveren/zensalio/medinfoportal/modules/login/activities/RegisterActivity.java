/*
 * Runs a sign-up screen. onCreate requests therapeutic-area entries for the stored country,
 * onListResult fills the spinner and the TaBrandApi cache with them, and the submit button runs
 * validateInputs before a User is sent through RegistrationApi. The stored country shapes the
 * form: for Russia, Kazakhstan and Ukraine only email and password are shown and checked, and
 * otherwise the NameFormat preference picks which name fields appear and must be filled. The
 * result arrives in onSubmitSuccess or onSubmitError. On success the login token and entered
 * values are stored in Prefs, encrypted with a fresh random key, and the next screen opens.
 */
package com.priveren.zensalio.medinfoportal.modules.login.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zensalio.ink.net.NetworkUtil;
import com.zensalio.ink.activity.BaseCalnenixActivity;
import com.zensalio.ink.util.CryptoUtils;
import com.zensalio.ink.util.DisplayUtils;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.zensalio.ink.service.ListCallback;
import com.zensalio.ink.service.StringCallback;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.priveren.zensalio.medinfoportal.common.EmailValidator;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.priveren.zensalio.medinfoportal.modules.home.activities.HomeActivity;
import com.priveren.zensalio.medinfoportal.modules.login.api.RegistrationApi;
import com.priveren.zensalio.medinfoportal.modules.login.api.TaBrandApi;
import com.priveren.zensalio.medinfoportal.modules.login.models.LoginResponse;
import com.priveren.zensalio.medinfoportal.modules.login.models.TA;
import com.priveren.zensalio.medinfoportal.modules.login.models.User;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class RegisterActivity extends BaseCalnenixActivity implements
        View.OnClickListener, ListCallback, StringCallback {
    private IDoctorActionBar actionBar;
    private EditText firstNameInput;
	private EditText motherLastNameInput;
	private EditText lastNameInput;
	private EditText emailInput;
	private EditText passwordInput;
	private EditText hospitalInput;
	private EditText cityInput;
    private Spinner taSpinner;
    /**
     * Set to this activity in onCreate and used for Prefs, network checks, API objects and
     * keyboard hiding throughout.
     */
    Context context;
    private RelativeLayout loadingLayout;
    /**
     * Kept after onCreate because onListResult uses the same instance to replace its cached TA
     * list.
     */
    private TaBrandApi taLoader;
    /**
     * Spinner position read by validateInputs. Row 0 is the prompt that onListResult inserts, so
     * 0, the starting value, means no area has been chosen yet.
     */
    int selectedTaIndex = 0;
    /**
     * Copied into the User as its TA by submitRegistration. It is null until something assigns it.
     */
    String taCode;
    private RelativeLayout backButton = null;
    private Button submitButton = null;
	private LinearLayout invitationLayout = null;
	private EditText invitationCodeInput = null;
    /**
     * Read from Prefs in onCreate and compared with equalsIgnoreCase in setupViews,
     * validateInputs, submitRegistration and onSubmitSuccess, so it must be non-null by then.
     */
    private String country = null;
    private LinearLayout firstNameLayout = null;
    private LinearLayout motherLastNameLayout = null;
    private LinearLayout lastNameLayout = null;
    private LinearLayout hospitalLayout = null;
    private LinearLayout helpLayout = null;
    /**
     * Taken from the NameFormat preference only for countries outside the three short-form ones: 1
     * shows a single name field, 2 adds a last name, and 3 adds the mother's last name as well. It
     * stays 0 for Russia, Kazakhstan and Ukraine.
     */
    private int nameFormat;

    @Override
    protected void initActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before setContentView, which is the order Android
        // requires for requestWindowFeature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.register_activity);
        // The activity registers itself here, so the finishAll call in onSubmitSuccess can close
        // it together with the earlier screens.
        ActivityStack.getInstance().addActivity(this);
        context = this;
        // country is assigned before super.onCreate and before setupViews reads it to decide which
        // fields to show.
        country = Prefs.getString(context, "Country_Name");

        // When offline, the TA brands are never requested, so onListResult does not run and the
        // spinner gets no adapter from this screen.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            showNoNetworkDialog();
        } else {
            taLoader = new TaBrandApi(this);
            taLoader.loadTaBrands(country);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupViews() {
        backButton = (RelativeLayout) findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);
        actionBar = (IDoctorActionBar) findViewById(R.id.action_bar);
        actionBar.setTitleAndLeftAction(R.string.register_title, false);
        firstNameInput = (EditText) findViewById(R.id.firstName);
	    motherLastNameInput = (EditText) findViewById(R.id.motherLastName);
	    lastNameInput = (EditText) findViewById(R.id.lastName);
        emailInput = (EditText) findViewById(R.id.emailInput);
	    hospitalInput = (EditText) findViewById(R.id.hospital);
	    cityInput = (EditText) findViewById(R.id.city);
        passwordInput = (EditText) findViewById(R.id.passwordInput);
        taSpinner = (Spinner) findViewById(R.id.taSpinner);
        // The listener is given this activity; validateInputs depends on selectedTaIndex for the
        // chosen area.
        taSpinner.setOnItemSelectedListener(new RegisterSpinnerListener(this));
        taSpinner.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Returning false after hiding the keyboard lets the spinner still handle the
				// touch and open its dropdown.
				DisplayUtils.hideKeyboard(context);
				return false;
			}
		});
        loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
        submitButton = (Button) findViewById(R.id.btn1);
        submitButton.setOnClickListener(this);
        invitationLayout = (LinearLayout) findViewById(R.id.invitationLayout);
        invitationCodeInput = (EditText) findViewById(R.id.invitationCodeInput);
        firstNameLayout = (LinearLayout) findViewById(R.id.firstNameLabel);
        motherLastNameLayout = (LinearLayout) findViewById(R.id.motherLastNameLabel);
        lastNameLayout = (LinearLayout) findViewById(R.id.lastNameLabel);
        hospitalLayout = (LinearLayout) findViewById(R.id.hospitalLabel);
        helpLayout = (LinearLayout) findViewById(R.id.helpLayout);
        helpLayout.setOnClickListener(this);

        // show/hide the name inputs according to the name format setting
        if (!(country.equalsIgnoreCase("Russia") || country.equalsIgnoreCase("Kazakhstan")
                || country.equalsIgnoreCase("Ukraine"))){
            // Values other than 1, 2 or 3 match no case, so the name layouts keep whatever
            // visibility the layout file gives them.
            nameFormat = Prefs.getInt(context, "NameFormat");
            switch (nameFormat){
                case 1:
                    firstNameLayout.setVisibility(View.VISIBLE);
                    lastNameLayout.setVisibility(View.GONE);
                    motherLastNameLayout.setVisibility(View.GONE);
                    firstNameInput.setHint(R.string.label_name_vn);
                    break;
                case 2:
                    firstNameLayout.setVisibility(View.VISIBLE);
                    lastNameLayout.setVisibility(View.VISIBLE);
                    motherLastNameLayout.setVisibility(View.GONE);
                    firstNameInput.setHint(R.string.label_first_name);
                    break;
                case 3:
                    firstNameLayout.setVisibility(View.VISIBLE);
                    motherLastNameLayout.setVisibility(View.VISIBLE);
                    lastNameLayout.setVisibility(View.VISIBLE);
                    firstNameInput.setHint(R.string.label_first_name);
                    break;
            }

            hospitalLayout.setVisibility(View.VISIBLE);
            hospitalInput.setVisibility(View.VISIBLE);
            cityInput.setVisibility(View.VISIBLE);
        } else {
            firstNameLayout.setVisibility(View.GONE);
            lastNameLayout.setVisibility(View.GONE);
            motherLastNameLayout.setVisibility(View.GONE);
            hospitalLayout.setVisibility(View.GONE);
            hospitalInput.setVisibility(View.GONE);
            cityInput.setVisibility(View.GONE);
        }

        // Visibility of this layout is also the flag that submitRegistration and validateInputs
        // read to decide whether an invitation code is needed.
        if(Prefs.getBoolean(context, "isCheckCountryInvitationCode")){
            invitationLayout.setVisibility(View.VISIBLE);
        } else {
            invitationLayout.setVisibility(View.GONE);
        }
    }

    private void submitRegistration() {
        if (validateInputs()) {
            if (!NetworkUtil.isNetworkAvailable(context)) {
                showNoNetworkDialog();
            } else {
                loadingLayout.setVisibility(View.VISIBLE);
                // The click listener is removed so repeated taps cannot send a second request.
                // onSubmitSuccess and onSubmitError put it back.
                submitButton.setOnClickListener(null);
                User user = new User();

                // Name, TA, hospital and city are sent only outside the three short-form
                // countries; for those countries these User fields are left unset.
                if (!(country.equalsIgnoreCase("Russia") || country.equalsIgnoreCase("Kazakhstan")
                        || country.equalsIgnoreCase("Ukraine"))){
                    // All three name inputs are copied even when their layouts are hidden;
                    // validateInputs has only checked the visible ones.
                    user.setFirstName(firstNameInput.getText().toString().trim());
                    user.setLastName(lastNameInput.getText().toString().trim());
                    user.setMotherLastName(motherLastNameInput.getText().toString().trim());
                    user.setTa(taCode);
                    // Hospital and city are sent as "" when blank or whitespace-only, and
                    // otherwise as the untrimmed text.
                    if(StringUtils.isEmpty(hospitalInput.getText().toString().trim())){
                        user.setHospitalName("");
                    }else {
                        user.setHospitalName(hospitalInput.getText().toString());
                    }
                    if(StringUtils.isEmpty(cityInput.getText().toString().trim())){
                        user.setCity("");
                    }else {
                        user.setCity(cityInput.getText().toString());
                    }
                }

				if(invitationLayout.getVisibility() == View.VISIBLE){
					user.setInvitationCode(
							CryptoUtils.encrypt("portal.example", invitationCodeInput.getText().toString()));
				}
                // The email goes out untrimmed, although validateInputs checked the trimmed text.
                // The password, by contrast, is trimmed before encryption.
                user.setEmail(emailInput.getText().toString());
                user.setPassword(CryptoUtils.encrypt("portal.example",
                        passwordInput.getText().toString().trim()));
                user.setCountry(country);
                new RegistrationApi(context).submitRegistration(user);
            }
        }
    }

    /**
     * Checks the fields in screen order and returns false at the first failure after showing one
     * toast for it. Only when every check passes does it reach the password checks and return
     * true.
     */
    private boolean validateInputs() {
        boolean res = false;
        int resId = 0;
        if (!(country.equalsIgnoreCase("Russia") || country.equalsIgnoreCase("Kazakhstan")
                || country.equalsIgnoreCase("Ukraine"))){
            // nameFormat 0 falls to the default case here, but this branch only runs when
            // nameFormat was read from Prefs.
            if (StringUtils.isEmpty(firstNameInput.getText().toString().trim())) {
                switch (nameFormat){
                    case 1:
                    default:
                        resId = R.string.name_format_vn_illegal;
                        break;
                    case 2:
                    case 3:
                        resId = R.string.name_format_illegal;
                        break;
                }
                Toast.makeText(this,
                        getResources().getString(resId),
                        Toast.LENGTH_SHORT).show();
                return res;
            }
            // Leading or trailing spaces are refused rather than silently trimmed: for " Ana", the
            // trimmed length is 3 but the raw length is 4, so the second message is shown.
            if(firstNameInput.getText().toString().trim().length()!=firstNameInput.getText().toString().length()){
                switch (nameFormat){
                    case 1:
                    default:
                        resId = R.string.name_format_vn_illegal1;
                        break;
                    case 2:
                    case 3:
                        resId = R.string.name_format_illegal1;
                        break;
                }
                Toast.makeText(this,
                        getResources().getString(resId),
                        Toast.LENGTH_LONG).show();
                return res;
            }
            if (nameFormat == 1) {
                if (country.equalsIgnoreCase("Taiwan")) {
                    String name = null;
                    try {
                        // the name re-read as GBK must have at least 3 characters
                        name = new String(firstNameInput.getText().toString().trim().getBytes("utf-8"), "gbk");
                        if (name.length() < 3) {
                            Toast.makeText(this,
                                    getResources().getString(R.string.name_format_vn_illegal3),
                                    Toast.LENGTH_LONG).show();
                            return res;
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        return res;
                    }
                } else if (!EmailValidator.isValidName(firstNameInput.getText().toString().trim())) {
                    Toast.makeText(this,
                            getResources().getString(R.string.name_format_vn_illegal2),
                            Toast.LENGTH_LONG).show();
                    return res;
                }
            }
            // The mother's last name and last name are required only when setupViews made their
            // layouts visible, which follows nameFormat 3 and 2 or 3 respectively.
            if (motherLastNameLayout.getVisibility() == View.VISIBLE) {
                if (StringUtils.isEmpty(motherLastNameInput.getText().toString().trim())) {
                    Toast.makeText(this,
                            getResources().getString(R.string.label_last_name_tips),
                            Toast.LENGTH_SHORT).show();
                    return res;
                }
                if (motherLastNameInput.getText().toString().trim().length() != motherLastNameInput.getText().toString().length()) {
                    Toast.makeText(this,
                            getResources().getString(R.string.name_format_illegal2),
                            Toast.LENGTH_LONG).show();
                    return res;
                }
            }
            if (lastNameLayout.getVisibility() == View.VISIBLE) {
                if (StringUtils.isEmpty(lastNameInput.getText().toString().trim())) {
                    Toast.makeText(this,
                            getResources().getString(R.string.label_last_name_vn_tips),
                            Toast.LENGTH_SHORT).show();
                    return res;
                }
                if (lastNameInput.getText().toString().trim().length() != lastNameInput.getText().toString().length()) {
                    Toast.makeText(this,
                            getResources().getString(R.string.last_name_format_illegal),
                            Toast.LENGTH_LONG).show();
                    return res;
                }
            }
            if (StringUtils.isEmpty(emailInput
                    .getText().toString().trim())) {
                Toast.makeText(
                        this,
                        getResources()
                                .getString(
                                        R.string.message_no_email_override),
                        Toast.LENGTH_SHORT).show();
                return res;
            }
            if (!EmailValidator.isValidEmail(emailInput
                    .getText().toString().trim())) {
                Toast.makeText(
                        this,
                        getResources()
                                .getString(
                                        R.string.message_notavaliable_email),
                        Toast.LENGTH_SHORT).show();
                return res;
            }
            // If onListResult never succeeded, the spinner has no rows, this index stays 0, and
            // registration cannot pass for these countries.
            if (selectedTaIndex == 0) {
                Toast.makeText(
                        this,
                        getResources()
                                .getString(
                                        R.string.register_select_therapeutic_area),
                        Toast.LENGTH_SHORT)
                        .show();
                return res;
            }
            if(invitationLayout.getVisibility()==View.VISIBLE && StringUtils.isEmpty(invitationCodeInput.getText().toString().trim())){
                Toast.makeText(this,
                        getResources().getString(R.string.label_invitation_tips),
                        Toast.LENGTH_SHORT).show();
                return res;
            }
        }else {
            if (StringUtils.isEmpty(emailInput
                    .getText().toString().trim())) {
                Toast.makeText(
                        this,
                        getResources()
                                .getString(
                                        R.string.message_no_email_override),
                        Toast.LENGTH_SHORT).show();
                return res;
            }
            if (!EmailValidator.isValidEmail(emailInput
                    .getText().toString().trim())) {
                Toast.makeText(
                        this,
                        getResources()
                                .getString(
                                        R.string.message_notavaliable_email),
                        Toast.LENGTH_SHORT).show();
                return res;
            }
        }
        // Both password checks run on the trimmed text, which matches what submitRegistration
        // encrypts.
        if (StringUtils.isEmpty(passwordInput.getText().toString().trim())) {
            Toast.makeText(
                    this,
                    getResources().getString(R.string.message_password_empty),
                    Toast.LENGTH_SHORT).show();
        } else if (!EmailValidator.isValidPassword(passwordInput.getText().toString().trim())) {
            Toast.makeText(
                    this,
                    getResources().getString(
                            R.string.message_notavaliable_password),
                    Toast.LENGTH_LONG).show();
        } else {
            res = true;
        }
        return res;
    }

    @SuppressLint("InflateParams")
	private void showNoNetworkDialog() {
        // Passing a null root is why the InflateParams lint warning is suppressed on this method.
        final View dialogView = getLayoutInflater().inflate(R.layout.custom_dialog_layout, null);
        final TextView message = (TextView) dialogView
                .findViewById(R.id.custom_dialog_message);
        final Button btnCancel = (Button) dialogView.findViewById(R.id.custom_dialog_cancel_btn);
        final Button btnOK = (Button) dialogView.findViewById(R.id.custom_dialog_ok_btn);
        final Dialog dialog = new Dialog(this);
        dialog.setTitle(R.string.app_name);
        dialog.setContentView(dialogView);
        // The dialog can only be closed with its OK button, because the cancel button is hidden
        // and back or outside taps are ignored.
        dialog.setCancelable(false);
        message.setText(R.string.prompt_no_network);
        btnCancel.setVisibility(View.GONE);
        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // closeScreen finishes the activity and sets the custom transition before the default back
        // handling runs.
        closeScreen(null);
        super.onBackPressed();
    }

    @Override
    public void closeScreen(View closeBtn) {
        this.finish();
        this.overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
    }

    @Override
    public void onSubmitSuccess(String result) {
        loadingLayout.setVisibility(View.GONE);
        submitButton.setOnClickListener(this);
        // Assumes result is JSON that maps to LoginResponse. If loginData comes back null,
        // getLoginToken throws.
        Gson gson = new Gson();
        LoginResponse loginData = gson.fromJson(result,
                new TypeToken<LoginResponse>() {
                }.getType());
        String srcKey = loginData.getLoginToken();
        // 130 random bits written in base 32 give a key of at most 26 characters, since each digit
        // holds 5 bits. The key is made fresh on every successful registration.
        String secKey = new BigInteger(130, new SecureRandom()).toString(32);
        // The token is stored encrypted under Access_Token, the key that can decrypt it is stored
        // under QR_Code, and the plain token is kept in AppSession for the running process.
        Prefs.putString(context, "Access_Token", CryptoUtils.encrypt(secKey, srcKey));
        Prefs.putString(context, "QR_Code", secKey);
        AppSession.loginToken = srcKey;
        Prefs.putBoolean(this, "Is_Login_Success", true);
        // The first name is stored even for the short-form countries, where its input was hidden,
        // so it is whatever text that field holds.
        Prefs.putString(context, "encrypt_firstname", CryptoUtils.encrypt(secKey, firstNameInput.getText()
                .toString().trim()));
        // Only format 2 stores the last name. Format 3 also collects it, but it is not written
        // here.
        if (nameFormat == 2){
            Prefs.putString(context, "encrypt_lastname", CryptoUtils.encrypt(secKey, lastNameInput.getText()
                    .toString().trim()));
        }
        Prefs.putString(context, "encrypt_Password", CryptoUtils.encrypt(secKey, passwordInput.getText()
                .toString().trim()));

        // The same path prefix that initCalnenix sets, extended with a success or fail suffix.
        callCalnenixView("/installation/regisration/success",
                "Installation");
        Intent intent = new Intent(context, TutorialActivity.class);
        // The short-form countries go straight to HomeActivity, and all others see
        // TutorialActivity first.
        if (country.equalsIgnoreCase("Russia") || country.equalsIgnoreCase("Kazakhstan")
                || country.equalsIgnoreCase("Ukraine")) {
            intent = new Intent(context, HomeActivity.class);
        }
        startActivity(intent);
        this.overridePendingTransition(R.anim.activity_in,
                R.anim.activity_out);
        // finishAll runs after startActivity, so the new screen is already launched when the
        // stacked activities, this one included, are closed.
        ActivityStack.getInstance().finishAll();
    }

    @Override
    public void onSubmitError(int errorCode) {
        loadingLayout.setVisibility(View.GONE);
        // Re-enables submit so the user can correct input and retry after the error toast.
        submitButton.setOnClickListener(this);
        callCalnenixView("/installation/regisration/fail", "Installation");
        Toast.makeText(context, ErrorMessages.getMessage(context, errorCode),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Submit is the only click that does real work. The back button and help layout clicks
            // here only hide the keyboard.
            case R.id.btn1:
                submitRegistration();
                break;
            case R.id.backBtn:
            case R.id.helpLayout:
                DisplayUtils.hideKeyboard(context);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Views are dropped after the superclass teardown. context, loadingLayout and submitButton
        // are not cleared in this method.
        super.onDestroy();
        actionBar = null;
        firstNameInput = null;
        lastNameInput = null;
	    motherLastNameInput = null;
        emailInput = null;
        passwordInput = null;
	    hospitalInput = null;
	    cityInput = null;
        taSpinner = null;
        taCode = null;
        backButton = null;
        firstNameLayout = null;
        lastNameLayout = null;
        motherLastNameLayout = null;
        hospitalLayout = null;
		invitationLayout = null;
		invitationCodeInput = null;
        helpLayout = null;
    }

    @Override
    protected void initCalnenix() {
        // Base path and group for this screen; the submit callbacks report under this path with a
        // success or fail suffix.
        mCalnenixPath = "/installation/regisration";
        mContentGroup = "Installation";
    }

    @Override
    public <T> void onListResult(boolean success, List<T> list) {
        // On failure nothing is changed: the spinner and the TaBrandApi cache keep their previous
        // state.
        if (success) {
            List<String> spinnerArray = new ArrayList<>();
            String selectStr = this.getResources().getString(R.string.register_select_therapeutic_area);
            // The prompt is inserted at row 0, so spinner row n maps to list element n minus 1.
            // With three TAs the spinner has four rows.
            spinnerArray.add(selectStr);
            for (Object item : list) {
                // Every list element is cast to TA, so a list holding any other type throws
                // ClassCastException here.
                TA eachTA = (TA) item;
                spinnerArray.add(eachTA.getValue1());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    this, android.R.layout.simple_spinner_item, spinnerArray);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            taSpinner.setAdapter(adapter);
            List<TA> ta = taLoader.getTaList();
            // The old cached list is cleared before saving, so the cache ends up holding exactly
            // the entries just received, in the same order.
            if (ta != null && !ta.isEmpty()) {
                taLoader.clearTaList();
            }

            for (Object item : list) {
                TA eachTA = (TA) item;
                taLoader.saveTa(eachTA);
            }
        }
    }

    @Override
    public void onError(int errorCode) {
        // Only a toast is shown here; the spinner is not cleared or rebuilt.
        Toast.makeText(this, ErrorMessages.getMessage(this, errorCode),
                Toast.LENGTH_SHORT).show();
    }
}
