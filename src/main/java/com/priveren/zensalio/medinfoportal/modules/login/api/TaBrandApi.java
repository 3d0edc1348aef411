/*
 * Keeps a country's therapeutic-area list in two places: loadTaBrands asks the server through
 * fetchData with a request typed as List<TA>, and the other methods read and write the copy in
 * DatabaseManager. Saving through this repository goes row by row to the database; single deletes
 * and lookup by id do nothing.
 */
package com.priveren.zensalio.medinfoportal.modules.login.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.zensalio.ink.model.ApiRequest;
import com.zensalio.ink.service.DataRepository;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.login.models.TA;

import java.util.List;

// The therapeutic areas of a country, from the server (to the context, ListCallback) and as kept in the database
public class TaBrandApi extends DataRepository<TA> {

    private DatabaseManager database;

    public TaBrandApi(Context context) {
        super(context);
        // DatabaseManager.init runs with this context before getInstance is read, on every
        // construction.
        DatabaseManager.init(context);
        database = DatabaseManager.getInstance();
    }

    public void loadTaBrands(String country) {
        // No header name or value is sent; the country is the only query parameter.
        fetchData(new ApiRequest("https://portal.example/idoctorliteapi/tabrands", null, null,
                new RequestParams("country", country), new TypeToken<List<TA>>() {
                }.getType()));
    }

    public List<TA> getTaList() {
        return database.getTAs();
    }

    public void clearTaList() {
        database.deleteTAs();
    }

    public void saveTa(TA ta) {
        database.saveTA(ta);
    }

    @Override
    public boolean saveItems(List<TA> items) {
        for (TA ta : items) {
            saveTa(ta);
        }
        return true;
    }

    @Override
    public boolean saveItem(TA item) {
        saveTa(item);
        return true;
    }

    // a dummy operation
    @Override
    public boolean deleteItem(TA item) {
        return false;
    }

    @Override
    public List<TA> queryItems(String... condition) {
        // The conditions are ignored; the whole stored list comes back.
        return getTaList();
    }

    // a dummy operation
    @Override
    public TA getItem(int id) {
        return null;
    }
}
