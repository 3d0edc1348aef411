/*
 * Runs the login screen: setupViews wires the fields and buttons to LoginClickListener,
 * validateInputs checks the entries, and as a StringCallback the activity gets the server result
 * in onSubmitSuccess or onSubmitError. A successful response is parsed with Gson. If it carries a
 * language code, processLocaleCode compares it with the stored locale and either continues or asks
 * the user through showCountryMismatchDialog. Continuing means saveLoginSession, which must run
 * while loginToken and the locale fields hold the response values, and then navigateToHome. The QR
 * path opens CaptureActivity, and its result decides between TutorialActivity and closing; a
 * second back press within two seconds exits.
 */
package com.priveren.zensalio.medinfoportal.modules.login.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zensalio.ink.activity.BaseCalnenixActivity;
import com.zensalio.ink.service.StringCallback;
import com.zensalio.ink.util.CryptoUtils;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.activation.activity.CaptureActivity;
import com.priveren.zensalio.medinfoportal.modules.home.activities.HomeActivity;
import com.priveren.zensalio.medinfoportal.modules.login.api.LocaleStorage;
import com.priveren.zensalio.medinfoportal.modules.login.models.LoginResponse;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.priveren.zensalio.medinfoportal.common.EmailValidator;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;

import java.math.BigInteger;
import java.security.SecureRandom;

public class LoginActivity extends BaseCalnenixActivity implements StringCallback {

   EditText usernameField = null;
   EditText passwordField = null;
   private TextView linkText = null;
   private Button primaryButton = null;
   private Button secondaryButton = null;
   private Button qrButton = null;
   Context context = null;
   ProgressBar progressBar = null;

   /**
    * Clears backPressedOnce when the delayed message posted by handleBackPress arrives, which ends
    * the two-second window for a second back press.
    */
   @SuppressLint("HandlerLeak")
   Handler exitHandler = new Handler() {
      @Override
      public void handleMessage(Message msg)
      {
         switch(msg.what)
         {
            case exitMessageWhat:
            {
               backPressedOnce = false;
            }
         }
      }
   };
   /**
    * The what value of that delayed message; as a final int set from a literal it is a constant,
    * so it can serve as the case label above.
    */
   private final int exitMessageWhat = 1;
   boolean backPressedOnce = false;

   /**
    * Locale values taken from the login response; saveLoginSession writes them to preferences, so
    * on the language path processLocaleCode must fill them first.
    */
   private String countryCode = null;
   private String languageCode = null;
   private String countryName = null;
   /**
    * Plain token from the response; it is stored only in encrypted form and in AppSession, and the
    * mismatch dialog's confirm button sets it back to null.
    */
   String loginToken = null;

   private RelativeLayout rootLayout = null;

   @Override
   protected void onCreate(Bundle savedInstanceState) {

      //hide title bar for this Activity
      requestWindowFeature(Window.FEATURE_NO_TITLE);

      // requestWindowFeature has to run before setContentView, which is why the title bar is
      // hidden first.
      setContentView(R.layout.login_layout);

      // Registers this activity so that the finishAll call in navigateToHome can reach it together
      // with the other registered screens.
      ActivityStack.getInstance().addActivity(this);

      // context is assigned before super.onCreate, so it is already set for anything the base
      // class runs from there.
      context = this;
      super.onCreate(savedInstanceState);
   }

   @Override
   protected void setupViews() {

      // The background layout also gets a LoginClickListener; each view receives its own instance
      // built around this activity.
      rootLayout = (RelativeLayout) findViewById(R.id.parent_layout);
      rootLayout.setOnClickListener(new LoginClickListener(this));

      usernameField = (EditText) findViewById(R.id.username_editText);
      passwordField = (EditText) findViewById(R.id.password_editText);

      primaryButton = (Button) findViewById(R.id.login_button);
      primaryButton.setOnClickListener(new LoginClickListener(this));

      linkText = (TextView) findViewById(R.id.linkTxt);
      linkText.setOnClickListener(new LoginClickListener(this));

      secondaryButton = (Button) findViewById(R.id.cancel_button);
      secondaryButton.setOnClickListener(new LoginClickListener(this));

      qrButton = (Button) findViewById(R.id.need_qr_button);
      qrButton.setOnClickListener(new LoginClickListener(this));

      // The QR button stays visible only when the stored NeedQR flag is true.
      if(!Prefs.getBoolean(context, "NeedQR")) {
         qrButton.setVisibility(View.GONE);
      }

      progressBar = (ProgressBar) findViewById(R.id.loginProgressBar);
   }

   //validate input
   final boolean validateInputs() {

      // Checks run in order and only the first failure shows a toast, e.g. an empty username
      // reports valid_username without looking at the password. Because the password is trimmed,
      // one made only of spaces counts as empty.
      boolean isValid = false;

      if (StringUtils.isEmpty(usernameField.getText().toString().trim()))
         Toast.makeText(this,
                 getResources().getString(R.string.valid_username),
                 Toast.LENGTH_SHORT).show();
      else if (!EmailValidator.isValidEmail(usernameField.getText().toString().trim()))
         Toast.makeText(this,
                 getResources().getString(R.string.invalid_username),
                 Toast.LENGTH_SHORT).show();
      else if (StringUtils.isEmpty(passwordField.getText().toString().trim()))
         Toast.makeText(this,
                 getResources().getString(R.string.valid_password),
                 Toast.LENGTH_SHORT).show();
      else
         isValid = true;

      return isValid;
   }

   /**
    * Shows a notice whose yes button is hidden and which cannot be cancelled, so the no button is
    * the only way to close it.
    */
   @SuppressLint("InflateParams")
   final void showInfoDialog() {
      LayoutInflater inflater = LoginActivity.this.getLayoutInflater();
      View dialogView = inflater.inflate(R.layout.common_dialog, null);
      TextView content = (TextView) dialogView
              .findViewById(R.id.dialog_content);

      Button yesButton = (Button) dialogView.findViewById(R.id.dialog_yes);
      Button noButton = (Button) dialogView.findViewById(R.id.dialog_no);

      final Dialog dialog = new Dialog(LoginActivity.this);
      dialog.setTitle(R.string.dialog_title);
      dialog.setContentView(dialogView);
      dialog.setCancelable(false);

      content.setText(R.string.info_dialog_content);
      yesButton.setVisibility(View.GONE);

      noButton.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            dialog.dismiss();
         }
      });

      dialog.show();
   }

   /**
    * A back press never closes the screen at once; handleBackPress decides.
    */
   @Override
   public void onBackPressed() {

      handleBackPress();
      return;
   }

   //login success
   @Override
   public void onSubmitSuccess(String data) {

      // The spinner is hidden and the listeners restored before parsing, so the screen is usable
      // again whichever branch follows.
      progressBar.setVisibility(View.GONE);
      attachClickListeners();

      Gson gson = new Gson();
      // The JSON body is mapped onto LoginResponse by Gson through a TypeToken.
      LoginResponse loginResponse = gson.fromJson(data, new TypeToken<LoginResponse>() {}.getType());

      loginToken = loginResponse.getLoginToken();

      // With a language code the locale check decides whether to continue; without one the session
      // is saved with whatever the locale fields already hold, null on a fresh screen, and home
      // opens.
      if (loginResponse.getLanguageCode() != null) {
         countryName = loginResponse.getCountry();
         processLocaleCode(loginResponse.getLanguageCode());
      }
      else {
         saveLoginSession();

         navigateToHome();
      }
   }

   //login failure
   @Override
   public void onSubmitError(int errorCode) {

      // progressBar may be null here once onDestroy has cleared it.
      if (progressBar != null) {
         progressBar.setVisibility(View.GONE);
      }
      attachClickListeners();

      // Reports the failure path, then shows the text ErrorMessages maps to errorCode.
      callCalnenixView("/installation/login/fail", "Installation");

      String errorMsgString = ErrorMessages.getMessage(context, errorCode);
      Toast.makeText(context, errorMsgString, Toast.LENGTH_LONG).show();
   }

   /**
    * The first press sets the flag, shows a hint and posts a message that clears it 2000 ms later;
    * a second press before then finishes the activity. Example: presses at 0 s and 1.5 s exit,
    * presses at 0 s and 2.5 s only show the hint twice.
    */
   private void handleBackPress() {
      if(!backPressedOnce) {
         backPressedOnce = true;
         Toast.makeText(
                 getApplicationContext(),
                 getString(R.string.press_again_to_exit),
                 Toast.LENGTH_SHORT).show();

         exitHandler.sendEmptyMessageDelayed(exitMessageWhat, 2000);
      }
      else
         finish();
   }

   private void processLocaleCode(String locale) {

      // Expects language-country form: "en-US" gives languageCode "en" and countryCode "US". These
      // fields are set before the comparison, so a later saveLoginSession stores the response
      // values.
      String[] locales = locale.split("-");
      languageCode = locales[0];
      countryCode = locales[1];

      String ccode = Prefs.getString(context, "Country_Code");
      String lcode = Prefs.getString(context, "Language_Code");

      // Matches when the response locale equals the stored pair joined by a hyphen, e.g. stored
      // "en" and "US" against "en-US"; any difference sends the user to the mismatch dialog.
      if (locale.equals(lcode + "-" + ccode)) {
         saveLoginSession();

         navigateToHome();
      }
      else
         showCountryMismatchDialog();
   }

   @SuppressLint("InflateParams")
   private void showCountryMismatchDialog() {

      final Dialog dialog = new Dialog(context);
      LayoutInflater inflater = getLayoutInflater();
      View dialogView = inflater.inflate(R.layout.layout_locale_mismatch, null);

      TextView tv = (TextView) dialogView
              .findViewById(R.id.locale_mismatch_content);
      // Four format arguments: the stored country name, the country from the response, then the
      // second and third message parts.
      String mismatchContent = String.format(
              getResources().getString(R.string.login_mismatch_1),
              Prefs.getString(context, "Country_Name"), countryName,
              getResources().getString(R.string.login_mismatch_2),
              getResources().getString(R.string.login_mismatch_3));
      tv.setText(mismatchContent);

      Button yesButton = (Button) dialogView
              .findViewById(R.id.locale_mismatch_confirm);
      Button noButton = (Button) dialogView
              .findViewById(R.id.locale_mismatch_cancel);

      dialog.setTitle(R.string.dialog_title);
      dialog.setContentView(dialogView);
      dialog.setCancelable(false);
      dialog.show();

      dialog.setOnDismissListener(new OnDismissListener() {
         public void onDismiss(DialogInterface arg0) {
            arg0.dismiss();
         }
      });

      // Confirm closes the dialog and drops loginToken, leaving the user on the login screen with
      // nothing saved.
      yesButton.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            dialog.dismiss();
            loginToken = null;
         }
      });

      // Cancel keeps the new login: the session is saved and home opens despite the locale
      // difference.
      noButton.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            dialog.dismiss();
            saveLoginSession();
            navigateToHome();
         }
      });
   }

   /**
    * A random 96-bit number in hex, at most 24 digits and fewer when leading digits are zero, goes
    * with loginToken into CryptoUtils.encrypt, and both the result and that code are stored. It
    * reads loginToken, the locale fields and the username field, so all must still be set.
    */
   final void saveLoginSession() {
      //save QR code & encrypted access token
      String qrcode = new BigInteger(96, new SecureRandom()).toString(16);

      String encryptedAccessToken = CryptoUtils.encrypt(qrcode, loginToken);

      Prefs.putString(context, "Access_Token", encryptedAccessToken);
      Prefs.putString(context, "QR_Code", qrcode);
      AppSession.loginToken = loginToken;
      LocaleStorage.saveLocale(context, countryCode, languageCode);

      Prefs.putBoolean(context, "Is_Login_Success", true);
      Prefs.putString(context, "Country_Code", countryCode);
      Prefs.putString(context, "Language_Code", languageCode);
      Prefs.putString(context, "Country_Name", countryName);
      Prefs.putString(context, "UserName", usernameField.getText().toString().trim());

      AppConfig.country = countryName;
   }

   /**
    * Logs the success path, opens HomeActivity and finishes this screen, then calls finishAll on
    * ActivityStack for the activities registered there.
    */
   final void navigateToHome() {
      callCalnenixView("/installation/login/success", "Installation");

      Intent nextPageIntent = new Intent(context, HomeActivity.class);
      startActivity(nextPageIntent);
      finish();
      overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
      ActivityStack.getInstance().finishAll();
   }

   /**
    * Restores listeners on the three views that detachClickListeners clears; neither method
    * touches qrButton or rootLayout.
    */
   private void attachClickListeners() {

      primaryButton.setOnClickListener(new LoginClickListener(this));
      linkText.setOnClickListener(new LoginClickListener(this));
      secondaryButton.setOnClickListener(new LoginClickListener(this));
   }

   final void detachClickListeners() {

      primaryButton.setOnClickListener(null);
      linkText.setOnClickListener(null);
      secondaryButton.setOnClickListener(null);
   }

   @Override
   protected void initCalnenix() {

      // Sets the base-class path and content group fields for this screen.
      mCalnenixPath = "/installation/landing";
      mContentGroup = "Installation";
   }

   @Override
   protected void initActivity() {}

   /**
    * Request code 1 here is the one onActivityResult handles, and Is_Activation is passed as true.
    */
   final void startCapture() {

      Intent intent = new Intent(this, CaptureActivity.class);
      intent.putExtra("Is_Activation", true);
      startActivityForResult(intent, 1);
      overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      super.onActivityResult(requestCode, resultCode, data);
      switch (requestCode)
      {
         // RESULT_OK moves on to TutorialActivity, RESULT_CANCELED just finishes, and any other
         // result code leaves the screen open.
         case 1:
            if (resultCode == RESULT_OK)
            {
               startActivity(new Intent(LoginActivity.this, TutorialActivity.class));
               overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
               finish();
            }
            else if (resultCode == RESULT_CANCELED)
            {
               finish();
            }
            break;
      }
   }

   @Override
   protected void onDestroy() {
      // Drops the view and state references after the base teardown.
      super.onDestroy();

      linkText = null;
      secondaryButton = null;
      primaryButton = null;

      usernameField = null;
      passwordField = null;
      progressBar = null;

      countryCode = null;
      languageCode = null;
      countryName = null;
      loginToken = null;

      rootLayout = null;
   }
}
