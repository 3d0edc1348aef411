/*
 * Tests the digital tools screen: it loads two categories with their tools, and each tool's image
 * is stored on the device. Expanding one group collapses the other. Tapping a tool first shows a
 * disclaimer, and only confirming it starts the browser intent for the tool's link. setUp clears
 * the static update time so a previous test's sync does not carry over.
 */
package com.priveren.zensalio.medinfoportal.modules.digitaltools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.digitaltools.activities.DigitalToolsActivity;
import com.priveren.zensalio.medinfoportal.modules.digitaltools.models.DigitalToolCategory;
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

import testsupport.App;
import testsupport.Server;

// Digital tools: the categories for this device, their tools' images, and a tool's link behind the disclaimer.
@RunWith(RobolectricTestRunner.class)
public class DigitalToolsTest {

    /**
     * Robolectric's application, used for preferences and string resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();


    @Rule
    public final TestRule user = App.loggedInUser();

    @Before
    public void setUp() {
        AppConfig.digitalToolsUpdateTime = null;
    }

    /**
     * True only when every listed tool has a non-empty local image path, which means its image is
     * stored. An empty id list gives true.
     */
    private static boolean imagesStored(int... ids) {
        for (int id : ids) {
            if (DatabaseManager.getInstance().getDigitalTool(id).getLocalpath().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void categoriesExpandToTheirToolsWithImagesAndALinkOpensAfterTheDisclaimer() {
        Prefs.putString(app, "LocalPopupType", "always");
        DigitalToolsActivity screen = Robolectric.buildActivity(DigitalToolsActivity.class).setup().get();
        ExpandableListView list = screen.findViewById(R.id.elv_list);
        // The three ids are the tools of both categories together: two in the first and one in the
        // second. Waiting on the images as well as the groups keeps getDrawable below from running
        // before the download.
        Server.await(() -> list.getExpandableListAdapter().getGroupCount() == 2 && imagesStored(501, 502, 504));

        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals("Calculators", ((DigitalToolCategory) adapter.getGroup(0)).getTitle());
        assertEquals(2, adapter.getChildrenCount(0));
        assertEquals(1, adapter.getChildrenCount(1));
        list.expandGroup(0);
        list.expandGroup(1);
        // Expanding group 1 collapses group 0, so only one category is open at a time.
        assertFalse(list.isGroupExpanded(0));

        // Child 0 of group 1 is the only tool of the second category.
        ImageView tool = adapter.getChildView(1, 0, true, null, list).findViewById(R.id.digital_tool_image);
        assertNotNull(tool.getDrawable());
        tool.performClick();
        // The tap starts nothing by itself; the disclaimer dialog comes first.
        assertNull(shadowOf(screen).getNextStartedActivity());
        Dialog disclaimer = ShadowDialog.getLatestDialog();
        disclaimer.findViewById(R.id.button_confirm_disclaimer_popup).performClick();

        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://tools.example/leaflets", open.getDataString());
        // Confirming starts ACTION_VIEW with the tool's link and dismisses the disclaimer.
        assertFalse(disclaimer.isShowing());
    }

    @Test
    public void anErrorAnswerShowsTheAppsMessage() {
        // A stale token makes the load fail. Error 192 is shown as a toast, the empty-state text
        // appears, and the loading overlay is hidden.
        AppSession.loginToken = "expired";
        DigitalToolsActivity screen = Robolectric.buildActivity(DigitalToolsActivity.class).setup().get();
        Server.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.error_message_192), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_error_empty_item).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_loading).getVisibility());
    }
}
