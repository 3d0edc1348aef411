/*
 * Drives the greeting list and detail screens under Robolectric for the user that App.loggedInUser
 * logs in, with the server's data read and edited through Store. The list test checks the first
 * sync's order and search, then edits Store and checks what a pull-to-refresh brings back. The
 * detail tests build GreetingDetailActivity either from the Intent the list starts or from one
 * carrying a Detail_Id.
 */
package com.priveren.zensalio.medinfoportal.modules.greeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SearchView;

import com.google.gson.JsonObject;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.greeting.activities.GreetingActivity;
import com.priveren.zensalio.medinfoportal.modules.greeting.activities.GreetingDetailActivity;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.views.RefreshableView;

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
import java.nio.file.Files;
import java.util.List;

import stubserver.Store;
import testsupport.App;
import testsupport.Screens;
import testsupport.Server;

// Greetings: the list, its search and incremental sync, and the detail in its viewer.
@RunWith(RobolectricTestRunner.class)
public class GreetingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final TestRule user = App.loggedInUser();

    @Before
    public void setUp() throws Exception {
        // AppConfig.greetingUpdateTime is static, so it is cleared before each test to keep a sync
        // time left by an earlier test from shaping this test's first sync.
        AppConfig.greetingUpdateTime = null;
    }

    private ListView syncedList(GreetingActivity screen) {
        ListView list = screen.findViewById(R.id.listView);
        // The adapter's count includes the list's header views, so this condition is met only once
        // at least one greeting row has arrived; columns read earlier would hold headers alone.
        Server.await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        return list;
    }

    @Test
    public void listSearchAndASecondSyncThatGetsOnlyNewerGreetings() {
        GreetingActivity screen = Robolectric.buildActivity(GreetingActivity.class).setup().get();
        ListView list = syncedList(screen);
        assertEquals(List.of("Happy New Year card", "Season's greetings from the medical team", "Doctors' Day message"),
                Screens.column(list, "Greeting_title"));
        assertEquals(R.drawable.icon_image, Screens.column(list, "Greeting_Type").get(0));

        ((SearchView) screen.findViewById(R.id.searchView)).setQuery("day", false);
        // The lowercase query "day" keeps "Doctors' Day message", so the match ignores case;
        // neither of the other two titles contains "day".
        assertEquals(List.of("Doctors' Day message"), Screens.column(list, "Greeting_title"));

        // on the server: a new greeting, and an old one edited without a newer time (so not sent again)
        JsonObject added = Store.byId(Store.list("greetings"), "202").deepCopy();
        // deepCopy leaves greeting 202 in Store untouched. The copy keeps 202's other fields and
        // gets a new id, a new title and a ModifiedUtc that ends up as the saved sync time.
        added.addProperty("Id", 205);
        added.addProperty("Title", "Spring greeting");
        added.addProperty("ModifiedUtc", "2027-03-20 09:00:00");
        added.addProperty("PublishedDate", "2027-03-20 09:00:00");
        Store.add("greetings", added);
        // Greeting 201 is the list's second row; its title changes here but its ModifiedUtc does
        // not.
        Store.byId(Store.list("greetings"), "201").addProperty("Title", "Edited");

        Screens.pullToRefresh(screen.findViewById(R.id.refreshable_view));
        Server.await(() -> Screens.column(list, "Greeting_title").size() == 4);
        // "Spring greeting" heads the list, and the second row still reads "Season's greetings
        // from the medical team", not "Edited". So the second sync brought back only the record
        // newer than the saved time.
        assertEquals(List.of("Spring greeting", "Happy New Year card", "Season's greetings from the medical team",
                "Doctors' Day message"), Screens.column(list, "Greeting_title"));
        assertEquals("2027-03-20 09:00:00", Prefs.getString(app, "Update_Data_Time_Greeting"));
    }

    @Test
    public void openingAGreetingShowsItsPdfAndMarksItRead() throws Exception {
        GreetingActivity screen = Robolectric.buildActivity(GreetingActivity.class).setup().get();
        ListView list = syncedList(screen);
        // Item positions count the header views, so getHeaderViewsCount() + 1 is the second
        // greeting, whose Detail_Id is 201.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(201, next.getIntExtra("Detail_Id", 0));
        // The row view is rebuilt through the adapter, and it shows its unread marker hidden as
        // soon as the click is handled, before any detail screen exists.
        assertEquals(View.INVISIBLE, list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list)
                .findViewById(R.id.greeting_item_no_dot).getVisibility());

        GreetingDetailActivity detail = Robolectric.buildActivity(GreetingDetailActivity.class, next).setup().get();
        Server.await(() -> detail.findViewById(R.id.pdf_progress_layout) != null && detail.findViewById(R.id.pdf_progress_layout).getVisibility() == View.GONE);
        File stored = new File(app.getFilesDir(), "Greeting/welcome.pdf");
        // ISO-8859-1 turns each byte into one char, so the prefix test compares raw bytes: the
        // file kept on disk does not start with the PDF signature.
        assertFalse(new String(Files.readAllBytes(stored.toPath()), "ISO-8859-1").startsWith("%PDF"));
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.pdf_container)).getChildCount());
        assertTrue(DatabaseManager.getInstance().getGreeting(201).isRead());
    }

    @Test
    public void aVideoThatIsNotAnMp4PlaysInItsWebPage() {
        Prefs.putBoolean(app, "Wifi_Prompt", false);
        GreetingDetailActivity detail = Robolectric.buildActivity(GreetingDetailActivity.class,
                new Intent(app, GreetingDetailActivity.class).putExtra("Detail_Id", 203)).setup().get();
        Server.await(() -> detail.findViewById(R.id.webViewVideo) != null);

        // Greeting 203's video link is not an mp4, and the WebView loads that page's address.
        assertEquals("https://video.example/watch/doctors-day",
                shadowOf((WebView) detail.findViewById(R.id.webViewVideo)).getLastLoadedUrl());
        assertEquals(View.GONE, detail.findViewById(R.id.greeting_detail_actionbar).getVisibility());
    }

    @Test
    public void anErrorAnswerShowsTheAppsMessage() {
        // An expired token gets an error answer from the server; the toast must carry the app's
        // own string error_message_192.
        AppSession.loginToken = "expired";
        Robolectric.buildActivity(GreetingActivity.class).setup();
        Server.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.error_message_192), ShadowToast.getTextOfLatestToast());
    }
}
