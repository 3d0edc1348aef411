/*
 * Gson holder whose only mapped field is the JSON key Message; a missing key leaves it null.
 */
package com.priveren.zensalio.medinfoportal.modules.login.models;

import com.google.gson.annotations.SerializedName;

public class ForgetPasswordResponse {

    @SerializedName("Message")
    private String message;

    public String getMessage() {
        return message;
    }
}
