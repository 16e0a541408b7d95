/*
 * Keeps one shared list of MediaBean items, which setModeDramaList replaces by copying its
 * argument.
 */
package com.misavel.player.media;

import com.jalnotor.sdk.media.MediaBean;

import java.util.ArrayList;
import java.util.List;

public class ModeDetailManager {
    private static ModeDetailManager mInstance = new ModeDetailManager();
    private List<MediaBean> mediaBeanList = new ArrayList<>();

    public static ModeDetailManager getmInstance() {
        return mInstance;
    }

    public void setModeDramaList(List<MediaBean> list) {
        // A null list leaves the current contents unchanged.
        if (list != null) {
            mediaBeanList.clear();
            mediaBeanList.addAll(list);

        }
    }
    /**
     * Returns the stored list itself, so changes by callers affect it.
     */
    public List<MediaBean> getModeDramaList() {
        return mediaBeanList;
    }
}
