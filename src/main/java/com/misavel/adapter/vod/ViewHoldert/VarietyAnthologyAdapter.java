/*
 * Lists episode numbers as tappable rows, colouring the one equal to the current serial, and posts
 * a BusContent event carrying the media bean and the tapped number. setData stores the bean and
 * serial and fills the number list from a DetailProvider. A tap posts the event, moves serial to
 * the tapped number and redraws every row so the highlight follows.
 */
package com.misavel.adapter.vod.ViewHoldert;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.jalnotor.sdk.media.MediaBean;
import com.misavel.R;
import com.misavel.base.eventbus.BusContent;
import com.misavel.player.media.DetailManager;
import com.misavel.player.media.DetailProvider;
import com.misavel.player.media.DetailUtil;
import com.misavel.player.niceplay.MediaDisplayConfig;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VarietyAnthologyAdapter extends RecyclerView.Adapter<VarietyAnthologyAdapter.StarViewHolder> {
	private Context mContext;
	private List<Integer> list;
	/**
	 * Starts at -1, so no row is highlighted until setData or a tap sets a real number.
	 */
	private int serial = -1;
	private MediaBean mediaBean;

	public VarietyAnthologyAdapter(Context context) {
		this.mContext = context;
		list = new ArrayList<>();
	}

	/**
	 * A null bean is ignored, and the previous list, bean and serial stay.
	 */
	public void setData(MediaBean mediaBean, int serial) {
		if (mediaBean == null) {
			return;
		}
		this.serial = serial;
		this.mediaBean = mediaBean;
		DetailProvider provider;
		// Live beans get a fresh provider parsed from their own URLs; others reuse the provider
		// held by the DetailManager singleton.
		if (MediaDisplayConfig.isLive(mediaBean)) {
			provider = new DetailProvider();
			DetailUtil.parseProvider(provider, mediaBean.getUrls(), 0, 1);
		} else {
			provider = DetailManager.getInstance().getDetailProvider();
		}
		// The numbers are copied, so later changes to the provider's serialList show only after
		// the next setData.
		list.clear();
		list.addAll(provider.serialList);
		notifyDataSetChanged();
	}

	@Override
	public StarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvmore_view_item, parent, false);
		return new StarViewHolder(view);
	}

	@Override
	public void onBindViewHolder(StarViewHolder holder, final int position) {
		holder.tv_title.setText(""+String.valueOf(list.get(position)));
		// The Integer from the list is unboxed, so this compares numbers: a serial of 3 matches an
		// entry of 3.
		if(serial==list.get(position)){
			holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.color_theme));
		}else{
			holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.text_color));
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {// 切换到相应的集数
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, VarietyAnthologyAdapter.class);
				postEventBus(list.get(position));
				// Updated after posting; the full redraw then recolours both the old and the new
				// highlighted row.
				serial = list.get(position);
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	public class StarViewHolder extends RecyclerView.ViewHolder {
		private TextView tv_title, tv_state;

		public StarViewHolder(View itemView) {
			super(itemView);
			tv_title = (TextView) itemView.findViewById(R.id.tv_title);
			tv_state = (TextView) itemView.findViewById(R.id.tv_state);
		}
	}

	private void postEventBus(int serial) {
		BusContent content = new BusContent();
		// Packs the bean from the last setData and the chosen number under the keys mediabean and
		// serial.
		content.intent = new Intent().putExtra("mediabean", mediaBean)
				.putExtra("serial", serial);
		content.action = 1;
		EventBus.getDefault().post(content);
	}
}
