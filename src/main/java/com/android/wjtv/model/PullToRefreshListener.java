/*
 * Exposes the pull-to-refresh library's two pull modes as string constants: one for refreshing
 * from the start, one for loading more from the end.
 */
package com.android.wjtv.model;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshListener {
	/**
	 * 下拉刷新
	 */
	public final static String PULL_TO_REFRESH = PullToRefreshBase.Mode.PULL_FROM_START.toString();
	/**
	 * 上拉加载更多
	 */
	public final static String PULL_TO_LOADMORE = PullToRefreshBase.Mode.PULL_FROM_END.toString();
}
