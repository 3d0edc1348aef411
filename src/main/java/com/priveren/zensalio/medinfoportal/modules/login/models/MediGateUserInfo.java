package com.priveren.zensalio.medinfoportal.modules.login.models;

import com.google.gson.annotations.SerializedName;

// MediGate's account of the signed-in user (UserInfo.do), sent on to the app's server with the access token
public class MediGateUserInfo {

    @SerializedName("Id")
    private String id;

    @SerializedName("Name")
    private String name;

    @SerializedName("Email")
    private String email;
}
