/*
 * search sends the keyword and country, with the login token as a header, through the base class's
 * fetchData, typed as List<MedInfo>. Saving goes item by item to DatabaseManager; deleting,
 * querying and lookup by id do nothing here and return false or null.
 */
package com.priveren.zensalio.medinfoportal.modules.medinfo.logic;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.medinfo.models.MedInfo;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.zensalio.ink.model.ApiRequest;
import com.zensalio.ink.service.DataRepository;

import java.util.List;

//MedInfo检索：按关键词和国家检索服务器上的文献，结果回调给context（ListCallback）；结果缓存在MedInfo表，供资料详情页读取
public class MedInfoPresenter extends DataRepository<MedInfo> {

    /**
     * Protected, and shared with subclasses such as HybridSearchPresenter.
     */
    protected DatabaseManager database;

    public MedInfoPresenter(Context context) {
        super(context);
        DatabaseManager.init(context);
        // init runs with this context before the shared instance is taken, on each construction.
        database = DatabaseManager.getInstance();
    }

    public void search(String keyword, String countryName) {
        RequestParams params = new RequestParams();
        params.add("keyword", keyword);
        params.add("country", countryName);
        fetchData(new ApiRequest("https://portal.example/idoctorliteapi/medinfo", "LoginToken", AppSession.loginToken,
                params, new TypeToken<List<MedInfo>>() {
                }.getType()));
    }

    public void saveResults(List<MedInfo> items, String type) {
        saveItems(items);
    }

    @Override
    public boolean saveItems(List<MedInfo> items) {
        // Each result is saved on its own; the return is true even for an empty list.
        for (MedInfo item : items) {
            saveItem(item);
        }
        return true;
    }

    @Override
    public boolean saveItem(MedInfo item) {
        database.saveMedInfo(item);
        return true;
    }

    @Override
    public boolean deleteItem(MedInfo item) {
        return false;
    }

    @Override
    public List<MedInfo> queryItems(String... condition) {
        return null;
    }

    @Override
    public MedInfo getItem(int id) {
        return null;
    }
}
