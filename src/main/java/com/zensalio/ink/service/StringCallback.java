/*
 * Gets a submit's raw response text, or its error code.
 */
package com.zensalio.ink.service;

public interface StringCallback {

    void onSubmitSuccess(String response);

    void onSubmitError(int i);
}
