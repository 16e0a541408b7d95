/*
 * Feeds a grid of related items, showing each item's picture and name, capped at four cells.
 */
package com.android.wjtv.activity.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.wjtv.R;
import com.android.wjtv.activity.home.model.RelationData;

import java.util.List;

/**
 * 为你推荐
 */
public class ReleteRecommendAdapter extends MyBaseAdapter {
    private List<RelationData> list;

    public ReleteRecommendAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // At most four cells: 7 items give 4, 2 items give 2, and a null list gives 0.
        int count = 0;
        if (list == null) {
            count = 0;
        } else {
            if (list.size() > 4) {
                count = 4;
            } else {
                count = list.size();
            }
        }
        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_variety_adapter_item, null);
        }
        ImageView image_bg = (ImageView) getView(convertView, R.id.image_bg);
        TextView tv_name = (TextView) getView(convertView, R.id.tv_name);

        // list is non-null here because getCount returns 0 while it is null.
        imageLoader.displayImage(list.get(position).picture, image_bg, options);
        tv_name.setText(list.get(position).name);
        return convertView;
    }

    /**
     * Keeps the list by reference and redraws.
     */
    public void setData(List<RelationData> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }
}
