/*
 * Shows the user's profile read-only and passes its current values to ProfileEditActivity when the
 * Edit action is tapped. Each onResume checks connectivity. Offline, it hides every panel and
 * shows a dialog; online, it shows the loading panel and starts HcpInfoLoader, whose outcome in
 * onResult or onError switches to the content, the no-network panel or a toast. The country stored
 * in Prefs under "Country_Name" switches to an email-only layout for Russia, Kazakhstan and
 * Ukraine, compared case-insensitively in setupViews, onResult and onClick alike. nameFormat, read
 * in initActivity, picks which name rows setupViews keeps.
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
import com.priveren.zensalio.medinfoportal.modules.setting.service.HcpInfoLoader;
import com.priveren.zensalio.medinfoportal.modules.setting.service.HcpInfoCallback;
import com.priveren.zensalio.medinfoportal.modules.setting.models.HCPInformation;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;

/**
 * display user profile information
 * enter {@see ProfileEditActivity} when user click Edit button
 */
public class ProfileActivity extends BaseCalnenixActivity implements View.OnClickListener, HcpInfoCallback {

    private IDoctorActionBar actionBar;
    private TextView editButton;
    /**
     * Holds this activity itself, set in onCreate, and is passed to Prefs, NetworkUtil, the loader
     * and toasts.
     */
    private Context context;
    private TextView firstNameView;
    private TextView lastNameView;
    private TextView motherLastNameView;
    private TextView passwordView;
    private TextView therapeuticAreaView;
    private TextView hospitalView;
    private TextView cityView;
    private TextView emailView;
    private RelativeLayout loadingLayout;
    private RelativeLayout noNetworkLayout;
    private LinearLayout contentLayout;

    private View firstNameRow;
    private View therapeuticAreaRow;
    private View lastNameRow;
    private View motherLastNameRow;
    private View hospitalRow;
    private View cityRow;

    /**
     * Read from Prefs in setupViews; onResult and onClick compare it again, so setupViews must
     * have run before either is reached.
     */
    private String countryName = null;
    /**
     * 1 shows only the first name, 2 adds the last name, 3 adds the mother's last name; any other
     * value leaves the visibilities the layout declares.
     */
    private int nameFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, and both come before the base
        // onCreate so the layout's views exist when setup looks them up.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_profile);
        context = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupViews() {
        actionBar = (IDoctorActionBar) findViewById(R.id.setting_profile_header);
        actionBar.setTitleAndLeftAction(R.string.profile, false);
        editButton = (TextView) actionBar.findViewById(R.id.rightAction);
        editButton.setVisibility(View.VISIBLE);
        editButton.setText(getResources().getString(R.string.edit));
        editButton.setOnClickListener(this);

        contentLayout = (LinearLayout)findViewById(R.id.setting_profile_body);
        contentLayout.setVisibility(View.VISIBLE);

        firstNameView = (TextView)findViewById(R.id.setting_profile_firstname);
        lastNameView = (TextView)findViewById(R.id.setting_profile_lastname);
        motherLastNameView = (TextView)findViewById(R.id.setting_profile_motherlastname);
        emailView = (TextView)findViewById(R.id.setting_profile_email);
        therapeuticAreaView = (TextView)findViewById(R.id.setting_profile_therapeutic_area);
        hospitalView = (TextView)findViewById(R.id.setting_profile_hospital);
        cityView = (TextView)findViewById(R.id.setting_profile_city);
        passwordView = (TextView) findViewById(R.id.setting_profile_password);
        // The real password is never loaded on this screen; the row always shows this fixed word.
        passwordView.setText("password");

        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        // Both status panels start hidden; updateConnectionState chooses what is visible once
        // onResume runs.
        loadingLayout.setVisibility(View.GONE);
        noNetworkLayout = (RelativeLayout) findViewById(R.id.no_network_layout);
        noNetworkLayout.setVisibility(View.GONE);

        firstNameRow = findViewById(R.id.setting_profile_firstname_row);
        lastNameRow = findViewById(R.id.setting_profile_lastname_row);
        motherLastNameRow = findViewById(R.id.setting_profile_mother_last_name_row);
        therapeuticAreaRow = findViewById(R.id.setting_profile_therapeutic_area_row);
        hospitalRow = findViewById(R.id.setting_profile_hospital_row);
        cityRow = findViewById(R.id.setting_profile_city_row);

        //区域为Russia或Kazakhstan 或 Ukraine时 只显示Email 隐藏小头部其它控件
        countryName = Prefs.getString(context, "Country_Name");
        if (countryName.equalsIgnoreCase("Russia") || countryName.equalsIgnoreCase("Kazakhstan") || countryName.equalsIgnoreCase("Ukraine")) {
            // Both the value views and their row containers are hidden, so only the email row
            // takes space.
            firstNameView.setVisibility(View.GONE);
            lastNameView.setVisibility(View.GONE);
            motherLastNameView.setVisibility(View.GONE);
            therapeuticAreaView.setVisibility(View.GONE);
            hospitalView.setVisibility(View.GONE);
            cityView.setVisibility(View.GONE);

            firstNameRow.setVisibility(View.GONE);
            hospitalRow.setVisibility(View.GONE);
            lastNameRow.setVisibility(View.GONE);
            motherLastNameRow.setVisibility(View.GONE);
            therapeuticAreaRow.setVisibility(View.GONE);
            cityRow.setVisibility(View.GONE);

        } else {
            // Example: nameFormat 2 shows first and last name and hides the mother's last name;
            // the first-name row itself is never hidden by this switch.
            switch (nameFormat) {
                case 1:
                    firstNameView.setVisibility(View.VISIBLE);
                    lastNameView.setVisibility(View.GONE);
                    motherLastNameView.setVisibility(View.GONE);
                    lastNameRow.setVisibility(View.GONE);
                    motherLastNameRow.setVisibility(View.GONE);
                    break;
                case 2:
                    firstNameView.setVisibility(View.VISIBLE);
                    lastNameView.setVisibility(View.VISIBLE);
                    motherLastNameView.setVisibility(View.GONE);
                    lastNameRow.setVisibility(View.VISIBLE);
                    motherLastNameRow.setVisibility(View.GONE);
                    break;
                case 3:
                    firstNameView.setVisibility(View.VISIBLE);
                    lastNameView.setVisibility(View.VISIBLE);
                    motherLastNameView.setVisibility(View.VISIBLE);
                    lastNameRow.setVisibility(View.VISIBLE);
                    motherLastNameRow.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the profile is fetched again after returning from
        // ProfileEditActivity.
        refresh();
    }

    private void refresh() {
        updateConnectionState();
    }

    private void updateConnectionState() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            loadingLayout.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.GONE);
            // Offline, all three panels stay hidden and only the dialog informs the user; nothing
            // is retried until the next onResume.
            contentLayout.setVisibility(View.GONE);

            showNoNetworkDialog();
        } else {
            loadingLayout.setVisibility(View.VISIBLE);
            noNetworkLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);

            // The loader gets this activity as its context; this class implements HcpInfoCallback,
            // and onResult and onError switch the panels once loading ends.
            new HcpInfoLoader(context).loadHcpInfo();
        }
    }

    @SuppressLint("InflateParams")
    private void showNoNetworkDialog() {
        // Inflated without a parent because the view becomes the dialog's whole content.
        View textEntryView = getLayoutInflater().inflate(R.layout.dialog_layout, null);
        TextView messageText = (TextView) textEntryView.findViewById(R.id.dialog_layout_message);
        Button hideButton = (Button) textEntryView.findViewById(R.id.dialog_layout_hide);
        Button dismissButton = (Button) textEntryView.findViewById(R.id.dialog_layout_dismiss);

        final Dialog dialog = new Dialog(this);
        dialog.setTitle(R.string.unable_to_connect);
        dialog.setContentView(textEntryView);
        // Not cancelable, so back presses and outside taps leave it open; only the dismiss button
        // closes it.
        dialog.setCancelable(false);

        messageText.setText(R.string.please_try_it_again_later);
        // The shared dialog layout has a second button that this screen does not use.
        hideButton.setVisibility(View.GONE);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeScreen(null);
    }

    @Override
    public void closeScreen(View v) {
        // Used both for back navigation and as the action bar's close; the transition override
        // follows finish so the slide-right animation replaces the default exit.
        this.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onResult(boolean success, BaseModel model) {
        // A failed result is shown like a connection problem: the no-network panel replaces the
        // content.
        if (success) {
            loadingLayout.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);

            // The model is cast directly, so the loader must deliver an HCPInformation on success
            // or this line throws ClassCastException.
            HCPInformation hcpInformation = (HCPInformation) model;

            //区域为Russia或Kazakhstan 或 Ukraine时 只显示Email 隐藏小头部其它控件
            if (!countryName.equalsIgnoreCase("Russia") && !countryName.equalsIgnoreCase("Kazakhstan") && !countryName.equalsIgnoreCase("Ukraine")) {
                firstNameView.setText(hcpInformation.getUserName());
                lastNameView.setText(hcpInformation.getLastName());
                motherLastNameView.setText(hcpInformation.getMotherLastName());
                therapeuticAreaView.setText(hcpInformation.getTA());
                String hospital = hcpInformation.getHospitalName();
                // An empty hospital name leaves the field without text so its hint shows; city is
                // handled the same way below.
                if (StringUtils.isEmpty(hospital)) {
                    this.hospitalView.setHint(getString(R.string.work_hospital_hint));
                } else {
                    this.hospitalView.setText(hospital);
                }
                String city = hcpInformation.getCity();
                if (StringUtils.isEmpty(city)) {
                    this.cityView.setHint(getString(R.string.work_city_hint));
                } else {
                    this.cityView.setText(city);
                }
                hospitalView.setText(hcpInformation.getHospitalName());
                cityView.setText(hcpInformation.getCity());
            }
            // Email is filled for every country, since it is the only field the email-only layout
            // keeps.
            emailView.setText(hcpInformation.getEmail());
        } else {
            loadingLayout.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(int errorCode) {
        // Unlike a failed result, an error hides every panel, including the no-network one, and
        // reports only through a toast.
        loadingLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);

        Toast.makeText(context, ErrorMessages.getMessage(context, errorCode), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // Only the Edit action registers this listener, so every click opens the edit screen.
        Intent intent = new Intent(context, ProfileEditActivity.class);

        //区域为Russia或Kazakhstan 或 Ukraine时 只显示Email 隐藏小头部其它控件
        if (!countryName.equalsIgnoreCase("Russia") && !countryName.equalsIgnoreCase("Kazakhstan") && !countryName.equalsIgnoreCase("Ukraine")) {
            // Values come from what the views display now, so tapping Edit before loading finishes
            // passes empty fields.
            intent.putExtra("firstname", firstNameView.getText());
            intent.putExtra("motherlastname", motherLastNameView.getText());
            intent.putExtra("lastname", lastNameView.getText());
            intent.putExtra("therapeutic_area", therapeuticAreaView.getText());
            intent.putExtra("hospital", hospitalView.getText());
            intent.putExtra("city", cityView.getText());
        }
        intent.putExtra("email", emailView.getText());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void initCalnenix() {
        // Sets the page path and content group fields that the base class uses for this screen.
        mCalnenixPath = "/settings/profile";
        mContentGroup = "Settings";
    }

    @Override
    protected void initActivity() {
        // setupViews reads nameFormat in its switch, so this must run before setupViews for the
        // name rows to follow the stored format.
        nameFormat = Prefs.getInt(context, "NameFormat");
    }
}
