/*
 * Shows a search screen where the user picks a MedInfo or PubMed search, then opens a result
 * activity with the typed keyword. onCreateView first resets the mode through initDefaults, then
 * wires the views in initViews, which also hides or resizes the mode buttons according to the
 * country name stored in Prefs. The mode is kept in two places: the instance field searchType,
 * which is sent with the intent, and the static AppConfig.isMedInfoSearch flag, which startSearch
 * reads to choose the target activity and which other fragments also write. The search button and
 * the keyboard's editor action both go through startSearch.
 */
package com.priveren.zensalio.medinfoportal.modules.medinfo.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.zensalio.ink.util.DisplayUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.ItemType;
import com.priveren.zensalio.medinfoportal.modules.medinfo.activities.MedInfoHybridSearchResultActivity;
import com.priveren.zensalio.medinfoportal.modules.medinfo.activities.MedInfoResultListActivity;
import com.priveren.zensalio.medinfoportal.modules.medinfo.activities.PubMedResultListActivity;

import java.util.Timer;
import java.util.TimerTask;

public class MedInfoFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Ordinal of ItemType for the current mode; it is sent as the int extra Search_Type, so the
     * receiver must map it back by ordinal.
     */
    private int searchType;
    EditText searchInput;
    private ImageButton searchButton;
    private ImageButton medInfoButton, pubMedButton;
    /**
     * Read once in initViews; startSearch reuses it later to choose the hybrid result activity, so
     * initViews must run before any search.
     */
    private String countryName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_med_info, container, false);
        // Must run before initViews, because the Turkey branch there tests the flag that this call
        // has just set to true.
        initDefaults();
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        medInfoButton = (ImageButton) rootView.findViewById(R.id.medInfoButton);
        pubMedButton = (ImageButton) rootView.findViewById(R.id.pubMedButton);

        countryName = Prefs.getString(getActivity(), "Country_Name");
        // Country names are compared ignoring case, so a stored value of turkey or TURKEY takes
        // this branch too.
        if (countryName.equalsIgnoreCase("Turkey")) {
            if (AppConfig.isMedInfoSearch) {
                medInfoButton.setImageResource(R.drawable.ic_med_info_selected);

                // The cast assumes the button sits in a LinearLayout; weight is set to 0 so the
                // fixed dp width and height take effect instead of the button being stretched by
                // weight.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) medInfoButton.getLayoutParams();
                params.height = DisplayUtils.dpToPx(getActivity(), 87.0F);
                params.width = DisplayUtils.dpToPx(getActivity(), 137.0F);
                params.weight = 0;
                params.rightMargin = DisplayUtils.dpToPx(getActivity(), 16.0F);

                medInfoButton.setLayoutParams(params);

                searchType = ItemType.MedInfo.ordinal();
                // With the PubMed button gone, only the enlarged, preselected MedInfo button
                // remains, so PubMed mode cannot be chosen on this screen.
                pubMedButton.setVisibility(View.GONE);

            }
        } else if (countryName.equalsIgnoreCase("Russia") ||
                countryName.equalsIgnoreCase("Kazakhstan") ||
                countryName.equalsIgnoreCase("Ukraine")) {

            // For these countries both mode buttons are hidden and a tip is shown instead, which
            // leaves MedInfo as the fixed mode.
            medInfoButton.setVisibility(View.GONE);
            pubMedButton.setVisibility(View.GONE);
            TextView tipTextView = (TextView) rootView.findViewById(R.id.searchTip);
            tipTextView.setVisibility(View.VISIBLE);

            searchType = ItemType.MedInfo.ordinal();
            AppConfig.isMedInfoSearch = true;

        } else if (countryName.equalsIgnoreCase("Korea")){
            // Same fixed MedInfo mode as above but with no tip text; countries not matched by any
            // branch keep both buttons and the defaults from initDefaults.
            medInfoButton.setVisibility(View.GONE);
            pubMedButton.setVisibility(View.GONE);
            searchType = ItemType.MedInfo.ordinal();
            AppConfig.isMedInfoSearch = true;
        }


        searchInput = (EditText) rootView.findViewById(R.id.searchInput);
        searchInput.setOnEditorActionListener(this);

        LinearLayout searchPanel = (LinearLayout) rootView.findViewById(R.id.searchBeanPanel);
        searchPanel.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Tapping the panel outside the input hides the keyboard; returning false leaves
                // the touch unconsumed, so child views and other handlers still receive it.
                DisplayUtils.hideKeyboard(getActivity());
                searchInput.clearFocus();
                return false;
            }

        });

        searchButton = (ImageButton) rootView.findViewById(R.id.searchButton);
        medInfoButton.setOnClickListener(this);
        pubMedButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each mode button swaps both drawables so exactly one shows as selected, and it updates
        // searchType and the shared flag together so the intent extra and the chosen activity
        // agree.
        switch (view.getId()) {
            case R.id.medInfoButton:
                searchInput.clearFocus();
                DisplayUtils.hideKeyboard(getActivity());
                medInfoButton.setImageResource(R.drawable.ic_med_info_selected);
                pubMedButton.setImageResource(R.drawable.ic_pub_med);

                searchType = ItemType.MedInfo.ordinal();
                AppConfig.isMedInfoSearch = true;
                break;
            case R.id.pubMedButton:
                searchInput.clearFocus();
                DisplayUtils.hideKeyboard(getActivity());
                medInfoButton.setImageResource(R.drawable.ic_med_info);
                pubMedButton.setImageResource(R.drawable.ic_pub_med_selected);

                searchType = ItemType.PubMed.ordinal();
                AppConfig.isMedInfoSearch = false;
                break;
            case R.id.searchButton:
                searchInput.clearFocus();
                DisplayUtils.hideKeyboard(getActivity());
                startSearch(searchInput.getText());
                break;
            default:
                break;
        }
    }

    private void startSearch(CharSequence text) {
        // An empty keyword shows a short toast and starts nothing.
        if (StringUtils.isEmpty(text)) {

            Toast.makeText(getActivity(), R.string.prompt_input_search_keyword, Toast.LENGTH_SHORT).show();

        } else {
            Intent intent;
            // PubMed mode always opens the PubMed list. MedInfo mode opens the hybrid result when
            // useHybridSearch is on or the country is one of the three listed, and opens the
            // MedInfo list otherwise; for example, with useHybridSearch off and country Ukraine,
            // the hybrid activity opens.
            if (AppConfig.isMedInfoSearch) {
                if (AppConfig.useHybridSearch) {
                    intent = new Intent(getActivity(), MedInfoHybridSearchResultActivity.class);
                } else {
                    if (countryName.equalsIgnoreCase("Kazakhstan") ||
                            countryName.equalsIgnoreCase("South Africa") ||
                            countryName.equalsIgnoreCase("Ukraine")){
                        intent = new Intent(getActivity(), MedInfoHybridSearchResultActivity.class);
                    } else {
                        intent = new Intent(getActivity(), MedInfoResultListActivity.class);
                    }
                }
            } else {
                intent = new Intent(getActivity(), PubMedResultListActivity.class);
            }
            // Backslashes and single quotes are escaped in the keyword
            intent.putExtra("Search_Key_Word", text.toString().replace("\\", "\\\\").replace("'", "\\'"));
            // Backslashes in the keyword extra just above are doubled before quotes are escaped;
            // in the other order, the backslash added before each quote would be doubled again.
            // For example, a'b\c becomes a'b\\c and then a\'b\\c.
            intent.putExtra("Search_Type", searchType);
            startActivity(intent);
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Runs for every editor action without checking actionId or the key event; returning false
        // lets the default action handling still run.
        startSearch(textView.getText());
        return false;
    }

    private void initDefaults() {
        // Each new view starts in MedInfo mode and overwrites whatever another fragment left in
        // the shared flag.
        searchType = ItemType.MedInfo.ordinal();
        AppConfig.isMedInfoSearch = true;
    }

    @Override
    public void onResume() {
        super.onResume();


        // Applies only for Mexico, matched ignoring case, and only while focusSearchOnResume is
        // set; the flag is cleared at once, so focus and keyboard are applied a single time each
        // time the flag is set.
        if (Prefs.getString(getActivity(), "Country_Name").equalsIgnoreCase("Mexico")
                && AppConfig.focusSearchOnResume) {
            AppConfig.focusSearchOnResume = false;

            searchInput.setFocusableInTouchMode(true);
            searchInput.requestFocus();
            // Places the cursor after any text already in the input.
            searchInput.setSelection(searchInput.getText().length());

            // Show the soft keyboard once the input has taken focus
            new Timer().schedule(new TimerTask() {

                // The task runs on the Timer's own thread after a 500 ms delay, not on the main
                // thread.
                @Override
                public void run() {
                    InputMethodManager inputMethodManager = (InputMethodManager) searchInput.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(searchInput, 0);
                }

            }, 500L);
        }
    }
}
