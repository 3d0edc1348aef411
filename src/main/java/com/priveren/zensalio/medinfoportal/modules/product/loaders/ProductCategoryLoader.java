/*
 * Syncs product categories from the server API into the local database and reads them back.
 * syncRequest builds a request carrying the last known update time. When the base fragment's
 * request returns, saveItems stores each category and moves that time forward to the newest
 * modification stamp it saw, so the next sync asks only for later changes. The time lives both in
 * AppConfig, for the running app, and in Prefs, so it survives restarts.
 */
package com.priveren.zensalio.medinfoportal.modules.product.loaders;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.zensalio.ink.model.ApiRequest;
import com.zensalio.ink.service.DataRepository;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.product.models.ProductCategory;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.AppSession;

import java.util.List;

public class ProductCategoryLoader extends DataRepository {
    private DatabaseManager repository;

    public ProductCategoryLoader(Context context) {
        super(context);
        DatabaseManager.init(context);
        this.repository = DatabaseManager.getInstance();
    }

    //同步类别的请求：上次同步之后修改的类别
    public ApiRequest syncRequest() {
        // The static value is filled from Prefs only when it is empty, so a stamp already set by
        // saveItems in this session wins over the stored one.
        if (StringUtils.isEmpty(AppConfig.lastProductCategoryUpdate)) {
            AppConfig.lastProductCategoryUpdate = Prefs.getString(context, "Update_Data_Time_Product_Category", "1900-12-03 14:55:18");
        }
        return new ApiRequest("https://portal.example/idoctorliteapi/productcategories", "LoginToken", AppSession.loginToken,
                new RequestParams("LastRequestUtc", AppConfig.lastProductCategoryUpdate),
                new TypeToken<List<ProductCategory>>() {
                }.getType());
    }

    @Override
    public List<ProductCategory> queryItems(String... keyword) {
        try {
            // Returns null rather than an empty list when the database throws.
            List<ProductCategory> categories = repository.getProductCategories();
            return categories;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean saveItems(List models) {
        try {
           // A null list counts as nothing new and succeeds without touching the stored update
           // time.
           if (models == null){
               return true;
           }
            String newVersion = null;
            for (Object obj: models){
               ProductCategory category = (ProductCategory)obj;
               if (category != null){
                   if (StringUtils.isEmpty(category.getStatus())){
                       // Blank statuses are normalised to an empty string before saving.
                       category.setStatus("");
                   }
                   // The newest stamp is picked by case-insensitive string comparison. This
                   // matches time order only while all stamps share one fixed-width format.
                   if (StringUtils.isEmpty(newVersion) || category.getModifiedUtc().compareToIgnoreCase(newVersion)>0){
                       newVersion = category.getModifiedUtc();
                   }
                   // Each category is saved on its own, so if a later one throws, the earlier ones
                   // stay saved while the update time stays unchanged.
                   repository.saveProductCategory(category);
               }
            }
            //save the requested version to app config
            if (!StringUtils.isEmpty(newVersion)){
                // Stored after the loop, so the update time moves only when the whole list was
                // processed.
                AppConfig.lastProductCategoryUpdate = newVersion;
                Prefs.putString(context, "Update_Data_Time_Product_Category", newVersion);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    public ProductCategory getCategory(int id) {
        try {
            ProductCategory category = repository.getProductCategory(id);
            return category;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public boolean canAdd(ProductCategory category) {
        return false;
    }

    public boolean canRemove(ProductCategory category) {
        return false;
    }

    public ProductCategory findCategory(String productCategoryName) {
        try {
            // Looks categories up by name, the same value the fragment passes to ProductActivity.
            return repository.getProductCategoryByName(productCategoryName);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public Object getItem(int id) {
        return getCategory(id);
    }

    @Override
    public boolean deleteItem(Object item) {
        // Always false, because canRemove never allows a removal.
        return canRemove((ProductCategory)item);
    }

    @Override
    public boolean saveItem(Object item) {
        return canAdd((ProductCategory)item);
    }
}
