/*
 * Shows digital tools grouped by category in an expandable list and keeps them in sync with a
 * remote API through DigitalToolDataSource. initViews() builds the request from the last saved
 * update time. Results that arrive in onListResult are saved through the repository, and
 * loadRequest then rebuilds the list from the database and starts image downloads for tools that
 * have no local file yet. Each finished download stores the file path on its tool and refreshes
 * the list through reloadData. The categories and toolsByCategory lists are shared with the
 * adapter, so they are cleared and refilled in place, with each index in one list matching the
 * same index in the other.
 */
package com.priveren.zensalio.medinfoportal.modules.digitaltools.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zensalio.ink.fragment.BaseDataFragment;
import com.zensalio.ink.model.ApiRequest;
import com.zensalio.ink.service.DownloadCallback;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.zensalio.ink.util.UrlUtils;
import com.zensalio.ink.views.RefreshListener;
import com.zensalio.ink.views.RefreshableView;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.digitaltools.adapter.DigitalToolAdapter;
import com.priveren.zensalio.medinfoportal.modules.digitaltools.data.DigitalToolDataSource;
import com.priveren.zensalio.medinfoportal.modules.digitaltools.models.DigitalTool;
import com.priveren.zensalio.medinfoportal.modules.digitaltools.models.DigitalToolCategory;
import com.priveren.zensalio.medinfoportal.modules.digitaltools.models.DigitalToolList;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.priveren.zensalio.medinfoportal.settings.FileConstants;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class DigitalToolsFragment extends BaseDataFragment implements DownloadCallback {
	ExpandableListView expandableListView;
	/**
	 * Group list handed to the adapter. It is refilled in place rather than replaced so the
	 * adapter keeps seeing the current data.
	 */
	List<DigitalToolCategory> categories = new ArrayList<DigitalToolCategory>();
	List<List<DigitalTool>> toolsByCategory = new ArrayList<List<DigitalTool>>();
	private DigitalToolAdapter adapter;
	private TextView emptyMessage;
	/**
	 * Last result of queryItems. When it is null or empty, the empty message is shown.
	 */
	private List<DigitalToolList> toolLists;
	private RelativeLayout loadingLayout;
	private RefreshableView refreshView;
	/**
	 * Set by pull-to-refresh so the next result or error ends the refresh indicator.
	 */
	boolean refreshing;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.digital_tools_fragment, container, false);
		initViews(view);
		// The notice appears only for the checked country and only until it is accepted once,
		// because accepting stores DigitalToolsNotice.
		if (Prefs.getString(getActivity(), "Country_Name").equalsIgnoreCase("Turkey")) {
			if (!Prefs.getBoolean(getActivity(), "DigitalToolsNotice", false)) {
				showNoticeDialog();
			}
		}
		
		return view;
	}
	@Override
	protected void initViews() {
		repository = new DigitalToolDataSource(getActivity());
		// The update time is read from preferences only when the in-memory value is empty. The
		// fixed timestamp is the fallback used when nothing has been saved yet.
		if (StringUtils.isEmpty(AppConfig.digitalToolsUpdateTime)) {
			AppConfig.digitalToolsUpdateTime = Prefs.getString(getActivity(), "Update_Data_Time_DigitalTools", "1900-12-03 14:55:18");		}

		RequestParams params = new RequestParams();
		params.add("LastRequestUtc", AppConfig.digitalToolsUpdateTime);
		params.add("deviceType", "Android");
		// An id passed in the launching intent under "newitemid" is sent only with this first
		// request, because the parameters rebuilt in onListResult leave it out.
		String cateId = getActivity().getIntent().getStringExtra("newitemid");
		if (!StringUtils.isEmpty(cateId)) {
			params.add("newitemid", cateId);
		}
		// The response is parsed as a list of DigitalToolList through the Gson TypeToken type.
		request = new ApiRequest("https://service.example/idoctorliteapi/digitaltools", "LoginToken", AppSession.loginToken, params,  new TypeToken<List<DigitalToolList>>(){}.getType());
	}

	@SuppressLint("InflateParams")
	protected void initViews(View view) {
		loadingLayout = (RelativeLayout) view.findViewById(R.id.rl_loading);
		expandableListView = (ExpandableListView)view.findViewById(R.id.elv_list);
		emptyMessage = (TextView)view.findViewById(R.id.tv_error_empty_item);

		adapter = new DigitalToolAdapter(getActivity(), categories, toolsByCategory);
		expandableListView.setAdapter(adapter);
		expandableListView.setGroupIndicator(null); 
		// This listener forces only one category to be expanded.
		expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				for (int i = 0; i < categories.size(); i++) {
					if (groupPosition != i) {
						expandableListView.collapseGroup(i);
					}
				}
			}
		});

		refreshView = (RefreshableView) view.findViewById(R.id.refresh_view);
		refreshView.setOnRefreshListener(new RefreshListener() {

			@Override
			public void onRefresh() {
				// The flag is set before requesting so the callback knows it must end the refresh
				// animation.
				refreshing = true;
				requestData();
			}
		}, 0);
	}

	@Override
	protected void loadRequest() {
		toolLists = repository.queryItems();
		if (toolLists == null || toolLists.size() == 0) {
			return;
		}
		categories.clear();
		toolsByCategory.clear();
		for (DigitalToolList tool : toolLists) {
			DigitalToolCategory category = new DigitalToolCategory();
			category.setId(tool.getId());
			category.setTitle(tool.getTitle());
			category.setSubtitle(tool.getSubtitle());
			category.setDescription(tool.getDescription());
			if (tool.getDigitalTool() != null) {
				categories.add(category);
				toolsByCategory.add(tool.getDigitalTool());
				// Starts downloads for this category's tools that still lack a local image.
				downloadImages(tool.getDigitalTool());
			}		}
		if (categories.size() < 1) {
			toolLists = null;
		}
		adapter.notifyDataSetChanged();
		loadingLayout.setVisibility(View.GONE);	
	}

	/**
	 * Downloads only tools that have an image reference but no local path. Files go to a
	 * "DigitalTools" folder under the app files directory, named from the image reference. The
	 * tool id is passed as the tag so onDownloaded can find the right row.
	 */
	private void downloadImages (List<DigitalTool> tools) {
		if (tools == null || tools.size() == 0) {
			return;
		}
		String folderName = getActivity().getFilesDir().getPath() + FileConstants.PATH_SEPARATOR + "DigitalTools";
		for (DigitalTool tool : tools) {
			if (StringUtils.isEmpty(tool.getLocalpath()) && !StringUtils.isEmpty(tool.getImage())) {
				String name = UrlUtils.getFileName(tool.getImage());
				String url = tool.getImage();
				// An image value that is not a valid URL is treated as a server-relative path and
				// wrapped in the files endpoint address.
				if (!URLUtil.isValidUrl(url)) {
					url = "https://service.example/m/files" + tool.getImage() + "?redirect=true";
				}
				repository.downloadWithName(folderName, name, url, tool.getId()+"", this);
			}
		}
	}

	@Override
	public <T> void onListResult(boolean hasNewData, List<T> items) {
		if (!isAdded()) {
			return;
		}
		if (refreshing) {
			refreshing = false;
			refreshView.finishRefreshing();
		}
		if (hasNewData) {
			// Saving has to come before loadRequest, because loadRequest reads back from the
			// database. Saving also updates AppConfig.digitalToolsUpdateTime, which the rebuilt
			// parameters below use.
			repository.saveItems(items);
			loadRequest();
			// Later requests only ask for changes since the newest saved update
			RequestParams params = new RequestParams();
			params.add("LastRequestUtc", AppConfig.digitalToolsUpdateTime);
			params.add("deviceType", "Android");
			request.setParams(params);
		}	
		if (toolLists == null || toolLists.size() == 0) {
			emptyMessage.setVisibility(View.VISIBLE);	
		}
		else {
			emptyMessage.setVisibility(View.GONE);			
		}
		loadingLayout.setVisibility(View.GONE);		
	}

	@Override
	public void onError(int errorcode) {
		if (!isAdded()) {
			return;
		}
		if (refreshing) {
			refreshing = false;
			refreshView.finishRefreshing();
		}
		if (errorcode == 0) {
			Toast.makeText(getActivity(), getString(R.string.value_app_name), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getActivity(), ErrorMessages.getMessage(getActivity().getApplicationContext(), errorcode), Toast.LENGTH_SHORT).show();
		}
		if (toolLists == null || toolLists.size() == 0) {
			emptyMessage.setVisibility(View.VISIBLE);	
		}
		else {
			emptyMessage.setVisibility(View.GONE);			
		}
		loadingLayout.setVisibility(View.GONE);		
	}

	@Override
	public void onDownloaded(String localPath, String toolId) {
		if (!isAdded()) {
			return;
		}
		DigitalToolDataSource toolsource = new DigitalToolDataSource(getActivity());
		DigitalTool tool = toolsource.getDigitalTool(Integer.parseInt(toolId));
		if (tool != null) {
			tool.setLocalpath(localPath);
			toolsource.saveDigitalTool(tool);
			reloadData();
		}
	}

	@Override
	public void onDownloadFailed() {
		if (!isAdded()) {
			return;
		}
	}

	/**
	 * Does the same rebuild as loadRequest but does not start downloads, so a finished download
	 * cannot set off another round of downloads. It also creates the adapter if none exists.
	 */
	private void reloadData ()
	{
		if(toolLists != null){
			toolLists.clear();
		}
		toolLists = repository.queryItems();
		if (toolLists == null || toolLists.size() == 0) {
			return;
		}
		categories.clear();
		toolsByCategory.clear();
		for (DigitalToolList tool : toolLists) {
			DigitalToolCategory category = new DigitalToolCategory();
			category.setId(tool.getId());
			category.setTitle(tool.getTitle());
			category.setSubtitle(tool.getSubtitle());
			category.setDescription(tool.getDescription());
			if (tool.getDigitalTool() != null) {
				categories.add(category);
				toolsByCategory.add(tool.getDigitalTool());
			}
		}
		if (adapter == null) {
			adapter = new DigitalToolAdapter(getActivity(), categories, toolsByCategory);
			expandableListView.setAdapter(adapter);
		}
		else
		{
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * The dialog cannot be cancelled, so the user must choose. Accepting stores the flag so the
	 * notice is not shown again; denying closes the hosting activity.
	 */
	private void showNoticeDialog ()
	{
		LayoutInflater layoutInflater = getActivity().getLayoutInflater();
		View configView = layoutInflater.inflate(R.layout.notice_dialog, null);
		final TextView contentTexView = (TextView)configView.findViewById(R.id.tv_ftp_address);
		contentTexView.setText(R.string.value_digital_disclaimer_value);
		final CheckBox displayAgainCheckBox = (CheckBox)configView.findViewById(R.id.cb_display_again);
		if (Prefs.getString(getActivity(), "Country_Name").equalsIgnoreCase("Turkey")) {
			displayAgainCheckBox.setVisibility(View.GONE);
		}
		final Button acceptButton = (Button)configView.findViewById(R.id.btn_accept);
		final Button denyButton = (Button)configView.findViewById(R.id.btn_deny);
		final Dialog dialog = new Dialog(getActivity());
		dialog.setTitle(R.string.value_digital_disclaimer_title);
		dialog.setContentView(configView);
		dialog.setCancelable(false);
		
		acceptButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Prefs.putBoolean(getActivity(), "DigitalToolsNotice", true);
				dialog.dismiss();
			}
		});
		denyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				getActivity().finish();
			}
		});
		dialog.show();
	}
}
