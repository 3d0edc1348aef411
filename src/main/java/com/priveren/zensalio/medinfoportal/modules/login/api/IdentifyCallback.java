package com.priveren.zensalio.medinfoportal.modules.login.api;

// MediGate's answer to the access token: the user's identity
public interface IdentifyCallback {

    void onSuccess(String response);

    void onFailure(String response);
}
