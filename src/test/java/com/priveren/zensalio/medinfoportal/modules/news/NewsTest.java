/*
 * Tests the news screens under Robolectric: NewsActivity syncs and lists messages, and
 * NewsDetailActivity opens one message by its Detail_Id extra in the view its type needs. Each
 * test runs as a signed-in user. setUp resets the static AppConfig.newsUpdateTime first, so a
 * value left by an earlier test does not carry over. Loads finish asynchronously, so each check
 * waits with Server.await on a view, dialog or toast, then reads views, the local database, stored
 * files or preferences.
 */
package com.priveren.zensalio.medinfoportal.modules.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.VideoView;

import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.news.activities.NewsActivity;
import com.priveren.zensalio.medinfoportal.modules.news.activities.NewsDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.news.models.News;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.zensalio.ink.util.Prefs;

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

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import testsupport.App;
import testsupport.Screens;
import testsupport.Server;

// Messages: the list from the stand-in, search, and each type of message in its viewer.
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * The Robolectric application, used for Intents, string resources and the files directory.
     */
    private final Application app = RuntimeEnvironment.getApplication();


    /**
     * Signs a user in before each test.
     */
    @Rule
    public final TestRule user = App.loggedInUser();

    @Before
    public void setUp() {
        AppConfig.newsUpdateTime = null;
    }

    /**
     * Builds the detail screen straight from an Intent carrying the id, without going through the
     * list.
     */
    private NewsDetailActivity openDetail(int id) {
        return Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent(app, NewsDetailActivity.class).putExtra("Detail_Id", id)).setup().get();
    }

    @Test
    public void listSyncsShowsWhatIsLiveAndSearchNarrowsIt() {
        NewsActivity screen = Robolectric.buildActivity(NewsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.newsList);
        // Header rows count in the adapter, so the list has loaded once the count exceeds them.
        Server.await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());

        // archived and deleted messages stay out; the newest first
        assertEquals(List.of("Congress highlights", "New diabetes guideline summary", "Welcome to MedInfo Portal",
                "Insulin pen training video"), Screens.column(list, "News_title"));
        // The sync records the server's update time in preferences under Update_Data_Time_News.
        assertEquals("2026-12-01 08:15:00", Prefs.getString(app, "Update_Data_Time_News"));

        ((SearchView) screen.findViewById(R.id.newsSearch)).setQuery("guideline diabetes", false);
        // The query filters as it is set, without submitting; only the guideline summary remains.
        assertEquals(List.of("New diabetes guideline summary"), Screens.column(list, "News_title"));
    }

    @Test
    public void openingAPdfMessageStoresItEncryptedShowsItAndMarksItRead() throws Exception {
        NewsActivity screen = Robolectric.buildActivity(NewsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.newsList);
        Server.await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());

        // Positions include the headers, so this is the third message; the Intent still carries
        // 101 although the click's id argument is 0.
        list.performItemClick(null, list.getHeaderViewsCount() + 2, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101, next.getIntExtra("Detail_Id", 0));
        // The click marks the message read in the database before the detail screen is built.
        assertTrue(DatabaseManager.getInstance().getNews(101).isRead());
        // the unread marker: gone from the opened row, still on the others
        assertEquals(View.INVISIBLE, list.getAdapter().getView(list.getHeaderViewsCount() + 2, null, list)
                .findViewById(R.id.blue_marker).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.blue_marker).getVisibility());

        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, next).setup().get();
        // The progress layout going to GONE marks the end of the download and render.
        Server.await(() -> detail.findViewById(R.id.pdf_progress_layout) != null && detail.findViewById(R.id.pdf_progress_layout).getVisibility() == View.GONE);

        File stored = new File(app.getFilesDir(), "News/welcome.pdf");
        // ISO-8859-1 maps each byte to one char, so this compares raw bytes: the stored copy lacks
        // the %PDF header and the temp copy is removed.
        assertFalse(new String(Files.readAllBytes(stored.toPath()), "ISO-8859-1").startsWith("%PDF"));
        assertFalse(new File(stored.getParent(), "tempwelcome.pdf").exists());
        // One child in the container means the document was rendered.
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.pdf_container)).getChildCount());
        assertEquals(stored.getPath(), DatabaseManager.getInstance().getNews(101).getLocalPath());
        assertEquals("Welcome to MedInfo Portal", ((TextView) detail.findViewById(R.id.news_pdf_title)).getText().toString());
    }

    @Test
    public void aMessageNotYetSyncedComesFromTheServerAndItsImageIsShown() {
        // Message 102 was never synced, so it is fetched from the server; storing it marks it read
        // and records where its image was saved.
        NewsDetailActivity detail = openDetail(102);
        Server.await(() -> detail.findViewById(R.id.imageView) != null && detail.findViewById(R.id.imageView).getVisibility() == View.VISIBLE);

        assertNotNull(((ImageView) detail.findViewById(R.id.imageView)).getDrawable());
        News stored = DatabaseManager.getInstance().getNews(102);
        assertTrue(stored.isRead());
        assertEquals(new File(app.getFilesDir(), "News/summary.png").getPath(), stored.getLocalPath());
    }

    @Test
    public void aUrlMessageOpensInTheWebView() {
        NewsDetailActivity detail = openDetail(103);
        Server.await(() -> detail.findViewById(R.id.webViewVideo) != null);

        WebView web = detail.findViewById(R.id.webViewVideo);
        // A URL message loads its address into the WebView.
        assertEquals("https://cms.example/m/files/highlights.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("Congress highlights", ((TextView) detail.findViewById(R.id.txtViewTitle)).getText().toString());
    }

    @Test
    public void aVideoOnMobileDataAsksFirstThenPlays() {
        NewsDetailActivity detail = openDetail(104);
        // The video waits behind a prompt; clicking watch lets it load.
        Server.await(() -> ShadowDialog.getLatestDialog() != null);

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.popup_loose_session_message2),
                ((TextView) prompt.findViewById(R.id.tv_message)).getText().toString());
        prompt.findViewById(R.id.btn_watch).performClick();
        Server.await(() -> detail.findViewById(R.id.videoView) != null);

        // The played path carries a redirect=true parameter.
        assertEquals("https://portal.example/m/files/videos/insulin-pen.mp4?redirect=true",
                shadowOf((VideoView) detail.findViewById(R.id.videoView)).getVideoPath());
    }

    @Test
    public void anErrorAnswerShowsTheAppsMessage() {
        // An invalid token makes the server answer with an error.
        AppSession.loginToken = "expired";
        NewsActivity screen = Robolectric.buildActivity(NewsActivity.class).setup().get();
        Server.await(() -> ShadowToast.getLatestToast() != null);

        assertEquals(app.getString(R.string.error_message_192), ShadowToast.getTextOfLatestToast());
        // With no list loaded, the empty-news text is shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noNewsText).getVisibility());

        Activity detail = openDetail(101);
        // The detail screen finishes itself after showing the same error toast.
        Server.await(detail::isFinishing);
        assertEquals(app.getString(R.string.error_message_192), ShadowToast.getTextOfLatestToast());
    }
}
