/*
 * Time helpers: turn second counts into player clock strings, find the second of the current day,
 * show epoch milliseconds as a Chinese date or weekday, and choose between device time and the
 * SoapClientJustLogin server time when the two drift apart. All methods are static and keep no
 * state.
 */
package com.misavel.utils;

import android.text.TextUtils;

import com.jalnotor.sdk.soap.SoapClientJustLogin;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间及同步类
 */
public class TimeUtil
{
    /**
     * 转化成播放器时间格式
     * 
     * @param sec
     * @param force_hour 是否要求“时”一定显示
     * @return
     */
    public static String parsePlayerTime(int sec, boolean force_hour)
    {
        // A negative count gets a leading minus and is then formatted by its absolute value. For
        // example, 3725 gives s=5, m=2, h=1 and "01:02:05", while -65 without force_hour gives
        // "-01:05".
        String tempStr = "";
        if (sec < 0)
        {
            tempStr = "-";
        }
        sec = Math.abs(sec);
        int s = sec % 60;
        sec = sec / 60;
        int m = sec % 60;
        int h = sec / 60;

        // hh:mm:ss
        StringBuilder builder = new StringBuilder();
        builder.append(tempStr);
        // The hour part is dropped when it is zero unless force_hour is set, and hours above 99
        // print all their digits.
        builder.append((force_hour || h > 0) ? ((h > 9 ? "" : "0") + h + ":") : "");
        builder.append((m > 9 ? "" : "0") + m + ":");
        builder.append((s > 9 ? "" : "0") + s);

        return builder.toString();
    }

    /**
     * 当前时间的秒数
     * 
     * @return
     */
    public static int getCurTimeSecond()
    {
        // Formats now as a day string and parses that day's midnight back through DateUtils, so
        // the result is the seconds since that midnight; 08:00:30 gives 28830.
        String dateStr = DateUtils.MSToDate(System.currentTimeMillis(), "yyyy-MM-dd");
        long startUtcMs = DateUtils.dateToMS(dateStr + " 00:00:00");
        return (int) ((System.currentTimeMillis() - startUtcMs) / 1000);

    }

    /**
     * 根据UTC时间戳获得如2015年11月24日
     * 
     * @param utc_time
     * @return
     */
    public static String getDatefromUtcTime(long utc_time)
    {

        // Negative timestamps give an empty string, while zero and positive ones are formatted in
        // the device's default time zone.
        if (utc_time < 0)
        {
            return "";
        }
        Date date = new Date(utc_time);
        SimpleDateFormat simp = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA);
        return simp.format(date);
    }

    /**
     * 如星期日
     * 
     * @param time_mili
     * @return
     */
    public static String getDayOfWeek(String time_mili)
    {

        long time = 0;
        // Null or empty input leaves time at 0 and unparseable text sets -1, so both reach the
        // empty-string return below, as does any other non-positive value.
        if (!TextUtils.isEmpty(time_mili))
        {
            time = -1;
            try
            {
                time = Long.parseLong(time_mili);
            } catch (Exception e)
            {

            }
        }
        if (time <= 0)
        {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // The weekday is read in GMT+8, not the device zone, so a timestamp near midnight can name
        // a different day than the local clock shows.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        String dayOfYear = String.valueOf(calendar.get(Calendar.YEAR));
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);

        String day = String.valueOf(calendar.get(Calendar.DATE));

        String dayOfWeek = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));

        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so 1 maps to "天" and
        // forms "星期天".
        if ("1".equals(dayOfWeek))
        {
            dayOfWeek = "天";
        } else if ("2".equals(dayOfWeek))
        {
            dayOfWeek = "一";
        } else if ("3".equals(dayOfWeek))
        {
            dayOfWeek = "二";
        } else if ("4".equals(dayOfWeek))
        {
            dayOfWeek = "三";
        } else if ("5".equals(dayOfWeek))
        {
            dayOfWeek = "四";
        } else if ("6".equals(dayOfWeek))
        {
            dayOfWeek = "五";
        } else if ("7".equals(dayOfWeek))
        {
            dayOfWeek = "六";
        }
        if (TextUtils.isEmpty(dayOfWeek))
        {
            return "";
        } else
        {
            return "星期" + dayOfWeek;
        }

    }

    /**
     * 获取当前时间，与服务器时间相差过大时使用服务器时间
     *
     * @return
     */
    public static long getCurrentTimebyDiff()
    {

        long currentTime = System.currentTimeMillis();

        //判断时差是否超过5分30秒
        if (Math.abs(currentTime - SoapClientJustLogin.getOcsUtcMs()) > 330000)
        {
            return SoapClientJustLogin.getOcsUtcMs();
        }

        return currentTime;
    }

}
