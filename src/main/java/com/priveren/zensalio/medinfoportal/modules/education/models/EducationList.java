/*
 * A category of educational materials as Gson reads it from the server's JSON. The category's own
 * fields come under keys such as "CategoryId" and "CategoryName", and its materials come as a list
 * of Education objects under "Materials". Text getters return "" for null values.
 */
package com.priveren.zensalio.medinfoportal.modules.education.models;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class EducationList {

    @SerializedName("CategoryId")
    private int categoryId;

    @SerializedName("CategoryName")
    private String categoryName;

    @SerializedName("IsDeleted")
    private boolean isDeleted;

    @SerializedName("Status")
    private String status;

    @SerializedName("ModifiedUtc")
    private String modifiedUtc;

    @SerializedName("DisplayOrder")
    private int displayorder;

    /**
     * getMaterials returns null, not an empty list, when the JSON lacks "Materials", so callers
     * must check before iterating.
     */
    @SerializedName("Materials")
    private List<Education> materials;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName == null ? "" : categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public String getStatus() {
        return status == null ? "" : status;
    }

    public String getModifiedUtc() {
        return modifiedUtc == null ? "" : modifiedUtc;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public List<Education> getMaterials() {
        return materials;
    }

    public void setMaterials(List<Education> materials) {
        this.materials = materials;
    }
}
