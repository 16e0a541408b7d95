/*
 * Lists the quality labels of one media item and colours them by state. Once a download is added,
 * all rows are greyed. Otherwise the row at the chosen position uses the theme colour and the rest
 * the normal text colour. setSelected and setQualityPos change that state and redraw.
 */
package com.base.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.misavel.R;
import com.misavel.base.viewinject.ViewInject;
import com.misavel.base.viewinject.ViewUtils;
import com.misavel.player.media.DetailProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * filmListAdapter
 */
public class FilmAdapter extends BaseAdapter {

    /**
     * The caller's list is used as given. DownloadView passes its labels in the order quality 3,
     * 2, 1.
     */
    private List<String> mList = new ArrayList<String>();
    private Context mContext = null;
    private boolean mDownloadAdded = false;
    /**
     * Row index of the highlighted label, not a quality value.
     */
    private int mPosQuality = 0;
    private DetailProvider mProvider = new DetailProvider();

    public FilmAdapter(List<String> list, Context context, boolean added, int pos) {
        mList = list;
        mContext = context;
        mDownloadAdded = added;
        mPosQuality = pos;
    }

    public void setProvider(DetailProvider provider) {
        if (provider != null) {
            mProvider = provider;
        }
        notifyDataSetChanged();
    }

    public void setSelected(boolean isSel) {
        mDownloadAdded = isSel;
        notifyDataSetChanged();
    }

    public void setQualityPos(int pos) {
        mPosQuality = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        // Rows are inflated once, and the injected holder is kept as the view's tag for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.download_popup_list_item, null);
            holdView = new HoldView();
            ViewUtils.inject(holdView, convertView);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        // An empty list or an out-of-range position returns the view unchanged, so a reused row
        // keeps its old text.
        if (mList == null || mList.isEmpty() || position >= mList.size())
            return convertView;

        if (mList.size() > 0 && mList.get(position) != null) {
            holdView.mTvQuilty.setText(mList.get(position));
            // The added flag wins over the highlight: once a download exists, even the chosen
            // position is greyed.
            if (mDownloadAdded) {
                holdView.mTvQuilty.setTextColor(mContext.getResources().
                        getColor(R.color.download_title_unfocuse));
            } else if (position == mPosQuality) {
                holdView.mTvQuilty.setTextColor(mContext.getResources().
                        getColor(R.color.color_theme));
            } else {
                holdView.mTvQuilty.setTextColor(mContext.getResources().
                        getColor(R.color.text_color));
            }
        }

        return convertView;
    }

    private class HoldView {
        @ViewInject(R.id.dl_popup_item_text)
        public TextView mTvQuilty;

    }

}
