/*
 * Adapter for local download videos (LocalVideoBean), showing each one's title, image and live
 * download state. Each bind fills a ViewHolder stored in the view's tag, then starts an AsyncTask.
 * That task queries DownloadUtils for the status of bean.download_id off the main thread and
 * writes size, percent, speed and progress into the holder. holder.boundBean lets a late result be
 * dropped if the view has been reused for another row. Selection mode works through setState and
 * the public selectList, as in the other list adapters.
 */
package com.android.wjtv.activity.me.adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.wjtv.R;
import com.android.wjtv.model.LocalVideoBean;
import com.android.wjtv.utils.DownloadUtils;
import com.android.wjtv.utils.VideoUtil;

import java.util.ArrayList;
import java.util.List;

public class DownloadAdapter extends MyBaseAdapter {

	public List<LocalVideoBean> list;
	private boolean state = false;
	public ArrayList<LocalVideoBean> selectList = new ArrayList<LocalVideoBean>();

	public DownloadAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return null == list ? 0 : list.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.download_item, null);
			holder.iv_image = (ImageView)convertView.findViewById(R.id.iv_image);
			holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
			holder.downloadstatus_layout = convertView.findViewById(R.id.downloadstatus_layout);
			holder.downloadrate_tv = (TextView)convertView.findViewById(R.id.downloadrate_tv);
			holder.progressabr = (ProgressBar)convertView.findViewById(R.id.progressabr);
			holder.downloadspeed_tv = (TextView)convertView.findViewById(R.id.downloadspeed_tv);
			holder.totalsize_tv = (TextView)convertView.findViewById(R.id.totalsize_tv);
			holder.tv_size = (TextView)convertView.findViewById(R.id.tv_size);
			holder.click_layout = (RelativeLayout) convertView.findViewById(R.id.click_layout);
			holder.check = (CheckBox) convertView.findViewById(R.id.cb_choice);
			// Storing the holder in the tag lets a recycled view skip the findViewById lookups.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		final LocalVideoBean bean = list.get(position); 
		imageLoader.displayImage(bean.video_image, holder.iv_image);
		holder.tv_title.setText(bean.video_name);
		// A new status query starts on every bind, so each scroll or notifyDataSetChanged triggers
		// fresh lookups.
		refreshDownloadStatus(holder, bean);
		
		holder.check.setChecked(selectList.contains(bean));
		if(state)
			holder.click_layout.setVisibility(View.VISIBLE);
		else
			holder.click_layout.setVisibility(View.GONE);
		holder.click_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(selectList.contains(bean))
					selectList.remove(bean);
				else
					selectList.add(bean);
				notifyDataSetChanged();
			}
		});
		
		
		return convertView;
	}
	
	class ViewHolder{

		public ImageView iv_image;
		public TextView tv_title;
		public View downloadstatus_layout;
		public TextView downloadrate_tv;
		public ProgressBar progressabr;
		public TextView downloadspeed_tv;
		public TextView totalsize_tv;
		public TextView tv_size;
		public RelativeLayout click_layout;
		public CheckBox check;
		/**
		 * Bean this holder was last bound to; it is written before each query and compared when
		 * the query returns.
		 */
		public LocalVideoBean boundBean;
		
	}
	
	private void refreshDownloadStatus(final ViewHolder holder,final LocalVideoBean bean){
		// Set synchronously, so an older task still running for this holder sees a different bean
		// and discards its result.
		holder.boundBean = bean;
		new AsyncTask<String, Integer, String>(){

			// Written in doInBackground and read in onPostExecute; AsyncTask runs these two steps
			// in order.
			DownloadUtils.DownloadStatus status;
			@Override
			protected String doInBackground(String... params) {
				status = DownloadUtils.getInstance().queryDownloadStatus(bean.download_id);
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// A null status leaves the row untouched, and the identity check drops results for
				// a bean the holder no longer shows.
				if (null != status && holder.boundBean == bean) {
					String size = VideoUtil.changeFileSize(status.totalSize);
					holder.totalsize_tv.setText(size);
					holder.tv_size.setText(size);
					switch (status.status) {
					// A finished download hides the progress section and shows only the total
					// size.
					case DownloadManager.STATUS_SUCCESSFUL:
						holder.downloadstatus_layout.setVisibility(View.GONE);
						holder.tv_size.setVisibility(View.VISIBLE);
						break;
					default:
						holder.downloadstatus_layout.setVisibility(View.VISIBLE);
						holder.tv_size.setVisibility(View.GONE);
						
						int rate = 0;
						if (0 != status.totalSize) {
							// Float division keeps the fraction: 25 of 200 bytes gives 0.125 * 100
							// = 12.5, cast to 12%. A zero totalSize leaves rate at 0 instead of
							// dividing by zero.
							rate = (int) (((float) status.currentSize / (float) status.totalSize) * 100);
						}
						holder.downloadrate_tv.setText(rate+"%");
						// speed is the growth since the previous refresh
						if(status.currentSize > bean.oldSize && bean.oldSize > 0){
							holder.downloadspeed_tv.setText(VideoUtil.changeFileSize(status.currentSize - bean.oldSize)+"/s");
						}
						// oldSize lives on the bean, not the holder, so the baseline follows the
						// item across recycled views.
						bean.oldSize = status.currentSize;
						
						holder.progressabr.setProgress(rate);
						break;
					}
				}
				
				super.onPostExecute(result);
			}
	
		}.execute("");
	}
	

	public void setState(boolean state) {
		this.state = state;
		notifyDataSetChanged();
	}

}
