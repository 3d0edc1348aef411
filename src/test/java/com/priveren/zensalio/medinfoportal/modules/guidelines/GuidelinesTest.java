/*
 * Exercises the guidelines list and detail screens under Robolectric for a logged-in user. The
 * list test reads the synced titles and narrows them by TA and brand through the filter panel. It
 * then finds that choice saved for App.USER under the MedicalSquareGuideline key. The detail tests
 * open GuidelinesDetailActivity by Detail_Id and answer the popup it shows, set up either as
 * optional or for Korea. Static config is reset around each test: the update time before it and
 * showGuidelinePopup after it.
 */
package com.priveren.zensalio.medinfoportal.modules.guidelines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.guidelines.activities.GuidelinesActivity;
import com.priveren.zensalio.medinfoportal.modules.guidelines.activities.GuidelinesDetailActivity;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.zensalio.ink.util.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import testsupport.App;
import testsupport.Filters;
import testsupport.Screens;
import testsupport.Server;

// Guidelines: the list from the stand-in and its TA/brand filter, the detail behind the third-party popup.
@RunWith(RobolectricTestRunner.class)
public class GuidelinesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final TestRule user = App.loggedInUser();

    @Before
    public void setUp() {
        AppConfig.guidelinesUpdateTime = null;
    }

    @After
    public void tearDown() {
        AppConfig.showGuidelinePopup = true;
    }

    /**
     * Passes the id as Detail_Id, the same extra the list's click puts on its Intent.
     */
    private GuidelinesDetailActivity openDetail(int id) {
        return Robolectric.buildActivity(GuidelinesDetailActivity.class,
                new Intent(app, GuidelinesDetailActivity.class).putExtra("Detail_Id", id)).setup().get();
    }

    @Test
    public void listSyncsWhatIsPublishedAndTheFilterNarrowsItAndReachesTheServer() {
        Filters.synced(app, true);
        GuidelinesActivity screen = Robolectric.buildActivity(GuidelinesActivity.class, new Intent(app, GuidelinesActivity.class)).setup().get();
        ListView list = screen.findViewById(R.id.f_guidelines_list_view);
        // getAdapter() is null until an adapter is set, so the null test guards the count.
        Server.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(List.of("Standards of care in diabetes", "Lung cancer screening"), Screens.texts(list, R.id.guidelineTitleTextView));

        // Through the filter toggle, picks position 2 of the TA spinner and position 1 of the
        // brand spinner, then applies the filter.
        Filters.pick(screen, R.id.filter_button_toggle, R.id.f_guidelines_ta_spinner, 2,
                R.id.f_guidelines_brand_spinner, 1, R.id.f_guidelines_filter_apply_btn);
        assertEquals(List.of("Lung cancer screening"), Screens.texts(list, R.id.guidelineTitleTextView));
        Server.await(() -> Filters.saved(App.USER, "MedicalSquareGuideline") != null);
        // The saved filter arrives after the on-screen narrowing, so it is awaited; TA position 2
        // is stored as Ta "2".
        assertEquals("2", Filters.saved(App.USER, "MedicalSquareGuideline").get("Ta").getAsString());

        // The filtered list's only row is guideline 602, and the click marks it read before any
        // detail screen opens.
        list.performItemClick(null, 0, 0);
        assertEquals(602, shadowOf(screen).getNextStartedActivity().getIntExtra("Detail_Id", 0));
        assertTrue(DatabaseManager.getInstance().getGuideline(602).isRead());
    }

    @Test
    public void anOptionalPopupLeftOffForGoodShowsTheGuidelineWithoutItNextTime() {
        // Set before the detail is built, so the popup is the optional kind whose checkbox is
        // ticked below.
        Prefs.putString(app, "LocalPopupType", "optional");
        GuidelinesDetailActivity detail = openDetail(601);
        // The web view exists before the popup is answered; its page is checked only after the yes
        // click.
        Server.await(() -> detail.findViewById(R.id.webViewVideo) != null);

        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.guideline_popup), ((TextView) popup.findViewById(R.id.alert_text)).getText().toString());
        ((CheckBox) popup.findViewById(R.id.alert_check_box)).setChecked(true);
        // Ticking the checkbox before yes is what keeps the popup away on the next opening.
        popup.findViewById(R.id.alert_yes_button).performClick();
        assertEquals("https://cms.example/m/files/highlights.html", shadowOf((WebView) detail.findViewById(R.id.webViewVideo)).getLastLoadedUrl());
        assertTrue(DatabaseManager.getInstance().getGuideline(601).isRead());

        // ShadowDialog.reset clears the recorded dialogs, so a null latest dialog proves the
        // second opening showed none.
        ShadowDialog.reset();
        GuidelinesDetailActivity again = openDetail(601);
        assertNull(ShadowDialog.getLatestDialog());
        // Not finishing means the second screen stays open and shows the guideline instead of
        // closing.
        assertFalse(again.isFinishing());
    }

    @Test
    public void inKoreaThePopupHasNoCloseAndShowsOncePerRun() {
        Prefs.putString(app, "Country_Name", "Korea");
        GuidelinesDetailActivity detail = openDetail(601);
        Server.await(() -> ShadowDialog.getLatestDialog() != null);

        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.guideline_popup_korea), ((TextView) popup.findViewById(R.id.alert_text)).getText().toString());
        // The Korea popup hides its no button, leaving yes as the only way on.
        assertEquals(View.GONE, popup.findViewById(R.id.alert_no_button).getVisibility());
        popup.findViewById(R.id.alert_yes_button).performClick();

        ShadowDialog.reset();
        openDetail(601);
        // Nothing was ticked here, yet the second opening in the same run shows no popup.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anErrorAnswerShowsTheAppsMessage() {
        AppSession.loginToken = "expired";
        GuidelinesActivity screen = Robolectric.buildActivity(GuidelinesActivity.class).setup().get();
        Server.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.error_message_192), ShadowToast.getTextOfLatestToast());
        // Besides the toast, the empty-list text is shown because no guideline could be loaded.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.f_guidelines_empty_text).getVisibility());
    }
}
