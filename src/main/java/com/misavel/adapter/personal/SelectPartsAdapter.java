/*
 * Shows up to six square episode cells in one row for a media item, with the sixth acting as an
 * "all" cell. setData must run before binding: it stores the media, subscription, play record and
 * hosting RecyclerView, and it collects serial numbers through DetailProvider. Each bind sizes the
 * cell from the screen width and the RecyclerView's surrounding padding and margins. It also
 * badges serials above the subscribed serial and highlights the serial clicked last. Clicking one
 * of the first five cells starts PlayerActivity for that serial, and clicking the sixth opens
 * TvMoreView at the saved serial.
 */
package com.misavel.adapter.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.epg_x.subscribe.SubscribeBeanInfo;
import com.jalnotor.sdk.media.MediaBean;
import com.misavel.R;
import com.misavel.activity.vod.PlayerActivity;
import com.misavel.base.db.DBBean;
import com.misavel.player.media.DetailProvider;
import com.misavel.player.media.DetailUtil;
import com.misavel.popupwindow.TvMoreView;
import com.misavel.utils.DisplayUtil;
import com.misavel.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class SelectPartsAdapter extends RecyclerView.Adapter<SelectPartsAdapter.SelectViewHolder> implements View.OnClickListener {

    /**
     * getItemWidth needs this to measure padding and margins; it is set only in setData.
     */
    private RecyclerView mRecyclerView;
    private MediaBean mMediaBean;
    private Context mContext;
    private TvMoreView mTvMoreView;
    private List<Integer> serialList = new ArrayList<>();
    private SubscribeBeanInfo.SubscribeBean subscribeBean;
    private DBBean mPlayDB;//DB
    private List<SubscribeBeanInfo.SubscribeBean.SubscribeBeanNew> subscribeBeanNewList = new ArrayList<>();
    /**
     * A value of -1 means no serial has been picked yet, so no cell is highlighted until the first
     * click.
     */
    private int mCurrentSerial = -1;

    public SelectPartsAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(SubscribeBeanInfo.SubscribeBean subscribeBean, MediaBean mediaBean, DBBean dbBean, RecyclerView recyclerView) {
        this.mMediaBean = mediaBean;
        this.mRecyclerView = recyclerView;
        mPlayDB = dbBean;
        this.subscribeBean = subscribeBean;
        DetailProvider provider = new DetailProvider();
        DetailUtil.parseProvider(provider, mediaBean.getUrls(), 0, mediaBean.getPagecount());
        // A null serial list keeps the previous serials.
        if (provider.serialList != null) {
            serialList.clear();
            serialList.addAll(provider.serialList);
        }
        // subscribeBean is read here without a null check, so it must not be null, even though
        // onBindViewHolder allows a null subscription.
        List<SubscribeBeanInfo.SubscribeBean.SubscribeBeanNew> tempSubScribeList = subscribeBean.getSubscribeBeanNewList();
        if (tempSubScribeList != null) {
            subscribeBeanNewList.clear();
            subscribeBeanNewList.addAll(tempSubScribeList);
        }
        notifyDataSetChanged();
    }

    @Override
    public SelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selection_set_item, parent, false);
        return new SelectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SelectViewHolder holder, int position) {

        int dp20 = DisplayUtil.dip2px(mContext, 20.0F);
        int itemWidth = getItemWidth(dp20);
        //设置宽高
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
        // A 20dp right gap follows every cell except the sixth, which matches the five gaps
        // subtracted in getItemWidth.
        layoutParams.setMargins(0, 0, dp20, 0);
        //第6项不留右边距
        if (position == 5) {
            layoutParams.setMargins(0, 0, 0, 0);
        }
        holder.itemView.setLayoutParams(layoutParams);
        int size = serialList.size();
        // Serials are read from the end. With serials 1 to 7, positions 0 to 5 show 7, 6, 5, 4, 3
        // and 2, and the last of these is replaced by the "all" label.
        int i = serialList.get(size - 1 - position);
        String str = String.valueOf(i);
        // Long numbers are split after four digits to fit the square cell; for example, 123456
        // becomes 1234 above 56.
        if (str.length() > 4) {
            str = str.substring(0, 4) + "\n" + str.substring(4);
        }
        holder.tv_title.setText(str);
        holder.tv_state.setVisibility(View.GONE);
        if (subscribeBean != null) {
            //表示有剧集未订阅 显示
            if (subscribeBean.getSerial() < i) {
                holder.tv_state.setVisibility(View.VISIBLE);
            }
        }
        // The sixth cell keeps serial i for the highlight check, but it shows the "all" string and
        // no badge.
        if (position == 5) {
            holder.tv_title.setText(R.string.all);
            holder.tv_state.setVisibility(View.GONE);
        }
        if (i == mCurrentSerial) {
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.itemView.setBackgroundResource(R.drawable.tv_more_rectangle_selector_theme);
        } else {
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.itemView.setBackgroundResource(R.drawable.tv_more_rectangle_selector);
        }
        holder.rlRootView.setTag(position);
        holder.rlRootView.setOnClickListener(this);
    }

    /**
     * 计算大小
     */
    private int getItemWidth(int dp20) {
        ViewGroup mViewGroup = (ViewGroup) mRecyclerView.getParent();
        int mView_padding_left = mViewGroup.getPaddingLeft();
        int mView_padding_right = mViewGroup.getPaddingRight();
        int mRecyclerView_padding_left = mRecyclerView.getPaddingLeft();
        int mRecyclerView_padding_right = mRecyclerView.getPaddingRight();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams();
        int leftMargin = layoutParams.leftMargin;
        int rightMargin = layoutParams.rightMargin;
        return (ScreenUtils.getScreenWidth(mContext)
                - mView_padding_left
                - mView_padding_right
                - mRecyclerView_padding_left
                - mRecyclerView_padding_right
                - leftMargin
                - rightMargin
                - dp20 * 5//padding,支持5个
                ) / 6;//支持6个
    }

    @Override
    public int getItemCount() {
        // Caps the row at six cells; four serials, for example, give four playable cells and no
        // "all" cell.
        if (serialList.size() < 6) {
            return serialList.size();
        } else {
            return 6;
        }
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view,SelectPartsAdapter.class);
        int position = (int) view.getTag();
        if (position < 5) {
            //播放这一集
            Intent mIntent = new Intent(mContext, PlayerActivity.class);
            mIntent.putExtra("MediaBean", mMediaBean);
            int currSerial = serialList.get(serialList.size() - 1 - position);
            mIntent.putExtra("serial", currSerial);
            mContext.startActivity(mIntent);
            //标记当前点中的serial
            mCurrentSerial = currSerial;
            // Rebinding every cell clears the old highlight and draws the new one.
            notifyDataSetChanged();
        } else {
            //查看更多
            if (mTvMoreView == null) {
                // The context must be an Activity that holds me_subscribe_root_view, because the
                // popup is anchored to that view.
                mTvMoreView = new TvMoreView(((Activity) mContext).findViewById(R.id.me_subscribe_root_view), mContext, null);
            }
            // Without a play record the popup opens at serial 0.
            int currSerial = 0;
            if (mPlayDB != null) {
                currSerial = mPlayDB.serial;
            }
            mTvMoreView.setData(mMediaBean, currSerial);
            mTvMoreView.show();

        }
    }

    public class SelectViewHolder extends RecyclerView.ViewHolder {

        private View rlRootView;
        private TextView tv_title;
        private TextView tv_state;

        public SelectViewHolder(View itemView) {
            super(itemView);
            rlRootView = itemView.findViewById(R.id.rl_root_view);
            tv_state = (TextView) itemView.findViewById(R.id.tv_state);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
