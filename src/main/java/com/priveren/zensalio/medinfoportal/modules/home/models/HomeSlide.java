/*
 * Holds one slide of a home section: an image, two texts, a URL, a module name and a reference
 * item id. Gson parses it from the @SerializedName keys, and ORMLite stores it with id as the
 * primary key. setHomeSection fills the foreign column through which HomeSection loads its slides.
 * The slide reaches HomeSlideAdapter inside the section that SectionFragment keeps in its
 * arguments.
 */
package com.priveren.zensalio.medinfoportal.modules.home.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class HomeSlide implements Serializable {

    @SerializedName("Id")
    @DatabaseField(id = true)
    private int id;

    @SerializedName("Image")
    @DatabaseField
    private String image;

    @SerializedName("ModuleName")
    @DatabaseField
    private String moduleName;

    @SerializedName("ReferenceItemId")
    @DatabaseField
    private String referenceItemId;

    @SerializedName("Text1")
    @DatabaseField
    private String text1;

    @SerializedName("Text2")
    @DatabaseField
    private String text2;

    @SerializedName("Url")
    @DatabaseField
    private String url;

    @DatabaseField(foreign = true)
    private HomeSection homeSection;

    public String getImage() {
        return image;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getReferenceItemId() {
        return referenceItemId;
    }

    public String getText1() {
        return text1;
    }

    public String getText2() {
        return text2;
    }

    public String getUrl() {
        return url;
    }

    public void setHomeSection(HomeSection homeSection) {
        this.homeSection = homeSection;
    }
}
