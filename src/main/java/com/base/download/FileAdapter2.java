/*
 * Shows a single row for one download item. The poster comes from the media bean's back image URL,
 * and the title, release date and duration come from the URL bean passed to setUrlBean. setUrlBean
 * and setmIsDownload each redraw the row, and the download flag decides whether the local marker
 * shows.
 */
package com.base.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.UrlBean;
import com.misavel.R;
import com.misavel.utils.DateUtils;
import com.misavel.utils.ImageLoaderUtils;
import com.misavel.utils.TimeUtil;

public class FileAdapter2 extends BaseAdapter {
    private Context mContext;
    private UrlBean mUrlBean;
    private MediaBean mediaBean;

    private boolean mIsDownload;

    public FileAdapter2(Context c, boolean downloadSelect, MediaBean bean) {
        mContext = c;
        mIsDownload = downloadSelect;
        mediaBean = bean;
    }

    public void setUrlBean(UrlBean aBean) {
        mUrlBean = aBean;
        notifyDataSetChanged();
    }

    public void setmIsDownload(boolean mIsDownload) {
        this.mIsDownload = mIsDownload;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // There is always one row, so the poster is drawn even before setUrlBean is called. Until
        // then the title keeps the layout's default text.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder myViewHolder = null;
        // Views are inflated and bound once per recycled row, and the holder is kept as the tag.
        // Reused rows get the holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.download_film_item, null);
            myViewHolder = new MyViewHolder();
            myViewHolder.ivImage = (ImageView) convertView.findViewById(R.id.dl_item_image);
            myViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.dl_tv_title);
            myViewHolder.tvDate = (TextView) convertView.findViewById(R.id.dl_tv_date);
            // Date and length are hidden when the row is inflated and never shown again here,
            // although their text is still set below.
            myViewHolder.tvDate.setVisibility(View.GONE);
            myViewHolder.tvLength = (TextView) convertView.findViewById(R.id.dl_tv_length);
            myViewHolder.tvLength.setVisibility(View.GONE);
            myViewHolder.tvLocalFlag = (TextView) convertView.findViewById(R.id.tv_local_flag);

            convertView.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) convertView.getTag();
        }

        if (mIsDownload) {
            myViewHolder.tvLocalFlag.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.tvLocalFlag.setVisibility(View.GONE);
        }

        // With no media bean, a null URL is passed to the image loader.
        String urlString = null;
        if (mediaBean != null) {
            urlString = mediaBean.getmBackImgUrl();
        }

        ImageLoaderUtils.getInstance().displayPort(myViewHolder.ivImage, urlString);

        if (mUrlBean != null) {
            myViewHolder.tvTitle.setText(mUrlBean.getTitle());
            // The release time is formatted as year-month-day, and the duration goes through the
            // player time formatter.
            myViewHolder.tvDate.setText(DateUtils.MSToDate(mUrlBean.getReleaseTime(), "yyyy-MM-dd"));
            myViewHolder.tvLength.setText(TimeUtil.parsePlayerTime(mUrlBean.getDuration(), true));
        }

        return convertView;
    }

    class MyViewHolder {
        public ImageView ivImage;
        public TextView tvTitle;
        public TextView tvDate;
        public TextView tvLength;
        public TextView tvLocalFlag;
    }
}
