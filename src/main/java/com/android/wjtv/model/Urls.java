/*
 * Collects the REST endpoint addresses the app calls. Each one is built by appending a path to the
 * single SERVER base, so changing SERVER moves every endpoint at once. Some constants resolve to
 * the same path and differ only in the name callers use.
 */
package com.android.wjtv.model;

public class Urls {
	/**
	 * 服务器地址
	 */
	public final static String SERVER = "http://api.video-service.example/rest/api/";
	/**
	 * 启动界面数据接口
	 */
	public final static String LAUNCHER = SERVER + "system";
	/**
	 * 获取最新版本接口
	 */
	public final static String GET_VERSION = SERVER + "version";
	/**
	 * 直播频道接口
	 */
	public final static String LIVE_SUBJECT = SERVER + "channel";
	/**
	 * 首页数据接口
	 */
	public final static String HOME = SERVER + "home";
	/**
	 * 搜索热词接口
	 */
	public final static String SEARCH_HOT_WORD = SERVER + "system";
	/**
	 * 搜索栏目结果接口
	 */
	public final static String SEARCH_IN_CLASS = SERVER + "newvideo";
	/**
	 * 搜索结果接口
	 */
	public final static String SEARCH_RESULT = SERVER + "home";
	/**
	 * 用户操作相关接口
	 */
	public final static String USER_ACTION = SERVER + "user";
}
