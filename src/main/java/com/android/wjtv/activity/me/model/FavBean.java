/*
 * Holds one entry of the user's favourites list as plain string fields, which Gson fills from the
 * list that LoginBiz.obtainFav fetches.
 */
package com.android.wjtv.activity.me.model;

import com.android.devlib.model.BaseBean;

/**
 * 收藏实体
 */
 public class FavBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	/**
	 * 收藏ID
	 */
	public String id;
	/**
	 * 标题
	 */
	public String title;
	/**
	 * 类型
	 */
	public String type;
	/**
	 * 时长
	 */
	public String duration;

	public String cid;
	/**
	 * 收藏时间
	 */
	public String time;
	/**
	 * 图片
	 */
	public String picture;
}
