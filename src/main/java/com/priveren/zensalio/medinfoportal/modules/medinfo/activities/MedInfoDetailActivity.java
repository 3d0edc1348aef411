/*
 * Shows one PubMed article's details and lets the user add it to the cart. initActivity gathers
 * the article fields from the intent or, when the screen is opened from the cart, from the locally
 * cached PubMed record or else the cart item. setupViews binds these fields to views, and
 * loadDetails then sets the cart button and shows the cached abstract or requests it. The request
 * ends in onAbstractLoaded or onLoadError, which switch between the loading, abstract and error
 * views and cache the abstract. onClick adds the article to the cart and, if no record was cached,
 * saves a new PubMed record.
 */
package com.priveren.zensalio.medinfoportal.modules.medinfo.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zensalio.ink.activity.BaseCalnenixActivity;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.medinfo.services.ContentReader;
import com.priveren.zensalio.medinfoportal.modules.medinfo.services.PubMedDetailListener;
import com.priveren.zensalio.medinfoportal.modules.medinfo.services.PubMedSearchTask;
import com.priveren.zensalio.medinfoportal.modules.medinfo.models.PubMed;
import com.priveren.zensalio.medinfoportal.modules.shoppingcart.services.CartChecker;
import com.priveren.zensalio.medinfoportal.modules.shoppingcart.models.ShoppingCartItem;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.priveren.zensalio.medinfoportal.settings.FilterPreferences;
import com.priveren.zensalio.medinfoportal.settings.ItemType;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;

import java.io.ByteArrayInputStream;

public class MedInfoDetailActivity extends BaseCalnenixActivity implements View.OnClickListener, PubMedDetailListener {

	private IDoctorActionBar actionBar = null;
	private Context context = null;

	/**
	 * Article fields shared by setupViews, onClick and onAbstractLoaded; they feed both the cart
	 * item and the cached PubMed record.
	 */
	private String title = null;
	private String authors = null;
	private String fileType = null;
	private String url = null;
	private String pmid = null;
	private String epubDate = null;
	private String fullJournalName = null;
	private String elocationId = null;
	private String pubDate = null;
	private String volume = null;
	private String issue = null;
	private String pages = null;
	
	private TextView titleView = null;
	private TextView pmidView = null;
	private TextView authorView = null;
	private TextView abstractView = null;
	private ScrollView scrollView = null;
	private Button actionButton = null;

	private PubMedSearchTask pubMedStore = null;
	private RelativeLayout loadingLayout = null;
	private RelativeLayout errorLayout = null;
	private TextView errorText = null;

	private CartChecker cartStore = null;
	/**
	 * Decided once in onCreate; loadDetails reads it to show the button as already added.
	 */
	private boolean inCart = false;
	
	/**
	 * Cached record for pmid, read in loadDetails; null means nothing was cached, which makes
	 * onClick and onAbstractLoaded save a fresh record.
	 */
	private PubMed pubMed = null;
	/**
	 * True when the intent extra isfromshoppingcartlist is set; then only pmid and title are read
	 * from the intent.
	 */
	private boolean fromCart = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_medinfo_details);

		// The stores are built before super.onCreate so they already exist for every step that
		// follows it.
		context = this;
		cartStore = new CartChecker(context);
		pubMedStore = new PubMedSearchTask(context);
		
		super.onCreate(savedInstanceState);

		// These steps use pmid from initActivity and the views from setupViews, so they must stay
		// after super.onCreate.
		inCart = isInCart();
		loadDetails();
	}

	@Override
	protected void initActivity() {
		Intent intent = getIntent();
		fromCart = getIntent().getBooleanExtra("isfromshoppingcartlist", false);
		
		pmid = intent.getStringExtra("pmid");
		if (!fromCart) {
			title = intent.getStringExtra("title");
			authors = intent.getStringExtra("authors");
			url = intent.getStringExtra("url");
			
			epubDate = intent.getStringExtra("epubdate");
			elocationId = intent.getStringExtra("elocationid");
			fullJournalName = intent.getStringExtra("fulljournalname");
			pubDate = intent.getStringExtra("pubdate");
			volume = intent.getStringExtra("volume");
			issue = intent.getStringExtra("issue");
			pages = intent.getStringExtra("pages");
		} else {
			// The cached PubMed record is tried first; in this branch url is set empty rather than
			// read from the record.
			PubMedSearchTask pubmedStore = new PubMedSearchTask(this);
			PubMed pubMed = pubmedStore.getPubMed(pmid);
			if (pubMed != null) {
				title = intent.getStringExtra("title");
				authors = pubMed.getAuthor();
				url = "";
				
				epubDate = pubMed.getEPubDate();
				elocationId = pubMed.getElocationId();
				fullJournalName = pubMed.getFullJournalName();
				pubDate = pubMed.getPubDate();
				volume = pubMed.getVolume();
				issue = pubMed.getIssue();
				pages = pubMed.getPages();
			} else {
				// Without a cached record, the cart item is looked up under the same type key
				// isInCart uses, the decimal string of PubMed's ordinal. If that also fails, every
				// field except pmid stays null, title included.
				CartChecker cartStore = new CartChecker(this);
				ShoppingCartItem item = cartStore.findCartItem(new StringBuilder(String.valueOf(ItemType.PubMed.ordinal())).toString(), pmid);
				if (item != null) {
					title = intent.getStringExtra("title");
					authors = item.getAuthor();
					url = item.getUrl();
					
					epubDate = item.getEpubdate();
					elocationId = item.getElocationid();
					fullJournalName = item.getFulljournalname();
					pubDate = item.getPubdate();
					volume = item.getVolume();
					issue = item.getIssue();
					pages = item.getPages();
				}
			}
		}
	}

	private boolean isInCart(){
		// Asks the cart store whether an entry with PubMed's type key and this pmid exists.
		if (cartStore.isInCart(String.valueOf(ItemType.PubMed.ordinal()), pmid)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void setupViews() {   
		actionBar = (IDoctorActionBar) findViewById(R.id.medinfo_detail_action_bar);
		actionBar.setTitleAndLeftAction(R.string.medinfo_result_vui_title, false);
		
		titleView = (TextView)findViewById(R.id.medinfo_detail_title);
		titleView.getPaint().setFakeBoldText(true);
		titleView.setText(title);
		
		pmidView = (TextView)findViewById(R.id.pmid);
		pmidView.setText(pmid);
		
		actionButton = (Button)findViewById(R.id.btnAdd);
		actionButton.setOnClickListener(this);
		// With the cart disabled the add button is removed, and loadDetails never shows it again
		// because it checks the same flag.
		if (!AppConfig.cartEnabled) {
		actionButton.setVisibility(View.GONE);
		}
		
		scrollView = (ScrollView)findViewById(R.id.abstractSV);
		// The abstract, loading and error areas start hidden; loadDetails and the listener methods
		// choose which one to show.
		scrollView.setVisibility(View.GONE);

		authorView = (TextView)findViewById(R.id.authors);
		authorView.setText(authors);
		
		abstractView = (TextView)findViewById(R.id.pubabstract);

		loadingLayout = (RelativeLayout) findViewById(R.id.layoutloading);
		loadingLayout.setVisibility(View.GONE);
		
		errorLayout = (RelativeLayout) findViewById(R.id.layouterror);
		errorLayout.setVisibility(View.GONE);
		errorText = (TextView) findViewById(R.id.texterror);
	}

	private void loadDetails() {
		if (AppConfig.cartEnabled) {
			// An item already in the cart gets the added label and loses its click listener, so
			// onClick cannot add it twice from this screen.
			if (inCart) {
				actionButton.setText(getResources().getString(R.string.action_lable_addedtocart));
				actionButton.setBackgroundResource(R.drawable.green_button);
				actionButton.setOnClickListener(null);
			} else {
				actionButton.setVisibility(View.VISIBLE);
			}
		}
		
		// A cached record with a non-empty abstract is shown at once. A missing record or an empty
		// abstract both show the loading view and request the abstract by pmid, leaving the text
		// blank until a listener method reports back.
		pubMed = pubMedStore.getPubMed(pmid);
		if (pubMed != null) {
			if (StringUtils.isEmpty(pubMed.getAbstract())) {
				loadingLayout.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.GONE);
				
				abstractView.setText("");
				pubMedStore.requestAbstract(pmid); // update UI onAbstractLoaded
			} else {
				scrollView.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
				abstractView.setText(pubMed.getAbstract());
			}
		} else {
			loadingLayout.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
			
			abstractView.setText("");
			pubMedStore.requestAbstract(pmid); // update UI onAbstractLoaded
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// closeScreen finishes the activity and applies the left-slide transition, so back uses
		// the same animation as the close button.
		closeScreen(null);
	}
	
    @Override
	public void closeScreen(View view) {
    	finish();
		overridePendingTransition(R.anim.left_slide_in,R.anim.left_slide_out);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View v) {

		// add pubmed to cart
		ShoppingCartItem item = new ShoppingCartItem();
		// The cart item copies the article fields; its type is PubMed's ordinal as a string, the
		// same key isInCart checks.
		item.setType(String.valueOf(ItemType.PubMed.ordinal()));
		item.setTitle(title);
		item.setReferenceitemid(pmid);
		item.setAuthor(authors);
		item.setFiletype(fileType);
		item.setUrl(url);
		item.setSubmittedstatus("");
		
		item.setEpubdate(epubDate);
		item.setElocationid(elocationId);
		item.setFulljournalname(fullJournalName);
		item.setPubdate(pubDate);
		item.setVolume(volume);
		item.setIssue(issue);
		item.setPages(pages);
		
		// Nothing below runs when addToCart returns false, so the button stays active for another
		// try.
		if (FilterPreferences.addToCart(context, item)) {
			// cache pubmed data
			if (pubMed == null) {
				// A record is saved here only when loadDetails found none cached. Its abstract is
				// whatever abstractView shows now, which is empty if the request has not finished.
				PubMed pubMed = new PubMed();
				pubMed.setPMID(pmid);
				pubMed.setAuthor(authors);
				pubMed.setTitle(title);
				if (StringUtils.isEmpty(abstractView.getText().toString())) {
					pubMed.setAbstract("");
				} else {
					pubMed.setAbstract(abstractView.getText().toString());
				}
				pubMed.setEPubDate(epubDate);
				pubMed.setElocationId(elocationId);
				pubMed.setFullJournalName(fullJournalName);
				pubMed.setPubDate(pubDate);
				pubMed.setVolume(volume);
				pubMed.setIssue(issue);
				pubMed.setPages(pages);
				pubMedStore.savePubMed(pubMed);
			}

			// The button switches to the added state without a listener, matching what loadDetails
			// shows for items already in the cart.
			actionButton.setText(getResources().getString(R.string.action_lable_addedtocart));
			actionButton.setBackgroundResource(R.color.medinfo_added_to_cart);
			actionButton.setOnClickListener(null);
			
			// The reported path ends with the pmid: pmid 12345 gives
			// /carts/addtocart/resources/search/pmresult/12345.
			this.callCalnenixView("/carts/addtocart/resources/search/pmresult/" + pmid, "MedInfo Search PubMed Result");
		}
	}

	@Override
	public void onAbstractLoaded(boolean success, byte[] responseBody) {
		// The loading view is hidden for either outcome.
		loadingLayout.setVisibility(View.GONE);
		if (success) {
			scrollView.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
			
			// On success, ContentReader parses the response bytes into abstract text, which is
			// then shown.
			String abstractText = ContentReader.readAbstract(new ByteArrayInputStream(responseBody));
			abstractView.setText(abstractText);
			
			// update pubMed data
			if (pubMed != null) {
				// An existing cached record gets only its abstract filled, and only if that
				// abstract was empty. With no cached record, a full record is built from the
				// screen's fields and saved.
				if (StringUtils.isEmpty(pubMed.getAbstract())) {
					pubMedStore.updateAbstract(pmid, abstractText);
				}
			} else {
				PubMed pubMed = new PubMed();
				pubMed.setPMID(pmid);
				pubMed.setAuthor(authors);
				pubMed.setTitle(title);
				if (StringUtils.isEmpty(abstractText)) {
					pubMed.setAbstract("");
				} else {
					pubMed.setAbstract(abstractText);
				}
				pubMed.setEPubDate(epubDate);
				pubMed.setElocationId(elocationId);
				pubMed.setFullJournalName(fullJournalName);
				pubMed.setPubDate(pubDate);
				pubMed.setVolume(volume);
				pubMed.setIssue(issue);
				pubMed.setPages(pages);
				pubMedStore.savePubMed(pubMed);
				
			}
		} else {
			// On failure the abstract area stays hidden and the error area shows the load-failed
			// message.
			scrollView.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
			errorText.setText(getString(R.string.txt_load_content_failed));
		}
	}

	@Override
	public void onLoadError(int error) {
		// Unlike a failed onAbstractLoaded, every content area is hidden here, and ErrorMessages
		// turns the error code into a short toast.
		loadingLayout.setVisibility(View.GONE);
		scrollView.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		Toast.makeText(context, ErrorMessages.getMessage(context, error), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		// Drops references to the action bar, the article fields and some views after the base
		// teardown.
		super.onDestroy();
		
        actionBar = null;
        
        title = null;
        authors = null;
    	fileType = null;
    	url = null;
    	pmid = null;
    	
    	epubDate = null;
        elocationId = null;
        fullJournalName = null;
        pubDate = null;
        volume = null;
        issue = null;
        pages = null;
    	
    	titleView = null;
    	pmidView = null;
    	authorView = null;
    	
		actionButton = null;
	}

	@Override
	protected void initCalnenix() {
		// Nothing
	}

}
