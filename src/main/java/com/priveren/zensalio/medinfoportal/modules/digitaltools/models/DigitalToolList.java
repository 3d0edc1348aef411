/*
 * A digital tool category as Gson reads it from the server's JSON, with each field bound to a
 * capitalized key such as "Title" or "DisplayOrder" and the category's tools nested under
 * "DigitalTool". Text getters turn a missing or null value into an empty string. The numeric and
 * boolean fields fall back to 0 and false when their key is absent. Its fields line up with
 * DigitalToolCategory's columns, except that its timestamp is ModifiedUtc and it adds the nested
 * list.
 */
package com.priveren.zensalio.medinfoportal.modules.digitaltools.models;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class DigitalToolList {

    @SerializedName("Id")
    private int id;

    @SerializedName("Title")
    private String title;

    @SerializedName("Subtitle")
    private String subtitle;

    @SerializedName("Description")
    private String description;

    @SerializedName("Image")
    private String image;

    @SerializedName("IsDeleted")
    private boolean isDeleted;

    @SerializedName("DeviceType")
    private String deviceType;

    @SerializedName("Status")
    private String status;

    /**
     * The JSON key, not the Java field name, decides what is read, so renaming displayorder or any
     * other field leaves the parsed JSON unchanged.
     */
    @SerializedName("DisplayOrder")
    private int displayorder;

    @SerializedName("ModifiedUtc")
    private String modifiedUtc;

    /**
     * This has no default: getDigitalTool returns null when the JSON has no "DigitalTool" key, so
     * callers must check before iterating.
     */
    @SerializedName("DigitalTool")
    private List<DigitalTool> digitalTool;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image == null ? "" : image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public String getDeviceType() {
        return deviceType == null ? "" : deviceType;
    }

    public String getStatus() {
        return status == null ? "" : status;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public String getModifiedUtc() {
        return modifiedUtc == null ? "" : modifiedUtc;
    }

    public List<DigitalTool> getDigitalTool() {
        return digitalTool;
    }

    public void setDigitalTool(List<DigitalTool> digitalTool) {
        this.digitalTool = digitalTool;
    }
}
