/*
 * Feeds a RecyclerView with the user's subscriptions, pairing each subscription with either an
 * on-demand MediaBean or a playback RecordBean. setData copies the incoming lists, correctData
 * builds objectList so that index i there matches index i of subscribeBeanList, and checkData
 * toggles the empty-state view. getItemViewType picks a holder from the subscription's meta id.
 * onBindViewHolder then fills the title, the update label, the last-watched text and a nested
 * episode list, and wires the cancel and open-player clicks. Cancel and upload calls run on an
 * RxJava io thread and touch the lists back on the main thread; codes -3 and -4 resend the
 * request.
 */
package com.misavel.adapter.personal;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.jalnotor.sdk.epg_x.EpgXMessageBean;
import com.jalnotor.sdk.epg_x.subscribe.SubscribeBeanDataUtil;
import com.jalnotor.sdk.epg_x.subscribe.SubscribeBeanInfo;
import com.jalnotor.sdk.media.MCategoryBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.playback.RecordBean;
import com.misavel.R;
import com.misavel.activity.vod.PlayerActivity;
import com.misavel.adapter.personal.ViewHoldert.ModelViewHolderSubscribe;
import com.misavel.adapter.personal.ViewHoldert.PlaybackViewHolderSubscribe;
import com.misavel.adapter.personal.ViewHoldert.ViewHolderSubscribe;
import com.misavel.adapter.personal.ViewHoldert.ViewHolderSubscribeH;
import com.misavel.base.db.DBBean;
import com.misavel.base.db.DBBeanPlayback;
import com.misavel.base.db.DBManager;
import com.misavel.player.playback.PlaybackPlayerActivity;
import com.misavel.utils.DateUtils;
import com.misavel.utils.ImageLoaderUtils;
import com.misavel.utils.NetWorkUtil;
import com.misavel.utils.RecyclerviewAttribute;
import com.misavel.utils.SWToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * 我的订阅
 */
public class MeSubscribeAdapter extends RecyclerView.Adapter {

    /**
     * Used for database lookups, nested adapters, toasts and starting player activities; view
     * inflation uses the parent's context instead.
     */
    private Context mContext;
    /**
     * Empty-state view shown when no subscription remains. checkData dereferences it without a
     * check, so the first setData call must pass a non-null view.
     */
    private View defaultView;

    /**
     * After correctData, every entry here has a matched bean at the same index in objectList.
     */
    private List<SubscribeBeanInfo.SubscribeBean> subscribeBeanList = new ArrayList<>();
    /**
     * Lookup pool of on-demand items that correctData searches by id.
     */
    private List<MediaBean> detailMediaBeanList = new ArrayList<MediaBean>();
    /**
     * Lookup pool of playback records that correctData searches by code.
     */
    private List<RecordBean> detailRecordBeanList = new ArrayList<RecordBean>();
    /**
     * Holds MediaBean or RecordBean instances in step with subscribeBeanList; onBindViewHolder and
     * getItemViewType cast entries by position, so the two lists must be added to and removed from
     * together.
     */
    private List<Object> objectList = new ArrayList<Object>();

    /**
     * These four fields hold only the nested adapter created by the latest bind; each bind
     * replaces the previous instance.
     */
    private ModeSelectPartsHorizontalAdapter mModeSelectPartsHorizontalAdapter;
    private SelectPartsAdapter mSelectPartsAdapter;
    private SelectPartsHorizontalAdapter mSelectPartsHorizontalAdapter;
    private PlaybackSelectPartsHorizontalAdapter mPlaybackSelectPartsHorizontalAdapter;

    /**
     * Serial counts keyed by media id, filled by nested mode adapters through mCategoryData and
     * read by uploadAllList; a later report for the same id overwrites the earlier one.
     */
    private Map<String, Integer> map = new HashMap<>();

    /**
     * Handed to every ModeSelectPartsHorizontalAdapter so it can report an id and serial count
     * back into map.
     */
    private CategoryData mCategoryData = new CategoryData() {
        @Override
        public void onGet(String id, int serial) {
            map.put(id, serial);
            Timber.i("onGet id " + id + " serials " + serial);
        }
    };

    /**
     * Callback contract between this adapter and the nested mode adapters.
     */
    interface CategoryData {
        void onGet(String id, int serial);
    }

    public MeSubscribeAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * A null list argument keeps that list's previous contents, but correctData still rebuilds
     * objectList from whatever is held. No notifyDataSetChanged happens here, so the caller has to
     * trigger the refresh.
     */
    public void setData(List<SubscribeBeanInfo.SubscribeBean> list,
                        List<MediaBean> mediaBeanList,
                        List<RecordBean> recordBeanList,
                        View defaultView) {
        if (list != null) {
            subscribeBeanList.clear();
            subscribeBeanList.addAll(list);
        }
        if (mediaBeanList != null) {
            detailMediaBeanList.clear();
            detailMediaBeanList.addAll(mediaBeanList);
        }
        if (recordBeanList != null) {
            detailRecordBeanList.clear();
            detailRecordBeanList.addAll(recordBeanList);
        }
        Timber.i("subscribeBeanList.size()=" + subscribeBeanList.size()
                + ";mediaBeanList.size()=" + detailMediaBeanList.size()
                + ";recordBeanList.size()=" + detailRecordBeanList.size());

        // Must run before checkData, because it can drop subscriptions that have no matching bean.
        correctData();

        // A null view keeps the previously supplied empty-state view.
        if (defaultView != null) {
            this.defaultView = defaultView;
        }
        checkData();
    }

    /**
     * 为每条订阅匹配点播或回放数据，匹配不到的订阅被移除
     */
    private void correctData() {
        // objectList is rebuilt from scratch, so entries from an earlier setData never linger.
        objectList.clear();
        Iterator<SubscribeBeanInfo.SubscribeBean> subscribeIterator = subscribeBeanList.iterator();
        while (subscribeIterator.hasNext()) {
            // huiFang turns true once the subscription finds its bean in either pool; it also
            // makes the playback search be skipped.
            boolean huiFang = false;
            SubscribeBeanInfo.SubscribeBean subscribeBean = subscribeIterator.next();
            //订阅的是点播
            for (MediaBean mediaBean : detailMediaBeanList) {
                // Only subscriptions with metaId > 0 match on-demand items, by comparing MediaBean
                // id with the subscription's mediaId; the first match wins.
                if (subscribeBean.getMetaId() > 0 && mediaBean.getId().equals(subscribeBean.getMediaId())) {
                    objectList.add(mediaBean);
                    huiFang = true;
                    break;
                }
            }
            //订阅的是回放
            if (!huiFang) {
                for (RecordBean recordBean : detailRecordBeanList) {
                    // Subscriptions with metaId <= 0 match playback records by code instead of id;
                    // again the first match wins.
                    if (subscribeBean.getMetaId() <= 0 && recordBean.getCode().equals(subscribeBean.getMediaId())) {
                        objectList.add(recordBean);
                        huiFang = true;
                        break;
                    }
                }
            }
            //订阅的对象不存在
            if (!huiFang) {
                // Removing through the iterator avoids a ConcurrentModificationException, and
                // because nothing was added to objectList, the two lists stay aligned. Example:
                // [S1 has media M1, S2 has no match, S3 has record R3] becomes subscriptions [S1,
                // S3] and objects [M1, R3].
                subscribeIterator.remove();
            }
        }
        Timber.i("correct---subscribeBeanList.size()=" + subscribeBeanList.size()
                + ";mediaBeanList.size()=" + detailMediaBeanList.size()
                + ";recordBeanList.size()=" + detailRecordBeanList.size()
                + ";objectList.size()=" + objectList.size());
    }

    /**
     * Both lists shrink together, so the sizes are zero at the same time; a single empty list is
     * enough to show the default view.
     */
    private void checkData() {
        if (subscribeBeanList.size() == 0 && objectList.size() == 0) {
            defaultView.setVisibility(View.VISIBLE);
        } else {
            defaultView.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                Timber.i("viewType == 0");
                View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.me_subscribeadapter_item, parent, false);
                return new ViewHolderSubscribeH(view1);
            case 1:
                Timber.i("viewType == 1");
                View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.me_subscribeadapter_head, parent, false);
                return new ViewHolderSubscribe(view2);
            case 2:
                Timber.i("viewType == 2");
                View view3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.me_subscribeadapter_head, parent, false);
                return new PlaybackViewHolderSubscribe(view3);
            case 3:
                Timber.i("viewType == 3");
                View view4 = LayoutInflater.from(parent.getContext()).inflate(R.layout.me_subscribeadapter_head, parent, false);
                return new ModelViewHolderSubscribe(view4);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // position indexes both subscribeBeanList and objectList, relying on the pairing built by
        // correctData.
        final SubscribeBeanInfo.SubscribeBean subscribeBean = subscribeBeanList.get(position);
        List subscribeBeanNewList = subscribeBean.getSubscribeBeanNewList();
        MediaBean mediaBean = null;
        // The same metaId rule as correctData decides the cast: > 0 means the paired object is a
        // MediaBean, otherwise a RecordBean.
        if (subscribeBean.getMetaId() > 0) {
            mediaBean = (MediaBean) objectList.get(position);
        }
        RecordBean recordBean = null;
        if (subscribeBean.getMetaId() <= 0) {
            recordBean = (RecordBean) objectList.get(position);
        }
        // Each branch returns early when the bean its holder needs is absent, leaving the recycled
        // views as they were.
        if (holder instanceof ViewHolderSubscribe) {
            if (null == mediaBean) {
                return;
            }
            ImageLoaderUtils.getInstance().display(((ViewHolderSubscribe) holder).iv_icon, mediaBean.getThumbnail());
            ((ViewHolderSubscribe) holder).tv_title.setText(mediaBean.getTitle());

            // The update label uses the serial of the last entry in the subscription's new-episode
            // list. With an empty list the label is cleared.
            if (subscribeBeanNewList.size() != 0) {
                //更新到哪一集
                if (subscribeBeanNewList.size() > 0) {
                    ((ViewHolderSubscribe) holder).tv_update.setText("更新至" + ((SubscribeBeanInfo.SubscribeBean.SubscribeBeanNew) subscribeBeanNewList.get(subscribeBeanNewList.size() - 1)).getSerial());
                } else {
                    ((ViewHolderSubscribe) holder).tv_update.setText("更新至" + ((SubscribeBeanInfo.SubscribeBean.SubscribeBeanNew) subscribeBeanNewList.get(0)).getSerial());
                }
            } else {
                ((ViewHolderSubscribe) holder).tv_update.setText("");
            }

            //观看至
            DBBean dbBean = DBManager.getInstance(mContext).getPlayDB(mediaBean);
            ((ViewHolderSubscribe) holder).tv_look_time.setText("");
            // A saved play record shows the text only when utcmsSavetime > 0, as "观看至", the
            // episode serial, "集 " and the save time formatted yyyy/MM/dd HH:mm. The text was
            // cleared just above, so a missing record leaves it blank.
            if (dbBean != null) {
                int serial = dbBean.serial;
                int progress = dbBean.curpos;
                if (dbBean.utcmsSavetime > 0) {
                    ((ViewHolderSubscribe) holder).tv_look_time.setText("观看至" + serial + "集 " + DateUtils.MSToDate(dbBean.utcmsSavetime, "yyyy/MM/dd HH:mm"));
                }
            }

            // Nested episode list laid out vertically for this holder type.
            RecyclerviewAttribute.setAttribute(((ViewHolderSubscribe) holder).rv_RecyclerView, mContext, LinearLayoutManager.VERTICAL, 0, 0);
            // A fresh nested adapter per bind receives the subscription, the media and its play
            // record, so the episode list reflects the current data.
            mSelectPartsHorizontalAdapter = new SelectPartsHorizontalAdapter(mContext);
            mSelectPartsHorizontalAdapter.setData(subscribeBean, mediaBean, dbBean);
            ((ViewHolderSubscribe) holder).rv_RecyclerView.setAdapter(mSelectPartsHorizontalAdapter);

            // Copied into finals so the anonymous click listeners can capture them.
            final MediaBean finalMediaBean = mediaBean;
            final RecordBean finalRecordBean = recordBean;
            ((ViewHolderSubscribe) holder).tv_cancel_subscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Click tracking is recorded before the action runs.
                    CrashTrail.getInstance().onClickEventEnter(view, MeSubscribeAdapter.class);
                    //取消订阅
                    cancelSubscribe(subscribeBean, finalMediaBean, finalRecordBean, true);
                }
            });
            ((ViewHolderSubscribe) holder).iv_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, MeSubscribeAdapter.class);
                    // Opens the on-demand player with the MediaBean under the "MediaBean" extra.
                    Intent intent = new Intent(mContext, PlayerActivity.class);
                    intent.putExtra("MediaBean", finalMediaBean);
                    mContext.startActivity(intent);
                }
            });
        } else if (holder instanceof ModelViewHolderSubscribe) {
            // Besides the null check, this branch titles items of type 4 or 16 with their category
            // instead of their title.
            if (null == mediaBean) {
                return;
            }

            //设置图片
            ImageLoaderUtils.getInstance().display(((ModelViewHolderSubscribe) holder).iv_icon, mediaBean.getThumbnail());
            //设置标题
            if (mediaBean.getType() != 4 && mediaBean.getType() != 16) {
                ((ModelViewHolderSubscribe) holder).tv_title.setText(mediaBean.getTitle());
            } else {
                ((ModelViewHolderSubscribe) holder).tv_title.setText(mediaBean.getCategory());
            }
            //设置更新至
            if (subscribeBeanNewList.size() != 0) {
                //更新到哪一集
                if (subscribeBeanNewList.size() > 0) {
                    ((ModelViewHolderSubscribe) holder).tv_update.setText("更新至" + ((SubscribeBeanInfo.SubscribeBean.SubscribeBeanNew) subscribeBeanNewList.get(subscribeBeanNewList.size() - 1)).getSerial());
                } else {
                    ((ModelViewHolderSubscribe) holder).tv_update.setText("更新至" + ((SubscribeBeanInfo.SubscribeBean.SubscribeBeanNew) subscribeBeanNewList.get(0)).getSerial());
                }
            } else {
                ((ModelViewHolderSubscribe) holder).tv_update.setText("");
            }

            //设置时间
            DBBean dbBean = DBManager.getInstance(mContext).getPlayDB(mediaBean);
            ((ModelViewHolderSubscribe) holder).tv_look_time.setText("");
            // This variant shows only the save time, without the serial and without the
            // utcmsSavetime > 0 test used by the other on-demand holder.
            if (dbBean != null) {
                int serial = dbBean.serial;
                int progress = dbBean.curpos;
                ((ModelViewHolderSubscribe) holder).tv_look_time.setText("观看至 " + DateUtils.MSToDate(dbBean.utcmsSavetime, "yyyy/MM/dd HH:mm"));
            }
            RecyclerviewAttribute.setAttribute(((ModelViewHolderSubscribe) holder).rv_RecyclerView, mContext, LinearLayoutManager.VERTICAL, 0, 0);
            // Passing mCategoryData lets this nested adapter record serial counts into map for
            // uploadAllList.
            mModeSelectPartsHorizontalAdapter = new ModeSelectPartsHorizontalAdapter(mContext, mCategoryData);
            mModeSelectPartsHorizontalAdapter.setData(subscribeBean, mediaBean);
            ((ModelViewHolderSubscribe) holder).rv_RecyclerView.setAdapter(mModeSelectPartsHorizontalAdapter);

            final MediaBean finalMediaBean = mediaBean;
            final RecordBean finalRecordBean = recordBean;
            ((ModelViewHolderSubscribe) holder).tv_cancel_subscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, MeSubscribeAdapter.class);
                    //取消订阅
                    cancelSubscribe(subscribeBean, finalMediaBean, finalRecordBean, true);
                }
            });
            ((ModelViewHolderSubscribe) holder).iv_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, MeSubscribeAdapter.class);
                    Intent intent = new Intent(mContext, PlayerActivity.class);
                    intent.putExtra("MediaBean", finalMediaBean);
                    mContext.startActivity(intent);
                }
            });
        } else if (holder instanceof PlaybackViewHolderSubscribe) {
            // Playback rows come from subscriptions with metaId 0 or -1 and bind from the
            // RecordBean.
            if (null == recordBean) {
                return;
            }
            // Playback records supply their picture through getImageUrl rather than a thumbnail.
            ImageLoaderUtils.getInstance().display(((PlaybackViewHolderSubscribe) holder).iv_icon, recordBean.getImageUrl());
            ((PlaybackViewHolderSubscribe) holder).tv_title.setText(recordBean.getTitle());

            if (subscribeBeanNewList.size() != 0) {
                //更新到哪一集
                if (subscribeBeanNewList.size() > 0) {
                    ((PlaybackViewHolderSubscribe) holder).tv_update.setText("更新至" + ((SubscribeBeanInfo.SubscribeBean.SubscribeBeanNew) subscribeBeanNewList.get(subscribeBeanNewList.size() - 1)).getSerial());
                } else {
                    ((PlaybackViewHolderSubscribe) holder).tv_update.setText("更新至" + ((SubscribeBeanInfo.SubscribeBean.SubscribeBeanNew) subscribeBeanNewList.get(0)).getSerial());
                }
            } else {
                ((PlaybackViewHolderSubscribe) holder).tv_update.setText("");
            }

            //观看至
            DBBeanPlayback dbBeanPlayback = DBManager.getInstance(mContext).getPlayDBPlayback(recordBean);
            ((PlaybackViewHolderSubscribe) holder).tv_look_time.setText("");
            // Play progress for records comes from the playback table, and the time is shown
            // whenever a record exists.
            if (dbBeanPlayback != null) {
                int serial = dbBeanPlayback.serial;
                int progress = dbBeanPlayback.curpos;
                ((PlaybackViewHolderSubscribe) holder).tv_look_time.setText("观看至" + serial + "集 " + DateUtils.MSToDate(dbBeanPlayback.utcmsSavetime, "yyyy/MM/dd HH:mm"));
            }

            RecyclerviewAttribute.setAttribute(((PlaybackViewHolderSubscribe) holder).rv_RecyclerView, mContext, LinearLayoutManager.VERTICAL, 0, 0);
            mPlaybackSelectPartsHorizontalAdapter = new PlaybackSelectPartsHorizontalAdapter(mContext);
            // The nested playback list also gets the saved playback record, which may be null.
            mPlaybackSelectPartsHorizontalAdapter.setData(subscribeBean, recordBean, dbBeanPlayback);
            ((PlaybackViewHolderSubscribe) holder).rv_RecyclerView.setAdapter(mPlaybackSelectPartsHorizontalAdapter);

            final MediaBean finalMediaBean = mediaBean;
            // finalMediaBean is null in this branch, and the cancel listener passes isMediaBean
            // false so that the RecordBean is the object removed from objectList.
            final RecordBean finalRecordBean = recordBean;

            ((PlaybackViewHolderSubscribe) holder).tv_cancel_subscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, MeSubscribeAdapter.class);
                    //取消订阅
                    cancelSubscribe(subscribeBean, finalMediaBean, finalRecordBean, false);
                }
            });
            ((PlaybackViewHolderSubscribe) holder).iv_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, MeSubscribeAdapter.class);
                    // The playback player receives the record under "RECORDBEAN" with
                    // "DETAILRECORDBEAN" set to true.
                    Intent intent = new Intent(mContext, PlaybackPlayerActivity.class);
                    intent.putExtra("RECORDBEAN", finalRecordBean);
                    intent.putExtra("DETAILRECORDBEAN", true);
                    mContext.startActivity(intent);
                }
            });
        } else if (holder instanceof ViewHolderSubscribeH) {
            // Type 0 rows, from metaId 2, use the item layout and the horizontal episode strip.
            if (null == mediaBean) {
                return;
            }
            ImageLoaderUtils.getInstance().display(((ViewHolderSubscribeH) holder).iv_icon, mediaBean.getThumbnail());
            ((ViewHolderSubscribeH) holder).tv_title.setText(mediaBean.getTitle());

            if (subscribeBeanNewList.size() != 0) {
                //更新到哪一集
                if (subscribeBeanNewList.size() > 0) {
                    ((ViewHolderSubscribeH) holder).tv_update.setText("更新至" + ((SubscribeBeanInfo.SubscribeBean.SubscribeBeanNew) subscribeBeanNewList.get(subscribeBeanNewList.size() - 1)).getSerial());
                } else {
                    ((ViewHolderSubscribeH) holder).tv_update.setText("更新至" + ((SubscribeBeanInfo.SubscribeBean.SubscribeBeanNew) subscribeBeanNewList.get(0)).getSerial());
                }
            } else {
                ((ViewHolderSubscribeH) holder).tv_update.setText("");
            }

            //观看至
            DBBean dbBean = DBManager.getInstance(mContext).getPlayDB(mediaBean);
            ((ViewHolderSubscribeH) holder).tv_look_time.setText("");
            if (dbBean != null) {
                int serial = dbBean.serial;
                int progress = dbBean.curpos;
                ((ViewHolderSubscribeH) holder).tv_look_time.setText("观看至" + serial + "集 " + DateUtils.MSToDate(dbBean.utcmsSavetime, "yyyy/MM/dd HH:mm"));
            }

            // Unlike the other holders, the episode list here scrolls horizontally.
            RecyclerviewAttribute.setAttribute(((ViewHolderSubscribeH) holder).rv_RecyclerView, mContext, LinearLayoutManager.HORIZONTAL, 0, 0);
            mSelectPartsAdapter = new SelectPartsAdapter(mContext);
            // SelectPartsAdapter also receives the RecyclerView it is attached to.
            mSelectPartsAdapter.setData(subscribeBean, mediaBean, dbBean, ((ViewHolderSubscribeH) holder).rv_RecyclerView);
            ((ViewHolderSubscribeH) holder).rv_RecyclerView.setAdapter(mSelectPartsAdapter);

            final MediaBean finalMediaBean = mediaBean;
            final RecordBean finalRecordBean = recordBean;

            ((ViewHolderSubscribeH) holder).tv_cancel_subscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, MeSubscribeAdapter.class);
                    //取消订阅
                    cancelSubscribe(subscribeBean, finalMediaBean, finalRecordBean, true);
                }
            });
            ((ViewHolderSubscribeH) holder).iv_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, MeSubscribeAdapter.class);
                    Intent intent = new Intent(mContext, PlayerActivity.class);
                    intent.putExtra("MediaBean", finalMediaBean);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * 取消订阅
     */
    private void cancelSubscribe(final SubscribeBeanInfo.SubscribeBean subscribeBean, final MediaBean mediaBean, final RecordBean recordBean, final boolean isMediaBean) {
        // The cancel request runs on the io scheduler and its result is handled on the main
        // thread, where the lists and views can be changed.
        Observable.just(subscribeBean).subscribeOn(Schedulers.io()).map(new Func1<SubscribeBeanInfo.SubscribeBean, EpgXMessageBean>() {
            @Override
            public EpgXMessageBean call(SubscribeBeanInfo.SubscribeBean subscribeBean2) {
                // The server is told which user and which mediaId to unsubscribe.
                return SubscribeBeanDataUtil.cancelSubscribe(Parameter.getUser(), subscribeBean2.getMediaId());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<EpgXMessageBean>() {
            @Override
            public void call(EpgXMessageBean bean) {
                // A null reply shows an unknown-error toast when the network is up, otherwise a
                // no-network toast.
                if (bean != null) {
                    int code = bean.getCode();
                    // Code 100 removes both the subscription and its paired bean, keeping the
                    // index pairing. It then refreshes the list and lets checkData show the empty
                    // view after the last removal.
                    if (code == 100) {
                        // List.remove(Object) removes the first entry equal to the captured
                        // subscription.
                        MeSubscribeAdapter.this.subscribeBeanList.remove(subscribeBean);
                        if (isMediaBean) {
                            MeSubscribeAdapter.this.objectList.remove(mediaBean);
                        } else {
                            MeSubscribeAdapter.this.objectList.remove(recordBean);
                        }
                        MeSubscribeAdapter.this.notifyDataSetChanged();
                        MeSubscribeAdapter.this.checkData();
                    }
                    // -3 / -4: retry the request
                    if (code == -3 || code == -4) {
                        // The request is resent with the same arguments, and no toast is shown for
                        // these codes.
                        MeSubscribeAdapter.this.cancelSubscribe(subscribeBean, mediaBean, recordBean, isMediaBean);
                    }
                    // For every other code, 100 shows the success toast and any other value the
                    // failure toast.
                    if (code != -3 && code != -4) {
                        if (code == 100) {
                            SWToast.getToast().toast(mContext.getString(R.string.me_cancel_subscribe_success), true);
                        } else {
                            SWToast.getToast().toast(mContext.getString(R.string.me_cancel_subscribe_failure), true);
                        }
                    }
                } else {
                    if (NetWorkUtil.isNetWorkConnected(mContext)) {
                        SWToast.getToast().toast(R.string.unknown_error, true);
                    } else {
                        SWToast.getToast().toast(R.string.login_not_net, true);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Errors are only logged, and the lists and views stay unchanged.
                Timber.tag("NET").e("throwable");
            }
        });
    }

    /**
     * Before uploading, each MediaBean whose meta is neither 0 nor 2 takes the serial count
     * reported into map. Example: map holds "A" -> 12 and bean A has meta 3, so setTotalSerial(12)
     * is called. Beans without a map entry keep their current total.
     */
    public void uploadAllList() {
        try {
            for (Object object : objectList) {
                if (object instanceof MediaBean) {
                    if (((MediaBean) object).getMeta() != 2 &&
                            ((MediaBean) object).getMeta() != 0) {
                        int serial = 0;
                        String id = ((MediaBean) object).getId();
                        // Only ids that a nested mode adapter has reported get their total
                        // updated.
                        if (map.get(id) != null) {
                            serial = map.get(id);
                            ((MediaBean) object).setTotalSerial(serial);
                            Timber.i("uploadAllList ID " + id);
                            Timber.i("uploadAllList SERIAL  " + String.valueOf(map.get(id)));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception here is logged and ends the loop, but the upload below still runs.
            Timber.i("e " + e.toString());
        }
        // A new ArrayList is handed over, so later removals from objectList do not change the list
        // being sent or resent.
        uploadAll(new ArrayList<Object>(objectList));
    }

    private void uploadAll(final List<Object> objectList) {
        // Null or empty input sends nothing.
        if (objectList == null || objectList.size() == 0) {
            return;
        }
        // The upload runs on the io scheduler and its reply is read on the main thread.
        Observable.just(objectList).subscribeOn(Schedulers.io()).map(new Func1<List<Object>, EpgXMessageBean>() {
            @Override
            public EpgXMessageBean call(List<Object> objects) {
                return SubscribeBeanDataUtil.uploadSubscribeBeanList(objects);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<EpgXMessageBean>() {
            @Override
            public void call(EpgXMessageBean bean) {
                if (bean != null) {
                    int code = bean.getCode();
                    // Codes -3 and -4 resend the same snapshot; other replies and a null reply are
                    // ignored.
                    if (code == -3 || code == -4) {
                        MeSubscribeAdapter.this.uploadAll(objectList);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Timber.tag("NET").e("throwable");
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count follows the subscriptions; after correctData it equals objectList's size.
        return subscribeBeanList.size();
    }


    @Override
    public int getItemViewType(int position) {
        SubscribeBeanInfo.SubscribeBean subscribeBean = subscribeBeanList.get(position);
        if (subscribeBean.getMetaId() > 0) {
            MediaBean mediaBean = (MediaBean) objectList.get(position);
            ArrayList<MCategoryBean> categoryBeanList = mediaBean.getCategoryList();
            MCategoryBean mCategoryBean = null;
            if (categoryBeanList != null && !categoryBeanList.isEmpty()) {
                mCategoryBean = categoryBeanList.get(0);
                if (mCategoryBean != null) {
                    mCategoryBean.getPlayModel();
                }
            }
        }
        // Maps metaId to a view type: 2 gives 0, 3 gives 3, 0 and -1 give 2 (playback). Any other
        // value falls to the default of 3. Example: metaId 5 gives type 3, a
        // ModelViewHolderSubscribe row.
        switch (subscribeBean.getMetaId()) {
            case 2:
                return 0;
            case 3:
                return 3;
            case 0:
                return 2;
            case -1:
                return 2;//回放
            default:
                return 3;
        }
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds without zero padding. Example:
     * 3725 gives 3725/60 = 62 minutes, 62/60 = 1 hour, 62%60 = 2 minutes, 3725%60 = 5 seconds, so
     * "1:2:5".
     */
    private String formatTime(int currentTime) {
        int minute = 0;
        int hour = 0;
        int second = 0;
        second = currentTime / 60;
        hour = second / 60;
        minute = second % 60;
        second = currentTime % 60;
        return hour + ":" + minute + ":" + second;
    }
}
