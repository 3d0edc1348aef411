/*
 * Covers the medical letter list and its detail viewer against the stub server and the app
 * database. The list syncs when it opens and again on pull-to-refresh. Between syncs the tests
 * change Store records to see which changes the second sync picks up. Details are opened by
 * Detail_Id, either from a list click or directly, to check the image, PDF, web and video viewers
 * and the read flag kept by DatabaseManager.
 */
package com.priveren.zensalio.medinfoportal.modules.medicalletter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.medicalletter.activities.MedicalLetterActivity;
import com.priveren.zensalio.medinfoportal.modules.medicalletter.activities.MedicalLetterDetailActivity;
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

import stubserver.Store;
import testsupport.App;
import testsupport.Screens;
import testsupport.Server;

// Medical letters: the list with its incremental sync, and each type of letter in its viewer.
@RunWith(RobolectricTestRunner.class)
public class MedicalLetterTest {

    /**
     * Application context, used for Intents, string resources and the files directory.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final TestRule user = App.loggedInUser();

    @Before
    public void setUp() throws Exception {
        // The static sync time would otherwise carry over from an earlier test in the same JVM;
        // nulling it makes the first sync fetch every letter.
        AppConfig.medicalLetterUpdateTime = null;
    }

    /**
     * Waits until the adapter has more rows than headers, meaning at least one letter has arrived,
     * and returns the list.
     */
    private ListView syncedList(MedicalLetterActivity screen) {
        ListView list = screen.findViewById(R.id.listview);
        Server.await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        return list;
    }

    /**
     * Opens a detail straight from its id, without a list sync, so the letter may not be in the
     * database yet.
     */
    private MedicalLetterDetailActivity openDetail(int id) {
        return Robolectric.buildActivity(MedicalLetterDetailActivity.class,
                new Intent(app, MedicalLetterDetailActivity.class).putExtra("Detail_Id", id)).setup().get();
    }

    @Test
    public void listAndASecondSyncThatGetsOnlyNewerLetters() {
        MedicalLetterActivity screen = Robolectric.buildActivity(MedicalLetterActivity.class).setup().get();
        ListView list = syncedList(screen);
        // The four synced titles, in row order. The first row's date is shown in long form, month
        // name, day and year.
        assertEquals(List.of("Response to your enquiry on dosing in renal impairment", "Storage of insulin pens: summary chart",
                "Drug interaction reference", "Injection technique"), Screens.column(list, "Medical_Letter_title"));
        assertEquals("November 12, 2026", Screens.column(list, "Medical_Letter_Date").get(0));

        // A copy of letter 302 with a new id and a later ModifiedUtc. deepCopy keeps the Title
        // change on 302 below from affecting the new record.
        JsonObject added = Store.byId(Store.list("medicalsquare_medicalletter"), "302").deepCopy();
        added.addProperty("Id", 306);
        added.addProperty("Title", "Answer on pregnancy use");
        added.addProperty("ModifiedUtc", "2026-12-15 10:00:00");
        Store.add("medicalsquare_medicalletter", added);
        // Letter 302's title changes but its ModifiedUtc does not, so an incremental sync should
        // leave its row as it was.
        Store.byId(Store.list("medicalsquare_medicalletter"), "302").addProperty("Title", "Edited");

        Screens.pullToRefresh(screen.findViewById(R.id.list_update));
        // After refresh there are 5 rows: the newer letter at the top, 302 still at index 2 with
        // its old title, and the saved sync time equal to the new letter's ModifiedUtc.
        Server.await(() -> Screens.column(list, "Medical_Letter_title").size() == 5);
        assertEquals("Answer on pregnancy use", Screens.column(list, "Medical_Letter_title").get(0));
        assertEquals("Storage of insulin pens: summary chart", Screens.column(list, "Medical_Letter_title").get(2));
        assertEquals("2026-12-15 10:00:00", Prefs.getString(app, "Update_Data_Time_Medical_Letter"));
    }

    @Test
    public void openingALetterShowsItsImageAndMarksItRead() {
        MedicalLetterActivity screen = Robolectric.buildActivity(MedicalLetterActivity.class).setup().get();
        ListView list = syncedList(screen);
        // The header count plus 1 is the second letter, 302.
        int row = list.getHeaderViewsCount() + 1;
        // The unread marker is visible before the click and invisible after it. The click also
        // starts the detail with Detail_Id 302.
        assertEquals(View.VISIBLE, list.getAdapter().getView(row, null, list).findViewById(R.id.medical_letter_marker).getVisibility());
        list.performItemClick(null, row, 0);
        assertEquals(View.INVISIBLE, list.getAdapter().getView(row, null, list).findViewById(R.id.medical_letter_marker).getVisibility());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(302, next.getIntExtra("Detail_Id", 0));

        MedicalLetterDetailActivity detail = Robolectric.buildActivity(MedicalLetterDetailActivity.class, next).setup().get();
        // Letter 302 is an image letter. Its file is saved as MedicalLetter/summary.png under the
        // files directory, that path is stored, and the letter is marked read.
        Server.await(() -> detail.findViewById(R.id.imageView) != null && detail.findViewById(R.id.imageView).getVisibility() == View.VISIBLE);
        assertNotNull(((ImageView) detail.findViewById(R.id.imageView)).getDrawable());
        assertTrue(DatabaseManager.getInstance().getMedicalLetter(302).isRead());
        assertEquals(new File(app.getFilesDir(), "MedicalLetter/summary.png").getPath(),
                DatabaseManager.getInstance().getMedicalLetter(302).getLocalPath());
    }

    @Test
    public void aLetterNotYetSyncedComesFromTheServerAsAnEncryptedPdf() throws Exception {
        MedicalLetterDetailActivity detail = openDetail(301);
        Server.await(() -> detail.findViewById(R.id.pdf_progress_layout) != null
                && detail.findViewById(R.id.pdf_progress_layout).getVisibility() == View.GONE);
        File stored = new File(app.getFilesDir(), "MedicalLetter/welcome.pdf");
        // ISO-8859-1 maps each byte to one char, so this reads the raw file header. The missing
        // %PDF signature shows the saved file is encrypted, while the container still gets one
        // rendered child.
        assertFalse(new String(Files.readAllBytes(stored.toPath()), "ISO-8859-1").startsWith("%PDF"));
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.pdf_container)).getChildCount());
        assertTrue(DatabaseManager.getInstance().getMedicalLetter(301).isRead());
    }

    @Test
    public void urlAndVideoLettersOpenInTheirViewers() {
        // Letter 303 is a URL letter, loaded into the webViewVideo view.
        MedicalLetterDetailActivity page = openDetail(303);
        Server.await(() -> page.findViewById(R.id.webViewVideo) != null);
        assertEquals("https://cms.example/m/files/highlights.html",
                shadowOf((WebView) page.findViewById(R.id.webViewVideo)).getLastLoadedUrl());

        MedicalLetterDetailActivity video = openDetail(304);
        // Letter 304 is a video, which first asks with a dialog. Pressing download brings up the
        // video view with the server base plus ?redirect=true.
        Server.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.button_download).performClick();
        Server.await(() -> video.findViewById(R.id.videoView) != null);
        assertEquals("https://portal.example/m/files/videos/injection.mp4?redirect=true",
                shadowOf((VideoView) video.findViewById(R.id.videoView)).getVideoPath());
    }

    @Test
    public void anErrorAnswerShowsTheAppsMessage() {
        // An invalid token makes the server answer with an error. The list shows error_message_192
        // and its empty view.
        AppSession.loginToken = "expired";
        MedicalLetterActivity screen = Robolectric.buildActivity(MedicalLetterActivity.class).setup().get();
        Server.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.error_message_192), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyView).getVisibility());
    }
}
