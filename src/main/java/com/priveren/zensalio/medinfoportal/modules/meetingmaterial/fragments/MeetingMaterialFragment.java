/*
 * Shows meeting materials either in a flat list or, when opened from the menu, in groups by year.
 * The list is filtered by TA and brand spinners and optionally by a meeting id taken from the
 * launching intent. The no-argument initViews builds the MeetingMaterialSync repository and the
 * API request. Server results arrive in onListResult, which stores them through the repository and
 * then calls loadRequest to rebuild both spinners and read the filtered list back from the local
 * database. Search and reset re-query only local data through rebuildList, and tapping an entry
 * opens the detail screen with its unique number.
 */
package com.priveren.zensalio.medinfoportal.modules.meetingmaterial.fragments;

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
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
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
import com.priveren.zensalio.medinfoportal.modules.meetingmaterial.activities.MeetingMaterialDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.meetingmaterial.adapters.MaterialExpandableAdapter;
import com.priveren.zensalio.medinfoportal.modules.meetingmaterial.adapters.MaterialListAdapter;
import com.priveren.zensalio.medinfoportal.modules.meetingmaterial.dao.MeetingMaterialSync;
import com.priveren.zensalio.medinfoportal.modules.meetingmaterial.models.MeetingMaterial;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.priveren.zensalio.medinfoportal.settings.FilterPreferences;
import com.priveren.zensalio.medinfoportal.settings.FilterUtils;
import com.priveren.zensalio.medinfoportal.common.MaterialEntryPoint;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MeetingMaterialFragment extends BaseDataFragment implements OnItemClickListener,
		OnChildClickListener {
	private MaterialExpandableAdapter expandableAdapter;
	private MaterialListAdapter listAdapter;
	private ExpandableListView expandableList;
	private ListView listView;
	private Button searchButton;
	private Button resetButton;
	private RelativeLayout loadingLayout;
	private RefreshableView refreshView;
	/**
	 * True while a pull-to-refresh is running; taps on grouped entries are ignored until
	 * onListResult or onError clears it.
	 */
	boolean refreshing;

	/**
	 * Meeting id from the intent. Values below 1 mean no meeting filter and are passed to the
	 * repository as an empty string.
	 */
	private int meetingIdFilter = -1;
	private List<MeetingMaterial> materials = null;
	RelativeLayout filterLayout;
	/**
	 * Display text of the chosen TA spinner entry; getTaFilter turns it into the value used in
	 * queries.
	 */
	String selectedTa = "";
	ArrayAdapter<String> taAdapter;
	String selectedBrand = "";
	ArrayAdapter<String> brandAdapter;
	private Spinner taSpinner;
	private Spinner brandSpinner;
	private List<String> taOptions = new ArrayList<String>();
	private List<String> brandOptions = new ArrayList<String>();
	private TextView emptyText;

	/**
	 * Entry point read from the intent. When it is the menu, the screen switches from the flat
	 * list to the year-grouped view.
	 */
	private int fromFlag = -1;
	private boolean useListView = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_meetings_material, container, false);
		Intent intent = getActivity().getIntent();
		meetingIdFilter = intent.getIntExtra("ViewMaterialsMeetingId", -1);

		fromFlag = intent.getIntExtra("MeetingMaterialFromFlag", -1);

		if (fromFlag == MaterialEntryPoint.Menu.ordinal())
			useListView = false;

		initViews(rootView);
		return rootView;
	}

	@Override
	protected void initViews() {
		// resume ta brand
		if (Prefs.getBoolean(getActivity(), "LocalIsSetFilterDefaultValue", false)
				&& fromFlag == MaterialEntryPoint.Menu.ordinal()) {
			// The saved TA and brand are restored only when the default-filter preference is set
			// and the screen was opened from the menu.
			selectedTa = FilterUtils.getField(Prefs.getString(getActivity(), "MeetingMaterialsTA", ""), "id");
			selectedBrand = FilterUtils.getBrandValue(selectedTa, "name",
					Prefs.getString(getActivity(), "MeetingMaterialsBrand", ""), getActivity());
		}

		// An id below 1 becomes an empty string, which the repository treats as all meetings; in
		// that case its saveItems also updates the shared update time.
		repository = new MeetingMaterialSync(getActivity(),
				(meetingIdFilter < 1 ? "" : meetingIdFilter + ""));

		// Fills the shared update time from preferences only while it is still empty, with a fixed
		// fallback; MeetingMaterialSync.saveItems later writes both places.
		if (StringUtils.isEmpty(AppConfig.meetingMaterialUpdateTime)) {
			AppConfig.meetingMaterialUpdateTime = Prefs.getString(getActivity(),
					"Update_Data_Time_Meeting_Material", "1900-12-03 14:55:18");
		}

		// add the filters parameters to API request
		RequestParams parameters = new RequestParams();
		parameters.add("LastRequestUtc", "1900-12-03 14:55:18");

		// Both branches build the same request with the same URL and token. Only the parameters
		// differ: meetingId, plus type for the sub-video entry point, are added only for a
		// positive meeting id.
		if (meetingIdFilter > 0) {
			parameters.add("meetingId", meetingIdFilter + "");
			if (fromFlag == MaterialEntryPoint.playbacksubvideo.ordinal())
				parameters.add("type", "subvideo");

			request = new ApiRequest("https://portal.example/idoctorliteapi/Materials", "LoginToken",
					AppSession.loginToken, parameters, new TypeToken<List<MeetingMaterial>>() {
			}.getType());

		} else
			request = new ApiRequest("https://portal.example/idoctorliteapi/Materials", "LoginToken",
					AppSession.loginToken, parameters, new TypeToken<List<MeetingMaterial>>() {
			}.getType());

	}

	protected void initViews(View rootView) {
		loadingLayout = (RelativeLayout) rootView.findViewById(R.id.loadingLayout);
		expandableList = (ExpandableListView) rootView.findViewById(R.id.materialList);
		expandableList.setOnChildClickListener(this);
		listView = (ListView) rootView.findViewById(R.id.materialGridView);

		listView.setOnItemClickListener(this);

		// Only the chosen mode gets its refresh container and adapter here. The adapter of the
		// other mode stays null, because loadRequest and rebuildList also fill only the current
		// mode.
		if (useListView) {
			refreshView = (RefreshableView) rootView.findViewById(R.id.materialListRefreshableView);
			listAdapter = new MaterialListAdapter(getActivity(), new ArrayList<MeetingMaterial>());
			listView.setAdapter(listAdapter);
		} else {
			refreshView = (RefreshableView) rootView.findViewById(R.id.materialExpandableListRefreshableView);
			expandableAdapter = new MaterialExpandableAdapter(getActivity(), new ArrayList<String>(),
					new ArrayList<List<MeetingMaterial>>(), useListView);
			expandableList.setAdapter(expandableAdapter);

		}
		refreshView.setVisibility(View.VISIBLE);
		// Pull-to-refresh marks a refresh as running and asks the server again; onListResult or
		// onError ends it.
		refreshView.setOnRefreshListener(new RefreshListener() {
			@Override
			public void onRefresh() {
				refreshing = true;
				requestData();
			}
		}, 0);

		filterLayout = (RelativeLayout) rootView.findViewById(R.id.filterLayout);

		taSpinner = (Spinner) rootView.findViewById(R.id.taFilterSpinner);
		taSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Selections count only while the filter panel is visible. The ignore flag, which
				// loadRequest sets before its own selection, skips one brand reload and is cleared
				// on the next event.
				if (filterLayout.getVisibility() == View.VISIBLE) {
					selectedTa = taAdapter.getItem(position);
					if (!AppConfig.ignoreTaSelection)
						loadBrands(taAdapter.getItem(position));
					AppConfig.ignoreTaSelection = false;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		brandSpinner = (Spinner) rootView.findViewById(R.id.brandFilterSpinner);
		brandSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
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
		searchButton = (Button) rootView.findViewById(R.id.searchButton);
		searchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Filters are sent to the server and saved only when the default-filter preference
				// is on and both TA and brand are specific; choosing "all" leaves them empty and
				// skips this step. The list is rebuilt from local data in every case.
				if (Prefs.getBoolean(getActivity(), "LocalIsSetFilterDefaultValue", false)) {
					String ta = getTaFilter();
					String brand = getBrandFilter();

					if (!StringUtils.isEmpty(ta) && !StringUtils.isEmpty(brand)) {
						new MeetingInvitationLoader(getActivity(), -1).sendFilters("MeetingMaterials", ta, brand);
						Prefs.putString(getActivity(), "MeetingMaterialsTA", ta);
						Prefs.putString(getActivity(), "MeetingMaterialsBrand", brand);

						FilterPreferences.save(getActivity(), ta, brand);
					}

				}
				rebuildList();
			}
		});

		resetButton = (Button) rootView.findViewById(R.id.resetButton);
		resetButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				resetFilters();

				// Only for the Korea country setting is the reset pushed to the server and saved;
				// here the raw display selections are stored.
				if (Prefs.getString(getActivity(), "Country_Name").equalsIgnoreCase("Korea"))
				{
					new MeetingInvitationLoader(getActivity(), -1).sendFilters("MeetingMaterials", getTaFilter(),
							getBrandFilter());
					Prefs.putString(getActivity(), "MeetingMaterialsTA", selectedTa);
					Prefs.putString(getActivity(), "MeetingMaterialsBrand", selectedBrand);
				}
				rebuildList();
			}
		});

		emptyText = (TextView) rootView.findViewById(R.id.materialEmptyText);
	}

	@Override
	protected void loadRequest() {
		// Rebuilds the TA options from AppConfig on each call, with the all-TA entry at index 0.
		taOptions.clear();
		for (int i = 0; i < AppConfig.taCount; i++)
			taOptions.add(AppConfig.taNames.get(i));

		taOptions.add(0, getString(R.string.all_ta));

		// Application of the Array to the Spinner
		taAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, taOptions);
		taAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		taSpinner.setAdapter(taAdapter); // Set the custom adapter to the spinner
		// keep the TA listener from reloading brands for this programmatic selection
		AppConfig.ignoreTaSelection = true;
		// If the stored TA is not among the options, the spinner lands on another entry and the
		// selection falls back to all TA. The same check follows for brand.
		taSpinner.setSelection(FilterUtils.indexOf(selectedTa, taOptions), false);
		if (!taSpinner.getSelectedItem().toString().equalsIgnoreCase(selectedTa)) {
			selectedTa = getString(R.string.all_ta);
		}

		// Brand options depend on the TA, and loadBrands installs a new adapter, so the brand
		// selection must be applied after this call.
		loadBrands(selectedTa);
		brandSpinner.setSelection(FilterUtils.indexOf(selectedBrand, brandOptions), false);
		if (!brandSpinner.getSelectedItem().toString().equalsIgnoreCase(selectedBrand)) {
			selectedBrand = getString(R.string.all_brand);
		}

		// Reads from the local database rather than from the server response, so the list reflects
		// what saveItems has just stored and pruned.
		materials = repository.queryItems(getTaFilter(), getBrandFilter(),
				(meetingIdFilter < 1 ? "" : meetingIdFilter + ""));

		if (useListView) {
			listAdapter = new MaterialListAdapter(getActivity(), materials);
			listView.setAdapter(listAdapter);
		} else {

			// Groups runs of consecutive materials that share a year, which expects the list
			// ordered by year. Years 2021, 2021, 2020 give headers ["2021", "2020"] and groups
			// [[a, b], [c]]; a year that reappears later starts a second group.
			List<String> yearList = new ArrayList<String>();
			List<List<MeetingMaterial>> materialsList = new ArrayList<List<MeetingMaterial>>();
			List<MeetingMaterial> materialsListByYear = new ArrayList<MeetingMaterial>();
			int previousYear = 0;
			if (materials == null || materials.size() == 0) {
				emptyText.setVisibility(View.VISIBLE);
			} else {
				emptyText.setVisibility(View.GONE);
				for (MeetingMaterial material : materials) {
					// monitor year change
					if (previousYear != material.getYear()) {

						previousYear = material.getYear();
						yearList.add(String.valueOf(previousYear));

						// add remaining items to end of 'meetings' list
						if (materialsListByYear.size() != 0) {
							// A group is closed when the next year begins; the last group is
							// closed after the loop.
							materialsList.add(materialsListByYear);
						}

						// clear temporary list for next set of items
						materialsListByYear = new ArrayList<MeetingMaterial>();

					}
					materialsListByYear.add(material);
				}
			}

			// add remaining items to end of 'meetings' list
			if (materialsListByYear.size() != 0) {
				materialsList.add(materialsListByYear);
			}

			expandableAdapter = new MaterialExpandableAdapter(getActivity(), yearList, materialsList, useListView);
			expandableList.setAdapter(expandableAdapter);
			// Every year group is expanded so that all entries show at once.
			int groupCount = expandableAdapter.getGroupCount();
			for (int groupPosition = 0; groupPosition < groupCount; groupPosition++) {
				expandableList.expandGroup(groupPosition);
			}

		}
	}

	/**
	 * Start the detail activity upon clicking a card
	 * 
	 * @param parent
	 * @param child
	 * @param groupPosition
	 * @param childPosition
	 * @param id
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View child, final int groupPosition,
			final int childPosition, long id) {
		// Taps are ignored during a refresh. Returning false leaves the click unconsumed.
		if (!refreshing) {
			MeetingMaterial material = expandableAdapter.getMaterial(groupPosition, childPosition);
			if (material != null) {
				Intent intent = new Intent(getActivity(), MeetingMaterialDetailActivity.class);
				intent.putExtra("meetingUnq", material.getUnqNo());
				startActivity(intent);
			}
		}
		return false;
	}

	/**
	 * Start the detail activity upon clicking a card
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), MeetingMaterialDetailActivity.class);
		// The position indexes materials directly, which matches the list adapter built from that
		// same list.
		intent.putExtra("meetingUnq", materials.get(position).getUnqNo());
		startActivity(intent);
	}

	@Override
	public <T> void onListResult(boolean append, List<T> items) {
		if (isAdded()) {

			if (refreshing) {
				refreshing = false;
				refreshView.finishRefreshing();
			}

			if (append) {
				// Only appended results are stored and pruned through the repository. The request
				// parameters are then rebuilt with the same rules as in initViews.
				repository.saveItems(items);
				// add the filters parameters to API request
				RequestParams parameters = new RequestParams();
				parameters.add("LastRequestUtc", "1900-12-03 14:55:18");

				if (meetingIdFilter > 0) {
					parameters.add("meetingId", meetingIdFilter + "");
					if (fromFlag == MaterialEntryPoint.playbacksubvideo.ordinal())
						parameters.add("type", "subvideo");
					request.setParams(parameters);
				}

				else
					request.setParams(parameters);
			}

			// Runs whether or not anything was stored, refreshing the spinners and the list from
			// local data.
			loadRequest();
			if (materials == null || materials.size() == 0) {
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

			// Error code 0 shows the network-access message; any other code is mapped to a message
			// through ErrorMessages.
			if (errorCode == 0)
				Toast.makeText(getActivity(), getString(R.string.canAccessCellNetwork), Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(getActivity(), ErrorMessages.getMessage(getActivity().getApplicationContext(), errorCode),
						Toast.LENGTH_SHORT).show();

			// The empty text reflects whatever list was loaded before the failure.
			if (materials == null || materials.size() == 0) {
				emptyText.setVisibility(View.VISIBLE);
			} else {
				emptyText.setVisibility(View.GONE);
			}

			loadingLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Uses the same query and year grouping as loadRequest but leaves the spinners alone, so
	 * search and reset work from the current selections.
	 */
	protected void rebuildList() {
		materials = repository.queryItems(getTaFilter(), getBrandFilter(),
				(meetingIdFilter < 1 ? "" : meetingIdFilter + ""));

		if (useListView) {
			listAdapter = new MaterialListAdapter(getActivity(), materials);
			listView.setAdapter(listAdapter);
		} else {

			List<String> yearList = new ArrayList<String>();
			List<List<MeetingMaterial>> materialsList = new ArrayList<List<MeetingMaterial>>();
			List<MeetingMaterial> materialsListByYear = new ArrayList<MeetingMaterial>();
			int previousYear = 0;

			if (materials == null || materials.size() == 0) {
				emptyText.setVisibility(View.VISIBLE);
			} else {
				emptyText.setVisibility(View.GONE);
				for (MeetingMaterial material : materials) {
					// monitor year change
					if (previousYear != material.getYear()) {

						previousYear = material.getYear();
						yearList.add(String.valueOf(previousYear));

						// add remaining items to end of 'materials' list
						if (materialsListByYear.size() != 0) {
							materialsList.add(materialsListByYear);
						}

						// clear temporary list for next set of items
						materialsListByYear = new ArrayList<MeetingMaterial>();

					}
					materialsListByYear.add(material);
				}
			}

			// add remaining items to end of 'materials' list
			if (materialsListByYear.size() != 0) {
				materialsList.add(materialsListByYear);
			}

			expandableAdapter = new MaterialExpandableAdapter(getActivity(), yearList, materialsList, useListView);
			expandableList.setAdapter(expandableAdapter);
			int groupCount = expandableAdapter.getGroupCount();
			for (int groupPosition = 0; groupPosition < groupCount; groupPosition++) {
				expandableList.expandGroup(groupPosition);
			}
		}
	}

	final void resetFilters() {
		// ta spinner
		selectedTa = getString(R.string.all_ta);
		taSpinner.setSelection(FilterUtils.indexOf(selectedTa, taOptions), false);

		loadBrands(selectedTa);

		// brand spinner
		selectedBrand = getString(R.string.all_brand);
		brandSpinner.setSelection(FilterUtils.indexOf(selectedBrand, brandOptions), false);

	}

	final String getTaFilter() {
		String ta = FilterUtils.getField(selectedTa, "name");
		// The all-TA label maps to an empty string, so choosing "all" leaves the TA key blank in
		// the query.
		if (selectedTa.equalsIgnoreCase(getString(R.string.all_ta)))
			ta = "";

		return ta;
	}

	final String getBrandFilter() {
		// The brand value is resolved against the current TA; the all-brand label maps to an empty
		// string.
		String brand = FilterUtils.getBrandValue(selectedTa, "name", selectedBrand, getActivity());
		if (selectedBrand.equalsIgnoreCase(getString(R.string.all_brand)))
			brand = "";

		return brand;
	}

	private void loadBrands(String selectedTa) {
		// Clears the old list before the reference is replaced by the list FilterUtils returns.
		// The all-brand entry is then put first and a new adapter is installed, which resets the
		// brand spinner's selection.
		brandOptions.clear();
		brandOptions = FilterUtils.getBrands(selectedTa, getActivity());
		brandOptions.add(0, getString(R.string.all_brand));

		// Application of the Array to the Spinner
		brandAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, brandOptions);
		brandAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		brandSpinner.setAdapter(brandAdapter); // Set the custom adapter to the spinner
	}
}
