/*
 * Binds a list of cart items to list rows, inflating one cart_item layout per position. Each row
 * shows the title, an author line for item types that carry authors, and a PMID subtitle for
 * PubMed items only. A null list counts as empty for getCount and makes getItemAt return null.
 */
package com.priveren.zensalio.medinfoportal.modules.shoppingcart.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.shoppingcart.models.ShoppingCartItem;
import com.priveren.zensalio.medinfoportal.settings.ItemType;

import java.util.List;

public class ShoppingCartAdapter extends BaseAdapter {

    private Context context;
    private List<ShoppingCartItem> items;

    @Override
    public Object getItem(int id) {
        return getItemAt(id);
    }

    public ShoppingCartAdapter(Context context, List<ShoppingCartItem> items) {
        super();
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public ShoppingCartItem getItemAt(int position) {
        // The position must be within 0..getCount()-1; an index out of range throws from List.get.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are
        // removed.
        return position;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not used, so the visibility
        // changes below cannot carry over between rows.
        RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.cart_item, null);
        ImageView removeButton = (ImageView) itemView.findViewById(R.id.cart_item_remove);
        TextView titleText = (TextView) itemView.findViewById(R.id.cart_item_title);
        TextView authorText = (TextView) itemView.findViewById(R.id.cart_item_author);
        TextView subText = (TextView) itemView.findViewById(R.id.cart_item_subtile);

        // The row position is stored on the remove icon so a click handler can look up the item
        // with getItemAt.
        removeButton.setTag(position);

        // Title
        titleText.setText(items.get(position).getTitle());

        // Hide author
        if (items.get(position).getType().equals(String.valueOf(ItemType.SPC.ordinal())) ||
                items.get(position).getType().equals(String.valueOf(ItemType.Article.ordinal())) ||
                items.get(position).getType().equals(String.valueOf(ItemType.FAQ.ordinal())) ||
                items.get(position).getType().equals(String.valueOf(ItemType.MedicalSquareArticle.ordinal()))) {
            // SPC, Article, FAQ and MedicalSquareArticle rows hide the author line; MedInfo,
            // PubMed and any other type keep it.
            authorText.setVisibility(View.GONE);
        }

        // Author
        authorText.setText(context.getString(R.string.cart_author) +
                items.get(position).getAuthor());

        // PubMed subtitle
        if (items.get(position).getType().equals(String.valueOf(ItemType.PubMed.ordinal()))) {
            // PubMed rows show the PMID label followed by the referenced item id; every other type
            // hides the subtitle.
            subText.setText(context.getString(R.string.pubmed_pmid) +
                    items.get(position).getReferenceitemid());
        } else {
            subText.setVisibility(View.GONE);
        }

        return itemView;
    }
}
