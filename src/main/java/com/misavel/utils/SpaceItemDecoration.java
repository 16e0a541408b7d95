/*
 * Adds pixel spacing around items laid out by a LinearLayoutManager or a subclass. Every item gets
 * the leading and cross-axis offsets, and only the last item also gets the trailing one, so
 * neighbouring items are separated by one gap rather than two.
 */
package com.misavel.utils;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int leftRight;
    private int topBottom;

    public SpaceItemDecoration(int leftRight, int topBottom) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //注意：getItemOffsets里leftRight、topBottom的值为你之前设置的分割线的宽度或高度
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();

        // Example, vertical with topBottom 10: each of three items gets 10 px above, and the third
        // gets 10 px more below. Every gap between items and both ends are then 10 px.
        if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
            //垂直方向上只有最后一个item设置底部偏移
            if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                outRect.bottom = topBottom;
            }

            outRect.top = topBottom;
            outRect.left = leftRight;
            outRect.right = leftRight;

        }else{
            //水平方向上只有最后一个item设置右侧偏移
            if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                outRect.right = leftRight;
            }

            outRect.top = topBottom;
            outRect.left = leftRight;
            outRect.bottom = topBottom;
        }


    }
}
