/*
 * Shows the answer document of a ProductMaterial through the shared PDF fragment base. initViews()
 * derives the remote address and the local file location from the material, so setProductMaterial
 * must be called first. onFileReady records the downloaded path in the material and saves it
 * through the loader.
 */
package com.priveren.zensalio.medinfoportal.modules.product.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.zensalio.ink.util.UrlUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.listdetail.BasePdfFragment;
import com.priveren.zensalio.medinfoportal.modules.product.loaders.ProductMaterialLoader;
import com.priveren.zensalio.medinfoportal.modules.product.models.ProductMaterial;
import com.priveren.zensalio.medinfoportal.settings.FileConstants;

import java.io.File;

public class ProductMaterialAnswerFragment extends BasePdfFragment {
    private ProductMaterial productMaterial;

    public void setProductMaterial(ProductMaterial productMaterial) {
        this.productMaterial = productMaterial;
    }

    @Override
    protected void initViews() {
        // loadOnCreate is set to true only when no local answer path is recorded yet; otherwise
        // the base default is kept.
        fullscreen = false;
        repository = new ProductMaterialLoader(getActivity(),"","");
        String path = productMaterial.getAnswerlocalpath();
        if(path==null||path.isEmpty()){
            loadOnCreate=true;
        }
        // Here url holds the local directory, the "ProductMaterialAnswer" folder under the app's
        // files directory, not a web address.
        url = getActivity().getFilesDir().getPath()+ FileConstants.PATH_SEPARATOR+"ProductMaterialAnswer";
        value = productMaterial.getAnswerurl();
        if (!URLUtil.isValidUrl(value)) {
            value = "https://medinfoportal.example/m/files" + value + "?redirect=true";
        }
        // The file name taken from the final URL becomes the key, and filePath joins it to the
        // local directory.
        key = UrlUtils.getFileName(value);
        filePath = url + File.separator + key;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_fragment_pdf_information, container, false);
        this.bindViews(v);
        return v;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        TextView textView = (TextView) view.findViewById(R.id.contraindicationTitleTextView);
        // Zero height and empty text hide the layout's title view for this screen.
        textView.setHeight(0);
        textView.setText("");
    }

    @Override
    protected void onTap() {
    }

    @Override
    protected void onFileReady(String path) {
        // Storing the path lets a later open find the file through getAnswerlocalpath.
        if (productMaterial != null) {
            productMaterial.setAnswerlocalpath(path);
            repository.saveItem(productMaterial);
        }
    }
}
