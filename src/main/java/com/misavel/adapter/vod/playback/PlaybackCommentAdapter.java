/*
 * Shows the comments of a record, each row with author, time, decoded text, an optional first
 * reply and a like button. getComment loads up to 30 comments once, guarded by isDataGot, replaces
 * the list on a non-empty result and tells the GetCommentListListener whether there is anything to
 * show. Binding decodes URL-encoded text, styles the reply prefix and sets like state from the
 * bean. Tapping a row asks the listener to open an input window for that comment. Tapping an
 * unliked heart sends a like request through CommentService and updates the bean and the row on
 * success.
 */
package com.misavel.adapter.vod.playback;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.emoji.EmojiTextView;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.jalnotor.sdk.epg_x.comment.CommentBean;
import com.jalnotor.sdk.epg_x.comment.CommentDataUtil;
import com.jalnotor.sdk.epg_x.comment.CommentInfo;
import com.jalnotor.sdk.epg_x.token.TokenManager;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.playback.RecordBean;
import com.jalnotor.sdk.soap.SoapClientJustLogin;
import com.misavel.R;
import com.misavel.adapter.vod.CommentAdapter;
import com.misavel.base.Model.LikeCommentBean;
import com.misavel.base.retrofit.RetrofitManager;
import com.misavel.base.retrofit.response.NoDataBaseResponse;
import com.misavel.base.retrofit.service.CommentService;
import com.misavel.manager.IdentifierManager;
import com.misavel.rxjava.RxHelper;
import com.misavel.utils.AppUtil;
import com.misavel.utils.DateUtils;
import com.misavel.utils.ImageLoaderUtils;
import com.misavel.widget.weibolikeanimview.view.WeiboLikeAnimView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * 评论区的适配器
 */

public class PlaybackCommentAdapter extends RecyclerView.Adapter<PlaybackCommentAdapter.CommentViewHolder> {

    private Context mContext;
    private List<CommentBean> commentBeanList = new ArrayList<>();
    private CommentAdapter.GetCommentListListener callBack;
    private RecordBean mMediaBean;
    /**
     * Set before the request starts and never cleared here, so getComment runs once until
     * setDataGot(false) is called; a failed load also leaves it true.
     */
    private boolean isDataGot = false;

    public PlaybackCommentAdapter(Context context, RecordBean mediaBean, CommentAdapter.GetCommentListListener callBack) {
        this.callBack = callBack;
        mContext = context;
        this.mMediaBean = mediaBean;
    }

    public boolean isDataGot() {
        return isDataGot;
    }

    public void setDataGot(boolean dataGot) {
        isDataGot = dataGot;
    }

    /**
     * 获取评论列表
     *
     * @param bean 节目集合
     */
    public void getComment(RecordBean bean) {
        if (isDataGot)
            return;
        isDataGot = true;
        // Wraps the record so the CommentDataUtil call runs inside the chain, where the schedulers
        // applied by RxHelper govern which thread it runs on.
        Observable.just(bean).flatMap(new Func1<RecordBean, Observable<?>>() {
            @Override
            public Observable<?> call(RecordBean vodBeen) {
                CommentInfo commentInfo = CommentDataUtil.getComment(vodBeen.getCode(), 0, 0,
                        30, null);
                if (commentInfo == null) {
                    return Observable.error(new Throwable("commentInfo = null"));
                } else {
                    // Only code 100 counts as success; -3, -4 and any other code, like a null
                    // result, become errors handled by the second Action1.
                    switch (commentInfo.getCode()) {
                        case -3:
                        case -4:
                            return Observable.error(new Throwable("respCode = -3|| respCode=-4"));
                        case 100:
                            return Observable.just(commentInfo);
                    }
                    return Observable.error(new Throwable("respCode unkonwn"));
                }
            }
        }).compose(RxHelper.<Object>applySchedulerComposition()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o instanceof CommentInfo) {
                    CommentInfo comment = (CommentInfo) o;
                    // A non-empty result replaces the list; an empty one keeps any comments
                    // already held but still reports onResultEmpty.
                    if (comment.getList() != null && comment.getList().size() > 0) {
                        commentBeanList.clear();
                        commentBeanList.addAll(comment.getList());
                        if (callBack != null) {
                            callBack.onResultNotEmpty();
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onResultEmpty();
                        }
                    }
                }
                notifyDataSetChanged();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (callBack != null) {
                    // On error nothing is replaced; the listener is told empty or not empty from
                    // whatever list is already held.
                    if (commentBeanList != null && commentBeanList.size() > 0) {
                        callBack.onResultNotEmpty();
                    } else {
                        callBack.onResultEmpty();
                    }
                }
                notifyDataSetChanged();
                Timber.tag("NET").e("throwable");
            }
        });
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, parent, false);
        return new CommentViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CommentViewHolder holder, int position) {
        final CommentBean commentBean = commentBeanList.get(position);
        if (commentBean == null) return;
        if (commentBean.getChilds() != null && commentBean.getChilds().size() > 0) {
            holder.layoutSecondaryComment.setVisibility(View.VISIBLE);
            //取第一条子回复
            CommentBean secondaryCommentBean = commentBean.getChilds().get(0);
            String nickName = secondaryCommentBean.getNickname();
            // Stays empty if decoding throws, so the reply then shows only the name prefix and
            // separator.
            String secondaryContent = "";
            try {
                secondaryContent = URLDecoder.decode(secondaryCommentBean.getContent(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Builds "@name", using the default nickname when none is set; only this prefix gets
            // the secondary colour, because the separator and reply text are appended after the
            // span.
            String atName = "@".concat(TextUtils.isEmpty(nickName) ? mContext.getResources().getString(R.string.default_nick_name) :
                    AppUtil.parsePhoneNum(secondaryCommentBean.getNickname()));
            SpannableString secondaryCommentString = new SpannableString(atName);
            secondaryCommentString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.secondary_content)), 0, atName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.tvSecondaryTextView.setText(secondaryCommentString);
            holder.tvSecondaryTextView.append("：");
            holder.tvSecondaryTextView.append(secondaryContent);

            holder.tvSecondaryCommentCreateUtc.setText(DateUtils.utc2FormatTime(secondaryCommentBean.getCreateUtc()));
        } else {
            holder.layoutSecondaryComment.setVisibility(View.GONE);
        }
        //加载图片
        ImageLoaderUtils.getInstance().display(holder.cv_head, commentBean.getPhoto());
        if (TextUtils.isEmpty(commentBean.getNickname())) {
            holder.tv_name.setText(R.string.default_nick_name);
        } else {
            holder.tv_name.setText(AppUtil.parsePhoneNum(commentBean.getNickname()));
        }
        holder.tv_time.setText(DateUtils.utc2FormatTime(commentBean.getCreateUtc()));
        String content = commentBean.getContent();
        // Falls back to the raw content if decoding throws.
        try {
            content = URLDecoder.decode(commentBean.getContent(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Clears the view before appending so a recycled row does not keep the previous comment's
        // text.
        holder.et_msg.setText("");
        SpannableString spannableString = new SpannableString(content);
        holder.et_msg.append(spannableString);

        // Level "2" shows the VIP logo; any other or empty level hides it.
        if (!TextUtils.isEmpty(commentBean.getLevel()) && "2".equals(commentBean.getLevel())) {
            holder.iv_vip_logo.setVisibility(View.VISIBLE);
        } else {
            holder.iv_vip_logo.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, PlaybackCommentAdapter.class);
                callBack.onPopupInputWindow(commentBean);
            }
        });
        //点赞按钮
        holder.likeAnimView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        holder.likeAnimView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, PlaybackCommentAdapter.class);
                // When the user is not logged in, the click ends here; an already liked view sends
                // nothing, and otherwise the animation starts at once without waiting for the
                // response.
                if (!IdentifierManager.assertLogin(mContext)) return;
                if (!holder.likeAnimView.ismIsLiked()) {
                    RetrofitManager.getInstatnce()
                            .create(CommentService.class).likeComment(
                            SoapClientJustLogin.getEpgx_https(),
                            TokenManager.getInstance().getToken(),
                            new LikeCommentBean(commentBean.getId(), Parameter.getUser()))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<NoDataBaseResponse>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onNext(NoDataBaseResponse noDataBaseResponse) {
                                    // Only a response with code 100 counts; any other outcome,
                                    // including onError, leaves the bean and the row untouched.
                                    if (noDataBaseResponse == null || noDataBaseResponse.getCode() != 100)
                                        return;
                                    //点赞成功
                                    commentBean.setIsLike(1);
                                    // The bean is updated first so that a later rebind shows the
                                    // liked state even if this holder now shows another comment.
                                    commentBean.setLikes(commentBean.getLikes() + 1);
                                    int pos = holder.getAdapterPosition();
                                    // The holder may have been recycled while the request ran, so
                                    // its views are touched only if it still shows this same
                                    // comment.
                                    if (pos < 0 || pos >= commentBeanList.size() || commentBeanList.get(pos) != commentBean)
                                        return;
                                    holder.tvLikeNumber.setTextColor(mContext.getResources().getColor(R.color.color_theme));
                                    // Increments the displayed count by parsing the label: "4"
                                    // becomes "5", while the blank label used for zero likes
                                    // becomes "1".
                                    if (!TextUtils.isEmpty(holder.tvLikeNumber.getText())) {
                                        holder.tvLikeNumber.setText(String.valueOf(Integer.parseInt((String) holder.tvLikeNumber.getText()) + 1));
                                    } else {
                                        holder.tvLikeNumber.setText(String.valueOf(1));
                                    }
                                }
                            });
                    holder.likeAnimView.startAnim();
                }
            }
        });
        // Liked comments get the theme colour and an unclickable heart; unliked ones are grey,
        // clickable, and show a blank count for zero or fewer likes.
        if (commentBean.getIsLike() > 0) {
            holder.likeAnimView.setmIsLiked(true);
            holder.tvLikeNumber.setTextColor(mContext.getResources().getColor(R.color.color_theme));
            holder.tvLikeNumber.setText(String.valueOf(commentBean.getLikes()));
            holder.likeAnimView.setClickable(false);
        } else {
            holder.likeAnimView.setmIsLiked(false);
            holder.tvLikeNumber.setTextColor(mContext.getResources().getColor(R.color.gray_textview));
            holder.tvLikeNumber.setText(String.valueOf(commentBean.getLikes() <= 0 ? "" : commentBean.getLikes()));
            holder.likeAnimView.setClickable(true);
        }
    }

    @Override
    public int getItemCount() {
        return commentBeanList.size();
    }


    /**
     * Caches the comment_item row views, including the reply block that binding hides when a
     * comment has no children.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView cv_head;
        private TextView tv_name;
        private TextView tv_time;
        private EmojiTextView et_msg;
        private ImageView iv_vip_logo;
        private View layoutSecondaryComment;
        private TextView tvSecondaryCommentCreateUtc;
        private EmojiTextView tvSecondaryTextView;
        private WeiboLikeAnimView likeAnimView;
        private TextView tvLikeNumber;


        public CommentViewHolder(View itemView) {
            super(itemView);
            cv_head = (CircleImageView) itemView.findViewById(R.id.cv_head);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            et_msg = (EmojiTextView) itemView.findViewById(R.id.et_msg);
            iv_vip_logo = (ImageView) itemView.findViewById(R.id.iv_comment_vip_logo);
            layoutSecondaryComment = itemView.findViewById(R.id.layout_secondary_comment);
            tvSecondaryCommentCreateUtc = (TextView) itemView.findViewById(R.id.tv_secondary_time);
            tvSecondaryTextView = (EmojiTextView) itemView.findViewById(R.id.tv_secondary_comment);
            likeAnimView = (WeiboLikeAnimView) itemView.findViewById(R.id.likeview);
            tvLikeNumber = (TextView) itemView.findViewById(R.id.tv_like_number);
        }
    }

}
