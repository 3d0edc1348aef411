/*
 * Shows meeting invitations or e-detail sessions, chosen by the MeetingListFlag intent extra, as a
 * tab bar with all, attending and calendar views, plus a panel for the single invitation returned
 * by findInvitationByKey, with a join button. Lists are read from the local
 * MeetingInvitationLoader through queryItems, using an attending filter and TA and brand filters
 * taken from two spinners. A fetch described by request hands its results to onListResult, which
 * saves them and reruns initRequest to rebuild the spinners and the list. The invitations field is
 * shared by the list adapter, the tapped-row bookkeeping that onResume uses, and the calendar,
 * which splits multi-day meetings into per-day entries, marks those days, pages months by fling
 * using a second CalendarView, and lists the entries of a tapped day. A java.util.Timer posts a
 * message every second to a main-thread Handler that reruns refreshMeetings, and onDestroy cancels
 * it.
 */
package com.priveren.zensalio.medinfoportal.modules.meetinginvitation.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zensalio.ink.activity.BaseNetworkActivity;
import com.zensalio.ink.model.ApiRequest;
import com.zensalio.ink.service.DownloadCallback;
import com.zensalio.ink.net.NetworkUtil;
import com.zensalio.ink.util.ImageUtils;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.zensalio.ink.util.UrlUtils;
import com.zensalio.ink.views.RefreshListener;
import com.zensalio.ink.views.RefreshableView;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.priveren.zensalio.medinfoportal.settings.DateConverter;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.priveren.zensalio.medinfoportal.settings.FileConstants;
import com.priveren.zensalio.medinfoportal.settings.FilterPanelHelper;
import com.priveren.zensalio.medinfoportal.settings.FilterUtils;
import com.priveren.zensalio.medinfoportal.common.ListType;
import com.priveren.zensalio.medinfoportal.common.MeetingListFlag;
import com.priveren.zensalio.medinfoportal.modules.IDoctorApplication;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.adapters.DayEventAdapter;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.adapters.InvitationAdapter;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.data.AttendConferenceApi;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.data.FilterCallback;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.data.MeetingInvitationLoader;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.data.MeetingInvitationRepository;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.data.MessageCallback;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.models.MeetingInvitation;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.models.MeetingInvitationDetail;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;
import com.priveren.zensalio.medinfoportal.widgets.calendar.CalendarView;
import com.priveren.zensalio.medinfoportal.widgets.calendar.DayCell;
import com.priveren.zensalio.medinfoportal.widgets.calendar.OnMonthChangeListener;
import com.priveren.zensalio.medinfoportal.widgets.listview.ListViewForScrollView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own gesture listener for calendar flings and taps, its own item-click listener for
 * the main list, and the callback for speaker-image downloads and loader messages. onResult and
 * onResult2 have empty bodies.
 */
public class MeetingInvitationActivity extends BaseNetworkActivity implements GestureDetector.OnGestureListener, AdapterView.OnItemClickListener, DownloadCallback, MessageCallback, FilterCallback {
    Context context;
    private RelativeLayout calendarPanel;
    private LinearLayout detailPanel;
    private ImageView speakerImage;
    private ImageView speakerIcon;
    private TextView titleView;
    private TextView descriptionView;
    private Button joinButton;
    LinearLayout filterLayout;
    private Spinner taSpinner;
    private Spinner brandSpinner;
    private Button applyFilterButton;
    private Button resetFilterButton;
    private InvitationAdapter invitationAdapter;
    private List<MeetingInvitation> invitations;
    MeetingInvitationLoader invitationRepository;
    boolean refreshing;
    TextView titleLabel;
    LinearLayout filterToggleLayout;
    private ImageButton filterToggleButton;
    private RelativeLayout filterRow;
    private TextView allTab;
    private TextView attendTab;
    private TextView calendarTab;
    private View allTabIndicator;
    private View attendTabIndicator;
    private View calendarTabIndicator;
    private ImageView allTabIcon;
    private ImageView attendTabIcon;
    private ImageView calendarTabIcon;
    private RelativeLayout listPanel;
    /**
     * Pixel distance a horizontal fling must exceed in onFling before it changes month. Example: a
     * drag of 80 px at 250 px/s moves the calendar, but a drag of 50 px at any speed does not.
     */
    private final int swipeMinDistance = 60;
    /**
     * Minimum absolute horizontal fling velocity, in pixels per second, that onFling also
     * requires.
     */
    private final int swipeMinVelocity = 180;
    /**
     * Date pattern shared by parseDate, addDaysToDate, buildDate and formatDate. Stored start and
     * end dates are compared as strings in this exact form.
     */
    private final String dateFormatPattern = "yyyy-MM-dd";
    private final int defaultTabIndex = 1;
    /**
     * Id of the invitation shown in the detail panel. loadInvitation sets it, and callJoinMeeting
     * and joinMeeting send it on. It stays -1 until loadInvitation finds an invitation.
     */
    private int invitationId = -1;
    /**
     * Type key that loadInvitation stores. onDownloaded uses it with the downloaded id to find the
     * record that owns the image.
     */
    private String unqType = "";
    private String meetingType = "";
    private String joinUrl = "";
    /**
     * Attending status of the panel's invitation. joinMeeting compares it case-insensitively with
     * "attending" before it records attendance.
     */
    private String attendingStatus = "";
    String startDateTime = "";
    /**
     * Index of the active tab. The tab views carry it as a tag, and resetTabStyle, highlightTab
     * and the "== 2" checks treat 0 as all, 1 as attending and 2 as calendar.
     */
    private int selectedTab = ListType.All.ordinal();
    /**
     * callListByType does nothing while this is true.
     */
    private boolean tabSwitchLocked = false;
    ArrayAdapter<String> taAdapter;
    ArrayAdapter<String> brandAdapter;
    /**
     * Display text of the chosen TA spinner item, not an id. getTaFilter turns it into the query
     * value and returns "" when it equals the all-TAs string.
     */
    String selectedTa = "";
    /**
     * Display text of the chosen brand. getBrandFilter resolves it against selectedTa, so the two
     * must describe a matching pair.
     */
    String selectedBrand = "";
    private List<String> taNames = new ArrayList<String>();
    private List<String> brandNames = new ArrayList<String>();
    ListViewForScrollView dayEventList;
    CalendarView calendarView;
    private CalendarView nextCalendarView;
    private TextView monthLabel;
    private TextView todayButton;
    private ScrollView scrollView;
    GestureDetector gestureDetector;
    private FrameLayout calendarFrame;
    private RelativeLayout calendarHeader;
    boolean animating;
    private ListView listView;
    private RelativeLayout emptyLayout;
    private RefreshableView refreshView;
    DayEventAdapter dayEventAdapter = null;
    /**
     * Calendar view of invitations with one entry per calendar day. expandMultiDayInvitations
     * clears and refills it, and getDistinctStartDates and filterDayInvitations read it.
     */
    private List<MeetingInvitation> expandedInvitations = new ArrayList<MeetingInvitation>();
    /**
     * Backing list for DayEventAdapter. It is cleared and refilled in place and never reassigned,
     * so onSingleTapUp can call notifyDataSetChanged on the adapter built over this same object.
     */
    List<MeetingInvitation> selectedDayInvitations = new ArrayList<MeetingInvitation>();
    /**
     * Timer period in milliseconds. With 1000, refreshMeetings runs about once a second while the
     * activity lives.
     */
    private long refreshPeriod = 1 * 1000;
    /**
     * Row state captured by onItemClick: position, status, day, month and time views, meeting id
     * and type. onResume uses it to patch that one row after the detail screen returns.
     */
    private int selectedPosition = 0;
    private TextView selectedStatusView = null;
    private int selectedMeetingId = 0;
    private String selectedMeetingType = "";
    private TextView selectedDayView = null;
    private TextView selectedMonthView = null;
    private TextView selectedTimeView = null;
    /**
     * Which kind of list this screen shows, read from the intent in initActivity. It is compared
     * with MeetingListFlag.Invitation and EDetails ordinals, and -1 matches neither.
     */
    private int meetingListFlag = -1;
    /**
     * Remembers whether the filter panel was open, so callListByType can restore it outside the
     * Korea branch.
     */
    private boolean filterExpanded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Kept as a field because the anonymous listeners and helpers below use context for
        // strings and Prefs.
        context = this;

        // The layout is inflated before super.onCreate is called, so the views already exist for
        // any code that super.onCreate runs.
        setContentView(R.layout.meetinginvitationactivity);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Nothing is requeried without a network connection. The user only gets the no-data toast.
        if (NetworkUtil.isNetworkAvailable(this)) {
            // On the attending and calendar tabs the whole list is requeried. On the all tab only
            // the tapped row is patched in place, in the else branch.
            if (selectedTab == ListType.Attend.ordinal() || selectedTab == ListType.Calendar.ordinal()) {
                // onItemClick sets detailOpened, so once a row has been opened these tabs are no
                // longer requeried on resume.
                if (!detailOpened) {
                    // For the Korea country preference the attending and calendar tabs ignore the
                    // TA and brand filters and pass empty strings. Other countries pass all three
                    // filters.
                    if (Prefs.getString(context, "Country_Name").equalsIgnoreCase("Korea") && (selectedTab == ListType.Attend.ordinal() || selectedTab == ListType.Calendar.ordinal())) {
                        invitations = this.invitationRepository.queryItems(new String[]{getAttendingFilter(), "", ""});
                    } else {
                        invitations = this.invitationRepository.queryItems(new String[]{getAttendingFilter(), getTaFilter(), getBrandFilter()});
                    }

                    // The empty marker shows for both a null and an empty result.
                    if (!(invitations != null && invitations.size() != 0)) {
                        findViewById(R.id.empty_layout_for_all).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.empty_layout_for_all).setVisibility(View.GONE);
                    }

                    // Tab 2 is the calendar, which is drawn by showCalendar instead of the list
                    // adapter. If it has no data, its panel is hidden.
                    if (selectedTab != 2) {
                        invitationAdapter = new InvitationAdapter(this, invitations);
                        listView.setAdapter(invitationAdapter);
                    } else {
                        if (invitations != null && invitations.size() != 0) {
                            showCalendar();
                        } else {
                            calendarPanel.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // All four views are set together in onItemClick. If any is null, no row was
                // tapped since the last resume and nothing is patched.
                if (selectedStatusView != null && selectedDayView != null && selectedMonthView != null && selectedTimeView != null) {
                    // Reloads the single meeting's detail by id and type, then copies its status,
                    // date and time into both the visible row views and the cached invitations
                    // entry at selectedPosition. The list stays consistent without rebuilding the
                    // adapter.
                    MeetingInvitationRepository mRepo = new MeetingInvitationRepository(this, selectedMeetingType);
                    MeetingInvitationDetail mDetail = mRepo.getMeetingDetail(selectedMeetingId);

                    showSelectedMeeting(mDetail.getStartDate().toString(), mDetail.getStartTime().toString());
                    selectedStatusView.setText(formatAttendingStatus(mDetail.getAttendingStatus()));
                    selectedStatusView.setTypeface(IDoctorApplication.fontAwesome);
                    invitations.get(selectedPosition).setAttendingStatus(mDetail.getAttendingStatus());
                    invitations.get(selectedPosition).setStartDate(mDetail.getStartDate());
                    invitations.get(selectedPosition).setStartTime(mDetail.getStartTime());
                }

                // Cleared so that a later resume without a new tap does not patch the same row
                // again.
                selectedStatusView = null;
            }
        } else {
            Toast.makeText(this, getString(R.string.no_mobile_data), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Expands invitations into per-day entries, gives the calendar the distinct start dates to
     * mark, and redraws it. A what=1 message then calls invalidateView after the current call
     * returns.
     */
    private void showCalendar() {
        calendarPanel.setVisibility(View.VISIBLE);
        expandMultiDayInvitations();

        if (expandedInvitations.size() > 0) {
            calendarView.setIndicatorDate(getDistinctStartDates());
            calendarView.redraw();

            Message msg = calendarUpdateHandler.obtainMessage();
            msg.what = 1;
            calendarUpdateHandler.sendMessageDelayed(msg, 1);
        }
    }

    /**
     * Fills the remembered row's day, month abbreviation and time text from a fresh start date and
     * time. The time line is the "at" string, an optional relative day with a comma, and the
     * 12-hour time from formatTime12h.
     */
    private void showSelectedMeeting(String startDate, String startTime) {
        DateConverter dc = new DateConverter(context, startDate, true, false);
        String relativeDate = dc.getRelativeDay();
        selectedDayView.setText(dc.getDayOfMonth());
        selectedMonthView.setText(dc.getMonthAbbreviation());
        selectedTimeView.setText(context.getString(R.string.at) + " " + (relativeDate != "" ? relativeDate + ", " : relativeDate) + formatTime12h(startTime));
        selectedTimeView.setTypeface(IDoctorApplication.fontAwesome);
    }

    @SuppressLint("DefaultLocale")
    public String formatAttendingStatus(String status) {
        String symbol = "";

        if (StringUtils.isEmpty(status)) {
            symbol = context.getString(R.string.icon_ban_open);
            status = context.getString(R.string.meeting_not_accepted);
        } else {
            if (status.toLowerCase().equalsIgnoreCase("attending")) {
                symbol = context.getString(R.string.icon_thumbs_up);
            } else if (status.toLowerCase().equalsIgnoreCase("rejected")) {
                symbol = context.getString(R.string.icon_thumbs_down);
            } else if (status.toLowerCase().equalsIgnoreCase("attended")) {
                symbol = context.getString(R.string.icon_thumbs_up);
            } else if (status.toLowerCase().equalsIgnoreCase("missed")) {
                symbol = context.getString(R.string.icon_thumbs_down);
            }
        }

        return symbol + " " + status;
    }

    @SuppressLint("SimpleDateFormat")
    private boolean isWithinMinutes(String meetingStartDateTime, int minutes) {
        Date meetingStartDate = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
        Date currentDate = null;

        try {
            meetingStartDate = sdf.parse(meetingStartDateTime);
            currentDate = sdf.parse(currentTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The difference in minutes is truncated toward zero, and meetings already started give a
        // negative value, which also passes. Example: start 10:30, now 10:00, minutes 15 gives 30,
        // which returns false. At 10:20 it gives 10, which returns true.
        long diff = meetingStartDate.getTime() - currentDate.getTime();
        long diffMinutes = diff / (60 * 1000);

        return diffMinutes <= minutes;
    }

    @Override
    protected void initActivity() {
        Intent intent = getIntent();

        // Missing extra gives -1, which selects neither title, neither tab-bar visibility, and no
        // update-time seeding below.
        meetingListFlag = intent.getIntExtra("MeetingListFlag", -1);

        // When saved filter defaults are switched on, the stored TA and brand preferences are
        // turned into the spinner texts that initRequest later tries to select.
        if (Prefs.getBoolean(context, "LocalIsSetFilterDefaultValue", false)) {
            selectedTa = FilterUtils.getField(Prefs.getString(this, "MeetingInvitationTA", ""), "id");
            selectedBrand = FilterUtils.getBrandValue(selectedTa, "name", Prefs.getString(this, "MeetingInvitationBrand", ""), this);
        }

        // mService and invitationRepository are separate loaders built with the same flag. Queries
        // and saves of fetched data use mService. Read flags, downloaded paths and the
        // detail-panel lookup use invitationRepository.
        mService = new MeetingInvitationLoader(this, meetingListFlag);
        invitationRepository = new MeetingInvitationLoader(this, meetingListFlag);

        if (meetingListFlag == MeetingListFlag.Invitation.ordinal()) {
            // Seeds the shared update time from preferences only when it is empty, with a fixed
            // fallback timestamp. Only the branch matching the list kind is touched.
            if (StringUtils.isEmpty(AppConfig.meetingInvitationUpdateTime)) {
                AppConfig.meetingInvitationUpdateTime = Prefs.getString(this, "Update_Data_Time_Meeting_Invitation", "1900-12-03 14:55:18");
            }
        } else if (meetingListFlag == MeetingListFlag.EDetails.ordinal()) {
            if (StringUtils.isEmpty(AppConfig.eDetailsUpdateTime)) {
                AppConfig.eDetailsUpdateTime = Prefs.getString(this, "Update_Data_Time_Meeting_EDetails", "1900-12-03 14:55:18");
            }
        }

        // Describes the conference list fetch, which carries the session login token as the
        // LoginToken value. Results are parsed as a list of MeetingInvitation and delivered to
        // onListResult.
        request = new ApiRequest("https://portal.example/idoctorliteapi/conferences", "LoginToken", AppSession.loginToken, null, new TypeToken<ArrayList<MeetingInvitation>>() {
        }.getType());
    }

    @Override
    protected void setupViews() {
        // Fed by scrollTouchListener, so calendar gestures are detected on touches that reach the
        // scroll view.
        gestureDetector = new GestureDetector(context, this);

        IDoctorActionBar actionBar = (IDoctorActionBar) findViewById(R.id.meeting_invitation_action_bar);

        if (meetingListFlag == MeetingListFlag.Invitation.ordinal()) {
            actionBar.setTitleTextAndLeftAction(getString(R.string.meeting_invitation), true);
        } else if (meetingListFlag == MeetingListFlag.EDetails.ordinal()) {
            actionBar.setTitleTextAndLeftAction(getString(R.string.edetails), true);
        }

        titleLabel = (TextView) this.findViewById(R.id.meeting_invitation_title);
        filterToggleLayout = (LinearLayout) findViewById(R.id.meeting_invitation_filter_toggle_layout);
        filterToggleButton = (ImageButton) findViewById(R.id.meeting_invitation_filter_toggle_button);

        detailPanel = (LinearLayout) findViewById(R.id.meeting_detail_panel);
        speakerImage = (ImageView) findViewById(R.id.meeting_speaker_image);
        speakerIcon = (ImageView) findViewById(R.id.meeting_speaker_icon);
        titleView = (TextView) findViewById(R.id.meeting_title);
        descriptionView = (TextView) findViewById(R.id.meeting_description);
        descriptionView.setMovementMethod(ScrollingMovementMethod.getInstance());

        this.joinButton = (Button) this.findViewById(R.id.meeting_join_btn);

        this.filterRow = (RelativeLayout) this.findViewById(R.id.meeting_invitation_tabbar);

        // Only the invitation list shows the tab bar. E-details hide it, so they stay on the all
        // tab.
        if (meetingListFlag == MeetingListFlag.Invitation.ordinal()) {
            filterRow.setVisibility(View.VISIBLE);
        } else if (meetingListFlag == MeetingListFlag.EDetails.ordinal()) {
            filterRow.setVisibility(View.GONE);
        }

        this.allTab = (TextView) findViewById(R.id.meeting_invitation_all_tab);

        if (Prefs.getString(context, "Country_Name").equalsIgnoreCase("Korea") && meetingListFlag == MeetingListFlag.EDetails.ordinal()) {
            allTab.setText(R.string.all_edetails);
        } else {
            allTab.setText(R.string.all_meetings);
        }

        // The all tab starts highlighted, matching the default selectedTab. The 4-pixel underline
        // is the height highlightTab uses for an active tab.
        this.allTab.getPaint().setFakeBoldText(true);
        this.attendTab = (TextView) findViewById(R.id.meeting_invitation_attending_tab);
        this.calendarTab = (TextView) findViewById(R.id.meeting_invitation_calendar_tab);

        this.allTabIndicator = findViewById(R.id.meeting_invitation_all_tab_underline);
        this.allTabIndicator.getLayoutParams().height = 4;
        this.attendTabIndicator = findViewById(R.id.meeting_invitation_attending_tab_underline);
        this.calendarTabIndicator = findViewById(R.id.meeting_invitation_calendar_tab_underline);

        this.allTabIcon = (ImageView) findViewById(R.id.meeting_invitation_all_tab_icon);
        this.attendTabIcon = (ImageView) findViewById(R.id.meeting_invitation_attending_tab_icon);
        this.calendarTabIcon = (ImageView) findViewById(R.id.meeting_invitation_calendar_tab_icon);

        this.listPanel = (RelativeLayout) findViewById(R.id.meeting_invitation_body);
        this.calendarPanel = (RelativeLayout) findViewById(R.id.meeting_invitation_calendar_panel);
        this.filterLayout = (LinearLayout) findViewById(R.id.meeting_invitation_filter_body);
        // The filter body starts hidden, and filterExpanded is kept in step with that.
        FilterPanelHelper filter = new FilterPanelHelper(this, filterLayout, filterToggleButton);
        filter.setVisible(false);
        filterExpanded = false;
        this.taSpinner = (Spinner) findViewById(R.id.meetinginvitation_popup_ta);
        this.taSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // AppConfig.taSelectionEnabled gates recording. When it is on, a TA pick updates
                // selectedTa, reloads the brand list for that TA and resets the brand spinner to
                // position 0, the all-brands entry. callDisplayFilter turns the flag off, so a
                // pick made after it is not stored, but any non-zero pick turns recording back on
                // for the next one.
                if (AppConfig.taSelectionEnabled) {
                    selectedTa = parent.getItemAtPosition(position).toString();
                    loadBrandOptions(selectedTa);
                    brandSpinner.setSelection(0);
                }

                if (position != 0) {
                    AppConfig.taSelectionEnabled = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

        this.brandSpinner = (Spinner) findViewById(R.id.meetinginvitation_popup_brand);
        this.brandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // Brand picks are stored only while TA selection recording is on, under the same
                // flag as the TA spinner.
                if (AppConfig.taSelectionEnabled) {
                    selectedBrand = parent.getItemAtPosition(position).toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        this.applyFilterButton = (Button) findViewById(R.id.meetinginvitation_popup_btn_apply);

        applyFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Apply toggles the filter panel, which closes it when it is open, then requeries
                // with the current TA and brand texts.
                callDisplayFilter(v);
                refreshMeetings();
            }
        });
        this.resetFilterButton = (Button) findViewById(R.id.meetinginvitation_popup_btn_reset);

        resetFilterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the spinners and stored texts are reset. The list picks up the change on
                // the next refreshMeetings, which the one-second timer triggers.
                resetFilters();
            }
        });
        emptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
        listView = (ListView) findViewById(R.id.meeting_invitation_all_tab_data_list);
        listView.setOnItemClickListener(this);

        // invitations has not been queried yet at this point. initRequest replaces this adapter
        // after the first query.
        invitationAdapter = new InvitationAdapter(this, invitations);
        listView.setAdapter(invitationAdapter);

        refreshView = (RefreshableView) findViewById(R.id.meeting_invitation_tabadata);
        this.refreshView.setOnRefreshListener(new RefreshListener() {

            @Override
            public void onRefresh() {
                // The flag tells onListResult and onError to end the pull-to-refresh indicator
                // when the fetch finishes.
                refreshing = true;
                loadData();
            }
        }, 0);

        calendarHeader = (RelativeLayout) findViewById(R.id.calendar_header);
        calendarFrame = (FrameLayout) findViewById(R.id.calendar_frame);
        scrollView = (ScrollView) findViewById(R.id.main_scrollview);
        scrollView.smoothScrollTo(0, 0);
        // The scroll view gets the touch listener, so onFling and onSingleTapUp see coordinates
        // relative to it. They correct for scrollY themselves.
        scrollView.setOnTouchListener(scrollTouchListener);

        calendarView = (CalendarView) findViewById(R.id.calendar_view);
        calendarView.setMonthChangeListener(monthChangeListener);
        nextCalendarView = (CalendarView) findViewById(R.id.next_calendar_view);

        monthLabel = (TextView) findViewById(R.id.month_label);

        Calendar currentCalendar = Calendar.getInstance(Locale.getDefault());
        currentCalendar.setTimeZone(TimeZone.getDefault());
        int year = currentCalendar.get(Calendar.YEAR);
        int month = currentCalendar.get(Calendar.MONTH);

        // Calendar.MONTH counts from 0 and getMonthName counts from 1, hence the +1. Example:
        // March has MONTH 2, giving getMonthName(3) and array index 2.
        monthLabel.setText(getMonthName(month + 1) + " " + year);

        todayButton = (TextView) findViewById(R.id.today_button);
        todayButton.setTextColor(getResources().getColor(R.color.calendar_target_month));
        todayButton.setOnClickListener(todayClickListener);

        dayEventList = (ListViewForScrollView) findViewById(R.id.lstViewForBazaar);
        dayEventList.setVisibility(View.GONE);
        dayEventList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int selectedIndex, long arg3) {
                // The index refers to selectedDayInvitations, the list DayEventAdapter shows, so
                // the detail opens for the tapped day's entry.
                MeetingInvitation invitation = selectedDayInvitations.get(selectedIndex);

                Intent intent = new Intent(MeetingInvitationActivity.this, MeetingInvitationDetailActivity.class);
                intent.putExtra("MeetingInvitationId", invitation.getId());
                intent.putExtra("MeetingInvitationUnqType", invitation.getType());
                startActivity(intent);
            }
        });

        // Set timer for refresh
        refreshTimer.scheduleAtFixedRate(refreshTask, 0, refreshPeriod);
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled first so no new messages are posted, then pending refresh
        // messages are dropped. Otherwise refreshMeetings could still run during teardown.
        refreshTimer.cancel();
        timerHandler.removeMessages(0);
        super.onDestroy();
    }

    @Override
    protected void initCalnenix() {

    }

    @Override
    protected void initRequest() {
        // The detail panel uses the TA and brand filters only for the Korea country preference.
        // Everywhere else it looks up with empty filters.
        if (Prefs.getString(context, "Country_Name").equalsIgnoreCase("Korea")) {
            loadInvitation(getTaFilter(), getBrandFilter());
        } else {
            loadInvitation("", "");
        }

        // Load TA spinner options
        taNames.clear();

        // Copies the first AppConfig.taCount TA names, then puts the all-TAs entry at index 0.
        // Spinner positions are therefore shifted by one against AppConfig.taNames.
        for (int i = 0; i < AppConfig.taCount; i++) {
            taNames.add(AppConfig.taNames.get(i));
        }

        taNames.add(0, getString(R.string.filter_all_tas));

        taAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, taNames);
        taAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        taSpinner.setAdapter(taAdapter);
        // Recording is switched on before the saved TA is selected. setSelection with false skips
        // the animation.
        AppConfig.taSelectionEnabled = true;
        taSpinner.setSelection(FilterUtils.indexOf(selectedTa, taNames), false);

        // If the selected item does not match the saved text, for example because that TA is no
        // longer listed, the stored TA falls back to the all-TAs text, so getTaFilter returns "".
        if (!taSpinner.getSelectedItem().toString().equalsIgnoreCase(selectedTa)) {
            selectedTa = getString(R.string.filter_all_tas);
        }

        // Brand options depend on the TA, so they are loaded only after selectedTa is final. The
        // same fallback then applies to the saved brand.
        loadBrandOptions(selectedTa);
        brandSpinner.setSelection(FilterUtils.indexOf(selectedBrand, brandNames), false);

        if (!brandSpinner.getSelectedItem().toString().equalsIgnoreCase(selectedBrand)) {
            selectedBrand = getString(R.string.filter_all_brands);
        }

        if (Prefs.getString(context, "Country_Name").equalsIgnoreCase("Korea") && (selectedTab == ListType.Attend.ordinal() || selectedTab == ListType.Calendar.ordinal())) {
            invitations = mService.queryItems(getAttendingFilter(), "", "");
        } else {
            invitations = mService.queryItems(getAttendingFilter(), getTaFilter(), getBrandFilter());
        }

        if (!(invitations != null && invitations.size() != 0)) {
            findViewById(R.id.empty_layout_for_all).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.empty_layout_for_all).setVisibility(View.GONE);
        }

        // Both branches end with a fresh adapter over the new list. The non-empty branch also
        // notifies the old adapter and hides emptyLayout first.
        if (invitations != null && invitations.size() != 0) {
            invitationAdapter.notifyDataSetChanged();
            emptyLayout.setVisibility(View.GONE);

            invitationAdapter = new InvitationAdapter(this, invitations);
            listView.setAdapter(invitationAdapter);
        } else {
            invitationAdapter = new InvitationAdapter(this, invitations);
            listView.setAdapter(invitationAdapter);
        }
    }

    /**
     * Runs from the apply button and from every timer tick, so it must stay cheap and repeatable.
     * For the Korea preference it also reloads the detail panel with the current filters on each
     * call.
     */
    protected void refreshMeetings() {
        if (Prefs.getString(context, "Country_Name").equalsIgnoreCase("Korea")) {
            loadInvitation(getTaFilter(), getBrandFilter());
        }

        if (Prefs.getString(context, "Country_Name").equalsIgnoreCase("Korea") && (selectedTab == ListType.Attend.ordinal() || selectedTab == ListType.Calendar.ordinal())) {
            invitations = mService.queryItems(getAttendingFilter(), "", "");
        } else {
            invitations = mService.queryItems(getAttendingFilter(), getTaFilter(), getBrandFilter());
        }

        if (!(invitations != null && invitations.size() != 0)) {
            findViewById(R.id.empty_layout_for_all).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.empty_layout_for_all).setVisibility(View.GONE);
        }

        if (invitations != null && invitations.size() != 0) {
            invitationAdapter.notifyDataSetChanged();
            emptyLayout.setVisibility(View.GONE);

            invitationAdapter = new InvitationAdapter(this, invitations);
            listView.setAdapter(invitationAdapter);

            // When the calendar tab is active, the calendar is redrawn from the new data. An empty
            // result hides the calendar panel instead.
            if (selectedTab == 2) {
                showCalendar();
            }
        } else {
            invitationAdapter = new InvitationAdapter(this, invitations);
            listView.setAdapter(invitationAdapter);

            calendarPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDownloaded(String path, String id) {
        MeetingInvitation detail = invitationRepository.findInvitation(Integer.parseInt(id), unqType);

        if (detail != null) {
            // The local path is saved, so the next loadInvitation decodes the file instead of
            // downloading again.
            detail.setSpeakerLocalPath(path);
            invitationRepository.saveItem(detail);

            // The image is decoded only if the file is actually on disk. Otherwise the panel keeps
            // its current picture.
            if (new File(path).exists()) {
                Bitmap b = ImageUtils.decodeFile(path);
                speakerImage.setImageBitmap(b);
            }
        }
    }

    @Override
    public void onDownloadFailed() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MeetingInvitation detail = invitations.get(position);
        detail.setRead(true);
        invitationRepository.saveItem(detail);

        view.findViewById(R.id.meeting_invitation_all_tab_data_new_badge).setVisibility(View.GONE);

        // The row's views and keys are remembered so onResume can refresh just this row when the
        // detail screen closes.
        selectedPosition = position;
        selectedStatusView = (TextView) view.findViewById(R.id.meeting_invitation_all_tab_data_status);
        selectedDayView = (TextView) view.findViewById(R.id.meeting_invitation_all_tab_data_time_day);
        selectedMonthView = (TextView) view.findViewById(R.id.meeting_invitation_all_tab_data_time_month);
        selectedTimeView = (TextView) view.findViewById(R.id.meeting_invitation_all_tab_data_time);

        selectedMeetingId = invitations.get(position).getId();
        selectedMeetingType = invitations.get(position).getType();
        // Makes onResume skip requerying on the attending and calendar tabs.
        detailOpened = true;

        Intent intent = new Intent(this, MeetingInvitationDetailActivity.class);
        intent.putExtra("MeetingInvitationId", invitations.get(position).getId());
        intent.putExtra("MeetingInvitationUnqType", invitations.get(position).getType());
        startActivity(intent);
    }

    @Override
    public <T> void onListResult(boolean loaded, List<T> items) {
        // The refresh indicator is ended whether or not loading succeeded.
        if (refreshing) {
            refreshing = false;
            refreshView.finishRefreshing();
        }

        if (loaded) {
            // Fetched items are saved first, then initRequest rereads everything from local
            // storage. Screen state comes from the store, never straight from the response.
            mService.saveItems(items);
            initRequest();
            // The request parameters are cleared after a successful load.
            request.setParams(null);
        }

        if (!(invitations != null && invitations.size() != 0)) {
            findViewById(R.id.empty_layout_for_all).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.empty_layout_for_all).setVisibility(View.GONE);
        }

        // emptyLayout is hidden on every result. Emptiness is shown only through
        // empty_layout_for_all.
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void onError(int type) {
        if (refreshing) {
            refreshing = false;
            refreshView.finishRefreshing();
        }

        // Error type 0 shows the no-data message. Other types are mapped to text by ErrorMessages.
        if (type == 0) {
            Toast.makeText(this, getString(R.string.no_mobile_data), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, ErrorMessages.getMessage(getApplicationContext(), type), Toast.LENGTH_SHORT).show();
        }

        if (!(invitations != null && invitations.size() != 0)) {
            findViewById(R.id.empty_layout_for_all).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.empty_layout_for_all).setVisibility(View.GONE);
        }

        emptyLayout.setVisibility(View.GONE);
    }

    public void callDisplayFilter(View view) {
        // Turns off spinner recording before the panel opens or closes. The first non-zero spinner
        // pick afterwards turns it back on, as traced in the TA listener.
        AppConfig.taSelectionEnabled = false;

        this.filterLayout.setVisibility(filterLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);

        if (filterLayout.getVisibility() == View.GONE) {
            filterExpanded = false;
            filterToggleButton.setImageResource(R.drawable.filter);
        } else {
            filterExpanded = true;
            filterToggleButton.setImageResource(R.drawable.close_filter);
        }
    }

    public void callCloseMeeting(View view) {
        detailPanel.setVisibility(View.GONE);
    }

    public void callJoinMeeting(View view) {
        // Online session types, ep2p and edetailing, join directly, or through the confirmation
        // dialog for the Korea preference while AppConfig.joinDialogEnabled is true. Any other
        // type opens the detail screen. Example: with no invitation loaded, meetingType is "" and
        // the detail screen opens with id -1.
        if (meetingType.equalsIgnoreCase("ep2p") || meetingType.equalsIgnoreCase("edetailing")) {
            if (Prefs.getString(this, "Country_Name").equalsIgnoreCase("Korea")) {
                if (AppConfig.joinDialogEnabled) {
                    showJoinDialog();
                } else {
                    joinMeeting();
                }
            } else {
                joinMeeting();
            }
        } else {
            Intent intent = new Intent(this, MeetingInvitationDetailActivity.class);
            intent.putExtra("MeetingInvitationId", invitationId);
            intent.putExtra("MeetingInvitationUnqType", meetingType);
            startActivity(intent);
        }
    }

    @SuppressLint("InflateParams")
    private void showJoinDialog() {
        final LayoutInflater factory = getLayoutInflater();
        final View joinDialog = factory.inflate(R.layout.joinconferencedialog, null);
        final TextView descriptionView = (TextView) joinDialog.findViewById(R.id.conference_dialog_description);
        if (Prefs.getString(this, "Country_Name").equalsIgnoreCase("Korea")) {
            descriptionView.setText(getString(R.string.korea_edetails_description));
        } else {
            descriptionView.setText(getString(R.string.conference_dialog_description));
        }

        final CheckBox checkBox = (CheckBox) joinDialog.findViewById(R.id.conference_dialog_checkbox);
        // The "don't show again" checkbox is hidden. The chat handler still checks it, and a
        // checked box turns off the dialog both in AppConfig and in the JoinConfDialogFlag
        // preference.
        checkBox.setVisibility(View.GONE);
        final Button chatButton = (Button) joinDialog.findViewById(R.id.conference_dialog_button_chat);
        final Button cancelButton = (Button) joinDialog.findViewById(R.id.conference_dialog_button_cancel);

        final Dialog dialog = new Dialog(this);
        dialog.setTitle(R.string.conference_dialog_title);
        dialog.setContentView(joinDialog);
        // The dialog cannot be dismissed with back, so the user must choose chat or cancel.
        dialog.setCancelable(false);
        chatButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    AppConfig.joinDialogEnabled = false;
                    Prefs.putString(MeetingInvitationActivity.this, "JoinConfDialogFlag", "0");
                }

                // The dialog is dismissed before joinMeeting starts the next screen. Cancel only
                // closes it and does not join.
                dialog.dismiss();
                joinMeeting();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    final void joinMeeting() {
        // For the Korea preference, attendance is recorded through AttendConferenceApi when the
        // status is attending. joinUrl is then opened with an ACTION_VIEW intent, so another app
        // handles the link. Other countries go to JoinMeetingActivity with the id, type, URL and
        // status as extras.
        if (Prefs.getString(this, "Country_Name").equalsIgnoreCase("Korea")) {
            // Record attendance before opening the meeting link
            if (attendingStatus.equalsIgnoreCase("attending")) {
                new AttendConferenceApi(this, meetingType).joinMeeting(invitationId);
            }

            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(joinUrl));
            startActivity(myIntent);
        } else {
            Intent intent = new Intent(this, JoinMeetingActivity.class);
            intent.putExtra("JoinMeetingId", invitationId);
            intent.putExtra("MeetingInvitationUnqType", meetingType);
            intent.putExtra("JoinMeetingUrl", joinUrl);
            intent.putExtra("MeetingAttendingStatus", attendingStatus);
            startActivity(intent);
        }
    }

    @Override
    public void onResult2(boolean loaded, String type) {

    }

    @Override
    public void onResult(boolean b, String s) {

    }

    public void callListByType(View view) {
        // The tapped view's tag holds the tab index as text. The old tab is styled inactive before
        // selectedTab changes, and the new one is highlighted after.
        if (!tabSwitchLocked) {
            resetTabStyle(this.selectedTab);
            this.selectedTab = Integer.parseInt(view.findViewById(view.getId()).getTag().toString());
            highlightTab(this.selectedTab);

            if (selectedTab == 2) {
                listPanel.setVisibility(View.GONE);
                calendarPanel.setVisibility(View.VISIBLE);
            } else {
                listPanel.setVisibility(View.VISIBLE);
                calendarPanel.setVisibility(View.GONE);
            }

            // For the Korea preference, the attending and calendar tabs always collapse the filter
            // panel and query without TA or brand. The other tabs collapse it too for Korea, but
            // keep the remembered filterExpanded state for other countries.
            if (Prefs.getString(context, "Country_Name").equalsIgnoreCase("Korea") && (selectedTab == ListType.Attend.ordinal() || selectedTab == ListType.Calendar.ordinal())) {
                filterToggleButton.setVisibility(View.VISIBLE);
                filterToggleButton.setImageResource(R.drawable.filter);
                filterLayout.setVisibility(View.GONE);
                invitations = this.mService.queryItems(getAttendingFilter(), "", "");
            } else {
                this.filterToggleButton.setVisibility(View.VISIBLE);

                if (Prefs.getString(context, "Country_Name").equalsIgnoreCase("Korea")) {
                    filterToggleButton.setImageResource(R.drawable.filter);
                    filterLayout.setVisibility(View.GONE);
                } else {
                    if (filterExpanded) {
                        filterLayout.setVisibility(View.VISIBLE);
                    } else {
                        filterLayout.setVisibility(View.GONE);
                    }
                }

                invitations = this.mService.queryItems(getAttendingFilter(), getTaFilter(), getBrandFilter());
            }

            if (!(invitations != null && invitations.size() != 0)) {
                findViewById(R.id.empty_layout_for_all).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.empty_layout_for_all).setVisibility(View.GONE);
            }

            // The calendar branch repeats showCalendar's steps, but posts the invalidate message
            // after 10 ms instead of 1 ms.
            if (this.selectedTab != 2) {
                invitationAdapter = new InvitationAdapter(this, invitations);
                listView.setAdapter(invitationAdapter);
            } else {
                if (invitations != null && invitations.size() != 0) {
                    calendarPanel.setVisibility(View.VISIBLE);
                    expandMultiDayInvitations();

                    if (expandedInvitations.size() > 0) {
                        calendarView.setIndicatorDate(getDistinctStartDates());
                        calendarView.redraw();

                        Message msg = calendarUpdateHandler.obtainMessage();
                        msg.what = 1;
                        calendarUpdateHandler.sendMessageDelayed(msg, 10);
                    }
                } else {
                    calendarPanel.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Inactive style: grey bold-off text, a black 2-pixel underline and a grey icon. An index
     * outside 0 to 2 changes nothing.
     */
    private void resetTabStyle(int tabIndex) {
        if (tabIndex == 0) {
            this.allTab.setTextColor(Color.GRAY);
            this.allTab.getPaint().setFakeBoldText(false);
            this.allTabIndicator.setBackgroundColor(Color.BLACK);
            this.allTabIndicator.getLayoutParams().height = 2;
            this.allTabIcon.setImageResource(R.drawable.all_grey);
        } else if (tabIndex == 1) {
            this.attendTab.setTextColor(Color.GRAY);
            this.attendTab.getPaint().setFakeBoldText(false);
            this.attendTabIndicator.setBackgroundColor(Color.BLACK);
            this.attendTabIndicator.getLayoutParams().height = 2;
            this.attendTabIcon.setImageResource(R.drawable.attend_grey);
        } else if (tabIndex == 2) {
            this.calendarTab.setTextColor(Color.GRAY);
            this.calendarTab.getPaint().setFakeBoldText(false);
            this.calendarTabIndicator.setBackgroundColor(Color.BLACK);
            this.calendarTabIndicator.getLayoutParams().height = 2;
            this.calendarTabIcon.setImageResource(R.drawable.calendar_grey);
        }
    }

    /**
     * Active style: red bold text, a red 4-pixel underline and a red icon. Like resetTabStyle, it
     * acts only on indexes 0 to 2.
     */
    private void highlightTab(int tabIndex) {
        if (tabIndex == 0) {
            this.allTab.setTextColor(Color.RED);
            this.allTab.getPaint().setFakeBoldText(true);
            this.allTabIndicator.setBackgroundColor(Color.RED);
            this.allTabIndicator.getLayoutParams().height = 4;
            this.allTabIcon.setImageResource(R.drawable.all_red);
        } else if (tabIndex == 1) {
            this.attendTab.setTextColor(Color.RED);
            this.attendTab.getPaint().setFakeBoldText(true);
            this.attendTabIndicator.setBackgroundColor(Color.RED);
            this.attendTabIndicator.getLayoutParams().height = 4;
            this.attendTabIcon.setImageResource(R.drawable.attend_red);
        } else if (tabIndex == 2) {
            this.calendarTab.setTextColor(Color.RED);
            this.calendarTab.getPaint().setFakeBoldText(true);
            this.calendarTabIndicator.setBackgroundColor(Color.RED);
            this.calendarTabIndicator.getLayoutParams().height = 4;
            this.calendarTabIcon.setImageResource(R.drawable.calendar_red);
        }
    }

    /**
     * Only the attending tab filters, with the value "Attending". All, calendar and any other
     * index give "", which means no attending filter.
     */
    private String getAttendingFilter() {
        return selectedTab == ListType.All.ordinal() ? ""
                : selectedTab == ListType.Attend.ordinal() ? "Attending"
                : selectedTab == ListType.Calendar.ordinal() ? "" : "";
    }

    /**
     * The brand options are reloaded for all TAs before the all-brands text is selected, so its
     * index is looked up in the new list.
     */
    final void resetFilters() {
        selectedTa = getString(R.string.filter_all_tas);
        taSpinner.setSelection(FilterUtils.indexOf(selectedTa, taNames), false);

        loadBrandOptions(selectedTa);
        selectedBrand = getString(R.string.filter_all_brands);
        brandSpinner.setSelection(FilterUtils.indexOf(selectedBrand, brandNames), false);
    }

    /**
     * Returns "" for the all-TAs choice, which means no TA filter. Otherwise it returns the field
     * FilterUtils.getField gives for the stored TA text.
     */
    final String getTaFilter() {
        String taId = FilterUtils.getField(selectedTa, "name");

        return selectedTa.equalsIgnoreCase(getString(R.string.filter_all_tas)) ? ""
                : taId;
    }

    /**
     * Returns "" for the all-brands choice. Otherwise it resolves the brand text together with the
     * current TA through FilterUtils.getBrandValue.
     */
    final String getBrandFilter() {
        String brandId = FilterUtils.getBrandValue(selectedTa, "name", selectedBrand, this);

        return selectedBrand.equalsIgnoreCase(getString(R.string.filter_all_brands)) ? ""
                : brandId;
    }

    /**
     * The parameter hides the field of the same name. brandNames is replaced by the list
     * FilterUtils returns, with the all-brands entry inserted at index 0, and a new adapter is
     * set. The spinner's position 0 is therefore always the all-brands entry.
     */
    private void loadBrandOptions(String selectedTa) {
        brandNames.clear();
        brandNames = FilterUtils.getBrands(selectedTa, this);
        brandNames.add(0, getString(R.string.filter_all_brands));

        brandAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, brandNames);
        brandAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        brandSpinner.setAdapter(brandAdapter);
    }

    @SuppressLint("HandlerLeak")
    private Handler calendarUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (calendarView.isCurrentMonth()) {
                    todayButton.setTextColor(getResources().getColor(
                            R.color.calendar_target_month));
                } else {
                    todayButton.setTextColor(getResources().getColor(
                            R.color.calendar_non_target_month));
                }
            } else if (msg.what == 1) {
                calendarView.invalidateView();
            }
        }

    };

    // Splits meetings spanning several days into one entry per day for the calendar
    private void expandMultiDayInvitations() {
        // With no invitations the method returns early, and expandedInvitations keeps whatever it
        // held before.
        if (invitations == null || invitations.size() <= 0)
            return;

        if (expandedInvitations != null && expandedInvitations.size() > 0)
            expandedInvitations.clear();

        for (MeetingInvitation entry : invitations) {
            String start = entry.getStartDate();
            String end = entry.getEndDate();

            // A single-day meeting is added as the same object. Multi-day meetings become copies
            // that carry id, dates, times, title, subtitle, status, type, location, TA, brand and
            // join flag, but no other fields.
            if (start.equals(end)) {
                expandedInvitations.add(entry);
            } else {
                long days = this.daysBetween(start, end);

                // A two-day span gives one copy for the start date and one for the end date, each
                // with start and end set to that day.
                if (days == 1) {
                    MeetingInvitation entry1 = new MeetingInvitation();
                    entry1.setId(entry.getId());
                    entry1.setStartDate(start);
                    entry1.setEndDate(start);
                    entry1.setStartTime(entry.getStartTime());
                    entry1.setEndTime(entry.getEndTime());
                    entry1.setTitle(entry.getTitle());
                    entry1.setSubtitle(entry.getSubtitle());
                    entry1.setAttendingStatus(entry.getAttendingStatus());
                    entry1.setType(entry.getType());
                    entry1.setLocation(entry.getLocation());
                    entry1.setTa(entry.getTa());
                    entry1.setBrand(entry.getBrand());
                    entry1.setJoinMeeting(entry.isJoinMeeting());

                    expandedInvitations.add(entry1);

                    MeetingInvitation entry2 = new MeetingInvitation();
                    entry2.setId(entry.getId());
                    entry2.setStartDate(end);
                    entry2.setEndDate(end);
                    entry2.setStartTime(entry.getStartTime());
                    entry2.setEndTime(entry.getEndTime());
                    entry2.setTitle(entry.getTitle());
                    entry2.setSubtitle(entry.getSubtitle());
                    entry2.setAttendingStatus(entry.getAttendingStatus());
                    entry2.setType(entry.getType());
                    entry2.setLocation(entry.getLocation());
                    entry2.setTa(entry.getTa());
                    entry2.setBrand(entry.getBrand());
                    entry2.setJoinMeeting(entry.isJoinMeeting());

                    expandedInvitations.add(entry2);
                } else {
                    // Longer spans take every day from datesBetween. Example: a start three days
                    // before the end gives daysBetween 3 and four entries: start, start+1, start+2
                    // and end.
                    List<String> dates = this.datesBetween(start, end);

                    for (String s : dates) {
                        MeetingInvitation e = new MeetingInvitation();
                        e.setId(entry.getId());
                        e.setStartDate(s);
                        e.setEndDate(s);
                        e.setStartTime(entry.getStartTime());
                        e.setEndTime(entry.getEndTime());
                        e.setTitle(entry.getTitle());
                        e.setSubtitle(entry.getSubtitle());
                        e.setAttendingStatus(entry.getAttendingStatus());
                        e.setType(entry.getType());
                        e.setLocation(entry.getLocation());
                        e.setTa(entry.getTa());
                        e.setBrand(entry.getBrand());
                        e.setJoinMeeting(entry.isJoinMeeting());

                        expandedInvitations.add(e);
                    }
                }
            }
        }
    }

    /**
     * Identical strings give 0 without parsing. Otherwise the millisecond gap between the two
     * parsed midnights is divided by one day and rounded, so a 23- or 25-hour gap across a
     * daylight-saving change still counts as 1.
     */
    private long daysBetween(String startDate, String endDate) {
        long startTime = 0;
        long endTime = 0;

        if (startDate.equals(endDate)) {
            return 0;
        } else {
            startTime = parseDate(startDate).getTime();
            endTime = parseDate(endDate).getTime();
            return Math.round((endTime - startTime) / (double) (1000 * 60 * 60 * 24));
        }
    }

    /**
     * Parses with the shared pattern in the default locale. It returns null and prints the stack
     * trace when the text does not parse.
     */
    private Date parseDate(String sourceDate) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatPattern, Locale.getDefault());
        Date result = null;

        try {
            result = sdf.parse(sourceDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Meant for spans of two or more days. It returns null for 0 and 1, which
     * expandMultiDayInvitations handles itself. The end is added as given. Example: days 3 gives
     * [start, start+1, start+2, end]. For an end before the start the loop does not run and the
     * result is [start, end].
     */
    private List<String> datesBetween(String start, String end) {
        long days = daysBetween(start, end);

        if (days != 0 && days != 1) {
            List<String> result = new ArrayList<String>();
            result.add(start);

            for (int i = 1; i < days; i++) {
                String date = addDaysToDate(i, start);
                result.add(date);
            }

            result.add(end);
            return result;
        }

        return null;
    }

    /**
     * Adds whole 86,400-second days to the parsed local midnight and formats the result with the
     * shared pattern. Example: days 2 moves the time forward by 172,800 seconds.
     */
    private String addDaysToDate(int days, String sourceDate) {
        Date date = parseDate(sourceDate);
        date.setTime(((date.getTime() / 1000L) + (86400) * days) * 1000L);

        String newDate = new SimpleDateFormat(dateFormatPattern, Locale.getDefault()).format(date);
        return newDate;
    }

    /**
     * Collects expanded entries whose start date string equals eventDate exactly. A multi-day
     * meeting therefore appears on each of its days, because every copy has its own start date.
     */
    private void filterDayInvitations(String eventDate) {
        if (selectedDayInvitations.size() > 0) {
            selectedDayInvitations.clear();
        }

        for (MeetingInvitation m : expandedInvitations) {
            if (eventDate.equals(m.getStartDate())) {
                selectedDayInvitations.add(m);
            }
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null)
            return false;

        // Flings are handled only inside the calendar frame. The frame's layout bounds are shifted
        // by the scroll offset to match the touch coordinates.
        if ((e1.getY() <= calendarFrame.getTop() - scrollView.getScrollY()) || e2.getY() >= calendarFrame.getBottom() - scrollView.getScrollY())
            return false;

        // A fling during the 500 ms page animation is ignored. animating is set when the animation
        // starts and cleared when it ends.
        if (animating)
            return false;

        // A mostly vertical movement is left to the scroll view.
        if (Math.abs(e2.getX() - e1.getX()) < Math.abs(e2.getY() - e1.getY())) {
            return false;
        }

        // A swipe to the right shows the previous month. The hidden view moves back a month and
        // slides in from the left while the current view slides out to the right.
        if (e2.getX() - e1.getX() > swipeMinDistance && Math.abs(velocityX) > swipeMinVelocity) {
            nextCalendarView.previousMonth();
            Animation inAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            inAnim.setDuration(500);
            calendarView.startAnimation(inAnim);

            Animation outAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            outAnim.setDuration(500);
            nextCalendarView.startAnimation(outAnim);

            outAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                    resetDayEvents();
                    animating = true;
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    // When the slide ends, the new month is copied into the main calendar and the
                    // label, today colour and day filter are refreshed. clickToday then reruns the
                    // today handler for the copied month.
                    calendarView.copyMonthFrom(nextCalendarView);
                    animating = false;
                    updateMonthLabel();
                    updateTodayColor();
                    filterDayInvitations(formatDate(buildDate(calendarView.getYear(), calendarView.getMonth(), calendarView.getDayOfMonth())));
                    clickToday();
                }
            });

            return true;
        } else if (e1.getX() - e2.getX() > swipeMinDistance && Math.abs(velocityX) > swipeMinVelocity) {
            nextCalendarView.nextMonth();
            Animation inAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            inAnim.setDuration(500);
            calendarView.startAnimation(inAnim);

            Animation outAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            outAnim.setDuration(500);
            nextCalendarView.startAnimation(outAnim);

            outAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                    resetDayEvents();
                    animating = true;
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    calendarView.copyMonthFrom(nextCalendarView);
                    animating = false;
                    updateMonthLabel();
                    updateTodayColor();
                    filterDayInvitations(formatDate(buildDate(calendarView.getYear(), calendarView.getMonth(), calendarView.getDayOfMonth())));
                    clickToday();
                }
            });

            return true;
        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();

        // Taps within the first cell-height of the frame, or below the frame, are ignored.
        if (y <= calendarFrame.getTop() + calendarView.getCellHeight() - scrollView.getScrollY() || y >= calendarFrame.getBottom() + scrollView.getScrollY())
            return false;

        // Convert the touch position to calendar coordinates
        y -= calendarHeader.getHeight();
        // The header height is removed and the scroll offset added back, so the coordinates match
        // what getCellAt expects.
        y += scrollView.getScrollY();

        DayCell cell = calendarView.getCellAt(x, y);

        // A tap between cells, where getCellAt returns null, is not consumed.
        if (cell == null)
            return false;

        calendarView.invalidateView();
        String selectedDate = formatDate(buildDate(cell.getYear(), cell.getMonth(), cell.getDay()));
        filterDayInvitations(selectedDate);

        dayEventList.setVisibility(View.VISIBLE);

        // The adapter is created once over selectedDayInvitations. Later taps only refill that
        // list and notify the adapter.
        if (dayEventAdapter == null) {
            dayEventAdapter = new DayEventAdapter(context, selectedDayInvitations);
            dayEventList.setAdapter(dayEventAdapter);
        } else {
            dayEventAdapter.notifyDataSetChanged();
        }

        return true;
    }

    /**
     * Builds the text "year-month-day" without zero padding. SimpleDateFormat parses numeric
     * fields by value, so month 3 day 5 is still read correctly. Together with formatDate this
     * normalises cell dates to the padded form stored on invitations. On a parse failure it
     * returns null.
     */
    private Date buildDate(int year, int month, int day) {
        Date result = null;

        try {
            String strDate = year + "-" + month + "-" + day;
            result = new SimpleDateFormat(dateFormatPattern, Locale.getDefault()).parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    @SuppressLint("SimpleDateFormat")
    private String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatPattern);

        String returnDate = sdf.format(date);
        return returnDate;
    }

    private OnMonthChangeListener monthChangeListener = new OnMonthChangeListener() {
        @Override
        public void onMonthChanged() {
            // On a month change the label is updated at once. The today colour follows 10 ms later
            // through message 0, and the day selection is cleared and hidden.
            updateMonthLabel();

                Message msg = calendarUpdateHandler.obtainMessage();
                msg.what = 0;
                calendarUpdateHandler.sendMessageDelayed(msg, 10);

            filterDayInvitations(formatDate(buildDate(calendarView.getYear(), calendarView.getMonth(), calendarView.getDayOfMonth())));
            hideDayEvents();
            dayEventList.setVisibility(View.GONE);
        }
    };

    final void updateMonthLabel() {
        // calendarView.getMonth() is passed without +1, which fits the 1-based month that
        // buildDate also puts straight into date text.
        monthLabel.setText(getMonthName(calendarView.getMonth()) + " " +
                calendarView.getYear());
    }

    final void updateTodayColor() {
        if (calendarView.isCurrentMonth()) {
            todayButton.setTextColor(getResources().getColor(
                    R.color.calendar_target_month));
        } else {
            todayButton.setTextColor(getResources().getColor(
                    R.color.calendar_non_target_month));
        }
    }

    private View.OnClickListener todayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Ignored while a month slide is running, so the filter is not rebuilt halfway through
            // the animation.
            if (animating) {
                return;
            }

            // Hides the day list, then refreshes the label, colour and day filter for the date
            // calendarView currently holds. It does not change the calendar's month.
            resetDayEvents();
            updateMonthLabel();
            updateTodayColor();
            filterDayInvitations(formatDate(buildDate(calendarView.getYear(), calendarView.getMonth(), calendarView.getDayOfMonth())));
        }
    };

    private String getMonthName(int month) {
        // Takes a 1-based month. 1 to 12 map to array indexes 0 to 11, and anything outside that
        // range throws ArrayIndexOutOfBoundsException.
        String[] monthNames = getResources().getStringArray(R.array.full_month_name);
        return monthNames[month - 1];
    }

    final void hideDayEvents() {
        dayEventList.setVisibility(View.GONE);
        // Cleared in place, so DayEventAdapter, which shares this list, sees it empty.
        selectedDayInvitations.clear();
    }

    final void resetDayEvents() {
        dayEventList.setVisibility(View.GONE);
        selectedDayInvitations.clear();
    }

    private View.OnTouchListener scrollTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns the detector's answer, so a touch is consumed only when onFling or
            // onSingleTapUp handled it.
            return MeetingInvitationActivity.this.gestureDetector.onTouchEvent(event);
        }
    };

    final void clickToday() {
        // Runs todayClickListener through a real click on the today button, so its animating guard
        // still applies.
        todayButton.performClick();
    }

    /**
     * Returns null when there are no expanded entries. Otherwise each start date appears once, in
     * the set's unspecified order. Example: entries on day A, day A and day B give [A, B] in
     * either order.
     */
    private List<String> getDistinctStartDates() {
        if (expandedInvitations.size() == 0)
            return null;

        List<String> dateList = new ArrayList<String>();
        Set<String> set = new HashSet<String>();

        for (MeetingInvitation invitation : expandedInvitations) {
            set.add(invitation.getStartDate());
        }

        dateList.clear();
        dateList.addAll(set);

        return dateList;
    }

    /**
     * Reads the hour from the first two characters and keeps the rest, such as ":30", unchanged.
     * Example: "14:30" gives hour 14, which becomes 2, padded to "02:30", plus the pm mark.
     * "12:15" stays 12 with pm, and "00:45" stays 00 with am. On any exception, such as a short or
     * non-numeric string, it returns "".
     */
    private String formatTime12h(String startTime) {
        String result = "";

        try {
            String hour = startTime.substring(0, 2);
            String amPm = "";
            int intHour = Integer.parseInt(hour) > 12 ? Integer.parseInt(hour) - 12 : Integer.parseInt(hour);

            if (Integer.parseInt(hour) >= 12) {
                amPm = context.getString(R.string.pmMark);
            } else {
                amPm = context.getString(R.string.amMark);
            }

            if ((intHour + "").length() == 1) {
                result = "0" + intHour + startTime.substring(2) + amPm;
            } else if ((intHour + "").length() == 2) {
                result = intHour + startTime.substring(2) + amPm;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private void loadInvitation(String taId, String brandId) {
        // Shows the invitation that findInvitationByKey returns for this list kind and the given
        // filters. If there is none, only the panel is hidden and the join fields keep their
        // earlier values.
        MeetingInvitation nearest = invitationRepository.findInvitationByKey(meetingListFlag, taId, brandId);

        if (nearest == null) {
            detailPanel.setVisibility(View.GONE);
        } else {
            // These fields feed callJoinMeeting, joinMeeting and onDownloaded, so they must be set
            // before the panel becomes visible.
            invitationId = nearest.getId();
            meetingType = nearest.getType();
            unqType = nearest.getUNQType();
            joinUrl = nearest.getUrl();
            attendingStatus = nearest.getAttendingStatus().toString();

            if (meetingType.equalsIgnoreCase("ep2p")) {
                joinButton.setText(getString(R.string.join_now));
            } else if (meetingType.equalsIgnoreCase("edetailing")) {
                joinButton.setText(getString(R.string.join_now));
                speakerImage.setVisibility(View.GONE);
                speakerIcon.setVisibility(View.GONE);
                descriptionView.setVisibility(View.GONE);
            } else {
                joinButton.setText(getString(R.string.join_meeting));
            }

            String localPath = nearest.getSpeakerLocalPath();

            // An image path already saved is decoded only if the file still exists. With no saved
            // path, the default picture is shown and a download starts, and onDownloaded swaps in
            // the image when it arrives.
            if (!StringUtils.isEmpty(localPath)) {
                if (new File(localPath).exists()) {
                    Bitmap b = ImageUtils.decodeFile(localPath);
                    speakerImage.setImageBitmap(b);
                }
            } else {
                speakerImage.setImageResource(R.drawable.defaultdoctorpic);
                String mainPath = this.getFilesDir().getPath() + FileConstants.PATH_SEPARATOR + "MeetingInvitation";

                if (!StringUtils.isEmpty(nearest.getSpeakerImageUrl())) {
                    String fileNameHash = UrlUtils.getFileName(nearest.getSpeakerImageUrl());
                    String url = nearest.getSpeakerImageUrl();
                    // A speaker image URL that is not a complete URL is treated as a path and
                    // prefixed with the portal file address, with a redirect query added.
                    if (!URLUtil.isValidUrl(url)) {
                        url = "https://portal.example/m/files" + nearest.getSpeakerImageUrl() + "?redirect=true";
                    }
                    // The id goes along as a string so onDownloaded can find the same invitation.
                    mService.downloadToPath(mainPath, fileNameHash, url, nearest.getId() + "");
                }
            }

            titleView.setText(nearest.getTitle());
            descriptionView.setText(nearest.getDescription());
            // Combined into "date time" text, the yyyy-MM-dd HH:mm form that isWithinMinutes
            // expects.
            startDateTime = nearest.getStartDate() + " " + nearest.getStartTime();

            detailPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set by onItemClick. While it is true, onResume no longer requeries the attending and
     * calendar tabs.
     */
    boolean detailOpened = false;

    @SuppressLint("HandlerLeak")
    Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    refreshMeetings();
            }

            super.handleMessage(msg);
        }
    };

    /**
     * java.util.Timer runs its tasks on its own background thread. setupViews schedules it and
     * onDestroy cancels it.
     */
    Timer refreshTimer = new Timer();

    TimerTask refreshTask = new TimerTask() {

        @Override
        public void run() {
            // Only posts a message, because views must not be touched from the timer thread.
            timerHandler.sendEmptyMessage(0);
        }

    };
}
