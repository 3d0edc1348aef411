package com.priveren.zensalio.medinfoportal.modules.login.api;

import android.content.Context;

import com.google.gson.Gson;
import com.zensalio.ink.model.ApiRequest;
import com.zensalio.ink.service.DataRepository;
import com.priveren.zensalio.medinfoportal.modules.login.models.User;
import com.priveren.zensalio.medinfoportal.settings.AppSession;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.entity.StringEntity;

// Registers a user, or saves the logged-in user's changed profile; the answer goes to the context (StringCallback)
public class RegistrationApi extends DataRepository<User> {

    public RegistrationApi(Context context) {
        super(context);
    }

    public void submitRegistration(User user) {
        try {
            submitData(new ApiRequest("https://portal.example/idoctorliteapi/registration", "LoginToken", AppSession.loginToken,
                    (Type) null, new StringEntity(new Gson().toJson(user), "UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    // the user is kept by the server
    @Override
    public boolean saveItems(List<User> items) {
        return false;
    }

    @Override
    public boolean saveItem(User item) {
        return false;
    }

    @Override
    public boolean deleteItem(User item) {
        return false;
    }

    @Override
    public List<User> queryItems(String... condition) {
        return null;
    }

    @Override
    public User getItem(int id) {
        return null;
    }
}
