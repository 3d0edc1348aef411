package com.priveren.zensalio.medinfoportal.modules.login.api;

// the page that a pager shows now, of how many
public interface ProgressCallback {

    /**
     * Both values arrive in one call, so a page never comes without its total.
     */
    void onProgress(int currentPage, int totalPage);
}
