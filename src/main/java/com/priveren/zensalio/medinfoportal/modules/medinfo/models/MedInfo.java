/*
 * Holds one MedInfo search item, read from JSON by Gson through the SerializedName keys and
 * storable through ORMLite by its DatabaseField fields. It has the publication fields of
 * HybridMedInfo plus an UpdatedDate string, but no meeting, image or tag fields, and keeps every
 * value as the string received.
 */
package com.priveren.zensalio.medinfoportal.modules.medinfo.models;

import com.google.gson.annotations.SerializedName;
import com.zensalio.ink.model.BaseModel;
import com.j256.ormlite.field.DatabaseField;

public class MedInfo extends BaseModel {

    /**
     * The server string is the primary key (id = true), so items with the same Id share one key;
     * ORMLite does not generate it.
     */
    @SerializedName("Id")
    @DatabaseField(id = true)
    private String id;

    @SerializedName("Title")
    @DatabaseField
    private String Title;

    @SerializedName("Description")
    @DatabaseField
    private String Description;

    @SerializedName("Author")
    @DatabaseField
    private String Author;

    @SerializedName("Url")
    @DatabaseField
    private String Url;

    @SerializedName("EPubDate")
    @DatabaseField
    private String EPubDate;

    @SerializedName("FullJournalName")
    @DatabaseField
    private String FullJournalName;

    @SerializedName("ElocationId")
    @DatabaseField
    private String ElocationId;

    @SerializedName("PubDate")
    @DatabaseField
    private String PubDate;

    @SerializedName("Volume")
    @DatabaseField
    private String Volume;

    @SerializedName("Pages")
    @DatabaseField
    private String Pages;

    @SerializedName("Issue")
    @DatabaseField
    private String Issue;

    @SerializedName("FileType")
    @DatabaseField
    private String FileType;

    @SerializedName("UpdatedDate")
    @DatabaseField
    private String UpdatedDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getAuthor() {
        return Author;
    }

    public void setAuthor(String author) {
        Author = author;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getFileType() {
        return FileType;
    }

    public void setFileType(String fileType) {
        FileType = fileType;
    }

    /**
     * EPubDate, FullJournalName and ElocationId read back as empty strings when null, so callers
     * can use them in text without a null check.
     */
    public String getEPubDate() {
        return EPubDate == null ? "" : EPubDate;
    }

    public void setEPubDate(String EPubDate) {
        this.EPubDate = EPubDate;
    }

    public String getFullJournalName() {
        return FullJournalName == null ? "" : FullJournalName;
    }

    public void setFullJournalName(String fullJournalName) {
        this.FullJournalName = fullJournalName;
    }

    public String getElocationId() {
        return ElocationId == null ? "" : ElocationId;
    }

    /**
     * The argument is stored unchanged in ElocationId; a stored null reads back as an empty
     * string.
     */
    public void setElocationId(String linkoutUrl) {
        this.ElocationId = linkoutUrl;
    }

    /**
     * PubDate, Volume, Issue and Pages return the stored value, null included, unlike the PubMed
     * model, where these read as empty strings.
     */
    public String getPubDate() {
        return PubDate;
    }

    public void setPubDate(String pubDate) {
        this.PubDate = pubDate;
    }

    public String getVolume() {
        return Volume;
    }

    public void setVolume(String volume) {
        this.Volume = volume;
    }

    public String getIssue() {
        return Issue;
    }

    public void setIssue(String issue) {
        this.Issue = issue;
    }

    public String getPages() {
        return Pages;
    }

    public void setPages(String pages) {
        this.Pages = pages;
    }

    /**
     * UpdatedDate is the raw string from the JSON; nothing here parses or checks it.
     */
    public String getUpdatedDate() {
        return UpdatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        UpdatedDate = updatedDate;
    }
}
