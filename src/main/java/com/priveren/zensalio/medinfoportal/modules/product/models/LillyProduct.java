/*
 * Maps one product entry from Gson's JSON keys to an ORMLite row keyed by the server Id. The
 * category link is stored as a foreign reference that the caller sets; it is not read from a named
 * JSON key.
 */
package com.priveren.zensalio.medinfoportal.modules.product.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

public class LillyProduct {

    @SerializedName("Id")
    @DatabaseField(id = true)
    private int id;

    @SerializedName("Title")
    @DatabaseField
    private String title;

    @SerializedName("Url")
    @DatabaseField
    private String url;

    @SerializedName("DisplayOrder")
    @DatabaseField
    private int displayOrder;

    /**
     * There is no SerializedName here, so Gson fills this only from a key spelled like the field.
     * Otherwise it is set through setLillyProductCategory.
     */
    @DatabaseField(foreign = true)
    private LillyProductCategory lillyProductCategory;

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setLillyProductCategory(LillyProductCategory lillyProductCategory) {
        this.lillyProductCategory = lillyProductCategory;
    }
}
