/*
 * Shows channel type names fetched through HomeBiz in a grid. Tapping one sends its name and
 * position to HomeFragment's static handler as message 13105, then closes the activity. initData's
 * callback fills list_name and the adapter with the same list, so a tapped position indexes the
 * items the grid shows. If the handler is null, a tap does nothing and the activity stays open.
 */
package com.android.wjtv.activity.home;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnHttpRequestListListener;
import com.android.wjtv.R;
import com.android.wjtv.activity.HomeFragment;
import com.android.wjtv.activity.home.adapter.ChannelActivityAdapter;
import com.android.wjtv.activity.home.model.HomeBiz;
import com.android.wjtv.activity.home.model.TypeBean;

import java.util.ArrayList;
import java.util.List;

public class ChannelActivity extends BaseAcitivty {

	private  GridView gridview;
	private List<String>  list=new ArrayList<String>();
	private ChannelActivityAdapter adapter;
	private List<TypeBean>  list_name=new ArrayList<TypeBean>();

	@Override
	public int getContentView() {
		return R.layout.channl_activity;
	}

	@Override
	protected void initViews() {
		gridview =(GridView) getView(R.id.gridview);
		adapter=new ChannelActivityAdapter(getApplicationContext());
		gridview.setAdapter(adapter);
	}
	@Override
	protected void initListener() {
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			 
				Message message=new Message();
				message.what=13105;
				Bundle bundle=new Bundle();
				bundle.putString("data", list_name.get(position).name);
				// The key is spelled "positon", so the receiver must read that exact key.
				bundle.putInt("positon", position);
				message.setData(bundle);
				if(HomeFragment.mhandle!=null){
					HomeFragment.mhandle.sendMessage(message);
					finish();
				}
			}
		});
		
	}

	@Override
	protected void initData() {
		HomeBiz.getInstance().obtianTypeName(this, new OnHttpRequestListListener<TypeBean>() {

			@Override
			public void onResult(int status, String text, ArrayList<TypeBean> list) {
				 // A null result leaves the earlier list and grid content as they were.
				 if(list!=null){
					 list_name=list;
					 adapter.setData(list_name);
				 }
			}
		});
		
	}
	

}
