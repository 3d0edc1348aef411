/*
 * Holds one tile entry of a home section. Gson parses it from the @SerializedName keys, and
 * ORMLite stores it with id as the primary key. setHomeSection fills the foreign column by which
 * HomeSection's modules collection is loaded. type and url have no database column, so after a
 * load from the database they stay null until set.
 */
package com.priveren.zensalio.medinfoportal.modules.home.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class HomeModule implements Serializable {

    @SerializedName("Id")
    @DatabaseField(id = true)
    private int id;

    @SerializedName("Name")
    @DatabaseField
    private String name;

    @SerializedName("Title")
    @DatabaseField
    private String title;

    @SerializedName("Params")
    @DatabaseField
    private String params;

    @DatabaseField(foreign = true)
    private HomeSection homeSection;

    private String type;

    private String url;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getParams() {
        return params;
    }

    public void setHomeSection(HomeSection homeSection) {
        this.homeSection = homeSection;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
