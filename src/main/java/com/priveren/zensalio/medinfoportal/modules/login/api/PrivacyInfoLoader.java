/*
 * Fetches the privacy text for a language code over HTTP. It hands the parsed PrivacyDisclaimer,
 * or an error code, to the Context given at construction. That context must implement
 * PrivacyCallback, because both handlers cast it without a check. Saving is a separate call:
 * savePrivacyDisclaimer stores whatever model the caller passes, so nothing is written unless the
 * caller chooses it after the callback.
 */
package com.priveren.zensalio.medinfoportal.modules.login.api;

import android.content.Context;

import com.google.gson.Gson;
import com.zensalio.ink.model.ResponseStatus;
import com.zensalio.ink.net.HttpClient;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.login.models.PrivacyDisclaimer;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

// The privacy policy and disclaimer of a language ("ll-CC"); the result goes to the context (PrivacyCallback)
public class PrivacyInfoLoader {

    Context context;

    public PrivacyInfoLoader(Context context) {
        this.context = context;
    }

    public void loadPrivacyDisclaimer(String languageCode) {
        HttpClient.get("https://portal.example/idoctorliteapi/privacy", new RequestParams("LanguageCode", languageCode),
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        // A JSON parse failure is caught and leaves privacy null. onPrivacyLoaded
                        // is then called with success false, instead of onError being called.
                        PrivacyDisclaimer privacy = null;
                        try {
                            privacy = new Gson().fromJson(responseString, PrivacyDisclaimer.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ((PrivacyCallback) context).onPrivacyLoaded(privacy != null, privacy);
                    }

                    // HTTP failures go to onError with a code that ResponseStatus derives from the
                    // status and the response body.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        ((PrivacyCallback) context).onError(ResponseStatus.statusOf(statusCode, responseString));
                    }
                });
    }

    public void savePrivacyDisclaimer(PrivacyDisclaimer privacy) {
        // DatabaseManager is set up with this context before its shared instance is used to store
        // the model.
        DatabaseManager.init(context);
        DatabaseManager.getInstance().savePrivacyDisclaimer(privacy);
    }
}
