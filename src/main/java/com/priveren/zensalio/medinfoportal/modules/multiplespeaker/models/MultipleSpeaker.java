/*
 * Holds one speaker record that Gson fills from JSON keys and ORMLite stores as a table row. Every
 * String getter turns a null field into an empty string, so callers can compare or display the
 * values without null checks.
 */
package com.priveren.zensalio.medinfoportal.modules.multiplespeaker.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

public class MultipleSpeaker {
	/**
	 * The JSON "Id" is stored as a plain column and is not the table key.
	 */
	@SerializedName("Id")
	@DatabaseField
	private int id;
	@DatabaseField(id = true)
	private String pkid;

	@SerializedName("SpeakerTitle")
	@DatabaseField
	private String speakerTitle;
	@SerializedName("Speaker")
	@DatabaseField
	private String speaker;
	@SerializedName("SpeakerDescription")
	@DatabaseField
	private String speakerDescription;
	@SerializedName("SpeakerImageUrl")
	@DatabaseField
	private String speakerImageUrl;
	@DatabaseField
	private String speakerLocalPath;
	@SerializedName("SpeakerHospitalName")
	@DatabaseField
	private String speakerHospitalName;
	@SerializedName("SpeakerDepartmentName")
	@DatabaseField
	private String speakerDepartmentName;
	@DatabaseField
	private String referenceType;

	/**
	 * An unset pkid reads as "", not null.
	 */
	public String getPkid() {
		return (pkid == null) ? "" : pkid;
	}

	public void setPkid(String pkid) {
		this.pkid = pkid;
	}

	public String getReferenceType() {
		return (referenceType == null) ? "" : referenceType;
	}

	public void setReferenceType(String referenceType) {
		this.referenceType = referenceType;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSpeaker() {
		return (speaker == null) ? "" : speaker;
	}

	public void setSpeaker(String speaker) {
		this.speaker = speaker;
	}

	public String getSpeakerImageUrl() {
		return (speakerImageUrl == null) ? "" : speakerImageUrl;
	}

	public void setSpeakerImageUrl(String speakerImageUrl) {
		this.speakerImageUrl = speakerImageUrl;
	}

	public String getSpeakerLocalPath() {
		return (speakerLocalPath == null) ? "" : speakerLocalPath;
	}

	public void setSpeakerLocalPath(String speakerLocalPath) {
		this.speakerLocalPath = speakerLocalPath;
	}

	public String getSpeakerHospitalName() {
		return (speakerHospitalName == null) ? "" : speakerHospitalName;
	}

	public void setSpeakerHospitalName(String speakerHospitalName) {
		this.speakerHospitalName = speakerHospitalName;
	}

	public String getSpeakerDepartmentName() {
		return (speakerDepartmentName == null) ? "" : speakerDepartmentName;
	}

	public void setSpeakerDepartmentName(String speakerDepartmentName) {
		this.speakerDepartmentName = speakerDepartmentName;
	}

	public String getSpeakerTitle() {
		return (speakerTitle == null) ? "" : speakerTitle;
	}

	public void setSpeakerTitle(String speakerTitle) {
		this.speakerTitle = speakerTitle;
	}

	public String getSpeakerDescription() {
		return (speakerDescription == null) ? "" : speakerDescription;
	}

	public void setSpeakerDescription(String speakerDescription) {
		this.speakerDescription = speakerDescription;
	}
}
