/*
 * Loads live columns or live media from LiveUtils on a new thread per call and hands the result
 * straight to the listener on that same thread. The two calls are independent and can run in
 * either order.
 */
package com.misavel.model;

import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.media.MediaBean;
import com.misavel.player.live.LiveUtils;

import java.util.ArrayList;
import java.util.List;

public class LiveChannelModelImpl implements LiveChannelModel {

    public interface OnListener {

        void getLiveChannelResult(List<ColumnBean> list);

        void getLiveChannelDetailResult(ArrayList<MediaBean> list);
    }

    @Override
    public void getLiveChannel(final OnListener listener) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                // The thread starts even with a null listener, but LiveUtils is then never called.
                if (listener != null) {
                    List<ColumnBean> columnList = LiveUtils.getColumns();
                    listener.getLiveChannelResult(columnList);
                }
            }
        }).start();
    }

    @Override
    public void getLiveChannelDetail(final OnListener listener) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // The list is passed on exactly as LiveUtils returns it, with no copy taken.
                    ArrayList<MediaBean> mediaBeans = LiveUtils.getMedias();
                    listener.getLiveChannelDetailResult(mediaBeans);
                }
            }
        }).start();
    }
}
