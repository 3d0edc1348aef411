/*
 * Robolectric tests that drive the meeting material screens as real activities against a stub
 * server. Each test builds an activity from the intent its caller would send, then uses
 * Server.await to poll until a loading view hides or a view appears, and only then reads adapters,
 * views, stored files and the database. openFromMenu opens the year list with the menu entry
 * point. open taps a row of that list and builds the detail activity from the intent the tap
 * started, so every detail it returns depends on a list that has finished loading. The filter
 * tests first call Filters.synced, and the kept-filter test reads what reached the stub Store.
 */
package com.priveren.zensalio.medinfoportal.modules.meetingmaterial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.common.MaterialEntryPoint;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.activities.MeetingInvitationDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.meetingmaterial.activities.MeetingMaterialActivity;
import com.priveren.zensalio.medinfoportal.modules.meetingmaterial.activities.MeetingMaterialDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.meetingmaterial.models.MeetingMaterial;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.zensalio.ink.util.Prefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;
import testsupport.App;
import testsupport.Filters;
import testsupport.Screens;
import testsupport.Server;

// Meeting materials: the list by year and its filter, one meeting's materials, and the viewer each type opens.
@RunWith(RobolectricTestRunner.class)
public class MeetingMaterialTest {

    /**
     * The Robolectric application, used as the intent context and for the files directory and
     * string resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each test runs inside this rule and relies on the logged-in session it sets up.
     */
    @Rule
    public final TestRule user = App.loggedInUser();

    // the list as HomeLinkRouter opens it for the home module "PremiumMeetingMaterial", once synced
    private MeetingMaterialActivity openFromMenu() {
        // The entry point travels as the enum's ordinal int, not as a name.
        Intent intent = new Intent(app, MeetingMaterialActivity.class)
                .putExtra("MeetingMaterialFromFlag", MaterialEntryPoint.Menu.ordinal());
        // setup() takes the activity through create, start and resume, so the sync begins before
        // the wait below.
        MeetingMaterialActivity screen = Robolectric.buildActivity(MeetingMaterialActivity.class, intent).setup().get();
        Server.await(() -> screen.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        return screen;
    }

    /**
     * Screens.groups flattens the adapter so year headers such as "2026:" come before their
     * children's titles, which is the shape every expected list here uses.
     */
    private static List<String> titles(ExpandableListAdapter adapter) {
        return Screens.groups(adapter, MeetingMaterial::getTitle);
    }

    /**
     * For the plain ListView that shows one meeting's materials, every item is cast to
     * MeetingMaterial.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((MeetingMaterial) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    // a tap on a material's row, and the detail screen as the list starts it
    private static MeetingMaterialDetailActivity open(MeetingMaterialActivity screen, int group, int child) {
        ExpandableListView list = screen.findViewById(R.id.materialList);
        // performItemClick takes a flat position, so the packed group and child are converted
        // first. With both groups expanded and two rows under 2026, group 1 child 0 sits at flat
        // position 4: header 0, children 1 and 2, header 3, then the child.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        // Robolectric records the started intent but does not launch the activity, so the detail
        // is built here from that recorded intent.
        Intent next = shadowOf(screen).getNextStartedActivity();
        return Robolectric.buildActivity(MeetingMaterialDetailActivity.class, next).setup().get();
    }

    @Test
    public void listSyncsByYearAndTheFilterNarrowsIt() {
        Filters.synced(app, false);
        MeetingMaterialActivity screen = openFromMenu();
        ExpandableListView list = screen.findViewById(R.id.materialList);
        // Two year headers and four titles, six entries in all.
        assertEquals("archived and other users' materials are left out",
                List.of("2026:", "Insulin titration slides", "Tumour board poster", "2025:", "Summit case video", "Summit highlights"),
                titles(list.getExpandableListAdapter()));

        // TA at index 1 and brand at index 2 leave one 2025 material.
        filter(screen, 1, 2);
        // The filter area stays open after the search.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.area_filter).getVisibility());
        assertEquals(List.of("2025:", "Summit case video"), titles(list.getExpandableListAdapter()));

        screen.findViewById(R.id.resetButton).performClick();
        // Reset brings back all six entries: two headers and four titles.
        assertEquals(6, titles(list.getExpandableListAdapter()).size());
    }

    // opens the filter, picks the TA and brand at these places and searches
    private static void filter(MeetingMaterialActivity screen, int ta, int brand) {
        // Opening the filter panel comes first because the spinners and search button are in it.
        screen.findViewById(R.id.ibtn_filter).performClick();
        ((Spinner) screen.findViewById(R.id.taFilterSpinner)).setSelection(ta);
        // Idling the main looper runs the TA selection's posted callback before the brand spinner
        // is touched, so the brand is chosen after the TA change has been handled.
        ShadowLooper.idleMainLooper();
        ((Spinner) screen.findViewById(R.id.brandFilterSpinner)).setSelection(brand);
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.searchButton).performClick();
    }

    @Test
    public void aKeptFilterReachesTheServerAndOpensTheListNextTime() {
        Filters.synced(app, false);
        // With this preference on, a search is expected to be sent to the server as a kept filter.
        Prefs.putBoolean(app, "LocalIsSetFilterDefaultValue", true);
        filter(openFromMenu(), 1, 2);
        // The filter is posted asynchronously, so the test waits until exactly one has reached the
        // stub store.
        Server.await(() -> Store.list("filters").size() == 1);
        JsonObject kept = Store.list("filters").get(0).getAsJsonObject();
        // The store holds the values as strings, so the chosen TA and brand are compared as text.
        assertEquals(List.of("MeetingMaterials", "1", "12"),
                List.of(Store.text(kept, "ModuleName"), Store.text(kept, "Ta"), Store.text(kept, "Brand")));

        // A fresh list screen shows the narrowed list at once, without any filter being touched.
        ExpandableListView list = openFromMenu().findViewById(R.id.materialList);
        assertEquals(List.of("2025:", "Summit case video"), titles(list.getExpandableListAdapter()));
    }

    @Test
    public void eachTypeOpensInItsViewer() throws Exception {
        MeetingMaterialActivity screen = openFromMenu();

        // The first 2026 row is the PDF material MM-1001, so it must render into the PDF
        // container.
        MeetingMaterialDetailActivity pdf = open(screen, 0, 0);
        Server.await(() -> pdf.findViewById(R.id.pdf_progress_layout).getVisibility() == View.GONE);
        assertEquals(1, ((ViewGroup) pdf.findViewById(R.id.pdf_container)).getChildCount());
        File stored = new File(app.getFilesDir(), "MeetingMaterial/welcome.pdf");
        // Decoding as ISO-8859-1 maps each byte to one character. A plain PDF would begin with
        // "%PDF", so the stored copy must not.
        assertFalse("kept encrypted", new String(Files.readAllBytes(stored.toPath()), "ISO-8859-1").startsWith("%PDF"));
        // The database row for MM-1001 points at the file just checked.
        assertEquals(stored.getPath(), DatabaseManager.getInstance().getMeetingMaterialByUnqNo("MM-1001").getLocalPath());

        MeetingMaterialDetailActivity image = open(screen, 0, 1);
        Server.await(() -> image.findViewById(R.id.imageView).getVisibility() == View.VISIBLE);
        // The image is downloaded into the same MeetingMaterial folder.
        assertTrue(new File(app.getFilesDir(), "MeetingMaterial/summary.png").isFile());

        MeetingMaterialDetailActivity video = open(screen, 1, 0);
        // The video is streamed from its URL with redirect=true rather than downloaded first.
        assertEquals("https://portal.example/m/files/videos/case.mp4?redirect=true",
                shadowOf((VideoView) video.findViewById(R.id.videoView)).getVideoPath());

        MeetingMaterialDetailActivity page = open(screen, 1, 1);
        // The HTML material is loaded into the web view by its URL.
        assertEquals("https://cms.example/m/files/highlights.html",
                shadowOf((WebView) page.findViewById(R.id.webViewVideo)).getLastLoadedUrl());
    }

    @Test
    public void aMaterialNotYetSyncedComesFromTheServer() {
        // as HomeLinkRouter opens a home slide's material
        MeetingMaterialDetailActivity detail = Robolectric.buildActivity(MeetingMaterialDetailActivity.class,
                new Intent(app, MeetingMaterialDetailActivity.class).putExtra("meetingUnq", "MM-1002")).setup().get();
        // The image view is checked for null before its visibility, because the detail fetches the
        // material before the view can be found.
        Server.await(() -> detail.findViewById(R.id.imageView) != null
                && detail.findViewById(R.id.imageView).getVisibility() == View.VISIBLE);
        // Once fetched, the material is also written to the local database.
        assertEquals("Tumour board poster", DatabaseManager.getInstance().getMeetingMaterialByUnqNo("MM-1002").getTitle());
    }

    // the materials button of an invitation's detail, as the invitation list opens the detail
    @Test
    public void anInvitationsMaterialsButtonListsThatMeetingsMaterials() {
        // Invitation 102, typed "meeting", as the invitation list would start its detail.
        Intent intent = new Intent(app, MeetingInvitationDetailActivity.class)
                .putExtra("MeetingInvitationId", 102).putExtra("MeetingInvitationUnqType", "meeting");
        MeetingInvitationDetailActivity detail = Robolectric.buildActivity(MeetingInvitationDetailActivity.class, intent).setup().get();
        // The materials button is only clicked once the invitation detail has finished loading.
        Server.await(() -> detail.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        detail.findViewById(R.id.meeting_detail_materials_button).performClick();

        MeetingMaterialActivity screen = Robolectric.buildActivity(MeetingMaterialActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        Server.await(() -> screen.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        // When opened from an invitation, the list hides its filter button and shows a plain list
        // of that meeting's materials, not the year list.
        assertEquals(View.GONE, screen.findViewById(R.id.ibtn_filter).getVisibility());
        assertEquals(List.of("Insulin titration slides", "Tumour board poster"), titles((ListView) screen.findViewById(R.id.materialGridView)));
    }

    @Test
    public void anErrorAnswerShowsTheAppsMessage() {
        // An expired token makes the stub server answer with an error.
        AppSession.loginToken = "expired";
        Activity screen = openFromMenu();
        assertEquals(app.getString(R.string.error_message_192), ShadowToast.getTextOfLatestToast());
        // The error leaves the list empty and shows the empty text.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.materialEmptyText).getVisibility());
    }
}
