/*
 * Draws the feedback thread rows for UserFeedActivity from a list it shares with that activity.
 * Row 0 is always drawn as a fixed greeting, whatever its data. Every other row picks one of three
 * sections by message type: reply (2), timeout notice (3) or user message (1). Each row view holds
 * all four sections, and getView switches their visibility, reusing views through a HolderView
 * stored in the tag.
 */
package com.misavel.activity.personal;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotor.sdk.smp.FeedBackBean;
import com.misavel.R;
import com.misavel.base.viewinject.ViewInject;
import com.misavel.base.viewinject.ViewUtils;
import com.misavel.utils.DateUtils;
import com.misavel.utils.ImageLoaderUtils;
import com.misavel.utils.SharedPreferencesUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class UserFeedAdapter extends BaseAdapter {
	private ArrayList<FeedBackBean.FeedBackData> mList = new ArrayList<>();
	private Context mContext;
	/**
	 * Type codes compared with FeedBackData.getMessageType(); "1" and "3" match the activity's
	 * TYPE_MSG_FEED and TYPE_MSG_TIMEOUT.
	 */
	private String MSG_TYPE_CUSTOM = "2";
	private String MSG_TYPE_TIMEOUT = "3";
	private String MSG_TYPE_USER = "1";
	

	public UserFeedAdapter(Context mContext, ArrayList<FeedBackBean.FeedBackData> mData) {
		super();
		this.mContext = mContext;
		mList = mData;
	}

	/**
	 * Replaces the backing list and redraws; null becomes an empty list, so getCount returns 0
	 * instead of failing.
	 */
	public void notifyData(ArrayList<FeedBackBean.FeedBackData> mData) {
		mList = mData;
		if (mList == null) {
			mList = new ArrayList<>();
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the row's FeedBackData.
		return position ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		if (convertView == null) {
			holder = new HolderView();
			// Inflated without a parent. ViewUtils.inject fills the holder's fields through their
			// @ViewInject ids, and the holder is kept in the tag for reuse.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_user_feed, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		FeedBackBean.FeedBackData feedBack = mList.get(position);
		// Position 0 ignores its data: it shows the greeting from R.string.user_feed_1 in the
		// reply section and hides the time.
		if (position == 0) {
			holder.parent_0.setVisibility(View.VISIBLE);
			holder.parent_1.setVisibility(View.VISIBLE);
			holder.parent_2.setVisibility(View.GONE);
			holder.parent_3.setVisibility(View.GONE);
			holder.tv_custom_content.setText(R.string.user_feed_1);
			holder.tv_custom_time.setVisibility(View.GONE);
		} else {
			// Views are reused, so every non-zero row resets the greeting section and time
			// visibility that a row-0 view may have left behind.
			holder.parent_0.setVisibility(View.GONE);
			holder.tv_custom_time.setVisibility(View.VISIBLE);
			if (feedBack != null) {
				if (MSG_TYPE_CUSTOM.equals(feedBack.getMessageType())) {
					holder.parent_1.setVisibility(View.VISIBLE);
					holder.parent_2.setVisibility(View.GONE);
					holder.parent_3.setVisibility(View.GONE);
					String content = feedBack.getContent();
					try {
						// Content arrives URL-encoded and may carry HTML; if decoding throws, the
						// raw content is drawn instead.
						content = URLDecoder.decode(content, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					holder.tv_custom_content.setText(Html.fromHtml(content));

					holder.tv_custom_time.setText(DateUtils.utc2FormatTime(feedBack.getCreateUtc()));

				} else if (MSG_TYPE_TIMEOUT.equals(feedBack.getMessageType())) {
					// Timeout rows need no content or time, which fits the empty placeholder the
					// activity appends.
					holder.parent_1.setVisibility(View.GONE);
					holder.parent_3.setVisibility(View.VISIBLE);
					holder.parent_2.setVisibility(View.GONE);
				} else if (MSG_TYPE_USER.equals(feedBack.getMessageType())) {
					holder.parent_1.setVisibility(View.GONE);
					holder.parent_2.setVisibility(View.VISIBLE);
					holder.parent_3.setVisibility(View.GONE);
					String content = feedBack.getContent();
					try {
						content = URLDecoder.decode(content, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					holder.tv_user_content.setText(Html.fromHtml(content));
					holder.tv_user_time.setText(DateUtils.utc2FormatTime(feedBack.getCreateUtc()));
					// The avatar URL comes from the "photo" preference and defaults to an empty
					// string.
					String header_url = SharedPreferencesUtil.getString(mContext, "photo", "");
					ImageLoaderUtils.getInstance().display(holder.iv_user_photo, header_url);
				}
			}
		}
		return convertView;
	}



	/**
	 * Cached child views of one row; ViewUtils.inject fills each field from its annotation.
	 */
	class HolderView {
		@ViewInject(R.id.parent_0)
		private LinearLayout parent_0 = null;
		
		@ViewInject(R.id.parent_1)
		private LinearLayout parent_1 = null;

		@ViewInject(R.id.parent_2)
		private LinearLayout parent_2 = null;

		@ViewInject(R.id.parent_3)
		private LinearLayout parent_3 = null;


		@ViewInject(R.id.tv_custom_content)
		private TextView tv_custom_content = null;

		@ViewInject(R.id.tv_custom_time)
		private TextView tv_custom_time = null;


		@ViewInject(R.id.tv_user_content)
		private TextView tv_user_content = null;

		@ViewInject(R.id.tv_user_time)
		private TextView tv_user_time = null;
		@ViewInject(R.id.iv_user_photo)
		private CircleImageView iv_user_photo = null;
	}
}
