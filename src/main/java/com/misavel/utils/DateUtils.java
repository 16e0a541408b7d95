package com.misavel.utils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Conversions between epoch milliseconds and date texts, in the device's time zone.
 */
public class DateUtils {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String MSToDate(long ms, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms));
    }

    /** "yyyy-MM-dd HH:mm:ss" text to epoch ms; -1 if it can't be parsed. */
    public static long dateToMS(String date) {
        return dateToMS(date, DEFAULT_PATTERN);
    }

    public static long dateToMS(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return -1;
        }
    }

    /** Seconds as "HH:mm:ss", e.g. 3725 gives "01:02:05". */
    public static String MSToHMS(int seconds) {
        return TimeUtil.parsePlayerTime(seconds, true);
    }

    /** Two decimals at most, e.g. 33.3333 gives "33.33" and 50.0 gives "50". */
    public static String formatDoubleNumber(double number) {
        return new DecimalFormat("0.##").format(number);
    }

    /**
     * count dates as "MM-dd" (day tab labels) in order, ending today when before is true, starting today
     * otherwise.
     */
    public static String[] getBeforeOrAfterThreeDay(boolean before, int count) {
        String[] dates = new String[count];
        Calendar calendar = Calendar.getInstance();
        if (before) {
            calendar.add(Calendar.DATE, -(count - 1));
        }
        SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.CHINA);
        for (int i = 0; i < count; i++) {
            dates[i] = format.format(calendar.getTime());
            calendar.add(Calendar.DATE, 1);
        }
        return dates;
    }

    public static boolean isToday(long ms) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(ms);
        Calendar now = Calendar.getInstance();
        return day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /** Epoch ms of a post or reply as "yyyy-MM-dd HH:mm". */
    public static String utc2FormatTime(long ms) {
        return MSToDate(ms, "yyyy-MM-dd HH:mm");
    }
}
