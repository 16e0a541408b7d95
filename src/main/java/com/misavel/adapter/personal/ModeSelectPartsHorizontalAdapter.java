/*
 * Shows up to three episode cells for one subscribed media item in a horizontal list. setData
 * stores the media and subscription, takes the media's first category and calls getAnthology.
 * getAnthology cancels any earlier request, fetches that category's episodes on an IO thread, then
 * replaces mediaBeanList on the main thread and refreshes. Binding reads mediaBeanList and the
 * subscription's serial to mark episodes, and the third cell becomes a fixed label that opens the
 * whole media. Every row's clicks go to this adapter's single onClick, which reads the position
 * stored in the row's tag.
 */
package com.misavel.adapter.personal;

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
import com.jalnotor.sdk.media.MCategoryBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaListBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.param.Parameter;
import com.misavel.R;
import com.misavel.activity.vod.PlayerActivity;
import com.misavel.popupwindow.ModeAnthologyView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

@Instrumented
public class ModeSelectPartsHorizontalAdapter extends RecyclerView.Adapter<ModeSelectPartsHorizontalAdapter.SelectViewHolder> implements View.OnClickListener {

    private Context mContext;
    /**
     * Episodes of the current category. Each getAnthology result replaces this list wholesale, and
     * both getItemCount and onBindViewHolder index into it.
     */
    private List<MediaBean> mediaBeanList = new ArrayList<>();
    /**
     * Copy of the subscription's new-entry list. setData replaces it only when the incoming list
     * is non-empty, so a null or empty list keeps the previous entries.
     */
    private List<SubscribeBeanInfo.SubscribeBean.SubscribeBeanNew> subscribeBeanNewList = new ArrayList<>();
    private MediaBean mMediaBean;
    private MCategoryBean mMCategoryBean = null;
    private SubscribeBeanInfo.SubscribeBean subscribeBean;
    /**
     * Optional callback that receives the media id and the episode count after each successful
     * fetch. It may be null.
     */
    private MeSubscribeAdapter.CategoryData categoryData;
    private ModeAnthologyView mAnthologyView;
    /**
     * Handle of the fetch in flight, kept so the next getAnthology call can cancel it.
     */
    private Subscription mAnthologySubscription;

    public ModeSelectPartsHorizontalAdapter(Context mContext, MeSubscribeAdapter.CategoryData categoryData) {
        this.mContext = mContext;
        this.categoryData = categoryData;
    }

    /**
     * Both arguments are dereferenced, so neither may be null. The fetch starts before the
     * subscription list is copied and notifyDataSetChanged runs, so the first refresh still shows
     * the previous episodes until the async result arrives.
     */
    public void setData(SubscribeBeanInfo.SubscribeBean subscribeBean, MediaBean mediaBean) {
        mMediaBean = mediaBean;
        this.subscribeBean = subscribeBean;
        ArrayList<MCategoryBean> mCategoryBeanList = mMediaBean.getCategoryList();
        // Episodes are fetched from the first category only. If the new media has no categories,
        // mMCategoryBean is cleared.
        if (mCategoryBeanList != null && !mCategoryBeanList.isEmpty()) {
            mMCategoryBean = mCategoryBeanList.get(0);
        } else {
            mMCategoryBean = null;
        }
        getAnthology();

        List<SubscribeBeanInfo.SubscribeBean.SubscribeBeanNew> subscribeBeanNews = subscribeBean.getSubscribeBeanNewList();
        if (subscribeBeanNews != null && subscribeBeanNews.size() > 0) {
            subscribeBeanNewList.clear();
            subscribeBeanNewList.addAll(subscribeBeanNews);
        }
        notifyDataSetChanged();
    }

    private void getAnthology() {
        // Copying the fields into finals ties the fetch to the media and category current at this
        // call. A later setData cannot change what an in-flight request queries.
        final MCategoryBean category = mMCategoryBean;
        final MediaBean media = mMediaBean;
        // Cancelling the previous subscription stops an older, slower response from overwriting
        // the list for newer media.
        if (mAnthologySubscription != null) {
            mAnthologySubscription.unsubscribe();
        }
        // Observable.just(0) only triggers the work. subscribeOn moves the blocking
        // MediaManager.get onto the IO scheduler. With no category the map yields null, and the
        // subscriber treats null as an empty result.
        Observable<ArrayList<MediaBean>> obs = Observable.just(0).subscribeOn(Schedulers.io())
                .map(new Func1<Integer, ArrayList<MediaBean>>() {
                    @Override
                    public ArrayList<MediaBean> call(Integer integer) {
                        if (null != category) {
                            int category_Id = category.getId();
                            MediaListBean mediaListBean = MediaManager.get(media.getColumnId(),
                                    null, String.valueOf(category_Id), null, null, null, null,
                                    null, null, null, null, 0, 0,
                                    Parameter.getLanguage(), "1", -1);
                            if (null != mediaListBean) {
                                return mediaListBean.getList();
                            }
                        }
                        return null;
                    }
                });

        // observeOn delivers the result on the main thread, where mediaBeanList is changed and the
        // adapter is notified.
        mAnthologySubscription = obs.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ArrayList<MediaBean>>() {
            @Override
            public void call(ArrayList<MediaBean> list) {
                if (list != null) {
                    mediaBeanList.clear();
                    if (categoryData != null) {
                        // Reports the full fetched count, although getItemCount shows at most
                        // three cells.
                        categoryData.onGet(media.getId(), list.size());
                    }
                    mediaBeanList.addAll(list);
                } else {
                    mediaBeanList.clear();
                }
                notifyDataSetChanged();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On error the list is emptied.
                Timber.tag("NET").e(throwable, "throwable");
                mediaBeanList.clear();
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public SelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.selection_horizontal_set_item, parent, false);
        return new SelectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SelectViewHolder holder, int position) {
        // Position 2 still reads the third episode here, but its title is replaced further down.
        MediaBean mediaBean = mediaBeanList.get(position);
        holder.tv_title.setText(mediaBean.getTitle());
        holder.tv_state.setVisibility(View.GONE);
        if(subscribeBean != null) {
            Timber.tag("test").i("mediaBeanList " + mediaBeanList.size());
            Timber.tag("test").i("subscribeBean.getSerial() " + subscribeBean.getSerial());
            // An episode is marked when the serial is below the number of episodes from this
            // position to the end. With 10 episodes and serial 8, position 0 (8 < 10) and position
            // 1 (8 < 9) show the marker. With serial 9, only position 0 does.
            if(subscribeBean.getSerial() < (mediaBeanList.size() - position)) {
                holder.tv_state.setVisibility(View.VISIBLE);
            }
        }
        // The third cell gets centred fixed text and never shows the marker. Other cells reset
        // their gravity because holders are recycled.
        if(position == 2) {
            holder.tv_title.setText("查看更多");
            holder.tv_title.setGravity(Gravity.CENTER);
            holder.tv_state.setVisibility(View.GONE);
        } else {
            holder.tv_title.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
        holder.rlRootView.setTag(position);
        holder.rlRootView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // Caps the count at three. For example, 5 episodes give 3 cells, the last being the label
        // cell.
        int len = mediaBeanList.size();
        if(len <= 2) {
            return len;
        } else {
            return 3;
        }
    }

    public class SelectViewHolder extends RecyclerView.ViewHolder {

        private View rlRootView;
        private TextView tv_state;
        private TextView tv_title;

        public SelectViewHolder(View itemView) {
            super(itemView);

            rlRootView = itemView.findViewById(R.id.rl_root_view);
            tv_state = (TextView) itemView.findViewById(R.id.tv_state);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, ModeSelectPartsHorizontalAdapter.class);
        // The tag holds the position set at bind time. Positions 0 and 1 open that episode, while
        // position 2 opens the parent media.
        int pos = (int) v.getTag();
        MediaBean bean = mediaBeanList.get(pos);
        if(pos < 2) {
            Intent intent = new Intent(mContext, PlayerActivity.class);
            intent.putExtra("MediaBean", bean);
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, PlayerActivity.class);
            intent.putExtra("MediaBean", mMediaBean);
            mContext.startActivity(intent);
        }
    }
}
