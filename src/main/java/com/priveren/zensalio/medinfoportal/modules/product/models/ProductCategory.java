/*
 * Holds one product category, mapped from JSON by Gson's @SerializedName and stored as a table row
 * by ORMLite's @DatabaseField. The category name is compared case-insensitively with seven
 * constants to pick a localized display title and an icon drawable. Both lookups follow the same
 * order, and an unmatched name yields an empty title and icon 0.
 */
package com.priveren.zensalio.medinfoportal.modules.product.models;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zensalio.ink.model.BaseModel;
import com.j256.ormlite.field.DatabaseField;
import com.priveren.zensalio.medinfoportal.R;

public class ProductCategory extends BaseModel {
    /**
     * These are the name values the two lookup methods recognize; matching ignores case, so
     * "diabetes" and "DIABETES" both select the diabetes entries.
     */
    public static final String PRODUCT_CATEGORY_DIABETES = "Diabetes";
    public static final String PRODUCT_CATEGORY_ONCOLOGY = "Oncology";
    public static final String PRODUCT_CATEGORY_MENS_HEALTH = "MensHealth";
    public static final String PRODUCT_CATEGORY_NEUROLOGY = "Neurology";
    public static final String PRODUCT_CATEGORY_OSTEOPOROSIS = "Osteoporosis";
    public static final String PRODUCT_CATEGORY_CARDIOLOGY = "Cardiology";
    public static final String PRODUCT_CATEGORY_GROWTH_HORMONE = "GrowthHormone";
    /**
     * id = true makes this the ORMLite primary key, so stored categories are identified by the
     * server's Id value.
     */
    @SerializedName("Id")
    @DatabaseField(id = true)
    private int id;
    @SerializedName("Title")
    @DatabaseField
    private String title;
    @SerializedName("Name")
    @DatabaseField
    private String name;
    @SerializedName("DisplayOrder")
    @DatabaseField
    private int displayOrder;
    @SerializedName("PublishedDate")
    @DatabaseField
    private String publishedDate;
    /**
     * Kept exactly as the server sends it; nothing here parses it as a date.
     */
    @SerializedName("ModifiedUtc")
    @DatabaseField
    private String modifiedUtc;
    /**
     * The getter and setter are named isDeleted/setDeleted rather than after the field.
     */
    @SerializedName("IsDeleted")
    @DatabaseField
    private boolean isDeleted;
    @SerializedName("Status")
    @DatabaseField
    private String status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    public void setPublishedDate(String publishedDate) {
        this.publishedDate = publishedDate;
    }

    public String getModifiedUtc() {
        return modifiedUtc;
    }

    public void setModifiedUtc(String modifiedUtc) {
        this.modifiedUtc = modifiedUtc;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The name is checked against the constants in declared order and the first match wins; a null
     * or unknown name matches none, because equalsIgnoreCase(null) is false, and "" is returned.
     * Example: "oncology" returns the product_category_oncology string.
     */
    public String getProductCategoryLocalizationTitle(Context context) {
        String title = "";
        if (PRODUCT_CATEGORY_DIABETES.equalsIgnoreCase(name)) {
            title = context.getString(R.string.product_category_diabetes);
        } else if (PRODUCT_CATEGORY_ONCOLOGY.equalsIgnoreCase(name)) {
            title = context.getString(R.string.product_category_oncology);
        } else if (PRODUCT_CATEGORY_MENS_HEALTH.equalsIgnoreCase(name)) {
            title = context.getString(R.string.product_category_mens_health);
        } else if (PRODUCT_CATEGORY_NEUROLOGY.equalsIgnoreCase(name)) {
            title = context.getString(R.string.product_category_neurology);
        } else if (PRODUCT_CATEGORY_OSTEOPOROSIS.equalsIgnoreCase(name)) {
            title = context.getString(R.string.product_category_osteoporosis);
        } else if (PRODUCT_CATEGORY_CARDIOLOGY.equalsIgnoreCase(name)) {
            title = context.getString(R.string.product_category_cardiology);
        } else if (PRODUCT_CATEGORY_GROWTH_HORMONE.equalsIgnoreCase(name)) {
            title = context.getString(R.string.product_category_growth_hormone);
        }
        return title;
    }

    /**
     * Uses the same order and matching as the title lookup; 0 is returned when nothing matches,
     * and 0 is never a valid Android resource ID, so callers can test for it before showing an
     * icon.
     */
    public int getProductCategoryIconResource() {
        int icon = 0;
        if (PRODUCT_CATEGORY_DIABETES.equalsIgnoreCase(name)) {
            icon = R.drawable.drawble_product_category_diabetes;
        } else if (PRODUCT_CATEGORY_ONCOLOGY.equalsIgnoreCase(name)) {
            icon = R.drawable.drawble_product_category_oncology;
        } else if (PRODUCT_CATEGORY_MENS_HEALTH.equalsIgnoreCase(name)) {
            icon = R.drawable.drawble_product_category_mens_health;
        } else if (PRODUCT_CATEGORY_NEUROLOGY.equalsIgnoreCase(name)) {
            icon = R.drawable.drawble_product_category_neurology;
        } else if (PRODUCT_CATEGORY_OSTEOPOROSIS.equalsIgnoreCase(name)) {
            icon = R.drawable.drawble_product_category_osteoporosis;
        } else if (PRODUCT_CATEGORY_CARDIOLOGY.equalsIgnoreCase(name)) {
            icon = R.drawable.drawble_product_category_cardiology;
        } else if (PRODUCT_CATEGORY_GROWTH_HORMONE.equalsIgnoreCase(name)) {
            icon = R.drawable.drawble_product_category_growth_hormone;
        }
        return icon;
    }
}
