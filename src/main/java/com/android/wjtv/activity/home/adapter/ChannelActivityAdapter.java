/*
 * Lists channel categories, each row showing the category name and its icon loaded through the
 * shared image loader. setData replaces the list and refreshes at once; a null list gives an empty
 * view.
 */
package com.android.wjtv.activity.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.wjtv.R;
import com.android.wjtv.activity.home.model.TypeBean;

import java.util.List;

public class ChannelActivityAdapter extends MyBaseAdapter {

	List<TypeBean>	   list_name;
	
	public ChannelActivityAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		
		return list_name == null?0:list_name.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			// Inflates with a null parent, so the inflater does not apply the layout params on the
			// item root.
			convertView = LayoutInflater.from(context).inflate(R.layout.channel_activity_adapter_item, null);
		}
		ImageView  image_logo = getView(convertView, R.id.image_logo);
		TextView	  tv_name = getView(convertView, R.id.tv_name);
		tv_name.setText(list_name.get(position).name);
		imageLoader.displayImage(list_name.get(position).icon, image_logo, options); 
		return convertView;
	}
	
	public void setData(List<TypeBean> list_name){
		this.list_name = list_name;
		this.notifyDataSetChanged();
		
	}

}
