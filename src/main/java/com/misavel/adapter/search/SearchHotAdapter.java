/*
 * Feeds a list widget with hot search words, one row per HotWordBean showing its id as a badge and
 * its name as the title. setData replaces the backing list and refreshes, and getView reuses rows
 * through the ItemHolder tag. Each bind styles the badge by row position, giving the first three
 * rows their own backgrounds.
 */
package com.misavel.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnotor.sdk.hotWord.HotWordBean;
import com.misavel.R;

import java.util.ArrayList;
import java.util.List;

public class SearchHotAdapter extends BaseAdapter {

    private List<HotWordBean> list = new ArrayList<>();
    private Context mContext;

    public SearchHotAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list appear
     * only after another setData; a null list makes addAll throw NullPointerException.
     */
    public void setData(List<HotWordBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ItemHolder holder = null;
        final HotWordBean bean = list.get(position);
        // A row is inflated and its holder stored as the tag only when no recycled view is
        // offered; otherwise the holder is read back from the tag.
        if (convertView == null) {
            holder = new ItemHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.search_hot_item, null);
            holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
            holder.tv_title_hot = (TextView) view.findViewById(R.id.tv_title_hot);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ItemHolder) view.getTag();
        }
        // Reset to white on every bind because a recycled row may come from position 3 or later,
        // which switches the color below.
        holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.white));
        // Positions 0, 1 and 2 each get their own background; any later position, e.g. 7, gets the
        // fourth background and the search_hot_word_number color.
        if (position == 0) {
            holder.tv_state.setBackgroundResource(R.drawable.text_search_selector_1);
        } else if (position == 1) {
            holder.tv_state.setBackgroundResource(R.drawable.text_search_selector_2);
        } else if (position == 2) {
            holder.tv_state.setBackgroundResource(R.drawable.text_search_selector_3);
        } else {
            holder.tv_state.setBackgroundResource(R.drawable.text_search_selector_4);
            holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.search_hot_word_number));
        }
        // The badge shows the bean's id, not its position; joining it with "" turns the number
        // into text, so setText does not read it as a resource id.
        holder.tv_state.setText(bean.getId() + "");
        holder.tv_title_hot.setText(bean.getName());
        return view;

    }

    // View 的 缓存机制
    public static class ItemHolder {
        TextView tv_state;
        TextView tv_title_hot;
    }
}
