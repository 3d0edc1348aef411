/*
 * Shows one meeting or e-detailing invitation and lets the user act on it. initActivity reads the
 * intent extras, makes sure a local device calendar exists and builds a typed list request.
 * onListResult stores the fetched detail and calls initRequest, which reads it back from the
 * repository and fills the views that setupViews must already have looked up. Attendance,
 * notification and reminder choices go to the repository, and calendar choices also go to the
 * device calendar through CalendarHelper. Missing images are downloaded and applied in
 * onDownloaded, and a scroll listener fades the blurred background and toggles the header
 * animation.
 */
package com.priveren.zensalio.medinfoportal.modules.meetinginvitation.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zensalio.ink.activity.BaseNetworkActivity;
import com.zensalio.ink.model.ApiRequest;
import com.zensalio.ink.service.DownloadCallback;
import com.zensalio.ink.util.DisplayUtils;
import com.zensalio.ink.util.ImageUtils;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.zensalio.ink.util.UrlUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.IDoctorApplication;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.adapters.MeetingAgendaAdapter;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.data.AttendConferenceApi;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.data.MeetingInvitationRepository;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.data.MessageCallback;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.data.OperationCallback;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.models.MeetingAgendas;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.models.MeetingInvitationDetail;
import com.priveren.zensalio.medinfoportal.modules.meetingmaterial.activities.MeetingMaterialActivity;
import com.priveren.zensalio.medinfoportal.modules.meetingsurvey.activities.MeetingSurveyDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.multiplespeaker.activities.MultipleSpeakerActivity;
import com.priveren.zensalio.medinfoportal.common.MaterialEntryPoint;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.priveren.zensalio.medinfoportal.settings.CalendarHelper;
import com.priveren.zensalio.medinfoportal.settings.DateConverter;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.priveren.zensalio.medinfoportal.settings.FileConstants;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The activity listens to both switches, to image downloads and to the repository callbacks.
 * onCheckedChanged tells the switches apart by their tags. The result callbacks are left empty, so
 * attendance and notification changes already show on screen when their requests are made.
 */
public class MeetingInvitationDetailActivity extends BaseNetworkActivity implements CompoundButton.OnCheckedChangeListener,
        DownloadCallback, MessageCallback, OperationCallback {

    /**
     * Stays -1 when the intent carries no id; initActivity then creates no calendar helper, no
     * repository and no request.
     */
    int meetingId = -1;
    /**
     * Compared with "edetailing" in any case: a match picks the e-detailing endpoint and
     * notification method and hides materials, and any other value is handled as a meeting.
     */
    String unqType = "";
    // Meeting Detail Properties
    ImageView headerImageOverlay;
    ImageView headerImage;
    private Bitmap backgroundBitmap;
    private Bitmap blurBackgroundBitmap;
    private ImageView blurBackgroundImage;
    private boolean fromPush = false;
    /**
     * Each key is the download directory name under the app's files directory, and onDownloaded
     * matches it case-insensitively as a substring of the path it receives; the three keys must
     * stay distinct so each path updates only its own field.
     */
    private String speakerImageKey = "MeetingDetailSpeaker";
    private String backgroundImageKey = "MeetingDetailBackground";
    private String blurBackgroundImageKey = "MeetingDetailBlurBackground";
    /**
     * Created only in initRequest when the detail has agendas; the group-click listener reads it.
     */
    private MeetingAgendaAdapter agendaAdapter;
    ScrollView scrollView;
    private RelativeLayout loadingOverlay;
    private RelativeLayout backgroundLayout;
    private RelativeLayout headerLayout;
    private TextView titleText;
    private TextView venueText;
    private Button meetingTypeButton;
    private LinearLayout startDateLayout;
    private LinearLayout endDateLayout;
    private LinearLayout durationLayout;
    private TextView startTimeText;
    private TextView startDateText;
    private TextView endTimeText;
    private TextView endDateText;
    private TextView singleDayDateText;
    private View dateDivider;
    private LinearLayout speakerInfoLayout;
    private View speakerDivider;
    private ImageView speakerImage;
    private TextView speakerName;
    private TextView speakerHospital;
    private TextView speakerDepartment;
    private TextView speakerDescription;
    private View multipleSpeakersDivider;
    private RelativeLayout multipleSpeakersLayout;
    private Button primaryActionButton;
    private View ongoingActionsView;
    private Button ongoingActionButton;
    private LinearLayout scheduleLayout;
    private View edetailingDivider;
    private TextView summaryText;
    private View edetailingScheduleDivider;
    private TextView edetailingScheduleText;
    private Button detailsButton;
    private LinearLayout attendanceLayout;
    private Button attendButton;
    private ImageView attendIcon;
    private Button rejectButton;
    private ImageView rejectIcon;
    LinearLayout calendarSettingsLayout;
    private TextView calendarIcon;
    private Switch calendarSwitch;
    private RelativeLayout reminderRowLayout;
    private TextView notificationIcon;
    private Switch notificationSwitch;
    private TextView reminderIcon;
    TextView reminderText;
    Button reminderButton;
    private LinearLayout agendaTitleLayout;
    private TextView locationText;
    private View agendaDivider;
    private LinearLayout agendaListLayout;
    private View agendaBottomDivider;
    private RelativeLayout surveyLayout;
    private View surveyDivider;
    private Button surveyButton;
    private RelativeLayout materialsLayout;
    private View materialsDivider;
    private Button materialsButton;
    private ExpandableListView agendaList;
    /**
     * Starts true to match the zero header alpha set in setupViews; toggleHeaderAnimation flips it
     * and uses it to ignore repeated scroll events asking for the state already shown.
     */
    private boolean isHeaderCollapsed = true;
    /**
     * Raw date strings from the detail; updateDateVisibility compares them, and the start date is
     * handed to the reschedule screen.
     */
    private String startDate = "", endDate = "";
    /**
     * Either "edetailing" or "meeting", derived from unqType, and used as the lookup type when the
     * cached detail is read.
     */
    private String meetingType = "";
    MeetingInvitationRepository repository = null;
    MeetingInvitationDetail meetingDetail;
    CalendarHelper calendarHelper;
    /**
     * CalendarHelper.findEventId searches by this value, so the calendar event for this meeting is
     * found by its title alone.
     */
    String eventTitle = "";
    private String eventDescription = "";
    private String eventLocation = "";
    /**
     * Filled by parseDateTimeFields. Months keep the 1-based value from the date string and are
     * lowered by one only when handed to CalendarHelper.addEvent.
     */
    private int startYear = 0;
    private int startMonth = 0;
    private int startDay = 0;
    private int startHour = 0;
    private int startMinute = 0;
    private int endYear = 0;
    private int endMonth = 0;
    private int endDay = 0;
    private int endHour = 0;
    private int endMinute = 0;
    /**
     * Pixel thresholds set by initHeaderSizes: the blur reaches full opacity at the expanded
     * height, and the header animation switches once the scroll passes the collapsed height.
     */
    float expandedHeaderHeight;
    float collapsedHeaderHeight;
    boolean pendingState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupViews finds its views with findViewById, which only works once this layout is set.
        setContentView(R.layout.activity_meeting_invitation_detail);
        super.onCreate(savedInstanceState);
    }

    /**
     * The blur image is looked up only in initRequest, but the scroll listener exists from
     * setupViews on, so a scroll before the detail is bound must be ignored here.
     */
    private void setBlurAlpha(float alpha) {

        if (blurBackgroundImage != null)
            blurBackgroundImage.setAlpha(alpha);
    }

    @Override
    protected void initActivity() {
        Intent intent = getIntent();
        meetingId = intent.getIntExtra("MeetingInvitationId", -1);
        unqType = intent.getStringExtra("MeetingInvitationUnqType");
        // Example: "EDetailing" gives "edetailing", and "conference" gives "meeting".
        meetingType = (unqType.equalsIgnoreCase("edetailing")) ? "edetailing" : "meeting";
        fromPush = intent.getBooleanExtra("FromPush", false);

        if (meetingId != -1) {

            // Initialize local calendar
            AppConfig.calendarId = getCalendarIdByName("iDoctorPremium");
            // getCalendarIdByName returns -1 when no calendar has the name or the query throws,
            // and createLocalCalendar returns -2 on failure. Every later calendar action therefore
            // checks calendarId > 0 before touching the calendar.
            if (AppConfig.calendarId < 1) {
                AppConfig.calendarId = createLocalCalendar("iDoctorPremium",
                        "iDoctorPremium", "Local");
            }
            calendarHelper = new CalendarHelper(this);
            // These are two separate repositories of the same type. mService saves fetched items
            // and runs image downloads, while repository reads and writes the detail and sends
            // attendance and notification calls.
            mService = new MeetingInvitationRepository(MeetingInvitationDetailActivity.this, unqType);
            repository = new MeetingInvitationRepository(MeetingInvitationDetailActivity.this, unqType);
            // The meeting id and the push flag are both sent as strings, for example id "42" with
            // FromPush "false".
            RequestParams pars = new RequestParams();
            pars.add("id", meetingId + "");
            pars.add("FromPush", fromPush ? "true" : "false");
            // The two endpoints differ only in path. Both decode into a
            // List<MeetingInvitationDetail> through the TypeToken and send the login token under
            // the "LoginToken" key, and their list results are handled by onListResult.
            if (unqType.equalsIgnoreCase("edetailing")) {
                request = new ApiRequest("https://portal.example/idoctorliteapi/edetailingdetail", "LoginToken",
                        AppSession.loginToken, pars, new TypeToken<List<MeetingInvitationDetail>>() {
                }.getType());
            } else {
                request = new ApiRequest("https://portal.example/idoctorliteapi/conferencedetail", "LoginToken",
                        AppSession.loginToken, pars, new TypeToken<List<MeetingInvitationDetail>>() {
                }.getType());
            }

        }
    }

    @Override
    protected void setupViews() {

        // Hidden again by onListResult or onError, whichever arrives.
        loadingOverlay = (RelativeLayout) findViewById(R.id.loading_layout);
        headerLayout = (RelativeLayout) findViewById(R.id.meeting_detail_header_layout);
        // The header and header image start invisible; toggleHeaderAnimation fades them in once
        // the user scrolls past the collapsed height.
        headerLayout.setAlpha(0.0f);
        headerImage = (ImageView) findViewById(R.id.meeting_detail_header_image);
        headerImageOverlay = (ImageView) findViewById(R.id.meeting_detail_header_image_overlay);
        headerImage.setAlpha(0.0f);
        scrollView = (ScrollView) findViewById(R.id.meetingdetail_scrollview);
        // Start at the top; onListResult scrolls back there after loading as well.
        scrollView.smoothScrollTo(0, 0);
        scrollView.setVerticalScrollBarEnabled(false);
        titleText = (TextView) findViewById(R.id.meeting_detail_title);
        venueText = (TextView) findViewById(R.id.meeting_detail_venue);
        meetingTypeButton = (Button) findViewById(R.id.meeting_detail_type_button);
        startDateLayout = (LinearLayout) findViewById(R.id.meeting_detail_start_date_layout);
        endDateLayout = (LinearLayout) findViewById(R.id.meeting_detail_end_date_layout);
        durationLayout = (LinearLayout) findViewById(R.id.meeting_detail_duration_layout);
        startTimeText = (TextView) findViewById(R.id.meeting_detail_start_time_text);
        startDateText = (TextView) findViewById(R.id.meeting_detail_start_date_text);
        endTimeText = (TextView) findViewById(R.id.meeting_detail_end_time_text);
        endDateText = (TextView) findViewById(R.id.meeting_detail_end_date_text);
        singleDayDateText = (TextView) findViewById(R.id.meeting_detail_single_day_text);
        dateDivider = findViewById(R.id.meeting_detail_date_divider);
        speakerInfoLayout = (LinearLayout) findViewById(R.id.meeting_detail_speaker_layout);
        speakerDivider = findViewById(R.id.meeting_detail_speaker_divider);
        speakerImage = (ImageView) findViewById(R.id.meeting_detail_speaker_image);
        speakerName = (TextView) findViewById(R.id.meeting_detail_speaker_name);
        speakerHospital = (TextView) findViewById(R.id.meeting_detail_speaker_hospital);
        speakerDepartment = (TextView) findViewById(R.id.meeting_detail_speaker_department);
        speakerDescription = (TextView) findViewById(R.id.meeting_detail_speaker_description);
        multipleSpeakersDivider = findViewById(R.id.meeting_detail_multiple_speakers_divider);
        multipleSpeakersLayout = (RelativeLayout) findViewById(R.id.meeting_detail_multiple_speakers_layout);
        // All buttons share one click dispatcher that switches on the view id; see
        // bindClickListener.
        bindClickListener(multipleSpeakersLayout);
        primaryActionButton = (Button) findViewById(R.id.meeting_detail_primary_action_button);
        bindClickListener(primaryActionButton);
        ongoingActionsView = findViewById(R.id.meeting_detail_ongoing_actions_view);
        ongoingActionButton = (Button) findViewById(R.id.meeting_detail_ongoing_action_button);
        bindClickListener(ongoingActionButton);
        scheduleLayout = (LinearLayout) findViewById(R.id.meeting_detail_schedule_layout);
        edetailingDivider = findViewById(R.id.meeting_detail_edetailing_divider);
        summaryText = (TextView) findViewById(R.id.meeting_detail_summary_text);
        // Tapping the summary opens it in a dialog so long text can be read in full; the text goes
        // into the first child of the inflated scroll view.
        summaryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Dialog dlg = new Dialog(MeetingInvitationDetailActivity.this);
                LayoutInflater inf = LayoutInflater.from(MeetingInvitationDetailActivity.this);
                ScrollView sv = (ScrollView) inf.inflate(R.layout.scrollview_meetinginvite_detail_role_menu, null);
                sv.setVerticalScrollBarEnabled(false);
                sv.setBackgroundColor(getResources().getColor(R.color.White));

                TextView temp = (TextView) sv.getChildAt(0);

                temp.setText(summaryText.getText() + "");

                // The dialog is shown first and then given the scroll view as content and a fixed
                // size taken from the default dialog dimensions.
                dlg.show();
                dlg.getWindow().setContentView(sv);
                int dialogWidth = Math.round(getResources().getDimension(R.dimen.dialog_default_width));
                int dialogHeight = Math.round(getResources().getDimension(R.dimen.dialog_default_height));
                dlg.getWindow().setLayout(dialogWidth, dialogHeight);

            }
        });
        edetailingScheduleDivider = findViewById(R.id.meeting_detail_edetailing_pending_divider);
        edetailingScheduleText = (TextView) findViewById(R.id.meeting_detail_edetailing_date_text);
        detailsButton = (Button) findViewById(R.id.meeting_detail_details_button);
        bindClickListener(detailsButton);
        attendanceLayout = (LinearLayout) findViewById(R.id.meeting_detail_attend_layout);
        attendButton = (Button) findViewById(R.id.meeting_detail_attend_button);
        bindClickListener(attendButton);
        attendIcon = (ImageView) findViewById(R.id.meeting_detail_attend_icon);
        rejectButton = (Button) findViewById(R.id.meeting_detail_reject_button);
        bindClickListener(rejectButton);
        rejectIcon = (ImageView) findViewById(R.id.meeting_detail_reject_icon);
        calendarSettingsLayout = (LinearLayout) findViewById(R.id.meeting_detail_calendar_settings);
        // Hidden until showReminderSection decides the user may set calendar and reminder options.
        calendarSettingsLayout.setVisibility(View.GONE);
        calendarIcon = (TextView) findViewById(R.id.meeting_detail_calendar_icon);
        calendarIcon.setTypeface(IDoctorApplication.fontAwesome);
        calendarSwitch = (Switch) findViewById(R.id.meeting_detail_calendar_switch);
        // Both switches use this activity as listener, and onCheckedChanged relies on the tags
        // "calendar" and "notification" set on them.
        calendarSwitch.setOnCheckedChangeListener(this);
        reminderRowLayout = (RelativeLayout) findViewById(R.id.meeting_detail_reminder_layout);
        notificationIcon = (TextView) findViewById(R.id.meeting_detail_notification_icon);
        notificationIcon.setTypeface(IDoctorApplication.fontAwesome);
        notificationSwitch = (Switch) findViewById(R.id.meeting_detail_notification_switch);
        notificationSwitch.setOnCheckedChangeListener(this);
        reminderIcon = (TextView) findViewById(R.id.meeting_detail_reminder_icon);
        reminderIcon.setTypeface(IDoctorApplication.fontAwesome);
        reminderText = (TextView) findViewById(R.id.meeting_detail_reminder_text);
        // Opens a chooser of three reminder lead times: 15 minutes, 1 hour and 1 day before the
        // start.
        reminderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing happens while the in-app notification preference is off;
                // showReminderSection also disables this text in that case.
                if (!Prefs.getBoolean(MeetingInvitationDetailActivity.this, "In_App_Notification_Checked")) {
                    return;
                }

                final Dialog dlg = new Dialog(MeetingInvitationDetailActivity.this);
                LayoutInflater inf = LayoutInflater.from(MeetingInvitationDetailActivity.this);
                ScrollView sv = (ScrollView) inf.inflate(R.layout.scrollview_meetinginvite_detail_role_menu, null);
                sv.setVerticalScrollBarEnabled(false);
                sv.setBackgroundColor(getResources().getColor(R.color.White));

                LinearLayout child = (LinearLayout) inf.inflate(R.layout.dialog_meeting_invitation_detail_reminder_select, null);
                // The template's own content is replaced with the reminder layout, so child
                // indexes 0 to 2 below are that layout's buttons.
                sv.removeAllViews();
                sv.addView(child);

                Button one = (Button) child.getChildAt(0);
                one.setVisibility(View.VISIBLE);
                one.setText(getString(R.string.text_meeting_detail_reminder_select_1));
                one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each choice rebuilds the calendar event with its lead time, stores the
                        // label in the cached detail and shows it. onCheckedChanged later turns
                        // the shown label back into a lead time, so these label strings act as the
                        // stored value.
                        scheduleReminder(15L, TimeUnit.MINUTES);
                        saveReminder(getString(R.string.text_meeting_detail_reminder_select_1));
                        reminderText.setText(getString(R.string.text_meeting_detail_reminder_select_1));
                        dlg.dismiss();
                    }
                });

                Button two = (Button) child.getChildAt(1);
                two.setVisibility(View.VISIBLE);
                two.setText(getString(R.string.text_meeting_detail_reminder_select_2));
                two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Second choice: a one-hour lead, so an event starting at 10:00 gets its
                        // reminder at 9:00.
                        scheduleReminder(1L, TimeUnit.HOURS);
                        saveReminder(getString(R.string.text_meeting_detail_reminder_select_2));
                        reminderText.setText(getString(R.string.text_meeting_detail_reminder_select_2));
                        dlg.dismiss();
                    }
                });

                Button three = (Button) child.getChildAt(2);
                three.setVisibility(View.VISIBLE);
                three.setText(getString(R.string.text_meeting_detail_reminder_select_3));
                three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Third choice: a lead time of one day.
                        scheduleReminder(1L, TimeUnit.DAYS);
                        saveReminder(getString(R.string.text_meeting_detail_reminder_select_3));
                        reminderText.setText(getString(R.string.text_meeting_detail_reminder_select_3));
                        dlg.dismiss();
                    }
                });

                dlg.show();
                dlg.getWindow().setContentView(sv);
                int dialogWidth = Math.round(getResources().getDimension(R.dimen.dialog_default_width));
                int dialogHeight = Math.round(getResources().getDimension(R.dimen.dialog_default_height));
                dlg.getWindow().setLayout(dialogWidth, dialogHeight);

            }
        });
        // Goes through the reminder text's click handler, so the same preference check and chooser
        // apply.
        reminderButton = (Button) findViewById(R.id.meeting_detail_reminder_button);
        bindClickListener(reminderButton);
        agendaTitleLayout = (LinearLayout) findViewById(R.id.meeting_detail_agenda_title_layout);
        locationText = (TextView) findViewById(R.id.meeting_detail_location_text);
        agendaDivider = findViewById(R.id.meeting_detail_agenda_divider);
        agendaListLayout = (LinearLayout) findViewById(R.id.meeting_detail_agenda_layout);
        agendaBottomDivider = findViewById(R.id.meeting_detail_agenda_bottom_divider);
        surveyLayout = (RelativeLayout) findViewById(R.id.meeting_detail_survey_layout);
        surveyDivider = findViewById(R.id.meeting_detail_survey_divider);
        surveyButton = (Button) findViewById(R.id.meeting_detail_survey_button);
        bindClickListener(surveyButton);
        materialsLayout = (RelativeLayout) findViewById(R.id.meeting_detail_materials_layout);
        materialsDivider = findViewById(R.id.meeting_detail_materials_divider);
        materialsButton = (Button) findViewById(R.id.meeting_detail_materials_button);
        bindClickListener(materialsButton);
        agendaList = (ExpandableListView) findViewById(R.id.meeting_detail_agenda_list);
        // Removes the default expand arrow from the group rows.
        agendaList.setGroupIndicator(null);

        // A single agenda group cannot be collapsed
        agendaList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {

                // Returning true consumes the click, so a lone group stays expanded; with two or
                // more groups the list handles the click and toggles the group.
                if (agendaAdapter.getGroupCount() == 1) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Registers the scroll listener that drives the blur and the header; it needs scrollView,
        // which is found above.
        initHeaderSizes();
    }

    @Override
    public <T> void onListResult(boolean status, List<T> items) {

        if (status) {

            mService.saveItems(items);
            initRequest();
        }

        loadingOverlay.setVisibility(View.GONE);
        scrollView.smoothScrollTo(0, 0);
    }

    @Override
    public void onError(int errorCode) {

        // Code 0 carries no server code and is shown as a generic network error; any other code is
        // mapped to its message.
        if (errorCode == 0) {
            Toast.makeText(MeetingInvitationDetailActivity.this, getString(R.string.prompt_network_error), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(MeetingInvitationDetailActivity.this, ErrorMessages.getMessage(getApplicationContext(), errorCode), Toast.LENGTH_SHORT).show();

        }

        loadingOverlay.setVisibility(View.GONE);
    }

    /**
     * Reads the cached detail for meetingId and meetingType and binds every section. When nothing
     * is cached it does nothing, and the views keep the state setupViews gave them. It uses views
     * found in setupViews and calendarHelper from initActivity, so both must have run first.
     */
    @Override
    protected void initRequest() {

        meetingDetail = repository.getMeetingDetailByType(meetingId, meetingType);

        if (meetingDetail != null) {

            // 加载浮层背景
            backgroundLayout = (RelativeLayout) findViewById(R.id.meeting_detail);
            // 加载覆盖层
            blurBackgroundImage = (ImageView) findViewById(R.id.home_blur_background_image);
            // The blur stays transparent until scrolling raises its alpha.
            blurBackgroundImage.setAlpha((float) 0);

            // check if speaker image downloaded, if not download it
            if (!StringUtils.isEmpty(meetingDetail.getSpeakerLocalPath())) {
                // If a path is recorded but its file is gone, the current image stays; a download
                // is started only when no path is recorded.
                if (new File(meetingDetail.getSpeakerLocalPath()).exists()) {
                    Bitmap bitmap = ImageUtils.decodeFile(meetingDetail.getSpeakerLocalPath());
                    speakerImage.setImageBitmap(bitmap);
                }
            } else {
                //download image
                downloadImage(speakerImageKey, meetingDetail.getSpeakerImageUrl());
            }

            // An index above 5 means server-supplied images, and 0 to 5 choose a built-in pair.
            // Indexes 0 and 1 both give the first pair, and a negative index leaves both bitmaps
            // null after recycling.
            if (meetingDetail.getBgImgIndex() > 5) {
                loadBackgroundImages();

            } else {    //内置底图片片
                Display display = MeetingInvitationDetailActivity.this.getWindowManager().getDefaultDisplay();

                // measure the layout against the screen size
                Point size = new Point();
                display.getSize(size);
                // The measured layout size becomes the decode target below, so the built-in
                // bitmaps are loaded at the size they are shown.
                backgroundLayout.measure(size.x, size.y);
                int width = backgroundLayout.getMeasuredWidth();
                int height = backgroundLayout.getMeasuredHeight();

                //release Memory by recycle,before next code assignment bitmap
                recycleBitmaps();

                // Example: index 3 decodes background 3 and its blurred twin 3 at width by height.
                if (meetingDetail.getBgImgIndex() == 0 || meetingDetail.getBgImgIndex() == 1) {
                    backgroundBitmap = ImageUtils.decodeResource(getResources(), R.drawable.background_meeting_detail_1, width, height);
                    blurBackgroundBitmap = ImageUtils.decodeResource(getResources(), R.drawable.background_meeting_detail_blur_1, width, height);
                } else if (meetingDetail.getBgImgIndex() == 2) {
                    backgroundBitmap = ImageUtils.decodeResource(getResources(), R.drawable.background_meeting_detail_2, width, height);
                    blurBackgroundBitmap = ImageUtils.decodeResource(getResources(), R.drawable.background_meeting_detail_blur_2, width, height);
                } else if (meetingDetail.getBgImgIndex() == 3) {
                    backgroundBitmap = ImageUtils.decodeResource(getResources(), R.drawable.background_meeting_detail_3, width, height);
                    blurBackgroundBitmap = ImageUtils.decodeResource(getResources(), R.drawable.background_meeting_detail_blur_3, width, height);
                } else if (meetingDetail.getBgImgIndex() == 4) {
                    backgroundBitmap = ImageUtils.decodeResource(getResources(), R.drawable.background_meeting_detail_4, width, height);
                    blurBackgroundBitmap = ImageUtils.decodeResource(getResources(), R.drawable.background_meeting_detail_blur_4, width, height);
                } else if (meetingDetail.getBgImgIndex() == 5) {
                    backgroundBitmap = ImageUtils.decodeResource(getResources(), R.drawable.background_meeting_detail_5, width, height);
                    blurBackgroundBitmap = ImageUtils.decodeResource(getResources(), R.drawable.background_meeting_detail_blur_5, width, height);
                }

                // Both bitmaps are kept in fields so recycleBitmaps can free them the next time
                // the detail is bound.
                backgroundLayout.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
                blurBackgroundImage.setBackgroundDrawable(new BitmapDrawable(blurBackgroundBitmap));

            }

            //parse
            parseDateTimeFields(meetingDetail.getStartDate(), meetingDetail.getEndDate(), meetingDetail.getStartTime(), meetingDetail.getEndTime());

            titleText.setText(meetingDetail.getTitle().toString());
            venueText.setText(meetingDetail.getLocation().toString());
            // The type decides which sections show. Hybrid and p2p differ only in the label, and
            // ep2p also hides the agenda. E-detailing shows the reschedule button and hides the
            // schedule, attendance, reminder button and agenda. An unknown type hides the label.
            String type = meetingDetail.getType().toString();
            // These are set before the updateDateVisibility calls below, which compare them.
            startDate = meetingDetail.getStartDate();
            endDate = meetingDetail.getEndDate();

            if (type.equalsIgnoreCase("hybrid")) {

                meetingTypeButton.setText(getString(R.string.text_meeting_invitation_type_hybrid));
                meetingTypeButton.setVisibility(View.VISIBLE);
                updateDateVisibility();
                setDetailsButtonVisibility(View.GONE);
            } else if (type.equalsIgnoreCase("p2p")) {

                meetingTypeButton.setText(getString(R.string.text_meeting_invitation_type_p2p));
                meetingTypeButton.setVisibility(View.VISIBLE);
                updateDateVisibility();
                setDetailsButtonVisibility(View.GONE);
            } else if (type.equalsIgnoreCase("ep2p")) {

                meetingTypeButton.setText(getString(R.string.text_meeting_invitation_type_ep2p));
                meetingTypeButton.setVisibility(View.VISIBLE);
                updateDateVisibility();
                setDetailsButtonVisibility(View.GONE);
                setAgendaVisibility(View.GONE);
            } else if (type.equalsIgnoreCase("edetailing")) {

                meetingTypeButton.setText(getString(R.string.text_meeting_invitation_type_edetailing));
                meetingTypeButton.setVisibility(View.VISIBLE);
                updateDateVisibility();
                setDetailsButtonVisibility(View.VISIBLE);
                edetailingDivider.setVisibility(View.GONE);
                scheduleLayout.setVisibility(View.GONE);
                attendanceLayout.setVisibility(View.GONE);
                if (meetingDetail.getOngoingStatus().equalsIgnoreCase(
                        "ongoing")) {

                    reminderButton.setVisibility(View.GONE);
                } else {
                    reminderButton.setVisibility(View.GONE);
                }
                setAgendaVisibility(View.GONE);
            } else {

                meetingTypeButton.setVisibility(View.GONE);
                updateDateVisibility();
                setDetailsButtonVisibility(View.GONE);
            }

            // The single-day text reuses the start date, because it only shows when the start and
            // end strings match.
            DateConverter startDateConverter = new DateConverter(MeetingInvitationDetailActivity.this, meetingDetail.getStartDate()
                    .toString(), true, true);
            startTimeText.setText(meetingDetail.getStartTime()
                    .toString());
            startDateText.setText(startDateConverter.format("\n"));
            singleDayDateText
                    .setText(startDateConverter.format("\n"));

            DateConverter endDateConverter = new DateConverter(MeetingInvitationDetailActivity.this, meetingDetail.getEndDate()
                    .toString(), true, true);
            endTimeText.setText(meetingDetail.getEndTime()
                    .toString());
            endDateText.setText(endDateConverter.format("\n"));

            speakerName.setText(meetingDetail.getSpeaker().toString());
            speakerHospital.setText(meetingDetail
                    .getSpeakerHospitalName().toString());
            speakerDepartment.setText(meetingDetail
                    .getSpeakerDepartmentName().toString());
            speakerDescription.setText(meetingDetail
                    .getSpeakerDescription().toString());
            summaryText.setText(meetingDetail.getSummary()
                    .toString());
            // The ongoing join button shows only for ep2p and e-detailing invitations whose status
            // is "ongoing"; other types never show it.
            if (type.equalsIgnoreCase("ep2p")
                    || type.equalsIgnoreCase("edetailing")) {
                if (meetingDetail.getOngoingStatus().equalsIgnoreCase(
                        "ongoing")) {
                    ongoingActionsView.setVisibility(View.VISIBLE);
                    ongoingActionButton.setVisibility(View.VISIBLE);
                } else {
                    ongoingActionsView.setVisibility(View.GONE);
                    ongoingActionButton.setVisibility(View.GONE);
                }
            } else {
                ongoingActionsView.setVisibility(View.GONE);
                ongoingActionButton.setVisibility(View.GONE);
            }
            // A finished meeting offers no attendance, calendar, reschedule or reminder controls.
            if (meetingDetail.getOngoingStatus().equalsIgnoreCase(
                    "finished")) {
                edetailingScheduleDivider.setVisibility(View.GONE);
                detailsButton.setVisibility(View.GONE);
                attendanceLayout.setVisibility(View.GONE);
                calendarSettingsLayout.setVisibility(View.GONE);
                reminderButton.setVisibility(View.GONE);
            } else {
                // Both buttons are first reset to their unselected look, and the attendance status
                // below then marks one of them.
                updateAttendanceOption(attendIcon, attendButton, R.drawable.meeting_detail_circle_white_attend,
                        R.drawable.ic_meeting_detail_check_white, getString(R.string.btn_text_meeting_detail_attend));
                updateAttendanceOption(rejectIcon, rejectButton, R.drawable.meeting_detail_circle_white_attend,
                        R.drawable.ic_action_close, getString(R.string.btn_text_meeting_detail_reject));
                // E-detailing always shows the calendar and reminder options, without looking at
                // the attendance status.
                if (type.equalsIgnoreCase("edetailing")) {
                    showReminderSection();
                } else {
                    // Each attendance status has its own layout. "attending" marks attend and
                    // shows reminders, "rejected" marks reject, "attended" marks attend and
                    // removes reject, "missed" removes both buttons, and any other status keeps
                    // both unselected. Within this branch, only "attending" shows the calendar
                    // section.
                    if (meetingDetail.getAttendingStatus().toString()
                            .equalsIgnoreCase("attending")) {
                        updateAttendanceOption(attendIcon, attendButton, R.drawable.meeting_detail_circle_red_attend,
                                R.drawable.ic_meeting_detail_check_red,
                                getString(R.string.btn_text_meeting_detail_attending));
                        showReminderSection();
                        if (type.equalsIgnoreCase("ep2p")
                                && meetingDetail.getOngoingStatus()
                                .equalsIgnoreCase("ongoing")) {
                            reminderButton.setVisibility(View.GONE);
                        } else {
                            reminderButton.setVisibility(View.GONE);
                        }
                    } else if (meetingDetail.getAttendingStatus().toString()
                            .equalsIgnoreCase("rejected")) {
                        updateAttendanceOption(rejectIcon, rejectButton, R.drawable.meeting_detail_circle_red_attend,
                                R.drawable.ic_action_close_selected,
                                getString(R.string.btn_text_meeting_detail_reject));
                        calendarSettingsLayout.setVisibility(View.GONE);
                    } else if (meetingDetail.getAttendingStatus().toString()
                            .equalsIgnoreCase("attended")) {
                        updateAttendanceOption(attendIcon, attendButton, R.drawable.meeting_detail_circle_red_attend,
                                R.drawable.ic_meeting_detail_check_red,
                                getString(R.string.btn_text_meeting_detail_attended));
                        attendButton.setTag("");
                        rejectButton.setVisibility(View.GONE);
                        rejectIcon.setVisibility(View.GONE);
                        calendarSettingsLayout.setVisibility(View.GONE);
                    } else if (meetingDetail.getAttendingStatus().toString()
                            .equalsIgnoreCase("missed")) {
                        attendButton.setVisibility(View.GONE);
                        rejectButton.setVisibility(View.GONE);
                    } else {
                        updateAttendanceOption(attendIcon, attendButton, R.drawable.meeting_detail_circle_white_attend,
                                R.drawable.ic_meeting_detail_check_white, getString(R.string.btn_text_meeting_detail_attend));
                        updateAttendanceOption(rejectIcon, rejectButton, R.drawable.meeting_detail_circle_white_attend,
                                R.drawable.ic_action_close, getString(R.string.btn_text_meeting_detail_reject));
                        calendarSettingsLayout.setVisibility(View.GONE);
                    }
                }
            }
            locationText.setText(meetingDetail.getLocation()
                    .toString());
            // Hidden when the detail reports no materials; for e-detailing they are hidden further
            // below whatever the flag says.
            if (!meetingDetail.isHasMeetingMaterials()) {
                materialsButton.setVisibility(View.GONE);
                materialsDivider.setVisibility(View.GONE);
                materialsLayout.setVisibility(View.GONE);
            }
            // The survey entry needs a non-empty URL and a meeting that is ongoing or finished, so
            // an upcoming meeting never shows it.
            if (!StringUtils.isEmpty(meetingDetail.getSurveyUrl()
                    .toString())
                    && (meetingDetail.getOngoingStatus().equalsIgnoreCase(
                    "ongoing") || meetingDetail
                    .getOngoingStatus().equalsIgnoreCase(
                            "finished"))) {
                surveyLayout.setVisibility(View.VISIBLE);
                surveyDivider.setVisibility(View.VISIBLE);
            } else {
                surveyLayout.setVisibility(View.GONE);
                surveyDivider.setVisibility(View.GONE);
            }
            if (unqType.equalsIgnoreCase("edetailing")) {
                materialsLayout.setVisibility(View.GONE);
                materialsDivider.setVisibility(View.GONE);
            }

            // Group the agendas by date
            List<String> groups = new ArrayList<>();
            List<List<MeetingAgendas>> children = new ArrayList<>();
            String currentDate = "";
            List<MeetingAgendas> dateAgendas = new ArrayList<>();

            if (meetingDetail.getMeetingagendas() != null) {
                for (MeetingAgendas agenda : meetingDetail.getMeetingagendas()) {
                    // Groups are formed from runs of equal dates, so the agendas are expected in
                    // date order. Example: dates A, A, B, A give groups A, B, A with children [a1,
                    // a2], [b], [a3]. Each list is added when the next date starts, and the last
                    // one after the loop.
                    if (!currentDate.equalsIgnoreCase(agenda.getDate())) {
                        currentDate = agenda.getDate();
                        groups.add(currentDate);
                        // The first date change finds an empty list, which is skipped so that
                        // groups and children stay aligned.
                        if (dateAgendas.size() != 0) {
                            children.add(dateAgendas);
                        }
                        dateAgendas = new ArrayList<>();
                    }

                    dateAgendas.add(agenda);
                }
                if (dateAgendas.size() != 0) {
                    children.add(dateAgendas);
                }
                agendaAdapter = new MeetingAgendaAdapter(
                        MeetingInvitationDetailActivity.this, groups, children);
                agendaList.setAdapter(agendaAdapter);

                // Expand all groups
                int groupCount = agendaAdapter.getGroupCount();
                for (int i = 0; i < groupCount; i++) {
                    agendaList.expandGroup(i);
                }
            } else {
                // With no agenda list no adapter is set, so the group-click listener never runs.
                agendaListLayout.setVisibility(View.GONE);
                agendaBottomDivider.setVisibility(View.GONE);
            }
            // Speaker section: e-detailing hides every speaker row, more than one speaker shows
            // the link to the speaker list, an empty speaker name hides everything, and otherwise
            // the single speaker card shows.
            if (type.equalsIgnoreCase("edetailing")) {
                speakerDivider.setVisibility(View.GONE);
                speakerInfoLayout.setVisibility(View.GONE);
                multipleSpeakersDivider.setVisibility(View.GONE);
                multipleSpeakersLayout.setVisibility(View.GONE);
            } else if (meetingDetail.getMultipleSpeakerCount() > 1) {
                speakerDivider.setVisibility(View.GONE);
                speakerInfoLayout.setVisibility(View.GONE);
                multipleSpeakersDivider.setVisibility(View.VISIBLE);
                multipleSpeakersLayout.setVisibility(View.VISIBLE);
            } else if (StringUtils.isEmpty(meetingDetail.getSpeaker())) {
                speakerDivider.setVisibility(View.GONE);
                speakerInfoLayout.setVisibility(View.GONE);
                multipleSpeakersDivider.setVisibility(View.GONE);
                multipleSpeakersLayout.setVisibility(View.GONE);
            } else {
                speakerDivider.setVisibility(View.VISIBLE);
                speakerInfoLayout.setVisibility(View.VISIBLE);
                multipleSpeakersDivider.setVisibility(View.GONE);
                multipleSpeakersLayout.setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected void initCalnenix() {

    }

    /**
     * Left empty; attendance and notification changes already show on screen when their requests
     * are made.
     */
    @Override
    public void onResult(boolean status, int errorCode, String errorMessage) {
    }

    /**
     * Server-supplied background pair. Each image is shown from its local file when a path is
     * recorded and the file exists, or downloaded when no path is recorded; downloads are applied
     * in onDownloaded. These bitmaps are decoded at full size and not kept in fields, so
     * recycleBitmaps does not free them.
     */
    private void loadBackgroundImages() {

        // Show downloaded backgrounds, or download them
        if (!StringUtils.isEmpty(meetingDetail.getBgImgLocalPath())) {
            if (new File(meetingDetail.getBgImgLocalPath()).exists()) {
                backgroundLayout.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(meetingDetail.getBgImgLocalPath())));
            }
        } else {
            downloadImage(backgroundImageKey, meetingDetail.getBgImgUrl());
        }
        if (!StringUtils.isEmpty(meetingDetail.getBgImgBlurLocalPath())) {
            if (new File(meetingDetail.getBgImgBlurLocalPath()).exists()) {
                blurBackgroundImage.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(meetingDetail.getBgImgBlurLocalPath())));
            }
        } else {
            downloadImage(blurBackgroundImageKey, meetingDetail.getBgImgBlurUrl());
        }
    }

    /**
     * Every image for a key goes to a directory built from the files directory and the key, and an
     * empty URL starts nothing. The file name is taken from the URL as given, and a URL that is
     * not absolute is turned into a portal files URL with a redirect flag. The meeting id travels
     * as the guid, which onDownloaded parses back into an int.
     */
    private void downloadImage(String key, String url) {
        String localAbsolutePath = this.getFilesDir().getPath() + FileConstants.PATH_SEPARATOR + key;
        if (!StringUtils.isEmpty(url)) {
            String filename = UrlUtils.getFileName(url);
            if (!URLUtil.isValidUrl(url)) {
                url = "https://portal.example/m/files" + url + "?redirect=true";
            }
            mService.downloadToPath(localAbsolutePath, filename, url, meetingDetail.getId() + "");
        }
    }

    /**
     * Shows the calendar block with the cached choices. The switches are set through helpers that
     * detach the listener, so showing them opens no add or remove dialog. The reminder label falls
     * back to the select prompt when none was saved. With the in-app notification preference off,
     * the calendar switch and reminder text are disabled, while the notification switch stays
     * enabled.
     */
    private void showReminderSection() {

        calendarSettingsLayout.setVisibility(View.VISIBLE);
        setCalendarChecked(meetingDetail.isAddToCalendar());
        setNotificationChecked(meetingDetail.isNotification());
        reminderText.setText(
                StringUtils.isEmpty(meetingDetail.getReminder()) ?
                        getString(R.string.text_meeting_detail_reminder_select) :
                        meetingDetail.getReminder()
        );
        if (!Prefs.getBoolean(MeetingInvitationDetailActivity.this, "In_App_Notification_Checked")) {
            calendarSwitch.setEnabled(false);
            reminderText.setEnabled(false);
        } else {
            calendarSwitch.setEnabled(true);
            reminderText.setEnabled(true);
        }

    }

    private void setCalendarChecked(boolean isChecked) {

        // Detaching the listener keeps this programmatic change from running onCheckedChanged,
        // which would open calendar dialogs and rewrite the cache.
        calendarSwitch.setOnCheckedChangeListener(null);
        calendarSwitch.setChecked(isChecked);
        calendarSwitch.setOnCheckedChangeListener(this);
        // The reminder row only shows while the calendar switch is on.
        if (isChecked) {
            reminderRowLayout.setVisibility(View.VISIBLE);
        } else {
            reminderRowLayout.setVisibility(View.GONE);
        }
    }

    private void setNotificationChecked(boolean isChecked) {
        // Same detach pattern, so restoring the state sends no notification request.
        notificationSwitch.setOnCheckedChangeListener(null);
        notificationSwitch.setChecked(isChecked);
        notificationSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Sets the look of one attendance option: icon background, icon image and button label.
     */
    private void updateAttendanceOption(ImageView icon, Button button, int iconBackground, int iconSource, String text) {

        icon.setBackgroundResource(iconBackground);
        icon.setImageResource(iconSource);
        button.setText(text);

    }

    /**
     * Handles user changes to both switches. Calendar on removes any event with the same title and
     * asks to add a new one; calendar off asks to remove it; either way the flag is then saved.
     * Notification on asks for confirmation first, and notification off sends the request and
     * saves at once.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Switch optionSwitch = (Switch) buttonView;
        String option = optionSwitch.getTag().toString();
        if (option.equalsIgnoreCase("calendar")) {
            if (isChecked) {
                reminderRowLayout.setVisibility(View.VISIBLE);
                // Without a usable calendar id the switch still moves and its flag is saved, but
                // no event is touched.
                if (AppConfig.calendarId > 0) {
                    long eventId = calendarHelper.findEventId(eventTitle);
                    if (eventId > 0) {
                        calendarHelper.deleteEvent(eventId);
                    }
                    // The lead time comes from the shown label. Example: a label equal to the
                    // second choice gives 1 hour, while the default prompt matches nothing and
                    // leaves 0 days.
                    long reminderTime = 0;
                    TimeUnit timeUnit = TimeUnit.DAYS;
                    if (reminderText.getText().toString().equalsIgnoreCase(getString(R.string.text_meeting_detail_reminder_select_1))) {
                        reminderTime = 15;
                        timeUnit = TimeUnit.MINUTES;
                    } else if (reminderText.getText().toString().equalsIgnoreCase(getString(R.string.text_meeting_detail_reminder_select_2))) {
                        reminderTime = 1;
                        timeUnit = TimeUnit.HOURS;
                    } else if (reminderText.getText().toString().equalsIgnoreCase(getString(R.string.text_meeting_detail_reminder_select_3))) {
                        reminderTime = 1;
                        timeUnit = TimeUnit.DAYS;
                    }
                    showAddToCalendarDialog(MeetingInvitationDetailActivity.this,
                            startYear, startMonth, startDay,
                            startHour, startMinute,
                            endYear, endMonth, endDay,
                            endHour, endMinute,
                            eventTitle, eventDescription, eventLocation,
                            reminderTime, timeUnit
                    );
                }
            } else {
                reminderRowLayout.setVisibility(View.GONE);
                if (AppConfig.calendarId > 0) {
                    long eventId = calendarHelper.findEventId(eventTitle);
                    // The remove dialog only appears when an event with this title exists, and it
                    // deletes the event while it is being built.
                    if (eventId > 0) {
                        showRemoveFromCalendarDialog(MeetingInvitationDetailActivity.this, eventTitle);
                    }
                }
            }
            // The calendar flag is saved as soon as the switch moves; cancelling the add dialog
            // writes false again.
            MeetingInvitationDetail mid = repository.getMeetingDetail(meetingId);
            mid.setAddToCalendar(isChecked);
            repository.saveMeetingDetail(mid);
        } else if (option.equalsIgnoreCase("notification")) {
            if (isChecked) {
                showNotificationDialog(isChecked);
            } else {
                // isChecked+"" sends "false" here, and e-detailing and meetings use different
                // request methods.
                if (unqType.equalsIgnoreCase("edetailing")) {
                    repository.attendConference(meetingId, isChecked+"", "GetEDetailingNotification");
                } else {

                    repository.attendConference(meetingId, isChecked+ "", "GetNotification");
                }
                MeetingInvitationDetail mid = repository.getMeetingDetail(meetingId);
                mid.setNotification(isChecked);
                repository.saveMeetingDetail(mid);
            }
        }
    }

    /**
     * Asks before enabling notifications and cannot be dismissed without a choice. OK keeps the
     * switch on, sends "true" with the request method for this type and saves the flag. Cancel
     * turns the switch back off through the listener-free helper, so no request is sent.
     */
    @SuppressLint("InflateParams")
    private void showNotificationDialog(final boolean isChecked) {
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_inquiry, null);
        TextView textView = (TextView) dialogView.findViewById(R.id.dialog_message);
        textView.setText(getString(R.string.prompt_push_notification_content));
        Button okButton = (Button) dialogView.findViewById(R.id.dialog_annoucement_offer_notification_ok_button);
        Button cancelButton = (Button) dialogView.findViewById(R.id.dialog_annoucement_offer_notification_cancel_button);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setTitle(R.string.prompt_3rd_party_title);
        dialog.setContentView(dialogView);
        dialog.setCancelable(false);
        // Activate switch after confirmation
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNotificationChecked(isChecked);
                String requestMethod = "";
                if (unqType.equalsIgnoreCase("edetailing")) {
                    requestMethod = "GetEDetailingNotification";
                } else {
                    requestMethod = "GetNotification";
                }
                repository.attendConference(meetingId, isChecked+"" , requestMethod);
                MeetingInvitationDetail mid = repository.getMeetingDetail(meetingId);
                mid.setNotification(true);
                repository.saveMeetingDetail(mid);
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNotificationChecked(false);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Identical start and end date strings, compared case-insensitively, show one date; otherwise
     * the start date, divider and end date show.
     */
    private void updateDateVisibility() {
        // Update visibility for the date section
        boolean showSingleDay = startDate.equalsIgnoreCase(endDate) ? true
                : false;
        if (showSingleDay) {
            singleDayDateText.setVisibility(View.VISIBLE);
            startDateText.setVisibility(View.GONE);
            endDateText.setVisibility(View.GONE);
            dateDivider.setVisibility(View.GONE);
        } else {
            singleDayDateText.setVisibility(View.GONE);
            startDateText.setVisibility(View.VISIBLE);
            endDateText.setVisibility(View.VISIBLE);
            dateDivider.setVisibility(View.VISIBLE);
        }
    }

    private void setDetailsButtonVisibility(int visibility) {

        detailsButton.setVisibility(visibility);
    }

    /**
     * Hides or shows the agenda title, the list and both dividers together.
     */
    private void setAgendaVisibility(int visibility) {

        agendaTitleLayout.setVisibility(visibility);
        agendaDivider.setVisibility(visibility);
        agendaListLayout.setVisibility(visibility);
        agendaBottomDivider.setVisibility(visibility);
    }

    /**
     * Every clickable view shares this handler, which dispatches on the clicked view's id; an id
     * without a case does nothing.
     */
    private void bindClickListener(View button) {

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.meeting_detail_primary_action_button:
                        showJoinConfirmDialog();
                        break;
                    case R.id.meeting_detail_ongoing_action_button:
                        showJoinConfirmDialog();
                        break;
                    case R.id.meeting_detail_attend_button:
                        // The buttons change their look first and the repository call follows,
                        // with status "Attending" or "Rejected" under the "attendmeeting" method;
                        // the cached detail is not changed here.
                        updateAttendanceButtons("attend");
                        repository.attendConference(meetingId, "Attending", "attendmeeting");
                        break;
                    case R.id.meeting_detail_reject_button:
                        updateAttendanceButtons("reject");
                        repository.attendConference(meetingId, "Rejected", "attendmeeting");
                        break;
                    case R.id.meeting_detail_details_button:
                        // Request code 1 links the reschedule result to onActivityResult.
                        Intent rescheduleIntent = new Intent(MeetingInvitationDetailActivity.this, EDetailingRescheduleActivity.class);
                        rescheduleIntent.putExtra("MeetingInvitationId", meetingId);
                        rescheduleIntent.putExtra("MeetingDate", startDate);
                        startActivityForResult(rescheduleIntent, 1);
                        break;
                    case R.id.meeting_detail_reminder_button:
                        reminderText.performClick();
                        break;
                    case R.id.meeting_detail_survey_button:
                        Intent surveyIntent = new Intent(MeetingInvitationDetailActivity.this, MeetingSurveyDetailActivity.class);
                        surveyIntent.putExtra("TakeSurveyUrl", meetingDetail.getSurveyUrl());
                        surveyIntent.putExtra("TakeSurveyID", String.valueOf(meetingId));
                        startActivity(surveyIntent);
                        break;
                    case R.id.meeting_detail_materials_button:
                        Intent materialsIntent = new Intent(MeetingInvitationDetailActivity.this, MeetingMaterialActivity.class);
                        materialsIntent.putExtra("ViewMaterialsMeetingId", meetingId);
                        // The entry point is passed as the enum ordinal, so the receiving screen
                        // must map the int back using the same enum order.
                        materialsIntent.putExtra("MeetingMaterialFromFlag", MaterialEntryPoint.playbackmainvideo.ordinal());
                        startActivity(materialsIntent);
                        break;
                    case R.id.meeting_detail_multiple_speakers_layout:
                        Intent speakersIntent = new Intent(MeetingInvitationDetailActivity.this, MultipleSpeakerActivity.class);
                        // The speaker list gets the id as a string together with the fixed type
                        // "meetinginvitation".
                        speakersIntent.putExtra("MultipleSpeakerDetailId", String.valueOf(meetingId));
                        speakersIntent.putExtra("MultipleSpeakerType", "meetinginvitation");
                        startActivity(speakersIntent);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Confirms before joining. The message depends on the saved country name, the notification
     * checkbox of the shared dialog layout is hidden, and only OK leads to joinMeeting.
     */
    @SuppressLint("InflateParams")
    final void showJoinConfirmDialog() {
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater
                .inflate(R.layout.dialog_inquiry, null);
        TextView textView = (TextView) dialogView
                .findViewById(R.id.dialog_message);
        if (Prefs.getString(MeetingInvitationDetailActivity.this,
                "Country_Name").equalsIgnoreCase("Korea")) {
            textView.setText(getString(R.string.prompt_3rd_party_content_join_meeting));
        } else {
            textView.setText(getString(R.string.prompt_3rd_party_content));
        }
        CheckBox checkBox = (CheckBox) dialogView
                .findViewById(R.id.dialog_notification_check);
        checkBox.setVisibility(View.GONE);
        Button okButton = (Button) dialogView
                .findViewById(R.id.dialog_annoucement_offer_notification_ok_button);
        Button cancelButton = (Button) dialogView
                .findViewById(R.id.dialog_annoucement_offer_notification_cancel_button);
        final Dialog dialog = new Dialog(this);
        dialog.setTitle(R.string.prompt_3rd_party_title);
        dialog.setContentView(dialogView);
        dialog.setCancelable(false);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinMeeting();
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * For the country name "Korea", the join is reported through AttendConferenceApi when the user
     * is attending, and the meeting URL then opens in an outside viewer. Every other country goes
     * to the in-app join screen with the id, type, URL and attendance status.
     */
    final void joinMeeting() {
        if (Prefs.getString(MeetingInvitationDetailActivity.this,
                "Country_Name").equalsIgnoreCase("Korea")) {
            if (meetingDetail.getAttendingStatus().equalsIgnoreCase(
                    "attending")) {
                AttendConferenceApi api = new AttendConferenceApi(this, unqType);
                api.joinMeeting(meetingId);
            }
            Intent i = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(meetingDetail.getUrl()));
            startActivity(i);
        } else {
            Intent joinIntent = new Intent(MeetingInvitationDetailActivity.this,
                    JoinMeetingActivity.class);
            joinIntent.putExtra("JoinMeetingId", meetingId);
            joinIntent.putExtra("MeetingInvitationUnqType", unqType);
            joinIntent.putExtra("JoinMeetingUrl", meetingDetail.getUrl());
            joinIntent.putExtra("MeetingAttendingStatus", meetingDetail.getAttendingStatus());
            startActivity(joinIntent);
        }
    }

    /**
     * Handles the reschedule result. On success the date, join, reschedule and calendar controls
     * are hidden and the submitted slot is shown instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    ongoingActionsView.setVisibility(View.GONE);
                    ongoingActionButton.setVisibility(View.GONE);
                    detailsButton.setVisibility(View.GONE);
                    calendarSettingsLayout.setVisibility(View.GONE);
                    startDateLayout.setVisibility(View.GONE);
                    endDateLayout.setVisibility(View.GONE);
                    durationLayout.setVisibility(View.GONE);
                    edetailingScheduleDivider.setVisibility(View.GONE);
                    String date = data.getStringExtra("submit_edtailing_date");
                    String startTime = data.getStringExtra("submit_edtailing_start_time");
                    String endTime = data.getStringExtra("submit_edtailing_end_time");
                    DateConverter converter = new DateConverter(MeetingInvitationDetailActivity.this, date, false, true);
                    // Example: start "09:00" and end "10:00" give the submitted-reschedule label,
                    // a line break, the formatted date, then "09:00-10:00".
                    edetailingScheduleText.setText(
                            getString(R.string.text_meeting_detail_submit_reschedule) + "\n" +
                                    converter.getFormattedDate() + " " + startTime + "-" + endTime);
                    edetailingScheduleText.setVisibility(View.VISIBLE);
                }
                break;
        }


    }

    @Override
    public void onResult2(boolean status, String errorMessage) {
    }

    /**
     * "attend" marks attend red as attending, "reject" marks reject red, and any other value
     * resets both to unselected, so at most one option is selected after a call.
     */
    private void updateAttendanceButtons(String type) {

        if (type.equalsIgnoreCase("attend")) {
            updateAttendanceOption(attendIcon, attendButton, R.drawable.meeting_detail_circle_red_attend,
                    R.drawable.ic_meeting_detail_check_red,
                    getString(R.string.btn_text_meeting_detail_attending));
            updateAttendanceOption(rejectIcon, rejectButton, R.drawable.meeting_detail_circle_white_attend,
                    R.drawable.ic_action_close, getString(R.string.btn_text_meeting_detail_reject));
        } else if (type.equalsIgnoreCase("reject")) {
            updateAttendanceOption(attendIcon, attendButton, R.drawable.meeting_detail_circle_white_attend,
                    R.drawable.ic_meeting_detail_check_white, getString(R.string.btn_text_meeting_detail_attend));
            updateAttendanceOption(rejectIcon, rejectButton, R.drawable.meeting_detail_circle_red_attend,
                    R.drawable.ic_action_close_selected,
                    getString(R.string.btn_text_meeting_detail_reject));
        } else {
            updateAttendanceOption(attendIcon, attendButton, R.drawable.meeting_detail_circle_white_attend,
                    R.drawable.ic_meeting_detail_check_white, getString(R.string.btn_text_meeting_detail_attend));
            updateAttendanceOption(rejectIcon, rejectButton, R.drawable.meeting_detail_circle_white_attend,
                    R.drawable.ic_action_close, getString(R.string.btn_text_meeting_detail_reject));
        }

    }

    /**
     * Shows three options on the reminder-select layout; each one only dismisses the dialog, and
     * no choice is recorded.
     */
    final void showAttendanceOptionsDialog() {

        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_meeting_invitation_detail_reminder_select,
                null);
        final Dialog listDialog = new Dialog(this);
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        listDialog.setContentView(dialogView);
        listDialog.setCancelable(true);

        Button optionZero = (Button) dialogView
                .findViewById(R.id.dialog_meetingdetail_attendance_option_0);
        optionZero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                listDialog.dismiss();
            }
        });

        Button optionOne = (Button) dialogView
                .findViewById(R.id.dialog_meetingdetail_attendance_option_1);
        optionOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                listDialog.dismiss();
            }
        });

        Button optionTwo = (Button) dialogView
                .findViewById(R.id.dialog_meetingdetail_attendance_option_2);
        optionTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                listDialog.dismiss();
            }
        });

        listDialog.show();
    }

    /**
     * Returns the id of the first calendar whose display name matches, or -1 when none matches or
     * the query throws; a failure also shows a short toast.
     */
    private long getCalendarIdByName(String calendarName) {
        long id = -1L;
        try {
            // Only the display name is filtered, so a calendar with this name counts whatever
            // account owns it.
            Cursor calendarCursor = getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID},
                    "calendar_displayName=?", new String[]{calendarName}, null);
            if (calendarCursor.getCount() > 0 && calendarCursor.moveToNext()) {
                String temp = calendarCursor.getString(0);
                calendarCursor.close();
                id = Long.parseLong(temp);
            } else {
                if (calendarCursor != null) {
                    calendarCursor.close();
                }
            }
        } catch (Exception e1) {
            Toast.makeText(MeetingInvitationDetailActivity.this,
                    "getCurrentCalendarId error", Toast.LENGTH_SHORT).show();
        }
        return id;
    }

    /**
     * Inserts a calendar owned by the given account. The query parameters mark the caller as a
     * sync adapter, which the calendar provider requires for inserting calendars. The new row id
     * is read from the last segment of the returned URI. Any failure returns -2, which is below 1,
     * so calendar features stay off.
     */
    private long createLocalCalendar(String calendarName, String accountName,
                                     String accountType) {

        Uri calenderUri = CalendarContract.Calendars.CONTENT_URI;
        calenderUri = calenderUri
                .buildUpon()
                .appendQueryParameter(
                        CalendarContract.CALLER_IS_SYNCADAPTER,
                        "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME,
                        accountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE,
                        accountType)
                .build();
        ContentValues calendarValues = new ContentValues();
        calendarValues.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
        calendarValues.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);
        calendarValues.put(CalendarContract.Calendars.NAME, calendarName);
        calendarValues.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                calendarName);
        calendarValues.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
                CalendarContract.Calendars.CAL_ACCESS_OWNER);
        calendarValues.put(CalendarContract.Calendars.VISIBLE, 1);
        calendarValues.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        calendarValues.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName);
        try {
            Uri returnUri = MeetingInvitationDetailActivity.this.getContentResolver().insert(calenderUri,
                    calendarValues);
            long id = Long.parseLong(returnUri.getLastPathSegment());
            return id;
        } catch (Exception e) {
        }
        return -2;
    }

    /**
     * Replaces the event for this title with one that carries the chosen lead time, lowering the
     * months by one so a stored month of 3 is passed as 2. Does nothing without a usable calendar
     * id.
     */
    private void scheduleReminder(long reminderTime, TimeUnit timeUnit) {
        if (AppConfig.calendarId > 0) {
            long eventId = calendarHelper.findEventId(eventTitle);
            if (eventId > 0) {
                calendarHelper.deleteEvent(eventId);
            }
            calendarHelper.addEvent(AppConfig.calendarId, startYear, startMonth - 1, startDay,
                    startHour, startMinute, endYear, endMonth - 1, endDay, endHour, endMinute,
                    eventTitle, eventDescription, eventLocation, reminderTime, timeUnit);
        }
    }

    /**
     * Stores the label rather than a duration; onCheckedChanged maps it back by string comparison.
     */
    private void saveReminder(String reminder) {
        MeetingInvitationDetail mid = repository.getMeetingDetail(meetingId);
        mid.setReminder(reminder);
        repository.saveMeetingDetail(mid);
    }

    /**
     * Confirms adding the event, using values captured when the switch moved. Cancel turns the
     * switch off without the listener and saves false, and OK adds the event through its own
     * CalendarHelper and saves true. The dialog cannot be dismissed otherwise, so one of the two
     * always runs.
     */
    private void showAddToCalendarDialog(Context context, final int StartYear,
                                         final int StartMonth, final int StartDay, final int StartHour, final int StartMinute,
                                         final int EndYear, final int EndMonth, final int EndDay, final int EndHour, final int EndMinute,
                                         final String Title, final String Desc, final String Location,
                                         final long ReminderTime, final TimeUnit ReminderTimeUnit) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_inquiry,
                null);
        TextView textView = (TextView) view.findViewById(R.id.dialog_message);
        Button cancelBtn = (Button) view
                .findViewById(R.id.dialog_annoucement_offer_notification_cancel_button);
        Button okBtn = (Button) view
                .findViewById(R.id.dialog_annoucement_offer_notification_ok_button);
        final Dialog dialog = new Dialog(context);
        dialog.setTitle(R.string.prompt_calendar_addevent_title);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        textView.setText(R.string.prompt_calendar_addevent_message);
        final CalendarHelper calendarHelper = new CalendarHelper(context);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCalendarChecked(false);
                MeetingInvitationDetail mid = repository
                        .getMeetingDetail(meetingId);
                mid.setAddToCalendar(false);
                repository.saveMeetingDetail(mid);
                dialog.dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // calendar months are zero-based
                calendarHelper.addEvent(AppConfig.calendarId, StartYear, StartMonth - 1, StartDay, StartHour,
                        StartMinute, EndYear, EndMonth - 1, EndDay, EndHour, EndMinute, Title,
                        Desc, Location, ReminderTime, ReminderTimeUnit);
                MeetingInvitationDetail mid = repository
                        .getMeetingDetail(meetingId);
                mid.setAddToCalendar(true);
                repository.saveMeetingDetail(mid);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The event is deleted while the dialog is built, before any tap. The dialog only reports the
     * removal: Cancel is hidden and OK just dismisses.
     */
    private void showRemoveFromCalendarDialog(Context context, final String Title) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_inquiry,
                null);
        TextView textView = (TextView) view.findViewById(R.id.dialog_message);
        final Button cancelBtn = (Button) view
                .findViewById(R.id.dialog_annoucement_offer_notification_cancel_button);
        cancelBtn.setVisibility(View.GONE);
        final Button okBtn = (Button) view
                .findViewById(R.id.dialog_annoucement_offer_notification_ok_button);
        final Dialog dialog = new Dialog(context);
        dialog.setTitle(R.string.prompt_calendar_removeevent_title);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        textView.setText(R.string.prompt_calendar_removeevent_message);
        final CalendarHelper calendarHelper = new CalendarHelper(context);
        long eventId = calendarHelper.findEventId(Title);
        if (eventId > 0) {
            calendarHelper.deleteEvent(eventId);
        }
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Dates are split on "-" into year, month and day, and times on ":" into hour and minute, by
     * position. Example: time "14:30" gives hour 14 and minute 30, and a month part of 3 is stored
     * as 3. The parameters shadow the date fields, which initRequest sets afterwards.
     */
    private void parseDateTimeFields(String startDate, String endDate, String startTime, String endTime) {
        // Assign date and duration to variables
        eventTitle = meetingDetail.getTitle().toString();
        eventDescription = meetingDetail.getDescription().toString();
        eventLocation = meetingDetail.getLocation().toString();
        startYear = calendarHelper.parsePart(startDate, 0, "-");
        startMonth = calendarHelper.parsePart(startDate, 1, "-");
        startDay = calendarHelper.parsePart(startDate, 2, "-");
        startHour = calendarHelper.parsePart(startTime, 0, ":");
        startMinute = calendarHelper.parsePart(startTime, 1, ":");
        endYear = calendarHelper.parsePart(endDate, 0, "-");
        endMonth = calendarHelper.parsePart(endDate, 1, "-");
        endDay = calendarHelper.parsePart(endDate, 2, "-");
        endHour = calendarHelper.parsePart(endTime, 0, ":");
        endMinute = calendarHelper.parsePart(endTime, 1, ":");
    }

    private void initHeaderSizes() {

        expandedHeaderHeight = DisplayUtils.dpToPx(getApplicationContext(), 300.0f);
        collapsedHeaderHeight = DisplayUtils.dpToPx(getApplicationContext(), 220.0f);

        // alpha = min(1, scrollY / expandedHeaderHeight). Example: with an expanded height of 600
        // px, a scroll of 300 px gives 0.5, and 600 px or more gives 1. Each scroll event also
        // requests a header state, which toggleHeaderAnimation ignores when it is unchanged.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollY = scrollView.getScrollY();
                // fade in the blurred background while scrolling
                setBlurAlpha(Math.min(1.0f, scrollY / expandedHeaderHeight));
                toggleHeaderAnimation(scrollY > collapsedHeaderHeight);
            }
        });
    }

    /**
     * Frees the built-in background pair before new bitmaps are decoded; nulling the fields keeps
     * a second call from touching bitmaps already recycled.
     */
    private void recycleBitmaps() {

        // Recycle meeting detail explicitly
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        if (blurBackgroundBitmap != null && !blurBackgroundBitmap.isRecycled()) {
            blurBackgroundBitmap.recycle();
            blurBackgroundBitmap = null;
        }
    }

    /**
     * Shows the compact header when expand is true and hides it otherwise. The guard returns when
     * the header is already in the requested state, so continuous scroll events start each
     * animation only once.
     */
    final void toggleHeaderAnimation(boolean expand) {
        if ((expand && !isHeaderCollapsed) || (!expand && isHeaderCollapsed)) {
            return;
        }

        if (expand) {
            isHeaderCollapsed = false;
            // Fades the header in over 400 ms. Fill-after keeps the end alpha, and the real alpha
            // is also set to 1 so the views stay visible once the animation is over.
            AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
            fadeInAnimation.setDuration(400);
            fadeInAnimation.setFillAfter(true);
            headerLayout.startAnimation(fadeInAnimation);
            headerImageOverlay.setVisibility(View.GONE);
            headerLayout.setAlpha(1.0f);
            headerImage.setAlpha(1.0f);

            // Scales around the image centre, taken from its current size; going from 1.0 to 0.7
            // shrinks the image to 70 percent.
            int pivotX = headerImage.getWidth() / 2;
            int pivotY = headerImage.getHeight() / 2;
            ScaleAnimation zoomOutAnimation = new ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f, pivotX, pivotY);
            zoomOutAnimation.setDuration(400);
            zoomOutAnimation.setFillAfter(true);
            headerImage.startAnimation(zoomOutAnimation);
        } else {
            isHeaderCollapsed = true;
            AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
            fadeOutAnimation.setDuration(400);
            fadeOutAnimation.setFillAfter(true);
            headerLayout.startAnimation(fadeOutAnimation);

            int pivotX = headerImage.getWidth() / 2;
            int pivotY = headerImage.getHeight() / 2;
            // Reverse of the expand path: the image grows back from 0.7 to full size while the
            // header fades out.
            ScaleAnimation zoomInAnimation = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, pivotX, pivotY);
            zoomInAnimation.setDuration(400);
            zoomInAnimation.setFillAfter(true);
            zoomInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The overlay is restored and the image made transparent only after the
                    // animation ends, so the image does not vanish partway through.
                    headerImageOverlay.setVisibility(View.VISIBLE);
                    headerImage.setAlpha(0.0f);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // The fade and the zoom run together on the header image as one set that shares a
            // single interpolator.
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(fadeOutAnimation);
            animationSet.addAnimation(zoomInAnimation);
            headerImage.startAnimation(animationSet);
        }
    }

    /**
     * Handles a finished image download. The guid is the meeting id sent by downloadImage, and the
     * path shows which image arrived by containing one of the three keys. The path is saved into
     * the cached detail through mService, and the image is shown when the file exists.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void onDownloaded(String localAbsolutePath, String guid) {

        MeetingInvitationDetail meetingInvitation = repository
                .getMeetingDetailByType(Integer.parseInt(guid), meetingType);
        if (meetingInvitation != null) {
            if (localAbsolutePath.toLowerCase().contains(speakerImageKey.toLowerCase())) {
                meetingInvitation.setSpeakerLocalPath(localAbsolutePath);
                mService.saveItem(meetingInvitation);
                if (new File(localAbsolutePath).exists()) {
                    Bitmap bitmap = ImageUtils.decodeFile(localAbsolutePath);
                    speakerImage.setImageBitmap(bitmap);
                }
            }

            if (localAbsolutePath.toLowerCase().contains(backgroundImageKey.toLowerCase())) {
                meetingInvitation.setBgImgLocalPath(localAbsolutePath);
                mService.saveItem(meetingInvitation);
                if (new File(localAbsolutePath).exists()) {
                    backgroundLayout.setBackgroundDrawable(new BitmapDrawable(
                            BitmapFactory
                                    .decodeFile(localAbsolutePath)));
                }
            }

            if (localAbsolutePath.toLowerCase().contains(blurBackgroundImageKey.toLowerCase())) {
                meetingInvitation.setBgImgBlurLocalPath(localAbsolutePath);
                mService.saveItem(meetingInvitation);
                if (new File(localAbsolutePath).exists()) {
                    blurBackgroundImage.setBackgroundDrawable(new BitmapDrawable(
                            BitmapFactory
                                    .decodeFile(localAbsolutePath)));
                }
            }
        }

    }

    /**
     * No handling here. No local path gets saved, so the next time this screen binds the detail it
     * starts the download again.
     */
    @Override
    public void onDownloadFailed() {

    }
}
