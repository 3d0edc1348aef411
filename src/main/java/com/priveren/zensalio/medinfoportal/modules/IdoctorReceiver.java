/*
 * Handles JPush broadcasts by logging each one with its extras and restoring the stored login
 * token into AppSession before looking at the action. Registration, notification arrival,
 * rich-push callbacks and connection changes are only logged. When the user opens a notification,
 * the receiver reports the open to JPush and reads a JSON payload that names a content type and an
 * id. It then starts Bootstrap, records an analytics event and launches the screen that matches
 * the type. A missing or malformed payload opens no screen, and the JSON and number parsing errors
 * involved are caught and printed.
 */
package com.priveren.zensalio.medinfoportal.modules;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.calnenix.analytics.Bootstrap;
import com.calnenix.analytics.DispatchException;
import com.calnenix.analytics.NetConfig;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.CryptoUtils;
import com.priveren.zensalio.medinfoportal.common.ActivitySource;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.priveren.zensalio.medinfoportal.modules.articles.activities.ArticlesDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.digitaltools.activities.DigitalToolsActivity;
import com.priveren.zensalio.medinfoportal.modules.faqs.activities.FaqsDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.greeting.activities.GreetingDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.guidelines.activities.GuidelinesDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.home.activities.HomeActivity;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.activities.MeetingInvitationDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.meetingplayback.activities.MeetingPlaybackDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.meetingsurvey.activities.MeetingSurveyDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.news.activities.NewsDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.product.activities.ProductMaterialActivity;
import com.priveren.zensalio.medinfoportal.modules.slides.activities.SlidesDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class IdoctorReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d("JPush", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + describeExtras(bundle));

        // Runs on every broadcast, whatever its action, so AppSession.loginToken is rebuilt from
        // the two stored preference values before any screen is launched below.
        AppSession.loginToken = CryptoUtils.decrypt(Prefs.getString(context, "QR_Code", ""), Prefs.getString(context, "Access_Token", ""));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d("JPush", "[MyReceiver]Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] MESSAGE : " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            handleMessage(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] NOTIFICATION");
            Log.d("JPush", "[MyReceiver] NOTIFICATION  ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] NOTIFICATION_OPENED");

            // Uses the message id from the same bundle to report the open back to JPush.
            JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));

            // All fields start empty. If the extras string is null or fails to parse, type stays
            // "" and matches no branch below, so no screen opens, but Bootstrap.start and the
            // analytics event still run.
            String type = "",id = "";
            String productname = "";
            String productid = "";
            String producttagtype = "";
            String productcategoryname = "";
            String productcategoryid="";
            String productcategoryproducttagtype="";
            String meetingtype="";
            String surveyurl="";
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            if (extras != null) {
                try {
                    JSONObject extrasJasonObject = new JSONObject(extras);
                    // type and value are read before the type-specific keys. For
                    // {"type":"message"} with no "value", type is set, id stays "",
                    // Integer.parseInt("") then throws NumberFormatException and the catch at the
                    // end swallows it.
                    type = extrasJasonObject.getString("type");
                    id = extrasJasonObject.getString("value");
                    // Matching ignores case, so "Product" and "PRODUCT" both take this branch. A
                    // missing type-specific key throws JSONException and leaves the later fields
                    // empty.
                    if(type.equalsIgnoreCase("product")){
                        productname = extrasJasonObject.getString("productname");
                        productid = extrasJasonObject.getString("productid");
                        producttagtype = extrasJasonObject.getString("producttagtype");
                    }
                    else if(type.equalsIgnoreCase("productcategory")){
                        productcategoryname = extrasJasonObject.getString("productcategoryname");
                        productcategoryid = extrasJasonObject.getString("productcategoryid");
                        // Categories reuse the same "producttagtype" JSON key as products but keep
                        // the value in their own variable.
                        productcategoryproducttagtype = extrasJasonObject.getString("producttagtype");
                    }
                    else if(type.equalsIgnoreCase("Meeting")){
                        meetingtype = extrasJasonObject.getString("meetingtype");
                    }
                    else if(type.equalsIgnoreCase("survey")){
                        surveyurl = extrasJasonObject.getString("surveyurl");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Runs before the analytics event and before any activity launch, for every opened
            // notification.
            Bootstrap.start(context);

            reportAppOpened();

            // Only NumberFormatException is caught. That covers the branches that parse id as an
            // int (message, greeting, meeting, the four MedicalSquare types and playback), while
            // product, productcategory, digitaltool, survey and lillyproduct pass id on as a
            // string and cannot fail here.
            try {
            if(type.equalsIgnoreCase("message")){
                Intent intent_msg = new Intent(context, NewsDetailActivity.class);
                intent_msg.putExtra("Detail_Id",Integer.parseInt(id));
                // A receiver's context is not an Activity, so Android requires
                // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
                intent_msg.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent_msg);
            }else if(type.equalsIgnoreCase("greeting")){
                Intent intent_greeting = new Intent(context, GreetingDetailActivity.class);
                intent_greeting.putExtra("Detail_Id",Integer.parseInt(id));
                intent_greeting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent_greeting);
            }else if(type.equalsIgnoreCase("product")){
                Intent intent_product = new Intent(context, ProductMaterialActivity.class);
                // The source is sent as an enum ordinal, Product here and Jpush for categories, so
                // ProductMaterialActivity tells the two cases apart by this int. Reordering
                // ActivitySource changes the values.
                intent_product.putExtra("fromwhichactivity", ActivitySource.Product.ordinal());
                intent_product.putExtra("productname", productname);
                intent_product.putExtra("productid", productid);
                intent_product.putExtra("producttagtype",producttagtype);
                // Unlike Detail_Id elsewhere, newitemid is passed as the raw string.
                intent_product.putExtra("newitemid",id);
                intent_product.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent_product);
            }else if(type.equalsIgnoreCase("productcategory")){
                Intent intent_product_category = new Intent(context, ProductMaterialActivity.class);
                intent_product_category.putExtra("fromwhichactivity",ActivitySource.Jpush.ordinal());
                intent_product_category.putExtra("productname", productcategoryname);
                intent_product_category.putExtra("productid", productcategoryid);
                intent_product_category.putExtra("producttagtype",productcategoryproducttagtype);
                intent_product_category.putExtra("newitemid",id);
                intent_product_category.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent_product_category);
            }else if(type.equalsIgnoreCase("digitaltool")){
                Intent intent_digittool = new Intent(context, DigitalToolsActivity.class);
                intent_digittool.putExtra("newitemid",id);
                intent_digittool.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent_digittool);
            }else if(type.equalsIgnoreCase("Meeting")){
                Intent intent_meeting_invitation = new Intent(context, MeetingInvitationDetailActivity.class);
                intent_meeting_invitation.putExtra("MeetingInvitationId",Integer.parseInt(id));
                intent_meeting_invitation.putExtra("MeetingInvitationUnqType",meetingtype);
                // FromPush tells the invitation screen it was opened from a notification rather
                // than from inside the app.
                intent_meeting_invitation.putExtra("FromPush",true);
                intent_meeting_invitation.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent_meeting_invitation);
            }else if(type.equalsIgnoreCase("CancelMeeting")){
                // a cancelled meeting opens no screen
            }else if(type.equalsIgnoreCase("survey")){
                Intent intent_Survey = new Intent(context, MeetingSurveyDetailActivity.class);
                // The survey id travels as a string together with the URL taken from the payload.
                intent_Survey.putExtra("TakeSurveyID", id);
                intent_Survey.putExtra("TakeSurveyUrl", surveyurl);
                intent_Survey.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent_Survey);
            }else if(type.equalsIgnoreCase("MedicalSquare_Article")){
                Intent intent_mediasquare_article = new Intent(context, ArticlesDetailActivity.class);
                intent_mediasquare_article.putExtra("Detail_Id",Integer.parseInt(id));
                intent_mediasquare_article.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent_mediasquare_article);
            }else if(type.equalsIgnoreCase("MedicalSquare_Slide")){
                Intent intent_mediasquare_slide= new Intent(context, SlidesDetailActivity.class);
                intent_mediasquare_slide.putExtra("Detail_Id",Integer.parseInt(id));
                intent_mediasquare_slide.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent_mediasquare_slide);
            }else if(type.equalsIgnoreCase("MedicalSquare_Faq")){
                Intent intent_mediasquare_faq= new Intent(context, FaqsDetailActivity.class);
                intent_mediasquare_faq.putExtra("Detail_Id",Integer.parseInt(id));
                intent_mediasquare_faq.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent_mediasquare_faq);
            }else if(type.equalsIgnoreCase("MedicalSquare_Guideline")){
                Intent intent_mediasquare_guideline= new Intent(context, GuidelinesDetailActivity.class);
                intent_mediasquare_guideline.putExtra("Detail_Id",Integer.parseInt(id));
                intent_mediasquare_guideline.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent_mediasquare_guideline);
            }else if(type.equalsIgnoreCase("lillyproduct")){
                Intent intent_Lilly_Product = new Intent(context, HomeActivity.class);
                // HomeActivity is reused as the target, with this marker extra selecting the
                // product view.
                intent_Lilly_Product.putExtra("LillyProduct","LillyProduct");
                intent_Lilly_Product.putExtra("newitemid",id);
                // CLEAR_TOP closes any activities above an existing HomeActivity in the task, so
                // the user lands on the home screen with the marker extra.
                intent_Lilly_Product.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent_Lilly_Product);
            }else if(type.equalsIgnoreCase("playback")){
                Intent intent_playback = new Intent(context, MeetingPlaybackDetailActivity.class);
                intent_playback.putExtra("Detail_Id",Integer.parseInt(id));
                // The pushed item is always opened as a main playback, never as a sub-video.
                intent_playback.putExtra("IsMeetingPlaybackSubVideo", false);
                intent_playback.putExtra("FromPush",true);
                intent_playback.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent_playback);
            }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())){
            // Defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.e("JPush", "[MyReceiver]" + intent.getAction() + " connected state change to "+connected);
        } else {
            Log.d("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String describeExtras(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    private void handleMessage(Context context, Bundle bundle) {

    }

    /**
     * Only DispatchException is caught, so a failed analytics dispatch does not block the screen
     * launch that follows in onReceive.
     */
    private void reportAppOpened() {

        try {
            NetConfig.getInstance().trackEvent("/notification/opensapp", "Notification Opens App", "view", null, "UI");
        } catch (DispatchException ex) {
            ex.printStackTrace();
        }
    }
}
