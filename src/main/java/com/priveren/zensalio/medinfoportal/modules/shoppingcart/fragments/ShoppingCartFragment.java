/*
 * Lists the cart items that are still pending and lets the user open each one's detail page,
 * remove it after a confirmation dialog, or go on to submit. The list, the empty text and the
 * Submit button's state are rebuilt from the database on every resume and after each removal.
 * Clicks on the Submit button and on each row's remove button both arrive in onClick. They are
 * told apart by view id, and the row position is read from the remove button's tag.
 */
package com.priveren.zensalio.medinfoportal.modules.shoppingcart.fragments;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.articles.activities.ArticlesDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.medinfo.activities.MedInfoDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.product.activities.ProductMaterialDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.shoppingcart.activities.ShoppingCartConfirmActivity;
import com.priveren.zensalio.medinfoportal.modules.shoppingcart.adapter.ShoppingCartAdapter;
import com.priveren.zensalio.medinfoportal.modules.shoppingcart.models.ShoppingCartItem;
import com.priveren.zensalio.medinfoportal.modules.shoppingcart.service.CartItemLoader;
import com.priveren.zensalio.medinfoportal.settings.ItemType;

import java.util.List;

//购物车列表：未提交的条目（点击打开其详情），删除前确认，提交
public class ShoppingCartFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private CartItemLoader loader;
    private ListView listView;
    private TextView emptyText;
    private Button confirmButton;
    /**
     * This is the list last shown. Positions from row clicks and remove tags index into it, so it
     * must be replaced together with the adapter.
     */
    private List<ShoppingCartItem> items;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shopping_cart, container, false);
        loader = new CartItemLoader(getActivity());
        listView = (ListView) view.findViewById(R.id.shopping_cart_list);
        listView.setOnItemClickListener(this);
        emptyText = (TextView) view.findViewById(R.id.shopping_cart_empty);
        confirmButton = (Button) view.findViewById(R.id.shopping_cart_confirm);
        confirmButton.setOnClickListener(this);
        return view;
    }

    //回到列表时重读：提交后购物车已清空
    @Override
    public void onResume() {
        super.onResume();
        showItems();
    }

    private void showItems() {
        items = loader.loadItems();
        // The anonymous subclass only routes each row's remove button to this fragment. Rows are
        // still built by ShoppingCartAdapter, which is expected to set the button's tag to the row
        // position.
        listView.setAdapter(new ShoppingCartAdapter(getActivity(), items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                row.findViewById(R.id.cart_item_remove).setOnClickListener(ShoppingCartFragment.this);
                return row;
            }
        });
        // With an empty cart the placeholder text shows and Submit is disabled, so an empty cart
        // cannot be submitted.
        emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        confirmButton.setEnabled(!items.isEmpty());
    }

    //提交按钮，或条目的删除按钮（tag为其位置）
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.shopping_cart_confirm) {
            startActivity(new Intent(getActivity(), ShoppingCartConfirmActivity.class));
        } else {
            // The tag is cast to Integer and used as an index into items. A tag that is missing or
            // not an Integer fails here.
            confirmRemove(items.get((Integer) view.getTag()));
        }
    }

    private void confirmRemove(final ShoppingCartItem item) {
        // The dialog content is inflated without a parent, because the dialog attaches it through
        // setContentView.
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_shopping_cart_delete_item, null);
        ((TextView) content.findViewById(R.id.shopping_cart_delete_text)).setText(item.getTitle());
        final Dialog dialog = new Dialog(getActivity());
        dialog.setTitle(R.string.cart_delete_title);
        dialog.setContentView(content);
        content.findViewById(R.id.shopping_cart_delete_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        content.findViewById(R.id.shopping_cart_delete_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The removal is followed by a full reload, so the list, the empty state and the
                // Submit button match the database again.
                loader.deleteItem(item);
                dialog.dismiss();
                showItems();
            }
        });
        dialog.show();
    }

    //条目的详情页，数据取自缓存或购物车条目
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ShoppingCartItem item = items.get(position);
        Intent intent;
        // An item's type is stored as an ItemType ordinal written as text. So a PubMed item
        // carries String.valueOf(ItemType.PubMed.ordinal()), and this compares strings, not
        // numbers.
        if (item.getType().equals(String.valueOf(ItemType.PubMed.ordinal()))) {
            intent = new Intent(getActivity(), MedInfoDetailActivity.class);
            intent.putExtra("pmid", item.getReferenceitemid());
            intent.putExtra("title", item.getTitle());
        } else if (item.getType().equals(String.valueOf(ItemType.MedicalSquareArticle.ordinal()))) {
            intent = new Intent(getActivity(), ArticlesDetailActivity.class);
            // Article ids are parsed to int. A non-numeric reference id throws
            // NumberFormatException and no page opens.
            intent.putExtra("Detail_Id", Integer.parseInt(item.getReferenceitemid()));
        } else {
            // Every type that is neither PubMed nor an article opens the product material page
            // with its raw type.
            intent = new Intent(getActivity(), ProductMaterialDetailActivity.class);
            intent.putExtra("productmaterialid", item.getReferenceitemid());
            intent.putExtra("productmaterialtype", item.getType());
        }
        // Every detail page gets this flag, whatever type the item has.
        intent.putExtra("isfromshoppingcartlist", true);
        startActivity(intent);
    }
}
