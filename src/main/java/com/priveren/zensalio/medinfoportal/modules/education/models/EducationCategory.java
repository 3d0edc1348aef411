/*
 * An education category stored as a row by ORMLite, keyed by an id that the caller supplies. Only
 * id and title can be read back through this class. The other columns are written through setters
 * alone, and getTitle returns "" when the title is null.
 */
package com.priveren.zensalio.medinfoportal.modules.education.models;

import com.j256.ormlite.field.DatabaseField;

public class EducationCategory {

    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private String title;

    @DatabaseField
    private boolean isDeleted;

    @DatabaseField
    private String status;

    @DatabaseField
    private String modifiedUtc;

    @DatabaseField
    private int displayorder;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setModifiedUtc(String modifiedUtc) {
        this.modifiedUtc = modifiedUtc;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }
}
