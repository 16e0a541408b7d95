/*
 * Shows a row of column titles and keeps one marked as selected by position. setData replaces the
 * items and picks the selected row by column id. Binding colors the selected title and shows its
 * underline view. A tap moves the selection, redraws every row and reports the tapped ColumnBean
 * to the registered OnItemClickListener.
 */
package com.misavel.fragment.live;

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

public class ColumnAdapter extends RecyclerView.Adapter<ColumnAdapter.MyViewHolder>{
    private List<ColumnBean> list = new ArrayList<>();
    private Context    context;
    /**
     * Position of the highlighted row, not a column id. It stays 0 until setData or a tap changes
     * it.
     */
    private int selected = 0;

    public ColumnAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list do
     * not show here. With columeid -1 the first row is selected. With an id that matches no item,
     * selected keeps its old value, and if that is past the new size no row is highlighted.
     */
    public void setData(List<ColumnBean> list,int columeid) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
        if (columeid!= -1){
           for (int i=0;i<this.list.size();i++){
               if (columeid==this.list.get(i).getId()){
                    selected = i;
                   // Stops at the first match, so with duplicate ids the earliest row wins.
                   return;
               }
           }
        }else{
            //默认选中第一个
            selected = 0;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_column_item, parent,
                false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ColumnBean columnBean = list.get(position);
        if (columnBean != null) {
            holder.title.setText(columnBean.getTitle());
            // Every row is styled on each bind, selected or not, because recycled holders keep
            // their previous color and line visibility.
            if (position==selected){
                holder.title.setTextColor(context.getResources().getColor(R.color.color_theme_lighter));
                holder.line.setVisibility(View.VISIBLE);
            }else{
                holder.title.setTextColor(context.getResources().getColor(R.color.black));
                holder.line.setVisibility(View.GONE);
            }
            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, ColumnAdapter.class);
                    // position is the value captured at bind time. notifyDataSetChanged rebinds
                    // every row, which clears the old highlight before the listener is told.
                    selected = position;
                    notifyDataSetChanged();
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClicked(columnBean);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public View     line;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            line  = view.findViewById(R.id.line);

        }

    }

    /**
     * Null until setOnItemClickListener is called; taps then only move the selection.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClicked(ColumnBean bean);
    }
}
