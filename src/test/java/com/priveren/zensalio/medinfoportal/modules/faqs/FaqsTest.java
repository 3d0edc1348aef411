/*
 * Tests the FAQs screens. The list loads and its TA and brand filter narrows it and saves the
 * choice to the server. Opening an answer marks it read, and the detail picks its viewer by the
 * answer's type: image view, PDF container, web view or video view. A video first asks for
 * confirmation when on mobile data. setUp clears the static last-request time so every test loads
 * the list anew.
 */
package com.priveren.zensalio.medinfoportal.modules.faqs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.faqs.activities.FaqsActivity;
import com.priveren.zensalio.medinfoportal.modules.faqs.activities.FaqsDetailActivity;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.AppSession;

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

// FAQs: the list from the stand-in and its TA/brand filter, each type of answer in its viewer.
@RunWith(RobolectricTestRunner.class)
public class FaqsTest {

    /**
     * Robolectric's application, used for intents and string resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final TestRule user = App.loggedInUser();

    @Before
    public void setUp() {
        AppConfig.faqsLastRequestUtc = null;
    }

    /**
     * The id is passed in the "Detail_Id" extra, the key the list's click also uses.
     */
    private FaqsDetailActivity openDetail(int id) {
        return Robolectric.buildActivity(FaqsDetailActivity.class,
                new Intent(app, FaqsDetailActivity.class).putExtra("Detail_Id", id)).setup().get();
    }

    @Test
    public void listSyncsAndTheFilterNarrowsItAndReachesTheServer() {
        Filters.synced(app, true);
        FaqsActivity screen = Robolectric.buildActivity(FaqsActivity.class, new Intent(app, FaqsActivity.class)).setup().get();
        ListView list = screen.findViewById(R.id.faqs_list);
        Server.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Four questions before filtering. TA position 1 and brand position 1 leave two, and the
        // saved record holds Brand "11".
        assertEquals(4, Screens.texts(list, R.id.item_text).size());

        Filters.pick(screen, R.id.filter_button, R.id.ta_spinner, 1, R.id.brand_spinner, 1, R.id.save_filter_button);
        assertEquals(List.of("How should insulin pens be stored?", "How is the pen injected?"), Screens.texts(list, R.id.item_text));
        Server.await(() -> Filters.saved(App.USER, "MedicalSquareFaq") != null);
        assertEquals("11", Filters.saved(App.USER, "MedicalSquareFaq").get("Brand").getAsString());
    }

    @Test
    public void openingAnImageAnswerShowsItAndMarksItRead() {
        FaqsActivity screen = Robolectric.buildActivity(FaqsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.faqs_list);
        Server.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Clicking row 0 marks FAQ 701 read in the database. A freshly built row 0 then hides its
        // unread marker.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertTrue(DatabaseManager.getInstance().getFaq(701).isRead());
        assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.unread).getVisibility());

        // The image answer's view becomes VISIBLE only once the image is loaded.
        FaqsDetailActivity detail = Robolectric.buildActivity(FaqsDetailActivity.class, next).setup().get();
        Server.await(() -> detail.findViewById(R.id.imageView).getVisibility() == View.VISIBLE);
        assertNotNull(((ImageView) detail.findViewById(R.id.imageView)).getDrawable());
        assertEquals("How should insulin pens be stored?", ((TextView) detail.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void pdfWebPageAndVideoAnswersOpenInTheirViewers() {
        FaqsDetailActivity pdf = openDetail(702);
        Server.await(() -> pdf.findViewById(R.id.pdf_progress_layout) != null
                && pdf.findViewById(R.id.pdf_progress_layout).getVisibility() == View.GONE);
        assertEquals(1, ((ViewGroup) pdf.findViewById(R.id.pdf_container)).getChildCount());
        // Opening the detail alone marks an answer read; the list is not involved here.
        assertTrue(DatabaseManager.getInstance().getFaq(702).isRead());

        FaqsDetailActivity page = openDetail(703);
        Server.await(() -> page.findViewById(R.id.webViewVideo) != null);
        // A web page answer is loaded into the webViewVideo view, and closeScreen then finishes
        // the screen.
        assertEquals("https://cms.example/m/files/highlights.html", shadowOf((WebView) page.findViewById(R.id.webViewVideo)).getLastLoadedUrl());
        page.closeScreen(null);
        assertTrue(page.isFinishing());

        // on mobile data the video asks first
        FaqsDetailActivity video = openDetail(704);
        // The dialog's action_next continues to the video. The video path is the file's address
        // with a redirect=true query added.
        Server.await(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.action_next).performClick();
        Server.await(() -> video.findViewById(R.id.videoView) != null);
        assertEquals("https://portal.example/m/files/videos/injection.mp4?redirect=true",
                shadowOf((VideoView) video.findViewById(R.id.videoView)).getVideoPath());
        assertFalse(video.isFinishing());
    }

    @Test
    public void anErrorAnswerShowsTheAppsMessage() {
        // A stale token: the list toasts error 192 and shows its empty text, and a detail opened
        // afterwards finishes itself.
        AppSession.loginToken = "expired";
        FaqsActivity screen = Robolectric.buildActivity(FaqsActivity.class).setup().get();
        Server.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.error_message_192), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_text).getVisibility());

        FaqsDetailActivity detail = openDetail(701);
        Server.await(detail::isFinishing);
    }
}
