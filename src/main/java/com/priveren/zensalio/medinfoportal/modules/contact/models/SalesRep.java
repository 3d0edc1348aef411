/*
 * Describes one sales rep both as a Gson-parsed server record and as an ORMLite table row. Fields
 * with a SerializedName take their value from the matching JSON key. The others, the local path,
 * contact-book flag, download flag and refresh stamp, hold device-side state that the sync loader
 * carries over from the stored row.
 */
package com.priveren.zensalio.medinfoportal.modules.contact.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

public class SalesRep {
	
	/**
	 * Primary key of the table; the sync loader looks up existing rows by this value to choose
	 * between insert and update.
	 */
	@DatabaseField(id = true)
	@SerializedName("Id")
	private String id;
	
	@DatabaseField
	@SerializedName("Name")
	private String name;
	
	@DatabaseField
	@SerializedName("AreaName")
	private String treatmentArea;
	
	@DatabaseField
	@SerializedName("CompanyName")
	private String companyName;
	
	@DatabaseField
	@SerializedName("PhoneNo")
	private String phoneNo;
	
	@DatabaseField
	@SerializedName("Email")
	private String email;
	
	/**
	 * For a rep already stored, the sync loader replaces this with the stored value, so a changed
	 * server value is not kept on update.
	 */
	@DatabaseField
	@SerializedName("Photo")
	private String photo;
	
	/**
	 * Folder plus file separator plus file name of the downloaded photo, set only after a download
	 * has been saved.
	 */
	@DatabaseField
	private String localPath;
	
	@DatabaseField
	private boolean isAddedToContactBook;
	
	@DatabaseField
	@SerializedName("ModifiedUtc")
	private String modifiedUtc;
	
	@DatabaseField
	@SerializedName("PhotoModifiedUtc")
	private String ImageModifiedUtc;
	
	@DatabaseField
	@SerializedName("Url")
	private String url;
	
	/**
	 * True for newly inserted reps and after a photo change; otherwise carried over unchanged from
	 * the stored row.
	 */
	@DatabaseField
	private boolean needDownloadImage;
	
	/**
	 * Stamp of the sync that last wrote this row; every rep in one sync gets the same value, which
	 * is then passed to the stale-row lookup and delete.
	 */
	@DatabaseField
	private String refreshUtc;
	
	@DatabaseField
	@SerializedName("Address")
	private String address;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}


	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


	public String getTreatmentArea() {
		return treatmentArea;
	}

	public void setTreatmentArea(String treatmentArea) {
		this.treatmentArea = treatmentArea;
	}


	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}


	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}


	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}


	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public boolean isAddedToContactBook() {
		return isAddedToContactBook;
	}

	public void setAddedToContactBook(boolean isAddedToContactBook) {
		this.isAddedToContactBook = isAddedToContactBook;
	}

	public String getModifiedUtc() {
		return modifiedUtc;
	}

	public void setModifiedUtc(String modifiedUtc) {
		this.modifiedUtc = modifiedUtc;
	}

	public String getImageModifiedUtc() {
		return ImageModifiedUtc;
	}

	public void setImageModifiedUtc(String imageModifiedUtc) {
		ImageModifiedUtc = imageModifiedUtc;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isNeedDownloadImage() {
		return needDownloadImage;
	}

	public void setNeedDownloadImage(boolean needDownloadImage) {
		this.needDownloadImage = needDownloadImage;
	}

	public String getRefreshUtc() {
		return refreshUtc;
	}

	public void setRefreshUtc(String refreshUtc) {
		this.refreshUtc = refreshUtc;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
