/*
 * One educational material, read from the server's JSON by Gson and stored as a row by ORMLite
 * through the same fields. The id is both the JSON "Id" and the table's primary key. localPath is
 * the only field without a SerializedName key; it is set on the device through setLocalPath. Every
 * text getter returns "" for a null value, and year is 0 when the JSON has no "Year".
 */
package com.priveren.zensalio.medinfoportal.modules.education.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

public class Education {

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
     * A path on the device rather than a server value, so it is empty until setLocalPath is called
     * and getLocalPath reports "" until then.
     */
    @DatabaseField
    private String localPath;

    @SerializedName("PublishedDate")
    @DatabaseField
    private String publishedDate;

    @SerializedName("Year")
    @DatabaseField
    private int year;

    @SerializedName("Status")
    @DatabaseField
    private String status;

    @SerializedName("ModifiedUtc")
    @DatabaseField
    private String modifiedUtc;

    @SerializedName("IsDeleted")
    @DatabaseField
    private boolean isDeleted;

    /**
     * displayorder and isDeleted have no accessors in this class; they are filled and saved only
     * through Gson and ORMLite reflection.
     */
    @SerializedName("DisplayOrder")
    @DatabaseField
    private int displayorder;

    @SerializedName("GroupId")
    @DatabaseField
    private String groupId;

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

    public String getPublishedDate() {
        return publishedDate == null ? "" : publishedDate;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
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

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
