/*
 * Checks DateConverter in two forms. The four-argument form reads a server time as UTC and gives
 * its date and time in the default zone. The boolean form reads a local yyyy-MM-dd date and gives
 * its weekday, day, month, joined text and relative-day name.
 */
package com.priveren.zensalio.medinfoportal.settings;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DateConverterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Captured before any test changes the default zone, so restoreZone can put it back for the
     * tests that follow.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void serverUtcTimesBecomeLocalDateAndTime() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        // 18:30 UTC plus eight hours is 02:30 the next day, so the date rolls over to July 1.
        DateConverter dc = new DateConverter(context, "2015-06-30T18:30:00", "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm");
        assertEquals("2015-07-01", dc.getDate());
        assertEquals("02:30", dc.getTime());
        // A null time gives an empty date rather than an exception.
        assertEquals("", new DateConverter(context, null, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm").getDate());
    }

    @Test
    public void localDatesShowTheirParts() {
        DateConverter dc = new DateConverter(context, "2015-06-01", true, true);
        assertEquals("Monday", dc.getWeekday());
        assertEquals("1", dc.getDayOfMonth());
        assertEquals("Jun", dc.getMonthAbbreviation());
        assertEquals("Monday\nJun 1, 2015", dc.format("\n"));
        // A date far from today has no relative name, so the result is empty.
        assertEquals("", dc.getRelativeDay());
        // With both flags off, the weekday and the year drop out.
        DateConverter noWeekday = new DateConverter(context, "2015-06-01", false, false);
        assertEquals("", noWeekday.getWeekday());
        assertEquals("Jun 1", noWeekday.format("\n"));

        // Relative names depend on the device clock, so these dates are built from today. The US
        // locale keeps the formatted digits ASCII.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tomorrow.getTime());
        assertEquals("Tomorrow", new DateConverter(context, date, true, false).getRelativeDay());
        assertEquals("Today", new DateConverter(context, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), true, false).getRelativeDay());
    }
}
