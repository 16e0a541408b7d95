/*
 * Shows a vertical list of rows, and each row holds a nested RecyclerView whose MediaAdapter lays
 * out that row's items either horizontally or in a grid. Data arrives through
 * notifyDataSetChanged(rows, mode), which drops empty rows, copies the rest into mList and keeps
 * the mode for later clicks. The adapter also receives every click from the child adapters. Most
 * clicks turn an ItemBean into Intent extras and start an activity, and a "more" click either
 * opens a screen or posts a tab click event. A replace click starts a background task that fetches
 * new items for matching rows and writes them back on the main thread, using per-row counters in
 * mReplaceTimes that both binding and that task update.
 */
package com.misavel.adapter.style;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.OrderSubscribeBean;
import com.jalnotor.sdk.playback.RecordBean;
import com.jalnotor.sdk.rcmb.ItemBean;
import com.jalnotor.sdk.rcmb.ItemWrapperBean;
import com.jalnotor.sdk.rcmb.ModeBean;
import com.jalnotor.sdk.rcmb.RcmbDataUtil;
import com.jalnotor.sdk.rcmb.RowBean;
import com.misavel.R;
import com.misavel.activity.SpecialDetailActivity;
import com.misavel.activity.StarActivity;
import com.misavel.activity.TrailerActivity;
import com.misavel.activity.VodChannelActivity;
import com.misavel.activity.WebViewActivity;
import com.misavel.activity.vod.PlayerActivity;
import com.misavel.base.db.DBManager;
import com.misavel.event.TabLayoutTabClickEvent;
import com.misavel.fragment.LiveActivity;
import com.misavel.manager.RecyclerViewManager;
import com.misavel.model.OrderSubscribeModelImpl;
import com.misavel.player.playback.PlaybackPlayerActivity;
import com.misavel.player.playback.PlaybackVodChannelActivity;
import com.misavel.utils.DisplayUtil;
import com.misavel.utils.SWToast;
import com.misavel.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class GeneralMediaAdapter extends RecyclerView.Adapter<GeneralMediaAdapter.MyViewHolder>
        implements MediaAdapter.OnRecyclerViewClickListener {

    private static final String TAG = "GeneralMediaAdapter";
    /**
     * Rows currently displayed. The list object is never reassigned: each data load clears it and
     * refills it, so it is not null.
     */
    private List<RowBean> mList = new ArrayList<>();
    private Context mContext;
    /**
     * Keyed by row position, the value is the last request counter sent for that row. A value of
     * -1 makes the next replace request use 0, because the task sends counter + 1.
     */
    private SparseIntArray mReplaceTimes = null;//替换次数 use to check max times
    /**
     * Mode of the whole block, which supplies the comma-separated ids and the more type and column
     * id used by clicks. It keeps its old value when a load passes null.
     */
    private ModeBean mModeBean;

    public GeneralMediaAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Removes rows whose item list is null or empty from the caller's own list, in place, and
     * walks backwards so removals do not shift indexes still to be visited. Null rows stay. For
     * example, rows with item counts [2, 0, 3] become [2, 3], and a null argument is returned as
     * null.
     */
    private List<RowBean> filterEmptyRowBean(List<RowBean> rowBeans) {
        if (rowBeans != null) {
            int rbSize = rowBeans.size();
            for (int i = rbSize - 1; i >= 0; i--) {
                RowBean rb = rowBeans.get(i);
                if (rb != null) {
                    if (rb.getItems() == null || rb.getItems().size() <= 0) {
                        rowBeans.remove(rb);
                    }
                }
            }
        }
        return rowBeans;
    }


    public void notifyDataSetChanged(List<RowBean> rowBeans, ModeBean modeBean) {
        // A null mode keeps the mode from an earlier load, so rows can be refreshed without
        // resending it.
        if (modeBean != null) {
            mModeBean = modeBean;
        }
        List<RowBean> rowList = filterEmptyRowBean(rowBeans);
        // A null row list leaves the current rows and counters untouched and triggers no refresh.
        if (rowList == null) {
            return;
        }
        mList.clear();
        mList.addAll(rowList);

        // Counters are created only on the first load, with a 0 for each row present then. Later
        // loads keep the old counters, and a position that has no entry reads as 0 through
        // SparseIntArray.get.
        if (mReplaceTimes == null) {
            mReplaceTimes = new SparseIntArray();
            for (int i = 0; i < mList.size(); i++) {
                mReplaceTimes.put(i, 0);
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Marks the holder as not recyclable on every bind, in addition to the same call in the
        // holder constructor.
        ViewUtils.setRecyclerRecyclable(holder, false);
        if (null == mList || mList.size() <= 0) {
            return;
        }

        RowBean rowBean = mList.get(position);
        if (rowBean == null || rowBean.getItems() == null) {
            return;
        }
        // line is used as the column count and row as the number of rows. A line of 0 gives a
        // single horizontal strip, and a line of 4 gives a 4-column grid.
        final int line = rowBean.getLine();
        final int row = rowBean.getRow();

        LinearLayoutManager layoutManager;
        if (line == 0) {
            layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        } else {
            layoutManager = new GridLayoutManager(mContext, line);
        }
        holder.mRvContent.setLayoutManager(layoutManager);
        holder.mRvContent.setItemAnimator(new DefaultItemAnimator());
        // The cast holds because every holder gets a MediaAdapter in its constructor. Registering
        // this adapter routes all child clicks back here.
        final MediaAdapter adapter = (MediaAdapter) holder.mRvContent.getAdapter();
        adapter.setOnRecyclerViewClickListener(this);

        if (rowBean.getItems().size() <= 0) {
            mReplaceTimes.put(position, -1);
        } else if (rowBean.getItems().size() > 0 && line >= 0) {
            if (rowBean.getItems().size() < (row * line)) {
                mReplaceTimes.put(position, -1);
            }
            if (rowBean.getItems().size() > 0) {
                // The child adapter receives the items, the column count and the current mode.
                adapter.notifyDataSetChanged(rowBean.getItems(), line, mModeBean);
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout params from the XML are not applied.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_parent_media, null);
        MyViewHolder holder = new MyViewHolder(inflate);
        // All rows share one common pool of child views, so an item view scrolled out of one row
        // can be reused in another. The calls that follow cap the pool for four child view types.
        holder.mRvContent.setRecycledViewPool(RecyclerViewManager.getRecyclerPoolCommon(RecyclerViewManager.TYPE_RECYCLE_POOL.MEDIA));
        RecyclerViewManager.setRvRecyclePoolSize(holder.mRvContent, 3, 60);
        RecyclerViewManager.setRvRecyclePoolSize(holder.mRvContent, 32, 40);
        RecyclerViewManager.setRvRecyclePoolSize(holder.mRvContent, 33, 20);
        RecyclerViewManager.setRvRecyclePoolSize(holder.mRvContent, 34, 8);


        return holder;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }


    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }


    @Override
    public void onReplace(View view, ItemBean itemBean) {
        Timber.i("onReplace()" + itemBean.toString());
        // Uses the thread pool executor so the task can run alongside other AsyncTasks instead of
        // waiting on the default serial executor.
        new ReplaceAsyncTask(view, itemBean).executeOnExecutor(ReplaceAsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Background refresh of one or more rows ("replace" for the rows named in the mode's
     * comma-separated recommendation ids). It edits the row item lists in mList in place and
     * returns true when at least one row got new items, false when rows were found but none
     * changed, and null when the mode has no ids or the fetched wrappers report a total count of zero.
     */
    private class ReplaceAsyncTask extends AsyncTask<Void, Void, Boolean> {
        View view;
        ItemBean itemBean;
        /**
         * Set only on the follow-up task created in onPostExecute. It limits automatic retries to
         * one per click.
         */
        boolean retried;
        /**
         * Shallow snapshot of mList. It holds the same RowBean objects, so the write-back in
         * onPostExecute reaches the displayed rows.
         */
        private List<RowBean> rows;
        /**
         * Per-row copies of the item lists, which the background thread edits instead of the live
         * lists. The entry is null where a row or its items are null.
         */
        private final List<List<ItemBean>> rowItems = new ArrayList<>();
        private SparseIntArray times;
        /**
         * Counters to merge into mReplaceTimes, and indexes of rows that received new items. Both
         * are filled in the background and applied on the main thread.
         */
        private final SparseIntArray newTimes = new SparseIntArray();
        private final List<Integer> changed = new ArrayList<>();

        public ReplaceAsyncTask(View view, ItemBean itemBean) {
            this.view = view;
            this.itemBean = itemBean;
        }

        @Override
        protected void onPreExecute() {
            // Snapshot is taken on the main thread before the work starts, so doInBackground never
            // reads mList or mReplaceTimes while they might change.
            rows = new ArrayList<>(mList);
            times = mReplaceTimes.clone();
            for (RowBean rb : rows) {
                rowItems.add(rb == null || rb.getItems() == null ? null : new ArrayList<ItemBean>(rb.getItems()));
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            itemBean.getValue();
            String tempRcmbId = mModeBean.getRcmbId();

            if (TextUtils.isEmpty(tempRcmbId)) {
                Timber.e("tempRcmbId==null, has no data to replace");
                return null;
            }
            List<String> listRcmbId = new ArrayList<>();
            // A string of "12,15" gives ["12", "15"]. A string made only of commas, such as ",",
            // splits into an empty array and ends the task with false.
            Collections.addAll(listRcmbId, tempRcmbId.split(","));
            if (listRcmbId.size() <= 0) {
                Timber.e("rcmbids size <=0, has no data to replace");
                return false;
            }


            Timber.i(listRcmbId.toString() + "  size :" + listRcmbId.size() + listRcmbId.toString());
            Timber.i("mList.size():" + rows.size());

            int totalcount = 0;
            boolean hasUpdate = false;
            for (int listIndex = 0; listIndex < rows.size(); listIndex++) {
                // Next counter for this row. A counter of 2 requests 3, and a counter of -1
                // requests 0.
                int newValue = times.get(listIndex) + 1;
                Timber.i("newValue:" + newValue);

                boolean tempHasUpdate = false;
                RowBean rowBean = rows.get(listIndex);
                List<ItemBean> itemBeans = rowItems.get(listIndex);
                if (itemBeans != null && itemBeans.size() > 0) {
                    Timber.i("tempItemBeans size :" + itemBeans.size());
                    for (int index = 0; index < itemBeans.size(); index++) {
                        ItemBean mixBean = itemBeans.get(index);
                        int rcmbId = mixBean.getRcmbId();
                        Timber.i("rowbean line :" + rowBean.getLine() + "  rowBean row" + rowBean.getRow() + "rcmbId:" + rcmbId);
                        // Each id is removed once it matches, so it refreshes only the first item
                        // carrying it in row order. The fetch asks for line * row items, for
                        // example 4 * 2 = 8.
                        if (listRcmbId.contains("" + rcmbId)) {
                            listRcmbId.remove("" + rcmbId);
                            Timber.i("tempRcmbId:" + rcmbId);
                            List<ItemWrapperBean> itemWrapperBeanList = RcmbDataUtil.getItemWrapperBean(rcmbId, mixBean.getmColumnId(), newValue, rowBean.getLine() * rowBean.getRow(), rowBean.getLine());
                            List<ItemBean> newItemBeans = null;
                            if (itemWrapperBeanList != null && itemWrapperBeanList.size() > 0) {
                                newItemBeans = new ArrayList<>();
                                for (int j = 0; j < itemWrapperBeanList.size(); j++) {
                                    // Total counts from every wrapper in every row are summed.
                                    // Only a sum of zero makes the task return null.
                                    totalcount += itemWrapperBeanList.get(j).getTotalcount();
                                    if (itemWrapperBeanList.get(j).getList() != null) {
                                        newItemBeans.addAll(itemWrapperBeanList.get(j).getList());
                                    }
                                }
                            }
                            if (newItemBeans != null && newItemBeans.size() > 0) {
                                // Replaces the copied list only when the fetch returned at least
                                // one item. An empty or null fetch leaves the copy as it was.
                                itemBeans.clear();
                                itemBeans.addAll(newItemBeans);

                                hasUpdate = true;
                                tempHasUpdate = true;
                            }
                        }
                    }

                    // A row that changed stores its new counter. A row with items that did not
                    // change stores -1, so its next request starts again at 0. A row with no
                    // copied items gets no entry and keeps its counter.
                    if (tempHasUpdate) {
                        newTimes.put(listIndex, newValue);
                        changed.add(listIndex);
                    } else {
                        newTimes.put(listIndex, -1);
                    }
                } else {
                    Timber.e("tempItemBeans size :==0");
                }

            }
            if (totalcount <= 0) {
                return null;
            }
            return hasUpdate;
        }

        @Override
        protected void onPostExecute(Boolean hasUpdate) {
            // Runs on the main thread: merges the new counters into the shared map, then copies
            // the edited lists back into the live RowBeans.
            for (int i = 0; i < newTimes.size(); i++) {
                mReplaceTimes.put(newTimes.keyAt(i), newTimes.valueAt(i));
            }
            for (int i : changed) {
                rows.get(i).getItems().clear();
                rows.get(i).getItems().addAll(rowItems.get(i));
            }
            // A true result refreshes the whole list. A false result on a first attempt starts one
            // more task with retried set, and rows marked -1 then request 0. A null result does
            // nothing further.
            if (hasUpdate != null && hasUpdate) {
                Timber.i("result :notifyDataSetChanged()");
                GeneralMediaAdapter.this.notifyDataSetChanged();
            } else if (hasUpdate != null && !retried) {
                Timber.i("result :re-send refresh ReplaceAsyncTask");
                ReplaceAsyncTask task = new ReplaceAsyncTask(view, itemBean);
                task.retried = true;
                task.executeOnExecutor(ReplaceAsyncTask.THREAD_POOL_EXECUTOR);
                cancel(true);

            }
        }
    }

    @Override
    public void onImage(View view, ItemBean itemBean) {
    }

    /**
     * A moreType other than 1 starts an activity: LiveActivity for column 1, the playback channel
     * screen for column 18, and the VOD channel screen otherwise. Only the latter two receive the
     * column extras. A moreType of 1 opens LiveActivity for column 1, and for any other column it
     * only posts a tab click event carrying the column id.
     */
    @Override
    public void onMore(View view, ItemBean itemBean) {
        if (mModeBean == null) {
            return;
        }
        int moreType = mModeBean.getMoreType();
        int columnId = mModeBean.getColumnId();
        Intent intent = new Intent();
        if (moreType != 1) {
            if (mModeBean == null) {
                return;
            }
            // 跳转到对应的栏目详情，比如电影、电视剧详情
            if (columnId == 1) {
                intent = new Intent(mContext, LiveActivity.class);
            } else {
                if (columnId == 18) {
                    intent = new Intent(mContext, PlaybackVodChannelActivity.class);
                } else {
                    intent = new Intent(mContext, VodChannelActivity.class);
                }
                String rcmbId = mModeBean.getRcmbId();
                intent.putExtra("COLUMN_ID_KEY", String.valueOf(mModeBean.getColumnId()));
                intent.putExtra("COLUMN_TITLE_KEY", mModeBean.getTitle());
                intent.putExtra("COLUMN_RCMB_ID_KEY", rcmbId);
                intent.putExtra("tag_category", true);
                intent.putExtra("COLUMN_CATEGORY_ID_KEY", mModeBean.getCategoryId());
                intent.putExtra("column_more_type_key", moreType);
            }
            //存入MoreType
            intent.putExtra("key_more_type", moreType);
            mContext.startActivity(intent);
        } else if (columnId == 1) {
            intent = new Intent(mContext, LiveActivity.class);
            intent.putExtra("key_more_type", moreType);
            mContext.startActivity(intent);
        } else {
            // 跳转到另一个栏目，只需要columnId,直接给tab发送点击事件
            EventBus.getDefault().post(new TabLayoutTabClickEvent(columnId));
        }
    }

    @Override
    public void onMedia(View view, ItemBean itemBean) {
        // Builds the MediaBean from the item's value and title. The full ItemBean and the back
        // image are also passed along to the player.
        MediaBean bean = new MediaBean();
        bean.setId(itemBean.getValue().getMediaId());
        bean.setColumnId(itemBean.getValue().getColumnId());
        bean.setTitle(itemBean.getTitle());
        bean.setMeta(itemBean.getValue().getMeta());

        Intent intent = new Intent(mContext, PlayerActivity.class);
        intent.putExtra("MediaBean", bean);
        intent.putExtra("back_img", itemBean.getmBackImgUrl());
        intent.putExtra("ItemBean", itemBean);
        mContext.startActivity(intent);
    }

    @Override
    public void onMediaPlayback(View view, ItemBean itemBean) {
        RecordBean recordBean = new RecordBean();
        // Only the record code is filled in, and the second extra is false.
        recordBean.setCode(itemBean.getValue().getmCode());
        Intent intent = new Intent(mContext, PlaybackPlayerActivity.class);
        intent.putExtra("RECORDBEAN", recordBean);
        intent.putExtra("DETAILRECORDBEAN", false);
        mContext.startActivity(intent);
    }

    @Override
    public void onMediaAppoint(View view, ItemBean itemBean) {
        // The trailer screen gets both the raw item and the subscription built from it.
        OrderSubscribeBean subscribeBean = getOrderSubscribeBean(itemBean);
        Intent intent = new Intent(mContext, TrailerActivity.class);
        intent.putExtra("tag_item_bean", itemBean);
        intent.putExtra("tag_order_subscribe_bean", subscribeBean);
        mContext.startActivity(intent);
    }

    @Override
    public void onMediaAppointOrder(final TextView tvAppointOrder, ItemBean itemBean) {
        OrderSubscribeBean subscribeBean = getOrderSubscribeBean(itemBean);

        // On success the button shows the returned message as a toast, reads as already subscribed
        // and is disabled. On failure it goes back to the subscribe text and stays enabled.
        OrderSubscribeModelImpl.getInstance(mContext).subscribe(subscribeBean, new OrderSubscribeModelImpl.subscribeListener() {

            @Override
            public void subscribe(boolean isSuccess, String s) {
                if (isSuccess) {
                    SWToast.getToast().toast(s, Toast.LENGTH_SHORT);
                    tvAppointOrder.setText(R.string.already_trailer);
                } else {//取消预约
                    tvAppointOrder.setText(R.string.to_subscribe);
                }
                tvAppointOrder.setEnabled(!isSuccess);
            }
        });
    }

    @Override
    public void onMediaAppointStatus(TextView tvAppointOrder, ItemBean itemBean) {
        // The button state follows whether the local database already holds this subscription.
        OrderSubscribeBean subscribeBean = getOrderSubscribeBean(itemBean);
        //设置按钮状态
        if (DBManager.getDefaultInstance(mContext).isSubscribe(subscribeBean)) {
            tvAppointOrder.setText(R.string.already_trailer);
            tvAppointOrder.setEnabled(false);
        } else {
            tvAppointOrder.setText(R.string.to_subscribe);
            tvAppointOrder.setEnabled(true);
        }
    }

    /**
     * Builds the subscription from the item's title and its start time converted to a String. It
     * then fills in the id, column, programme title, background image, head image and meta from
     * the item and its value.
     */
    private OrderSubscribeBean getOrderSubscribeBean(ItemBean itemBean) {
        String title = itemBean.getmTitle();
        String startUtc = String.valueOf(itemBean.getValue().getStartUtc());
        OrderSubscribeBean subscribeBean = new OrderSubscribeBean(title, startUtc);
        subscribeBean.setId(itemBean.getValue().getMediaId());//id
        subscribeBean.setColumnId(itemBean.getValue().getColumnId());
        subscribeBean.setTitle(itemBean.getmTVTitle());    //节目名称
        subscribeBean.setImage(itemBean.getImageUrl());    //背景图
        subscribeBean.setThumbnail(itemBean.getIcon());    //头图
        subscribeBean.setMeta(itemBean.getValue().getMeta());//Meta
        return subscribeBean;
    }

    @Override
    public void onFilmMaker(View view, ItemBean itemBean) {
        // The star screen receives the clicked item under "item_bean_flag".
        Intent intent = new Intent(mContext, StarActivity.class);
        intent.putExtra("item_bean_flag", itemBean);
        mContext.startActivity(intent);
    }

    @Override
    public void onSpecial(View view, ItemBean itemBean) {
        // The special detail screen receives the clicked item under the same "item_bean_flag" key.
        Intent intent = new Intent(mContext, SpecialDetailActivity.class);
        intent.putExtra("item_bean_flag", itemBean);
        mContext.startActivity(intent);
    }

    @Override
    public void onColumn(View view, ItemBean itemBean) {
        // Only the column id of the clicked item is passed to LiveActivity.
        Intent intent = new Intent(mContext, LiveActivity.class);
        intent.putExtra("tag_column_id", itemBean.getValue().getColumnId());
        mContext.startActivity(intent);
    }

    @Override
    public void onConnect(View view, ItemBean itemBean) {
        // The web view screen receives the whole clicked item.
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("tag_item_bean", itemBean);
        mContext.startActivity(intent);
    }


    /**
     * Adds a top offset above every child item. The dp value is converted to pixels once, when the
     * decoration is created.
     */
    class MySpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int mSpace;

        public MySpaceItemDecoration(int space) {
            mSpace = DisplayUtil.dip2px(mContext, space);
        }


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.top = mSpace;
        }
    }

    /**
     * Each holder owns a nested RecyclerView, and its constructor gives it a 3 dp top decoration
     * and a MediaAdapter with stable ids. onBindViewHolder relies on that adapter being present.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView mRvContent;

        public MyViewHolder(View inflate) {
            super(inflate);
            ViewUtils.setRecyclerRecyclable(this, false);
            mRvContent = (RecyclerView) inflate.findViewById(R.id.rv_content);
            mRvContent.addItemDecoration(new MySpaceItemDecoration(3));

            MediaAdapter mediaAdapter = new MediaAdapter(mContext);
            //children也使用item id
            mediaAdapter.setHasStableIds(true);
            mRvContent.setAdapter(mediaAdapter);

        }


    }
}
