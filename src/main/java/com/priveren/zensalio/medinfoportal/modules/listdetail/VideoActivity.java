/*
 * Full-screen, keep-screen-on player for a video given in the "Video_Url" extra; a value that is
 * not a valid URL is treated as a path, a fixed base URL is put in front of it and a redirect
 * query is added after it. Once the VideoView is prepared it starts playback, seeks to
 * resumePosition if that is nonzero, fills the duration text and seek bar, and starts a progress
 * tracker. The main-thread handler updates the seek bar and elapsed time on message 11111 and
 * toggles the controls on message 2. The controls hide by themselves: hideControlsTask is reposted
 * with a 5000 ms delay after each interaction, and each repost first removes the pending one, so
 * at most one is waiting. Dragging the seek bar seeks the video, and playback ending closes the
 * activity.
 */
package com.priveren.zensalio.medinfoportal.modules.listdetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.priveren.zensalio.medinfoportal.R;

public class VideoActivity extends Activity implements View.OnTouchListener,
		SeekBar.OnSeekBarChangeListener {
	/**
	 * Milliseconds to resume from; onPrepared seeks there only when it is nonzero.
	 */
	int resumePosition;
	VideoView videoView;
	SeekBar seekBar;
	TextView currentTimeText;
	TextView durationText;
	ImageView playPauseButton;
	RelativeLayout controlsLayout;
	/**
	 * Built with the no-argument constructor during activity construction, so it is bound to the
	 * main looper. handleMessage therefore runs on the UI thread, where it may touch views.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 2:
				toggleControls();
				break;
			case 11111:
				// The duration and position are both in milliseconds, so the seek bar's progress
				// maps directly to seekTo positions. For example, a 90,000 ms video gives a
				// maximum of 90000.
				seekBar.setMax(videoView.getDuration());
				seekBar.setProgress(videoView.getCurrentPosition());
				currentTimeText.setText(formatTime(videoView.getCurrentPosition()));
				break;

			default:
				break;
			}
		}

	};
	/**
	 * A new instance is made before each start, because the old one has already been started, and
	 * the current one is interrupted on pause.
	 */
	ActivityProgressThread progressTracker;
	/**
	 * Runs toggleControls, so it hides the controls only if they are visible when it fires; if
	 * they are hidden, it shows them and schedules itself again.
	 */
	Runnable hideControlsTask = new Runnable() {

		@Override
		public void run() {
			toggleControls();
		}
	};
	RelativeLayout overlayLayout;
	private String videoUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		this.overridePendingTransition(R.anim.fade_in_anim, R.anim.fade_out_anim);
		setContentView(R.layout.video_preview);

		videoUrl = getIntent().getStringExtra("Video_Url");
        // Example: a path value "/a/b.mp4" becomes the base URL, then "/a/b.mp4", then
        // "?redirect=true". A value that already passes isValidUrl is used unchanged.
        if(URLUtil.isValidUrl(videoUrl) == false) {
            videoUrl = "https://cms.example/m/files" + videoUrl + "?redirect=true";
        }

		// initViews must run first, because playVideo and its listeners use the views it assigns.
		initViews();
		playVideo();
	}

    /**
     * Touch-down position, truncated to whole pixels, compared on ACTION_UP.
     */
    private int touchDownX;
    private int touchDownY;
    private void initViews() {
		this.videoView = (VideoView) this.findViewById(R.id.videoView);
		this.currentTimeText = (TextView) this.findViewById(R.id.vedio_curruenttime);
		this.durationText = (TextView) this.findViewById(R.id.vedio_duration);
		this.playPauseButton = (ImageView) this.findViewById(R.id.vedio_bt_play);
		this.seekBar = (SeekBar) this.findViewById(R.id.vedio_seekbar);
		this.controlsLayout = (RelativeLayout) findViewById(R.id.vedio_controller);

		this.seekBar.setOnSeekBarChangeListener(this);
		this.overlayLayout = (RelativeLayout) findViewById(R.id.top_layout);

        findViewById(R.id.layout_main).setOnTouchListener(this);

        // The title shown is the file name that URLUtil guesses from the final URL, using the
        // given MIME type.
        String videoTitle = URLUtil.guessFileName(videoUrl, "", "VIDEO/MP4");
        TextView videoTitleView = (TextView) findViewById(R.id.activity_main_title);
        videoTitleView.setText(videoTitle);
    }

	@Override
	protected
	void onPause() {
		super.onPause();

		// Only pauses when playback is running. The play icon is shown and the tracker is stopped,
		// so playback resumes only when the user presses play again.
		if (videoView.isPlaying()) {
			videoView.pause();
			playPauseButton.setImageResource(R.drawable.vedio_play_n);
			progressTracker.interrupt();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

        // removeCallbacksAndMessages(null) clears every pending message and the hide task, so
        // nothing later touches the views of a destroyed activity.
        handler.removeMessages(0);
        handler.removeCallbacksAndMessages(null);
	}

	private void playVideo() {
		videoView.setVideoPath(videoUrl);
		videoView.requestFocus();
		// Preparation finishes later, so the listener set here still runs after setVideoPath.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				videoView.start();

				if (resumePosition != 0) {
					// Playback starts first and then jumps to the saved position.
					videoView.seekTo(resumePosition);
				}

				handler.removeCallbacks(hideControlsTask);
				handler.postDelayed(hideControlsTask, 5000);
				durationText.setText(formatTime(videoView.getDuration()));
				progressTracker = new ActivityProgressThread(VideoActivity.this);
				seekBar.setMax(videoView.getDuration());
				seekBar.setProgress(videoView.getCurrentPosition());
				// The "stop" drawable marks the playing state; the play drawable marks the paused
				// state.
				playPauseButton.setImageResource(R.drawable.vedio_stop_n);

                // The top overlay is hidden once playback begins.
                overlayLayout.setVisibility(View.GONE);
				progressTracker.start();
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				playPauseButton.setImageResource(R.drawable.vedio_play_n);
				currentTimeText.setText(R.string.initial_time);
				seekBar.setProgress(0);

                // The reset on the lines above is shown only briefly, because the activity
                // finishes right away.
                finish();
			}
		});

		videoView.setOnTouchListener(this);
	}

	@SuppressLint("DefaultLocale")
	final String formatTime(long milliseconds) {// 00:00:00
		long seconds = milliseconds / 1000;
		long hours = (seconds / 3600);
		long minutes = (seconds / 60) % 60;
		seconds = seconds % 60;
		return String.format("%1$02d:%2$02d:%3$02d", hours, minutes, seconds);
	}

	/**
	 * Toggles between play and pause, and restarts the 5-second hide timer on each press so the
	 * controls stay up after use.
	 */
	public void playVideo(View view) {
		handler.removeCallbacks(hideControlsTask);
		handler.postDelayed(hideControlsTask, 5000);

		if (videoView.isPlaying()) {
			videoView.pause();
			playPauseButton.setImageResource(R.drawable.vedio_play_n);
			progressTracker.interrupt();
		} else {
			videoView.start();
			playPauseButton.setImageResource(R.drawable.vedio_stop_n);
			// The seek bar is reset from the VideoView here, in case duration or position changed
			// while paused.
			progressTracker = new ActivityProgressThread(this);
			seekBar.setMax(videoView.getDuration());
			seekBar.setProgress(videoView.getCurrentPosition());
			progressTracker.start();
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
        // The raw action is compared without masking, so multi-touch pointer actions match neither
        // case and are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) event.getX();
                touchDownY = (int) event.getY();
                break;

            case MotionEvent.ACTION_UP:
                // Example: a 200-pixel sideways swipe with 3 pixels of vertical drift passes the y
                // test, so it still toggles the controls.
                if(Math.abs(event.getX() - touchDownX) < 10 || Math.abs(event.getY() - touchDownY) < 10)// counts as a tap when the touch barely moved along either axis
                {
                    toggleControls();
                }
                break;

            default:
                break;
        }

        // Returning true keeps ACTION_UP coming after ACTION_DOWN.
        return true;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
        // Any progress change, including the updates the handler makes, hides the top overlay;
        // fromUser is not checked.
        overlayLayout.setVisibility(View.GONE);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Cancels the pending auto-hide so the controls stay visible while the user drags.
		handler.removeCallbacks(hideControlsTask);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		overlayLayout.setVisibility(View.VISIBLE);
		
		handler.postDelayed(hideControlsTask, 5000);
		// Seek bar progress is in milliseconds, the same unit seekTo takes.
		videoView.seekTo(this.seekBar.getProgress());
		currentTimeText.setText(formatTime(videoView.getCurrentPosition()));
	}

	/**
	 * The hide branch sets GONE only when the out-animation ends, so the controls remain VISIBLE
	 * while it plays, and another toggle during that time takes the hide branch again. The show
	 * branch makes the controls visible before animating and schedules the 5-second auto-hide.
	 */
	final void toggleControls() {
		if (controlsLayout.getVisibility() == View.VISIBLE) {
			controlsLayout.clearAnimation();
			Animation hideAnimation = AnimationUtils.loadAnimation(this,
					R.anim.vedio_controller_out);

			hideAnimation.setAnimationListener(new AnimationEndListener(this) {

				@Override
				public void onAnimationEnd(Animation anim) {
					super.onAnimationEnd(anim);

					controlsLayout.setVisibility(View.GONE);
				}
			});

			controlsLayout.startAnimation(hideAnimation);
		} else {
			controlsLayout.setVisibility(View.VISIBLE);
			controlsLayout.clearAnimation();
			Animation showAnimation = AnimationUtils.loadAnimation(this,
					R.anim.vedio_controller_in);
			controlsLayout.startAnimation(showAnimation);
			handler.removeCallbacks(hideControlsTask);
			handler.postDelayed(hideControlsTask, 5000);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// super.onBackPressed finishes the activity, and this call sets the animation used for
		// that finish.
		this.overridePendingTransition(R.anim.activity_anim_backin,
				R.anim.activity_anim_backout);
	}
}
