/*
 * Carries only a recommended video's server id; being Serializable, it can be put into an Intent
 * extra or a Bundle.
 */
package com.priveren.zensalio.medinfoportal.modules.meetingplayback.models;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class RecommendVideo implements Serializable {

    @SerializedName("Id")
    private int id;

    public int getId() {
        return id;
    }
}
