/*
 * Shows one FAQ as a PDF through BasePdfFragment, working out where its file lives on the server
 * and on the device from the FAQ passed to setFaq, which must be called before initViews runs.
 * Once the base class reports the file ready, the local path is written back to the FAQ row so
 * later opens find it.
 */
package com.priveren.zensalio.medinfoportal.modules.faqs.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.zensalio.ink.util.UrlUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.faqs.activities.FaqsDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.faqs.data.FaqsRepository;
import com.priveren.zensalio.medinfoportal.modules.faqs.models.Faqs;
import com.priveren.zensalio.medinfoportal.modules.listdetail.BasePdfFragment;
import com.priveren.zensalio.medinfoportal.settings.FileConstants;

import java.io.File;

public class FaqsDetailAltFragment extends BasePdfFragment
{
    private Faqs faq;

    public void setFaq(Faqs faq)
    {
        this.faq = faq;
    }

    public FaqsDetailAltFragment()
    {
    }

    @Override
    protected void initViews()
    {
        repository = new FaqsRepository(getActivity());

        // An FAQ with no stored local copy sets loadOnCreate for the base fragment.
        String localPath = faq.getLocalPath();
        if (localPath == null || localPath.isEmpty())
        {
            loadOnCreate = true;
        }

        url = getActivity().getFilesDir().getPath() + FileConstants.PATH_SEPARATOR + "Faqs";
        value = faq.getUrl();
        // A value that is not a full URL is taken as a server path and wrapped in the fixed file
        // host and a redirect query.
        if (URLUtil.isValidUrl(value) == false)
        {
            value = "https://api.example/m/files" + value + "?redirect=true";
        }
        key = UrlUtils.getFileName(value);
        // The local file sits in the app's Faqs directory under the file name UrlUtils takes from
        // the download URL.
        filePath = url + File.separator + key;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup parent,
                             Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_faq_detail_alternative, parent, false);
        bindViews(v);
        return v;
    }

    @Override
    protected void bindViews(View v)
    {
        super.bindViews(v);
        ((TextView) v.findViewById(R.id.alt_title_text)).setText(faq.getTitle());
    }

    @Override
    protected void onFileReady(String path)
    {
        // saveItem runs a database update, so the stored row keeps this path and the next open
        // sees a non-empty local path.
        if (faq != null)
        {
            faq.setLocalPath(path);
            repository.saveItem(faq);
        }

    }

    @Override
    protected void onTap()
    {
        ((FaqsDetailActivity) getActivity()).toggleActionBar();
    }

}
