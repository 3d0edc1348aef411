package com.priveren.zensalio.medinfoportal.settings;

//登录后的会话
public class AppSession {

    //请求头 LoginToken 的值：登录时得到，冷启动时从 prefs 解密恢复
    public static String loginToken;
}
