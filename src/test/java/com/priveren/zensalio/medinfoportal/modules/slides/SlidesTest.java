/*
 * Checks both slide screens against the test server. The list screen syncs published slides into
 * the database, narrows them by TA and brand, and saves the chosen filter to the server. The
 * detail screen fetches a slide by id, stores its image in app storage and marks it read. Loading
 * and saving finish asynchronously, so each step that depends on them waits with Server.await.
 */
package com.priveren.zensalio.medinfoportal.modules.slides;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.slides.activities.SlidesActivity;
import com.priveren.zensalio.medinfoportal.modules.slides.activities.SlidesDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.slides.models.Slides;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import testsupport.App;
import testsupport.Filters;
import testsupport.Screens;
import testsupport.Server;

// Slides: the list from the stand-in and its TA/brand filter, a slide opened from a notification.
@RunWith(RobolectricTestRunner.class)
public class SlidesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Gives each test the server and a logged-in user before setUp runs.
     */
    @Rule
    public final TestRule user = App.loggedInUser();

    @Before
    public void setUp() {
        // Forces the list screen to sync instead of treating its slides as current.
        AppConfig.slidesUpdateTime = null;
    }

    @Test
    public void listSyncsWhatIsPublishedAndTheFilterNarrowsItAndReachesTheServer() {
        // Gives the filter spinners a synced TA/brand list to offer.
        Filters.synced(app, true);
        SlidesActivity screen = Robolectric.buildActivity(SlidesActivity.class, new Intent(app, SlidesActivity.class)).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        // The adapter is set only after the sync, so the wait covers both a null adapter and an
        // empty one.
        Server.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(List.of("Diabetes management update", "Oncology pipeline"), Screens.texts(list, R.id.slide_title));

        // a slide for two brands is under each of them
        Filters.pick(screen, R.id.btn_favorite, R.id.taSpinner, 1, R.id.brandSpinner, 2, R.id.saveButton);
        // The list narrows at once, with no wait, while the saved filter reaches the server later.
        assertEquals(List.of("Diabetes management update"), Screens.texts(list, R.id.slide_title));
        // The save is asynchronous, so the test waits for the user's MedicalSquareSlide filter
        // record before reading its Brand.
        Server.await(() -> Filters.saved(App.USER, "MedicalSquareSlide") != null);
        // Brand position 2 comes out as id 12. In FilterTest's list that position, after the
        // leading all entry, is Brand B, whose id is 12.
        assertEquals("12", Filters.saved(App.USER, "MedicalSquareSlide").get("Brand").getAsString());

        list.performItemClick(null, 0, 0);
        assertEquals(SlidesDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The row click itself marks slide 501 read in the database, before any detail screen is
        // built.
        assertTrue(DatabaseManager.getInstance().getSlides(501).isRead());
    }

    @Test
    public void aSlideNotYetSyncedComesFromTheServerAndItsImageIsShown() {
        // This test runs no list sync, so the detail screen must fetch slide 501 from the server
        // itself.
        SlidesDetailActivity detail = Robolectric.buildActivity(SlidesDetailActivity.class,
                new Intent(app, SlidesDetailActivity.class).putExtra("Detail_Id", 501)).setup().get();
        // The image view becomes visible only once its image has loaded.
        Server.await(() -> detail.findViewById(R.id.imageView) != null && detail.findViewById(R.id.imageView).getVisibility() == View.VISIBLE);

        assertNotNull(((ImageView) detail.findViewById(R.id.imageView)).getDrawable());
        assertEquals("Diabetes management update", ((TextView) detail.findViewById(R.id.slides_image_title)).getText().toString());
        Slides stored = DatabaseManager.getInstance().getSlides(501);
        assertTrue(stored.isRead());
        // The image is saved under the app's files directory in Slides, and the stored record
        // keeps that path.
        assertEquals(new File(app.getFilesDir(), "Slides/summary.png").getPath(), stored.getLocalPath());
    }

    @Test
    public void anErrorAnswerShowsTheAppsMessage() {
        // An unknown token makes the server answer with an error.
        AppSession.loginToken = "expired";
        SlidesDetailActivity detail = Robolectric.buildActivity(SlidesDetailActivity.class,
                new Intent(app, SlidesDetailActivity.class).putExtra("Detail_Id", 501)).setup().get();
        // Finishing the screen is the sign that the error answer was handled; the toast shows the
        // app's message for it.
        Server.await(detail::isFinishing);
        assertEquals(app.getString(R.string.error_message_192), ShadowToast.getTextOfLatestToast());
    }
}
