/*
 * Adds clearCart to the cart loader. It asks the database to mark pending items submitted instead
 * of deleting their rows. A failure is only printed, leaving the items pending.
 */
package com.priveren.zensalio.medinfoportal.modules.shoppingcart.service;

import android.content.Context;

import java.sql.SQLException;

//提交购物车（submitData，结果回调给context）和提交后清空：条目标为已提交，按日按月的申请限制仍计入它们
public class CartService extends CartItemLoader {

    public CartService(Context context) {
        super(context);
    }

    public void clearCart() {
        try {
            database.markCartItemsSubmitted();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
