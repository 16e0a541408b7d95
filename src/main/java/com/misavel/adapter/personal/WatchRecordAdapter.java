/*
 * Feeds a ListView with watch-history rows (DBBean), showing thumbnail, title and percentage
 * watched under a "today" or "before today" header. In edit mode each row has a toggle. The
 * selected positions are kept in sparseBooleanArray, and the tvDelete label shows their count.
 * getDeleteData turns the selected positions into MediaBeans, keeping only those DBManager reports
 * via isPlay. The swipe delete icon selects its single row and then calls DeleteListener.delete,
 * so a following getDeleteData sees only that row. Tapping a row outside edit mode opens
 * PlayerActivity with the row's stored MediaBean.
 */
package com.misavel.adapter.personal;

import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.jalnotor.sdk.media.MediaBean;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.misavel.R;
import com.misavel.activity.vod.PlayerActivity;
import com.misavel.base.db.DBBean;
import com.misavel.base.db.DBManager;
import com.misavel.utils.DateUtils;
import com.misavel.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 播放记录的适配器
 */

public class WatchRecordAdapter extends BaseAdapter {
    private List<DBBean> mWatchList;
    private List<DBBean> mLastWatchList;
    private Context context;
    private boolean modify = false;
    /**
     * Maps row position to selected. Unchecking deletes the key, so size() is the selected count.
     */
    private SparseBooleanArray sparseBooleanArray;
    private TextView tvDelete;
    private DeleteListener deleteListener;

    public WatchRecordAdapter(TextView tvDelete, Context context) {
        mWatchList = new ArrayList();
        mLastWatchList = new ArrayList();
        this.tvDelete = tvDelete;
        this.context = context;
        sparseBooleanArray = new SparseBooleanArray();
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setData(List<DBBean> dbBeanList) {
        mWatchList.clear();
        mWatchList.addAll(dbBeanList);
        notifyDataSetChanged();
    }

    /**
     * Walks only the stored keys and treats each key as an index into mWatchList. For example,
     * with positions {0, 2} selected and isPlay true only for row 2, the result holds one bean.
     * The positions must still match the current list.
     */
    public List<MediaBean> getDeleteData() {
        List<MediaBean> mediaBeans = new ArrayList<>();
        for (int i = 0; i < sparseBooleanArray.size(); i++) {
            if (sparseBooleanArray.valueAt(i)) {
                DBBean dbBean = mWatchList.get(sparseBooleanArray.keyAt(i));
                if (DBManager.getInstance(context).isPlay(dbBean.mediaBean)) {
                    mediaBeans.add(dbBean.mediaBean);
                }
            }
        }
        return mediaBeans;
    }

    @Override
    public int getCount() {
        return mWatchList.size();
    }

    @Override
    public Object getItem(int i) {
        return mWatchList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Unlike a toggle tap, this updates every row at once; no listener is called, only the label
     * changes.
     */
    public void setAllSelect(boolean isSelect) {
        if (isSelect) {
            for (int i = 0; i < mWatchList.size(); i++) {
                sparseBooleanArray.put(i, true);
            }
        } else {
            sparseBooleanArray.clear();
        }
        tvDelete.setText("删除(" + sparseBooleanArray.size() + ")");
        notifyDataSetChanged();
    }

    /**
     * Both entering and leaving edit mode clear the selection. Only leaving resets the label to
     * its plain form without a count.
     */
    public void setModify(boolean modify) {
        this.modify = modify;
        if (sparseBooleanArray != null) {
            sparseBooleanArray.clear();
        }
        if (!modify) {
            tvDelete.setText("删除");
        }
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        View view;
        // A new row inflates the layout and stores its holder as the view tag; a recycled row
        // reads that holder back.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.watch_record_item, null);
            viewHolder.swipeView = view.findViewById(R.id.swipe_view);
            viewHolder.llItemView = view.findViewById(R.id.ll_item_view);
            viewHolder.ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
            viewHolder.lvDate = view.findViewById(R.id.lv_date);
            viewHolder.tvDate = (TextView) view.findViewById(R.id.tv_date);
            viewHolder.tbBtn = (ToggleButton) view.findViewById(R.id.toggle_bt);
            viewHolder.ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.tvSpeed = (TextView) view.findViewById(R.id.tv_speed);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // The "today" header appears only at position 0. The "before today" header appears at
        // position 0 or at the first non-today row that follows a today row. For rows [today,
        // today, old, old], headers show at 0 ("today") and at 2 ("before today").
        if (DateUtils.isToday(mWatchList.get(position).utcmsSavetime)) {
            if (position == 0) {
                viewHolder.lvDate.setVisibility(View.VISIBLE);
                viewHolder.tvDate.setText(R.string.today);
            } else {
                viewHolder.lvDate.setVisibility(View.GONE);
            }
        } else {
            if ((position - 1) < 0) {
                viewHolder.lvDate.setVisibility(View.VISIBLE);
                viewHolder.tvDate.setText(R.string.before_today);
            } else if (DateUtils.isToday(mWatchList.get(position - 1).utcmsSavetime)) {
                viewHolder.lvDate.setVisibility(View.VISIBLE);
                viewHolder.tvDate.setText(R.string.before_today);
            } else {
                viewHolder.lvDate.setVisibility(View.GONE);
            }
        }

        // The listener is detached first so that setChecked on a recycled view does not write into
        // the map for the position it showed before.
        viewHolder.tbBtn.setOnCheckedChangeListener(null);
        viewHolder.tbBtn.setChecked(sparseBooleanArray.get(position));

        viewHolder.tbBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    sparseBooleanArray.put(position, true);
                } else {
                    sparseBooleanArray.delete(position);
                }
                viewHolder.tbBtn.setBackgroundDrawable(isChecked ? context.getResources().getDrawable(R.drawable.check_true) : context.getResources().getDrawable(R.drawable.check_false));
                tvDelete.setText("删除(" + sparseBooleanArray.size() + ")");
            }
        });

        // The background is always set from the map, so a recycled view never keeps the previous
        // row's checked image.
        viewHolder.tbBtn.setBackgroundDrawable(sparseBooleanArray.get(position) ? context.getResources().getDrawable(R.drawable.check_true) : context.getResources().getDrawable(R.drawable.check_false));

        viewHolder.tbBtn.setVisibility(modify ? View.VISIBLE : View.GONE);
        ImageLoaderUtils.getInstance().display(viewHolder.ivIcon, mWatchList.get(position).mediaBean.getThumbnail());
        viewHolder.tvTitle.setText(mWatchList.get(position).mediaBean.getTitle());

        // A zero duration skips the division and shows empty progress. Otherwise, curpos 300 with
        // duration 1200 gives 300*1.0*100/1200 = 25.0 before formatting; the 1.0 makes the
        // division floating-point.
        if (mWatchList.get(position).duration != 0) {
            String speed = String.valueOf(DateUtils.formatDoubleNumber(((mWatchList.get(position).curpos * 1.0 * 100) / mWatchList.get(position).duration)));
            DBBean dbBean = mWatchList.get(position);
            // For column id 3 the text adds the stored episode number and uses the
            // watch_vod_progress format; all other rows use watch_progress.
            if (dbBean.mediaBean != null && dbBean.mediaBean.getColumnId() == 3) { //电视剧
                viewHolder.tvSpeed.setText("已看至第" + dbBean.serial + "集" + String.format(context.getString(R.string.watch_vod_progress), speed));
            } else {
                viewHolder.tvSpeed.setText(String.format(context.getString(R.string.watch_progress), speed));
            }
        } else {
            viewHolder.tvSpeed.setText("");
        }
        viewHolder.llItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, WatchRecordAdapter.class);
                // In edit mode the tap is ignored. Otherwise the row's stored MediaBean is passed
                // as is under the "MediaBean" extra.
                if (!modify) {
                    Intent intent = new Intent(context, PlayerActivity.class);
                    intent.putExtra("MediaBean", mWatchList.get(position).mediaBean);
                    context.startActivity(intent);
                }

            }
        });

        viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, WatchRecordAdapter.class);
                // The selection is narrowed to this row before delete() runs; with no listener the
                // tap does nothing and the menu stays open.
                if (deleteListener != null) {
                    sparseBooleanArray.clear();
                    sparseBooleanArray.put(position, true);
                    deleteListener.delete();
                    ((SwipeMenuLayout) viewHolder.swipeView).quickClose();
                }
            }
        });
        return view;
    }

    /**
     * Holds the row's views so getView avoids repeated findViewById calls on recycled rows.
     */
    public static class ViewHolder {
        public View swipeView;
        public View llItemView;
        public ImageView ivDelete;
        public View lvDate;
        public TextView tvDate;
        public ToggleButton tbBtn;
        public ImageView ivIcon;
        public TextView tvTitle;
        public TextView tvSpeed;
    }

    /**
     * The callback carries no arguments; the selection it refers to is read through getDeleteData.
     */
    public interface DeleteListener {
        void delete();
    }
}
