package com.priveren.zensalio.medinfoportal.modules.login.api;

import android.content.Context;

import com.zensalio.ink.model.ApiRequest;
import com.zensalio.ink.service.DataRepository;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.entity.StringEntity;

// The start's requests to the server through DataRepository; what they get is not kept on the device
abstract class ServerApi<T> extends DataRepository<T> {

    ServerApi(Context context) {
        super(context);
    }

    // POSTs the JSON; the answer goes to the context (StringCallback)
    void submit(String url, String headerName, String headerValue, String json) {
        try {
            submitData(new ApiRequest(url, headerName, headerValue, (Type) null, new StringEntity(json, "UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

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
