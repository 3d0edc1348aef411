package com.priveren.zensalio.medinfoportal.modules.login.api;

import android.content.Context;

import com.google.gson.JsonObject;
import com.zensalio.ink.model.ApiRequest;
import com.zensalio.ink.service.DataRepository;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.entity.StringEntity;

// Asks the server to mail a password reset; the answer (ForgetPasswordResponse JSON) goes to the context (StringCallback)
public class ForgetPasswordApi extends DataRepository<Object> {

    public ForgetPasswordApi(Context context) {
        super(context);
    }

    public void requestPasswordReset(String userName, String email) {
        JsonObject body = new JsonObject();
        body.addProperty("UserName", userName);
        body.addProperty("Email", email);
        try {
            submitData(new ApiRequest("https://portal.example/idoctorliteapi/ForgetPassword", null, null, (Type) null,
                    new StringEntity(body.toString(), "UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    // nothing is kept
    @Override
    public boolean saveItems(List<Object> items) {
        return false;
    }

    @Override
    public boolean saveItem(Object item) {
        return false;
    }

    @Override
    public boolean deleteItem(Object item) {
        return false;
    }

    @Override
    public List<Object> queryItems(String... condition) {
        return null;
    }

    @Override
    public Object getItem(int id) {
        return null;
    }
}
