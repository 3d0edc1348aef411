/*
 * Gets a parsed list, flagged true only when non-empty, or an error code.
 */
package com.zensalio.ink.service;

import java.util.List;

public interface ListCallback {
    /*
    返回列表结果
     */
    <T> void onListResult(boolean isSuccess, List<T> items);

    void onError(int i);
}
