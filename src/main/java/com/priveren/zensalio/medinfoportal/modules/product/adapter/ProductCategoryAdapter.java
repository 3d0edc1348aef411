/*
 * Feeds an expandable list where each group is a category and its children are the products in
 * that category's product list. getProduct is the shared lookup used by getChild and getChildView,
 * and is public for callers that need the clicked item.
 */
package com.priveren.zensalio.medinfoportal.modules.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.product.models.LillyProduct;
import com.priveren.zensalio.medinfoportal.modules.product.models.LillyProductCategory;

import java.util.List;

//公司产品目录：类别展开为其产品（网页链接）
public class ProductCategoryAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<LillyProductCategory> categories;

    public ProductCategoryAdapter(Context context, List<LillyProductCategory> categories) {
        this.context = context;
        this.categories = categories;
    }

    public void setCategories(List<LillyProductCategory> categories) {
        // Only swaps the list; the view redraws once notifyDataSetChanged is called.
        this.categories = categories;
    }

    public LillyProduct getProduct(int group, int child) {
        // Throws for out-of-range positions, and the category's product list must not be null.
        return categories.get(group).getLillyProduct().get(child);
    }

    @Override
    public int getGroupCount() {
        // A null category list gives zero groups, so no group positions are requested from it.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public int getChildrenCount(int group) {
        return categories.get(group).getLillyProduct().size();
    }

    @Override
    public Object getGroup(int group) {
        return categories.get(group);
    }

    @Override
    public Object getChild(int group, int child) {
        return getProduct(group, child);
    }

    @Override
    public long getGroupId(int group) {
        // Group ids come from category ids and child ids from positions, while hasStableIds stays
        // false.
        return categories.get(group).getId();
    }

    @Override
    public long getChildId(int group, int child) {
        return child;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int group, boolean expanded, View convertView, ViewGroup parent) {
        // Reuses convertView when given, and inflates with attachToRoot false so the parent's
        // layout parameters apply without adding the view to it.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.list_group_item_lilly_product, parent, false);
        ((TextView) view.findViewById(R.id.lilly_product_category_title)).setText(categories.get(group).getTitle());
        return view;
    }

    @Override
    public View getChildView(int group, int child, boolean last, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.list_child_item_lilly_product, parent, false);
        ((TextView) view.findViewById(R.id.lilly_product_title)).setText(getProduct(group, child).getTitle());
        return view;
    }

    @Override
    public boolean isChildSelectable(int group, int child) {
        // Children must be selectable for child click events to be delivered.
        return true;
    }
}
