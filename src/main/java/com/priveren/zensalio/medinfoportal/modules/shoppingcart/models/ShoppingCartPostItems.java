/*
 * Carries the type, id, title and author of a cart item as four plain strings with no Gson or
 * ORMLite annotations; unlike ShoppingCartItem, its getters return null for any value never set.
 */
package com.priveren.zensalio.medinfoportal.modules.shoppingcart.models;

public class ShoppingCartPostItems {
	private String Type;
	private String Id;
	private String Title;
	private String Author;
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getAuthor() {
		return Author;
	}
	public void setAuthor(String author) {
		Author = author;
	}
	
}
