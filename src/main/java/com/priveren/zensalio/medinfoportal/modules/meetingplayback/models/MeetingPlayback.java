/*
 * Holds one meeting playback record, read from JSON by Gson through the SerializedName keys and
 * stored as an ORMLite row through the DatabaseField columns. The scalar fields are stored. The
 * three lists carry no DatabaseField, so they come only from JSON and are not part of the row.
 * Most String getters turn a null field into "" so callers can use the result without null checks.
 * The two flag getters are the exception and fall back to "true". speakerLocalPath,
 * thumbnailImageLocalPath and multipleSpeakerCount have no JSON key, so only their setters fill
 * them, and then they are stored in the row.
 */
package com.priveren.zensalio.medinfoportal.modules.meetingplayback.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.priveren.zensalio.medinfoportal.modules.multiplespeaker.models.MultipleSpeaker;

import java.util.List;

public class MeetingPlayback {

	/**
	 * id=true makes the JSON "Id" the table's primary key, so two records with the same Id share
	 * one row key.
	 */
	@DatabaseField(id=true)
	@SerializedName("Id")
    private int id;
	@DatabaseField
	@SerializedName("CreatedUtc")
    private String createdUtc;
	@DatabaseField
	@SerializedName("ModifiedUtc")
    private String modifiedUtc;
	@DatabaseField
	@SerializedName("Type")
    private String type;
	@DatabaseField
	@SerializedName("Year")
    private int year;
	@DatabaseField
	@SerializedName("IsDeleted")
    private boolean isDeleted;
	@DatabaseField
	@SerializedName("Status")
    private String status;
	@DatabaseField
	@SerializedName("DisplayOrder")
    private int displayorder;
	@DatabaseField
	@SerializedName("TA")
    private String ta;
	/**
	 * The JSON key "Brand" lands in product, so the field and its accessors use a different word
	 * than the payload does.
	 */
	@DatabaseField
	@SerializedName("Brand")
    private String product;
	@DatabaseField
	@SerializedName("Title")
    private String title;
	/**
	 * The JSON "Description" is the meeting's text and lands in summary. It is separate from
	 * "SpeakerDescription" below.
	 */
	@DatabaseField
	@SerializedName("Description")
    private String summary;
	@DatabaseField
	@SerializedName("Speaker")
    private String speaker;
	@DatabaseField
	@SerializedName("SpeakerImageUrl")
    private String speakerImageUrl;
	/**
	 * This column has no JSON key, so parsing never fills it and it is empty until
	 * setSpeakerLocalPath is called.
	 */
	@DatabaseField
	private String speakerLocalPath;
	@DatabaseField
	@SerializedName("SpeakerHospitalName")
    private String speakerHospitalName;
	@DatabaseField
	@SerializedName("SpeakerDepartmentName")
    private String speakerDepartmentName;
	@DatabaseField
	@SerializedName("SpeakerTitle")
    private String speakerTitle;
	@DatabaseField
	@SerializedName("Url")
    private String url;
	@DatabaseField
	@SerializedName("SpeakerDescription")
    private String speakerDescription;
	@DatabaseField
	@SerializedName("HasMeetingMaterials")
    private boolean hasMeetingMaterials;
	@DatabaseField
	@SerializedName("SurveyUrl")
    private String surveyUrl;
	/**
	 * The value is kept as text rather than boolean, and getIsInvited supplies "true" when it is
	 * missing.
	 */
	@DatabaseField
	@SerializedName("IsInvited")
	private String isInvited;
	@DatabaseField
	@SerializedName("IsEnabledStatus")
	private String isEnabledStatus;
	@DatabaseField
	@SerializedName("ThumbnailImage")
    private String thumbnailImage;
	@DatabaseField
	private String thumbnailImageLocalPath;
	/**
	 * This is a stored column with no JSON key, so it is set only through setMultipleSpeakerCount.
	 * Nothing in this class derives it from the size of speakers.
	 */
	@DatabaseField
	private int multipleSpeakerCount;
	
	/**
	 * Gson fills this through the annotation even though the field name is capitalized. Without
	 * DatabaseField the list is not stored with the row.
	 */
	@SerializedName("SubVideos")
    private List<MeetingPlaybackSubVideos> SubVideos;
    
	@SerializedName("Speakers")
	private List<MultipleSpeaker> speakers;
	
	@SerializedName("RecommendVideos")
	private List<RecommendVideo> recommendVideos;

    public int getId() {
        return id;
    }

    public void setId(int Id) {
        this.id = Id;
    }



    public String getCreatedUtc() {
        // The null check is in the getter only, so the field itself stays null. Calling
        // setCreatedUtc(null) and then this getter gives "".
        return createdUtc == null?"":createdUtc;
    }

    public void setCreatedUtc(String CreatedUtc) {
        this.createdUtc = CreatedUtc;
    }



    public String getModifiedUtc() {
        return modifiedUtc == null?"":modifiedUtc;
    }

    public void setModifiedUtc(String ModifiedUtc) {
        this.modifiedUtc = ModifiedUtc;
    }



    public String getType() {
        return type == null?"":type;
    }

    public void setType(String Type) {
        this.type = Type;
    }


    public int getYear() {
        return year;
    }

    public void setYear(int Year) {
        this.year = Year;
    }


    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }



    public String getStatus() {
        return status == null?"":status;
    }

    public void setStatus(String Status) {
        this.status = Status;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(int Displayorder) {
        this.displayorder = Displayorder;
    }


    public String getTa() {
        return ta == null?"":ta;
    }

    public void setTa(String ta) {
        this.ta = ta;
    }


    public String getProduct() {
        return product == null?"":product;
    }

    public void setProduct(String product) {
        this.product = product;
    }


    public String getTitle() {
        return title == null?"":title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public String getSummary() {
        return summary == null?"":summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }


    public String getSpeaker() {
        return speaker == null?"":speaker;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }



    public String getSpeakerImageUrl() {
        return speakerImageUrl == null?"":speakerImageUrl;
    }

    public void setSpeakerImageUrl(String speakerImageUrl) {
        this.speakerImageUrl = speakerImageUrl;
    }


    public String getSpeakerLocalPath() {
        return speakerLocalPath == null?"":speakerLocalPath;
    }

    public void setSpeakerLocalPath(String speakerLocalPath) {
        this.speakerLocalPath = speakerLocalPath;
    }


    public String getSpeakerHospitalName() {
        return speakerHospitalName == null?"":speakerHospitalName;
    }

    public void setSpeakerHospitalName(String speakerHospitalName) {
        this.speakerHospitalName = speakerHospitalName;
    }


    public String getSpeakerDepartmentName() {
        return speakerDepartmentName == null?"":speakerDepartmentName;
    }

    public void setSpeakerDepartmentName(String speakerDepartmentName) {
        this.speakerDepartmentName = speakerDepartmentName;
    }


    public String getSpeakerTitle() {
        return speakerTitle == null?"":speakerTitle;
    }

    public void setSpeakerTitle(String speakerTitle) {
        this.speakerTitle = speakerTitle;
    }



    public String getUrl() {
        return url == null?"":url;
    }

    public void setUrl(String url) {
        this.url = url;
    }



    public String getSpeakerDescription() {
        return speakerDescription == null?"":speakerDescription;
    }

    public void setSpeakerDescription(String speakerDescription) {
        this.speakerDescription = speakerDescription;
    }


    public boolean isHasMeetingMaterials() {
        return hasMeetingMaterials;
    }

    public void setHasMeetingMaterials(boolean hasMeetingMaterials) {
        this.hasMeetingMaterials = hasMeetingMaterials;
    }



    public String getSurveyUrl() {
        return surveyUrl == null?"":surveyUrl;
    }

    public void setSurveyUrl(String surveyUrl) {
        this.surveyUrl = surveyUrl;
    }



    /**
     * Unlike the String getters, this can return null: when the JSON lacks "SubVideos", or when
     * the object is read back from the table, which has no column for the list.
     */
    public List<MeetingPlaybackSubVideos> getSubVideos() {
        return SubVideos;
    }

    public void setSubVideos(List<MeetingPlaybackSubVideos> SubVideos) {
        this.SubVideos = SubVideos;
    }


	public String getIsInvited() {
		// Any null value maps to "true", so a payload without "IsInvited" reads as invited. Only
		// an explicit value such as "false" changes the result.
		return isInvited == null?"true":isInvited;
	}


	public void setIsInvited(String isInvited) {
		this.isInvited = isInvited;
	}


	public String getIsEnabledStatus() {
		// As with getIsInvited, a null value reads as "true", so a record without
		// "IsEnabledStatus" counts as enabled.
		return isEnabledStatus == null?"true":isEnabledStatus;
	}


	public void setIsEnabledStatus(String isEnabledStatus) {
		this.isEnabledStatus = isEnabledStatus;
	}


	public String getThumbnailImage() {
		return thumbnailImage == null?"":thumbnailImage;
	}


	public void setThumbnailImage(String thumbnailImage) {
		this.thumbnailImage = thumbnailImage;
	}


	public String getThumbnailImageLocalPath() {
		return thumbnailImageLocalPath == null?"":thumbnailImageLocalPath;
	}


	public void setThumbnailImageLocalPath(String thumbnailImageLocalPath) {
		this.thumbnailImageLocalPath = thumbnailImageLocalPath;
	}

	public int getMultipleSpeakerCount() {
		return multipleSpeakerCount;
	}

	public void setMultipleSpeakerCount(int multipleSpeakerCount) {
		this.multipleSpeakerCount = multipleSpeakerCount;
	}

	/**
	 * This can return null when "Speakers" is absent or the object came from the table. Its size
	 * is not tied to multipleSpeakerCount.
	 */
	public List<MultipleSpeaker> getSpeakers() {
		return speakers;
	}

	public void setSpeakers(List<MultipleSpeaker> speakers) {
		this.speakers = speakers;
	}
	
	/**
	 * This can return null for the same reasons as getSpeakers, because the list is never stored
	 * in the row.
	 */
	public List<RecommendVideo> getRecommendVideos() {
		return recommendVideos;
	}

	public void setRecommendVideos(List<RecommendVideo> recommendVideos) {
		this.recommendVideos = recommendVideos;
	}
}
