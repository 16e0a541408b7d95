/*
 * Serializable paging state plus the collected play addresses and the distinct serial numbers they
 * cover, filled by DetailUtil and written to disk by DetailManager.
 */
package com.misavel.player.media;

import com.jalnotor.sdk.media.UrlBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DetailProvider implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final String PROVIDER_DEFAULT = "default";

    public Integer pageindex = 0;
    public Integer pagecount = 1;
    public List<Integer> serialList = new ArrayList<Integer>();
    public List<UrlBean> urlBeanList = new ArrayList<UrlBean>();

    /**
     * Resets to the starting values: page 0 of 1, no serials, no URLs.
     */
    public void clear() {
        pageindex = 0;
        pagecount = 1;
        serialList.clear();
        urlBeanList.clear();
    }
}
