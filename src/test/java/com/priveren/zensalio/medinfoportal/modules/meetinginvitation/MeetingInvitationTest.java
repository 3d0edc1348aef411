/*
 * Exercises the meeting-invitation module under Robolectric as a logged-in user. It covers the
 * list and its tabs, pull-to-refresh, the calendar tab, the TA and brand filters, an expired
 * session, the meeting detail with its agenda and speakers, answering an invitation, the
 * notification, calendar and reminder settings, joining, and rescheduling an eDetailing meeting.
 * Helpers open the list with a MeetingListFlag ordinal and wait with Server.await for the adapter
 * to fill; they open a detail by tapping a row and building the activity from the recorded intent.
 * Server-side data lives in Store, which tests read to check what the app sent and edit to change
 * what the next sync returns, while the app's own cache is checked through DatabaseManager.
 * listController and rescheduleRequest are set by helpers and read later in the same test.
 */
package com.priveren.zensalio.medinfoportal.modules.meetinginvitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.common.MeetingListFlag;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.activities.EDetailingRescheduleActivity;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.activities.JoinMeetingActivity;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.activities.MeetingInvitationActivity;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.activities.MeetingInvitationDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.models.MeetingInvitation;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.models.MeetingInvitationDetail;
import com.priveren.zensalio.medinfoportal.modules.multiplespeaker.activities.MultipleSpeakerActivity;
import com.priveren.zensalio.medinfoportal.modules.multiplespeaker.models.MultipleSpeaker;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.priveren.zensalio.medinfoportal.widgets.calendar.CalendarView;
import com.zensalio.ink.util.Prefs;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;
import testsupport.App;
import testsupport.CalendarProvider;
import testsupport.Filters;
import testsupport.Server;

// a phone tall enough for the list's rows below the ongoing meeting's panel
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class MeetingInvitationTest {

    /**
     * Application context for Prefs and for the filter setup.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final TestRule user = App.loggedInUser();

    @Before
    public void setUp() throws Exception {
        // Registers the CalendarProvider helper before each test; the calendar switch test then
        // reads its calendars and events lists.
        CalendarProvider.register();
    }

    // the list as HomeLinkRouter opens it for the home modules "PremiumMeetingInvitation" and "eDetails"
    private ActivityController<MeetingInvitationActivity> listController;
    /**
     * The request that openReschedule recorded, kept so the reschedule screen's result can be
     * delivered back to the detail.
     */
    private Intent rescheduleRequest;

    /**
     * Opens the list for one flag and keeps its controller in listController so a test can pause
     * and resume it. It waits until the adapter exists and holds at least one meeting, then lets
     * 10 ms of main-thread work run so the rows are laid out.
     */
    MeetingInvitationActivity openList(MeetingListFlag flag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeetingInvitationActivity.class);
        intent.putExtra("MeetingListFlag", flag.ordinal());
        listController = Robolectric.buildActivity(MeetingInvitationActivity.class, intent).setup();
        ListView list = list(listController.get());
        Server.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        idle(10);
        return listController.get();
    }

    /**
     * Every tab shows its meetings in this one ListView, so the same view is read again after
     * switching tabs.
     */
    static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.meeting_invitation_all_tab_data_list);
    }

    /**
     * Joins the titles of all adapter items, each followed by ';': two meetings give "A;B;", and
     * an empty list gives an empty string.
     */
    static String titles(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            s.append(((MeetingInvitation) list.getAdapter().getItem(i)).getTitle()).append(';');
        }
        return s.toString();
    }

    // a tap on the list's row opens the detail; the detail as the app starts it, loaded from the stand-in
    static ActivityController<MeetingInvitationDetailActivity> openDetail(MeetingInvitationActivity list, int row) {
        ListView view = list(list);
        // The row's on-screen view is passed, with its position used as both position and id.
        view.performItemClick(row(view, row), row, row);
        Intent intent = shadowOf(list).getNextStartedActivity();
        ActivityController<MeetingInvitationDetailActivity> detail = Robolectric.buildActivity(MeetingInvitationDetailActivity.class, intent).setup();
        // The detail loads its meeting after setup, and the loading layout is hidden once it has.
        Server.await(() -> detail.get().findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        return detail;
    }

    // the row on screen (the list is rebuilt every second: wait for its layout)
    static View row(ListView list, int position) {
        // getChildAt counts visible children, so position equals the adapter position only while
        // the list is scrolled to its top.
        Server.await(() -> list.getChildAt(position) != null);
        return list.getChildAt(position);
    }

    static void idle(long ms) {
        // Advances the main looper's clock by ms, running every task posted or delayed to fall due
        // within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // the user's answers that the stand-in stored for a meeting
    static JsonObject answers(String id) {
        // Returns the first "attendance" record whose "Id" matches, or an empty object when none
        // does, so callers never get null.
        for (JsonElement e : Store.list("attendance")) {
            if (id.equals(Store.text(e.getAsJsonObject(), "Id"))) {
                return e.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    // a dialog's button, as the user taps it
    static void tapInLatestDialog(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(buttonId).performClick();
        // Lets the work posted by the click run before the caller's next step.
        idle(10);
    }

    @Test
    public void listSyncsAndTabsShowTheirMeetings() {
        MeetingInvitationActivity activity = openList(MeetingListFlag.Invitation);
        ListView list = list(activity);
        assertEquals("finished, other users' and eDetailing meetings are left out",
                "Diabetes Care Update;Oncology Live;", titles(list));

        // The attending tab narrows the same list to the meeting the user attends, and the all tab
        // brings both back.
        activity.findViewById(R.id.meeting_invitation_attending_tab).performClick();
        assertEquals("Oncology Live;", titles(list));
        activity.findViewById(R.id.meeting_invitation_all_tab).performClick();
        assertEquals("Diabetes Care Update;Oncology Live;", titles(list));

        // the stand-in withdraws an invitation: pulling the list down syncs again and drops it
        Store.byId(Store.list("conferences"), "101").add("Invitees", new com.google.gson.JsonArray());
        View refreshable = activity.findViewById(R.id.meeting_invitation_tabadata);
        // A pull-down gesture: down at y 10, moves to y 100 and y 1000 (the loop stops at 1900),
        // and up at y 1000, at times t, t+10, t+100 and t+200.
        long t = SystemClock.uptimeMillis();
        refreshable.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 100; y <= 1000; y += 900) {
            refreshable.dispatchTouchEvent(MotionEvent.obtain(t, t + y / 10, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        refreshable.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 1000, 0));
        // The refresh syncs asynchronously, so the test waits until only one meeting is left.
        Server.await(() -> list.getAdapter().getCount() == 1);
        assertEquals("Oncology Live;", titles(list));

        // The eDetails flag lists the eDetailing meeting, which the invitation list leaves out.
        assertEquals("Insulin eDetailing;", titles(list(openList(MeetingListFlag.EDetails))));
    }

    // the outside world's data: a conference moved to this month, from one day to another
    static void moveToThisMonth(String id, int day, int lastDay) {
        JsonObject conference = Store.byId(Store.list("conferences"), id);
        // atDay gives this month's ISO date, so day 10 becomes the tenth of this month at 01:00.
        // It throws for a day past the month's end, which days 10 to 13 never are.
        conference.addProperty("StartDateTime", YearMonth.now().atDay(day) + " 01:00");
        conference.addProperty("EndDateTime", YearMonth.now().atDay(lastDay) + " 03:00");
    }

    // a finger on the view from (x1, y) to (x2, y)
    static void swipe(View view, float x1, float x2, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y, 0));
        // When x1 equals x2, no move is sent and the gesture is a tap; otherwise three moves are
        // sent at thirds, so a swipe from 250 to 50 passes x of about 183.3, 116.7 and 50.
        for (int i = 1; i <= 3 && x1 != x2; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 3, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x2, y, 0));
        // Runs whatever the gesture posted within the next 700 ms before the caller asserts.
        idle(700);
    }

    @Test
    public void calendarMarksMeetingDaysListsADayAndChangesMonth() {
        // Meeting 101 covers the 10th and meeting 102 spans the 12th and 13th, so three days get
        // dots.
        moveToThisMonth("101", 10, 10);
        moveToThisMonth("102", 12, 13);
        MeetingInvitationActivity activity = openList(MeetingListFlag.Invitation);
        activity.findViewById(R.id.meeting_invitation_calendar_tab).performClick();
        // Lets 100 ms of posted work run after switching to the calendar tab, before the cell
        // sizes are read.
        idle(100);
        CalendarView calendar = (CalendarView) activity.findViewById(R.id.calendar_view);
        // The cell sizes are used to hit-test cells and to aim taps at their centres.
        int cellWidth = calendar.getCellWidth(), cellHeight = calendar.getCellHeight();

        // the calendar draws a dot under each day with a meeting, the text's baseline 12 px above it
        List<Integer> dots = new ArrayList<>();
        // A Canvas that only records circles: each circle of radius 4 is a dot, and 12 px above it
        // lies inside its day's cell, whose day is recorded in draw order.
        calendar.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                if (radius == 4f) {
                    dots.add(calendar.getCellAt((int) cx, (int) cy - 12).getDay());
                }
            }
        });
        assertEquals(Arrays.asList(10, 12, 13), dots);

        // a tap on the 12th lists its meeting
        View scroll = activity.findViewById(R.id.main_scrollview);
        // Touches go to the scroll view, whose coordinates include the header above the calendar,
        // so the header's height is added to calendar y values.
        int header = activity.findViewById(R.id.calendar_header).getHeight();
        // Scans the centre of each cell in rows 1 to 6 and columns 0 to 6, skipping row 0, and
        // taps the cell whose day is 12.
        for (int y = cellHeight + cellHeight / 2; y < 7 * cellHeight; y += cellHeight) {
            for (int x = cellWidth / 2; x < 7 * cellWidth; x += cellWidth) {
                if (calendar.getCellAt(x, y) != null && calendar.getCellAt(x, y).getDay() == 12) {
                    swipe(scroll, x, x, header + y);
                }
            }
        }
        // Only meeting 102 covers the 12th, so the day's list holds just that meeting.
        ListView day = (ListView) activity.findViewById(R.id.lstViewForBazaar);
        assertEquals(View.VISIBLE, day.getVisibility());
        assertEquals(1, day.getAdapter().getCount());
        assertEquals("Oncology Live", ((MeetingInvitation) day.getAdapter().getItem(0)).getTitle());

        TextView monthLabel = (TextView) activity.findViewById(R.id.month_label);
        YearMonth now = YearMonth.now();
        String[] months = activity.getResources().getStringArray(R.array.full_month_name);
        // A leftward swipe across row 3 moves to the next month. YearMonth handles the change of
        // year, so from December the test expects January of the next year, and the label is the
        // month name at index month minus one followed by the year.
        swipe(scroll, 250, 50, header + 3 * cellHeight);
        assertEquals(now.plusMonths(1).getMonthValue(), calendar.getMonth());
        assertEquals(months[now.plusMonths(1).getMonthValue() - 1] + " " + now.plusMonths(1).getYear(), monthLabel.getText().toString());
        // Two rightward swipes go back past this month to the previous one.
        swipe(scroll, 50, 250, header + 3 * cellHeight);
        swipe(scroll, 50, 250, header + 3 * cellHeight);
        assertEquals(now.minusMonths(1).getMonthValue(), calendar.getMonth());
        assertEquals(months[now.minusMonths(1).getMonthValue() - 1] + " " + now.minusMonths(1).getYear(), monthLabel.getText().toString());
    }

    @Test
    public void taAndBrandFilterNarrowTheList() {
        // Prepares the synced filter data before the list opens.
        Filters.synced(context, false);
        MeetingInvitationActivity activity = openList(MeetingListFlag.Invitation);
        ListView list = list(activity);

        // TA at position 1 with brand at position 0 leaves only the diabetes meeting.
        filter(activity, 1, 0);
        assertEquals("Diabetes Care Update;", titles(list));

        // Brand at position 2 matches no meeting, and the empty layout is shown.
        filter(activity, 1, 2);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_layout_for_all).getVisibility());

        // Reset followed by apply clears both filters and brings back both meetings.
        activity.findViewById(R.id.meeting_invitation_filter_toggle_button).performClick();
        activity.findViewById(R.id.meetinginvitation_popup_btn_reset).performClick();
        activity.findViewById(R.id.meetinginvitation_popup_btn_apply).performClick();
        assertEquals("Diabetes Care Update;Oncology Live;", titles(list));
    }

    // opens the filter panel, picks the TA and brand at these places and applies them
    static void filter(Activity activity, int ta, int brand) {
        // The looper runs for 10 ms after each step because spinner selection callbacks are
        // posted; this way the TA choice is handled before the brand is picked, and the brand
        // before apply.
        activity.findViewById(R.id.meeting_invitation_filter_toggle_button).performClick();
        idle(10);
        ((Spinner) activity.findViewById(R.id.meetinginvitation_popup_ta)).setSelection(ta);
        idle(10);
        ((Spinner) activity.findViewById(R.id.meetinginvitation_popup_brand)).setSelection(brand);
        idle(10);
        activity.findViewById(R.id.meetinginvitation_popup_btn_apply).performClick();
    }

    @Test
    public void anExpiredSessionShowsTheAppsMessage() {
        // The server rejects this token. The list is built directly, because openList would wait
        // for meetings that never arrive.
        AppSession.loginToken = "expired";
        Intent intent = new Intent(context, MeetingInvitationActivity.class);
        intent.putExtra("MeetingListFlag", MeetingListFlag.Invitation.ordinal());
        MeetingInvitationActivity activity = Robolectric.buildActivity(MeetingInvitationActivity.class, intent).setup().get();

        Server.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The app shows its own message string for this error, along with the empty layout.
        assertEquals(activity.getString(R.string.error_message_192), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_layout_for_all).getVisibility());
    }

    @Test
    public void detailShowsTheMeetingWithItsAgenda() {
        MeetingInvitationDetailActivity detail = openDetail(openList(MeetingListFlag.Invitation), 0).get();

        assertEquals("Diabetes Care Update", ((TextView) detail.findViewById(R.id.meeting_detail_title)).getText().toString());
        assertEquals("Hall A, General Hospital", ((TextView) detail.findViewById(R.id.meeting_detail_venue)).getText().toString());
        assertEquals("Dr. Wei Chen", ((TextView) detail.findViewById(R.id.meeting_detail_speaker_name)).getText().toString());
        // One agenda group holds two sessions; the second is the questions session.
        ExpandableListAdapter agenda = ((ExpandableListView) detail.findViewById(R.id.meeting_detail_agenda_list)).getExpandableListAdapter();
        assertEquals(1, agenda.getGroupCount());
        assertEquals(2, agenda.getChildrenCount(0));
        View session = agenda.getChildView(0, 1, true, null, null);
        assertEquals("Questions and answers", ((TextView) session.findViewById(R.id.agenda_session)).getText().toString());
    }

    @Test
    public void aMeetingWithSeveralSpeakersOpensTheirList() {
        MeetingInvitationActivity list = openList(MeetingListFlag.Invitation);
        // Finds the row of "Oncology Live". split drops the trailing empty string, so the indexes
        // match adapter positions.
        int row = Arrays.asList(titles(list(list)).split(";")).indexOf("Oncology Live");
        MeetingInvitationDetailActivity detail = openDetail(list, row).get();
        View speakers = detail.findViewById(R.id.meeting_detail_multiple_speakers_layout);
        assertEquals(View.VISIBLE, speakers.getVisibility());
        // A meeting with more than one speaker shows the speakers panel, which opens a list of
        // both speakers.
        speakers.performClick();
        MultipleSpeakerActivity screen = Robolectric.buildActivity(MultipleSpeakerActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView names = screen.findViewById(R.id.speaker_list);
        assertEquals(2, names.getAdapter().getCount());
        assertEquals("Dr. Tom Berg", ((MultipleSpeaker) names.getAdapter().getItem(1)).getSpeaker());
    }

    @Test
    public void attendReachesTheStandInAndTheListShowsTheNewStatus() {
        MeetingInvitationActivity list = openList(MeetingListFlag.Invitation);
        // The row view is taken before the detail opens and is read again after the list resumes.
        View row = row(list(list), 0);
        ActivityController<MeetingInvitationDetailActivity> detail = openDetail(list, 0);

        detail.get().findViewById(R.id.meeting_detail_attend_button).performClick();
        // Waits until the local cache shows the answer, then checks that the server stored the
        // same value.
        Server.await(() -> "Attending".equals(DatabaseManager.getInstance().getMeetingInvitation(101, "meeting").getAttendingStatus()));
        assertEquals("Attending", Store.text(answers("101"), "AttendingStatus"));

        // Pausing the list, tearing down the detail and resuming the list matches the lifecycle of
        // going back, and the resumed list shows the row's new status.
        listController.pause();
        detail.pause().stop().destroy();
        listController.resume();
        TextView status = (TextView) row.findViewById(R.id.meeting_invitation_all_tab_data_status);
        assertTrue(status.getText().toString(), status.getText().toString().endsWith("Attending"));
    }

    @Test
    public void rejectingTurnsOffCalendarReminderAndNotification() {
        // Row 1 is meeting 102.
        MeetingInvitationDetailActivity detail = openDetail(openList(MeetingListFlag.Invitation), 1).get();

        detail.findViewById(R.id.meeting_detail_reject_button).performClick();
        Server.await(() -> "Rejected".equals(DatabaseManager.getInstance().getMeetingInvitationDetail(102, "meeting").getAttendingStatus()));
        assertEquals("Rejected", Store.text(answers("102"), "AttendingStatus"));
        MeetingInvitationDetail stored = DatabaseManager.getInstance().getMeetingInvitationDetail(102, "meeting");
        // Rejecting also resets the reminder to the none string and turns off the calendar and
        // notification flags in the cache; the list entry shows Rejected too.
        assertEquals(detail.getString(R.string.none), stored.getReminder());
        assertFalse(stored.isAddToCalendar() || stored.isNotification());
        assertEquals("Rejected", DatabaseManager.getInstance().getMeetingInvitation(102, "meeting").getAttendingStatus());
    }

    @Test
    public void notificationSwitchIsStored() {
        MeetingInvitationDetailActivity detail = openDetail(openList(MeetingListFlag.Invitation), 1).get();

        // Turning the switch on asks for confirmation first, and both the server record and the
        // cache then hold true.
        detail.findViewById(R.id.meeting_detail_notification_switch).performClick();
        tapInLatestDialog(R.id.dialog_annoucement_offer_notification_ok_button);
        Server.await(() -> "true".equals(Store.text(answers("102"), "Notification")));
        Server.await(() -> DatabaseManager.getInstance().getMeetingInvitationDetail(102, "meeting").isNotification());

        // Turning the switch off sends false, with no dialog tapped.
        detail.findViewById(R.id.meeting_detail_notification_switch).performClick();
        Server.await(() -> "false".equals(Store.text(answers("102"), "Notification")));
    }

    @Test
    public void calendarSwitchAddsAndRemovesTheDeviceCalendarEvent() {
        Prefs.putBoolean(context, "In_App_Notification_Checked", true);
        MeetingInvitationDetailActivity detail = openDetail(openList(MeetingListFlag.Invitation), 1).get();
        // By the time the detail has loaded, the app's calendar already exists in the provider.
        assertEquals("iDoctorPremium", CalendarProvider.calendars.get(0).getAsString("calendar_displayName"));

        detail.findViewById(R.id.meeting_detail_calendar_switch).performClick();
        tapInLatestDialog(R.id.dialog_annoucement_offer_notification_ok_button);
        // Confirming adds exactly one event, titled with the meeting and placed in calendar 1, and
        // marks the cache.
        assertEquals(1, CalendarProvider.events.size());
        assertEquals("Oncology Live", CalendarProvider.events.get(0).getAsString("title"));
        assertEquals(1L, (long) CalendarProvider.events.get(0).getAsLong("calendar_id"));
        assertTrue(DatabaseManager.getInstance().getMeetingInvitationDetail(102, "meeting").isAddToCalendar());

        // A second tap deletes the event and clears the flag.
        detail.findViewById(R.id.meeting_detail_calendar_switch).performClick();
        assertEquals(0, CalendarProvider.events.size());
        assertFalse(DatabaseManager.getInstance().getMeetingInvitationDetail(102, "meeting").isAddToCalendar());
    }

    // a reminder picked from the reminder's menu closes the menu, is shown and is stored
    @Test
    public void aPickedReminderIsShownAndStored() {
        Prefs.putBoolean(context, "In_App_Notification_Checked", true);
        MeetingInvitationDetailActivity detail = openDetail(openList(MeetingListFlag.Invitation), 1).get();

        detail.findViewById(R.id.meeting_detail_reminder_text).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // The first option sets the second reminder string, which is both shown and stored as the
        // reminder.
        menu.findViewById(R.id.dialog_meetingdetail_attendance_option_1).performClick();
        assertFalse(menu.isShowing());
        String oneHour = detail.getString(R.string.text_meeting_detail_reminder_select_2);
        assertEquals(oneHour, ((TextView) detail.findViewById(R.id.meeting_detail_reminder_text)).getText().toString());
        assertEquals(oneHour, DatabaseManager.getInstance().getMeetingInvitationDetail(102, "meeting").getReminder());
    }

    @Test
    public void joinOpensTheMeetingUrlAndTheStandInRecordsIt() {
        MeetingInvitationDetailActivity detail = openDetail(openList(MeetingListFlag.Invitation), 1).get();

        // The primary button joins after a confirmation dialog, starting JoinMeetingActivity.
        detail.findViewById(R.id.meeting_detail_primary_action_button).performClick();
        tapInLatestDialog(R.id.dialog_annoucement_offer_notification_ok_button);
        Intent join = shadowOf(detail).getNextStartedActivity();
        assertEquals(JoinMeetingActivity.class.getName(), join.getComponent().getClassName());
        JoinMeetingActivity activity = Robolectric.buildActivity(JoinMeetingActivity.class, join).setup().get();

        // The join is reported to the server as IsJoinMeeting true, and the web view loads the
        // meeting's join URL.
        Server.await(() -> "true".equals(Store.text(answers("102"), "IsJoinMeeting")));
        WebView web = (WebView) activity.findViewById(R.id.webView);
        assertEquals("https://meetings.example/join/102", shadowOf(web).getLastLoadedUrl());
    }

    // the eDetailing detail's "Request to reschedule" opens the reschedule screen for result 1, with the date's free slots
    EDetailingRescheduleActivity openReschedule(MeetingInvitationDetailActivity detail) {
        detail.findViewById(R.id.meeting_detail_details_button).performClick();
        // Keeps the request started for a result in rescheduleRequest, builds the reschedule
        // screen from it, and waits for its slot adapter before letting 10 ms of posted work run.
        rescheduleRequest = shadowOf(detail).getNextStartedActivityForResult().intent;
        EDetailingRescheduleActivity reschedule = Robolectric.buildActivity(EDetailingRescheduleActivity.class, rescheduleRequest).setup().get();
        ListView slots = (ListView) reschedule.findViewById(R.id.reschedule_slots);
        Server.await(() -> slots.getAdapter() != null);
        idle(10);
        return reschedule;
    }

    static void tapSlot(EDetailingRescheduleActivity reschedule, String slot) {
        ListView slots = (ListView) reschedule.findViewById(R.id.reschedule_slots);
        // Taps every slot whose text equals the given one; if none matches, nothing is tapped.
        for (int i = 0; i < slots.getAdapter().getCount(); i++) {
            if (slot.equals(slots.getAdapter().getItem(i))) {
                slots.performItemClick(row(slots, i), i, i);
            }
        }
    }

    @Test
    public void eDetailingIsRescheduledToAFreeSlotAndTheDetailShowsTheNewTime() {
        MeetingInvitationDetailActivity detail = openDetail(openList(MeetingListFlag.EDetails), 0).get();
        EDetailingRescheduleActivity reschedule = openReschedule(detail);
        ListView slots = (ListView) reschedule.findViewById(R.id.reschedule_slots);
        // Three free slots are listed because another meeting already holds one slot.
        assertEquals("the 07:00 slot is another meeting's", 3, slots.getAdapter().getCount());

        tapSlot(reschedule, "06:30 - 07:00");
        // An accepted slot finishes the screen, and both the server's start time for meeting 201
        // and the cached start time move to that slot.
        Server.await(reschedule::isFinishing);
        assertEquals("2026-12-15 06:30", Store.text(Store.byId(Store.list("conferences"), "201"), "StartDateTime"));
        assertEquals("06:30", DatabaseManager.getInstance().getMeetingInvitation(201, "edetailing").getStartTime());

        // Robolectric does not deliver results, so the reschedule screen's result code and intent
        // are passed to the detail by hand.
        shadowOf(detail).receiveResult(rescheduleRequest, shadowOf(reschedule).getResultCode(), shadowOf(reschedule).getResultIntent());
        TextView scheduled = (TextView) detail.findViewById(R.id.meeting_detail_edetailing_date_text);
        assertEquals(View.VISIBLE, scheduled.getVisibility());
        // The detail then shows the new date and time and hides the reschedule button.
        assertTrue(scheduled.getText().toString(), scheduled.getText().toString().endsWith("Dec 15, 2026 06:30-07:00"));
        assertEquals(View.GONE, detail.findViewById(R.id.meeting_detail_details_button).getVisibility());
    }

    @Test
    public void aSlotTheStandInRefusesShowsTheAppsMessage() {
        MeetingInvitationDetailActivity detail = openDetail(openList(MeetingListFlag.EDetails), 0).get();
        EDetailingRescheduleActivity reschedule = openReschedule(detail);
        // meanwhile another meeting takes the 06:30 slot
        Store.byId(Store.list("conferences"), "202").addProperty("StartDateTime", "2026-12-15 06:30");

        // Another meeting took this slot after the list loaded, so the server refuses it; the app
        // shows its message, the screen stays open, and meeting 201 keeps its start time.
        tapSlot(reschedule, "06:30 - 07:00");
        Server.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(reschedule.getString(R.string.error_message_409), ShadowToast.getTextOfLatestToast());
        assertFalse(reschedule.isFinishing());
        assertEquals("2026-12-15 06:00", Store.text(Store.byId(Store.list("conferences"), "201"), "StartDateTime"));
    }
}
