/*
 * Parses the server's date strings and formats them for display. Every parse goes through parse or
 * parseUtc, which turn a T into a space, drop any Z, and return null on null or unparsable input;
 * the formatters then return either the input unchanged or an empty string. Parsing always uses
 * Locale.US, while display mostly uses the app's configured locale. Only parseUtc and
 * getCurrentUtc work in UTC; parse reads in the device's default zone.
 */
package com.zensalio.ink.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

//日期的解析与显示
public class DateUtils {

    private static final String UTC_PATTERN = "yyyy-MM-dd HH:mm:ss";

    //应用当前的语言
    public static Locale getLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Falls back to the JVM default when the configuration holds no locale.
        return null == locale ? Locale.getDefault() : locale;
    }

    //按fromPattern解析，按toPattern显示
    public static String formatDate(Context context, String date, String fromPattern, String toPattern) {
        Date d = parse(date, fromPattern);
        return null == d ? date : new SimpleDateFormat(toPattern, getLocale(context)).format(d);
    }

    //今天、昨天，否则为日期
    public static String formatRelativeDate(Context context, String utc, String yesterday, String today) {
        // The string is read as UTC, but today and yesterday are judged by Calendars in the
        // device's zone, so a time just after midnight UTC can fall on the previous local day.
        Date d = parseUtc(utc);
        if (null == d) {
            return utc;
        }
        Calendar day = Calendar.getInstance();
        day.setTime(d);
        Calendar now = Calendar.getInstance();
        if (sameDay(day, now)) {
            return today;
        }
        // Stepping back with DAY_OF_YEAR also rolls the year, so on the first of January the check
        // still finds the last day of December.
        now.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(day, now)) {
            return yesterday;
        }
        return new SimpleDateFormat("yyyy-MM-dd", getLocale(context)).format(d);
    }

    public static String convertDate(String date, String fromPattern, String toPattern) {
        Date d = parse(date, fromPattern);
        // Unlike formatDate, the output is always in Locale.US, whatever the app's language.
        return null == d ? date : new SimpleDateFormat(toPattern, Locale.US).format(d);
    }

    //月份名称，如 March
    public static String formatMonthName(Context context, String date, String pattern) {
        Date d = parse(date, pattern);
        return null == d ? "" : new SimpleDateFormat("MMMM", getLocale(context)).format(d);
    }

    //时间，twelveHour时为 3:05 PM
    public static String formatTime(String date, boolean twelveHour, Context context) {
        // Needs at least minute precision; trailing text such as seconds is ignored, because
        // DateFormat.parse(String) reads only a leading match.
        Date d = parse(date, "yyyy-MM-dd HH:mm");
        if (null == d) {
            return "";
        }
        return new SimpleDateFormat(twelveHour ? "h:mm a" : "HH:mm", getLocale(context)).format(d);
    }

    public static String getCurrentUtc(Context context) {
        SimpleDateFormat format = new SimpleDateFormat(UTC_PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static Date parse(String date, String pattern) {
        if (null == date) {
            return null;
        }
        try {
            // ISO-style input, with a T between date and time and a trailing Z, becomes the
            // space-separated form, so patterns need neither letter.
            return new SimpleDateFormat(pattern, Locale.US).parse(date.replace("T", " ").replace("Z", ""));
        } catch (ParseException e) {
            return null;
        }
    }

    private static Date parseUtc(String date) {
        if (null == date) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(UTC_PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(date.replace("T", " ").replace("Z", ""));
        } catch (ParseException e) {
            return null;
        }
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        // Both Calendars must be in the same zone for year plus day-of-year to mean the same
        // calendar day.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
