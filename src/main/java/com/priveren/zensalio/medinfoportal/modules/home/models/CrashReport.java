/*
 * A crash record kept in the local database by ORMLite, whose id the database generates on insert,
 * so a new report needs no id. deviceType starts as "Android" and has no setter. The caller sets
 * the version, model, time and message fields. isUploaded has no accessor in this class and is
 * false in a new object.
 */
package com.priveren.zensalio.medinfoportal.modules.home.models;

import com.j256.ormlite.field.DatabaseField;

public class CrashReport {

    /**
     * ORMLite fills this in when the row is created; there is no getter, so the id cannot be read
     * through this class.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String deviceType = "Android";

    @DatabaseField
    private String applicationVersion;

    @DatabaseField
    private String osVersion;

    @DatabaseField
    private String deviceModel;

    @DatabaseField
    private String crashTime;

    @DatabaseField
    private String errorMessage;

    @DatabaseField
    private boolean isUploaded;

    public String getDeviceType() {
        return deviceType;
    }

    public String getApplicationVersion() {
        return applicationVersion;
    }

    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getCrashTime() {
        return crashTime;
    }

    public void setCrashTime(String crashTime) {
        this.crashTime = crashTime;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
