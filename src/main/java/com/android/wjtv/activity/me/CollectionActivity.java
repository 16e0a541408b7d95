/*
 * Shows the user's server-side favourites and lets the user open or remove them. refreshFav
 * fetches the list over HTTP and switches between the list and the ll_collection placeholder. A
 * row tap routes by the favourite's type: "1" first fetches channel details and opens live
 * playback, "98" opens PlaybackActivity, and any other type opens MovieDetailActivity. A swipe
 * removes one favourite and drops its row locally. Edit mode gathers the ticked rows from
 * CollAdapter's shared selection flags and removes them in one request, followed by a full reload.
 */
package com.android.wjtv.activity.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnHttpRequestListListener;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.ToastUtils;
import com.android.wjtv.R;
import com.android.wjtv.activity.Live.LivePlayActivity;
import com.android.wjtv.activity.Live.model.LiveChannelBean;
import com.android.wjtv.activity.home.MovieDetailActivity;
import com.android.wjtv.activity.home.PlaybackActivity;
import com.android.wjtv.activity.home.model.CollectBean;
import com.android.wjtv.activity.home.model.HomeBiz;
import com.android.wjtv.activity.me.adapter.CollAdapter;
import com.android.wjtv.activity.me.model.ChannelBean;
import com.android.wjtv.activity.me.model.FavBean;
import com.android.wjtv.activity.me.model.LoginBiz;
import com.android.wjtv.application.MyApplication;
import com.android.wjtv.view.commonview.SwipeMenu;
import com.android.wjtv.view.commonview.SwipeMenuCreator;
import com.android.wjtv.view.commonview.SwipeMenuItem;
import com.android.wjtv.view.commonview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class CollectionActivity extends BaseAcitivty {

	private SwipeMenuListView mlistview;
	private LinearLayout ll_collection;
	private TextView tv_operation;

	/**
	 * Favourites from the latest fetch; positions from swipes, taps and the selection flags all
	 * index into this list.
	 */
	private ArrayList<FavBean> mlist;
	private CollAdapter adapter;
	/**
	 * Edit-mode toggle: true while rows are selectable; the next tap on tv_operation then removes
	 * the ticked rows.
	 */
	private boolean isFinish = false;

	/**
	 * Set to the activity itself in initViews.
	 */
	protected Context context;

	@Override
	public int getContentView() {
		return R.layout.collection_listview_activity;
	}

	@Override
	protected void initViews() {
		context = this;
		mlistview = (SwipeMenuListView) getView(R.id.listview);
		tv_operation = (TextView) getView(R.id.tv_operation);
		ll_collection = (LinearLayout) getView(R.id.ll_collection);
	}

	@Override
	protected void initListener() {
		tv_operation.setOnClickListener(this);
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.TRANSPARENT));
				deleteItem.setWidth(MyApplication.width / 8);
				deleteItem.setIcon(R.drawable.icon_set_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		mlistview.setMenuCreator(creator);
		
		mlistview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					cancelFav(position);
					break;
				}

			}
		});
		
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FavBean bean = mlist.get(position);
				// Type "1" is a live channel; its playback addresses are not in FavBean, so they
				// are fetched before anything opens.
				if("1".contentEquals(bean.type)){
					getChannelDetails(bean.cid);
				}else if("98".equals(bean.type)){
					startActivity(new Intent(CollectionActivity.this,
							PlaybackActivity.class).putExtra("id", bean.cid)
							.putExtra("type", bean.type));
				} else{
					startActivity(new Intent(CollectionActivity.this,
							MovieDetailActivity.class).putExtra("id", bean.cid)
							.putExtra("type", bean.type));
				}
			}
		});
	}

	/**
	 * Copies the fetched channel's id, title, address fields, hw_id and yf_id into a
	 * LiveChannelBean for LivePlayActivity; when the reply carries no bean, nothing opens.
	 */
	private void getChannelDetails(String cid){
		LoginBiz.getInstance().obtainChannelDetails(getApplicationContext(), cid,
				new OnHttpRequestListener<ChannelBean>() {
					@Override
					public void onResult(int status, String text,
							ChannelBean bean) {
						if(bean != null){
							LiveChannelBean liveChannelBean = new LiveChannelBean();
							liveChannelBean.channelid = bean.cid;
							liveChannelBean.channelname = bean.title;
							liveChannelBean.suitadr = bean.suitadr;
							liveChannelBean.standadr = bean.standadr;
							liveChannelBean.easyadr = bean.easyadr;
							liveChannelBean.highadr = bean.highadr;
							liveChannelBean.hw_id = bean.hw_id;
							liveChannelBean.yf_id = bean.yf_id;
							startActivity(new Intent(CollectionActivity.this,
									LivePlayActivity.class).putExtra("data", liveChannelBean));
						}
					}
				});
	}
	
	@Override
	protected void initData() {
		adapter = new CollAdapter(this);
		mlistview.setAdapter(adapter);

		// The loading dialog is closed in refreshFav's callback.
		showLoading(this, R.string.loading);
		refreshFav();
	}

	private void refreshFav() {
		LoginBiz.getInstance().obtainFav(this,
				new OnHttpRequestListListener<FavBean>() {

					@Override
					public void onResult(int status, String text, ArrayList<FavBean> list) {
						// Closed before anything else so the dialog goes away whatever comes back;
						// a null or empty list hides the list view and shows the placeholder
						// instead.
						dismissLoading();
						mlist = list;
						adapter.mlist = mlist;
						adapter.initDate();
						adapter.notifyDataSetChanged();
						if (mlist != null && mlist.size() != 0) {
							mlistview.setVisibility(View.VISIBLE);
							ll_collection.setVisibility(View.GONE);
						} else {
							ll_collection.setVisibility(View.VISIBLE);
							mlistview.setVisibility(View.GONE);
						}
					}
				});
	}

	/**
	 * Removes one favourite by calling collect with its cid, its type and the "0" flag. Status 0
	 * counts as success and drops the row from mlist without a refetch; the server's text is shown
	 * as a toast either way.
	 */
	private void cancelFav(final int position) {
		final FavBean bean = mlist.get(position);
		showLoading(this, R.string.request_ing);
			HomeBiz.getInstance().collect(this, bean.cid, bean.type, "0",
					new OnHttpRequestListener<CollectBean>() {

						@Override
						public void onResult(int status, String text,
								CollectBean bean) {
							dismissLoading();
							if (status == 0) {
								mlist.remove(position);
								adapter.mlist = mlist;
								adapter.notifyDataSetChanged();
							}
							ToastUtils.showToast(CollectionActivity.this, text);
						}
					});
		}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_operation:
					if(!isFinish){
						isFinish = true;
						tv_operation.setText(R.string.finish);
						adapter.setState(true);
					}else{
						isFinish = false;
						adapter.setState(false);
						tv_operation.setText(R.string.edit);
						List<String> list = new ArrayList<String>();
						// Reads each row's flag from CollAdapter's static selection store by
						// position and keeps the id (not the cid) of every ticked row.
						for (int i = 0; mlist != null && i < mlist.size(); i++) {
							boolean b =  CollAdapter.getIsSelected().get(i);
							if(b){
								list.add(mlist.get(i).id);
							}
						}
						if (list.size() == 0 || list == null) {
							ToastUtils.showToast(this, "请选择要取消要收藏的选项");
						}else{
							cancelFav(list);
						}
					}
				break;
		}
	}

	/**
	 * Joins the ids with commas, so ids a, b and c become "a,b,c" for a single multipleCollect
	 * request.
	 */
	private void cancelFav(List<String> list) {
		FavBean bean1 = mlist.get(0);
		showLoading(this, R.string.request_ing);
		String cid = list.get(0);
		for(int i = 1; i < list.size(); i++){
			cid += "," + list.get(i);
		}
		HomeBiz.getInstance().multipleCollect(this, cid,
				new OnHttpRequestListener<CollectBean>() {
					
					@Override
					public void onResult(int status, String text,
							CollectBean bean) {
						// The static selection flags are cleared on every reply, success or not,
						// so the next edit session starts unticked; a full refreshFav follows only
						// on status 0.
						if(CollAdapter.getIsSelected() != null && CollAdapter.getIsSelected().size() > 0){
							CollAdapter.getIsSelected().clear();
						}
						dismissLoading();
						if (status == 0) {
							refreshFav();
						}
						ToastUtils.showToast(CollectionActivity.this, text);
					}
				});
	}
}
