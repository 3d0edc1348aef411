/*
 * Shows the products of one category and opens the chosen product's materials. initActivity
 * resolves the category from the intent and starts either a category sync or a product request.
 * onListResult handles both replies by checking pendingCategory, saves what arrived, and rebuilds
 * the list from the local store in initRequest. The products field and the list adapter share one
 * order, so a clicked position indexes products directly.
 */
package com.priveren.zensalio.medinfoportal.modules.product.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.common.ActivitySource;
import com.priveren.zensalio.medinfoportal.modules.product.fragments.ProductCategoryFragment;
import com.priveren.zensalio.medinfoportal.modules.product.loaders.ProductCategoryLoader;
import com.priveren.zensalio.medinfoportal.modules.product.loaders.ProductLoader;
import com.priveren.zensalio.medinfoportal.modules.product.models.Product;
import com.priveren.zensalio.medinfoportal.modules.product.models.ProductCategory;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;
import com.zensalio.ink.activity.BaseNetworkActivity;
import com.zensalio.ink.model.ApiRequest;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

//一个产品类别（治疗领域）的产品：同步产品后列出本地该类别的产品，点击打开其产品资料
public class ProductActivity extends BaseNetworkActivity implements AdapterView.OnItemClickListener {

    private String title;
    private ListView listView;
    private List<Product> products;
    /**
     * Non-null only while a category sync is pending; it tells onListResult that the reply is a
     * category list rather than products.
     */
    private String pendingCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_product);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initActivity() {
        //类别表格传类别名（productcategoryname），首页传模块名（Module_Name）
        String name = getIntent().getStringExtra("productcategoryname");
        if (StringUtils.isEmpty(name)) {
            name = getIntent().getStringExtra("Module_Name");
        }
        // Example: Module_Name Diabetes with no such local category gives title Diabetes, a loader
        // for category -1 and a pending sync; a found category with id 7 gives its localized title
        // and a loader for 7.
        ProductCategory category = new ProductCategoryLoader(this).findCategory(name);
        title = category == null ? name : category.getProductCategoryLocalizationTitle(this);
        mService = new ProductLoader(this, category == null ? "-1" : String.valueOf(category.getId()));
        //首页的类别模块，本地还没有该类别：先同步类别（同类别表格），再列出该类别的产品
        if (category == null && !"Product".equalsIgnoreCase(name)) {
            pendingCategory = name;
            request = new ProductCategoryLoader(this).syncRequest();
            // Returning here defers requestProducts until onListResult has the category list.
            return;
        }
        //首页的产品模块（不是一个类别）：显示类别表格（重建时已由系统恢复）
        if (category == null && getFragmentManager().findFragmentById(R.id.product_categories) == null) {
            // Checking the container first keeps a recreated activity from adding a second
            // category fragment.
            getFragmentManager().beginTransaction().add(R.id.product_categories, new ProductCategoryFragment()).commit();
        }
        requestProducts();
    }

    private void requestProducts() {
        // The last update time is shared static state, loaded from preferences only while it is
        // empty, with a fixed default when nothing was saved; this method reads it but does not
        // advance it.
        if (StringUtils.isEmpty(AppConfig.lastProductUpdate)) {
            AppConfig.lastProductUpdate = Prefs.getString(this, "Update_Data_Time_Product", "1900-12-03 14:55:18");
        }
        // Sends the login token and LastRequestUtc as the only parameter, typed as a list of
        // Product so onListResult can save the reply through the current loader.
        request = new ApiRequest("https://portal.example/idoctorliteapi/products", "LoginToken", AppSession.loginToken,
                new RequestParams("LastRequestUtc", AppConfig.lastProductUpdate),
                new TypeToken<List<Product>>() {
                }.getType());
    }

    @Override
    protected void setupViews() {
        IDoctorActionBar actionBar = (IDoctorActionBar) findViewById(R.id.product_action_bar);
        actionBar.setTitleTextAndLeftAction(title, false);
        listView = (ListView) findViewById(R.id.product_list);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initCalnenix() {
        mCalnenixPath = "/products/" + title;
        mContentGroup = "Example Product";
    }

    //本地该类别的产品
    @Override
    protected void initRequest() {
        // Reads the local store, not the network, so cached products still show after a failed
        // request.
        products = mService.queryItems();
        List<String> titles = new ArrayList<String>();
        if (products != null) {
            for (Product product : products) {
                titles.add(product.getTitle());
            }
        }
        // Titles are added in the same order as products, so a list position is an index into
        // products in onItemClick; a null result gives an empty list with nothing to click.
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item_products, titles));
    }

    @Override
    public <T> void onListResult(boolean success, List<T> items) {
        if (pendingCategory != null) {
            //类别已同步：该类别的产品
            ProductCategoryLoader categories = new ProductCategoryLoader(this);
            if (success) {
                // A failed sync saves nothing but still falls through to the lookup, using
                // whatever categories were stored before.
                categories.saveItems(items);
            }
            ProductCategory category = categories.findCategory(pendingCategory);
            // Cleared before the product request so that its reply takes the product branch below.
            pendingCategory = null;
            if (category != null) {
                title = category.getProductCategoryLocalizationTitle(this);
                setupViews();
            }
            // Still no category means the loader for -1, the same fallback initActivity uses.
            mService = new ProductLoader(this, category == null ? "-1" : String.valueOf(category.getId()));
            requestProducts();
            loadData();
            return;
        }
        if (success) {
            mService.saveItems(items);
        }
        // Runs on failure too, so the list shows whatever is stored locally.
        initRequest();
    }

    @Override
    public void onError(int error) {
        Toast.makeText(this, ErrorMessages.getMessage(this, error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Product product = products.get(position);
        Intent intent = new Intent(this, ProductMaterialActivity.class);
        intent.putExtra("fromwhichactivity", ActivitySource.Product.ordinal());
        intent.putExtra("productid", String.valueOf(product.getId()));
        intent.putExtra("productname", product.getTitle());
        startActivity(intent);
    }
}
