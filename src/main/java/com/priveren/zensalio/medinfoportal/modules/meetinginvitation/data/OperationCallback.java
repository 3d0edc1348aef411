/*
 * Listener for a success flag, an integer code and the oper string.
 */
package com.priveren.zensalio.medinfoportal.modules.meetinginvitation.data;

public interface OperationCallback {
	void onResult(boolean result, int code, String oper);
}
