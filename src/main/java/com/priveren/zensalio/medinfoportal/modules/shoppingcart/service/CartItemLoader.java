/*
 * Backs the DataRepository interface with DatabaseManager's cart queries. It reads pending items,
 * saves only items the cart does not already hold, and deletes by id. SQL failures on reading are
 * printed and turned into an empty result.
 */
package com.priveren.zensalio.medinfoportal.modules.shoppingcart.service;

import android.content.Context;

import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.shoppingcart.models.ShoppingCartItem;
import com.zensalio.ink.service.DataRepository;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

//购物车的本地条目：未提交的条目，加上服务器上用户的购物车（syncshoppingcarts）中本地还没有的条目
public class CartItemLoader extends DataRepository<ShoppingCartItem> {

    protected DatabaseManager database;

    public CartItemLoader(Context context) {
        super(context);
        // init runs before getInstance so the shared manager exists for this context's database.
        DatabaseManager.init(context);
        database = DatabaseManager.getInstance();
    }

    //未提交的条目，没有时为空列表
    public List<ShoppingCartItem> loadItems() {
        List<ShoppingCartItem> items = null;
        try {
            items = database.getPendingCartItems();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // A database error and an empty cart both give an empty list, so callers cannot tell them
        // apart.
        return items == null ? new ArrayList<ShoppingCartItem>() : items;
    }

    @Override
    public boolean saveItems(List<ShoppingCartItem> items) {
        for (ShoppingCartItem item : items) {
            // Items are matched on type plus reference id. An incoming item already pending under
            // both values is skipped, so syncing the same list twice adds nothing. New items get
            // their submitted status cleared before saving.
            if (database.getPendingCartItem(item.getType(), item.getReferenceitemid()) == null) {
                item.setSubmittedstatus("");
                saveItem(item);
            }
        }
        // Returns true even when every item was skipped.
        return true;
    }

    @Override
    public boolean saveItem(ShoppingCartItem item) {
        database.saveCartItem(item);
        return true;
    }

    @Override
    public boolean deleteItem(ShoppingCartItem item) {
        return database.deleteCartItem(item.getId());
    }

    @Override
    public List<ShoppingCartItem> queryItems(String... condition) {
        // The conditions are ignored; every call returns all pending items.
        return loadItems();
    }

    @Override
    public ShoppingCartItem getItem(int id) {
        // Lookup by id is not supported here and always gives null.
        return null;
    }
}
