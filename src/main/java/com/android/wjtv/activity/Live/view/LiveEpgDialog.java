/*
 * Shows an EPG list in a horizontal list inside a dialog that closes on a touch outside it.
 * Callers set timeBean, currentIndex, epgSelectListener and epgList before the dialog is first
 * shown, because onCreate copies them into a new LiveEpgAdapter once. Reassigning those fields
 * afterwards does not reach the adapter. Only the highlighted index can be pushed later, through
 * refreshListUI.
 */
package com.android.wjtv.activity.Live.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.android.wjtv.R;
import com.android.wjtv.activity.Live.adapter.LiveEpgAdapter;
import com.android.wjtv.activity.Live.model.EpgTimeBean;
import com.android.wjtv.activity.home.model.EpgDetailBean;
import com.android.wjtv.application.MyApplication;
import com.android.wjtv.view.HorizontalListView;

import java.util.ArrayList;

public class LiveEpgDialog extends Dialog {
	
	private LiveEpgAdapter adapter;
	
	public EpgTimeBean timeBean;

	/**
	 * -1 means no entry is marked current until the caller sets one.
	 */
	public int currentIndex = -1;

	public LiveEpgAdapter.OnEpgSelectListener epgSelectListener;

	public ArrayList<EpgDetailBean> epgList;
	Context context;
	
	public LiveEpgDialog(Context context) {
		super(context, R.style.dialog2);
		this.context = context;
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liveepg_dialog);
		
		// 设置窗口大小
		View dialog_main = findViewById(R.id.dialog_main);
		ViewGroup.LayoutParams lp = dialog_main.getLayoutParams();
		// Height is a third of MyApplication.width and width is MyApplication.height, as the code
		// sets them. For example, a width of 1920 gives a height of 640.
		lp.height = MyApplication.width / 3 ;
		lp.width=MyApplication.height;
		dialog_main.setLayoutParams(lp);
		
		HorizontalListView epg_listview = (HorizontalListView) findViewById(R.id.epg_listview);
		lp = epg_listview.getLayoutParams();
		lp.height = MyApplication.width/ 3 ;
		lp.width=MyApplication.height;
		epg_listview.setLayoutParams(lp);
		adapter = new LiveEpgAdapter(context);
		adapter.epgSelectListener = epgSelectListener;
		adapter.list = epgList;
		adapter.currentIndex = currentIndex;
		// itemViewType is fixed at 1 for every list this dialog shows.
		adapter.itemViewType = 1;
		adapter.timeBean = timeBean;
		epg_listview.setAdapter(adapter);
		epg_listview.setSelection(currentIndex);
	}

	/**
	 * Until onCreate has built the adapter this does nothing, and the index is not kept for later.
	 * It also leaves this dialog's own currentIndex field unchanged.
	 */
	public void refreshListUI(int currentIndex) {
		if (adapter != null) {
			adapter.currentIndex = currentIndex;
			adapter.notifyDataSetChanged();
		}
	}

}
