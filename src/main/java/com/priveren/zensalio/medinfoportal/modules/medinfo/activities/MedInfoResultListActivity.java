/*
 * Runs one unpaged MedInfo search for the intent's keyword and the country name stored in
 * preferences, then lists every returned item. onCreate reads the country and creates the
 * CartChecker before super.onCreate, then loadData either shows a no-network dialog or starts the
 * presenter search. The results arrive through ListCallback in onListResult or onError. Tapping a
 * row opens the product material detail screen and records that row, so onResume can turn its
 * action button into a "view cart" button once the item is in the cart. Successful results are
 * also passed to presenter.saveResults under the search type.
 */
package com.priveren.zensalio.medinfoportal.modules.medinfo.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zensalio.ink.activity.BaseCalnenixActivity;
import com.zensalio.ink.service.ListCallback;
import com.zensalio.ink.net.NetworkUtil;
import com.zensalio.ink.util.Prefs;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.priveren.zensalio.medinfoportal.settings.ItemType;
import com.priveren.zensalio.medinfoportal.modules.medinfo.adapters.MedInfoResultListAdapter;
import com.priveren.zensalio.medinfoportal.modules.medinfo.logic.MedInfoPresenter;
import com.priveren.zensalio.medinfoportal.modules.medinfo.models.MedInfo;
import com.priveren.zensalio.medinfoportal.modules.product.activities.ProductMaterialDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.shoppingcart.services.CartChecker;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;

import java.util.ArrayList;
import java.util.List;

public class MedInfoResultListActivity extends BaseCalnenixActivity implements ListCallback {
	
	Context context;
	private IDoctorActionBar actionBar;
	private ProgressBar progressBar;
	/**
	 * Bound to the activity_emptymsg view and used for the empty-result message; countText2 shows
	 * the keyword line.
	 */
	private TextView countText;
	private ListView list;
	BaseAdapter adapter = null;
	private String searchKeyword = null;
	int searchType;
	private List<MedInfo> items = new ArrayList<MedInfo>();
	private MedInfoPresenter presenter = null;
	/**
	 * lastPos, pendingClick and pendingId hold the tapped row until onResume finds its item in the
	 * cart.
	 */
	int lastPos = -1;
	boolean pendingClick = false;
	String pendingId = null;
	private CartChecker cartManager = null;
	private TextView countText2 = null;
	private TextView totalText = null;
	private String countryName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_medinfosearch_result);
		
		context = this;
		
		// The stored country name is sent with every search made by loadData.
		countryName = Prefs.getString(context, "Country_Name");		
		cartManager = new CartChecker((context));

		super.onCreate(savedInstanceState);
		
		loadData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The row is looked up by a tag equal to its position, so the adapter must tag row views
		// that way.
		if(list != null && pendingClick && lastPos != -1 && pendingId != null && isInCart()) {
			View itemView = list.findViewWithTag(lastPos);
			Button btnAddCart = (Button)itemView.findViewById(R.id.actionButton);
			btnAddCart.setText(getResources().getString(R.string.btn_viewcart));			
			
			// Clears the handler and the pending state so the button is updated only once.
			btnAddCart.setOnClickListener(null);			
			pendingClick = false;
			lastPos = -1;
			pendingId = null;
		}
	}
	
	private boolean isInCart() {
		return cartManager.isInCart(String.valueOf(ItemType.MedInfo.ordinal()), pendingId);
	}

	@Override
	protected void initCalnenix() {
		mCalnenixPath = "/resources/search/medinfosearch/miresult";
		mContentGroup = "MedInfo Search MedInfo Result";
	}
	
	@Override
	protected void initActivity() {
		Intent intent = getIntent();
		searchKeyword = intent.getStringExtra("Search_Key_Word");
		// Defaults to the MedInfo ordinal when the launching intent sets no type.
		searchType = intent.getIntExtra("Search_Type", ItemType.MedInfo.ordinal());
	}

	@Override
	protected void setupViews() {
		actionBar = (IDoctorActionBar) findViewById(R.id.activity_title);
		actionBar.setTitleAndLeftAction(R.string.search_result, false);
		
		//init progress, list, empty text		
		progressBar = (ProgressBar)findViewById(R.id.activity_progress);
		progressBar.setVisibility(View.GONE);

		countText = (TextView)findViewById(R.id.activity_emptymsg);
		countText.setVisibility(View.GONE);

		list = (ListView)findViewById(R.id.result_list);
		list.setVisibility(View.GONE);
		// This list has no footer, so every tapped position maps to an adapter item.
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				pendingClick = true;
				lastPos = position;
				pendingId = ((MedInfo)adapter.getItem(position)).getId();
				
				Intent intent = new Intent(context, ProductMaterialDetailActivity.class);
		        // The material type passed on is the search type from the intent, not a fixed
		        // MedInfo value.
		        intent.putExtra("productmaterialtype", String.valueOf(searchType));
		        intent.putExtra("productmaterialid", ((MedInfo)adapter.getItem(position)).getId());
				startActivity(intent);
			}
		});
		
		countText2 = (TextView)findViewById(R.id.result_count);
		countText2.setVisibility(View.GONE);
		
		totalText = (TextView)findViewById(R.id.result_total);			
		totalText.setVisibility(View.GONE);       		        	
	}
	
	// methods	
	private void loadData() {
		// Offline, only the dialog is shown; no search starts and nothing retries later.
		if(!NetworkUtil.isNetworkAvailable(context)) {
			showNoNetworkDialog();
		}
		else {
			progressBar.setVisibility(View.VISIBLE);
			presenter = new MedInfoPresenter(context);			
			presenter.search(searchKeyword, countryName);
		}
	}
	
	@SuppressLint("InflateParams")
	private void showNoNetworkDialog() {		
		// The dialog cannot be cancelled; its confirm button is its only way out, and the cancel
		// button is hidden.
		final Dialog dialog = new Dialog(context);
		LayoutInflater inflater = this.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_notice, null);			
		TextView text = (TextView)view.findViewById(R.id.dialog_text);
		Button btnCancel = (Button)view.findViewById(R.id.cancel_btn);
		Button btnConfirm = (Button)view.findViewById(R.id.confirm_btn);			
						
		dialog.setTitle(R.string.network_not_available);
		dialog.setContentView(view);
		dialog.setCancelable(false);
				
		text.setText(R.string.setting_network);
		btnCancel.setVisibility(View.GONE);
		
		OnClickListener confirmBtnListener = new OnClickListener() {
			@Override
			public void onClick(View v) {	
				dialog.dismiss();
			}			
		};
		btnConfirm.setOnClickListener(confirmBtnListener);
		
		dialog.show();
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
		closeScreen(null);
	}
	
	@Override
	public <T> void onListResult(boolean result, List<T> items) {
		if(result) {						
			progressBar.setVisibility(View.GONE);			
			countText.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);				
			countText2.setVisibility(View.VISIBLE);
			totalText.setVisibility(View.VISIBLE);
			
			// The items are cast to MedInfo without a check, so the presenter must deliver MedInfo
			// objects.
			adapter = new MedInfoResultListAdapter(context, (List<MedInfo>) items, searchType);
        	list.setAdapter(adapter);
        	
        	countText2.setText(String.format(context.getResources().getString(R.string.string_recordcount), searchKeyword));
        	// The total is the size of the returned list, because the whole result arrives in one
        	// call.
        	totalText.setText(String.format(context.getResources().getString(R.string.string_totalcount), String.valueOf(items.size())));
        	
        	presenter.saveResults((List<MedInfo>)items, String.valueOf(searchType));
		} else {
			// A false result is treated as an empty search and shows the empty-record message.
			progressBar.setVisibility(View.GONE);
			list.setVisibility(View.GONE);
			countText2.setVisibility(View.GONE);
			totalText.setVisibility(View.GONE);
			
			countText.setVisibility(View.VISIBLE);
			countText.setText(getResources().getString(R.string.recordset_empty));
		}
	}

	@Override
	public void onError(int errorMsgId) {
		// Hides the spinner and labels and shows the error as a toast, leaving the list's
		// visibility unchanged.
		progressBar.setVisibility(View.GONE);
		countText.setVisibility(View.GONE);
		countText2.setVisibility(View.GONE);
		totalText.setVisibility(View.GONE);
		
		Toast.makeText(context, ErrorMessages.getMessage(context, errorMsgId), Toast.LENGTH_SHORT).show();		
	}
}
