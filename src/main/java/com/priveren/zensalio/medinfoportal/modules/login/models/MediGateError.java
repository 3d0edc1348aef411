/*
 * Gson fills both fields by their own names, matching the keys error and error_description.
 */
package com.priveren.zensalio.medinfoportal.modules.login.models;

public class MediGateError {

    private String error;

    private String error_description;

    public String getError() {
        return error;
    }

    public String getError_description() {
        return error_description;
    }
}
