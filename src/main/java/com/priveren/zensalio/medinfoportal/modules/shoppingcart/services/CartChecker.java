/*
 * Answers whether a given type and reference id is pending in the cart, and how many pending items
 * there are. It reads straight from DatabaseManager on each call, with no caching.
 */
package com.priveren.zensalio.medinfoportal.modules.shoppingcart.services;

import android.content.Context;

import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.shoppingcart.models.ShoppingCartItem;

import java.sql.SQLException;

//查询条目是否已在购物车中（未提交的条目）
public class CartChecker {

    private DatabaseManager database;

    public CartChecker(Context context) {
        DatabaseManager.init(context);
        database = DatabaseManager.getInstance();
    }

    public boolean isInCart(String type, String referenceId) {
        // True exactly when findCartItem finds a pending match. A submitted item with the same ids
        // counts as absent.
        return findCartItem(type, referenceId) != null;
    }

    //购物车中（未提交）该类型和引用ID的条目，或null
    public ShoppingCartItem findCartItem(String type, String referenceId) {
        return database.getPendingCartItem(type, referenceId);
    }

    //购物车中未提交的条目数
    public long getCartCount() {
        try {
            return database.countPendingCartItems();
        } catch (SQLException e) {
            e.printStackTrace();
            // A failed count reports 0, the same as an empty cart.
            return 0;
        }
    }
}
