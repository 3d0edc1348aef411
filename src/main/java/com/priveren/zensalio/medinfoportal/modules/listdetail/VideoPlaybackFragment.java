/*
 * Full-screen video player built on VideoView, with a seek bar, elapsed and total time labels, a
 * play/pause button and a control bar that hides itself. bindViews reads videoUrl for the title,
 * so setVideoUrl has to run before onCreateView. onActivityCreated reads the arguments, which
 * choose sub-video mode (a URL array and index) or main mode (a recommended-video list), and then
 * calls playVideo. Once the video is prepared, a FragmentProgressThread feeds progress ticks to
 * the handler, and hideControlsTask, posted 5 s after each interaction, toggles the controls away.
 * When playback completes, an end dialog either moves to the next sub-video or opens the first
 * recommendation's detail screen.
 */
package com.priveren.zensalio.medinfoportal.modules.listdetail;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.zensalio.ink.util.Prefs;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.meetingplayback.activities.MeetingPlaybackDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.meetingplayback.models.RecommendVideo;
import com.priveren.zensalio.medinfoportal.modules.login.api.LocaleStorage;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;

import java.util.List;

public class VideoPlaybackFragment extends Fragment implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    /**
     * URLs of the sub-video sequence; subVideoIndex points at the one playing, and the end
     * dialog's continue button advances it.
     */
    String[] subVideoUrls;
    String videoUrl;
    /**
     * Offset in milliseconds to seek to once the video is prepared; 0 skips the seek.
     */
    int startPosition;

    VideoView videoView;

    TextView currentTimeView;
    TextView durationView;

    SeekBar seekBar;
    ImageButton playButton;

    RelativeLayout controlsLayout;
    RelativeLayout loadingLayout;

    /**
     * Touch-down coordinates, compared on ACTION_UP to decide whether the gesture counts as a tap.
     */
    private int touchDownX;
    private int touchDownY;

    /**
     * The current progress poller. Each start creates a new one, because a finished Thread cannot
     * be started again; it is interrupted on pause and when the view is destroyed.
     */
    FragmentProgressThread progressThread;

    List<RecommendVideo> recommendVideos;

    /**
     * Chooses what the completion listener and the dialog's continue button do: advance through
     * subVideoUrls, or open a recommended video.
     */
    boolean isSubVideo = false;
    int subVideoIndex = -1;
    /**
     * Read by onProgressChanged on every progress change, so the loading layout stays up while the
     * next sub-video loads; onPrepared clears it.
     */
    boolean showLoadingOverlay = false;

    /**
     * Runs on the main thread. Code 11111 (from FragmentProgressThread) syncs the seek bar's max
     * and position and the elapsed-time label; code 2 toggles the controls.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            switch (message.what) {
                case 11111:
                    seekBar.setMax(videoView.getDuration());
                    seekBar.setProgress(videoView.getCurrentPosition());
                    currentTimeView.setText(formatTime(videoView.getCurrentPosition()));
                    break;
                case 2:
                    toggleControls();
                    break;
            }
        }
    };

    /**
     * Toggles rather than hides, so callers remove any pending copy before posting it again; two
     * pending runs would hide the controls and then show them again.
     */
    Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            toggleControls();
        }
    };

    /**
     * An absolute URL is kept as is. Anything URLUtil rejects, e.g. "/a/b.mp4", goes between the
     * portal files base and "?redirect=true", giving base + "/a/b.mp4?redirect=true".
     */
    public void setVideoUrl(String url) {

        videoUrl = url;

        if (!URLUtil.isValidUrl(videoUrl)) {
            videoUrl = "https://portal.example/m/files" + url + "?redirect=true";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video_playback, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Ends the poller loop and pauses playback while the fragment's view is destroyed.
        if (progressThread != null) {
            progressThread.interrupt();
        }
        if (videoView != null) {
            videoView.pause();
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().getWindow().                      // hide status bar
                setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getActivity().getWindow().                      // keep screen on
                setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Without arguments the fragment stays in main mode with no recommendations, so completion
        // shows no dialog.
        Bundle args = getArguments();

        if (args != null) {
            isSubVideo = args.getBoolean("IsMeetingPlaybackSubVideo");
            subVideoUrls = args.getStringArray("PlaybackSubVideoUrls");
            // Bundle.getInt returns 0 when the key is absent, which replaces the initial -1.
            subVideoIndex = args.getInt("PlaybackSubVideoIndex");
            if(!isSubVideo){
                // Unchecked cast of the serialized list; it is read only in main mode, where it
                // decides whether the end dialog appears and which video continue opens.
                recommendVideos = (List<RecommendVideo>) args.getSerializable("MainRecommendVideo");
            }

        }
        playVideo();
    }

    private void bindViews(View rootView) {

        videoView = (VideoView) rootView.findViewById(R.id.videoView);
        currentTimeView = (TextView) rootView.findViewById(R.id.currentTimeView);
        durationView = (TextView) rootView.findViewById(R.id.durationView);
        playButton = (ImageButton) rootView.findViewById(R.id.playButton);
        seekBar = (SeekBar) rootView.findViewById(R.id.seekBar);
        controlsLayout = (RelativeLayout) rootView.findViewById(R.id.controlsLayout);
        seekBar.setOnSeekBarChangeListener(this);
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.loadingLayout);

        View fragmentTouchView = rootView.findViewById(R.id.fragmentTouchView);
        fragmentTouchView.setOnTouchListener(this);

        // The title is the file name URLUtil guesses from videoUrl with MIME type VIDEO/MP4, e.g.
        // a URL ending in "/intro.mp4" gives "intro.mp4".
        String fileName = URLUtil.guessFileName(videoUrl, "", "VIDEO/MP4");
        ((TextView) rootView.findViewById(R.id.videoTitle)).setText(fileName);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap restarts the 5 s auto-hide timer; removing it first leaves only one
                // pending toggle.
                handler.removeCallbacks(hideControlsTask);
                handler.postDelayed(hideControlsTask, 5000);

                if (videoView.isPlaying()) {
                    videoView.pause();

                    playButton.setImageResource(R.drawable.ic_vd_play);
                    // Stopping the poller freezes the seek bar at the paused position.
                    progressThread.interrupt();
                }
                else {
                    videoView.start();
                    playButton.setImageResource(R.drawable.ic_vd_pause);

                    // Resuming needs a fresh poller. The seek bar is synced at once instead of
                    // waiting 100 ms for the first tick.
                    progressThread = new FragmentProgressThread(VideoPlaybackFragment.this);
                    seekBar.setMax(videoView.getDuration());
                    seekBar.setProgress(videoView.getCurrentPosition());
                    progressThread.start();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        // Leaving the screen pauses a playing video the same way the play button does, so the
        // icon, the poller and the playback state stay consistent.
        if(videoView.isPlaying()){
            videoView.pause();
            playButton.setImageResource(R.drawable.ic_vd_play);

            progressThread.interrupt();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // removeCallbacksAndMessages(null) drops every pending message and task, including
        // hideControlsTask, so none runs after destruction.
        handler.removeMessages(0);
        handler.removeCallbacksAndMessages(null);
    }

    final void playVideo() {

        // Also called for each next sub-video on the same VideoView; the listeners set below
        // replace the previous ones every time.
        videoView.setVideoPath(videoUrl);
        videoView.requestFocus();

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                // Clearing the flag lets onProgressChanged hide the loading layout again.
                showLoadingOverlay =false;
                videoView.start();
                // Seeks after starting, and only when a non-zero offset was set.
                if (startPosition != 0) {
                    videoView.seekTo(startPosition);
                }

                // The controls hide themselves 5 s after playback begins.
                handler.removeCallbacks(hideControlsTask);
                handler.postDelayed(hideControlsTask, 5000);

                durationView.setText(formatTime(videoView.getDuration()));

                progressThread = new FragmentProgressThread(VideoPlaybackFragment.this);
                seekBar.setMax(videoView.getDuration());
                seekBar.setProgress(videoView.getCurrentPosition());

                playButton.setImageResource(R.drawable.ic_vd_pause);
                loadingLayout.setVisibility(View.GONE);

                progressThread.start();
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Returns the button, the elapsed label and the seek bar to the start state.
                playButton.setImageResource(R.drawable.ic_vd_play);
                currentTimeView.setText(R.string.lbl_vd_start_time);
                seekBar.setProgress(0);

                if (isSubVideo) {
                    // A dialog appears only when another sub-video follows: with 3 URLs it appears
                    // at index 1 (1 < 2) but not at index 2.
                    if (subVideoIndex < subVideoUrls.length - 1) {

                        String roleViewText = getResources().getString(R.string.lbl_vd_end_tip);
                        showEndDialog(roleViewText);
                    }
                } else {
                    // In main mode the dialog appears only when at least one recommendation
                    // exists; continue opens the first one.
                    if (recommendVideos != null && !recommendVideos.isEmpty()) {
                        String roleViewText = getResources().getString(R.string.lbl_vd_end_tip);
                        showEndDialog(roleViewText);
                        showLoadingOverlay = false;

                    }
                }
            }
        });

        videoView.setOnTouchListener(this);
    }

    @SuppressLint("DefaultLocale")
    private String formatTime(long currentDuration) {

        // Splits milliseconds into hours (not wrapped at 24), minutes and seconds. For example,
        // 3725000 ms is 3725 s, giving 3725 % 60 = 5 s, 62 % 60 = 2 min and 1 h, so "01:02:05".
        long second = (currentDuration / 1000) % 60;
        long minute = (currentDuration / (1000 * 60)) % 60;
        long hour = (currentDuration / (1000 * 60 * 60));

        return String.format("%1$02d:%2$02d:%3$02d", hour, minute, second);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returns true for every event, so both the touch view and the VideoView consume their
        // touches here.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) event.getX();
                touchDownY = (int) event.getY();
                break;

            case MotionEvent.ACTION_UP:
                // Counts as a tap when the finger moved under 10 px on either axis. For example,
                // down at (100,100) and up at (300,105) still toggles, because Y moved only 5.
                if (Math.abs(event.getX() - touchDownX) < 10
                        || Math.abs(event.getY() - touchDownY) < 10) {

                    toggleControls();
                }
                break;

            default:
                break;
        }

        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Fires on every setProgress, including the poller's ticks about every 100 ms, so the
        // loading layout keeps following showLoadingOverlay.
        if(showLoadingOverlay){
            loadingLayout.setVisibility(View.VISIBLE);

        }else {
            loadingLayout.setVisibility(View.GONE);

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Holding the seek bar cancels the auto-hide, so the controls stay visible while dragging.
        handler.removeCallbacks(hideControlsTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // The loading layout shows during the seek; the next progress change hides it again unless
        // a sub-video is loading.
        loadingLayout.setVisibility(View.VISIBLE);
        handler.postDelayed(hideControlsTask, 5000);
        // Progress is in milliseconds because the bar's max is set to the duration.
        videoView.seekTo(seekBar.getProgress());
        currentTimeView.setText(formatTime(videoView.getCurrentPosition()));
    }

    final void toggleControls() {

        // Hiding animates first and sets GONE only when the animation ends. Showing sets VISIBLE
        // before animating so the animation is drawn, then restarts the auto-hide timer.
        if (controlsLayout.getVisibility() == View.VISIBLE) {
            controlsLayout.clearAnimation();

            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.play_controls_hide);

            animation.setAnimationListener(new AnimationEndListener(VideoPlaybackFragment.this) {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    controlsLayout.setVisibility(View.GONE);
                }
            });
            controlsLayout.startAnimation(animation);

        } else {
            controlsLayout.setVisibility(View.VISIBLE);
            controlsLayout.clearAnimation();

            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.play_controls_show);
            controlsLayout.startAnimation(animation);

            handler.removeCallbacks(hideControlsTask);
            handler.postDelayed(hideControlsTask, 5000);
        }
    }

    final void showEndDialog(String roleViewText) {

        // Builds a custom dialog whose cancel button is labelled replay and whose confirm button
        // is labelled continue, both 20 sp in the primary colour.
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dlg_custom, null);

        TextView roleView = (TextView) dialogView.findViewById(R.id.roleViewText);
        roleView.setText(R.string.lbl_vd_end_tip);
        roleView.setTextColor(getResources().getColor(R.color.colorPrimary));

        Button cancelButton = (Button) dialogView.findViewById(R.id.cancelButton);
        cancelButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        cancelButton.setText(R.string.lbl_dlg_btn_replay);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        Button confirmButton = (Button) dialogView.findViewById(R.id.confirmButton);
        confirmButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        confirmButton.setText(R.string.lbl_dlg_btn_continue);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        final Dialog dialog = new Dialog(getActivity(), R.style.TransparentDialog);
        dialog.setContentView(dialogView);
        dialog.show();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes the dialog and leaves the player as it is.
                dialog.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                if (isSubVideo) {
                    // The flag keeps the loading layout visible through progress changes until
                    // onPrepared clears it.
                    showLoadingOverlay = true;
                    loadingLayout.setVisibility(View.VISIBLE);

                    toggleControls();
                    // The pre-increment advances the index before reading, e.g. index 0 plays
                    // subVideoUrls[1]; the completion check already confirmed that a next entry
                    // exists.
                    videoUrl = subVideoUrls[++subVideoIndex];
                    playVideo();
                } else {
                    // Main mode leaves the player: it opens the first recommendation's detail
                    // screen as a main video and finishes the current activity.
                    Intent intent = new Intent(getActivity(), MeetingPlaybackDetailActivity.class);
                    intent.putExtra("Detail_Id", recommendVideos.get(0).getId());
                    intent.putExtra("IsMeetingPlaybackSubVideo", false);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * On each configuration change, the stored country and language codes are saved again as the
     * locale, and AppConfig.country is refreshed from preferences.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        saveLocaleInfo();
    }

    private void saveLocaleInfo() {

        String countryCode = Prefs.getString(getActivity(), "Country_Code");

        String languageCode = Prefs.getString(getActivity(), "Language_Code");
        AppConfig.country = Prefs.getString(getActivity(), "Country_Name");

        // save locale info
        LocaleStorage.saveLocale(getActivity(), countryCode, languageCode);
    }
}
