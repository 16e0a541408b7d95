package com.misavel.listener;

import android.view.View;

/**
 * 自定义RecyclerView的点击事件监听接口
 */

public class RecyclerViewItemPosClickListener {



    /**
     * 监听接口
     */
    public interface OnRecyclerViewItemPosClickListener {
        /**
         *
         * @param convertView  itemView
         * @param itemType   item类型
         * @param pos    点击位置
         */
        void onItemClick(View convertView, int itemType, int pos);
    }



}
