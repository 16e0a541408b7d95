package com.android.devlib.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.android.devlib.application.BaseApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/** List adapter base: subclasses give getCount and getView and use the helpers here. */
public abstract class MyBaseAdapter extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options = BaseApplication.OPTIONS;

	public MyBaseAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(View parent, int id) {
		return (T) parent.findViewById(id);
	}

	/** Like getView, but remembers the found views in the row's tag, so a reused row is not searched again. */
	@SuppressWarnings("unchecked")
	public <T extends View> T getViewFromHolder(View convertView, int id) {
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View view = holder.get(id);
		if (view == null) {
			view = convertView.findViewById(id);
			holder.put(id, view);
		}
		return (T) view;
	}

	/** Starts a screen from a row; an adapter built on the application context needs a new task. */
	public void startActivity(Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
