/*
 * Registers the device with JPush, using the token as alias and country and platform as tags.
 */
package com.priveren.zensalio.medinfoportal.settings;

import android.content.Context;

import java.util.Arrays;
import java.util.HashSet;

import cn.jpush.android.api.JPushInterface;

//首次启动时向推送服务登记本设备：别名为登录令牌，标签为国家和平台，服务器按此推送
public class Registration {

    public static void register(Context context, String country, String platform, String token) {
        // Equal country and platform give one tag.
        JPushInterface.setAliasAndTags(context, token, new HashSet<String>(Arrays.asList(country, platform)));
    }
}
