/*
 * Feeds a grid of related items, each cell showing a picture loaded through the inherited image
 * loader and the item's name, capped at six cells.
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
public class MovieRecommentAdapter extends MyBaseAdapter {
    private List<RelationData> list;

    public MovieRecommentAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // Shows at most six items: a list of 10 gives 6 cells, a list of 3 gives 3, and a null
        // list gives none.
        int count = 0;
        if (list == null) {
            count = 0;
        } else {
            if (list.size() > 6) {
                count = 6;
            } else {
                count = list.size();
            }
        }
        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_movie_adapter_item, null);
        }
        // getView is only called for positions below getCount, so list is non-null at this point.
        ImageView image_bg = (ImageView) getViewFromHolder(convertView, R.id.image_bg);
        TextView tv_name = (TextView) getViewFromHolder(convertView, R.id.tv_name);

        imageLoader.displayImage(list.get(position).picture, image_bg, options);
        tv_name.setText(list.get(position).name);
        return convertView;
    }

    /**
     * Keeps the list by reference, so later changes to it show on the next redraw.
     */
    public void setData(List<RelationData> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }
}
