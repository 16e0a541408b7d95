/*
 * Drives a Banner carousel for one column. It supplies the banner's slide posters and titles,
 * offers page transition animations by index, and sends a tap on a slide to the matching screen.
 * Construct it, then call notifyDataSetChanged with the column's items to start the banner;
 * start(position) can change the animation afterwards. OnBannerClick first checks whether login is
 * needed, then acts on the item type: it switches tabs, opens a star or album page, plays live or
 * on-demand video, or opens a web page.
 */
package com.misavel.adapter.style;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.playback.RecordBean;
import com.jalnotor.sdk.rcmb.ItemBean;
import com.jalnotor.sdk.rcmb.ModeBean;
import com.jalnotor.sdk.rcmb.ValueBean;
import com.misavel.activity.LoginActivity;
import com.misavel.activity.SpecialDetailActivity;
import com.misavel.activity.StarActivity;
import com.misavel.activity.WebViewActivity;
import com.misavel.activity.vod.PlayerActivity;
import com.misavel.event.TabLayoutTabClickEvent;
import com.misavel.player.playback.PlaybackPlayerActivity;
import com.misavel.widget.banner.listener.OnBannerClickListener;
import com.misavel.widget.banner.loader.GlideImageLoader;
import com.misavel.widget.banner.transformer.AccordionTransformer;
import com.misavel.widget.banner.transformer.BackgroundToForegroundTransformer;
import com.misavel.widget.banner.transformer.CubeInTransformer;
import com.misavel.widget.banner.transformer.CubeOutTransformer;
import com.misavel.widget.banner.transformer.DefaultTransformer;
import com.misavel.widget.banner.transformer.DepthPageTransformer;
import com.misavel.widget.banner.transformer.FlipHorizontalTransformer;
import com.misavel.widget.banner.transformer.FlipVerticalTransformer;
import com.misavel.widget.banner.transformer.ForegroundToBackgroundTransformer;
import com.misavel.widget.banner.transformer.RotateDownTransformer;
import com.misavel.widget.banner.transformer.RotateUpTransformer;
import com.misavel.widget.banner.transformer.ScaleInOutTransformer;
import com.misavel.widget.banner.transformer.StackTransformer;
import com.misavel.widget.banner.transformer.TabletTransformer;
import com.misavel.widget.banner.transformer.ZoomInTransformer;
import com.misavel.widget.banner.transformer.ZoomOutSlideTransformer;
import com.misavel.widget.banner.transformer.ZoomOutTranformer;
import com.misavel.widget.banner.view.Banner;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BannerAdapter implements OnBannerClickListener {

    /** 上下文：Banner所属的父类 */
    private Context mContext;
    /** Banner */
    private Banner mBanner;
    /** modeBean 请求栏目的信息 */
    private ModeBean mModeBean;
    /** 数据 */
    private List<ItemBean> mList = new ArrayList<>();
    /** 切换动画 */
    private List<Class<? extends ViewPager.PageTransformer>> mTransformers;

    /**
     * 构造函数
     *
     * @param mContext 上下文：Banner所属的父类
     * @param mBanner  Banner
     */
    public BannerAdapter(Context mContext, Banner mBanner) {
        // The list is created before initData runs, because initData adds to it.
        mTransformers = new ArrayList<>();
        this.mContext = mContext;
        this.mBanner = mBanner;
        initData();
    }

    //======================================================================================

    /**
     * 初始化切换动画
     */
    public void initData() {
        // Insertion order sets the indices that start() uses: 0 is DefaultTransformer, 1 is
        // AccordionTransformer, and so on up to 16, ZoomOutSlideTransformer, for 17 entries.
        mTransformers.add(DefaultTransformer.class);
        mTransformers.add(AccordionTransformer.class);
        mTransformers.add(BackgroundToForegroundTransformer.class);
        mTransformers.add(ForegroundToBackgroundTransformer.class);
        mTransformers.add(CubeInTransformer.class);
        mTransformers.add(CubeOutTransformer.class);
        mTransformers.add(DepthPageTransformer.class);
        mTransformers.add(FlipHorizontalTransformer.class);
        mTransformers.add(FlipVerticalTransformer.class);
        mTransformers.add(RotateDownTransformer.class);
        mTransformers.add(RotateUpTransformer.class);
        mTransformers.add(ScaleInOutTransformer.class);
        mTransformers.add(StackTransformer.class);
        mTransformers.add(TabletTransformer.class);
        mTransformers.add(ZoomInTransformer.class);
        mTransformers.add(ZoomOutTranformer.class);
        mTransformers.add(ZoomOutSlideTransformer.class);
    }

    /**
     * @param position 动画参数
     */
    public void start(int position) {
        // 设置动画
        if (position < mTransformers.size()) {
            // Only indices below the list size apply; an index of 17 or more leaves the current
            // animation unchanged.
            mBanner.setBannerAnimation(mTransformers.get(position));
        }
    }

    /**
     * 刷新数据处理
     *
     * @param beanMode 当前栏目信息
     * @param list     当前栏目需要创建的容器风格集合数据
     */
    public void notifyDataSetChanged(ModeBean beanMode, List<ItemBean> list) {
        // 数据获取
        mModeBean = beanMode;
        // A null list keeps the previous items, so the banner is rebuilt from the old data;
        // mModeBean is replaced in either case.
        if (list != null) {
            mList = list;
        }
        // images and titles are filled in the same loop, so index i in each refers to mList item
        // i.
        List<String> images = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            // 获取到Item对象
            ItemBean bean = mList.get(i);
            // 添加图片与标题
            images.add(bean.getmPosterUrl());
            titles.add(bean.getTitle());
        }

        // 1.设置带有标题的banner
        mBanner.setBannerStyle(3);
        // 2.设置标题集合
        mBanner.setBannerTitles(titles);
        // 3.加载图片
        mBanner.setImages(images)
                .setImageLoader(new GlideImageLoader())
                .setOnBannerClickListener(this)
                .start();
    }

    /**
     * The banner's position runs one above the list index: a click reported as position 1 reads
     * mList index 0.
     */
    @Override
    public void OnBannerClick(int position) {
        // 点击事件
        position = position - 1;
        ItemBean item = mList.get(position);
        ValueBean value = mList.get(position).getValue();
        // A null entry in the list ends the click without any action.
        if (null == item) {
            return;
        }
        // 登录判断
        if (value != null) {
            String dataType = value.getDataType();
            if (null != dataType && "appLogin".equals(dataType)) {
                // Login is forced only when the data type is appLogin and the stored user and
                // password still equal DefaultParam's values; otherwise handling goes on to the
                // type switch.
                if (DefaultParam.user.equals(Parameter.getUser()) && DefaultParam.password.equals(Parameter.getPassword())) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                    return;
                }
            }
        }
        // Types 1 to 5 are handled; any other type does nothing.
        switch (item.getType()) {
            case 1:
                if (value != null) {
                    // Type 1 posts the column id on the default EventBus as a
                    // TabLayoutTabClickEvent for any subscriber that selects tabs.
                    int columnId = value.getColumnId();
                    EventBus.getDefault().post(new TabLayoutTabClickEvent(columnId));
                }
                break;
            case 2:
                if (value == null) {
                    break;
                }
                // searchMode 1 opens StarActivity and 2 opens SpecialDetailActivity, each given
                // the whole item; any other mode does nothing.
                int searchMode = value.getSearchMode();

                // 判断是不是演员中心
                if (searchMode == 1) {
                    Intent intent = new Intent(mContext, StarActivity.class);
                    intent.putExtra("item_bean_flag", item);
                    mContext.startActivity(intent);
                } else if (searchMode == 2) {    // 判断是不是专辑详情

                    Intent intent = new Intent(mContext, SpecialDetailActivity.class);
                    intent.putExtra("item_bean_flag", item);
                    mContext.startActivity(intent);
                }
                break;
            case 3:
                // 判断是直播还是点播
                String code = value != null ? value.getmCode() : null;
                // A non-empty code other than "0" means live playback: code "5" opens
                // PlaybackPlayerActivity, while a null, empty or "0" code falls through to
                // on-demand play.
                if (!TextUtils.isEmpty(code) && !("0".equals(code))) {
                    // 直播
                    RecordBean recordBean = new RecordBean();
                    // value is non-null here, because a null value yields a null code, which fails
                    // the check above.
                    recordBean.setCode(value.getmCode());

                    Intent intent = new Intent(mContext, PlaybackPlayerActivity.class);
                    intent.putExtra("RECORDBEAN", recordBean);
                    // The record passed holds only the code, and DETAILRECORDBEAN is sent as
                    // false.
                    intent.putExtra("DETAILRECORDBEAN", false);
                    mContext.startActivity(intent);
                } else {
                    // 点播
                    if (value != null) {

                        MediaBean mediaBean = new MediaBean();
                        // The MediaBean takes its title from the item and its column, media id and
                        // meta from the item's value.
                        mediaBean.setTitle(mList.get(position).getTitle());
                        mediaBean.setColumnId(value.getColumnId());
                        mediaBean.setId(value.getMediaId());
                        mediaBean.setMeta(value.getMeta());
                        Intent intent = new Intent(mContext, PlayerActivity.class);
                        // The poster doubles as the back image, both on the item and in the
                        // back_img extra.
                        item.setmBackImgUrl(item.getmPosterUrl());
                        intent.putExtra("back_img", item.getmPosterUrl());
                        intent.putExtra("MediaBean", mediaBean);
                        // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when mContext is not
                        // an Activity; only this branch sets it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                }
                break;
            // Types 4 and 5 both open WebViewActivity with the whole item, but only when the item
            // has a value.
            case 4:
            case 5:
                if (value != null) {
                    // 跳转WebView的Activity
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("tag_item_bean", item);
                    mContext.startActivity(intent);
                }
                break;
        }
    }
}
