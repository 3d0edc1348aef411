/*
 * Receives the text body of a cart sync request, parses it with Gson as a JSON list of shopping
 * cart items and hands the list to a CartItemLoader built on the home activity to store. A failed
 * request does nothing.
 */
package com.priveren.zensalio.medinfoportal.modules.home.activities;

import com.google.gson.Gson;
import com.priveren.zensalio.medinfoportal.modules.shoppingcart.service.CartItemLoader;
import com.priveren.zensalio.medinfoportal.modules.shoppingcart.models.ShoppingCartItem;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

class CartSyncResponseHandler extends TextHttpResponseHandler {

	final HomeActivity homeActivity;

	CartSyncResponseHandler(HomeActivity homeActivity) {
		this.homeActivity = homeActivity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		try {
			// ShoppingCartListType carries the generic List<ShoppingCartItem> type, which a class
			// literal would lose to erasure; any parse or save exception is printed and dropped.
			List<ShoppingCartItem> cartItems = new Gson().fromJson(responseString, new ShoppingCartListType(this).getType());
			// save the cart items
			new CartItemLoader(homeActivity).saveItems(cartItems);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		// nothing to do
	}

}
