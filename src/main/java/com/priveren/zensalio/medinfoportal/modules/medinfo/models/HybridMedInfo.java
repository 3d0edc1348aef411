/*
 * Holds one item of a hybrid search result, read from JSON by Gson through the SerializedName keys
 * and storable as a table row through the ORMLite DatabaseField fields. It combines publication
 * fields (journal, volume, issue, pages, dates) with meeting, slide, image and tag fields, all
 * kept as strings exactly as received. HybridSearchResult carries a list of these under its Data
 * key. Only three getters turn null into an empty string; the rest return the stored value, null
 * included.
 */
package com.priveren.zensalio.medinfoportal.modules.medinfo.models;

import com.google.gson.annotations.SerializedName;
import com.zensalio.ink.model.BaseModel;
import com.j256.ormlite.field.DatabaseField;

public class HybridMedInfo extends BaseModel {

    /**
     * id = true makes this server-supplied string the primary key, so items with the same Id share
     * one key; ORMLite does not generate it.
     */
    @SerializedName("Id")
    @DatabaseField(id = true)
    private String id;

    /**
     * Fields keep the capitalized JSON spelling; SerializedName sets the JSON key, and with no
     * columnName given ORMLite uses the field name as the column name.
     */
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

    /**
     * Dates are plain strings and are never parsed, so their format is whatever the JSON holds and
     * any ordering on them is by text.
     */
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

    /**
     * Meeting fields are stored as received strings; nothing here parses the times or checks that
     * the start comes before the end.
     */
    @SerializedName("MeetingStatus")
    @DatabaseField
    private String meetingStatus;

    @SerializedName("Type1")
    @DatabaseField
    private String type1;

    @SerializedName("Type2")
    @DatabaseField
    private String type2;

    @SerializedName("MeetingStartTime")
    @DatabaseField
    private String meetingStartTime;

    @SerializedName("MeetingEndTime")
    @DatabaseField
    private String meetingEndTime;

    @SerializedName("MeetingLocation")
    @DatabaseField
    private String meetingLocation;

    /**
     * Link and image fields are raw strings from the JSON and are not checked as URLs here.
     */
    @SerializedName("PPTUrl")
    @DatabaseField
    private String PPTUrl;

    @SerializedName("Image")
    @DatabaseField
    private String Image;

    @SerializedName("TagImageMedal")
    @DatabaseField
    private String TagImageMedal;

    @SerializedName("TagImageNew")
    @DatabaseField
    private String TagImageNew;

    /**
     * Creation and modification stamps are kept as the raw strings from the JSON.
     */
    @SerializedName("CreatedUtc")
    @DatabaseField
    private String CreatedUtc;

    @SerializedName("ModifiedUtc")
    @DatabaseField
    private String ModifiedUtc;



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
     * Returns an empty string in place of null, so callers can concatenate or measure the value
     * without a null check.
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
     * The argument is stored unchanged in ElocationId; a stored null reads back as an empty string
     * through the getter.
     */
    public void setElocationId(String linkoutUrl) {
        this.ElocationId = linkoutUrl;
    }

    /**
     * Unlike the three getters above, this one and getVolume, getIssue and getPages return null
     * when the JSON had no value.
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

    public String getMeetingStatus() {
        return meetingStatus;
    }

    public void setMeetingStatus(String meetingStatus) {
        this.meetingStatus = meetingStatus;
    }

    public String getType1() {
        return type1;
    }

    public void setType1(String type1) {
        this.type1 = type1;
    }

    public String getType2() {
        return type2;
    }

    public void setType2(String type2) {
        this.type2 = type2;
    }

    public String getMeetingStartTime() {
        return meetingStartTime;
    }

    public void setMeetingStartTime(String meetingStartTime) {
        this.meetingStartTime = meetingStartTime;
    }

    public String getMeetingEndTime() {
        return meetingEndTime;
    }

    public void setMeetingEndTime(String meetingEndTime) {
        this.meetingEndTime = meetingEndTime;
    }

    public String getMeetingLocation() {
        return meetingLocation;
    }

    public void setMeetingLocation(String meetingLocation) {
        this.meetingLocation = meetingLocation;
    }

    public String getPPTUrl() {
        return PPTUrl;
    }

    public void setPPTUrl(String PPTUrl) {
        this.PPTUrl = PPTUrl;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getTagImageMedal() {
        return TagImageMedal;
    }

    public void setTagImageMedal(String tagImageMedal) {
        TagImageMedal = tagImageMedal;
    }

    public String getTagImageNew() {
        return TagImageNew;
    }

    public void setTagImageNew(String tagImageNew) {
        TagImageNew = tagImageNew;
    }

    public String getCreatedUtc() {
        return CreatedUtc;
    }

    public void setCreatedUtc(String createdUtc) {
        CreatedUtc = createdUtc;
    }

    public String getModifiedUtc() {
        return ModifiedUtc;
    }

    public void setModifiedUtc(String modifiedUtc) {
        ModifiedUtc = modifiedUtc;
    }
}
