/*
 * Date and time helpers for the live screens. getImageUrl builds a time-based snapshot path from
 * the clock and getsecond. getArroundTime produces the seven-day list of EpgTimeBean that labels
 * the EPG days through initTime and dayNames. checkIsLiving compares one of those days and "HH:mm"
 * start times against the current clock to classify a programme, using timeToInt.
 */
package com.android.wjtv.activity.Live.model;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LiveUtils {
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, so index 0 matches Calendar.SUNDAY. Entries are
	 * decoded once at class load, and a failed decode leaves an empty string.
	 */
	final static String[] dayNames = {
			decode("%E5%91%A8%E6%97%A5"),
			decode("%E5%91%A8%E4%B8%80"),
			decode("%E5%91%A8%E4%BA%8C"),
			decode("%E5%91%A8%E4%B8%89"),
			decode("%E5%91%A8%E5%9B%9B"),
			decode("%E5%91%A8%E4%BA%94"),
			decode("%E5%91%A8%E5%85%AD") };
	
	/**
	 * Returns a relative path of the form yyyyMM/dd/HH/ + type + a 14-digit stamp + ".jpg". The
	 * stamp is yyyyMMddHH followed by the four digits from getsecond.
	 */
	public static String getImageUrl(String type,long timedifference) {
		String imgUrl = "";
		// With no offset, the folder and stamp both come from the same Date, so they agree on the
		// hour.
		if (timedifference == 0) {
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMM/dd/HH/");
			Date date = new Date();
			String names = sdf1.format(date);

			SimpleDateFormat dt = new SimpleDateFormat("yyyyMMddHH");

			imgUrl = names + type + dt.format(date) + getsecond()
					+ ".jpg";

		} else {
			SimpleDateFormat dt = new SimpleDateFormat("yyyyMMddHH");
			Date date1 = new Date();

			// The 14-digit stamp is treated as a plain number, and timedifference is added to it
			// numerically rather than as a time span.
			String currentTime = dt.format(date1) + getsecond();

			Long currentTimeLong = Long.parseLong(currentTime);

			Long serviceTimeLong = currentTimeLong + timedifference;

			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			SimpleDateFormat format1 = new SimpleDateFormat("yyyyMM/dd/HH/");

			String timechange = "";
			try {
				// The sum is read back with pattern yyyyMMddHHmmss only to derive the folder part.
				// The file name keeps the raw sum.
				Date d = format.parse("" + serviceTimeLong);
				timechange = format1.format(d);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// If parsing failed, timechange stays empty and the method returns "".
			if (!"".equals(timechange)) {
				imgUrl = timechange + type + serviceTimeLong
						+ ".jpg";
			}

		}

		return imgUrl;
	}
	/**
	 * Same as getImageUrl with the "m_" prefix.
	 */
	public static String getImageUrl(long timedifference) {
		return getImageUrl("m_", timedifference);
	}
	/**
	 * Seconds elapsed in the current hour minus 10, no lower than 0, padded to four digits; for example, 12 minutes
	 * 30 seconds gives 740, returned as "0740".
	 */
	public static String getsecond() {

		SimpleDateFormat formatMinute = new SimpleDateFormat("mm");
		SimpleDateFormat formatSecond = new SimpleDateFormat("ss");

		Integer currentsecond = Math.max(0, Integer.valueOf(formatMinute.format(new Date())) * 60
				+ Integer.valueOf(formatSecond.format(new Date())) - 10);

		String secondstr = String.valueOf(currentsecond);

		// The value is at most 59*60+59-10 = 3589, so padding never needs to handle more than four
		// digits.
		if (secondstr.length() == 1) {
			secondstr = "000" + secondstr;
		} else if (secondstr.length() == 2) {
			secondstr = "00" + secondstr;
		} else if (secondstr.length() == 3) {
			secondstr = "0" + secondstr;
		}

		return secondstr;
	}
	
	
	
	public static final Calendar c = Calendar.getInstance();

	public static List<EpgTimeBean> getDateWeekMapList() {
		return getArroundTime();
	}

	public static List<EpgTimeBean> getArroundTime() {
		// Builds seven days, oldest first. The first loop adds today-6 down to today-1, and the
		// second adds today last, so index 6 is always today.
		List<EpgTimeBean> dateWeekList = new ArrayList<EpgTimeBean>();
		Calendar calendar;
		// 获取past天前的时间
		for (int i = 6; i > 0; i--) {
			calendar = Calendar.getInstance();
			calendar.add(Calendar.DATE, -i);
			initTime(dateWeekList, calendar);
		}
		// 获取past天前(包括今天)的时间
		for (int i = 0; i < 1; i++) {
			calendar = Calendar.getInstance();
			calendar.add(Calendar.DATE, i);
			initTime(dateWeekList, calendar);
		}
		return dateWeekList;
	}
	/**
	 * Zero-pads month and day to two characters (for example 7 becomes "07") for getDate, and
	 * keeps the unpadded ints for numeric comparison in checkIsLiving.
	 */
	private static void initTime(List<EpgTimeBean> dateWeekList,
			Calendar calendar) {
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		String m;
		if (month < 10) {
			m = "0" + month;
		} else {
			m = month + "";
		}
		int day = calendar.get(Calendar.DATE);
		String d;
		if (day < 10) {
			d = "0" + day;
		} else {
			d = day + "";
		}
		int week = calendar.get(Calendar.DAY_OF_WEEK);
		EpgTimeBean dateWeek = new EpgTimeBean();
		dateWeek.year = year;
		dateWeek.month = month;
		dateWeek.day =day;
		dateWeek.m =  m;
		dateWeek.d =  d;
		// DAY_OF_WEEK runs 1 to 7, so week-1 stays within the seven dayNames slots.
		dateWeek.week = dayNames[week - 1];
		dateWeekList.add(dateWeek);
	}
	
	/**
	 * Decodes a percent-encoded UTF-8 string. If the charset is reported unsupported, it returns
	 * "".
	 */
	public static String decode(String urlStr) {
		String returnStr = "";
		try {
			returnStr = URLDecoder.decode(urlStr, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return returnStr;
	}
	/**
	 * epgtime and nextEpgTime must be "HH:mm", and nextEpgTime may be null for the last programme
	 * of the day. Comparisons are at minute resolution because seconds are dropped on both sides.
	 */
	public static int checkIsLiving(EpgTimeBean timeBean, String epgtime, String nextEpgTime) {
		// 每次取当前时间, 避免使用类加载时的时间
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH) + 1;
		int day = now.get(Calendar.DAY_OF_MONTH);
		int islive = -1; // 直播状态 -1 未知  ， 0 直播中 ，1 未开始
		// Each of year, month and day is compared separately against today. If any is smaller, the
		// result stays -1.
		if (timeBean.year >= year  && timeBean.month >= month && timeBean.day >= day) {
			/** 时间精确到时间和分钟, 秒钟默认为0*/
			if(timeBean.day == day){
				/** 将时间转化为秒*/
				int itemSecond = timeToInt(epgtime);
				// Example: epgtime "20:30" is 73800, and a clock of 20:45 is 74700.
				int currentSecond = now.get(Calendar.HOUR_OF_DAY)*60*60+now.get(Calendar.MINUTE)*60;
				if(currentSecond == itemSecond){
					islive = 0;
				} else {
					// With no next programme, any start at or before now counts as live. For
					// example, 74700 >= 73800 gives 0.
					if (nextEpgTime == null) {
						if (currentSecond >= itemSecond) {
							islive = 0;
						} else {
							islive = 1;
						}
					} else {
						/** 下一个事件的开始时间, 
						 * 如果没有 , 当前事件到23:59结束~*/
						long nextItemSecond = timeToInt(nextEpgTime);
						// With next "21:00" (75600), 73800 < 74700 < 75600 gives 0. A current time
						// at or after the next start leaves -1.
						if (currentSecond > itemSecond && currentSecond < nextItemSecond) {
							islive = 0;
						} else if(currentSecond < itemSecond){
							islive = 1;
						}
					}
				}
			} else {
				/** 事件不在今天, 未开始*/
				if(timeBean.day > day){
					// Both branches give 1, so any non-today day that passed the check counts as
					// not started.
					islive = 1;
				} else {
					islive = 1;
				}
			}
		}
		return islive;
	}
	/**
	 * Converts "HH:mm" to seconds since midnight, for example "08:15" gives 29700. Input without a
	 * colon or with non-numeric parts throws an exception.
	 */
	private static int timeToInt(String startTime) {
		String[] temps = startTime.split(":");
		/*-! 秒默认为0 */
		int hour = Integer.parseInt(temps[0]) * 60 * 60;
		int minute = Integer.parseInt(temps[1]) * 60 ;
		return hour + minute ;
	}
}
