/*
 * Listener for a success flag and message text, delivered through onResult2.
 */
package com.priveren.zensalio.medinfoportal.modules.meetinginvitation.data;

public interface MessageCallback {
	void onResult2(boolean result, String text);
}
