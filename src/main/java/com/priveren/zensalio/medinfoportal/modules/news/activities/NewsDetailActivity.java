/*
 * Shows one news message chosen by the "Detail_Id" intent extra: it reads the item from the local
 * data source, or posts a request for it when it is missing, then adds a content fragment chosen
 * by the item's type. Control runs onCreate → loadNews → showContent for a local hit, or loadNews
 * → request → onResult → showContent, with onError showing a toast and closing the screen. Video
 * items first check mobile and wifi state and the "Wifi_Prompt" preference, and may go through a
 * blocking dialog. The fields news, actionBar and progressBar are shared across these steps.
 */
package com.priveren.zensalio.medinfoportal.modules.news.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zensalio.ink.activity.BaseCalnenixActivity;
import com.zensalio.ink.model.ApiRequest;
import com.zensalio.ink.service.ObjectCallback;
import com.zensalio.ink.utils.DateUtils;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.loopj.android.http.RequestParams;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.home.settings.HomeSyncManager;
import com.priveren.zensalio.medinfoportal.modules.listdetail.ExternalVideoFragment;
import com.priveren.zensalio.medinfoportal.modules.listdetail.VideoPlaybackFragment;
import com.priveren.zensalio.medinfoportal.modules.listdetail.WebContentFragment;
import com.priveren.zensalio.medinfoportal.modules.news.data.NewsDataSource;
import com.priveren.zensalio.medinfoportal.modules.news.fragments.NewsDetailFragment;
import com.priveren.zensalio.medinfoportal.modules.news.fragments.NewsWebFragment;
import com.priveren.zensalio.medinfoportal.modules.news.models.News;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;

import java.lang.reflect.Type;
import java.util.List;

public class NewsDetailActivity extends BaseCalnenixActivity implements
		ObjectCallback {
	private IDoctorActionBar actionBar;
	private ProgressBar progressBar;

	/**
	 * Falls back to 0 when the extra is absent; used both as the local lookup key and as the "id"
	 * request parameter.
	 */
	private int detailId;
	News news;
	private WebContentFragment urlFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Uses mService, detailId and progressBar, so initActivity and setupViews must already
		// have set them by this point.
		loadNews();
	}

	@Override
	protected void initActivity() {
		Intent intent = getIntent();
		detailId = intent.getIntExtra("Detail_Id", 0);

		mService = new NewsDataSource(this);
	}

	@Override
	protected void setupViews() {
		setContentView(R.layout.activity_news_detail);

		HomeSyncManager sync = new HomeSyncManager(this);
		String settingValue = sync.getSetting("Message");

		actionBar = (IDoctorActionBar) findViewById(R.id.actionBar);
		// A stored "Message" setting overrides the title; an empty value falls back to the string
		// resource.
		if (StringUtils.isEmpty(settingValue)) {
			actionBar.setTitleAndLeftAction(R.string.ld_message, false);
		} else {
			actionBar.setTitleTextAndLeftAction(settingValue, false);
		}
		progressBar = (ProgressBar) findViewById(R.id.pb_body);
	}

	@Override
	protected void initCalnenix() {
		mCalnenixPath = "/lillyservice/lillymessage/item";
		mContentGroup = "Lilly Message Item";
	}

	/**
	 * A local hit is marked read, saved back and shown at once; a miss sends a POST whose answer
	 * arrives later in onResult or onError.
	 */
	private void loadNews() {
		news = (News) mService.getItem(detailId);
		if (news == null) {
			RequestParams params = new RequestParams("id", detailId);
			// The anonymous TypeToken subclass keeps the generic type List<News>, so the response
			// parser receives the full list type.
			Type type = new TypeToken<List<News>>() {}.getType();
			ApiRequest request =
					new ApiRequest("https://api.example/idoctorliteapi/messages",
							"LoginToken", AppSession.loginToken,
							params, type);
			mService.postData(request);
		} else {
			news.setRead(true);
			mService.saveItem(news);
			showContent();
		}
	}

	private void showContent() {
		progressBar.setVisibility(View.GONE);

		// An empty type becomes "PDF", so the item takes the PDF branch and the analytics event
		// reports that type.
		if (StringUtils.isEmpty(news.getType())) {
			news.setType("PDF");
		}
		callCalnenixMediaEvent("/lillyservice/lillymessage/item/" + news.getId(),
				"Lilly Message Item", news.getTitle(), news.getType());

		FragmentTransaction trans = getFragmentManager().beginTransaction();

		// Type matching ignores case; a type outside VIDEO, IMG, PDF and URL adds no fragment,
		// leaving only the hidden progress bar.
		if("VIDEO".equalsIgnoreCase(news.getType())){
			actionBar.setVisibility(View.GONE);
			boolean wifiPromp = Prefs.getBoolean(this, "Wifi_Prompt", true);
			ConnectivityManager cm = (ConnectivityManager) this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo.State gprs = null;
			if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
				gprs = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
						.getState();
			}
			NetworkInfo.State wifi = null;
			if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
				wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
						.getState();
			}
			// The mobile check comes first. With mobile CONNECTED, wifi CONNECTED and the
			// preference true, the prompt still shows. With neither network up and the preference
			// true, neither branch adds a fragment.
			if (((gprs != null && gprs == NetworkInfo.State.CONNECTED) || (gprs == NetworkInfo.State.CONNECTING))
					&& wifiPromp) {
				showWifiPrompt();
			} else {
				// Plays when wifi is connected or connecting, or when the preference is off; a
				// null or empty URL adds no fragment.
				if (((wifi == NetworkInfo.State.CONNECTED) || (wifi == NetworkInfo.State.CONNECTING))
						|| !wifiPromp) {
					if (news.getUrl() != null && news.getUrl().length() > 0) {
						// Upper-casing makes the suffix check ignore case. For example, "clip.Mp4"
						// becomes "CLIP.MP4" and goes to VideoPlaybackFragment, while any other
						// URL goes to ExternalVideoFragment through its "Video_Url" argument.
						String check = news.getUrl().toUpperCase(DateUtils.getLocale(this));
						if (check.endsWith(".MP4")) {
							VideoPlaybackFragment fragment = new VideoPlaybackFragment();
							fragment.setVideoUrl(news.getUrl());
							trans.add(R.id.content_fragment, fragment);
							trans.commit();
						} else {
							ExternalVideoFragment fragment = new ExternalVideoFragment();
							Bundle bundle = new Bundle();
							bundle.putString("Video_Url", news.getUrl());
							fragment.setArguments(bundle);
							trans.add(R.id.content_fragment, fragment);
							trans.commit();
						}
					}
				}
			}
		}
		else if("IMG".equalsIgnoreCase(news.getType())){
			NewsDetailFragment newsDetail = new NewsDetailFragment();
			newsDetail.setNews(news);
			trans.add(R.id.content_fragment, newsDetail);
			trans.commit();
		}
		else if ("PDF".equalsIgnoreCase(news.getType())) {
			NewsWebFragment fragment = new NewsWebFragment();
			fragment.setNews(news);
			trans.add(R.id.content_fragment, fragment);
			trans.commit();
		}
		else if ("URL".equalsIgnoreCase(news.getType())) {

			urlFragment = new WebContentFragment();
			urlFragment.setPageInfo(news.getUrl(),news.getTitle());
			trans.add(R.id.content_fragment, urlFragment);
			trans.commit();
		}
	}

	@Override
	public <T> void onResult(boolean status, T obj) {
		// The status flag is not checked. The object is cast to News, marked read, removed from
		// the data source with deleteItem, and then shown.
		news = (News) obj;
		news.setRead(true);

		mService.deleteItem(news);

		showContent();
	}

	@Override
	public void onError(int resultCode) {
		// A result code of 0 shows the connectivity message, and any other code is mapped through
		// ErrorMessages. In both cases the screen closes afterwards.
		if (resultCode == 0) {
			Toast.makeText(this, getString(R.string.connectivity_problem), Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(this, ErrorMessages.getMessage(getApplicationContext(), resultCode), Toast.LENGTH_SHORT)
					.show();
		}
		closeScreen(null);
	}

	/**
	 * Switches only between VISIBLE and GONE; an INVISIBLE action bar is left as it is.
	 */
	public void toggleActionBar() {
		if (actionBar.getVisibility() == View.VISIBLE) {
			actionBar.setVisibility(View.GONE);
		} else if (actionBar.getVisibility() == View.GONE) {
			actionBar.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("InflateParams")
	private void showWifiPrompt() {
		LayoutInflater inflater = getLayoutInflater();

		// The view is inflated with a null root because the Dialog becomes its parent through
		// setContentView, which is why the lint warning is suppressed.
		View view = inflater.inflate(R.layout.popup_wifi_warning, null);
		TextView message = (TextView) view.findViewById(R.id.tv_message);
		Button watch = (Button) view.findViewById(R.id.btn_watch);
		Button cancel = (Button) view.findViewById(R.id.btn_cancel);
		cancel.setText(R.string.popup_quit_button);
		message.setText(R.string.popup_loose_session_message2);

		final Dialog dialog = new Dialog(this);
		dialog.setTitle(R.string.popup_wifi_warning_title);
		dialog.setContentView(view);
		// The dialog cannot be cancelled, so the user must choose watch or quit to leave it.
		dialog.setCancelable(false);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				// Quit closes the whole activity, not just the dialog.
				finish();
			}
		});

		watch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				// Repeats the MP4 or external-player choice from showContent, now without checking
				// the network again.
				FragmentTransaction trans = getFragmentManager().beginTransaction();
				if (news.getUrl() != null && news.getUrl().length() > 0) {
					String check = news.getUrl().toUpperCase(DateUtils.getLocale(NewsDetailActivity.this));
					if (check.endsWith(".MP4")) {
						VideoPlaybackFragment fragment = new VideoPlaybackFragment();
						fragment.setVideoUrl(news.getUrl());
						trans.add(R.id.content_fragment, fragment);
						trans.commit();
					}
					else{
						ExternalVideoFragment fragment = new ExternalVideoFragment();
						Bundle bundle = new Bundle();
						bundle.putString("Video_Url", news.getUrl());
						fragment.setArguments(bundle);
						trans.add(R.id.content_fragment, fragment);
						trans.commit();
					}
				}
			}
		});

		dialog.show();
	}
}
