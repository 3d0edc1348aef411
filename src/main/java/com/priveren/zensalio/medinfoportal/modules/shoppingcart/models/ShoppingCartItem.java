/*
 * Holds one shopping cart entry as a plain data record that Gson fills from the JSON keys named in
 * @SerializedName and that ORMLite stores as table columns through @DatabaseField. Every String
 * getter turns a null field into "", so callers can display or compare values without null checks,
 * while setters store whatever they are given, null included. The integer id is filled in by the
 * database when the row is created, so a freshly parsed item carries 0 until then.
 */
package com.priveren.zensalio.medinfoportal.modules.shoppingcart.models;

import com.google.gson.annotations.SerializedName;
import com.zensalio.ink.model.BaseModel;
import com.j256.ormlite.field.DatabaseField;

public class ShoppingCartItem extends BaseModel {

    @SerializedName("status")
    @DatabaseField
    private String status;

    @SerializedName("type")
    @DatabaseField
    private String type;

    @SerializedName("referenceitemid")
    @DatabaseField
    private String referenceitemid;

    @SerializedName("title")
    @DatabaseField
    private String title;

    @SerializedName("author")
    @DatabaseField
    private String author;

    /**
     * Gson matches keys case-sensitively, so only a payload key spelled exactly "FileType" fills
     * this field.
     */
    @SerializedName("FileType")
    @DatabaseField
    private String filetype;

    @SerializedName("url")
    @DatabaseField
    private String url;

    @SerializedName("Description")
    @DatabaseField
    private String Description;

    @SerializedName("Answerurl")
    @DatabaseField
    private String Answerurl;

    @DatabaseField
    private String submittedstatus;

    /**
     * The payload key "adddate" lands in a field named modifiedUtc, so the JSON name and the Java
     * and column name differ here; getModifiedUtc returns this value.
     */
    @SerializedName("adddate")
    @DatabaseField
    private String modifiedUtc;

    @SerializedName("epubdate")
    @DatabaseField
    private String epubdate;

    @SerializedName("fulljournalname")
    @DatabaseField
    private String fulljournalname;

    @SerializedName("elocationid")
    @DatabaseField
    private String elocationid;

    @SerializedName("pubdate")
    @DatabaseField
    private String pubdate;

    @SerializedName("volume")
    @DatabaseField
    private String volume;

    @SerializedName("issue")
    @DatabaseField
    private String issue;

    @SerializedName("pages")
    @DatabaseField
    private String pages;
    
    /**
     * generatedId = true makes ORMLite assign this value on insert, so it should not be set by
     * hand before the item is first saved.
     */
    @DatabaseField(generatedId = true)
	private int id;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getType() {
		// Same null-to-empty rule as every other String getter here, for example an item parsed
		// without a "type" key returns "" rather than null.
		return type==null?"":type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getReferenceitemid() {
		return referenceitemid==null?"":referenceitemid;
	}
	public void setReferenceitemid(String referenceitemid) {
		this.referenceitemid = referenceitemid;
	}
	public String getTitle() {
		return title==null?"":title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAuthor() {
		return author==null?"":author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getFiletype() {
		return filetype==null?"":filetype;
	}
	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}
	public String getUrl() {
		return url==null?"":url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getDescription() {
		return Description==null?"":Description;
	}
	public void setDescription(String description) {
		// The field is capitalized, so the lower-case parameter needs no this. prefix to avoid
		// shadowing it; the same holds for setAnswerurl.
		Description = description;
	}
	public String getAnswerurl() {
		return Answerurl==null?"":Answerurl;
	}
	public void setAnswerurl(String answerurl) {
		Answerurl = answerurl;
	}
	
	public String getModifiedUtc() {
		return modifiedUtc==null?"":modifiedUtc;
	}
	public void setModifiedUtc(String modifiedUtc) {
		this.modifiedUtc = modifiedUtc;
	}
	public String getSubmittedstatus() {
		return submittedstatus==null?"":submittedstatus;
	}
	public void setSubmittedstatus(String submittedstatus) {
		this.submittedstatus = submittedstatus;
	}
	
	public String getEpubdate() {
		return epubdate==null?"":epubdate;
	}
	public void setEpubdate(String epubdate) {
		this.epubdate = epubdate;
	}
	public String getFulljournalname() {
		return fulljournalname==null?"":fulljournalname;
	}
	public void setFulljournalname(String fulljournalname) {
		this.fulljournalname = fulljournalname;
	}
	public String getElocationid() {
		return elocationid==null?"":elocationid;
	}
	public void setElocationid(String elocationid) {
		this.elocationid = elocationid;
	}
	public String getPubdate() {
		return pubdate==null?"":pubdate;
	}
	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}
	public String getVolume() {
		return volume==null?"":volume;
	}
	public void setVolume(String volume) {
		this.volume = volume;
	}
	public String getIssue() {
		return issue==null?"":issue;
	}
	public void setIssue(String issue) {
		this.issue = issue;
	}
	public String getPages() {
		return pages==null?"":pages;
	}
	public void setPages(String pages) {
		this.pages = pages;
	}
	public String getStatus() {
		return status==null?"":status;
	}
	public void setStatus(String status) {
		this.status = status;
	}

    
}
