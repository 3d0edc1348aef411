/*
 * Robolectric tests that walk the product module from the category grid to a category's products,
 * to a product's material tabs with search, to a material's PDF or page and to its answer. A
 * separate test covers the catalogue fragment. openMaterials carries out the first part of that
 * walk, checks each screen on the way, and returns the materials screen for the tests to continue
 * from. Each step builds the next activity from the intent the previous one recorded, then waits
 * with Server.await for its adapter to fill. setUp calls newInstall, which clears the three static
 * sync times so each test syncs from nothing.
 */
package com.priveren.zensalio.medinfoportal.modules.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.common.ActivitySource;
import com.priveren.zensalio.medinfoportal.modules.home.StartTest;
import com.priveren.zensalio.medinfoportal.modules.home.activities.HomeActivity;
import com.priveren.zensalio.medinfoportal.modules.product.activities.ProductActivity;
import com.priveren.zensalio.medinfoportal.modules.product.activities.ProductMaterialActivity;
import com.priveren.zensalio.medinfoportal.modules.product.activities.ProductMaterialDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.product.activities.ProductMaterialDetailAnswerActivity;
import com.priveren.zensalio.medinfoportal.modules.product.fragments.ProductListFragment;
import com.priveren.zensalio.medinfoportal.modules.product.models.LillyProduct;
import com.priveren.zensalio.medinfoportal.modules.product.models.LillyProductCategory;
import com.priveren.zensalio.medinfoportal.modules.webbrowser.activities.WebBrowserActivity;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import testsupport.App;
import testsupport.Screens;
import testsupport.Server;
import testsupport.Start;

// Products: a category's products, their materials' tabs with search, a material's PDF or page, the answer
// document, and the company's product catalogue.
@RunWith(RobolectricTestRunner.class)
public class ProductTest {

    /**
     * This is the address the server gives for page-type materials, for FAQ answers and for
     * catalogue links, and it is asserted in all three places.
     */
    private static final String PAGE = "https://files.example/m/files/highlights.html";
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final TestRule user = App.loggedInUser();

    @Before
    public void setUp() {
        // Clearing the sync times before each test keeps one test's sync from changing what the
        // next one downloads.
        newInstall();
    }

    // nothing synced yet
    public static void newInstall() {
        // All three fields are static and survive between tests, so each must be nulled for
        // categories, products and materials all to be fetched again.
        AppConfig.lastProductUpdate = null;
        AppConfig.lastProductMaterialUpdate = null;
        AppConfig.lastProductCategoryUpdate = null;
    }

    // the materials of "Insulin lispro": the home screen's Product tile shows the category grid, Diabetes its products
    public static ProductMaterialActivity openMaterials(Application app) {
        // With "Module_Name" set to "Product", ProductActivity shows the category grid rather than
        // a product list.
        ProductActivity module = Robolectric.buildActivity(ProductActivity.class,
                new Intent(app, ProductActivity.class).putExtra("Module_Name", "Product")).setup().get();
        GridView grid = module.findViewById(R.id.productCategoryGridView);
        Server.await(() -> grid.getAdapter().getCount() > 0);
        // the archived category stays out; the row of three is filled with blanks
        List<String> names = new ArrayList<>();
        // grid.getCount() includes the blank cells. Each cell is built through the adapter and its
        // module_title is read.
        for (int i = 0; i < grid.getCount(); i++) {
            names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.module_title)).getText().toString());
        }
        // Four live categories plus two blanks make six cells, two full rows of three.
        assertEquals(List.of("Diabetes", "Oncology", "Men's Health", "Growth Hormone", "", ""), names);
        // Position 0 is Diabetes.
        grid.performItemClick(null, 0, 0);

        // The same activity class, started with the intent the grid fired, now shows that
        // category's products.
        ProductActivity products = Robolectric.buildActivity(ProductActivity.class, shadowOf(module).getNextStartedActivity()).setup().get();
        ListView list = products.findViewById(R.id.product_list);
        Server.await(() -> list.getAdapter().getCount() > 0);
        // by display order; the archived product and Russia's stay out
        assertEquals(List.of("Insulin glargine", "Insulin lispro"), texts(list));
        // Position 1 is Insulin lispro in the order asserted above.
        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(products).getNextStartedActivity();
        // A default of -1 makes a missing "fromwhichactivity" extra fail the check instead of
        // matching ordinal 0.
        assertEquals(ActivitySource.Product.ordinal(), intent.getIntExtra("fromwhichactivity", -1));
        ProductMaterialActivity screen = Robolectric.buildActivity(ProductMaterialActivity.class, intent).setup().get();
        ListView materials = screen.findViewById(R.id.listview_content);
        // The screen is returned only once its first tab holds rows, so callers can read or click
        // them at once.
        Server.await(() -> materials.getAdapter().getCount() > 0);
        return screen;
    }

    /**
     * Each row view is itself a TextView. A row layout with nested views would make the cast fail.
     */
    private static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return texts;
    }

    private static List<String> materials(Activity screen) {
        // Material rows are read through their product_material_item_title view, unlike the plain
        // rows that texts reads.
        return Screens.texts(screen.findViewById(R.id.listview_content), R.id.product_material_item_title);
    }

    // the detail of the material at this place of the tab's list
    private static ProductMaterialDetailActivity open(ProductMaterialActivity screen, int position) {
        ListView list = screen.findViewById(R.id.listview_content);
        // The position is passed as both the position and the id of the click.
        list.performItemClick(null, position, position);
        // The detail is built from the intent the click recorded, with all its extras.
        return Robolectric.buildActivity(ProductMaterialDetailActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aCategoryTileOfTheHomeScreenListsItsProductsBeforeTheGridHasRun() {
        // The home screen's third section holds the category tiles, and tile 3 is Men's Health.
        HomeActivity home = Start.home();
        AdapterView<?> tiles = StartTest.grid(StartTest.sections(home).get(2));
        // The click passes the built cell view as the clicked view, so a handler that reads the
        // view finds it.
        tiles.performItemClick(tiles.getAdapter().getView(3, null, tiles), 3, 3);
        ProductActivity mensHealth = Robolectric.buildActivity(ProductActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = mensHealth.findViewById(R.id.product_list);
        Server.await(() -> list.getAdapter().getCount() > 0);
        assertEquals(List.of("PDE5 inhibitor"), texts(list));
        // Categories are not synced yet after newInstall, so no categories fragment is added to
        // the screen.
        assertNull(mensHealth.getFragmentManager().findFragmentById(R.id.product_categories));
        // the module's name until the categories are synced, then the category's title
        assertEquals("Men's Health", ((TextView) mensHealth.findViewById(R.id.action_bar_title)).getText().toString());
    }

    @Test
    public void aCategorysProductsOpenTheirMaterialsInTabsWithSearch() {
        ProductMaterialActivity screen = openMaterials(app);
        // The first tab shows the product's documents.
        assertEquals(List.of("Insulin lispro SPC", "Insulin lispro patient leaflet"), materials(screen));
        screen.findViewById(R.id.tag_article).performClick();
        assertEquals(List.of("Dosing in renal impairment"), materials(screen));
        // The FAQ tab holds one live entry.
        screen.findViewById(R.id.tag_faq).performClick();
        // the deleted FAQ stays out
        assertEquals(List.of("Can the pen be reused?"), materials(screen));

        // callSearch opens the search view and accepts a null view argument.
        screen.callSearch(null);
        ((SearchView) screen.findViewById(R.id.search_view)).setQuery("reused pen", true);
        assertEquals(List.of("Can the pen be reused?"), materials(screen));
        ((SearchView) screen.findViewById(R.id.search_view)).setQuery("leaflet", true);
        // "leaflet" matches only a document of the first tab, while the FAQ tab is shown, so the
        // search covers just the current tab and the empty view appears.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void aMaterialOpensItsPdfOrItsPage() {
        ProductMaterialActivity screen = openMaterials(app);
        // Position 0 of the first tab, the SPC, is a PDF.
        ProductMaterialDetailActivity pdf = open(screen, 0);
        assertEquals("Insulin lispro SPC", ((TextView) pdf.findViewById(R.id.product_material_title)).getText().toString());
        Server.await(() -> pdf.findViewById(R.id.pdf_progress_layout) != null
                && pdf.findViewById(R.id.pdf_progress_layout).getVisibility() == View.GONE);
        // One child in the container means the PDF was downloaded and rendered.
        assertEquals(1, ((ViewGroup) pdf.findViewById(R.id.pdf_container)).getChildCount());

        // Position 1, the leaflet, is a page material, so its URL goes to the web view instead.
        ProductMaterialDetailActivity page = open(screen, 1);
        assertEquals(PAGE, shadowOf((WebView) page.findViewById(R.id.product_material_webview)).getLastLoadedUrl());
    }

    @Test
    public void anArticlesAnswerDocumentAndAFaqsAnswerPageOpen() {
        ProductMaterialActivity screen = openMaterials(app);
        screen.findViewById(R.id.tag_article).performClick();
        ProductMaterialDetailActivity article = open(screen, 0);
        // An article's answer button opens a separate answer screen, which here shows a PDF.
        article.findViewById(R.id.product_material_answer_button).performClick();
        ProductMaterialDetailAnswerActivity answer = Robolectric.buildActivity(ProductMaterialDetailAnswerActivity.class,
                shadowOf(article).getNextStartedActivity()).setup().get();
        Server.await(() -> answer.findViewById(R.id.pdf_progress_layout) != null
                && answer.findViewById(R.id.pdf_progress_layout).getVisibility() == View.GONE);
        assertEquals(1, ((ViewGroup) answer.findViewById(R.id.pdf_container)).getChildCount());

        screen.findViewById(R.id.tag_faq).performClick();
        ProductMaterialDetailActivity faq = open(screen, 0);
        // For an FAQ, the same button is relabelled to point to the FAQ page.
        assertEquals(app.getString(R.string.component_button_text_go_to_faq),
                ((TextView) faq.findViewById(R.id.product_material_answer_button)).getText().toString());
        // callAnswer is the button's handler. Calling it directly with a null view has the same
        // effect as the click.
        faq.callAnswer(null);
        ProductMaterialDetailAnswerActivity page = Robolectric.buildActivity(ProductMaterialDetailAnswerActivity.class,
                shadowOf(faq).getNextStartedActivity()).setup().get();
        assertEquals(PAGE, shadowOf((WebView) page.findViewById(R.id.product_material_answer_webview)).getLastLoadedUrl());
    }

    // each category as "title: its products"
    private static List<String> catalogue(ExpandableListView list) {
        // Groups are cast to the category model and children to the product model, so the adapter
        // must hold those types. Each row is joined as "title: product, product".
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> rows = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            List<String> products = new ArrayList<>();
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                products.add(((LillyProduct) adapter.getChild(g, c)).getTitle());
            }
            rows.add(((LillyProductCategory) adapter.getGroup(g)).getTitle() + ": " + String.join(", ", products));
        }
        return rows;
    }

    @Test
    public void theCompanyCatalogueListsItsCategoriesProductLinksAndSearchesThem() {
        // the home screen's "LillyProduct" section (HomeLinkRouter.createFragment)
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // commitNow adds the fragment at once, so its views can be looked up on the next line.
        home.getFragmentManager().beginTransaction().add(android.R.id.content, new ProductListFragment()).commitNow();
        ExpandableListView list = home.findViewById(R.id.expandable_list_view);
        // The adapter is set only after the catalogue has loaded.
        Server.await(() -> list.getExpandableListAdapter() != null);
        assertEquals(List.of("Diabetes: Insulin lispro, Insulin pen", "Oncology: Checkpoint inhibitor"), catalogue(list));

        ((SearchView) home.findViewById(R.id.product_search_view)).setQuery("pen", true);
        // "pen" keeps only the matching product, and Oncology drops out entirely because none of
        // its products match.
        assertEquals(List.of("Diabetes: Insulin pen"), catalogue(list));

        // getChildView builds the row for group 0, child 0, the Insulin pen, so its red dot can be
        // checked after the click.
        View child = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        // Only one group is left, so flat position 1 can only be that group's first child, which
        // needs the group expanded.
        list.performItemClick(child, 1, 0);
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), browser.getComponent().getClassName());
        // The catalogue opens the product's link in the in-app browser under the "Module_URL"
        // extra.
        assertEquals(PAGE, browser.getStringExtra("Module_URL"));
        // After opening, the row's red dot is hidden, which marks the link as seen.
        assertEquals(View.INVISIBLE, child.findViewById(R.id.redDotImageView).getVisibility());
    }
}
