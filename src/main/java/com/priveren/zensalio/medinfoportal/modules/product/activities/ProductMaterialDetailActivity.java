/*
 * Shows one product material item (SPC, article, FAQ or MedInfo) and lets the user add it to the
 * shopping cart or open its answer. The item's type and id arrive as intent extras. The type is an
 * ItemType ordinal held as a decimal string, and it picks the action-bar section, the analytics
 * path and which cart button appears. loadMaterial fetches the item through ProductMaterialLoader,
 * or through findMedInfo for MedInfo, and falls back to the stored cart entry when the screen was
 * opened from the cart list. It then shows a PDF fragment or a web view, and copies the item's
 * fields into members that callAddToCart later reuses.
 */
package com.priveren.zensalio.medinfoportal.modules.product.activities;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensalio.ink.activity.BaseCalnenixActivity;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.login.api.LocaleStorage;
import com.priveren.zensalio.medinfoportal.modules.medinfo.models.MedInfo;
import com.priveren.zensalio.medinfoportal.modules.product.fragments.ProductMaterialFragment;
import com.priveren.zensalio.medinfoportal.modules.product.loaders.ProductMaterialLoader;
import com.priveren.zensalio.medinfoportal.modules.product.models.ProductMaterial;
import com.priveren.zensalio.medinfoportal.modules.shoppingcart.services.CartChecker;
import com.priveren.zensalio.medinfoportal.modules.shoppingcart.models.ShoppingCartItem;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.FilterPreferences;
import com.priveren.zensalio.medinfoportal.settings.ItemType;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;

public class ProductMaterialDetailActivity extends BaseCalnenixActivity {
	/**
	 * Holds the ItemType ordinal as a string and is compared against String.valueOf(ordinal)
	 * throughout.
	 */
	private String productMaterialId = "";
	private String productMaterialType = "";
	private String productName = "";
	/**
	 * Localized section label chosen in setupViews; it also forms part of the analytics paths
	 * built in initCalnenix and callAddToCart.
	 */
	private String calnenixSection = "";
	/**
	 * Answer link taken raw from the loaded item; a non-empty value makes the answer button
	 * eligible in updateAnswerButton.
	 */
	private String answerUrl = "";
	/**
	 * fileType, url, description and answerUrlText are copies of the loaded item's fields, made in
	 * loadMaterial and put into the cart entry by callAddToCart; they stay empty if loading
	 * returned early.
	 */
	private String fileType = "";
	private String url = "";
	private String description = "";
	private String answerUrlText = "";

	private IDoctorActionBar actionBar;
	private RelativeLayout headerLayout;
	private TextView titleView;
	private TextView descriptionView;
	private TextView pmidView;
	private Button medInfoCartButton;
	private Button cartButton;
	private Button answerButton;
	private WebView webView;
	private View divider;

	/**
	 * Overlay shown while a web page loads; it is assigned only on the html/URL path of
	 * loadMaterial.
	 */
	RelativeLayout loadingLayout;
	/**
	 * When true, loadMaterial may rebuild the item from the saved cart entry if the normal lookup
	 * finds nothing.
	 */
	private boolean fromShoppingCart = false;
	
	private CartChecker shoppingCartService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Stored locale preferences are applied before the layout is set.
		initLocale();
		setContentView(R.layout.activity_product_material_detail);
		super.onCreate(savedInstanceState);

		// Reads the type, id and views prepared by initActivity and setupViews, so it must run
		// only after both.
		loadMaterial();
	}

	@Override
	protected void initActivity() {
		// ProductMaterialDetailAnswerActivity is started with the same "productmaterialtype" and
		// "productmaterialid" keys in callAnswer.
		productMaterialType = getIntent().getStringExtra("productmaterialtype");
		productMaterialId = getIntent().getStringExtra("productmaterialid");
		productName = getIntent().getStringExtra("productname");
		fromShoppingCart = getIntent().getBooleanExtra("isfromshoppingcartlist", false);

		// Kept in the inherited mService; loadMaterial casts it back to ProductMaterialLoader for
		// MedInfo lookups.
		mService = new ProductMaterialLoader(this, "", "");
		shoppingCartService = new CartChecker(this);
	}

	@Override
	protected void setupViews() {
		actionBar = (IDoctorActionBar) findViewById(R.id.product_material_actionbar);
		// Maps the type to a section label, e.g. the FAQ ordinal gives
		// calnenix_click_products_faq; a type matching none of the four leaves calnenixSection
		// empty.
		if (productMaterialType.equals(String.valueOf(ItemType.SPC.ordinal())))
			calnenixSection = getString(R.string.calnenix_click_products_spc);
		else if (productMaterialType.equals(String.valueOf(ItemType.Article.ordinal())))
			calnenixSection = getString(R.string.calnenix_click_products_article);
		else if (productMaterialType.equals(String.valueOf(ItemType.FAQ.ordinal())))
			calnenixSection = getString(R.string.calnenix_click_products_faq);
		else if (productMaterialType.equals(String.valueOf(ItemType.MedInfo.ordinal())))
			calnenixSection = getString(R.string.calnenix_click_medinfo);
		actionBar.setTitleTextAndLeftAction(calnenixSection, false);
		
		headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
		titleView = (TextView) findViewById(R.id.product_material_title);
		// Lets a long title scroll inside its view.
		titleView.setMovementMethod(ScrollingMovementMethod.getInstance());
		descriptionView = (TextView) findViewById(R.id.product_material_description);
		pmidView = (TextView) findViewById(R.id.product_material_pmid);
		divider = findViewById(R.id.divider_pmid_title);
		medInfoCartButton = (Button) findViewById(R.id.shopping_cart_button);
		cartButton = (Button) findViewById(R.id.product_material_cart_button);
		answerButton = (Button) findViewById(R.id.product_material_answer_button);
		
		// Depends on both cart buttons having been found just above.
		updateCartButtons();

		webView = (WebView) findViewById(R.id.product_material_webview);
		
		// onConfigurationChanged is not called for the starting orientation, so an activity
		// created in landscape gets the reduced layout here.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			showLandscapeLayout();
		}
	}

	@Override
	protected void initCalnenix() {
		// Sets an analytics path only for non-MedInfo items that have a product name; e.g. section
		// S, product P and id 12 give "/products/S/P/12". It uses calnenixSection, so setupViews
		// must have chosen that first.
		if (!productMaterialType.equalsIgnoreCase(String.valueOf(ItemType.MedInfo.ordinal())) && !StringUtils.isEmpty(productName)) {
			mCalnenixPath = "/products/" + calnenixSection + "/" + productName + "/" + productMaterialId;
			mContentGroup = "Lilly Product Material Item";
		}
	}

  /**
   * Builds a cart entry from the values loadMaterial captured plus the title currently shown, with
   * empty author and submitted status.
   */
  @SuppressLint("SimpleDateFormat")
  public void callAddToCart(View view) {
		ShoppingCartItem cartItem = new ShoppingCartItem();
		cartItem.setType(productMaterialType);
		cartItem.setTitle(titleView.getText().toString());
		cartItem.setFiletype(fileType);
		cartItem.setUrl(url);
		cartItem.setDescription(description);
		cartItem.setAnswerurl(answerUrlText);
		cartItem.setReferenceitemid(productMaterialId);
		cartItem.setAuthor("");
		cartItem.setSubmittedstatus("");

		// The analytics call and the button changes happen only when FilterPreferences.addToCart
		// reports success.
		if (FilterPreferences.addToCart(this, cartItem)) {
			if (productMaterialType.equalsIgnoreCase(String.valueOf(ItemType.MedInfo.ordinal()))) {
				// MedInfo items log under the search-result path; other items log only when a
				// product name is known.
				callCalnenixView("/carts/addtocart/resources/search/miresult/" + productMaterialId, "Lilly Product Material Item");
			}
			else if (!StringUtils.isEmpty(productName)) {
				callCalnenixView("/carts/addtocart/products/" + calnenixSection + "/" + productName + "/"
						+ productMaterialId, "Lilly Product Material Item");
			}
			
			// 0 equals View.VISIBLE; only visible buttons switch to the disabled grey "remove"
			// state, matching what updateCartButtons shows for items already in the cart.
			if(medInfoCartButton.getVisibility()==0) {
				medInfoCartButton.setEnabled(false);
				medInfoCartButton.setText(R.string.cart_button_remove_from_cart);
				medInfoCartButton.setBackgroundResource(R.drawable.ripple_round_button_grey);
			}

			if(cartButton.getVisibility()==0) {
				cartButton.setEnabled(false);
				cartButton.setText(R.string.cart_button_remove_from_cart);
				cartButton.setBackgroundResource(R.drawable.ripple_round_button_grey);
			}
		}
	}
	
	/**
	 * Opens the answer screen with the same two extras this screen received.
	 */
	public void callAnswer(View view) {
		Intent intent = new Intent(this, ProductMaterialDetailAnswerActivity.class);
		intent.putExtra("productmaterialtype", productMaterialType);
		intent.putExtra("productmaterialid", productMaterialId);
		
		startActivity(intent);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadMaterial() {
		ProductMaterial material = null;
		// MedInfo items come from a separate lookup and are mapped field by field into a
		// ProductMaterial; no answer link is copied on this path.
		if (productMaterialType.equalsIgnoreCase(String.valueOf(ItemType.MedInfo.ordinal()))) {
			ProductMaterialLoader productMaterialLoader = (ProductMaterialLoader) mService;
			
			MedInfo medInfo = productMaterialLoader.findMedInfo(productMaterialId, productMaterialType);
			if (medInfo != null) {
				material = new ProductMaterial();
				material.setAuthor(medInfo.getAuthor());
				material.setDescription(medInfo.getDescription());
				material.setTitle(medInfo.getTitle());
				material.setType(productMaterialType);
				material.setPMID(medInfo.getId());
				material.setUrl(medInfo.getUrl());
				material.setFiletype(medInfo.getFileType());
			}
		}
		else {
			// Other types are looked up by numeric id; a non-numeric id makes Integer.parseInt
			// throw NumberFormatException.
			material = (ProductMaterial) mService.getItem(Integer.parseInt(productMaterialId));
		}

		// With no item found, the screen stays empty unless it was opened from the cart list,
		// where the saved cart entry for this type and id is used instead.
		if(material==null) {
			if(!fromShoppingCart) {
				return;
			}
			
			CartChecker checker = new CartChecker(this);
			ShoppingCartItem cartItem = checker.findCartItem(productMaterialType, productMaterialId);
			if(cartItem==null) {
				return;
			}
			material = new ProductMaterial();
			material.setAuthor(cartItem.getAuthor());
			material.setDescription(cartItem.getDescription()+"");
			material.setTitle(cartItem.getTitle());
			material.setType(productMaterialType);
			material.setPMID(cartItem.getReferenceitemid());
			material.setUrl(cartItem.getUrl());
			material.setFiletype(cartItem.getFiletype());
			material.setAnswerurl(cartItem.getAnswerurl()+"");
		}

		// Concatenating "" turns a null field into the text "null" rather than leaving it null.
		fileType = material.getFiletype()+"";
		url = material.getUrl()+"";
		description = material.getDescription()+"";
		answerUrlText = material.getAnswerurl()+"";
		
		titleView.setText(material.getTitle().toString());
		descriptionView.setText(material.getDescription().toString());
		pmidView.setText("PMID: " + productMaterialId);
		// The PMID text is filled in but kept hidden.
		pmidView.setVisibility(View.GONE);

		// Taken without concatenation, so updateAnswerButton sees a missing link as empty rather
		// than as "null".
		answerUrl = material.getAnswerurl();
		updateAnswerButton();
		
		// An empty file type defaults to pdf; types other than pdf, html or URL show no content.
		String filetype = "pdf";
		if (!StringUtils.isEmpty(material.getFiletype())) {
			filetype = material.getFiletype();
		}

		if (filetype.equalsIgnoreCase("pdf")) {
			// PDF content is added as a ProductMaterialFragment into the web-view container.
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			ProductMaterialFragment fragment = new ProductMaterialFragment();
			fragment.setProductMaterial(material);
			transaction.add(R.id.product_material_webview_layout, fragment);
			transaction.commit();
		}
		else if (filetype.equalsIgnoreCase("html") || filetype.equalsIgnoreCase("URL")) {
			// html and URL types need a non-empty url; the loading overlay stays visible until
			// onPageFinished.
			if (!StringUtils.isEmpty(material.getUrl())) {
				webView.setVisibility(View.VISIBLE);
				loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
				loadingLayout.setVisibility(View.VISIBLE);
				webView.setWebViewClient(new WebViewClient());
				webView.getSettings().setBuiltInZoomControls(true);
				webView.loadUrl(material.getUrl());
				webView.getSettings().setJavaScriptEnabled(true);
				// Replaces the client set above, so this one receives the callbacks; it only hides
				// the overlay when a page finishes.
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					}

					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						loadingLayout.setVisibility(View.GONE);
					}
				});
			}
		}
	}
	
	private void updateAnswerButton() {
		// The answer button appears only when the cart is off, a link exists and the type is
		// Article or FAQ.
		if (!AppConfig.cartEnabled && !StringUtils.isEmpty(answerUrl)) {
			if (productMaterialType.equals(String.valueOf(ItemType.Article.ordinal()))) {
				answerButton.setText(getString(R.string.component_button_text_go_to_article));
				answerButton.setVisibility(View.VISIBLE);
			} else if (productMaterialType.equals(String.valueOf(ItemType.FAQ.ordinal()))) {
				answerButton.setText(getString(R.string.component_button_text_go_to_faq));
				answerButton.setVisibility(View.VISIBLE);
			}
		}

		// With neither bottom button shown, the content container's bottom margin is dropped so
		// the content fills that space.
		if (cartButton.getVisibility() == View.GONE && answerButton.getVisibility() == View.GONE) {
			RelativeLayout webViewLayout = (RelativeLayout) findViewById(R.id.product_material_webview_layout);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) webViewLayout.getLayoutParams();
			lp.bottomMargin = 0;
			webViewLayout.setLayoutParams(lp);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		
		// Reapplies the stored locale preferences on every configuration change, as onCreate does.
		initLocale();

		if(config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			showPortraitLayout();
		} else if(config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			showLandscapeLayout();
		}
	}
	
	/**
	 * Restores the header and reruns both button updates, which show only the buttons that the
	 * cart setting and the type allow.
	 */
	private void showPortraitLayout() {
		actionBar.setVisibility(View.VISIBLE);
		divider.setVisibility(View.VISIBLE);
		headerLayout.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);

		updateCartButtons();
		updateAnswerButton();
	}
	
	/**
	 * Hides the header, title and both bottom buttons so the content gets the screen;
	 * medInfoCartButton is left unchanged.
	 */
	private void showLandscapeLayout() {
		actionBar.setVisibility(View.GONE);
		divider.setVisibility(View.GONE);
		headerLayout.setVisibility(View.GONE);
		titleView.setVisibility(View.GONE);
		cartButton.setVisibility(View.GONE);
		answerButton.setVisibility(View.GONE);

		// Both buttons were just hidden, so the container's bottom margin is always set to 0 here.
		if (cartButton.getVisibility() == View.GONE && answerButton.getVisibility() == View.GONE) {
			RelativeLayout webViewLayout = (RelativeLayout) findViewById(R.id.product_material_webview_layout);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) webViewLayout.getLayoutParams();
			lp.bottomMargin = 0;
			webViewLayout.setLayoutParams(lp);
		}
	}
	
	/**
	 * Copies the country and language codes from preferences into LocaleStorage and the country
	 * name into the shared AppConfig.country.
	 */
	private void initLocale() {
		String countryCode = Prefs.getString(this,	"Country_Code");
		String languageCode = Prefs.getString(this, "Language_Code");
		AppConfig.country = Prefs.getString(this, "Country_Name");
		LocaleStorage.saveLocale(this, countryCode, languageCode);
	}
	
	/**
	 * With the cart off, both buttons keep their layout visibility. SPC, Article and FAQ use
	 * cartButton, and every other type uses medInfoCartButton. An item already in the cart
	 * disables and relabels both buttons.
	 */
	private void updateCartButtons() {
		if (AppConfig.cartEnabled) {
			if (productMaterialType.equals(String.valueOf(ItemType.SPC.ordinal())) 
					|| productMaterialType.equals(String.valueOf(ItemType.Article.ordinal()))
					|| productMaterialType.equals(String.valueOf(ItemType.FAQ.ordinal())))
				cartButton.setVisibility(View.VISIBLE);
			else
				medInfoCartButton.setVisibility(View.VISIBLE);
			
			if (shoppingCartService.isInCart(productMaterialType, productMaterialId)) {
				medInfoCartButton.setEnabled(false);
				medInfoCartButton.setText(R.string.cart_button_remove_from_cart);
				medInfoCartButton.setBackgroundResource(R.drawable.ripple_round_button_grey);
				cartButton.setEnabled(false);
				cartButton.setText(R.string.cart_button_remove_from_cart);
				cartButton.setBackgroundResource(R.drawable.ripple_round_button_grey);
			}
		}
	}
}
