/*
 * One hot search keyword parsed from the server, with a position slot.
 */
package com.android.wjtv.activity.search.model;

import com.android.devlib.model.BaseBean;

public class SearchBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	public String name;
	public int pos;

}
