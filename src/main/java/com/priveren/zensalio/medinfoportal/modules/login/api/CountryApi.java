package com.priveren.zensalio.medinfoportal.modules.login.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zensalio.ink.model.ApiRequest;
import com.zensalio.ink.service.DataRepository;
import com.priveren.zensalio.medinfoportal.modules.login.models.MultiLanguage;

import java.util.List;

// The countries and languages that the app serves; the list goes to the context (ListCallback)
public class CountryApi extends DataRepository<MultiLanguage> {

    public CountryApi(Context context) {
        super(context);
    }

    public void loadCountries() {
        fetchData(new ApiRequest("https://portal.example/idoctorliteapi/countries", null, null, null,
                new TypeToken<List<MultiLanguage>>() {
                }.getType()));
    }

    // the list is not kept
    @Override
    public boolean saveItems(List<MultiLanguage> items) {
        return false;
    }

    @Override
    public boolean saveItem(MultiLanguage item) {
        return false;
    }

    @Override
    public boolean deleteItem(MultiLanguage item) {
        return false;
    }

    @Override
    public List<MultiLanguage> queryItems(String... condition) {
        return null;
    }

    @Override
    public MultiLanguage getItem(int id) {
        return null;
    }
}
