/*
 * A RecyclerView adapter for the home page that shows one row per ModeBean. The row's view class
 * is picked from the mode and the current column id. notifyDataSetChanged(int, List) swaps the
 * data, by default through DiffUtil, and stores the column id. getItemViewType, onCreateViewHolder
 * and onBindViewHolder all read that column id. Binding hands each ModeBean to the matching custom
 * view's own notifyDataSetChanged.
 */
package com.misavel.adapter.style;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jalnotor.sdk.rcmb.ItemBean;
import com.jalnotor.sdk.rcmb.ModeBean;
import com.misavel.utils.DisplayUtil;
import com.misavel.utils.MyRVDiffCallBack;
import com.misavel.utils.ViewUtils;
import com.misavel.widget.style.BannerPlayerView;
import com.misavel.widget.style.BannerView;
import com.misavel.widget.style.BannerView2;
import com.misavel.widget.style.ColumnCategoryView;
import com.misavel.widget.style.GeneralMediaView;
import com.misavel.widget.style.InformView;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 首页adapter
 */

public class GeneralAdapter extends RecyclerView.Adapter<GeneralAdapter.MyViewHolder> {

    private List<ModeBean> mList = new ArrayList<>();
    private Context mContext;
    /**
     * Column ids 1 and 50 switch mode 1 rows to other banner views. The value is 0 until the first
     * update.
     */
    private int mColumnId = 0;

    //*diffUtil*//
    private boolean mIsUsingDiffUtil = true;//是否使用DIffUtil优化数据显示

    public GeneralAdapter(Context context) {
        this.mContext = context;
    }

    //==========================自定义部分===============================

    public void notifyDataSetChanged(int columnId, List<ModeBean> list) {
        if (list != null) {
            if (mIsUsingDiffUtil) {
                // The diff is computed before mList is cleared, because the callback is given
                // mList itself as the old list. Clearing first would make the old and new lists
                // compare as the same content. The false argument turns off move detection.
                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(getDiffCallBackResult(mList, list), false);
                mList.clear();
                mList.addAll(list);
                // The column id is stored before dispatch, so rows created or bound by the
                // dispatched updates see the new id.
                this.mColumnId = columnId;
                diffResult.dispatchUpdatesTo(this);
            } else {
                mList.clear();
                mList.addAll(list);
                this.mColumnId = columnId;
                notifyDataSetChanged();
            }

        }
    }

    private DiffUtil.Callback getDiffCallBackResult(final List<ModeBean> oldList, final List<ModeBean> newList) {
        MyRVDiffCallBack.BaseDiffPolicy policy = new MyRVDiffCallBack.BaseDiffPolicy() {
            @Override
            public boolean areItemsSameRule(int oldItemPosition, int newItemPosition) {
                ModeBean oldBean = oldList.get(oldItemPosition);
                ModeBean newBean = newList.get(newItemPosition);
                // Rows count as the same item whenever their mode numbers match, so DiffUtil
                // treats two rows of the same mode as one item.
                return oldBean.getMode() == newBean.getMode();
            }

            @Override
            public boolean areContentSameRule(int oldItemPosition, int newItemPosition) {
                ModeBean oldBean = oldList.get(oldItemPosition);
                ModeBean newBean = newList.get(newItemPosition);
                boolean isSame = false;
                // Only mode 4 rows can be equal in content, so every other row is rebound on each
                // update. Mode 4 rows match when both item lists exist, have the same size, and
                // each pair at the same index has equal non-empty titles. Example: ["A","B"]
                // against ["A","B"] matches, but ["A",""] against ["A",""] does not, because a
                // title is empty.
                if (oldBean.getMode() == newBean.getMode() && oldBean.getMode() == 4) {//4:column
                    List<ItemBean> oldItems = oldBean.getItems();
                    List<ItemBean> newItems = newBean.getItems();
                    if (oldItems != null && newItems != null && oldItems.size() == newItems.size()) {
                        isSame = true;
                        for (int i = 0; i < oldItems.size(); i++) {
                            ItemBean oldItemBean = oldItems.get(i);
                            ItemBean newItemBean = newItems.get(i);
                            if (!TextUtils.isEmpty(oldItemBean.getTitle()) && !TextUtils.isEmpty(newItemBean.getTitle()) &&
                                    oldItemBean.getTitle().equals(newItemBean.getTitle())) {

                            } else {
                                isSame = false;
                            }
                        }
                    }
                }
                return isSame;
            }

            @Override
            public Bundle getChangePayLoad(int oldItemPosition, int newItemPosition) {
                // No payload, so changed rows get a full rebind.
                return null;
            }
        };

        DiffUtil.Callback callback = new MyRVDiffCallBack<ModeBean>(oldList, newList, policy);
        return callback;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Timber.tag("tag_fragment_lifecycle").i("[onBindViewHolder]" + position);
        if (mList != null) {

            final ModeBean modeBean = mList.get(position);
            // The cast for mode 1 must match the view type chosen by getItemViewType: column 50
            // gives BannerPlayerView (bound only when items exist), column 1 gives BannerView2,
            // and any other column gives BannerView. Modes outside 1 to 4 are not bound.
            switch (modeBean.getMode()) {//1:banner  2:inform  3:general  4:column

                case 1:
                    if (mColumnId == 50) {//vip
                        if (modeBean != null && modeBean.getItems() != null) {
                            ((BannerPlayerView) holder.mView).notifyDataSetChanged(modeBean.getItems());
                        }
                    } else if (mColumnId == 1) {
                        ((BannerView2) holder.mView).notifyDataSetChanged(modeBean);
                    } else {
                        ((BannerView) holder.mView).notifyDataSetChanged(modeBean);
                    }
                    break;
                case 2:
                    ((InformView) holder.mView).notifyDataSetChanged(modeBean);
                    break;
                case 3:
                    ((GeneralMediaView) holder.mView).notifyDataSetChanged(modeBean, position);
                    break;
                case 4:
                    ((ColumnCategoryView) holder.mView).notifyDataSetChanged(modeBean);
                    break;
            }
        }
    }

    @Override
    public void onViewRecycled(MyViewHolder holder) {
        Timber.tag("tag_fragment_lifecycle").i("[onViewRecycled]");
        super.onViewRecycled(holder);
    }

    @Override
    public boolean onFailedToRecycleView(MyViewHolder holder) {
        Timber.tag("tag_fragment_lifecycle").i("[onFailedToRecycleView]");
        return super.onFailedToRecycleView(holder);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This plain View stays as the row for any view type not listed below, such as mode 5.
        View view = new View(mContext);
        Timber.tag("tag_fragment_lifecycle").i("[onCreateViewHolder]" + viewType);

        switch (viewType) {
            case 1:
                view = new BannerView(mContext);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 180));
                view.setLayoutParams(layoutParams);
                break;
            case 2:
                view = new InformView(mContext);
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 40));
                view.setLayoutParams(layoutParams);
                break;
            case 3:
                // GeneralMediaView gets the column id current when the row is created, not when it
                // is bound.
                view = new GeneralMediaView(mContext, mColumnId);
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(layoutParams);
                break;
            case 4:
                view = new ColumnCategoryView(mContext);
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 50));
                view.setLayoutParams(layoutParams);
                break;
            case 7:
                view = new BannerView2(mContext);
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(layoutParams);
                break;
            case 8:
                view = new BannerPlayerView<>(mContext);
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 270));
                view.setLayoutParams(layoutParams);
                break;
        }
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * 区分不同类型的view   根据mode
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        if (mList != null && mList.size() > 0) {
            ModeBean bean = mList.get(position);
            // Example: a mode 1 row with column 50 gives type 8, and a mode 3 row gives 3 whatever
            // the column.
            if (bean.getMode() == 1 && mColumnId == 1) {//banner 横版
                return 7;
            } else if (bean.getMode() == 1 && mColumnId == 50) {//vip
                return 8;
            } else {
                return bean.getMode();
            }


        }
        // Reached only on an empty list.
        return super.getItemViewType(position);
    }

    /**
     * 由栏目id、位置和view类型组成的id
     *
     * @param position
     * @return
     */
    @Override
    public long getItemId(int position) {
        // Example: column 1, position 3, view type 7 gives 10000 + 300 + 7 = 10307.
        return (mColumnId * 1_0000 + position * 100 + getItemViewType(position));
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        View mView;

        public MyViewHolder(View itemView) {
            super(itemView);
            ViewUtils.setRecyclerRecyclable(this, false);
            this.mView = itemView;
        }
    }
}
