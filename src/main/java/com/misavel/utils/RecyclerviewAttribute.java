/*
 * Sets up list layouts. A RecyclerView gets a linear or grid layout manager plus a
 * SpaceItemDecoration with dp gaps converted to pixels. A ListView's height is fixed to the total
 * of all its rows.
 */
package com.misavel.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class RecyclerviewAttribute {

    /**
     * 设置属性
     * @param mRecyclerView
     * @param mContext
     * @param firection 0：水平；1：垂直
     * @param mLeftRight 左右间隔（单位dp）
     * @param mTopBottom 上下间隔（单位dp）
     */
    public static void setAttribute(RecyclerView mRecyclerView, Context mContext, int firection, int mLeftRight, int mTopBottom){
        LinearLayoutManager myManager = new LinearLayoutManager(mContext);
        // A direction of 0 gives a horizontal list; any other value gives a vertical one.
        if(firection == 0 ) {
            myManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        }else{
            myManager.setOrientation(LinearLayoutManager.VERTICAL);
        }
        mRecyclerView.setLayoutManager(myManager);
        // addItemDecoration adds to any decorations already present, so calling this twice on one
        // RecyclerView stacks the spacing.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtil.dip2px(mContext,mLeftRight), DisplayUtil.dip2px(mContext,mTopBottom)));
    }

    /**
     * SpaceItemDecoration casts to LinearLayoutManager, which GridLayoutManager extends.
     */
    public static void setAttributeGridLayoutManager(RecyclerView mRecyclerView, Context mContext, int spanCount, int mLeftRight, int mTopBottom){
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext,spanCount));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtil.dip2px(mContext,mLeftRight), DisplayUtil.dip2px(mContext,mTopBottom)));
    }

    public static void setListViewHeightBasedOnChildren(ListView lv) {
        ListAdapter ta = lv.getAdapter();
        // Without an adapter the height is left unchanged.
        if (ta == null) {
            return;
        }
        int count = ta.getCount();

        ViewGroup.LayoutParams ll;
        {
            int height = 0;
            for (int i = 0; i < ta.getCount(); i++) {
                View v = ta.getView(i, null, lv);
                // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height
                // whatever the list width.
                v.measure(0, 0);
                height += v.getMeasuredHeight();
            }
            ll = lv.getLayoutParams();
            // Example: three rows of 50 px with a 2 px divider give 150 + 2 * 2 = 154 px. An empty
            // adapter gives 0, because Math.max keeps the divider count from going negative.
            ll.height = height + (lv.getDividerHeight() * Math.max(ta.getCount() - 1, 0));

            lv.setLayoutParams(ll);
        }

    }
}
