/*
 * Drives the articles screens under Robolectric for a user logged in by a JUnit rule: the synced
 * list and its therapy-area and brand filter, the detail with its confirmation popup and PDF, an
 * article marked read, and the cart's submission, day and month limits. Each test builds its
 * activities with Robolectric and, where a screen fills itself in the background, calls
 * Server.await with a condition on its views before asserting. The request limits are static
 * AppConfig fields shared by every test, so tearDown sets all three back to -1. As the month-limit
 * test shows, -1 turns a limit off.
 */
package com.priveren.zensalio.medinfoportal.modules.articles;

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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.articles.activities.ArticlesActivity;
import com.priveren.zensalio.medinfoportal.modules.articles.activities.ArticlesDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.shoppingcart.services.CartChecker;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.priveren.zensalio.medinfoportal.settings.ItemType;
import com.zensalio.ink.util.Prefs;

import org.junit.After;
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

// Articles: the list from the stand-in and its TA/brand filter, the detail behind the third-party popup, the cart.
@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {

    /**
     * Cart key for articles, checked through CartChecker: the ordinal of MedicalSquareArticle as a
     * string. It follows ItemType's declaration order, so reordering that enum changes the key.
     */
    private static final String ARTICLE = String.valueOf(ItemType.MedicalSquareArticle.ordinal());
    /**
     * Robolectric's application, used for intents, preferences and string resources throughout.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * App.USER is the user this rule logs in, and the saved filters are looked up under it.
     */
    @Rule
    public final TestRule user = App.loggedInUser();

    @Before
    public void setUp() {
        // The articles update time is static and would carry over from the previous test, so it is
        // cleared before each one.
        AppConfig.articlesUpdateTime = null;
    }

    @After
    public void tearDown() {
        AppConfig.requestLimitForOneSubmission = -1;
        AppConfig.requestLimitForDay = -1;
        AppConfig.requestLimitForMonth = -1;
    }

    // the articles screen as the home screen opens it, once its list has synced
    private ListView openList() {
        // Later steps read rows 0 and 1 of the adapter, so the helper returns only once the
        // adapter exists and holds at least one row.
        ArticlesActivity screen = Robolectric.buildActivity(ArticlesActivity.class, new Intent(app, ArticlesActivity.class)).setup().get();
        ListView list = screen.findViewById(R.id.articles_list);
        Server.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /**
     * The id travels in the "Detail_Id" extra, the same key the list puts on the intent it starts
     * (checked in the popup test).
     */
    private ArticlesDetailActivity openDetail(int id) {
        return Robolectric.buildActivity(ArticlesDetailActivity.class,
                new Intent(app, ArticlesDetailActivity.class).putExtra("Detail_Id", id)).setup().get();
    }

    @Test
    public void listSyncsWhatIsPublishedAndTheFilterNarrowsItAndReachesTheServer() {
        Filters.synced(app, true);
        ListView list = openList();
        // the draft and the deleted article stay out; by display order
        assertEquals(List.of("Basal insulin titration in type 2 diabetes", "Glucose targets at a glance",
                "Checkpoint inhibitors: a review"), Screens.texts(list, R.id.article_title));
        // The sync stores the list's update time in preferences under this key.
        assertEquals("2026-11-20 09:00:00", Prefs.getString(app, "Update_Data_Time_Articles"));

        // The TA spinner is set to position 1 and the brand spinner to position 2, then saved. In
        // the saved record these positions become Ta "1" and Brand "12", and only one article
        // matches both.
        Filters.pick((ArticlesActivity) list.getContext(), R.id.articles_filter_btn, R.id.filter_ta_spinner, 1,
                R.id.filter_brand_spinner, 2, R.id.article_save_filter_button);
        assertEquals(List.of("Glucose targets at a glance"), Screens.texts(list, R.id.article_title));
        // The filter reaches the server after the screen has already narrowed the list, so the
        // test waits for the saved record before reading it.
        Server.await(() -> Filters.saved(App.USER, "MedicalSquareArticle") != null);
        JsonObject saved = Filters.saved(App.USER, "MedicalSquareArticle");
        assertEquals("1", saved.get("Ta").getAsString());
        assertEquals("12", saved.get("Brand").getAsString());
        // The chosen brand is also kept on the device, under the type name followed by "Brand".
        assertEquals("12", Prefs.getString(app, "MedicalSquareArticleBrand"));
    }

    @Test
    public void openingAnArticleShowsThePopupTheSettingsAskForThenItsPdfAndMarksItRead() {
        // With "always", the popup is shown on every opening, and its remember-me box is hidden
        // (checked below).
        Prefs.putString(app, "LocalPopupType", "always");
        ListView list = openList();
        // The click marks row 0 (article 401) as read before the detail opens. The database is
        // checked with no wait.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf((ArticlesActivity) list.getContext()).getNextStartedActivity();
        assertEquals(401, next.getIntExtra("Detail_Id", 0));
        assertTrue(DatabaseManager.getInstance().getArticle(401).isRead());

        // The detail is built from the very intent the list started, so it receives the same
        // Detail_Id.
        ArticlesDetailActivity detail = Robolectric.buildActivity(ArticlesDetailActivity.class, next).setup().get();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.video_popup), ((TextView) popup.findViewById(R.id.prompt_message)).getText().toString());
        assertEquals(View.GONE, popup.findViewById(R.id.prompt_remember_me).getVisibility());
        popup.findViewById(R.id.prompt_confirm).performClick();
        // The PDF arrives in the background, and the progress layout turning GONE marks its end.
        Server.await(() -> detail.findViewById(R.id.pdf_progress_layout).getVisibility() == View.GONE);

        assertFalse(detail.isFinishing());
        // Exactly one view in the PDF container means the document was rendered, and the article's
        // title is shown above it.
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.pdf_container)).getChildCount());
        assertEquals("Basal insulin titration in type 2 diabetes", ((TextView) detail.findViewById(R.id.summary_title)).getText().toString());
    }

    @Test
    public void closingThePopupClosesTheArticle() {
        Prefs.putString(app, "LocalPopupType", "always");
        ArticlesDetailActivity detail = openDetail(403);
        // The popup is not asserted right after setup; the test waits until a dialog exists before
        // tapping close.
        Server.await(() -> ShadowDialog.getLatestDialog() != null);

        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_close).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void anArticleAddedToTheCartIsInItAndPastTheDaysLimitTheNextIsRefused() {
        // A day limit of 1 lets the first article in and refuses the second.
        AppConfig.requestLimitForDay = 1;
        ListView list = openList();
        // getView with a null convertView builds a fresh row. The button clicked is that row's
        // button, so its label is read from the same view.
        Button add = list.getAdapter().getView(0, null, list).findViewById(R.id.article_add_to_cart);
        add.performClick();
        assertTrue(new CartChecker(app).isInCart(ARTICLE, "401"));
        assertEquals(app.getString(R.string.in_cart), add.getText().toString());
        // No toast appears while the cart is under the limit.
        assertNull(ShadowToast.getLatestToast());

        ArticlesDetailActivity inCart = openDetail(401);
        // The detail of an article that is already in the cart disables its own add button.
        assertFalse(inCart.findViewById(R.id.btn_add_to_cart).isEnabled());

        ArticlesDetailActivity other = openDetail(402);
        Button cart = other.findViewById(R.id.btn_add_to_cart);
        cart.performClick();
        // The refusal message is formatted with the limit, 1. The article stays out of the cart
        // and the button stays enabled, so the user can retry.
        assertEquals(app.getString(R.string.text_shopping_cart_today_maximum_limit, 1), ShadowToast.getTextOfLatestToast());
        assertFalse(new CartChecker(app).isInCart(ARTICLE, "402"));
        assertTrue(cart.isEnabled());
    }

    @Test
    public void theLimitsOfOneSubmissionAndOfTheMonthRefuseTheNextArticle() {
        // One article per submission: adding row 0 fills the cart, so adding row 1 is refused.
        AppConfig.requestLimitForOneSubmission = 1;
        ListView list = openList();
        list.getAdapter().getView(0, null, list).findViewById(R.id.article_add_to_cart).performClick();
        Button next = list.getAdapter().getView(1, null, list).findViewById(R.id.article_add_to_cart);
        next.performClick();
        assertEquals(app.getString(R.string.text_shopping_cart_one_submission_limit, 1), ShadowToast.getTextOfLatestToast());

        // The same row button is clicked again after the limits change. Here only the month limit,
        // 1, is in force, so the message changes to the month one and 402 is still refused.
        AppConfig.requestLimitForOneSubmission = -1;
        AppConfig.requestLimitForMonth = 1;
        next.performClick();
        assertEquals(app.getString(R.string.text_shopping_cart_month_maximum_limit, 1), ShadowToast.getTextOfLatestToast());
        assertFalse(new CartChecker(app).isInCart(ARTICLE, "402"));
    }

    @Test
    public void anErrorAnswerShowsTheAppsMessage() {
        // A stale token makes every request fail. The list shows error 192 as a toast and its
        // empty text, and a detail opened afterwards finishes itself.
        AppSession.loginToken = "expired";
        ArticlesActivity screen = Robolectric.buildActivity(ArticlesActivity.class).setup().get();
        Server.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.error_message_192), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textview_empty).getVisibility());

        ArticlesDetailActivity detail = openDetail(401);
        Server.await(detail::isFinishing);
    }
}
