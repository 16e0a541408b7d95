/*
 * Holds the views of a section with show, type and more texts, a next arrow, a header layout and a
 * nested RecyclerView. Each view is looked up once by id when the holder is built.
 */
package com.misavel.adapter.vod.ViewHoldert;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misavel.R;

/**
 * Description:播放器尾页
 */
public class ViewHoldertTvAnthology extends RecyclerView.ViewHolder {
    public TextView tv_show,tv_type,tv_more;
    public ImageView iv_next;
    public RecyclerView rv_RecyclerView;
    public RelativeLayout rl_detail;

    public ViewHoldertTvAnthology(View itemView) {
        super(itemView);
        // rl_detail and tv_more take no cast because findViewById infers the type from the field
        // it is assigned to.
        rl_detail=itemView.findViewById(R.id.rl_detail);
        tv_more=itemView.findViewById(R.id.tv_more);
        tv_show=(TextView) itemView.findViewById(R.id.tv_show);
        tv_type = (TextView) itemView.findViewById(R.id.tv_type);
        iv_next = (ImageView) itemView.findViewById(R.id.iv_next);
        rv_RecyclerView = (RecyclerView) itemView.findViewById(R.id.rv_RecyclerView);
    }
}
