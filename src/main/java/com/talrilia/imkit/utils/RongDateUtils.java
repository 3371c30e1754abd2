package com.talrilia.imkit.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Dates as the chat lists show them: today the time, yesterday "yesterday", this year month-day, else the year too. */
public class RongDateUtils {

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    private static String format(Date date, boolean withTime) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        if (sameDay(now, then)) return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        String time = withTime ? " " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date) : "";
        if (sameDay(yesterday, then)) return weaver.fw.com.util.LanguageUtil.getText(com.talrilia.imkit.RongContext.getInstance(), "yesterday") + time;
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(date) + time;
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date) + time;
    }

    /** the conversation list: time today, else the day */
    public static String getConversationListFormatDate(Date date) {
        return format(date, false);
    }

    /** inside a conversation: the day with the time */
    public static String getConversationFormatDate(Date date) {
        return format(date, true);
    }

    /** a saved message: its day */
    public static String getCollectDataTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }
}
