/*
 * Describes one meeting material file as a Gson target and an ORMLite row keyed by the server's
 * UnqNo. localPath and year are local columns set through setters, and String getters return an
 * empty string instead of null.
 */
package com.priveren.zensalio.medinfoportal.modules.meetingmaterial.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

public class MeetingMaterial {

    /**
     * The server's UnqNo doubles as the table key, so it must be non-null and unique among stored
     * rows.
     */
    @SerializedName("UnqNo")
    @DatabaseField(id = true)
    private String UnqNo;

    @SerializedName("Title")
    @DatabaseField
    private String title;

    @SerializedName("Type")
    @DatabaseField
    private String type;

    @SerializedName("FileUrl")
    @DatabaseField
    private String fileUrl;

    /**
     * Local column with no JSON mapping, set through setLocalPath; getLocalPath gives an empty
     * string while unset.
     */
    @DatabaseField
    private String localPath;

    /**
     * All linked meeting ids arrive as one String and are stored unsplit in a single column; this
     * class does no splitting.
     */
    @SerializedName("MeetingIds")
    @DatabaseField
    private String meetingIds;

    @SerializedName("TA")
    @DatabaseField
    private String ta;

    @SerializedName("Brand")
    @DatabaseField
    private String brand;

    @SerializedName("Status")
    @DatabaseField
    private String status;

    @SerializedName("DisplayOrder")
    @DatabaseField
    private int displayorder;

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

    /**
     * Local column not read from JSON; it stays 0 until setYear is called.
     */
    @DatabaseField
    private int year;

    public String getUnqNo() {
        return UnqNo == null ? "" : UnqNo;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public String getFileUrl() {
        return fileUrl == null ? "" : fileUrl;
    }

    public String getLocalPath() {
        return localPath == null ? "" : localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getMeetingIds() {
        return meetingIds == null ? "" : meetingIds;
    }

    public void setMeetingIds(String meetingIds) {
        this.meetingIds = meetingIds;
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

    public String getStatus() {
        return status == null ? "" : status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getModifiedUtc() {
        return modifiedUtc == null ? "" : modifiedUtc;
    }

    public void setModifiedUtc(String modifiedUtc) {
        this.modifiedUtc = modifiedUtc;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
