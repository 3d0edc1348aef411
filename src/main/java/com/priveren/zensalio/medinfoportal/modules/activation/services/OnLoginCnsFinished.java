/*
 * Callback that a context implements to learn whether remote login succeeded.
 */
package com.priveren.zensalio.medinfoportal.modules.activation.services;

public interface OnLoginCnsFinished {
	void loginCnsFinished(boolean success);
}
