/*
 * Drives a three-cell horizontal list of issues for a media item. setData must run first: it
 * parses the media URLs through DetailProvider into urlBeanList, and it stores the subscription
 * and play record that binding and clicks use. Each cell shows the issue serial and title, with a
 * badge when that serial exceeds the subscribed serial; the third cell becomes a "view more"
 * label. Clicking one of the first two cells starts PlayerActivity with that serial, and clicking
 * the third opens an AnthologyView popup at the saved play position.
 */
package com.misavel.adapter.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.epg_x.subscribe.SubscribeBeanInfo;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.UrlBean;
import com.misavel.R;
import com.misavel.activity.vod.PlayerActivity;
import com.misavel.base.db.DBBean;
import com.misavel.base.eventbus.BusContent;
import com.misavel.player.media.DetailProvider;
import com.misavel.player.media.DetailUtil;
import com.misavel.popupwindow.AnthologyView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

@Instrumented
public class SelectPartsHorizontalAdapter extends RecyclerView.Adapter<SelectPartsHorizontalAdapter.SelectViewHolder> implements View.OnClickListener {

    /**
     * Stored reversed, and readers index it as size - 1 - position, so position 0 is the first
     * entry returned by getUrlBean.
     */
    private List<UrlBean> urlBeanList = new ArrayList<>();
    private MediaBean mMediaBean;
    private Context mContext;
    /**
     * Built on the first "view more" click and reused on later clicks.
     */
    private AnthologyView mAnthologyView;
    private SubscribeBeanInfo.SubscribeBean subscribeBean;
    private DBBean mPlayDB;//DB
    private List<SubscribeBeanInfo.SubscribeBean.SubscribeBeanNew> subscribeBeanNewList = new ArrayList<>();

    public SelectPartsHorizontalAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * subscribeBean must not be null here, because its list is read below without a check.
     */
    public void setData(SubscribeBeanInfo.SubscribeBean subscribeBean, MediaBean mediaBean, DBBean dbBean) {
        this.mMediaBean = mediaBean;
        this.mPlayDB = dbBean;
        this.subscribeBean = subscribeBean;
        DetailProvider provider = new DetailProvider();
        DetailUtil.parseProvider(provider, mediaBean.getUrls(), 0, mediaBean.getPagecount());
        List<UrlBean> tempList = DetailUtil.getUrlBean(provider, -1);
        // An empty or null result leaves the previous urlBeanList in place instead of clearing it.
        if (tempList != null && tempList.size() > 0) {
            urlBeanList.clear();
            urlBeanList.addAll(tempList);
            //反序
            Collections.reverse(urlBeanList);
        }
        List<SubscribeBeanInfo.SubscribeBean.SubscribeBeanNew> tempSubScribeList = subscribeBean.getSubscribeBeanNewList();
        if (tempSubScribeList != null && tempSubScribeList.size() > 0) {
            subscribeBeanNewList.clear();
            subscribeBeanNewList.addAll(tempSubScribeList);
        }
        notifyDataSetChanged();
    }

    @Override
    public SelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selection_horizontal_set_item, parent, false);
        return new SelectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SelectViewHolder holder, int position) {
        int size = urlBeanList.size();
        // With entries A, B, C stored reversed as C, B, A, position 0 reads index 2 (A) and
        // position 1 reads index 1 (B).
        UrlBean urlBean = urlBeanList.get(size - 1 - position);
        // For example, serial 5 with title X is shown as 第5期:X.
        holder.tv_title.setText("第" + urlBean.getSerial() + "期:" + urlBean.getTitle());
        holder.tv_state.setVisibility(View.GONE);
        if (subscribeBean != null) {
            Timber.tag("test").i("select h subscribeBean.getSerial() " + subscribeBean.getSerial());
            Timber.tag("test").i("select h .serial " + urlBean.getSerial());
            Timber.tag("test").i("select h .size " + urlBeanList.size());
            // For example, a subscribed serial of 8 with an entry serial of 9 shows the badge,
            // while equal serials do not.
            if (subscribeBean.getSerial() < urlBean.getSerial()) {
                holder.tv_state.setVisibility(View.VISIBLE);
            }
        }
        // The "view more" cell hides any badge set above and centers its text. Other cells reset
        // their gravity because holders are reused.
        if (position == 2) {
            holder.tv_title.setText("查看更多");
            holder.tv_title.setGravity(Gravity.CENTER);
            holder.tv_state.setVisibility(View.GONE);
        } else {
            holder.tv_title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        holder.rlRootView.setTag(position);
        holder.rlRootView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // Caps the list at three cells: two or fewer entries show only issues, and more entries
        // show two issues plus "view more".
        if (urlBeanList.size() <= 2) {
            return urlBeanList.size();
        } else {
            return 3;
        }
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view,SelectPartsHorizontalAdapter.class);
        int position = (int) view.getTag();
        if (position < 2) {
            //播放这一集
            Intent mIntent = new Intent(mContext, PlayerActivity.class);
            mIntent.putExtra("MediaBean", mMediaBean);
            // The serial comes from the same reversed indexing that binding uses, so it matches
            // the cell's label.
            mIntent.putExtra("serial", urlBeanList.get(urlBeanList.size() - 1 - position).getSerial());
            mContext.startActivity(mIntent);
        } else {
            //查看更多
            if (mAnthologyView == null) {
                // The context must be an Activity that holds me_subscribe_root_view, because the
                // popup is anchored to that view.
                mAnthologyView = new AnthologyView(((Activity) mContext).findViewById(R.id.me_subscribe_root_view), mContext, null);
            }
            // Opens at the play record's curpos, or at 0 when there is no play record.
            mAnthologyView.setData(mMediaBean, mPlayDB == null ? 0 : mPlayDB.curpos);
            mAnthologyView.show();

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

    /**
     * Packs the media and serial into an Intent carried by a BusContent with action 1, and posts
     * it on the default EventBus.
     */
    private void postEventBus(int serial) {
        Intent intent = new Intent().putExtra("mediabean", mMediaBean).putExtra("serial", serial);
        BusContent content = new BusContent();
        content.intent = intent;
        content.action = 1;
        EventBus.getDefault().post(content);

    }

}
