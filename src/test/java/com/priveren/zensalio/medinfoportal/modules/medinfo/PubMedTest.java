/*
 * Drives the PubMed search screens under Robolectric as a logged-in user. It checks the first page
 * of results and the next page that loads when the list is scrolled to its end. It also checks the
 * no-result message, an article's detail with the abstract that is fetched and cached, adding the
 * article to the cart, the country notice and consent dialogs, and the module's own keyword box.
 * Results are opened through MedInfoSearchTest.search. Each asynchronous load is awaited with
 * Server.await before its assertions, since the screens fill their views after setup returns.
 */
package com.priveren.zensalio.medinfoportal.modules.medinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.medinfo.activities.MedInfoDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.medinfo.activities.PubMedActivity;
import com.priveren.zensalio.medinfoportal.modules.medinfo.activities.PubMedResultListActivity;
import com.priveren.zensalio.medinfoportal.modules.shoppingcart.services.CartChecker;
import com.priveren.zensalio.medinfoportal.settings.ItemType;
import com.zensalio.ink.util.Prefs;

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
import testsupport.Screens;
import testsupport.Server;
import testsupport.Start;

// PubMed: the notice some countries need, the search against the E-utilities stand-in with its pages, the abstract.
@RunWith(RobolectricTestRunner.class)
public class PubMedTest {

    /**
     * Application context used to read the expected strings and to set and read Prefs.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final TestRule user = App.loggedInUser();

    /**
     * Builds the intent the shared search helper would send and checks that it targets PubMed; the
     * -1 default makes a missing extra fail. It then runs the result screen through setup so its
     * first request starts.
     */
    private PubMedResultListActivity openResults(String keyword) {
        Intent intent = MedInfoSearchTest.search(app, true, keyword);
        assertEquals(ItemType.PubMed.ordinal(), intent.getIntExtra("Search_Type", -1));
        return Robolectric.buildActivity(PubMedResultListActivity.class, intent).setup().get();
    }

    /**
     * Feeds the list's own scroll listener the calls a real scroll to the bottom would make,
     * because Robolectric does not scroll the list itself.
     */
    private static void scrollToEnd(ListView list) {
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        int last = list.getAdapter().getCount() - 1;
        // With 21 rows, last is 20, so the listener sees first visible row 15, 6 visible rows and
        // 21 in all, a window ending at the last row, and then the idle state.
        scroll.onScroll(list, last - 5, 6, last + 1);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void searchListsTheNewestArticlesAndScrollingLoadsTheNextPageUntilTheLast() {
        PubMedResultListActivity screen = openResults("insulin");
        ListView list = MedInfoSearchTest.results(screen, R.id.medinfo_zensalio_search_result_list);
        List<String> titles = Screens.texts(list, R.id.title);
        // The first page holds 20 articles, each title prefixed with its number counted from 1.
        assertEquals(20, titles.size());
        assertEquals("1.Insulin self-titration apps: a clinical study", titles.get(0));
        assertEquals("Lee A, Okafor B", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.author)).getText().toString());
        // The header shows the total hit count, 23, formatted into the app's count string.
        assertEquals(app.getString(R.string.pubmedsearch_total_count, "23"),
                ((TextView) screen.findViewById(R.id.pub_med_result_count)).getText().toString());

        scrollToEnd(list);
        // The second page adds the last 3 articles; 24 rows means the 23 articles plus one more
        // row.
        Server.await(() -> list.getAdapter().getCount() == 24);
        // Index 22 is the 23rd and last article.
        assertEquals("23.Basal insulin titration: a clinical study", Screens.texts(list, R.id.title).get(22));
        // A further scroll, with every article already loaded, puts the no-more text in the
        // footer.
        scrollToEnd(list);
        assertEquals(app.getString(R.string.pubmedsearch_no_more),
                ((TextView) screen.findViewById(R.id.medinfo_zensalio_pubmed_footer_text)).getText().toString());
    }

    @Test
    public void noMatchingArticleShowsTheMessage() {
        // A keyword with no hits leaves the list empty, and the error text only turns visible once
        // the response arrives.
        PubMedResultListActivity screen = openResults("zzz");
        TextView message = screen.findViewById(R.id.medinfo_zensalio_exception_text);
        Server.await(() -> message.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.pubmedsearch_no_result), message.getText().toString());
    }

    @Test
    public void anArticlesDetailShowsItsAbstractAndGoesToTheCartWithItsCachedData() {
        // the cart that the home screen's sync enables
        Start.home();
        PubMedResultListActivity screen = openResults("melanoma");
        ListView list = MedInfoSearchTest.results(screen, R.id.medinfo_zensalio_search_result_list);
        // No row view is passed; position 0 is the first article.
        list.performItemClick(null, 0, 0);
        // Robolectric records the started intent without starting it, so the detail is built from
        // that intent.
        MedInfoDetailActivity detail = Robolectric.buildActivity(MedInfoDetailActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("Checkpoint inhibitors in melanoma", ((TextView) detail.findViewById(R.id.medinfo_detail_title)).getText().toString());
        TextView text = detail.findViewById(R.id.pubabstract);
        // The abstract is fetched after the detail opens, so the test waits until the view has
        // text.
        Server.await(() -> text.length() > 0);
        assertEquals("Background: immune checkpoint inhibitors changed melanoma care.\nFindings: survival at five years doubled.", text.getText().toString());
        // The fetched abstract is also cached locally under the article's id.
        assertEquals(text.getText().toString(), DatabaseManager.getInstance().getPubMed("37500001").getAbstract());

        Button add = detail.findViewById(R.id.btnAdd);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        // The cart is keyed by the item type's ordinal as a string plus the article id.
        assertTrue(new CartChecker(app).isInCart(String.valueOf(ItemType.PubMed.ordinal()), "37500001"));
        assertEquals(app.getString(R.string.action_lable_addedtocart), add.getText().toString());
    }

    @Test
    public void countriesThatNeedTheNoticeAskFirstAndDecliningClosesTheResults() {
        // With the country set to Mexico, the notice appears before the search runs.
        Prefs.putString(app, "Country_Name", "Mexico");
        PubMedResultListActivity declined = openResults("insulin");
        // Closing the notice finishes the result screen and leaves the notice flag unset.
        ShadowDialog.getLatestDialog().findViewById(R.id.instruction_button_close_dialog_pubmed).performClick();
        assertTrue(declined.isFinishing());
        assertFalse(Prefs.getBoolean(app, "PubmedNotice", false));

        // the UAE asks for consent after the notice
        Prefs.putString(app, "Country_Name", "UAE");
        // Confirming the notice opens a second dialog with the agree label; accepting it sets the
        // notice flag and lets the search run.
        PubMedResultListActivity screen = openResults("insulin");
        ShadowDialog.getLatestDialog().findViewById(R.id.instruction_button_ok_dialog_pubmed).performClick();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.page_medinfo_taiwan_agree_button),
                ((Button) consent.findViewById(R.id.medinfo_detail_page_dialog_ok_button)).getText().toString());
        consent.findViewById(R.id.medinfo_detail_page_dialog_ok_button).performClick();
        assertTrue(Prefs.getBoolean(app, "PubmedNotice", false));
        // 21 rows: the 20 articles of the first page and one more row.
        assertEquals(20, MedInfoSearchTest.results(screen, R.id.medinfo_zensalio_search_result_list).getAdapter().getCount() - 1);
    }

    @Test
    public void thePubMedModulesOwnBoxAsksForAKeywordThenSearchesPubMed() {
        Activity box = Robolectric.buildActivity(PubMedActivity.class, new Intent(app, PubMedActivity.class)).setup().get();
        // An empty box shows a prompt toast instead of starting a search.
        box.findViewById(R.id.pubmed_search_button).performClick();
        assertEquals(app.getString(R.string.prompt_input_search_keyword), ShadowToast.getTextOfLatestToast());

        ((EditText) box.findViewById(R.id.pubmed_search_input)).setText("O'Brien");
        box.findViewById(R.id.pubmed_search_button).performClick();
        // The intent carries the keyword with its apostrophe escaped by a backslash, together with
        // the PubMed search type.
        Intent intent = shadowOf(box).getNextStartedActivity();
        assertEquals(PubMedResultListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("O\\'Brien", intent.getStringExtra("Search_Key_Word"));
        assertEquals(ItemType.PubMed.ordinal(), intent.getIntExtra("Search_Type", -1));
    }
}
