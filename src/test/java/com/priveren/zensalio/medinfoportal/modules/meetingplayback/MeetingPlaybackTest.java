/*
 * Robolectric tests for the meeting playback screens, run against a stub server with a logged-in
 * user. openList and openDetail build the activities as their callers would, then poll with
 * Server.await until the filters' loading view hides or the title text is filled in. play clicks a
 * detail's play button and builds the video screen from the intent that click started. Speakers
 * and materials are reached through the detail's buttons in the same way. Before each test, setUp
 * clears the static AppConfig.meetingPlaybackUpdateTime, which the list sync sets and which the
 * first test checks.
 */
package com.priveren.zensalio.medinfoportal.modules.meetingplayback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.common.MaterialEntryPoint;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.meetingmaterial.activities.MeetingMaterialActivity;
import com.priveren.zensalio.medinfoportal.modules.meetingmaterial.models.MeetingMaterial;
import com.priveren.zensalio.medinfoportal.modules.meetingplayback.activities.MeetingPlaybackActivity;
import com.priveren.zensalio.medinfoportal.modules.meetingplayback.activities.MeetingPlaybackDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.meetingplayback.activities.MeetingPlaybackDetailPlayVideoActivity;
import com.priveren.zensalio.medinfoportal.modules.meetingplayback.models.MeetingPlayback;
import com.priveren.zensalio.medinfoportal.modules.multiplespeaker.activities.MultipleSpeakerActivity;
import com.priveren.zensalio.medinfoportal.modules.multiplespeaker.models.MultipleSpeaker;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.AppSession;

import org.junit.Before;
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

import java.io.File;
import java.util.List;

import testsupport.App;
import testsupport.Screens;
import testsupport.Server;
import testsupport.Start;

// Meeting playback: the list by year, a playback's detail, its sub-videos, speakers and materials, and the video screen.
@RunWith(RobolectricTestRunner.class)
public class MeetingPlaybackTest {

    /**
     * The Robolectric application, used as the intent context, the files directory and the source
     * of string resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each test runs inside this rule and relies on its logged-in session.
     */
    @Rule
    public final TestRule user = App.loggedInUser();

    @Before
    public void setUp() {
        // The update time is static and would otherwise carry over from an earlier test, turning
        // the next sync into a request only for newer playbacks.
        AppConfig.meetingPlaybackUpdateTime = null;
    }

    private static String text(Activity screen, int id) {
        // Reads a TextView's current text as a plain String.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    // the list as HomeLinkRouter opens it for the home module "PremiumMeetingPlayback", once synced
    private MeetingPlaybackActivity openList() {
        // The list is started with no extras, and it counts as loaded once its filter loading
        // layout is gone.
        MeetingPlaybackActivity screen = Robolectric.buildActivity(MeetingPlaybackActivity.class).setup().get();
        Server.await(() -> screen.findViewById(R.id.layout_loding_filters).getVisibility() == View.GONE);
        return screen;
    }

    // a detail screen as its caller starts it, once loaded
    private static MeetingPlaybackDetailActivity openDetail(Intent intent) {
        MeetingPlaybackDetailActivity detail = Robolectric.buildActivity(MeetingPlaybackDetailActivity.class, intent).setup().get();
        // The title text stays empty until the playback has loaded, so a non-empty title marks the
        // detail as ready.
        Server.await(() -> !text(detail, R.id.fragment_meeting_playback_detail_titile).isEmpty());
        return detail;
    }

    private MeetingPlaybackDetailActivity openDetail(int id) {
        // The id is passed as an int extra under "Detail_Id", the same extra the list and the
        // video screen send.
        return openDetail(new Intent(app, MeetingPlaybackDetailActivity.class).putExtra("Detail_Id", id));
    }

    private static List<String> titles(ExpandableListAdapter adapter) {
        // Year headers such as "2026:" are interleaved with the playback titles under them.
        return Screens.groups(adapter, MeetingPlayback::getTitle);
    }

    private static int visibility(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void listSyncsByYearAndARowOpensItsDetail() {
        MeetingPlaybackActivity screen = openList();
        ExpandableListView list = screen.findViewById(R.id.expandable_list);
        // Each year holds one playback, so headers and titles alternate.
        assertEquals("disabled and other users' playbacks are left out",
                List.of("2026:", "Insulin Summit 2026", "2025:", "Oncology Forum 2025"), titles(list.getExpandableListAdapter()));
        // The stored time is a "yyyy-MM-dd HH:mm:ss" string.
        assertEquals("the next sync asks for what is newer", "2026-06-05 08:00:00", AppConfig.meetingPlaybackUpdateTime);

        // With one row per expanded year, group 1 child 0 is flat position 3: header 0, child 1,
        // header 2, child 3. That row is playback 302.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MeetingPlaybackDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(302, next.getIntExtra("Detail_Id", 0));
    }

    @Test
    public void aDetailShowsItsSummarySpeakersAndSubVideos() {
        MeetingPlaybackDetailActivity detail = openDetail(301);
        assertEquals("Insulin Summit 2026", text(detail, R.id.fragment_meeting_playback_detail_titile));
        assertEquals("Highlights of the summit on basal insulin.", text(detail, R.id.fragment_meeting_playback_detail_description));
        // With two speakers, the detail hides the single-speaker card.
        assertEquals("two speakers: the speakers button instead of one speaker's card",
                View.VISIBLE, visibility(detail, R.id.fragment_meeting_playback_detail_multiplespeaker_layout));
        assertEquals(View.GONE, visibility(detail, R.id.fragment_meeting_playback_detail_speaker_info_layout));
        ListView subVideos = detail.findViewById(R.id.fragment_meeting_playback_detail_subvideolist);
        // Screens.column reads the "Sub_Video_title" value of each sub-video row.
        assertEquals(List.of("Opening talk", "Panel discussion"), Screens.column(subVideos, "Sub_Video_title"));
        assertEquals(View.VISIBLE, visibility(detail, R.id.fragment_meeting_playback_detail_survey));
        // The thumbnail is downloaded after the detail shows, so the test waits for its local path
        // in the database before checking that the image is set.
        Server.await(() -> !DatabaseManager.getInstance().getMeetingPlayback(301).getThumbnailImageLocalPath().isEmpty());
        assertNotNull(((ImageView) detail.findViewById(R.id.fragment_meeting_playback_detail_thumbnailimage)).getDrawable());

        // Playback 302 has one speaker, no survey and no materials button.
        MeetingPlaybackDetailActivity single = openDetail(302);
        assertEquals(View.VISIBLE, visibility(single, R.id.fragment_meeting_playback_detail_speaker_info_layout));
        assertEquals("Dr. Li Na", text(single, R.id.fragment_meeting_playback_detail_speakername));
        assertEquals(View.GONE, visibility(single, R.id.fragment_meeting_playback_detail_survey));
        assertEquals(View.GONE, visibility(single, R.id.fragment_meeting_playback_detail_meetingmaterial));
        // The single speaker's photo is downloaded too, and its local path is recorded on the
        // playback.
        Server.await(() -> !DatabaseManager.getInstance().getMeetingPlayback(302).getSpeakerLocalPath().isEmpty());
    }

    // the video screen as the detail's play button starts it
    private static MeetingPlaybackDetailPlayVideoActivity play(MeetingPlaybackDetailActivity detail) {
        detail.findViewById(R.id.fragment_meeting_playback_detail_playvideo).performClick();
        // The play button only records a start intent, so the video screen is built from it here.
        Intent next = shadowOf(detail).getNextStartedActivity();
        return Robolectric.buildActivity(MeetingPlaybackDetailPlayVideoActivity.class, next).setup().get();
    }

    private static ShadowVideoView video(Activity screen) {
        // The shadow exposes the video path set on the view and the completion listener the screen
        // registered.
        return shadowOf((VideoView) screen.findViewById(R.id.videoView));
    }

    @Test
    public void theMainVideoEndsOfferingTheRecommendedVideo() {
        // the home screen's sync turns the recommended videos on
        Start.home();
        // The main video is streamed from its URL with redirect=true.
        MeetingPlaybackDetailPlayVideoActivity screen = play(openDetail(301));
        assertEquals("https://portal.example/m/files/videos/summit.mp4?redirect=true", video(screen).getVideoPath());

        // Calling the registered listener stands in for the video reaching its end.
        video(screen).getOnCompletionListener().onCompletion(null);
        // Confirming the offer opens playback 302's detail and finishes the video screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MeetingPlaybackDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(302, next.getIntExtra("Detail_Id", 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aSubVideoOpensFromItsRowAndEndsOfferingTheNextOne() {
        MeetingPlaybackDetailActivity main = openDetail(301);
        ListView subVideos = main.findViewById(R.id.fragment_meeting_playback_detail_subvideolist);
        // Tapping the first sub-video row starts a detail screen for that sub-video.
        subVideos.performItemClick(null, 0, 0);
        MeetingPlaybackDetailActivity detail = openDetail(shadowOf(main).getNextStartedActivity());
        assertEquals("Opening talk", text(detail, R.id.fragment_meeting_playback_detail_titile));
        assertEquals("Dr. Wei Chen", text(detail, R.id.fragment_meeting_playback_detail_speakername));
        // A sub-video's detail shows its own title and speaker but no survey.
        assertEquals(View.GONE, visibility(detail, R.id.fragment_meeting_playback_detail_survey));

        MeetingPlaybackDetailPlayVideoActivity screen = play(detail);
        // The sub-video URL is used as given, on its own host and without the redirect parameter.
        assertEquals("https://files.example/m/files/videos/opening.mp4", video(screen).getVideoPath());
        video(screen).getOnCompletionListener().onCompletion(null);
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.confirmButton).performClick();
        // Confirming switches this same screen to the next sub-video instead of starting a new
        // one.
        assertEquals("https://files.example/m/files/videos/panel.mp4", video(screen).getVideoPath());

        // the last sub-video offers nothing more
        video(screen).getOnCompletionListener().onCompletion(null);
        // Comparing references shows that no new dialog was created after the last sub-video.
        assertTrue(offer == ShadowDialog.getLatestDialog());
    }

    @Test
    public void theSpeakersButtonListsTheSpeakersWithTheirPhotos() {
        MeetingPlaybackDetailActivity detail = openDetail(301);
        // Playback 301 has two speakers, so the speakers button is shown and starts the speaker
        // list.
        detail.findViewById(R.id.fragment_meeting_playback_detail_multiplespeaker).performClick();
        MultipleSpeakerActivity speakers = Robolectric.buildActivity(MultipleSpeakerActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView list = speakers.findViewById(R.id.speaker_list);
        // The speakers and their photos load asynchronously, so the wait covers both rows having a
        // local photo path.
        Server.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2
                && !((MultipleSpeaker) list.getAdapter().getItem(0)).getSpeakerLocalPath().isEmpty()
                && !((MultipleSpeaker) list.getAdapter().getItem(1)).getSpeakerLocalPath().isEmpty());
        assertEquals("Dr. Wei Chen", ((MultipleSpeaker) list.getAdapter().getItem(0)).getSpeaker());
        assertEquals("Dr. Mary Park", ((MultipleSpeaker) list.getAdapter().getItem(1)).getSpeaker());
        // Downloaded photos are kept under MultipleSpeakerplayback.
        assertTrue(new File(app.getFilesDir(), "MultipleSpeakerplayback/tempspeaker.png").isFile());
        // A row is built straight from the adapter with no view to recycle, which checks the
        // hospital text and the photo binding.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("City Clinic", ((TextView) row.findViewById(R.id.speaker_hospital)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.speaker_image)).getDrawable());
        assertEquals(View.GONE, visibility(speakers, R.id.speaker_empty_view));
    }

    @Test
    public void aMeetingWithoutStoredSpeakersSaysSo() {
        // The detail id is passed as the string "302", with type "playback", as the speaker list
        // reads it.
        MultipleSpeakerActivity speakers = Robolectric.buildActivity(MultipleSpeakerActivity.class,
                new Intent(app, MultipleSpeakerActivity.class).putExtra("MultipleSpeakerDetailId", "302")
                        .putExtra("MultipleSpeakerType", "playback")).setup().get();
        // This is checked right after setup, with no wait: there are no stored speakers for
        // playback 302.
        assertEquals(View.VISIBLE, visibility(speakers, R.id.speaker_empty_view));
    }

    @Test
    public void theMaterialsButtonListsThatPlaybacksMaterials() {
        MeetingPlaybackDetailActivity detail = openDetail(301);
        detail.findViewById(R.id.fragment_meeting_playback_detail_btnviewmaterial).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        // The default of -1 keeps a missing extra from passing as ordinal 0.
        assertEquals(MaterialEntryPoint.playbackmainvideo.ordinal(), next.getIntExtra("MeetingMaterialFromFlag", -1));
        MeetingMaterialActivity screen = Robolectric.buildActivity(MeetingMaterialActivity.class, next).setup().get();
        ListView list = screen.findViewById(R.id.materialGridView);
        // The materials load asynchronously, and the wait ends once the list holds two rows.
        Server.await(() -> list.getAdapter().getCount() == 2);
        assertEquals("Summit case video", ((MeetingMaterial) list.getAdapter().getItem(0)).getTitle());
        assertEquals("Summit highlights", ((MeetingMaterial) list.getAdapter().getItem(1)).getTitle());
    }

    @Test
    public void anErrorAnswerShowsTheAppsMessage() {
        // An expired token makes the stub server answer with an error.
        AppSession.loginToken = "expired";
        MeetingPlaybackActivity screen = openList();
        assertEquals(app.getString(R.string.error_message_192), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, visibility(screen, R.id.empty_text));
        // After the error the list shows its empty text, and no activity has been started.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
