package com.android.wjtv.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class StringUtil {

	/** 11 digits starting with 1 and a second digit from 3 to 9 (mainland mobile numbers). */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isPhoneNumberValid(String phoneNumber) {
		return !TextUtils.isEmpty(phoneNumber) && PHONE.matcher(phoneNumber.trim()).matches();
	}
}
