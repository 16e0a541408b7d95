/*
 * Base holder for the status fields that response objects share.
 */
package com.misavel.player.multiscreen.net;

/**
 * 描述:返回给请求的bean
 */
public abstract class ResAbstractBean {

	public int retCode;
	public String retMsg = "";
	public boolean success = false;// 是否成功
	public int statusCode = 0;// 网络返回码
}
