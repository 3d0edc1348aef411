/*
 * A greeting read from the server's JSON by Gson and stored as a row by ORMLite through the same
 * fields. The id is both the JSON "Id" and the table's primary key. Two fields are kept on the
 * device only and have no SerializedName key: localPath, set through setLocalPath, and isRead, set
 * through setRead. Text getters return "" for null values.
 */
package com.priveren.zensalio.medinfoportal.modules.greeting.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

public class Greeting {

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

    @DatabaseField
    private String localPath;

    /**
     * False in a newly parsed greeting, and it stays false until setRead(true) is called and the
     * row is saved.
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

    @SerializedName("PublishedDate")
    @DatabaseField
    private String publishedDate;

    public int getId() {
        return id;
    }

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

    public String getPublishedDate() {
        return publishedDate == null ? "" : publishedDate;
    }
}
