/*
 * Adds only a paged search request; the database setup comes from MedInfoPresenter's constructor.
 * Gson parses each page of the answer into one HybridSearchResult. The context, which must
 * implement SearchResultView, then gets either that page or an error code.
 */
package com.priveren.zensalio.medinfoportal.modules.medinfo.logic;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.priveren.zensalio.medinfoportal.modules.medinfo.models.HybridSearchResult;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.zensalio.ink.model.ResponseStatus;
import com.zensalio.ink.net.HttpClient;

import org.apache.http.Header;

//混合检索：按关键词分页检索服务器上各模块的内容，每页回调给context（SearchResultView）
public class HybridSearchPresenter extends MedInfoPresenter {

    public HybridSearchPresenter(Context context) {
        super(context);
    }

    public void search(String keyword, int pageSize, int pageIndex) {
        RequestParams params = new RequestParams();
        params.add("keyword", keyword);
        params.add("pageSize", String.valueOf(pageSize));
        params.add("pageIndex", String.valueOf(pageIndex));
        // The login token is read from AppSession each time search runs and sent as a LoginToken
        // header.
        HttpClient.request("https://portal.example/api/hybridsearch", "LoginToken", AppSession.loginToken, params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        HybridSearchResult result;
                        // A body Gson cannot parse is reported as error 0 instead of a page.
                        try {
                            result = new Gson().fromJson(response, HybridSearchResult.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ((SearchResultView) context).showError(0);
                            return;
                        }
                        // found is false when the body gave no result or an empty data list; the
                        // page is still passed on, and it may be null.
                        boolean found = result != null && result.getData() != null && !result.getData().isEmpty();
                        ((SearchResultView) context).onDataLoaded(found, result);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
                        ((SearchResultView) context).showError(ResponseStatus.statusOf(statusCode, response));
                    }
                });
    }
}
