/*
 * Shows a list of meeting surveys that can be filtered by TA and brand, and opens a detail screen
 * for the tapped survey. On creation and on pull-to-refresh, checkNetworkAndLoad asks a
 * SurveyRepository to load surveys, and onListResult keeps those not deleted, invited and enabled,
 * replaces the stored copies, and shows the subset matching the current filter. Applying or
 * clearing the filter only re-reads stored surveys through loadSurveys, and in some cases passes
 * the chosen TA and brand to MeetingInvitationLoader and saves them to preferences. The selectedTa
 * and selectedBrand fields hold spinner labels, which getSelectedTaName and getSelectedBrandName
 * turn into filter names, mapping the default labels to empty strings. The static
 * AppConfig.ignoreTaSelection flag, shared with the TA spinner listener, stops a selection made in
 * code from rebuilding the brand list.
 */
package com.priveren.zensalio.medinfoportal.modules.meetingsurvey.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zensalio.ink.net.NetworkUtil;
import com.zensalio.ink.activity.BaseCalnenixActivity;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.zensalio.ink.service.ListCallback;
import com.zensalio.ink.views.RefreshListener;
import com.zensalio.ink.views.RefreshableView;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.priveren.zensalio.medinfoportal.settings.FilterPanelHelper;
import com.priveren.zensalio.medinfoportal.settings.FilterPreferences;
import com.priveren.zensalio.medinfoportal.settings.FilterUtils;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.data.FilterCallback;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.data.MeetingInvitationLoader;
import com.priveren.zensalio.medinfoportal.modules.meetingsurvey.adapter.SurveyAdapter;
import com.priveren.zensalio.medinfoportal.modules.meetingsurvey.models.Survey;
import com.priveren.zensalio.medinfoportal.modules.meetingsurvey.repository.SurveyRepository;
import com.priveren.zensalio.medinfoportal.widgets.dialog.NoticeDialog;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;

import java.util.ArrayList;
import java.util.List;

public class MeetingSurveyActivity extends BaseCalnenixActivity implements ListCallback, FilterCallback {

    private IDoctorActionBar actionBar;
    private ListView surveyList;
    private ProgressBar progressBar;
    private TextView emptyText;
    private Spinner taSpinner;
    private Spinner brandSpinner;
    private Button applyButton;
    private Button clearButton;

    Context context;
    SurveyAdapter surveyAdapter = null;
    ArrayAdapter<String> taAdapter;
    ArrayAdapter<String> brandAdapter;

    LinearLayout filterPanel;
    /**
     * These hold the spinner label for the chosen TA and brand, not the filter names; the default
     * labels txt_defaultta and txt_defaultbrand mean no filter on that field.
     */
    String selectedTa = "";
    String selectedBrand = "";
    private List<String> taOptions = new ArrayList<String>();
    private List<String> brandOptions = new ArrayList<String>();
    /**
     * Backing list for the adapter created in loadSurveys; onListResult replaces it with the list
     * returned by the repository.
     */
    private List<Survey> surveys = new ArrayList<Survey>();

    private RefreshableView refreshView;
    /**
     * Set while a pull-to-refresh is running so that onListResult or onError knows to call
     * finishRefreshing.
     */
    boolean refreshing;

    private ImageButton filterToggle = null;
    private SurveyRepository surveyRepository;

    @Override
    protected void initCalnenix() {
        // The detail screen sets its own path under the same content group.
        mCalnenixPath = "/meeting/survey";
        mContentGroup = "Conference";
    }

    @Override
    protected void initActivity() {
        context = this;

        // Saved values are restored only when this preference is set; otherwise both fields stay
        // empty, and setupTaSpinner falls back to the default labels when the spinner item does
        // not match.
        if (Prefs.getBoolean(context, "LocalIsSetFilterDefaultValue", false)) {
            selectedTa = FilterUtils.getField(Prefs.getString(context, "MeetingSurveyTA", ""), "id");
            // The brand is resolved with the TA just restored, so the TA must be read first.
            selectedBrand = FilterUtils.getBrandValue(selectedTa, "name", Prefs.getString(context, "MeetingSurveyBrand", ""), context);
        }
    }

    @Override
    protected void setupViews() {

        actionBar = (IDoctorActionBar) findViewById(R.id.actionbar_survey);
        actionBar.setTitleAndLeftAction(R.string.meeting_survey_title, true);

        filterToggle = (ImageButton) findViewById(R.id.toggle_filter);
        progressBar = (ProgressBar) findViewById(R.id.loading);
        emptyText = (TextView) findViewById(R.id.empty_text);
        surveyList = (ListView) findViewById(R.id.survey_list);
        surveyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The position indexes the adapter's current list; the survey's URL and id go to
                // the detail screen as extras.
                Survey survey =  (Survey)surveyAdapter.getItem(position);
                Intent detailIntent = new Intent(MeetingSurveyActivity.this, MeetingSurveyDetailActivity.class);
                detailIntent.putExtra("TakeSurveyUrl", survey.getSurveyUrl());
                detailIntent.putExtra("TakeSurveyID", survey.getId());
                startActivity(detailIntent);
            }
        });

        filterPanel = (LinearLayout) findViewById(R.id.filter_panel);
        taSpinner = (Spinner) findViewById(R.id.spinner_ta);
        taSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Selections made while the panel is hidden leave the fields unchanged, so the
                // values restored at setup are kept.
                if (filterPanel.getVisibility() == View.VISIBLE) {
                    selectedTa = taAdapter.getItem(i);
                    // Rebuild the brand list unless the selection was set programmatically
                    if (!AppConfig.ignoreTaSelection) {
                        setupBrandSpinner(taAdapter.getItem(i));
                    }
                    // The flag skips one rebuild only: it is cleared after the first selection
                    // seen while the panel is visible, whether or not it blocked the rebuild.
                    AppConfig.ignoreTaSelection = false;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        brandSpinner = (Spinner) findViewById(R.id.spinner_brand);
        brandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (filterPanel.getVisibility() == View.VISIBLE) {
                    selectedBrand = brandAdapter.getItem(i);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        applyButton = (Button) findViewById(R.id.apply_filter);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Filters go to MeetingInvitationLoader.sendFilters and are saved only when this
                // preference is on and both a TA and a brand name are non-empty, meaning neither
                // is a default label; the list is re-read either way.
                if (Prefs.getBoolean(context, "LocalIsSetFilterDefaultValue", false)) {

                    String selectedTaName = getSelectedTaName();
                    // This local shadows the selectedBrand field and holds the brand name, not the
                    // spinner label.
                    String selectedBrand = getSelectedBrandName();

                    if(!StringUtils.isEmpty(selectedTaName) && !StringUtils.isEmpty(selectedBrand)){
                        MeetingInvitationLoader loader = new MeetingInvitationLoader(context, -1);
                        loader.sendFilters("MeetingSurvey", selectedTaName, selectedBrand);

                        Prefs.putString(context, "MeetingSurveyTA", selectedTaName);
                        Prefs.putString(context, "MeetingSurveyBrand", selectedBrand);
                        FilterPreferences.save(context, selectedTaName, selectedBrand);
                    }
                }
                loadSurveys();
            }
        });
        clearButton = (Button) findViewById(R.id.clear_filter);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After the reset both getters return empty strings, so for Korea the loader
                // receives an empty TA and brand, while the preferences receive the default labels
                // held in the fields.
                resetFilters();
                if(Prefs.getString(context, "Country_Name").equalsIgnoreCase("Korea")){
                    MeetingInvitationLoader loader = new MeetingInvitationLoader(context, -1);
                    loader.sendFilters("MeetingSurvey", getSelectedTaName(), getSelectedBrandName());

                    Prefs.putString(context, "MeetingSurveyTA", selectedTa);
                    Prefs.putString(context, "MeetingSurveyBrand", selectedBrand);
                }

                loadSurveys();
            }
        });
        setupTaSpinner();
        refreshView = (RefreshableView) findViewById(R.id.refreshable_view);
        refreshView.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                // Set before loading so the result or error callback closes the refresh indicator.
                refreshing = true;
                checkNetworkAndLoad();
            }
        }, 0);
        
        
    }

    private void setupTaSpinner() {

        taOptions.clear();

        // Only the first AppConfig.taCount names are used; the default label is then put at index
        // 0, shifting the real TAs to positions 1 to taCount.
        for (int i = 0; i < AppConfig.taCount; i++) {
            taOptions.add(AppConfig.taNames.get(i));
        }
        taOptions.add(0, getString(R.string.txt_defaultta));
        taAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, taOptions);
        taAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        taSpinner.setAdapter(taAdapter);

        // Marks the coming selection as made in code so the TA listener does not rebuild the brand
        // list; setupBrandSpinner is called directly below instead.
        AppConfig.ignoreTaSelection = true;
        taSpinner.setSelection(FilterUtils.indexOf(selectedTa, taOptions), false);
        String ta = taSpinner.getSelectedItem().toString();
        // If the restored TA is not the item that ended up selected, for example when selectedTa
        // is still empty, the field falls back to the default label so that later lookups use a
        // value the spinner actually holds.
        if (ta.equalsIgnoreCase(selectedTa)) {
        } else {
            selectedTa = getString(R.string.txt_defaultta);
        }
        setupBrandSpinner(selectedTa);
        // The brand is matched against the list built for the checked TA, with the same fallback
        // to the default brand label.
        brandSpinner.setSelection(FilterUtils.indexOf(selectedBrand, brandOptions), false);
        String brand = brandSpinner.getSelectedItem().toString();
        if (brand.equalsIgnoreCase(selectedBrand)) {

        } else {
            selectedBrand = getString(R.string.txt_defaultbrand);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires requestWindowFeature to be called before content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_meeting_survey);
        super.onCreate(savedInstanceState);

        // Touches progressBar, surveyList and emptyText, so setupViews must already have assigned
        // them.
        checkNetworkAndLoad();

        FilterPanelHelper panelHelper = new FilterPanelHelper(this, filterPanel, filterToggle);
        panelHelper.setVisible(false);
    }

    /**
     * Filters only surveys already stored locally and makes no network request, unlike
     * checkNetworkAndLoad.
     */
    final void loadSurveys() {
        progressBar.setVisibility(View.VISIBLE);
        if (surveyRepository == null) {
            surveyRepository = new SurveyRepository(context);
        }
        if (surveys != null && !surveys.isEmpty()) {
            surveys.clear();
        }
        // An empty name from either getter stands for no filter on that field.
        List<Survey> data = surveyRepository.findSurveys(getSelectedTaName(), getSelectedBrandName());
        for (Survey event : data) {
            surveys.add(event);
        }

        if (surveys != null && surveys.size() > 0) {
            progressBar.setVisibility(View.GONE);
            surveyList.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            // The first call creates the adapter over the surveys list; later calls hand the list
            // to the existing adapter and notify it.
            if (surveyAdapter == null) {
                surveyAdapter = new SurveyAdapter(context, surveys);
                surveyList.setAdapter(surveyAdapter);
            } else {
                surveyAdapter.setSurveys(surveys);
                surveyAdapter.notifyDataSetChanged();
            }
        } else {
            progressBar.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            surveyList.setVisibility(View.GONE);
        }
    }

    final void checkNetworkAndLoad() {
        // With no network only a notice is shown; the list, progress and refresh state are left as
        // they were.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            NoticeDialog dialog = new NoticeDialog(this);
            dialog.show();
            return;
        }
        showLoadingState();
        // A new repository is made for every load and is given this activity, which implements
        // ListCallback, so onListResult or onError handles the outcome.
        surveyRepository = new SurveyRepository(this);
        surveyRepository.loadSurveys();
    }

    private void showLoadingState() {
        surveyList.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Switches between GONE and VISIBLE; any other state, including INVISIBLE, counts as shown and
     * becomes GONE.
     */
    public void callDisplayFilter(View view) {

        // Clears a pending skip so the next TA chosen in the panel rebuilds the brand list.
        AppConfig.ignoreTaSelection = false;

        int filterVisibility = filterPanel.getVisibility();
        filterVisibility = (filterVisibility != View.GONE) ? View.GONE : View.VISIBLE;
        filterPanel.setVisibility(filterVisibility);
        if (filterPanel.getVisibility() == View.GONE) {
            filterToggle.setImageResource(R.drawable.arrow_down);
        } else {
            filterToggle.setImageResource(R.drawable.arrow_up);
        }
    }

    /**
     * The brand list is rebuilt for the default TA before the default brand is selected, so that
     * label is looked up in the matching list.
     */
    final void resetFilters() {
        selectedTa = getString(R.string.txt_defaultta);
        taSpinner.setSelection(FilterUtils.indexOf(selectedTa, taOptions), false);

        setupBrandSpinner(selectedTa);
        selectedBrand = getString(R.string.txt_defaultbrand);
        brandSpinner.setSelection(FilterUtils.indexOf(selectedBrand, brandOptions), false);
    }

    final String getSelectedTaName() {
        String selectedTaName = FilterUtils.getField(selectedTa, "name");
        // The check compares the label, not the converted name: if selectedTa equals txt_defaultta
        // in any case, the result is "" whatever getField returned.
        if (selectedTa.equalsIgnoreCase(getString(R.string.txt_defaultta))) {
            selectedTaName = "";
        }
        return selectedTaName;
    }

    final String getSelectedBrandName() {
        // The brand name is resolved in the context of the selected TA.
        String selectedBrandName = FilterUtils.getBrandValue(selectedTa, "name", selectedBrand, context);
        if (selectedBrand.equalsIgnoreCase(getString(R.string.txt_defaultbrand))) {
            selectedBrandName = "";
        }
        return selectedBrandName;
    }

    private void setupBrandSpinner(String taId) {

        // clear() empties the list the old adapter still holds; the field then points to a new
        // list from FilterUtils.getBrands, and a new adapter is built over it.
        brandOptions.clear();
        brandOptions = FilterUtils.getBrands(taId, context);
        // The default label goes first, so index 0 means no brand filter.
        brandOptions.add(0, getString(R.string.txt_defaultbrand));

        brandAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, brandOptions);
        brandAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        brandSpinner.setAdapter(brandAdapter);
    }

    @Override
    public <T> void onListResult(boolean pSuccess, List<T> pObjects) {

        // The progress bar and refresh indicator are closed before the result is checked, on
        // success and on failure alike.
        progressBar.setVisibility(View.GONE);
        if (refreshing) {
            refreshing = false;
            refreshView.finishRefreshing();
        }

        if (!surveys.isEmpty()){
            surveys.clear();
        }
        if (pSuccess) {
            // This is an unchecked cast from the generic callback type; each element is used as a
            // Survey.
            List<Survey> listEvents = (List<Survey>) pObjects;
            for (Survey survey : listEvents) {
                // Keep only surveys that are not deleted, invited and enabled
                if(!survey.isDeleted() &&  survey.isInvited() && survey.isEnabledStatus())
                    surveys.add(survey);
            }
            // Replace the previously stored surveys
            List<Survey> oldSchedules = surveyRepository.getSurveys();
            // Stored surveys are deleted before saving, so storage holds only the surveys kept
            // from this response.
            if (oldSchedules != null && oldSchedules.size() > 0) {
                surveyRepository.deleteSurveys();
            }
            String updateFrom = null;
            for (Survey survey : surveys) {
                String taID =  survey.getTa();
                String brandIDs = survey.getBrand();
                // Ids are wrapped in commas, for example a TA of "3,7" becomes ",3,7,", so every
                // id, the first and last included, has a comma on both sides.
                survey.setTa("," + taID + ",");
                survey.setBrand("," + brandIDs + ",");
                // Keeps the largest modifiedUtc by case-insensitive string comparison, so the
                // result is the latest time only if all values share one fixed-width format.
                if (StringUtils.isEmpty(updateFrom) || survey.getModifiedUtc().compareToIgnoreCase(updateFrom) > 0) {
                    updateFrom = survey.getModifiedUtc();
                }
                surveyRepository.saveSurvey(survey);
            }
            // The saved set is re-read with the current filter, so only matching surveys are
            // shown, and the field now refers to the repository's list.
            surveys = surveyRepository.findSurveys(getSelectedTaName(), getSelectedBrandName());
            if (surveys != null && surveys.size() > 0) {
                emptyText.setVisibility(View.GONE);
            } else {
                emptyText.setVisibility(View.VISIBLE);
            }
            // The list stays visible even when no survey matches, with the empty text shown as
            // well.
            surveyList.setVisibility(View.VISIBLE);
            if (surveyAdapter == null) {
                surveyAdapter = new SurveyAdapter(context, surveys);
                surveyList.setAdapter(surveyAdapter);
            } else {
                surveyAdapter.setSurveys(surveys);
                surveyAdapter.notifyDataSetInvalidated();
            }

            // The update time is recorded only when the loop produced a non-empty value; with no
            // kept surveys, the previous time stays.
            if(!StringUtils.isEmpty(updateFrom)){
                AppConfig.meetingSurveyUpdateTime = updateFrom;
                Prefs.putString(context, "Update_Data_Time_Meeting_Survey", updateFrom);
            } 
        } else {
            // On failure nothing is deleted or saved; only the empty text is shown.
            emptyText.setVisibility(View.VISIBLE);
            surveyList.setVisibility(View.GONE);
        }

    }

    @Override
    public void onError(int pCode) {
        progressBar.setVisibility(View.GONE);
        surveyList.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        if (refreshing) {
            refreshing = false;
            refreshView.finishRefreshing();
        }
        // ErrorMessages.getMessage turns the error code into the message text.
        Toast.makeText(context, ErrorMessages.getMessage(context, pCode), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResult(boolean pSuccess, String pMessage) {

    }
}
