/*
 * Turns seconds, milliseconds, date strings and byte counts into display text. getTime(String)
 * parses its input and hands off to getTime(int), which pads each part through addZero;
 * changeFileSize picks a unit and passes the division to computer.
 */
package com.android.wjtv.utils;

import android.annotation.SuppressLint;

import com.android.devlib.util.Utils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VideoUtil {



	// 字节容量单位
	public static final int UNIT_KB = 1024;
	public static final int UNIT_MB = UNIT_KB * 1024;
	public static final int UNIT_GB = UNIT_MB * 1024;
	public static String getTime(String str) {
		// Text rejected by Utils.validNum gives "00:00" without parsing.
		if(Utils.validNum(str)){
			return getTime(Integer.parseInt(str));
		}else{
			return "00:00";
		}
		
	}

	public static String getTime(int seconds) {
		// Minutes are not wrapped into hours, so 3725 seconds gives "62:05".
		int minute = seconds / 60;
		int secondRemainder = seconds - minute * 60;
		return addZero(minute) + ":" + addZero(secondRemainder);
	}

	public static String addZero(int seconds) {
		if (seconds < 10)
			return "0" + seconds;
		return seconds + "";
	}

	@SuppressLint("SimpleDateFormat")
	public static long timeTostamp(String time) {
		// The text is parsed in the default time zone; a parse failure is printed and 0 is
		// returned.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d;
		long time1 = 0;
		try {
			d = format.parse(time);
			time1 = d.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time1;
	}

	public static String generateTime(long time) {
		int totalSeconds = (int) (time / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		// Hours show only when nonzero: 3725000 ms gives "01:02:05", and 65000 ms gives "01:05".
		return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds).toString()
				: String.format(Locale.US, "%02d:%02d", minutes, seconds).toString();
	}


	public static String changeFileSize(long size){
		if(size < UNIT_KB){
			return size+"B";
		}

		// KB rounds half up to whole numbers, so 1536 gives "2KB". Everything from 1 MB up,
		// gigabytes included, stays in MB with one decimal, so 1572864 gives "1.5MB".
		if(size < UNIT_MB){
			return computer(size,VideoUtil.UNIT_KB,"KB", 0);
		}else{
			return computer(size,VideoUtil.UNIT_MB,"MB", 1);
		}
	}

	public static String computer(long size , int unit , String unitValue ,int scale){
		BigDecimal b = new BigDecimal(size);
		BigDecimal u = new BigDecimal(unit);
		return b.divide(u,scale, BigDecimal.ROUND_HALF_UP).toString() +unitValue;
	}



}
