/*
 * A module name paired with a count held as a String, so any arithmetic needs parsing first; the
 * getters return null for unset fields.
 */
package com.priveren.zensalio.medinfoportal.modules.home.models;

public class ModuleCorner {

    private String moduleName;

    private String count;

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
