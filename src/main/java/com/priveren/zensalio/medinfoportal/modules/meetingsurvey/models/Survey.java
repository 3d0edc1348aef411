/*
 * A plain record for one survey entry, mapped both to JSON keys through Gson's SerializedName and
 * to a database column per field through ORMLite's DatabaseField. Gson fills the fields when
 * server JSON is parsed, and ORMLite writes and reads the same fields, so one object moves
 * straight from the network into the table. The id field is the primary key, so two records with
 * the same id address the same row. The accessors only read and write the fields.
 */
package com.priveren.zensalio.medinfoportal.modules.meetingsurvey.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

public class Survey {
    /**
     * Primary key column, filled from the JSON "Id" key; ORMLite matches rows on this value, so it
     * must be set before the object is stored.
     */
    @DatabaseField(id = true)
    @SerializedName("Id")
    private String id;

    @DatabaseField
    @SerializedName("SurveyName")
    private String surveyName;

    @DatabaseField
    @SerializedName("SurveyIcon")
    private String surveyIcon;

    @DatabaseField
    @SerializedName("SurveyUrl")
    private String surveyUrl;

    @DatabaseField
    @SerializedName("ConferenceName")
    private String conferenceName;

    /**
     * Kept as the raw string from the server; nothing here parses or checks its format, and the
     * same holds for modifiedUtc.
     */
    @DatabaseField
    @SerializedName("ConferenceDateTime")
    private String conferenceDateTime;
    
    @DatabaseField
    @SerializedName("TA")
    private String ta;

    @DatabaseField
    @SerializedName("Brand")
    private String brand;

    @DatabaseField
    @SerializedName("ModifiedUtc")
    private String modifiedUtc;

    /**
     * Primitive flags default to false, so a JSON body without one of these keys leaves that flag
     * false rather than null.
     */
    @DatabaseField
    @SerializedName("IsDeleted")
    private boolean isDeleted;

    @DatabaseField
    @SerializedName("IsInvited")
    private boolean isInvited;

    @DatabaseField
    @SerializedName("IsEnabledStatus")
    private boolean isEnabledStatus;

    /**
     * Holds a boolean read from the "MeetingEndTime" key, not a time value.
     */
    @DatabaseField
    @SerializedName("MeetingEndTime")
    private boolean meetingEndTime;

    public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSurveyName() {
		return surveyName;
	}

	public void setSurveyName(String surveyName) {
		this.surveyName = surveyName;
	}

	public String getSurveyIcon() {
		return surveyIcon;
	}

	public void setSurveyIcon(String surveyIcon) {
		this.surveyIcon = surveyIcon;
	}

	public String getSurveyUrl() {
		return surveyUrl;
	}

	public void setSurveyUrl(String surveyUrl) {
		this.surveyUrl = surveyUrl;
	}

	public String getConferenceName() {
		return conferenceName;
	}

	public void setConferenceName(String conferenceName) {
		this.conferenceName = conferenceName;
	}

	public String getConferenceDateTime() {
		return conferenceDateTime;
	}

	public void setConferenceDateTime(String conferenceDateTime) {
		this.conferenceDateTime = conferenceDateTime;
	}

	public String getTa() {
		return ta;
	}

	public void setTa(String ta) {
		this.ta = ta;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getModifiedUtc() {
		return modifiedUtc;
	}

	public void setModifiedUtc(String modifiedUtc) {
		this.modifiedUtc = modifiedUtc;
	}

	/**
	 * Gson and ORMLite both map the fields themselves, so renaming these accessors does not change
	 * the JSON keys or the columns.
	 */
	public boolean isDeleted() {
		return isDeleted;
	}

	public void setDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	public boolean isInvited() {
		return isInvited;
	}

	public void setInvited(boolean isInvited) {
		this.isInvited = isInvited;
	}

	public boolean isEnabledStatus() {
		return isEnabledStatus;
	}

	public void setEnabledStatus(boolean isEnabledStatus) {
		this.isEnabledStatus = isEnabledStatus;
	}

	public boolean isMeetingEndTime() {
		return meetingEndTime;
	}

	public void setMeetingEndTime(boolean meetingEndTime) {
		this.meetingEndTime = meetingEndTime;
	}

}
