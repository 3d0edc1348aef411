/*
 * Gson holder for three JSON string keys, LoginToken, LanguageCode and Country, exposed through
 * getters only; any missing key stays null.
 */
package com.priveren.zensalio.medinfoportal.modules.login.models;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    @SerializedName("LoginToken")
    private String loginToken;

    @SerializedName("LanguageCode")
    private String languageCode;

    @SerializedName("Country")
    private String country;

    public String getLoginToken() {
        return loginToken;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getCountry() {
        return country;
    }
}
