package com.misavel.player.live;

import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.epg.EPGBean;
import com.jalnotor.sdk.media.MediaBean;

import java.util.List;

/**
 * Callbacks from LiveUtils. The loader thread posts columnDone, then columnMediaDone for each
 * column, then allMediaDone and allEpgDone, all to the main thread.
 */
public interface LiveListener {

    /**
     * 频道获取完毕
     * @param columns
     */
    public void columnDone(List<ColumnBean> columns);

    /**
     * 节目获取完毕
     * @param columnId
     * @param columnMedias
     */
    public void columnMediaDone(int columnId, List<MediaBean> columnMedias);

    /**
     * 所有频道节目获取完毕
     * @param allMedias
     */
    public void allMediaDone(List<MediaBean> allMedias);

    /**
     * 所有频道节单获取完毕
     */
    public void allEpgDone();

    /**
     * 获取某一频道节单完毕
     * @param mediaId
     * @param epgs
     */
    public void mediaEpgDone(String mediaId, List<EPGBean> epgs);
}
