/*
 * Holds the views of one brief item in a playback list: a title, a subscribe label and an
 * expandable text view, each looked up once by id when the holder is created so binding code can
 * set them directly.
 */
package com.misavel.adapter.vod.ViewHoldert.playback;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.misavel.R;
import com.misavel.widget.ExpandableTextView;

public class PlaybackViewHolderBrief extends RecyclerView.ViewHolder {
    public ExpandableTextView expand_text_view;
    public TextView tvTitle;
    public TextView tvSubscribe;

    public PlaybackViewHolderBrief(View itemView) {
        super(itemView);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvSubscribe = (TextView) itemView.findViewById(R.id.tv_subscribe);
        expand_text_view = (ExpandableTextView) itemView.findViewById(R.id.expand_text_view);
    }

}
