/*
 * Declares one contract: an implementing type exposes a refresh action that callers can invoke.
 */
package com.priveren.zensalio.medinfoportal.modules;

public interface Refreshable {
    void refresh();
}
