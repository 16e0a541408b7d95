package com.cyvatix.dlna.util;

import android.util.Log;

import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

/**
 * Sends java.util.logging records (cling's log) to logcat. The tag is the last part of the logger
 * name, cut to logcat's 23 characters, so long cling class names do not make Log reject it.
 */
public class FixedAndroidHandler extends Handler {

	private static final Formatter FORMATTER = new SimpleFormatter();

	@Override
	public void publish(LogRecord record) {
		if (record == null || !isLoggable(record)) {
			return;
		}
		String name = record.getLoggerName() == null ? "cling" : record.getLoggerName();
		String tag = name.substring(name.lastIndexOf('.') + 1);
		if (tag.length() > 23) {
			tag = tag.substring(0, 23);
		}
		int level = record.getLevel().intValue();
		int priority = level >= Level.SEVERE.intValue() ? Log.ERROR
				: level >= Level.WARNING.intValue() ? Log.WARN
				: level >= Level.INFO.intValue() ? Log.INFO : Log.DEBUG;
		String message = FORMATTER.formatMessage(record);
		if (record.getThrown() != null) {
			message += "\n" + Log.getStackTraceString(record.getThrown());
		}
		Log.println(priority, tag, message);
	}

	@Override
	public void flush() {
	}

	@Override
	public void close() {
	}
}
