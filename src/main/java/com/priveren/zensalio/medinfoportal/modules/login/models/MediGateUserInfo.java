package com.priveren.zensalio.medinfoportal.modules.login.models;

public class MediGateUserInfo {
}
