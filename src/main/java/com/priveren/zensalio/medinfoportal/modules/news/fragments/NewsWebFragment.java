/*
 * Shows one news item through the PDF base fragment, following the same steps as the image detail
 * screen but with the PDF layout and title view. setNews must be called before initViews, which
 * reads the item's local path and URL to set the download folder, URL, file name and target path.
 * onFileReady records the finished file's path on the item and writes it back through the
 * repository.
 */
package com.priveren.zensalio.medinfoportal.modules.news.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.zensalio.ink.util.UrlUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.settings.FileConstants;
import com.priveren.zensalio.medinfoportal.modules.listdetail.BasePdfFragment;
import com.priveren.zensalio.medinfoportal.modules.news.activities.NewsDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.news.data.NewsDataSource;
import com.priveren.zensalio.medinfoportal.modules.news.models.News;

import java.io.File;

/**
 * 新闻详情界面
 */
public class NewsWebFragment extends BasePdfFragment {
	/** 新闻 */
	private News news;

	/**
	 * 设置指定新闻
	 */
	public void setNews(News news) {
		this.news = news;
	}

	/**
	 * 初始化本地仓库，创建文件下载路径，网络下载地址等
	 */
	@Override
	protected void initViews() {
		repository = new NewsDataSource(getActivity());
		String localPath = news.getLocalPath();
		// Asks the base class to load on creation only when no local copy path is recorded yet.
		if (localPath == null || localPath.isEmpty()) {
			loadOnCreate = true;
		}

		url = getActivity().getFilesDir().getPath() + FileConstants.PATH_SEPARATOR
				+ "News";
		value = news.getUrl();
		// A value that is not a full URL is treated as a server-relative path and wrapped into an
		// absolute download URL with a redirect query.
		if (!URLUtil.isValidUrl(value)) {
			value = "https://portal.example/m/files" + value + "?redirect=true";
		}
		key = UrlUtils.getFileName(value);
		// The local file sits in the News folder under the app's files directory, named after the
		// file name taken from the download URL.
		filePath = url + File.separator + key;
	}

	/**
	 * 生命周期，创建界面
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news_pdf, container,
				false);
		bindViews(view);
		return view;
	}

	/**
	 * 界面初始化
	 * 
	 * @see com.priveren.zensalio.medinfoportal.modules.listdetail.BasePdfFragment#bindViews(android.view.View)
	 */
	@Override
	protected void bindViews(View view) {
		// Base views are bound first, then the title is filled from the news item.
		super.bindViews(view);

		// 标题
		TextView title = (TextView) view.findViewById(R.id.news_pdf_title);
		title.setText(news.getTitle());
	}

	/**
	 * 文件就绪，保存本地文件路径并更新本地仓库
	 * 
	 * @see com.priveren.zensalio.medinfoportal.modules.listdetail.BasePdfFragment#onFileReady(java.lang.String)
	 */
	@Override
	protected void onFileReady(String filePath) {
		if (news != null) {
			news.setLocalPath(filePath);
			// saveItem goes through NewsDataSource.delete, which persists the changed record with
			// updateNews.
			repository.saveItem(news);
		}
	}

	/**
	 * 点击事件，显示或隐藏Action Bar
	 */
	@Override
	protected void onTap() {
		((NewsDetailActivity) getActivity()).toggleActionBar();
	}

}
