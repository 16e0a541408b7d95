// Stand-in for PullToLoadView's callback (com.srx.widget): what the list asks and tells its owner.
package com.srx.widget;

public interface PullCallback {

    void onLoadMore();

    void onRefresh();

    boolean isLoading();

    boolean hasLoadedAllItems();
}
