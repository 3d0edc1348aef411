/*
 * Gson target for a reply whose Message key holds a ResponseStatus and whose Data key holds the
 * list of T items.
 */
package com.zensalio.ink.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

//服务端返回的数据包装
public class ResponseWrapper<T> {

    @SerializedName("Message")
    private ResponseStatus message;

    @SerializedName("Data")
    private List<T> data;

    public List<T> getData() {
        return data;
    }

    public ResponseStatus getMessage() {
        return message;
    }

}
