/*
 * Hosts the home tab: a horizontal strip of channel labels loaded from HomeBiz, with an "index"
 * entry inserted at position 0, above a content area that shows one ChildHomeFragment at a time.
 * Picking a label, or a 0x3331 message posted to the static mhandle, highlights that label and
 * calls changeChannel. changeChannel reuses child fragments cached by channel name, creating one
 * with the channel name as "arg" on first use. onCreate builds mhandle before onCreateView runs
 * initView, initListener and initData. The header icons open the history, downloads, search and
 * channel screens.
 */
package com.android.wjtv.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.devlib.base.BaseFragment;
import com.android.devlib.listener.OnHttpRequestListListener;
import com.android.wjtv.MainActivity;
import com.android.wjtv.R;
import com.android.wjtv.activity.home.ChannelActivity;
import com.android.wjtv.activity.home.adapter.IndexLaberAdapter;
import com.android.wjtv.activity.home.model.HomeBiz;
import com.android.wjtv.activity.home.model.TypeBean;
import com.android.wjtv.activity.me.DownloadsActivity;
import com.android.wjtv.activity.me.WatchHistoryActivity;
import com.android.wjtv.activity.search.SearchActivity;
import com.android.wjtv.view.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class HomeFragment extends BaseFragment {

	private ChildHomeFragment childHomeFragment;
	private IndexLaberAdapter indexLaberAdapter;
	private ImageView image_home_download, image_home_order, image_home_history;
	private RelativeLayout search_layout;
	private HorizontalListView laber_listview;

	/**
	 * Static so other classes can post to it; it is replaced on each onCreate. A 0x3331 message
	 * carries the channel name under "data" and a position under "positon".
	 */
	public  static Handler mhandle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_main, container, false);
		initView(view);
		initListener();
		initData();
		return view;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		update();
	}

	@SuppressLint("HandlerLeak")
	private void update() {
		mhandle = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what){
					case 0x3331:
						String channelName = msg.getData().getString("data");
						int positon=msg.getData().getInt("positon");
						// list_name, the adapter and the strip hold the inserted index entry at 0,
						// so they all take positon + 1.
						laber_listview.setSelection(positon+1,true);
						indexLaberAdapter.setSeclection(positon+1);
						indexLaberAdapter.notifyDataSetChanged();
						changeChannel(positon+1,channelName);
						break;
				}
			}
		};
	}

	/**
	 * Holds the server's channel list with the index entry inserted at 0, so its positions match
	 * the strip's.
	 */
	private List<TypeBean> list_name = new ArrayList<TypeBean>();

	@SuppressLint("ResourceAsColor")
	private void initView(View view) {

		 laber_listview = (HorizontalListView) getView(view, R.id.laber_listview);
		image_home_download = (ImageView) getView(view, R.id.image_home_download);
		image_home_order = (ImageView) getView(view, R.id.image_home_order);
		image_home_history = (ImageView) getView(view, R.id.image_home_history);
		search_layout = (RelativeLayout) getView(view, R.id.search_layout);

		HomeBiz.getInstance().obtianTypeName(getActivity(), new OnHttpRequestListListener<TypeBean>() {
			@Override
			public void onResult(int resultCode, String msg, ArrayList<TypeBean> list) {
				// A null result leaves the strip without an adapter; otherwise the index entry
				// with id "-1" is inserted before the adapter is built.
				if (list != null) {
					list_name = list;
					TypeBean typeBean=new TypeBean();
					typeBean.id="-1";
					typeBean.name=getActivity().getResources().getString(R.string.index);
					if(list_name !=null) {
						list_name.add(0,typeBean);
					}
					indexLaberAdapter = new IndexLaberAdapter(getActivity());
					indexLaberAdapter.setData(list_name);
					laber_listview.setAdapter(indexLaberAdapter);
				}
			}
		});
	}
	private Map<String, ChildHomeFragment> contents = new HashMap<String, ChildHomeFragment>();

	/**
	 * position indexes list_name, so it must already count the index entry at 0. The live branch
	 * sends 0x3332 to MainActivity.mhandle, resets the highlight to the index entry and shows a
	 * new, uncached child with an empty "arg". Other channels are cached in contents under
	 * channelName, while the argument of a new child is taken from list_name at position.
	 */
	public void changeChannel(int position,String channelName){
		if (channelName.equals(getString(R.string.live))) {
			Message msg=new Message();
			msg.what= 0x3332;
			if(MainActivity.mhandle!=null)
				MainActivity.mhandle.sendMessage(msg);
			childHomeFragment = new ChildHomeFragment();
			indexLaberAdapter.setSeclection(0);
			Bundle args = new Bundle();
			args.putString("arg", "");
			childHomeFragment.setArguments(args);
			switchContent(fragment, childHomeFragment);
		}else{
			ChildHomeFragment itemFragment = contents.get(channelName);
			if (itemFragment == null) {
				itemFragment = new ChildHomeFragment();
				contents.put(channelName, itemFragment);
				Bundle args = new Bundle();
				args.putString("arg", list_name.get(position).name);
				itemFragment.setArguments(args);
			}
			switchContent(fragment, itemFragment);
		}
	}
	private void initListener() {
		image_home_download.setOnClickListener(this);
		image_home_order.setOnClickListener(this);
		image_home_history.setOnClickListener(this);
		search_layout.setOnClickListener(this);
		laber_listview.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Highlights the picked label and switches content to the channel at the same
				// position in list_name.
				laber_listview.setSelection(position);
				indexLaberAdapter.setSeclection(position);
				indexLaberAdapter.notifyDataSetChanged();
				changeChannel(position,list_name.get(position).name);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	private void initData() {
		childHomeFragment = new ChildHomeFragment();
		// Sets the inherited fragment field to this child; changeChannel passes that field as the
		// first argument of switchContent.
		fragment = childHomeFragment;
		Bundle args = new Bundle();
		args.putString("arg", "");
		childHomeFragment.setArguments(args);
		changeContent(childHomeFragment, R.id.fragment_content);
		// Registered under the index name so picking the index label reuses this child rather than
		// creating another.
		contents.put(getString(R.string.index), childHomeFragment);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image_home_history:
			startActivity(new Intent(getActivity(), WatchHistoryActivity.class));

			break;
		case R.id.image_home_download:

			startActivity(new Intent(getActivity(), DownloadsActivity.class));
			break;
		case R.id.search_layout:
			startActivity(new Intent(getActivity(), SearchActivity.class));
			break;
		case R.id.image_home_order:
			startActivity(new Intent(getActivity(), ChannelActivity.class));
			break;
		default:
			break;
		}
	}

}
