/*
 * Privacy and disclaimer texts for one language, parsed from JSON by Gson and stored as an ORMLite
 * row through its DatabaseField columns.
 */
package com.priveren.zensalio.medinfoportal.modules.login.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.zensalio.ink.model.BaseModel;

public class PrivacyDisclaimer extends BaseModel {

    /**
     * generatedId makes ORMLite assign this on insert; it has no getter or setter here.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @SerializedName("LanguageCode")
    @DatabaseField
    private String languageCode;

    @SerializedName("Privacy")
    @DatabaseField
    private String privacy;

    @SerializedName("Disclaimer")
    @DatabaseField
    private String disclaimer;

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getPrivacy() {
        return privacy;
    }

    public String getDisclaimer() {
        return disclaimer;
    }
}
