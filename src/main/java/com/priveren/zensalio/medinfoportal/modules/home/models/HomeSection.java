/*
 * Holds one home section. Gson parses it, and ORMLite stores it with id as the primary key. Its
 * modules and slides are eager foreign collections, filled on load from the HomeModule and
 * HomeSlide rows whose homeSection column points at this section. It is Serializable so
 * SectionFragment can put it in a Bundle. getSlides may be null, which SectionFragment checks
 * before building the pager. type and url are not stored in the database.
 */
package com.priveren.zensalio.medinfoportal.modules.home.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import java.io.Serializable;
import java.util.Collection;

public class HomeSection implements Serializable {

    @SerializedName("Id")
    @DatabaseField(id = true)
    private int id;

    @SerializedName("Name")
    @DatabaseField
    private String name;

    @SerializedName("Title")
    @DatabaseField
    private String title;

    @SerializedName("DisplayOrder")
    @DatabaseField
    private int displayOrder;

    @SerializedName("Params")
    @DatabaseField
    private String params;

    private String type;

    private String url;

    @SerializedName("Modules")
    @ForeignCollectionField(eager = true)
    private Collection<HomeModule> modules;

    @SerializedName("Slides")
    @ForeignCollectionField(eager = true)
    private Collection<HomeSlide> slides;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public String getParams() {
        return params;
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

    public Collection<HomeModule> getModules() {
        return modules;
    }

    public Collection<HomeSlide> getSlides() {
        return slides;
    }
}
