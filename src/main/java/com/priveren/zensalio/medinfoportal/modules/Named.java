/*
 * Declares one contract: any implementing type can return its title as a string.
 */
package com.priveren.zensalio.medinfoportal.modules;

public interface Named {
    String getTitle();
}
