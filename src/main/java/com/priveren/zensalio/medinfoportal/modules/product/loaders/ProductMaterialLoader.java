/*
 * Bridges a generic data-repository interface to the shared database for the materials of one
 * product, with a default country. queryItems filters by product, an optional country override and
 * a content type. saveItems merges each synced material with its stored copy so that downloaded
 * files are reused only while their URLs are unchanged, saves it, and then records the newest
 * modification stamp as the material update version in AppConfig and in preferences. findMedInfo
 * returns the first MedInfo for a product and country. Failures are printed and reported as null
 * or false, and deletion is always refused.
 */
package com.priveren.zensalio.medinfoportal.modules.product.loaders;

import android.content.Context;

import com.zensalio.ink.service.DataRepository;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.medinfo.models.MedInfo;
import com.priveren.zensalio.medinfoportal.modules.product.models.ProductMaterial;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;

import java.util.List;
import java.util.Locale;

public class ProductMaterialLoader extends DataRepository {
    private DatabaseManager repository;
    private String productId;
    private String country;

    public ProductMaterialLoader(Context context, String productId, String countryCode) {
        super(context);
        DatabaseManager.init(context);
        this.repository = DatabaseManager.getInstance();
        this.productId = productId;
        this.country = countryCode;
    }

    @Override
    public List<ProductMaterial> queryItems(String... keyword) {
        String contentType="";
        String coutryCode = this.country;
        // keyword[0] overrides the constructor's country, and keyword[1] sets the content type
        // only when exactly two values are passed. For example, queryItems("de") searches country
        // "de" with an empty content type, while three values use only the first.
        if (keyword != null && keyword.length>0){
            coutryCode = keyword[0];//country
            if (keyword.length == 2){
                contentType = keyword[1];// content type
            }
        }
        try {
            List<ProductMaterial> materials = repository.searchProductMaterials(productId, coutryCode, contentType);
            return materials;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean saveItems(List models) {
        try {
            if (models == null){
                //no new data to download
                return true;
            }
            String latestModified = null;
            for (Object obj : models) {
                ProductMaterial material = (ProductMaterial) obj;
                if (material != null){
                    // Uses the same greatest-string rule as for products: case-insensitive
                    // lexicographic order, so stamps must share one format to compare as times.
                    if (StringUtils.isEmpty(latestModified) || material.getModifiedUtc().compareToIgnoreCase(latestModified)>0){
                        latestModified = material.getModifiedUtc();
                    }
                    ProductMaterial oldMaterial = repository.getProductMaterial(material.getId());
                    if (oldMaterial!=null){
                        //keep the local paths only while the urls are unchanged
                        if (!material.getUrl().equalsIgnoreCase(oldMaterial.getUrl())){
                            material.setLocalpath("");
                        }else{
                            material.setLocalpath(oldMaterial.getLocalpath());
                        }
                        // The answer file follows the same rule independently, so a changed url
                        // can clear localpath while answerlocalpath is kept.
                        if (!material.getAnswerurl().equalsIgnoreCase(oldMaterial.getAnswerurl())){
                            material.setAnswerlocalpath("");
                        }else{
                            material.setAnswerlocalpath(oldMaterial.getAnswerlocalpath());
                        }
                    }else{
                        //the material is not in database yet
                        material.setLocalpath("");
                        material.setAnswerlocalpath("");
                    }
                    // Lowercased with the device's default locale, which the product loader also
                    // uses implicitly.
                    material.setStatus(material.getStatus().toLowerCase(Locale.getDefault()));
                    repository.saveProductMaterial(material);
                }
            }
            //save the requested version to app config
            if (!StringUtils.isEmpty(latestModified)){
                // Reached only when the whole batch saved without an exception. An earlier failure
                // leaves the saved items in place but this version unchanged.
                AppConfig.lastProductMaterialUpdate = latestModified;
                Prefs.putString(context, "Update_Data_Time_Product_material", latestModified);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    public ProductMaterial getMaterial(int id) {
        try {
            ProductMaterial material = repository.getProductMaterial(id);
            return material;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public boolean saveMaterial(ProductMaterial model) {
        try {
            // Goes through updateProductMaterial rather than the saveProductMaterial call used by
            // saveItems, and returns its boolean result.
            boolean success = repository.updateProductMaterial(model);
            return success;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public boolean canRemove(ProductMaterial model) {
        return false;
    }

    /**
     * The parameters shadow the fields, so the loader's own product and country are not used here.
     * A null or empty result gives null.
     */
    public MedInfo findMedInfo(String productId, String country) {
        try {
            List<MedInfo> objList = repository.findMedInfo(productId, country);
            if (objList != null && objList.size() > 0) {
                return objList.get(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public Object getItem(int id) {
        return getMaterial(id);
    }

    @Override
    public boolean deleteItem(Object item) {
        return canRemove((ProductMaterial)item);
    }

    @Override
    public boolean saveItem(Object item) {
        return saveMaterial((ProductMaterial)item);
    }
}
