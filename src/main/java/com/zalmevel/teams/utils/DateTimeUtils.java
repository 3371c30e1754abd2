package com.zalmevel.teams.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats message and session times (milliseconds) for display.
 */
public class DateTimeUtils {

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    private static Calendar calendar(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    public static boolean isSameDate(long time1, long time2) {
        Calendar c1 = calendar(time1);
        Calendar c2 = calendar(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    private static boolean isSameYear(long time1, long time2) {
        return calendar(time1).get(Calendar.YEAR) == calendar(time2).get(Calendar.YEAR);
    }

    /** Today: time only; this year: month, day and time; else the full date and time. */
    public static String getDateTimeDisplay(long time) {
        long now = System.currentTimeMillis();
        if (isSameDate(time, now)) {
            return format("HH:mm", time);
        }
        if (isSameYear(time, now)) {
            return format("MM-dd HH:mm", time);
        }
        return format("yyyy-MM-dd HH:mm", time);
    }

    /** Today: time only; this year: month and day; else the full date. */
    public static String getSimpleDateTimeDisplay(long time) {
        long now = System.currentTimeMillis();
        if (isSameDate(time, now)) {
            return format("HH:mm", time);
        }
        if (isSameYear(time, now)) {
            return format("MM-dd", time);
        }
        return format("yyyy-MM-dd", time);
    }

    public static String getSimpleTimeDisplay(long time) {
        return format("HH:mm", time);
    }

    public static String getYearDateDisplay(long time) {
        return format("yyyy-MM-dd", time);
    }

    public static String getYearMonthDisplay(long time) {
        return format("yyyy-MM", time);
    }

    /** Last millisecond of the month the time lies in. */
    public static long getMonthEnd(long time) {
        Calendar calendar = calendar(time);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }

    /** A duration in milliseconds as m:ss, or h:mm:ss from one hour on. */
    public static String getDurationDisplay(long durationMillis) {
        long seconds = Math.max(0, durationMillis) / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.getDefault(), "%d:%02d", minutes, secs);
    }
}
