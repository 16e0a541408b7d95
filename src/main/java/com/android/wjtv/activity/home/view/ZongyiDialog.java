/*
 * Shows a horizontal list of SelectionBean items through ZongYiDialogAdapter and reports the item
 * the user picks. The caller sets list, nowPlayIndex and changeSelectListener before first showing
 * the dialog, because onCreate hands list and the starting highlight to the adapter. A tap moves
 * the highlight, redraws the list, then passes the position and that item's url to the listener.
 */
package com.android.wjtv.activity.home.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.wjtv.R;
import com.android.wjtv.activity.home.adapter.ZongYiDialogAdapter;
import com.android.wjtv.activity.home.model.SelectionBean;
import com.android.wjtv.application.MyApplication;
import com.android.wjtv.view.HorizontalListView;

import java.util.List;

public class ZongyiDialog extends Dialog {
	
	public ZongyiDialog(Context context) {
		super(context, R.style.dialog2);
		this.context = context;
		this.setCanceledOnTouchOutside(true);
	}
	
	public OnChangeSelectListener changeSelectListener;
	public List<SelectionBean> list;
	/**
	 * Starts by highlighting the first item unless the caller sets another index.
	 */
	public int nowPlayIndex = 0;
	Context context;
	private ZongYiDialogAdapter adapter;
	
	public interface OnChangeSelectListener {
		public void OnChangeSelect(int position, String url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tv_epg_dialog);
		View dialog_main = findViewById(R.id.dialog_main);
		ViewGroup.LayoutParams lp = dialog_main.getLayoutParams();
		// The box is half the width value tall and the height value wide: 1920 by 1080 gives 960
		// tall and 1080 wide.
		lp.height = MyApplication.width/2;
		lp.width = MyApplication.height;
		dialog_main.setLayoutParams(lp);
		
		HorizontalListView zongyi_listview = (HorizontalListView) findViewById(R.id.zongyi_listview);
		lp = zongyi_listview.getLayoutParams();
		lp.height = MyApplication.width/2;
		lp.width = MyApplication.height;
		zongyi_listview.setLayoutParams(lp);
		adapter = new ZongYiDialogAdapter(context);
		adapter.list = list;
		adapter.setSeclection(nowPlayIndex);
		zongyi_listview.setAdapter(adapter);
		zongyi_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The highlight is redrawn before the listener runs.
				adapter.setSeclection(position);
				adapter.notifyDataSetChanged();
				if(changeSelectListener != null)
					changeSelectListener.OnChangeSelect(position, list.get(position).url);
			}
		});

	}
	
}
