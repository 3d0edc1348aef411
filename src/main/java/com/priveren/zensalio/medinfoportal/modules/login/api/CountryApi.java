package com.priveren.zensalio.medinfoportal.modules.login.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zensalio.ink.model.ApiRequest;
import com.priveren.zensalio.medinfoportal.modules.login.models.MultiLanguage;

import java.util.List;

// The countries and languages that the app serves; the list goes to the context (ListCallback)
public class CountryApi extends ServerApi<MultiLanguage> {

    public CountryApi(Context context) {
        super(context);
    }

    public void loadCountries() {
        fetchData(new ApiRequest("https://portal.example/idoctorliteapi/countries", null, null, null,
                new TypeToken<List<MultiLanguage>>() {
                }.getType()));
    }
}
