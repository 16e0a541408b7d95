/*
 * Shows VIP skins in a ViewPager with one reusable view per list entry, and lets each page apply,
 * download or refuse a skin. In loop mode a list of more than two skins is exposed as 500 virtual
 * pages folded back onto real indices by modulo. getStartPosition picks a middle page whose real
 * index is 1, which is where reArrangeListData moves the current skin, so rearranging the list
 * before handing it in and then starting at that position opens on the current skin. Views are
 * cached by real index in mChildViews and rebound whenever the current theme, read from and
 * written to HomeRBDrawableManager, changes.
 */
package com.misavel.adapter.vip;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.jalnotor.sdk.vip.VipSkinListBean;
import com.misavel.R;
import com.misavel.activity.personal.VipManager;
import com.misavel.manager.DownloadSkinManager;
import com.misavel.manager.HomeRBDrawableManager;
import com.misavel.utils.ImageLoaderUtils;
import com.misavel.utils.SWToast;
import com.misavel.utils.SharedPreferencesUtil;
import com.misavel.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class VipSkinPagerAdapter extends PagerAdapter {
    /**
     * Virtual page count in loop mode; starting near its middle leaves about 250 pages of swiping
     * in each direction.
     */
    private static final int PAGER_COUNT_MAX = 500;
    /**
     * At or below this many skins, getCount reports the real count even in loop mode, so no
     * wrap-around happens.
     */
    public static final int MINIMUM_PAGE_COUNT = 2;
    private List<VipSkinListBean> mList;
    private Context mContext;
    private int mItemResId;

    /**
     * fasle:普通模式
     * true :LoopingMode模式
     */
    private boolean mIsUsingLoopMode = true;
    /**
     * View cache keyed by real list index, not pager position; every virtual page that maps to the
     * same index shares one view.
     */
    private SparseArray<View> mChildViews;

    public VipSkinPagerAdapter() {
    }

    /**
     * The list is kept by reference, so the later clear() calls in notifyDataSetChanged and
     * updateDataList also empty the caller's list.
     */
    public VipSkinPagerAdapter(@NonNull Context context, int viewResId, @NonNull List<VipSkinListBean> list) {
        this.mList = list;
        if (this.mList == null) {
            this.mList = new ArrayList<>();
        }

        this.mContext = context;
        mItemResId = viewResId;
        mChildViews = new SparseArray<>();
    }

    /**
     * Returning POSITION_NONE makes the pager destroy and re-create every page on a data change,
     * so each one is rebound through instantiateItem.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Example in loop mode: one skin gives 1 page, two give 2, five give 500.
     */
    @Override
    public int getCount() {
        if (mIsUsingLoopMode) {
            return getRealCount() <= MINIMUM_PAGE_COUNT ? getRealCount() : PAGER_COUNT_MAX;
        } else {
            return getRealCount();
        }
    }

    private int getRealCount() {
        if (mList != null && !(mList.size() == 0)) {
            return mList.size();
        }
        return 0;
    }

    /**
     * Folds a virtual position onto a list index; with four skins, position 253 gives 253 % 4 = 1.
     * Position 0 and an empty list both give 0.
     */
    private int getRealPosition(int position) {
        if (mIsUsingLoopMode) {
            if (position > 0 && getRealCount() > 0) {
                return (position % getRealCount());
            } else {
                return 0;
            }
        } else {
            return position;
        }
    }

    /**
     * 更新prime的图标
     */
    private void reBindView(Context context) {
        // Every cached view is rebound with the skin at its key.
        for (int i = 0; i < mChildViews.size(); i++) {
            // The cache key is the real index set by instantiateItem, so it picks the bean this
            // view was built for.
            View view = mChildViews.valueAt(i);
            VipSkinListBean skinInfo = mList.get(mChildViews.keyAt(i));
            if (skinInfo != null && view != null) {
                // The holder was stored as the tag when the view was inflated, so bindData updates
                // that view's own widgets.
                PagerViewHolder viewHolder = (PagerViewHolder) view.getTag();
                bindData(skinInfo, viewHolder);
            }
        }
    }

    /**
     * Checks the cached views under keys 0 to size()-1 and stops after the first whose progress
     * text equals the using_skin string, switching it to the use_skin string, so at most one view
     * changes per call.
     */
    private void resetProgressText(Context context) {
        if (mChildViews != null) {
            for (int i = 0; i < mChildViews.size(); i++) {
                View view = mChildViews.get(i);
                if (view != null) {
                    PagerViewHolder viewHolder = (PagerViewHolder) view.getTag();
                    if (viewHolder != null) {
                        if (context.getResources().getString(R.string.using_skin).equals(viewHolder.tvProgress.getText())) {
                            viewHolder.tvProgress.setText(context.getResources().getString(R.string.use_skin));
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns 0 for up to two skins, otherwise the first position from 250 upward whose real index
     * is 1. With four skins 250 % 4 = 2, so it steps to 253 (253 % 4 = 1); with three, 250 already
     * gives 1.
     */
    public int getStartPosition() {
        int start = 0;
        if (getRealCount() == 0) {
            return 0;
        }

        if (getRealCount() > 2) {
            start = PAGER_COUNT_MAX / 2;
            while(start % getRealCount() != 1) start++;
        }

        return start;
    }

    /**
     * Moves the skin whose theme id matches the current one to index 1, in place on the passed
     * list and only for lists longer than two. Example: [A, B, C, D] with C current becomes [A, C,
     * B, D]. With no match position stays 0, so [A, B, C] becomes [B, A, C].
     */
    public void reArrangeListData(List<VipSkinListBean> list) {
        int position = 0;
        if (list == null || list.size() <= 2) {
            return;
        }

        if (list.size() > 2) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null && list.get(i).getThemeId() == HomeRBDrawableManager.getmThemeId()) {
                    position = i;
                    break;
                }
            }

            VipSkinListBean currentSkinBean = list.get(position);
            // remove(Object) drops the first element equal to the bean, and the add then shifts
            // the later elements right by one.
            list.remove(currentSkinBean);
            list.add(1, currentSkinBean);
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PagerViewHolder viewHolder = null;
        // From here on position is the real index, used both as the cache key and as the list
        // index.
        position = getRealPosition(position);
        View view;
        // A cached view is reused only when the cache holds more entries than this index and has a
        // view under it; otherwise a new view and holder are inflated and cached under the index.
        if (mChildViews != null && mChildViews.size() > position && mChildViews.get(position) != null) {
            view = mChildViews.get(position);
            viewHolder = (PagerViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(mContext).inflate(mItemResId, null);
            viewHolder = new PagerViewHolder(view);
            view.setTag(viewHolder);
            mChildViews.put(position, view);
        }

        // The view is rebound even when reused, since bindData reads the current theme and
        // download state afresh.
        VipSkinListBean skinInfo = mList.get(position);
        bindData(skinInfo, (PagerViewHolder) view.getTag());

        // A View can have only one parent, and addView throws if it is already attached. An
        // attached view is removed first.
        if (view.getParent() == null) {
            container.addView(view);
        } else {
            ((ViewGroup) view.getParent()).removeView(view);
            container.addView(view);
        }

        // The view itself is the page key, matched back by isViewFromObject and destroyItem.
        return view;
    }

    @Override
    public float getPageWidth(int position) {
        return 1f;
    }

    /**
     * Holds the item's child widgets, looked up once at inflation and stored as the view's tag.
     */
    private class PagerViewHolder {
        private View itemView;
        private TextView tvTitle, tvProgress, tvVipFlagTitle;//pb_download背景下面的文字
        private ProgressBar progressBar;
        private ImageView ivPreview;
        private ImageView ivVipItemLogo;//VIP专属的小标志

        public PagerViewHolder(@NonNull View itemView) {
            this.itemView = itemView;
            if (itemView != null) {
                tvTitle = (TextView) itemView.findViewById(R.id.tv_skin_title);
                tvProgress = (TextView) itemView.findViewById(R.id.tv_progress);
                tvVipFlagTitle = (TextView) itemView.findViewById(R.id.tv_title_vip_special);
                progressBar = (ProgressBar) itemView.findViewById(R.id.pb_download);
                ivPreview = (ImageView) itemView.findViewById(R.id.iv_skin_preview);
                ivVipItemLogo = (ImageView) itemView.findViewById(R.id.iv_vip_left_small_logo);
            }
        }
    }

    /**
     * Replaces the skins and drops the view cache so every page is inflated and bound afresh.
     * beanList must not be the list the adapter holds, since that list is cleared before the copy.
     * A null argument leaves the adapter empty but keeps the cache.
     */
    public void notifyDataSetChanged(List<VipSkinListBean> beanList) {

        mList.clear();
        if (beanList != null) {
            mList.addAll(beanList);
            mChildViews.clear();
            mChildViews = new SparseArray<>();
        }

        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        Timber.i("[onNotifyDataSetChanged]");
        super.notifyDataSetChanged();
    }

    /**
     * Cached views stay attached, since instantiateItem reuses them. A view that a new list dropped
     * from the cache is detached.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mChildViews.indexOfValue((View) object) < 0) {
            container.removeView((View) object);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view != null && view.equals(object);
    }

    /**
     * Brings one page in line with its skin: title, selected or VIP badge, VIP label, preview
     * image and the action label, which shows using_skin with a full bar for the current theme,
     * use_skin for a downloaded skin and download_skin otherwise. It also installs the bar's click
     * handler, replacing any earlier one.
     */
    private void bindData(final VipSkinListBean bean, final PagerViewHolder viewHolder) {
        if (viewHolder == null || bean == null) {
            return;
        }

        Timber.i("[bindData]:" + bean.getTitle());

        String previewUrl = bean.getPreviewImage();
        String title = bean.getTitle();

        viewHolder.tvTitle.setText(title);
        // The bar and text color are reset first because a reused view may still show a finished
        // download or the white in-use text.
        viewHolder.progressBar.setProgress(0);
        viewHolder.tvProgress.setTextColor(mContext.getResources().getColor(R.color.color_theme));

        // The selected marker takes precedence over the VIP logo; type 1 marks a VIP skin.
        if (HomeRBDrawableManager.getmThemeId() == bean.getThemeId()) {
            viewHolder.ivVipItemLogo.setImageResource(R.drawable.skin_item_selected);
        } else if (bean.getType() == 1) {
            viewHolder.ivVipItemLogo.setImageResource(R.drawable.vip_skin_item_logo);
        } else {
            viewHolder.ivVipItemLogo.setImageResource(0);
        }

        if (bean.getType() == 1) {//1--VIP皮肤
            viewHolder.tvVipFlagTitle.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvVipFlagTitle.setVisibility(View.GONE);
        }

        ImageLoaderUtils.getInstance().displayPort(viewHolder.ivPreview, previewUrl);

        if (HomeRBDrawableManager.getmThemeId() == bean.getThemeId()) {
            viewHolder.tvProgress.setText(mContext.getResources().getString(R.string.using_skin));
            viewHolder.tvProgress.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.progressBar.setProgress(viewHolder.progressBar.getMax());

        } else if (DownloadSkinManager.isContainsThemeId(mContext, bean.getThemeId())) {
            viewHolder.tvProgress.setText(mContext.getResources().getString(R.string.use_skin));
        } else {
            viewHolder.tvProgress.setText(mContext.getResources().getString(R.string.download_skin));
        }

        viewHolder.progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, VipSkinPagerAdapter.class);

                // A VIP skin is refused to non-VIP users before any theme state is touched.
                if (bean.getType() == 1 && !VipManager.isVip()) {
                    SWToast.getToast().toast(R.string.need_vip_skin, true);
                    return;
                }

                // Clicking the skin already in use leaves the theme id unchanged and rebinds the
                // cached views.
                if (HomeRBDrawableManager.getmThemeId() == bean.getThemeId()) {
                    HomeRBDrawableManager.setmThemeId(bean.getThemeId());
                    viewHolder.tvProgress.setText(mContext.getResources().getString(R.string.use_skin));
                    reBindView(mContext);
                } else if (DownloadSkinManager.isContainsThemeId(mContext, bean.getThemeId())) {
                    resetProgressText(mContext);
                    viewHolder.tvProgress.setText(mContext.getResources().getString(R.string.using_skin));
                    HomeRBDrawableManager.setmThemeId(bean.getThemeId());
                    HomeRBDrawableManager.saveRadioButtonThemeId(mContext, bean.getThemeId());
                    HomeRBDrawableManager.setIsUserSelectedSkinAfterForceUse(mContext, true);
                    reBindView(mContext);
                } else {
                    /**
                     * 下载之前禁止点击
                     */
                    viewHolder.progressBar.setClickable(false);
                    // The bar stays unclickable until the update whose progress is total - 1
                    // finishes its animation, which re-enables it.
                    DownloadSkinManager.downloadIconDrawable(mContext, bean, new DownloadSkinManager.IDownloadThemeListener() {
                        @Override
                        public void onProgressUpdate(final int progress, final int total) {
                            ViewUtils.performValueAnimation(viewHolder.progressBar, new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    // getMax() / total is integer division and total must be
                                    // non-zero: with max 100 and total 3 each step is worth 33,
                                    // and at progress 1 with an animated value of 0.5 the bar is
                                    // set to (int)(33 + 16.5) = 49.
                                    float animatorRate = viewHolder.progressBar.getMax() / total;
                                    float orignRate = animatorRate * progress;
                                    float animatorValue = (Float) animation.getAnimatedValue() * animatorRate;
                                    int totalProgress = (int) (orignRate + animatorValue);
                                    viewHolder.progressBar.setProgress(totalProgress);

                                }
                            }, new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    viewHolder.tvProgress.setTextColor(mContext.getResources().getColor(R.color.white));
                                    viewHolder.tvProgress.setText(mContext.getString(R.string.downloading_skin));
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {

                                    // Only the update with progress equal to total - 1 completes
                                    // the download: it applies and persists the theme, flags the
                                    // skin change, records the theme id in preferences, rebinds
                                    // all views and fills the bar to its max, which the
                                    // rounded-down per-step share may not reach.
                                    if (progress == total - 1) {
                                        resetProgressText(mContext);
                                        viewHolder.progressBar.setClickable(true);
                                        HomeRBDrawableManager.setmThemeId(bean.getThemeId());
                                        HomeRBDrawableManager.saveRadioButtonThemeId(mContext, bean.getThemeId());
                                        HomeRBDrawableManager.setIsUserSelectedSkinAfterForceUse(mContext, true);
                                        HomeRBDrawableManager.setIsSkinNeedChange(true);
                                        SharedPreferencesUtil.putIntArray(mContext, "key_vip_theme_ids", null, bean.getThemeId());
                                        reBindView(mContext);
                                        viewHolder.progressBar.setProgress(viewHolder.progressBar.getMax());
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                        }
                    });
                }
            }
        });

    }

    /**
     * Same replacement as notifyDataSetChanged(List) but without notifying the pager, so pages
     * change only when a notify follows.
     */
    public void updateDataList(List<VipSkinListBean> beanList) {
        mList.clear();
        if (beanList != null) {
            mList.addAll(beanList);
            mChildViews.clear();
            mChildViews = new SparseArray<>();
        }
    }
}
