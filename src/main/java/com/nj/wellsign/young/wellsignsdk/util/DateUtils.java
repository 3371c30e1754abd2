/*
 * Holds shared SimpleDateFormat instances for several date and time patterns and checks whether a
 * yyyy/MM/dd date lies before now. The formats are static, and SimpleDateFormat keeps internal
 * state while parsing and formatting, so using one instance from several threads at once needs
 * outside locking.
 */
package com.nj.wellsign.young.wellsignsdk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils
{
    public final static SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public final static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
    private final static SimpleDateFormat slashDayFormat = new SimpleDateFormat("yyyy/MM/dd");
    public final static SimpleDateFormat usDateTimeFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm");
    private final static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    public final static SimpleDateFormat compactTimeFormat = new SimpleDateFormat("HHmmss");
    private final static SimpleDateFormat dottedDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");
    public final static SimpleDateFormat chineseDateTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
    public final static SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    public final static SimpleDateFormat slashDateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    public final static SimpleDateFormat slashDateFormat = new SimpleDateFormat("yyyy/MM/dd");
    public final static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static String formatNow()
    {
        return minuteFormat.format(System.currentTimeMillis());
    }

    /**
     * The date parses as midnight of that day in the default time zone, so today's date already
     * counts as past once today has begun. Unparsable text is logged and gives false.
     */
    public static boolean isPastDate(String dateString)
    {
        try
        {
            Date date = slashDayFormat.parse(dateString);
            Date now = new Date();
            return isBefore(date, now);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * True only when a is strictly earlier; equal instants give false.
     */
    private static boolean isBefore(Date a, Date b)
    {
        long aa = a.getTime();
        long bb = b.getTime();
        boolean before = aa < bb;
        return before;
    }


}
