/*
 * Shows paged PubMed search results for a keyword taken from the launching intent. Each page loads
 * in two stages: an ID search at an offset, then a summary fetch for the comma-joined IDs. The
 * page counter is shared with the scroll listener, which asks for the next offset when the footer
 * row comes into view, and with the result callbacks, which treat page 1 as the first page and
 * later pages as appends. For listed countries, loading waits until the user gets through a chain
 * of notice, decline and consent dialogs whose listeners call the package-private show methods and
 * loadPage. Item clicks record a selection so onResume can mark that row as in the cart.
 */
package com.priveren.zensalio.medinfoportal.modules.medinfo.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zensalio.ink.activity.BaseCalnenixActivity;
import com.zensalio.ink.net.NetworkUtil;
import com.zensalio.ink.util.Prefs;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.ItemType;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.priveren.zensalio.medinfoportal.modules.medinfo.adapters.PubMedAdapter;
import com.priveren.zensalio.medinfoportal.modules.medinfo.service.SearchIdsListener;
import com.priveren.zensalio.medinfoportal.modules.medinfo.service.MedInfoListener;
import com.priveren.zensalio.medinfoportal.modules.medinfo.services.PubMedSearchTask;
import com.priveren.zensalio.medinfoportal.modules.medinfo.models.MedInfo;
import com.priveren.zensalio.medinfoportal.modules.shoppingcart.services.CartChecker;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;

import java.util.List;

public class PubMedResultListActivity extends BaseCalnenixActivity implements SearchIdsListener, MedInfoListener {

    /**
     * Rows per page. The scroll listener computes offsets with the same value written as a literal
     * 20, and onMedInfoResult compares the total against it to pick the first footer text.
     */
    private final int pageSize = 20;
    private final int initialOffset = 0;

    private IDoctorActionBar actionBar = null;
    private ListView resultList = null;
    Context context = null;
    private String keyword = null;
    private ProgressBar progressBar = null;
    private TextView messageView = null;

    PubMedAdapter adapter = null;
    private PubMedSearchTask searchTask = null;
    /**
     * IDs of the most recent page only; each successful ID search replaces them.
     */
    private List<String> pmids = null;
    // start from 0
    int page = 0;
    View footerView = null;
    ProgressBar footerProgress = null;
    TextView footerText = null;
    /**
     * Adapter position of the last row on screen, kept current by the scroll listener. The footer
     * row sits at index adapter.getCount(), so equality means the footer is visible.
     */
    int lastVisiblePosition = 0;
    /**
     * Selection state set by the item click listener and read in onResume; -1 and null mean
     * nothing is pending.
     */
    int selectedPosition = -1;
    boolean itemSelected = false;
    String selectedPmid = null;

    private int searchType;
    private CartChecker cartChecker = null;
    /**
     * Total hit count reported by the ID search, used to decide whether more pages exist.
     */
    int totalCount = 0;

    private TextView keywordView = null;
    private TextView countView = null;

    /**
     * Country name from preferences; it decides which notice dialogs and button labels appear and
     * is read by the notice OK listener.
     */
    String country = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_medinfo_zensalio_search_result);
        context = this;
        cartChecker = new CartChecker(context);
        super.onCreate(savedInstanceState);
        country = Prefs.getString(this, "Country_Name");
        // For these countries, loading waits on the notice dialog until the PubmedNotice
        // preference is set, which happens on the final agree step. All other countries load the
        // first page at once.
        if (country.equalsIgnoreCase("Russia")
                ||country.equalsIgnoreCase("Mexico")
                ||country.equalsIgnoreCase("Turkey")
                ||country.equalsIgnoreCase("UAE")
                ||country.equalsIgnoreCase("Egypt")
                ||country.equalsIgnoreCase("Saudi Arabia")
                ||country.equalsIgnoreCase("Taiwan")
                ||country.equalsIgnoreCase("India")
                ||country.equalsIgnoreCase("Kazakhstan")
                ||country.equalsIgnoreCase("Ukraine")
                ||country.equalsIgnoreCase("South Africa")) {
            if (!Prefs.getBoolean(this, "PubmedNotice", false))
                showPubmedNoticeDialog();
            else
                loadPage(initialOffset);
        }
        else loadPage(initialOffset);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs after returning from the detail screen. If the clicked item is now in the cart, the
        // row tagged with its position gets the grey in-cart button with no click action. The
        // selection is cleared only in that case, so later resumes check again while the item
        // stays out of the cart.
        if (resultList != null && itemSelected && selectedPosition != -1 && selectedPmid != null) {
            if (isInCart()) {
                View view = resultList.findViewWithTag(selectedPosition);
                Button addButton = (Button)view.findViewById(R.id.actionButton);
                addButton.setText(getResources().getString(R.string.shopping_cart_in_cart_button_text));
                addButton.setBackgroundResource(R.drawable.small_grey_button_selector);
                addButton.setOnClickListener(null);
                itemSelected = false;
                selectedPosition = -1;
                selectedPmid = null;
            }
        }
    }

    private boolean isInCart() {
        // Cart entries are keyed by the item type's ordinal as a string plus the PubMed ID.
        return cartChecker.isInCart(String.valueOf(ItemType.PubMed.ordinal()), selectedPmid);
    }

    @Override
    protected void initActivity() {
        // get the search keyword
        Intent intent = getIntent();
        // Keyword and search type come from the launching intent; the type defaults to the PubMed
        // ordinal and is handed to the adapter.
        keyword = intent.getStringExtra("Search_Key_Word");
        searchType = intent.getIntExtra("Search_Type", ItemType.PubMed.ordinal());
    }

    @Override
    protected void setupViews() {
        actionBar = (IDoctorActionBar) findViewById(R.id.medinfo_zensalio_search_result_actionbar);
        actionBar.setTitleAndLeftAction(R.string.pubmedsearch_current, false);
        progressBar = (ProgressBar) findViewById(R.id.medinfo_zensalio_progress_bar);
        messageView = (TextView) findViewById(R.id.medinfo_zensalio_exception_text);
        resultList = (ListView) findViewById(R.id.medinfo_zensalio_search_result_list);
        // Both listeners keep a reference to this activity and write its package-private selection
        // and position fields.
        resultList.setOnItemClickListener(new PubMedResultClickListener(this));
        resultList.setOnScrollListener(new PubMedResultScrollListener(this));
            keywordView = (TextView)findViewById(R.id.pub_med_result_keyword);
            keywordView.setVisibility(View.GONE);
            countView = (TextView)findViewById(R.id.pub_med_result_count);
            countView.setVisibility(View.GONE);

            // The footer is added before any adapter is set. It shows the loading or no-more text
            // at the end of the list, and coming into view is what triggers the next page load.
            LayoutInflater inflater = getLayoutInflater();
            footerView = inflater.inflate(
                    R.layout.activity_medinfo_zensalio_search_result_footer, null);
            resultList.addFooterView(footerView);
            footerProgress = (ProgressBar) footerView
                    .findViewById(R.id.medinfo_zensalio_pubmed_footer_progress);
            footerText = (TextView) footerView
                    .findViewById(R.id.medinfo_zensalio_pubmed_footer_text);

    }

    /**
     * Starts a search at the given result offset, e.g. 0 for the first page and 20 for the second.
     * Without a network it shows the error dialog and message text and starts nothing. A new task
     * is kept in searchTask on each call because onSearchIdsResult uses that same task for the
     * summary fetch.
     */
    public void loadPage(int offset) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            showNetworkErrorDialog();

            messageView.setVisibility(View.VISIBLE);
            messageView.setText(R.string.exception_network_error);
        } else {
            // Only the first page swaps the whole list for the central progress bar; later pages
            // rely on the footer progress set by the scroll listener.
            if (page == 0) {
                progressBar.setVisibility(View.VISIBLE);
                resultList.setVisibility(View.GONE);
                messageView.setVisibility(View.GONE);
            }

            searchTask = new PubMedSearchTask(context);
            searchTask.search(keyword, offset);
        }
    }

    @Override
    public void closeScreen(View view) {
        finish();
        overridePendingTransition(R.anim.single_slide_in_from_left, R.anim.single_slide_out_to_right);
    }

    @Override
    public void onBackPressed() {
        // Adds the slide-out transition on top of the default back handling.
        super.onBackPressed();
        closeScreen(null);
    }

    @Override
    public void onSearchIdsResult(boolean success, List<String> pmids, int count) {
        // First-stage callback. On success it counts the page, keeps the IDs and total, and
        // fetches summaries for all IDs. On failure the first page shows the no-result message,
        // while later pages mark the footer as finished and show a last-page toast.
        if (success) {
            // the next page
            page++;
            // The previous page's list is cleared before the new one replaces it.
            if (this.pmids != null && this.pmids.size() > 0)
                this.pmids.clear();
            this.pmids = pmids;
            totalCount = count;
            // call the second service to get the pubmed content
            StringBuffer buffer = new StringBuffer();
            // All IDs but the last get a trailing comma and the last is appended alone, so 111,
            // 222 and 333 become "111,222,333".
            for (int i=0; i<this.pmids.size()-1; i++) {
                buffer.append(this.pmids.get(i));
                buffer.append(",");
            }
            buffer.append(this.pmids.get(this.pmids.size()-1));

            String ids = buffer.toString();
            searchTask.fetchSummaries(ids);
        } else {
            if (page == 0) {
                progressBar.setVisibility(View.GONE);
                resultList.setVisibility(View.GONE);
                keywordView.setVisibility(View.GONE);
                countView.setVisibility(View.GONE);

                messageView.setVisibility(View.VISIBLE);
                messageView.setText(getResources().getString(R.string.pubmedsearch_no_result));
            } else {
                messageView.setVisibility(View.GONE);
                footerProgress.setVisibility(View.GONE);
                footerText.setText(getResources().getString(R.string.pubmedsearch_no_more));
                Toast.makeText(context, getResources().getString(R.string.pubmedsearch_last_page), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onSearchIdsError(int error) {
         // Hides only the central progress bar; the footer is left in whatever state it had.
         progressBar.setVisibility(View.GONE);
        Toast.makeText(context, ErrorMessages.getMessage(context, error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMedInfoResult(boolean success, List<MedInfo> medInfos) {
        // hide the progress bar and show the list view
        if (success) {
            // Second-stage callback: page is already 1 for the first page here because
            // onSearchIdsResult incremented it.
            if (1 == page) {
                progressBar.setVisibility(View.GONE);
                messageView.setVisibility(View.GONE);
                resultList.setVisibility(View.VISIBLE);
                keywordView.setVisibility(View.VISIBLE);
                countView.setVisibility(View.VISIBLE);
                // With 15 hits the footer says there is no more; with 45 it says more are loading.
                if (totalCount <= pageSize)
                    footerText.setText(getResources().getString(R.string.pubmedsearch_no_more));
                else
                    footerText.setText(getResources().getString(R.string.pubmedsearch_more_loading));
                // The adapter is created once, on the first page. Later pages append to it, so
                // earlier rows and the scroll position are kept.
                adapter = new PubMedAdapter(context, medInfos, searchType);
                resultList.setAdapter(adapter);
                keywordView.setText(String.format(context.getResources().getString(R.string.pubmedsearch_keyword), keyword));
                countView.setText(String.format(context.getResources().getString(R.string.pubmedsearch_total_count), String.valueOf(totalCount)));
            } else {
                adapter.addItems(medInfos);
            }
        } else if (1 == page) {
            progressBar.setVisibility(View.GONE);
            resultList.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(getResources().getString(R.string.pubmedsearch_no_result));
        }
    }

    @Override
    public void onMedInfoError(int error) {
         progressBar.setVisibility(View.GONE);
         Toast.makeText(context, ErrorMessages.getMessage(context, error), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void initCalnenix() {
        // Sets the base-class fields mCalnenixPath and mContentGroup for this screen.
        mCalnenixPath = "/resources/search/pmsearch/pmresult";
        mContentGroup = "MedInfo Search PubMed Result";
    }

    private void showNetworkErrorDialog() {
        // Reuses the instruction dialog layout with its OK button hidden. The dialog cannot be
        // cancelled, so only the close button ends it; that button just dismisses it, and the
        // activity stays on the network error message.
        View content = getLayoutInflater().inflate(R.layout.dialog_instruction, null);
        TextView textView = (TextView) content.findViewById(R.id.instruction_text_dialog_instruction);
        Button ok = (Button) content.findViewById(R.id.instruction_button_ok_dialog_instruction);
        Button close = (Button) content.findViewById(R.id.instruction_button_close_dialog_instruction);
        final Dialog dialog = new Dialog(this);
        dialog.setTitle(R.string.page_medinfo_network_error_title);
        dialog.setContentView(content);
        dialog.setCancelable(false);

        textView.setText(R.string.exception_network_error);
        ok.setVisibility(View.GONE);
        close.setOnClickListener(new NetworkErrorCloseListener(this, dialog));

        dialog.show();
    }

    private void showPubmedNoticeDialog() {
        // First dialog in the notice chain. Its OK continues the chain through
        // PubmedNoticeOkListener, and its close ends the activity.
        View content = getLayoutInflater().inflate(R.layout.dialog_pubmed, null);
        TextView textView = (TextView) content.findViewById(R.id.instruction_text_dialog_pubmed);
        // Only Saudi Arabia fills the notice text's format argument from AppConfig.
        if(country.equalsIgnoreCase("Saudi Arabia"))
            textView.setText(String.format(getResources().getString(R.string.pubmed_notice_content),String.valueOf(AppConfig.pubmedNoticeFormatArg)));
        else
            textView.setText(R.string.pubmed_notice_content);
        final CheckBox checkBox = (CheckBox) content.findViewById(R.id.instruction_checkbox_pubmed);
        Button ok = (Button) content.findViewById(R.id.instruction_button_ok_dialog_pubmed);
        // For these six countries the checkbox is hidden and OK carries the decline label; Taiwan
        // instead gets the agree label.
        if (country.equalsIgnoreCase("Turkey") || country.equalsIgnoreCase("UAE") || country.equalsIgnoreCase("Egypt") || country.equalsIgnoreCase("Saudi Arabia") || country.equalsIgnoreCase("India") || country.equalsIgnoreCase("South Africa"))
        {
            checkBox.setVisibility(View.GONE);
            ok.setText(R.string.pubmed_notice_button_decline);
        }
        else if (country.equalsIgnoreCase("Taiwan"))
            ok.setText(R.string.page_medinfo_taiwan_agree_button);
        Button close = (Button) content.findViewById(R.id.instruction_button_close_dialog_pubmed);
        final Dialog dialog = new Dialog(this);
        dialog.setTitle(R.string.pubmed_notice_title);
        dialog.setContentView(content);
        dialog.setCancelable(false);
        ok.setOnClickListener(new PubmedNoticeOkListener(this, dialog));

        close.setOnClickListener(new PubmedNoticeCloseListener(this, dialog));

        dialog.show();
    }

    /**
     * Consent step, reached from the notice and decline OK listeners, which is why it is
     * package-private. Its OK stores the notice preference and loads the first page; its close
     * marks the notice declined and finishes.
     */
    final void showConsentDialog() {
        View content = getLayoutInflater().inflate(R.layout.medinfo_detail_page_dialog, null);
        TextView textView = (TextView) content.findViewById(R.id.medinfo_detail_page_dialog_content);
        // Html.fromHtml renders the markup inside the consent string resource.
        textView.setText(Html.fromHtml(getString(R.string.pubmed_consent_statement)));

        Button ok = (Button) content.findViewById(R.id.medinfo_detail_page_dialog_ok_button);
       if (country.equalsIgnoreCase("Egypt") || country.equalsIgnoreCase("UAE") || country.equalsIgnoreCase("Saudi Arabia")  || country.equalsIgnoreCase("Taiwan") || country.equalsIgnoreCase("India") || country.equalsIgnoreCase("South Africa"))
           ok.setText(R.string.page_medinfo_taiwan_agree_button);
        Button close = (Button) content.findViewById(R.id.medinfo_detail_page_dialog_cancel_button);
        final Dialog dialog = new Dialog(this);
        dialog.setTitle(R.string.pubmed_notice_title);
        dialog.setContentView(content);
        dialog.setCancelable(false);
        ok.setOnClickListener(new PubmedConsentOkListener(this, dialog));

        close.setOnClickListener(new PubmedConsentCloseListener(this, dialog));

        dialog.show();
    }

    /**
     * Decline step, shown only from the notice OK listener for Turkey. Its OK leads on to the
     * consent dialog, and its close finishes the activity.
     */
    final void showDeclineDialog() {
        View content = getLayoutInflater().inflate(R.layout.medinfo_detail_page_dialog, null);
        TextView textView = (TextView) content.findViewById(R.id.medinfo_detail_page_dialog_content);
        textView.setText(R.string.pubmed_decline_statement);

        Button ok = (Button) content.findViewById(R.id.medinfo_detail_page_dialog_ok_button);
        if (country.equalsIgnoreCase("Egypt") || country.equalsIgnoreCase("UAE") || country.equalsIgnoreCase("Saudi Arabia") || country.equalsIgnoreCase("South Africa"))
            ok.setText(R.string.page_medinfo_taiwan_agree_button);
        Button close = (Button) content.findViewById(R.id.medinfo_detail_page_dialog_cancel_button);
        final Dialog dialog = new Dialog(this);
        dialog.setTitle(R.string.pubmed_notice_title);
        dialog.setContentView(content);
        dialog.setCancelable(false);
        ok.setOnClickListener(new PubmedDeclineOkListener(this, dialog));

        close.setOnClickListener(new PubmedDeclineCloseListener(this, dialog));

        dialog.show();
    }
}
