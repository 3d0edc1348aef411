/*
 * Holds a schedule-check response parsed by Gson. Capitalised JSON keys map onto five fields, each
 * exposed through a plain getter and setter with no conversion, so a key absent from the JSON
 * leaves its field null.
 */
package com.priveren.zensalio.medinfoportal.modules.meetinginvitation.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CheckSchedule {

	public List<ScheduleAbleDuration> getAbleDuration() {
		return ableDuration;
	}

	public void setAbleDuration(List<ScheduleAbleDuration> ableDuration) {
		this.ableDuration = ableDuration;
	}

	public Cycle getCycle() {
		return cycle;
	}

	public void setCycle(Cycle cycle) {
		this.cycle = cycle;
	}

	public List<String> getMeetingDate() {
		return meetingDate;
	}

	public void setMeetingDate(List<String> meetingDate) {
		this.meetingDate = meetingDate;
	}

	public ScheduleNoteMessage getNoteMessage() {
		return noteMessage;
	}

	public void setNoteMessage(ScheduleNoteMessage noteMessage) {
		this.noteMessage = noteMessage;
	}

	public List<ScheduleNoteMessage> getTodaysMeetings() {
		return todaysMeetings;
	}

	public void setTodaysMeetings(List<ScheduleNoteMessage> todaysMeetings) {
		this.todaysMeetings = todaysMeetings;
	}

	@SerializedName("AbleDuration")
	private List<ScheduleAbleDuration> ableDuration;
	
	@SerializedName("Cycle")
	private Cycle cycle;
	
	@SerializedName("MeetingDate")
	private List<String> meetingDate;
	
	/**
	 * The JSON key is "Message", not "NoteMessage"; the field can be renamed freely, but changing
	 * this annotation stops that key from being parsed.
	 */
	@SerializedName("Message")
	private ScheduleNoteMessage noteMessage;
	
	@SerializedName("TodaysMeetings")
	private List<ScheduleNoteMessage> todaysMeetings;
}
