/*
 * Fills the left channel list of the live popup with ColumnBean titles and keeps one row
 * highlighted. setData replaces the list and redraws. Binding colours the row at the selection
 * index with the theme colour and all others white. A tap moves the selection to that row, redraws
 * all rows so the old highlight clears, then hands the tapped column to the listener set through
 * setOnItemClickListener.
 */
package com.misavel.adapter.popupLive;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.jalnotor.sdk.column.ColumnBean;
import com.misavel.R;

import java.util.ArrayList;
import java.util.List;

//弹出层左部channel
public class PopupLiveChannelAdapter extends RecyclerView.Adapter<PopupLiveChannelAdapter.MyViewHolder> {

    private Context context;
    private List<ColumnBean> columnBeanList;
    private OnItemClickListener listener;
    /**
     * Index of the highlighted row; it starts at 0, so the first channel is highlighted before any
     * tap, and setData does not reset it.
     */
    private int selection;

    public PopupLiveChannelAdapter(Context context) {
        this.context = context;
        columnBeanList = new ArrayList<>();
        selection = 0;
    }

    public void setData(List<ColumnBean> columnBeans) {

        // A null or empty list is ignored, so the channels already shown stay on screen.
        if (null != columnBeans && columnBeans.size() > 0) {

            columnBeanList.clear();
            columnBeanList.addAll(columnBeans);

            notifyDataSetChanged();
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.popup_live_channel_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final ColumnBean columnBean = columnBeanList.get(position);

        holder.textView.setText(columnBean.getTitle());

        if (position == selection) {
            holder.textView.setTextColor(context.getResources().getColor(R.color.color_theme_lighter));
        } else {
            holder.textView.setTextColor(context.getResources().getColor(R.color.white));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, PopupLiveChannelAdapter.class);
                // position is captured when the row is bound; every change here calls
                // notifyDataSetChanged, so all rows are rebound and their captured positions stay
                // current.
                selection = position;
                notifyDataSetChanged();

                // The listener is optional; without one a tap only moves the highlight.
                if (null != listener) {
                    listener.onItemClick(columnBean);

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return columnBeanList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public MyViewHolder(View itemView) {
            super(itemView);

            textView = (TextView) itemView.findViewById(R.id.tv_item);

        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    public interface OnItemClickListener {
        public void onItemClick(ColumnBean columnBean);
    }
}
