/*
 * Robolectric tests for meeting surveys against a stub server, with a user logged in through a
 * JUnit rule. openList builds the survey list and waits for its loading view to hide. The detail
 * screen is then started in several ways, through a list tap, an id alone, an invitation's survey
 * button or a URL, and loadedUrl reads the page its web view loaded. The filter test first calls
 * Filters.synced, and the notice test sets a popup preference before the detail is built.
 */
package com.priveren.zensalio.medinfoportal.modules.meetingsurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.activities.MeetingInvitationDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.meetingsurvey.activities.MeetingSurveyActivity;
import com.priveren.zensalio.medinfoportal.modules.meetingsurvey.activities.MeetingSurveyDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.meetingsurvey.models.Survey;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.zensalio.ink.util.Prefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import testsupport.App;
import testsupport.Filters;
import testsupport.Server;

// Meeting surveys: the user's list and its filter, and a survey's page, by its URL or fetched by id.
@RunWith(RobolectricTestRunner.class)
public class MeetingSurveyTest {

    /**
     * The Robolectric application, used as the intent context and for string resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final TestRule user = App.loggedInUser();

    // the list as HomeLinkRouter opens it for the home module "PremiumMeetingSurvey", once synced
    private static MeetingSurveyActivity openList() {
        MeetingSurveyActivity screen = Robolectric.buildActivity(MeetingSurveyActivity.class).setup().get();
        // The list counts as synced once its loading view is gone.
        Server.await(() -> screen.findViewById(R.id.loading).getVisibility() == View.GONE);
        return screen;
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every item is cast to Survey, and its name is read.
            names.add(((Survey) list.getAdapter().getItem(i)).getSurveyName());
        }
        return names;
    }

    private static String loadedUrl(Activity survey) {
        // The shadow returns the last URL given to the web view, or null if none has been loaded
        // yet.
        return shadowOf((WebView) survey.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void listSyncsFiltersAndASurveyOpensItsPage() {
        Filters.synced(app, false);
        MeetingSurveyActivity screen = openList();
        ListView list = screen.findViewById(R.id.survey_list);
        // The expected list shows which surveys the sync leaves out.
        assertEquals("deleted, closed and other users' surveys are left out",
                List.of("Insulin Summit feedback", "Oncology Forum feedback"), names(list));

        // The filter panel is opened first because its spinner is inside it.
        screen.findViewById(R.id.toggle_filter).performClick();
        ((Spinner) screen.findViewById(R.id.spinner_ta)).setSelection(2);
        // Idling the main looper lets the spinner's selection callback run before the filter is
        // applied.
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.apply_filter).performClick();
        // Choosing the TA at index 2 leaves one survey.
        assertEquals(List.of("Oncology Forum feedback"), names(list));

        // The row tap only records an intent, so the detail is built from that recorded intent.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        MeetingSurveyDetailActivity survey = Robolectric.buildActivity(MeetingSurveyDetailActivity.class, next).setup().get();
        // The survey that passed the filter opens its page by URL.
        assertEquals("https://surveys.example/s/402", loadedUrl(survey));
    }

    @Test
    public void aSurveyWithoutItsUrlIsFetchedById() {
        // as HomeLinkRouter opens a home slide's survey
        MeetingSurveyDetailActivity survey = Robolectric.buildActivity(MeetingSurveyDetailActivity.class,
                new Intent(app, MeetingSurveyDetailActivity.class).putExtra("TakeSurveyID", "401")).setup().get();
        // With only an id, the URL arrives from the server later, so the test waits until a page
        // has been loaded.
        Server.await(() -> loadedUrl(survey) != null);
        assertEquals("https://surveys.example/s/401", loadedUrl(survey));
    }

    @Test
    public void anInvitationsSurveyButtonOpensItsSurvey() {
        // Invitation 102, typed "meeting", as the invitation list would start its detail.
        Intent intent = new Intent(app, MeetingInvitationDetailActivity.class)
                .putExtra("MeetingInvitationId", 102).putExtra("MeetingInvitationUnqType", "meeting");
        MeetingInvitationDetailActivity detail = Robolectric.buildActivity(MeetingInvitationDetailActivity.class, intent).setup().get();
        // The survey button is used only after the invitation detail has loaded.
        Server.await(() -> detail.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        detail.findViewById(R.id.meeting_detail_survey_button).performClick();

        MeetingSurveyDetailActivity survey = Robolectric.buildActivity(MeetingSurveyDetailActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // The survey page is built from the invitation's id.
        assertEquals("https://surveys.example/s/102", loadedUrl(survey));
    }

    @Test
    public void cancellingTheCountrysSurveyNoticeClosesTheSurvey() {
        // With the popup type set to "always", a notice dialog is shown as soon as the survey
        // screen opens.
        Prefs.putString(app, "LocalPopupType", "always");
        MeetingSurveyDetailActivity survey = Robolectric.buildActivity(MeetingSurveyDetailActivity.class,
                new Intent(app, MeetingSurveyDetailActivity.class).putExtra("TakeSurveyUrl", "https://surveys.example/s/401")).setup().get();
        // Cancelling the notice finishes the screen before the survey is used.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(survey.isFinishing());
    }

    @Test
    public void anErrorAnswerShowsTheAppsMessage() {
        // An expired token makes the stub server answer with an error.
        AppSession.loginToken = "expired";
        MeetingSurveyActivity screen = openList();
        assertEquals(app.getString(R.string.error_message_192), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_text).getVisibility());
        // After the error the list has no adapter at all and shows its empty text instead.
        assertNull(((ListView) screen.findViewById(R.id.survey_list)).getAdapter());
    }
}
