/*
 * Three asynchronous HTTP steps of an OAuth login, which the caller chains itself.
 * requestAccessToken exchanges an authorization code, verifyAccessToken sends that token as a
 * Bearer header, and registerUser posts the user info plus token to the app's server. The
 * provider's endpoints are derived from the authorization page's address by endpoint. The first
 * two steps hand their raw response strings to the callbacks unparsed, while registerUser reports
 * failures as a ResponseStatus code.
 */
package com.priveren.zensalio.medinfoportal.modules.login.api;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zensalio.ink.model.ResponseStatus;
import com.zensalio.ink.net.HttpClient;
import com.zensalio.ink.service.StringCallback;
import com.priveren.zensalio.medinfoportal.modules.login.models.MediGateUserInfo;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

// The Korea login through MediGate's OAuth: the authorization code for an access token, the token for the user's
// identity, then the app's own login for that user
public class TokenApi {

    // MediGate's endpoints beside its authorization page
    private static String endpoint(String authUrl, String name) {
        // Keeps everything up to and including the last slash, so a/b/Authorize.do with Token.do
        // gives a/b/Token.do; with no slash, lastIndexOf is -1 and only the name is returned.
        return authUrl.substring(0, authUrl.lastIndexOf('/') + 1) + name;
    }

    public void requestAccessToken(Activity activity, String authUrl, String code, final TokenCallback callback) {
        RequestParams params = new RequestParams();
        // Authorization-code grant parameters, sent as the query string of a GET.
        params.put("grant_type", "authorization_code");
        params.put("code", code);
        params.put("client_id", "YOUR_CLIENT_ID");
        params.put("redirect_uri", "exampleapp");
        HttpClient.get(endpoint(authUrl, "Token.do"), params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                callback.onSuccess2(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callback.onFailure2(responseString);
            }
        });
    }

    public void verifyAccessToken(Activity activity, String authUrl, String token, final IdentifyCallback callback) {
        // No query parameters; the token travels only in the Authorization header, as Bearer
        // followed by the token.
        HttpClient.request(endpoint(authUrl, "UserInfo.do"), "Authorization", "Bearer " + token, null,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        callback.onSuccess(responseString);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        callback.onFailure(responseString);
                    }
                });
    }

    public void registerUser(Activity activity, MediGateUserInfo userInfo, String token, final StringCallback callback) {
        // Gson writes the user info under its SerializedName keys, then AccessToken is added to
        // the same JSON object.
        JsonObject body = new Gson().toJsonTree(userInfo).getAsJsonObject();
        body.addProperty("AccessToken", token);
        StringEntity entity;
        try {
            entity = new StringEntity(body.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Java always supports UTF-8, so this branch is not expected to run; if it did,
            // neither callback method would be called.
            return;
        }
        HttpClient.post(activity, "https://portal.example/idoctorliteapi/medigatelogin", entity, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                callback.onSubmitSuccess(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // ResponseStatus.statusOf turns the status code and body into one error code.
                callback.onSubmitError(ResponseStatus.statusOf(statusCode, responseString));
            }
        });
    }
}
