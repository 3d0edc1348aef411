/*
 * Gson fills the fields from server JSON by their SerializedName keys, and ORMLite stores every
 * field as a column, with id as the key. localPath and isRead have no JSON name and are set
 * locally through their setters. String getters turn null into "", so callers need no null checks.
 */
package com.priveren.zensalio.medinfoportal.common;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

//医学广场（/MedicalSquare，按Type）的一条：文章、幻灯、指南、常见问题各存一表
public class MedicalSquareItem {

    /**
     * The server's Id is the primary key, so a table holds at most one row per Id.
     */
    @SerializedName("Id")
    @DatabaseField(id = true)
    private int id;

    @SerializedName("Title")
    @DatabaseField
    private String title;

    @SerializedName("Type")
    @DatabaseField
    private String type;

    @SerializedName("Url")
    @DatabaseField
    private String url;

    /**
     * Path of a local copy; getLocalPath gives "" until a setter records one.
     */
    @DatabaseField
    private String localPath;

    /**
     * Read state kept on the device; false until setRead(true).
     */
    @DatabaseField
    private boolean isRead;

    @SerializedName("Status")
    @DatabaseField
    private String status;

    @SerializedName("ModifiedUtc")
    @DatabaseField
    private String modifiedUtc;

    @SerializedName("IsDeleted")
    @DatabaseField
    private boolean isDeleted;

    @SerializedName("CreatedUtc")
    @DatabaseField
    private String createdUtc;

    @SerializedName("TA")
    @DatabaseField
    private String ta;

    @SerializedName("Brand")
    @DatabaseField
    private String brand;

    @SerializedName("DisplayOrder")
    @DatabaseField
    private int displayorder;

    public int getId() {
        return id;
    }

    /**
     * Each String getter in this class returns "" for null, e.g. an item saved without a Title
     * yields "" rather than null.
     */
    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public String getLocalPath() {
        return localPath == null ? "" : localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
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
}
