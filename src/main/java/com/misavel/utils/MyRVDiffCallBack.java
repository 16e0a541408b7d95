/*
 * Adapts two lists to DiffUtil.Callback. The list sizes come from the lists themselves, while item
 * identity, content equality and change payloads are delegated by position to a BaseDiffPolicy
 * subclass. The policy is never handed the lists, so it must hold or reach the same old and new
 * lists itself for the positions to mean anything.
 */
package com.misavel.utils;

import android.os.Bundle;
import android.support.v7.util.DiffUtil;

import java.util.List;

/**
 * DiffUtil callback over two lists whose comparison rules come from a BaseDiffPolicy.
 */
public class MyRVDiffCallBack<T> extends DiffUtil.Callback {

    private final List<T> mOldList;
    private final List<T> mNewList;
    private final BaseDiffPolicy mPolicy;

    public MyRVDiffCallBack(List<T> oldList, List<T> newList, BaseDiffPolicy policy) {
        mOldList = oldList;
        mNewList = newList;
        mPolicy = policy;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so diffing from or to null reports every item of the other
        // list as inserted or removed.
        return mOldList == null ? 0 : mOldList.size();
    }

    @Override
    public int getNewListSize() {
        return mNewList == null ? 0 : mNewList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // The policy given to the constructor must be non-null, since every comparison calls
        // through it.
        return mPolicy.areItemsSameRule(oldItemPosition, newItemPosition);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return mPolicy.areContentSameRule(oldItemPosition, newItemPosition);
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return mPolicy.getChangePayLoad(oldItemPosition, newItemPosition);
    }

    /**
     * Subclasses supply both comparison rules; the payload defaults to none.
     */
    public static abstract class BaseDiffPolicy {

        public abstract boolean areItemsSameRule(int oldItemPosition, int newItemPosition);

        public abstract boolean areContentSameRule(int oldItemPosition, int newItemPosition);

        /** What changed in an item, for a partial rebind; null rebinds the whole item. */
        public Bundle getChangePayLoad(int oldItemPosition, int newItemPosition) {
            return null;
        }
    }
}
