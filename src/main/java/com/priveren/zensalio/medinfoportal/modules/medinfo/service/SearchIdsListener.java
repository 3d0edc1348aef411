/*
 * count is the total number of hits and pmids only this page; error 0 means unreadable XML.
 */
package com.priveren.zensalio.medinfoportal.modules.medinfo.service;

import java.util.List;

//PubMed检索（esearch）的结果：本页的PMID和总数
public interface SearchIdsListener {

    void onSearchIdsResult(boolean success, List<String> pmids, int count);

    void onSearchIdsError(int error);
}
