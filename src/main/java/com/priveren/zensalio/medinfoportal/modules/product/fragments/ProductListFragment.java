/*
 * Shows product categories as an expandable list. The list is fetched from a web API, cached
 * through a local category loader, filtered from a search box, and each product's URL opens in a
 * web browser activity. The no-argument initViews() prepares the base class's repository and
 * request. onCreateView inflates the layout and wires the views, and onListResult or onError
 * receive the fetch outcome. A successful fetch replaces the shared categories list, rebinds the
 * adapter and saves the list to the repository. The search callbacks set filtering and call
 * loadRequest, which queries that repository by queryText. The refreshing and filtering flags
 * coordinate the refresh, search and click handlers.
 */
package com.priveren.zensalio.medinfoportal.modules.product.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zensalio.ink.fragment.BaseDataFragment;
import com.zensalio.ink.model.ApiRequest;
import com.zensalio.ink.util.DisplayUtils;
import com.zensalio.ink.util.StringUtils;
import com.zensalio.ink.views.RefreshListener;
import com.zensalio.ink.views.RefreshableView;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.product.adapter.ProductCategoryAdapter;
import com.priveren.zensalio.medinfoportal.modules.product.loaders.LocalProductCategoryLoader;
import com.priveren.zensalio.medinfoportal.modules.product.models.LillyProduct;
import com.priveren.zensalio.medinfoportal.modules.product.models.LillyProductCategory;
import com.priveren.zensalio.medinfoportal.modules.webbrowser.activities.WebBrowserActivity;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ProductListFragment extends BaseDataFragment implements ExpandableListView.OnChildClickListener,
        SearchView.OnQueryTextListener {
    private RelativeLayout progressLayout;
    private SearchView searchView;
    private TextView emptyStateText;
    private RefreshableView refreshableView;
    private ExpandableListView expandableListView;
    private List<LillyProductCategory> categories;
    private ProductCategoryAdapter adapter;
    /**
     * refreshing is true from a pull-to-refresh until onListResult or onError clears it, and child
     * clicks are ignored meanwhile. filtering is set by either search callback and cleared by a
     * refresh; it decides whether loadRequest shows the repository query result or rebinds the
     * existing categories.
     */
    boolean refreshing, filtering = false;
    /**
     * Passed to repository.queryItems on every loadRequest; a blank search box resets it to an
     * empty string.
     */
    private String queryText = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_fragment_product_list, container, false);
        this.initViews(v);
        return v;
    }

    @Override
    protected void initViews() {
        // Sets the repository and request fields that the base class works with; the local loader
        // is also where fetched categories are saved and where search queries run.
        repository = new LocalProductCategoryLoader(getActivity());
        RequestParams requestParams = null;
        Intent intent = getActivity().getIntent();
        // 获取启动时传入的产品ID
        String productID = intent.getStringExtra("LillyProduct");
        if (!StringUtils.isEmpty(productID)) {
            requestParams = new RequestParams();
            requestParams.add("newitemid", productID);
        }
        // The anonymous TypeToken subclass captures List<LillyProductCategory> at runtime, which
        // Gson needs because generic type arguments are erased.
        request = new ApiRequest("https://medinfoportal.example/idoctorliteapi/lillyproduct", "LoginToken", AppSession.loginToken, requestParams, new TypeToken<List<LillyProductCategory>>() {
        }.getType());
    }

    /**
     * Called from onCreateView with the inflated layout; the views must be found here before any
     * result callback touches them.
     */
    protected void initViews(View view) {
        progressLayout = (RelativeLayout) view.findViewById(R.id.layout_loading);
        expandableListView = (ExpandableListView) view.findViewById(R.id.expandable_list_view);
        expandableListView.setOnChildClickListener(this);
        refreshableView = (RefreshableView) view.findViewById(R.id.product_list_rfl);
        refreshableView.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing filtering makes a later loadRequest show the full list again instead of
                // the last search result.
                refreshing = true;
                filtering = false;
                requestData();
            }
        }, 0);
        searchView = (SearchView) view.findViewById(R.id.product_search_view);
        searchView.setOnQueryTextListener(this);
        emptyStateText = (TextView) view.findViewById(R.id.product_empty_state_text_view);
    }

    @Override
    protected void loadRequest() {
        // The repository is queried on every call, but the result is used only while filtering.
        List<LillyProductCategory> list = repository.queryItems(queryText);
        if (filtering) {
            if (!(list == null || list.isEmpty())) {
                if (categories == null) {
                    categories = new ArrayList<LillyProductCategory>();
                }
                // Clearing and refilling keeps the same list instance the adapter already holds.
                // The filtered result replaces the full list in memory until the next successful
                // fetch.
                categories.clear();
                categories.addAll(list);
                if (adapter == null) {
                    adapter = new ProductCategoryAdapter(getActivity(), categories);
                    expandableListView.setAdapter(adapter);
                }
                adapter.setCategories(categories);
                adapter.notifyDataSetChanged();
                expandableListView.setVisibility(View.VISIBLE);
                // Every group is expanded so the matching products are visible without tapping.
                int count = adapter.getGroupCount();
                for (int i = 0; i < count; i++) {
                    expandableListView.expandGroup(i);
                }
                emptyStateText.setVisibility(View.GONE);
            } else {
                expandableListView.setVisibility(View.GONE);
                emptyStateText.setVisibility(View.VISIBLE);
            }
        } else if (!(categories == null || categories.isEmpty())) {
            if (adapter == null) {
                adapter = new ProductCategoryAdapter(getActivity(), categories);
                expandableListView.setAdapter(adapter);
            } else {
                adapter.setCategories(categories);
                adapter.notifyDataSetChanged();
            }
            int count2 = adapter.getGroupCount();
            for (int i2 = 0; i2 < count2; i2++) {
                expandableListView.collapseGroup(i2);
            }
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Clicks are ignored while a refresh is in progress.
        if (!refreshing) {
            // Hides the red dot on the tapped row view only; nothing is persisted here.
            v.findViewById(R.id.redDotImageView).setVisibility(View.INVISIBLE);
            LillyProduct product = adapter.getProduct(groupPosition, childPosition);
            // Products without a URL do nothing on tap; otherwise the browser gets the module name
            // and the product URL as extras.
            if (!StringUtils.isEmpty(product.getUrl())) {
                Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
                intent.putExtra("Module_Name", "lillyproduct");
                intent.putExtra("Module_URL", product.getUrl());
                startActivity(intent);
            }
        }
        // Returning false reports the click as not consumed.
        return false;
    }

    @Override
    public <T> void onListResult(boolean success, List<T> list) {
        // Skips all work once the fragment is no longer attached, when getActivity() and the views
        // can no longer be used.
        if (isAdded()) {
            if (refreshing) {
                refreshing = false;
                refreshableView.finishRefreshing();
            }
            progressLayout.setVisibility(View.GONE);
            if (success) {
                emptyStateText.setVisibility(View.GONE);
                expandableListView.setVisibility(View.VISIBLE);
                if (categories == null) {
                    // Reuses the existing instance when there is one so the adapter's reference
                    // stays valid.
                    categories = new ArrayList();
                } else if (!categories.isEmpty()) {
                    categories.clear();
                }
                // Unchecked cast; the elements are expected to be categories because of the
                // TypeToken given to the request.
                categories.addAll((Collection<? extends LillyProductCategory>) list);
                if (adapter == null) {
                    adapter = new ProductCategoryAdapter(getActivity(), categories);
                    expandableListView.setAdapter(adapter);
                } else {
                    adapter.setCategories(categories);
                    adapter.notifyDataSetChanged();
                }
                int count = adapter.getGroupCount();
                for (int i = 0; i < count; i++) {
                    expandableListView.collapseGroup(i);
                }
                // Saves the fresh list so later searches through queryItems see it; the return
                // skips the empty-state line below.
                repository.saveItems(categories);
                return;
            }
            // On an unsuccessful result the empty-state text is shown, but the list's visibility
            // is left as it was.
            emptyStateText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(int code) {
        if (isAdded()) {
            if (refreshing) {
                refreshing = false;
                refreshableView.finishRefreshing();
            }
            progressLayout.setVisibility(View.GONE);
            Toast.makeText(getActivity(), ErrorMessages.getMessage(getActivity().getApplicationContext(), code), Toast.LENGTH_SHORT).show();
            // The empty-state text is shown only when no categories were loaded earlier, so a
            // failed refresh keeps the old list visible.
            if (categories == null || categories.isEmpty()) {
                emptyStateText.setVisibility(View.VISIBLE);
            } else {
                emptyStateText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Hides the keyboard, then filters with the submitted text; returning false leaves the
        // SearchView's default submit handling in place.
        DisplayUtils.hideKeyboard(getActivity());
        filtering = true;
        queryText = query;
        loadRequest();
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        filtering = true;
        // Trimming is only used for the blank check, so non-blank text is passed untrimmed: "  ins
        // " becomes the query "  ins ", while "   " becomes "".
        if (StringUtils.isEmpty(newText.trim())) {
            queryText = "";
            loadRequest();
        } else {
            queryText = newText;
            loadRequest();
        }
        return false;
    }
}
