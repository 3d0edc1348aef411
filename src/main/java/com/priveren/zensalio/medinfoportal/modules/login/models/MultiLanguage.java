/*
 * Gson holder for one language option: its code, title and name plus three settings. Keys absent
 * from the JSON leave the strings null, nameFormat 0 and needQR false, since nothing else sets
 * these fields.
 */
package com.priveren.zensalio.medinfoportal.modules.login.models;

import com.google.gson.annotations.SerializedName;

public class MultiLanguage {

    @SerializedName("LanguageCode")
    private String languageCode;

    @SerializedName("Title")
    private String title;

    @SerializedName("Language")
    private String language;

    /**
     * NeedInvitation is read as a string, unlike the boolean NeedQR.
     */
    @SerializedName("NeedInvitation")
    private String needInvitation;

    @SerializedName("NameFormat")
    private int nameFormat;

    @SerializedName("NeedQR")
    private boolean needQR;

    public String getLanguageCode() {
        return languageCode;
    }

    public String getTitle() {
        return title;
    }

    public String getLanguage() {
        return language;
    }

    public String getNeedInvitation() {
        return needInvitation;
    }

    public int getNameFormat() {
        return nameFormat;
    }

    public boolean isNeedQR() {
        return needQR;
    }
}
