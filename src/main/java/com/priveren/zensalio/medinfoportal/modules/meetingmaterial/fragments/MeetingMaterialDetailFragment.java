/*
 * Displays one meeting material file through BaseImageFragment and keeps the record's local copy
 * in step with what has been downloaded. setMaterial has to be called before the base class runs
 * initViews and bindViews, because both read the material without a null check. initViews sets the
 * inherited repository, loadOnCreate, url, value, key and filePath fields from the material. The
 * base class works from those fields and calls back into onFileReady once the file is stored
 * locally.
 */
package com.priveren.zensalio.medinfoportal.modules.meetingmaterial.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.zensalio.ink.util.UrlUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.listdetail.BaseImageFragment;
import com.priveren.zensalio.medinfoportal.modules.meetingmaterial.activities.MeetingMaterialDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.meetingmaterial.dao.MeetingMaterialDao;
import com.priveren.zensalio.medinfoportal.modules.meetingmaterial.models.MeetingMaterial;
import com.priveren.zensalio.medinfoportal.settings.FileConstants;

import java.io.File;

public class MeetingMaterialDetailFragment extends BaseImageFragment{
    private MeetingMaterial material;

    public void setMaterial(MeetingMaterial material) {
        this.material = material;
    }

    @Override
    protected void initViews() {
        repository = new MeetingMaterialDao(getActivity());
        String localPath = material.getLocalPath();
        // A null or empty local path means no downloaded copy is on record, so loading is
        // requested on create; otherwise loadOnCreate keeps whatever value the base class gave it.
        if(localPath == null || localPath.isEmpty()){
            loadOnCreate = true;
        }
        url = getActivity().getFilesDir().getPath()+ FileConstants.PATH_SEPARATOR+"MeetingMaterial";
        value = material.getFileUrl();
        // A file URL that URLUtil rejects is treated as a server-relative path: "/a/b.png" becomes
        // the portal files base, then "/a/b.png", then "?redirect=true".
        if(!URLUtil.isValidUrl(value)){
            value = "https://portal.example/m/files"+value+"?redirect=true";
        }
        // The key comes from UrlUtils.getFileName on the resolved URL and is joined to the
        // app-private MeetingMaterial directory to give filePath.
        key = UrlUtils.getFileName(value);
        filePath = url + File.separator + key;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_pil, container, false);
        bindViews(root);
        return root;
    }

    @Override
    protected void bindViews(View root) {
        super.bindViews(root);
        // Material Detail View
        TextView tvDetailTitle = (TextView) root.findViewById(R.id.material_image_title);
        tvDetailTitle.setText(material.getTitle());
    }

    @Override
    protected void onFileReady(String localPath) {
        // Storing the path and saving through the DAO means the next initViews for this record
        // finds a local path and does not set loadOnCreate.
        if(material != null) {
            material.setLocalPath(localPath);
            repository.saveItem(material);
        }
    }

    @Override
    protected void onTap() {
        // The cast assumes the host is MeetingMaterialDetailActivity; any other host activity
        // throws ClassCastException here.
        MeetingMaterialDetailActivity activity = (MeetingMaterialDetailActivity)getActivity();
        activity.toggleActionBar();
    }
}
