/*
 * Callback that a context implements to receive the activation result.
 */
package com.priveren.zensalio.medinfoportal.modules.activation.services;

public interface OnActiviationFinished {
	void activiationFinished(boolean success, String token, String errorMessage);
}
