/*
 * Binds a list of product materials to list rows. Each row shows the material's title and
 * description. Rows handed back by the list are reused, and only their two texts are overwritten.
 */
package com.priveren.zensalio.medinfoportal.modules.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.product.models.ProductMaterial;

import java.util.List;

//产品资料列表（SPC、文章、FAQ）：标题和简介；没有资料时列表为空
public class ProductMaterialAdapter extends BaseAdapter {

    private Context context;
    private List<ProductMaterial> materials;

    public ProductMaterialAdapter(Context context, List<ProductMaterial> materials) {
        this.context = context;
        this.materials = materials;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows nothing instead of failing.
        return materials == null ? 0 : materials.size();
    }

    @Override
    public Object getItem(int position) {
        return materials.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A row is inflated only when no recycled one is offered. Passing parent with false
            // takes its layout params without adding the row to it.
            view = LayoutInflater.from(context).inflate(R.layout.list_item_product_material, parent, false);
        }
        // getTitle and getDescription turn null fields into an empty string, so a material without
        // text shows a blank line rather than failing in setText.
        ProductMaterial material = materials.get(position);
        ((TextView) view.findViewById(R.id.product_material_item_title)).setText(material.getTitle());
        ((TextView) view.findViewById(R.id.product_material_item_description)).setText(material.getDescription());
        return view;
    }
}
