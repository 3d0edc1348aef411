/*
 * Changes the schedule fields of locally stored e-detailing items and asks the server to check or
 * apply a new schedule. The two update methods look rows up with UNQType "edetailing" only and do
 * nothing when none is found. checkSchedule and reschedule build a UTF-8 JSON body from the key
 * fields, wrap it in an ApiRequest with the base URL plus an endpoint, and pass it to a private
 * sender. Responses arrive asynchronously on the Context, which must implement
 * ScheduleCheckCallback or RescheduleCallback respectively, or the cast in the handler throws.
 */
package com.priveren.zensalio.medinfoportal.modules.meetinginvitation.data;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zensalio.ink.net.HttpClient;
import com.zensalio.ink.util.StringUtils;
import com.zensalio.ink.model.ApiRequest;
import com.zensalio.ink.model.ResponseStatus;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.models.MeetingInvitation;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.models.MeetingInvitationDetail;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingScheduleManager {
	/**
	 * Serves both as the HttpClient context and as the callback target, which the handlers cast
	 * only when a response arrives.
	 */
	Context context;
	private DatabaseManager database;
	/**
	 * Endpoint paths appended to the service base URL.
	 */
	private final String checkScheduleEndpoint = "checkschedule";
	private final String rescheduleEndpoint = "reschedule";
	/**
	 * JSON property names used in the request bodies built by checkSchedule and reschedule.
	 */
	private final String idKey = "Id";
	private final String dateKey = "Date";
	private final String startDateTimeKey = "StartDateTime";
	private final String endDateTimeKey = "EndDateTime";
	private final String startDateKey = "StartDate";
	private final String endDateKey = "EndDate";
	
	public MeetingScheduleManager(Context context) {
		this.context = context;
		DatabaseManager.init(context);
		database = DatabaseManager.getInstance();
	}
	
	/**
	 * Overwrites the four date and time fields of the edetailing row with this id; the values are
	 * stored exactly as given.
	 */
	public void updateInvitationSchedule(int id, String startDate, String endDate, String startTime, String endTime) {
		MeetingInvitation invitation = database.getMeetingInvitation(id, "edetailing");
		if (invitation != null) {
			invitation.setStartDate(startDate);
			invitation.setEndDate(endDate);
			invitation.setStartTime(startTime);
			invitation.setEndTime(endTime);
			database.updateMeetingInvitation(invitation);
		}
	}
	/**
	 * Same as updateInvitationSchedule, but for the detail row, saved through
	 * updateMeetingInvitationDetail.
	 */
	public void updateDetailSchedule(int id, String startDate, String endDate, String startTime, String endTime) {
		MeetingInvitationDetail detail = database.getMeetingInvitationDetail(id, "edetailing");
		if (detail != null) {
			detail.setStartDate(startDate);
			detail.setEndDate(endDate);
			detail.setStartTime(startTime);
			detail.setEndTime(endTime);
			database.updateMeetingInvitationDetail(detail);
		}
	}
	
	/**
	 * Sends the item id and a single date-time under Id and Date; the answer goes to
	 * ScheduleCheckCallback.
	 */
	public void checkSchedule(int id, String dateTime) {
		StringEntity entity = null;
		JSONObject json = new JSONObject();
		try {
			json.put(idKey, id);
			json.put(dateKey, dateTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			entity = new StringEntity(json.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// On an encoding failure the entity stays null, and the request is still built and
			// sent.
			e.printStackTrace();
		}
		
		ApiRequest requestData = new ApiRequest(
			"https://service.example/api/" + checkScheduleEndpoint, 
			"LoginToken", AppSession.loginToken,
			null,
			entity
		);
		
		sendCheckRequest(requestData);
	}
	/**
	 * Sends both full date-times and both dates under their own keys; the answer goes to
	 * RescheduleCallback.
	 */
	public void reschedule(int id, String startDateTime, String endDateTime, String startDate, String endDate) {
		StringEntity entity = null;
		JSONObject json = new JSONObject();
		try {
			json.put(idKey, id);
			json.put(startDateTimeKey, startDateTime);
			json.put(endDateTimeKey, endDateTime);
			json.put(startDateKey, startDate);
			json.put(endDateKey, endDate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			entity = new StringEntity(json.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		ApiRequest requestData = new ApiRequest(
			"https://service.example/api/" + rescheduleEndpoint, 
			"LoginToken", AppSession.loginToken,
			null,
			entity
		);
		
		sendRescheduleRequest(requestData);
	}
	
	/**
	 * On success the raw response text is passed on unparsed; on failure the handler reduces the
	 * error to one status code.
	 */
	private void sendCheckRequest(ApiRequest requestData) {
		HttpClient.post(
			context,
			requestData.getUrl(), 
			requestData.getPath(), 
			requestData.getQuery(),
			requestData.getBody(),
			new TextHttpResponseHandler() {
	            @Override
	            public void onSuccess(int statusCode, Header[] headers, String response) {
	            	((ScheduleCheckCallback) context).onSuccess(response);
	            }

	            @Override
	            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
	            	try {
	            		// A body that parses to a ResponseStatus reports that object's status. An
	            		// empty body, or one Gson parses to null, reports the HTTP status instead,
	            		// so an empty body with HTTP 500 reports 500.
	            		if (!StringUtils.isEmpty(errorResponse)) {
	            			Gson gson = new Gson();
	            			Type type = new TypeToken<ResponseStatus>() {}.getType();
	                    	ResponseStatus cr = gson.fromJson(errorResponse, type);
	                    	if (cr == null) {
	                    		((ScheduleCheckCallback) context).onFailure(statusCode);
	    	            	} else {
	                			((ScheduleCheckCallback) context).onFailure(cr.getStatus());
	                		}
	                	} else {
	                		((ScheduleCheckCallback) context).onFailure(statusCode);
	                	}
	            	} catch (Exception ex) {
	            		// A body that Gson cannot parse ends up here and reports 0 instead of the
	            		// HTTP status.
	            		ex.printStackTrace();
	            		statusCode = 0;
	            		((ScheduleCheckCallback) context).onFailure(statusCode);
	            	}
	            }
	        });
	}
	/**
	 * Mirrors sendCheckRequest, including its error-code choice, but reports to
	 * RescheduleCallback.
	 */
	private void sendRescheduleRequest(ApiRequest requestData) {
		HttpClient.post(
			context,
			requestData.getUrl(), 
			requestData.getPath(), 
			requestData.getQuery(),
			requestData.getBody(),
			new TextHttpResponseHandler() {
	            @Override
	            public void onSuccess(int statusCode, Header[] headers, String response) {
	            	((RescheduleCallback) context).onSuccess(response);
	            }

	            @Override
	            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
	            	try {
	            		if (!StringUtils.isEmpty(errorResponse)) {
	            			Gson gson = new Gson();
	            			Type type = new TypeToken<ResponseStatus>() {}.getType();
	                    	ResponseStatus cr = gson.fromJson(errorResponse, type);
	                    	if (cr == null) {
	                    		((RescheduleCallback) context).onFailure(statusCode);
	    	            	} else {
	                			((RescheduleCallback) context).onFailure(cr.getStatus());
	                		}
	                	} else {
	                		((RescheduleCallback) context).onFailure(statusCode);
	                	}
	            	} catch (Exception ex) {
	            		ex.printStackTrace();
	            		statusCode = 0;
	            		((RescheduleCallback) context).onFailure(statusCode);
	            	}
	            }
	        });
	}
}
