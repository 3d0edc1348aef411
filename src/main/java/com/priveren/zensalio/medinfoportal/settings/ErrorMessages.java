/*
 * Finds a string resource named error_message_<code> at runtime, so code 401 reads
 * error_message_401, and falls back to system_error when getIdentifier returns 0.
 */
package com.priveren.zensalio.medinfoportal.settings;

import android.content.Context;

//服务器返回的错误码对应的提示
public class ErrorMessages {

    //error_message_<code>，没有对应文字时为 system_error
    public static String getMessage(Context context, int code) {
        int id = context.getResources().getIdentifier("error_message_" + code, "string", context.getPackageName());
        return context.getString(0 != id ? id : com.priveren.zensalio.medinfoportal.R.string.system_error);
    }
}
