/*
 * Drives the video player, the external-URL web screen and the in-app web browser through
 * Robolectric, building each from the same Intent extras its callers send. No real media or
 * network runs, so the tests fire the shadowed callbacks by hand: prepared, completion, page
 * finished and progress changed. They then check the loaded URL or path, view visibility, toasts
 * and preferences. The browser tests write Prefs before building the activity, because the screen
 * reads those values during setup.
 */
package com.priveren.zensalio.medinfoportal.modules.listdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.webbrowser.activities.WebBrowserActivity;
import com.zensalio.ink.util.Prefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

import java.util.Locale;

import testsupport.App;

// The video and web screens, started as their callers start them.
@RunWith(RobolectricTestRunner.class)
public class ViewersTest {

    /**
     * Page URL shared by the web tests, which expect it to be loaded unchanged. The video test's
     * expected path uses the same base, so a relative Video_Url such as /videos/intro.mp4 should
     * become that base plus the path plus ?redirect=true.
     */
    private static final String PAGE = "https://cms.example/m/files/highlights.html";

    /**
     * Application context, used to build the Intents and to resolve string resources for expected
     * values.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each test runs under this rule from the support App class, and the screens depend on its
     * setup.
     */
    @Rule
    public final TestRule user = App.loggedInUser();

    /**
     * Returns a view's current text by id. It throws ClassCastException if the view is not a
     * TextView, and NullPointerException if the id is missing from the layout.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void videoScreenPlaysAnMp4AndClosesAtItsEnd() {
        // setup() runs create, start and resume, so the screen has already read Video_Url and set
        // the video path before the asserts run.
        VideoActivity screen = Robolectric.buildActivity(VideoActivity.class,
                new Intent(app, VideoActivity.class).putExtra("Video_Url", "/videos/intro.mp4")).setup().get();
        ShadowVideoView video = shadowOf((VideoView) screen.findViewById(R.id.videoView));
        assertEquals("https://cms.example/m/files/videos/intro.mp4?redirect=true", video.getVideoPath());
        assertEquals("intro.mp4", text(screen, R.id.activity_main_title));

        // The shadow plays nothing, so calling the prepared listener directly is the only way to
        // start playback and hide the top bar. Passing null works only while the listener ignores
        // its MediaPlayer argument.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.GONE, screen.findViewById(R.id.top_layout).getVisibility());

        // With playback in the START state, the play button toggles it to PAUSE.
        screen.findViewById(R.id.vedio_bt_play).performClick();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());

        // The completion listener closes the screen, which shows up as isFinishing rather than as
        // a destroyed activity.
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void externalUrlScreenLoadsItsPage() {
        ExternalUrlActivity screen = Robolectric.buildActivity(ExternalUrlActivity.class,
                new Intent(app, ExternalUrlActivity.class).putExtra("HTML_Url", PAGE).putExtra("File_Name", "Highlights"))
                .setup().get();
        WebView web = screen.findViewById(R.id.webview);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertEquals("Highlights", text(screen, R.id.action_bar_title));

        // Nothing else hides the progress overlay in this test; only the page-finished callback
        // does.
        shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
        assertEquals(View.GONE, screen.findViewById(R.id.progress_layout).getVisibility());
    }

    @Test
    public void externalUrlScreenWithoutAUrlSaysSo() {
        // With no HTML_Url extra, the screen shows the detail_error toast and hides the progress
        // layout at once instead of waiting for a page.
        ExternalUrlActivity screen = Robolectric.buildActivity(ExternalUrlActivity.class,
                new Intent(app, ExternalUrlActivity.class)).setup().get();
        assertEquals(app.getString(R.string.detail_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.progress_layout).getVisibility());
    }

    @Test
    public void webBrowserLoadsTheModuleUrlInTheChosenLanguage() {
        // These are written before buildActivity because the locale is applied during setup; the
        // DE and de pair is expected to give Locale.GERMANY.
        Prefs.putString(app, "Country_Code", "DE");
        Prefs.putString(app, "Language_Code", "de");
        WebBrowserActivity screen = Robolectric.buildActivity(WebBrowserActivity.class,
                new Intent(app, WebBrowserActivity.class).putExtra("Module_Name", "WebBrowser").putExtra("Module_URL", PAGE))
                .setup().get();
        // The title comes from the medical_information string resource, not from the Module_Name
        // extra.
        assertEquals(app.getString(R.string.medical_information), text(screen, R.id.action_bar_title));
        WebView web = screen.findViewById(R.id.browser_webview);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(PAGE, shadow.getLastLoadedUrl());
        assertEquals(Locale.GERMANY, screen.getResources().getConfiguration().locale);

        // Progress 100 is the value at which the web view is shown and the bar is hidden; lower
        // values are not checked here.
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void webBrowserAsksFirstWhenTheCountryAlwaysShowsThePopup() {
        // With LocalPopupType set to always and the module DigitalTool, loading waits behind a
        // notice dialog, so the URL stays null until the user accepts.
        Prefs.putString(app, "LocalPopupType", "always");
        WebBrowserActivity screen = Robolectric.buildActivity(WebBrowserActivity.class,
                new Intent(app, WebBrowserActivity.class).putExtra("Module_Name", "DigitalTool").putExtra("Module_URL", PAGE))
                .setup().get();
        WebView web = screen.findViewById(R.id.browser_webview);
        assertNull(shadowOf(web).getLastLoadedUrl());

        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.webtools_notice_default_msg),
                ((TextView) notice.findViewById(R.id.tv_notice)).getText().toString());
        // Pressing next loads the page and stores true under a boolean key named after the module.
        notice.findViewById(R.id.btn_next).performClick();
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertTrue(Prefs.getBoolean(app, "DigitalTool", false));
    }
}
