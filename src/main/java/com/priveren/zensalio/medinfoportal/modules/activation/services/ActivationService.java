/*
 * Sends a device activation request to the portal and reports the outcome asynchronously.
 * activation builds a JSON body from the activation code, the device's ANDROID_ID and its JPush
 * registration ID, and posts it through HttpClient. It returns right away. The response handler
 * parses a ResponseWrapper of Activation and calls the context back through OnActiviationFinished,
 * passing either the first activation's token or an error message. The context given to the
 * constructor must implement that interface, or each callback cast fails.
 */
package com.priveren.zensalio.medinfoportal.modules.activation.services;

import android.content.Context;
import android.provider.Settings;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zensalio.ink.model.ResponseStatus;
import com.zensalio.ink.model.ResponseWrapper;
import com.zensalio.ink.net.HttpClient;
import com.zensalio.ink.net.NetworkUtil;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.priveren.zensalio.medinfoportal.modules.activation.models.Activation;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivationService {

	Context context;

	public ActivationService(Context context) {
		this.context = context;
	}

	/**
	 * Returns false only when the network is unavailable or the request body cannot be built. True
	 * means the request was sent, not that activation succeeded; the real result arrives later
	 * through the callback.
	 */
	public boolean activation(String code) {

		if (NetworkUtil.isNetworkAvailable(context) == false) {
			return false;
		}

		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("ActivationCode", code);
			jsonParams.put("AppVersion", "2.2");
			jsonParams.put("DeviceType", "Android");
			jsonParams.put("DeviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
			jsonParams.put("DeviceToken", JPushInterface.getRegistrationID(context));
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		
		StringEntity entity = null;
		try {
			// The JSON text is sent as a UTF-8 string entity, and Java always supports UTF-8.
			entity = new StringEntity(jsonParams.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return false;
		}
		
		RequestParams params = new RequestParams();
		params.add("ActivationCode", code);
		params.add("AppVersion", "2.2");
		params.add("DeviceType", "Android");
		params.add("DeviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		params.add("DeviceToken", JPushInterface.getRegistrationID(context));
		
		
		HttpClient.post(context,
				"https://portal.example/idoctorliteapi/activation", entity,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						// This generic text is the fallback message for every failure branch
						// below.
						final String systemErrorString = context.getString(R.string.system_error);
						ResponseWrapper<Activation> returnWrapper = null;
						Gson gson = new Gson();
						// TypeToken keeps the generic type ResponseWrapper<Activation>, so Gson
						// fills the data list with Activation objects instead of plain maps.
						Type type = new TypeToken<ResponseWrapper<Activation>>() {
						}.getType();
						returnWrapper = gson.fromJson(arg2, type);

						// A body that Gson parses to null, or one with no message block, is
						// reported as a system error.
						if (returnWrapper == null
								|| returnWrapper.getMessage() == null) {
							((OnActiviationFinished) context).activiationFinished(
									false, null,
									systemErrorString);

							return;
						}

						// For any message status other than 200, the status code is passed to
						// ErrorMessages to choose the text shown to the user.
						if (returnWrapper.getMessage().getStatus() != 200) {
							ResponseStatus status = returnWrapper.getMessage();
							String errorMessage = systemErrorString;
							if (status != null) {
								errorMessage = ErrorMessages.getMessage(
										context, status.getStatus());
							}
							((OnActiviationFinished) context)
									.activiationFinished(false, null,
											errorMessage);

							return;
						}

						List<Activation> activationToken = returnWrapper
								.getData();
						// A 200 status with a missing or empty data list still counts as a
						// failure.
						if (activationToken == null
								|| activationToken.size() < 1) {
							((OnActiviationFinished) context)
									.activiationFinished(false, null,
											systemErrorString);

							return;
						}

						// Only the first entry is used. Its token is handed back with a null error
						// message.
						Activation activation = activationToken.get(0);
						((OnActiviationFinished) context).activiationFinished(
								true, activation.getToken(), null);

						return;
					}

					// HTTP-level failures are reported with the generic system error text, and the
					// response body is ignored.
					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						((OnActiviationFinished) context).activiationFinished(
								false, null,
								context.getString(R.string.system_error));
					}

				});

		return true;
	}

}
