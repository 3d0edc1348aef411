/*
 * Shows keyword search results page by page, 20 at a time, in a list whose footer row reports
 * whether more pages are coming or all are loaded. onCreate sets the layout and a CartChecker,
 * then calls loadPage, which asks a new HybridSearchPresenter for a page. The answer comes back
 * through onDataLoaded or showError. The first successful page builds the adapter and reads the
 * total count. Each later page is appended to the shared results list, and an idle scroll onto the
 * footer asks for the next page. Tapping a row opens a detail screen chosen by the row's view
 * type; for MedInfo rows, onResume later turns the row's cart button into a "view cart" button.
 */
package com.priveren.zensalio.medinfoportal.modules.medinfo.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zensalio.ink.activity.BaseCalnenixActivity;
import com.zensalio.ink.model.BaseModel;
import com.zensalio.ink.net.NetworkUtil;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.priveren.zensalio.medinfoportal.settings.ItemType;
import com.priveren.zensalio.medinfoportal.modules.articles.activities.ArticlesDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.education.activities.EducationDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.faqs.activities.FaqsDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.greeting.activities.GreetingDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.guidelines.activities.GuidelinesDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.medinfo.adapters.MedInfoAdapter;
import com.priveren.zensalio.medinfoportal.modules.medinfo.logic.HybridSearchPresenter;
import com.priveren.zensalio.medinfoportal.modules.medinfo.logic.SearchResultView;
import com.priveren.zensalio.medinfoportal.modules.medinfo.models.HybridMedInfo;
import com.priveren.zensalio.medinfoportal.modules.medinfo.models.HybridSearchResult;
import com.priveren.zensalio.medinfoportal.modules.medinfo.models.MedInfo;
import com.priveren.zensalio.medinfoportal.modules.medinfo.models.Pager;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.activities.MeetingInvitationDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.meetingmaterial.activities.MeetingMaterialDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.meetingplayback.activities.MeetingPlaybackDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.meetingsurvey.activities.MeetingSurveyDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.news.activities.NewsDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.product.activities.ProductMaterialDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.shoppingcart.services.CartChecker;
import com.priveren.zensalio.medinfoportal.modules.slides.activities.SlidesDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.webbrowser.activities.WebBrowserActivity;
import com.priveren.zensalio.medinfoportal.widgets.dialog.NoticeDialog;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives search results through the SearchResultView callbacks onDataLoaded and showError.
 */
public class MedInfoHybridSearchResultActivity extends BaseCalnenixActivity implements SearchResultView {
	
	/**
	 * Set to this in onCreate, before anything that needs a Context.
	 */
	Context context;
	
	private IDoctorActionBar actionBar;
	private ProgressBar progressBar;
	private TextView emptyText;
	private ListView listView;
	private TextView totalText;
	private TextView countText;
	
	/**
	 * Counts successful loads. While it is 0, loadPage shows the full-screen progress bar, and
	 * onDataLoaded builds the adapter when the count reaches 1.
	 */
	private int loadCount;
	/**
	 * Parsed from the pager on the first page and compared with the adapter count to decide
	 * whether another page exists.
	 */
	int totalCount;
	/**
	 * Index of the last appended page. It rises only after a later page succeeds, so a failed
	 * request asks for the same page on the next idle scroll.
	 */
	int pageIndex;
	private final int pageSize;
	private String keyword;
	private int searchType;
	private HybridSearchPresenter presenter;
	/**
	 * The pending fields are set when a MedInfo row (view type 7) is tapped and reset in onResume
	 * once that item is found in the cart.
	 */
	int pendingPosition;
	boolean pendingClick;
	String pendingId;
	
	private CartChecker cartManager;
	MedInfoAdapter adapter;
	private List<HybridMedInfo> results;
	View footerView;
	ProgressBar footerProgress;
	TextView footerText;
	/**
	 * List position of the last visible row, footer included. It equals adapter.getCount() exactly
	 * when the footer row is on screen.
	 */
	int lastVisibleIndex;
	/**
	 * True while a request is outstanding. It stops repeated idle-scroll events from sending
	 * duplicate page requests.
	 */
	boolean loadingPage;
	
	public MedInfoHybridSearchResultActivity() {
		// pageSize is fixed here, and paging starts at page 1 rather than 0.
		pageSize = 20;
		pageIndex = 1;
		
		keyword = null;
		progressBar = null;
		emptyText = null;
		presenter = null;
		pendingPosition = -1;
		pendingClick = false;
		pendingId = null;
		cartManager = null;
		countText = null;
		totalText = null;
		adapter = null;
		results = new ArrayList<HybridMedInfo>();
		loadCount = 0;
		footerView = null;
		footerProgress = null;
		footerText = null;
		lastVisibleIndex = 0;
		totalCount = 0;				
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android needs window features requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_medinfosearch_result);
		
		context = this;
		cartManager = new CartChecker(context);

		super.onCreate(savedInstanceState);
		
		// Asks for page 1; loadCount is still 0, so the full-screen progress bar is used.
		loadPage(pageSize, pageIndex);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Acts only after a MedInfo row was opened and the detail screen left that item in the
		// cart. The row is found by a tag equal to its position, so the adapter must tag each row
		// view with its Integer position.
		if(listView != null && pendingClick && pendingPosition != -1 && pendingId != null && isInCart()) {
			View itemView = listView.findViewWithTag(pendingPosition);
			Button btnAddCart = (Button)itemView.findViewById(R.id.btnAddToCart);
			btnAddCart.setText(getResources().getString(R.string.btn_viewcart));
			btnAddCart.setBackgroundResource(R.drawable.btn_lillyred);
			
			// Drops the add-to-cart handler and clears the pending state, so the button is changed
			// only once.
			btnAddCart.setOnClickListener(null);			
			pendingClick = false;
			pendingPosition = -1;
			pendingId = null;
		}
	}

	@Override
	protected void initCalnenix() {
		mCalnenixPath = "/resources/search/medinfosearch/miresult";
		mContentGroup = "MedInfo Search MedInfo Result";
	}
	
	@Override
	protected void initActivity() {
		Intent intent = getIntent();
		// The keyword may be null if the extra is missing; the search type defaults to the MedInfo
		// ordinal.
		keyword = intent.getStringExtra("Search_Key_Word");
		searchType = intent.getIntExtra("Search_Type", ItemType.MedInfo.ordinal());
	}

	@Override
	protected void setupViews() {
		actionBar = (IDoctorActionBar) findViewById(R.id.activity_title);
		actionBar.setTitleAndLeftAction(R.string.search_result, false);
		
		//init progress, list, empty text		
		progressBar = (ProgressBar)findViewById(R.id.activity_progress);
		// Progress bar, empty text, list and headers all start hidden; the first load result
		// decides which of them to show.
		progressBar.setVisibility(View.GONE);

		emptyText = (TextView)findViewById(R.id.activity_emptymsg);
		emptyText.setVisibility(View.GONE);

		listView = (ListView)findViewById(R.id.result_list);
		listView.setVisibility(View.GONE);		
        listView.setOnItemClickListener(itemClickListener);        
        listView.setOnScrollListener(new OnScrollListener() {			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int itemsLastIndex = adapter.getCount();
                // Reacts only when scrolling has stopped with the footer visible, for example 20
                // items and the last visible position is 20.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == itemsLastIndex) {					
                	footerView.setVisibility(View.VISIBLE);
                    // More rows remain on the server. With totalCount 45, reaching the footer at
                    // 20 items asks for page 2, at 40 asks for page 3, and at 45 shows "all
                    // loaded".
                    if (itemsLastIndex < totalCount) {                    	
                        footerProgress.setVisibility(View.VISIBLE);                        
                        footerText.setText(getResources().getString(R.string.loading_nextpage));
                        if (!loadingPage) {
                            loadPage(pageSize, pageIndex + 1);
                        }
                    } else {
                        footerProgress.setVisibility(View.GONE);
                        footerText.setText(getResources().getString(R.string.all_loaded));
                    }
                }
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// firstVisibleItem + visibleItemCount - 1 is the last visible position; for
				// example 12 + 9 - 1 = 20.
				lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});
		
		countText = (TextView)findViewById(R.id.result_count);
		countText.setVisibility(View.GONE);
		
		totalText = (TextView)findViewById(R.id.result_total);			
		totalText.setVisibility(View.GONE);       		        	
		
		// add footer view		
		LayoutInflater layoutInflater = getLayoutInflater();
        footerView = layoutInflater.inflate(R.layout.list_footer, null);        
		// The footer is added here, before onDataLoaded sets any adapter on the list.
		listView.addFooterView(footerView);
		footerProgress = (ProgressBar)footerView.findViewById(R.id.footer_progress);
		footerText = (TextView)footerView.findViewById(R.id.footer_text);		
	}
	
	// methods	
	private void loadPage(int pageSize, int pageIndex) {
		// Without a network it only shows a notice: no request is sent and loadingPage stays
		// unchanged.
		if(!NetworkUtil.isNetworkAvailable(context)) {
			NoticeDialog dialog = new NoticeDialog(context); 
			dialog.show();     					
		}
		else {
			// Raised before the request so the scroll listener does not start a second one.
			loadingPage = true;
			// Only the first page replaces the list with the full-screen spinner; later pages rely
			// on the footer spinner.
			if(loadCount == 0) {
				progressBar.setVisibility(View.VISIBLE);				
				listView.setVisibility(View.GONE);
				emptyText.setVisibility(View.GONE);
			}    		
    		
    		// A new presenter is made for each request; onDataLoaded saves product rows through
    		// whichever presenter was made last.
    		presenter = new HybridSearchPresenter(context);
    		presenter.search(keyword, pageSize, pageIndex);
		}
	}
	
	// click events
	@Override
	public void closeScreen(View v) {
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Calls closeScreen after the default back handling so the slide-out transition is
		// applied.
		closeScreen(null);
	}
	
	/**
	 * Chooses the detail screen from the adapter's view type for the row. Each target screen gets
	 * its own extra names and value formats.
	 */
	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Ignores taps on the footer row, whose position equals the adapter count.
			if(position >= adapter.getCount())
				return;
			
			int type = adapter.getItemViewType(position);			
			// The id must be a numeric string; Integer.parseInt throws otherwise.
			int detailId = Integer.parseInt(((HybridMedInfo)adapter.getItem(position)).getId());
			String unqType = ((HybridMedInfo)adapter.getItem(position)).getType2();
			String url = ((HybridMedInfo)adapter.getItem(position)).getUrl();
			
			Intent intent = null;
			
			// A view type outside 0 to 10 leaves intent null, so nothing is started.
			switch(type) {
				case 0: // MeetingInvitation				
					intent = new Intent(context, MeetingInvitationDetailActivity.class);
					intent.putExtra("MeetingInvitationId", detailId);
					intent.putExtra("MeetingInvitationUnqType", unqType);
					break;
				
				case 1: // MeetingPlayback				
					intent = new Intent(context, MeetingPlaybackDetailActivity.class);
					intent.putExtra("IsMeetingPlaybackSubVideo", false);
					intent.putExtra("Detail_Id", detailId);				
					break;			
				
				case 2: // MeetingMaterial
					intent = new Intent(context, MeetingMaterialDetailActivity.class);
					intent.putExtra("meetingUnq", String.valueOf(detailId));				
					break;
					
				case 3: // MeetingSurvey
					intent = new Intent(context, MeetingSurveyDetailActivity.class);
					intent.putExtra("TakeSurveyUrl", url);
					intent.putExtra("TakeSurveyID", String.valueOf(detailId));				
					break;	
				
				case 4: // News
					intent = new Intent(context, NewsDetailActivity.class);
					intent.putExtra("Detail_Id", detailId);
					break;
				
				case 5: // Greeting
					intent = new Intent(context, GreetingDetailActivity.class);
					intent.putExtra("Detail_Id", detailId);
					break;	
					
				case 6: // Education
					intent = new Intent(context, EducationDetailActivity.class);
					intent.putExtra("Detail_Id", detailId);
					break;		
					
				case 7: // MedInfo	
					// Records the tapped row so onResume can update its cart button after
					// returning from the detail screen.
					pendingClick = true;
					pendingPosition = position;
					pendingId = ((HybridMedInfo)adapter.getItem(position)).getId();
					
					intent = new Intent(context, ProductMaterialDetailActivity.class);
					intent.putExtra("productmaterialid", String.valueOf(detailId));
					intent.putExtra("productmaterialtype", String.valueOf(ItemType.MedInfo.ordinal()));
					break;		
					
				case 8: // Article, Slide, FAQ or Guideline					
					// The row's type2 string, compared without case, picks one of four detail
					// screens that all take the same Detail_Id extra.
					if(unqType.equalsIgnoreCase("Article")) {
						intent = new Intent(context, ArticlesDetailActivity.class);
					}
					else if(unqType.equalsIgnoreCase("Slide")) {
						intent = new Intent(context, SlidesDetailActivity.class);
					}
					else if(unqType.equalsIgnoreCase("FAQ")) {
						intent = new Intent(context, FaqsDetailActivity.class);
					}
					else if(unqType.equalsIgnoreCase("Guideline")) {
						intent = new Intent(context, GuidelinesDetailActivity.class);
					}

					intent.putExtra("Detail_Id", detailId);
					break;
					
				case 9: // Product page
					// Product and digital-tool rows open the web browser screen only when they
					// carry a non-empty URL.
					if(!StringUtils.isEmpty(url)) {
						intent = new Intent(context, WebBrowserActivity.class);
						intent.putExtra("Module_Name", "lillyproduct");
						intent.putExtra("Module_URL", url);
					}					
					break;	
					
				case 10: // Digital Tool
					if(!StringUtils.isEmpty(url)) {
						intent = new Intent(context, WebBrowserActivity.class);
						intent.putExtra("Module_Name", "DigitalTool");
						intent.putExtra("Module_URL", url);
					}
					break;						
			}
			
			if(intent != null) {
				startActivity(intent);
			}
		}
	};	
	
	@Override
	public void showError(int errorMsgId) {
		// Clears loadingPage so a later idle scroll can try again. It hides the headers but leaves
		// the list as it was.
		loadingPage = false;
		progressBar.setVisibility(View.GONE);
		emptyText.setVisibility(View.GONE);
		countText.setVisibility(View.GONE);
		totalText.setVisibility(View.GONE);
			
		Toast.makeText(context, ErrorMessages.getMessage(context, errorMsgId), Toast.LENGTH_SHORT).show();
	}
	
	private boolean isInCart() {
		// Cart entries are keyed by the MedInfo ordinal as a string together with the item id.
		return cartManager.isInCart(String.valueOf(ItemType.MedInfo.ordinal()), pendingId);
	}

	@Override
	public void onDataLoaded(boolean result, BaseModel info) {
		loadingPage = false;
		if(result) {
			// Counted only on success, so a failed first page keeps the next load in first-page
			// mode.
			loadCount++;
			HybridSearchResult searchResult = (HybridSearchResult)info;
			
			// On the first page, a total count at or below pageSize (for example 15 ≤ 20) makes
			// the footer say "all loaded" at once.
			if(loadCount == 1) {			
				Pager pager = searchResult.getPager();				
				totalCount = Integer.parseInt(pager.getTotalCount());
				if(totalCount <= pageSize) {
					footerText.setText(getResources().getString(R.string.all_loaded));
				}
				else {
					footerText.setText(getResources().getString(R.string.loading_nextpage));
				}
				
				progressBar.setVisibility(View.GONE);
				emptyText.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);				
				countText.setVisibility(View.VISIBLE);
				totalText.setVisibility(View.VISIBLE);
				
				// reset results
				results = searchResult.getData();
				
				// The adapter is built over the results list itself, so the addAll on later pages
				// shows up after notifyDataSetChanged.
				adapter = new MedInfoAdapter(context, results);
	        	listView.setAdapter(adapter);
	        	
	        	countText.setText(String.format(context.getResources().getString(R.string.string_recordcount), keyword));
	        	totalText.setText(String.format(context.getResources().getString(R.string.string_totalcount), pager.getTotalCount()));
			}
			else {
				results.addAll(searchResult.getData());				
				adapter.notifyDataSetChanged();
				// Moves pageIndex forward only once the page has been appended.
				pageIndex++;
			}
			
			// Rows of this page whose type1 is "Product" are copied field by field into MedInfo
			// objects and saved under the search type.
			List<MedInfo> products = null;
			for(HybridMedInfo item : searchResult.getData()) {
				if(item.getType1().equalsIgnoreCase("Product")) {
					if(products == null) {
						products = new ArrayList<MedInfo>();
					}
										
					MedInfo product = new MedInfo();
					product.setTitle(item.getTitle());
					product.setId(item.getId());
					product.setAuthor(item.getAuthor());
					product.setDescription(item.getDescription());
					product.setFileType(item.getFileType());
					product.setUrl(item.getUrl());
					products.add(product);
				}
			}
			
			if(products != null) {				
				presenter.saveResults(products, String.valueOf(searchType));
				products.clear();
			}
		} else {			
			// A failure before any page has loaded shows the empty message. A later failure marks
			// the footer "all loaded" and shows a toast instead.
			if(loadCount == 0) {
				progressBar.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				countText.setVisibility(View.GONE);
				totalText.setVisibility(View.GONE);
				
				emptyText.setVisibility(View.VISIBLE);
				emptyText.setText(getResources().getString(R.string.recordset_empty));
			}
			else {
				emptyText.setVisibility(View.GONE);				
				footerProgress.setVisibility(View.GONE);
				footerText.setText(getResources().getString(R.string.all_loaded));
				
				Toast.makeText(context, getResources().getString(R.string.format_error), Toast.LENGTH_SHORT).show();
			}
		}		
	}
}
