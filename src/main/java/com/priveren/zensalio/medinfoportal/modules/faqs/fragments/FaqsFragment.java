/*
 * Lists FAQs from the local database, filtered by a TA and a brand chosen in two spinners, and
 * keeps that database in step with the server. initViews() builds an ApiRequest carrying the
 * stored LastRequestUtc; when the base fragment delivers results, onListResult stores them through
 * FaqsRepository, which advances that time, then reloads the list and rewrites the request
 * parameters. Selecting an item marks it read in the database and in the adapter before opening
 * FaqsDetailActivity. The filter buttons can send the chosen filter to the server and persist it,
 * and both rebuild the list from the database.
 */
package com.priveren.zensalio.medinfoportal.modules.faqs.fragments;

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
import com.priveren.zensalio.medinfoportal.modules.faqs.adapters.FaqsAdapter;
import com.priveren.zensalio.medinfoportal.modules.faqs.data.FaqsRepository;
import com.priveren.zensalio.medinfoportal.modules.faqs.activities.FaqsDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.faqs.models.Faqs;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.data.MeetingInvitationLoader;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.priveren.zensalio.medinfoportal.settings.FilterPreferences;
import com.priveren.zensalio.medinfoportal.settings.FilterUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class FaqsFragment extends BaseDataFragment implements AdapterView.OnItemClickListener
{
    private ListView listView;
    private RelativeLayout progressLayout;
    private List<Faqs> faqs;
    private FaqsAdapter faqsAdapter;
    private RefreshableView refreshView;
    /**
     * Set while a pull-to-refresh request runs; onItemClick ignores taps until a result or an
     * error clears it.
     */
    boolean refreshing;
    private TextView emptyText;

    RelativeLayout filterLayout;

    private Spinner taSpinner;
    /**
     * Label of the chosen TA as shown in taSpinner; FilterPreferences turns it into the value
     * passed to the repository query.
     */
    String selectedTa = "";

    private Spinner brandSpinner;
    String selectedBrand = "";

    ArrayAdapter<String> taAdapter;
    ArrayAdapter<String> brandAdapter;
    /**
     * Spinner backing lists, each with the all label at index 0 ahead of the loaded names.
     */
    private List<String> taList = new ArrayList<String>();
    private List<String> brandList = new ArrayList<String>();

    private Button saveFilterButton;
    private Button resetFilterButton;

    public FaqsFragment()
    {
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(
                R.layout.fragment_faqs, container, false);
        initViews(view);
        return view;
    }

    @Override
    protected void initViews()
    {
        // getSavedFilters returns the TA first and the brand second.
        List<String> tabrand = FilterPreferences.getSavedFilters(getActivity(), "MedicalSquareFaqTA", "MedicalSquareFaqBrand");
        selectedTa = tabrand.get(0);
        selectedBrand = tabrand.get(1);
        repository = new FaqsRepository(getActivity());
//        取得更新时间判断保存的值
        if ( StringUtils.isEmpty(AppConfig.faqsLastRequestUtc))
        {
            // Preferences are read only while AppConfig holds no value in memory, so a time saved
            // by saveItems in this process wins; a fixed early default covers the first run.
            AppConfig.faqsLastRequestUtc = Prefs.getString(getActivity(), "Update_Data_Time_Faqs", "1900-12-03 14:55:18");
        }
        String url = "https://api.example/idoctorliteapi/MedicalSquare";
        RequestParams params = new RequestParams();
        params.add("type", "faq");
        params.add("LastRequestUtc", AppConfig.faqsLastRequestUtc);
        // The request carries the session login token under the name LoginToken, and Gson parses
        // the response as a list of Faqs.
        request = new ApiRequest(url, "LoginToken", AppSession.loginToken, params,
                new TypeToken<List<Faqs>>(){}.getType());
    }

    @SuppressLint("InflateParams")
    protected void initViews(View view)
    {
        progressLayout = (RelativeLayout) view.findViewById(R.id.loading_view);

        progressLayout = (RelativeLayout) view.findViewById(R.id.progress_layout);
        listView = (ListView) view.findViewById(R.id.faqs_list);
        listView.setOnItemClickListener(this);

        emptyText = (TextView) view.findViewById(R.id.empty_text);

        refreshView = (RefreshableView) view.findViewById(R.id.refreshable_view);
        refreshView.setOnRefreshListener(new RefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // The flag is set before requesting so item taps are blocked and the result
                // handlers know to end the refresh animation.
                refreshing = true;
                requestData();
            }
        }, 0);

        filterLayout = (RelativeLayout) view.findViewById(R.id.filter_layout);

        taSpinner = (Spinner) view.findViewById(R.id.ta_spinner);
        taSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {

                // Selections count only while the filter panel is visible.
                if (filterLayout.getVisibility() == View.VISIBLE)
                {
                    selectedTa = taAdapter.getItem(position);
                    // initFilterSpinners sets skipTaSelection before restoring the TA, so the next
                    // event, such as the one that restore produces, does not reload brands and
                    // replace the brand list just restored; clearing the flag lets later user
                    // picks reload brands.
                    if (AppConfig.skipTaSelection == false)
                    {
                        loadBrands(taAdapter.getItem(position));
                    }
                    AppConfig.skipTaSelection = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        brandSpinner = (Spinner) view.findViewById(R.id.brand_spinner);
        brandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                if (filterLayout.getVisibility() == View.VISIBLE)
                {
                    selectedBrand = brandAdapter.getItem(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        saveFilterButton = (Button) view.findViewById(R.id.save_filter_button);
        saveFilterButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Sending and saving the filter happens only once LocalIsSetFilterDefaultValue is
                // true; either way the list is then rebuilt from the local database with the
                // current selection.
                boolean haveChangedFilter = Prefs.getBoolean(getActivity(), "LocalIsSetFilterDefaultValue", false);
                if (haveChangedFilter)
                {
                    String taCode = FilterPreferences.getTaFilter(getActivity(), selectedTa);
                    String brandCode = FilterPreferences.getBrandFilter(getActivity(), selectedTa, selectedBrand);
                    // Both labels must map to non-empty values; otherwise nothing is sent or
                    // saved.
                    if (StringUtils.isEmpty(taCode) == false && StringUtils.isEmpty(brandCode) == false)
                    {
                        MeetingInvitationLoader infoLoader = new MeetingInvitationLoader(getActivity(), -1);
                        infoLoader.sendFilters("MedicalSquareFaq", taCode, brandCode);
                        // Stored under the keys initViews reads back through getSavedFilters.
                        Prefs.putString(getActivity(), "MedicalSquareFaqTA", taCode);
                        Prefs.putString(getActivity(), "MedicalSquareFaqBrand", brandCode);
                        FilterPreferences.save(getActivity(), taCode, brandCode);
                    }
                }
                reloadFaqs();
            }
        });
        resetFilterButton = (Button) view.findViewById(R.id.reset_filter_button);
        resetFilterButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Spinners and selections return to the all labels before the list is queried
                // again.
                resetFilters();
                reloadFaqs();
            }
        });
    }

    @Override
    protected void loadRequest()
    {
        // Spinners are rebuilt first, since restoring them may replace a saved selection that is
        // not in the lists with the all label before the codes are looked up.
        initFilterSpinners();
        String taCode = FilterPreferences.getTaFilter(getActivity(), selectedTa);
        String brandCode = FilterPreferences.getBrandFilter(getActivity(), selectedTa, selectedBrand);
        faqs = (List<Faqs>) repository.queryItems(taCode, brandCode);
        // An empty or failed query keeps the previous adapter and leaves the progress view
        // showing; onListResult and onError hide it and set the empty text.
        if (faqs != null && faqs.size() != 0)
        {
            faqsAdapter = new FaqsAdapter(getActivity(), faqs);
            listView.setAdapter(faqsAdapter);
            progressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Taps are ignored during a refresh, when the list is about to be replaced by loadRequest.
        if (position < 0 || refreshing)
        {
            return;
        }
        Faqs selectedFaqs = this.faqs.get(position);
        if (selectedFaqs != null)
        {
            // The row is read fresh by id so the update writes the stored entry with its read flag
            // set, not the list copy.
            Faqs dataEntry = (Faqs) repository.getItem(selectedFaqs.getId());
            dataEntry.setRead(true);
            repository.saveItem(dataEntry);

            // The list copy is marked too so the adapter redraws the item as read without a new
            // query.
            faqs.get(position).setRead(true);
            faqsAdapter.notifyDataSetChanged();

            Intent intent = new Intent(getActivity(), FaqsDetailActivity.class);
            // The detail screen receives only the id, under Detail_Id.
            intent.putExtra("Detail_Id", dataEntry.getId());
            startActivity(intent);
        }
    }


    @Override
    public <T> void onListResult(boolean success, List<T> entries)
    {
        // Results can arrive after the fragment is detached, when getActivity() would be null;
        // they are dropped then.
        if (!isAdded())
        {
            return;
        }
        if (refreshing)
        {
            refreshing = false;
            refreshView.finishRefreshing();
        }
        if (success)
        {
            //更新最后修改时间，在下次进行数据同步时对全部更新时间在本地保存的 时间之后 的数据进行更改
            repository.saveItems( entries);
            loadRequest();
            // The request object keeps its old parameters, so they are rebuilt with the sync time
            // saveItems has just advanced; a batch without any modified time leaves that time as
            // before.
            RequestParams params = new RequestParams();
            params.add("type", "faq");
            params.add("LastRequestUtc", AppConfig.faqsLastRequestUtc);
            request.setParams(params);
        }
        // faqs is the list loadRequest just queried, or the earlier one if the request reported
        // failure.
        if (faqs == null || faqs.size() == 0)
        {
            emptyText.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyText.setVisibility(View.GONE);
        }
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void onError(int errorCode)
    {
        if (!isAdded())
        {
            return;
        }
        if (refreshing)
        {
            refreshing = false;
            refreshView.finishRefreshing();
        }
        // Error code 0 gets the generic network message; other codes are mapped to text by
        // ErrorMessages.
        if (errorCode == 0)
        {
            Toast.makeText(getActivity(), getString(R.string.network_error_message), Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(getActivity(),
                    ErrorMessages.getMessage(getActivity().getApplicationContext(), errorCode), Toast.LENGTH_SHORT).show();
        }
        if (faqs == null || faqs.size() == 0)
        {
            emptyText.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyText.setVisibility(View.GONE);
        }
        progressLayout.setVisibility(View.GONE);
    }

    private void initFilterSpinners()
    {
        taList.clear();
        // TA names come from the first taCount entries of AppConfig.taNames, then the all label
        // goes in front, e.g. names X and Y with taCount 2 give [all, X, Y].
        for (int i = 0; i < AppConfig.taCount; i++)
        {
            taList.add(AppConfig.taNames.get(i));
        }
        taList.add(0, getString(R.string.all));
        taAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, taList);
        taAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        taSpinner.setAdapter(taAdapter);
        // Set before the selection below so the TA listener's next event skips loadBrands.
        AppConfig.skipTaSelection = true;
        taSpinner.setSelection(FilterUtils.indexOf(selectedTa, taList), false);
        // When the spinner ends up on an entry other than the saved TA, selectedTa falls back to
        // the all label.
        if(taSpinner.getSelectedItem().toString().equalsIgnoreCase(selectedTa) == false)
        {
            selectedTa = getString(R.string.all);
        }
        // Brands are loaded for the resolved TA before the saved brand is looked up in the new
        // list.
        loadBrands(selectedTa);

        brandSpinner.setSelection(FilterUtils.indexOf(selectedBrand, brandList), false);
        if(brandSpinner.getSelectedItem().toString().equalsIgnoreCase(selectedBrand) == false)
        {
            selectedBrand = getString(R.string.all_brand);
        }
    }

    private void loadBrands(String selectedTa)
    {
        brandList.clear();
        // A new list and adapter are built for each TA, with the all-brands label at index 0; any
        // brand index must be taken from this current brandList.
        brandList = FilterUtils.getBrands(selectedTa, getActivity());
        brandList.add(0, getString(R.string.all_brand));
        brandAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, brandList);
        brandAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        brandSpinner.setAdapter(brandAdapter);
    }

    protected void reloadFaqs()
    {
        // Unlike loadRequest, an empty result still replaces the adapter, so the old entries
        // disappear when the filter matches nothing.
        String taCode = FilterPreferences.getTaFilter(getActivity(), selectedTa);
        String brandCode = FilterPreferences.getBrandFilter(getActivity(), selectedTa, selectedBrand);
        faqs = (List<Faqs>) repository.queryItems(taCode, brandCode);
        if (faqs == null || faqs.size() == 0)
        {
            emptyText.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyText.setVisibility(View.GONE);
        }
        faqsAdapter = new FaqsAdapter(getActivity(), faqs);
        listView.setAdapter(faqsAdapter);
    }

    final void resetFilters()
    {
        selectedTa = getString(R.string.all);
        taSpinner.setSelection(FilterUtils.indexOf(selectedTa, taList), false);
        // loadBrands has to run before the brand selection so the index is taken from the brand
        // list for the all-TA label.
        loadBrands(selectedTa);
        selectedBrand = getString(R.string.all_brand);
        brandSpinner.setSelection(FilterUtils.indexOf(selectedBrand, brandList), false);
    }
}
