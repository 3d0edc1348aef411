/*
 * Implemented by MeetingScheduleManager's Context to receive reschedule responses or failure
 * codes.
 */
package com.priveren.zensalio.medinfoportal.modules.meetinginvitation.data;

public interface RescheduleCallback {
	void onSuccess(String responseText);
	void onFailure(int statusCode);
}
