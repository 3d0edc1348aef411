/*
 * Shows the answer of an article or FAQ item, opened from the product material detail screen. The
 * type and id arrive as intent extras, and the type only picks the action-bar title. loadAnswer
 * looks the item up by numeric id and uses its answer type, pdf when empty, to choose the display.
 * It then either adds a ProductMaterialAnswerFragment or loads the answer link in a web view
 * behind a loading overlay.
 */
package com.priveren.zensalio.medinfoportal.modules.product.activities;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.zensalio.ink.activity.BaseCalnenixActivity;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.product.fragments.ProductMaterialAnswerFragment;
import com.priveren.zensalio.medinfoportal.modules.product.loaders.ProductMaterialLoader;
import com.priveren.zensalio.medinfoportal.modules.product.models.ProductMaterial;
import com.priveren.zensalio.medinfoportal.settings.ItemType;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;

public class ProductMaterialDetailAnswerActivity extends BaseCalnenixActivity {
	private String productMaterialType = "";
	private String productMaterialId = "";

	private WebView answerWebView;
	RelativeLayout loadingLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_product_material_detail_answer);
		super.onCreate(savedInstanceState);

		// Needs the id from initActivity and the web view from setupViews, so it must run only
		// after both.
		loadAnswer();
	}

	@Override
	protected void initActivity() {
		productMaterialType = getIntent().getStringExtra("productmaterialtype");
		productMaterialId = getIntent().getStringExtra("productmaterialid");

		mService = new ProductMaterialLoader(this, "", "");
	}

	@Override
	protected void setupViews() {
		IDoctorActionBar actionBar = (IDoctorActionBar) findViewById(R.id.product_material_answer_actionbar);
		// Types other than Article or FAQ leave the action-bar title unset.
		if (productMaterialType.equals(String.valueOf(ItemType.Article.ordinal()))) {
			actionBar.setTitleTextAndLeftAction(getString(R.string.actionbar_title_article), false);
		} else if (productMaterialType.equals(String.valueOf(ItemType.FAQ.ordinal()))) {
			actionBar.setTitleTextAndLeftAction(getString(R.string.actionbar_title_faq), false);
		}
		
		answerWebView = (WebView) findViewById(R.id.product_material_answer_webview);
	}

	@Override
	protected void initCalnenix() {
		// Intentionally empty.
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadAnswer() {
		// A non-numeric id makes Integer.parseInt throw; a missing item leaves the screen empty.
		ProductMaterial material = (ProductMaterial) mService.getItem(Integer.parseInt(productMaterialId));

		if (material == null)
			return;
		
		// The answer type, not the file type, picks the display; an empty value defaults to pdf.
		String filetype = "pdf";
		if (!StringUtils.isEmpty(material.getAnswertype())) {
			filetype = material.getAnswertype();
		}

		if (filetype.equalsIgnoreCase("pdf")) {
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			ProductMaterialAnswerFragment fragment = new ProductMaterialAnswerFragment();
			fragment.setProductMaterial(material);
			transaction.add(R.id.product_material_answer_webview_layout, fragment);
			transaction.commit();
		}
		else if (filetype.equalsIgnoreCase("HTML") || filetype.equalsIgnoreCase("URL")) {
			// HTML or URL answers need a non-empty answer link; without one nothing is shown.
			if (!StringUtils.isEmpty(material.getAnswerurl())) {
				answerWebView.setVisibility(View.VISIBLE);
				loadingLayout = (RelativeLayout) findViewById(R.id.loading_answer_layout);
				loadingLayout.setVisibility(View.VISIBLE);
				answerWebView.setWebViewClient(new WebViewClient());
				answerWebView.getSettings().setBuiltInZoomControls(true);
				answerWebView.loadUrl(material.getAnswerurl());
				answerWebView.getSettings().setJavaScriptEnabled(true);
				// This client replaces the one set above and hides the loading overlay once a page
				// finishes.
				answerWebView.setWebViewClient(new WebViewClient() {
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
}
