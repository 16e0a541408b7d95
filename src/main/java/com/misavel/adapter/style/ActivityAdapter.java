/*
 * Shows activity entries in a RecyclerView as full-width images with titles. setData replaces the
 * adapter's own list and refreshes the view. Binding sizes each image to the screen width at a 2:1
 * ratio and loads it. Tapping a row builds an ItemBean from the entry's title, image, URL and
 * share flag, then opens WebViewActivity with it and a login flag that is set when the URL
 * contains "appLogin" in any letter case.
 */
package com.misavel.adapter.style;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.jalnotor.sdk.mps.activity.ActivityBean;
import com.jalnotor.sdk.rcmb.ItemBean;
import com.jalnotor.sdk.rcmb.ValueBean;
import com.misavel.R;
import com.misavel.activity.WebViewActivity;
import com.misavel.utils.ImageLoaderUtils;
import com.misavel.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * <p>
 * 活动
 * <p>
 * </p>
 */

public class ActivityAdapter extends RecyclerView.Adapter<ActivityAdapter.MyViewHolder>{

    private Context mContext;
    /**
     * The adapter's own list: setData copies the entries into it, so later adds or removals on the
     * caller's list don't change what is shown.
     */
    private List<ActivityBean> activityBeanList = new ArrayList<>();

    public ActivityAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<ActivityBean> beanList) {
        // A null list is ignored and the current rows stay visible; an empty list clears every
        // row.
        if (beanList != null) {
            activityBeanList.clear();
            activityBeanList.addAll(beanList);
            notifyDataSetChanged();
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so layout params on the XML root are not applied;
        // onBindViewHolder sets the image size explicitly instead.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final ActivityBean item = activityBeanList.get(position);

        // 设置背景图片
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        // Height is half the width: a screen width of 1080 gives a 1080 by 540 image.
        int screenHeight = screenWidth / 2;
        holder.ivImage.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenHeight));
        ImageLoaderUtils.getInstance().displayLandLarge(holder.ivImage, item.getImageUrl());

        // 设置Title
        holder.tvTitle.setText(item.getName());

        // A new listener is attached on every bind and captures this position's item, so a
        // recycled row always opens the entry it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, ActivityAdapter.class);
                Intent intent = new Intent(mContext, WebViewActivity.class);
                // item bean
                ItemBean itemBean = new ItemBean();
                itemBean.setTitle(item.getName());
                // 图片地址
                itemBean.setImageUrl(item.getImageUrl());
                // value bean
                ValueBean valueBean = new ValueBean();

                // url
                String url = item.getUrl();
                // Stays false when the entry has no URL.
                boolean need_login = false;
                if (url != null) {
                    // Pattern.quote makes "appLogin" a literal, and CASE_INSENSITIVE matches any
                    // letter case, so a URL containing "AppLogin=1" or "APPLOGIN" sets need_login
                    // to true.
                    Pattern pattern = Pattern.compile(Pattern.quote("appLogin"), Pattern.CASE_INSENSITIVE);
                    need_login = pattern.matcher(url).find();
                }
                intent.putExtra("tag_need_login", need_login);
                valueBean.setUrl(item.getUrl());
                itemBean.setValue(valueBean);

                // 是否分享
                itemBean.setIsShare(item.getIsShare());
                // The filled ItemBean goes under tag_item_bean, next to the tag_need_login flag
                // set above.
                intent.putExtra("tag_item_bean", itemBean);
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return activityBeanList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivImage;
        public TextView tvTitle;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_image);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
