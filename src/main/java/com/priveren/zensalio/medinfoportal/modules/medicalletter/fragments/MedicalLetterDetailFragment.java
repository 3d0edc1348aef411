/*
 * Shows one medical letter on an image screen. The host hands in the letter through setLetter, and
 * initViews derives the inherited download fields from it. When the file is on disk, onFileReady
 * writes its path back to the letter and saves it through the MedicalLetterStore.
 */
package com.priveren.zensalio.medinfoportal.modules.medicalletter.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.zensalio.ink.util.UrlUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.listdetail.BaseImageFragment;
import com.priveren.zensalio.medinfoportal.modules.medicalletter.activities.MedicalLetterDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.medicalletter.service.MedicalLetterStore;
import com.priveren.zensalio.medinfoportal.modules.medicalletter.models.MedicalLetter;
import com.priveren.zensalio.medinfoportal.settings.FileConstants;

import java.io.File;

public class MedicalLetterDetailFragment extends BaseImageFragment {

    private MedicalLetter letter;

    /**
     * Must be called before initViews and bindViews, which read the letter without a null check.
     */
    public void setLetter(MedicalLetter letter) {
        this.letter = letter;
    }

    @Override
    protected void initViews() {
        repository = new MedicalLetterStore(getActivity());

        String path = letter.getLocalPath();
        if (path == null || path.isEmpty()) {
            // The flag is raised only when no local path is stored and is never cleared here, so a
            // letter with a path keeps the inherited default.
            loadOnCreate = true;
        }
        url = getActivity().getFilesDir().getPath() + FileConstants.PATH_SEPARATOR
                + "MedicalLetter";
        value = letter.getUrl();
        // A value that is not a full URL is treated as a path under the file host; for example
        // "/a.jpg" becomes the prefix followed by "/a.jpg?redirect=true".
        if (!URLUtil.isValidUrl(value)) {
            value = "https://app.example/m/files"
                    + value + "?redirect=true";
        }
        key = UrlUtils.getFileName(value);
        // The file name taken from the resolved URL is placed in the MedicalLetter folder under
        // the app's private files directory.
        filePath = url + File.separator + key;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_medical_letter_detail, parent, false);
        bindViews(view);
        return view;
    }

    @Override
    protected void bindViews(View parent) {
        super.bindViews(parent);
        TextView tvTitle = (TextView) parent
                .findViewById(R.id.medical_detail_title);
        tvTitle.setText(letter.getTitle());
    }


    @Override
    protected void onFileReady(String path) {
        // The guard means a missing letter skips the save instead of throwing.
        if (letter != null) {
            letter.setLocalPath(path);
            repository.saveItem(letter);
        }
    }

    /**
     * The host is cast, so this fragment must sit in a MedicalLetterDetailActivity or a tap throws
     * ClassCastException.
     */
    @Override
    protected void onTap() {
        ((MedicalLetterDetailActivity) getActivity()).toggleActionBar();
    }
}
