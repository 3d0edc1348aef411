/*
 * Shows a product's materials as a list split into three tabs (SPC, Article, FAQ), with
 * pull-to-refresh and keyword search. initActivity works out the product id and name and the
 * starting tab from the intent, then builds the loader and a request carrying the last update
 * time. initRequest reads items from the loader for the current tab and keyword and binds a new
 * adapter; onListResult saves fetched items, rereads them and rebuilds the request parameters. The
 * fields tagType, searchKeyword and searchMode are shared by the tab, search and list handlers.
 * Search mode turns off tab switching, item taps and refresh until the search is submitted or
 * cancelled.
 */
package com.priveren.zensalio.medinfoportal.modules.product.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zensalio.ink.activity.BaseNetworkActivity;
import com.zensalio.ink.model.ApiRequest;
import com.zensalio.ink.util.DisplayUtils;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.zensalio.ink.views.RefreshListener;
import com.zensalio.ink.views.RefreshableView;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.product.adapter.ProductMaterialAdapter;
import com.priveren.zensalio.medinfoportal.modules.product.loaders.ProductCategoryLoader;
import com.priveren.zensalio.medinfoportal.modules.product.loaders.ProductMaterialLoader;
import com.priveren.zensalio.medinfoportal.modules.product.models.ProductCategory;
import com.priveren.zensalio.medinfoportal.modules.product.models.ProductMaterial;
import com.priveren.zensalio.medinfoportal.common.ActivitySource;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.priveren.zensalio.medinfoportal.settings.ItemType;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class ProductMaterialActivity extends BaseNetworkActivity implements OnItemClickListener, OnQueryTextListener{
	
	private ListView listView;
	private RelativeLayout loadingLayout;
	private RefreshableView refreshView;
	
	private LinearLayout tabContainer;
	
	private TextView spcTab;
	private TextView articleTab; 
	private TextView faqTab;
	private View spcIndicator;
	private View articleIndicator;
	private View faqIndicator; 
	private ImageView spcIcon;
	private ImageView articleIcon;
	private ImageView faqIcon;
    
    private SearchView searchView;
    private RelativeLayout searchLayout;
    private View searchMask;
    
    private List<ProductMaterial> materials;
    
	private ProductMaterialAdapter adapter;
	/**
	 * Set only by the pull-to-refresh listener, so the result and error handlers end the refresh
	 * animation only when a pull started the load, and only once.
	 */
	boolean pendingRefresh;
    private String searchKeyword;
    private String productId = "";
	private String productName = "";
	/**
	 * Tab index used by resetTab and selectTab, where 0, 1 and 2 stand for the SPC, Article and
	 * FAQ widgets; it is also sent to the detail screen.
	 */
	private int tagType;
	/**
	 * While true, callListByType returns at once, so the tab cannot change during a search.
	 */
	private boolean searchMode;
	
	/**
	 * Stays -1 when the intent has no "fromwhichactivity" extra, which then takes the direct
	 * product-extras path below.
	 */
	private int fromActivity = -1;
	
    public ProductMaterialActivity() {
    	super();
    	this.searchKeyword = "";
    	this.tagType = ItemType.SPC.ordinal();
    	this.searchMode = false;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The layout is set before super.onCreate, so it is already in place for any view lookups
    	// made during the base class's onCreate.
    	this.setContentView(R.layout.activity_productmaterial);
        super.onCreate(savedInstanceState);
    }
    
	@Override
	protected void initActivity() {
		fromActivity = this.getIntent().getIntExtra("fromwhichactivity", -1);
		if (fromActivity == ActivitySource.ProductCategory.ordinal())
		{
			// Prefixing "" turns a missing extra into the text "null", so findCategory always gets
			// a non-null title.
			String categoryTitle = "" + this.getIntent().getStringExtra("Module_Name");
			ProductCategoryLoader productCategoryLoader = new ProductCategoryLoader(this);
			ProductCategory category = productCategoryLoader.findCategory(categoryTitle);
			if (category == null)
			{
				// An unknown category still yields an id, "-1", so the request and local query
				// below always have a value to send.
				this.productId = "-1";
				this.productName = "";
			}
			else
			{
				this.productId = String.valueOf(category.getId());
				this.productName = "" + category.getTitle();
			}
			
		}
		else
		{
			// Concatenation turns a missing extra into the text "null" rather than a null
			// reference.
			this.productId = "" + this.getIntent().getStringExtra("productid");
			this.productName = "" + this.getIntent().getStringExtra("productname");
		}
		String srctagType = getIntent().getStringExtra("producttagtype");
		if (!StringUtils.isEmpty(srctagType))
		{
			// Compared case-insensitively against the first three ItemType names; an empty or
			// unmatched value keeps the SPC default set in the constructor.
			if (srctagType.equalsIgnoreCase(ItemType.values()[0].name().toString()))
			{
				this.tagType = ItemType.SPC.ordinal();
			}
			else if (srctagType.equalsIgnoreCase(ItemType.values()[1].name().toString()))
			{
				this.tagType = ItemType.Article.ordinal();
			}
			else if (srctagType.equalsIgnoreCase(ItemType.values()[2].name().toString()))
			{
				this.tagType = ItemType.FAQ.ordinal();
			}
		}
		// The loader is built with the type name of the starting tab; later tab switches pass
		// their own type name to queryItems.
		mService = new ProductMaterialLoader(this,
                productId, this.getTypeName());
		
		// Fall back to the stored update time when none is known yet
		if (StringUtils.isEmpty(AppConfig.lastProductMaterialUpdate))
		{
			// The field is static on AppConfig, so a value loaded here stays in place for later
			// requests in the same process.
			AppConfig.lastProductMaterialUpdate = Prefs.getString(ProductMaterialActivity.this, "Update_Data_Time_Product_material", "1900-12-03 14:55:18");
		}
			
		RequestParams params = new RequestParams();
		params.add("LastRequestUtc", AppConfig.lastProductMaterialUpdate);
		// Category and push sources send the id as "productCategoryId" and all others as "id";
		// onListResult repeats this rule and must stay in step with it.
		if (fromActivity == ActivitySource.ProductCategory.ordinal() || fromActivity == ActivitySource.Jpush.ordinal())
		{
			params.add("productCategoryId", this.productId);
		}
		else
		{
			params.add("id", this.productId);
		}
		String messageID = this.getIntent().getStringExtra("newitemid");
		if (!StringUtils.isEmpty(messageID))
		{
			// Added only to this first parameter set; onListResult builds new parameters without
			// it, so later requests do not carry it.
			params.add("newitemid", messageID);
		}

		// The TypeToken captures the generic List<ProductMaterial> type, which a plain Class
		// object cannot express, so the response can be read as a typed list.
		this.request = new ApiRequest(
				"https://api.example/idoctorliteapi/productmaterials", 
				"LoginToken", 
				AppSession.loginToken, 
				params,
				new TypeToken<List<ProductMaterial>>(){}.getType());
	}
	
	@Override
	protected void setupViews() {
		IDoctorActionBar actionBar = (IDoctorActionBar)findViewById(R.id.action_bar);
		actionBar.setTitleTextAndLeftAction(productName, false);

		tabContainer = (LinearLayout) findViewById(R.id.tag_type_container);
		// The tab bar is shown unless the stored preference is false.
		boolean isShowTab = Prefs.getBoolean(this, "LocalIsShowProductMaterialTab", true);
		if (isShowTab)
		{
			tabContainer.setVisibility(View.VISIBLE);
		}
		else
		{
			tabContainer.setVisibility(View.GONE);
		}

		boolean isPad = getResources().getBoolean(R.bool.isPad);
		this.spcTab = (TextView) findViewById(R.id.tag_spc);
		adjustTabTextSize(this.spcTab, isPad);
		// SPC starts styled as selected, bold here and with a 4 px indicator below, matching what
		// selectTab(0) sets.
		this.spcTab.getPaint().setFakeBoldText(true);
		this.articleTab = (TextView) findViewById(R.id.tag_article);
		adjustTabTextSize(this.articleTab, isPad);
		this.faqTab = (TextView) findViewById(R.id.tag_faq);
		adjustTabTextSize(this.faqTab, isPad);

		this.spcIndicator = findViewById(R.id.indicator_spc);
		this.spcIndicator.getLayoutParams().height= 4;
		this.articleIndicator = findViewById(R.id.indicator_article);
		this.faqIndicator = findViewById(R.id.indicator_faq);

		this.spcIcon = (ImageView)  findViewById(R.id.icon_spc);
		this.articleIcon = (ImageView) findViewById(R.id.icon_article);
		this.faqIcon = (ImageView) findViewById(R.id.icon_faq);

		this.loadingLayout = (RelativeLayout)this.findViewById(R.id.loading);
		this.listView = (ListView) findViewById(R.id.listview_content);
		listView.setOnItemClickListener(this);
		this.adapter = new ProductMaterialAdapter(this, materials);
		this.listView.setAdapter(this.adapter);

		this.refreshView = (RefreshableView) this.findViewById(R.id.refresh_view);
		this.refreshView.setOnRefreshListener(new RefreshListener() {

			@Override
			public void onRefresh() {
				pendingRefresh = true;
				// Marks the load as refresh-driven before starting it, so onListResult or onError
				// can close the refresh view.
				loadData();
			}
		}, 0);

		searchLayout = (RelativeLayout)this.findViewById(R.id.search_layout);
		// The search layout, mask and cancel icon are raised above the list so the overlay draws
		// on top when shown.
		searchLayout.bringToFront();
		searchMask = this.findViewById(R.id.search_mask);
		searchMask.bringToFront();
		// An alpha of 90 out of 255 leaves the mask mostly see-through over the list.
		searchMask.getBackground().setAlpha(90);
		searchView = (SearchView)this.findViewById(R.id.search_view);
		searchView.setOnQueryTextListener(this);
		ImageView imgCancel = (ImageView)this.findViewById(R.id.cancel);
		imgCancel.bringToFront();

		// For any other starting tab, the SPC styling set above is cleared first, then the chosen
		// tab is highlighted.
		if (this.tagType != 0)
		{
			this.resetTab(0);
			this.selectTab(this.tagType);
		}
	}
	
	@Override
	protected void initCalnenix() {
		// Built from the tab and product at call time, e.g. tagType for FAQ and product "X" gives
		// "/products/FAQ/X".
		this.mCalnenixPath = "/products/" + this.getTypeName() +"/" + this.productName;
		this.mContentGroup = "Example Product Material";
	}

	@Override
	protected void initRequest() {
		// Reads items for the current tab and keyword through the loader; the result may be null
		// or empty.
		materials = mService.queryItems(this.getTypeName(), searchKeyword);
		
	    if (materials == null || materials.size() == 0)
	    	this.findViewById(R.id.empty).setVisibility(View.VISIBLE);
	    else
	    	this.findViewById(R.id.empty).setVisibility(View.GONE);
	    
		// Only a non-empty result hides the loading view here; in both branches a new adapter on
		// the new list replaces the old one.
		if (materials != null && materials.size() != 0) {
			adapter.notifyDataSetChanged();
			loadingLayout.setVisibility(View.GONE);
			
			adapter = new ProductMaterialAdapter(this, materials);
			listView.setAdapter(adapter);
		} else {
			adapter = new ProductMaterialAdapter(this, materials);
			listView.setAdapter(adapter);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> adap, View view, int position, long id) {
		Intent intent = new Intent(this, ProductMaterialDetailActivity.class);
		// The position indexes materials, the same list the current adapter was built from; values
		// are passed as strings, e.g. tagType 2 becomes "2".
		intent.putExtra("productmaterialid", materials.get(position).getId() + "");
		intent.putExtra("productmaterialtype", this.tagType + "");
		intent.putExtra("productname", this.productName+ "");
		startActivity(intent);
	}
	
	@Override
	public <T> void onListResult(boolean refreshResult, List<T> results) {
		if(pendingRefresh){
			pendingRefresh = false;
			refreshView.finishRefreshing();
		}

		// On fresh data the items are saved first so initRequest rereads them, then the parameters
		// are rebuilt with the current lastProductMaterialUpdate for the next request.
		if (refreshResult)
		{
			mService.saveItems(results);
			initRequest();
			RequestParams params = new RequestParams();
			params.add("LastRequestUtc", AppConfig.lastProductMaterialUpdate);
			if (fromActivity == ActivitySource.ProductCategory.ordinal() || fromActivity == ActivitySource.Jpush.ordinal())
			{
				params.add("productCategoryId", this.productId);
			}
			else
			{
				params.add("id", this.productId);
			}
			request.setParams(params);
		}

		// Checked after the possible reread, so the empty view reflects the list now shown.
		if (materials != null && materials.size() != 0){
			this.findViewById(R.id.empty).setVisibility(View.GONE);
		}else{
			this.findViewById(R.id.empty).setVisibility(View.VISIBLE);
		}
    	loadingLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void onError(int error) {
		if(pendingRefresh){
			pendingRefresh = false;
			refreshView.finishRefreshing();
		}

		// Error code 0 gets the generic bad-network text; any other code is mapped through
		// ErrorMessages.
		if (error == 0)
		{
			Toast.makeText(this, this.getString(R.string.bad_network), Toast.LENGTH_SHORT).show();
		}
		else
		{
			Toast.makeText(this, ErrorMessages.getMessage(getApplicationContext(), error),
			Toast.LENGTH_SHORT).show();
		}
		
		if (materials != null && materials.size() != 0){
			this.findViewById(R.id.empty).setVisibility(View.GONE);
		}else{
			this.findViewById(R.id.empty).setVisibility(View.VISIBLE);
		}

		loadingLayout.setVisibility(View.GONE);
	}
	
	public void callListByType(View view) {
		if (this.searchMode) {
			return;
		}
		
		this.resetTab(this.tagType);
		// view.findViewById with the view's own id returns the view itself; its tag must parse as
		// an int, e.g. "1" for Article, or parseInt throws.
		this.tagType = Integer.parseInt(view.findViewById(view.getId()).getTag().toString());
		this.selectTab(this.tagType);

        // The keyword still applies, so switching tabs keeps any search filter from a submitted
        // query.
        materials = mService.queryItems(this.getTypeName(), searchKeyword);
		
	    if (materials == null || materials.size() == 0)
	    	this.findViewById(R.id.empty).setVisibility(View.VISIBLE);
	    else
	    	this.findViewById(R.id.empty).setVisibility(View.GONE);
	    
		adapter = new ProductMaterialAdapter(this, materials);
		listView.setAdapter(adapter);
	}
	
	public void callSearch(View view) {
		// A null listener makes item taps do nothing while searching, and refresh is switched off.
		setSearchMode(true, null);
		searchLayout.setVisibility(View.VISIBLE);
		searchMask.setVisibility(View.VISIBLE);
        this.searchView.setFocusable(true);
        this.searchView.requestFocus();
        InputMethodManager imm = (InputMethodManager) searchView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggling the soft input here opens the keyboard for the focused search field.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	public void callCancel(View view) {
		// Restores this activity as the click listener; the keyword is left as is, so the list
		// keeps its last filter.
		setSearchMode(false, this);
		searchLayout.setVisibility(View.GONE);
		searchMask.setVisibility(View.GONE);
	}

	/**
	 * Any index other than 0, 1 or 2 changes nothing; indicator heights are in pixels, 2 for plain
	 * and 4 for selected.
	 */
	private void resetTab(int tagType) {
		if (tagType == 0) {
			this.spcTab.setTextColor(Color.GRAY);
			this.spcTab.getPaint().setFakeBoldText(false);
			this.spcIndicator.setBackgroundColor(Color.BLACK);
			this.spcIndicator.getLayoutParams().height = 2;
			this.spcIcon.setImageResource(R.drawable.tag_type_product_spc);
		} else if (tagType == 1) {
			this.articleTab.setTextColor(Color.GRAY);
			this.articleTab.getPaint().setFakeBoldText(false);
			this.articleIndicator.setBackgroundColor(Color.BLACK);
			this.articleIndicator.getLayoutParams().height = 2;
			this.articleIcon.setImageResource(R.drawable.tag_type_article);
		} else if (tagType == 2) {
			this.faqTab.setTextColor(Color.GRAY);
			this.faqTab.getPaint().setFakeBoldText(false);
			this.faqIndicator.setBackgroundColor(Color.BLACK);
			this.faqIndicator.getLayoutParams().height = 2;
			this.faqIcon.setImageResource(R.drawable.tag_type_faq);
		}
	}
	
	private void selectTab(int tagType) {
		if (tagType == 0) {
			this.spcTab.setTextColor(Color.RED);
			this.spcTab.getPaint().setFakeBoldText(true);
			this.spcIndicator.setBackgroundColor(Color.RED);
			this.spcIndicator.getLayoutParams().height = 4;
			this.spcIcon.setImageResource(R.drawable.tag_type_product_spc_press);
		} else if (tagType == 1) {
			this.articleTab.setTextColor(Color.RED);
			this.articleTab.getPaint().setFakeBoldText(true);
			this.articleIndicator.setBackgroundColor(Color.RED);
			this.articleIndicator.getLayoutParams().height = 4;
			this.articleIcon.setImageResource(R.drawable.tag_type_article_press);
		} else if (tagType == 2) {
			this.faqTab.setTextColor(Color.RED);
			this.faqTab.getPaint().setFakeBoldText(true);
			this.faqIndicator.setBackgroundColor(Color.RED);
			this.faqIndicator.getLayoutParams().height = 4;
			this.faqIcon.setImageResource(R.drawable.tag_type_faq_press);
		}
	}
	
	/**
	 * Returns "" when tagType matches none of the three types.
	 */
	private String getTypeName() {
		String tagName = "";
		if (this.tagType == ItemType.SPC.ordinal()) {
			tagName = "SPC";
		} else if (this.tagType == ItemType.FAQ.ordinal()) {
			tagName = "FAQ";
		} else if (this.tagType == ItemType.Article.ordinal()) {
			tagName = "Article";
		}
		
		return tagName;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Only clearing the field reloads, showing the unfiltered list; typed text waits for
		// submit before filtering.
		if (StringUtils.isEmpty(newText.trim())) {
			this.searchKeyword = "";
			initRequest();
		}
		
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		setSearchMode(false, this);
		DisplayUtils.hideKeyboard(this);
		// The keyword is stored before initRequest, which reads it for the query.
		this.searchKeyword = query;
		initRequest();
		searchLayout.setVisibility(View.GONE);
		searchMask.setVisibility(View.GONE);
		return false;
	}
	
	private void setSearchMode(boolean searchMode, OnItemClickListener listener) {
		this.searchMode = searchMode;
		this.listView.setOnItemClickListener(listener);
		// Refresh is allowed only outside search mode.
		this.refreshView.refreshEnabled = !searchMode;
	}
	
	private void adjustTabTextSize(View textView, boolean isPad) {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);

		float density = metrics.density;
		TextView tv = (TextView)textView;

		if (isPad) {
			// getDimension returns pixels; dividing by density gives the value set as sp, e.g. 24
			// px at density 2 becomes 12 sp. Phones keep the size from the layout.
			float px = getResources().getDimension(R.dimen.indicator_textsize);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, px/density);
		}
	}
}
