/*
 * Data for one registration, used both as a Gson body and as an ORMLite row: every field but id
 * carries a JSON key and a column. Fields are filled one by one through setters and have no
 * getters, so only reflection reads them, as Gson and ORMLite do.
 */
package com.priveren.zensalio.medinfoportal.modules.login.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

public class User {

    /**
     * ORMLite generates this on insert; without SerializedName, Gson uses the key id for it.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @SerializedName("FirstName")
    @DatabaseField
    private String firstName;

    @SerializedName("LastName")
    @DatabaseField
    private String lastName;

    /**
     * The Java name and the JSON key differ: setMotherLastName fills the MiddleName1 key.
     */
    @SerializedName("MiddleName1")
    @DatabaseField
    private String motherLastName;

    @SerializedName("TA")
    @DatabaseField
    private String ta;

    /**
     * The TA and the brand are each kept twice, as display text and as an id string.
     */
    @SerializedName("TaId")
    @DatabaseField
    private String taId;

    @SerializedName("Brand")
    @DatabaseField
    private String brand;

    @SerializedName("BrandId")
    @DatabaseField
    private String brandId;

    @SerializedName("HospitalName")
    @DatabaseField
    private String hospitalName;

    @SerializedName("City")
    @DatabaseField
    private String city;

    @SerializedName("Email")
    @DatabaseField
    private String email;

    @SerializedName("Country")
    @DatabaseField
    private String country;

    @SerializedName("Password")
    @DatabaseField
    private String password;

    @SerializedName("InvitationCode")
    @DatabaseField
    private String invitationCode;

    @SerializedName("SystemId")
    @DatabaseField
    private String systemId;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMotherLastName(String motherLastName) {
        this.motherLastName = motherLastName;
    }

    public void setTa(String ta) {
        this.ta = ta;
    }

    public void setTaId(String taId) {
        this.taId = taId;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }
}
