/*
 * Shows an episode list popup over the bottom of a player view and reacts to episode picks.
 * setData fills the inner adapter either from the shared DetailManager provider or, when none is
 * set, from the given MediaBean, and records in isFromPlayer which source was used. That flag
 * decides what a row click does. Inside the player it moves the highlight, posts an EventBus
 * message and notifies the VodPlayAdapter; otherwise it opens PlayerActivity for the chosen
 * serial. The close icon dismisses the window.
 */
package com.misavel.popupwindow;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.UrlBean;
import com.misavel.R;
import com.misavel.activity.vod.PlayerActivity;
import com.misavel.adapter.vod.VodPlayAdapter;
import com.misavel.base.eventbus.BusContent;
import com.misavel.player.media.DetailManager;
import com.misavel.player.media.DetailProvider;
import com.misavel.player.media.DetailUtil;
import com.misavel.utils.DateUtils;
import com.misavel.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Instrumented
public class AnthologyView extends PopupWindow implements View.OnClickListener {

    private View mView;
    private ImageView iv_close;
    private ListView lv_list;
    private MyAdapter adapter;
    private Context mContext;
    private VodPlayAdapter mVodPlayAdapter;
    /**
     * Written by MyAdapter.setData on every call; its initial true holds only until the first
     * setData.
     */
    private boolean isFromPlayer = true;//是否是从播放器中启动

    public AnthologyView(View parent, Context context, VodPlayAdapter vodPlayAdapter) {
        this.mView = parent;
        this.mContext = context;
        this.mVodPlayAdapter = vodPlayAdapter;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup takes the parent's measured height, so a parent not yet measured gives a
        // height of 0.
        setHeight(parent.getMeasuredHeight());
        setAnimationStyle(R.style.baseplayer_anim_bottom);
        update();

        // 设置弹出窗体可获取焦点
        setFocusable(true);
        // 设置弹出窗体可触摸
        setTouchable(true);
        // 设置弹出窗体外部可触摸
        setOutsideTouchable(true);

        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.anthology_view, null);
        setContentView(contentView);

        iv_close = (ImageView) contentView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        lv_list = (ListView) contentView.findViewById(R.id.lv_list);
        adapter = new MyAdapter();
        // The adapter starts empty; rows appear only after setData.
        lv_list.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, AnthologyView.class);
        if (v.getId() == R.id.iv_close) {
            dismiss();
        }
    }

    public void show() {
        // Calls while already showing are ignored.
        if (!isShowing()) {
            showAtLocation(mView, Gravity.BOTTOM, 0, 0);
        }
    }


    /**
     * Should run before show for the list to have rows; serial chooses which row is highlighted.
     */
    public void setData(MediaBean mediaBean, int serial) {
        adapter.setData(mediaBean, serial);
    }

    private void postEventBus(MediaBean mediaBean, int serial) {
        BusContent busContent = new BusContent();
        // The extras use the lowercase keys "mediabean" and "serial", unlike the "MediaBean" key
        // used when starting PlayerActivity.
        busContent.intent = new Intent().putExtra("mediabean", mediaBean).putExtra("serial", serial);
        busContent.action = 1;
        EventBus.getDefault().post(busContent);
    }

    public class MyAdapter extends BaseAdapter {

        private MediaBean mediaBean;

        /**
         * Serial of the highlighted row; compared with each UrlBean's serial in getView and
         * changed by row clicks.
         */
        private int serial;

        private List<UrlBean> urlBeanList = new ArrayList<UrlBean>();

        public void setData(MediaBean mediaBean, int serial) {
            this.mediaBean = mediaBean;
            this.serial = serial;
            // A provider already kept by DetailManager takes priority over the passed MediaBean,
            // whose urls are parsed only when no provider is set; in that case mediaBean must not
            // be null.
            DetailProvider provider = DetailManager.getInstance().getDetailProvider();
            if (provider != null) {
                isFromPlayer = true;
                List<UrlBean> urls = DetailUtil.getUrlBean(provider, -1);
                // A null result keeps the previous rows; a non-null one replaces them entirely.
                if (urls != null) {
                    urlBeanList.clear();
                    urlBeanList.addAll(urls);
                }
            } else {
                isFromPlayer = false;
                DetailProvider detailProvider = new DetailProvider();
                DetailUtil.parseProvider(detailProvider, mediaBean.getUrls(), 0, mediaBean.getPagecount());
                List<UrlBean> urls = DetailUtil.getUrlBean(detailProvider, -1);
                if (urls != null) {
                    urlBeanList.clear();
                    urlBeanList.addAll(urls);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return urlBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return urlBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder itemHolder;
            // Rows are recycled: a new row inflates the layout and caches its views in an
            // ItemHolder tag, and a reused row reads that holder back.
            if (convertView == null) {
                itemHolder = new ItemHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.anthology_view_item, null);
                itemHolder.rootView = convertView.findViewById(R.id.rl_root_view);
                itemHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                itemHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                itemHolder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
                itemHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }
            final UrlBean urlBean = urlBeanList.get(position);

            itemHolder.tv_title.setText(urlBean.getTitle());
            // Only the row whose serial equals the current one gets the theme colour; all others
            // are reset, which matters because recycled rows keep their old colour.
            if (serial == urlBean.getSerial()) {
                itemHolder.tv_title.setTextColor(mContext.getResources().getColor(R.color.color_theme_lighter));
            } else {
                itemHolder.tv_title.setTextColor(mContext.getResources().getColor(R.color.text_color));
            }

            ImageLoaderUtils.getInstance().display(itemHolder.iv_icon, urlBean.getThumbnail());
            itemHolder.tv_data.setText("日期:" + DateUtils.MSToDate(urlBean.getReleaseTime(), "yyyy-MM-dd"));
            itemHolder.tv_time.setText("时间:" + formatTime(urlBean.getDuration()));


            // A fresh listener is set on each bind so it captures this row's urlBean and position.
            itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, AnthologyView.class);
                    if (isFromPlayer) {
                        // Updating serial and refreshing first moves the highlight to the clicked
                        // row before the event and adapter notification go out.
                        serial = urlBeanList.get(position).getSerial();
                        notifyDataSetChanged();
                        postEventBus(mediaBean, urlBean.getSerial());
                        if (mVodPlayAdapter != null) {
                            mVodPlayAdapter.notifySerialClick(serial, VodPlayAdapter.TYPE_ANTHOLOGY_VIEW);
                        }
                    } else {
                        Intent intent = new Intent(mContext, PlayerActivity.class);
                        intent.putExtra("MediaBean", mediaBean);
                        intent.putExtra("serial", urlBean.getSerial());
                        mContext.startActivity(intent);
                    }
                }
            });

            return convertView;
        }

    }

    static class ItemHolder {
        View rootView;
        ImageView iv_icon;
        TextView tv_title;
        TextView tv_data;
        TextView tv_time;
    }

    /**
     * Splits seconds into h:m:s without zero padding, e.g. 3725 gives 1:2:5.
     */
    private String formatTime(int time) {
        int s = time % 60;
        int m = time / 60;

        int m_s = m % 60;
        int h = m / 60;

        return h + ":" + m_s + ":" + s;
    }


}
