/*
 * Shows meeting playbacks in an expandable list grouped by year, filtered by a therapeutic-area
 * spinner and a brand spinner. initViews() runs without a view: it seeds the filter choices from
 * stored preferences and builds the sync repository and the API request for items changed since
 * the last update time. When a list result arrives, onListResult() saves the items, moves the
 * request's time forward and calls loadRequest(), which refills both spinners and rebuilds the
 * list from the repository; onError() only shows a toast. The filter state lives in selectedTa and
 * selectedBrand, which the Apply and Reset buttons turn into a local query through buildList().
 */
package com.priveren.zensalio.medinfoportal.modules.meetingplayback.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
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
import com.priveren.zensalio.medinfoportal.modules.meetingplayback.activities.MeetingPlaybackDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.meetingplayback.adapters.MeetingPlaybackExpandableAdapter;
import com.priveren.zensalio.medinfoportal.modules.meetingplayback.data.MeetingPlaybackSync;
import com.priveren.zensalio.medinfoportal.modules.meetingplayback.models.MeetingPlayback;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.priveren.zensalio.medinfoportal.settings.FilterPreferences;
import com.priveren.zensalio.medinfoportal.settings.FilterUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MeetingPlaybackFragment extends BaseDataFragment implements
        ExpandableListView.OnChildClickListener {
    private RelativeLayout loadingLayout;
    private ExpandableListView expandableList;
    /**
     * Last result of a repository query; onListResult() and onError() read it to decide whether
     * the empty text shows.
     */
    private List<MeetingPlayback> playbacks;
    private TextView emptyText;
    private RefreshableView refreshableView;
    private MeetingPlaybackExpandableAdapter adapter;
    /**
     * Set by pull-to-refresh and cleared by onListResult() or onError(); while it is true, child
     * clicks open nothing.
     */
    boolean refreshing;
    RelativeLayout filterLayout;
    private Spinner taSpinner;
    private Spinner brandSpinner;
    private Button applyButton;
    private Button resetButton;

    ArrayAdapter<String> taAdapter;
    ArrayAdapter<String> brandAdapter;

    /**
     * Display text of the chosen spinner entries, or values read from preferences before the
     * spinners are filled; the localized "all" strings mean no filter.
     */
    String selectedTa = "";
    String selectedBrand = "";
    /**
     * brandList is replaced, not just refilled, by loadBrands(), so each brand adapter holds the
     * list that existed when it was made.
     */
    private List<String> taList = new ArrayList<String>();
    private List<String> brandList = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meeting_playback, container, false);
        initViews(view);
        return view;
    }

    @Override
    protected void initViews() {
        // Stored filters seed the selection only when the default-value flag is on; the TA uses
        // the "id" field of the stored value, and the brand is resolved against that TA.
        if (Prefs.getBoolean(getActivity(), "LocalIsSetFilterDefaultValue", false)){
            this.selectedTa = FilterUtils.getField(Prefs.getString(getActivity(), "MeetingPlaybackTA", ""), "id");
            this.selectedBrand = FilterUtils.getBrandValue(selectedTa, "name", Prefs.getString(getActivity(), "MeetingPlaybackBrand", ""), getActivity());
        }
        repository = new MeetingPlaybackSync(getActivity());
        // The in-memory update time is read from preferences only when it is empty, with a fixed
        // early default, so a first run asks for every item.
        if (StringUtils.isEmpty(AppConfig.meetingPlaybackUpdateTime)){
            AppConfig.meetingPlaybackUpdateTime = Prefs.getString(getActivity(), "Update_Data_Time_Meeting_Playback", "1900-12-03 14:55:18");
        }
        // The request sends the login token under "LoginToken" and the update time as
        // "LastRequestUtc", and parses the response as a list of MeetingPlayback.
        request = new ApiRequest("https://api.example/idoctorliteapi/playback", "LoginToken", AppSession.loginToken, new RequestParams("LastRequestUtc", AppConfig.meetingPlaybackUpdateTime),
                new TypeToken<List<MeetingPlayback>>() {
                }.getType());
    }

    protected void initViews(View view) {
        loadingLayout = (RelativeLayout) view
                .findViewById(R.id.layout_loding_filters);
        expandableList = (ExpandableListView) view.findViewById(R.id.expandable_list);
        expandableList.setOnChildClickListener(this);
        // An empty adapter lets the list show before any data arrives; loadRequest() and
        // buildList() swap in a filled one.
        adapter = new MeetingPlaybackExpandableAdapter(getActivity(), new ArrayList<String>(), new ArrayList<List<MeetingPlayback>>());
        expandableList.setAdapter(adapter);

        refreshableView = (RefreshableView) view.findViewById(R.id.refreshable_view);
        // refreshing is set before requestData() so the result or error callback knows to stop the
        // refresh indicator.
        refreshableView.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                requestData();
            }
        }, 0);

        filterLayout = (RelativeLayout) view.findViewById(R.id.layout_filters);

        taSpinner = (Spinner) view.findViewById(R.id.spinner_therapeutic_area);
        taSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selections count only while the filter panel is visible.
                if (filterLayout.getVisibility() == View.VISIBLE){
                    selectedTa = taAdapter.getItem(position);
                    // loadRequest() sets this flag before its own setSelection call, so the next
                    // visible TA callback skips reloading brands, which loadRequest() has already
                    // done, and clears the flag; the flag is cleared only inside this visible
                    // branch.
                    if (!AppConfig.ignoreTaSelection){
                        loadBrands(taAdapter.getItem(position));
                    }
                    AppConfig.ignoreTaSelection = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        brandSpinner = (Spinner) view.findViewById(R.id.spinner_brand);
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

        applyButton = (Button) view.findViewById(R.id.btn_apply);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Filters are sent and stored only when the default-value flag is on and neither
                // filter is empty; since "all" maps to an empty string, an "all" selection is
                // never saved.
                if (Prefs.getBoolean(getActivity(), "LocalIsSetFilterDefaultValue", false)){
                    String ta = getTaFilter();
                    String brand = getBrandFilter();
                    if(!StringUtils.isEmpty(ta) && !StringUtils.isEmpty(brand)){
                        new MeetingInvitationLoader(getActivity(), -1).sendFilters("MeetingPlayback", ta, brand);
                        Prefs.putString(getActivity(), "MeetingPlaybackTA", ta);
                        Prefs.putString(getActivity(), "MeetingPlaybackBrand", brand);
                        FilterPreferences.save(getActivity(), ta, brand);
                    }
                }
                // The list is rebuilt from the local repository in every case, with no network
                // request.
                buildList();
            }
        });

        resetButton = (Button) view.findViewById(R.id.btn_reset);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFilters();
                buildList();
            }
        });

        emptyText = (TextView) view.findViewById(R.id.empty_text);
    }

    @Override
    protected void loadRequest() {
        // TA entries are the first taCount names from AppConfig, with "all" placed at index 0; for
        // example, with a taCount of 2 and names a, b, c the list is all, a, b.
        taList.clear();
        for (int i = 0; i < AppConfig.taCount; i++){
            this.taList.add(AppConfig.taNames.get(i));
        }
        this.taList.add(0, this.getString(R.string.item_all));

        taAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, taList);
        taAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        taSpinner.setAdapter(taAdapter);

        // Raised before setSelection so the listener does not load the brands a second time.
        AppConfig.ignoreTaSelection = true;
        this.taSpinner.setSelection(FilterUtils.indexOf(this.selectedTa, taList), false);
        // If the stored TA text is not in the list, the spinner's item won't match it and the
        // choice falls back to "all"; a value still holding a stored id rather than a display name
        // ends up the same way.
        if(! this.taSpinner.getSelectedItem().toString().equalsIgnoreCase(this.selectedTa)){
            this.selectedTa = this.getString(R.string.item_all);
        }

        // brand
        loadBrands(selectedTa);

        // The brand is looked up in the list just built for the chosen TA, and it falls back to
        // "all brands" in the same way.
        this.brandSpinner.setSelection(FilterUtils.indexOf(this.selectedBrand, brandList), false);
        if(!this.brandSpinner.getSelectedItem().toString().equalsIgnoreCase(this.selectedBrand)){
            this.selectedBrand = this.getString(R.string.item_all_brand);
        }

        // Empty filter strings mean no filter on that field.
        playbacks = (List<MeetingPlayback>) repository.queryItems(getTaFilter(), getBrandFilter());
        List<String> groups = new ArrayList<String>();
        List<List<MeetingPlayback>> childs = new ArrayList<List<MeetingPlayback>>();
        // Grouping starts a new group whenever the year differs from the one before it, so it
        // relies on the repository returning items ordered by year; years 2020, 2020, 2019 give
        // the groups "2020" and "2019" with child lists [a, b] and [c].
        int currentYear = 0;
        List<MeetingPlayback> list = new ArrayList<MeetingPlayback>();
        if (playbacks != null && playbacks.size() != 0) {
            emptyText.setVisibility(View.GONE);
            for (MeetingPlayback playback : playbacks) {
                if (currentYear != playback.getYear()) {
                    currentYear = playback.getYear();

                    groups.add(String.valueOf(currentYear));
                    // The previous year's list is closed only when it holds items, which skips the
                    // empty list on the first pass.
                    if (list.size() != 0) {
                        childs.add(list);
                    }
                    list = new ArrayList<MeetingPlayback>();
                }
                list.add(playback);
            }
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
        // The last year's list is never closed inside the loop, so it is added here.
        if (list.size() != 0) {
            childs.add(list);
        }

        // A new adapter replaces the old one on each rebuild, and every group is then expanded.
        adapter = new MeetingPlaybackExpandableAdapter(getActivity(), groups, childs);
        expandableList.setAdapter(adapter);
        int count = adapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            expandableList.expandGroup(i);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        // Clicks are ignored during a refresh; the method returns false in both cases.
        if (refreshing) {
            return false;
        }

        MeetingPlayback playback = adapter.getPlayback(groupPosition, childPosition);
        if (playback != null) {
            Intent detailIntent = new Intent(getActivity(), MeetingPlaybackDetailActivity.class);
            // The detail screen gets the playback id, with the sub-video flag set to false.
            detailIntent.putExtra("Detail_Id", playback.getId());
            detailIntent.putExtra("IsMeetingPlaybackSubVideo", false);
            startActivity(detailIntent);
        }

        return false;
    }

    @Override
    public <T> void onListResult(boolean isSaved, List<T> list) {
        // The callback can arrive after the fragment is detached, when getActivity() and the views
        // can no longer be used, so all work is skipped then.
        if (isAdded()) {
            if (refreshing) {
                refreshing = false;
                refreshableView.finishRefreshing();
            }
            if (isSaved) {
                // After saving, the request parameter takes the current update time, so the next
                // refresh asks only for newer changes.
                repository.saveItems(list);
                request.setParams(new RequestParams("LastRequestUtc", AppConfig.meetingPlaybackUpdateTime));
            }

            // Re-renders both spinners and the list from the repository, whether or not anything
            // was saved.
            loadRequest();
            if (playbacks == null || playbacks.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
            }
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(int error) {
        if (isAdded()) {
            if (refreshing) {
                refreshing = false;
                refreshableView.finishRefreshing();
            }

            // Code 0 shows the generic meeting-data message; any other code is mapped to text by
            // ErrorMessages.
            if (error == 0) {
                Toast.makeText(getActivity(),
                        getString(R.string.failed_get_meeting_data),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(),
                        ErrorMessages.getMessage(getActivity().getApplicationContext(), error),
                        Toast.LENGTH_SHORT).show();
            }

            if (playbacks == null || playbacks.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
            }
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same year grouping as loadRequest() but leaves the spinners alone, so Apply and
     * Reset keep the current spinner contents.
     */
    protected void buildList() {
        playbacks = (List<MeetingPlayback>) repository.queryItems(getTaFilter(), getBrandFilter());
        List<String> groups = new ArrayList<String>();
        List<List<MeetingPlayback>> childs = new ArrayList<List<MeetingPlayback>>();
        int currentYear = 0;
        List<MeetingPlayback> list = new ArrayList<MeetingPlayback>();
        if (playbacks != null && playbacks.size() != 0) {
            emptyText.setVisibility(View.GONE);
            for (MeetingPlayback playback : playbacks) {
                if (currentYear != playback.getYear()) {
                    currentYear = playback.getYear();
                    groups.add(String.valueOf(currentYear));
                    if (list.size() != 0) {
                        childs.add(list);
                    }
                    list = new ArrayList<MeetingPlayback>();
                }
                list.add(playback);
            }
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
        if (list.size() != 0) {
            childs.add(list);
        }

        adapter = new MeetingPlaybackExpandableAdapter(getActivity(), groups, childs);
        expandableList.setAdapter(adapter);
        int count = adapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            expandableList.expandGroup(i);
        }
    }

    /**
     * Brands are reloaded for "all" before the brand is selected, because the brand index has to
     * be looked up in the new brandList.
     */
    final void resetFilters(){
        this.selectedTa = this.getString(R.string.item_all);
        this.taSpinner.setSelection(FilterUtils.indexOf(this.selectedTa, taList), false);

        loadBrands(this.selectedTa);

        this.selectedBrand = this.getString(R.string.item_all_brand);
        this.brandSpinner.setSelection(FilterUtils.indexOf(this.selectedBrand, brandList), false);
    }

    final String getTaFilter(){
        // Returns the "name" field of the chosen TA, or an empty string when "all" is chosen,
        // compared case-insensitively.
        String value = FilterUtils.getField(this.selectedTa, "name");
        return this.selectedTa.equalsIgnoreCase(this.getString(R.string.item_all)) ? "" : value;
    }

    final String getBrandFilter(){
        // The brand value is resolved together with the chosen TA, and it is empty when "all
        // brands" is chosen.
        String value = FilterUtils.getBrandValue(this.selectedTa, "name", this.selectedBrand, this.getActivity());
        return this.selectedBrand.equalsIgnoreCase(this.getString(R.string.item_all_brand)) ? "" : value;
    }

    private void loadBrands(String ta){
        // The old list is emptied before being replaced, which also empties the list held by the
        // previous brand adapter; "all brands" is then put at index 0 of the new list.
        brandList.clear();
        brandList = FilterUtils.getBrands(ta, this.getActivity());
        brandList.add(0, this.getString(R.string.item_all_brand));
        brandAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, brandList);
        brandAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        brandSpinner.setAdapter(brandAdapter);
    }

}
