/*
 * Caches the views of one search result row: the poster, title, summary, type labels, play count,
 * score, a right-hand icon and a nested RecyclerView. Every lookup runs once in the constructor,
 * so binding code reads the public fields directly. A field stays null if the inflated layout has
 * no view with that id.
 */
package com.misavel.adapter.search.ViewHoldert;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.misavel.R;

public class ViewHolderSearchOne extends RecyclerView.ViewHolder {

    public View rootView;
    /** 右侧图标 */
    public ImageView iv_right;
    /** 专辑海报 */
    public ImageView iv_icon;
    /** 专辑名称 */
    public TextView tv_title;
    /** 作者 */
    public TextView tv_summary;
    /**
     * Kept as a plain View with no cast, so the layout may use any view type for
     * ll_exclude_variety.
     */
    public View llExcludeVariety;
    /** 专辑类型 */
    public TextView tv_type;
    /** 说明 */
    public TextView tv_column_type;
    /**
     * Also an uncast View, so any container type in the layout works for ll_variety.
     */
    public View llVariety;
    /** 播放量 */
    public TextView tv_play_count;
    /** 评分 */
    public TextView tv_score;
    public RecyclerView rv_RecyclerView;

    public ViewHolderSearchOne(View itemView) {
        super(itemView);
        rootView = itemView;
        // The right-hand icon uses id iv_icon_right, which is separate from the poster's iv_icon.
        iv_right = (ImageView) rootView.findViewById(R.id.iv_icon_right);

        iv_icon = (ImageView) rootView.findViewById(R.id.iv_icon);
        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        tv_summary = (TextView) rootView.findViewById(R.id.tv_summary);
        llExcludeVariety = rootView.findViewById(R.id.ll_exclude_variety);
        tv_type = (TextView) rootView.findViewById(R.id.tv_type);
        tv_column_type = (TextView) rootView.findViewById(R.id.tv_column_type);
        llVariety = rootView.findViewById(R.id.ll_variety);
        tv_play_count = (TextView) rootView.findViewById(R.id.tv_play_count);
        tv_score = (TextView) rootView.findViewById(R.id.tv_score);
        // The cast to RecyclerView means the layout must declare rv_RecyclerView as one, or
        // construction throws a ClassCastException.
        rv_RecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_RecyclerView);
    }
}
