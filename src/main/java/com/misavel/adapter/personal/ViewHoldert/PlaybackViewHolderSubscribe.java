/*
 * Caches the child views of one playback subscription row, looked up once by id in the constructor
 * so binding code can set them directly.
 */
package com.misavel.adapter.personal.ViewHoldert;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.misavel.R;

public class PlaybackViewHolderSubscribe extends RecyclerView.ViewHolder {
    public ImageView iv_icon;
    public TextView tv_title;
    public TextView tv_update;
    public TextView tv_look_time;
    public TextView tv_cancel_subscribe;
    public RecyclerView rv_RecyclerView;


    public PlaybackViewHolderSubscribe(View itemView) {
        super(itemView);
        // Each lookup is done only here, once per holder; a recycled holder reuses these
        // references for whichever item it shows next.
        iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        tv_update = (TextView) itemView.findViewById(R.id.tv_update);
        tv_look_time = (TextView) itemView.findViewById(R.id.tv_look_time);
        // The cancel control has a button id but is kept as a TextView, which the cast allows
        // because Button extends TextView.
        tv_cancel_subscribe = (TextView) itemView.findViewById(R.id.bt_cancel_subscribe);
        rv_RecyclerView = (RecyclerView) itemView.findViewById(R.id.rv_RecyclerView);

    }

}
