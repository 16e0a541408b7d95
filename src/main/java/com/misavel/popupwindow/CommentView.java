/*
 * Shows a bottom popup with an emoji text field and a send button for posting a comment on a media
 * item, optionally as a reply to another comment. show opens the popup, clears the field, builds a
 * reply hint from mParentBean and toggles the keyboard. Any dismiss clears mParentBean, so the
 * next open starts a top-level comment unless a parent is set again. Send checks and URL-encodes
 * the text, then submitComment builds and posts a CommentBean on the io scheduler and handles the
 * reply on the main thread. That handler shows a toast for the outcome and, on success, makes the
 * adapter reload comments; mResubmitted limits the automatic retry on codes -3 and -4 to one per
 * send.
 */
package com.misavel.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.param.Parameter;
import com.misavel.R;
import com.misavel.adapter.vod.CommentAdapter;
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
public class CommentView extends PopupWindow implements View.OnClickListener {

    private Button bt_send;
    private EmojiEditText et_content;
    private View mView;
    private Context context;
    /**
     * Host activity window; the constructor casts context to Activity, so a context that is not an
     * Activity fails with a ClassCastException.
     */
    private Window window;
    private String mSourceId;
    private CommentBean mParentBean;
    private MediaBean mMediaBean;
    private CommentAdapter mCommentAdapter;
    /**
     * Reset to false on each send and set once the retry starts, so a single send posts at most
     * twice.
     */
    private boolean mResubmitted;

    public EmojiEditText getEt_content() {
        return et_content;
    }

    /**
     * Installed by show; it also fires on the dismiss that follows a send, which is why the reply
     * id is captured into pid before that dismiss.
     */
    private OnDismissListener mOnDismissListener = new OnDismissListener() {
        @Override
        public void onDismiss() {
            mParentBean = null;
        }
    };

    public String getmSourceId() {
        return mSourceId;
    }

    public void setmSourceId(String mSourceId) {
        this.mSourceId = mSourceId;
    }


    /**
     * Switches the host window to adjust-pan, so the keyboard shifts the window instead of
     * resizing it. It then builds the popup at full width and content height, over a color-0
     * (fully transparent) background.
     */
    public CommentView(View view, Context context, MediaBean mediaBean, String mSourceId) {

        this.context = context;
        this.mSourceId = mSourceId;
        mMediaBean = mediaBean;
        window = ((Activity) context).getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mView = LayoutInflater.from(context).inflate(R.layout.comment_view, null);
        this.setContentView(mView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.baseplayer_anim_bottom);
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setFocusable(true);
        this.update();

        bt_send = (Button) mView.findViewById(R.id.bt_send);
        et_content = (EmojiEditText) mView.findViewById(R.id.et_content);
        bt_send.setOnClickListener(this);
    }

    /**
     * A null adapter is ignored and any earlier one is kept; the adapter is used after a
     * successful post to reload comments.
     */
    public void setAdapter(CommentAdapter adapter) {
        if (adapter != null) {
            mCommentAdapter = adapter;
        }
    }

    public void show() {
        if (!isShowing()) {
            showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, 0);

        }
        // Hint and text are cleared on every call, so any draft left from the last open is
        // dropped.
        et_content.setHint("");
        et_content.setText("");

        if (mParentBean != null) {
            // The reply hint is the comment prefix string, then "@", then the parent's nickname,
            // or the default nickname string when the parent's nickname is empty.
            et_content.setHint(context.getResources().getString(R.string.comment_prefix).concat("@").concat(TextUtils.isEmpty(mParentBean.getNickname()) ?
                    context.getResources().getString(R.string.default_nick_name) : mParentBean.getNickname()));
        }

        setOnDismissListener(mOnDismissListener);
        // Runs after the popup is shown so that the keyboard comes up while the text field is on
        // screen.
        showInputMethod();
    }

    /**
     * Changes the alpha of the whole host window, not just the popup; for example, 0.5f makes the
     * activity half transparent and 1f restores it.
     */
    public void changeWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }

    public MediaBean getmMediaBean() {
        return mMediaBean;
    }

    public void setmMediaBean(MediaBean mMediaBean) {
        this.mMediaBean = mMediaBean;
    }

    public CommentBean getmParentBean() {
        return mParentBean;
    }

    public void setmParentBean(CommentBean mParentBean) {
        this.mParentBean = mParentBean;
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, CommentView.class);
        switch (v.getId()) {
            case R.id.bt_send:
                // The length check runs on the trimmed raw text before encoding: 200 characters
                // passes and 201 is rejected, even though the encoded form can be much longer.
                String content = et_content.getText().toString();
                if (content != null)
                    content = content.trim();
                if (TextUtils.isEmpty(content)) {
                    SWToast.getToast().toast(R.string.comment_format_required, Toast.LENGTH_SHORT);
                    return;
                } else if (!TextUtils.isEmpty(content) && content.length() > 200) {
                    SWToast.getToast().toast(R.string.comment_length_required, Toast.LENGTH_SHORT);
                    return;
                }
                try {
                    // If encoding throws, the raw trimmed text is sent unchanged; UTF-8 support is
                    // required on every Java platform.
                    content = URLEncoder.encode(content, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // Content is never empty at this point, so the else branch, which shows a literal
                // message, is reached only when no media bean is set.
                if (!TextUtils.isEmpty(content) && mMediaBean != null) {
                    String title = mMediaBean.getTitle();
                    // these media types are reported under their category name
                    if (mMediaBean.getType() == 4 || mMediaBean.getType() == 16) {
                        title = mMediaBean.getCategory();
                    }
                    mResubmitted = false;
                    // pid is 0 for a top-level comment and the parent comment's id for a reply.
                    // The popup closes right away, before any network reply arrives.
                    submitComment(content, title, mSourceId, mMediaBean, mParentBean == null ? 0 : mParentBean.getId());
                    dismiss();
                } else {
                    SWToast.getToast().toast("评论内容不能为空", Toast.LENGTH_SHORT);

                }
                break;
            default:
                break;
        }
    }

    /**
     * The network call runs on the io scheduler and the result is handled on the main thread. The
     * media id is read from the mediaBean passed in at submit time.
     */
    private void submitComment(final String comment, final String title, final String sourceId, final MediaBean mediaBean, final int pid) {
        // just(0) only triggers the map step on the io scheduler; the emitted value itself is
        // ignored.
        Observable.just(0)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, CommentInfo>() {
                    @Override
                    public CommentInfo call(Integer integer) {
                        CommentBean commentBean = new CommentBean(mediaBean.getId(),
                                pid, Parameter.getUser(),
                                null, comment, null);

                        // A null return leads to the connectivity check in the result handler,
                        // while an exception goes to the error handler below.
                        return CommentDataUtil.submitComment(commentBean, title, sourceId, context);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CommentInfo>() {
                    @Override
                    public void call(CommentInfo commentInfo) {
                        if (commentInfo != null) {
                            int code = commentInfo.getCode();
                            // resubmit on these codes
                            if ((code == -3 || code == -4) && !mResubmitted) {
                                // A first -3 or -4 reply starts one more full submission with the
                                // same arguments; a repeated one is reported as a failure.
                                mResubmitted = true;
                                submitComment(comment, title, sourceId, mediaBean, pid);
                                return;
                            }
                            // Code 100 means success. The adapter is marked as not loaded and then
                            // refetches comments for the current mMediaBean field, which can
                            // differ from the mediaBean used for the post if setmMediaBean was
                            // called in between.
                            if (code == 100) {
                                SWToast.getToast().toast(context.getResources().getString(R.string.comment_success), true);
                                mCommentAdapter.setDataGot(false);
                                mCommentAdapter.getComment(mMediaBean);
                            } else if (code == -9) {
                                SWToast.getToast().toast(R.string.comment_forbidden, true);
                            } else {
                                SWToast.getToast().toast(context.getResources().getString(R.string.comment_failure), true);
                            }
                        } else {
                            // A null result is reported as an unknown error when the network is
                            // connected, and as a no-network message otherwise.
                            if (context != null && NetWorkUtil.isNetWorkConnected(context)) {
                                SWToast.getToast().toast(context.getResources().getString(R.string.unknown_error), true);
                            } else {
                                SWToast.getToast().toast(R.string.login_not_net, true);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are logged and the user is told the comment failed.
                        Timber.tag("NET").e(throwable, "submitComment failed");
                        SWToast.getToast().toast(context.getResources().getString(R.string.comment_failure), true);
                    }
                });
    }

    /**
     * The call toggles rather than shows, so if the keyboard is already up, it is hidden.
     */
    private void showInputMethod() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
