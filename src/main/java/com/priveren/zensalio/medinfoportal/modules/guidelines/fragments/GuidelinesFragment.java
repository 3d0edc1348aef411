package com.priveren.zensalio.medinfoportal.modules.guidelines.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zensalio.ink.fragment.BaseDataFragment;
import com.zensalio.ink.model.ApiRequest;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.zensalio.ink.views.RefreshListener;
import com.zensalio.ink.views.RefreshableView;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.guidelines.activities.GuidelinesDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.guidelines.adapters.GuidelinesAdapter;
import com.priveren.zensalio.medinfoportal.modules.guidelines.data.GuidelinesStore;
import com.priveren.zensalio.medinfoportal.modules.guidelines.models.Guidelines;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.data.MeetingInvitationLoader;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.priveren.zensalio.medinfoportal.settings.FilterPreferences;
import com.priveren.zensalio.medinfoportal.settings.FilterUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class GuidelinesFragment extends BaseDataFragment implements
		OnItemClickListener {
	private RefreshableView refreshView;
	private RelativeLayout loadingLayout;
	private ListView guidelinesList;
	private List<Guidelines> guidelines;
	private GuidelinesAdapter guidelinesAdapter;
	private TextView emptyText;
	boolean isRefreshing;
	// **Filters
	String selectedTa = "", selectedBrand = "";
	private List<String> taList = new ArrayList<String>();
	private List<String> brandList = new ArrayList<String>();
	ArrayAdapter<String> taAdapter, brandAdapter;
	private Spinner taSpinner, brandSpinner;
	private Button applyButton, resetButton;
	RelativeLayout filterLayout;

	@Override
	public void onPause(){
		super.onPause();
		
	}
	@Override
	public void onResume(){
		super.onResume();
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_guidelines, container,
				false);
		initViews(view);
		return view;
	}

	@Override
	protected void initViews() {
		List<String> saved = FilterPreferences.getSavedFilters(getActivity(),
				"MedicalSquareGuidelineTA",
				"MedicalSquareGuidelineBrand");
		selectedTa = saved.get(0);
		selectedBrand = saved.get(1);
		// **Load data
		repository = new GuidelinesStore(getActivity());
		if (StringUtils.isEmpty(AppConfig.guidelinesUpdateTime)){
			AppConfig.guidelinesUpdateTime = Prefs.getString(
					getActivity(), "Update_Data_Time_Guidelines",
					"1900-12-03 14:55:18");
		}
		RequestParams params = new RequestParams();
		params.add("type", "guideline");
		params.add("LastRequestUtc", AppConfig.guidelinesUpdateTime);
		request = new ApiRequest("https://portal.example/idoctorliteapi/MedicalSquare", "LoginToken",
				AppSession.loginToken, params, new TypeToken<List<Guidelines>>() {
				}.getType());
	}

	@SuppressLint("InflateParams")
	protected void initViews(View view) {
		// Loading layout
		loadingLayout = (RelativeLayout) view
				.findViewById(R.id.f_main_loading_layout);
		loadingLayout = (RelativeLayout) view
				.findViewById(R.id.f_guidelines_loading_view);
		guidelinesList = (ListView) view
				.findViewById(R.id.f_guidelines_list_view);
		guidelinesList.setOnItemClickListener(this);
		emptyText = (TextView) view.findViewById(R.id.f_guidelines_empty_text);
		// Pull-to-refresh view
		refreshView = (RefreshableView) view
				.findViewById(R.id.f_guidelines_refreshable_view);
		refreshView.setOnRefreshListener(new RefreshListener() {
			@Override
			public void onRefresh() {
				isRefreshing = true;
				requestData();
			}
		}, 0);
		// **Filters
		filterLayout = (RelativeLayout) view
				.findViewById(R.id.f_guidelines_filter_layout);
		taSpinner = (Spinner) view.findViewById(R.id.f_guidelines_ta_spinner);
		taSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if (filterLayout.getVisibility() == View.VISIBLE) {
					selectedTa = taAdapter.getItem(arg2);
					// Skip the brand reload for the selection made in setupFilters()
					if (!AppConfig.isInitialTaSelection)
						loadBrands(taAdapter.getItem(arg2));
				}
				AppConfig.isInitialTaSelection = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		brandSpinner = (Spinner) view
				.findViewById(R.id.f_guidelines_brand_spinner);
		brandSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if (filterLayout.getVisibility() == View.VISIBLE)
					selectedBrand = brandAdapter.getItem(arg2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		applyButton = (Button) view
				.findViewById(R.id.f_guidelines_filter_apply_btn);
		applyButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Prefs.getBoolean(getActivity(), "LocalIsSetFilterDefaultValue",
						false)) {
					String appliedTa = FilterPreferences.getTaFilter(getActivity(),
							selectedTa);
					String appliedBrand = FilterPreferences.getBrandFilter(getActivity(),
							selectedTa, selectedBrand);
					if (!StringUtils.isEmpty(appliedTa)
							&& !StringUtils.isEmpty(appliedBrand)) {
						new MeetingInvitationLoader(getActivity(), -1).sendFilters("MedicalSquareGuideline", appliedTa, appliedBrand);
						Prefs.putString(getActivity(),
								"MedicalSquareGuidelineTA", appliedTa);
						Prefs.putString(getActivity(),
								"MedicalSquareGuidelineBrand", appliedBrand);
						FilterPreferences.save(getActivity(), appliedTa,
								appliedBrand);
					}
				}
				reloadGuidelines();
			}
		});
		resetButton = (Button) view
				.findViewById(R.id.f_guidelines_filter_reset_btn);
		resetButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				resetFilters();
				reloadGuidelines();
			}
		});
	}

	@Override
	protected void loadRequest() {
		setupFilters();
		String ta = FilterPreferences.getTaFilter(getActivity(), selectedTa);
		String brand = FilterPreferences.getBrandFilter(getActivity(), selectedTa,
				selectedBrand);
		guidelines = repository.queryItems(ta, brand);
		if (guidelines != null && guidelines.size() != 0) {
			guidelinesAdapter = new GuidelinesAdapter(getActivity(), guidelines);
			guidelinesList.setAdapter(guidelinesAdapter);
			loadingLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position < 0 || isRefreshing)
			return;
		Guidelines guidelines = this.guidelines.get(position);
		if (guidelines == null)
			return;
		int itemId = guidelines.getId();
		Guidelines pageData = (Guidelines) repository.getItem(itemId);
		pageData.setRead(true);
		repository.saveItem(pageData);
		this.guidelines.get(position).setRead(true);
		guidelinesAdapter.notifyDataSetChanged();
		Intent intent = new Intent(getActivity(), GuidelinesDetailActivity.class);
		intent.putExtra("Detail_Id", pageData.getId());
		startActivity(intent);
	}

    @Override
    public <T> void onListResult(boolean isSuccess, List<T> list) {
		if (!isAdded())
			return;
		if (isRefreshing) {
			isRefreshing = false;
			refreshView.finishRefreshing();
		}
		if (isSuccess) {
			repository.saveItems(list);
			loadRequest();
			RequestParams params = new RequestParams();
			params.add("type", "guideline");
			params.add("LastRequestUtc", AppConfig.guidelinesUpdateTime);
			request.setParams(params);
		}
		if (guidelines == null || guidelines.size() == 0) {
			emptyText.setVisibility(View.VISIBLE);
		} else {
			emptyText.setVisibility(View.GONE);
		}
		loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void onError(int errorCode) {
		if (!isAdded())
			return;
		if (isRefreshing) {
			isRefreshing = false;
			refreshView.finishRefreshing();
		}
		if (errorCode == 0) {
			Toast.makeText(getActivity(), getString(R.string.error_no_network),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(
					getActivity(),
					ErrorMessages.getMessage(getActivity()
							.getApplicationContext(), errorCode),
					Toast.LENGTH_SHORT).show();
		}
		if (guidelines == null || guidelines.size() == 0) {
			emptyText.setVisibility(View.VISIBLE);
		} else {
			emptyText.setVisibility(View.GONE);
		}
		loadingLayout.setVisibility(View.GONE);
	}

	private void setupFilters() {
		taList.clear();
		for (int i = 0; i < AppConfig.taCount; i++) {
			taList.add(AppConfig.taNames.get(i));
		}
		taList.add(0, getString(R.string.all));
		taAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, taList);
		taAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		taSpinner.setAdapter(taAdapter);
		AppConfig.isInitialTaSelection = true;
		taSpinner.setSelection(FilterUtils.indexOf(selectedTa, taList), false);
		if (!taSpinner.getSelectedItem().toString()
				.equalsIgnoreCase(selectedTa))
			selectedTa = getString(R.string.all);
		
		loadBrands(selectedTa);
		brandSpinner.setSelection(FilterUtils.indexOf(selectedBrand, brandList), false);
		if (!brandSpinner.getSelectedItem().toString()
				.equalsIgnoreCase(selectedBrand))
			selectedBrand = getString(R.string.all_brands);
	}

	private void loadBrands(String ta) {
		brandList.clear();
		brandList = FilterUtils.getBrands(ta, getActivity());
		brandList.add(0, getString(R.string.all_brands));
		brandAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, brandList);
		brandAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		brandSpinner.setAdapter(brandAdapter);
	}

	protected void reloadGuidelines() {
		String ta = FilterPreferences.getTaFilter(getActivity(), selectedTa);
		String brand = FilterPreferences.getBrandFilter(getActivity(), selectedTa,
				selectedBrand);
		guidelines = repository.queryItems(ta, brand);
		if (guidelines == null || guidelines.size() == 0) {
			emptyText.setVisibility(View.VISIBLE);
		} else {
			emptyText.setVisibility(View.GONE);
		}
		guidelinesAdapter = new GuidelinesAdapter(getActivity(), guidelines);
		guidelinesList.setAdapter(guidelinesAdapter);
	}

	final void resetFilters() {
		selectedTa = getString(R.string.all);
		taSpinner.setSelection(FilterUtils.indexOf(selectedTa, taList), false);
		loadBrands(selectedTa);
		selectedBrand = getString(R.string.all_brands);
		brandSpinner.setSelection(FilterUtils.indexOf(selectedBrand,
				brandList), false);
	}

}
