/*
 * Drives MedInfo searches end to end under Robolectric. search builds the search box, types a
 * keyword and clicks search, then returns the Intent that click would start, and results waits
 * until a result list has its adapter. Each test passes that Intent to buildActivity for the
 * screen it names, then checks rows, totals, cart buttons and the Intents that row clicks start.
 * The rule signs the user in before each test; some tests then change AppSession.loginToken or the
 * launch locale before searching, so the order of steps inside a test matters.
 */
package com.priveren.zensalio.medinfoportal.modules.medinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.medinfo.activities.MedInfoActivity;
import com.priveren.zensalio.medinfoportal.modules.medinfo.activities.MedInfoHybridSearchResultActivity;
import com.priveren.zensalio.medinfoportal.modules.medinfo.activities.MedInfoResultListActivity;
import com.priveren.zensalio.medinfoportal.modules.product.activities.ProductMaterialDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.shoppingcart.services.CartChecker;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.priveren.zensalio.medinfoportal.settings.ItemType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.stream.Collectors;

import testsupport.App;
import testsupport.Screens;
import testsupport.Server;
import testsupport.Start;

import stubserver.Auth;

// MedInfo search: the search box as the home screen opens it, the MedInfo results, the hybrid results and their paging.
@RunWith(RobolectricTestRunner.class)
public class MedInfoSearchTest {

    /**
     * The Robolectric application, used to build Intents and to resolve the string resources that
     * assertions compare against.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Signs a user in before each test body, so every search runs with that session unless a test
     * replaces the token.
     */
    @Rule
    public final TestRule user = App.loggedInUser();

    // the search box (HomeLinkRouter's "MedInfo"), the keyword typed and searched: the screen it starts
    public static Intent search(Application app, boolean pubMed, String keyword) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the clicks below.
        Activity box = Robolectric.buildActivity(MedInfoActivity.class, new Intent(app, MedInfoActivity.class)).setup().get();
        // The flag clicks the PubMed button before the keyword is typed; every test here passes
        // false.
        if (pubMed) {
            box.findViewById(R.id.pubMedButton).performClick();
        }
        ((EditText) box.findViewById(R.id.searchInput)).setText(keyword);
        box.findViewById(R.id.searchButton).performClick();
        // Robolectric records started activities instead of launching them, so this returns the
        // recorded Intent, or null when the click started nothing.
        return shadowOf(box).getNextStartedActivity();
    }

    public static ListView results(Activity screen, int listId) {
        ListView list = screen.findViewById(listId);
        // Results load asynchronously, so this waits until an adapter is set; reading rows earlier
        // would find none.
        Server.await(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void medInfoSearchListsTheCountrysMatchingDocumentsAndOneOpensItsMaterial() {
        // the cart that the home screen's sync enables
        Start.home();
        Intent intent = search(app, false, "insulin");
        assertEquals(MedInfoResultListActivity.class.getName(), intent.getComponent().getClassName());
        // The controller is kept so the screen can be paused and resumed later to refresh its
        // rows.
        ActivityController<MedInfoResultListActivity> controller = Robolectric.buildActivity(MedInfoResultListActivity.class, intent).setup();
        MedInfoResultListActivity screen = controller.get();
        ListView list = results(screen, R.id.result_list);

        // Russia's document stays out
        assertEquals(List.of("1.Insulin lispro in type 2 diabetes: dosing", "2.Storage of insulin pens"), Screens.texts(list, R.id.title));
        // The total goes through the string_totalcount format, so the expected text is built the
        // same way with "2".
        assertEquals(app.getString(R.string.string_totalcount, "2"), ((TextView) screen.findViewById(R.id.result_total)).getText().toString());
        // The search also stores results locally: document 5002 can be read back from the database
        // by its id.
        assertEquals("Storage of insulin pens", DatabaseManager.getInstance().findMedInfo("5002", null).get(0).getTitle());

        // getView with a null convertView builds row 0 afresh; its action button adds document
        // 5001 to the cart, keyed by the MedInfo item type's ordinal as a string.
        list.getAdapter().getView(0, null, list).findViewById(R.id.actionButton).performClick();
        assertTrue(new CartChecker(app).isInCart(String.valueOf(ItemType.MedInfo.ordinal()), "5001"));

        // Position 1 is the second row, document 5002, whose id travels in the productmaterialid
        // extra.
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductMaterialDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5002", detail.getStringExtra("productmaterialid"));
        ProductMaterialDetailActivity material = Robolectric.buildActivity(ProductMaterialDetailActivity.class, detail).setup().get();
        assertEquals("Storage of insulin pens", ((TextView) material.findViewById(R.id.product_material_title)).getText().toString());
        assertEquals(View.VISIBLE, material.findViewById(R.id.product_material_webview).getVisibility());

        // added on the material's page: back on the list, its row shows it
        assertEquals(View.VISIBLE, material.findViewById(R.id.shopping_cart_button).getVisibility());
        material.findViewById(R.id.shopping_cart_button).performClick();
        // Pausing and resuming lets the list re-read the cart; the row found by tag 1 now shows
        // the view-cart label.
        controller.pause().resume();
        assertEquals(app.getString(R.string.btn_viewcart), ((Button) list.findViewWithTag(1)).getText().toString());
    }

    @Test
    public void anEmptyKeywordGetsThePromptAndNoSearch() {
        // A keyword of only spaces starts no screen, so search returns null, and a toast asks for
        // a keyword.
        assertEquals(null, search(app, false, "  "));
        assertEquals(app.getString(R.string.prompt_input_search_keyword), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noMatchShowsTheEmptyMessageAndAnErrorAnswerTheAppsMessage() {
        // Nothing matches "zzz", so once loading ends the empty message is shown instead of rows.
        MedInfoResultListActivity screen = Robolectric.buildActivity(MedInfoResultListActivity.class, search(app, false, "zzz")).setup().get();
        TextView empty = screen.findViewById(R.id.activity_emptymsg);
        Server.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.recordset_empty), empty.getText().toString());

        // With an invalid token the server answers with an error, which the screen shows as the
        // error_message_192 toast.
        AppSession.loginToken = "expired";
        Robolectric.buildActivity(MedInfoResultListActivity.class, search(app, false, "insulin")).setup();
        Server.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.error_message_192), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hybridSearchPagesThroughMixedResultsAndEachKindOpensItsScreen() {
        // a South African user's launch (its country searches every module)
        Start.agreed("en-ZA");
        // A valid token for this user is issued before the home screen launches.
        AppSession.loginToken = Auth.issueToken("thandi.mokoena@example.com");
        Start.home();
        Intent intent = search(app, false, "diabetes");
        assertEquals(MedInfoHybridSearchResultActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MedInfoHybridSearchResultActivity> controller = Robolectric.buildActivity(MedInfoHybridSearchResultActivity.class, intent).setup();
        MedInfoHybridSearchResultActivity screen = controller.get();
        ListView list = results(screen, R.id.result_list);
        // Footer views count in the adapter, so they are subtracted: 20 rows on the first page,
        // while the total reports 22.
        assertEquals(20, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals(app.getString(R.string.string_totalcount, "22"), ((TextView) screen.findViewById(R.id.result_total)).getText().toString());

        // scrolled to the footer: the second page
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // First visible 15 plus 6 visible equals the 21 items, so the end is reached and the idle
        // state asks for the next page; the count then becomes 23, the 22 results plus the footer.
        scroll.onScroll(list, 15, 6, 21);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Server.await(() -> list.getAdapter().getCount() == 23);
        // 17 + 6 = 23 reaches the end again; with all 22 results loaded, the footer reads
        // all_loaded.
        scroll.onScroll(list, 17, 6, 23);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(app.getString(R.string.all_loaded), ((TextView) screen.findViewById(R.id.footer_text)).getText().toString());

        // a playback's row shows its day and time
        assertEquals("October 02, 2026 10:00 am",
                ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.mp_time)).getText().toString());

        // each kind's row, and the screen it opens with the extras it needs
        List<String> opened = new ArrayList<>();
        // Even positions 0 to 20, eleven rows, one for each kind of result; each row is built
        // before its click.
        for (int i = 0; i < 22; i += 2) {
            list.getAdapter().getView(i, null, list);
            list.performItemClick(null, i, i);
            Intent next = shadowOf(screen).getNextStartedActivity();
            Bundle extras = next.getExtras();
            // The package is stripped from the class name, and a TreeMap sorts the extras by key
            // so the strings don't depend on bundle order.
            opened.add(next.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + new TreeMap<>(
                    extras.keySet().stream().collect(Collectors.toMap(k -> k, k -> String.valueOf(extras.get(k))))));
        }
        // The order follows the clicked positions; both web rows open WebBrowserActivity and
        // differ only in Module_Name.
        assertEquals(List.of(
                "MeetingInvitationDetailActivity {MeetingInvitationId=101, MeetingInvitationUnqType=Hybrid}",
                "MeetingPlaybackDetailActivity {Detail_Id=301, IsMeetingPlaybackSubVideo=false}",
                "MeetingMaterialDetailActivity {meetingUnq=1001}",
                "MeetingSurveyDetailActivity {TakeSurveyID=401, TakeSurveyUrl=https://portal.example/survey/401}",
                "NewsDetailActivity {Detail_Id=102}",
                "GreetingDetailActivity {Detail_Id=201}",
                "EducationDetailActivity {Detail_Id=401}",
                "ProductMaterialDetailActivity {productmaterialid=5001, productmaterialtype=3}",
                "ArticlesDetailActivity {Detail_Id=401}",
                "WebBrowserActivity {Module_Name=lillyproduct, Module_URL=https://files.example/m/files/highlights.html}",
                "WebBrowserActivity {Module_Name=DigitalTool, Module_URL=https://files.example/m/files/highlights.html}"), opened);

        // a MedInfo row's material added to the cart on its page: back on the list, the row shows it
        list.setSelection(14);
        // Running the main looper lets the selection settle before position 14, the product
        // material row above, is clicked.
        ShadowLooper.idleMainLooper();
        list.performItemClick(null, 14, 14);
        View add = Robolectric.buildActivity(ProductMaterialDetailActivity.class, shadowOf(screen).getNextStartedActivity())
                .setup().get().findViewById(R.id.shopping_cart_button);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        controller.pause().resume();
        // Row tags match positions, so tag 14 finds that row's button after the resume.
        assertEquals(app.getString(R.string.btn_viewcart), ((Button) list.findViewWithTag(14)).getText().toString());
    }
}
