/*
 * Receives the result of sendFilters: a success flag plus server text or an error message.
 */
package com.priveren.zensalio.medinfoportal.modules.meetinginvitation.data;

public interface FilterCallback {
	void onResult(boolean result, String text);
}
