package com.priveren.zensalio.medinfoportal.modules.login.api;

import android.content.Context;

import com.google.gson.JsonObject;

// Asks the server to mail a password reset; the answer (ForgetPasswordResponse JSON) goes to the context (StringCallback)
public class ForgetPasswordApi extends ServerApi<Object> {

    public ForgetPasswordApi(Context context) {
        super(context);
    }

    public void requestPasswordReset(String userName, String email) {
        JsonObject body = new JsonObject();
        body.addProperty("UserName", userName);
        body.addProperty("Email", email);
        submit("https://portal.example/idoctorliteapi/ForgetPassword", null, null, body.toString());
    }
}
