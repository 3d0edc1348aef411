/*
 * Delivers the push service's notification-opened broadcast to the app's receiver and records
 * which screen it starts, with which extras. The rule sets up a logged-in user around each test.
 * One test taps a notification of each type in turn, and each tap pops the started activity so
 * results line up with the inputs. It also checks that the login token is restored and an
 * analytics event is sent. A second test shows that extras which are not JSON start nothing.
 */
package com.priveren.zensalio.medinfoportal.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.zensalio.ink.util.CryptoUtils;
import com.zensalio.ink.util.Prefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import cn.jpush.android.api.JPushInterface;
import stubserver.Store;
import testsupport.App;
import testsupport.Server;

// The push receiver as the manifest declares it: a tapped notification opens its item's screen.
@RunWith(RobolectricTestRunner.class)
public class IdoctorReceiverTest {

    @Rule
    public final TestRule user = App.loggedInUser();

    // the push service's broadcast of a tapped notification with its extra JSON; the screen it opens, with its extras
    private static String tap(String extra) {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage confines the broadcast to this app, so the receiver declared in its manifest
        // picks it up.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MSG_ID, "m1").putExtra(JPushInterface.EXTRA_EXTRA, extra));
        // Runs the queued main-thread work so onReceive has finished before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Pops the next started activity. This is null when the receiver started none, as for a
        // cancelled meeting or extras that are not JSON.
        Intent opened = shadowOf(app).getNextStartedActivity();
        if (opened == null) {
            return null;
        }
        // The regex drops everything up to the last dot, leaving the simple class name. Keys are
        // sorted so the text is stable from run to run, for example NewsDetailActivity
        // Detail_Id=3.
        StringBuilder text = new StringBuilder(opened.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        Bundle extras = opened.getExtras();
        for (String key : new TreeSet<>(extras.keySet())) {
            text.append(' ').append(key).append('=').append(extras.get(key));
        }
        return text.toString();
    }

    @Test
    public void aTappedNotificationOpensItsTypesScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // the token as the login keeps it: the receiver restores it for the screen it opens
        String token = AppSession.loginToken;
        Prefs.putString(app, "QR_Code", "key");
        // The token is stored encrypted with the value kept under QR_Code and then cleared from
        // the session. The final check therefore shows that the receiver brought it back from the
        // preferences.
        Prefs.putString(app, "Access_Token", CryptoUtils.encrypt("key", token));
        AppSession.loginToken = null;

        List<String> opened = new ArrayList<>();
        // The extras are written with bare keys and single quotes, which the receiver's parser
        // accepts.
        for (String extra : new String[]{
                "{type:'message', value:'3'}",
                "{type:'greeting', value:'4'}",
                "{type:'product', value:'77', productname:'Insulin', productid:'12', producttagtype:'SPC'}",
                "{type:'productcategory', value:'78', productcategoryname:'Diabetes', productcategoryid:'2', producttagtype:'FAQ'}",
                "{type:'digitaltool', value:'5'}",
                "{type:'Meeting', value:'6', meetingtype:'meeting'}",
                "{type:'CancelMeeting', value:'6'}",
                "{type:'survey', value:'7', surveyurl:'https://www.example.com/survey/7'}",
                "{type:'MedicalSquare_Article', value:'8'}",
                "{type:'MedicalSquare_Slide', value:'9'}",
                "{type:'MedicalSquare_Faq', value:'10'}",
                "{type:'MedicalSquare_Guideline', value:'11'}",
                "{type:'lillyproduct', value:'12'}",
                "{type:'playback', value:'13'}"}) {
            opened.add(tap(extra));
        }
        // Results line up one to one with the extras. CancelMeeting starts no screen, hence the
        // null, and the product and category notifications differ in fromwhichactivity, 0 and 2.
        assertEquals(Arrays.asList(
                "NewsDetailActivity Detail_Id=3",
                "GreetingDetailActivity Detail_Id=4",
                "ProductMaterialActivity fromwhichactivity=0 newitemid=77 productid=12 productname=Insulin producttagtype=SPC",
                "ProductMaterialActivity fromwhichactivity=2 newitemid=78 productid=2 productname=Diabetes producttagtype=FAQ",
                "DigitalToolsActivity newitemid=5",
                "MeetingInvitationDetailActivity FromPush=true MeetingInvitationId=6 MeetingInvitationUnqType=meeting",
                null,
                "MeetingSurveyDetailActivity TakeSurveyID=7 TakeSurveyUrl=https://www.example.com/survey/7",
                "ArticlesDetailActivity Detail_Id=8",
                "SlidesDetailActivity Detail_Id=9",
                "FaqsDetailActivity Detail_Id=10",
                "GuidelinesDetailActivity Detail_Id=11",
                "HomeActivity LillyProduct=LillyProduct newitemid=12",
                "MeetingPlaybackDetailActivity Detail_Id=13 FromPush=true IsMeetingPlaybackSubVideo=false"), opened);
        assertEquals(token, AppSession.loginToken);
        // Waits for the collector to receive a Notification Opens App event sent along with the
        // taps.
        Server.await(() -> Store.list("analytics_events").asList().stream().anyMatch(
                e -> "Notification Opens App".equals(Store.text(e.getAsJsonObject().getAsJsonObject("Params"), "WT.ti"))));
    }

    @Test
    public void aNotificationWhoseExtrasAreNotJsonOpensNothing() {
        // Extras that are not JSON start no screen, and no exception reaches the test.
        assertNull(tap("message 3"));
    }
}
