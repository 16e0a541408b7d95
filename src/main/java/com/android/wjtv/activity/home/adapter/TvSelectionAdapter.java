/*
 * Feeds a grid of numbered episode cells from an array of addresses, showing at most twelve cells
 * until showAll lifts the cap. The selected cell is drawn in white on a red background.
 */
package com.android.wjtv.activity.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.wjtv.R;

public class TvSelectionAdapter extends MyBaseAdapter {
    /**
     * 选中去那一项
     */
    private int clickTemp = 0;

    /**
     * Only the length of this array is read here; the entries themselves are used by the caller.
     */
    private String[] url = null;

    /**
     * Once showAll sets it, nothing clears it, so a given instance stays expanded.
     */
    private boolean isShowAll = false;

    public TvSelectionAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        int count = 0;
        if (isShowAll) {
            count = url == null ? 0 : url.length;
        } else {
            // For 30 entries this gives 12 cells until showAll, then 30; when there are fewer than
            // 12 entries, all of them are shown.
            count = url == null ? 0
                    : url.length >= 12 ? 12 : url.length;
        }
        return count;
    }

    /**
     * Does not redraw; the caller must call notifyDataSetChanged.
     */
    public void setSeclection(int position) {
        clickTemp = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tv_selection_adapter, null);
        }
        TextView tv_count = (TextView) getViewFromHolder(convertView, R.id.tv_count);
        // Cells are numbered from 1, so position 0 reads "1".
        tv_count.setText(position + 1 + "");

        // Both branches set the text color and the background, so a recycled cell does not keep
        // the old selection style.
        if (clickTemp == position) {
            tv_count.setTextColor(Color.WHITE);
            tv_count.setBackgroundResource(R.drawable.bg_red);
        } else {
            tv_count.setTextColor(Color.BLACK);
            tv_count.setBackgroundResource(R.drawable.bg_whilte);
        }
        return convertView;
    }

    public void setTvCount(String[] url) {
        this.url = url;
        this.notifyDataSetChanged();
    }

    public void showAll() {
        isShowAll = true;
        this.notifyDataSetChanged();
    }
}
