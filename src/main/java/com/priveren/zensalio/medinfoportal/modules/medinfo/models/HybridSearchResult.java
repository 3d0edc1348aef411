/*
 * Wraps one hybrid search response read by Gson: the list of HybridMedInfo items under Data,
 * paging numbers in a Pager, the server time as a string, and a ResponseStatus under Message.
 */
package com.priveren.zensalio.medinfoportal.modules.medinfo.models;

import com.google.gson.annotations.SerializedName;
import com.zensalio.ink.model.BaseModel;
import com.zensalio.ink.model.ResponseStatus;

import java.util.List;

public class HybridSearchResult extends BaseModel {
    @SerializedName("Data")
    private List<HybridMedInfo> data;

    @SerializedName("Pager")
    private Pager pager;

    @SerializedName("ServerTime")
    private String serverTime;

    @SerializedName("Message")
    private ResponseStatus message;

    public List<HybridMedInfo> getData() {
        return data;
    }

    /**
     * Writes the same data field that getData reads.
     */
    public void setResult(List<HybridMedInfo> data) {
        this.data = data;
    }

    public Pager getPager() {
        return pager;
    }

    public void setPager(Pager pager) {
        this.pager = pager;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public ResponseStatus getMessage() {
        return message;
    }

    /**
     * Writes the message field that getMessage reads.
     */
    public void setSessage(ResponseStatus message) {
        this.message = message;
    }
}
