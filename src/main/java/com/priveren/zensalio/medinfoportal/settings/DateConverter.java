/*
 * Holds one parsed Date and renders it as text. The first constructor reads a UTC timestamp for
 * display in the device zone; the second reads a local yyyy-MM-dd date for a short month-day label
 * with optional weekday and year. When the input is null or fails to parse, date is null and every
 * getter returns "" instead of throwing.
 */
package com.priveren.zensalio.medinfoportal.settings;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

//日期的显示：服务器的 UTC 时间转为本地时间，或本地日期的各部分
public class DateConverter {

    private final Locale locale;
    private final Date date;
    private final String pattern;
    /**
     * Only the second constructor can set this; it gates both getWeekday and format(separator).
     */
    private final boolean withWeekday;

    //value 为 inPattern 格式的 UTC 时间；getFormattedDate() 按 outPattern 显示本地时间
    public DateConverter(Context context, String value, String inPattern, String outPattern) {
        locale = com.zensalio.ink.utils.DateUtils.getLocale(context);
        date = parse(value, inPattern, TimeZone.getTimeZone("UTC"));
        pattern = outPattern;
        withWeekday = false;
    }

    //value 为本地日期 yyyy-MM-dd；withWeekday 时带星期，withYear 时带年份
    public DateConverter(Context context, String value, boolean withWeekday, boolean withYear) {
        locale = com.zensalio.ink.utils.DateUtils.getLocale(context);
        date = parse(value, "yyyy-MM-dd", TimeZone.getDefault());
        pattern = withYear ? "MMM d, yyyy" : "MMM d";
        this.withWeekday = withWeekday;
    }

    //yyyy-MM-dd
    public String getDate() {
        // Locale.US keeps the digits ASCII; the formatter uses the device's default zone, which is
        // what turns a UTC input into local time.
        return format("yyyy-MM-dd", Locale.US);
    }

    //HH:mm
    public String getTime() {
        return format("HH:mm", Locale.US);
    }

    public String getWeekday() {
        return withWeekday ? format("EEEE", locale) : "";
    }

    public String getDayOfMonth() {
        return format("d", locale);
    }

    public String getMonthAbbreviation() {
        return format("MMM", locale);
    }

    //今天、明天或昨天，其他日期为 ""
    public String getRelativeDay() {
        if (null == date) {
            return "";
        }
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        // Tries yesterday, today and tomorrow, matching on year and day of year so time of day
        // does not matter. The span text is built from the shifted "now", which gives DateUtils an
        // exact whole-day difference at day resolution.
        for (int offset = -1; offset <= 1; offset++) {
            Calendar other = (Calendar) today.clone();
            other.add(Calendar.DAY_OF_YEAR, offset);
            if (day.get(Calendar.YEAR) == other.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR)) {
                return DateUtils.getRelativeTimeSpanString(other.getTimeInMillis(), today.getTimeInMillis(), DateUtils.DAY_IN_MILLIS).toString();
            }
        }
        return "";
    }

    public String getFormattedDate() {
        return format(pattern, locale);
    }

    //星期与日期之间用 separator 分隔
    public String format(String separator) {
        // With weekday on and separator ", ", this yields the weekday name, the separator, then
        // the MMM d text; otherwise the separator is ignored.
        return withWeekday ? getWeekday() + separator + getFormattedDate() : getFormattedDate();
    }

    private String format(String outPattern, Locale outLocale) {
        return null == date ? "" : new SimpleDateFormat(outPattern, outLocale).format(date);
    }

    private static Date parse(String value, String inPattern, TimeZone zone) {
        if (null == value) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(inPattern, Locale.US);
        format.setTimeZone(zone);
        try {
            // 'T' and 'Z' are replaced before parsing, so for ISO text the pattern must be
            // "yyyy-MM-dd HH:mm:ss" with a space. The Z is dropped, and UTC comes from the zone
            // set above.
            return format.parse(value.replace("T", " ").replace("Z", ""));
        } catch (ParseException e) {
            return null;
        }
    }
}
