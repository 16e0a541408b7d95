/*
 * Caches the views of a search result row that has no nested list: the poster, title, summary,
 * type labels, play count, score and a right-hand icon. All lookups run once in the constructor
 * against the row's root view. Binding code reads the public fields, and a field stays null when
 * the layout lacks its id.
 */
package com.misavel.adapter.search.ViewHoldert;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.misavel.R;

public class ViewHolderSearchThree extends RecyclerView.ViewHolder {

    /** 专辑海报 */
    public ImageView iv_icon;
    /** 专辑名称 */
    public TextView tv_title;
    /** 作者 */
    public TextView tv_summary;
    /**
     * Uncast View, so the layout may use any container type for ll_exclude_variety.
     */
    public View llExcludeVariety;
    /** 专辑类型 */
    public TextView tv_type;
    /** 说明 */
    public TextView tv_column_type;
    /**
     * Uncast View for ll_variety, for the same reason.
     */
    public View llVariety;
    /** 播放量 */
    public TextView tv_play_count;
    /** 评分 */
    public TextView tv_score;
    /** 右侧图标 */
    public ImageView iv_right;

    /**
     * Holds the same object as the inherited itemView; it is kept so the lookups below read from a
     * named field.
     */
    public View rootView;

    public ViewHolderSearchThree(View itemView) {
        super(itemView);
        rootView = itemView;
        iv_icon = (ImageView) rootView.findViewById(R.id.iv_icon);
        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        tv_summary = (TextView) rootView.findViewById(R.id.tv_summary);
        llExcludeVariety = rootView.findViewById(R.id.ll_exclude_variety);
        tv_type = (TextView) rootView.findViewById(R.id.tv_type);
        tv_column_type = (TextView) rootView.findViewById(R.id.tv_column_type);
        llVariety = rootView.findViewById(R.id.ll_variety);
        tv_play_count = (TextView) rootView.findViewById(R.id.tv_play_count);
        tv_score = (TextView) rootView.findViewById(R.id.tv_score);
        // Looked up last. It uses iv_icon_right, which is distinct from the poster's iv_icon.
        iv_right = (ImageView) rootView.findViewById(R.id.iv_icon_right);
    }
}
