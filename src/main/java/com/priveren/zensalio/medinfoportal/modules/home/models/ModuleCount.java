/*
 * A module name, a key and a count, all held as Strings. The count must be parsed before numeric
 * use, and the getters return null for unset fields.
 */
package com.priveren.zensalio.medinfoportal.modules.home.models;

public class ModuleCount {

    private String moduleName;

    private String moduleCountKey;

    private String count;

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleCountKey() {
        return moduleCountKey;
    }

    public void setModuleCountKey(String moduleCountKey) {
        this.moduleCountKey = moduleCountKey;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
