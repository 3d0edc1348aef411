/*
 * Holds one meeting invitation as both a Gson target and an ORMLite row. Fields marked
 * @SerializedName are filled from the server JSON keys, every @DatabaseField is a column, and
 * fields without a JSON name are local values filled through setters. String getters return an
 * empty string instead of null, so callers such as the list adapter can show or compare them
 * without null checks.
 */
package com.priveren.zensalio.medinfoportal.modules.meetinginvitation.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

public class MeetingInvitation {

    @DatabaseField(id = true)
    private String pkId;

    /**
     * Server id, kept apart from the pkId key, so it is not what identifies the stored row.
     */
    @SerializedName("Id")
    @DatabaseField
    private int id;

    @SerializedName("Type")
    @DatabaseField
    private String type;

    /**
     * Local column with no JSON mapping; set through setUNQType and read back as an empty string
     * while unset.
     */
    @DatabaseField
    private String UNQType;

    @SerializedName("Title")
    @DatabaseField
    private String title;

    @SerializedName("Subtitle")
    @DatabaseField
    private String subtitle;

    @SerializedName("Description")
    @DatabaseField
    private String description;

    @SerializedName("Location")
    @DatabaseField
    private String location;

    /**
     * Raw start value as sent by the server; the separate startDate and startTime columns below
     * are not derived from it in this class and are filled only through their setters.
     */
    @SerializedName("StartDateTime")
    @DatabaseField
    private String startDateTime;

    @SerializedName("EndDateTime")
    @DatabaseField
    private String endDateTime;

    @DatabaseField
    private String startDate;

    @DatabaseField
    private String startTime;

    @DatabaseField
    private String endDate;

    @DatabaseField
    private String endTime;

    /**
     * The list adapter passes this as is to formatAttendingStatus, so an unset value reaches that
     * method as an empty string rather than null.
     */
    @SerializedName("AttendingStatus")
    @DatabaseField
    private String attendingStatus;

    @SerializedName("OngoingStatus")
    @DatabaseField
    private String ongoingStatus;

    @SerializedName("Status")
    @DatabaseField
    private String status;

    @SerializedName("TA")
    @DatabaseField
    private String ta;

    @SerializedName("Brand")
    @DatabaseField
    private String brand;

    /**
     * Primitive booleans, so a missing JSON key leaves them false.
     */
    @SerializedName("IsDeleted")
    @DatabaseField
    private boolean isDeleted;

    @SerializedName("IsInvited")
    @DatabaseField
    private String isInvited;

    @SerializedName("IsEnabledStatus")
    @DatabaseField
    private String isEnabledStatus;

    @SerializedName("ModifiedUtc")
    @DatabaseField
    private String modifiedUtc;

    @SerializedName("SpeakerImageUrl")
    @DatabaseField
    private String speakerImageUrl;

    /**
     * Local column with no JSON mapping, filled only through setSpeakerLocalPath.
     */
    @DatabaseField
    private String speakerLocalPath;

    @SerializedName("Url")
    @DatabaseField
    private String url;

    @SerializedName("IsJoinMeeting")
    @DatabaseField
    private boolean isJoinMeeting;

    /**
     * Local read flag with no JSON mapping, false until setRead(true); the invitation list shows
     * its new badge while it is false.
     */
    @DatabaseField
    private boolean isRead;

    public void setPkId(String pkId) {
        this.pkId = pkId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUNQType() {
        return UNQType == null ? "" : UNQType;
    }

    public void setUNQType(String UNQType) {
        this.UNQType = UNQType;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle == null ? "" : subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public String getLocation() {
        return location == null ? "" : location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getStartDateTime() {
        return startDateTime == null ? "" : startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime == null ? "" : endDateTime;
    }

    public String getStartDate() {
        return startDate == null ? "" : startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartTime() {
        return startTime == null ? "" : startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndDate() {
        return endDate == null ? "" : endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEndTime() {
        return endTime == null ? "" : endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getAttendingStatus() {
        return attendingStatus == null ? "" : attendingStatus;
    }

    public void setAttendingStatus(String attendingStatus) {
        this.attendingStatus = attendingStatus;
    }

    public String getOngoingStatus() {
        return ongoingStatus == null ? "" : ongoingStatus;
    }

    public void setOngoingStatus(String ongoingStatus) {
        this.ongoingStatus = ongoingStatus;
    }

    public String getStatus() {
        return status == null ? "" : status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTa() {
        return ta == null ? "" : ta;
    }

    public void setTa(String ta) {
        this.ta = ta;
    }

    public String getBrand() {
        return brand == null ? "" : brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModifiedUtc() {
        return modifiedUtc == null ? "" : modifiedUtc;
    }

    public String getSpeakerImageUrl() {
        return speakerImageUrl == null ? "" : speakerImageUrl;
    }

    public String getSpeakerLocalPath() {
        return speakerLocalPath == null ? "" : speakerLocalPath;
    }

    public void setSpeakerLocalPath(String speakerLocalPath) {
        this.speakerLocalPath = speakerLocalPath;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public boolean isJoinMeeting() {
        return isJoinMeeting;
    }

    public void setJoinMeeting(boolean isJoinMeeting) {
        this.isJoinMeeting = isJoinMeeting;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }
}
