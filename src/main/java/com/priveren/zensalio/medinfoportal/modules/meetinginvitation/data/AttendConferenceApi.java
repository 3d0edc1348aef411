/*
 * Reports to the server that the user has joined a meeting and mirrors that in the local database.
 * The constructor normalises the type, and joinMeeting posts a JSON body. When the reply's status
 * is 200, it marks the stored invitation and its detail as joined, then notifies the Context,
 * which must implement MessageCallback, through onResult2.
 */
package com.priveren.zensalio.medinfoportal.modules.meetinginvitation.data;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

import com.zensalio.ink.net.HttpClient;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.models.MeetingInvitation;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.models.MeetingInvitationDetail;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.loopj.android.http.JsonHttpResponseHandler;

@SuppressLint("DefaultLocale")
public class AttendConferenceApi
{
	protected Context context;
	private String endpointName = "attendconference";
	/**
	 * Static, so it is shared by all instances: each constructor call overwrites it, and a pending
	 * reply uses the type of the most recently created instance.
	 */
	static String meetingType = "";
	
	DatabaseManager dataManager;

	
	/**
	* Creates an attendconference object.
	* @param mContext The Context this service resides in.
	* @param unqType The meeting type; "edetailing", anything else counts as "meeting".
	*/
	public AttendConferenceApi(Context mContext, String unqType)
	{
		context = mContext;
		DatabaseManager.init(mContext);
		dataManager = DatabaseManager.getInstance();
		
		// Only "edetailing" in any case is kept; every other value, such as "conference", becomes
		// "meeting".
		meetingType = unqType.equalsIgnoreCase("edetailing") ? "edetailing" : "meeting";
	}
	
	@SuppressWarnings("unused")
	public void joinMeeting(final int id)
	{	
		JSONObject requestJsonObject = new JSONObject();
		try {
			requestJsonObject.put("Id", id);
			requestJsonObject.put("Type", "JoinMeeting");
			// IsJoinMeeting is sent as the string "true", not a JSON boolean.
			requestJsonObject.put("IsJoinMeeting", "true");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		StringEntity entity = null;
		try {
			entity = new StringEntity(requestJsonObject.toString(), HTTP.UTF_8);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return;
		}
		
		HttpClient.post(context, "https://portal.example/idoctorliteapi/" + endpointName, "LoginToken", AppSession.loginToken, entity, 
				new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				String successMessage = "";
				int status = 0;
				// If "Message", "Status" or "Text" is missing, status stays 0 and the reply falls
				// to the error branch below.
				try {
					status = response.getJSONObject("Message").getInt("Status");
					
					successMessage = response.getJSONObject("Message").getString("Text");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (status == 200) {
					MeetingInvitation meetingInvitation = dataManager.getMeetingInvitation(id, meetingType);
					// Either record may be absent locally; each is only updated if found.
					if (meetingInvitation != null) {
						meetingInvitation.setJoinMeeting(true);
						dataManager.updateMeetingInvitation(meetingInvitation);
					}
					
					MeetingInvitationDetail meetingInvitationDetail = dataManager.getMeetingInvitationDetail(id, meetingType);
					if (meetingInvitationDetail != null) {
						meetingInvitationDetail.setJoinMeeting(true);
						dataManager.updateMeetingInvitationDetail(meetingInvitationDetail);
					}

					((MessageCallback) context).onResult2(true, successMessage);
				} else {
					// ErrorMessages turns the status code into text for the user; a status of 0
					// from an unreadable reply also lands here.
					String message = ErrorMessages.getMessage(context, status);
					((MessageCallback) context).onResult2(false, message);
				}
			}

			// Transport or HTTP failures report the generic network-failed string instead of any
			// server text.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				((MessageCallback) context).onResult2(false, context.getString(R.string.network_failed));
			}
		});
	}
}
