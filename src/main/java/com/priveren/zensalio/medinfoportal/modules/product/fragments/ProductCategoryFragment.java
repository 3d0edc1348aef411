/*
 * Shows product categories as a three-column icon grid above a slide pager with dot indicators,
 * and opens a product list when a category is tapped. The no-argument initViews hands the base
 * fragment a ProductCategoryLoader as its repository and its sync request. Results from that
 * request come back through onListResult, or onError on failure. Either way loadRequest then
 * rebuilds the grid from the local database. The grid adapter is bound once to the items list, so
 * loadRequest refills that same list in place and then notifies the adapter.
 */
package com.priveren.zensalio.medinfoportal.modules.product.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zensalio.ink.util.DisplayUtils;
import com.zensalio.ink.fragment.BaseDataFragment;
import com.zensalio.ink.views.NoScrollGridView;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.home.adapters.CornerBadgeAdapter;
import com.priveren.zensalio.medinfoportal.modules.home.adapters.HomeSlideAdapter;
import com.priveren.zensalio.medinfoportal.modules.home.models.HomeSlide;
import com.priveren.zensalio.medinfoportal.modules.product.activities.ProductActivity;
import com.priveren.zensalio.medinfoportal.modules.product.loaders.ProductCategoryLoader;
import com.priveren.zensalio.medinfoportal.modules.product.models.ProductCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductCategoryFragment extends BaseDataFragment implements ViewPager.OnPageChangeListener,
        AdapterView.OnItemClickListener {
    private NoScrollGridView gridView;
    ViewPager viewPager;
    private RadioGroup radioGroup;
    private List<ProductCategory> categories;
    /**
     * Backs the grid adapter directly and is only ever cleared and refilled, never replaced, so
     * the adapter keeps seeing its contents.
     */
    private List<Map<String, Object>> items = new ArrayList<>();
    private List<HomeSlide> slides;

    private CornerBadgeAdapter gridAdapter;
    private HomeSlideAdapter slideAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_category, container, false);
        initViews(view);
        return view;
    }

    @Override
    protected void initViews() {
        // Wires the base fragment's repository and request fields; the sync request only asks for
        // categories changed since the last saved update time.
        ProductCategoryLoader categories = new ProductCategoryLoader(getActivity());
        repository = categories;
        request = categories.syncRequest();
    }

    protected void initViews(View view) {
        gridView = (NoScrollGridView) view.findViewById(R.id.productCategoryGridView);
        viewPager = (ViewPager) view.findViewById(R.id.productCategorySlideView);
        radioGroup = (RadioGroup) view.findViewById(R.id.productCategorySlideIndicator);
        gridView.setOnItemClickListener(this);
        viewPager.setOnPageChangeListener(this);
        // The adapter must exist before any loadRequest runs, because loadRequest ends with a call
        // on gridAdapter.
        setupGridAdapter();
        setupPageIndicators();
    }

    @Override
    protected void loadRequest() {
        // A null result, which the loader returns on a database error, is handled the same way as
        // an empty one.
        categories = repository.queryItems();
        if (categories == null || categories.size() == 0) {
            // Returning here leaves the previous items in the grid untouched rather than clearing
            // it.
            return;
        }
        items.clear();
        // Fill blanks of this grid
        int left = 3 - categories.size() % 3;
        for (ProductCategory cate : categories) {
            items.add(toItemMap(cate));
        }
        if (left != 3) {
            for (int i = 0; i < left; i++)
                items.add(toItemMap(null));
        }
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public <T> void onListResult(boolean success, List<T> entity) {
        // The server result is stored locally first, so the grid is always filled from the
        // database and never straight from the response.
        repository.saveItems(entity);
        loadRequest();
    }

    @Override
    public void onError(int code) {
        // On a failed sync the grid still fills from whatever categories were saved earlier.
        loadRequest();
    }

    //On click categories
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
        // The bounds check also skips the blank padding cells, whose positions lie past the end of
        // categories.
        if (categories != null && position < categories.size() && position >= 0) {
            String name = categories.get(position).getName();
            Intent intent = new Intent(this.getActivity(), ProductActivity.class);
            // ProductActivity receives the category by name under this extra key, not by id.
            intent.putExtra("productcategoryname", name);
            startActivity(intent);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int pos) {
        ((RadioButton) radioGroup.getChildAt(pos)).setChecked(true);
    }

    private void setupGridAdapter() {
        // These keys must match the ones toItemMap writes, or cells bind nothing.
        gridAdapter = new CornerBadgeAdapter(getActivity(), items, R.layout.item_grid_icon, new String[]{"Itme_name", "Icon_name", "New_Reflash"}, new int[]{R.id.module_title, R.id.module_image, R.id.module_corner});
        gridView.setAdapter(gridAdapter);
    }

    @SuppressWarnings("deprecation")
    private void setupPageIndicators() {
        if (slides != null) {
            radioGroup.removeAllViews();
            // With only one slide no dots are built, though the pager still gets its adapter
            // below.
            if (slides.size() > 1) {
                for (int i = 0; i < slides.size(); i++) {
                    RadioButton rb = new RadioButton(getActivity());
                    radioGroup.addView(rb);
                    RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) rb.getLayoutParams();
                    int MARGIN_WAPPER = 6;
                    int margins = DisplayUtils.dpToPx(getActivity(), MARGIN_WAPPER);
                    params.setMargins(margins, margins, margins, margins);
                    // Each dot is a square of 6 dp, with the same 6 dp margin on every side.
                    params.width = margins;
                    params.height = margins;
                    rb.setLayoutParams(params);
                    rb.setButtonDrawable(null);
                    // Using the index as the id lets the click handler below jump straight to that
                    // page.
                    rb.setId(i);
                    rb.setBackgroundResource(R.drawable.page_indicator_color);
                    if (i == 0) {
                        rb.setChecked(true);
                    }
                    rb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewPager.setCurrentItem(v.getId());
                        }
                    });
                }
            }
            slideAdapter = new HomeSlideAdapter(slides, getActivity());
            viewPager.setAdapter(slideAdapter);
        }
    }

    private Map<String, Object> toItemMap(ProductCategory cate) {
        Map<String, Object> item;
        if (cate != null) {
            item = new HashMap<>();
            item.put("Itme_name", cate.getProductCategoryLocalizationTitle(getActivity()));
            item.put("Icon_name", cate.getProductCategoryIconResource());
            item.put("New_Reflash", "");
        } else {
            item = new HashMap<>();
            item.put("Itme_name", "");
            // A blank cell has an empty title and icon resource 0.
            item.put("Icon_name", 0);
            item.put("New_Reflash", "");
        }
        return item;
    }
}
