/*
 * Lists the user's saved live-broadcast reminders from the local appointment database and lets the
 * user remove them, one by swiping or several at once in edit mode. Each load runs the query in a
 * background AsyncTask. Back on the UI thread it drops reminders whose start has already passed,
 * from both the list and the database. Each removal deletes the database row, cancels the
 * scheduled local push keyed by the same nid, and then reloads the list.
 */
package com.android.wjtv.activity.me;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.util.ToastUtils;
import com.android.devlib.util.Utils;
import com.android.wjtv.R;
import com.android.wjtv.activity.Live.model.LiveChannelBean;
import com.android.wjtv.activity.me.adapter.AppointmentAdapter;
import com.android.wjtv.application.MyApplication;
import com.android.wjtv.utils.db.AppointmentDBDao;
import com.android.wjtv.view.commonview.SwipeMenu;
import com.android.wjtv.view.commonview.SwipeMenuCreator;
import com.android.wjtv.view.commonview.SwipeMenuItem;
import com.android.wjtv.view.commonview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AppointmentHistoryActivity extends BaseAcitivty {
	private SwipeMenuListView mlistview;
	private View empty_tv;
	private TextView tv_operation;//编辑/完成
	private AppointmentDBDao appointmentDBDao;//本地直播预约
	/**
	 * Rows from the last refreshAppointment, shared with the adapter; swipe positions index into
	 * this list, so it must match what the adapter shows.
	 */
	private ArrayList<LiveChannelBean> list;
	private AppointmentAdapter adapter;
	
	/**
	 * Edit-mode toggle: false while the Edit label shows; true while rows are selectable, and the
	 * next tap on tv_operation deletes the selection.
	 */
	private boolean isFinish = false;
	
	@Override
	public int getContentView() {
		return R.layout.appointment_listview_activity;
	}

	@Override
	protected void initViews() {
		mlistview = (SwipeMenuListView) getView(R.id.listview);
		empty_tv = getView(R.id.empty_tv);
		tv_operation = (TextView) getView(R.id.tv_operation);
	}

	@Override
	protected void initListener() {
		tv_operation.setOnClickListener(this);
		// The DAO is created here, before initData calls refreshAppointment, so this method has to
		// run first.
		appointmentDBDao = new AppointmentDBDao();
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.TRANSPARENT));
				// A single transparent delete button one eighth of MyApplication.width wide; as
				// the only item it reaches the click listener as index 0.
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
					LiveChannelBean bean = list.get(position);
					appointmentDBDao.deleteAppointment(null, bean.nid);
					
					// nid serves as both the database key and the push id, so it must parse as a
					// long or parseLong throws NumberFormatException.
					MyApplication.cancelLocalPush(getApplicationContext(), Long.parseLong(bean.nid));
					refreshAppointment();
					break;
				}

			}
		});
	}

	@Override
	protected void initData() {
		adapter = new AppointmentAdapter(this);
		mlistview.setAdapter(adapter);
		
		refreshAppointment();
	}
	
	private void refreshAppointment() {
		// The query runs off the main thread; onPostExecute receives the result on the UI thread,
		// where pruning and redrawing happen.
		new AsyncTask<String, Integer, ArrayList<LiveChannelBean>>() {
			@Override
			protected ArrayList<LiveChannelBean> doInBackground(String... params) {
				return appointmentDBDao.queryAppointment(null, null);
			}
			protected void onPostExecute(ArrayList<LiveChannelBean> result) {
				list = result;
				// Expired rows are removed while iterating by index, so each removal steps i back:
				// if row 0 of three expires, i becomes -1 and then 0 again, so the row that
				// shifted into slot 0 is still checked. Rows with neither start time are kept.
				for(int i = 0; i < list.size(); i++){
					// Programme reminders expire at epginfo.StartTime, trailer reminders (no epginfo) at nowepgtime.
					if(list.get(i).epginfo != null && list.get(i).epginfo.StartTime != null){
							// A negative untilStart means the start time is already in the past.
							long untilStart = Utils.calcTimeDiff(list.get(i).epginfo.StartTime) - System.currentTimeMillis();
							if(untilStart < 0){
								appointmentDBDao.deleteAppointment(null, list.get(i).nid);
								list.remove(i);
								i--;
							}
						}else if(list.get(i).nowepgtime != null){
							long untilStart = trailerStart(list.get(i).nowepgtime) - System.currentTimeMillis();
							if(untilStart < 0){
								appointmentDBDao.deleteAppointment(null, list.get(i).nid);
								list.remove(i);
								i--;
							}
					}
				}
				adapter.list = list;
				adapter.notifyDataSetChanged();
				// The empty placeholder shows when nothing is left after pruning.
				empty_tv.setVisibility(list != null && !list.isEmpty() ? View.GONE : View.VISIBLE);
				super.onPostExecute(result);
			};
		}.execute("");
	}

	/**
	 * AppointmentActivity keeps a trailer's start as "MM-dd HH:mm", without the year: read in the year that puts
	 * it nearest to now (a January show booked in December is next year's); 0 when it does not parse.
	 */
	private static long trailerStart(String nowepgtime) {
		// Each of the three candidate years is tried as "Y-MM-dd HH:mm:00". start begins at 0, so
		// a candidate wins only when it is nearer to now than that, and the strict less-than keeps
		// the earlier year on a tie.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		long now = System.currentTimeMillis(), start = 0;
		for (int y = year - 1; y <= year + 1; y++) {
			long t = Utils.calcTimeDiff(y + "-" + nowepgtime + ":00");
			if (Math.abs(t - now) < Math.abs(start - now)) start = t;
		}
		return start;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.tv_operation:
				// The first tap enters edit mode. The second leaves it and deletes what the
				// adapter collected in selectList, or asks for a choice when nothing was picked.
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
	 * Each selected reminder loses its database row and its local push before a single reload
	 * redraws the list.
	 */
	private void deleteItem(List<LiveChannelBean> mlist){
		for (int i = 0; i < mlist.size(); i++) {
			LiveChannelBean bean = mlist.get(i);
			appointmentDBDao.deleteAppointment(null, bean.nid);
			MyApplication.cancelLocalPush(getApplicationContext(), Long.parseLong(bean.nid));
		}
		refreshAppointment();
	}
}
