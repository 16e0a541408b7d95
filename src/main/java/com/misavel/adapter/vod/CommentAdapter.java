/*
 * Loads the comments of one media item and shows each with author, time, decoded text, its first
 * reply and a like button. getComment fetches at most once per isDataGot cycle and maps the
 * response code to either a value or an error. In both outcomes it tells GetCommentListListener
 * whether the adapter holds any comments, then redraws. Binding decodes URL-encoded content,
 * builds a colored "@name" prefix for the reply and sets the like state from the bean. A like tap
 * sends a request through RetrofitManager and, on a success code, updates the bean and also the
 * row if the row still shows that bean.
 */
package com.misavel.adapter.vod;

import android.content.Context;
import android.support.annotation.NonNull;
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
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClientJustLogin;
import com.misavel.R;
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
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {

    private Context                  mContext;
    private List<CommentBean>        commentBeanList = new ArrayList<>();
    /**
     * Set before a fetch starts and never cleared by the fetch itself, so a later getComment does
     * nothing until setDataGot(false) is called.
     */
    private boolean                  isDataGot;
    private GetCommentListListener   callBack;    //用来回调
    private MediaBean                mMediaBean;

    /**
     * callBack is also called without a null check by the row click handler, so it must be
     * non-null as annotated.
     */
    public CommentAdapter(Context context, MediaBean mediaBean, @NonNull GetCommentListListener callBack) {
        mContext = context;
        this.callBack = callBack;
        mMediaBean = mediaBean;
    }


    public boolean isDataGot() {
        return isDataGot;
    }

    /**
     * Passing false lets the next getComment call fetch again.
     */
    public void setDataGot(boolean dataGot) {
        isDataGot = dataGot;
    }

    /**
     * Does nothing for null media or once a fetch has started; results arrive through the Observer
     * below, which updates commentBeanList.
     */
    public void getComment(MediaBean mediaBean) {
        if(mediaBean ==null)return;
        if(isDataGot)return;
        isDataGot = true;
        Observable.just(mediaBean)
                .flatMap(new Func1<MediaBean, Observable<?>>() {
                    @Override
                    public Observable<?> call(MediaBean mediaBean) {
                        // A null result becomes an error, code 100 passes the CommentInfo on, and
                        // -3, -4 or any other code become errors carrying a message.
                        CommentInfo commentInfo = CommentDataUtil.getComment(mediaBean.getId(), 0, 0, 30, null);
                        Observable resultObservable ;
                        if (commentInfo==null){
                            resultObservable = Observable.error(new Throwable("commentInfo = null"));
                        }else {
                            int respCode = commentInfo.getCode();
                            switch (respCode){
                                case -3:
                                case -4:
                                    resultObservable = Observable.error(new Throwable("respCode = -3|| respCode=-4"));
                                    break;
                                case 100:
                                    resultObservable = Observable.just(commentInfo);
                                    break;
                                default:
                                    resultObservable = Observable.error(new Throwable("respCode unkonwn"));
                                    break;
                            }
                        }
                        return resultObservable;
                    }
                })
                .compose(RxHelper.<Object>applySchedulerComposition())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.tag("NET").i("throwable " + e);
                        if (callBack!=null){
                            if(commentBeanList !=null && commentBeanList.size()>0){
                                callBack.onResultNotEmpty();
                            }else {
                                callBack.onResultEmpty();
                            }
                        }
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onNext(Object o) {
                        // A non-empty result replaces the old list; a null or empty result reports
                        // empty but leaves earlier comments in place.
                        if(o instanceof CommentInfo){
                            CommentInfo commentInfo = (CommentInfo) o;
                            if(commentInfo.getList()!=null && commentInfo.getList().size()>0){
                                commentBeanList.clear();
                                commentBeanList.addAll(commentInfo.getList());
                                if (callBack != null) {
                                    callBack.onResultNotEmpty();
                                }
                            }else {
                                if (callBack != null) {
                                    callBack.onResultEmpty();
                                }
                            }
                        }
                        notifyDataSetChanged();
                    }

                });
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, parent, false);
        return new CommentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final CommentViewHolder holder, final int position) {
        final CommentBean commentBean = commentBeanList.get(position);
        if (commentBean==null)return;
        //回复楼层
        if(commentBean.getChilds()==null || commentBean.getChilds()==null || commentBean.getChilds().size()<=0){
            holder.layoutSecondaryComment.setVisibility(View.GONE);
        }else {
            holder.layoutSecondaryComment.setVisibility(View.VISIBLE);
            final CommentBean secondaryCommentBean = commentBean.getChilds().get(0);
            String secondaryCommentName = secondaryCommentBean.getNickname();
            String secondaryCommentContent = "";
            try{
                // Reply content is URL-decoded as UTF-8; if decoding throws, the reply text stays
                // empty.
                secondaryCommentContent = URLDecoder.decode(secondaryCommentBean.getContent(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // A reply whose nickname is empty gives "@" plus the default nickname. The color span
            // covers just this prefix; "：" and the content are appended after it and stay
            // uncolored because the span excludes its end.
            String text = "@"+(TextUtils.isEmpty(secondaryCommentName)?mContext.getResources().getString(R.string.default_nick_name):AppUtil.parsePhoneNum(secondaryCommentBean.getNickname()));
            SpannableString span = new SpannableString(text);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.secondary_content));
            span.setSpan(colorSpan,0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.tvSecondaryTextView.setText(span);
            holder.tvSecondaryTextView.append("：");
            holder.tvSecondaryTextView.append(secondaryCommentContent);
            holder.tvSecondaryCommentCreateUtc.setText(DateUtils.utc2FormatTime(secondaryCommentBean.getCreateUtc()));
        }

        // The avatar comes from the bean's photo, and an empty nickname falls back to the default
        // string resource.
        ImageLoaderUtils.getInstance().display(holder.cv_head, commentBean.getPhoto());
        if (TextUtils.isEmpty(commentBean.getNickname())) {
            holder.tv_name.setText(R.string.default_nick_name);
        } else {
            holder.tv_name.setText(AppUtil.parsePhoneNum(commentBean.getNickname()));
        }
        holder.tv_time.setText(DateUtils.utc2FormatTime(commentBean.getCreateUtc()));

        // Starts from the raw content, so a decoding failure still shows the undecoded text.
        String realContent = commentBean.getContent();
        try {
            realContent = URLDecoder.decode(commentBean.getContent(),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Level "2" shows the corner logo; any other value, including empty, hides it.
        if(!TextUtils.isEmpty(commentBean.getLevel()) && "2".equals(commentBean.getLevel())){
            holder.ivCornerLogo.setVisibility(View.VISIBLE);
        }else {
            holder.ivCornerLogo.setVisibility(View.GONE);
        }

        // Clearing before appending stops text from an earlier bind from staying in the view.
        holder.et_msg.setText("");
        holder.et_msg.append(new SpannableString(realContent));

        // Tapping the row hands this comment to the listener, which opens an input window for it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v,CommentAdapter.class);
                callBack.onPopupInputWindow(commentBean);
            }
        });
        holder.mLikeView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        holder.mLikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v,CommentAdapter.class);
                // Needs a logged-in user and a view not yet marked liked. The animation below
                // starts at once, without waiting for the server.
                if(!IdentifierManager.assertLogin(mContext))return;
                if(holder.mLikeView.ismIsLiked())return;
                RetrofitManager.getInstatnce().create(CommentService.class)
                        .likeComment(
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
                            public void onNext(NoDataBaseResponse response) {
                                // Only code 100 counts; any other code changes nothing.
                                if(response!=null){
                                    if(response.getCode()==100){
                                        commentBean.setIsLike(1);
                                        commentBean.setLikes(commentBean.getLikes() + 1);
                                        // By now the row may have been rebound to another comment,
                                        // so the views change only while this holder still sits at
                                        // a position whose bean is this one.
                                        int pos = holder.getAdapterPosition();
                                        if (pos < 0 || pos >= commentBeanList.size() || commentBeanList.get(pos) != commentBean)
                                            return;
                                        holder.tvLikeNumber.setTextColor(mContext.getResources().getColor(R.color.color_theme));
                                        // The shown count is incremented from its text, so "4"
                                        // becomes "5"; empty text, used for zero likes, becomes
                                        // "1".
                                        if(!TextUtils.isEmpty(holder.tvLikeNumber.getText())){
                                            int likeCount = Integer.parseInt(holder.tvLikeNumber.getText() + "");
                                            holder.tvLikeNumber.setText(String.valueOf(likeCount+1));
                                        }else {
                                            holder.tvLikeNumber.setText(String.valueOf(1));
                                        }
                                    }
                                }
                            }
                        });
                holder.mLikeView.startAnim();
            }
        });

        // Liked rows show the count in the theme color and stop taking clicks. Unliked rows show
        // gray text and leave the count blank when it is 0.
        if(commentBean.getIsLike() >0){
            holder.mLikeView.setmIsLiked(true);
            holder.tvLikeNumber.setTextColor(mContext.getResources().getColor(R.color.color_theme));
            holder.tvLikeNumber.setText(String.valueOf(commentBean.getLikes()));
            holder.mLikeView.setClickable(false);//防重复点击
        }else {
            holder.mLikeView.setmIsLiked(false);
            holder.tvLikeNumber.setTextColor(mContext.getResources().getColor(R.color.gray_textview));
            String tvLikeCtn = commentBean.getLikes() > 0 ? commentBean.getLikes() + "" : "";
            holder.tvLikeNumber.setText(String.valueOf(tvLikeCtn));
            holder.mLikeView.setClickable(true);
        }
    }

    @Override
    public void onViewRecycled(CommentViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder==null)return;
        if (holder.et_msg==null)return;
        holder.et_msg.setText("");//clear
    }

    @Override
    public int getItemCount() {
        return commentBeanList.size();
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView cv_head;
        private TextView tv_name;
        private TextView tv_time;
        private EmojiTextView et_msg;
        private TextView tvLikeNumber;
        private WeiboLikeAnimView mLikeView;
        private ImageView ivCornerLogo;

        private View            layoutSecondaryComment;
        private TextView        tvSecondaryCommentCreateUtc;
        private EmojiTextView   tvSecondaryTextView;

        public CommentViewHolder(View view) {
            super(view);
            // Holders are marked as not recyclable, so each row keeps its own views and listeners.
            setIsRecyclable(false);
            mLikeView       = (WeiboLikeAnimView) view.findViewById(R.id.likeview);
            tvLikeNumber    = (TextView)view.findViewById(R.id.tv_like_number);
            cv_head         = (CircleImageView) view.findViewById(R.id.cv_head);
            tv_name         = (TextView) view.findViewById(R.id.tv_name);
            tv_time         = (TextView) view.findViewById(R.id.tv_time);
            et_msg          = (EmojiTextView) view.findViewById(R.id.et_msg);
            ivCornerLogo    = (ImageView) view.findViewById(R.id.iv_comment_vip_logo);

            layoutSecondaryComment = view.findViewById(R.id.layout_secondary_comment);
            tvSecondaryCommentCreateUtc = (TextView) view.findViewById(R.id.tv_secondary_time);
            tvSecondaryTextView = (EmojiTextView) view.findViewById(R.id.tv_secondary_comment);
        }
    }

    /**
     * Callbacks for the two fetch outcomes and for a row tap carrying the tapped comment.
     */
    public interface GetCommentListListener {
        void onResultEmpty();
        void onResultNotEmpty();
        void onPopupInputWindow(CommentBean commentBean);
    }

}
