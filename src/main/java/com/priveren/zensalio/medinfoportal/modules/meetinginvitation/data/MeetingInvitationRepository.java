/*
 * Keeps meeting invitation details, their agendas and speakers in the local database, and sends
 * attendance and notification changes to the server. saveItems takes details from the server and
 * derives each one's stored key, split date and time fields and speaker count. It then saves the
 * detail, syncs its agendas and hands its speakers to SpeakerLoader. Reads join a detail with its
 * agendas by id and type. attendConference posts a change and, on success, updates the stored
 * detail and invitation before reporting to the Context, which must implement OperationCallback.
 */
package com.priveren.zensalio.medinfoportal.modules.meetinginvitation.data;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

import com.zensalio.ink.service.DataRepository;
import com.zensalio.ink.net.HttpClient;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.models.MeetingAgendas;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.models.MeetingInvitation;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.models.MeetingInvitationDetail;
import com.priveren.zensalio.medinfoportal.modules.multiplespeaker.data.SpeakerLoader;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.priveren.zensalio.medinfoportal.settings.DateConverter;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.loopj.android.http.JsonHttpResponseHandler;

public class MeetingInvitationRepository extends DataRepository{

	/**
	 * Normalised type used by getMeetingDetail and attendConference; saveItems instead takes the
	 * type from each detail.
	 */
	String meetingType = "";
	DatabaseManager dataManager;

	public MeetingInvitationRepository(Context context, String unqType) {
		super(context);
		DatabaseManager.init(context);
		dataManager = DatabaseManager.getInstance();
		meetingType = unqType.equalsIgnoreCase("edetailing") ? "edetailing" : "meeting";
	}

	@Override
	public List<MeetingInvitationDetail> queryItems(String... params) {
		return null;
	}

	@Override
	public Object getItem(int id) {
		return getMeetingDetail(id);
	}

	@Override
	public boolean saveItems(List results) {
		// A null list counts as success with nothing saved; null elements inside a list are
		// skipped.
		if(results == null)
			return true;
		
		try {
			
			for(int i = 0; i < results.size(); i++) {
				MeetingInvitationDetail detail = (MeetingInvitationDetail) results.get(i);
				if(detail == null)
					continue;
				//save meeting invitation details to the local database
				String unqType = detail.getType().equalsIgnoreCase("edetailing") ? "edetailing" : "meeting";
				detail.setUNQType(unqType);
				// The stored key joins id and type, e.g. id 42 of type "edetailing" gives
				// "42edetailing", so a meeting and an e-detailing item with the same id get
				// different keys.
				detail.setPkId(detail.getId()+unqType);
				
				DateConverter dateConverter = new DateConverter(context, detail.getStartDateTime(), "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm");
				detail.setStartDate(dateConverter.getDate());
				detail.setStartTime(dateConverter.getTime());
				
				dateConverter = new DateConverter(context, detail.getEndDateTime(), "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm");
				detail.setEndDate(dateConverter.getDate());
				detail.setEndTime(dateConverter.getTime());
				
				// A null status is stored as an empty string.
				detail.setStatus( detail.getStatus() == null ? "" : detail.getStatus() );
				
				if(detail.getSpeakers() != null)
					detail.setMultipleSpeakerCount(detail.getSpeakers().size());
				else
					detail.setMultipleSpeakerCount(0);
				
				dataManager.saveMeetingInvitationDetail(detail);
				
				//save meeting agendas to the local database
				if(detail.getMeetingagendas() != null)
					saveAgendas(detail.getId(), unqType, detail.getMeetingagendas());
				
				// Speakers are saved under the "meetinginvitation" key with the id as text; a
				// detail without a speaker list gets a count of 0 and leaves stored speakers
				// untouched.
				if(detail.getSpeakers() != null)
					new SpeakerLoader(context, "meetinginvitation", detail.getId()+"").saveItems(detail.getSpeakers());
			
			}
			return true;
			
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception stops the loop: details saved before it stay saved, and the result is
			// false.
			return false;
		} 
	}

	@Override
	public boolean saveItem(Object item) {

		// The cast throws ClassCastException for any other kind of item; saving goes through the
		// update in saveMeetingDetail.
		return saveMeetingDetail((MeetingInvitationDetail)item);
	}

	@Override
	public boolean deleteItem(Object item) {
		
		return deleteMeetingDetail((MeetingInvitationDetail)item);
	}

	public MeetingInvitationDetail getMeetingDetail(int id)  {
		MeetingInvitationDetail meetingInvitationDetail = null;
		try {
			// Uses this repository's normalised type; the agendas are looked up by the found
			// detail's id and attached before return. Returns null when nothing is found or the
			// lookup throws.
			MeetingInvitationDetail found = dataManager.getMeetingInvitationDetail(id, meetingType);
			if (found != null) {
				List<MeetingAgendas> meetingAgendas = dataManager.getMeetingAgendas(found.getId(), meetingType);
				found.setMeetingagendas(meetingAgendas);
				meetingInvitationDetail = found;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return meetingInvitationDetail;
	}

	public MeetingInvitationDetail getMeetingDetailByType(int id, String type)  {
		MeetingInvitationDetail meetingInvitationDetail = null;
		try {
			// Works like getMeetingDetail, but the caller's type is used as given, without
			// normalising.
			MeetingInvitationDetail found = dataManager.getMeetingInvitationDetail(id, type);
			if (found != null) {
				List<MeetingAgendas> meetingAgendas = dataManager.getMeetingAgendas(found.getId(), type);
				found.setMeetingagendas(meetingAgendas);
				meetingInvitationDetail = found;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return meetingInvitationDetail;
	}
	
	public List<MeetingInvitationDetail> getAllMeetingDetails(){
		try {
			// Returns the database's calendar list, or null when the query throws.
			return dataManager.getCalendarMeetingInvitationDetails();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public boolean saveMeetingDetail(MeetingInvitationDetail detail){
		boolean result;
		try {
			// Goes through updateMeetingInvitationDetail; any exception gives false.
			result = dataManager.updateMeetingInvitationDetail(detail);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		
		return result ;
	}
	
	public boolean deleteMeetingDetail(MeetingInvitationDetail detail){
		return false;
	}
	
	/**
	 * Saves or updates each server agenda for one meeting, then deletes the local agendas for that
	 * meeting and type whose id appears in none of the server's agendas.
	 */
	private void saveAgendas(int meetingId, String unqType, List<MeetingAgendas> agendas) {
		try {
			if (agendas != null) {
				for (MeetingAgendas meetingAgenda : agendas) {
					
					meetingAgenda.setUNQType(unqType);
					DateConverter dateConverter = new DateConverter(context, meetingAgenda.getStartDateTime(), "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm");
					meetingAgenda.setDate(dateConverter.getDate());
					meetingAgenda.setStarttime(dateConverter.getTime());
					
					dateConverter = new DateConverter(context, meetingAgenda.getEndDateTime(), "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm");
					meetingAgenda.setEndtime(dateConverter.getTime());
					
					//create or update meeting agenda in the local database
					dataManager.saveMeetingAgenda(meetingAgenda);			
				}
				
				List<MeetingAgendas> meetingAgendas = dataManager.getMeetingAgendas(meetingId, unqType);
				if(meetingAgendas != null)
				{
					for (MeetingAgendas meetingAgenda : meetingAgendas) {
						// flag counts server agendas with a different id, so it equals the list
						// size only when none matches. E.g. with server ids [3, 5], local 7 gives
						// 2 and is deleted, while local 5 gives 1 and is kept. An empty server
						// list gives 0 == 0, so every local agenda is deleted.
						int flag = 0;
						//see if the meeting agenda still existed in the webservice server
						for (MeetingAgendas ma : agendas)
							if(meetingAgenda.getId() != ma.getId())
								flag ++;
						
						//delete the agenda in local database if it no longer exist on the server
						if(flag == agendas.size())
							dataManager.deleteMeetingAgenda(meetingAgenda);
					}
				}			
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static fields shared by all instances; each call overwrites them, but the reply handler
	 * reads the final locals copied below.
	 */
	static int attendId = -1;
	static int notifyFlag = -1;
	static String attendStatus = "";
	/**
	 * optionType picks what is sent: the two notification types send value as "Notify" and set
	 * notifyFlag to 1, while "attendmeeting" sends it as "AttendStatus" and sets 0. Any other type
	 * sends only Id and Type, and notifyFlag keeps its value from the previous call, or -1 before
	 * any call.
	 */
	@SuppressWarnings("unused")
	public void attendConference(final int id, final String value, final String optionType)//optionType: getnotification, GetEDetailingNotification, attendmeeting
	{	
		
		// update the notification setting or the attending status
		JSONObject requestJsonObject = new JSONObject();
		try {
			requestJsonObject.put("Id", id);
			attendId = id;
			requestJsonObject.put("Type", optionType);
			
			if("getnotification".equalsIgnoreCase(optionType) || "GetEDetailingNotification".equalsIgnoreCase(optionType)){
				requestJsonObject.put("Notify", value);
				notifyFlag = 1;
			} else if ("attendmeeting".equalsIgnoreCase(optionType)) {
				requestJsonObject.put("AttendStatus", value);
				notifyFlag = 0;
			}
			
			attendStatus = value;
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		final int attendId = id;
		// These locals shadow the static fields, so the reply handler uses this call's values even
		// if another call changes the statics meanwhile.
		final int notifyFlag = MeetingInvitationRepository.notifyFlag;
		final String attendStatus = value;

		StringEntity entity = null;
		try {
			entity = new StringEntity(requestJsonObject.toString(), HTTP.UTF_8);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return;
		}

		HttpClient.post(context, "https://portal.example/idoctorliteapi/attendconference", "LoginToken", AppSession.loginToken, entity, 
				new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				String successMessage = "";
				int status = 0;
				try {
					status = response.getJSONObject("Message").getInt("Status");
					successMessage = response.getJSONObject("Message").getString("Text");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (status == 200) {
					MeetingInvitationDetail meetingInvitationDetail = dataManager.getMeetingInvitationDetail(attendId, meetingType);
					
					if (meetingInvitationDetail != null) {
						// For a notification change, the value "true" in any case turns
						// notification on and anything else turns it off.
						if(notifyFlag == 1){
							meetingInvitationDetail.setNotification(attendStatus.equalsIgnoreCase("true"));
						}else {
							meetingInvitationDetail.setAttendingStatus(attendStatus);
							
							// Rejecting also takes the meeting off the calendar, sets the reminder
							// to the localised "none" text and turns notification off.
							if(attendStatus.equalsIgnoreCase("rejected")) {
								meetingInvitationDetail.setAddToCalendar(false); //AddToCalendar = 0
								meetingInvitationDetail.setReminder(context.getString(R.string.none)); //Reminder = None
								meetingInvitationDetail.setNotification(false); //Notification = total off
							}
						}
						
						dataManager.updateMeetingInvitationDetail(meetingInvitationDetail);
					}
					
					MeetingInvitation meetingInvitation = dataManager.getMeetingInvitation(attendId, meetingType);
					if(meetingInvitation != null){
						// The invitation row only holds the attending status, so for notification
						// changes it is left unchanged but still written back.
						if(notifyFlag != 1){
							meetingInvitation.setAttendingStatus(attendStatus);
						}
						
						dataManager.updateMeetingInvitation(meetingInvitation);
					}

					((OperationCallback) context).onResult(true, notifyFlag, successMessage);
				} else {
					// A status of 0 from an unreadable reply also lands here.
					String message = ErrorMessages.getMessage(context, status);
					((OperationCallback) context).onResult(false, notifyFlag, message);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				
				// The failure text depends on optionType: the two notification types get the
				// notification message, all others the status message.
				if("getnotification".equalsIgnoreCase(optionType) || "GetEDetailingNotification".equalsIgnoreCase(optionType))
					((OperationCallback) context).onResult(false, notifyFlag, context.getString(R.string.failed_update_meeting_notification));
				else
					((OperationCallback) context).onResult(false, notifyFlag, context.getString(R.string.failed_update_meeting_status));
					
			}
		});
	}

}
