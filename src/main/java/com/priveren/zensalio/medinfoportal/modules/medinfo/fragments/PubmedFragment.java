/*
 * Shows a search screen fixed to PubMed mode and opens the PubMed result list with the typed
 * keyword. onCreateView sets the mode through initDefaults before initViews wires the input, the
 * panel and the two buttons; the search button and the keyboard's editor action both end in
 * startSearch. It sets the static AppConfig.isMedInfoSearch flag to false, the same flag another
 * fragment sets to true, so whichever fragment wrote it last decides what code reading it sees.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priveren.zensalio.medinfoportal.R;
import com.zensalio.ink.util.StringUtils;
import com.zensalio.ink.util.DisplayUtils;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.ItemType;
import com.priveren.zensalio.medinfoportal.modules.medinfo.activities.PubMedResultListActivity;

public class PubmedFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Holds the ordinal of ItemType.PubMed after initDefaults and is sent as the Search_Type int
     * extra.
     */
    private int searchType;
    EditText searchInput;
    private ImageButton searchButton;
    private ImageButton pubMedButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pub_med, container, false);

        initDefaults();
        initViews(rootView);

        return rootView;
    }

    private void initViews(View rootView) {
        pubMedButton = (ImageButton) rootView.findViewById(R.id.pubmed_button);

        searchInput = (EditText) rootView.findViewById(R.id.pubmed_search_input);
        searchInput.setOnEditorActionListener(this);

        LinearLayout searchPanel = (LinearLayout) rootView.findViewById(R.id.pubmed_search_panel);
        // Tapping the panel hides the keyboard and drops input focus; returning false leaves the
        // touch for other handlers.
        searchPanel.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                DisplayUtils.hideKeyboard(getActivity());
                searchInput.clearFocus();
                return false;
            }

        });

        searchButton = (ImageButton) rootView.findViewById(R.id.pubmed_search_button);
        pubMedButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pubmed_button:
                searchInput.clearFocus();
                DisplayUtils.hideKeyboard(getActivity());
                // Only the selected drawable is set, since there is no other mode button to
                // deselect; the click also sets PubMed mode in the shared flag again.
                pubMedButton.setImageResource(R.drawable.ic_pub_med_selected);

                searchType = ItemType.PubMed.ordinal();
                AppConfig.isMedInfoSearch = false;
                break;
            case R.id.pubmed_search_button:
                searchInput.clearFocus();
                DisplayUtils.hideKeyboard(getActivity());
                startSearch(searchInput.getText());
                break;
            default:
                break;
        }
    }

    private void startSearch(CharSequence text) {
        // An empty keyword shows a toast; otherwise the PubMed list always opens, whatever the
        // shared flag holds.
        if (StringUtils.isEmpty(text)) {
            Toast.makeText(getActivity(), R.string.prompt_input_search_keyword, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(getActivity(), PubMedResultListActivity.class);
            // Backslashes and single quotes are escaped in the keyword
            intent.putExtra("Search_Key_Word", text.toString().replace("\\", "\\\\").replace("'", "\\'"));
            // The keyword extra just above has its backslashes doubled before quotes are escaped,
            // so a'b\c becomes a\'b\\c.
            intent.putExtra("Search_Type", searchType);
            startActivity(intent);
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Called for any editor action; returning false leaves the default handling in place.
        startSearch(textView.getText());
        return false;
    }

    private void initDefaults() {
        // Setting the flag to false here overrides a true value left by another fragment's setup.
        searchType = ItemType.PubMed.ordinal();
        AppConfig.isMedInfoSearch = false;
    }
}
