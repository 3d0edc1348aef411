/*
 * Shows one guideline as a PDF by giving the base PDF fragment a storage folder, a download
 * address and a target file path. setGuidelines must be called before the base class runs
 * initViews or bindViews, because both read the guideline without a null check. When the base
 * class reports the file is ready, the path is written back to the guideline and saved, so a later
 * opening finds a cached path.
 */
package com.priveren.zensalio.medinfoportal.modules.guidelines.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.zensalio.ink.util.UrlUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.guidelines.activities.GuidelinesDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.guidelines.data.GuidelinesStore;
import com.priveren.zensalio.medinfoportal.modules.guidelines.models.Guidelines;
import com.priveren.zensalio.medinfoportal.modules.listdetail.BasePdfFragment;
import com.priveren.zensalio.medinfoportal.settings.FileConstants;

import java.io.File;

public class GuidelinesDocumentFragment extends BasePdfFragment {

	private Guidelines guidelines;

	public void setGuidelines(Guidelines guidelines) {
		this.guidelines = guidelines;
	}

	@Override
	protected void initViews() {
		repository = new GuidelinesStore(getActivity());
		String localPath = guidelines.getLocalPath();
		// With no cached path, this flag asks the base class to load the file as soon as it is
		// created.
		if (localPath == null || localPath.isEmpty()) {
			loadOnCreate = true;
		}
		url = getActivity().getFilesDir().getPath()
				+ FileConstants.PATH_SEPARATOR
				+ "Guidelines";
		value = guidelines.getUrl();
		// A value that is not a full URL is taken as a server-relative path. It gets the portal
		// file host in front and a redirect query at the end.
		if (!URLUtil.isValidUrl(value)) {
			value = "https://portal.example/m/files" + value
					+ "?redirect=true";
		}
		// The file name from the final address names the local copy inside the Guidelines folder.
		key = UrlUtils.getFileName(value);
		filePath = url + File.separator + this.key;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_guidelines_document_view, container, false);
		bindViews(view);
		return view;
	}

	@Override
	protected void bindViews(View view) {
		super.bindViews(view);
		TextView title = (TextView) view
				.findViewById(R.id.f_guidelines_doc_view_title);
		title.setText(guidelines.getTitle());
	}

	@Override
	protected void onFileReady(String filePath) {
		if (guidelines != null) {
			guidelines.setLocalPath(filePath);
			repository.saveItem(guidelines);
		}
	}

	/**
	 * The cast assumes the host is the guidelines detail activity. Any other host throws
	 * ClassCastException.
	 */
	@Override
	protected void onTap() {
		((GuidelinesDetailActivity) getActivity()).toggleActionBar();
	}
}
