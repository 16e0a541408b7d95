/*
 * A ViewPager adapter that turns each ItemBean of one banner row into a page with two text lines.
 * A tap on a page opens a screen chosen by the item's type. The caller supplies the row's ModeBean
 * and items through notifyDataSetChanged(ModeBean, List); the ModeBean is kept so a tap on a media
 * item can read its playback flag. For items whose column id is 1, the first line is later
 * overwritten on the main thread with the title of the programme airing now, fetched from the EPG
 * in the background. setPrimaryItem records the page the pager currently shows, and getPrimaryItem
 * hands it back.
 */
package com.misavel.adapter.style;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.jalnotor.sdk.epg.EPGBean;
import com.jalnotor.sdk.epg.EPGManager;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.playback.RecordBean;
import com.jalnotor.sdk.rcmb.ItemBean;
import com.jalnotor.sdk.rcmb.ModeBean;
import com.jalnotor.sdk.rcmb.ValueBean;
import com.misavel.R;
import com.misavel.activity.LoginActivity;
import com.misavel.activity.SpecialDetailActivity;
import com.misavel.activity.StarActivity;
import com.misavel.activity.WebViewActivity;
import com.misavel.activity.vod.PlayerActivity;
import com.misavel.event.TabLayoutTabClickEvent;
import com.misavel.player.playback.PlaybackPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class BannerAdapter2 extends PagerAdapter {

    private final String TAG = "BannerAdapter2";
    private Context mContext;
    /**
     * Read only when a type 3 item is tapped; it stays null until notifyDataSetChanged(ModeBean,
     * List) has run.
     */
    private ModeBean mModeBean;
    private List<ItemBean> mList = new ArrayList<>();
    private View mPagerView = null;

    public BannerAdapter2(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the caller's list object itself rather than a copy, then redraws. A null list leaves
     * the old items and skips the redraw, but the mode bean is still replaced.
     */
    public void notifyDataSetChanged(ModeBean modeBean, List<ItemBean> list) {
        mModeBean = modeBean;
        if (list != null) {
            mList = list;
            notifyDataSetChanged();
        }
    }


    /**
     * 获取epg title
     *
     * @param itemBean
     */
    private void getEpgTitle(final ItemBean itemBean, final TextView textView) {
        // Runs the EPG query on an io thread and delivers the result to the main thread, so the
        // TextView is touched only on the UI thread.
        Observable.just(0)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, List<EPGBean>>() {
                    @Override
                    public List<EPGBean> call(Integer integer) {
                        // 从一天前开始查询
                        long utc = System.currentTimeMillis() - 86400000L;
                        return EPGManager.get(itemBean.getValue().getMediaId(), utc, 2, Parameter.getLanguage());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<EPGBean>>() {
                    @Override
                    public void call(List<EPGBean> list) {
                        // A null or empty result changes nothing, so the line keeps the item title
                        // set in instantiateItem.
                        if (list != null && list.size() > 0) {
                            for (EPGBean bean : list) {
                                long currentUtc = System.currentTimeMillis();
                                // Takes the first entry whose start and end bracket now, with both
                                // ends inclusive. An entry from 10:00 to 11:00 matches at 10:30
                                // and also at exactly 11:00. The return after a match stops the
                                // scan even when that entry's title is empty, so a later entry is
                                // never tried.
                                if (bean.getUtcMs() <= currentUtc && bean.getEndUtcMs() >= currentUtc) {//匹配
                                    if (bean != null && !TextUtils.isEmpty(bean.getTitle())) {
                                        Timber.i("[epg title]:" + bean.getTitle());
                                        textView.setText("正在播出: "+bean.getTitle());
                                    }
                                    return;
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are only logged; the text keeps the item title.
                        Timber.tag("NET").e("throwable");
                    }
                });
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key is the inflated view itself, because instantiateItem returns the view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A null item yields a null key and adds nothing to the container.
        final ItemBean item = mList.get(position);
        View view = null;
        if (item != null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_banner_2, null);
            view.setId(position);
            TextView txt1 = (TextView) view.findViewById(R.id.tv_txt1);
            TextView txt2 = (TextView) view.findViewById(R.id.tv_txt2);
            //初始化一次
            txt1.setText(item.getTitle());
            txt2.setText(item.getTitle());
            container.addView(view);

            //<editor-fold desc="设置epg标题">
            if (item.getmColumnId() == 1) {
                //更改标题

                txt2.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                txt1.setTextColor(mContext.getResources().getColor(R.color.color_000000));
                txt1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                txt2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

                getEpgTitle(item, txt1);
                txt2.setText(item.getTitle());
            }//</editor-fold>

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click is reported to CrashTrail before any routing.
                    CrashTrail.getInstance().onClickEventEnter(view, BannerAdapter2.class);
                    ValueBean valueBean = item.getValue();
                    if (valueBean != null) {
                        String dataType = valueBean.getDataType();
                        // An appLogin item opens LoginActivity only while the stored user and
                        // password equal the defaults. Otherwise it falls through to the type
                        // switch below.
                        if (dataType != null && "appLogin".equals(dataType)) {
                            if (DefaultParam.user.equals(Parameter.getUser()) && DefaultParam.password.equals(Parameter.getPassword())) {//没有用户登录才做登录
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                                return;
                            }
                        }
                    }

                    // Type 1 posts a TabLayoutTabClickEvent carrying the column id for a
                    // subscriber to act on. Type 2 opens StarActivity or SpecialDetailActivity by
                    // search mode. Type 3 opens a player, types 4 and 5 open WebViewActivity, and
                    // any other type does nothing.
                    switch (item.getType()) {
                        case 1: //栏目
                            if (valueBean != null) {
                                int columnId = valueBean.getColumnId();
                                EventBus.getDefault().post(new TabLayoutTabClickEvent(columnId));
                            }
                            break;
                        case 2://明星(1)/专题(2)
                            if (valueBean != null && valueBean.getSearchMode() == 1) {
                                Intent intent = new Intent(mContext, StarActivity.class);
                                intent.putExtra("item_bean_flag", item);
                                mContext.startActivity(intent);
                            } else if (valueBean != null && valueBean.getSearchMode() == 2) {
                                Intent intent = new Intent(mContext, SpecialDetailActivity.class);
                                intent.putExtra("item_bean_flag", item);
                                mContext.startActivity(intent);
                            }
                            break;
                        case 3://多媒体  //点播/回看
                            // Needs mModeBean set by an earlier notifyDataSetChanged. With
                            // playback 1 only the media code is passed, in a RecordBean, together
                            // with DETAILRECORDBEAN false.
                            if (valueBean != null && mModeBean.getPlayback() == 1) {//回看
                                //跳转播放器
                                RecordBean recordBean = new RecordBean();
                                recordBean.setCode(valueBean.getmCode());
                                Intent intent = new Intent(mContext, PlaybackPlayerActivity.class);
                                intent.putExtra("RECORDBEAN", recordBean);
                                intent.putExtra("DETAILRECORDBEAN", false);
                                mContext.startActivity(intent);
                            } else {
                                //跳转播放器
                                if (valueBean != null) {
                                    // Builds the MediaBean from the item title and the value's
                                    // column id, media id and meta.
                                    MediaBean mediaBean = new MediaBean();
                                    mediaBean.setTitle(item.getTitle());
                                    mediaBean.setColumnId(valueBean.getColumnId());
                                    mediaBean.setId(valueBean.getMediaId());
                                    mediaBean.setMeta(valueBean.getMeta());
                                    Intent intent = new Intent(mContext, PlayerActivity.class);
                                    intent.putExtra("MediaBean", mediaBean);
                                    // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when
                                    // mContext is not an Activity; only this branch sets it.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mContext.startActivity(intent);
                                }
                            }
                            break;
                        case 4://网理介绍(url地址)
                            if (valueBean != null) {
                                Intent intent = new Intent(mContext, WebViewActivity.class);
                                intent.putExtra("tag_item_bean", item);
                                mContext.startActivity(intent);
                            }
                            break;
                        case 5://网理详情(url地址)
                            if (valueBean != null) {
                                Intent intent = new Intent(mContext, WebViewActivity.class);
                                intent.putExtra("tag_item_bean", item);
                                mContext.startActivity(intent);
                            }
                            break;
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // ViewPager calls this with the key of the page now in front, which here is the page view.
        mPagerView = (View) object;
    }

    public View getPrimaryItem() {
        return mPagerView;
    }
}
