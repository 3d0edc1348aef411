/*
 * DayCell variant for the following month's days shown after the month ends; it only keeps a
 * reference to its owning view.
 */
package com.priveren.zensalio.medinfoportal.widgets.calendar;

import android.graphics.Rect;

class NextMonthCell extends DayCell {
    final CalendarView calendarView;

    public NextMonthCell(CalendarView calendarView, int year, int month, int day, Rect bounds, float textSize, int dayTextColor, boolean isToday, boolean hasIndicator, int type) {
        super(year, month, day, bounds, textSize, dayTextColor, isToday, hasIndicator, type);
        this.calendarView = calendarView;
    }
}
