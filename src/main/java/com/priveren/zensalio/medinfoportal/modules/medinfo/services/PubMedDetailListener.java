/*
 * responseBody is raw efetch XML for ContentReader.readAbstract; error is the HTTP status.
 */
package com.priveren.zensalio.medinfoportal.modules.medinfo.services;

//PubMed文章摘要（efetch）的结果
public interface PubMedDetailListener {

    void onAbstractLoaded(boolean success, byte[] responseBody);

    void onLoadError(int error);
}
