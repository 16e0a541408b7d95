/*
 * Fills a list of episode rows with an image, a date line, an optional duration line and a title,
 * and colors the title of the selected row. The selected index starts at -1, which matches no
 * position, so no row is highlighted until setSeclection is called.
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
import com.android.wjtv.activity.home.model.SelectionBean;

import java.util.List;

public class PopZongyiSelectAdapter1 extends MyBaseAdapter {
    private List<SelectionBean> listSelection;
    /**
     * -1 means nothing is highlighted; any index outside 0 to getCount() - 1 has the same effect.
     */
    private int clickTemp = -1;

    public PopZongyiSelectAdapter1(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return (listSelection == null ? 0 : listSelection.size() );
    }

    /**
     * Stores the index without redrawing; call notifyDataSetChanged afterwards.
     */
    public void setSeclection(int position) {
        clickTemp = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated without a parent and reused when the list passes back a convertView.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.back_watch_paly_list, null);
        }
        ImageView iv_image = (ImageView) getViewFromHolder(convertView, R.id.iv_image);
        TextView tv_see = (TextView) getViewFromHolder(convertView, R.id.tv_see);
        TextView tv_newstime = (TextView) getViewFromHolder(convertView, R.id.tv_newstime);
        TextView tv_title = (TextView)getView(convertView,R.id.tv_title);
        tv_see.setText(context.getString(R.string.date)
                + listSelection.get(position).date);
        // With a null time the duration line is cleared instead of showing the label followed by
        // null.
        if (listSelection.get(position).time != null) {
            tv_newstime.setText(context.getString(R.string.duation)
                    + listSelection.get(position).time);
        } else {
            tv_newstime.setText("");
        }
        tv_title.setText(listSelection.get(position).name);
        imageLoader.displayImage(listSelection.get(position).image, iv_image, options);
        // Each row gets a color in both branches, so recycled rows drop a stale highlight.
        if (clickTemp == position) {
            tv_title.setTextColor(context.getResources().getColor(R.color.menu_selected));
        } else {
            tv_title.setTextColor(context.getResources().getColor(R.color.cl_common_text));
        }

        return convertView;
    }

    public void setSelectionCount(List<SelectionBean> listSelection) {
        this.listSelection = listSelection;
        this.notifyDataSetChanged();
    }
}
