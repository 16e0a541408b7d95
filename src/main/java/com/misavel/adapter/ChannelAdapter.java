/*
 * RecyclerView adapter that shows channel columns as an icon and a title. A "-" or "+" marker is
 * shown only while the companion PullToLoadChannelAdapter's isFlag is set. Callers push a list and
 * marker mode through notifyDataSetChanged(list, tag), which drops the first item whose value
 * parses to 0 before refreshing. Taps go to the listener set with setOnClickListenr, together with
 * the view and its adapter position.
 */
package com.misavel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.rcmb.RcmbColumnItemBean;
import com.misavel.R;
import com.misavel.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.MyViewHolder> {
    /**
     * Once a list is pushed, this field holds the caller's own list; getList returns that same
     * instance.
     */
    private ArrayList<RcmbColumnItemBean> mList = new ArrayList<>();
    private Context mContext;
    private OnItemClickListenr mListenr;
    public static final int TAG_MINUS = 0;//代表删除
    public static final int TAG_PLUS = 1;//代表添加
    /**
     * Stays -1 until the first push; with -1 neither "-" nor "+" is written to the marker.
     */
    private int tag = -1;
    private PullToLoadChannelAdapter pullToLoadChannelAdapter;
    public ChannelAdapter(Context context, PullToLoadChannelAdapter pullToLoadChannelAdapter) {
        this.mContext = context;
        this.pullToLoadChannelAdapter = pullToLoadChannelAdapter;
    }
    public void notifyDataSetChanged(ArrayList<RcmbColumnItemBean> list, int tag) {
        if (list != null) {
            // The list is adopted, not copied, so the removal below also changes the caller's
            // list.
            mList = list;
            //删除第一个value为0的栏目
            for (Iterator<RcmbColumnItemBean> it = mList.iterator(); it.hasNext();) {
                RcmbColumnItemBean itemBean = it.next();
                // Only the first match is removed. For values 0, 5, 0 the list becomes 5, 0. A
                // value that is not an integer string makes Integer.valueOf throw.
                if(Integer.valueOf(itemBean.getValue())==0){
                    it.remove();
                    break;
                }
            }
            notifyDataSetChanged();
        }
        // The tag is updated even when the list is null; rows pick it up the next time they are
        // bound.
        this.tag = tag;
    }

    public ArrayList<RcmbColumnItemBean> getList(){
        return mList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_channel, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (mList != null && mList.size() > 0) {
            if(mList.size() > position) {
                RcmbColumnItemBean itemBean = mList.get(position);
                if (itemBean != null) {
                    ImageLoaderUtils.getInstance().display(holder.mIvIcon, itemBean.getImage1());
                    holder.mTvName.setText(itemBean.getTitle());
                    //当pullAdapter不处于编辑状态时，图标隐藏
                    if (pullToLoadChannelAdapter.isFlag) {
                        holder.mTvTag.setVisibility(View.VISIBLE);
                        if (tag == TAG_MINUS) {
                            holder.mTvTag.setText("-");
                        } else if (tag == TAG_PLUS) {
                            holder.mTvTag.setText("+");
                        }
                    } else {
                        holder.mTvTag.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    public void setOnClickListenr(OnItemClickListenr listenr) {
        this.mListenr = listenr;
    }

    @Instrumented
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView mIvIcon;
        private TextView mTvName;
        private TextView mTvTag;

        public MyViewHolder(View itemView) {
            super(itemView);
            mIvIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mTvTag = (TextView) itemView.findViewById(R.id.tv_tag);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            CrashTrail.getInstance().onClickEventEnter(view, ChannelAdapter.class);
            // A listener must be set before the first tap, since it is called without a null
            // check.
            mListenr.onClick(view, getPosition());
        }
    }

    public interface OnItemClickListenr {
        void onClick(View view, int position);
    }
}
