/*
 * Shows recordings related to a given recording beneath a header view, as a grid of
 * image-and-title cells. The public setData(RecordBean, View) stores the recording and the header,
 * then starts a fetch in getRelate. That fetch runs on an RxJava io thread and passes the
 * recording's first category id to PlaybackDataUtil.getPlaybackBean. It takes the record list of
 * the first PlaybackBean returned and hands it to the private setData(List) on the main thread.
 * That method fills the list and shows the header, or hides the header when nothing came back.
 * Tapping a cell posts a PlaybackRefreshPlayerEvent carrying that cell's recording on the default
 * EventBus.
 */
package com.misavel.adapter.vod.playback;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.playback.PlaybackBean;
import com.jalnotor.sdk.playback.PlaybackDataUtil;
import com.jalnotor.sdk.playback.PlaybackListBean;
import com.jalnotor.sdk.playback.RecordBean;
import com.misavel.R;
import com.misavel.base.eventbus.PlaybackRefreshPlayerEvent;
import com.misavel.utils.ImageLoaderUtils;
import com.misavel.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class PlaybackRecommendAdapter extends RecyclerView.Adapter<PlaybackRecommendAdapter.RecommendViewHolder> {

	/**
	 * Backing list for the cells; only setData(List) replaces its contents, and it does so on the
	 * main thread.
	 */
	private List<RecordBean> list = new ArrayList<RecordBean>();
	private RecordBean mRecoreBean = null;
	private View mHeaderView = null;
	/**
	 * Column count; it sets both the cell width (screen width divided by it) and the aspect ratio
	 * chosen in onBindViewHolder.
	 */
	private int spanCount = 2;

	public PlaybackRecommendAdapter(Context context) {
		super();
		mContext = context;
	}

	/**
	 * The header must be non-null, because the fetch result toggles its visibility. Each call
	 * starts a new, independent fetch with no cancellation of earlier ones.
	 */
	public void setData(RecordBean mediaBean, View headerView) {
		this.mRecoreBean = mediaBean;
		mHeaderView = headerView;

		getRelate();
	}

	public void setSpanCount(int spanCount) {
		this.spanCount = spanCount;
	}

	@Override
	public RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_recommend_item, parent, false);

		return new RecommendViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecommendViewHolder holder, int position) {

		final RecordBean mediaBean = list.get(position);
		// Worked example: a 1080-pixel screen with spanCount 2 gives width 540 and height 540*9/16
		// = 303 after integer division. With spanCount 3 the width is 360 and the height 360*4/3 =
		// 480, a portrait cell.
		int width = ScreenUtils.getScreenWidth(mContext) / spanCount;
		int height = 0;
		if (spanCount > 2) {
			height = width * 4 / 3;
		} else {
			height = width * 9 / 16;
		}

		if (mediaBean != null) {
			holder.iv_icon.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
			ImageLoaderUtils.getInstance().displayLand(holder.iv_icon, mediaBean.getImageUrl());
			holder.tv_title.setText(mediaBean.getTitle());
			// A new listener is made on every bind and captures the final mediaBean, so a recycled
			// holder always posts the recording it currently shows.
			holder.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CrashTrail.getInstance().onClickEventEnter(v, PlaybackRecommendAdapter.class);
					EventBus.getDefault().post(new PlaybackRefreshPlayerEvent(mediaBean));
				}
			});
		}
	}

	@Override
	public int getItemCount() {

		return list.size();
	}

	private Context mContext;

	public class RecommendViewHolder extends RecyclerView.ViewHolder {

		private ImageView iv_icon;
		private TextView tv_title;

		public RecommendViewHolder(View itemView) {
			super(itemView);
			iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
			tv_title = (TextView) itemView.findViewById(R.id.tv_title);
		}

	}

	private void getRelate() {

		// The emitted 0 only triggers the chain and is ignored. Because of subscribeOn, the lookup
		// in map runs on an io thread rather than the UI thread.
		Observable
		.just(0)
		.subscribeOn(Schedulers.io())
		.map(new Func1<Integer, List<RecordBean>>() {

			@Override
			public List<RecordBean> call(Integer integer) {
				// Only the first category id of the recording is used to look up related items.
				if ((mRecoreBean.getCategoryIdBean().getCategoryIds() != null)
						&& (mRecoreBean.getCategoryIdBean().getCategoryIds().size() > 0)) {
					PlaybackListBean playbackListBean = PlaybackDataUtil.getPlaybackBean(null, mRecoreBean
							.getCategoryIdBean().getCategoryIds().get(0), 0, 4, Parameter.getLanguage());
					if (playbackListBean != null) {
						List<PlaybackBean> playbackBeans = playbackListBean.getPlaybackBeanList();
						if (playbackBeans != null && playbackBeans.size() > 0) {
							return playbackBeans.get(0).getRecordBeanList();
						}
					}

				}
				// Null covers three cases: no category ids, no list bean, or an empty playback
				// list. setData(List) handles null the same way as empty.
				return null;
			}

		}).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<RecordBean>>() {

			@Override
			public void call(List<RecordBean> list) {
				// Because of observeOn, this runs on the main thread, so setData may touch views
				// and call notifyDataSetChanged.
				setData(list);
			}
		}, new Action1<Throwable>() {

			@Override
			public void call(Throwable throwable) {
				// Errors are only logged, so the current list and the header visibility stay as
				// they were.
				Timber.tag("NET").e("throwable");
			}
		});
	}

	/**
	 * A non-empty result replaces all items and redraws the grid. A null or empty result only
	 * hides the header and leaves any earlier items in place.
	 */
	private void setData(List<RecordBean> list) {
		if (list != null && list.size() > 0) {
			mHeaderView.setVisibility(View.VISIBLE);
			this.list.clear();
			this.list.addAll(list);
			notifyDataSetChanged();
		} else {
			mHeaderView.setVisibility(View.GONE);
		}
	}

}
