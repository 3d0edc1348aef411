/*
 * Lists education materials grouped by category in an expandable list, with search,
 * pull-to-refresh and a notice dialog. initViews() builds an API request that asks only for
 * changes since the last stored update time, and the base class's requestData sends it. Results
 * arrive in onListResult, which saves them through EducationListRepository and rebuilds the
 * request with the newer time. loadRequest reads the saved data back, filtered by searchQuery,
 * adds year header rows and replaces the adapter. The refreshing flag blocks item clicks while a
 * pull-to-refresh is running.
 */
package com.priveren.zensalio.medinfoportal.modules.education.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zensalio.ink.activity.BaseActivity;
import com.zensalio.ink.fragment.BaseDataFragment;
import com.zensalio.ink.model.ApiRequest;
import com.zensalio.ink.util.DisplayUtils;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.zensalio.ink.views.RefreshListener;
import com.zensalio.ink.views.RefreshableView;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.education.adapters.EducationExpandableAdapter;
import com.priveren.zensalio.medinfoportal.modules.education.activities.EducationDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.education.models.Education;
import com.priveren.zensalio.medinfoportal.modules.education.models.EducationList;
import com.priveren.zensalio.medinfoportal.modules.education.repository.EducationListRepository;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class EducationFragment extends BaseDataFragment implements ExpandableListView.OnChildClickListener,
		SearchView.OnQueryTextListener {

	private RefreshableView refreshView;
	private ExpandableListView categoryList;
	private SearchView searchView;
	private RelativeLayout loadingLayout;
	private TextView emptyText;

	private List<EducationList> educationLists;
	private String searchQuery = "";
	private EducationExpandableAdapter adapter;

	/**
	 * Set when a pull-to-refresh starts and cleared by onListResult or onError; while it is true,
	 * onChildClick ignores taps.
	 */
	boolean refreshing;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_education, container, false);
		initViews(view);

		// The notice appears each time this view is created until its OK button stores the
		// "EducationNotice" preference.
		if (!Prefs.getBoolean(getActivity(), "EducationNotice", false)) {
			showNoticeDialog();
		}

		return view;
	}

	@Override
	protected void initViews() {
		repository = new EducationListRepository(getActivity());

		// Uses the persisted time only when AppConfig has no cached value yet;
		// EducationListRepository.saveItems updates both after a sync.
		if (StringUtils.isEmpty(AppConfig.educationUpdateTime)) {
			AppConfig.educationUpdateTime = Prefs.getString(getActivity(), "Update_Data_Time_Education", "1900-12-03 14:55:18");
		}

		// The LastRequestUtc value is read once here, so onListResult has to rebuild the params
		// after each save or the next request would ask for the same range again.
		request = new ApiRequest("https://portal.example/idoctorliteapi/hcpeducationincategory", "LoginToken",
				AppSession.loginToken, new RequestParams("LastRequestUtc", AppConfig.educationUpdateTime),
				new TypeToken<List<EducationList>>() {
				}.getType());
	}

	protected void initViews(View view) {
		loadingLayout = (RelativeLayout) view.findViewById(R.id.layout_loading);

		categoryList = (ExpandableListView) view.findViewById(R.id.list_category);
		categoryList.setOnChildClickListener(this);
		// Starts with an empty adapter so the list has an adapter before loadRequest supplies
		// data.
		adapter = new EducationExpandableAdapter(getActivity(), new ArrayList<String>(),
				new ArrayList<List<Education>>());
		categoryList.setAdapter(adapter);

		refreshView = (RefreshableView) view.findViewById(R.id.refresh_view);
		refreshView.setOnRefreshListener(new RefreshListener() {

			@Override
			public void onRefresh() {
				refreshing = true;
				requestData();
			}
		}, 0);

		searchView = (SearchView) view.findViewById(R.id.search_view);
		searchView.setOnQueryTextListener(this);

		emptyText = (TextView) view.findViewById(R.id.txt_empty);
	}

	@Override
	protected void loadRequest() {
		// A null or empty result shows the empty text and produces an adapter with no groups.
		educationLists = repository.queryItems(searchQuery);
		List<String> categoryList = new ArrayList<String>();
		List<List<Education>> educationList = new ArrayList<List<Education>>();

		List<Education> eductions = new ArrayList<Education>();
		// itemYear is the last year seen in the current category; 0 means none yet, so the first
		// material gets a header unless its own year is 0.
		int itemYear = 0;

		if (educationLists != null && educationLists.size() != 0) {
			emptyText.setVisibility(View.GONE);

			for (EducationList educationList2 : educationLists) {
				categoryList.add(educationList2.getCategoryName());

				for (Education education : educationList2.getMaterials()) {
					// Insert a year header row whenever the year changes
					if (itemYear != education.getYear()) {
						itemYear = education.getYear();

						// A header row has id 0 and its year as the title, and onChildClick skips
						// id 0. For example, materials from years 3, 3 and 2 give the rows: header
						// 3, item, item, header 2, item.
						Education edu = new Education();
						edu.setId(0);
						edu.setYear(itemYear);
						edu.setTitle(itemYear + "");
						eductions.add(edu);
					}
					eductions.add(education);
				}

				// Every category adds exactly one child list, empty or not, so group and child
				// indices stay aligned in the adapter. The list and itemYear are then reset for
				// the next category.
				if (eductions.size() != 0) {
					educationList.add(eductions);
					eductions = new ArrayList<Education>();
					itemYear = 0;
				} else {
					educationList.add(new ArrayList<Education>());
				}
			}
		} else {
			emptyText.setVisibility(View.VISIBLE);
		}

		// The adapter is replaced instead of updated, and every group is expanded afterwards, so
		// all categories are open after each reload.
		adapter = new EducationExpandableAdapter(getActivity(), categoryList, educationList);
		this.categoryList.setAdapter(adapter);

		int count = adapter.getGroupCount();
		for (int position = 0; position < count; position++) {
			this.categoryList.expandGroup(position);
		}
		loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		if (!refreshing) {
			Education education = adapter.getEducation(groupPosition, childPosition);
			// A null entry or id 0 (a year header) does nothing; any other item opens the detail
			// screen with its id as "Detail_Id".
			if (education != null && education.getId() != 0) {
				Intent intent = new Intent(getActivity(), EducationDetailActivity.class);
				intent.putExtra("Detail_Id", education.getId());
				startActivity(intent);
			}
		}

		return false;
	}

	@Override
	public <T> void onListResult(boolean success, List<T> items) {
		// A response can arrive after the fragment is detached; isAdded guards every use of views
		// and the activity.
		if (isAdded()) {
			if (refreshing) {
				refreshing = false;
				refreshView.finishRefreshing();
			}

			if (success) {
				// saveItems moves AppConfig.educationUpdateTime to the newest modification time,
				// so the rebuilt params make the next request ask only for newer changes.
				repository.saveItems(items);
				request.setParams(new RequestParams("LastRequestUtc", AppConfig.educationUpdateTime));
			}

			// The search is cleared so the reloaded list is unfiltered; passing false to setQuery
			// means no submit is triggered.
			searchQuery = "";
			loadRequest();
			searchView.setQuery("", false);
			if (educationLists == null || educationLists.size() == 0) {
				emptyText.setVisibility(View.VISIBLE);
			} else {
				emptyText.setVisibility(View.GONE);
			}

			loadingLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onError(int errorCode) {
		if (isAdded()) {
			if (refreshing) {
				refreshing = false;
				refreshView.finishRefreshing();
			}

			// Error code 0 shows the generic HTTP message; any other code is turned into text by
			// ErrorMessages.
			if (errorCode == 0) {
				Toast.makeText(getActivity(), getString(R.string.tip_http_error), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), ErrorMessages.getMessage(getActivity().getApplicationContext(), errorCode),
						Toast.LENGTH_SHORT).show();
			}

			// Whatever was loaded before stays on screen, so the empty text follows only the last
			// loadRequest result.
			if (educationLists == null || educationLists.size() == 0) {
				emptyText.setVisibility(View.VISIBLE);
			} else {
				emptyText.setVisibility(View.GONE);
			}

			loadingLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Blank or whitespace-only input resets to the unfiltered list; other text is used
		// untrimmed as the filter, so the list reloads on each change.
		if (StringUtils.isEmpty(newText.trim())) {
			searchQuery = "";
			loadRequest();
		} else {
			searchQuery = newText;
			loadRequest();
		}
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		DisplayUtils.hideKeyboard(getActivity());
		searchQuery = query;
		loadRequest();
		return false;
	}

	@SuppressLint("InflateParams")
	private void showNoticeDialog() {
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_notice, null);
		final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);

		// For this one stored country name the opt-out checkbox is hidden, and OK stores the flag
		// anyway, so there the notice is shown only until it is first accepted.
		if (Prefs.getString(getActivity(), "Country_Name").equalsIgnoreCase("Turkey")) {
			checkBox.setVisibility(View.GONE);
		}

		Button btnOk = (Button) view.findViewById(R.id.button_ok);
		Button btnCancel = (Button) view.findViewById(R.id.button_cancel);

		final Dialog dialog = new Dialog(getActivity());
		dialog.setTitle(R.string.txt_notice_title);
		dialog.setContentView(view);
		// Not cancelable, so the dialog can only be closed with OK or Cancel.
		dialog.setCancelable(false);

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkBox.isChecked()) {
					Prefs.putBoolean(getActivity(), "EducationNotice", true);
				}

				if (Prefs.getString(getActivity(), "Country_Name").equalsIgnoreCase("Turkey")) {
					Prefs.putBoolean(getActivity(), "EducationNotice", true);
				}
				dialog.dismiss();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Declining the notice closes the whole host screen, which must be a BaseActivity.
				dialog.dismiss();
				((BaseActivity) getActivity()).closeScreen(null);
			}
		});

		dialog.show();
	}
}
