/*
 * One setting value of a ModelType, stored with a generated id; setModelType must link it before
 * saving, or the type's eager settings will not include it.
 */
package com.priveren.zensalio.medinfoportal.modules.home.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

public class ModelTypeSettings {

    @DatabaseField(generatedId = true)
    private int id;

    @SerializedName("Value")
    @DatabaseField
    private String value;

    @DatabaseField(foreign = true)
    private ModelType modelType;

    public String getValue() {
        return value;
    }

    public void setModelType(ModelType modelType) {
        this.modelType = modelType;
    }
}
