/*
 * Binds a list of SearchBean keywords into rows with one text view each, and passes a tapped row's
 * name to OnSearchListener; the same class feeds both the history grid and the hot grid.
 */
package com.android.wjtv.activity.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.wjtv.R;
import com.android.wjtv.activity.search.model.SearchBean;

import java.util.ArrayList;

/**
 * 搜索历史，热门搜索共同adapter
 * 
 */
public class SearchHotAdapter extends MyBaseAdapter {

	/**
	 * Assigned directly by the owner, who must then call notifyDataSetChanged; null means no rows.
	 */
	public ArrayList<SearchBean>mList;

	public OnSearchListener onSearchListener;//搜索的回调接口

    public SearchHotAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {

        return mList == null ? 0:mList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.activity_search_history_item, null);

        TextView search_text = getViewFromHolder(convertView, R.id.search_text);

        SearchBean bean  = mList.get(position);
        final String name  = bean.name;
        search_text.setText(name);
        // A new listener is set on every bind, so a recycled row always reports the name it
        // currently shows.
        convertView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (onSearchListener != null )
                    onSearchListener.onSearch(name);
            }
            
        });

        return convertView;
    }

	/**
	 * 点击搜索关键字的回调接口
	 */
	public static interface OnSearchListener {

		/**
		 * Receives the text of the tapped keyword row.
		 */
		public void onSearch(String value);
	}
}
