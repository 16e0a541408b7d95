/*
 * Drives a detail-page RecyclerView built from up to four sections (a brief introduction, an
 * episode list, related recommendations and comments), whose order comes from the itemTypes array.
 * setData takes a MediaBean, picks the first category and its ExtendBean to learn the play mode,
 * starts RxJava loads on the io scheduler for episodes, related items and subscription state, and
 * then rebinds. Each load delivers its result on the main thread, stores it in a shared field or
 * list and calls notifyDataSetChanged, so onBindViewHolder reads whatever has arrived by then. The
 * selected episode id, the comment popup and the subscription flag are shared between binding,
 * click listeners and callbacks. The constructor registers the adapter with EventBus, so a login
 * event rebinds every section.
 */
package com.misavel.adapter.vod;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.jalnotor.sdk.category.CategoryBean;
import com.jalnotor.sdk.category.CategoryDataUtil;
import com.jalnotor.sdk.category.ExtendBean;
import com.jalnotor.sdk.epg_x.EpgXMessageBean;
import com.jalnotor.sdk.epg_x.comment.CommentBean;
import com.jalnotor.sdk.epg_x.subscribe.SubscribeBeanDataUtil;
import com.jalnotor.sdk.epg_x.subscribe.SubscribeBeanInfo;
import com.jalnotor.sdk.media.MCategoryBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaDataUtil;
import com.jalnotor.sdk.media.MediaListBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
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
import com.misavel.adapter.vod.ViewHoldert.ViewHolderRecommend;
import com.misavel.adapter.vod.ViewHoldert.ViewHoldertAnthology;
import com.misavel.event.LoginSuccessEvent;
import com.misavel.manager.CommentManager;
import com.misavel.player.media.ModeDetailManager;
import com.misavel.player.niceplay.MediaDisplayConfig;
import com.misavel.popupwindow.CommentView;
import com.misavel.popupwindow.ModeAnthologyView;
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

/**
 * Positions are not fixed: getItemViewType maps each position through itemTypes, so position 1 is
 * the episode list in modes 1 and 2 but the recommendations in mode 0.
 */
public class ModeVodPlayAdapter extends RecyclerView.Adapter {
    /**
     * Parent layout handed to ModeAnthologyView and CommentManager, which use it to show their
     * popups.
     */
    private RelativeLayout mRelativeLayout;
    private Context mContext;

    /**
     * setData calls setComplete on it when it finishes, including when it returns early on a null
     * bean.
     */
    private PullToLoadView mPullToLoadView;

    /**
     * The three section adapters are created lazily, either by the first bind of their section or
     * by the first load result, whichever comes first. Both paths check for null, so only one
     * instance of each exists.
     */
    private ModeAnthologyAdapter mAnthologyAdapter;
    private ModeRecommendAdapter mModeRecommendAdapter;
    private InfoRecommendAdapter mMode2RecommendAdapter;
    private CommentAdapter mCommentAdapter;
    /**
     * Comment input popup. setData and notifySerialClick set it back to null, so the next use
     * builds a new one with the current mMediaId.
     */
    private CommentView mCommentView;
    /**
     * Holder of the most recently bound comment section. The comment list callbacks write
     * visibility into this holder rather than into the one they were created with.
     */
    private ViewHolderComment mCommentVH;

    /**
     * Null until the first non-null setData. The brief and comment sections skip binding while it
     * is null.
     */
    private MediaBean mMediaBean = null;

    /**
     * Episode list filled by getAnthology and shared with the anthology adapter and the popup. Its
     * size becomes the serial count of a subscription.
     */
    private List<MediaBean> mediaBeanList = new ArrayList<>();
    /**
     * Related categories for play mode 1, filled by getModeRelate and shown in a three-column
     * grid.
     */
    private List<CategoryBean> mModeRelateList = new ArrayList<>();
    /**
     * Related media for play modes 0 and 2, filled by getMode2Relate and shown by
     * InfoRecommendAdapter.
     */
    private List<MediaBean> mMode2RelateList = new ArrayList<>();

    /**
     * Values for the updateType argument of notifySerialClick: a choice made in the inline episode
     * list, or one made in the episode popup.
     */
    public static final int TYPE_ANTHOLOGY_ADAPTER = 0;
    public static final int TYPE_ANTHOLOGY_VIEW = 1;
    /**
     * Each entry is the view type at that position: 0 brief, 1 episodes, 2 recommendations, 3
     * comments. setData replaces it with {0, 2, 3} for play mode 0, which drops the episode
     * section.
     */
    private int[] itemTypes = {0, 1, 2, 3};
    private ModeAnthologyView mAnthologyView;
    /**
     * Id of the episode now selected. It starts as the bean id in setData and is replaced by
     * notifySerialClick; the popups receive it when they are created.
     */
    private String mMediaId;

    /**
     * 是否订阅
     */
    private boolean isSubscribed = false;
    /**
     * Lets uploadSubscribeBean resend at most once per chain of -3/-4 replies; the next reply
     * clears it again.
     */
    private boolean mUploadRetried = false;
    /**
     * Same one-retry guard for queryIsSubscribed.
     */
    private boolean mQueryRetried = false;


    /**
     * Binds one section from the shared fields. The holder class chosen in onCreateViewHolder
     * picks the branch, and each branch reads only the state that setData and the async loads have
     * stored so far.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderBrief) {
            if (mMediaBean != null) {
                // Title, description, score, guest, area, type, year and subscribe state all need
                // both the category and its ExtendBean. Without them these views keep the layout
                // defaults or the values from the last bind.
                if (null != mMCategoryBean && mExtendBean != null) {
                    ViewHolderBrief mViewHolderBrief = (ViewHolderBrief) holder;
                    mViewHolderBrief.expand_text_view.setText("简介:" + StringUtil.formatNullString(mMCategoryBean.getDesc()));
                    mViewHolderBrief.tv_title.setText(StringUtil.formatNullString(mMCategoryBean.getTitle()));

                    // A score of 0 is treated as no score and hides all three score views. A later
                    // non-zero score shows them again, because recycled holders keep their last
                    // visibility.
                    if (mExtendBean.getScore() == 0) {
                        mViewHolderBrief.tv_score.setVisibility(View.GONE);
                        mViewHolderBrief.scoreBar.setVisibility(View.GONE);
                        mViewHolderBrief.scoreLayout.setVisibility(View.GONE);
                    } else {
                        mViewHolderBrief.tv_score.setVisibility(View.VISIBLE);
                        mViewHolderBrief.scoreBar.setVisibility(View.VISIBLE);
                        mViewHolderBrief.scoreLayout.setVisibility(View.VISIBLE);
                        mViewHolderBrief.tv_score.setText("" + StringUtil.formatNullString(mExtendBean.getFormatScore()));
                        mViewHolderBrief.scoreBar.setStepSize(0.1F);
                        mViewHolderBrief.scoreBar.setMax(100);
                        mViewHolderBrief.scoreBar.setProgress(mExtendBean.getScore());
                    }
                    mViewHolderBrief.tv_distinguished.setText("嘉宾:" + StringUtil.formatNullString(mExtendBean.getActor()));

                    // parseYearData writes the bare label at once and fills in the year later on
                    // the main thread, after a background lookup.
                    parseYearData(mViewHolderBrief.tv_year, mExtendBean.getYear());

                    mViewHolderBrief.tv_area.setText("地区:" + StringUtil.formatNullString(mExtendBean.getArea()));
                    mViewHolderBrief.tv_type.setText("类型:" + StringUtil.formatNullString(mExtendBean.getCategory()));

                    // isSubscribed is set by queryIsSubscribed. It stays false for guests, because
                    // setData does not query for them.
                    if (isSubscribed) {
                        mViewHolderBrief.tv_subscribe.setEnabled(false);
                        mViewHolderBrief.tv_subscribe.setText("已订阅");

                    } else {
                        mViewHolderBrief.tv_subscribe.setEnabled(true);
                        mViewHolderBrief.tv_subscribe.setText("+订阅");
                    }

                    // One shared listener is used for every bind. It reads mMediaBean when
                    // clicked, not when bound.
                    mViewHolderBrief.tv_subscribe.setOnClickListener(mOnSubscribeClickListener);
                    boolean playModel = MediaDisplayConfig.isPlayModelMedia(mMediaBean);
                    Timber.d("isPlayModelMeida %s meta:%s type:%s", playModel , mMediaBean.getMeta(), mMediaBean.getType());
                }

                // This block runs whether or not the category block above ran. For type 16 it
                // hides the guest, area, type, year and score views, and other types show the
                // guest, area, type and year views again.
                if(mMediaBean.getType() == 16){
                    // Type 16 media drop the guest, area, type and year rows and the score views,
                    // and get their own padding on the description text.
                    ViewHolderBrief mViewHolderBrief = (ViewHolderBrief) holder;
                    mViewHolderBrief.tv_distinguished.setVisibility(View.GONE);
                    mViewHolderBrief.tv_area.setVisibility(View.GONE);
                    mViewHolderBrief.tv_type.setVisibility(View.GONE);
                    mViewHolderBrief.tv_year.setVisibility(View.GONE);
                    mViewHolderBrief.tv_score.setText("");
                    int topPadding = mContext.getResources().getDimensionPixelOffset(R.dimen.space_4);
                    int bottomPadding  = mContext.getResources().getDimensionPixelOffset(R.dimen.space_20);
                    mViewHolderBrief.expand_text_view.getmTv().setPadding(0,topPadding,bottomPadding,0);
                    mViewHolderBrief.scoreBar.setVisibility(View.GONE);
                    mViewHolderBrief.scoreLayout.setVisibility(View.GONE);

                    // For type 16 with meta 1 in play mode 0, the title and description come from
                    // the media bean itself rather than from the category, and subscribing is
                    // hidden. These lines run even when the category block above was skipped.
                    if(mMediaBean.getMeta() == 1 && mPlayMode == 0){
                        mViewHolderBrief.tv_subscribe.setVisibility(View.GONE);
                        mViewHolderBrief.tv_title.setText(mMediaBean.getTitle());
                        mViewHolderBrief.expand_text_view.setVisibility(View.VISIBLE);
                        mViewHolderBrief.expand_text_view.setText("简介:"+StringUtil.formatNullString(mMediaBean.getDescription()));
                    } else {
                        mViewHolderBrief.tv_subscribe.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Other types undo the type 16 hiding, because a recycled holder may still
                    // carry it.
                    ViewHolderBrief mViewHolderBrief = (ViewHolderBrief) holder;
                    mViewHolderBrief.tv_distinguished.setVisibility(View.VISIBLE);
                    mViewHolderBrief.tv_area.setVisibility(View.VISIBLE);
                    mViewHolderBrief.tv_type.setVisibility(View.VISIBLE);
                    mViewHolderBrief.tv_year.setVisibility(View.VISIBLE);
                    mViewHolderBrief.tv_subscribe.setVisibility(View.VISIBLE);
                }

            }
        } else if (holder instanceof ViewHoldertAnthology) {
            ViewHoldertAnthology anthologyHolder = (ViewHoldertAnthology) holder;

            // Header text plus a count taken from mTotalSerial; a total of 24 shows "24集|全部". The
            // count is 0 until getAnthology reports.
            anthologyHolder.tv_type.setText("选集");
            anthologyHolder.iv_next.setVisibility(View.VISIBLE);
            anthologyHolder.tv_hint.setVisibility(View.VISIBLE);
            anthologyHolder.tv_hint.setText(mTotalSerial + "集|全部");
            if (mAnthologyAdapter == null) {
                mAnthologyAdapter = new ModeAnthologyAdapter(mContext, this);
            }
            // Layout attributes and the adapter are set again on every bind, so a recycled holder
            // picks up the current shared episode adapter.
            RecyclerviewAttribute.setAttribute(anthologyHolder.rv_RecyclerView, mContext, LinearLayoutManager.VERTICAL, 0, 0);
            anthologyHolder.rv_RecyclerView.setAdapter(mAnthologyAdapter);

            // A tap on the header opens the episode popup. The popup is created once and reused,
            // but it gets the current mMediaId and episode list on every tap.
            anthologyHolder.rl_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, ModeVodPlayAdapter.class);
                    if (mAnthologyView == null) {
                        mAnthologyView = new ModeAnthologyView(mRelativeLayout, mContext, ModeVodPlayAdapter.this);
                    }
                    mAnthologyView.setData(mMediaId, mediaBeanList);
                    mAnthologyView.show();
                }
            });

        } else if (holder instanceof ViewHolderRecommend) {

            // The section header is set for every play mode, but only modes 0, 1 and 2 attach a
            // list below it.
            ViewHolderRecommend mViewHolderRecommend = (ViewHolderRecommend) holder;

            mViewHolderRecommend.tv_type.setText("相关推荐");

            switch (mPlayMode) {
                // Mode 0 falls through into mode 2 when the bean is null, is type 16 or has meta
                // 1. For example, type 16 with meta 0 falls through, while type 5 with meta 0
                // returns and leaves the section unbound.
                case 0:
                    if (mMediaBean != null && mMediaBean.getType() != 16 && mMediaBean.getMeta() != 1) {
                        return;
                    }
                // Vertical list of related media. The header row is hidden while mMode2RelateList
                // is empty and shown once getMode2Relate delivers items.
                case 2:
                    if (mMode2RecommendAdapter == null) {
                        mMode2RecommendAdapter = new InfoRecommendAdapter(mContext);
                    }
                    if (mMode2RelateList != null && mMode2RelateList.size() > 0) {
                        mViewHolderRecommend.rl_detail.setVisibility(View.VISIBLE);
                    } else{
                        mViewHolderRecommend.rl_detail.setVisibility(View.GONE);
                    }
                    RecyclerviewAttribute.setAttribute(mViewHolderRecommend.rv_RecyclerView, mContext, LinearLayoutManager.VERTICAL, 0, 0);
                    mViewHolderRecommend.rv_RecyclerView.setAdapter(mMode2RecommendAdapter);
                    break;
                // Play mode 1 shows related categories in a three-column grid. The span count is
                // given to both the layout manager and the adapter, so they agree.
                case 1:
                    if (mModeRecommendAdapter == null) {
                        mModeRecommendAdapter = new ModeRecommendAdapter(mContext);
                    }
                    if (mModeRelateList != null && mModeRelateList.size() > 0) {
                        mViewHolderRecommend.rl_detail.setVisibility(View.VISIBLE);
                    } else {
                        mViewHolderRecommend.rl_detail.setVisibility(View.GONE);
                    }
                    RecyclerviewAttribute.setAttributeGridLayoutManager(mViewHolderRecommend.rv_RecyclerView, mContext, 3, 0, 0);
                    mModeRecommendAdapter.setSpanCount(3);
                    mViewHolderRecommend.rv_RecyclerView.setAdapter(mModeRecommendAdapter);
                    break;
            }

        } else if (holder instanceof ViewHolderComment) {
            Timber.i("ViewHolderComment to init comment");
            if (this.mMediaBean == null) {
                return;
            }
            // Comments are keyed by this clone. When the category has a non-zero id, that id
            // replaces the media id, so every episode of a collection shares one comment thread;
            // an id of 0 keeps the media id.
            final MediaBean commentMediaBean = (MediaBean) mMediaBean.clone();
            final ViewHolderComment commentVH = (ViewHolderComment) holder;
            mCommentVH = commentVH;
            if (mMCategoryBean != null && mMCategoryBean.getId() !=0 ) {
                commentMediaBean.setId(""+mMCategoryBean.getId());
            }

            // Matching the default user and password means no one is logged in. Guests get a
            // comment list whose input opens LoginActivity; logged-in users also get their avatar
            // and VIP badge, and their input opens the comment popup.
            if (Parameter.getUser().equals(DefaultParam.user) && Parameter.getPassword().equals(DefaultParam.password)) {

                // Visibility is restored from the values the holder last stored, so a rebind shows
                // the previous empty or non-empty state until getComment reports again.
                commentVH.noCommentDefault.setVisibility(commentVH.defaultCommentVisibility);
                commentVH.rv_RecyclerView.setVisibility(commentVH.recycleCommentVisibility);
                // The comment adapter is built only on the first bind. Its listener keeps the
                // bean from that bind, and result callbacks update the views of the most
                // recently bound holder.
                if (mCommentAdapter == null) {
                    mCommentAdapter = new CommentAdapter(mContext, commentMediaBean, new CommentAdapter.GetCommentListListener() {
                        @Override
                        public void onResultEmpty() {
                            mCommentVH.recycleCommentVisibility = View.GONE;
                            mCommentVH.defaultCommentVisibility = View.VISIBLE;
                            mCommentVH.noCommentDefault.setVisibility(View.VISIBLE);
                            mCommentVH.rv_RecyclerView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onResultNotEmpty() {
                            mCommentVH.recycleCommentVisibility = View.VISIBLE;
                            mCommentVH.defaultCommentVisibility = View.GONE;
                            mCommentVH.noCommentDefault.setVisibility(View.GONE);
                            mCommentVH.rv_RecyclerView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onPopupInputWindow(CommentBean parentBean) {
                            // Replying builds or reuses the popup, gives it the parent comment and
                            // then clicks the input. For a guest this click goes to the login
                            // screen rather than the popup.
                            mCommentView = CommentManager.instiateModeCommentView(mCommentView, mRelativeLayout,
                                    mMCategoryBean, mMediaBean,
                                    commentMediaBean, mContext, mMediaId,mCommentAdapter);
                            mCommentView.setmParentBean(parentBean);
                            mCommentVH.et_content.performClick();
                        }
                    });
                }
                // Comments are requested again on every bind of this section, using this bind's
                // clone, even though the adapter may have been built with an older one.
                mCommentAdapter.getComment(commentMediaBean);
                RecyclerviewAttribute.setAttribute(commentVH.rv_RecyclerView, mContext, LinearLayoutManager.VERTICAL, 0, 0);
                commentVH.rv_RecyclerView.setAdapter(mCommentAdapter);
                // Clickable but not focusable: a tap reaches the click listener instead of opening
                // the keyboard in place.
                commentVH.et_content.setClickable(true);
                commentVH.et_content.setFocusable(false);

                commentVH.et_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, ModeVodPlayAdapter.class);
                        mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    }
                });
            } else {

                commentVH.noCommentDefault.setVisibility(commentVH.defaultCommentVisibility);
                commentVH.rv_RecyclerView.setVisibility(commentVH.recycleCommentVisibility);
                // Shows the avatar stored under the "photo" preference key.
                displayPhoto(commentVH.cv_head);
                if (VipManager.isVip()) {
                    commentVH.ivCornerLogo.setVisibility(View.VISIBLE);
                } else {
                    commentVH.ivCornerLogo.setVisibility(View.GONE);
                }

                // Same lazy construction as the guest branch. The adapter built by whichever
                // branch binds first is kept after a login.
                if (mCommentAdapter == null) {
                    mCommentAdapter = new CommentAdapter(mContext, commentMediaBean, new CommentAdapter.GetCommentListListener() {
                        @Override
                        public void onResultEmpty() {
                            mCommentVH.defaultCommentVisibility = View.VISIBLE;
                            mCommentVH.recycleCommentVisibility = View.GONE;
                            mCommentVH.noCommentDefault.setVisibility(View.VISIBLE);
                            mCommentVH.rv_RecyclerView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onResultNotEmpty() {
                            mCommentVH.defaultCommentVisibility = View.GONE;
                            mCommentVH.recycleCommentVisibility = View.VISIBLE;
                            mCommentVH.noCommentDefault.setVisibility(View.GONE);
                            mCommentVH.rv_RecyclerView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onPopupInputWindow(CommentBean parentBean) {
                            mCommentView = CommentManager.instiateModeCommentView(mCommentView, mRelativeLayout,
                                    mMCategoryBean, mMediaBean,
                                    commentMediaBean, mContext, mMediaId,mCommentAdapter);
                            mCommentView.setmParentBean(parentBean);
                            mCommentVH.et_content.performClick();
                        }
                    });
                }
                mCommentAdapter.getComment(commentMediaBean);
                RecyclerviewAttribute.setAttribute(commentVH.rv_RecyclerView, mContext, LinearLayoutManager.VERTICAL, 0, 0);
                commentVH.rv_RecyclerView.setAdapter(mCommentAdapter);
                commentVH.et_content.setClickable(true);
                commentVH.et_content.setFocusable(false);
                commentVH.et_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, ModeVodPlayAdapter.class);
                        // The popup is reused until setData or notifySerialClick clears it, and
                        // only then rebuilt with the current mMediaId.
                        if (mCommentView == null) {
                            mCommentView = CommentManager.instiateModeCommentView(mCommentView, mRelativeLayout,
                                    mMCategoryBean, mMediaBean,
                                    commentMediaBean, mContext, mMediaId, mCommentAdapter);
                        }
                        mCommentView.show();
                    }
                });
            }
        }
    }

    /**
     * Lazily builds the comment popup with the same id substitution as the comment section. It
     * must be called after setData, since it clones mMediaBean. mCommentAdapter may still be null
     * here if the comment section was never bound.
     */
    public CommentView getCommentView() {
        if (mCommentView == null) {
            final MediaBean commentMediaBean = (MediaBean) mMediaBean.clone();
            if (mMCategoryBean != null && mMCategoryBean.getId() !=0 ) {
                commentMediaBean.setId(""+mMCategoryBean.getId());
            }

            mCommentView = CommentManager.instiateModeCommentView(mCommentView, mRelativeLayout,
                    mMCategoryBean, mMediaBean, commentMediaBean,
                    mContext, mMediaId, mCommentAdapter);
        }
        return mCommentView;
    }

    public ModeVodPlayAdapter(Context context,
                              RelativeLayout relativeLayout,
                              PullToLoadView pullToLoadView) {
        // Registration makes onLoginSuccessEvent receive LoginSuccessEvent posts on the default
        // bus.
        EventBus.getDefault().register(this);
        this.mContext = context;
        this.mRelativeLayout = relativeLayout;
        this.mPullToLoadView = pullToLoadView;
    }


    /**
     * Entry point for each new media item. It resets per-item state, starts the async loads, picks
     * the section layout and rebinds at once; every load rebinds again when its result arrives.
     */
    public void setData(MediaBean mediaBean) {
        // A null bean keeps all previous data and only ends the pull-to-refresh.
        if (mediaBean == null) {
            mPullToLoadView.setComplete();
            return;
        }

        this.mMediaBean = mediaBean;
        mMediaId = mediaBean.getId();
        // Dropping the popup ensures the next comment input is built for the new item.
        mCommentView = null;

        ArrayList<MCategoryBean> categories = mediaBean.getCategoryList();
        // Cleared first, so a bean without categories does not keep the previous item's category
        // and extras.
        mMCategoryBean = null;
        mExtendBean = null;
        if (null != categories && !categories.isEmpty()) {
            mMCategoryBean = categories.get(0);
            if (null != mMCategoryBean) {
                mExtendBean = mMCategoryBean.getExtendBean();
                if (null != mExtendBean) {
                    // mPlayMode changes only when an ExtendBean exists. Otherwise it keeps the
                    // previous item's value, which starts at 0.
                    mPlayMode = mExtendBean.getPlayModel();
                }
            }
        }

        getAnthology();

        // Mode 1 loads related categories, and modes 0 and 2 load related media. Any other mode
        // loads neither, but still gets four sections.
        if (mPlayMode == 1) {
            getModeRelate();
        } else if (mPlayMode == 2 || mPlayMode == 0) {
            getMode2Relate();
        }
        // Mode 0 gives three rows without the episode list; every other mode gives all four rows.
        if (mPlayMode == 0) {
            itemTypes = new int[]{0, 2, 3};
        } else {
            itemTypes = new int[]{0, 1, 2, 3};
        }
        //查询是否订阅
        if (!DefaultParam.user.equals(Parameter.getUser()) || !DefaultParam.password.equals(Parameter.getPassword())) {
            queryIsSubscribed();
        }

        if (mCommentAdapter != null) {
            mCommentAdapter.setDataGot(false);
        }
        notifyDataSetChanged();
        mPullToLoadView.setComplete();
    }

    /**
     * Play model from the ExtendBean of the first category: 0, 1 and 2 choose which recommendation
     * list is loaded and shown.
     */
    private int mPlayMode = 0;
    // 合集基本信息
    private MCategoryBean mMCategoryBean = null;
    private ExtendBean mExtendBean = null;
    /**
     * Episode total written by getAnthology on the io thread and read when the episode header
     * binds.
     */
    private int mTotalSerial = 0;

    /**
     * Loads the episodes of the current category on the io scheduler and publishes them on the
     * main thread. A null category or a null response produces a null list, which empties the
     * episode list.
     */
    private void getAnthology() {
        rx.Observable
                .just(0)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, ArrayList<MediaBean>>() {
                    @Override
                    public ArrayList<MediaBean> call(Integer integer) {
                        ArrayList<MediaBean> data = null;
                        if (mMCategoryBean != null) {
                            int categoryId = mMCategoryBean.getId();
                            // The category id is passed as a string. The collection's column id
                            // comes from the media bean.
                            MediaListBean mediaListBean = MediaManager.get(mMediaBean.getColumnId(),
                                    null,
                                    String.valueOf(categoryId),
                                    null, null, null, null, null,
                                    null, null, null, 0, 0, Parameter.getLanguage(), "1",
                                    -1);
                            if (mediaListBean != null) {
                                // The total comes from the response rather than from the list
                                // size, so the header can show more episodes than were returned.
                                mTotalSerial = mediaListBean.getTotalcount();
                                data = mediaListBean.getList();
                            }
                        }
                        return data;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<MediaBean>>() {
                    @Override
                    public void call(ArrayList<MediaBean> list) {
                        if (list != null) {
                            mediaBeanList.clear();
                            mediaBeanList.addAll(list);
                            // The same episode list is also handed to ModeDetailManager for use
                            // outside this adapter.
                            ModeDetailManager.getmInstance().setModeDramaList(list);
                        } else {
                            mediaBeanList.clear();
                        }
                        // The adapter is created here if the episode section has not been bound
                        // yet, so the data is waiting when it is.
                        if (mAnthologyAdapter != null) {
                            mAnthologyAdapter.setData(mMediaId,mediaBeanList);
                        } else {
                            mAnthologyAdapter = new ModeAnthologyAdapter(mContext, ModeVodPlayAdapter.this);
                            mAnthologyAdapter.setData(mMediaId,mediaBeanList);
                        }
                        notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are logged only. The previous episode list and total stay in
                        // place.
                        Timber.tag("NET").e("throwable");
                    }
                });
    }

    /**
     * Loads related categories for play mode 1 from the ExtendBean's category ids, then publishes
     * them on the main thread.
     */
    private void getModeRelate() {
        rx.Observable
                .just(0)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, List<CategoryBean>>() {
                    @Override
                    public List<CategoryBean> call(Integer integer) {
                        List<CategoryBean> categoryList = null;
                        if (mExtendBean != null) {
                            List<Integer> integers = mExtendBean.getCategoryIds();
                            // The ids are joined with a trailing comma: ids 3 and 7 become "3,7,",
                            // and an empty list becomes "".
                            String categroyIds = "";
                            for (Integer id : integers) {
                                categroyIds += id + ",";
                            }
                            categoryList = CategoryDataUtil.get(mMediaBean.getColumnId(),
                                    Parameter.getLanguage(),
                                    categroyIds,
                                    -1, 1, "", "");
                        }
                        return categoryList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<CategoryBean>>() {
                    @Override
                    public void call(List<CategoryBean> list) {
                        // A null result clears the list, so the grid header is hidden on the next
                        // bind.
                        if (list != null) {
                            mModeRelateList.clear();
                            mModeRelateList.addAll(list);
                        } else {
                            mModeRelateList.clear();
                        }
                        if (mModeRecommendAdapter != null) {
                            mModeRecommendAdapter.setData(mModeRelateList, mMediaBean);
                        } else {
                            mModeRecommendAdapter = new ModeRecommendAdapter(mContext);
                            mModeRecommendAdapter.setData(mModeRelateList, mMediaBean);
                        }
                        notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.tag("NET").e("throwable");
                    }
                });
    }

    /**
     * Loads related media for play modes 0 and 2. It also runs without an ExtendBean when the bean
     * is type 16 with meta 1; in that case no tag ids are sent.
     */
    private void getMode2Relate() {
        rx.Observable
                .just(0)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, List<MediaBean>>() {
                    @Override
                    public List<MediaBean> call(Integer integer) {
                        List<MediaBean> categoryList = null;
                        if (mExtendBean != null || (mMediaBean.getType() == 16 && mMediaBean.getMeta() == 1)) {
                            List<Integer> integers = null;
                            if (mExtendBean != null) {
                                integers = mExtendBean.getTagIds();
                            }
                            // Tag ids use the same trailing-comma form as the category ids, for
                            // example "4,9,". It stays "" when there are no tags.
                            String tagIds = "";
                            if (integers != null) {
                                for (Integer id : integers) {
                                    tagIds += id + ",";
                                }
                            }

                            categoryList = MediaDataUtil.getRelates(mMediaBean.getColumnId(),
                                    mMediaBean.getId(),
                                    6,
                                    Parameter.getLanguage(), tagIds, "1");
                        }
                        return categoryList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<MediaBean>>() {
                    @Override
                    public void call(List<MediaBean> list) {
                        // A null result clears the list, and the recommendation header is hidden
                        // on the next bind.
                        if (list != null) {
                            mMode2RelateList.clear();
                            mMode2RelateList.addAll(list);
                        } else {
                            mMode2RelateList.clear();
                        }
                        if (mMode2RecommendAdapter != null) {
                            mMode2RecommendAdapter.setData(mMode2RelateList);
                        } else {
                            mMode2RecommendAdapter = new InfoRecommendAdapter(mContext);
                            mMode2RecommendAdapter.setData(mMode2RelateList);
                        }
                        notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.tag("NET").e("throwable");
                    }
                });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        Timber.i("onCreateViewHolder: " + viewType);
        // The view types 0 to 3 match the values in itemTypes. Any other type returns a null
        // holder.
        switch (viewType) {
            case 0:
                View mViewBrief = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_play_brief_introduction_other, parent, false);
                holder = new ViewHolderBrief(mViewBrief);
                break;
            case 1:
                // The episode and recommendation sections inflate the same layout and differ only
                // in their holder class.
                View mViewAnthology = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_play_recyclerview, parent, false);
                holder = new ViewHoldertAnthology(mViewAnthology);
                break;
            case 2:
                View mViewRecommend = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_play_recyclerview, parent, false);
                holder = new ViewHolderRecommend(mViewRecommend);
                break;
            case 3:
                View mViewComment = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_play_comment_recyclerview, parent, false);
                holder = new ViewHolderComment(mViewComment);
                break;
        }
        return holder;
    }

    /**
     * Shows a year label. An empty year keeps the bare label and skips the lookup. A
     * four-character year is shown as it is, without the label. Other values are matched against
     * the year list by their string form.
     */
    private void parseYearData(final TextView tvYear, final String year) {
        tvYear.setText("年代:");
        if (TextUtils.isEmpty(year)) {
            return;
        }
        Observable.just(0)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, List<YearBean>>() {
                    @Override
                    public List<YearBean> call(Integer integer) {
                        List<YearBean> yearBeanList = YearManager.get(Parameter.getLanguage());
                        return yearBeanList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<YearBean>>() {
                    @Override
                    public void call(List<YearBean> yearBeanList) {
                        // The lookup runs even for four-character values, but its result is
                        // ignored in that case.
                        if (year.length() == 4) {
                            tvYear.setText(year);
                        } else if (yearBeanList != null) {
                            for (YearBean yearBean : yearBeanList) {
                                if (year.equals(String.valueOf(yearBean.getYear()))) {
                                    // A matching entry with an empty name leaves the bare label.
                                    // The loop stops at the first match.
                                    if (!TextUtils.isEmpty(yearBean.getName())) {
                                        tvYear.setText("年代:" + yearBean.getName());
                                    }
                                    break;
                                }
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
     * Three sections in play mode 0 and four otherwise, following itemTypes from the latest
     * setData.
     */
    @Override
    public int getItemCount() {
        return itemTypes.length;
    }

    /**
     * The position must be smaller than itemTypes.length, which is the count getItemCount reports.
     */
    @Override
    public int getItemViewType(int position) {
        return itemTypes[position];
    }

    /**
     * Rebinds on the main thread, so the comment section switches from the guest branch to the
     * logged-in branch after a login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent loginSuccess) {
        notifyDataSetChanged();
    }

    /**
     * Records the episode chosen in either episode list and drops the comment popup so it is
     * rebuilt for that episode. Unknown updateType values are ignored.
     */
    public void notifySerialClick(String id,int updateType) {
        if (updateType == TYPE_ANTHOLOGY_ADAPTER) {
            // 更新选集播放
            mMediaId = id;
            mCommentView = null;
        }else if (updateType == TYPE_ANTHOLOGY_VIEW){
            // 跟新选集列表
            mAnthologyAdapter.notifySerialClick(id);
            // A choice in the popup is passed to the inline adapter so that list follows it. This
            // relies on mAnthologyAdapter already existing, which a bind or getAnthology ensures.
            mMediaId = id;
            mCommentView = null;
        }
    }

    /**
     * A guest is sent to LoginActivity. A logged-in user gets a subscription built from the
     * current bean and category, which is then uploaded.
     */
    private View.OnClickListener mOnSubscribeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CrashTrail.getInstance().onClickEventEnter(v, ModeVodPlayAdapter.class);
            if (DefaultParam.user.equals(Parameter.getUser()) && DefaultParam.password.equals(Parameter.getPassword())) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
                return;
            }

            SubscribeBeanInfo.SubscribeBean subscribeBean = new SubscribeBeanInfo.SubscribeBean();
            subscribeBean.setUserId(Parameter.getUser());
            subscribeBean.setColumnId(mMediaBean.getColumnId());
            subscribeBean.setMediaId(mMediaBean.getId());
            subscribeBean.setMetaId(mMediaBean.getMeta());
            subscribeBean.setType(mMediaBean.getType());
            // The serial count is the number of loaded episodes: 12 episodes send 12, and an empty
            // list sends 1.
            subscribeBean.setSerial(mediaBeanList != null && mediaBeanList.size() > 0 ? mediaBeanList.size() : 1);
            // Without a category, no category id is set on the bean.
            if(null != mMCategoryBean) {
                subscribeBean.setCategoryId("" + mMCategoryBean.getId());
            }

            uploadSubscribeBean(subscribeBean);

        }
    };

    /**
     * Uploads a subscription on the io scheduler and handles the reply on the main thread. A null
     * reply is ignored without a toast.
     */
    private void uploadSubscribeBean(final SubscribeBeanInfo.SubscribeBean subscribeBean) {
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
                            // Codes -3 and -4 resend the same bean once without a toast. Any other
                            // code shows exactly one toast, and only 100 counts as success.
                            boolean retry = (code == -3 || code == -4) && !mUploadRetried;
                            // Trace: the first -3 finds the flag false, so retry is true, the flag
                            // becomes true and the bean is sent again. A second -3 sets retry and
                            // the flag to false and shows the failure toast, so a later click can
                            // retry once again.
                            mUploadRetried = retry;
                            if (retry) {
                                uploadSubscribeBean(subscribeBean);
                            }
                            if (code != -3 && code != -4) {
                                if (code == 100) {
                                    SWToast.getToast().toast(mContext.getString(R.string.me_subscribe_success), true);
                                } else {
                                    SWToast.getToast().toast(mContext.getString(R.string.me_subscribe_failure), true);
                                }
                            }
                            // A successful upload queries the subscription state again, and that
                            // rebinds the button as "已订阅".
                            if (code == 100) {
                                queryIsSubscribed();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.tag("NET").e("throwable");
                        // Transport errors show the failure toast without any retry.
                        SWToast.getToast().toast(mContext.getString(R.string.me_subscribe_failure), true);
                    }
                });
    }

    /**
     * Asks whether the current media and category are subscribed and stores the answer in
     * isSubscribed. Without a bean or category the reply is null, and the flag and views stay
     * unchanged.
     */
    public void queryIsSubscribed() {
        rx.Observable.just(mMediaBean)
                .subscribeOn(Schedulers.io())
                .map(new Func1<MediaBean, EpgXMessageBean>() {
                    @Override
                    public EpgXMessageBean call(MediaBean mediaBean) {
                        if(mediaBean != null && mMCategoryBean != null) {
                            return SubscribeBeanDataUtil.isSubscribed(mediaBean.getId(), ""+mMCategoryBean.getId(), ""+mediaBean.getColumnId());
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EpgXMessageBean>() {
                    @Override
                    public void call(EpgXMessageBean epgXMessageBean) {
                        if (epgXMessageBean != null) {
                            int code = epgXMessageBean.getCode();
                            // 100 means subscribed. The first -3 or -4 repeats the query once. A
                            // second -3 or -4, or any other code, means not subscribed. Each final
                            // answer rebinds the subscribe button.
                            boolean retry = (code == -3 || code == -4) && !mQueryRetried;
                            mQueryRetried = retry;
                            if (code == 100) {
                                isSubscribed = true;
                                notifyDataSetChanged();
                            } else if (retry) {
                                queryIsSubscribed();
                            } else {
                                isSubscribed = false;
                                notifyDataSetChanged();
                            }
                            Timber.i("isSubscribed=" + isSubscribed);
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
     * An empty stored value is passed to the image loader as it is.
     */
    private void displayPhoto(ImageView imageView) {
        String photoString = SharedPreferencesUtil.getString(mContext, "photo", "");
        ImageLoaderUtils.getInstance().display(imageView, photoString);
    }

    /**
     * Integer variant of the year lookup. It writes the label only on a match and, unlike
     * parseYearData, does not reset the text first, so with no match the view keeps what it showed
     * before.
     */
    private void parseYear(final TextView tvYear, final int year) {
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
                    public void call(List<YearBean> yearBeanList) {
                        if (yearBeanList != null) {
                            for (YearBean yearBean : yearBeanList) {
                                if (year == yearBean.getYear()) {
                                    tvYear.setText("年代:" + yearBean.getName());
                                    break;
                                }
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
}
