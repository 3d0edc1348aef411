/*
 * Moves home-screen data between the local database and the portal server: it uploads stored crash
 * reports, reads cached module titles and home sections, refreshes the cached home sections from
 * the server, loads images into views, and sends the last update time of each content type to a
 * sync-check endpoint. Every method uses the one DatabaseManager instance taken in the
 * constructor. Network results arrive asynchronously in handlers. fetchModules and syncWithServer
 * report back by casting the stored Context to ListCallback or StringCallback, so the context
 * given to the constructor must implement the interface a method uses before that method is
 * called.
 */
package com.priveren.zensalio.medinfoportal.modules.home.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zensalio.ink.net.HttpClient;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.zensalio.ink.util.UrlUtils;
import com.zensalio.ink.model.ResponseStatus;
import com.zensalio.ink.model.ResponseWrapper;
import com.zensalio.ink.service.ListCallback;
import com.zensalio.ink.service.StringCallback;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.home.models.CrashReport;
import com.priveren.zensalio.medinfoportal.modules.home.models.HomeSection;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.loopj.android.http.DataAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeSyncManager {

    /**
     * Kept for preference reads, request calls and, in two methods, as the callback target cast to
     * a listener interface.
     */
    Context context;
    DatabaseManager database;

    /**
     * init is called with this context before getInstance, so the instance read on the next line
     * is the one set up for this context.
     */
    public HomeSyncManager(Context context) {
        DatabaseManager.init(context);
        this.database = DatabaseManager.getInstance();
        this.context = context;
    }

    /**
     * Sends every crash report not yet uploaded as one JSON body of the form {"Data":[...]}, with
     * six fields per report, and marks the reports uploaded only after the server confirms.
     */
    public void uploadCrashReports() {

        try {
            List<CrashReport> crashReports = database.getUnuploadedCrashReports();

            // Returns before any JSON is built, so a null or empty result sends no request.
            if (crashReports == null || crashReports.size() == 0) {
                return;
            }

            JSONObject params = new JSONObject();

            // If building the JSON throws, the exception is only printed and the request still
            // goes out with whatever was added before the failure.
            try {
                JSONArray data = new JSONArray();

                for (CrashReport report : crashReports) {

                    JSONObject obj = new JSONObject();
                    obj.put("DeviceType", report.getDeviceType());
                    obj.put("ApplicationVersion", report.getApplicationVersion());
                    obj.put("OSVersion", report.getOsVersion());
                    obj.put("DeviceModel", report.getDeviceModel());
                    obj.put("CrashTime", report.getCrashTime());
                    obj.put("ErrorMessage", report.getErrorMessage());

                    data.put(obj);
                }

                params.put("Data", data);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            StringEntity entity = null;

            // If UTF-8 encoding is unsupported, the method returns without posting.
            try {
                entity = new StringEntity(params.toString(), "UTF-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return;
            }

            HttpClient.post(context, "https://portal.example/idoctorliteapi/Errorlog", "LoginToken", AppSession.loginToken, entity, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {

                    Gson gson = new Gson();

                    ResponseWrapper<Object> result = gson.fromJson(responseString, new TypeToken<ResponseWrapper<Object>>() {
                    }.getType());

                    // Reports are marked uploaded only when the parsed wrapper, its message and a
                    // status of 200 are all present. Any other reply leaves them unmarked, so the
                    // next call picks them up again.
                    if (result != null && result.getMessage() != null && result.getMessage().getStatus() == 200) {
                        try {
                            database.markCrashReportsUploaded();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // On failure nothing is marked, which leaves the reports in place for a later
                    // upload.
                    throwable.printStackTrace();
                }
            });
        } catch (SQLException e) {

        }
    }

    /**
     * Returns the module title stored for the given name. Any exception from the lookup yields
     * null.
     */
    public String getSetting(String name) {

        String value = null;

        try {
            value = database.getModuleTitle(name);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Returns the cached home sections. An exception yields null, which callers must tell apart
     * from an empty list.
     */
    public List<HomeSection> getHomeSections() {

        List<HomeSection> sections = null;

        try {
            sections = database.getHomeSections();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sections;
    }

	/**
	 * Reloads the home sections from the modules endpoint and replaces the cached copy, then
	 * reports the outcome through the context cast to ListCallback.
	 */
	public void fetchModules(){
		
		final String languageCode = Prefs.getString(context, "Language_Code");
		final String countryCode = Prefs.getString(context, "Country_Code");

		RequestParams params = new RequestParams();
		params.put("languagecode", languageCode);
		params.put("countrycode", countryCode);
		// Sends both codes separately and also joined with a dash. For example, "en" and "US" give
		// "en-US".
		params.put("lang", String.format("%s-%s", languageCode, countryCode));

		HttpClient.request("https://portal.example/idoctorliteapi/modules", "LoginToken", AppSession.loginToken, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {

				try {
					Gson gson = new Gson();
					List<HomeSection> homeSections = gson.fromJson(responseString, new TypeToken<List<HomeSection>>() {}.getType());

					// A null or empty list reports false and returns before the clear below, so
					// the existing cache is left intact.
					if (homeSections == null || homeSections.size() == 0) {
						((ListCallback)context).onListResult(false, null);
						return;
					}

					// The old sections are cleared before the new ones are saved, so the cache
					// holds only the server's list. If a save throws partway, the sections saved
					// so far remain and onError(0) is reported.
					database.clearHomeSections();

					for (HomeSection homeSection : homeSections) {
						database.saveHomeSection(homeSection);
					}

					((ListCallback)context).onListResult(true, null);

				} catch (Exception e) {
					e.printStackTrace();
					((ListCallback)context).onError(0);
				}
			}

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Network failures report the same fixed code 0 as parse or database errors.
                throwable.printStackTrace();
				((ListCallback)context).onError(0);
            }
        });
    }

    /**
     * Downloads the URL, shows the decoded bitmap in the view and stores it under the given key
     * and name through UrlUtils. On failure the stack trace is printed and the view is left as it
     * was.
     */
    public void loadImage(String url, final String cacheKey, final String cacheName, final ImageView imageView) {

        HttpClient.get(url, null, new DataAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // BitmapFactory returns null for bytes it cannot decode, in which case the view is
                // given a null bitmap.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                imageView.setImageBitmap(bitmap);
                UrlUtils.saveBitmap(bitmap, cacheKey, cacheName);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }
	
	/**
	 * Posts one Key/Value item per content type, 13 in all, giving the last update time the app
	 * holds for that type, and hands the server's raw reply to the context cast to StringCallback.
	 */
	public void syncWithServer(){
		
		JSONObject params = new JSONObject();

		try {

			// Each item carries the last update time of one content type
			JSONArray items = new JSONArray();
			
			JSONObject item = new JSONObject();
			item.put("Key", "Message");
			// Each time is cached in a static AppConfig field. It is read from preferences only
			// while that field is empty, and a fixed early timestamp is used when nothing is
			// stored. Once a field is set, later calls reuse it without rereading preferences.
			if(StringUtils.isEmpty(AppConfig.newsUpdateTime)){
				AppConfig.newsUpdateTime = Prefs.getString(context, "Update_Data_Time_News", "1900-12-03 14:55:18");
			}
			item.put("Value", AppConfig.newsUpdateTime);
			items.put(item);

			JSONObject itemDT = new JSONObject();
			itemDT.put("Key", "DigitalTool");
			if(StringUtils.isEmpty(AppConfig.digitalToolsUpdateTime)){
				AppConfig.digitalToolsUpdateTime = Prefs.getString(context, "Update_Data_Time_DigitalTools", "1900-12-03 14:55:18");
			}
			itemDT.put("Value", AppConfig.digitalToolsUpdateTime);
			items.put(itemDT);

			JSONObject item1 = new JSONObject();
			item1.put("Key", "HCPEducation");
			if(StringUtils.isEmpty(AppConfig.educationUpdateTime)){
				AppConfig.educationUpdateTime = Prefs.getString(context, "Update_Data_Time_Education", "1900-12-03 14:55:18");
			}
			item1.put("Value", AppConfig.educationUpdateTime);
			items.put(item1);

			JSONObject item2 = new JSONObject();
			item2.put("Key", "Greeting");
			if(StringUtils.isEmpty(AppConfig.greetingUpdateTime)){
				AppConfig.greetingUpdateTime = Prefs.getString(context, "Update_Data_Time_Greeting", "1900-12-03 14:55:18");
			}
			item2.put("Value", AppConfig.greetingUpdateTime);
			items.put(item2);

			JSONObject item3 = new JSONObject();
			item3.put("Key", "PremiumMeetingInvitation");
			if(StringUtils.isEmpty(AppConfig.meetingInvitationUpdateTime)){
				AppConfig.meetingInvitationUpdateTime = Prefs.getString(context, "Update_Data_Time_Meeting_Invitation", "1900-12-03 14:55:18");
			}
			item3.put("Value", AppConfig.meetingInvitationUpdateTime);
			items.put(item3);

			JSONObject item4 = new JSONObject();
			item4.put("Key", "PremiumMeetingPlayback");
			if(StringUtils.isEmpty(AppConfig.meetingPlaybackUpdateTime)){
				AppConfig.meetingPlaybackUpdateTime = Prefs.getString(context, "Update_Data_Time_Meeting_Playback", "1900-12-03 14:55:18");
			}
			item4.put("Value", AppConfig.meetingPlaybackUpdateTime);
			items.put(item4);

			JSONObject item5 = new JSONObject();
			item5.put("Key", "PremiumMeetingMaterial");
			if(StringUtils.isEmpty(AppConfig.meetingMaterialUpdateTime)){
				AppConfig.meetingMaterialUpdateTime = Prefs.getString(context, "Update_Data_Time_Meeting_Material", "1900-12-03 14:55:18");
			}
			item5.put("Value", AppConfig.meetingMaterialUpdateTime);
			items.put(item5);

			JSONObject item6 = new JSONObject();
			item6.put("Key", "PremiumMeetingSurvey");
			if(StringUtils.isEmpty(AppConfig.meetingSurveyUpdateTime)){
				AppConfig.meetingSurveyUpdateTime = Prefs.getString(context, "Update_Data_Time_Meeting_Survey", "1900-12-03 14:55:18");
			}
			item6.put("Value", AppConfig.meetingSurveyUpdateTime);
			items.put(item6);

			JSONObject item7 = new JSONObject();
			item7.put("Key", "MedicalLetter");
			if(StringUtils.isEmpty(AppConfig.medicalLetterUpdateTime)){
				AppConfig.medicalLetterUpdateTime = Prefs.getString(context, "Update_Data_Time_Medical_Letter", "1900-12-03 14:55:18");
			}
			item7.put("Value", AppConfig.medicalLetterUpdateTime);
			items.put(item7);

			JSONObject item8 = new JSONObject();
			item8.put("Key", "eDetails");
			if(StringUtils.isEmpty(AppConfig.eDetailsUpdateTime)){
				AppConfig.eDetailsUpdateTime = Prefs.getString(context, "Update_Data_Time_Meeting_EDetails", "1900-12-03 14:55:18");
			}
			item8.put("Value", AppConfig.eDetailsUpdateTime);
			items.put(item8);

			JSONObject item9 = new JSONObject();
			item9.put("Key", "Articles");
			if(StringUtils.isEmpty(AppConfig.articlesUpdateTime)){
				AppConfig.articlesUpdateTime = Prefs.getString(context, "Update_Data_Time_Articles", "1900-12-03 14:55:18");
			}
			item9.put("Value", AppConfig.articlesUpdateTime);
			items.put(item9);

			JSONObject item10 = new JSONObject();
			item10.put("Key", "FAQs");
			if(StringUtils.isEmpty(AppConfig.faqsLastRequestUtc)){
				AppConfig.faqsLastRequestUtc = Prefs.getString(context, "Update_Data_Time_Faqs", "1900-12-03 14:55:18");
			}
			item10.put("Value", AppConfig.faqsLastRequestUtc);
			items.put(item10);

			JSONObject item11 = new JSONObject();
			item11.put("Key", "Slides");
			if(StringUtils.isEmpty(AppConfig.slidesUpdateTime)){
				AppConfig.slidesUpdateTime = Prefs.getString(context, "Update_Data_Time_Slides", 	"1900-12-03 14:55:18");
			}
			item11.put("Value", AppConfig.slidesUpdateTime);
			items.put(item11);

			JSONObject item12 = new JSONObject();
			item12.put("Key", "Guidelines");
			// Guidelines differs from the other items: the check and the sent value both come
			// straight from preferences on every call. AppConfig.guidelinesUpdateTime is assigned
			// only when the stored value is empty, and it is never read here.
			if(StringUtils.isEmpty(Prefs.getString(context, "Update_Data_Time_Guidelines"))){
				AppConfig.guidelinesUpdateTime = Prefs.getString(context, "Update_Data_Time_Guidelines", 	"1900-12-03 14:55:18");
			}
			item12.put("Value", Prefs.getString(context, "Update_Data_Time_Guidelines", 	"1900-12-03 14:55:18"));
			items.put(item12);
			
			
			params.put("Version", "2.2");
			// DeviceToken is the JPush registration ID for this device.
			params.put("DeviceToken", JPushInterface.getRegistrationID(context));
			params.put("DeviceType", "Android");
			// The daily and monthly article limits are sent as strings, not numbers.
			params.put("ArticleLimitForDay", String.valueOf(AppConfig.requestLimitForDay));
			params.put("ArticleLimitForMonth", String.valueOf(AppConfig.requestLimitForMonth));
			params.put("MedInfoServiceMail", "");
			params.put("Items", items);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		StringEntity entity = null;

		try {
			entity = new StringEntity(params.toString(), "UTF-8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}

		HttpClient.post(context, "https://portal.example/idoctorliteapi/SyncCheck", "LoginToken", AppSession.loginToken, entity, new TextHttpResponseHandler() {

			// The reply is passed on unparsed, so the receiver must interpret it.
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				((StringCallback)context).onSubmitSuccess(responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Failures are turned into a status object from the HTTP code and the response
				// body before they are reported.
				throwable.printStackTrace();
				((StringCallback)context).onSubmitError(ResponseStatus.statusOf(statusCode, responseString));
			}
		});
	}
}
