/*
 * Dialog that lists the Description of each EpgBean as a row and highlights the row whose index
 * equals flowType. Rows are inflated into dialog_main in list order, so a row's child index is the
 * index reported to flowSelectListener on a click. A click closes the dialog, moves the highlight
 * and records the choice.
 */
package com.android.wjtv.view.player;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.wjtv.R;
import com.android.wjtv.activity.Live.model.EpgBean;
import com.android.wjtv.application.MyApplication;

import java.util.List;

public class VideoFlowDialog extends Dialog {

	
	public VideoPlayerController.OnFlowSelectListener flowSelectListener;
	public List<EpgBean> listData;
	/**
	 * Starts at 2, but the constructor always overwrites it; an index with no matching row
	 * highlights nothing.
	 */
	public int flowType=2;
	
	public VideoFlowDialog(Context context, List<EpgBean> listData, int flowType) {
		super(context, R.style.dialog2);
		this.setCanceledOnTouchOutside(true);
		this.flowType = flowType;
		this.listData = listData;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoflow_dialog);
		// 设置dialog的宽高
		final LinearLayout dialog_main = (LinearLayout) findViewById(R.id.dialog_main);
		ViewGroup.LayoutParams lp = dialog_main.getLayoutParams();

		lp.height = MyApplication.width / 4;
		lp.width = MyApplication.height / 2;
		dialog_main.setLayoutParams(lp);
			
		for (int i = 0; i < listData.size(); i++) {
			View view = LayoutInflater.from(getContext()).inflate(
					R.layout.videoflow_dialog_item, dialog_main, false);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_name.setText(listData.get(i).Description);
			dialog_main.addView(view);
		}
		changeTvColor(dialog_main,flowType);
		int count = dialog_main.getChildCount();
		for (int i = 0; i < count; i++) {
			// Each listener captures its own copy of the loop index, e.g. the third row always
			// reports 2.
			final int index=i;
			dialog_main.getChildAt(i).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View clickedView) {
							dismiss();
							changeTvColor(dialog_main,index);
							if (flowSelectListener != null) {
								flowSelectListener.onFlowSelect(index);
								// flowType follows the choice only when a listener is set.
								flowType=index;
							}
						}
					});
		}

	}

	private void changeTvColor(LinearLayout dialog_main,int index) {
		int count = dialog_main.getChildCount();
		for (int i = 0; i < count; i++) {
			// Each child must contain a tv_name TextView; the row at the matching index turns
			// yellow and every other row turns white.
			TextView textView = (TextView) dialog_main.getChildAt(i)
					.findViewById(R.id.tv_name);
			textView.setTextColor(index == i ? getContext().getResources()
					.getColor(R.color.player_set_yellow) : Color.WHITE);
		}
	}
}
