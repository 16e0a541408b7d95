package com.android.devlib.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class Utils {

	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** Stores a setting; null removes it. */
	public static void saveData(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static String obtainData(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void saveIntData(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static int obtainIntData(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	/** versionName of this app. */
	public static String obtainCurrentVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Milliseconds since the epoch of a "yyyy-MM-dd HH:mm:ss" time (text after it is ignored), 0 if it does not parse. */
	public static long calcTimeDiff(String time) {
		try {
			return new SimpleDateFormat(TIME_FORMAT).parse(time).getTime();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** The moment a "yyyy-MM-dd HH:mm:ss" time names, in milliseconds (0 if it does not parse). */
	public static long changeTimeToDate(String time) {
		return calcTimeDiff(time);
	}

	/** Formats a millisecond timestamp given as text with the pattern. */
	public static String changeTimestamp2Date(String millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(millis)));
	}

	public static int dip2px(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** A random number from min to max, both included. */
	public static int getNum(int min, int max) {
		return new Random().nextInt(max - min + 1) + min;
	}

	/** Height of rows rows of the list (measured from its first row), 0 when the list is empty. */
	public static int getSize(ListView listView, int rows) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null || adapter.getCount() == 0) {
			return 0;
		}
		View item = adapter.getView(0, null, listView);
		item.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return (item.getMeasuredHeight() + listView.getDividerHeight()) * rows;
	}

	public static void hideSoftKeyboard(Context context) {
		if (context instanceof Activity && ((Activity) context).getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);
		}
	}

	/** A mainland mobile number: 11 digits starting with 13 to 19. */
	public static boolean isMobile(String number) {
		return number != null && number.matches("1[3-9]\\d{9}");
	}

	/** Digits only. */
	public static boolean validNum(String str) {
		return str != null && str.matches("\\d+");
	}

	/** Puts the drawable beside the text: position 0 left, 1 top, 2 right, 3 bottom. */
	public static void setDrawable(Context context, int position, TextView view, int resId) {
		Drawable drawable = context.getResources().getDrawable(resId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		Drawable[] drawables = new Drawable[4];
		drawables[position] = drawable;
		view.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
	}

	/** Size of everything under the folder, as text such as "0B", "12.5KB" or "3.2MB". */
	public static String getCache(String path) {
		double size = folderSize(new File(path));
		String[] units = { "B", "KB", "MB", "GB" };
		int unit = 0;
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		return new DecimalFormat("0.#").format(size) + units[unit];
	}

	private static long folderSize(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += folderSize(f);
			}
		}
		return size;
	}

	/** Deletes everything under the folder, and the folder itself when deleteThisPath. */
	public static void deleteFolderFile(String path, boolean deleteThisPath) {
		File file = new File(path);
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteFolderFile(f.getPath(), true);
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}
}
