/*
 * Result contract for the HCP-info request: a parsed model, or a numeric error code.
 */
package com.priveren.zensalio.medinfoportal.modules.setting.service;

import com.zensalio.ink.model.BaseModel;

public interface HcpInfoCallback {
    void onResult(boolean ok, BaseModel resultModel);

    void onError(int errorCode);
}
