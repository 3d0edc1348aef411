package com.priveren.zensalio.medinfoportal.settings;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.provider.CalendarContract;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import testsupport.CalendarProvider;

@RunWith(RobolectricTestRunner.class)
public class CalendarHelperTest {

    @Test
    public void meetingIsAddedWithItsReminderFoundAndRemoved() {
        CalendarProvider.register();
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
