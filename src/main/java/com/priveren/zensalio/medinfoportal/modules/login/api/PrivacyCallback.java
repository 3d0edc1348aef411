/*
 * Receives PrivacyInfoLoader's result: either the parsed model with a success flag, or an error
 * code.
 */
package com.priveren.zensalio.medinfoportal.modules.login.api;

import com.zensalio.ink.model.BaseModel;

public interface PrivacyCallback {

    void onPrivacyLoaded(boolean success, BaseModel model);

    void onError(int errorCode);
}
