package com.priveren.zensalio.medinfoportal.modules.login.api;

import android.content.Context;

import com.google.gson.JsonObject;

// Signs in with the email and the encrypted password; the answer (LoginResponse JSON) goes to the context (StringCallback)
public class LoginApi<T> extends ServerApi<T> {

    public LoginApi(Context context) {
        super(context);
    }

    public void requestLogin(String email, String password) {
        JsonObject body = new JsonObject();
        body.addProperty("Email", email);
        body.addProperty("Password", password);
        submit("https://portal.example/idoctorliteapi/login", null, null, body.toString());
    }
}
