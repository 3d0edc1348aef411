/*
 * Maps a product from JSON to an ORMLite row keyed by the server Id. It also stores localpath,
 * which no JSON key names. String getters return an empty string for null. For example, a product
 * sent without Image gives getImage() == "".
 */
package com.priveren.zensalio.medinfoportal.modules.product.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

public class Product {

    @SerializedName("Id")
    @DatabaseField(id = true)
    private int id;

    @SerializedName("Title")
    @DatabaseField
    private String title;

    @SerializedName("Image")
    @DatabaseField
    private String image;

    /**
     * This has no SerializedName, so server data fills it only from a key literally named
     * localpath. Otherwise only setLocalpath writes it, and it persists with the row.
     */
    @DatabaseField
    private String localpath;

    @SerializedName("ModifiedUtc")
    @DatabaseField
    private String modifiedUtc;

    @SerializedName("Status")
    @DatabaseField
    private String status;

    @SerializedName("Country")
    @DatabaseField
    private String country;

    @SerializedName("DisplayOrder")
    @DatabaseField
    private int displayorder;

    @SerializedName("IsDeleted")
    @DatabaseField
    private boolean isDeleted;

    @SerializedName("ProductCategoryId")
    @DatabaseField
    private String productcategoryid;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title == null ? "" : title;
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

    public String getModifiedUtc() {
        return modifiedUtc == null ? "" : modifiedUtc;
    }

    public String getStatus() {
        return status == null ? "" : status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCountry() {
        return country == null ? "" : country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
