/*
 * Holds one PubMed article as an ORMLite row: a generated int key, the PMID, the title, author and
 * abstract text, and publication fields kept as strings. Unlike the other models, it has no
 * SerializedName keys.
 */
package com.priveren.zensalio.medinfoportal.modules.medinfo.models;

import com.zensalio.ink.model.BaseModel;
import com.j256.ormlite.field.DatabaseField;

public class PubMed extends BaseModel {

    /**
     * generatedId = true lets ORMLite assign this int when a row is created, so it is separate
     * from PMID; a new object holds 0 until it is saved.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * PMID is a plain column with no key or unique setting, so two rows may hold the same PMID.
     */
    @DatabaseField
    private String PMID;

    @DatabaseField
    private String Title;

    @DatabaseField
    private String Author;

    @DatabaseField
    private String Abstract;

    @DatabaseField
    private String EPubDate;

    @DatabaseField
    private String FullJournalName;

    @DatabaseField
    private String ElocationId;

    @DatabaseField
    private String PubDate;

    @DatabaseField
    private String Volume;

    @DatabaseField
    private String Pages;

    @DatabaseField
    private String Issue;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPMID() {
        return PMID;
    }

    public void setPMID(String PMID) {
        this.PMID = PMID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getAuthor() {
        return Author;
    }

    public void setAuthor(String author) {
        Author = author;
    }

    public String getAbstract() {
        return Abstract;
    }

    public void setAbstract(String abstrac) {
        this.Abstract = abstrac;
    }

    /**
     * Every publication getter from here down returns an empty string for null, so citation text
     * can be built without null checks; getPMID, getTitle, getAuthor and getAbstract return null
     * as stored.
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

    public void setElocationId(String linkoutUrl) {
        this.ElocationId = linkoutUrl;
    }

    public String getPubDate() {
        return PubDate == null ? "" : PubDate;
    }

    public void setPubDate(String pubDate) {
        this.PubDate = pubDate;
    }

    public String getVolume() {
        return Volume == null ? "" : Volume;
    }

    public void setVolume(String volume) {
        this.Volume = volume;
    }

    public String getIssue() {
        return Issue == null ? "" : Issue;
    }

    public void setIssue(String issue) {
        this.Issue = issue;
    }

    public String getPages() {
        return Pages == null ? "" : Pages;
    }

    public void setPages(String pages) {
        this.Pages = pages;
    }
}
