/*
 * Receives four search lists, each through its own callback: saved history, hot words, detail
 * media and search result media.
 */
package com.misavel.views.iview;

import com.jalnotor.sdk.hotWord.HotWordBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.search.SearchBean;

import java.util.List;

public interface SearchView {
    void SearchHistoryResult(List<SearchBean> list);
    void SearchHotResult(List<HotWordBean> hotWordBeans);
    void searchDetailResult(List<MediaBean> mediaBeans);
    void SearchResult(List<MediaBean> mediaBeans);

}
