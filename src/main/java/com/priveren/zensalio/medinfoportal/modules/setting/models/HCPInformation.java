package com.priveren.zensalio.medinfoportal.modules.setting.models;

import com.google.gson.annotations.SerializedName;
import com.zensalio.ink.model.BaseModel;

public class HCPInformation extends BaseModel {

    @SerializedName("Id")
    String Id;
    @SerializedName("SystemId")
    String SystemId;
    @SerializedName("FirstName")
    String FirstName;
    @SerializedName("LastName")
    String LastName;
    /**
     * The JSON key "MiddleName1" is read into MotherLastName. Renaming either side breaks the
     * mapping, so change the annotation and field together.
     */
    @SerializedName("MiddleName1")
    String MotherLastName;
    /**
     * Key and field are spelled "Gentder". The annotation must keep the spelling the server sends,
     * or the value stays null.
     */
    @SerializedName("Gentder")
    String Gentder;
    @SerializedName("City")
    String City;
    @SerializedName("Province")
    String Province;
    @SerializedName("Country")
    String Country;
    @SerializedName("HospitalName")
    String HospitalName;
    @SerializedName("DepartmentName")
    String DepartmentName;
    /**
     * Primitive boolean, so a missing or null "IsClinician" key leaves it false rather than null.
     */
    @SerializedName("IsClinician")
    boolean IsClinician;
    @SerializedName("AcademyTitle")
    String AcademyTitle;
    @SerializedName("ProfessionTitle")
    String ProfessionTitle;
    @SerializedName("Specialty")
    String Specialty;
    @SerializedName("Email")
    String Email;
    @SerializedName("TA")
    String TA;
    @SerializedName("PhoneNo")
    String PhoneNo;
    @SerializedName("UserName")
    String UserName;
    @SerializedName("Status")
    String Status;
    /**
     * All date fields are kept as the raw strings the server sends. Nothing here parses them, so
     * format rules live with whoever reads them.
     */
    @SerializedName("RegistrationDate")
    String RegistrationDate;
    @SerializedName("InvitationCode")
    String InvitationCode;
    @SerializedName("Brand")
    String Brand;
    @SerializedName("ActivationCode")
    String ActivationCode;
    @SerializedName("ExpiredDate")
    String ExpiredDate;
    @SerializedName("ActivedDate")
    String ActivedDate;
    @SerializedName("DeviceToken")
    String DeviceToken;
    @SerializedName("DeviceId")
    String DeviceId;
    @SerializedName("DeviceType")
    String DeviceType;
    @SerializedName("AppVersion")
    String AppVersion;

    /**
     * Gson builds instances through this no-arg constructor. Any key absent from the response
     * leaves its field at null, or false for IsClinician.
     */
    public HCPInformation() {
    }

    /**
     * @return The Id
     */
    public String getId() {
        return Id;
    }

    /**
     * @param Id The Id
     */
    public void setId(String Id) {
        this.Id = Id;
    }

    /**
     * @return The SystemId
     */
    public String getSystemId() {
        return SystemId;
    }

    /**
     * @param SystemId The SystemId
     */
    public void setSystemId(String SystemId) {
        this.SystemId = SystemId;
    }

    /**
     * @return The FirstName
     */
    public String getFirstName() {
        return FirstName;
    }

    /**
     * @param FirstName The FirstName
     */
    public void setFirstName(String FirstName) {
        this.FirstName = FirstName;
    }

    /**
     * @return The LastName
     */
    public String getLastName() {
        return LastName;
    }

    /**
     * @param LastName The LastName
     */
    public void setLastName(String LastName) {
        this.LastName = LastName;
    }

    /**
     * @return The Gentder
     */
    public String getGentder() {
        return Gentder;
    }

    /**
     * @param Gentder The Gentder
     */
    public void setGentder(String Gentder) {
        this.Gentder = Gentder;
    }

    /**
     * @return The City
     */
    public String getCity() {
        return City;
    }

    /**
     * @param City The City
     */
    public void setCity(String City) {
        this.City = City;
    }

    /**
     * @return The Province
     */
    public String getProvince() {
        return Province;
    }

    /**
     * @param Province The Province
     */
    public void setProvince(String Province) {
        this.Province = Province;
    }

    /**
     * @return The Country
     */
    public String getCountry() {
        return Country;
    }

    /**
     * @param Country The Country
     */
    public void setCountry(String Country) {
        this.Country = Country;
    }

    /**
     * @return The HospitalName
     */
    public String getHospitalName() {
        return HospitalName;
    }

    /**
     * @param HospitalName The HospitalName
     */
    public void setHospitalName(String HospitalName) {
        this.HospitalName = HospitalName;
    }

    /**
     * @return The DepartmentName
     */
    public String getDepartmentName() {
        return DepartmentName;
    }

    /**
     * @param DepartmentName The DepartmentName
     */
    public void setDepartmentName(String DepartmentName) {
        this.DepartmentName = DepartmentName;
    }

    /**
     * @return The IsClinician
     */
    public boolean isIsClinician() {
        // The getter is named isIsClinician. Code or serializers that look it up by name must use
        // this form.
        return IsClinician;
    }

    /**
     * @param IsClinician The IsClinician
     */
    public void setIsClinician(boolean IsClinician) {
        this.IsClinician = IsClinician;
    }

    /**
     * @return The AcademyTitle
     */
    public String getAcademyTitle() {
        return AcademyTitle;
    }

    /**
     * @param AcademyTitle The AcademyTitle
     */
    public void setAcademyTitle(String AcademyTitle) {
        this.AcademyTitle = AcademyTitle;
    }

    /**
     * @return The ProfessionTitle
     */
    public String getProfessionTitle() {
        return ProfessionTitle;
    }

    /**
     * @param ProfessionTitle The ProfessionTitle
     */
    public void setProfessionTitle(String ProfessionTitle) {
        this.ProfessionTitle = ProfessionTitle;
    }

    /**
     * @return The Specialty
     */
    public String getSpecialty() {
        return Specialty;
    }

    /**
     * @param Specialty The Specialty
     */
    public void setSpecialty(String Specialty) {
        this.Specialty = Specialty;
    }

    /**
     * @return The Email
     */
    public String getEmail() {
        return Email;
    }

    /**
     * @param Email The Email
     */
    public void setEmail(String Email) {
        this.Email = Email;
    }

    /**
     * @return The TA
     */
    public String getTA() {
        return TA;
    }

    /**
     * @param TA The TA
     */
    public void setTA(String TA) {
        this.TA = TA;
    }

    /**
     * @return The PhoneNo
     */
    public String getPhoneNo() {
        return PhoneNo;
    }

    /**
     * @param PhoneNo The PhoneNo
     */
    public void setPhoneNo(String PhoneNo) {
        this.PhoneNo = PhoneNo;
    }

    /**
     * @return The UserName
     */
    public String getUserName() {
        return UserName;
    }

    /**
     * @param UserName The UserName
     */
    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    /**
     * @return The Status
     */
    public String getStatus() {
        return Status;
    }

    /**
     * @param Status The Status
     */
    public void setStatus(String Status) {
        this.Status = Status;
    }

    /**
     * @return The RegistrationDate
     */
    public String getRegistrationDate() {
        return RegistrationDate;
    }

    /**
     * @param RegistrationDate The RegistrationDate
     */
    public void setRegistrationDate(String RegistrationDate) {
        this.RegistrationDate = RegistrationDate;
    }

    /**
     * @return The InvitationCode
     */
    public String getInvitationCode() {
        return InvitationCode;
    }

    /**
     * @param InvitationCode The InvitationCode
     */
    public void setInvitationCode(String InvitationCode) {
        this.InvitationCode = InvitationCode;
    }

    /**
     * @return The Brand
     */
    public String getBrand() {
        return Brand;
    }

    /**
     * @param Brand The Brand
     */
    public void setBrand(String Brand) {
        this.Brand = Brand;
    }

    /**
     * @return The ActivationCode
     */
    public String getActivationCode() {
        return ActivationCode;
    }

    /**
     * @param ActivationCode The ActivationCode
     */
    public void setActivationCode(String ActivationCode) {
        this.ActivationCode = ActivationCode;
    }

    /**
     * @return The ExpiredDate
     */
    public String getExpiredDate() {
        return ExpiredDate;
    }

    /**
     * @param ExpiredDate The ExpiredDate
     */
    public void setExpiredDate(String ExpiredDate) {
        this.ExpiredDate = ExpiredDate;
    }

    /**
     * @return The ActivedDate
     */
    public String getActivedDate() {
        return ActivedDate;
    }

    /**
     * @param ActivedDate The ActivedDate
     */
    public void setActivedDate(String ActivedDate) {
        this.ActivedDate = ActivedDate;
    }

    /**
     * @return The DeviceToken
     */
    public String getDeviceToken() {
        return DeviceToken;
    }

    /**
     * @param DeviceToken The DeviceToken
     */
    public void setDeviceToken(String DeviceToken) {
        this.DeviceToken = DeviceToken;
    }

    /**
     * @return The DeviceId
     */
    public String getDeviceId() {
        return DeviceId;
    }

    /**
     * @param DeviceId The DeviceId
     */
    public void setDeviceId(String DeviceId) {
        this.DeviceId = DeviceId;
    }

    /**
     * @return The DeviceType
     */
    public String getDeviceType() {
        return DeviceType;
    }

    /**
     * @param DeviceType The DeviceType
     */
    public void setDeviceType(String DeviceType) {
        this.DeviceType = DeviceType;
    }

    /**
     * @return The AppVersion
     */
    public String getAppVersion() {
        return AppVersion;
    }

    /**
     * @param AppVersion The AppVersion
     */
    public void setAppVersion(String AppVersion) {
        this.AppVersion = AppVersion;
    }

    /**
     * Accessors for the value that arrives under the "MiddleName1" key.
     */
    public String getMotherLastName() {
        return MotherLastName;
    }

    public void setMotherLastName(String motherLastName) {
        MotherLastName = motherLastName;
    }
}
