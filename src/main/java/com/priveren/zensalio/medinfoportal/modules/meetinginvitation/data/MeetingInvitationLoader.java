/*
 * Keeps the local database in step with a server-supplied list of meeting invitations or
 * e-detailing items, and posts filter choices back to the server. The constructor's type, a
 * MeetingListFlag ordinal, decides which kind this instance saves. saveItems first deletes local
 * rows whose id and UNQType pair is absent from the incoming list. It then normalises each
 * incoming item, carries over its local read flag and stores the items of this instance's kind,
 * recording the newest modified UTC time in AppConfig and Prefs. Results of sendFilters reach the
 * Context, which must implement FilterCallback or the cast in the response handler throws.
 */
package com.priveren.zensalio.medinfoportal.modules.meetinginvitation.data;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zensalio.ink.net.HttpClient;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.zensalio.ink.service.DataRepository;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.models.MeetingInvitation;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.priveren.zensalio.medinfoportal.settings.DateConverter;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.priveren.zensalio.medinfoportal.common.MeetingListFlag;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class MeetingInvitationLoader extends DataRepository<MeetingInvitation> {
	/**
	 * Set in the constructor by DatabaseManager.getInstance after DatabaseManager.init(context);
	 * every lookup, save and delete here goes through it.
	 */
	private DatabaseManager database;
	/**
	 * Path appended to the service base URL in sendFilters.
	 */
	private String endpoint = "setFilters";
	/**
	 * Only the Invitation and EDetails ordinals make saveItems store items and update a timestamp;
	 * any other value stores nothing. The value is also passed to searchMeetingInvitations.
	 */
	private int type = -1;
	
	public MeetingInvitationLoader(Context context, int type) {
		super(context);
		DatabaseManager.init(context);
		database = DatabaseManager.getInstance();
		this.type = type;
	}

	// a dummy operation
	@Override
	public MeetingInvitation getItem(int id) {
		return null;
	}

	/**
	 * Null data returns true without touching the database. If any step throws, the method returns
	 * false and skips the remaining items. An empty list deletes every local row the query
	 * returned, because the inner loop never runs and i equals the size 0.
	 */
	@Override
	public boolean saveItems(List data) {
		if (data == null) {
			return true;
		}
		List<MeetingInvitation> oldItems = null;
		String latestUtcTime = null;
		
		try {
			oldItems = new ArrayList<MeetingInvitation>();
			// Three nulls make params an array of length 3, so queryItems accepts it and searches
			// with null criteria; the ArrayList created above is discarded.
			oldItems = queryItems(null, null, null);
			
			//delete local invitations that are no longer in the data
			if (oldItems != null) {
				for (MeetingInvitation invitation1 : oldItems) {
					// i counts incoming items checked before a match and reaches data.size() only
					// when none matches. For example, with 3 incoming items and local meeting id 5
					// absent, the loop ends with i = 3 and the row is deleted.
					int i = 0;
					for (MeetingInvitation invitation2 : (List<MeetingInvitation>) data) {
						//mark if it is a edetailing
						if (invitation2.getType().equalsIgnoreCase("edetailing")) {
							invitation2.setUNQType("edetailing");
						} else {
							invitation2.setUNQType("meeting");
						}
						// A row matches only when both id and UNQType agree, so id 7 as a meeting
						// and id 7 as edetailing count as different rows.
						if (invitation1.getId() == invitation2.getId() && invitation1.getUNQType().equalsIgnoreCase(invitation2.getUNQType())) {
							break;
						}
						i++;
					}
					
					//delete from local db if the invitation is not in the data
					if (data != null && i == data.size()) {
						deleteInvitation(invitation1.getId(), invitation1.getUNQType());
					}
				}
			}
			
			//add or update the latest invitation items
			for (Object item : data) {
				MeetingInvitation meetingInvitation = (MeetingInvitation) item;
				
				if (meetingInvitation != null) {
					//mark if it is a edetailing
					if (meetingInvitation.getType().equalsIgnoreCase("edetailing")) {
						meetingInvitation.setUNQType("edetailing");
					} else {
						meetingInvitation.setUNQType("meeting");
					}
					// The key joins id and UNQType, so 42 and "meeting" give "42meeting".
					meetingInvitation.setPkId(String.valueOf(meetingInvitation.getId()) + meetingInvitation.getUNQType());
					//split the start and end date-times into date and time parts
					DateConverter startDateTime = new DateConverter(context, meetingInvitation.getStartDateTime(), "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm");
					meetingInvitation.setStartDate(startDateTime.getDate());
					meetingInvitation.setStartTime(startDateTime.getTime());
					DateConverter endDateTime = new DateConverter(context, meetingInvitation.getEndDateTime(), "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm");
					meetingInvitation.setEndDate(endDateTime.getDate());
					meetingInvitation.setEndTime(endDateTime.getTime());
					
					// Copying the stored read flag keeps a re-sync from resetting the read state.
					MeetingInvitation localInvitation = database.getMeetingInvitation(meetingInvitation.getId(), meetingInvitation.getUNQType());
					if (localInvitation != null) {
						meetingInvitation.setRead(localInvitation.isRead());
					}
					
					// Wrapping gives every entry, first and last included, a comma on each side,
					// so a value "A,B" becomes ",A,B,".
					meetingInvitation.setTa("," + meetingInvitation.getTa() + ",");
					meetingInvitation.setBrand("," + meetingInvitation.getBrand() + ",");
					// A null ongoing status throws a NullPointerException here, which the outer
					// catch turns into false; a null status on the next line is stored as an empty
					// string instead.
					meetingInvitation.setOngoingStatus(meetingInvitation.getOngoingStatus().toLowerCase());
					meetingInvitation.setStatus(meetingInvitation.getStatus() == null ? "" : meetingInvitation.getStatus());
					
					// Items of the other kind are skipped here, yet they still kept matching local
					// rows from deletion above, because that loop compares against every incoming
					// item.
					if (type == MeetingListFlag.Invitation.ordinal() && !meetingInvitation.getType().equalsIgnoreCase("edetailing")) {
						// The timestamps are compared as strings, ignoring case, so the lexically
						// greatest value wins. This matches the newest time only when every value
						// shares one fixed-width format.
						if (StringUtils.isEmpty(latestUtcTime) || meetingInvitation.getModifiedUtc().compareToIgnoreCase(latestUtcTime) > 0) {
							latestUtcTime = meetingInvitation.getModifiedUtc();
						}
						database.saveMeetingInvitation(meetingInvitation);
					} else if (type == MeetingListFlag.EDetails.ordinal() && meetingInvitation.getType().equalsIgnoreCase("edetailing")) {
						if (StringUtils.isEmpty(latestUtcTime) || meetingInvitation.getModifiedUtc().compareToIgnoreCase(latestUtcTime) > 0) {
							latestUtcTime = meetingInvitation.getModifiedUtc();
						}
						database.saveMeetingInvitation(meetingInvitation);
					}
				}
			}
			
			//update the latest modified date time
			if (type == MeetingListFlag.Invitation.ordinal()) {
				if (!StringUtils.isEmpty(latestUtcTime)) {
					AppConfig.meetingInvitationUpdateTime = latestUtcTime;
					Prefs.putString(context, "Update_Data_Time_Meeting_Invitation", latestUtcTime);
				}
			} else if (type == MeetingListFlag.EDetails.ordinal()) {
				if (!StringUtils.isEmpty(latestUtcTime)) {
					AppConfig.eDetailsUpdateTime = latestUtcTime;
					Prefs.putString(context, "Update_Data_Time_Meeting_EDetails", latestUtcTime);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public List<MeetingInvitation> queryItems(String... params) {
		List<MeetingInvitation> meetingInvitations = null;
		// Exactly three criteria are required; null or any other count returns null, and a
		// database exception also yields null after being logged.
		if (params == null || params.length != 3) {
			return null;
		}
		try {
			meetingInvitations = database.searchMeetingInvitations(params[0], params[1], params[2], this.type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return meetingInvitations;
	}

	@Override
	public boolean saveItem(MeetingInvitation item) {
		// False when the update reports failure or throws.
		boolean updated = false;
		try {
			updated = database.updateMeetingInvitation(item);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return updated;
	}

	@Override
	public boolean deleteItem(MeetingInvitation item) {
		return false;
	}
	
	/**
	 * Returns null when no row has this id and UNQType or when the lookup throws.
	 */
	public MeetingInvitation findInvitation(int id, String UNQType) {
		MeetingInvitation ongoingInvitation = null;
		try {
			ongoingInvitation = database.getMeetingInvitation(id, UNQType);
		} catch (Exception e) {
			ongoingInvitation = null;
			e.printStackTrace();
		}
		return ongoingInvitation;
	}
	/**
	 * Same lookup narrowed by key through getOngoingMeetingInvitation; null when nothing is found
	 * or on error.
	 */
	public MeetingInvitation findInvitationByKey(int id, String UNQType, String key) {
		MeetingInvitation ongoingInvitation = null;
		try {
			ongoingInvitation = database.getOngoingMeetingInvitation(id, UNQType, key);
		} catch (Exception e) {
			ongoingInvitation = null;
			e.printStackTrace();
		}
		return ongoingInvitation;
	}
	/**
	 * The SQLException is logged and swallowed, so saveItems moves on to the next local row even
	 * if a delete fails.
	 */
	public void deleteInvitation(int invitationID, String UNQType) {
		try {
			database.deleteMeetingInvitation(invitationID, UNQType);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts ModuleName, Ta and Brand as a UTF-8 JSON body; the outcome arrives asynchronously
	 * through the Context cast to FilterCallback.
	 */
	public void sendFilters(String ModuleName, String TA, String BRAND) {
		StringEntity entity = null;
		JSONObject json = new JSONObject();
		try {
			json.put("ModuleName", ModuleName);
			json.put("Ta", TA);
			json.put("Brand", BRAND);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			entity = new StringEntity(json.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// Without an entity nothing is sent and no callback fires.
			return;
		}
		
		HttpClient.post(
			context,
			"https://service.example/api/" + endpoint, 
			"LoginToken", AppSession.loginToken,
			entity,
			new JsonHttpResponseHandler() {
	            @Override
	            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		            // resultCode stays 0 when Message or Status is missing, which leads to the
		            // error branch with ErrorMessages.getMessage(context, 0).
		            int resultCode = 0;
		            String resultText = "";
		            try {
		            	resultCode = response.getJSONObject("Message").getInt("Status");
		            	resultText = response.getJSONObject("Message").getString("Text");
		            } catch (JSONException e) {
		            	e.printStackTrace();
		            }
		            // Success depends on the Status of 200 inside the response body, not on the
		            // HTTP status code.
		            if (resultCode == 200) {
		            	((FilterCallback) context).onResult(true, resultText);
		            } else {
		            	((FilterCallback) context).onResult(false, ErrorMessages.getMessage(context, resultCode));
		            }
	            }

	            // Transport and HTTP failures report the generic network error string instead of
	            // any server text.
	            @Override
	            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
	            	((FilterCallback) context).onResult(false, context.getString(R.string.error_network));
	            }
	        });
	}
}
