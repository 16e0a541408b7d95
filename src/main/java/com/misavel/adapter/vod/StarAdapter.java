/*
 * Lists StarBean entries with a round avatar and a name. Tapping a row opens StarActivity, passing
 * an ItemBean built from the star's image URL and name under the "item_bean_flag" extra.
 */
package com.misavel.adapter.vod;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.jalnotor.sdk.rcmb.ItemBean;
import com.jalnotor.sdk.rcmb.ValueBean;
import com.jalnotor.sdk.star.StarBean;
import com.misavel.R;
import com.misavel.activity.StarActivity;
import com.misavel.utils.ImageLoaderUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class StarAdapter extends RecyclerView.Adapter<StarAdapter.StarViewHolder> {
    private Context mContext;
    private List<StarBean> starBeanList = new ArrayList<>();

    public StarAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * 列表数据
     * @param list
     */
    public void setData(List<StarBean> list) {
        // A null list is ignored and no refresh is triggered, so the previous entries stay.
        if (list != null) {
            starBeanList.clear();
            starBeanList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public StarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_play_star_item, parent, false);
        return new StarViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(StarViewHolder holder, int position) {
        final StarBean starBean = starBeanList.get(position);
        ImageLoaderUtils.getInstance().display(holder.iv_head, starBean.getImageUrl());
        holder.tv_name.setText(starBean.getName());
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, StarAdapter.class);
                Intent intent = new Intent(mContext, StarActivity.class);

                // The star's name fills both the ItemBean title and the key value of its
                // ValueBean.
                ItemBean mItemBean = new ItemBean();
                mItemBean.setImageUrl(starBean.getImageUrl());

                ValueBean valueBean = new ValueBean();
                valueBean.setKeyValue(starBean.getName());
                mItemBean.setValue(valueBean);

                mItemBean.setTitle(starBean.getName());
                intent.putExtra("item_bean_flag", mItemBean);

                // Starting an activity from a Context that is not an Activity needs this flag,
                // because mContext may be an application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return starBeanList.size();
    }

    public class StarViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView iv_head;
        private TextView tv_name;
        private View rootView;

        public StarViewHolder(View itemView) {
            super(itemView);
            // The click listener is set on ll_root_view, so only that view inside the row reacts
            // to taps.
            rootView = itemView.findViewById(R.id.ll_root_view);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_head = (CircleImageView) itemView.findViewById(R.id.iv_head);
        }
    }
}
