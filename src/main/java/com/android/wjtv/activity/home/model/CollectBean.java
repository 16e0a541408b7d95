/*
 * Reply of the collect calls: server code as text and message.
 */
package com.android.wjtv.activity.home.model;

public class CollectBean {

	public String code;
	public String errmsg;
}
