/*
 * Sends a password-reset request for an entered email address. Submitting checks that the address
 * is non-empty and matches a pattern, then checks the network, then shows a loading overlay and
 * calls ForgetPasswordApi. The result comes back through onSubmitSuccess or onSubmitError. The
 * submit listener is removed while a request is pending and restored in both callbacks, so one tap
 * sends only one request. Tapping the background hides the keyboard.
 */
package com.priveren.zensalio.medinfoportal.modules.login.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zensalio.ink.activity.BaseCalnenixActivity;
import com.zensalio.ink.service.StringCallback;
import com.zensalio.ink.net.NetworkUtil;
import com.zensalio.ink.util.DisplayUtils;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.login.api.ForgetPasswordApi;
import com.priveren.zensalio.medinfoportal.modules.login.models.ForgetPasswordResponse;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;

import java.lang.reflect.Type;
import java.util.regex.Pattern;

public class ForgetPasswordActivity extends BaseCalnenixActivity implements OnClickListener, StringCallback{
	private Context context;
	private RelativeLayout rootLayout = null;
	private RelativeLayout loadingLayout;
	private IDoctorActionBar actionBar;
	private Button submitButton;
	private EditText emailInput;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mi_forget_password_activity);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void setupViews() {
		context = this;
		rootLayout = (RelativeLayout)findViewById(R.id.forget_password_root_layout);
		rootLayout.setOnClickListener(this);
		
		actionBar = (IDoctorActionBar)findViewById(R.id.password_action_bar);
		actionBar.setTitleAndLeftAction(R.string.forget_password_top_title, false);
		submitButton = (Button)findViewById(R.id.submit_button);
		submitButton.setOnClickListener(this);
		emailInput = (EditText) findViewById(R.id.forgot_email_input);
		loadingLayout = (RelativeLayout)findViewById(R.id.forget_password_loading);
		
	}
	
	private void submitReset(){
		boolean valid = validateInput();
		if(valid){
			
			if(!NetworkUtil.isNetworkAvailable(context)){
				showMessageDialog();
			} else {
				loadingLayout.setVisibility(View.VISIBLE);
				// Detaching the listener blocks repeat submits until a callback reattaches it.
				submitButton.setOnClickListener(null);
				String email = emailInput.getText().toString().trim();
				new ForgetPasswordApi(context).requestPasswordReset(
										"", email);
			}
		}
	}
	
	private boolean validateInput(){
		// The empty check comes first so a blank field gets its own message instead of the format
		// error.
		if(StringUtils.isEmpty(emailInput.getText().toString().trim())){
			Toast.makeText(this, this.getResources().getString(R.string.forget_password_null_email), Toast.LENGTH_SHORT).show();
			return false;
		}
		if(!isValidEmail(emailInput.getText().toString().trim())){
			Toast.makeText(this, this.getResources().getString(R.string.forget_password_error_email), Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	private boolean isValidEmail(String email) {
		boolean b = false;
		try {
			String emailRegex = "^[a-z0-9A-Z]([_\\-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
			Pattern emailPattern = Pattern.compile(emailRegex);
			b = emailPattern.matcher(email).matches();
		} catch (Exception e){
		}
		return b;
	}
	
	@SuppressLint("InflateParams")
	private void showMessageDialog() {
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
		
		content.setText(R.string.forget_password_network_not_connect);
		confirmButton.setVisibility(View.GONE);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	@Override
	public void onBackPressed() {
		closeScreen(null);
		super.onBackPressed();
	}
	
	@Override
	public void closeScreen(View view){
		finish();
		overridePendingTransition(R.anim.exit_from_left, R.anim.activity_enter);
	}

	@Override
	public void onSubmitSuccess(String response) {
		// Overlay and listener are restored before parsing, so the form works again even if the
		// rest of the method fails.
		loadingLayout.setVisibility(View.GONE);
		callCalnenixView("/installation/forgetpw/success", "Installation");
		submitButton.setOnClickListener(this);
		Gson gson = new Gson();
		Type type = new TypeToken<ForgetPasswordResponse>() {}.getType();
		ForgetPasswordResponse data = gson.fromJson(response, type);
		String message = data.getMessage();
		// The toast appears only for a non-empty message, but the login screen is opened either
		// way.
		if(message != null && message.length() > 0){
			Toast.makeText(context, getString(R.string.forget_password_reset_success), Toast.LENGTH_SHORT).show();
		}
		Intent intent = null;
		intent = new Intent(context, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		startActivity(intent);
		overridePendingTransition(R.anim.enter_from_left, R.anim.activity_exit);		
	}

	@Override
	public void onSubmitError(int errorCode) {
		loadingLayout.setVisibility(View.GONE);
		submitButton.setOnClickListener(this);
		callCalnenixView("/installation/forgetpw/fail", "Installation");
		String errorMessage = ErrorMessages.getMessage(context, errorCode);
		Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.submit_button:
			submitReset();
			break;
		case R.id.forget_password_root_layout:
			// Tapping outside the field hides the keyboard and drops focus from the email input.
			DisplayUtils.hideKeyboard(context);
			emailInput.clearFocus();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		actionBar = null;
		emailInput = null;
		loadingLayout = null;
		rootLayout = null;
	}

	@Override
	protected void initCalnenix() {
		// Fills the base class's path and content-group fields for this screen.
		mCalnenixPath = "/installation/forgetpw";
		mContentGroup = "Installation";
	}

	@Override
	protected void initActivity() {
		
	}
}
