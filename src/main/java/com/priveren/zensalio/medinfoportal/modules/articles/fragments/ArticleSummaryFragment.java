/*
 * Shows one article as a PDF summary through the inherited PDF fragment, using the same URL and
 * cache rules as the image detail view. initViews works out the remote address and the local file
 * path from the article, and onFileReady saves the local path once the file is available.
 * setArticle has to run before initViews and bindViews, which both dereference the article.
 */
package com.priveren.zensalio.medinfoportal.modules.articles.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.zensalio.ink.util.UrlUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.articles.activities.ArticlesDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.articles.data.ArticlesRepository;
import com.priveren.zensalio.medinfoportal.modules.articles.models.Articles;
import com.priveren.zensalio.medinfoportal.modules.listdetail.BasePdfFragment;
import com.priveren.zensalio.medinfoportal.settings.FileConstants;

import java.io.File;

public class ArticleSummaryFragment extends BasePdfFragment {

    private Articles article;

    public void setArticle(Articles article) {
        this.article = article;
    }

    @Override
    protected void initViews() {
        repository = new ArticlesRepository(getActivity());

        String localPath = article.getLocalPath();
        if (localPath == null || localPath.isEmpty()) {
            loadOnCreate = true;
        }
        url = getActivity().getFilesDir().getPath() + FileConstants.PATH_SEPARATOR + "Articles";

        value = article.getUrl();
        if (!URLUtil.isValidUrl(value)) {
            value = "https://api.example/m/files" + value + "?redirect=true";
        }

        key = UrlUtils.getFileName(value);
        // The file is cached in the Articles folder of the app's files directory under the name
        // UrlUtils extracts from the URL.
        filePath = url + File.separator + key;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstance) {
        View view = inflater.inflate(R.layout.fragment_article_summary, container, false);
        bindViews(view);
        return view;
    }

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);
        ((TextView) rootView.findViewById(R.id.summary_title)).setText(article.getTitle());
    }

    @Override
    protected void onFileReady(String fileUri) {
        if (article != null) {
            article.setLocalPath(fileUri);
            // Persists the local path through updateArticle, which saveItem maps to.
            repository.saveItem(article);
        }
    }

    /**
     * Requires an ArticlesDetailActivity host; any other activity makes the cast fail.
     */
    @Override
    protected void onTap() {
        ((ArticlesDetailActivity) getActivity()).toggleActionBar();
    }
}
