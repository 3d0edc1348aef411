/*
 * One digital tool as received from the server and stored locally: Gson maps JSON keys onto
 * fields, and ORMLite stores every field as a column keyed by id. localpath and
 * digitaltoolcategoryid have no JSON name and are set through setters. String getters return ""
 * for null.
 */
package com.priveren.zensalio.medinfoportal.modules.digitaltools.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

public class DigitalTool {

    /**
     * The server's Id is the primary key.
     */
    @SerializedName("Id")
    @DatabaseField(id = true)
    private int id;

    @SerializedName("Image")
    @DatabaseField
    private String image;

    /**
     * Path of the downloaded image; DigitalToolAdapter shows it when it is non-empty.
     */
    @DatabaseField
    private String localpath;

    // the tool's link: DigitalToolAdapter puts it on the tool's view for DigitalToolsActivity to open
    @SerializedName("Url")
    @DatabaseField
    private String url;

    /**
     * Links the tool to its category; it is set through its setter, not from JSON.
     */
    @DatabaseField
    private String digitaltoolcategoryid;

    @SerializedName("DeviceType")
    @DatabaseField
    private String deviceType;

    @SerializedName("Status")
    @DatabaseField
    private String status;

    @SerializedName("ModifiedUtc")
    @DatabaseField
    private String modifiedUtc;

    @SerializedName("IsDeleted")
    @DatabaseField
    private boolean isDeleted;

    @SerializedName("DisplayOrder")
    @DatabaseField
    private int displayorder;

    @SerializedName("CreatedUtc")
    @DatabaseField
    private String createdUtc;

    public int getId() {
        return id;
    }

    public String getImage() {
        return image == null ? "" : image;
    }

    public String getLocalpath() {
        return localpath == null ? "" : localpath;
    }

    public void setLocalpath(String localpath) {
        this.localpath = localpath;
    }

    public void setDigitaltoolcategoryid(String digitaltoolcategoryid) {
        this.digitaltoolcategoryid = digitaltoolcategoryid;
    }

    public String getDeviceType() {
        return deviceType == null ? "" : deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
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

    /**
     * Returns "" for a missing link, so the tag the adapter sets is never null.
     */
    public String getUrl() {
        return url == null ? "" : url;
    }
}
