/*
 * Shows a scrolling notice ticker: the titles of a ModeBean's items roll through a MarqueeView
 * built by a NoticeMF factory. Tapping a title or the arrow opens what that item points to.
 * notifyDataSetChanged copies the items into itemBeanList and their titles into stringList in the
 * same order, so a marquee position indexes directly into itemBeanList. It also picks the rolling
 * animation. Both click paths switch on the item type. Type 1 posts a tab switch on EventBus, 2
 * opens the special detail screen, 3 opens the player, and 4 and 5 open WebViewActivity.
 */
package com.misavel.widget.style;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.gongwen.marqueen.MarqueeFactory;
import com.gongwen.marqueen.MarqueeView;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.rcmb.ItemBean;
import com.jalnotor.sdk.rcmb.ModeBean;
import com.jalnotor.sdk.rcmb.ValueBean;
import com.misavel.R;
import com.misavel.activity.SpecialDetailActivity;
import com.misavel.activity.WebViewActivity;
import com.misavel.activity.vod.PlayerActivity;
import com.misavel.base.BaseStyleView;
import com.misavel.event.TabLayoutTabClickEvent;
import com.misavel.widget.NoticeMF;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Describe:通知栏 消息传送
 */
public class InformView extends BaseStyleView {
    private MarqueeView mMarqueeView;
    private Context mContext;
    /**
     * Snapshot of the current items, in the same order as the ticker strings. Both click listeners
     * read from it.
     */
    private List<ItemBean> itemBeanList = new ArrayList<>();
    private MarqueeFactory<TextView, String> marqueeFactory;
    /**
     * Titles handed to the marquee factory, with index i matching item i in itemBeanList.
     */
    private List<String> stringList = new ArrayList<>();
    /**
     * The arrow always acts on the first item and does nothing when the list is empty or that item
     * is null.
     */
    private View.OnClickListener mArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CrashTrail.getInstance().onClickEventEnter(v, InformView.class);
            if (itemBeanList != null && itemBeanList.size() > 0) {
                ItemBean itemBean = itemBeanList.get(0);
                if (itemBean != null) {
                    switch (itemBean.getType()) {
                        case 1://栏目
                            // Posts the item's column id so a tab listener can switch to that
                            // column; no activity is started here. Every case reads getValue()
                            // without a null check, so each item must carry a value.
                            EventBus.getDefault().post(new TabLayoutTabClickEvent(itemBean.getValue().getColumnId()));
                            break;
                        case 2://专题
                            // Builds a fresh ItemBean instead of passing the original. It carries
                            // only the column id, inside a new ValueBean, and the topic code,
                            // moved from the value to the bean's code.
                            Intent intentSpecial = new Intent(mContext, SpecialDetailActivity.class);
                            ItemBean itemBeanSpecial = new ItemBean();
                            ValueBean valueBeanSpecial = new ValueBean();
                            valueBeanSpecial.setColumnId(itemBean.getValue().getColumnId());
                            itemBeanSpecial.setValue(valueBeanSpecial);
                            itemBeanSpecial.setCode(itemBean.getValue().getZtcode());
                            intentSpecial.putExtra("item_bean_flag", itemBeanSpecial);
                            mContext.startActivity(intentSpecial);
                            break;
                        case 3://媒资点播
                            // PlayerActivity receives, under the "MediaBean" key, a MediaBean
                            // built from the item's media id, column id, title and meta.
                            MediaBean mediaBean = new MediaBean();
                            mediaBean.setId(itemBean.getValue().getMediaId());
                            mediaBean.setColumnId(itemBean.getValue().getColumnId());
                            mediaBean.setTitle(itemBean.getTitle());
                            mediaBean.setMeta(itemBean.getValue().getMeta());
                            Intent intentPlayer = new Intent(mContext, PlayerActivity.class);
                            intentPlayer.putExtra("MediaBean", mediaBean);
                            mContext.startActivity(intentPlayer);
                            break;
                        case 4://第三方链接(网页)
                            // Types 4 and 5 are handled the same way: the whole item is passed to
                            // WebViewActivity. Any other type is ignored.
                            Intent intentUri = new Intent(mContext, WebViewActivity.class);
                            intentUri.putExtra("tag_item_bean", itemBean);
                            mContext.startActivity(intentUri);
                            break;
                        case 5://断联网页
                            Intent intentPage = new Intent(mContext, WebViewActivity.class);
                            intentPage.putExtra("tag_item_bean", itemBean);
                            mContext.startActivity(intentPage);
                            break;
                    }
                }
            }
        }
    };

    public InformView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    public InformView(Context context) {
        this(context, null);
    }

    public InformView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.layout_inform_view, null);
        mMarqueeView = (MarqueeView) mView.findViewById(R.id.marquee_view);
        // The factory is created before it is set on the marquee and before its item listener is
        // registered. notifyDataSetChanged later feeds it titles through resetData.
        marqueeFactory = new NoticeMF(mContext);
        mView.findViewById(R.id.iv_arrow).setOnClickListener(mArrowClickListener);
        mMarqueeView.setMarqueeFactory(marqueeFactory);
        // Item clicks repeat the arrow logic, but act on the item at the clicked marquee position
        // instead of the first.
        marqueeFactory.setOnItemClickListener(new MarqueeFactory.OnItemClickListener<TextView, String>() {
            @Override
            public void onItemClickListener(MarqueeFactory.ViewHolder<TextView, String> holder) {
                Timber.i(holder.position + "");
                ItemBean itemBean = null;
                // A position outside the current list leaves itemBean null, so the click is
                // ignored.
                if (holder.position >= 0 && holder.position < itemBeanList.size()) {
                    itemBean = itemBeanList.get(holder.position);
                }
                if (itemBean != null) {
                    switch (itemBean.getType()) {
                        case 1://栏目
                            EventBus.getDefault().post(new TabLayoutTabClickEvent(itemBean.getValue().getColumnId()));
                            break;
                        case 2://专题
                            Intent intentSpecial = new Intent(mContext, SpecialDetailActivity.class);
                            ItemBean itemBeanSpecial = new ItemBean();
                            ValueBean valueBeanSpecial = new ValueBean();
                            valueBeanSpecial.setColumnId(itemBean.getValue().getColumnId());
                            itemBeanSpecial.setValue(valueBeanSpecial);
                            itemBeanSpecial.setCode(itemBean.getValue().getZtcode());
                            intentSpecial.putExtra("item_bean_flag", itemBeanSpecial);
                            mContext.startActivity(intentSpecial);
                            break;
                        case 3://媒资点播
                            MediaBean mediaBean = new MediaBean();
                            mediaBean.setId(itemBean.getValue().getMediaId());
                            mediaBean.setColumnId(itemBean.getValue().getColumnId());
                            mediaBean.setTitle(itemBean.getTitle());
                            mediaBean.setMeta(itemBean.getValue().getMeta());
                            Intent intentPlayer = new Intent(mContext, PlayerActivity.class);
                            intentPlayer.putExtra("MediaBean", mediaBean);
                            mContext.startActivity(intentPlayer);
                            break;
                        case 4://第三方链接(网页)
                            Intent intentUri = new Intent(mContext, WebViewActivity.class);
                            intentUri.putExtra("tag_item_bean", itemBean);
                            mContext.startActivity(intentUri);
                            break;
                        case 5://断联网页
                            Intent intentPage = new Intent(mContext, WebViewActivity.class);
                            intentPage.putExtra("tag_item_bean", itemBean);
                            mContext.startActivity(intentPage);
                            break;
                    }
                }
            }
        });
        addView(mView);
    }


    /**
     * 对外公开数据刷新方法
     *
     * @param modeBean
     */
    public void notifyDataSetChanged(ModeBean modeBean) {
        // A null bean or a null item list leaves the previous items, titles and animation
        // untouched. An empty list clears the ticker.
        if (modeBean != null && modeBean.getItems() != null) {
            // Items are copied into this view's own list before the titles are rebuilt, which
            // keeps index i of both lists on the same item.
            itemBeanList.clear();
            itemBeanList.addAll(modeBean.getItems());
            stringList.clear();
            for (ItemBean itemBean : itemBeanList) {
                stringList.add(itemBean.getTitle());
            }
            // The factory gets the full rebuilt title list in one call, after both lists are in
            // step.
            marqueeFactory.resetData(stringList);

            //滚动类型
            if (modeBean.getmRollingType() == 101) {
                mMarqueeView.setAnimDuration(2000);
                mMarqueeView.setInterval(2500);
                mMarqueeView.setAnimInAndOut(R.anim.inform_left_in, R.anim.inform_right_out);
            } else if (modeBean.getmRollingType() == 100) {
                mMarqueeView.setAnimInAndOut(R.anim.inform_bottom_in, R.anim.inform_top_out);
                mMarqueeView.setAnimDuration(1000);
                mMarqueeView.setInterval(2500);
            } else {
                mMarqueeView.setAnimDuration(2000);
                mMarqueeView.setInterval(2500);
                mMarqueeView.setAnimInAndOut(R.anim.inform_left_in, R.anim.inform_right_out);
            }
        }
    }
}
