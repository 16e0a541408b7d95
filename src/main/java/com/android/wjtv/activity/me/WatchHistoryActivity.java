/*
 * Lists the watch history stored locally through WatchHistoryDao and opens a detail screen for a
 * tapped entry. Entries can be deleted one at a time by swiping or several at once in edit mode.
 * refreshWatchHistory reads the rows on a background thread and then assigns them to both the list
 * field and adapter.list. Each delete, and each OK return from the detail screen (request 1000),
 * reloads the whole list. Click positions index into the list field, so it has to match what the
 * adapter shows.
 */
package com.android.wjtv.activity.me;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.util.ToastUtils;
import com.android.wjtv.R;
import com.android.wjtv.activity.home.MovieDetailActivity;
import com.android.wjtv.activity.me.adapter.WatchHistoryAdapter;
import com.android.wjtv.application.MyApplication;
import com.android.wjtv.model.WatchHistory;
import com.android.wjtv.utils.db.WatchHistoryDao;
import com.android.wjtv.view.commonview.SwipeMenu;
import com.android.wjtv.view.commonview.SwipeMenuCreator;
import com.android.wjtv.view.commonview.SwipeMenuItem;
import com.android.wjtv.view.commonview.SwipeMenuListView;

import java.util.List;

/**
 * 观看历史记录
 *
 */
public class WatchHistoryActivity extends BaseAcitivty {
	public static final String TAG = "WatchHistoryActivity";
	private TextView tv_operation;
	private SwipeMenuListView watchhistorylistview;
	private WatchHistoryAdapter adapter;
	private View empty_tv;

	private List<WatchHistory> list;
	/**
	 * True while edit mode is on; each tap on tv_operation toggles it.
	 */
	private boolean isFinish = false;

	@Override
	public int getContentView() {
		return R.layout.watch_listview_activity;
	}

	@Override
	protected void initViews() {
		watchhistorylistview = getView(R.id.watchhistory_listview);
		empty_tv = getView(R.id.empty_tv);
		tv_operation = getView(R.id.tv_operation);

	}

	@Override
	protected void initListener() {
		tv_operation.setOnClickListener(this);
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// 生成一个删除菜单项并加入滑动菜单
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.TRANSPARENT));
				// The delete button is one eighth of the screen width.
				deleteItem.setWidth(MyApplication.width / 8);
				deleteItem.setIcon(R.drawable.icon_set_delete);
				menu.addMenuItem(deleteItem);

			}

		};
		watchhistorylistview.setMenuCreator(creator);
		watchhistorylistview
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						switch (index) {
						// Index 0 is the single delete item added in create. The row is deleted by
						// videoid, and then everything is reloaded.
						case 0:
							WatchHistory bean = list.get(position);
							WatchHistoryDao.getInstance().deleteWatchhistory(
									bean.videoid);
							refreshWatchHistory();
							break;
						}
					}

				});
		watchhistorylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				WatchHistory history = list.get(position);
				String id1 ;
				String type = history.type;
				// For types 1000004 and 1000009 the detail screen is opened by groupid; every
				// other type uses videoid.
				if("1000004".equals(type) || "1000009".equals(type)){
					id1 = history.groupid;
				}else{
					id1 = history.videoid;
				}
				// Passes TAG as the source and the saved position. Request 1000 triggers a refresh
				// on return.
				startActivityForResult(new Intent(WatchHistoryActivity.this,
						MovieDetailActivity.class)
						.putExtra("id",id1).putExtra(
								"type", history.type).putExtra("from",
								TAG).putExtra("position", history.position), 1000);
			}
		});
	}

	@Override
	protected void initData() {
		adapter = new WatchHistoryAdapter(this);
		watchhistorylistview.setAdapter(adapter);
		refreshWatchHistory();

	}

	private void refreshWatchHistory() {
		AsyncTask<String, Integer, List<WatchHistory>> asyncTask = new AsyncTask<String, Integer, List<WatchHistory>>() {

			@Override
			protected List<WatchHistory> doInBackground(String... params) {
				// The DAO is read off the UI thread. The field and the adapter only receive the
				// result in onPostExecute on the UI thread.
				return WatchHistoryDao.getInstance().selectWatchhistory();
			}

			
		
			@Override
			protected void onPostExecute(List<WatchHistory> result) {
				list = result;
				adapter.list = list;
				adapter.notifyDataSetChanged();
				// The empty view is shown when the result is null or has no rows.
				empty_tv.setVisibility((list == null || list.isEmpty()) ? View.VISIBLE :View.GONE);
				super.onPostExecute(result);
			}
			
			
			

		};
		asyncTask.execute("");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_operation:
			// The first tap enters edit mode. The second tap leaves it and either deletes the
			// selected rows or shows a toast when none are selected.
			if (!isFinish) {
				isFinish = true;
				tv_operation.setText(R.string.finish);
				adapter.setState(true);

			} else {
				isFinish = false;
				adapter.setState(false);
				tv_operation.setText(R.string.edit);
				if (adapter.selectList == null || adapter.selectList.isEmpty()) {
					ToastUtils.showToast(
							WatchHistoryActivity.this,
							R.string.please_choose_item);
				} else {
					deleteItem(adapter.selectList);
				}
			}
			break;
		default:
			break;
		}

	}

	private void deleteItem(List<WatchHistory> mlist) {
		// Deletes each selected row by videoid, then runs a single refresh after the loop rather
		// than one per row.
		for (int i = 0; i < mlist.size(); i++) {
			WatchHistory bean = mlist.get(i);
			WatchHistoryDao.getInstance().deleteWatchhistory(bean.videoid);
		}
		refreshWatchHistory();
	}
	
	/**
	 * 从详情页返回后刷新观看记录
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1000:
				refreshWatchHistory();
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

}
