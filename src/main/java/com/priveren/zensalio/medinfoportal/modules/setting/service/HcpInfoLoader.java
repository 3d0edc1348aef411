/*
 * Fetches the current user's HCP profile over HTTP and hands it back to the screen that created
 * the loader. loadHcpInfo fixes the endpoint, the target type and the login token, and sendRequest
 * issues the call through HttpClient. On success the text body is parsed with Gson into
 * HCPInformation. Every outcome is reported by casting the stored Context to HcpInfoCallback, so
 * the Context given to the constructor must implement that interface.
 */
package com.priveren.zensalio.medinfoportal.modules.setting.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zensalio.ink.net.HttpClient;
import com.priveren.zensalio.medinfoportal.modules.setting.models.HCPInformation;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.reflect.Type;

import org.apache.http.Header;

public class HcpInfoLoader {
    /**
     * Doubles as the callback target: it is cast to HcpInfoCallback on every response.
     */
    Context context;

    public HcpInfoLoader(Context context) {
        this.context = context;
    }

    public void loadHcpInfo() {
        String url = "https://portal.example/idoctorliteapi/HcpInfo";
        Type type = new TypeToken<HCPInformation>() {
        }.getType();
        String key = "LoginToken";
        // The token is read from the shared session at call time and passed to HttpClient.request
        // as the value for the LoginToken key.
        String value = AppSession.loginToken;
        sendRequest(url, null, key, value, type);
    }

    private void sendRequest(String url, RequestParams params, String key, String value, final Type type) {
        HttpClient.request(url, key, value, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    //Convert response to entity
                    Gson gson = new Gson();
                    // An empty body makes Gson return null, which gives a false result; malformed
                    // JSON throws and ends in onError(0).
                    HCPInformation info = gson.fromJson(responseString, type);

                    if (info == null) {
                        ((HcpInfoCallback) HcpInfoLoader.this.context).onResult(false, null);
                    } else {
                        //Trigger callback event
                        ((HcpInfoCallback) HcpInfoLoader.this.context).onResult(true, info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ((HcpInfoCallback) HcpInfoLoader.this.context).onError(0);
                }
            }

            // A network failure or an HTTP error status is reported as error code 0, the same code
            // used for parse failures.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ((HcpInfoCallback) HcpInfoLoader.this.context).onError(0);
            }
        });
    }
}
