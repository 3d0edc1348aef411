/*
 * A module type with its settings, read from JSON by Gson and stored by ORMLite. The id has no
 * SerializedName key and is set by the caller through setId. The settings collection loads eagerly
 * together with the type's ModelTypeSettings rows.
 */
package com.priveren.zensalio.medinfoportal.modules.home.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import java.util.Collection;

public class ModelType {

    @DatabaseField(id = true)
    private int id;

    @SerializedName("ModuleType")
    @DatabaseField
    private String moduleType;

    @SerializedName("Settings")
    @ForeignCollectionField(eager = true)
    private Collection<ModelTypeSettings> settings;

    public void setId(int id) {
        this.id = id;
    }

    public String getModuleType() {
        return moduleType;
    }

    public Collection<ModelTypeSettings> getSettings() {
        return settings;
    }
}
