/*
 * Lists greetings from the local repository, refreshes them from the portal API and opens a detail
 * screen when one is tapped. initViews() builds the repository and an API request stamped with the
 * last update time, while initViews(View) wires up the list, search box, adapter and
 * pull-to-refresh. loadRequest rebuilds the shared item maps from a repository query filtered by
 * the current search text. Network results, search changes and taps all pass through it. greetings
 * and items stay index-aligned, and list positions are one higher than their indexes because of a
 * header view.
 */
package com.priveren.zensalio.medinfoportal.modules.greeting.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zensalio.ink.fragment.BaseDataFragment;
import com.zensalio.ink.model.ApiRequest;
import com.zensalio.ink.utils.DateUtils;
import com.zensalio.ink.util.DisplayUtils;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.zensalio.ink.views.RefreshListener;
import com.zensalio.ink.views.RefreshableView;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.greeting.activities.GreetingDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.greeting.adapters.GreetingAdapter;
import com.priveren.zensalio.medinfoportal.modules.greeting.models.Greeting;
import com.priveren.zensalio.medinfoportal.modules.greeting.services.GreetingRepository;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GreetingFragment extends BaseDataFragment implements AdapterView.OnItemClickListener, SearchView.OnQueryTextListener {

    private ListView listView;
    private RelativeLayout placeholderLayout;
    private RefreshableView refreshableView;
    private SearchView searchView;
    private TextView emptyView;

    /**
     * Holds the last query result in the same order as items, so index i in both lists refers to
     * the same greeting.
     */
    private List<Greeting> greetings;
    private GreetingAdapter adapter;
    /**
     * This is the list handed to the adapter; it is cleared and refilled in place rather than
     * reassigned, and each change is followed by notifyDataSetChanged.
     */
    private List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();

    /**
     * The search text passed to the repository; it is reset to "" after each network result.
     */
    private String query = "";

    /**
     * True from the start of a pull-to-refresh until onListResult or onError ends it; while true,
     * taps on items are ignored.
     */
    boolean refreshing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_greeting, container, false);
        initViews(view);
        return view;
    }

    @Override
    protected void initViews() {
        repository = new GreetingRepository(getActivity());
        // The last update time is a static value, loaded from preferences only when empty, with a
        // fixed old timestamp as the default for a first run.
        if (StringUtils.isEmpty(AppConfig.greetingUpdateTime)) {
            AppConfig.greetingUpdateTime = Prefs.getString(getActivity(), "Update_Data_Time_Greeting",
                    "1900-12-03 14:55:18");
        }
        // The request sends the login token and LastRequestUtc and expects a list of Greeting;
        // onListResult rebuilds these params after new data arrives.
        request = new ApiRequest("https://portal.example/idoctorliteapi/Greetings", "LoginToken", AppSession.loginToken,
                new RequestParams("LastRequestUtc", AppConfig.greetingUpdateTime),
                new TypeToken<List<Greeting>>() {
                }.getType());
    }

    @SuppressLint("InflateParams")
    protected void initViews(View view) {

        placeholderLayout = (RelativeLayout) view.findViewById(R.id.loadingLayout);

        placeholderLayout = (RelativeLayout) view.findViewById(R.id.placeholderLayout);

        listView = (ListView) view.findViewById(R.id.listView);

        listView.setOnItemClickListener(this);

        searchView = (SearchView) view.findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(this);

        emptyView = (TextView) view.findViewById(R.id.emptyTextView);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Activity.LAYOUT_INFLATER_SERVICE);
        // The header takes list position 0, which is why onItemClick subtracts one to reach the
        // data index.
        View emptyHeaderView = inflater.inflate(R.layout.list_empty_header, null);
        listView.addHeaderView(emptyHeaderView);

        // Keys and view ids pair up by index: date to dateTextView, title to titleTextView, read
        // flag to unreadView and icon id to iconImageView; loadRequest must use the same keys.
        adapter = new GreetingAdapter(getActivity(), items, R.layout.list_item_icon_title_date,
                new String[] { "Greeting_Date", "Greeting_title",
                        "Greeting_read", "Greeting_Type" },
                new int[] { R.id.dateTextView, R.id.titleTextView,
                        R.id.unreadView, R.id.iconImageView });
        listView.setAdapter(adapter);

        refreshableView = (RefreshableView) view.findViewById(R.id.refreshable_view);
        refreshableView.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                // The flag is set before the request so taps are blocked until the result or error
                // callback clears it.
                refreshing = true;
                requestData();
            }
        }, 0);
    }

    @Override
    protected void loadRequest() {
        // Reads only local data; the network is reached through requestData and its callbacks.
        greetings = repository.queryItems(new String[] { query });

        items.clear();
        // For a null or empty result, items stays cleared and the adapter is still notified, so
        // stale rows disappear and the empty text shows.
        if (greetings == null || greetings.size() == 0) {
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.VISIBLE);
        }
        else {
            emptyView.setVisibility(View.GONE);
            for (Greeting greeting : greetings) {
                HashMap<String, Object> item = new HashMap<String, Object>();
                String date = DateUtils.formatDate(getActivity(), greeting.getPublishedDate(),
                        getString(R.string.f_dash), getString(R.string.date_time_format));
                item.put("Greeting_Date", date);

                item.put("Greeting_title", greeting.getTitle());
                item.put("Greeting_read", greeting.isRead());

                // The file icon is the default; types are matched case-insensitively, so "img"
                // gives icon_image, and a null or unknown type keeps icon_file.
                int drawableId = R.drawable.icon_file;
                if ("VIDEO".equalsIgnoreCase(greeting.getType())) {
                    drawableId = R.drawable.icon_video;
                }
                else if ("IMG".equalsIgnoreCase(greeting.getType())) {
                    drawableId = R.drawable.icon_image;

                }
                else if ("URL".equalsIgnoreCase(greeting.getType())) {
                    drawableId = R.drawable.icon_url;

                }
                item.put("Greeting_Type", drawableId);

                items.add(item);
            }
            adapter.notifyDataSetChanged();
            // The placeholder is hidden here only when there are rows; the callbacks also hide it.
            placeholderLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        // prevent index out of bound
        if (position >= 1) {
            // prevent start the detail during loading data
            if (!refreshing) {
                // Tapping the first data row, position 1, gives greetings.get(0); position 0 is
                // the header and is skipped above.
                Greeting greeting = greetings.get(position - 1);
                if (greeting != null) {
                    // The read flag is set on the stored copy fetched by id and saved, then
                    // mirrored into the row map so the unread marker updates without a new query.
                    Greeting greetingFromDb = (Greeting) repository.getItem(greeting.getId());
                    greetingFromDb.setRead(true);// mark the item as read.
                    repository.saveItem(greetingFromDb);
                    items.get(position - 1).put("Greeting_read", true);
                    adapter.notifyDataSetChanged();

                    Intent intent = new Intent(getActivity(), GreetingDetailActivity.class);
                    intent.putExtra("Detail_Id", greetingFromDb.getId());
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public <T> void onListResult(boolean isNewVersion, List<T> list) {
        // Network callbacks can arrive after the fragment is detached, when getActivity and
        // getString can no longer be used.
        if (isAdded()) {
            if (refreshing) {
                refreshing = false;
                refreshableView.finishRefreshing();
            }

            // New data is saved and shown, and the request is re-pointed at the current value of
            // AppConfig.greetingUpdateTime for the next fetch.
            if (isNewVersion) {
                repository.saveItems(list);
                loadRequest();
                request.setParams(new RequestParams("LastRequestUtc", AppConfig.greetingUpdateTime));
            }

            // Every result clears the search and reloads the full list, so any filter the user
            // typed is dropped.
            query = "";
            loadRequest();
            searchView.setQuery(query, false);
            if (items == null || items.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
            else {
                emptyView.setVisibility(View.GONE);
            }
            placeholderLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onError(int errorCode) {
        if (isAdded()) {
            if (refreshing) {
                refreshing = false;
                refreshableView.finishRefreshing();
            }

            // Code 0 shows a generic refresh failure; any other code is turned into a message by
            // ErrorMessages.
            if (errorCode == 0) {
                Toast.makeText(getActivity(), getString(R.string.failed_refresh_greeting),
                        Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(getActivity(),
                        ErrorMessages.getMessage(getActivity().getApplicationContext(), errorCode),
                        Toast.LENGTH_SHORT).show();
            }

            if (items == null || items.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
            else {
                emptyView.setVisibility(View.GONE);
            }
            placeholderLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Whitespace-only input counts as an empty search, while other text is used untrimmed.
        if (StringUtils.isEmpty(newText.trim())) {
            query = "";
            loadRequest();
        }
        else {
            query = newText;
            loadRequest();
        }

        // Returning false leaves the SearchView's default handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The submitted text becomes the query exactly as typed, after the keyboard is hidden.
        DisplayUtils.hideKeyboard(getActivity());

        this.query = query;
        loadRequest();

        return false;
    }
}
