/*
 * Lists local video downloads from DownloadDao, opens finished ones in the local player, and
 * deletes downloads one by swipe or several in edit mode. Loading runs in an AsyncTask, and the
 * empty view appears when nothing is returned. While the screen is resumed, a ContentObserver
 * registered through DownloadUtils redraws the rows whenever download state changes. Each deletion
 * removes the database record and the downloaded file by download_id, then reloads the list.
 */
package com.android.wjtv.activity.me;

import android.app.DownloadManager;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.util.ToastUtils;
import com.android.wjtv.R;
import com.android.wjtv.activity.home.LocalVideoPlayAcitivty;
import com.android.wjtv.activity.me.adapter.DownloadAdapter;
import com.android.wjtv.application.MyApplication;
import com.android.wjtv.model.LocalVideoBean;
import com.android.wjtv.utils.DownloadUtils;
import com.android.wjtv.utils.db.DownloadDao;
import com.android.wjtv.view.commonview.SwipeMenu;
import com.android.wjtv.view.commonview.SwipeMenuCreator;
import com.android.wjtv.view.commonview.SwipeMenuItem;
import com.android.wjtv.view.commonview.SwipeMenuListView;

import java.util.List;

public class DownloadsActivity extends BaseAcitivty {

	private SwipeMenuListView donwload_listview;
	private View empty_view;// 当下载列表为空的时候展示

	private DownloadAdapter adapter;
	/**
	 * Rows from the last load; swipe and tap positions index into this list.
	 */
	private List<LocalVideoBean> list;
	private TextView tv_operation;//编辑/完成
	
	private boolean isFinish = false;
	
	/**
	 * Created on the main thread, so the observer's onChange runs there and can touch the adapter
	 * directly.
	 */
	private Handler handler = new Handler();
	// 监听下载状态
	private ContentObserver downloadObserver = new ContentObserver(handler) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// This only redraws; the list is not reloaded, so added or removed downloads appear
			// only after refreshDownloads.
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public int getContentView() {
		return R.layout.download_list_layout;
	}

	@Override
	protected void initViews() {
		donwload_listview = (SwipeMenuListView) getView(R.id.donwload_listview);
		empty_view = getView(R.id.empty_view);
		tv_operation = (TextView) getView(R.id.tv_operation);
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
				// A single transparent delete button one eighth of MyApplication.width wide,
				// reported as index 0 when tapped.
				deleteItem.setWidth(MyApplication.width / 8);
				deleteItem.setIcon(R.drawable.icon_set_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		donwload_listview.setMenuCreator(creator);
		
		donwload_listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					LocalVideoBean bean = list.get(position);
					// The record is deleted first and the file second, both by download_id, and
					// then the list is reloaded.
					DownloadDao.getInstance().deleteDownload(bean.download_id,
							null, null);
					DownloadUtils.getInstance().removeFileById(bean.download_id);
					refreshDownloads();
					break;
				}

			}
		});
		
		donwload_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				LocalVideoBean bean = list.get(position);
				// Status comes from the download system rather than the stored row; a null status
				// means there is nothing to act on.
				DownloadUtils.DownloadStatus status = DownloadUtils.getInstance().queryDownloadStatus(
						bean.download_id);
				if(status == null) return;

				// Only a successful download opens, passing its title and the file path reported
				// with the status; other states ignore the tap.
				if (status.status == DownloadManager.STATUS_SUCCESSFUL){
					startActivity(new Intent(DownloadsActivity.this,
							LocalVideoPlayAcitivty.class).putExtra("title",
							bean.video_name).putExtra("url", status.filePath));
				}
			}
		});
	}

	@Override
	protected void initData() {
		adapter = new DownloadAdapter(this);
		donwload_listview.setAdapter(adapter);
		refreshDownloads();
	}

	private void refreshDownloads() {
		new AsyncTask<String, Integer, List<LocalVideoBean>>() {
			@Override
			protected List<LocalVideoBean> doInBackground(String... params) {
				return DownloadDao.getInstance().queryDownloads(0, null, -1);
			}
			protected void onPostExecute(List<LocalVideoBean> result) {
				list = result;
				adapter.list = list;
				adapter.notifyDataSetChanged();
				// A null or empty result shows empty_view.
				empty_view.setVisibility(list != null && !list.isEmpty() ? View.GONE : View.VISIBLE);
				super.onPostExecute(result);
			};
		}.execute("");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered in onResume and removed in onPause, so updates redraw only while the screen
		// is visible and the observer does not stay registered after the user leaves.
		DownloadUtils.getInstance().registObserver(this, downloadObserver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		DownloadUtils.getInstance().unregistObserver(this, downloadObserver);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.tv_operation:
				// The first tap makes rows selectable; the second leaves edit mode and deletes the
				// adapter's selectList, or asks for a choice when it is empty.
				if(!isFinish){
					isFinish = true;
					tv_operation.setText(R.string.finish);
					adapter.setState(true);
				}else{
					isFinish = false;
					adapter.setState(false);
					tv_operation.setText(R.string.edit);
					if(adapter.selectList != null && !adapter.selectList.isEmpty()){
						deleteItem(adapter.selectList);
					}else{
						ToastUtils.showToast(this, R.string.please_choose_item);
					}
				}
			break;
		}
	}
	
	/**
	 * Deletes each selected download's record and file, then reloads once.
	 */
	private void deleteItem(List<LocalVideoBean> mlist){
		for (int i = 0; i < mlist.size(); i++) {
			LocalVideoBean bean = mlist.get(i);
			DownloadDao.getInstance().deleteDownload(bean.download_id, null, null);
			DownloadUtils.getInstance().removeFileById(bean.download_id);
		}
		refreshDownloads();
	}
}
