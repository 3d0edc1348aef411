/*
 * Posts a remote login token to the portal's remotelogin endpoint and reports whether the server
 * accepted it. loginCns puts the token in a JSON body under the RemoteLoginToken key. It hands
 * that body to HttpClient.post along with the "LoginToken" name and AppSession.loginToken. The
 * reply comes back on the context through OnLoginCnsFinished, so the context must implement that
 * interface.
 */
package com.priveren.zensalio.medinfoportal.modules.activation.services;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zensalio.ink.model.ResponseStatus;
import com.zensalio.ink.net.HttpClient;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanService {

	private static String loginPath = "remotelogin";
	private static String tokenKey = "RemoteLoginToken";
	
	Context context;

	public ScanService(Context context) {
		this.context = context;
	}

	/**
	 * If the body cannot be built, this returns without calling back, so the caller gets no result
	 * in that case.
	 */
	public void loginCns(String token) {
		JSONObject jsonParams = new JSONObject();
		
		try {
			jsonParams.put(tokenKey, token);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		
		StringEntity stringEntiry = null;
		try {
			stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}
		
	    // The endpoint is the base API URL with loginPath appended.
	    HttpClient.post(context, "https://portal.example/idoctorliteapi/"+loginPath, "LoginToken", AppSession.loginToken, stringEntiry, 
	    		new TextHttpResponseHandler() { 
				
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						try {		
							Gson gson = new Gson();
				            Type type = new TypeToken<ResponseStatus>(){}.getType();
				            // The reply is read as a bare ResponseStatus. It counts as success
				            // only when it parses and its status is 200.
				            ResponseStatus status = gson.fromJson(arg2, type);
				                
				            if (status != null && status.getStatus() == 200) {
				            	((OnLoginCnsFinished) context).loginCnsFinished(true);	
				            } else {
				            	((OnLoginCnsFinished) context).loginCnsFinished(false);
				            }
				            
						} catch (Exception e) {
							// Any exception, including one thrown by the success callback itself,
							// ends here and triggers a false callback.
							e.printStackTrace();
							((OnLoginCnsFinished) context).loginCnsFinished(false);
						}
					}
					
					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
						// On a transport or HTTP failure, the throwable is printed and false is
						// reported.
						arg3.printStackTrace();
						((OnLoginCnsFinished) context).loginCnsFinished(false);
					}
					
				});
	    
	}
}
