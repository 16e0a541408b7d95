/*
 * Shows a column of day tabs built from DateBean entries, with the last one labelled as today and
 * selected when data is set. An underline view marks the selected day, matched by its time text. A
 * tap moves the selection, rebinds all rows and reports the position to the registered listener.
 * Each row is sized to a quarter of the screen height left below the player and its tab bar.
 */
package com.misavel.adapter.live;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.misavel.R;
import com.misavel.base.Model.DateBean;
import com.misavel.listener.RecyclerViewItemPosClickListener;
import com.misavel.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class LivePlayTimeAdapter extends RecyclerView.Adapter<LivePlayTimeAdapter.LivePlayTimeViewHolder> {
    private List<DateBean> list = new ArrayList<>();
    private Context mContext;
    private RecyclerViewItemPosClickListener.OnRecyclerViewItemPosClickListener mRecyclerViewItemPosClickListener;
    /**
     * This is an index into list; setData puts it on the last entry, the one shown as today.
     */
    private int selected = 0;

    public LivePlayTimeAdapter(Context context) {
        mContext = context;
    }

    /**
     * datalist must not be null. An empty list leaves selected at -1, which does no harm because
     * there are then no rows to bind.
     */
    public void setData(List<DateBean> datalist) {
        list.clear();
        list.addAll(datalist);
        notifyDataSetChanged();
        selected = datalist.size() - 1;
    }

    public void setmRecyclerViewItemPosClickListener(RecyclerViewItemPosClickListener.OnRecyclerViewItemPosClickListener mRecyclerViewItemPosClickListener) {
        this.mRecyclerViewItemPosClickListener = mRecyclerViewItemPosClickListener;
    }

    @Override
    public LivePlayTimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_play_time_item,
                parent, false);
        return new LivePlayTimeViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final LivePlayTimeViewHolder holder,final int position) {
        if (null != list.get(position) && list.size() > 0) {
            //设置Data
            holder.tv_time.setText(list.get(position).time);
            holder.tv_day.setText(list.get(position).day);
            // The last entry always shows the today string in place of its own day text.
            if (position == list.size() - 1) {
                holder.tv_day.setText(R.string.today);
            }
            //设置样式
            if (list.get(selected).time.equals(list.get(position).time)) {
                holder.vi_line.setVisibility(View.VISIBLE);
            }
            else {
                holder.vi_line.setVisibility(View.INVISIBLE);
            }

            //监听点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, LivePlayTimeAdapter.class);
                    // The captured position becomes the selection, and the full rebind moves the
                    // underline off the previously selected row.
                    selected = position;
                    notifyDataSetChanged();
                    if (mRecyclerViewItemPosClickListener != null) {
                        // The third argument is always 0 for this list.
                        mRecyclerViewItemPosClickListener.onItemClick(v, position, 0);
                    }
                }
            });

            //计算item高度
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    computeItemHeight() + 1);
            // Every row gets the same fixed height plus 1 px, independent of its content.
            holder.itemView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Integer arithmetic that truncates. For example, a 1920 px screen with a 600 px player and a
     * 120 px tab bar gives (1920-600-120)/4 = 300, and the row becomes 301 px.
     */
    private int computeItemHeight() {
        int height = 0;
        int height_player = mContext.getResources().getDimensionPixelSize(R.dimen.fragment_player_height);
        int tab_height = mContext.getResources().getDimensionPixelSize(R.dimen.player_tab_height);
        int height_tatal = ScreenUtils.getScreenHeight(mContext);
        height = (height_tatal - height_player - tab_height) / 4;
        Timber.i("computeItemHeight() height="+height);
        return height;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class LivePlayTimeViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_time, tv_day;
        private View vi_line;

        public LivePlayTimeViewHolder(View itemView) {
            super(itemView);
            vi_line = itemView.findViewById(R.id.vi_line);
            tv_day = (TextView) itemView.findViewById(R.id.tv_day);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
