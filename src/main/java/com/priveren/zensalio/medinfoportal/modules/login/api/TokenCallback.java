package com.priveren.zensalio.medinfoportal.modules.login.api;

// MediGate's answer to the authorization code: the access token or an error
public interface TokenCallback {

    void onSuccess2(String response);

    void onFailure2(String response);
}
