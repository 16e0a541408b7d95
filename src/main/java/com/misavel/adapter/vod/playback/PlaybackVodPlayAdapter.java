/*
 * Drives a playback detail page as a RecyclerView with four fixed rows: a brief with a subscribe
 * button, an episode picker, recommendations and comments. setData takes a record and flattens its
 * details into detailBeanList. For a logged-in user it also asks the server on an io thread
 * whether the record is subscribed; the answer comes back on the main thread, sets isSubscribed
 * and rebinds every row. Login is judged throughout by comparing the current user and password
 * with the defaults: a match means logged out, and then subscribe and comment clicks open
 * LoginActivity. The episode, recommendation and comment adapters and the two popup views are
 * built lazily on first bind or click and then shared, with serial kept in step through setSerial
 * and notifySerialClick.
 */
package com.misavel.adapter.vod.playback;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.jalnotor.sdk.epg_x.EpgXMessageBean;
import com.jalnotor.sdk.epg_x.comment.CommentBean;
import com.jalnotor.sdk.epg_x.subscribe.SubscribeBeanDataUtil;
import com.jalnotor.sdk.epg_x.subscribe.SubscribeBeanInfo;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.playback.DetailBean;
import com.jalnotor.sdk.playback.RecordBean;
import com.jalnotor.sdk.util.StringUtil;
import com.srx.widget.PullToLoadView;
import com.misavel.R;
import com.misavel.activity.LoginActivity;
import com.misavel.activity.personal.VipManager;
import com.misavel.adapter.vod.CommentAdapter;
import com.misavel.adapter.vod.ViewHoldert.ViewHolderComment;
import com.misavel.adapter.vod.ViewHoldert.ViewHolderRecommend;
import com.misavel.adapter.vod.ViewHoldert.ViewHoldertAnthology;
import com.misavel.adapter.vod.ViewHoldert.playback.PlaybackViewHolderBrief;
import com.misavel.event.LoginSuccessEvent;
import com.misavel.manager.CommentManager;
import com.misavel.player.playback.util.PlaybackDetailProvider;
import com.misavel.player.playback.util.PlaybackDetailUtil;
import com.misavel.popupwindow.playback.PlaybackAnthologyView;
import com.misavel.popupwindow.playback.PlaybackCommentView;
import com.misavel.utils.ImageLoaderUtils;
import com.misavel.utils.RecyclerviewAttribute;
import com.misavel.utils.SWToast;
import com.misavel.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class PlaybackVodPlayAdapter extends RecyclerView.Adapter {

    /**
     * Row order and view types in one: position 0 is the brief (type 0), 1 the episode row (7), 2
     * recommendations (3) and 3 comments (4). Each value must match a case in onCreateViewHolder,
     * or that row gets a null holder.
     */
    private final int[] itemTypes = new int[]{0, 7, 3, 4};
    /**
     * Type given to notifySerialClick when the episode list adapter reports a pick;
     * TYPE_ANTHOLOGY_VIEW marks a pick from the episode popup, after which the list adapter must
     * be told as well.
     */
    public static final int TYPE_ANTHOLOGY_ADAPTER = 2;
    public static final int TYPE_ANTHOLOGY_VIEW = 3;
    private Context mContext;

    /**
     * Selected episode, -1 until setSerial or setData gives one; handed to the episode adapter and
     * the popup on each bind or click.
     */
    private int serial = -1;
    /** 顶级节目信息对象 */
    private RecordBean mediaBean = null;
    /**
     * One list object for the adapter's whole life; setData clears and refills it, and both the
     * episode count hint and the subscribe serial read it.
     */
    private List<DetailBean> detailBeanList = new ArrayList<>();
    /** 相关推荐适配器 */
    private PlaybackRecommendAdapter mRecommendAdapter;
    /** 选集-列表视图 */
    private PlaybackAnthologyAdapter mAnthologyAdapter;
    /** 选集-视图 */
    private PlaybackAnthologyView mAnthologyView;
    /** 评论-视图 */
    private PlaybackCommentView mCommentView;
    /** 评论-列表适配器 */
    private PlaybackCommentAdapter mCommentAdapter;
    /**
     * The comment holder bound last. The comment listener callbacks write its visibility fields
     * and views, so results land on whichever holder is current when they arrive.
     */
    private ViewHolderComment mCommentHolder;

    /**
     * Parent view handed to the episode and comment popups.
     */
    private View mRelativeLayout;

    /**
     * setData calls setComplete on it on both of its exits, ending the pending pull-to-load.
     */
    private PullToLoadView mPullToLoadView;

    public PlaybackVodPlayAdapter(Context context, View layout, PullToLoadView pullToLoadView) {
        // Registering here is what lets onLoginSuccessEvent receive login events.
        EventBus.getDefault().register(this);
        this.mContext = context;
        this.mRelativeLayout = layout;
        this.mPullToLoadView = pullToLoadView;
    }

    /**
     * Updates the episode list only once it exists; before the episode row is first bound the
     * value is just stored, and that bind applies it through setData(mediaBean, serial).
     */
    public void setSerial(int serial) {
        this.serial = serial;
        if(mAnthologyAdapter != null){
            mAnthologyAdapter.setSerial(serial);
            mAnthologyAdapter.notifyAnthoDataSetChanged();
        }
    }

    /**
     * A null record ends loading and keeps the old data and rows. Otherwise the record's details
     * are parsed into a provider and flattened into the URL beans that replace detailBeanList. A
     * null result leaves the previous list in place, while the new record and serial still take
     * effect.
     */
    public void setData(RecordBean tmpRecord, int tmpSerial) {
        if (tmpRecord == null) {
            mPullToLoadView.setComplete();
            return;
        }
        mediaBean = tmpRecord;
        PlaybackDetailProvider playbackDetailProvider = new PlaybackDetailProvider();
        PlaybackDetailUtil.parseProvider(playbackDetailProvider, tmpRecord.getDetailBeanList(), 0, 1);
        List<DetailBean> tmpDetailBeanList = PlaybackDetailUtil.getUrlBean(playbackDetailProvider);
        if (tmpDetailBeanList != null) {
            detailBeanList.clear();
            detailBeanList.addAll(tmpDetailBeanList);
        }
        serial = tmpSerial;
        // Non-default credentials mean a logged-in user, so only then is the subscription state
        // fetched; a logged-out user keeps the last isSubscribed value.
        if (!DefaultParam.user.equals(Parameter.getUser()) || !DefaultParam.password.equals(Parameter.getPassword())) {
            queryIsSubscribed();
        }
        // Reset before the rebind below, whose comment row calls getComment with the new record.
        if(mCommentAdapter != null){
            mCommentAdapter.setDataGot(false);
        }
        // Rebinds all four rows against the new record and serial.
        notifyDataSetChanged();
        mPullToLoadView.setComplete();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Timber.i("onCreateViewHolder: " + viewType);
        View v;
        RecyclerView.ViewHolder holder = null;
        // Types outside itemTypes fall to default and return null; getItemViewType only yields the
        // four listed.
        switch (viewType) {
            case 0:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.playback_vod_play_brief, parent, false);
                holder = new PlaybackViewHolderBrief(v);
                break;
            case 7:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_play_recyclerview, parent, false);
                holder = new ViewHoldertAnthology(v);
                break;
            case 3:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_play_recyclerview, parent, false);
                holder = new ViewHolderRecommend(v);
                break;
            case 4:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_play_comment_recyclerview, parent, false);
                holder = new ViewHolderComment(v);
                break;
            default:
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Rows are told apart by their holder class, not by position.
        if (holder instanceof PlaybackViewHolderBrief) {
            //简介
            if (mediaBean != null) {
                PlaybackViewHolderBrief holderBrief = (PlaybackViewHolderBrief) holder;
                holderBrief.tvTitle.setText(mediaBean.getTitle());
                holderBrief.expand_text_view.setText("简介:" + StringUtil.formatNullString(mediaBean.getDescription()));

                // isSubscribed is set by queryIsSubscribed; the button is disabled while
                // subscribed, so this screen offers no second subscribe.
                if (isSubscribed) {
                    holderBrief.tvSubscribe.setEnabled(false);
                    holderBrief.tvSubscribe.setText("已订阅");
                } else {
                    holderBrief.tvSubscribe.setEnabled(true);
                    holderBrief.tvSubscribe.setText("+订阅");
                }

                // The shared listener reads mediaBean and detailBeanList at click time. It is
                // attached only when mediaBean is set, which its click handler relies on when it
                // reads the record's ids.
                holderBrief.tvSubscribe.setOnClickListener(mOnSubscribeClickListener);
            }

        } else if (holder instanceof ViewHoldertAnthology) {
            //选集
            final ViewHoldertAnthology holdertAnthology = (ViewHoldertAnthology) holder;
            holdertAnthology.tv_type.setText("选集");
            holdertAnthology.iv_next.setVisibility(View.VISIBLE);
            holdertAnthology.tv_hint.setVisibility(View.VISIBLE);
            // The count comes from the flattened detailBeanList; for example, 12 beans show the
            // number 12 followed by the "all" label.
            holdertAnthology.tv_hint.setText(String.valueOf(detailBeanList.size()) + "集|" + "全部");

            // Built once with this adapter as its callback target, so picks come back through
            // notifySerialClick; later binds only push the current record and serial.
            if (mAnthologyAdapter == null) {
                mAnthologyAdapter = new PlaybackAnthologyAdapter(mContext, this);
            }
            mAnthologyAdapter.setData(mediaBean, serial);
            RecyclerviewAttribute.setAttribute(holdertAnthology.rv_RecyclerView, mContext, LinearLayoutManager.VERTICAL, 0, 0);
            holdertAnthology.rv_RecyclerView.setAdapter(mAnthologyAdapter);

            holdertAnthology.rl_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, PlaybackVodPlayAdapter.class);
                    // The popup is built on the first click and reused after that. It is refreshed
                    // with the record and serial current at click time, not at bind time.
                    if (mAnthologyView == null) {
                        mAnthologyView = new PlaybackAnthologyView(mRelativeLayout, mContext, PlaybackVodPlayAdapter.this);
                    }
                    mAnthologyView.setData(mediaBean, serial);
                    mAnthologyView.show();
                }
            });

        } else if (holder instanceof ViewHolderRecommend) {
            //相关推荐
            ViewHolderRecommend holderRecommend = (ViewHolderRecommend) holder;
            holderRecommend.tv_type.setText("相关推荐");
            if (mRecommendAdapter == null) {
                mRecommendAdapter = new PlaybackRecommendAdapter(mContext);
            }
            // The adapter gets the record even when it is null; with no record the row returns
            // before any layout manager or adapter is set on its list.
            mRecommendAdapter.setData(mediaBean, holderRecommend.rl_detail);
            if (mediaBean == null) {
                return;
            }
            // Columns 2, 3, 4, 8 and 17 get a three-column grid and every other column two. For a
            // record in column 8, both the grid layout and setSpanCount receive 3.
            switch (mediaBean.getColumnId()) {
                case 2:
                case 3:
                case 4:
                    RecyclerviewAttribute.setAttributeGridLayoutManager(holderRecommend.rv_RecyclerView, mContext, 3, 0, 0);
                    mRecommendAdapter.setSpanCount(3);
                    break;
                case 8:
                case 17:
                    RecyclerviewAttribute.setAttributeGridLayoutManager(holderRecommend.rv_RecyclerView, mContext, 3, 0, 0);
                    mRecommendAdapter.setSpanCount(3);
                    break;
                default:
                    RecyclerviewAttribute.setAttributeGridLayoutManager(holderRecommend.rv_RecyclerView, mContext, 2, 0, 0);
                    mRecommendAdapter.setSpanCount(2);
                    break;
            }
            holderRecommend.rv_RecyclerView.setAdapter(mRecommendAdapter);

        } else if (holder instanceof ViewHolderComment) {
            //评论
            final ViewHolderComment holderComment = (ViewHolderComment) holder;
            mCommentHolder = holderComment;
            // Default credentials mean no one is logged in; this branch still lists comments but
            // turns the input box into a link to login.
            if (Parameter.getUser().equals(DefaultParam.user) && Parameter.getPassword().equals(DefaultParam.password)) {
                //未登录
                holderComment.noCommentDefault.setVisibility(holderComment.defaultCommentVisibility);
                holderComment.rv_RecyclerView.setVisibility(holderComment.recycleCommentVisibility);
                // The comment adapter is built once and reused. Later binds, or a bind in the
                // other login branch, reuse that adapter, and result callbacks update the holder
                // bound most recently.
                if (mCommentAdapter == null) {
                    mCommentAdapter = new PlaybackCommentAdapter(mContext, mediaBean, new CommentAdapter.GetCommentListListener() {
                        @Override
                        public void onResultEmpty() {
                            mCommentHolder.defaultCommentVisibility = View.VISIBLE;
                            mCommentHolder.recycleCommentVisibility = View.GONE;

                            mCommentHolder.noCommentDefault.setVisibility(mCommentHolder.defaultCommentVisibility);
                            mCommentHolder.rv_RecyclerView.setVisibility(mCommentHolder.recycleCommentVisibility);
                        }

                        @Override
                        public void onResultNotEmpty() {
                            mCommentHolder.defaultCommentVisibility = View.GONE;
                            mCommentHolder.recycleCommentVisibility = View.VISIBLE;

                            mCommentHolder.noCommentDefault.setVisibility(mCommentHolder.defaultCommentVisibility);
                            mCommentHolder.rv_RecyclerView.setVisibility(mCommentHolder.recycleCommentVisibility);
                        }

                        @Override
                        public void onPopupInputWindow(CommentBean parentBean) {
                            // Builds or reuses the comment popup and sets the comment being
                            // replied to, then clicks the input box so that its current listener
                            // runs: for a logged-out user that opens LoginActivity, for a
                            // logged-in one it shows the popup.
                            mCommentView = CommentManager.instiatePlaybackCommentView(mCommentView, mRelativeLayout, mediaBean, mContext, mCommentAdapter, mAnthologyAdapter);
                            mCommentView.setmParentBean(parentBean);
                            mCommentHolder.et_content.performClick();
                        }
                    });
                }
                // Fetches comments for the current record, which may differ from the one the
                // adapter was built with; results come back through the listener above.
                mCommentAdapter.getComment(mediaBean);
                RecyclerviewAttribute.setAttribute(holderComment.rv_RecyclerView, mContext, LinearLayoutManager.VERTICAL, 0, 0);
                holderComment.rv_RecyclerView.setAdapter(mCommentAdapter);
                // Clickable but not focusable, so a tap fires the click listener instead of giving
                // the box input focus.
                holderComment.et_content.setClickable(true);
                holderComment.et_content.setFocusable(false);
                holderComment.et_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, PlaybackVodPlayAdapter.class);
                        mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    }
                });
            } else {
                //登录了
                holderComment.noCommentDefault.setVisibility(holderComment.defaultCommentVisibility);
                holderComment.rv_RecyclerView.setVisibility(holderComment.recycleCommentVisibility);
                displayPhoto(holderComment.cv_head);
                //VIP标志
                if (VipManager.isVip()) {
                    holderComment.ivCornerLogo.setVisibility(View.VISIBLE);
                } else {
                    holderComment.ivCornerLogo.setVisibility(View.GONE);
                }
                if (mCommentAdapter == null) {
                    mCommentAdapter = new PlaybackCommentAdapter(mContext, mediaBean, new CommentAdapter.GetCommentListListener() {
                        @Override
                        public void onResultEmpty() {
                            mCommentHolder.defaultCommentVisibility = View.VISIBLE;
                            mCommentHolder.recycleCommentVisibility = View.GONE;

                            mCommentHolder.noCommentDefault.setVisibility(mCommentHolder.defaultCommentVisibility);
                            mCommentHolder.rv_RecyclerView.setVisibility(mCommentHolder.recycleCommentVisibility);
                        }

                        @Override
                        public void onResultNotEmpty() {
                            mCommentHolder.defaultCommentVisibility = View.GONE;
                            mCommentHolder.recycleCommentVisibility = View.VISIBLE;

                            mCommentHolder.noCommentDefault.setVisibility(mCommentHolder.defaultCommentVisibility);
                            mCommentHolder.rv_RecyclerView.setVisibility(mCommentHolder.recycleCommentVisibility);
                        }
                        // Same as the logged-out callback, except that the click it performs now
                        // reaches the listener below and shows the comment popup.
                        @Override
                        public void onPopupInputWindow(CommentBean parentBean) {
                            mCommentView = CommentManager.instiatePlaybackCommentView(mCommentView,mRelativeLayout,mediaBean,mContext,mCommentAdapter, mAnthologyAdapter);
                            mCommentView.setmParentBean(parentBean);
                            mCommentHolder.et_content.performClick();
                        }
                    });
                }
                mCommentAdapter.getComment(mediaBean);
                RecyclerviewAttribute.setAttribute(holderComment.rv_RecyclerView, mContext, LinearLayoutManager.VERTICAL, 0, 0);
                holderComment.rv_RecyclerView.setAdapter(mCommentAdapter);
                holderComment.et_content.setClickable(true);
                holderComment.et_content.setFocusable(false);
                holderComment.et_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, PlaybackVodPlayAdapter.class);
                        // The helper builds the popup on first use and reuses the one passed in
                        // after that; it also receives the episode adapter.
                        mCommentView = CommentManager.instiatePlaybackCommentView(mCommentView,mRelativeLayout,mediaBean,mContext,mCommentAdapter, mAnthologyAdapter);
                        mCommentView.show();
                    }
                });
            }

        }
    }

    @Override
    public int getItemCount() {
        // Always four rows, whatever data is loaded; the brief row stays blank until mediaBean is
        // set.
        return itemTypes.length;
    }

    @Override
    public int getItemViewType(int position) {
        // itemTypes is never empty, so this always maps the position straight to its type.
        return itemTypes.length != 0 ? itemTypes[position] : position;
    }

    /**
     * 事件总线
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        // Runs on the main thread. Rebinding lets the comment row switch to the logged-in branch
        // with avatar, VIP mark and popup input.
        notifyDataSetChanged();
    }

    /**
     * Type 2 comes from the episode list, which already knows the pick; type 3 comes from the
     * popup, so the list is told of the click first. Any other type leaves serial unchanged but
     * still pushes the given value to the list. mAnthologyAdapter must exist, meaning the episode
     * row has been bound, or this throws a NullPointerException.
     */
    public void notifySerialClick(int serial, int type) {
        if (type == TYPE_ANTHOLOGY_ADAPTER) {
            this.serial = serial;
        } else if (type == TYPE_ANTHOLOGY_VIEW) {
            mAnthologyAdapter.notifySerialClick(serial);
            this.serial = serial;
        }
        mAnthologyAdapter.setSerial(serial);
        mAnthologyAdapter.notifyAnthoDataSetChanged();
        // Rebinds every row so the list and any popup opened later see the new serial.
        this.notifyDataSetChanged();
    }

    /**
     * Loads the avatar from the URL stored in shared preferences under the key photo.
     */
    private void displayPhoto(ImageView photo) {
        String photoUrl = SharedPreferencesUtil.getString(mContext, "photo", "");
        ImageLoaderUtils.getInstance().display(photo, photoUrl);
    }

    private View.OnClickListener mOnSubscribeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CrashTrail.getInstance().onClickEventEnter(v, PlaybackVodPlayAdapter.class);
            //登录判断
            if (DefaultParam.user.equals(Parameter.getUser()) && DefaultParam.password.equals(Parameter.getPassword())) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
                return;
            }

            final SubscribeBeanInfo.SubscribeBean subscribeBean = new SubscribeBeanInfo.SubscribeBean();
            subscribeBean.setUserId(Parameter.getUser());
            subscribeBean.setColumnId(mediaBean.getColumnId());
            subscribeBean.setMediaId(mediaBean.getCode());
            subscribeBean.setMetaId(mediaBean.getMeta());
            subscribeBean.setCategoryId("");
            subscribeBean.setType(9999);

            //准备订阅数据
            int serial = 1;
            if (null != detailBeanList && detailBeanList.size() > 0) {
                String serial1 = detailBeanList.get(0).getSeries();
                String serial2 = detailBeanList.get(detailBeanList.size() - 1).getSeries();
                Timber.tag("test").i("index 0 serial " + serial1);
                Timber.tag("test").i("index size serial2 " + serial2);

                // A parse failure, including a null series, keeps the defaults 1 and 0. For
                // example, series 1 and 12 send 12; first abc and last 5 send 5; both unreadable
                // send 1; an empty list also sends 1.
                int ser1 = 1;
                try {
                    ser1 = Integer.valueOf(serial1);
                } catch (Exception e) {

                }
                int ser2 = 0;
                try {
                    ser2 = Integer.valueOf(serial2);
                } catch (Exception e) {

                }
                Timber.tag("test").i("ser2: " + ser2 + " ser:" + ser1);
                serial = ser2 > ser1 ? ser2 : ser1;
            }
            subscribeBean.setSerial(serial);

            //上传订阅数据
            uploadSubscribeBean(subscribeBean);
        }
    };

    /**
     * 提交订阅
     */
    private void uploadSubscribeBean(final SubscribeBeanInfo.SubscribeBean subscribeBean) {
        // The upload runs on an io thread and the result is handled on the main thread, where
        // toasts and rebinds must run.
        Observable.just(subscribeBean)
                .subscribeOn(Schedulers.io())
                .map(new Func1<SubscribeBeanInfo.SubscribeBean, EpgXMessageBean>() {
                    @Override
                    public EpgXMessageBean call(SubscribeBeanInfo.SubscribeBean bean) {
                        return SubscribeBeanDataUtil.uploadSubscribeBean(bean);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EpgXMessageBean>() {
                    @Override
                    public void call(EpgXMessageBean epgXMessageBean) {
                        if (null != epgXMessageBean) {
                            int code = epgXMessageBean.getCode();

                            // Codes -3 and -4 resubmit the same bean once, at once with no
                            // delay, and show no toast. Any other code shows a toast. A null
                            // response does nothing.
                            boolean retry = (code == -3 || code == -4) && !mUploadRetried;
                            // Trace: a first -3 sets the flag and resubmits. A second -3 finds the
                            // flag set, so it clears the flag and stops with no toast, and a -3
                            // after that retries again. One flag is shared by all uploads.
                            mUploadRetried = retry;
                            if (retry) {
                                uploadSubscribeBean(subscribeBean);
                            }

                            if (code != -3 && code != -4) {
                                if (100 == code) { //订阅成功
                                    SWToast.getToast().toast(R.string.me_subscribe_success, true);
                                } else {
                                    SWToast.getToast().toast(R.string.me_subscribe_failure, true);
                                }
                            }

                            // Success queries the server again, so the brief row's button switches
                            // to subscribed.
                            if (100 == code) {
                                queryIsSubscribed();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are only logged: no toast and no retry.
                        Timber.tag("NET").e("throwable");
                    }
                });
    }

    /**
     * 查询是否订阅
     */
    private void queryIsSubscribed() {
        // mediaBean is captured when this is called, so a later setData does not change a query in
        // flight. The record must be non-null, which each caller ensures.
        Observable.just(mediaBean)
                .subscribeOn(Schedulers.io())
                .map(new Func1<RecordBean, EpgXMessageBean>() {
                    @Override
                    public EpgXMessageBean call(RecordBean bean) {
                        return SubscribeBeanDataUtil.isSubscribed(bean.getCode(), "", "");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EpgXMessageBean>() {
                    @Override
                    public void call(EpgXMessageBean epgXMessageBean) {
                        // Code 100 marks subscribed. A first -3 or -4 repeats the query once, at
                        // once; a second such code clears the flag and falls through to not
                        // subscribed, as any other code does.
                        int code = epgXMessageBean.getCode();
                        boolean retry = (code == -3 || code == -4) && !mQueryRetried;
                        mQueryRetried = retry;
                        if (100 == code) {
                            isSubscribed = true;
                            notifyDataSetChanged();
                        } else if (retry) {
                            queryIsSubscribed();
                        } else {
                            //未订阅
                            isSubscribed = false;
                            notifyDataSetChanged();
                        }
                        Timber.i("isSubscribed=" + isSubscribed);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors leave isSubscribed as it was.
                        Timber.tag("NET").e("throwable");
                    }
                });
    }

    /**
     * Read by the brief row; false until a query reports 100, and set back to false by any query
     * that ends otherwise.
     */
    private boolean isSubscribed = false;

    /**
     * One-shot retry guard for uploadSubscribeBean: set when a retry is sent and cleared by the
     * response that follows.
     */
    private boolean mUploadRetried = false;

    /**
     * The same one-shot guard for queryIsSubscribed.
     */
    private boolean mQueryRetried = false;

}
