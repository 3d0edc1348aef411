package com.priveren.zensalio.medinfoportal.settings;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CalendarHelperTest {

    // The device's calendar provider, played by the test: events and reminders kept in lists.
    public static class CalendarProvider extends ContentProvider {
        static final List<ContentValues> events = new ArrayList<>();
        static final List<ContentValues> reminders = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            List<ContentValues> table = uri.getPath().startsWith("/reminders") ? reminders : events;
            values.put("_id", (long) table.size() + 1);
            table.add(values);
            return ContentUris.withAppendedId(uri, table.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            for (ContentValues event : events) {
                if (event.getAsString(CalendarContract.Events.TITLE).equals(args[0])) {
                    cursor.addRow(new Object[]{event.getAsLong("_id")});
                }
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            long id = ContentUris.parseId(uri);
            return events.removeIf(e -> e.getAsLong("_id") == id) ? 1 : 0;
        }
    }

    @Test
    public void meetingIsAddedWithItsReminderFoundAndRemoved() {
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        Context context = RuntimeEnvironment.getApplication();
        CalendarHelper helper = new CalendarHelper(context);
        String date = "2015-06-01", time = "09:30";
        assertEquals(-1, helper.findEventId("Diabetes update"));

        helper.addEvent(3, helper.parsePart(date, 0, "-"), helper.parsePart(date, 1, "-") - 1, helper.parsePart(date, 2, "-"),
                helper.parsePart(time, 0, ":"), helper.parsePart(time, 1, ":"), 2015, 5, 1, 11, 0,
                "Diabetes update", "Talk", "Hall A", 1, TimeUnit.HOURS);

        ContentValues event = CalendarProvider.events.get(0);
        assertEquals(3L, (long) event.getAsLong(CalendarContract.Events.CALENDAR_ID));
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(event.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(Calendar.JUNE, start.get(Calendar.MONTH));
        assertEquals(9, start.get(Calendar.HOUR_OF_DAY));
        assertEquals(5400000L, event.getAsLong(CalendarContract.Events.DTEND) - event.getAsLong(CalendarContract.Events.DTSTART), 1000);
        assertEquals(60L, (long) CalendarProvider.reminders.get(0).getAsLong(CalendarContract.Reminders.MINUTES));

        long id = helper.findEventId("Diabetes update");
        assertEquals(1, id);
        helper.deleteEvent(id);
        assertEquals(-1, helper.findEventId("Diabetes update"));
    }
}
