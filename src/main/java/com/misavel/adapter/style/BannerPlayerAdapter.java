/*
 * A generic ViewPager adapter for a banner in which every page opens the video player. The list is
 * typed T, but instantiateItem casts each element to ItemBean, so callers must pass ItemBean
 * lists. notifyDataSetChanged(List) copies the elements into the adapter's own list and redraws.
 * Each page is inflated from item_banner_vip and shows the item title; a tap builds a MediaBean
 * and starts PlayerActivity.
 */
package com.misavel.adapter.style;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.rcmb.ItemBean;
import com.jalnotor.sdk.rcmb.RcmbBeanV3;
import com.misavel.R;
import com.misavel.activity.vod.PlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class BannerPlayerAdapter<T> extends PagerAdapter {

    private final String TAG = "BannerAdapter2";
    private Context mContext;
    private List<T> mList = new ArrayList<>();

    public BannerPlayerAdapter(Context context) {
        this.mContext = context;
    }


    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A non-ItemBean element throws ClassCastException here.
        final ItemBean item = (ItemBean) mList.get(position);
        View view = null;
        if (item != null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_banner_vip, null);
            view.setId(position);
            TextView txt1 = (TextView) view.findViewById(R.id.tv_txt1);
            TextView txt2 = (TextView) view.findViewById(R.id.tv_txt2);
            //初始化一次
            txt1.setText(item.getTitle());
            container.addView(view);
            txt1.setText(item.getTitle());
        }
        // A null item gives a null page with no listener.
        if (view != null) view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is reported to CrashTrail first.
                CrashTrail.getInstance().onClickEventEnter(view, BannerPlayerAdapter.class);
                RcmbBeanV3.RcmbBean.RowsBean.ItemsBean.RcmbChildItem child = item.getRcmbChildItem();
                MediaBean mediaBean = new MediaBean();
                Intent intent = new Intent(mContext, PlayerActivity.class);
                // The child item's ids are used only when its media id is non-empty and its column
                // id is positive. Otherwise the item's own column id and its value's media id are
                // used. A child with column id 0 therefore falls back, and the media id stays
                // unset if the value is also null.
                if (child != null && !TextUtils.isEmpty(child.getMediaId()) && child.getColumnId() > 0) {
                    mediaBean.setColumnId(child.getColumnId());
                    mediaBean.setId(child.getMediaId());
                } else {
                    mediaBean.setColumnId(item.getmColumnId());
                    if (item.getValue() != null)
                        mediaBean.setId(item.getValue().getMediaId());
                }

                // Meta and the serial extra are added only when a value exists; back_img is always
                // added, even if null.
                if (item.getValue() != null) {
                    mediaBean.setMeta(item.getValue().getMeta());
                    intent.putExtra("serial", item.getValue().getSerial());

                }
                intent.putExtra("MediaBean", mediaBean);
                intent.putExtra("back_img", item.getmBackImgUrl());
                mContext.startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }


    /******************************
     * 自定义方法
     *****************/

    public void notifyDataSetChanged(List<T> list) {
        // The elements are copied, so later changes to the caller's list do not show until this is
        // called again. A null list is ignored.
        if (list != null) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }
}
