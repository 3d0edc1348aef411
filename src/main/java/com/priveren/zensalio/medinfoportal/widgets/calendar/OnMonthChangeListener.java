/*
 * Callback CalendarView fires after moving to another month and rebuilding cells.
 */
package com.priveren.zensalio.medinfoportal.widgets.calendar;

public interface OnMonthChangeListener{
	public void onMonthChanged();
}
