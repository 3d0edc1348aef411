/*
 * Shows one greeting as a PDF by filling the fields of the inherited PDF fragment. setGreeting
 * must be called before initViews and bindViews, because both read the greeting without a null
 * check. initViews chooses whether to load at once, where the file comes from and where it is
 * stored, and onFileReady saves the resulting local path back to the repository.
 */
package com.priveren.zensalio.medinfoportal.modules.greeting.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.zensalio.ink.util.UrlUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.greeting.activities.GreetingDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.greeting.models.Greeting;
import com.priveren.zensalio.medinfoportal.modules.greeting.services.GreetingRepository;
import com.priveren.zensalio.medinfoportal.modules.listdetail.BasePdfFragment;
import com.priveren.zensalio.medinfoportal.settings.FileConstants;

import java.io.File;

public class GreetingContentFragment extends BasePdfFragment {

	private Greeting greeting;

	public void setGreeting(Greeting greeting) {
		this.greeting = greeting;
	}

	@Override
	protected void initViews() {
		repository = new GreetingRepository(getActivity());

		String path = greeting.getLocalPath();
		// With no stored local copy, the fragment asks to load as soon as it is created; otherwise
		// the flag keeps its inherited value.
		if (path == null || path.isEmpty()) {
			loadOnCreate = true;
		}

		// Files are kept in a "Greeting" folder under the app's private files directory.
		url = getActivity().getFilesDir().getPath() + FileConstants.PATH_SEPARATOR + "Greeting";
		value = greeting.getUrl();
		if (!URLUtil.isValidUrl(value)) {
			value = "https://portal.example/m/files" + value + "?redirect=true";
		}

		key = UrlUtils.getFileName(value);
		// The local file takes the name derived from the final URL, so the same URL always maps to
		// the same file.
		filePath = url + File.separator + key;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_greeting_content, container, false);
		bindViews(view);
		return view;
	}

	@Override
	protected void bindViews(View view) {
		super.bindViews(view);
		TextView titleView = (TextView) view.findViewById(R.id.contentTitleView);
		titleView.setText(greeting.getTitle());
	}

	@Override
	protected void onFileReady(String localPath) {
		// The greeting is persisted only if one was set, so the next open finds the local path and
		// skips the immediate load.
		if (greeting != null) {
			greeting.setLocalPath(localPath);
			repository.saveItem(greeting);
		}
	}

	@Override
	protected void onTap() {
		((GreetingDetailActivity) getActivity()).toggleActionBar();
	}
}
