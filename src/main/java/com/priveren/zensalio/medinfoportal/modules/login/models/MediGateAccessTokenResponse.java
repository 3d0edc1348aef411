/*
 * Gson maps the JSON key access_token by the field's own name.
 */
package com.priveren.zensalio.medinfoportal.modules.login.models;

public class MediGateAccessTokenResponse {

    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
