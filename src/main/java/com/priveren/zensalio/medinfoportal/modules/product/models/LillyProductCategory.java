/*
 * Maps a product category from JSON to an ORMLite row keyed by the server Id, together with its
 * products. Gson fills the products from the LillyProduct array. ORMLite reloads them as a foreign
 * collection whenever the category is queried. String getters turn null into an empty string; the
 * product list getter does not.
 */
package com.priveren.zensalio.medinfoportal.modules.product.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LillyProductCategory {

    @SerializedName("Id")
    @DatabaseField(id = true)
    private int id;

    @SerializedName("Title")
    @DatabaseField
    private String title;

    @SerializedName("DisplayOrder")
    @DatabaseField
    private int displayOrder;

    @SerializedName("IsDeleted")
    @DatabaseField
    private boolean isDeleted;

    @SerializedName("ModifiedUtc")
    @DatabaseField
    private String modifiedUtc;

    @SerializedName("Status")
    @DatabaseField
    private String status;

    @SerializedName("LillyProduct")
    @ForeignCollectionField(eager = true)
    private Collection<LillyProduct> lillyProduct;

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

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getModifiedUtc() {
        return modifiedUtc == null ? "" : modifiedUtc;
    }

    public void setModifiedUtc(String modifiedUtc) {
        this.modifiedUtc = modifiedUtc;
    }

    public String getStatus() {
        return status == null ? "" : status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<LillyProduct> getLillyProduct() {
        // Returns a new list, so reordering or removing from it leaves the stored collection
        // unchanged. A category without products gives null, not an empty list, so callers must
        // check it.
        return lillyProduct == null ? null : new ArrayList<LillyProduct>(lillyProduct);
    }

    public void setLillyProduct(List<LillyProduct> lillyProduct) {
        // The passed list is kept as is, with no copy, so later changes to it show through this
        // object.
        this.lillyProduct = lillyProduct;
    }
}
