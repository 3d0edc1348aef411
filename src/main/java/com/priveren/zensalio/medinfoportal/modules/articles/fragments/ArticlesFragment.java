/*
 * Lists stored articles with pull-to-refresh and TA and brand filter spinners. initViews()
 * prepares an incremental ApiRequest keyed on the last article timestamp and the login token. When
 * results arrive, onListResult saves them through ArticlesRepository, rebuilds the spinners and
 * list from the database via loadRequest, and updates the request's LastRequestUtc for the next
 * call. Filters are held as display strings and translated by FilterPreferences before each query;
 * the save button can persist them and send them to the server. Tapping a row marks the article
 * read and opens ArticlesDetailActivity.
 */
package com.priveren.zensalio.medinfoportal.modules.articles.fragments;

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
import com.priveren.zensalio.medinfoportal.modules.articles.activities.ArticlesDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.articles.adapters.ArticlesAdapter;
import com.priveren.zensalio.medinfoportal.modules.articles.data.ArticlesRepository;
import com.priveren.zensalio.medinfoportal.modules.articles.models.Articles;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.data.MeetingInvitationLoader;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.priveren.zensalio.medinfoportal.settings.FilterPreferences;
import com.priveren.zensalio.medinfoportal.settings.FilterUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class ArticlesFragment extends BaseDataFragment implements AdapterView.OnItemClickListener {

    private ListView articleList;
    private RelativeLayout loadingView;
    private TextView emptyText;
    private RefreshableView refreshableView;
    private List<Articles> articles;
    private ArticlesAdapter articleAdapter;
    private Spinner taSpinner;
    private Spinner brandSpinner;
    private Button saveFilterButton;
    private Button resetFilterButton;
    RelativeLayout filterLayout;
    ArrayAdapter<String> taAdapter;
    ArrayAdapter<String> brandAdapter;
    /**
     * Display values of the chosen TA and brand; they hold the hint strings when nothing is chosen
     * and are translated by FilterPreferences before any query.
     */
    String selectedTa = "";
    String selectedBrand = "";
    private List<String> taOptions = new ArrayList<String>();
    private List<String> brandOptions = new ArrayList<String>();
    /**
     * True from a pull-to-refresh until the result or error arrives; item clicks are ignored
     * meanwhile.
     */
    boolean refreshing;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstance) {
        View view = inflater.inflate(R.layout.fragment_articles, container, false);
        initViews(view);
        return view;
    }

    @Override
    protected void initViews() {
        // Restores filters saved under the same preference keys the save button writes, TA first,
        // then brand.
        List<String> filterValues = FilterPreferences.getSavedFilters(getActivity(), "MedicalSquareArticleTA", "MedicalSquareArticleBrand");
        selectedTa = filterValues.get(0);
        selectedBrand = filterValues.get(1);
        repository = new ArticlesRepository(getActivity());
        // Seeds the shared timestamp from preferences only while it is still empty, falling back
        // to a fixed early date so the first request covers everything after it.
        if (StringUtils.isEmpty(AppConfig.articlesUpdateTime)) {
            AppConfig.articlesUpdateTime = Prefs.getString(getActivity(), "Update_Data_Time_Articles", "1900-12-03 14:55:18");
        }
        RequestParams params = new RequestParams();
        params.add("type", "article");
        params.add("LastRequestUtc", AppConfig.articlesUpdateTime);

        // The request sends the login token under LoginToken and parses the response as a list of
        // Articles.
        request = new ApiRequest("https://api.example/idoctorliteapi/MedicalSquare", "LoginToken", AppSession.loginToken, params, new TypeToken<List<Articles>>() {
        }.getType());
    }

    @SuppressLint("InflateParams")
    protected void initViews(View rootView) {
        loadingView = (RelativeLayout) rootView.findViewById(R.id.loading_view);
        loadingView = (RelativeLayout) rootView.findViewById(R.id.layout_articles);
        articleList = (ListView) rootView.findViewById(R.id.articles_list);
        articleList.setOnItemClickListener(this);
        emptyText = (TextView) rootView.findViewById(R.id.textview_empty);
        refreshableView = (RefreshableView) rootView.findViewById(R.id.articles_refreshable_view);
        // Pull-to-refresh reuses the same request; refreshing is cleared again in onListResult or
        // onError.
        refreshableView.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                requestData();
            }
        }, 0);
        filterLayout = (RelativeLayout) rootView.findViewById(R.id.article_filter_layout);
        taSpinner = (Spinner) rootView.findViewById(R.id.filter_ta_spinner);
        taSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1,
                                       int position, long id) {
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    selectedTa = taAdapter.getItem(position);
                    // setupFilterSpinners sets ignoreTaSelection before selecting a TA in code and
                    // loads brands itself, so that event skips the reload and keeps the restored
                    // brand; the flag is then cleared so later user picks do reload brands.
                    if (!AppConfig.ignoreTaSelection) {
                        loadBrandOptions(taAdapter.getItem(position));
                    }
                    AppConfig.ignoreTaSelection = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        brandSpinner = (Spinner) rootView.findViewById(R.id.filter_brand_spinner);
        brandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1,
                                       int position, long id) {
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    selectedBrand = brandAdapter.getItem(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        saveFilterButton = (Button) rootView.findViewById(R.id.article_save_filter_button);
        saveFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sending and storing the filters happens only when LocalIsSetFilterDefaultValue
                // is set and both translated values are non-empty; the list is reloaded with the
                // current selection in every case.
                if (Prefs.getBoolean(getActivity(), "LocalIsSetFilterDefaultValue", false)) {
                    String localTas = FilterPreferences.getTaFilter(getActivity(), selectedTa);
                    String localBrand = FilterPreferences.getBrandFilter(getActivity(), selectedTa, selectedBrand);
                    if (!StringUtils.isEmpty(localTas) && !StringUtils.isEmpty(localBrand)) {
                        new MeetingInvitationLoader(getActivity(), -1).sendFilters("MedicalSquareArticle", localTas, localBrand);
                        // These are the keys initViews reads back through getSavedFilters.
                        Prefs.putString(getActivity(), "MedicalSquareArticleTA", localTas);
                        Prefs.putString(getActivity(), "MedicalSquareArticleBrand", localBrand);
                        FilterPreferences.save(getActivity(), localTas, localBrand);
                    }
                }
                reloadArticles();
            }
        });
        resetFilterButton = (Button) rootView.findViewById(R.id.article_reset_filter_button);
        resetFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetFilters();
                reloadArticles();
            }
        });
    }

    @Override
    protected void loadRequest() {
        setupFilterSpinners();
        String localTas = FilterPreferences.getTaFilter(getActivity(), selectedTa);
        String localBrand = FilterPreferences.getBrandFilter(getActivity(), selectedTa, selectedBrand);
        articles = (List<Articles>) repository.queryItems(localTas, localBrand);
        // On a null or empty result it returns before making an adapter, so the previous adapter
        // and the loading view stay; onListResult then hides the loading view and shows the empty
        // text.
        if (articles == null || articles.size() == 0) {
            return;
        }
        articleAdapter = new ArticlesAdapter(getActivity(), articles);
        articleList.setAdapter(articleAdapter);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks during a refresh are skipped because a result makes loadRequest replace the
        // articles list behind the adapter.
        if (position < 0 || refreshing) return;
        Articles data = articles.get(position);
        if (data != null) {
            // Reloads the article by id so the stored record, not the list copy, is marked read
            // and written back through updateArticle; the list entry is then flagged too so the
            // row updates without a new query.
            Articles article = (Articles) repository.getItem(data.getId());
            article.setRead(true);
            repository.saveItem(article);

            articles.get(position).setRead(true);
            articleAdapter.notifyDataSetChanged();

            Intent intent = new Intent(getActivity(), ArticlesDetailActivity.class);
            // The detail activity receives the article id under Detail_Id.
            intent.putExtra("Detail_Id", article.getId());
            startActivity(intent);
        }
    }

    @Override
    public <T> void onListResult(boolean moreData, List<T> results) {
        // The callback can arrive after the fragment is detached, when getActivity and the views
        // are no longer usable.
        if (!isAdded()) {
            return;
        }
        if (refreshing) {
            refreshing = false;
            refreshableView.finishRefreshing();
        }
        // Saving advances AppConfig.articlesUpdateTime, the list is rebuilt from the database, and
        // the request gets fresh params carrying the new timestamp.
        if (moreData) {
            repository.saveItems(results);
            loadRequest();
            RequestParams params = new RequestParams();
            params.add("type", "article");
            params.add("LastRequestUtc", AppConfig.articlesUpdateTime);
            request.setParams(params);
        }
        if (articles == null || articles.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onError(int code) {
        if (!isAdded()) {
            return;
        }
        if (refreshing) {
            refreshing = false;
            refreshableView.finishRefreshing();
        }
        // Code 0 is shown as no network; other codes are turned into messages by ErrorMessages.
        if (code == 0) {
            Toast.makeText(getActivity(), getString(R.string.toast_no_network), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), ErrorMessages.getMessage(getActivity().getApplicationContext(), code), Toast.LENGTH_SHORT).show();
        }

        if (articles == null || articles.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
        loadingView.setVisibility(View.GONE);
    }

    private void setupFilterSpinners() {
        taOptions.clear();
        // Options are the first taCount entries of AppConfig.taNames with the hint at index 0, so
        // taNames [A, B] gives [hint, A, B].
        for (int i = 0; i < AppConfig.taCount; i++) {
            taOptions.add(AppConfig.taNames.get(i));
        }
        taOptions.add(0, getString(R.string.hint_filter_ta));
        taAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, taOptions);
        taAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        taSpinner.setAdapter(taAdapter);

        // Set before the programmatic selection so the TA listener skips its own brand reload;
        // brands are loaded explicitly below instead.
        AppConfig.ignoreTaSelection = true;
        taSpinner.setSelection(
                FilterUtils.indexOf(selectedTa, taOptions),
                false);
        // When the spinner does not end up showing selectedTa, compared ignoring case, selectedTa
        // falls back to the TA hint; the brand below follows the same rule against brandOptions.
        if (!taSpinner.getSelectedItem().toString().equalsIgnoreCase(selectedTa)) {
            selectedTa = getString(R.string.hint_filter_ta);
        }

        loadBrandOptions(selectedTa);
        brandSpinner.setSelection(
                FilterUtils.indexOf(selectedBrand, brandOptions),
                false);
        if (!brandSpinner.getSelectedItem().toString()
                .equalsIgnoreCase(selectedBrand))
            selectedBrand = getString(R.string.hint_filter_brand);
    }

    private void loadBrandOptions(String selectedTa) {
        brandOptions.clear();
        // The old list is cleared and then replaced by the one FilterUtils returns for this TA,
        // with the brand hint prepended; a new adapter is built because the list object changes.
        brandOptions = FilterUtils.getBrands(selectedTa, getActivity());
        brandOptions.add(0, getString(R.string.hint_filter_brand));
        brandAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, brandOptions);
        brandAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        brandSpinner.setAdapter(brandAdapter);
    }

    /**
     * Unlike loadRequest, it sets a new adapter even for an empty result, so rows from the
     * previous filter disappear, and it leaves the spinners as they are.
     */
    protected void reloadArticles() {
        String localTas = FilterPreferences.getTaFilter(getActivity(), selectedTa);
        String localBrand = FilterPreferences.getBrandFilter(getActivity(), selectedTa, selectedBrand);
        articles = (List<Articles>) repository.queryItems(localTas, localBrand);
        if (articles == null || articles.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
        articleAdapter = new ArticlesAdapter(getActivity(), articles);
        articleList.setAdapter(articleAdapter);
    }

    /**
     * Resets both selections to their hints; brands are reloaded for the TA hint first so the
     * brand hint can be found among the new options.
     */
    final void resetFilters() {
        selectedTa = getString(R.string.hint_filter_ta);
        taSpinner.setSelection(FilterUtils.indexOf(selectedTa, taOptions), false);

        loadBrandOptions(selectedTa);
        selectedBrand = getString(R.string.hint_filter_brand);
        brandSpinner.setSelection(
                FilterUtils.indexOf(selectedBrand, brandOptions),
                false);
    }
}
