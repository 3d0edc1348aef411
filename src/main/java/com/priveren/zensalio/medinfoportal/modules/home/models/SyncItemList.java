/*
 * Gson model holding two key/value string pairs read from the JSON keys "Key1", "Value1", "Key2"
 * and "Value2". Each getter returns "" in place of null, so callers can use string methods without
 * a null check. Setters store the value as given.
 */
package com.priveren.zensalio.medinfoportal.modules.home.models;

import com.google.gson.annotations.SerializedName;

public class SyncItemList {
    @SerializedName("Key1")
    private String key1;
    @SerializedName("Value1")
    private String value1;
    @SerializedName("Key2")
    private String key2;
    @SerializedName("Value2")
    private String value2;

    public String getKey1() {
        // The null-to-empty swap happens only on read; the field itself can still hold null.
        return key1 == null ? "" : key1;
    }

    public void setKey1(String key1) {
        this.key1 = key1;
    }

    public String getValue1() {
        return value1 == null ? "" : value1;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public String getKey2() {
        return key2 == null ? "" : key2;
    }

    public void setKey2(String key2) {
        this.key2 = key2;
    }

    public String getValue2() {
        return value2 == null ? "" : value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }
}
