/*
 * Shows up to six episode cells for a single MediaBean inside a search result row. setData stores
 * the bean and its hosting RecyclerView, reads the saved play record, and fills serialList with
 * the serial numbers parsed by DetailUtil before notifying. Each cell is a square whose width
 * comes from the screen width minus the container's paddings, margins and gaps, so setData must
 * run before any bind. Cells 0 to 4 open the player and later post a serial-switch event, and cell
 * 5 opens a popup listing more episodes.
 */
package com.misavel.adapter.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.jalnotor.sdk.media.MediaBean;
import com.misavel.R;
import com.misavel.activity.vod.PlayerActivity;
import com.misavel.base.db.DBBean;
import com.misavel.base.db.DBManager;
import com.misavel.event.SwitchSerialEvent;
import com.misavel.player.media.DetailProvider;
import com.misavel.player.media.DetailUtil;
import com.misavel.popupwindow.TvMoreView;
import com.misavel.utils.DisplayUtil;
import com.misavel.utils.SWToast;
import com.misavel.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchTwoAdapter extends RecyclerView.Adapter<SearchTwoAdapter.CollectionViewHolder> {
	
	/**
	 * Serial numbers parsed from the bean's urls; getItemCount exposes at most the first six.
	 */
	private List<Integer> serialList = new ArrayList<>();
	private Context mContext;
	private MediaBean mMediaBean;
	private TvMoreView tvMoreView = null;
	/**
	 * Saved play record for the bean; its curpos seeds the popup, with 0 used when no record
	 * exists.
	 */
	private DBBean mPlayDB = null;
	private RecyclerView mRecyclerView;
	
	public SearchTwoAdapter(Context context) {
		mContext = context;
	}
	
	public void setData(MediaBean mediaBean,RecyclerView recyclerView) {
		mMediaBean = mediaBean;
		mRecyclerView = recyclerView;
		parseMediaBean(mediaBean);
		notifyDataSetChanged();
	}
	
	private void parseMediaBean(MediaBean mediaBean) {
		mPlayDB = DBManager.getInstance(mContext).getPlayDB(mediaBean);
		DetailProvider provider = new DetailProvider();
		// Parses from page 0 up to the bean's page count; a null provider.serialList leaves the
		// previous serials in place.
		DetailUtil.parseProvider(provider, mediaBean.getUrls(), 0, mediaBean.getPagecount());
		if (provider.serialList != null) {
			serialList.clear();
			serialList.addAll(provider.serialList);
		}
	}
	
	@Override
	public CollectionViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_result_two_item, viewGroup, false);
		return new CollectionViewHolder(view);
	}

	@Override
	public void onBindViewHolder(CollectionViewHolder holder, final int position) {
		final int serial = serialList.get(position);
		// The sixth cell shows the 全部 label instead of its serial number.
		if(position == 5){
			holder.tv_count.setText("全部");
		}else{
			holder.tv_count.setText(String.valueOf(serial));
		}
		int dp10 = DisplayUtil.dip2px(mContext, 10);
		int itemWidth = getItemWidth(dp10);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
		layoutParams.setMargins(0, 0, dp10, 0);
		// The sixth cell drops its right margin, so six cells and five 10dp gaps fill the row
		// exactly.
		if(position == 5){
			layoutParams.setMargins(0, 0, 0, 0);
		}
		holder.itemView.setLayoutParams(layoutParams);
		
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v,SearchTwoAdapter.class);
				if(position < 5){
					Intent intent = new Intent(mContext, PlayerActivity.class);
					intent.putExtra("MediaBean", mMediaBean);
					mContext.startActivity(intent);
					// The switch event goes out 1000 ms later on the toast handler, after the
					// player activity has already been started.
					SWToast.getToast().getHandler().postDelayed(new Runnable() {

						@Override
						public void run() {
							EventBus.getDefault().post(new SwitchSerialEvent(serial));
						}
					}, 1000);
				}else{
					if (tvMoreView == null) {
						// Created lazily once and reused across clicks; the cast requires mContext
						// to be an Activity.
						tvMoreView = new TvMoreView(((Activity)mContext).getWindow().getDecorView(), mContext, null);
					}
					tvMoreView.setData(mMediaBean, mPlayDB == null ? 0 : mPlayDB.curpos);
					tvMoreView.show();
				}
			}
		});
		
	}

	private int getItemWidth(int dp10) {
		// Needs mRecyclerView from setData, a ViewGroup parent, and MarginLayoutParams on the
		// RecyclerView, otherwise the casts or calls fail.
		ViewGroup viewGroup = (ViewGroup) mRecyclerView.getParent();
		int paddingLeft = viewGroup.getPaddingLeft();
		int paddingRight = viewGroup.getPaddingRight();
		
		int recyclerViewPaddingLeft = mRecyclerView.getPaddingLeft();
		int recyclerViewPaddingRight = mRecyclerView.getPaddingRight();
		
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams();
		int leftMargin = lp.leftMargin;
		int rightMargin = lp.rightMargin;
		// Example: screen width 1080 px, all paddings and margins 0, and dp10 equal to 30 px gives
		// reserved 150 and an item width of (1080 - 150) / 6 = 155.
		int reservedWidth = paddingLeft + paddingRight + recyclerViewPaddingLeft + recyclerViewPaddingRight + leftMargin + rightMargin + dp10 * 5;
		int itemWidth = (ScreenUtils.getScreenWidth(mContext) - reservedWidth) / 6;
		return itemWidth;
	}

	@Override
	public int getItemCount() {
		// Caps the row at six cells, matching the six-column grid set by SearchResultAdapter.
		if(serialList.size() > 6){
			return 6;
		}
		return  serialList.size();
	}

	public class CollectionViewHolder extends RecyclerView.ViewHolder{
		TextView tv_count;

		public CollectionViewHolder(View view) {
			super(view);
			tv_count = (TextView)view.findViewById(R.id.tv_count);
		}
	}
	
}
