/*
 * Shows live TV as two lists: locations on one side and the channels of the selected location on
 * the other, both fetched through LiveBiz. onCreateView wires the header buttons, attaches both
 * adapters and calls refreshLocation. That loads the locations, then the channels of the first
 * location. Tapping a location highlights it and loads its channels. The loading indicator shown
 * before a request is dismissed when the location list comes back empty or when the channel result
 * arrives.
 */
package com.android.wjtv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.devlib.base.BaseFragment;
import com.android.devlib.listener.OnHttpRequestListListener;
import com.android.wjtv.R;
import com.android.wjtv.activity.Live.adapter.LiveLocationAdapter;
import com.android.wjtv.activity.Live.adapter.LiveTvAdapter;
import com.android.wjtv.activity.Live.model.LiveBiz;
import com.android.wjtv.activity.Live.model.LiveChannelBean;
import com.android.wjtv.activity.Live.model.LiveLocationBean;
import com.android.wjtv.activity.me.DownloadsActivity;
import com.android.wjtv.activity.me.WatchHistoryActivity;
import com.android.wjtv.activity.search.SearchActivity;

import java.util.ArrayList;

public class LiveFragment extends BaseFragment implements  android.widget.AdapterView.OnItemClickListener{

	private ListView list_location,list_tv;
	
	private LiveLocationAdapter locationAdapter;
	private LiveTvAdapter tvAdapter;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_live, container, false);
		
		list_location = (ListView) getView(rootView, R.id.list_location);
		
		list_tv = (ListView) getView(rootView, R.id.list_tv);

		getView(rootView, R.id.image_home_history).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(getActivity(), WatchHistoryActivity.class));
			}
		});
		
		getView(rootView, R.id.search_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(getActivity(), SearchActivity.class));
			}
		});
		
		getView(rootView, R.id.image_home_download).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(getActivity(), DownloadsActivity.class));
			}
		});
		
		locationAdapter = new LiveLocationAdapter(getActivity());
		list_location.setAdapter(locationAdapter);
		
		tvAdapter = new LiveTvAdapter(getActivity());
		list_tv.setAdapter(tvAdapter);
		
		list_location.setOnItemClickListener(this);
		
		refreshLocation();
		return rootView;
	}

	private void refreshLocation(){
		showLoading(getActivity(),R.string.loading);
		LiveBiz.getInstance().obtianLiveSubjects(getActivity(), new OnHttpRequestListListener<LiveLocationBean>() {

			@Override
			public void onResult(int resultCode, String msg, ArrayList<LiveLocationBean> list) {
				// The adapter takes the result even when it is null, and mlist keeps the same list
				// so onItemClick can check positions against what is shown.
				locationAdapter.mList = list;
				locationAdapter.notifyDataSetChanged();
				mlist = list;
				if(list==null || list.isEmpty()){
					dismissLoading();				
				}else{
					// Channels of the first location load right away; dismissLoading is left to
					// refreshTv's callback.
					refreshTv(list.get(0).live_location);
				}
			}
		});
	}

	private void refreshTv(String location){
		LiveBiz.getInstance().querychannel(getActivity(), location, new OnHttpRequestListListener<LiveChannelBean>() {
			@Override
			public void onResult(int resultCode, String msg, ArrayList<LiveChannelBean> t) {
				dismissLoading();
				tvAdapter.list = t;
				tvAdapter.notifyDataSetChanged();
				// Posted so it runs after the current main-thread work, once the list has taken
				// the new data, and scrolls to the first channel.
				list_tv.post(new Runnable() {
					@Override
					public void run() {
						list_tv.setSelection(0);
					}
				});
			}
		});
	}
	private ArrayList<LiveLocationBean> mlist; 
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps are ignored while there are no locations, and any position past the end of mlist is
		// skipped.
		if(mlist == null || mlist.isEmpty()){
			
		}else{
			if(mlist.size() > position){
				// The highlight moves before the channel request, so the chosen location shows as
				// selected while its channels load.
				locationAdapter.selectIndex = position;
				locationAdapter.notifyDataSetChanged();
				showLoading(getActivity(),R.string.loading);
				refreshTv(mlist.get(position).live_location);
			}
		}		
	}
}
