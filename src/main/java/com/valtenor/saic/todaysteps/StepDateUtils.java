/*
 * Date helpers for the step feature that format the current time, parse a string to epoch
 * milliseconds and reformat a date string from one pattern to another. All of them share one
 * SimpleDateFormat per thread. Each call sets its pattern with applyPattern before using it, so an
 * earlier call's pattern never leaks into the next one. A failed parse becomes 0 rather than an
 * exception.
 */
package com.valtenor.saic.todaysteps;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class StepDateUtils {


    /**
     * SimpleDateFormat is not thread-safe, so each thread lazily gets its own instance here
     * instead of sharing one.
     */
    private static ThreadLocal<SimpleDateFormat> SIMPLE_DATE_FORMAT = new ThreadLocal<SimpleDateFormat>();

    private static SimpleDateFormat getDateFormat() {
        SimpleDateFormat dateFormat = SIMPLE_DATE_FORMAT.get();
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat();
            SIMPLE_DATE_FORMAT.set(dateFormat);
        }
        return dateFormat;
    }

    public static String getCurrentDate(String format) {
        getDateFormat().applyPattern(format);
        Date curDate = new Date(System.currentTimeMillis());
        return getDateFormat().format(curDate);
    }

    /**
     * 获取日期的毫秒数，解析失败返回0
     */
    private static long getDateMillis(String time, String format) {
        // The pattern has to be applied before parsing, because the per-thread instance keeps
        // whatever pattern the last call set.
        getDateFormat().applyPattern(format);
        long minute = 0;
        try {
            Date date = getDateFormat().parse(time);
            minute = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return minute;
    }

    /**
     * 格式化日期
     *
     * @param time
     * @param format
     * @return
     */
    private static String dateFormat(long time, String format) {
        getDateFormat().applyPattern(format);
        Date curDate = new Date(time);
        return getDateFormat().format(curDate);
    }

    /**
     * 格式化日期
     *
     * @param time
     * @param fromFormat
     * @param toFormat
     * @return
     */
    private static String dateFormat(String time, String fromFormat, String toFormat) {
        long times = getDateMillis(time, fromFormat);
        // 0 doubles as the parse-failure signal, so the input is returned unchanged both when
        // parsing fails and when it parses to exactly the epoch.
        if (0 == times) {
            return time;
        }
        return dateFormat(times, toFormat);
    }

}
