/*
 * Shows one slide as an image inside BaseImageFragment. initViews works out the remote URL and the
 * local file location. When the base class reports the file ready, the local path is written back
 * to the database so later openings can find it. The slide must be supplied through setSlides
 * before initViews or bindViews run, since both dereference it.
 */
package com.priveren.zensalio.medinfoportal.modules.slides.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.zensalio.ink.util.UrlUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.listdetail.BaseImageFragment;
import com.priveren.zensalio.medinfoportal.modules.slides.activities.SlidesDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.slides.data.SlidesStore;
import com.priveren.zensalio.medinfoportal.modules.slides.models.Slides;
import com.priveren.zensalio.medinfoportal.settings.FileConstants;

import java.io.File;

public class SlidesDetailFragment extends BaseImageFragment {
	private Slides	slides;
	
	public void setSlides(Slides slides) {
		this.slides = slides;
	}

	@Override
	protected void initViews() {
		repository = new SlidesStore(getActivity());
		String path = slides.getLocalPath();
		if (path == null || path.isEmpty()) { // 首次打开，文件未下载
			loadOnCreate = true;
		}
		// url is the target directory under the app's private files dir, and filePath is that
		// directory plus the file name that UrlUtils takes from the remote URL.
		url = getActivity().getFilesDir().getPath() + FileConstants.PATH_SEPARATOR + "Slides";
		value = slides.getUrl();
		if (!URLUtil.isValidUrl(value)) {
			value = "https://portal.example/m/files" + value + "?redirect=true";
		}
		key = UrlUtils.getFileName(value);
		filePath = url + File.separator + key;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_newssdetail, container, false);
		bindViews(view);
		return view;
	}
	
	@Override
	protected void bindViews(View view) {
		super.bindViews(view);
		TextView slidesTitle = (TextView) view.findViewById(R.id.slides_image_title);
		slidesTitle.setText(slides.getTitle());
	}

	@Override
	protected void onFileReady(String path) {
		if (slides != null){
			slides.setLocalPath(path);
			repository.saveItem(slides);
		}
	}
	
	@Override
	protected void onTap() {
		((SlidesDetailActivity) getActivity()).toggleActionBar();
	}
}
