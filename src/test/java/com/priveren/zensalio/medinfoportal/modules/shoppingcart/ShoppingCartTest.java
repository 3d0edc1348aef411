/*
 * Drives the literature cart end to end under Robolectric, one real screen at a time: each helper
 * builds a screen, clicks its add-to-cart control, and the cart is then opened through the intent
 * the home screen recorded. Membership is read back with CartChecker on the app's database. The
 * submitted order is read back from the stub server's Store under "orders". The logged-in-user
 * rule and setUp run before every test, so each one begins with a reset database, a login token
 * and a started home screen whose cart already holds the server's copy of the user's cart.
 */
package com.priveren.zensalio.medinfoportal.modules.shoppingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.articles.activities.ArticlesActivity;
import com.priveren.zensalio.medinfoportal.modules.home.activities.HomeActivity;
import com.priveren.zensalio.medinfoportal.modules.medinfo.MedInfoSearchTest;
import com.priveren.zensalio.medinfoportal.modules.medinfo.activities.MedInfoDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.medinfo.activities.MedInfoResultListActivity;
import com.priveren.zensalio.medinfoportal.modules.medinfo.activities.PubMedResultListActivity;
import com.priveren.zensalio.medinfoportal.modules.product.ProductTest;
import com.priveren.zensalio.medinfoportal.modules.product.activities.ProductMaterialDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.shoppingcart.activities.ShoppingCartActivity;
import com.priveren.zensalio.medinfoportal.modules.shoppingcart.activities.ShoppingCartConfirmActivity;
import com.priveren.zensalio.medinfoportal.modules.shoppingcart.activities.ShoppingCartSuccessActivity;
import com.priveren.zensalio.medinfoportal.modules.shoppingcart.services.CartChecker;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.priveren.zensalio.medinfoportal.settings.ItemType;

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

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;
import testsupport.App;
import testsupport.Screens;
import testsupport.Server;
import testsupport.Start;

// The literature cart: items added on the search, PubMed, product material and article screens, listed, removed,
// and requested with the user's details.
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartTest {

    /**
     * The Robolectric application, used to build the search intents, read string resources and
     * open CartChecker.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final TestRule user = App.loggedInUser();

    /**
     * Set by setUp; openCart clicks its cart button, and the relaunch test replaces it with a
     * second launch.
     */
    private HomeActivity home;

    // the app launched: the home screen's "Cart" section enables the cart, its sync adds the user's cart on the server
    @Before
    public void setUp() {
        // Null so the articles screen treats its list as never synced; addAll later waits for that
        // list to fill.
        AppConfig.articlesUpdateTime = null;
        ProductTest.newInstall();
        // Started only after the install state is in place, because openCart asserts that this
        // screen's cart button is visible.
        home = Start.home();
    }

    /**
     * Adds the first result of a MedInfo search for "storage" through that row's action button.
     * The row view is taken straight from the adapter, so no layout pass is needed.
     */
    private void addFromMedInfoSearch() {
        Activity screen = Robolectric.buildActivity(MedInfoResultListActivity.class, MedInfoSearchTest.search(app, false, "storage")).setup().get();
        ListView list = MedInfoSearchTest.results(screen, R.id.result_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.actionButton).performClick();
    }

    /**
     * Adds one item from each of four screens in a fixed order: MedInfo search, PubMed, product
     * material, then articles. The cart later lists them in this order, after the item the server
     * supplied.
     */
    private void addAll() {
        addFromMedInfoSearch();
        // The PubMed screen uses the same search helper with the flag set, and its own list id.
        Activity pubMed = Robolectric.buildActivity(PubMedResultListActivity.class, MedInfoSearchTest.search(app, true, "melanoma")).setup().get();
        ListView articles = MedInfoSearchTest.results(pubMed, R.id.medinfo_zensalio_search_result_list);
        articles.getAdapter().getView(0, null, articles).findViewById(R.id.actionButton).performClick();

        // Clicking the first material only records an intent, because Robolectric does not start
        // activities. The detail screen is built from that recorded intent.
        ListView materials = ProductTest.openMaterials(app).findViewById(R.id.listview_content);
        materials.performItemClick(null, 0, 0);
        Activity material = Robolectric.buildActivity(ProductMaterialDetailActivity.class,
                shadowOf((Activity) materials.getContext()).getNextStartedActivity()).setup().get();
        material.findViewById(R.id.product_material_cart_button).performClick();

        ListView square = Robolectric.buildActivity(ArticlesActivity.class).setup().get().findViewById(R.id.articles_list);
        // The articles list fills asynchronously, so row 0 is read only once the adapter exists
        // and is non-empty.
        Server.await(() -> square.getAdapter() != null && square.getAdapter().getCount() > 0);
        square.getAdapter().getView(0, null, square).findViewById(R.id.article_add_to_cart).performClick();
    }

    // the cart as the home screen's cart button opens it
    private ListView openCart() {
        View button = home.findViewById(R.id.cart);
        // The check fails here, before any click, if the startup sync has not enabled the cart
        // button.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // Built from the intent the home screen started, so any extras that intent carries reach
        // the cart screen.
        Activity cart = Robolectric.buildActivity(ShoppingCartActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        return cart.findViewById(R.id.shopping_cart_list);
    }

    /**
     * Clicks the cart's confirm button and builds the confirm screen from the recorded intent. It
     * then waits until the email field is filled, the sign that the user's details have loaded, so
     * callers can read or edit the fields right away.
     */
    private ShoppingCartConfirmActivity confirm(ListView cart) {
        Activity screen = (Activity) cart.getContext();
        screen.findViewById(R.id.shopping_cart_confirm).performClick();
        ShoppingCartConfirmActivity confirm = Robolectric.buildActivity(ShoppingCartConfirmActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        EditText email = confirm.findViewById(R.id.cart_confirm_email_inputbar);
        Server.await(() -> email.length() > 0);
        return confirm;
    }

    /**
     * Flattens the order's Items array into "Type Id" strings. For example, an item with Type SPC
     * and Id 601 becomes "SPC 601", so one list comparison checks both fields and their order.
     */
    private static List<String> types(JsonObject order) {
        List<String> types = new ArrayList<>();
        for (JsonElement item : order.getAsJsonArray("Items")) {
            types.add(Store.text(item.getAsJsonObject(), "Type") + " " + Store.text(item.getAsJsonObject(), "Id"));
        }
        return types;
    }

    @Test
    public void itemsAddedOnEachScreenAreListedOneIsRemovedAndTheRestIsRequestedWithTheUsersDetails() {
        addAll();
        ListView cart = openCart();
        // Five titles. The first comes from the server's cart added at startup; the other four
        // follow the order in which addAll added them.
        assertEquals(List.of("Dosing in renal impairment", "Storage of insulin pens", "Checkpoint inhibitors in melanoma",
                "Insulin lispro SPC", "Basal insulin titration in type 2 diabetes"), Screens.texts(cart, R.id.cart_item_title));
        // Row 2 is the PubMed article. Its subtitle is the PMID label resource followed directly
        // by the id.
        assertEquals(app.getString(R.string.pubmed_pmid) + "37500001",
                ((TextView) cart.getAdapter().getView(2, null, cart).findViewById(R.id.cart_item_subtile)).getText().toString());

        // a PubMed article opened from the cart, with the data kept for it
        cart.performItemClick(null, 2, 2);
        MedInfoDetailActivity detail = Robolectric.buildActivity(MedInfoDetailActivity.class,
                shadowOf((Activity) cart.getContext()).getNextStartedActivity()).setup().get();
        // The author name comes from what the cart stored for the article, because no search runs
        // for this screen.
        assertEquals("Novak D", ((TextView) detail.findViewById(R.id.authors)).getText().toString());

        // Removal first asks for confirmation, and only the dialog's OK button deletes the row.
        cart.getAdapter().getView(2, null, cart).findViewById(R.id.cart_item_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.shopping_cart_delete_ok).performClick();
        assertEquals(4, Screens.texts(cart, R.id.cart_item_title).size());
        // CartChecker keys an item by its ItemType ordinal as a string plus its id. The SPC and
        // MedInfo checks below use the same form.
        assertFalse(new CartChecker(app).isInCart(String.valueOf(ItemType.PubMed.ordinal()), "37500001"));

        ShoppingCartConfirmActivity confirm = confirm(cart);
        // The name and email are prefilled from the logged-in user; only the address is typed.
        assertEquals("Anna", ((EditText) confirm.findViewById(R.id.cart_confirm_name_inputbar)).getText().toString());
        assertEquals(App.USER, ((EditText) confirm.findViewById(R.id.cart_confirm_email_inputbar)).getText().toString());
        ((EditText) confirm.findViewById(R.id.cart_confirm_add_inputbar)).setText("1 Main Street, Springfield");
        confirm.findViewById(R.id.shopping_cart_confirm_submit).performClick();
        // Submission is asynchronous. The appearance of the next started activity shows that the
        // server answered.
        Server.await(() -> shadowOf(confirm).peekNextStartedActivity() != null);

        // The first stored order holds the prefilled name and email and the typed address.
        JsonObject order = Store.list("orders").get(0).getAsJsonObject();
        assertEquals("Anna", Store.text(order, "Name"));
        assertEquals(App.USER, Store.text(order, "Email"));
        assertEquals("1 Main Street, Springfield", Store.text(order, "MaillingAddress"));
        // Four items, in cart order after the removal: the server's item first, then MedInfo, SPC
        // and the article.
        assertEquals(List.of("Article 611", "MedInfo 5002", "SPC 601", "MedicalSquareArticle 401"), types(order));
        // A successful order empties the cart, checked here through the material's SPC entry.
        assertFalse(new CartChecker(app).isInCart(String.valueOf(ItemType.SPC.ordinal()), "601"));

        Intent success = shadowOf(confirm).getNextStartedActivity();
        assertEquals(ShoppingCartSuccessActivity.class.getName(), success.getComponent().getClassName());
        ShoppingCartSuccessActivity done = Robolectric.buildActivity(ShoppingCartSuccessActivity.class, success).setup().get();
        // Calling the done handler directly sets the success screen's result code.
        done.callCartsDone(null);
        // Passing that result back to the confirm screen is what makes it finish.
        shadowOf(confirm).receiveResult(success, shadowOf(done).getResultCode(), null);
        assertTrue(confirm.isFinishing());
        // Reopening the cart from home shows the empty-cart view.
        assertEquals(View.VISIBLE, openCart().getRootView().findViewById(R.id.shopping_cart_empty).getVisibility());
    }

    @Test
    public void aRelaunchKeepsTheCartAndAddsOnlyTheServersItemsItLacks() {
        addFromMedInfoSearch();
        // A second launch syncs again. Only one copy of the server's item appears next to the
        // MedInfo item, so the sync skips items the cart already holds.
        home = Start.home();
        assertEquals(List.of("Dosing in renal impairment", "Storage of insulin pens"), Screens.texts(openCart(), R.id.cart_item_title));
    }

    @Test
    public void theRequestChecksTheUsersDetailsAndARefusedOrderKeepsTheCart() {
        addFromMedInfoSearch();
        ShoppingCartConfirmActivity confirm = confirm(openCart());
        EditText email = confirm.findViewById(R.id.cart_confirm_email_inputbar);
        EditText address = confirm.findViewById(R.id.cart_confirm_add_inputbar);
        // An email without a domain fails. Each failing check shows a toast and sends nothing,
        // which is why no wait follows these calls.
        email.setText("anna.lee@");
        // Runs the confirm handler directly, with no view passed.
        confirm.callCartsConfirm(null);
        assertEquals(app.getString(R.string.cart_confirm_verify_email_format), ShadowToast.getTextOfLatestToast());
        email.setText(App.USER);
        // Markup in the address trips the character check once the email is valid.
        address.setText("<b>1 Main Street</b>");
        confirm.callCartsConfirm(null);
        assertEquals(app.getString(R.string.model_verify_char), ShadowToast.getTextOfLatestToast());
        ((EditText) confirm.findViewById(R.id.cart_confirm_name_inputbar)).setText("");
        confirm.callCartsConfirm(null);
        assertEquals(app.getString(R.string.cart_confirm_verify_name), ShadowToast.getTextOfLatestToast());

        ((EditText) confirm.findViewById(R.id.cart_confirm_name_inputbar)).setText("Anna Lee");
        // An empty address passes validation, so this request does reach the server.
        address.setText("");
        // The server refuses an unknown token. The await relies on the submit button becoming
        // enabled again when the answer arrives.
        AppSession.loginToken = "expired";
        confirm.callCartsConfirm(null);
        Server.await(() -> confirm.findViewById(R.id.shopping_cart_confirm_submit).isEnabled());
        assertEquals(app.getString(R.string.error_message_192), ShadowToast.getTextOfLatestToast());
        // After the refusal the MedInfo item is still in the cart and the server has stored no
        // order.
        assertTrue(new CartChecker(app).isInCart(String.valueOf(ItemType.MedInfo.ordinal()), "5002"));
        assertEquals(0, Store.list("orders").size());
    }
}
