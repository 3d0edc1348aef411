/*
 * Holds the full detail of one meeting for display and local storage: scalar fields are both Gson
 * targets and ORMLite columns, while the agenda and speaker lists come only from JSON and are not
 * columns. Local-only columns, such as the split start and end date and time, image paths,
 * calendar and reminder settings and the speaker count, are filled through setters after parsing.
 * String getters turn null into an empty string; the two list getters do not, so they return null
 * when no list was set.
 */
package com.priveren.zensalio.medinfoportal.modules.meetinginvitation.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.priveren.zensalio.medinfoportal.modules.multiplespeaker.models.MultipleSpeaker;
import java.util.List;

public class MeetingInvitationDetail {

    /**
     * Table key without a JSON name; set it with setPkId before storing, since ORMLite takes an id
     * = true value as given and needs it to insert or update the row.
     */
    @DatabaseField(id = true)
    private String pkId;

    /**
     * Server id, distinct from the pkId key that identifies the stored row.
     */
    @SerializedName("Id")
    @DatabaseField
    private int id;

    @SerializedName("Type")
    @DatabaseField
    private String type;

    @DatabaseField
    private String UNQType;

    @SerializedName("Title")
    @DatabaseField
    private String title;

    @SerializedName("Description")
    @DatabaseField
    private String description;

    @SerializedName("Summary")
    @DatabaseField
    private String summary;

    @SerializedName("Location")
    @DatabaseField
    private String location;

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

    @SerializedName("Speaker")
    @DatabaseField
    private String speaker;

    @SerializedName("SpeakerHospitalName")
    @DatabaseField
    private String speakerHospitalName;

    @SerializedName("SpeakerDepartmentName")
    @DatabaseField
    private String speakerDepartmentName;

    @SerializedName("SpeakerDescription")
    @DatabaseField
    private String speakerDescription;

    /**
     * Remote image address from the server; speakerLocalPath below is a separate local column set
     * only through its setter.
     */
    @SerializedName("SpeakerImageUrl")
    @DatabaseField
    private String speakerImageUrl;

    @DatabaseField
    private String speakerLocalPath;

    @SerializedName("AttendingStatus")
    @DatabaseField
    private String attendingStatus;

    @SerializedName("OngoingStatus")
    @DatabaseField
    private String ongoingStatus;

    @SerializedName("Status")
    @DatabaseField
    private String status;

    @SerializedName("Url")
    @DatabaseField
    private String url;

    @SerializedName("SurveyUrl")
    @DatabaseField
    private String surveyUrl;

    /**
     * Primitive boolean, so a missing HasMeetingMaterials key reads as false.
     */
    @SerializedName("HasMeetingMaterials")
    @DatabaseField
    private boolean hasMeetingMaterials;

    /**
     * Local column with no JSON mapping, so it stays 0 until setMultipleSpeakerCount is called;
     * this class does not compute it from the speakers list.
     */
    @DatabaseField
    private int multipleSpeakerCount;

    @SerializedName("BgImgIndex")
    @DatabaseField
    private int bgImgIndex;

    @SerializedName("BgImgUrl")
    @DatabaseField
    private String bgImgUrl;

    /**
     * Local paths for the plain and blurred background images, each paired with the URL field just
     * above it and set only through setters.
     */
    @DatabaseField
    private String bgImgLocalPath;

    @SerializedName("BgImgBlurUrl")
    @DatabaseField
    private String bgImgBlurUrl;

    @DatabaseField
    private String bgImgBlurLocalPath;

    /**
     * Local-only settings for calendar entry and reminder, neither read from JSON; the reminder
     * reads back as an empty string while unset.
     */
    @DatabaseField
    private boolean isAddToCalendar;

    /**
     * The JSON key Notification maps to this flag, so unlike isAddToCalendar it can be set by
     * parsed server data as well as by setNotification.
     */
    @SerializedName("Notification")
    @DatabaseField
    private boolean isNotification;

    @DatabaseField
    private String reminder;

    @SerializedName("IsJoinMeeting")
    @DatabaseField
    private boolean isJoinMeeting;

    /**
     * Not a column, so an object loaded back from the database has null here unless
     * setMeetingagendas is called.
     */
    @SerializedName("MeetingAgendas")
    private List<MeetingAgendas> meetingagendas;

    /**
     * Also JSON-only and without a setter, so after a database load it stays null.
     */
    @SerializedName("Speakers")
    private List<MultipleSpeaker> speakers;

    public void setPkId(String pkId) {
        this.pkId = pkId;
    }

    public int getId() {
        return id;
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

    /**
     * Fields with only a getter, such as title, description and summary, change only through
     * parsing or a database load, since this class offers no setter for them.
     */
    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public String getSummary() {
        return summary == null ? "" : summary;
    }

    public String getLocation() {
        return location == null ? "" : location;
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

    public String getSpeaker() {
        return speaker == null ? "" : speaker;
    }

    public String getSpeakerHospitalName() {
        return speakerHospitalName == null ? "" : speakerHospitalName;
    }

    public String getSpeakerDepartmentName() {
        return speakerDepartmentName == null ? "" : speakerDepartmentName;
    }

    public String getSpeakerDescription() {
        return speakerDescription == null ? "" : speakerDescription;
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

    public String getAttendingStatus() {
        return attendingStatus == null ? "" : attendingStatus;
    }

    public void setAttendingStatus(String attendingStatus) {
        this.attendingStatus = attendingStatus;
    }

    public String getOngoingStatus() {
        return ongoingStatus == null ? "" : ongoingStatus;
    }

    public String getStatus() {
        return status == null ? "" : status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public String getSurveyUrl() {
        return surveyUrl == null ? "" : surveyUrl;
    }

    public boolean isHasMeetingMaterials() {
        return hasMeetingMaterials;
    }

    public int getMultipleSpeakerCount() {
        return multipleSpeakerCount;
    }

    public void setMultipleSpeakerCount(int multipleSpeakerCount) {
        this.multipleSpeakerCount = multipleSpeakerCount;
    }

    public int getBgImgIndex() {
        return bgImgIndex;
    }

    public String getBgImgUrl() {
        return bgImgUrl == null ? "" : bgImgUrl;
    }

    public String getBgImgLocalPath() {
        return bgImgLocalPath == null ? "" : bgImgLocalPath;
    }

    public void setBgImgLocalPath(String bgImgLocalPath) {
        this.bgImgLocalPath = bgImgLocalPath;
    }

    public String getBgImgBlurUrl() {
        return bgImgBlurUrl == null ? "" : bgImgBlurUrl;
    }

    public String getBgImgBlurLocalPath() {
        return bgImgBlurLocalPath == null ? "" : bgImgBlurLocalPath;
    }

    public void setBgImgBlurLocalPath(String bgImgBlurLocalPath) {
        this.bgImgBlurLocalPath = bgImgBlurLocalPath;
    }

    public boolean isAddToCalendar() {
        return isAddToCalendar;
    }

    public void setAddToCalendar(boolean isAddToCalendar) {
        this.isAddToCalendar = isAddToCalendar;
    }

    public boolean isNotification() {
        return isNotification;
    }

    public void setNotification(boolean isNotification) {
        this.isNotification = isNotification;
    }

    public String getReminder() {
        return reminder == null ? "" : reminder;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

    public void setJoinMeeting(boolean isJoinMeeting) {
        this.isJoinMeeting = isJoinMeeting;
    }

    /**
     * Returns the held list itself, possibly null, with no empty-list fallback.
     */
    public List<MeetingAgendas> getMeetingagendas() {
        return meetingagendas;
    }

    public void setMeetingagendas(List<MeetingAgendas> meetingagendas) {
        this.meetingagendas = meetingagendas;
    }

    public List<MultipleSpeaker> getSpeakers() {
        return speakers;
    }
}
