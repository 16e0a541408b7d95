/*
 * Feeds a grid of media tiles and, when mIsCategory is false, a filter header at position 0
 * holding four horizontal option rows for category, area, year and VIP. Each row is its own
 * VodCategoryChannelAdapter showing an "all" entry followed by titles, and the
 * notifyDataSetChanged* methods store the beans and build id-to-title SparseArrays so a tapped
 * title can be turned back into its id. A tap in a row posts a VodCategoryEvent on the default
 * EventBus with the row's tag, that id (null for "all") and a column id, while a tap on a tile
 * goes to OnItemClickListenr with an index into mMedias. The header shifts every media position by
 * one, and onAttachedToRecyclerView makes it span the full grid width.
 */
package com.misavel.adapter.vod;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.jalnotor.sdk.area.AreaBean;
import com.jalnotor.sdk.category.CategoryBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.vip.VipBean;
import com.jalnotor.sdk.year.YearBean;
import com.misavel.R;
import com.misavel.event.VodCategoryEvent;
import com.misavel.utils.CornerMarkerUtil;
import com.misavel.utils.DisplayUtil;
import com.misavel.utils.ImageLoaderUtils;
import com.misavel.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class VodChannelAdapter extends RecyclerView.Adapter<VodChannelAdapter.MyViewHolder> {
    /**
     * header类型
     */
    public static final int IS_HEADER = 1;
    /**
     * 正常列表类型
     */
    private static final int IS_NORMAL = 2;
    /**
     * footer类型
     */
    private static final int IS_FOOTER = 3;
    /**
     * Only ever cleared and refilled, never reassigned, so this list instance lives as long as the
     * adapter.
     */
    private ArrayList<MediaBean> mMedias = new ArrayList<>();
    /**
     * 类型
     */
    private ArrayList<CategoryBean> mCategorys = new ArrayList<>();
    /**
     * 类型列表
     */
    private SparseArray<String> mCategorysArray = new SparseArray<>();

    /**
     * 地区
     */
    private ArrayList<AreaBean> mAreas = new ArrayList<>();
    /**
     * 地区列表
     */
    private SparseArray<String> mAreasArray = new SparseArray<>();

    /**
     * 年代
     */
    private ArrayList<YearBean> mYears = new ArrayList<>();
    /**
     * 年代列表
     */
    private SparseArray<String> mYearsArray = new SparseArray<>();

    /**
     * VIP标识类型
     */
    private ArrayList<VipBean> mVips = new ArrayList<>(); //VIP标识
    /**
     * VIP标识类型列表
     */
    private SparseArray<String> mVipsArray = new SparseArray<>();

    /**
     * Receives tile taps with an index into mMedias, already shifted past the header when one is
     * shown.
     */
    private OnItemClickListenr mListenr;

    private Context mContext;

    /**
     * 影片类型是否是电类
     */
    private boolean mIsCategory = true;
    /**
     * 是否显示vip专享筛选
     */
    private boolean isShowVip = false;

    /**
     * filter_panel是否隐藏
     */
    private boolean isPanelCollapsed = true;

    /**
     * 列的个数
     */
    private int mSpanCount = 3;

    /**
     * Column id placed in filter events only while mMedias is empty, since otherwise the first
     * media item supplies it.
     */
    private int mColumnId;

    /**
     * While true, each bind of the header forces its height to 0.
     */
    public boolean isPanelCollapsed() {
        return isPanelCollapsed;
    }

    /**
     * 过滤面板的高度
     */
    private int mFilterPanelHeigth;

    /**
     * Pixel value of 161 dp, set only by the three-argument constructor and left at 0 by the
     * two-argument one.
     */
    public int getmFilterPanelHeigth() {
        return mFilterPanelHeigth;
    }

    /**
     * Does not notify; the new value takes effect only the next time the header is bound.
     */
    public void setPanelCollapsed(boolean panelCollapsed) {
        isPanelCollapsed = panelCollapsed;
    }

    /**
     * The span count decides the tile geometry: 2 picks half-width 16:9 covers with thumbnails and
     * subtitles, any other value picks third-width 3:4 covers, and only 3 loads the portrait
     * image.
     */
    public VodChannelAdapter(Context context, int spanCount) {
        mContext = context;
        mSpanCount = spanCount;
    }

    /**
     * Adds the fallback column id and the filter panel height on top of the two-argument setup.
     */
    public VodChannelAdapter(Context context, int spanCount, int columnId) {
        this(context, spanCount);
        mColumnId = columnId;
        mFilterPanelHeigth = DisplayUtil.dip2px(context, 161);
    }



    /**
     * A null or empty list clears the media; in header mode the item count then falls to 1, so
     * only the filter header remains.
     */
    public void notifyDataSetChangedMedia(List<MediaBean> mediaList) {
        if (mediaList != null && mediaList.size() > 0) {
            mMedias.clear();
            mMedias.addAll(mediaList);
            notifyDataSetChanged();
        } else {
            mMedias.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike notifyDataSetChangedMedia, a null list keeps the current media yet still triggers a
     * full rebind.
     */
    public void  notifyDataSetChangedMediaReset(List<MediaBean> mediaList){
        if(mMedias!=null&&mediaList!=null) {
            mMedias.clear();
            mMedias.addAll(mediaList);
        }
             this.notifyDataSetChanged();
    }
    /**
     * Keeps the caller's list by reference and rebuilds the id-to-title map that the click handler
     * uses to turn a tapped title back into its id; a null list changes nothing. If two beans
     * share an id, the later title wins.
     */
    public void notifyDataSetChangedCategory(ArrayList<CategoryBean> categories) {
        if (categories != null) {
            mCategorys = categories;
            mCategorysArray.clear();
            for (CategoryBean bean : mCategorys) {
                mCategorysArray.put(bean.getId(), bean.getTitle());
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Same scheme as the categories, feeding the area row and the map behind tag 2.
     */
    public void notifyDataSetChangedArea(ArrayList<AreaBean> areas) {
        if (areas != null) {
            mAreas = areas;
            mAreasArray.clear();
            for (AreaBean bean : mAreas) {
                mAreasArray.put(bean.getId(), bean.getTitle());
            }
            notifyDataSetChanged();

        }
    }

    /**
     * 按id倒序排序
     */
    public void notifyDataSetChangedYear(ArrayList<YearBean> years) {
        // Sorts the caller's list in place with the largest id first, so ids 3, 1, 2 end up as 3,
        // 2, 1 in the year row. The map key is getYear(), not getId(), so a tapped year sends its
        // year value.
        if (years != null) {
            Collections.sort(years, new SortById());
            mYears = years;
            mYearsArray.clear();
            for (YearBean bean : mYears) {
                mYearsArray.put(bean.getYear(), bean.getName());
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Builds a fixed pair of VIP options with ids 1 and 2; the header shows them after "all", so a
     * tap on row position 2 sends the second name's id, "2".
     */
    public void notifyDataChangedVip() {
        List<VipBean> vipBeans = new ArrayList<>();
        vipBeans.add(new VipBean(String.valueOf(1), "用券"));
        vipBeans.add(new VipBean(String.valueOf(2), "VIP"));
        mVips.clear();
        mVips.addAll(vipBeans);
        mVipsArray.clear();
        for (VipBean bean : mVips) {
            mVipsArray.put(Integer.parseInt(bean.getId()), bean.getName());
        }
        notifyDataSetChanged();
    }

    public boolean isShowVip() {
        return isShowVip;
    }

    /**
     * Read only when the header is bound, where it shows or hides the VIP row.
     */
    public void setShowVip(boolean showVip) {
        isShowVip = showVip;
    }

    /**
     * Indexes mMedias directly, so callers in header mode pass the already-shifted index the
     * listener gave them; an index out of range throws.
     */
    public MediaBean getData(int position) {
        return mMedias != null ? mMedias.get(position) : null;
    }

    /**
     * 设置是否是电影/电视剧
     */
    public void setCategory(boolean iscategory) {
        // True drops the header and maps positions straight onto mMedias; false puts the header at
        // position 0. No notify is issued here, so item count and view types change only after the
        // next notify call.
        this.mIsCategory = iscategory;
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        if (holder != null) {
            Timber.i("onBindViewHolder type:" + holder.getItemViewType());
            // Dispatches on the type stored in the holder at creation rather than recomputing it
            // from the position.
            switch (holder.mViewType) {
                case IS_HEADER:
                    if (mCategorys != null) {
                        // Each row gets a fresh list with "all" at index 0, which is why the click
                        // handler treats position 0 as no filter and row position n shows bean
                        // n-1.
                        ArrayList<String> categorys = new ArrayList<>();
                        categorys.add(mContext.getString(R.string.all));
                        for (int i = 0; i < mCategorys.size(); i++) {
                            categorys.add(mCategorys.get(i).getTitle());
                        }
                        ((VodCategoryChannelAdapter) holder.mRvCategory.getAdapter()).notifyDataSetChanged(categorys);
                    }
                    if (mAreas != null) {
                        ArrayList<String> areas = new ArrayList<>();
                        areas.add(mContext.getString(R.string.all));
                        for (int i = 0; i < mAreas.size(); i++) {
                            areas.add(mAreas.get(i).getTitle());
                        }
                        ((VodCategoryChannelAdapter) holder.mRvArea.getAdapter()).notifyDataSetChanged(areas);
                    }
                    if (mYears != null) {
                        ArrayList<String> years = new ArrayList<>();
                        years.add(mContext.getString(R.string.all));
                        for (int i = 0; i < mYears.size(); i++) {
                            years.add(mYears.get(i).getName());
                        }
                        ((VodCategoryChannelAdapter) holder.mRvYear.getAdapter()).notifyDataSetChanged(years);
                    }
                    if (mVips != null) {
                        ArrayList<String> vips = new ArrayList<>();
                        vips.add(mContext.getString(R.string.all));
                        for (int i = 0; i < mVips.size(); i++) {
                            vips.add(mVips.get(i).getName());
                        }
                        // The VIP row is hidden or shown on every header bind, following isShowVip
                        // at that moment.
                        holder.llVip.setVisibility(isShowVip ? View.VISIBLE : View.GONE);
                        ((VodCategoryChannelAdapter) holder.mRvVip.getAdapter()).notifyDataSetChanged(vips);
                    }
                    // Zero height keeps the header at position 0 while it takes no space; missing
                    // LayoutParams are first replaced with wrap-content ones so there is something
                    // to zero.
                    if (isPanelCollapsed) {
                        ViewGroup.LayoutParams vglp = holder.itemView.getLayoutParams();
                        if (vglp == null) {
                            vglp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                        vglp.height = 0;
                        holder.itemView.setLayoutParams(vglp);
                    }
                    break;
                case IS_NORMAL:
                    if (mMedias != null && mMedias.size() > 0) {
                        MediaBean bean;
                        // Without a header the position indexes mMedias directly; with one,
                        // position 0 is the header, so position 1 shows mMedias[0].
                        if (mIsCategory){
                            bean = mMedias.get(position);
                        }else{
                            bean = mMedias.get(position - 1);
                        }
                        if(bean!=null){
                            holder.mTvTitle.setText(bean.getTitle());
                            // Example with a 1080 px screen: 2 columns give 540 x 303 (540 * 9 /
                            // 16 in integer math), 3 columns give 360 x 480.
                            int availableWidth = ScreenUtils.getScreenWidth(mContext);
                            int coverWidth = mSpanCount == 2 ? availableWidth / 2 : availableWidth / 3;
                            int coverHeight = mSpanCount == 2 ? coverWidth * 9 / 16 : coverWidth * 4 / 3;
                            holder.mIvCover.setLayoutParams(new FrameLayout.LayoutParams(coverWidth, coverHeight));
                            if (mSpanCount == 3) {
                                ImageLoaderUtils.getInstance().displayPortCenter(holder.mIvCover, bean.getImage());
                            } else {
                                ImageLoaderUtils.getInstance().displayLand(holder.mIvCover, bean.getThumbnail());
                                if (!TextUtils.isEmpty(bean.getmVodSubTitle())) {
                                    holder.mTvSubTitle.setVisibility(View.VISIBLE);
                                    holder.mTvSubTitle.setText(bean.getmVodSubTitle());
                                } else {
                                    holder.mTvSubTitle.setText("");
                                    holder.mTvSubTitle.setVisibility(View.GONE);
                                }
                            }
                            // The corner icon is visible only for 1080p or paid items, though its
                            // image is set either way.
                            if (bean.getIs1080p() == 1 || bean.getIsPay() == 1) {
                                holder.mIvIcon.setVisibility(View.VISIBLE);
                            } else {
                                holder.mIvIcon.setVisibility(View.GONE);
                            }
                            holder.mIvIcon.setImageResource(CornerMarkerUtil.getCornerMarkerImageResourceId(
                                    bean.getConsumeType(), bean.getIsPay(), bean.getIs1080p(), bean.getPrice()));
                            // These column ids show a score on a translucent back view; the color
                            // and pixel size captured at holder creation are restored because a
                            // column 3 bind may have changed them on a recycled holder.
                            if (bean.getColumnId() == 8 || bean.getColumnId() == 50 || bean.getColumnId() == 52
                                    || bean.getColumnId() == 53 || bean.getColumnId() == 51 || bean.getColumnId()==2) {
                                holder.mBackView.setVisibility(View.VISIBLE);
                                holder.mTvScore.setText(bean.getFormatScore());
                                holder.mTvScore.setTextColor(holder.mScoreColors);
                                holder.mTvScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.mScoreTextSize);
                            } else {
                                holder.mBackView.setVisibility(View.GONE);
                                holder.mTvScore.setText("");
                            }
                            // Column 3 replaces the score with episode progress: 40 of 40 gives
                            // "40集全" and 12 of 40 gives "更新至12集", in gray 12sp.
                            if (bean.getColumnId() == 3) {
                                int serial = bean.getCurSerial();
                                int totalserial = bean.getTotalSerial();
                                String serialText = serial == totalserial ? totalserial + "集全" : "更新至" + serial + "集";
                                holder.mTvScore.setText(serialText);
                                holder.mTvScore.setTextColor(mContext.getResources().getColor(R.color.gray_2));
                                holder.mTvScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                            }
                        }

                    }
                    break;
            }
        }
    }


    /**
     * Both layouts are inflated without a parent, so the root's layout params from XML are not
     * applied.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Timber.i("onCreateViewHolder" + viewType);
        if (viewType == IS_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_vod_channel_header, null);
            MyViewHolder viewHolder = new MyViewHolder(view, IS_HEADER);
            return viewHolder;
        } else if (viewType == IS_NORMAL) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_media_3, null);
            MyViewHolder viewHolder = new MyViewHolder(view, IS_NORMAL);
            return viewHolder;
        }
        return null;
    }

    /**
     * 是非作为顶部视图
     */
    @Override
    public int getItemViewType(int position) {

        // Header mode is off, so every position is a media tile.
        if(mIsCategory == true){
            return IS_NORMAL;
        }

        if (position == 0) { // 头布局
            return IS_HEADER;
        } else if (position == mMedias.size() + 1) { // 尾布局
            return IS_FOOTER;
        } else {
            return IS_NORMAL;
        }
    }

    @Override
    public void onViewRecycled(MyViewHolder holder) {
        Timber.i("onViewRecycled :" + holder.getItemViewType());
        super.onViewRecycled(holder);
    }

    @Override
    public boolean onFailedToRecycleView(MyViewHolder holder) {
        Timber.i("onFailedToRecycleView" + holder.getItemViewType());

        return super.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(MyViewHolder holder) {
        Timber.i("onViewAttachedToWindow" + holder.getItemViewType());
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(MyViewHolder holder) {
        Timber.i("onViewDetachedFromWindow" + holder.getItemViewType());
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * In a GridLayoutManager the header spans all columns and every other position spans one; this
     * replaces any span lookup already set, and other layout managers are left as they are.
     */
    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // 设置SpanSizeLookup，header占满整行
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Calls getItemViewType at layout time, so spans follow the current
                    // mIsCategory value.
                    boolean isHeader = getItemViewType(position) ==  IS_HEADER;
                    return isHeader ? gridManager.getSpanCount() : 1;
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        if (mIsCategory == true){
            return mMedias != null ? mMedias.size() : 0;
        }
        // The extra 1 is the header, so an empty media list still yields one item and the filters
        // stay reachable.
        return mMedias != null ? mMedias.size() + 1 : 0;
    }


    public void setOnClickListenr(OnItemClickListenr listenr) {
        mListenr = listenr;
    }

    @Instrumented
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Set once at creation; only the views for this type are looked up, and the rest stay
         * null.
         */
        public int mViewType;
        private ImageView mIvCover;
        private TextView mTvTitle;
        private TextView mTvSubTitle;
        private TextView mTvScore;
        /**
         * Score color and size as inflated, restored on binds that show a score after a column 3
         * bind changed them.
         */
        private ColorStateList mScoreColors;
        private float mScoreTextSize;
        private ImageView mIvIcon;

        private RecyclerView mRvCategory;
        private RecyclerView mRvArea;
        private RecyclerView mRvYear;
        private RecyclerView mRvVip;
        private View llVip;

        private View mExpandParentView;

        private View mBackView;

        public MyViewHolder(View itemView, int viewType) {
            super(itemView);
            mViewType = viewType;
            // Tags 1, 2, 3 and 8 become VodCategoryEvent.mType in the click handler and select
            // which id map translates the tapped title.
            if (viewType == VodChannelAdapter.IS_HEADER) {
                llVip = itemView.findViewById(R.id.ll_vip);
                mRvCategory = (RecyclerView) itemView.findViewById(R.id.rv_category);
                mRvCategory.setTag(1);
                initRecyclerView(mRvCategory);
                mRvArea = (RecyclerView) itemView.findViewById(R.id.rv_area);
                mRvArea.setTag(2);
                initRecyclerView(mRvArea);
                mRvYear = (RecyclerView) itemView.findViewById(R.id.rv_year);
                mRvYear.setTag(3);
                initRecyclerView(mRvYear);
                mRvVip = (RecyclerView) itemView.findViewById(R.id.rv_vip);
                mRvVip.setTag(8);
                mExpandParentView = itemView.findViewById(R.id.layout_header_expand_area);
                initRecyclerView(mRvVip);
            } else if (viewType == IS_NORMAL) {
                mBackView = itemView.findViewById(R.id.view_back_transparent);
                mIvCover = (ImageView) itemView.findViewById(R.id.iv_cover);
                mIvIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
                mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
                mTvSubTitle = (TextView) itemView.findViewById(R.id.tv_sub_title);
                mTvScore = (TextView) itemView.findViewById(R.id.tv_score);
                mScoreColors = mTvScore.getTextColors();
                mScoreTextSize = mTvScore.getTextSize();
                // Only media tiles take clicks here; header rows handle taps through their own
                // adapters.
                itemView.setOnClickListener(this);
            }
        }

        /**
         * Runs for each newly created header holder, so every new header starts with "all"
         * selected in each row whatever was chosen before. The handler reads the outer adapter's
         * maps and media at tap time, so it sees the latest data.
         */
        private void initRecyclerView(final RecyclerView recyclerView) {
            LinearLayoutManager recyclerManager = new LinearLayoutManager(mContext);
            recyclerManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(recyclerManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());// item动画
            final VodCategoryChannelAdapter adapter = new VodCategoryChannelAdapter(mContext);
            recyclerView.setAdapter(adapter);
            adapter.itemSelect(0);
            adapter.setOnClickListenr(new VodCategoryChannelAdapter.OnItemClickListenr() {
                @Override
                public void onClick(View view, int position) {
                    VodCategoryEvent event = new VodCategoryEvent();
                    // The tag was set as an Integer in the constructor; unboxing it yields the
                    // event type.
                    event.mType = (int) recyclerView.getTag();
                    MediaBean mediaBean = null;
                    if (mMedias != null && mMedias.size() > 0) {
                        mediaBean = mMedias.get(0);
                    }
                    // Column id comes from the first loaded media item when there is one,
                    // otherwise from the constructor.
                    int columnId = mediaBean != null ? mediaBean.getColumnId() : mColumnId;
                    // Position 0 is the prepended "all" entry, sent as null content so the
                    // receiver clears that filter.
                    if (position == 0) {
                        event.mContent = null;
                        event.mColumnId = columnId;
                    } else {
                        // The row holds titles, so the row position yields a title that the switch
                        // below turns into an id.
                        String content = adapter.getData(position);
                        switch (event.mType) {
                            case 1:
                                // Looks the title up among the map's values and sends its key; for
                                // a map holding {7: title}, a tap on that title sends "7". When
                                // nothing matches, the title itself is sent.
                                int category = mCategorysArray.indexOfValue(content);
                                if (category != -1) {
                                    content = String.valueOf(mCategorysArray.keyAt(category));
                                    Timber.i("category=" + content);
                                }
                                break;
                            case 2:
                                int area = mAreasArray.indexOfValue(content);
                                if (area != -1) {
                                    content = String.valueOf(mAreasArray.keyAt(area));
                                    Timber.i("area=" + content);
                                }
                                break;
                            case 3:
                                int year = mYearsArray.indexOfValue(content);
                                if (year != -1) {
                                    content = String.valueOf(mYearsArray.keyAt(year));
                                    Timber.i("year=" + content);
                                }
                                break;
                            case 8:
                                int vip = mVipsArray.indexOfValue(content);
                                if (vip != -1) {
                                    content = String.valueOf(mVipsArray.keyAt(vip));
                                    Timber.i("vip=" + content);
                                }
                                break;
                        }
                        event.mContent = content;
                        event.mColumnId = columnId;
                    }
                    // Only this row's highlight moves; the other rows keep their current
                    // selections.
                    adapter.itemSelect(position);
                    EventBus.getDefault().post(event);
                }
            });
        }

        @Override
        public void onClick(View v) {
            CrashTrail.getInstance().onClickEventEnter(v, VodChannelAdapter.class);
            // With a header, the adapter position is shifted down by one so the listener gets an
            // index into mMedias.
            if(mIsCategory == true){
                mListenr.onClick(v, getPosition());
            }else {
                mListenr.onClick(v, getPosition() - 1);
            }
        }
    }

    public interface OnItemClickListenr {
        void onClick(View view, int position);
    }

    ;

    /**
     * Used by notifyDataSetChangedYear to put the larger id first; the raw Comparator casts both
     * arguments to YearBean.
     */
    private class SortById implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            YearBean y1 = (YearBean) lhs;
            YearBean y2 = (YearBean) rhs;
            return y1.getId() > y2.getId() ? -1 : 1;
        }
    }
}
