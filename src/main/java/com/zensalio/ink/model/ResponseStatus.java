/*
 * Reads the integer Status of a JSON error body, either as a Gson target or through statusOf,
 * which keeps the HTTP code on any failure.
 */
package com.zensalio.ink.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.zensalio.ink.util.StringUtils;

public class ResponseStatus {

    /**
     * A body without Status leaves it at 0.
     */
    @SerializedName("Status")
    private int status;

    public int getStatus() {
        return status;
    }

    //错误应答{"Status": N}中的N；应答为空或读不出时为HTTP状态码
    public static int statusOf(int httpStatus, String response) {
        int status = httpStatus;
        try {
            if (!StringUtils.isEmpty(response)) {
                status = new Gson().fromJson(response, ResponseStatus.class).getStatus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

}
