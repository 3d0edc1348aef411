/*
 * A Key1/Value1 pair read from the server's JSON and stored by ORMLite, keyed by key1; only value1
 * can be read back.
 */
package com.priveren.zensalio.medinfoportal.modules.login.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

public class TA {

    @SerializedName("Key1")
    @DatabaseField(id = true)
    private String key1;

    @SerializedName("Value1")
    @DatabaseField
    private String value1;

    public String getValue1() {
        return value1;
    }
}
