/*
 * A digital tool category as a row in the local database through ORMLite, where each annotated
 * field is a column. The id is the primary key and is supplied by the caller rather than
 * generated, so two objects with the same id refer to one row. The text getters turn a null column
 * into an empty string. Several columns have only a setter, and createdUtc has neither a setter
 * nor a getter, so they cannot be read through this class.
 */
package com.priveren.zensalio.medinfoportal.modules.digitaltools.models;

import com.j256.ormlite.field.DatabaseField;

public class DigitalToolCategory {

    /**
     * Not generated: setId must give each category a distinct key before it is saved.
     */
    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private String title;

    @DatabaseField
    private String subtitle;

    @DatabaseField
    private String description;

    @DatabaseField
    private String image;

    @DatabaseField
    private boolean isDeleted;

    @DatabaseField
    private String deviceType;

    @DatabaseField
    private String status;

    @DatabaseField
    private int displayorder;

    @DatabaseField
    private String createdUtc;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * A column that was never set loads as null; here and in the other text getters it becomes "",
     * so callers need no null check.
     */
    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle == null ? "" : subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image == null ? "" : image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }
}
