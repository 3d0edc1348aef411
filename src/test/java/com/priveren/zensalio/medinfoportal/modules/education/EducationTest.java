/*
 * Tests HCP education. A first-run notice must be accepted with its checkbox before the screen
 * stays open; accepting stores "EducationNotice" and cancelling closes the screen. The category
 * list interleaves year header rows with that year's materials, newest year first, and the search
 * box narrows it. Only a material row starts the detail, which downloads its image or PDF into the
 * app's Education folder. setUp clears the static update time before each test.
 */
package com.priveren.zensalio.medinfoportal.modules.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.education.activities.EducationActivity;
import com.priveren.zensalio.medinfoportal.modules.education.activities.EducationDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.education.models.Education;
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
import java.util.ArrayList;
import java.util.List;

import testsupport.App;
import testsupport.Server;

// HCP education: the first-run notice, categories with their materials by year, search, and the detail.
@RunWith(RobolectricTestRunner.class)
public class EducationTest {

    /**
     * Robolectric's application, used for preferences, strings and the files directory.
     */
    private final Application app = RuntimeEnvironment.getApplication();


    @Rule
    public final TestRule user = App.loggedInUser();

    @Before
    public void setUp() {
        // Cleared before each test, because the update time is static and would otherwise carry
        // over from an earlier test.
        AppConfig.educationUpdateTime = null;
    }

    /**
     * Year headers are Education children whose title is the year. For group 0 the result is
     * "2026", two materials, "2025", then one material.
     */
    private static List<String> titles(ExpandableListAdapter adapter, int group) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getChildrenCount(group); i++) {
            titles.add(((Education) adapter.getChild(group, i)).getTitle());
        }
        return titles;
    }

    /**
     * performItemClick takes a flat position, so the (group, child) pair is packed and then
     * converted to one.
     */
    private static void clickChild(ExpandableListView list, int group, int child) {
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
    }

    @Test
    public void categoriesListTheirMaterialsByYearSearchNarrowsThemAndOneOpens() {
        EducationActivity screen = Robolectric.buildActivity(EducationActivity.class).setup().get();
        // The notice is up as soon as setup finishes. Checking the box before OK is what stores
        // "EducationNotice" as true.
        Dialog notice = ShadowDialog.getLatestDialog();
        ((CheckBox) notice.findViewById(R.id.checkbox)).setChecked(true);
        notice.findViewById(R.id.button_ok).performClick();
        assertTrue(Prefs.getBoolean(app, "EducationNotice", false));

        ExpandableListView list = screen.findViewById(R.id.list_category);
        Server.await(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Groups are the category names as plain strings.
        assertEquals("Diabetes", adapter.getGroup(0));
        assertEquals(List.of("2026", "Insulin titration basics", "Pen technique video", "2025", "HbA1c targets chart"),
                titles(adapter, 0));
        assertEquals(List.of("2026", "Heart failure guideline update"), titles(adapter, 1));
        // Child 3 of group 0 is the second year header. Its year is shown in the education_no_item
        // view.
        View yearRow = adapter.getChildView(0, 3, false, null, list);
        assertEquals("2025", ((TextView) yearRow.findViewById(R.id.education_no_item)).getText().toString());
        // Child 1 is a material; its row shows the publish date formatted as text.
        View itemRow = adapter.getChildView(0, 1, false, null, list);
        assertEquals("Published Mar 10, 2026", ((TextView) itemRow.findViewById(R.id.education_Publish)).getText().toString());

        ((SearchView) screen.findViewById(R.id.search_view)).setQuery("chart", false);
        adapter = list.getExpandableListAdapter();
        assertEquals(1, adapter.getGroupCount());
        assertEquals(List.of("2025", "HbA1c targets chart"), titles(adapter, 0));

        // Child 0 is now a year header, which starts nothing. Child 1 is the material, which
        // starts the detail with id 403.
        clickChild(list, 0, 0);
        assertNull(shadowOf(screen).getNextStartedActivity());
        clickChild(list, 0, 1);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(403, next.getIntExtra("Detail_Id", 0));

        EducationDetailActivity detail = Robolectric.buildActivity(EducationDetailActivity.class, next).setup().get();
        // The detail downloads the material's image before showing it, and the file lands in the
        // app's Education folder.
        Server.await(() -> detail.findViewById(R.id.imageView) != null && detail.findViewById(R.id.imageView).getVisibility() == View.VISIBLE);
        assertEquals("HbA1c targets chart", ((TextView) detail.findViewById(R.id.text_title)).getText().toString());
        assertTrue(new File(app.getFilesDir(), "Education/summary.png").isFile());
    }

    @Test
    public void cancellingTheNoticeClosesTheScreen() {
        EducationActivity screen = Robolectric.buildActivity(EducationActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aMaterialNotYetSyncedComesFromTheServerAsAnEncryptedPdf() throws Exception {
        // Id 401 is opened without visiting the list first, so the detail has to fetch the
        // material itself.
        EducationDetailActivity detail = Robolectric.buildActivity(EducationDetailActivity.class,
                new Intent(app, EducationDetailActivity.class).putExtra("Detail_Id", 401)).setup().get();
        Server.await(() -> detail.findViewById(R.id.pdf_progress_layout) != null
                && detail.findViewById(R.id.pdf_progress_layout).getVisibility() == View.GONE);
        File stored = new File(app.getFilesDir(), "Education/welcome.pdf");
        // The bytes are read as ISO-8859-1 so each byte maps to one character. The stored file
        // does not begin with the PDF header, yet the container still gets its one rendered view.
        assertFalse(new String(Files.readAllBytes(stored.toPath()), "ISO-8859-1").startsWith("%PDF"));
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.pdf_container)).getChildCount());
    }

    @Test
    public void anErrorAnswerShowsTheAppsMessage() {
        // Setting the notice as accepted beforehand keeps its dialog from covering the error path.
        Prefs.putBoolean(app, "EducationNotice", true);
        AppSession.loginToken = "expired";
        EducationActivity screen = Robolectric.buildActivity(EducationActivity.class).setup().get();
        Server.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.error_message_192), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_empty).getVisibility());
    }
}
