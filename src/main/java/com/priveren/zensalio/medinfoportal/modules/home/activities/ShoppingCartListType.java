/*
 * Gson TypeToken subclass that captures List<ShoppingCartItem> so CartSyncResponseHandler can
 * parse a JSON array into cart items; the handler reference is only stored.
 */
package com.priveren.zensalio.medinfoportal.modules.home.activities;

import com.google.gson.reflect.TypeToken;
import com.priveren.zensalio.medinfoportal.modules.shoppingcart.models.ShoppingCartItem;

import java.util.List;

class ShoppingCartListType extends TypeToken<List<ShoppingCartItem>> {

	final CartSyncResponseHandler responseHandler;
	
	ShoppingCartListType(CartSyncResponseHandler responseHandler) {
		this.responseHandler = responseHandler;
	}
}
