/*
 * Implemented by MeetingScheduleManager's Context to receive schedule-check responses or failure
 * codes.
 */
package com.priveren.zensalio.medinfoportal.modules.meetinginvitation.data;

public interface ScheduleCheckCallback {
	void onSuccess(String responseText);
	void onFailure(int statusCode);
}
