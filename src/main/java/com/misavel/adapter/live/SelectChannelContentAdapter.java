/*
 * Fills 100 channel tiles, loading the same fixed image into each icon through ImageLoaderUtils,
 * and sets no title text or click handling.
 */
package com.misavel.adapter.live;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.misavel.R;
import com.misavel.utils.ImageLoaderUtils;

public class SelectChannelContentAdapter extends RecyclerView.Adapter<SelectChannelContentAdapter.SelectChannelContentViewHolder>{

    private Context mContext;

    public SelectChannelContentAdapter(Context context){
        mContext = context;
    }

    @Override
    public SelectChannelContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_channel_content_item,
                parent,false);
        return new SelectChannelContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SelectChannelContentViewHolder holder, int position) {
        // The image address does not depend on position, so every tile shows the same picture.
        ImageLoaderUtils.getInstance().display(holder.iv_icon,
                "http://img.qqai.net/uploads/i_5_3612655034x812000863_21.jpg");
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at 100.
        return 100;
    }

    /**
     * Both views are looked up, but onBindViewHolder only fills the icon.
     */
    public class SelectChannelContentViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_title;
        private ImageView iv_icon;

        public SelectChannelContentViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView)itemView.findViewById(R.id.tv_title);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        }
    }
}
