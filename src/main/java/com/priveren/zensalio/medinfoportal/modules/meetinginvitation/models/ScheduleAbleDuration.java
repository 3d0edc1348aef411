/*
 * One free time slot with start and end times filled by Gson from JSON; the getters return null
 * when a key is missing.
 */
package com.priveren.zensalio.medinfoportal.modules.meetinginvitation.models;

import com.google.gson.annotations.SerializedName;

//eDetailing可改期的一个空闲时段（HH:mm）
public class ScheduleAbleDuration {

	@SerializedName("StartTime")
	private String startTime;

	@SerializedName("EndTime")
	private String endTime;

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}
}
