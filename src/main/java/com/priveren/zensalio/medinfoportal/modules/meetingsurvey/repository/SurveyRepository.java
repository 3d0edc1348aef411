/*
 * Builds authenticated survey API requests and fronts the shared DatabaseManager store for local
 * survey records. loadSurveys fetches without parameters through fetchData, while loadSurvey adds
 * an id parameter and routes the result to the given fragment through fetchDataForFragment. Both
 * attach AppSession.loginToken under the name LoginToken and expect the response as a list of
 * Survey. The generic DataRepository overrides return fixed values instead of reaching the store.
 */
package com.priveren.zensalio.medinfoportal.modules.meetingsurvey.repository;

import android.app.Fragment;
import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zensalio.ink.model.ApiRequest;
import com.zensalio.ink.service.DataRepository;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.meetingsurvey.models.Survey;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class SurveyRepository extends DataRepository {

    private final String surveyName = "survey";
    private final String idParamName = "id";

    private DatabaseManager surveyStore;

    public SurveyRepository(Context context) {
        super(context);

        // init must run before getInstance, so the constructor does both and the store is ready
        // for every storage method.
        DatabaseManager.init(context);
        surveyStore = DatabaseManager.getInstance();
    }

    public void loadSurveys() {
        // The anonymous TypeToken subclass keeps the full List<Survey> type at runtime so the
        // response can be parsed into Survey objects.
        ApiRequest request = new ApiRequest("https://portal.example/idoctorliteapi/survey", "LoginToken", AppSession.loginToken,
                null, new TypeToken<List<Survey>>() {
        }.getType());

        fetchData(request);
    }

    public void loadSurvey(String id, Fragment fragment) {
        RequestParams params = new RequestParams();
        params.put(idParamName, id);
        ApiRequest request = new ApiRequest("https://portal.example/idoctorliteapi/survey", "LoginToken", AppSession.loginToken,
                params, new TypeToken<List<Survey>>() {
        }.getType());

        fetchDataForFragment(request, fragment);
    }

    public List<Survey> getSurveys() {
        return surveyStore.getSurveys();
    }

    public boolean deleteSurveys() {
        return surveyStore.deleteSurveys();
    }

    public void saveSurvey(Survey survey) {
        surveyStore.saveSurvey(survey);
    }

     /**
      * Both filters are handed unchanged to the store's searchSurveys.
      */
     public List<Survey> findSurveys(String productName, String dataTemplate){
        return surveyStore.searchSurveys(productName, dataTemplate);
    }

    @Override
    public List<Survey> queryItems(String... primaryKey) {
        return null;
    }

    @Override
    public boolean saveItems(List items) {
        return false;
    }

    @Override
    public Object getItem(int position) {
        // Delegates to getSurvey, which returns null for any position.
        return getSurvey(position);
    }

    @Override
    public boolean saveItem(Object item) {
        // Nothing is stored; the result is isSurveyValid's answer, which is always false.
        return isSurveyValid((Survey) item);
    }

    @Override
    public boolean deleteItem(Object item) {
        // Nothing is deleted; the result is isSurveyAllowed's answer, which is always false.
        return isSurveyAllowed((Survey) item);
    }

    public Survey getSurvey(int imageId) {
        return null;
    }

    public boolean isSurveyValid(Survey survey) {
        return false;
    }

    public boolean isSurveyAllowed(Survey survey) {
        return false;
    }
}
