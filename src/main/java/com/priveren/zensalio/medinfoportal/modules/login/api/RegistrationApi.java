package com.priveren.zensalio.medinfoportal.modules.login.api;

import android.content.Context;

import com.google.gson.Gson;
import com.priveren.zensalio.medinfoportal.modules.login.models.User;
import com.priveren.zensalio.medinfoportal.settings.AppSession;

// Registers a user, or saves the logged-in user's changed profile; the answer goes to the context (StringCallback)
public class RegistrationApi extends ServerApi<User> {

    public RegistrationApi(Context context) {
        super(context);
    }

    public void submitRegistration(User user) {
        // The user goes as Gson JSON with AppSession.loginToken under the name LoginToken. The
        // token is read at each call.
        submit("https://portal.example/idoctorliteapi/registration", "LoginToken", AppSession.loginToken, new Gson().toJson(user));
    }
}
