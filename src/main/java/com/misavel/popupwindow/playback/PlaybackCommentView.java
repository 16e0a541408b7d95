/*
 * Shows a bottom popup with an emoji-capable text field for posting a comment on a playback
 * record, or a reply when a parent CommentBean is set. Sending checks the trimmed text,
 * URL-encodes it and submits it through CommentDataUtil on an io thread, and the result is handled
 * on the main thread. Codes -3 and -4 trigger one automatic resubmission. Code 100 shows a success
 * toast and reloads the comment list through the shared PlaybackCommentAdapter, and any other
 * result shows a failure toast. show clears the field, sets a reply hint and toggles the keyboard,
 * and dismissing clears the parent, so a reply target lasts for one showing.
 */
package com.misavel.popupwindow.playback;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.base.emoji.EmojiEditText;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.epg_x.comment.CommentBean;
import com.jalnotor.sdk.epg_x.comment.CommentDataUtil;
import com.jalnotor.sdk.epg_x.comment.CommentInfo;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.playback.DetailBean;
import com.jalnotor.sdk.playback.RecordBean;
import com.misavel.R;
import com.misavel.adapter.vod.playback.PlaybackCommentAdapter;
import com.misavel.utils.NetWorkUtil;
import com.misavel.utils.SWToast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

@Instrumented
public class PlaybackCommentView extends PopupWindow implements View.OnClickListener {
    private View mView;

    private Context context;
    private Button bt_send;
    private EmojiEditText et_content;
    private Window window;
    private RecordBean mMediaBean;
    private DetailBean mSelectedDetailBean;
    /**
     * The comment being replied to; null means a top-level comment, sent with pid 0.
     */
    private CommentBean mParentBean;

    private PlaybackCommentAdapter mCommentAdapter;

    /**
     * Set while the single resubmission is pending, so a second -3 or -4 ends as a failure instead
     * of looping.
     */
    private boolean mResubmitted;

    /**
     * context must be an Activity, because its window is cast and kept here for showing the popup
     * and changing alpha.
     */
    public PlaybackCommentView(View view, Context context, RecordBean recordBean, DetailBean selectedDetailBean) {
        this.context = context;
        this.mMediaBean = recordBean;
        this.mSelectedDetailBean = selectedDetailBean;
        window = ((Activity) (context)).getWindow();
        // Changes the whole activity window to pan mode, so the keyboard slides content up instead
        // of resizing it; nothing here sets it back when the popup closes.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        mView = LayoutInflater.from(context)
                .inflate(R.layout.comment_view, null);
        setContentView(mView);

        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.baseplayer_anim_bottom);
        // A transparent background; with outside touch enabled, a tap outside dismisses the popup.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        update();

        bt_send = (Button) mView.findViewById(R.id.bt_send);
        et_content = (EmojiEditText) mView.findViewById(R.id.et_content);
        bt_send.setOnClickListener(this);

    }

    public RecordBean getmMediaBean() {
        return mMediaBean;
    }

    public void setmMediaBean(RecordBean mMediaBean) {
        this.mMediaBean = mMediaBean;
    }

    /**
     * A null argument is ignored and keeps any adapter already set. An adapter must be set before
     * a submission returns code 100, since that result reloads it.
     */
    public void setAdapter(PlaybackCommentAdapter adapter) {
        if (adapter != null)
            mCommentAdapter = adapter;
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, PlaybackCommentView.class);
        switch (view.getId()) {
            case R.id.bt_send:
                String content = et_content.getText().toString();

                if (content != null) {
                    content = content.trim();
                }
                // Empty or whitespace-only text shows a toast and returns, leaving the popup open
                // with its text.
                if (TextUtils.isEmpty(content)) {
                    SWToast.getToast().toast(R.string.comment_format_required, Toast.LENGTH_SHORT);
                    return;
                }
                // The 200 limit counts the characters of the trimmed text, before encoding.
                if (!TextUtils.isEmpty(content) && content.length() > 200) {
                    SWToast.getToast().toast(R.string.comment_length_required, Toast.LENGTH_SHORT);
                    return;
                }

                try {
                    // Form-encodes as UTF-8, e.g. "a b" becomes "a+b". UTF-8 is a charset Java
                    // always supports, so the catch leaves the raw text in place.
                    content = URLEncoder.encode(content, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // With no media bean, nothing is sent, yet the popup still closes below. The
                // selected detail's media id goes as the source id, or null when no detail is
                // selected.
                if (!TextUtils.isEmpty(content) && mMediaBean != null) {
                    //获取到评论内容后调用回传的内容去上传
                    if (mSelectedDetailBean != null) {
                        submitComment(content, mMediaBean.getTitle(), mSelectedDetailBean.getMediaId(), mParentBean == null ? 0 : mParentBean.getId());
                    } else {
                        submitComment(content, mMediaBean.getTitle(), null, mParentBean == null ? 0 : mParentBean.getId());
                    }

                }

                // Closes right after the request starts. The dismiss listener set in show then
                // clears mParentBean, which is harmless because the pid was already passed.
                dismiss();
                break;
        }
    }

    /**
     * just(0) only starts the chain and its value is ignored. mMediaBean and context are read when
     * the map step runs on the io thread, not when this method is called.
     */
    private void submitComment(final String comment,final String title,final String sourceId, final int pid) {
        Observable.just(0) //将some事件数据转换为Observable
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, CommentInfo>() {//map操作符，生产事件并提交
                    @Override
                    public CommentInfo call(Integer integer) {
                        // Built from the record's code, the parent id, the current user and the
                        // encoded text; the other fields are null.
                        CommentBean commentBean = new CommentBean(mMediaBean.getCode(), pid, Parameter.getUser(), null, comment, null);
                        return CommentDataUtil.submitComment(commentBean, title, sourceId, context);
                    }
                }).observeOn(AndroidSchedulers.mainThread())//Action类似于之前的listener,subscribe方法执行时自动调用call函数。
                .subscribe(new Action1<CommentInfo>() {
                    @Override
                    public void call(CommentInfo commentInfo) {
                        if (commentInfo != null) {
                            int code = commentInfo.getCode();
                            // A -3 or -4 result starts one more full submission with the same
                            // arguments; a repeated one is reported as a failure.
                            if ((code == -3 || code == -4) && !mResubmitted) {
                                mResubmitted = true;
                                submitComment(comment, title, sourceId, pid);
                            } else {
                                mResubmitted = false;
                                if (code == 100) {
                                    SWToast.getToast().toast(context.getResources().getString(R.string.comment_success), true);
                                } else {
                                    SWToast.getToast().toast(context.getResources().getString(R.string.comment_failure), true);
                                }
                            }

                            // On success, the adapter gets setDataGot(false) and is then asked for
                            // the current record's comments. A resubmission never reaches here,
                            // because its code is -3 or -4.
                            if (code == 100) {
                                //评论成功更新
                                mCommentAdapter.setDataGot(false);
                                mCommentAdapter.getComment(mMediaBean);
                            }
                        } else {
                            // A null result counts as no network when the device reports no
                            // connection, and as an unknown error otherwise; with no context, the
                            // no-network message is used.
                            mResubmitted = false;
                            if (context != null) {
                                if (!NetWorkUtil.isNetWorkConnected(context)) {
                                    SWToast.getToast().toast(R.string.login_not_net, true);
                                } else {
                                    SWToast.getToast().toast(context.getResources().getString(R.string.unknown_error), true);//意外错误
                                }
                            } else {
                                SWToast.getToast().toast(R.string.login_not_net, true);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    // Runs on the main thread for an exception from the io-thread step. Clearing
                    // the flag lets the next send retry once again.
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are logged and reported to the user as a failure.
                        mResubmitted = false;
                        Timber.tag("NET").e(throwable, "comment submit failed");
                        SWToast.getToast().toast(R.string.comment_failure, true);
                    }
                });
    }

    public void show() {
        if (!isShowing()) {
            showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, 0);
        }
        et_content.setHint("");
        et_content.setText("");
        if (mParentBean != null) {
            et_content.setHint("@".concat(TextUtils.isEmpty(mParentBean.getNickname()) ? context.getResources().getString(R.string.default_nick_name) : mParentBean.getNickname()));
        }
        // Set again on each show. The listener clears mParentBean on dismiss, so setmParentBean
        // must be called before every show that should start a reply.
        setOnDismissListener(mOnDismissListener);
        showInputMethod();
    }

    /**
     * Sets the alpha of the whole activity window, e.g. 0.5f to dim it; the value stays until it
     * is set again, and nothing here restores it.
     */
    public void changeWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }

    private void showInputMethod() {
        //获取输入法控制界面InputMethodManager
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so it opens a hidden keyboard but would close
        // one already shown.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public DetailBean getmSelectedDetailBean() {
        return mSelectedDetailBean;
    }

    public void setmSelectedDetailBean(DetailBean mSelectedDetailBean) {
        this.mSelectedDetailBean = mSelectedDetailBean;
    }

    public CommentBean getmParentBean() {
        return mParentBean;
    }

    public void setmParentBean(CommentBean mParentBean) {
        this.mParentBean = mParentBean;
    }

    /**
     * Clearing the parent on dismiss makes the next showing a top-level comment unless a new
     * parent is set.
     */
    private OnDismissListener mOnDismissListener = new OnDismissListener() {
        @Override
        public void onDismiss() {
            mParentBean = null;
        }
    };
}
