/*
 * A key and value pair that Gson reads from JSON "Key" and "Value". It has no setters.
 */
package com.priveren.zensalio.medinfoportal.modules.home.models;

import com.google.gson.annotations.SerializedName;

public class SyncItem {

    @SerializedName("Key")
    private String key;

    @SerializedName("Value")
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
