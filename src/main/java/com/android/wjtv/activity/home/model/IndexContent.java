/*
 * Shape that Gson fills from the whole category content reply.
 */
package com.android.wjtv.activity.home.model;

import java.util.List;

public class IndexContent {
	public List<DataBean> data;
}
