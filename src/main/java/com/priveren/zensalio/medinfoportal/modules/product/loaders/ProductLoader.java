/*
 * Bridges a generic data-repository interface to the shared database for the products of one
 * category. saveItems merges each synced product with its stored copy, lowercases some fields,
 * saves it, and then records the newest modification stamp as the product update version in
 * AppConfig and in preferences. Every method catches exceptions, prints them and reports failure
 * as null or false, and deletion is always refused.
 */
package com.priveren.zensalio.medinfoportal.modules.product.loaders;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zensalio.ink.service.DataRepository;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.product.models.Product;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;

import java.util.List;

public class ProductLoader extends DataRepository {
    private DatabaseManager repository;
    private String categoryId;
    public ProductLoader(Context context, String categoryId) {
        super(context);
        // The database manager is initialized with this context before its shared instance is
        // fetched.
        DatabaseManager.init(context);
        this.repository = DatabaseManager.getInstance();
        this.categoryId = categoryId;
    }

    @Override
    public List<Product> queryItems(String... strs) {
        try {
            // The varargs are ignored, so the query depends only on the category fixed at
            // construction. Any exception yields null rather than an empty list.
            List<Product> products = repository.getProducts(categoryId);
            return products;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Suppresses the lint warning for the toLowerCase calls below, which pass no locale and so use
     * the default locale.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public boolean saveItems(List models) {
        try {
            // A null batch means there is nothing to store. It counts as success and leaves the
            // saved version untouched.
            if (models == null){
                return true;
            }
            String newVersion = null;
            for (Object obj : models) {
                Product product = (Product)obj;
                if (product!= null){
                    // Keeps the greatest stamp by case-insensitive string order, which matches
                    // time order only when every stamp has the same fixed-width format. For
                    // example, "9" sorts above "10". A null stamp throws and fails the whole
                    // batch.
                    if (StringUtils.isEmpty(newVersion) || product.getModifiedUtc().compareToIgnoreCase(newVersion)>0){
                        newVersion = product.getModifiedUtc();
                    }
                    // The stored copy's downloaded image path is carried over, then cleared below
                    // if the image reference changed, so a file for the old image is not reused.
                    Product oldProduct = repository.getProduct(product.getId());
                    if (oldProduct !=null){
                        product.setLocalpath(oldProduct.getLocalpath());
                    }
                    if (oldProduct != null && !oldProduct.getImage().equalsIgnoreCase(product.getImage())){
                        product.setLocalpath("");
                    }
                    product.setStatus(product.getStatus().toLowerCase());
                    product.setCountry(product.getCountry().toLowerCase());
                    repository.saveProduct(product);
                }
            }
            //save the requested version to app config
            if (!StringUtils.isEmpty(newVersion)){
                // Reached only when every item saved without an exception. A failure midway leaves
                // the earlier items saved but this version unchanged.
                AppConfig.lastProductUpdate = newVersion;
                Prefs.putString(context, "Update_Data_Time_Product", newVersion);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    public Product getProduct(int id) {
        try {
            Product product = repository.getProduct(id);
            return product;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public boolean saveProduct(Product model) {
        try {
            repository.saveProduct(model);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public Object getItem(int id) {
        return getProduct(id);
    }

    @Override
    public boolean deleteItem(Object item) {
        return canRemove((Product)item);
    }

    public boolean canRemove(Product model) {
        return false;
    }

    @Override
    public boolean saveItem(Object item) {
        return saveProduct((Product)item);
    }
}
