/*
 * Drives the rows of a video detail page as a RecyclerView adapter whose row list is the itemTypes
 * array, chosen in setData from the media bean's meta and type, with each row hosting its own
 * nested adapter for episodes, stars, related items or comments. setData has to run before binding
 * or any background load, since getStar, getRelate and several bindings read mediaBean directly.
 * Each load runs on the RxJava io scheduler, posts its result on the main thread into a shared
 * list or flag, and calls notifyDataSetChanged so onBindViewHolder rebinds the rows from that
 * state. Subscribing and subscription queries resend once on a -3 or -4 reply, and the adapter
 * registers with EventBus in its constructor and on attach, unregisters on detach, and rebinds
 * when a LoginSuccessEvent arrives.
 */
package com.misavel.adapter.vod;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.jalnotor.sdk.epg_x.EpgXMessageBean;
import com.jalnotor.sdk.epg_x.comment.CommentBean;
import com.jalnotor.sdk.epg_x.subscribe.SubscribeBeanDataUtil;
import com.jalnotor.sdk.epg_x.subscribe.SubscribeBeanInfo;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaDataUtil;
import com.jalnotor.sdk.media.UrlBean;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.star.StarBean;
import com.jalnotor.sdk.star.StarManager;
import com.jalnotor.sdk.util.StringUtil;
import com.jalnotor.sdk.year.YearBean;
import com.jalnotor.sdk.year.YearManager;
import com.srx.widget.PullToLoadView;
import com.misavel.R;
import com.misavel.activity.LoginActivity;
import com.misavel.activity.personal.VipManager;
import com.misavel.adapter.vod.ViewHoldert.InfoRecommendAdapter;
import com.misavel.adapter.vod.ViewHoldert.ViewHolderBrief;
import com.misavel.adapter.vod.ViewHoldert.ViewHolderComment;
import com.misavel.adapter.vod.ViewHoldert.ViewHolderInfoRecommend;
import com.misavel.adapter.vod.ViewHoldert.ViewHolderRecommend;
import com.misavel.adapter.vod.ViewHoldert.ViewHoldertAnthology;
import com.misavel.adapter.vod.ViewHoldert.ViewHoldertStar;
import com.misavel.adapter.vod.ViewHoldert.ViewHoldertTvAnthology;
import com.misavel.event.LoginSuccessEvent;
import com.misavel.manager.CommentManager;
import com.misavel.player.media.DetailManager;
import com.misavel.player.media.DetailUtil;
import com.misavel.player.niceplay.MediaDisplayConfig;
import com.misavel.popupwindow.AnthologyView;
import com.misavel.popupwindow.CommentView;
import com.misavel.popupwindow.TvMoreView;
import com.misavel.utils.ImageLoaderUtils;
import com.misavel.utils.RecyclerviewAttribute;
import com.misavel.utils.SWToast;
import com.misavel.utils.SharedPreferencesUtil;
import com.misavel.utils.TextUtils;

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

/**
 * Row order and count come only from itemTypes, while onBindViewHolder picks what to draw from the
 * holder's class, so the position argument is used only by the comment row, which stores it.
 */
public class VodPlayAdapter extends RecyclerView.Adapter {
    /**
     * These public codes are a separate numbering from the private row view types below, even
     * though the values overlap. Any value placed into itemTypes is always read as a row view
     * type.
     */
    public static final int TYPE_TV_ANTHOLOGY_ADAPTER = 0;//电视剧选集
    /**
     * A caller passing this to notifySerialClick also gets mTvAnthologyAdapter told about the new
     * serial; setDownload and setFullAnthlogy place the same value into itemTypes, where it means
     * the TV anthology row.
     */
    public static final int TYPE_TV_MORE_ADAPTER = 1;//电视剧选集更多
    public static final int TYPE_ANTHOLOGY_ADAPTER = 2;//选集
    /**
     * notifySerialClick forwards this caller's serial to mAnthologyAdapter before storing it,
     * while codes 0 and 2 only store it.
     */
    public static final int TYPE_ANTHOLOGY_VIEW = 3;//选集弹窗

    // 列表项的 view type
    private static final int TYPE_BRIEF_INTRODUCTION_VIEW = 0;
    /**
     * Each row type maps in onCreateViewHolder to one layout and holder class; 5 is not assigned,
     * and the brief and variety brief types share ViewHolderBrief with different layouts.
     */
    private static final int TYPE_TV_ANTHOLOGY_VIEW = 1;
    private static final int TYPE_STAR_VIEW = 2;
    private static final int TYPE_RECOMMEND_VIEW = 3;
    private static final int TYPE_COMMENT_VIEW = 4;
    private static final int TYPE_VARIETY_BRIEF_INTRODUCTION_VIEW = 6;
    private static final int TYPE_ANTHOLOGY_LIST_VIEW = 7;
    private static final int TYPE_INFO_RECOMMEND_VIEW = 8;

    /**
     * Nested adapters are created lazily, by setData, by a load callback or by the first bind of
     * their row, and then kept, so later data reaches the same instance already set on the row's
     * RecyclerView. setDownload with meta 2 is the one path that replaces mTvAnthologyAdapter with
     * a new instance.
     */
    private TvAnthologyAdapter mTvAnthologyAdapter;
    private StarAdapter mStarAdapter;
    private RecommendAdapter mRecommendAdapter;
    private InfoRecommendAdapter mInfoRecommendAdapter;
    private CommentAdapter mCommentAdapter;
    private AnthologyAdapter mAnthologyAdapter;

    /**
     * Null until setData, setDownload or setFullAnthlogy receives a non-null bean; getStar,
     * getRelate, the subscribe click and several row bindings read it without a null check, so
     * none of them may run first.
     */
    private MediaBean mediaBean = null;
    /**
     * Filled by getRelate in place with clear and addAll, so the same list object is handed to
     * mRecommendAdapter each time; the recommend row also reads its size to show or hide its
     * header.
     */
    private List<MediaBean> relateList = new ArrayList<>();
    /**
     * Filled the same way for type 16 media when getRelate is not forced to normal recommends, and
     * read by the info recommend row.
     */
    private List<MediaBean> infoRelateList = new ArrayList<>();
    /**
     * Filled in place by getStar and cleared on a null result or an error; the star row hides its
     * header when this is empty.
     */
    private List<StarBean> starBeanList = new ArrayList<>();
    /**
     * The anthology and TV more popups are created on the first click of their row and reused,
     * each click passing them the current mediaBean and serial; mCommentView goes through
     * CommentManager.instiateCommentView, which receives the existing instance.
     */
    private CommentView mCommentView;
    private TvMoreView mTvMoreView;
    private AnthologyView mAnthologyView;
    private Context mContext;
    /**
     * Container the popups are built on; mPullToLoadView is the pull-to-load view whose loading
     * state setData ends, also when it gets a null bean.
     */
    private RelativeLayout mRelativeLayout;
    private PullToLoadView mPullToLoadView;

    /**
     * One entry per row in display order; the empty start gives zero rows until one of the setters
     * replaces the array.
     */
    private int[] itemTypes = new int[]{};
    /**
     * Current episode serial, set by setData and notifySerialClick and passed to nested adapters
     * and popups; setDownload and setFullAnthlogy leave it unchanged.
     */
    private int serial = -1;//序列号 初始化为-1 方便判断

    /**
     * Drives the subscribe button's text and enabled state. Only queryIsSubscribed assigns it, so
     * when setData loads another media with the default credentials the previous value stays.
     */
    private boolean isSubscribed = false;//默认是未订阅
    private onCallback monCallback;
    /**
     * Written only when the comment row binds with the default DefaultParam credentials; otherwise
     * it keeps its last value, starting at 0.
     */
    private int comment_view_pos = 0;
    /**
     * The comment holder bound most recently; the comment adapter's listener is built once and
     * writes visibility through this field, so it follows whichever holder the RecyclerView bound
     * last.
     */
    private ViewHolderComment mCommentHolder;
    /**
     * One-shot resend flags for uploads and queries. A first -3 or -4 reply sets the flag and
     * resends; the next reply clears it. Worked: -3 then -4 on an upload gives one resend and
     * then, on the second reply, no resend, no toast and the flag back to false, so a later upload
     * may resend once again.
     */
    private boolean mUploadRetried = false;
    private boolean mQueryRetried = false;

    /**
     * Builds the comment popup on first call through CommentManager with the current mediaBean,
     * comment adapter and serial; before the comment row has bound, mCommentAdapter is still null
     * and is passed as such. Later calls return the stored instance even if mediaBean has changed
     * since.
     */
    public CommentView getCommentView() {
        if (mCommentView == null) {
            mCommentView = CommentManager.instiateCommentView(mCommentView, mRelativeLayout, mediaBean, mContext, mCommentAdapter, serial);
        }
        return mCommentView;
    }

    /**
     * Called by the comment field's click listener just before the comment popup is shown, and
     * only in the non-default-credentials branch of the comment row.
     */
    public interface onCallback {
        void inputCallback();
    }

    /**
     * Registering here, before attach, lets a LoginSuccessEvent reach the adapter even before it
     * is set on a RecyclerView; onAttachedToRecyclerView checks isRegistered so it does not
     * register twice.
     */
    public VodPlayAdapter(Context context, onCallback callback, RelativeLayout mRelativeLayout, PullToLoadView pullToLoadView) {
        EventBus.getDefault().register(this);
        this.mContext = context;
        this.monCallback = callback;
        this.mRelativeLayout = mRelativeLayout;
        this.mPullToLoadView = pullToLoadView;
    }

    /**
     * Keeps the adapter position of the comment row for callers of getCommentViewPos.
     */
    private void setCommentViewPos(int pos) {
        comment_view_pos = pos;
    }

    public int getCommentViewPos() {
        return comment_view_pos;
    }

    /**
     * Selects the rows for a new media bean and starts its loads. A null bean only ends the
     * pull-to-load state and keeps the previous rows and data. Meta 2 gives the TV anthology
     * layout, meta 1 the variety layout for type 4 and a plain one otherwise, and meta 3 depends
     * on type. Stars, related items and, with non-default credentials, the subscribed state then
     * load in the background, each rebinding on arrival.
     */
    public void setData(MediaBean mediaBean, final int serial) {
        if (mediaBean == null) {
            mPullToLoadView.setComplete();
            return;
        }
        this.mediaBean = mediaBean;
        this.serial = serial;
        // Stays true only for meta 1, so getRelate fills the normal recommend list there even for
        // type 16; meta 2, 3 and others set it false, letting a type 16 bean fill the info list
        // instead. Worked: meta 3 type 16 shows TYPE_INFO_RECOMMEND_VIEW and getRelate(false)
        // fills infoRelateList.
        boolean isForceUseNormalRecommend = true;

        if (mediaBean.getMeta() == 2) {
            itemTypes = new int[]{TYPE_BRIEF_INTRODUCTION_VIEW, TYPE_TV_ANTHOLOGY_VIEW, TYPE_STAR_VIEW, TYPE_RECOMMEND_VIEW, TYPE_COMMENT_VIEW};
            if (mTvAnthologyAdapter == null) {
                mTvAnthologyAdapter = new TvAnthologyAdapter(mContext, VodPlayAdapter.this);
            }
            // Both flags are false here and in the other setData branches, while setDownload
            // passes true and true to the same adapters.
            mTvAnthologyAdapter.setData(mediaBean, serial, false, false);
            isForceUseNormalRecommend = false;
        } else if (mediaBean.getMeta() == 1) {
            if(mediaBean.getType() == 4) {
                itemTypes = new int[]{TYPE_VARIETY_BRIEF_INTRODUCTION_VIEW, TYPE_STAR_VIEW, TYPE_ANTHOLOGY_LIST_VIEW, TYPE_RECOMMEND_VIEW, TYPE_COMMENT_VIEW};
                if (mAnthologyAdapter == null) {
                    mAnthologyAdapter = new AnthologyAdapter(mContext, VodPlayAdapter.this);
                }
                mAnthologyAdapter.setData(mediaBean, serial, false, false);
            } else {
                itemTypes = new int[]{TYPE_BRIEF_INTRODUCTION_VIEW, TYPE_STAR_VIEW, TYPE_RECOMMEND_VIEW, TYPE_COMMENT_VIEW};
            }
        } else {
            // Metas other than 1, 2 and 3 leave itemTypes as it was. So does meta 3 with a type
            // other than 4, 16 or 9, although the anthology adapter is still refreshed.
            if (mediaBean.getMeta() == 3) {
                if (mediaBean.getType() == 4) {
                    itemTypes = new int[]{TYPE_VARIETY_BRIEF_INTRODUCTION_VIEW, TYPE_ANTHOLOGY_LIST_VIEW, TYPE_RECOMMEND_VIEW, TYPE_COMMENT_VIEW};
                } else if (mediaBean.getType() == 16) {//视讯
                    itemTypes = new int[]{TYPE_BRIEF_INTRODUCTION_VIEW, TYPE_ANTHOLOGY_LIST_VIEW, TYPE_INFO_RECOMMEND_VIEW, TYPE_COMMENT_VIEW};
                } else if(mediaBean.getType() == 9) {
                    itemTypes = new int[]{TYPE_VARIETY_BRIEF_INTRODUCTION_VIEW, TYPE_ANTHOLOGY_LIST_VIEW, TYPE_RECOMMEND_VIEW, TYPE_COMMENT_VIEW};
                }
                if (mAnthologyAdapter == null) {
                    mAnthologyAdapter = new AnthologyAdapter(mContext, VodPlayAdapter.this);
                }
                mAnthologyAdapter.setData(mediaBean, serial, false, false);
            }
            isForceUseNormalRecommend = false;
        }

        getStar();

        getRelate(isForceUseNormalRecommend);
        // Skipped for the default DefaultParam credentials, for which the subscribe button opens
        // LoginActivity instead of uploading.
        if (!DefaultParam.user.equals(Parameter.getUser()) || !DefaultParam.password.equals(Parameter.getPassword())) {
            queryIsSubscribed();
        }
        // Runs before notifyDataSetChanged, so the comment row's rebind, which calls getComment
        // with the new bean, comes after this reset.
        if (mCommentAdapter != null) {
            mCommentAdapter.setDataGot(false);
        }
        // This first rebind shows the chosen rows with whatever star, related and subscription
        // data are still held from the previous bean; the background loads rebind again as their
        // results arrive.
        notifyDataSetChanged();
        mPullToLoadView.setComplete();
    }

    //下载用数据
    public void setDownload(MediaBean mediaBean) {
        if (mediaBean == null) {
            return;
        }
        this.mediaBean = mediaBean;
        // TYPE_TV_MORE_ADAPTER is 1, which getItemViewType reads as TYPE_TV_ANTHOLOGY_VIEW. Meta
        // 1, 3 and 4 replace it with the anthology list row, which binds the anthology adapter.
        itemTypes = new int[]{TYPE_TV_MORE_ADAPTER};
        if (mediaBean.getMeta() == 1) {
            itemTypes = new int[]{TYPE_ANTHOLOGY_LIST_VIEW};
            if (mAnthologyAdapter == null) {
                mAnthologyAdapter = new AnthologyAdapter(mContext, VodPlayAdapter.this);
            }
            mAnthologyAdapter.setData(mediaBean, serial, true, true);
        } else if (mediaBean.getMeta() == 2) {
            mTvAnthologyAdapter = new TvAnthologyAdapter(mContext, VodPlayAdapter.this);
            mTvAnthologyAdapter.setData(mediaBean, serial, true, true);
        } else if(mediaBean.getMeta() == 4 ||mediaBean.getMeta() == 3 ) {
            itemTypes = new int[]{TYPE_ANTHOLOGY_LIST_VIEW};
            if (mAnthologyAdapter == null) {
                mAnthologyAdapter = new AnthologyAdapter(mContext, VodPlayAdapter.this);
            }
            mAnthologyAdapter.setData(mediaBean, serial, true, true);
        }
        notifyDataSetChanged();
    }

    //全部集用数据
    public void setFullAnthlogy(MediaBean mediaBean) {
        if (mediaBean == null) {
            return;
        }
        this.mediaBean = mediaBean;
        itemTypes = new int[]{TYPE_TV_MORE_ADAPTER};

    }

    /**
     * Looks up stars for the bean's actor string on the io scheduler and applies them on the main
     * thread; mediaBean must be non-null when this is called. The star row's header visibility
     * follows the list size at the next bind.
     */
    public void getStar() {

        Observable.just(mediaBean.getActor())
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, ArrayList<StarBean>>() {
                    @Override
                    public ArrayList<StarBean> call(String actor) {
                        return StarManager.get(actor, 1);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<StarBean>>() {
                    @Override
                    public void call(ArrayList<StarBean> starBeen) {
                        // A null result and an error both leave starBeanList empty, hiding the
                        // star header at the next bind; the star adapter is created here if the
                        // row has not bound yet.
                        if (starBeen != null) {
                            starBeanList.clear();
                            starBeanList.addAll(starBeen);
                        } else {
                            starBeanList.clear();
                        }
                        if (mStarAdapter != null) {
                            mStarAdapter.setData(starBeanList);
                        } else {
                            mStarAdapter = new StarAdapter(mContext);
                            mStarAdapter.setData(starBeanList);
                        }
                        notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are logged and the star list is cleared.
                        Timber.tag("NET").e("throwable");
                        starBeanList.clear();
                        if (mStarAdapter != null) {
                            mStarAdapter.setData(starBeanList);
                        }
                        notifyDataSetChanged();
                    }
                });

    }

    /**
     * Requests related items sized to fill two rows of the grid that the recommend row sets up.
     * Worked: column 8 asks for 6 items shown in 3 columns, column 1 asks for 4 shown in 2
     * columns, both giving two full rows when the request returns the full count. The column list
     * here has to match the one in onBindViewHolder for this to hold.
     */
    public void getRelate(final boolean isForceUseNormalRecommend) {
        final int number;
        switch (mediaBean.getColumnId()) {
            case 2:
            case 3:
            case 4:
            case 8:
            case 17:
            case 50:
            case 51:
            case 52:
            case 53:
                number = 3 * 2;
                break;
            default:
                number = 2 * 2;
                break;
        }
        Observable.just(0)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, List<MediaBean>>() {
                    @Override
                    public List<MediaBean> call(Integer integer) {
                        // mediaBean is read on the io thread when the request runs, not when
                        // getRelate was called.
                        return MediaDataUtil.getRelates(mediaBean.getColumnId(), mediaBean.getId(), number, Parameter.getLanguage(), null, "1");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<MediaBean>>() {
                    @Override
                    public void call(List<MediaBean> pagingInfo) {

                        // mediaBean is read again on the main thread, so if setData replaced it in
                        // the meantime, the new bean's type decides which list this result fills.
                        if(mediaBean.getType() == 16 && !isForceUseNormalRecommend) {
                            if (pagingInfo != null) {
                                infoRelateList.clear();
                                infoRelateList.addAll(pagingInfo);
                            } else {
                                infoRelateList.clear();
                            }
                            if (mInfoRecommendAdapter != null) {
                                mInfoRecommendAdapter.setData(infoRelateList);
                            } else {
                                mInfoRecommendAdapter = new InfoRecommendAdapter(mContext);
                                mInfoRecommendAdapter.setData(infoRelateList);
                            }
                            notifyDataSetChanged();
                        } else {
                            if (pagingInfo != null) {
                                relateList.clear();
                                relateList.addAll(pagingInfo);
                            } else {
                                relateList.clear();
                            }
                            if (mRecommendAdapter != null) {
                                mRecommendAdapter.setData(relateList);
                            } else {
                                mRecommendAdapter = new RecommendAdapter(mContext);
                                mRecommendAdapter.setData(relateList);
                            }
                            notifyDataSetChanged();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error only logs; both related lists keep their previous contents and
                        // no rebind happens.
                        Timber.tag("NET").e("throwable");
                    }
                });

    }

    /*
     * Creates the holder for each view type; unknown types get null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Timber.i("onCreateViewHolder: " + viewType);
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_ANTHOLOGY_LIST_VIEW://选集
                // The anthology, recommend, star and info recommend rows share this layout; the
                // holder class chosen here is what onBindViewHolder dispatches on.
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_play_recyclerview, parent, false);
                holder = new ViewHoldertAnthology(itemView);
                break;
            case TYPE_BRIEF_INTRODUCTION_VIEW:
                View itemView3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_play_brief_introduction_other, parent, false);
                holder = new ViewHolderBrief(itemView3);
                break;
            case TYPE_VARIETY_BRIEF_INTRODUCTION_VIEW:
                View itemView4 = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_play_brief_introduction_variety, parent, false);
                holder = new ViewHolderBrief(itemView4);
                break;
            case TYPE_COMMENT_VIEW:
                View itemView5 = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_play_comment_recyclerview, parent, false);
                holder = new ViewHolderComment(itemView5);
                break;
            case TYPE_RECOMMEND_VIEW://相关推荐
                View itemView6 = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_play_recyclerview, parent, false);
                holder = new ViewHolderRecommend(itemView6);
                break;
            case TYPE_STAR_VIEW://相关明星
                View itemView8 = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_play_recyclerview, parent, false);
                holder = new ViewHoldertStar(itemView8);
                break;
            case TYPE_TV_ANTHOLOGY_VIEW://电视剧选集
                View itemView10 = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_play_tv_anthology_recyclerview, parent, false);
                holder = new ViewHoldertTvAnthology(itemView10);
                break;
            case TYPE_INFO_RECOMMEND_VIEW://视讯相关推荐
                View itemView11 = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_play_recyclerview, parent, false);
                holder = new ViewHolderInfoRecommend(itemView11);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Binding dispatches on the holder's class, not on position or itemTypes; only the brief
        // row checks mediaBean for null, while the recommend, anthology and comment rows use it
        // directly.
        if (holder instanceof ViewHolderBrief) {
            if(mediaBean != null) {
                ViewHolderBrief briefHolder = (ViewHolderBrief) holder;
                TextUtils.checkTextViewNotSame(briefHolder.tv_title, StringUtil.formatNullString(mediaBean.getTitle()));
                TextUtils.checkTextViewContentNotSame(mContext, briefHolder.expand_text_view, R.string.brief_prefix, StringUtil.formatNullString(mediaBean.getDescription()));
                // The score is stored in tenths. Worked: getScore 78 gives the text 7.8 and
                // progress 78 of 100 on the bar; a score of 0 hides all three score views.
                float score = mediaBean.getScore() / 10.0f;

                if(score == 0f) {
                    briefHolder.tv_score.setVisibility(View.GONE);
                    briefHolder.scoreBar.setVisibility(View.GONE);
                    briefHolder.scoreLayout.setVisibility(View.GONE);
                } else {
                    briefHolder.tv_score.setVisibility(View.VISIBLE);
                    briefHolder.scoreBar.setVisibility(View.VISIBLE);
                    briefHolder.scoreLayout.setVisibility(View.VISIBLE);
                    briefHolder.tv_score.setText(StringUtil.formatNullString(score + ""));
                    briefHolder.scoreBar.setStepSize(0.1f);
                    briefHolder.scoreBar.setMax(100);
                    briefHolder.scoreBar.setProgress(mediaBean.getScore());
                }

                TextUtils.checkTextViewContentNotSame(mContext, briefHolder.tv_area, R.string.area_prefix, StringUtil.formatNullString(mediaBean.getArea()));
                TextUtils.checkTextViewContentNotSame(mContext, briefHolder.tv_type, R.string.type_prefix, StringUtil.formatNullString(mediaBean.getCategory()));
                TextUtils.checkTextViewContentNotSame(mContext, briefHolder.tv_distinguished, R.string.actor_prefix, StringUtil.formatNullString(mediaBean.getActor()));
                // parseYear writes the same prefix itself and may replace it later from a
                // background lookup, so a recycled holder does not keep the previous media's year
                // while that runs.
                briefHolder.tv_year.setText("年代:");
                parseYear(briefHolder.tv_year, String.valueOf(mediaBean.getYear()));
                briefHolder.tv_area.setVisibility(View.VISIBLE);
                briefHolder.tv_type.setVisibility(View.VISIBLE);
                briefHolder.tv_year.setVisibility(View.VISIBLE);
                // The button follows isSubscribed as last set by queryIsSubscribed; a subscribed
                // state disables it, so the click listener set below does not fire.
                if (isSubscribed) {
                    briefHolder.tv_subscribe.setEnabled(false);
                    briefHolder.tv_subscribe.setText("已订阅");
                } else {
                    briefHolder.tv_subscribe.setEnabled(true);
                    briefHolder.tv_subscribe.setText("+订阅");
                }
                briefHolder.tv_subscribe.setOnClickListener(mOnSubscribeClickListener);
                briefHolder.tv_subscribe.setVisibility(View.VISIBLE);
                Timber.d("isPlayModelMeida %s meta:%s type:%s", MediaDisplayConfig.isPlayModelMedia(mediaBean), mediaBean.getMeta(), mediaBean.getType());
                // Visibility is set back to VISIBLE just above on every bind, so a recycled holder
                // does not keep a button hidden for an earlier bean.
                if (mediaBean.getMeta() == 1 && mediaBean.getType() != 4) {
                    briefHolder.tv_subscribe.setVisibility(View.GONE);
                }
                // For these types the actor text is cleared and area, type and year are hidden.
                // With meta 1 and a non-zero score the score views stay visible but the score text
                // is emptied. Worked: meta 1, type 16, score 50 shows the bar and layout with a
                // blank score text.
                if (mediaBean.getType() == 16 || mediaBean.getType() == 11
                        || mediaBean.getType() == 10 || mediaBean.getType() == 14
                        || mediaBean.getType() == 6 || mediaBean.getType() == 15) {
                    briefHolder.tv_distinguished.setText("");
                    // 不显示类型, 地区, 年代
                    briefHolder.tv_area.setVisibility(View.GONE);
                    briefHolder.tv_type.setVisibility(View.GONE);
                    briefHolder.tv_year.setVisibility(View.GONE);
                    if ( mediaBean.getMeta() == 1) {
                        if(score != 0f) {
                            briefHolder.scoreLayout.setVisibility(View.VISIBLE);
                            briefHolder.tv_score.setVisibility(View.VISIBLE);
                            briefHolder.tv_score.setText("");
                        }
                    }
                }
            }
        } else if (holder instanceof ViewHoldertAnthology) {//选集
            ViewHoldertAnthology anthologyHolder = (ViewHoldertAnthology) holder;
            anthologyHolder.tv_type.setText("选集");
            anthologyHolder.iv_next.setVisibility(View.VISIBLE);
            anthologyHolder.tv_hint.setVisibility(View.VISIBLE);
            anthologyHolder.tv_hint.setText("全部");
            if (mAnthologyAdapter == null) {
                mAnthologyAdapter = new AnthologyAdapter(mContext, VodPlayAdapter.this);
            }
            // Handed over on every bind, so mAnthologyAdapter holds the hint view of the anthology
            // holder bound last.
            mAnthologyAdapter.setmTvSerialCount(anthologyHolder.tv_hint);
            RecyclerviewAttribute.setAttribute(anthologyHolder.rv_RecyclerView, mContext, LinearLayoutManager.VERTICAL, 0, 0);
            anthologyHolder.rv_RecyclerView.setAdapter(mAnthologyAdapter);
            // The listener reads mediaBean and serial when clicked, not when bound, so the popup
            // gets the latest values from setData or notifySerialClick.
            anthologyHolder.rl_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, VodPlayAdapter.class);
                    if (mAnthologyView == null) {
                        mAnthologyView = new AnthologyView(mRelativeLayout, mContext, VodPlayAdapter.this);
                    }
                    mAnthologyView.setData(mediaBean, serial);
                    mAnthologyView.show();
                }
            });
        } else if (holder instanceof ViewHoldertStar) {
            ViewHoldertStar starHolder = (ViewHoldertStar) holder;
            starHolder.tv_type.setText("相关明星");
            // The row may bind before getStar returns; the adapter made here is the one getStar
            // later fills.
            if (mStarAdapter == null) {
                mStarAdapter = new StarAdapter(mContext);
            }

            // The star row stays in itemTypes either way; only its divider and header collapse
            // when the list is empty.
            if(starBeanList != null && starBeanList.size()>0) {
                starHolder.divider.setVisibility(View.VISIBLE);
                starHolder.rl_detail.setVisibility(View.VISIBLE);
            } else {
                starHolder.divider.setVisibility(View.GONE);
                starHolder.rl_detail.setVisibility(View.GONE);
            }

            RecyclerviewAttribute.setAttribute(starHolder.rv_RecyclerView, mContext, LinearLayoutManager.HORIZONTAL, 0, 0);
            starHolder.rv_RecyclerView.setAdapter(mStarAdapter);
        } else if (holder instanceof ViewHolderRecommend) {
            ViewHolderRecommend recommendHolder = (ViewHolderRecommend) holder;
            recommendHolder.tv_type.setText("相关推荐");
            if (mRecommendAdapter == null) {
                mRecommendAdapter = new RecommendAdapter(mContext);
            }

            // With no related items, the header and divider are hidden, but the row stays in
            // itemTypes.
            if(relateList != null && relateList.size()>0) {
                recommendHolder.divider.setVisibility(View.VISIBLE);
                recommendHolder.rl_detail.setVisibility(View.VISIBLE);
            } else {
                recommendHolder.divider.setVisibility(View.GONE);
                recommendHolder.rl_detail.setVisibility(View.GONE);
            }

            // Keeps the span count in step with the item count requested in getRelate: 3 columns
            // for the listed column ids, 2 otherwise.
            switch (mediaBean.getColumnId()) {
                case 2:
                case 3:
                case 4:
                case 8:
                case 17:
                case 50:
                case 51:
                case 52:
                case 53:
                    RecyclerviewAttribute.setAttributeGridLayoutManager(recommendHolder.rv_RecyclerView, mContext, 3, 0, 0);
                    mRecommendAdapter.setSpanCount(3);
                    break;
                default:
                    RecyclerviewAttribute.setAttributeGridLayoutManager(recommendHolder.rv_RecyclerView, mContext, 2, 0, 0);
                    mRecommendAdapter.setSpanCount(2);
                    break;
            }


            recommendHolder.rv_RecyclerView.setAdapter(mRecommendAdapter);
        } else if(holder instanceof ViewHolderInfoRecommend) {//视讯
            ViewHolderInfoRecommend recommendHolder = (ViewHolderInfoRecommend) holder;
            recommendHolder.tvType.setText("相关推荐");
            // Created here when the row binds before getRelate's first info result.
            if (mInfoRecommendAdapter == null) {
                mInfoRecommendAdapter = new InfoRecommendAdapter(mContext);
            }

            // With no info recommends, the header is hidden, but the row stays in itemTypes.
            if(infoRelateList != null && infoRelateList.size()>0) {
                recommendHolder.rl_detail.setVisibility(View.VISIBLE);
            } else {
                recommendHolder.rl_detail.setVisibility(View.GONE);
            }

            RecyclerviewAttribute.setAttribute(recommendHolder.recyclerView, mContext, LinearLayoutManager.VERTICAL, 0, 0);
            recommendHolder.recyclerView.setAdapter(mInfoRecommendAdapter);
        } else if (holder instanceof ViewHolderComment) {
            // The comment row has two branches chosen by credentials at bind time. With the
            // default DefaultParam credentials getComment is still called, but tapping the input
            // opens LoginActivity; otherwise the avatar and VIP corner logo are shown and a tap
            // opens the comment popup. A LoginSuccessEvent rebinds the row, moving it to the
            // second branch if Parameter then returns other credentials.
            if (Parameter.getUser().equals(DefaultParam.user) && Parameter.getPassword().equals(DefaultParam.password)) {
                final ViewHolderComment commentHolder = (ViewHolderComment) holder;
                mCommentHolder = commentHolder;
                setCommentViewPos(position);
                // Restores the visibility the listener last stored on the holder, so a rebind
                // shows the previous empty or non-empty state until getComment reports again.
                commentHolder.noCommentDefault.setVisibility(commentHolder.defaultCommentVisibility);
                commentHolder.rv_RecyclerView.setVisibility(commentHolder.recycleCommentVisibility);

                // The comment adapter and its listener are built once. The listener writes to the
                // holder bound most recently.
                if (mCommentAdapter == null) {
                    mCommentAdapter = new CommentAdapter(mContext, mediaBean, new CommentAdapter.GetCommentListListener() {
                        @Override
                        public void onResultEmpty() {
                            mCommentHolder.defaultCommentVisibility = View.VISIBLE;
                            mCommentHolder.recycleCommentVisibility = View.GONE;
                            mCommentHolder.noCommentDefault.setVisibility(View.VISIBLE);
                            mCommentHolder.rv_RecyclerView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onResultNotEmpty() {
                            mCommentHolder.defaultCommentVisibility = View.GONE;
                            mCommentHolder.recycleCommentVisibility = View.VISIBLE;
                            mCommentHolder.noCommentDefault.setVisibility(View.GONE);
                            mCommentHolder.rv_RecyclerView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onPopupInputWindow(CommentBean parentBean) {
                            // The reply popup gets the parent comment, then the input field's
                            // click listener is fired; which listener that is depends on the
                            // branch that bound mCommentHolder last, so with default credentials
                            // this ends in LoginActivity.
                            mCommentView = CommentManager.instiateCommentView(mCommentView, mRelativeLayout, mediaBean, mContext, mCommentAdapter, serial);
                            mCommentView.setmParentBean(parentBean);
                            mCommentHolder.et_content.performClick();
                        }
                    });
                }
                // Called on every bind of this row, and each notifyDataSetChanged from the
                // background loads rebinds it, so a single setData can call getComment several
                // times.
                mCommentAdapter.getComment(mediaBean);
                RecyclerviewAttribute.setAttribute(commentHolder.rv_RecyclerView, mContext, LinearLayoutManager.VERTICAL, 0, 0);
                commentHolder.rv_RecyclerView.setAdapter(mCommentAdapter);

                commentHolder.et_content.setClickable(true);
                // Not focusable, so a tap goes to the click listener rather than giving the field
                // focus.
                commentHolder.et_content.setFocusable(false);
                commentHolder.et_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CrashTrail.getInstance().onClickEventEnter(view, VodPlayAdapter.class);
                        mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    }
                });
            } else {
                // This branch does not call setCommentViewPos, so getCommentViewPos keeps the
                // position from the last default-credentials bind.
                final ViewHolderComment commentHolder = (ViewHolderComment) holder;
                mCommentHolder = commentHolder;
                commentHolder.noCommentDefault.setVisibility(commentHolder.defaultCommentVisibility);
                commentHolder.rv_RecyclerView.setVisibility(commentHolder.recycleCommentVisibility);
                // The avatar URL comes from the photo entry in shared preferences through
                // displayPhoto.
                displayPhoto(commentHolder.cv_head);

                // VipManager.isVip is read at bind time, so a change shows only after the next
                // rebind.
                if (VipManager.isVip()) {
                    commentHolder.ivCornerLogo.setVisibility(View.VISIBLE);
                } else {
                    commentHolder.ivCornerLogo.setVisibility(View.GONE);
                }

                if (mCommentAdapter == null) {
                    mCommentAdapter = new CommentAdapter(mContext, mediaBean, new CommentAdapter.GetCommentListListener() {
                        @Override
                        public void onResultEmpty() {
                            mCommentHolder.defaultCommentVisibility = View.VISIBLE;
                            mCommentHolder.recycleCommentVisibility = View.GONE;
                            mCommentHolder.noCommentDefault.setVisibility(View.VISIBLE);
                            mCommentHolder.rv_RecyclerView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onResultNotEmpty() {
                            mCommentHolder.defaultCommentVisibility = View.GONE;
                            mCommentHolder.recycleCommentVisibility = View.VISIBLE;
                            mCommentHolder.noCommentDefault.setVisibility(View.GONE);
                            mCommentHolder.rv_RecyclerView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onPopupInputWindow(CommentBean parentBean) {
                            mCommentView = CommentManager.instiateCommentView(mCommentView, mRelativeLayout, mediaBean, mContext, mCommentAdapter, serial);
                            mCommentView.setmParentBean(parentBean);
                            mCommentHolder.et_content.performClick();
                        }
                    });
                }
                mCommentAdapter.getComment(mediaBean);
                RecyclerviewAttribute.setAttribute(commentHolder.rv_RecyclerView, mContext, LinearLayoutManager.VERTICAL, 0, 0);
                commentHolder.rv_RecyclerView.setAdapter(mCommentAdapter);

                commentHolder.et_content.setClickable(true);
                commentHolder.et_content.setFocusable(false);
                commentHolder.et_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CrashTrail.getInstance().onClickEventEnter(view, VodPlayAdapter.class);
                        // The callback runs before the popup is built or shown.
                        if (monCallback != null) {
                            monCallback.inputCallback();
                        }
                        // The current mCommentView, bean, adapter and serial go to CommentManager
                        // on each click, and its result replaces the field before show.
                        mCommentView = CommentManager.instiateCommentView(mCommentView, mRelativeLayout, mediaBean, mContext, mCommentAdapter, serial);
                        mCommentView.show();
                    }
                });
            }
        } else if (holder instanceof ViewHoldertTvAnthology) {//电视剧专属选集
            // Horizontal list; the adapter also receives the RecyclerView and the count view of
            // the TV anthology holder bound last.
            ViewHoldertTvAnthology tvAnthologyHolder = (ViewHoldertTvAnthology) holder;
            RecyclerviewAttribute.setAttribute(tvAnthologyHolder.rv_RecyclerView, mContext, LinearLayoutManager.HORIZONTAL, 0, 0);
            if (mTvAnthologyAdapter == null) {
                mTvAnthologyAdapter = new TvAnthologyAdapter(mContext, VodPlayAdapter.this);
            }
            mTvAnthologyAdapter.setmTvSerialCount(tvAnthologyHolder.tv_show);
            mTvAnthologyAdapter.setRecyclerView(tvAnthologyHolder.rv_RecyclerView);
            tvAnthologyHolder.rv_RecyclerView.setAdapter(mTvAnthologyAdapter);
            // Reads mediaBean and serial at click time for the TV more popup, which is created on
            // the first click and reused.
            tvAnthologyHolder.rl_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, VodPlayAdapter.class);
                    if (mTvMoreView == null) {
                        mTvMoreView = new TvMoreView(mRelativeLayout, mContext, VodPlayAdapter.this);
                    }
                    mTvMoreView.setData(mediaBean, serial);
                    mTvMoreView.show();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The setters replace the array rather than editing it, so the count changes only together
        // with a new row list.
        return itemTypes.length;
    }

    @Override
    public int getItemViewType(int position) {
        // itemTypes holds the view type of each row in display order, and its length
        // is the row count. With an empty array getItemCount returns 0, so normal binding never
        // reaches the position fallback.
        return itemTypes.length != 0 ? itemTypes[position] : position;
    }

    /**
     * Re-registers after a detach, since onDetachedFromRecyclerView drops the constructor's
     * registration.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregistering stops login events from reaching a detached adapter; it does not cancel
     * background loads, whose callbacks still call notifyDataSetChanged.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * A login rebinds all rows so the comment row can switch branch; it does not call
     * queryIsSubscribed, so the subscribe button keeps its state until another query runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        notifyDataSetChanged();
    }

    /**
     * @param serial 点击的集数
     * @param type   调用方类型，1 时同步电视剧选集列表，3 时同步选集列表
     */
    public void notifySerialClick(int serial, int type) {
        // No branch calls notifyDataSetChanged; the new serial reaches popups and nested adapters
        // only through their next setData or click. Codes 1 and 3 need the matching nested adapter
        // to exist already.
        if (type == TYPE_TV_ANTHOLOGY_ADAPTER) {
            this.serial = serial;
        } else if (type == TYPE_TV_MORE_ADAPTER) {
            // mTvAnthologyAdapter exists once setData or setDownload saw meta 2, or a TV anthology
            // row was bound.
            mTvAnthologyAdapter.notifySerialClick(serial);
            this.serial = serial;
        } else if (type == TYPE_ANTHOLOGY_ADAPTER) {
            this.serial = serial;
        } else if (type == TYPE_ANTHOLOGY_VIEW) {
            mAnthologyAdapter.notifySerialClick(serial);
            this.serial = serial;
        }
    }

    /**
     * With the default DefaultParam credentials a tap opens LoginActivity; otherwise it builds a
     * subscription from the current bean and uploads it.
     */
    private View.OnClickListener mOnSubscribeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CrashTrail.getInstance().onClickEventEnter(v, VodPlayAdapter.class);
            if (DefaultParam.user.equals(Parameter.getUser()) && DefaultParam.password.equals(Parameter.getPassword())) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
            } else {
                SubscribeBeanInfo.SubscribeBean subscribeBean = new SubscribeBeanInfo.SubscribeBean();
                subscribeBean.setUserId(Parameter.getUser());
                subscribeBean.setColumnId(mediaBean.getColumnId());
                subscribeBean.setMediaId(mediaBean.getId());
                subscribeBean.setMetaId(mediaBean.getMeta());

                subscribeBean.setType(mediaBean.getType());
                List<UrlBean> urlBeanList = DetailUtil.getUrlBean(DetailManager.getInstance().getDetailProvider(), -1);

                // Episode count comes from the URL list of the current detail provider. Worked: 24
                // URL beans give serial 24, and a null or empty list gives 1.
                subscribeBean.setSerial(urlBeanList != null && urlBeanList.size() > 0 ? urlBeanList.size() : 1);

                subscribeBean.setCategoryId("");
                uploadSubscribeBean(subscribeBean);
            }
        }
    };

    /**
     * Upload Subscribe data to EPG.
     *
     * @param subscribeBean Subscribe bean
     */
    private void uploadSubscribeBean(final SubscribeBeanInfo.SubscribeBean subscribeBean) {
        // The upload runs on the io scheduler and the reply is handled on the main thread; a
        // resend submits the same bean object again.
        Observable.just(subscribeBean)
                .subscribeOn(Schedulers.io())
                .map(new Func1<SubscribeBeanInfo.SubscribeBean, EpgXMessageBean>() {
                    @Override
                    public EpgXMessageBean call(SubscribeBeanInfo.SubscribeBean subscribeBean) {
                        return SubscribeBeanDataUtil.uploadSubscribeBean(subscribeBean);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EpgXMessageBean>() {
                    @Override
                    public void call(EpgXMessageBean epgXMessageBean) {
                        if (epgXMessageBean != null) {
                            int code = epgXMessageBean.getCode();
                            // A -3 or -4 reply resends the same bean once with no toast. Code 100
                            // toasts success and re-queries the subscribed state, and any other code
                            // toasts failure.
                            boolean retry = (code == -3 || code == -4) && !mUploadRetried;
                            // Storing retry itself, not true, is what clears the flag after any
                            // reply that does not resend, including a success.
                            mUploadRetried = retry;
                            if (retry) {
                                uploadSubscribeBean(subscribeBean);
                            }
                            if (code == -3 || code == -4) {
                            } else {
                                if (code == 100) {
                                    SWToast.getToast().toast(mContext.getString(R.string.me_subscribe_success), true);
                                } else {
                                    SWToast.getToast().toast(mContext.getString(R.string.me_subscribe_failure), true);
                                }
                            }
                            // After success the state is fetched again rather than set directly,
                            // so the button shows as subscribed only once the query returns 100.
                            if (code == 100) {//100为订阅成功
                                queryIsSubscribed();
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

    /**
     * The query runs on the io scheduler. isSubscribed changes only on a reply other than a first
     * -3 or -4.
     */
    public void queryIsSubscribed() {
        Observable.just(mediaBean)
                .subscribeOn(Schedulers.io())
                .map(new Func1<MediaBean, EpgXMessageBean>() {
                    @Override
                    public EpgXMessageBean call(MediaBean mediaBean) {
                        if (mediaBean != null) {
                            return SubscribeBeanDataUtil.isSubscribed(mediaBean.getId(), "", "");
                        }
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EpgXMessageBean>() {
                    @Override
                    public void call(EpgXMessageBean epgXMessageBean) {
                        if (epgXMessageBean != null) {
                            int code = epgXMessageBean.getCode();
                            // Same pattern as mUploadRetried: the flag is true only between a
                            // first -3 or -4 reply and the reply to its resend. Queries started by
                            // setData and by a successful upload share this flag.
                            boolean retry = (code == -3 || code == -4) && !mQueryRetried;
                            mQueryRetried = retry;
                            if (code == 100) {//100为已订阅
                                isSubscribed = true;
                                notifyDataSetChanged();
                            } else if (retry) {
                                // A first -3 or -4 reply repeats the query. A null reply below,
                                // including the null that map returns when mediaBean is null, is
                                // only logged.
                                queryIsSubscribed();
                            } else {
                                // Any reply other than 100 that does not resend, a second -3 or -4
                                // included, marks the media as not subscribed.
                                isSubscribed = false;
                                notifyDataSetChanged();
                                Timber.i("isSubscribed=" + isSubscribed);
                            }
                        } else {
                            Timber.tag("NET").e("isSubscribed reply null");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.tag("NET").e("throwable");
                    }
                });
    }

    private void displayPhoto(ImageView imageView) {
        // The stored photo URL is passed to ImageLoaderUtils as read, with no check of its own.
        String url = SharedPreferencesUtil.getString(mContext, "photo", "");
        ImageLoaderUtils.getInstance().display(imageView, url);
    }

    /**
     * delegate to yearmanager to get year and assign to target textview
     */
    private void parseYear(final TextView tvYear, final String year) {
        // Sets the bare prefix before any lookup so the label is not stale while it runs; an empty
        // year stops here.
        tvYear.setText("年代:");
        if (android.text.TextUtils.isEmpty(year)) {
            return;
        }
        // The year list is fetched on the io scheduler even for 4-character years, which the
        // callback then shows without using the list.
        Observable.just(0)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, List<YearBean>>() {
                    @Override
                    public List<YearBean> call(Integer integer) {
                        return YearManager.get(Parameter.getLanguage());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<YearBean>>() {
                    @Override
                    public void call(List<YearBean> yearBeans) {
                        // Worked: year 2019 is shown directly; a shorter value such as 3 is
                        // matched against each YearBean's year as a string, and a match with a
                        // non-empty name puts that name after the prefix, while no match leaves
                        // the bare prefix.
                        if (year.length() == 4) {
                            tvYear.setText("年代:" + year);
                            return;
                        }
                        if (yearBeans == null) {
                            return;
                        }
                        for (YearBean yearBean : yearBeans) {
                            if (year.equals(String.valueOf(yearBean.getYear()))) {
                                if (!android.text.TextUtils.isEmpty(yearBean.getName())) {
                                    tvYear.setText("年代:" + yearBean.getName());
                                }
                                // Stops at the first matching bean even when its name is empty,
                                // leaving the bare prefix.
                                break;
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error only logs, so the label keeps the bare prefix set before the
                        // lookup.
                        Timber.tag("NET").e("throwable");
                    }
                });
    }
}
