/*
 * Lists the medical letters kept in the local MedicalLetterStore and refreshes them from the
 * server. initViews() prepares an ApiRequest for letters changed since the stored update time, and
 * initViews(View) wires the list, its header and the pull-to-refresh view. loadRequest rebuilds
 * the row maps from the store. The network callbacks save results, end a running refresh and
 * toggle the empty and loading views. A row click marks the letter read and then opens the detail
 * activity.
 */
package com.priveren.zensalio.medinfoportal.modules.medicalletter.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zensalio.ink.fragment.BaseDataFragment;
import com.zensalio.ink.model.ApiRequest;
import com.zensalio.ink.utils.DateUtils;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.zensalio.ink.views.RefreshListener;
import com.zensalio.ink.views.RefreshableView;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.medicalletter.activities.MedicalLetterDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.medicalletter.adapters.MedicalLetterAdapter;
import com.priveren.zensalio.medinfoportal.modules.medicalletter.service.MedicalLetterStore;
import com.priveren.zensalio.medinfoportal.modules.medicalletter.models.MedicalLetter;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MedicalLetterFragment extends BaseDataFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private MedicalLetterAdapter adapter;
    /**
     * Row maps shared with the adapter; loadRequest builds the entry at index i from
     * letters.get(i).
     */
    private List<HashMap<String, Object>> items = new ArrayList<>();
    private List<MedicalLetter> letters;
    private RelativeLayout loadingLayout;
    private TextView emptyView;
    private RefreshableView refreshView;
    /**
     * Set by the pull-to-refresh listener and cleared by either network callback; while it is
     * true, row clicks are ignored.
     */
    boolean refreshing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_medical_letter, parent, false);
        initViews(view);
        return view;
    }

    @Override
    protected void initViews() {
        repository = new MedicalLetterStore(this.getActivity());
        // The static value outlives this fragment, so preferences are read only while it is empty;
        // with nothing saved, the fixed default date is sent as LastRequestUtc.
        if (StringUtils.isEmpty(AppConfig.medicalLetterUpdateTime)) {
            AppConfig.medicalLetterUpdateTime = Prefs.getString(getActivity(),
                    "Update_Data_Time_Medical_Letter",
                    "1900-12-03 14:55:18");
        }

        RequestParams params = new RequestParams();
        params.add("type", "MedicalLetter");
        params.add("LastRequestUtc", AppConfig.medicalLetterUpdateTime);
        // The login token goes under the "LoginToken" name, and the response is parsed as
        // List<MedicalLetter> through the Gson TypeToken.
        request = new ApiRequest("https://app.example/idoctorliteapi/MedicalSquare", "LoginToken",
                AppSession.loginToken, params,
                new TypeToken<List<MedicalLetter>>() {
                }.getType());
    }

    @SuppressLint("InflateParams")
    protected void initViews(View parent) {
        loadingLayout = (RelativeLayout) parent.findViewById(R.id.failed_linear);
        listView = (ListView) parent.findViewById(R.id.listview);
        emptyView = (TextView) parent.findViewById(R.id.emptyView);
        listView.setOnItemClickListener(this);
        LayoutInflater inflater = (LayoutInflater) this.getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null root is why the lint warning is suppressed; the header takes list position 0, so
        // every data row is shifted by one.
        View view = inflater.inflate(R.layout.tip_listview_header1, null);
        listView.addHeaderView(view);
        // Keys and view ids pair by index, filling the date, the title and the read mark of each
        // row.
        adapter = new MedicalLetterAdapter(
                this.getActivity(),
                items,
                R.layout.list_item_medical_letter,
                new String[]{"Medical_Letter_Date",
                        "Medical_Letter_title",
                        "Medical_Letter_read"},
                new int[]{R.id.Medical_letter_date, R.id.Medical_l_title,
                        R.id.Medical_letter_read});
        listView.setAdapter(adapter);
        refreshView = (RefreshableView) parent.findViewById(R.id.list_update);
        refreshView.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                // The flag is raised before requestData so the callbacks know a refresh animation
                // must be finished.
                refreshing = true;
                requestData();
            }
        }, 0);

    }

    @Override
    protected void loadRequest() {
        letters = repository.queryItems();
        // With nothing stored, the old rows and the loading layout are left as they are.
        if (letters == null || 0 == letters.size()) {
            return;
        }
        items.clear();
        for (int i = 0; i < letters.size(); i++) {
            MedicalLetter ml = letters.get(i);
            HashMap<String, Object> map = new HashMap<>();
            // DateUtils is given both the short and the long date format and chooses between them.
            map.put("Medical_Letter_Date", DateUtils.formatDate(
                    getActivity(), ml.getModifiedUtc(),
                    getString(R.string.format_date_short),
                    getString(R.string.format_date_long)));
            map.put("Medical_Letter_title", ml.getTitle());
            map.put("Medical_Letter_read", ml.isRead());
            items.add(map);
        }
        adapter.notifyDataSetChanged();
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position 0 is the list header
        if (position < 1 || refreshing) {
            return;
        }
        // Example: a tap at position 3 opens letters.get(2), the third letter.
        MedicalLetter item = letters.get(position - 1);
        if (item != null) {
            // The letter is read again by id so the read flag is saved on the stored copy and not
            // on the list's snapshot.
            item = (MedicalLetter) repository.getItem(item.getId());
            item.setRead(true);
            repository.saveItem(item);
            // The row map is patched in place so the read mark shows without reloading from the
            // store.
            items.get(position - 1).put("Medical_Letter_read", true);
            adapter.notifyDataSetChanged();
            Intent intent = new Intent(this.getActivity(),
                    MedicalLetterDetailActivity.class);
            // The detail activity receives only the id, under "Detail_Id".
            intent.putExtra("Detail_Id", item.getId());
            startActivity(intent);
        }
    }

    @Override
    public <T> void onListResult(boolean isSuccess, List<T> result) {
        // A callback can arrive after the fragment is detached, when getActivity and the views are
        // unusable, so the result is dropped.
        if (!isAdded()) {
            return;
        }

        if (refreshing) {
            refreshing = false;
            refreshView.finishRefreshing();
        }

        if (isSuccess) {
            // The server result is stored first, so loadRequest rebuilds the rows from the store
            // and not from the raw result.
            repository.saveItems(result);
            loadRequest();
            // The params are rebuilt so the next request sends whatever
            // AppConfig.medicalLetterUpdateTime holds at this point.
            RequestParams params = new RequestParams();
            params.add("type", "MedicalLetter");
            params.add("LastRequestUtc", AppConfig.medicalLetterUpdateTime);
            request.setParams(params);
        }
        // The empty view appears only when no row exists, even after a successful call.
        if (items != null && 0 != items.size()) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onError(int resultCode) {
        if (!isAdded()) {
            return;
        }

        if (refreshing) {
            refreshing = false;
            refreshView.finishRefreshing();
        }

        // A result code of 0 is reported as no network; other codes are turned into text by
        // ErrorMessages.
        if (0 == resultCode) {
            Toast.makeText(this.getActivity(),
                    this.getString(R.string.error_network_unavailable), Toast.LENGTH_SHORT)
                    .show();
        } else {
            Toast.makeText(
                    this.getActivity(),
                    ErrorMessages.getMessage(this.getActivity().getApplicationContext(),
                            resultCode), Toast.LENGTH_SHORT).show();
        }

        // Rows from earlier loads stay on screen after a failure, and the empty view appears only
        // when there are none.
        if (items != null && 0 != items.size()) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        loadingLayout.setVisibility(View.GONE);
    }
}
