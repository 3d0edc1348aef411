package com.zensalio.ink.model;

import com.google.gson.annotations.SerializedName;

public class ResponseStatus {

    @SerializedName("Status")
    private int status;

    public int getStatus() {
        return status;
    }

}
