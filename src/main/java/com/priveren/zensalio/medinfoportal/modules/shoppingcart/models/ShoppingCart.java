/*
 * ORMLite entity whose only column is an integer key that the database generates on insert.
 */
package com.priveren.zensalio.medinfoportal.modules.shoppingcart.models;

import com.j256.ormlite.field.DatabaseField;

public class ShoppingCart {

    @DatabaseField(generatedId = true)
    private int id;
}
