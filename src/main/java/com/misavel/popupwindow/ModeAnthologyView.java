/*
 * Bottom popup listing the episodes of a series with a thumbnail, release date and duration, and
 * highlighting the entry whose id matches the current media id. The caller fills it through
 * setData, which passes the id and list to the inner adapter, and then calls show. Tapping an
 * entry moves the highlight. Depending on the flag set by setIsFromPlayer, it then either posts a
 * refresh event and notifies the VOD adapter, or starts PlayerActivity with the chosen MediaBean.
 */
package com.misavel.popupwindow;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.UrlBean;
import com.misavel.R;
import com.misavel.activity.vod.PlayerActivity;
import com.misavel.adapter.vod.ModeVodPlayAdapter;
import com.misavel.base.eventbus.RrefreshPlayerEvent;
import com.misavel.utils.DateUtils;
import com.misavel.utils.ImageLoaderUtils;
import com.misavel.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Instrumented
public class ModeAnthologyView extends PopupWindow implements View.OnClickListener {
	private ImageView iv_close;
	private ListView lv_list;
	private View mView;
	private Context mContext;
	private MyAdapter adapter;
	private boolean mIsFromPlayer = true;//true表示是来自播放器中的辑数播放，false时打开播放页
	private ModeVodPlayAdapter mVodPlayAdapter;

	public ModeAnthologyView(View container, Context context, ModeVodPlayAdapter vodPlayAdapter) {
		mView = container;
		mContext = context;
		this.mVodPlayAdapter = vodPlayAdapter;
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// The height is the container's measured height at construction, so the container must
		// already be measured or the window gets zero height.
		setHeight(mView.getMeasuredHeight());
		setAnimationStyle(R.style.baseplayer_anim_bottom);
		update();
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);

		View view = LayoutInflater.from(mView.getContext()).inflate(R.layout.anthology_view, null);
		setContentView(view);

		getContentView().setFitsSystemWindows(true);

		iv_close = (ImageView) view.findViewById(R.id.iv_close);
		iv_close.setOnClickListener(this);

		lv_list = (ListView) view.findViewById(R.id.lv_list);

		adapter = new MyAdapter();
		lv_list.setAdapter(adapter);
	}

	public void setIsFromPlayer(boolean isFromPlayer){
		this.mIsFromPlayer = isFromPlayer;
	}

	@Override
	public void onClick(View v) {
		CrashTrail.getInstance().onClickEventEnter(v, ModeAnthologyView.class);
		switch (v.getId()) {
			case R.id.iv_close:
				dismiss();
				break;
		}
	}

	public class MyAdapter extends BaseAdapter {
		/**
		 * Holds the adapter's own copy of the items; setData clears and refills it instead of
		 * keeping the caller's list.
		 */
		private List<MediaBean> mList = new ArrayList<>();
		/**
		 * Compared with each item id in getView, so it must be set through setData before the list
		 * is drawn.
		 */
		private String mMediaId;


		public void setData(String mediaId, List<MediaBean> list) {
			this.mMediaId = mediaId;
			// A null list keeps the previous items, but the media id still changes and the list
			// still refreshes.
			if (list != null) {
				mList.clear();
				mList.addAll(list);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, and the holder stored as the view tag avoids repeated
			// findViewById calls.
			ItemHolder itemHolder = null;
			if (convertView == null) {
				itemHolder = new ItemHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.anthology_view_item, null);
				itemHolder.rootView = convertView.findViewById(R.id.rl_root_view);
				itemHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				itemHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				itemHolder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
				itemHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}
			final MediaBean bean = mList.get(position);
			UrlBean urlBean = null;
			// Only the first url entry supplies the date and duration. With no entry, the date is
			// blank and the duration row is hidden.
			ArrayList<UrlBean> urlBeans = bean.getUrls();
			if(urlBeans != null && !urlBeans.isEmpty()){
				urlBean = urlBeans.get(0);
			}
			itemHolder.tv_title.setText(bean.getTitle());
			if (mMediaId.equals(bean.getId())) {
				itemHolder.tv_title.setTextColor(mContext.getResources().getColor(R.color.color_theme_lighter));
			} else {
				itemHolder.tv_title.setTextColor(mContext.getResources().getColor(R.color.text_color));
			}
			ImageLoaderUtils.getInstance().display(itemHolder.iv_icon, bean.getThumbnail());
			itemHolder.tv_data.setText("日期:" + (urlBean == null ? "" : DateUtils.MSToDate(urlBean.getReleaseTime(), "yyyy-MM-dd")));
			// Whether the duration row shows depends on a positive release time, not on the
			// duration itself.
			if(urlBean != null && urlBean.getReleaseTime()>0) {
				itemHolder.tv_time.setVisibility(View.VISIBLE);
				itemHolder.tv_time.setText("时长:" + (urlBean == null ? "" : TimeUtil.parsePlayerTime(urlBean.getDuration(), true)));
			}else{
				itemHolder.tv_time.setVisibility(View.GONE);
			}

			// The listener is reattached on every bind so that it captures the bean now at this
			// position.
			itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CrashTrail.getInstance().onClickEventEnter(v, ModeAnthologyView.class);

					// Updating the id and refreshing recolors the tapped row before the event is
					// posted or the activity starts.
					mMediaId = bean.getId();
					notifyDataSetChanged();
					if(mIsFromPlayer){
						EventBus.getDefault().post(new RrefreshPlayerEvent(bean));
						// The VOD adapter is optional; when it is absent, only the event is
						// posted.
						if (mVodPlayAdapter != null) {
							mVodPlayAdapter.notifySerialClick(mMediaId,ModeVodPlayAdapter.TYPE_ANTHOLOGY_VIEW);
						}
					}else{
						Intent playIntent = new Intent(mContext, PlayerActivity.class);
						playIntent.putExtra("MediaBean", bean);
						mContext.startActivity(playIntent);
					}
				}
			});


			return convertView;
		}
	}

	static class ItemHolder {
		View rootView;
		TextView tv_title;
		ImageView iv_icon;
		TextView tv_data;
		TextView tv_time;
	}

	public void show() {
		if (!isShowing()) {
			// A call while the popup is already visible does nothing.
			showAtLocation(mView, Gravity.BOTTOM, 0, 0);
		}
	}

	public void setData(String mediaId, List<MediaBean> mList) {
		adapter.setData(mediaId, mList);
	}

	/**
	 * Splits seconds into hours, minutes and seconds without zero padding; for example, 3725 gives
	 * 1:2:5.
	 */
	private String formatTime(int time) {
		int s = time % 60;
		int m = (time / 60) % 60;
		int h = (time / 60) / 60;
		return h + ":" + m + ":" + s;
	}

}
