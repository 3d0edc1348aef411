/*
 * Plays one meeting playback video, passed in through intent extras, inside the
 * video_detail_layout container. initActivity reads the URL, the sub-video flag, the URL list and
 * index, and the main recommended video. It also builds the sync service with that same flag.
 * After super.onCreate, startPlayback adds a player fragment, which uses progressBar and
 * actionBar, so setupViews must already have run. URLs ending in .MP4, ignoring case, go to
 * VideoPlaybackFragment together with the playlist state; every other URL goes to
 * ExternalVideoFragment. showCellularDialog offers the same choice behind a prompt, and
 * onConfigurationChanged re-applies the stored locale.
 */
package com.priveren.zensalio.medinfoportal.modules.meetingplayback.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zensalio.ink.activity.BaseCalnenixActivity;
import com.zensalio.ink.service.ObjectCallback;
import com.zensalio.ink.utils.DateUtils;
import com.zensalio.ink.util.Prefs;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.listdetail.ExternalVideoFragment;
import com.priveren.zensalio.medinfoportal.modules.listdetail.VideoPlaybackFragment;
import com.priveren.zensalio.medinfoportal.modules.login.api.LocaleStorage;
import com.priveren.zensalio.medinfoportal.modules.meetingplayback.data.MeetingPlaybackSubVideoSync;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;

import java.io.Serializable;

/** MeetingPlayback模块 - 回顾视频详细 - 类
 */
public class MeetingPlaybackDetailPlayVideoActivity extends
		BaseCalnenixActivity implements ObjectCallback{
	/**
	 * A null or empty playUrl makes addPlayerFragment add no fragment, which leaves the container
	 * empty.
	 */
	String playUrl="";
	private ProgressBar progressBar;
	private boolean isSubVideo = false;
	private IDoctorActionBar actionBar;
	//私有数据-回顾/推荐视频信息
	private String subVideoUrls[] ;
	/**
	 * -1 is what the intent yields when PlaybackSubVideoIndex is absent.
	 */
	private int subVideoIndex=-1;
	private Serializable mainRecommendVideo;

	//重载方法 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate because addPlayerFragment touches views that setupViews
		// assigns.
		startPlayback();
	}

	@Override
	protected void initActivity() {

		Intent intent = getIntent();
		this.playUrl = intent.getStringExtra("PlaybackPlayUrl");
		//视频播放类型
		this.isSubVideo = intent.getBooleanExtra("IsMeetingPlaybackSubVideo", false);
		//字视频信息 
		this.subVideoUrls = intent.getStringArrayExtra("PlaybackSubVideoUrls");
		this.subVideoIndex = intent.getIntExtra("PlaybackSubVideoIndex",-1);
		//主推荐视频
		if(!this.isSubVideo){
			this.mainRecommendVideo = intent.getSerializableExtra("MainRecommendVideo");
		}
		mService = new MeetingPlaybackSubVideoSync(this,this.isSubVideo);

	}

	@Override
	protected void setupViews() {
		setContentView(R.layout.activity_meeting_playback_detail_play_video);
		actionBar = (IDoctorActionBar) findViewById(R.id.detailActionbar);
		// The action bar starts hidden with an empty title; addPlayerFragment hides it again
		// before adding the player.
		actionBar.setTitleTextAndLeftAction("", false);
		actionBar.setVisibility(View.GONE);
		progressBar = (ProgressBar) findViewById(R.id.loadingBar);
	}

	@Override
	protected void initCalnenix() {
	}

	/**
	 * Note 开始播放
	 */
	private void startPlayback() {
		addPlayerFragment();
	}

	/**
	 * Note 添加PlayerFragment显示出来
	 */
	private void addPlayerFragment() {
		progressBar.setVisibility(View.GONE);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		actionBar.setVisibility(View.GONE);
		// Wifi_Prompt is written as true every time a player fragment is being added.
		Prefs.putBoolean(this, "Wifi_Prompt", true);
		NetworkInfo mobInfo = null;
		ConnectivityManager connMan = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getNetworkInfo(TYPE_MOBILE) returns null on devices without mobile data, in which case
		// mobInfo and mobile both stay null.
		if (connMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
			mobInfo = connMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		}
		NetworkInfo wifiInfo = connMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State mobile = mobInfo != null ? mobInfo .getState() : null;
		NetworkInfo.State wifi = wifiInfo.getState();
		if (mobile != null && mobile == NetworkInfo.State.CONNECTED|| mobile == NetworkInfo.State.CONNECTING) {
		}
		if (wifi != NetworkInfo.State.CONNECTED && wifi != NetworkInfo.State.CONNECTING) {
			// Nothing to do
		}
		if (playUrl != null && playUrl.length() > 0) {
			//MP4 使用内置播放器，其余按外部视频处理
			if(playUrl.toUpperCase(DateUtils.getLocale(this)).endsWith(".MP4")){
				VideoPlaybackFragment fragment = new VideoPlaybackFragment();
				fragment.setVideoUrl(playUrl);
				//添加回顾视频索引 
				Bundle bdVideoIndex = new Bundle();
				bdVideoIndex.putInt("PlaybackSubVideoIndex", subVideoIndex);//回顾视频索引  
				bdVideoIndex.putStringArray("PlaybackSubVideoUrls", subVideoUrls);//回顾、推荐视频播放所有URL集合
				bdVideoIndex.putBoolean("IsMeetingPlaybackSubVideo", isSubVideo);//视频播放类型，false为主推荐视频  True 为回顾视频
				//主推荐视频实体对象
				bdVideoIndex.putSerializable("MainRecommendVideo", mainRecommendVideo);
				fragment.setArguments(bdVideoIndex);
				ft.add(R.id.video_detail_layout, fragment);
				ft.commit();
			}else{
				ExternalVideoFragment fragment = new ExternalVideoFragment();
				Bundle bundle = new Bundle();
				// ExternalVideoFragment receives only the URL, under the key Video_Url.
				bundle.putString("Video_Url", playUrl);
				fragment.setArguments(bundle);
				ft.add(R.id.video_detail_layout, fragment);
				ft.commit();
			}
		}
	}

	@Override
	public <T> void onResult(boolean success, T result) {
	}

	@Override
	public void onError(int error) {
	}
	/**
	 * 使用流量对话框
	 */
	@SuppressLint("InflateParams")
	private void showCellularDialog() {
		// Builds the cellular-data prompt from dialog_playvideo: Leave dismisses it and finishes
		// the activity, and Play dismisses it and then adds a player fragment.
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.dialog_playvideo, null);
		TextView dialogMsg = (TextView) dialogView.findViewById(R.id.tv_message);
		Button btnDismiss = (Button) dialogView.findViewById(R.id.btn_leave);
		Button btnPlayvideo = (Button) dialogView.findViewById(R.id.btn_play);
		btnPlayvideo.setText(R.string.button_play_video);
		dialogMsg.setText(R.string.msg_play_video);

		final Dialog dialog = new Dialog(this);
		dialog.setTitle(R.string.no_wifi_connection);
		dialog.setContentView(dialogView);
		// A non-cancelable dialog ignores back presses, so one of the two buttons must be tapped.
		dialog.setCancelable(false);
		// Events
		btnDismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		btnPlayvideo.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("DefaultLocale")
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				// This uses the same MP4-or-external choice as addPlayerFragment, but the
				// VideoPlaybackFragment gets no arguments bundle, so no index, URL list, type or
				// main video reaches it.
				if (playUrl != null && playUrl.length() > 0) {
					if(playUrl.toUpperCase(DateUtils.getLocale(MeetingPlaybackDetailPlayVideoActivity.this)).endsWith(".MP4")){
						VideoPlaybackFragment fragment = new VideoPlaybackFragment();
						fragment.setVideoUrl(playUrl);
						ft.add(R.id.video_detail_layout, fragment);
						ft.commit();
					}else{
						ExternalVideoFragment fragment = new ExternalVideoFragment();
						Bundle bundle = new Bundle();
						bundle.putString("Video_Url", playUrl);
						fragment.setArguments(bundle);
						ft.add(R.id.video_detail_layout, fragment);
						ft.commit();
					}
				}
			}
		});
		dialog.show();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		updateLocaleSettings();
	}
	/**
	 * Note 更新地区语言设置
	 */
	private void updateLocaleSettings(){
		// Reads the saved country and language codes and passes them to LocaleStorage, and
		// refreshes AppConfig.country from Country_Name, after every configuration change.
		String cCode = Prefs.getString(this, "Country_Code");
		String lCode = Prefs.getString(this, "Language_Code");
		AppConfig.country = Prefs.getString(this, "Country_Name");
		LocaleStorage.saveLocale(this, cCode, lCode);
	}
}
