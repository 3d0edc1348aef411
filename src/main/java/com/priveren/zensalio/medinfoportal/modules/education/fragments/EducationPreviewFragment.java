/*
 * Shows one education item as a PDF on top of BasePdfFragment, with the same setup as the image
 * document fragment. initViews works out the local folder, the download address and the file path,
 * bindViews sets the PDF title and onFileReady saves the downloaded path. setEducation has to be
 * called before the views are set up, because both methods read the item directly. Taps toggle the
 * action bar of the host, which must be an EducationDetailActivity.
 */
package com.priveren.zensalio.medinfoportal.modules.education.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.zensalio.ink.util.UrlUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.education.activities.EducationDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.education.models.Education;
import com.priveren.zensalio.medinfoportal.modules.education.repository.EducationRepository;
import com.priveren.zensalio.medinfoportal.modules.listdetail.BasePdfFragment;
import com.priveren.zensalio.medinfoportal.settings.FileConstants;

import java.io.File;

public class EducationPreviewFragment extends BasePdfFragment {

	private Education education;

	public void setEducation(Education education) {
		this.education = education;
	}

	@Override
	protected void initViews() {
		repository = new EducationRepository(getActivity());

		String path = education.getLocalPath();
		// loadOnCreate is set only when no local copy path is stored; otherwise it keeps its
		// inherited value.
		if (path == null || path.isEmpty()) {
			loadOnCreate = true;
		}

		url = getActivity().getFilesDir().getPath() + FileConstants.PATH_SEPARATOR + "Education";
		value = education.getUrl();
		// A value that URLUtil rejects as a URL is taken as a path relative to the server's file
		// root and made absolute with a redirect query before the file name is taken from it.
		if (!URLUtil.isValidUrl(value)) {
			value = "https://portal.example/m/files" + value + "?redirect=true";
		}
		key = UrlUtils.getFileName(value);
		// The PDF is cached as url, then the platform separator, then the file name from the
		// address.
		filePath = url + File.separator + key;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_edu_pdf, container, false);
		bindViews(view);
		return view;
	}

	@Override
	protected void bindViews(View view) {
		super.bindViews(view);

		TextView titleText = (TextView) view.findViewById(R.id.text_pdf_title);
		titleText.setText(education.getTitle());
	}

	@Override
	protected void onFileReady(String filePath) {
		if (education != null) {
			// Saving the path means that the next time this item is shown a local path is present
			// and loadOnCreate stays unset.
			education.setLocalPath(filePath);
			repository.saveItem(education);
		}
	}

	@Override
	protected void onTap() {
		((EducationDetailActivity) getActivity()).toggleActionBar();
	}
}
