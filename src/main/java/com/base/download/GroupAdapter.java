/*
 * Lists one row per UrlBean that the provider yields, showing the media's back image, the serial
 * number, the title, the release date and the duration. The caller's provider, selected serials
 * and downloading serials are held by reference, and each setter redraws the list. A row marks a
 * downloading serial with the local flag and a selected one with the check image.
 */
package com.base.download;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.UrlBean;
import com.misavel.R;
import com.misavel.base.viewinject.ViewInject;
import com.misavel.base.viewinject.ViewUtils;
import com.misavel.player.media.DetailProvider;
import com.misavel.player.media.DetailUtil;
import com.misavel.utils.DateUtils;
import com.misavel.utils.ImageLoaderUtils;
import com.misavel.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupAdapter extends BaseAdapter {
	/**
	 * Null until setProvider receives a provider, so getCount returns 0 before then.
	 */
	private List<UrlBean> urlBeanList;
	private Context mContext = null;
	private DetailProvider mProvider = new DetailProvider();
	private List<Integer> mListSelected = new ArrayList<Integer>();
	private List<Integer> mListDownloading = new ArrayList<Integer>();
	private MediaBean mBean = null;

	public GroupAdapter(Context context, MediaBean bean) {
		this.mContext = context;
		this.mBean = bean;
	}

	/**
	 * A null provider keeps the previous provider and its list but still refreshes the view.
	 */
	public void setProvider(DetailProvider provider) {
		if (provider != null) {
			mProvider = provider;
			urlBeanList = DetailUtil.getUrlBean(provider, -1);
		}
		notifyDataSetChanged();
	}

	public void setSelected(List<Integer> list) {
		mListSelected = list;
		notifyDataSetChanged();
	}

	public void setDownloading(List<Integer> list) {
		mListDownloading = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return urlBeanList == null ? 0 : urlBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than a UrlBean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HolderGroup h = null;

		// Each row is inflated once and then reused through the holder stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.download_list_item, null);
			h = new HolderGroup();
			ViewUtils.inject(h, convertView);
			convertView.setTag(h);
		} else {
			h = (HolderGroup) convertView.getTag();
		}
		// For a position past the list, the view is returned unchanged and keeps whatever a
		// recycled row showed.
		if (position < urlBeanList.size()) {
			UrlBean bean = urlBeanList.get(position);
			if (null != bean) {
				String imgUrl = mBean.getmBackImgUrl();
				ImageLoaderUtils.getInstance().display(h.mImage, "");
				ImageLoaderUtils.getInstance().display(h.mImage, imgUrl);
				h.mTvTab.setText(convertView.getResources().getString(
						R.string.home_variety_update,
						String.valueOf(bean.getSerial())));
				// An empty episode title falls back to the media title.
				h.mTvTitle.setText(TextUtils.isEmpty(bean.getTitle()) ? mBean
						.getTitle() : bean.getTitle());
				h.mTvDate.setText("日期: "
						+ DateUtils
								.MSToDate(bean.getReleaseTime(), "yyyy-MM-dd"));
				h.mTvLength
						.setText("时长 "
								+ TimeUtil.parsePlayerTime(bean.getDuration(),
										true));

				h.mImgaeSelected.setVisibility(View.GONE);
				// Downloading is checked before selection, so a serial in both lists shows only
				// the local flag.
				if (mListDownloading.contains(bean.getSerial())) {
					h.mImgaeSelected.setVisibility(View.GONE);
					h.mTvLocalFlag.setVisibility(View.VISIBLE);
				} else if (mListSelected.contains(bean.getSerial())) {
					h.mImgaeSelected.setVisibility(View.VISIBLE);
					h.mTvLocalFlag.setVisibility(View.GONE);
				} else {
					h.mImgaeSelected.setVisibility(View.GONE);
					h.mTvLocalFlag.setVisibility(View.GONE);
				}

			}
		}

		return convertView;
	}

	/**
	 * Holder whose fields ViewUtils.inject fills from the ViewInject ids in the row layout.
	 */
	public class HolderGroup {
		@ViewInject(R.id.dl_item_image)
		public ImageView mImage = null;
		@ViewInject(R.id.dl_item_flag)
		public ImageView mImageFlag = null;
		@ViewInject(R.id.dl_item_stop)
		public ImageView mImageStob = null;
		@ViewInject(R.id.dl_item_tab)
		public TextView mTvTab = null;
		@ViewInject(R.id.dl_item_title)
		public TextView mTvTitle = null;
		@ViewInject(R.id.dl_item_date)
		public TextView mTvDate = null;
		@ViewInject(R.id.dl_item_length)
		public TextView mTvLength = null;
		@ViewInject(R.id.dl_item_selected)
		public ImageView mImgaeSelected = null;
		@ViewInject(R.id.tv_local_flag)
		public TextView mTvLocalFlag = null;
	}
}
