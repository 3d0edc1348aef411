/*
 * Lets the user write a message to a rep, or to a fixed address when the stored country is Korea,
 * and posts it as JSON to a web endpoint. onCreate builds the views, which picks the recipient and
 * starts an HCP information load; the load's callbacks fill requestedName or send the user through
 * a login dialog to a profile edit screen. For Turkey, Saudi Arabia, Taiwan and India, a one-time
 * notice dialog, sometimes followed by a special notice, keeps reappearing until the user agrees
 * and a Prefs flag is stored. Sending validates the text, disables the send and cancel buttons and
 * posts the request, and onSubmitSuccess or onSubmitError re-enables them. In Korea, cancel and
 * back close the screen at once; in other countries an exit dialog asks first.
 */
package com.priveren.zensalio.medinfoportal.modules.contact.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zensalio.ink.net.HttpClient;
import com.zensalio.ink.net.NetworkUtil;
import com.zensalio.ink.util.DisplayUtils;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.zensalio.ink.model.ApiRequest;
import com.zensalio.ink.model.BaseModel;
import com.zensalio.ink.service.StringCallback;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.priveren.zensalio.medinfoportal.modules.setting.activities.KoreaProfileEditActivity;
import com.priveren.zensalio.medinfoportal.modules.setting.service.HcpInfoCallback;
import com.priveren.zensalio.medinfoportal.modules.setting.service.HcpInfoLoader;
import com.priveren.zensalio.medinfoportal.modules.setting.models.HCPInformation;
import com.priveren.zensalio.medinfoportal.widgets.dialog.NoticeDialog;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import com.loopj.android.http.JsonHttpResponseHandler;

/**
 * This class used to handle sending message to the rep by their email
 */
@SuppressLint("HandlerLeak")
public class EmailMessageActivity extends Activity implements View.OnClickListener,StringCallback, HcpInfoCallback {
	// Context
	private Context context = null;
	// Widget
	private RelativeLayout backLayout = null;
	/**
	 * initViews makes exactly one of koreaInfoLayout and repInfoLayout visible, based on the
	 * country stored in Prefs.
	 */
	private LinearLayout koreaInfoLayout = null;
    private LinearLayout repInfoLayout = null;
	/**
	 * While a send is in flight, the click listeners of cancelButton and sendButton are removed;
	 * they are restored only in onSubmitSuccess or onSubmitError.
	 */
	private TextView cancelButton = null;
	private TextView sendButton = null;
	private TextView recipientView = null;
	private EditText messageInput = null;
	private ProgressBar progressBar = null;
	
	// Rep information
	private String repId = null;
	/**
	 * Outside Korea this comes from the "Rep_Email" extra. The full value is sent as "Email",
	 * while extractEmail trims it only for the on-screen label.
	 */
	private String repEmail = null;
	private String repName = null;
	/**
	 * Set only by a successful HCP load in onResult. Until then it is null, and JSONObject.put
	 * with a null value leaves "RequestedName" out of the body.
	 */
	private String requestedName= null;
	// temp variable to save country name;
	String country;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because window features cannot be
		// requested once content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_email_message);
		// context must be set before initViews, which uses it for Prefs reads and the network
		// check.
		context = this;
		// initialize all widget
		initViews();
		// Read once and kept, so that showContactNotice and showSpecialNotice branch on the same
		// value as the checks below.
		country = Prefs.getString(EmailMessageActivity.this, "Country_Name");
		    // show notice string for these countries
		    if(country.equalsIgnoreCase("Turkey") || country.equalsIgnoreCase("Saudi Arabia") || country.equalsIgnoreCase("Taiwan") || country.equalsIgnoreCase("India")){
		        // The flag is written only when the user agrees, either through the Taiwan button
		        // in the first dialog or through the special notice's agree button. Closing either
		        // dialog finishes the activity without setting it, so the notice appears again
		        // next time.
		        if(!Prefs.getBoolean(EmailMessageActivity.this, "ContactUsNotice", false)){ // make sure it is the first time user in email message
		            showContactNotice();
		        }
		        
	        }
		// korea dependence
        if(country.equalsIgnoreCase("Korea")){
            // This is set only after initViews has run, so initViews reads the country from Prefs
            // itself rather than from this flag.
            isKorea = true;
        }
	}
	
	private void loadHcpInformation(){
       // check if network is available
        if (!NetworkUtil.isNetworkAvailable(context)) {
            // hide loading progress bar
            progressBar.setVisibility(View.GONE);
            // Without a network no load starts, so requestedName stays null and the progress bar
            // is hidden.
            new NoticeDialog(context).show();
        }else{            
            // show loading progress bar
            progressBar.setVisibility(View.VISIBLE);
            // The progress bar stays visible until this activity's HcpInfoCallback methods,
            // onResult or onError, hide it.
            new HcpInfoLoader(context).loadHcpInfo();
        }
	}
	
    /**
     * Called from onResult when a Korea profile has no email, and from onError for every country.
     */
    private void promptLogin(){
        showLoginDialog();
    }
	
	/**
	 * initialize all widget
	 */
	private void initViews() {
		// loading progress bar
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		
		Intent intent = this.getIntent();
		// In Korea the HCP information is loaded only when no "email" is stored in Prefs; other
		// countries always load it.
		if(Prefs.getString(context, "Country_Name").equalsIgnoreCase("Korea")){ // we are not send rep information to server if we are in korea
            String profileemail =  Prefs.getString(context, "email");
            if(StringUtils.isEmpty(profileemail)){
                loadHcpInformation();
            }
		}else{
		    loadHcpInformation();
		}
		// get rep id/email/name from intent data
		if(Prefs.getString(context, "Country_Name").equalsIgnoreCase("Korea")){
            // Korea messages go to AppConfig.KOREA_EMAIL with an empty rep id and name. Other
            // countries take all three values from the intent extras, and any missing extra is
            // null.
            repId = "";
            repEmail = AppConfig.KOREA_EMAIL;
            repName = ""; 
        }else{
            repId = intent.getStringExtra("Rep_Id");
            repEmail = intent.getStringExtra("Rep_Email");
            repName = intent.getStringExtra("Rep_Name");
        }

		// initialize other widget

        backLayout = (RelativeLayout) findViewById(R.id.email_message_top_bar_layout);
        backLayout.setOnClickListener(this);
        repInfoLayout = (LinearLayout) findViewById(R.id.rep_information_layout);
        repInfoLayout.setOnClickListener(this);
		cancelButton = (TextView) findViewById(R.id.cancel_message_button);
		cancelButton.setOnClickListener(this);
		sendButton = (TextView) findViewById(R.id.send_message_button);
		sendButton.setOnClickListener(this);

		// label which show who will receive this message
		recipientView = (TextView) findViewById(R.id.recipient_email_label);
		// The send check tests this label, not repEmail. A null or empty repEmail, or one such as
		// "<x>" that extractEmail cuts to "", therefore stops sending with the who_from_message
		// toast.
		recipientView.setText(extractEmail(repEmail));
		// message content input
		messageInput = (EditText) findViewById(R.id.message_content_edit_text);
		koreaInfoLayout = (LinearLayout)findViewById(R.id.korea_information_layout);
		if(Prefs.getString(context, "Country_Name").equalsIgnoreCase("Korea")){
		    koreaInfoLayout.setVisibility(View.VISIBLE);
		    this.repInfoLayout.setVisibility(View.GONE);
		}else{
		    koreaInfoLayout.setVisibility(View.GONE);
		    this.repInfoLayout.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onClick(View v) {
		// Every branch first hides the keyboard and clears focus. Taps on the top bar or the rep
		// information area do nothing else.
		switch (v.getId()) {
		case R.id.send_message_button:
		    DisplayUtils.hideKeyboard(context);
		    messageInput.clearFocus();
			sendMessage();
			break;
		case R.id.cancel_message_button:
		    DisplayUtils.hideKeyboard(context);
		    messageInput.clearFocus();
		    // korea dependence
		    if(isKorea){
		        finish();
		    }else{
		        showExitDialog();
		    }
			break;
        case R.id.email_message_top_bar_layout:
        case R.id.rep_information_layout:
            DisplayUtils.hideKeyboard(context);
            messageInput.clearFocus();
            break;
		}
	}
	/**
	 * The checks run in order: recipient label, non-blank message, no '<' or '>', and then
	 * network. Only the first check that fails reports, and nothing is sent.
	 */
	private void sendMessage(){
		// verify if recipient email is available
		if (StringUtils.isEmpty(recipientView.getText().toString())) {
			Toast.makeText(context, getResources().getString(R.string.who_from_message), Toast.LENGTH_SHORT).show();
		} else if(StringUtils.isEmpty(messageInput.getText().toString().trim())){
		// verify if message is empty	
			Toast.makeText(context, getResources().getString(R.string.no_message), Toast.LENGTH_SHORT).show();

		}else if(!isMessageValid()){ // verify if message contents invalid characters such as '>' or '<'
			Toast.makeText(context, getResources().getString(R.string.invalid_message), Toast.LENGTH_LONG).show();

		}else if(!(NetworkUtil.isNetworkAvailable(context))){// verify network is available
			showNoNetworkDialog();
			
		} else {
			// show progressing bar
			progressBar.setVisibility(View.VISIBLE);
			// stop from repeated click				
			sendButton.setOnClickListener(null);
			cancelButton.setOnClickListener(null);
			JSONObject param = new JSONObject();
			try {
			    // SRId and UserName are empty strings for Korea. The message is trimmed, so "  hi
			    // " is sent as "hi".
			    param.put("RequestedName", requestedName);
				param.put("SRId", repId);
				param.put("UserName", repName);
				param.put("Email", repEmail);
				param.put("Message", messageInput.getText().toString().trim());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			StringEntity value = null;
			try {
				// The JSON text is encoded as UTF-8 so that non-ASCII message text survives the
				// post.
				value = new StringEntity(param.toString(), "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				return;
			}
			
			// The request carries the endpoint, the name "LoginToken" paired with the session's
			// AppSession.loginToken, and the JSON entity as its body.
			ApiRequest request = new ApiRequest("https://api.example/idoctorliteapi/pingmyrep","LoginToken",AppSession.loginToken,null,value);
			// send request
			sendRequest(request, context);
		}
	}
	/**
	 * verify message content
	 * @return return if the message is validated
	 */
	private boolean isMessageValid() {
		String message = messageInput.getText().toString().trim();
		// The check runs on the trimmed text, so "a < b" fails because it contains '<'.
		if (message == null || message.length() <= 0 || message.contains(">") || message.contains("<")) {
			return false;
		}
		return true;
	}

	@SuppressLint("InflateParams")
	private void showNoNetworkDialog(){
		LayoutInflater mInflater = getLayoutInflater();
		View mContentView = mInflater.inflate(R.layout.dialog_warning, null);
		TextView messView = (TextView) mContentView
				.findViewById(R.id.dialog_warning_message);
		Button btnCancel = (Button) mContentView
				.findViewById(R.id.dialog_warning_cancel);
		Button btnOK = (Button) mContentView
				.findViewById(R.id.dialog_warning_ok);
		final Dialog dialog = new Dialog(EmailMessageActivity.this);
		dialog.setTitle(R.string.app_name);
		dialog.setContentView(mContentView);
		dialog.setCancelable(false);
		messView.setText(R.string.no_network);
		btnCancel.setVisibility(View.GONE);
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 *  this function used to send request to server.
	 * @param request request object
	 * @param context context object
	 */
	public void sendRequest(ApiRequest request,final Context context) {
		// context is cast to StringCallback, and sendMessage passes this activity. A JSON reply
		// without "Message" throws JSONException and is reported as error 0. Any failure callback
		// also reports 0, and the "Message" text itself is not shown by onSubmitSuccess.
		HttpClient.post(context, request.getUrl(), request.getPath(), request.getQuery(), request.getBody(),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							String message = response.getString("Message");
							((StringCallback) context).onSubmitSuccess(message);
						} catch (JSONException e) {
							e.printStackTrace();
							((StringCallback) context).onSubmitError(0);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
						((StringCallback) context).onSubmitError(0);
					}
				});
	}

	/**
	 * this flag is used only for korea country
	 */
	boolean isKorea = false;
	/**
	 * when you press back button,show exit dialog
	 */
	@Override
	public void onBackPressed() {
		
        // In Korea the default back handling runs with the slide animation. Elsewhere the back
        // press is held back until the exit dialog is confirmed.
        if(isKorea){
            // when korea time do super  function directly
            super.onBackPressed();
            finish();
            // Set back animation
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }else{
            showExitDialog();
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing these fields drops the activity's references to its views and rep data once it
		// is destroyed.
		backLayout = null;
        repInfoLayout = null;
		recipientView = null;
		messageInput = null;
		repId = null;
		repEmail = null;
		repName = null;
	
	}

	@Override
	public void onSubmitSuccess(String content) {
		// Finished sending, hide progressing bar
		progressBar.setVisibility(View.GONE);
		// Listeners are restored before finish(), in the same way as on error.
		sendButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		// show message
		Toast.makeText(context, getResources().getString(R.string.message_sent), Toast.LENGTH_SHORT).show();
		// send success,kill email message activity
		finish();
	}

	@Override
	public void onSubmitError(int errorCode) {
		// Error occurred, hide progressing bar
		progressBar.setVisibility(View.GONE);
		// Restoring the listeners lets the user retry the send. The typed message is kept.
		sendButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		// show error message
		Toast.makeText(context, ErrorMessages.getMessage(context, errorCode), Toast.LENGTH_SHORT).show();
	}
	
    private void showContactNotice(){
        LayoutInflater m = getLayoutInflater();
        View Mcontentview = m.inflate(R.layout.dialog_contactus_notice, null);
        TextView MTextView = (TextView) Mcontentview.findViewById(R.id.contactus_notice_textview);
        // Saudi Arabia and India format the notice string with AppConfig.CONTACT_PHONE; Turkey and
        // Taiwan set the resource as it is.
        if(country.equalsIgnoreCase("Saudi Arabia") || country.equalsIgnoreCase("India")){
            MTextView.setText(String.format(getResources().getString(R.string.contactus_notice_string),String.valueOf(AppConfig.CONTACT_PHONE)));
        }else{
            MTextView.setText(R.string.contactus_notice_string);
        }
        final CheckBox CheckBox = (CheckBox) Mcontentview.findViewById(R.id.contactus_notice_checkbox);
        
        // This method is called only from onCreate, for these same four countries, so the checkbox
        // is hidden every time.
        if(country.equalsIgnoreCase("Turkey") || country.equalsIgnoreCase("Saudi Arabia") || country.equalsIgnoreCase("Taiwan") || country.equalsIgnoreCase("India")){
            CheckBox.setVisibility(View.GONE); // Turkey/Saudi Arabia/Taiwan/India show no Checkbox
        }
        
        Button btnSubmit = (Button) Mcontentview.findViewById(R.id.contactus_notice_agree_button);
        
        // Saudi Arabia and India get a "continue" label and Taiwan gets "ok"; Turkey keeps the
        // layout's own label.
        if(country.equalsIgnoreCase("Saudi Arabia") || country.equalsIgnoreCase("India")){
            btnSubmit.setText(R.string.continue_string);
        }else if(country.equalsIgnoreCase("Taiwan")){
            btnSubmit.setText(R.string.ok);
        }
        Button btnCancel = (Button) Mcontentview.findViewById(R.id.contactus_notice_close_button);
        final Dialog Mdialog = new Dialog(EmailMessageActivity.this);
        Mdialog.setTitle(R.string.notice_title);
        Mdialog.setContentView(Mcontentview);
        Mdialog.setCancelable(false);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // other countries go on to the special notice
                if(country.equalsIgnoreCase("Taiwan")){  // Taiwan is special
                    Prefs.putBoolean(EmailMessageActivity.this, "ContactUsNotice", true);
                    Mdialog.dismiss();
                }else{  
                    // The special notice is opened before this dialog is dismissed, so a notice is
                    // on screen the whole time.
                    showSpecialNotice();
                    Mdialog.dismiss();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mdialog.dismiss();
                finish();
                
            }
        });
        Mdialog.show();
    }
    // special notice for Turkey/Saudi Arabia/India and others
    final void showSpecialNotice(){
        LayoutInflater m = getLayoutInflater();
        View Mcontentview = m.inflate(R.layout.dialog_contactus_special_notice, null);
        TextView MTextView = (TextView) Mcontentview.findViewById(R.id.contactus_special_notice_textview);
        int specialNotice = 0;
        // The text is chosen by AppConfig.country, not by the Prefs-based country field; the Saudi
        // Arabia and India texts are shared, and any other value falls to the "other" text. The
        // string is rendered as HTML through Html.fromHtml.
        if("Turkey".equalsIgnoreCase(AppConfig.country)){
            specialNotice = R.string.contactus_special_notice_string_turkey;
        }else  if("Saudi Arabia".equalsIgnoreCase(AppConfig.country) || "India".equalsIgnoreCase(AppConfig.country)){
            specialNotice = R.string.contactus_special_notice_string_saudi_arabia;
        }else{
            specialNotice = R.string.contactus_special_notice_string_other;
        }
        MTextView.setText(Html.fromHtml(getString(specialNotice)));
        Button btnSubmit = (Button) Mcontentview.findViewById(R.id.contactus_special_notice_agree_button);
        
        // Only Saudi Arabia and India relabel the agree button, to "ok".
        if(country.equalsIgnoreCase("Saudi Arabia") || country.equalsIgnoreCase("India")){
        	btnSubmit.setText(R.string.ok);
        }
        final Button btnCancel = (Button) Mcontentview.findViewById(R.id.contactus_special_notice_close_button);
        final Dialog Mdialog = new Dialog(EmailMessageActivity.this);
        Mdialog.setTitle(R.string.contact_special_notice_title);
        Mdialog.setContentView(Mcontentview);
        Mdialog.setCancelable(false);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Agreeing here is the only path by which Turkey, Saudi Arabia and India record that
              // the notice has been accepted.
              Prefs.putBoolean(EmailMessageActivity.this, "ContactUsNotice", true);
              Mdialog.dismiss();  
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mdialog.dismiss();
                finish();
            }
        });
        Mdialog.show();
    }
    // cut rep's email text off at the first '<'
    private String extractEmail(String src){
        // Returns everything before the first '<', so "abc<def" gives "abc"; null, or text without
        // '<', is returned unchanged.
        if(src!=null && src.contains("<")){
            return src.substring(0, src.indexOf("<"));
        }else{
            return src;
        }
    }
    
    private void showLoginDialog(){
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_warning,null);
        TextView TextView = (TextView) view.findViewById(R.id.dialog_warning_message);
        TextView.setText(R.string.login_first);
        TextView.setTextColor(getResources().getColor(R.color.text_gray));
        Button cancelBtn = (Button) view.findViewById(R.id.dialog_warning_cancel);
        cancelBtn.setTextColor(getResources().getColor(R.color.text_gray));
        cancelBtn.setText(R.string.cancel);
        Button okBtn = (Button) view.findViewById(R.id.dialog_warning_ok);
        okBtn.setTextColor(getResources().getColor(R.color.text_gray));
        okBtn.setText(R.string.log_in);
        // The dialog uses the MyDialog style and cannot be cancelled with back. The user must
        // either log in or leave the screen.
        final Dialog dialog = new Dialog(EmailMessageActivity.this,R.style.MyDialog);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
        
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        
        okBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(EmailMessageActivity.this, KoreaProfileEditActivity.class);
                intent.putExtra("fromwhichactivity", "EmailMessageActivity");
                // Request code 2 matches the check in onActivityResult.
                startActivityForResult(intent, 2);
            }
        });
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 2 with RESULT_OK is handled. If the returned "email" extra is empty the
        // login dialog appears again, so the user can only go on by supplying an email or
        // cancelling. Other result codes leave the screen as it is.
        if(requestCode == 2 && resultCode == RESULT_OK){
            String email = data.getStringExtra("email");
            if(StringUtils.isEmpty(email)){
                showLoginDialog();
            }
        }
    }
    
    /**
     * this function used to show exit dialog
     */
    private void showExitDialog(){
        // Used by the cancel button and by back outside Korea. OK finishes with the same slide
        // animation as Korea's back press, and cancel just closes the dialog.
        LayoutInflater mInflater = getLayoutInflater();
        View mContentView = mInflater.inflate(R.layout.dialog_warning, null);
        TextView messView = (TextView) mContentView.findViewById(R.id.dialog_warning_message);
        Button btnCancel = (Button) mContentView.findViewById(R.id.dialog_warning_cancel);
        Button btnOK = (Button) mContentView.findViewById(R.id.dialog_warning_ok);
        final Dialog dialog = new Dialog(EmailMessageActivity.this);
        dialog.setTitle(R.string.app_name);
        dialog.setContentView(mContentView);
        dialog.setCancelable(false);
        messView.setText(R.string.exit_message);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

// method for hcp information
    @Override
    public void onResult(boolean result, BaseModel model) {
        // On success the progress bar is hidden and the user name is kept for "RequestedName". A
        // false result changes nothing here.
        if(result){ // success
            // hide loading progress bar
            progressBar.setVisibility(View.GONE);
            HCPInformation info = (HCPInformation) model;
            this.requestedName = info.getUserName();
            // if korea time check profile
            if(Prefs.getString(context, "Country_Name").equalsIgnoreCase("Korea")){
                // A Korea profile with no email cannot send yet, so the login dialog is shown.
                String profileemail =  info.getEmail();
                if(StringUtils.isEmpty(profileemail)){
                    promptLogin();
                }
            }
        }
    }
    @Override
    public void onError(int errorCode) {
     // hide loading progress bar
        progressBar.setVisibility(View.GONE);
        // Any load error, for any country, hides the progress bar and leads to the login dialog.
        promptLogin();
        
    }}
