/*
 * Gson model for a sync response: each field is bound to a JSON key by @SerializedName, so the
 * Java names can differ from the keys. It carries a version string, a forced-upgrade flag, an
 * update URL and four lists, three of SyncItem and one of SyncItemList. Getters return the stored
 * references as they are.
 */
package com.priveren.zensalio.medinfoportal.modules.home.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SyncInfo {

    @SerializedName("Version")
    private String version;
    /**
     * Reads the JSON key "Upgrade"; if the key is absent Gson leaves the default false.
     */
    @SerializedName("Upgrade")
    private boolean isMustUpgrade;
    @SerializedName("UpdateUrl")
    private String updateUrl;
    @SerializedName("Items")
    private List<SyncItem> items;
    @SerializedName("Settings")
    private List<SyncItem> settings;
    /**
     * The capitalised field name has no effect on the JSON key, which comes from the annotation
     * alone. Like the other lists, it stays null when its key is missing from the response, so
     * callers must check for null before iterating.
     */
    @SerializedName("Filters")
    private List<SyncItem> Filters;
    /**
     * Holds SyncItemList entries, not SyncItem, unlike the three lists above.
     */
    @SerializedName("TABrandList")
    private List<SyncItemList> TaBrandList;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isMustUpgrade() {
        return isMustUpgrade;
    }

    public void setMustUpgrade(boolean mustUpgrade) {
        isMustUpgrade = mustUpgrade;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public List<SyncItem> getItems() {
        return items;
    }

    public void setItems(List<SyncItem> items) {
        this.items = items;
    }

    public List<SyncItem> getSettings() {
        return settings;
    }

    public void setSettings(List<SyncItem> settings) {
        this.settings = settings;
    }

    public List<SyncItem> getFilters() {
        return Filters;
    }

    public void setFilters(List<SyncItem> filters) {
        Filters = filters;
    }

    public List<SyncItemList> getTaBrandList() {
        return TaBrandList;
    }

    public void setTaBrandList(List<SyncItemList> taBrandList) {
        TaBrandList = taBrandList;
    }
}
