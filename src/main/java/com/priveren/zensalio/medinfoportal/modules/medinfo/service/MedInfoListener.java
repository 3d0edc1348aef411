/*
 * Implemented by PubMedSearchTask's context; success is false for an empty list, and error 0 means
 * unreadable XML.
 */
package com.priveren.zensalio.medinfoportal.modules.medinfo.service;

import com.priveren.zensalio.medinfoportal.modules.medinfo.models.MedInfo;

import java.util.List;

//PubMed摘要列表（esummary）的结果
public interface MedInfoListener {

    void onMedInfoResult(boolean success, List<MedInfo> medInfos);

    void onMedInfoError(int error);
}
