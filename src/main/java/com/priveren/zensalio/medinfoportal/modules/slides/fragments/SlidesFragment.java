/*
 * Lists slides from the local database, filtered by TA and brand, and syncs new ones from the
 * server through the BaseDataFragment request cycle. Each server result is cached with
 * SlidesStore.saveItems and the list is then requeried from the database. The request's
 * LastRequestUtc is moved to the newest modification time seen, so later syncs are incremental.
 * Two spinners hold TA and brand labels, which FilterPreferences turns into the filter strings
 * used by queries; Save can also push them to the server. Pull-to-refresh sets the refreshing
 * flag, which blocks item taps until a result or error arrives.
 */
package com.priveren.zensalio.medinfoportal.modules.slides.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.data.MeetingInvitationLoader;
import com.priveren.zensalio.medinfoportal.modules.slides.activities.SlidesDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.slides.adapters.SlidesAdapter;
import com.priveren.zensalio.medinfoportal.modules.slides.data.SlidesStore;
import com.priveren.zensalio.medinfoportal.modules.slides.models.Slides;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.priveren.zensalio.medinfoportal.settings.FilterPreferences;
import com.priveren.zensalio.medinfoportal.settings.FilterUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class SlidesFragment extends BaseDataFragment implements AdapterView.OnItemClickListener {

	private ListView		listView;
	private RelativeLayout	loadingLayout;
	private List<Slides>	slides;
	private SlidesAdapter	slidesAdapter;
	/**
	 * True from a pull-to-refresh until the next onListResult or onError; while it is set, item
	 * taps are ignored.
	 */
	boolean					refreshing;
	RelativeLayout			filterLayout;

	private Spinner			taSpinner;
	private Spinner			brandSpinner;
	private Button			saveButton;
	private Button			resetButton;
	private TextView		emptyText;
	private RefreshableView	refreshableView;

	ArrayAdapter<String>	taAdapter;
	ArrayAdapter<String>	brandAdapter;
	/**
	 * Display labels chosen in the spinners, not filter strings; FilterPreferences converts them
	 * whenever a query runs.
	 */
	String					selectedTa		= "";
	String					selectedBrand	= "";
	private List<String>	taList			= new ArrayList<String>();
	private List<String>	brandList		= new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_meetinginvitation, container, false);
		initViews(view);
		return view;
	}

	@SuppressLint("InflateParams")
	protected void initViews(View view) {
		loadingLayout = (RelativeLayout) view.findViewById(R.id.layout_loading);
		// This second lookup replaces the first, so the loading view used everywhere is
		// R.id.loadingLayout.
		loadingLayout = (RelativeLayout) view.findViewById(R.id.loadingLayout);
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		emptyText = (TextView) view.findViewById(R.id.emptyTextView);

		refreshableView = (RefreshableView) view.findViewById(R.id.refreshableView);
		refreshableView.setOnRefreshListener(new RefreshListener() {
			@Override
			public void onRefresh() {
				refreshing = true;
				requestData();
			}
		}, 0);

		filterLayout = (RelativeLayout) view.findViewById(R.id.filterLayout);
		taSpinner = (Spinner) view.findViewById(R.id.taSpinner);
		taSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Selections only count while the filter panel is shown. setupFilters sets
				// ignoreTaSelection before it selects a TA in code, so this callback skips one
				// loadBrands call that setupFilters has already made, which keeps the restored
				// brand. The flag is then cleared so later user picks rebuild the brands.
				if (filterLayout.getVisibility() == View.VISIBLE) {
					selectedTa = taAdapter.getItem(position);
					if (AppConfig.ignoreTaSelection == false) {
						loadBrands(taAdapter.getItem(position));
					}
					AppConfig.ignoreTaSelection = false;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		brandSpinner = (Spinner) view.findViewById(R.id.brandSpinner);
		brandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (filterLayout.getVisibility() == View.VISIBLE) {
					selectedBrand = brandAdapter.getItem(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		saveButton = (Button) view.findViewById(R.id.saveButton);
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The filters are sent to the server under "MedicalSquareSlide" and stored only
				// when the LocalIsSetFilterDefaultValue preference is true and both converted
				// strings are non-empty; the list is requeried either way.
				if (Prefs.getBoolean(getActivity(), "LocalIsSetFilterDefaultValue", false)) {
					String SlidesTaFilter = FilterPreferences.getTaFilter(getActivity(), selectedTa);
					String SlidesBrandFilter = FilterPreferences.getBrandFilter(getActivity(), selectedTa,
							selectedBrand);

					if (!StringUtils.isEmpty(SlidesTaFilter) && !StringUtils.isEmpty(SlidesBrandFilter)) {
						@SuppressWarnings("rawtypes")
						MeetingInvitationLoader weekPlanLoader = new MeetingInvitationLoader(getActivity(), -1);
						weekPlanLoader.sendFilters("MedicalSquareSlide", SlidesTaFilter, SlidesBrandFilter);
						Prefs.putString(getActivity(), "MedicalSquareSlideTA", SlidesTaFilter);
						Prefs.putString(getActivity(), "MedicalSquareSlideBrand", SlidesBrandFilter);
						FilterPreferences.save(getActivity(), SlidesTaFilter, SlidesBrandFilter);
					}
				}
				reloadLocalSlides();
			}
		});

		resetButton = (Button) view.findViewById(R.id.resetButton);
		resetButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reset runs first so that the requery uses the all-TA and all-brand labels.
				resetFilters();
				reloadLocalSlides();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Restores the saved TA and brand labels from index 0 and 1 of the returned list, then builds
	 * the sync request. The last sync time comes from AppConfig, then the stored preference, then
	 * the built-in default. It is sent as LastRequestUtc, and the response is parsed as a list of
	 * Slides.
	 */
	@Override
	protected void initViews() {
		List<String> filters = FilterPreferences.getSavedFilters(getActivity(), "MedicalSquareSlideTA",
				"MedicalSquareSlideBrand");
		selectedTa = filters.get(0);
		selectedBrand = filters.get(1);

		repository = new SlidesStore(getActivity());
		if (StringUtils.isEmpty(AppConfig.slidesUpdateTime)) {
			AppConfig.slidesUpdateTime = Prefs.getString(getActivity(), "Update_Data_Time_Slides",
					"1900-12-03 14:55:18");
		}
		RequestParams params = new RequestParams();
		params.add("type", "slide");
		params.add("LastRequestUtc", AppConfig.slidesUpdateTime);

		request = new ApiRequest("https://portal.example/idoctorliteapi/MedicalSquare", "LoginToken",
				AppSession.loginToken, params, new TypeToken<List<Slides>>() {
				}.getType());
	}

	/**
	 * Shows cached rows for the current filters. When the query returns null or nothing, it
	 * returns early and leaves the loading view up until onListResult or onError hides it.
	 */
	@Override
	protected void loadRequest() {
		setupFilters();
		String SlidesTaFilter = FilterPreferences.getTaFilter(getActivity(), selectedTa);
		String SlidesBrandFilter = FilterPreferences.getBrandFilter(getActivity(), selectedTa, selectedBrand);

		// 根据筛选条件查询数据库
		slides = repository.queryItems(SlidesTaFilter, SlidesBrandFilter);

		// 有缓存直接显示
		if (slides == null || slides.size() == 0) {
			return;
		} else {
			slidesAdapter = new SlidesAdapter(getActivity(), slides);
			listView.setAdapter(slidesAdapter);
		}
		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * The record is reloaded by id so the read flag is saved onto the stored row. The in-memory
	 * entry is then marked as well, so the adapter redraws without a requery. The detail screen
	 * receives the id as "Detail_Id".
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		if (position < 0)
			return;

		// 正在下拉刷新中
		if (refreshing) {
			return;
		}

		Slides model = slides.get(position);
		if (model != null) {
			// 设置已读标志,并保存到数据库
			Slides record = (Slides) repository.getItem(model.getId());
			record.setRead(true);
			repository.saveItem(record);
			// 修改当前list状态
			slides.get(position).setRead(true);
			slidesAdapter.notifyDataSetChanged();
			// 进入详情页
			Intent intent = new Intent(getActivity(), SlidesDetailActivity.class);
			intent.putExtra("Detail_Id", record.getId());
			startActivity(intent);
		}
	}

	@Override
	public <T> void onListResult(boolean ret, List<T> list) {
		// Results that arrive after the fragment is detached are dropped, since getActivity and
		// the views are no longer usable.
		if (!isAdded())
			return;

		// 下拉停止动作
		if (refreshing) {
			refreshing = false;
			refreshableView.finishRefreshing();
		}

		// Order matters here: saveItems first moves AppConfig.slidesUpdateTime to the newest
		// modification time in the batch, and only then are new params built from it. For example,
		// a batch with times T1 < T2 sets the next LastRequestUtc to T2, while an empty batch
		// leaves it unchanged.
		if (ret) {
			// 缓存结果
			repository.saveItems(list);
			// 重新加载数据库中数据
			loadRequest();
			// 更新下次请求的参数
			RequestParams params = new RequestParams();
			params.add("type", "slide");
			params.add("LastRequestUtc", AppConfig.slidesUpdateTime);
			request.setParams(params);
		}
		// The empty message reflects what slides holds now, including cached rows when this sync
		// brought nothing new.
		if (slides == null || slides.size() == 0) {
			emptyText.setVisibility(View.VISIBLE);
		} else {
			emptyText.setVisibility(View.GONE);
		}
		loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void onError(int error) {
		if (!isAdded())
			return;

		// 下拉停止动作
		if (refreshing) {
			refreshing = false;
			refreshableView.finishRefreshing();
		}

		// Code 0 gets the network message; any other code is looked up in ErrorMessages.
		if (error == 0) {
			Toast.makeText(getActivity(), getString(R.string.weekplan_error_network), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getActivity(), ErrorMessages.getMessage(getActivity().getApplicationContext(), error),
					Toast.LENGTH_SHORT).show();
		}
		if (slides == null || slides.size() == 0) {
			emptyText.setVisibility(View.VISIBLE);
		} else {
			emptyText.setVisibility(View.GONE);
		}
		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * Rebuilds the TA list from the first AppConfig.taCount names, with the all-TA label at index
	 * 0, e.g. names A and B give [all, A, B]. If the spinner's actual selection does not match the
	 * saved label, the label falls back to all. The brand list is then rebuilt for that TA and the
	 * same check is applied to the brand.
	 */
	private void setupFilters() {
		taList.clear();
		for (int i = 0; i < AppConfig.taCount; i++) {
			taList.add(AppConfig.taNames.get(i));
		}
		taList.add(0, getString(R.string.weekplan_all_tas));
		taAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, taList);
		taAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		taSpinner.setAdapter(taAdapter);
		// Set just before the selection so that the TA listener skips one loadBrands call.
		AppConfig.ignoreTaSelection = true;
		taSpinner.setSelection(FilterUtils.indexOf(selectedTa, taList), false);
		if (!taSpinner.getSelectedItem().toString().equalsIgnoreCase(selectedTa)) {
			selectedTa = getString(R.string.weekplan_all_tas);
		}
		loadBrands(selectedTa);
		brandSpinner.setSelection(FilterUtils.indexOf(selectedBrand, brandList), false);
		if (!brandSpinner.getSelectedItem().toString().equalsIgnoreCase(selectedBrand)) {
			selectedBrand = getString(R.string.weekplan_all_brands);
		}
	}

	/**
	 * brandList is replaced by the list from FilterUtils.getBrands, with the all-brand label put
	 * first. A new adapter is installed, so callers reselect the brand afterwards.
	 */
	private void loadBrands(String ta) {
		brandList.clear();
		brandList = FilterUtils.getBrands(ta, getActivity());
		brandList.add(0, getString(R.string.weekplan_all_brands));
		brandAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, brandList);
		brandAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		brandSpinner.setAdapter(brandAdapter);
	}

	/**
	 * Unlike loadRequest, it always installs a new adapter built from the result, even an empty or
	 * null one, and it leaves the loading view alone.
	 */
	protected void reloadLocalSlides() {
		String Slidesta = FilterPreferences.getTaFilter(getActivity(), selectedTa);
		String SlidesBrand = FilterPreferences.getBrandFilter(getActivity(), selectedTa, selectedBrand);

		// 根据筛选条件查询数据库
		slides = repository.queryItems(Slidesta, SlidesBrand);

		if (slides == null || slides.size() == 0) {
			emptyText.setVisibility(View.VISIBLE);
		} else {
			emptyText.setVisibility(View.GONE);
		}

		slidesAdapter = new SlidesAdapter(getActivity(), slides);
		listView.setAdapter(slidesAdapter);
	}

	/**
	 * The TA is set first because the brand list depends on it; the brand is then selected from
	 * the freshly loaded list.
	 */
	final void resetFilters() {
		selectedTa = getString(R.string.weekplan_all_tas);
		taSpinner.setSelection(FilterUtils.indexOf(selectedTa, taList), false);
		loadBrands(selectedTa);
		selectedBrand = getString(R.string.weekplan_all_brands);
		brandSpinner.setSelection(FilterUtils.indexOf(selectedBrand, brandList), false);
	}

}
