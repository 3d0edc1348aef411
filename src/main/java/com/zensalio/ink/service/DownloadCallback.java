/*
 * Gets a finished download's saved path and caller label, or failure.
 */
package com.zensalio.ink.service;

//文件下载结果回调
public interface DownloadCallback {
    void onDownloaded(String url, String params);

    void onDownloadFailed();
}
