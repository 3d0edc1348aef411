/*
 * Reads and saves the alternate product category records in the shared DatabaseManager. queryItems
 * searches by an optional keyword. saveItems clears the stored products first and then writes the
 * whole new category list. The single-item operations either return nothing or refuse.
 */
package com.priveren.zensalio.medinfoportal.modules.product.loaders;

import android.content.Context;

import com.zensalio.ink.service.DataRepository;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.product.models.LillyProductCategory;

import java.util.List;

public class LocalProductCategoryLoader extends DataRepository{
    private DatabaseManager repository;

    public LocalProductCategoryLoader(Context context) {
        super(context);
        DatabaseManager.init(context);
        this.repository = DatabaseManager.getInstance();
    }

    @Override
    public List<LillyProductCategory> queryItems(String... strs) {
        String keyword="";
        if (strs != null && strs.length>0){
            keyword = strs[0];
        }
        // With no argument the keyword is the empty string.
        return repository.searchLillyProductCategories(keyword);
    }

    @Override
    public boolean saveItems(List models) {
        // The clear runs before the save, and saveItems reports true whenever neither call throws.
        repository.clearLillyProducts();
        repository.saveLillyProductCategories(models);
        return true;
    }

    @Override
    public Object getItem(int id) {
        return getCategory(id);
    }

    @Override
    public boolean deleteItem(Object item) {
        // Always false, because canRemove never allows a removal.
        return canRemove((LillyProductCategory)item);
    }

    @Override
    public boolean saveItem(Object item) {
        return canAdd((LillyProductCategory)item);
    }

    public LillyProductCategory getCategory(int id) {
        // Returns null for any id, so getItem never yields a record.
        return null;
    }

    public boolean canAdd(LillyProductCategory category) {
        return false;
    }

    public boolean canRemove(LillyProductCategory category) {
        return false;
    }
}
