/*
 * Maps one product material from JSON to an ORMLite row keyed by the server Id. Alongside its text
 * and links it holds answer data and two local paths that only the setters fill. Every String
 * getter turns null into an empty string. Type, author and PMID can be written but are not read
 * back through this class.
 */
package com.priveren.zensalio.medinfoportal.modules.product.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

public class ProductMaterial {

    @SerializedName("Id")
    @DatabaseField(id = true)
    private int id;

    @SerializedName("Title")
    @DatabaseField
    private String title;

    @SerializedName("Description")
    @DatabaseField
    private String description;

    @SerializedName("Url")
    @DatabaseField
    private String url;

    @SerializedName("FileType")
    @DatabaseField
    private String filetype;

    @SerializedName("AnswerUrl")
    @DatabaseField
    private String answerurl;

    @SerializedName("AnswerType")
    @DatabaseField
    private String answertype;

    /**
     * Neither answerlocalpath nor localpath has a SerializedName. Gson fills them only from keys
     * spelled exactly like the fields; otherwise their setters write them and they persist with
     * the row.
     */
    @DatabaseField
    private String answerlocalpath;

    @DatabaseField
    private String localpath;

    @SerializedName("ModifiedUtc")
    @DatabaseField
    private String modifiedUtc;

    @SerializedName("Status")
    @DatabaseField
    private String status;

    @SerializedName("Type")
    @DatabaseField
    private String type;

    @SerializedName("DisplayOrder")
    @DatabaseField
    private int displayorder;

    @SerializedName("ProductCategoryId")
    @DatabaseField
    private String productCategoryId;

    @SerializedName("ProductId")
    @DatabaseField
    private String productId;

    @SerializedName("IsDeleted")
    @DatabaseField
    private boolean isDeleted;

    @SerializedName("Author")
    @DatabaseField
    private String author;

    @SerializedName("PMID")
    @DatabaseField
    private String PMID;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFiletype() {
        return filetype == null ? "" : filetype;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public String getAnswerurl() {
        return answerurl == null ? "" : answerurl;
    }

    public void setAnswerurl(String answerurl) {
        this.answerurl = answerurl;
    }

    public String getAnswertype() {
        return answertype == null ? "" : answertype;
    }

    public String getAnswerlocalpath() {
        return answerlocalpath == null ? "" : answerlocalpath;
    }

    public void setAnswerlocalpath(String answerlocalpath) {
        this.answerlocalpath = answerlocalpath;
    }

    public String getLocalpath() {
        return localpath == null ? "" : localpath;
    }

    public void setLocalpath(String localpath) {
        this.localpath = localpath;
    }

    public String getModifiedUtc() {
        return modifiedUtc == null ? "" : modifiedUtc;
    }

    public String getStatus() {
        return status == null ? "" : status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setPMID(String PMID) {
        this.PMID = PMID;
    }
}
