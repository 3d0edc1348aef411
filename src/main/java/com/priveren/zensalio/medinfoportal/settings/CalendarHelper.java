/*
 * Creates and looks up device calendar events through the Calendar content provider, using one
 * ContentResolver taken from the Context. addEvent writes an event row and, when a reminder is
 * asked for, a second Reminders row keyed by the new event's id. findEventId and deleteEvent let a
 * caller replace an event by finding it by title and then deleting it by id. parsePart turns date
 * or time text into the numeric fields that addEvent takes.
 */
package com.priveren.zensalio.medinfoportal.settings;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

//设备日历中会议的日程与提醒
public class CalendarHelper {

    private final ContentResolver resolver;

    public CalendarHelper(Context context) {
        resolver = context.getContentResolver();
    }

    //标题为 title 的日程，没有时为 -1
    public long findEventId(String title) {
        // The title is matched exactly through a bound argument, so quotes in it need no escaping;
        // only the _ID column is read.
        Cursor cursor = resolver.query(CalendarContract.Events.CONTENT_URI, new String[]{CalendarContract.Events._ID},
                CalendarContract.Events.TITLE + "=?", new String[]{title}, null);
        if (null == cursor) {
            return -1;
        }
        try {
            // When several events share the title, the first row in provider order wins; the
            // finally block closes the cursor on both paths.
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    public void deleteEvent(long eventId) {
        resolver.delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), null, null);
    }

    //月份从0起；reminderTime>0 时在开始前提醒
    public void addEvent(long calendarId, int startYear, int startMonth, int startDay, int startHour, int startMinute,
                         int endYear, int endMonth, int endDay, int endHour, int endMinute,
                         String title, String description, String location, long reminderTime, TimeUnit timeUnit) {
        Calendar start = Calendar.getInstance();
        // Month is 0-based as in Calendar.MONTH, so June is 5; the fields are read in the device's
        // default time zone, which is also stored as EVENT_TIMEZONE below.
        start.set(startYear, startMonth, startDay, startHour, startMinute, 0);
        Calendar end = Calendar.getInstance();
        end.set(endYear, endMonth, endDay, endHour, endMinute, 0);
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.DTSTART, start.getTimeInMillis());
        event.put(CalendarContract.Events.DTEND, end.getTimeInMillis());
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.EVENT_LOCATION, location);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        event.put(CalendarContract.Events.HAS_ALARM, reminderTime > 0 ? 1 : 0);
        Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
        // The reminder row needs the event id parsed from the returned URI, so it is skipped when
        // the insert returned null.
        if (null != uri && reminderTime > 0) {
            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(uri));
            // Minutes before the start: 2 HOURS gives 120, 90 SECONDS truncates to 1, and anything
            // under a minute gives 0.
            reminder.put(CalendarContract.Reminders.MINUTES, timeUnit.toMinutes(reminderTime));
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        }
    }

    //"2015-06-01" 或 "09:30" 中第 index 段的数字
    public int parsePart(String value, int index, String separator) {
        // The separator is a regular expression. "09:30" split on ":" at index 1 gives 30, and a
        // month part of 06 gives 6, which a caller must lower by one for addEvent. A missing part
        // or non-numeric text throws.
        return Integer.parseInt(value.split(separator)[index].trim());
    }
}
