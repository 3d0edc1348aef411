package com.priveren.zensalio.medinfoportal.modules.login.api;

import android.content.Context;

import com.google.gson.JsonObject;
import com.zensalio.ink.model.ApiRequest;
import com.zensalio.ink.service.DataRepository;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.entity.StringEntity;

// Signs in with the email and the encrypted password; the answer (LoginResponse JSON) goes to the context (StringCallback)
public class LoginApi<T> extends DataRepository<T> {

    public LoginApi(Context context) {
        super(context);
    }

    public void requestLogin(String email, String password) {
        JsonObject body = new JsonObject();
        body.addProperty("Email", email);
        body.addProperty("Password", password);
        try {
            submitData(new ApiRequest("https://portal.example/idoctorliteapi/login", null, null, (Type) null,
                    new StringEntity(body.toString(), "UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    // nothing is kept
    @Override
    public boolean saveItems(List<T> items) {
        return false;
    }

    @Override
    public boolean saveItem(T item) {
        return false;
    }

    @Override
    public boolean deleteItem(T item) {
        return false;
    }

    @Override
    public List<T> queryItems(String... condition) {
        return null;
    }

    @Override
    public T getItem(int id) {
        return null;
    }
}
