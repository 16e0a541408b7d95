/*
 * Backs a channel grid of on-demand recordings that works in one of two modes, chosen by
 * mIsCategory. In category mode, every adapter position is a media item. Otherwise position 0 is a
 * header holding three horizontal filter lists, and media items start at position 1. That
 * one-position shift is applied in getItemViewType, getItemCount, onBindViewHolder and the item
 * click. Media cells show title, subtitle, a cover image sized to half the screen width at 16:9,
 * and the start time. Filter taps post a VodCategoryEvent on the default EventBus, and item taps
 * go to the registered OnItemClickListenr with an index into the media list.
 */
package com.misavel.adapter.vod.playback;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.playback.RecordBean;
import com.misavel.R;
import com.misavel.adapter.vod.VodCategoryChannelAdapter;
import com.misavel.event.VodCategoryEvent;
import com.misavel.utils.DateUtils;
import com.misavel.utils.ImageLoaderUtils;
import com.misavel.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * 点播 频道分类集adapter
 */
public class PlaybackVodChannelAdapter extends RecyclerView.Adapter<PlaybackVodChannelAdapter.MyViewHolder> {

    /** 头 */
    private static final int IS_HEADER = 1;
    /** 条目 */
    private static final int IS_NORMAL = 2;
    /** 尾 */
    private static final int IS_FOOTER = 3;

    /**
     * Used for inflating item layouts, reading the screen width and colors, and building the
     * header's child adapters.
     */
    private Context mContext;
    /** 点击事件 */
    private OnItemClickListenr mListenr;
    /** 媒资列表集 */
    private ArrayList<RecordBean> mMedias = new ArrayList<>();
    /** 分类列表集 */
    private SparseArray<String> mCategorysArray = new SparseArray<>();

    /**
     * True means there is no header and positions map directly to mMedias. False reserves position
     * 0 for the header, so every media index is the adapter position minus one. The lookup table
     * mCategorysArray above is read only by value, in the category filter click, to turn a shown
     * name into its integer key.
     */
    private boolean mIsCategory = true;

    /**
     * 刷新条目集
     * @param medias	集合
     */
    public void notifyDataSetChangedMedia(List<RecordBean> medias) {
        // A null argument is ignored and keeps the current items. An empty list clears them.
        if (medias != null) {
            mMedias.clear();
            mMedias.addAll(medias);
            notifyDataSetChanged();
        }
    }

    /**
     * 构造
     * @param context
     */
    public PlaybackVodChannelAdapter(Context context) {
        super();
        mContext = context;
    }

    /**
     * The position is an index into mMedias, not an adapter position. In header mode, callers
     * subtract one first, as onClick does.
     */
    public RecordBean getData(int position) {
        return mMedias != null ? mMedias.get(position) : null;
    }

    /**
     * 设置标志位
     * @param isCategory 当前分类
     */
    public void setCategory(boolean isCategory) {
        // No notify call is made here, so the new item count and view types take effect only at
        // the next refresh.
        mIsCategory = isCategory;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (holder == null)
            return;

        // Header holders bind nothing here; their filter lists are set up once in the holder
        // constructor.
        switch (holder.mViewType) {
            case IS_NORMAL:
                RecordBean mediaBean = null;
                if ((mMedias != null) && (mMedias.size() > 0)) {
                    if (mIsCategory) {
                        mediaBean = mMedias.get(position);
                    } else {
                        // The header takes position 0, so adapter position 3 shows mMedias index
                        // 2.
                        mediaBean = mMedias.get(position - 1);
                    }
                    // 装载数据
                    if (mediaBean != null) {
                        holder.mTvTitle.setText(mediaBean.getTitle());
                        holder.mTvSubTitle.setText(mediaBean.getSubtitle());
                        holder.mTvSubTitle.setVisibility(View.VISIBLE);
                        // 计算宽高
                        int width = ScreenUtils.getScreenWidth(mContext) / 2;
                        // Worked example: a 1080-pixel screen gives a 540 by 303 cover, since
                        // 540*9/16 = 303.75 truncates to 303.
                        int height = width * 9 / 16;
                        holder.mIvCover.setLayoutParams(new FrameLayout.LayoutParams(width, height));
                        ImageLoaderUtils.getInstance().displayLand(holder.mIvCover, mediaBean.getImageUrl());
                        // 设置遮罩层及开始时间
                        holder.mShadowCover.setVisibility(View.VISIBLE);
                        // The score view is reused to show the start time, given in UTC
                        // milliseconds and formatted as a full date and time in white 12sp text.
                        // The icon is hidden for these cells.
                        holder.mTvScore.setText(DateUtils.MSToDate(mediaBean.getStartUtc(), "yyyy-MM-dd HH:mm:ss"));
                        holder.mTvScore.setTextColor(mContext.getResources().getColor(R.color.white));
                        holder.mTvScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        holder.mIvIcon.setVisibility(View.GONE);
                    }
                }
                break;

            default:
                break;
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        // 是头
        if (viewType == IS_HEADER) {
            // 装载头布局
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_vod_channel_header, null);
            // The view type passed here tells the holder constructor which child views to look up
            // and wire.
            return new MyViewHolder(view, IS_HEADER);
        } else if (viewType == IS_NORMAL) {
            // 装载条目布局
            view = LayoutInflater.from(mContext).inflate(R.layout.item_media_3, null);
            return new MyViewHolder(view, IS_NORMAL);
        }

        return null;
    }

    @Override
    public int getItemViewType(int position) {
        if (mIsCategory) {
            return IS_NORMAL;
        }

        // Positions 1 through mMedias.size() are media items.
        if (position == 0) {
            return IS_HEADER;
        } else if (position == (mMedias.size() + 1)) {
            return IS_FOOTER;
        } else {
            return IS_NORMAL;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {

            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The header spans the full row; every other position takes one span. This
                    // lookup is installed only if a GridLayoutManager is already set when the
                    // adapter is attached.
                    return (getItemViewType(position) == IS_HEADER) ? gridManager.getSpanCount() : 1;
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        if (mIsCategory) {
            return (mMedias != null) ? mMedias.size() : 0;
        } else {
            // One extra slot for the header, so 4 media items give a count of 5.
            return (mMedias != null) ? (mMedias.size() + 1) : 0;
        }
    }

    /**
     * Must be set before any media item can be tapped, because MyViewHolder.onClick calls it
     * without a null check.
     */
    public void setOnClickListenr(OnItemClickListenr listenr) {
        mListenr = listenr;
    }

    /**
     * 条目点击接口
     */
    public interface OnItemClickListenr {
        /**
         * 点击条目事件
         * @param v
         * @param position	索引
         */
        void onClick(View v, int position);
    }

    /**
     * 自定义 条目Holder
     */
    @Instrumented
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        // 视图 类型
        public int mViewType;
        /** 点播封面 */
        private ImageView mIvCover;
        /** 点播图标 */
        private ImageView mIvIcon;
        /** 标题 */
        private TextView mTvTitle;
        /** 副标题 */
        private TextView mTvSubTitle;
        /** 分数 */
        private TextView mTvScore;
        /** 遮罩层 */
        private View mShadowCover;

        // 分类内容-------------------
        /** 类别 */
        private RecyclerView mRvCategory;
        /** 地区条目 */
        private RecyclerView mRvArea;
        /** 年份条目 */
        private RecyclerView mRvYear;

        // 选项choice------------------
        private View mllArea;
        private View mllYear;

        private View mLineArea;
        private View mLineYear;

        /**
         * 构造
         */
        public MyViewHolder(View itemView, int viewType) {
            super(itemView);
            // Only the fields for this view type are looked up; the other type's fields stay null.
            mViewType = viewType;
            if (mViewType == IS_HEADER) {
                // 选项choice------------------
                mllArea = itemView.findViewById(R.id.ll_area);
                mllYear = itemView.findViewById(R.id.ll_year);

                mLineArea = itemView.findViewById(R.id.line_area);
                mLineYear = itemView.findViewById(R.id.line_year);

                // The area and year rows and their divider lines start hidden, so only the
                // category row shows. Their lists are still initialized below.
                mllArea.setVisibility(View.GONE);
                mllYear.setVisibility(View.GONE);
                mLineArea.setVisibility(View.GONE);
                mLineYear.setVisibility(View.GONE);
                // category----------------------
                mRvCategory = (RecyclerView) itemView.findViewById(R.id.rv_category);
                // The tag, 1, 2 or 3, becomes VodCategoryEvent.mType in the click handler, which
                // tells subscribers which filter changed.
                mRvCategory.setTag(1);
                initRecyclerView(mRvCategory);
                mRvArea = (RecyclerView) itemView.findViewById(R.id.rv_area);
                mRvArea.setTag(2);
                initRecyclerView(mRvArea);
                mRvYear = (RecyclerView) itemView.findViewById(R.id.rv_year);
                mRvYear.setTag(3);
                initRecyclerView(mRvYear);
            } else if (mViewType == IS_NORMAL) {
                mIvCover = (ImageView) itemView.findViewById(R.id.iv_cover);
                mIvIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
                mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
                mTvSubTitle = (TextView) itemView.findViewById(R.id.tv_sub_title);
                mShadowCover = itemView.findViewById(R.id.view_back_transparent);
                mTvScore = (TextView) itemView.findViewById(R.id.tv_score);
                // 事件
                itemView.setOnClickListener(this);
            }
        }

        /**
         * 初始化 横向 RecyclerView
         * @param recyclerView
         */
        private void initRecyclerView(RecyclerView recyclerView) {
            // 添加布局管理器
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(manager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            VodCategoryChannelAdapter adapter = new VodCategoryChannelAdapter(mContext);
            recyclerView.setAdapter(adapter);
            // The first entry starts selected. Tapping position 0 sends null content, the
            // unfiltered choice.
            adapter.itemSelect(0);
            adapter.setOnClickListenr(new VodCategoryChannelAdapter.OnItemClickListenr() {
                @Override
                public void onClick(View v, int position) {
                    // 发送事件
                    VodCategoryEvent categoryEvent = new VodCategoryEvent();
                    // The tag is an Integer set in the constructor, so the cast unboxes it to 1, 2
                    // or 3.
                    categoryEvent.mType = (int) recyclerView.getTag();
                    // 第一条传递空值
                    if (position == 0) {
                        categoryEvent.mContent = null;
                    } else {
                        String data = adapter.getData(position);
                        // 类别条目时换成分类的键
                        if (categoryEvent.mType == 1) {
                            // The category list shows names, so a reverse lookup in
                            // mCategorysArray replaces the name with its key. For example, an
                            // entry 12 mapped to "News" sends "12". If the name is not found, the
                            // name itself is sent.
                            int indexOfValue = mCategorysArray.indexOfValue(data);
                            if (indexOfValue != -1) {
                                int keyAt = mCategorysArray.keyAt(indexOfValue);
                                data = String.valueOf(keyAt);
                                Timber.i("category=" + data);

                            }
                        }
                        categoryEvent.mContent = data;
                    }
                    // 选中事件
                    adapter.itemSelect(position);
                    EventBus.getDefault().post(categoryEvent);
                }
            });
        }

        @Override
        public void onClick(View v) {
            CrashTrail.getInstance().onClickEventEnter(v, PlaybackVodChannelAdapter.class);

            if (mIsCategory) {
                // In header mode, one is subtracted so the listener receives a media index that
                // matches getData, the same shift used in onBindViewHolder.
                mListenr.onClick(v, getPosition());
            } else {
                mListenr.onClick(v, getPosition() - 1);
            }
        }

    }
}
