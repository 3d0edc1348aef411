/*
 * Holds one sub-video of a meeting playback as a Gson target and an ORMLite row keyed by the
 * server Id; the title and URL getters return an empty string for null.
 */
package com.priveren.zensalio.medinfoportal.modules.meetingplayback.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

public class MeetingPlaybackSubVideos {

    @SerializedName("Id")
    @DatabaseField(id = true)
    private int id;

    @SerializedName("MeetingId")
    @DatabaseField
    private int meetingId;

    @SerializedName("Title")
    @DatabaseField
    private String title;

    @SerializedName("Url")
    @DatabaseField
    private String url;

    @SerializedName("IsDeleted")
    @DatabaseField
    private boolean isDeleted;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }
}
