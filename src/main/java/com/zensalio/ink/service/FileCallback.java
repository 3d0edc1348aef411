/*
 * Gets download progress as a percentage, the saved path, or failure.
 */
package com.zensalio.ink.service;

/**
 * 文件下载回调
 */
public interface FileCallback {
    //进度！
    void onProgress(long progress);
    //请求结果
    void onSuccess(String path);

    void onError();
}
