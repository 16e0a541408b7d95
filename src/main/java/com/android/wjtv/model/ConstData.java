/*
 * Shared constants: preference keys for user fields, the login request code, storage paths and
 * HTML that wraps body fragments.
 */
package com.android.wjtv.model;

import android.os.Environment;

public class ConstData {
	public final static String USERNAME="username";
	public final static String NICKNAME="nickname";
	public final static String ACCOUNTTYPE="accounttype";
	public final static String HEADURL="headurl";
	public final static String OPENID="openid";
	public final static String PASSWORD="password";
	/**
	 * Request code that isLogin uses when it starts Login.
	 */
	public final static int LOGIN_REQUEST=5000;
	/**
	 * Built once, when the class loads, from the external storage directory. The folders below all
	 * sit under it.
	 */
	public final static String ROOT = Environment.getExternalStorageDirectory() + "/wjtv";// 包根目录
	public static final String DEFAULT_DOWNLOADLIST_FOLDER = ROOT + "/downloads";// 下载默认存放根目录
	/**
	 * MyApplication.exitAndClearCache deletes the files here.
	 */
	public static final String DEFAULT_TEMP = ROOT + "/" + "temp";// 临时文件
	public static final String DEFAULT_DOWNLOAD = ROOT + "/" + "download";// 下载文件
	public static final String CACHE_ROOT = "/data/data/" + "com.android.wjtv" + "/cache/";//缓存目录
	/**
	 * Evaluates to 14400.
	 */
	public final static int LIVE_BACK_MAX_TIME=4*60*60;

	
	/**
	 * Content goes between HTML_PREFIX and HTML_SUFFIX. The head turns off caching, and the style
	 * stretches every img to full width.
	 */
	public final static String HTML_PREFIX="<html><head>" +
			"<meta http-equiv=\"pragma\" content=\"no-cache\">" +
			"<meta http-equiv=\"cache-control\" content=\"no-cache\">" +
			"<meta http-equiv=\"expires\" content=\"0\">" + 
			"<meta http-equiv=\"keywords\" content=\"keyword1,keyword2,keyword3\">" +
			"<meta name=\"viewport\"" +
			"content=\"width=device-width, user-scalable=yes initial-scale=1.0, maximum-scale=2.0\" />"+ 
			"<style type=\"text/css\">img {width: 100%}</style>"+
			"</head><body>";
	public final static String HTML_SUFFIX="</body></html>";
	
}
