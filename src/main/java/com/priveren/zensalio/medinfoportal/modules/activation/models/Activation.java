/*
 * Gson fills token from the response's Token key; it stays null when that key is absent.
 */
package com.priveren.zensalio.medinfoportal.modules.activation.models;

import com.google.gson.annotations.SerializedName;

public class Activation {

    @SerializedName("Token")
    private String token;

    public String getToken() {
        return token;
    }
}
