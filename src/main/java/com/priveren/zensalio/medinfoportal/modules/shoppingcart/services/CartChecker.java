package com.priveren.zensalio.medinfoportal.modules.shoppingcart.services;

import android.content.Context;

import com.priveren.zensalio.medinfoportal.database.DatabaseManager;

//查询条目是否已在购物车中（未提交的条目）
public class CartChecker {

    private DatabaseManager database;

    public CartChecker(Context context) {
        DatabaseManager.init(context);
        database = DatabaseManager.getInstance();
    }

    public boolean isInCart(String type, String referenceId) {
        return database.getPendingCartItem(type, referenceId) != null;
    }
}
