/*
 * Reads the user's favorites from the local database, the live list followed by the vod list, and
 * deletes favorites both locally and remotely. Each operation starts its own background thread, so
 * listener methods run off the main thread. favoriteList is shared by these threads and is only
 * refilled and copied while holding its own lock.
 */
package com.misavel.model;

import android.content.Context;

import com.jalnotor.sdk.epg_x.collection.CollectionBean;
import com.jalnotor.sdk.epg_x.collection.CollectionDataUtil;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.param.Parameter;
import com.misavel.base.db.DBBean;
import com.misavel.base.db.DBManager;

import java.util.ArrayList;
import java.util.List;

public class CollectionModelImpl implements CollectionModel {

    /**
     * Used on each access to obtain the DBManager instance.
     */
    private Context context;
    /**
     * This one list is reused across loads: each refresh clears and refills it under its own lock,
     * and listeners receive a copy taken under that lock.
     */
    private List<DBBean> favoriteList = new ArrayList<>();

    public CollectionModelImpl(Context context){
        this.context = context;
    }

    @Override
    public void getCollectionData(final OnListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (favoriteList) {
                    getFavoriteData();
                    if (listener != null) {
                        listener.getResult(new ArrayList<>(favoriteList));
                    }
                }
            }
        }).start();
    }

    /**
     * Must run while holding the favoriteList lock, as both callers do.
     */
    private void getFavoriteData (){
        List<DBBean> dbLiveBeans = DBManager.getInstance(context).getFavoriteLiveList();
        List<DBBean> dbVodBeans = DBManager.getInstance(context).getFavoriteVodList();
        // The list is cleared before refilling, so each load replaces the previous contents
        // instead of adding duplicates.
        favoriteList.clear();
        favoriteList.addAll(dbLiveBeans);
        favoriteList.addAll(dbVodBeans);
    }

    @Override
    public void delCollectionData(final OnListener listener, final List<MediaBean> deleteFavoriteList) {

        // This thread deletes locally, then reloads and reports, so delResult reflects the
        // database after the local deletions.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null or empty list skips deletion but still reloads and reports the current
                // favorites.
                if (deleteFavoriteList != null && deleteFavoriteList.size() > 0) {
                    for(int i=0;i<deleteFavoriteList.size();i++) {
                        MediaBean bean = deleteFavoriteList.get(i);
                        DBManager.getInstance(context).deleteFavorite(bean);
                    }
                }

                synchronized (favoriteList) {
                    getFavoriteData();

                    if (listener != null) {
                        listener.delResult(new ArrayList<>(favoriteList));
                    }
                }
            }
        }).start();

        // This thread runs in parallel with the local one, so delResult may arrive before any
        // remote cancellation finishes. Remote results are never reported to the listener. Each
        // cancellation passes -1, the media id and the current user.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (deleteFavoriteList != null && deleteFavoriteList.size() > 0) {
                    for(int i=0;i<deleteFavoriteList.size();i++) {
                        MediaBean bean = deleteFavoriteList.get(i);
                        CollectionDataUtil.cancelCollection(new CollectionBean(-1,bean.getId(), Parameter.getUser()));
                        }
                    }
            }
        }).start();

    }

    public interface OnListener{

        void getResult(List<DBBean> favoriteList);

        void delResult(List<DBBean> favoriteList);
    }
}
