/*
 * Describes one agenda session of a meeting, filled by Gson from JSON and stored as a row by
 * ORMLite. Fields with a SerializedName come from the server's keys. The date, startTime, endTime
 * and UNQType fields have no explicit JSON name, so they are normally filled locally through their
 * setters. Each String getter turns null into an empty string so callers can use the text without
 * null checks, while the int and boolean fields read back Java's defaults when unset.
 */
package com.priveren.zensalio.medinfoportal.modules.meetinginvitation.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

public class MeetingAgendas {

	@SerializedName("Id")
	@DatabaseField(id = true)
	private int id;

	@SerializedName("MeetingId")
	@DatabaseField
	private int meetingId;
	
	@SerializedName("StartDateTime")
	@DatabaseField
	private String startDateTime;
	
	@SerializedName("EndDateTime")
	@DatabaseField
	private String endDateTime;

	@SerializedName("SessionName")
	@DatabaseField
	private String sessionName;
	
	@SerializedName("Speaker")
	@DatabaseField
	private String speaker;
	
	@SerializedName("Organisation")
	@DatabaseField
	private String organisation;
	
	@DatabaseField
	private String date;

	@DatabaseField
	private String  startTime;

	@DatabaseField
	private String  endTime;
	
	@SerializedName("IsDeleted")
	@DatabaseField
	private boolean isDeleted;

	@SerializedName("CreatedUtc")
	@DatabaseField
	private String createdUTC;

	@SerializedName("ModifiedUtc")
	@DatabaseField
	private String modifiedUTC;

	/**
	 * With no SerializedName, JSON fills this only through a key matching the field name under
	 * Gson's default naming; otherwise only setUNQType sets it.
	 */
	@DatabaseField
	private String UNQType;


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMeetingId() {
		return meetingId;
	}

	public String getUNQType() {
		return UNQType == null?"":UNQType;
	}

	public void setUNQType(String UNQType) {
		this.UNQType = UNQType;
	}

	public void setMeetingId(int meetingId) {
		this.meetingId = meetingId;
	}

	public String getStartDateTime() {
		return startDateTime == null?"":startDateTime;
	}

	public void setStartDateTime(String startDateTime) {
		this.startDateTime = startDateTime;
	}

	public String getEndDateTime() {
		return endDateTime == null?"":endDateTime;
	}

	public void setEndDateTime(String endDateTime) {
		this.endDateTime = endDateTime;
	}

	public String getDate() {
		return date == null?"":date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getStarttime() {
		return startTime == null?"":startTime;
	}

	public void setStarttime(String starttime) {
		this.startTime = starttime;
	}

	public String getEndtime() {
		return endTime == null?"":endTime;
	}

	public void setEndtime(String endtime) {
		this.endTime = endtime;
	}

	public String getSessionname() {
		return sessionName == null?"":sessionName;
	}

	public void setSessionname(String sessionname) {
		this.sessionName = sessionname;
	}

	public String getSpeaker() {
		return speaker == null?"":speaker;
	}

	public void setSpeaker(String speaker) {
		this.speaker = speaker;
	}

	public String getOrganisation() {
		return organisation == null?"":organisation;
	}

	public void setOrganisation(String organisation) {
		this.organisation = organisation;
	}

	/**
	 * Backed by the IsDeleted JSON flag; it reads false when the key is absent.
	 */
	public boolean isIsdeleted() {
		return isDeleted;
	}

	public void setIsdeleted(boolean isdeleted) {
		this.isDeleted = isdeleted;
	}

	public String getCreatedutc() {
		return createdUTC == null?"":createdUTC;
	}

	public void setCreatedutc(String createdutc) {
		this.createdUTC = createdutc;
	}

	public String getModifiedutc() {
		return modifiedUTC == null?"":modifiedUTC;
	}

	public void setModifiedutc(String modifiedutc) {
		this.modifiedUTC = modifiedutc;
	}
	
	
}
