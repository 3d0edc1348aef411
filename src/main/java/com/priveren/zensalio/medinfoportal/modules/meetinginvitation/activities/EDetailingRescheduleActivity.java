/*
 * Lets the user move a meeting to another free time. On start, and on each tapped calendar day, it
 * asks MeetingScheduleManager for that day's free slots and lists them; tapping a slot submits it
 * as the new start and end. Both answers come back through onSuccess and are told apart by
 * submittedSlot, which is set only while a reschedule is pending. Once the server confirms, the
 * local schedule is updated and the day and times go back to the caller as the result.
 */
package com.priveren.zensalio.medinfoportal.modules.meetinginvitation.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zensalio.ink.activity.BaseCalnenixActivity;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.data.MeetingScheduleManager;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.data.RescheduleCallback;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.data.ScheduleCheckCallback;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.models.CheckSchedule;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.models.ScheduleAbleDuration;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;
import com.priveren.zensalio.medinfoportal.widgets.calendar.CalendarView;
import com.priveren.zensalio.medinfoportal.widgets.calendar.DayCell;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

//eDetailing改期：选日期，列出当天的空闲时段，选中一个提交；成功后把新时间交回详情页（requestCode 1）
public class EDetailingRescheduleActivity extends BaseCalnenixActivity implements ScheduleCheckCallback, RescheduleCallback {

	/**
	 * Stays -1 when the intent carries no MeetingInvitationId.
	 */
	private int meetingId = -1;
	/**
	 * The day whose slots are listed: first the intent's MeetingDate, then each tapped cell as
	 * yyyy-MM-dd.
	 */
	private String date = "";
	private MeetingScheduleManager scheduleManager;
	private CalendarView calendarView;
	private List<ScheduleAbleDuration> slots = new ArrayList<ScheduleAbleDuration>();
	/**
	 * Non-null only while a reschedule awaits its answer; it routes onSuccess to the reschedule
	 * branch and blocks day taps, and onFailure clears it.
	 */
	private ScheduleAbleDuration submittedSlot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_edetailing_reschedule);
		super.onCreate(savedInstanceState);
		// Relies on scheduleManager, meetingId and date already being set by initActivity; the
		// free slots for the first day arrive in onSuccess.
		scheduleManager.checkSchedule(meetingId, date);
	}

	@Override
	protected void initActivity() {
		meetingId = getIntent().getIntExtra("MeetingInvitationId", -1);
		date = getIntent().getStringExtra("MeetingDate");
		scheduleManager = new MeetingScheduleManager(this);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void setupViews() {
		((IDoctorActionBar) findViewById(R.id.reschedule_action_bar)).setTitleAndLeftAction(R.string.title_activity_edetailing_reschedule, true);
		calendarView = (CalendarView) findViewById(R.id.reschedule_calendar);
		calendarView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the finger's release counts as a tap, and returning true consumes every
				// touch on the calendar.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					DayCell cell = calendarView.getCellAt((int) event.getX(), (int) event.getY());
					// A tap outside any cell, or any tap while a reschedule is pending, does
					// nothing.
					if (cell != null && submittedSlot == null) {
						calendarView.invalidateView();
						// Month 3 and day 7 become -03-07 with zero padding; Locale.US keeps the
						// digits ASCII.
						date = String.format(Locale.US, "%d-%02d-%02d", cell.getYear(), cell.getMonth(), cell.getDay());
						scheduleManager.checkSchedule(meetingId, date);
					}
				}
				return true;
			}
		});
		ListView slotList = (ListView) findViewById(R.id.reschedule_slots);
		slotList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The slot's times are joined to the current day as "date start" and "date end",
				// and the same day is passed as both the start and the end day.
				submittedSlot = slots.get(position);
				scheduleManager.reschedule(meetingId, date + " " + submittedSlot.getStartTime(), date + " " + submittedSlot.getEndTime(), date, date);
			}
		});
	}

	@Override
	protected void initCalnenix() {

	}

	//checkschedule 的空闲时段，或 reschedule 的结果
	@Override
	public void onSuccess(String responseText) {
		// Only submittedSlot tells which request answered: null means this is checkSchedule's list
		// of free slots.
		if (submittedSlot == null) {
			CheckSchedule schedule = new Gson().fromJson(responseText, CheckSchedule.class);
			// A missing AbleDuration gives an empty list, so the view is emptied rather than left
			// showing the previous day's slots.
			slots = schedule.getAbleDuration() == null ? new ArrayList<ScheduleAbleDuration>() : schedule.getAbleDuration();
			List<String> names = new ArrayList<String>();
			for (ScheduleAbleDuration slot : slots) {
				names.add(slot.getStartTime() + " - " + slot.getEndTime());
			}
			((ListView) findViewById(R.id.reschedule_slots)).setAdapter(new ArrayAdapter<String>(this, R.layout.list_reschedule_item, names));
			return;
		}
		int status = 0;
		try {
			// status stays 0 when the text does not parse or lacks Message.Status, and so counts
			// as a failure below.
			status = new JSONObject(responseText).getJSONObject("Message").getInt("Status");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (status != 200) {
			onFailure(status);
			return;
		}
		// Local copies of the invitation and its detail are changed only after the server reports
		// 200.
		scheduleManager.updateInvitationSchedule(meetingId, date, date, submittedSlot.getStartTime(), submittedSlot.getEndTime());
		scheduleManager.updateDetailSchedule(meetingId, date, date, submittedSlot.getStartTime(), submittedSlot.getEndTime());
		Intent data = new Intent();
		data.putExtra("submit_edtailing_date", date);
		data.putExtra("submit_edtailing_start_time", submittedSlot.getStartTime());
		data.putExtra("submit_edtailing_end_time", submittedSlot.getEndTime());
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
	public void onFailure(int statusCode) {
		// Clearing the pending slot lets the user tap days and pick a slot again; failed checks
		// and failed reschedules both land here.
		submittedSlot = null;
		Toast.makeText(this, ErrorMessages.getMessage(this, statusCode), Toast.LENGTH_SHORT).show();
	}
}
