package com.misavel.player.multiscreen;

/**
 *
 * 本类用于 进度条信息
 */
public class ProgressBean {

	/**
	 * 内容编码
	 */
	public String contentid;

	/**
	 * 进度
	 */
	public int percent;
}
