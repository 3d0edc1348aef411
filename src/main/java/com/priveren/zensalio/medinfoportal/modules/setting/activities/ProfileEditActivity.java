/*
 * Edits the user's profile and submits it through RegistrationApi; a password must be entered for
 * the save to go ahead. onCreate creates TaBrandApi and, when online, asks it to load therapeutic
 * areas for the stored country. initActivity builds the spinner names from the repository's cached
 * list, with a hint at index 0, and reads the values ProfileActivity put in the intent; setupViews
 * fills the form and hides fields by country and nameFormat. Saving validates the form, encrypts
 * the password, disables the save button and sends a User; onSubmitSuccess or onSubmitError then
 * restores the button. onListResult refreshes the spinner and the cache when fresh areas arrive.
 */
package com.priveren.zensalio.medinfoportal.modules.setting.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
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

import com.zensalio.ink.activity.BaseCalnenixActivity;
import com.zensalio.ink.net.NetworkUtil;
import com.zensalio.ink.util.CryptoUtils;
import com.zensalio.ink.util.DisplayUtils;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.zensalio.ink.service.ListCallback;
import com.zensalio.ink.service.StringCallback;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.common.EmailValidator;
import com.priveren.zensalio.medinfoportal.common.InputValidator;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.priveren.zensalio.medinfoportal.modules.login.api.RegistrationApi;
import com.priveren.zensalio.medinfoportal.modules.login.api.TaBrandApi;
import com.priveren.zensalio.medinfoportal.modules.login.models.TA;
import com.priveren.zensalio.medinfoportal.modules.login.models.User;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ProfileEditActivity extends BaseCalnenixActivity implements View.OnClickListener,ListCallback ,StringCallback{

    private IDoctorActionBar actionBar;
    private TextView saveButton;

    private EditText firstNameEdit;
    private EditText lastNameEdit;
    private EditText motherLastNameEdit;
    private EditText passwordEdit;
    private TextView emailView;
    private Spinner therapeuticAreaSpinner;
    private EditText hospitalEdit;
    private EditText cityEdit;

    private String firstName;
    private String lastName;
    private String motherLastName;
    private String email;
    private String hospital;
    /**
     * Starts as the area name from the intent; whatever it holds when Save is tapped is sent as
     * the user's TA.
     */
    String therapeuticArea;

    private RelativeLayout progressLayout;
    private View keyboardDismissView;
    private Button changePasswordButton;

    private View firstNameRowView;
    private View motherLastNameRowView;
    private View lastNameRowView;
    private View therapeuticAreaRowView;
    private View hospitalRowView;
    private View passwordInputRowView;
    private View passwordRowView;
    private View cityRowView;

    private String countryName;
    private String city;
    private int nameFormat;
    /**
     * Snapshot of the repository's cached areas taken in initActivity; onListResult uses it only
     * to decide whether to clear the cache.
     */
    private List<TA> taList;
    private TaBrandApi taRepository;
    private ArrayAdapter<String> therapeuticAreaAdapter;
    /**
     * Position 0 always holds the hint text, so in the list built by initActivity, position i
     * above 0 matches taList entry i-1.
     */
    private List<String> therapeuticAreaNames;

    private LinearLayout firstNameLayout;
    private LinearLayout lastNameLayout;
    private LinearLayout motherLastNameLayout;
    private LinearLayout therapeuticAreaLayout;
    private LinearLayout passwordInputLayout;
    private LinearLayout passwordLayout;

    /**
     * Paths reported to the base class: the page itself, then the success or failure path after a
     * save attempt.
     */
    private final String editPagePath = "/settings/profile/edit";
    private final String editSuccessPath = "/settings/profile/edit/success";
    private final String editFailPath = "/settings/profile/edit/fail";
    private final String contentGroup = "Settings";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and layout are set before the base onCreate, and countryName and
        // taRepository are prepared there too, because initActivity and setupViews read them.
        this.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        this.setContentView(R.layout.activity_profile_edit);
        countryName = Prefs.getString(this, "Country_Name");
		// judge network connect state and then load TA list
		taRepository = new TaBrandApi(this);
		if (!NetworkUtil.isNetworkAvailable(this)) {
			// Offline, only the dialog appears and the spinner keeps the cached areas that
			// initActivity reads.
			showNoNetworkDialog();
		} else {
			// This activity is passed to TaBrandApi and implements ListCallback, so the loaded
			// areas come back through onListResult or onError.
			taRepository.loadTaBrands(countryName);
		}
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initCalnenix() {
        mCalnenixPath = editPagePath;
        mContentGroup = contentGroup;
    }

    @Override
    protected void initActivity() {
        nameFormat = Prefs.getInt(this, "NameFormat");
        // The cached areas are read before any network result can arrive; onListResult replaces
        // the spinner contents later.
        taList = taRepository.getTaList();
        // One extra slot is reserved for the hint entry at index 0.
        therapeuticAreaNames = new ArrayList<String>(taList.size() + 1);
        therapeuticAreaNames.add(getResources().getString(R.string.therapeutic_area_hint));
        for (TA ta : taList) {
            therapeuticAreaNames.add(ta.getValue1());
        }
        Intent intent = getIntent();
        // In the email-only countries no other extras are read, so those name, area, hospital and
        // city fields stay null.
        if (!countryName.equalsIgnoreCase("Russia") && !countryName.equalsIgnoreCase("Kazakhstan") && !countryName.equalsIgnoreCase("Ukraine")) {
            firstName = intent.getStringExtra("firstname");
            motherLastName = intent.getStringExtra("motherlastname");
            lastName = intent.getStringExtra("lastname");
            therapeuticArea = intent.getStringExtra("therapeutic_area");
            hospital = intent.getStringExtra("hospital");
            city = intent.getStringExtra("city");
            //如果TA不为空
            if (therapeuticAreaNames != null && !therapeuticAreaNames.isEmpty()) {
                //遍历TA, 符合时记录TA位置
                for (int i = 0; i < therapeuticAreaNames.size(); i++) {
                    // Names are matched exactly and case-sensitively; with no match, or a null
                    // area, selectedTaIndex stays 0, the hint. Example: names [hint, A, B] and
                    // area B give index 2. The loop does not stop at a match, so a repeated name
                    // selects its last position.
                    if (therapeuticAreaNames.get(i).equals(therapeuticArea)) {
                        selectedTaIndex = i;
                    }
                }
            }
        }
        // Email is read for every country; it is shown in a read-only TextView and sent unchanged
        // on save.
        email = intent.getStringExtra("email");
    }

    @Override
    protected void setupViews() {
        actionBar = (IDoctorActionBar) findViewById(R.id.setting_profile_edit_header);
        actionBar.setTitleAndLeftAction(R.string.profile, false);
        // Taps on the header go to onClick, which only hides the keyboard for it.
        actionBar.setOnClickListener(this);
        saveButton = (TextView) actionBar.findViewById(R.id.rightAction);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText(getResources().getString(R.string.save));
        saveButton.setOnClickListener(this);


        firstNameEdit = (EditText)findViewById(R.id.setting_profile_firstnma);
        firstNameEdit.setText(firstName);
        motherLastNameEdit = (EditText)findViewById(R.id.setting_profile_edit_motherlastname);
        motherLastNameEdit.setText(motherLastName);
        lastNameEdit = (EditText)findViewById(R.id.setting_profile_edit_lastname);
        lastNameEdit.setText(lastName);
        emailView = (TextView)findViewById(R.id.setting_profile_edit_email);
        emailView.setText(email);
        therapeuticAreaSpinner = (Spinner)findViewById(R.id.setting_profile_edit_therapeutic_area);
        therapeuticAreaAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, therapeuticAreaNames);
        therapeuticAreaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        therapeuticAreaSpinner.setAdapter(therapeuticAreaAdapter);
        // Depends on selectedTaIndex having been computed in initActivity before setupViews runs.
        therapeuticAreaSpinner.setSelection(selectedTaIndex);

        therapeuticAreaSpinner.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the spinner still opens its
                // dropdown after the keyboard is hidden.
                DisplayUtils.hideKeyboard(ProfileEditActivity.this);
                return false;
            }
        });

        //Spinner select事件
        therapeuticAreaSpinner.setOnItemSelectedListener(new TherapeuticAreaSelectedListener(this));
        hospitalEdit = (EditText)findViewById(R.id.setting_profile_edit_hospital);
        // An empty hospital keeps the field without text so the hint shows; city below follows the
        // same rule.
        if (StringUtils.isEmpty(hospital)) {
            this.hospitalEdit.setHint(getString(R.string.work_hospital_hint));
        } else {
            this.hospitalEdit.setText(hospital);
        }
        cityEdit = (EditText)findViewById(R.id.setting_profile_edit_city);
        if (StringUtils.isEmpty(city)) {
            this.cityEdit.setHint(getString(R.string.work_city_hint));
        } else {
            this.cityEdit.setText(city);
        }

        passwordInputLayout = (LinearLayout)findViewById(R.id.setting_profile_edit_password_input_layout);
        passwordEdit = (EditText)findViewById(R.id.setting_profile_edit_password);
        progressLayout = (RelativeLayout)findViewById(R.id.setting_profile_edit_progress_layout);
        progressLayout.setVisibility(View.GONE);
        keyboardDismissView = findViewById(R.id.keyboard_dismiss_view);
        // A tap on this view is routed to onClick, which hides the keyboard.
        keyboardDismissView.setOnClickListener(this);

        passwordLayout = (LinearLayout)findViewById(R.id.setting_profile_edit_password_layout);
        changePasswordButton = (Button)findViewById(R.id.setting_profile_edit_change_password);
        changePasswordButton.setOnClickListener(this);

        firstNameRowView = findViewById(R.id.setting_profile_edit_firstname_row);
        therapeuticAreaRowView = findViewById(R.id.setting_profile_edit_therapeutic_area_row);
        hospitalRowView = findViewById(R.id.setting_profile_edit_hospital_row);
        cityRowView = findViewById(R.id.setting_profile_edit_city_row);
        passwordInputRowView = findViewById(R.id.setting_profile_edit_password_input_row);
        passwordRowView = findViewById(R.id.setting_profile_edit_password_row);
        lastNameRowView = findViewById(R.id.setting_profile_edit_last_name_row);
        motherLastNameRowView = findViewById(R.id.setting_profile_edit_mother_last_name_row);

        firstNameLayout = (LinearLayout)findViewById(R.id.setting_profile_edit_firstname_layout);
        motherLastNameLayout = (LinearLayout)findViewById(R.id.setting_profile_edit_mother_last_name_layout);
        lastNameLayout = (LinearLayout)findViewById(R.id.setting_profile_edit_last_name_layout);
        therapeuticAreaLayout = (LinearLayout)findViewById(R.id.setting_profile_edit_therapeutic_area_layout);

        //根据国家设置layout显示/隐藏
        if (countryName.equalsIgnoreCase("Korea")) {
            // For Korea the password block and its row are hidden; the password input row, which
            // validation still requires, is left visible.
            passwordLayout.setVisibility(View.GONE);
            passwordRowView.setVisibility(View.GONE);
        }

        //区域为Russia或Kazakhstan 或 Ukraine时 只显示Email 隐藏小头部其它控件
        if (countryName.equalsIgnoreCase("Russia") || countryName.equalsIgnoreCase("Kazakhstan") || countryName.equalsIgnoreCase("Ukraine")) {
            // The email-only layout also hides the password input and the save button, so no save
            // can start from here; passwordLayout and its row are not hidden by this branch.
            passwordInputRowView.setVisibility(View.GONE);
            firstNameRowView.setVisibility(View.GONE);
            motherLastNameRowView.setVisibility(View.GONE);
            lastNameRowView.setVisibility(View.GONE);
            therapeuticAreaRowView.setVisibility(View.GONE);
            hospitalRowView.setVisibility(View.GONE);
            cityRowView.setVisibility(View.GONE);

            firstNameLayout.setVisibility(View.GONE);
            motherLastNameLayout.setVisibility(View.GONE);
            lastNameLayout.setVisibility(View.GONE);
            therapeuticAreaLayout.setVisibility(View.GONE);
            hospitalEdit.setVisibility(View.GONE);
            cityEdit.setVisibility(View.GONE);
            passwordInputLayout.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
        } else {
            // Formats 2 and 3 switch the first-name hint to the second-first-name text, matching
            // the error messages validateInput picks for them.
            switch (nameFormat) {
                case 1:
                    firstNameLayout.setVisibility(View.VISIBLE);
                    lastNameLayout.setVisibility(View.GONE);
                    lastNameRowView.setVisibility(View.GONE);
                    motherLastNameLayout.setVisibility(View.GONE);
                    motherLastNameRowView.setVisibility(View.GONE);
                    firstNameEdit.setHint(R.string.first_name_hint);
                    break;
                case 2:
                    firstNameLayout.setVisibility(View.VISIBLE);
                    lastNameLayout.setVisibility(View.VISIBLE);
                    lastNameRowView.setVisibility(View.VISIBLE);
                    firstNameEdit.setHint(R.string.second_first_name_hint);
                    motherLastNameLayout.setVisibility(View.GONE);
                    motherLastNameRowView.setVisibility(View.GONE);
                    break;
                case 3:
                    firstNameLayout.setVisibility(View.VISIBLE);
                    lastNameLayout.setVisibility(View.VISIBLE);
                    lastNameRowView.setVisibility(View.VISIBLE);
                    firstNameEdit.setHint(R.string.second_first_name_hint);
                    motherLastNameLayout.setVisibility(View.VISIBLE);
                    motherLastNameRowView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Checks the form in a fixed order and stops at the first failure, showing a toast for it and
     * returning false. Name and area checks apply only outside the email-only countries; the
     * password check applies to all.
     */
    private boolean validateInput() {
        int resId;

        //区域为Russia或Kazakhstan 或 Ukraine时 只显示Email 隐藏小头部其它控件
        if (!countryName.equalsIgnoreCase("Russia") && !countryName.equalsIgnoreCase("Kazakhstan") && !countryName.equalsIgnoreCase("Ukraine")) {
            // An empty value after trimming is reported first; unknown nameFormat values fall back
            // to the plain first-name message.
            if (StringUtils.isEmpty(firstNameEdit.getText().toString().trim())) {
                switch (nameFormat) {
                    case 1:
                        resId = R.string.error_empty_firstname;
                        break;
                    case 2:
                        resId = R.string.error_empty_second_first_name;
                        break;
                    case 3:
                        resId = R.string.error_empty_second_first_name;
                        break;
                    default:
                        resId = R.string.error_empty_firstname;
                        break;
                }

                Toast.makeText(this, getResources().getString(resId), Toast.LENGTH_SHORT).show();
                return false;
            } else if(firstNameEdit.getText().toString().trim().length() != firstNameEdit.getText().toString().length()) {
                switch (nameFormat) {
                    case 1:
                        resId = R.string.error_first_name_not_trim;
                        break;
                    case 2:
                        resId = R.string.error_second_first_name_not_trim;
                        break;
                    case 3:
                        resId = R.string.error_second_first_name_not_trim;
                        break;
                    default:
                        resId = R.string.error_first_name_not_trim;
                        break;
                }
                Toast.makeText(this, getResources().getString(resId), Toast.LENGTH_LONG).show();
                return false;
            } else {
                // The extra format checks apply only when nameFormat is 1.
                if (nameFormat == 1) {
                    if (countryName.equals("Taiwan")) {

                        // name must be at least 3 chars after re-decoding its UTF-8 bytes as GBK
                        try {
                            final String Full_STR = new String(
                                    firstNameEdit.getText().toString().trim()
                                            .getBytes("utf-8"), "gbk");
                            if (Full_STR.length() < 3) {
                                Toast.makeText(this,
                                        getResources().getString(R.string.name_pattern_error),
                                        Toast.LENGTH_LONG).show();
                                return false;
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            // If the charset is unavailable the name is treated as invalid; no
                            // toast is shown in that case.
                            return false;
                        }
                    } else {
                        // For nameFormat 1 outside Taiwan, the trimmed name must pass
                        // EmailValidator.isValidName.
                        if (!EmailValidator.isValidName(firstNameEdit.getText()
                                .toString().trim())) {
                            Toast.makeText(
                                    this,
                                    getResources().getString(R.string.name_format_error),
                                    Toast.LENGTH_LONG).show();
                            return false;
                        }
                    }
                }
            }
            // These checks follow the visibility setupViews set from nameFormat, so a hidden
            // mother's-last-name or last-name field is never required.
            if (motherLastNameLayout.getVisibility() == View.VISIBLE) {
                if (StringUtils.isEmpty(motherLastNameEdit.getText().toString().trim())) {
                    Toast.makeText(this, getResources().getString(R.string.error_empty_mother_last_name), Toast.LENGTH_SHORT).show();
                    return false;
                } else if(motherLastNameEdit.getText().toString().trim().length() != motherLastNameEdit.getText().toString().length()) {
                    Toast.makeText(this, getResources().getString(R.string.error_mother_last_name_not_trim), Toast.LENGTH_LONG).show();
                    return false;
                }
            }

            if (lastNameLayout.getVisibility() == View.VISIBLE) {
                if (StringUtils.isEmpty(lastNameEdit.getText().toString().trim())) {
                    Toast.makeText(this, getResources().getString(R.string.error_empty_last_name), Toast.LENGTH_SHORT).show();
                    return false;
                } else if(lastNameEdit.getText().toString().trim().length() != lastNameEdit.getText().toString().length()) {
                    Toast.makeText(this, getResources().getString(R.string.error_last_name_not_trim), Toast.LENGTH_LONG).show();
                    return false;
                }

            }

            // Index 0 is the hint entry, so a profile without a chosen area cannot be saved; the
            // hint text itself serves as the message.
            if (selectedTaIndex == 0) {
                Toast.makeText(this, getResources().getString(R.string.therapeutic_area_hint), Toast.LENGTH_SHORT).show();

                return false;
            }

        }

        // The password is checked for every country, after trimming;
        // InputValidator.isValidPassword decides the format.
        if (StringUtils.isEmpty(passwordEdit.getText().toString().trim())) {
            Toast.makeText(this, getResources().getString(R.string.error_empty_password), Toast.LENGTH_SHORT).show();
            return false;
        } else if(!InputValidator.isValidPassword(passwordEdit.getText().toString().trim())){
            Toast.makeText(this, getResources().getString(R.string.error_password_not_trim), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeScreen(null);
    }

    @Override
    public void closeScreen(View v) {
        this.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Spinner position of the chosen area; it is set to 0 at construction, so it points at the
     * hint until initActivity finds a match.
     */
    int selectedTaIndex = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Save action: validation first, then connectivity. Offline, only the dialog is shown
            // and the save listener stays attached.
            case R.id.rightAction:
                if (this.validateInput()) {
                  DisplayUtils.hideKeyboard(this);
                  if (!NetworkUtil.isNetworkAvailable(this)) {
                      showNoNetworkDialog();
                  } else {
                      progressLayout.setVisibility(View.VISIBLE);
                      // Detaching the listener blocks repeat submissions while the request runs;
                      // onSubmitSuccess and onSubmitError attach it again.
                      saveButton.setOnClickListener(null);

                      User user = new User();
                      if (!countryName.equalsIgnoreCase("Russia") && !countryName.equalsIgnoreCase("Kazakhstan") && !countryName.equalsIgnoreCase("Ukraine")) {
                          // Validation has already rejected padded names, so trimming changes
                          // nothing for visible fields; hospital and city are sent as typed.
                          user.setFirstName(firstNameEdit.getText().toString().trim());
                          user.setMotherLastName(motherLastNameEdit.getText().toString());
                          user.setLastName(lastNameEdit.getText().toString().trim());
                          user.setTa(therapeuticArea);
                          user.setHospitalName(hospitalEdit.getText().toString());
                          user.setCity(cityEdit.getText().toString());
                      }

                      user.setEmail(emailView.getText().toString());
                      // The trimmed password is encrypted with CryptoUtils before it goes into the
                      // User.
                      user.setPassword(CryptoUtils.encrypt(passwordEdit.getText().toString().trim(), "PASSWORD_KEY_PLACEHOLDER"));
                      user.setCountry(countryName);

                      // This activity implements StringCallback, and the submission's outcome is
                      // handled in onSubmitSuccess or onSubmitError.
                      RegistrationApi registrationApi = new RegistrationApi(this);
                      registrationApi.submitRegistration(user);
                  }
                }
                break;

            // Header and background taps do nothing but hide the keyboard.
            case R.id.setting_profile_edit_header:
            case R.id.keyboard_dismiss_view:
                DisplayUtils.hideKeyboard(this);
                break;

            case R.id.setting_profile_edit_change_password:
                Intent intent = new Intent(this, ChangePasswordActivity.class);

                //区域为Russia或Kazakhstan 或 Ukraine时 只显示Email 隐藏小头部其它控件
                if (!countryName.equalsIgnoreCase("Russia") && !countryName.equalsIgnoreCase("Kazakhstan") && !countryName.equalsIgnoreCase("Ukraine")) {
                    // The values passed on are those received from ProfileActivity, not what has
                    // been typed into the form since.
                    intent.putExtra("firstname",firstName);
                    intent.putExtra("lastname",lastName);
                    intent.putExtra("motherlastname",motherLastName);
                    intent.putExtra("therapeutic_area",therapeuticArea);
                    intent.putExtra("hospital",hospital);
                    intent.putExtra("city",city);
                }

                intent.putExtra("email",email);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }
    }

    @SuppressLint("InflateParams")
    private void showNoNetworkDialog() {
        View textEntryView = getLayoutInflater().inflate(
                R.layout.dialog_layout, null);
        TextView messageText = (TextView) textEntryView.findViewById(R.id.dialog_layout_message);
        Button hideButton = (Button) textEntryView
                .findViewById(R.id.dialog_layout_hide);
        Button dismissButton = (Button) textEntryView
                .findViewById(R.id.dialog_layout_dismiss);

        final Dialog dialog = new Dialog(this);
        dialog.setTitle(R.string.unable_to_connect);
        dialog.setContentView(textEntryView);
        // Not cancelable, so only the dismiss button closes it.
        dialog.setCancelable(false);

        messageText
                .setText(R.string.please_try_it_again_later);
        hideButton.setVisibility(View.GONE);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Dropping these references lets late callbacks notice that the screen is gone; the submit
        // callbacks test progressLayout for exactly that.
        super.onDestroy();
        actionBar = null;
        firstName = null;

        motherLastName = null;
        lastName = null;
        email = null;
        therapeuticArea = null;
        hospital = null;
        city = null;

        firstNameEdit = null;
        motherLastNameEdit = null;
        lastNameEdit = null;
        emailView = null;
        hospitalEdit = null;
        cityEdit = null;
        passwordEdit = null;
        progressLayout = null;
        keyboardDismissView = null;
        firstNameRowView = null;
        therapeuticAreaRowView = null;
        hospitalRowView = null;
        cityRowView = null;
        passwordInputRowView = null;
        lastNameRowView = null;
        motherLastNameRowView = null;
        countryName = null;
        firstNameLayout = null;
        lastNameLayout = null;
        motherLastNameLayout = null;
        therapeuticAreaLayout = null;
        passwordInputLayout = null;
    }

    @Override
    public void onSubmitSuccess(String msg) {
        // A null progressLayout means onDestroy has already run, so a late response is ignored.
        if (progressLayout == null) {
            return;
        }
        progressLayout.setVisibility(View.GONE);
        saveButton.setOnClickListener(this);
        // Reports the success path to the base class before the screen closes.
        callCalnenixView(editSuccessPath, contentGroup);

        Toast.makeText(this, getResources().getString(R.string.profile_updated), Toast.LENGTH_SHORT).show();
        // When ProfileActivity started this screen, finishing returns to it and its onResume
        // reloads the saved profile.
        closeScreen(null);
    }

    @Override
    public void onSubmitError(int errorCode) {
        if (progressLayout == null) {
            return;
        }
        progressLayout.setVisibility(View.GONE);
        saveButton.setOnClickListener(this);
        // The screen stays open after a failure, with the save listener restored above, so the
        // user can try again.
        callCalnenixView(editFailPath, contentGroup);

        Toast.makeText(this, ErrorMessages.getMessage(this, errorCode),Toast.LENGTH_SHORT).show();
    }

    @Override
    public <T> void onListResult(boolean success, List<T> data) {
        if (success) {
            // Rebuilt with the hint at index 0, keeping the same position scheme as the list from
            // initActivity.
            List<String> newTaNames = new ArrayList<String>();
            newTaNames.add(getResources().getString(R.string.therapeutic_area_hint));
            for (TA ta : (List<TA>)data) {
                newTaNames.add(ta.getValue1());
            }
            therapeuticAreaNames = newTaNames;
            // the adapter keeps its own backing list, so refill it
            therapeuticAreaAdapter.clear();
            // The adapter keeps its own list, so it is refilled from the new names instead of
            // relying on the field assignment above.
            therapeuticAreaAdapter.addAll(newTaNames);
            // selectedTaIndex is not recomputed here, so after this it indexes into the new list.
            therapeuticAreaAdapter.notifyDataSetChanged();
            @SuppressWarnings("unchecked")
            List<TA> tas = (List<TA>) data;
            // The cache is cleared only if the snapshot from initActivity held areas; then each
            // fresh area is stored through saveTa.
            if (taList != null && !taList.isEmpty()) {
                taRepository.clearTaList();
            }

            for (TA ta : tas) {
            	taRepository.saveTa(ta);
            }
        }
    }

    @Override
    public void onError(int errorCode) {
        // Failures reported here only show a toast; the form and the spinner's current names stay
        // as they are.
        Toast.makeText(this, ErrorMessages.getMessage(this, errorCode), Toast.LENGTH_SHORT).show();
    }
}
