/*
 * Hands out two lazily created, process-wide RecyclerView recycled-view pools, so separate lists
 * can share recycled holders, and caps per-type pool sizes.
 */
package com.misavel.manager;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

public class RecyclerViewManager {

    /**
     * Limits how many scrapped views of one viewType the list's pool keeps. The null check still
     * runs despite the annotation.
     */
    public static void setRvRecyclePoolSize(@NonNull RecyclerView mRv, final int viewType, final int max) {
        if (mRv != null) {
            mRv.getRecycledViewPool().setMaxRecycledViews(viewType, max);
        }
    }


    /**
     * Each pool is created on first request and then kept for the life of the process. Creation
     * has no locking.
     */
    private static RecyclerView.RecycledViewPool mGeneralRecyclePool;
    private static RecyclerView.RecycledViewPool mMediaRecyclePool;


    public static RecyclerView.RecycledViewPool getRecyclerPoolCommon(TYPE_RECYCLE_POOL mType) {
        switch (mType) {
            case GENERAL://通用
                if (mGeneralRecyclePool == null) {
                    mGeneralRecyclePool = new RecyclerView.RecycledViewPool();
                }
                return mGeneralRecyclePool;
            case MEDIA://视频
                if (mMediaRecyclePool == null) {
                    mMediaRecyclePool = new RecyclerView.RecycledViewPool();
                }
                return mMediaRecyclePool;
            default:
                // Unreachable with two enum values. A null mType throws NullPointerException at
                // the switch instead.
                return null;
        }
    }

    public enum TYPE_RECYCLE_POOL {
        GENERAL, MEDIA
    }
}
