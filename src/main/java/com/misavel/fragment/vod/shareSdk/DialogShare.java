/*
 * Shows a centered share dialog with WeChat, WeChat Moments, Weibo, QQ and cancel buttons, and
 * forwards the chosen platform to ShareUtilCustom.ShowShare. Callers get an instance from
 * create(), which inflates the layout and wires every button. They then call show(desc, url,
 * imgurl, name), which stores the share content in fields before displaying the dialog. The click
 * handlers read those fields at click time, so a click shares whatever the latest show(...) call
 * stored. Each share button dismisses the dialog after acting, whether or not a platform was
 * found.
 */
package com.misavel.fragment.vod.shareSdk;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.misavel.R;
import com.misavel.utils.SWToast;

public class DialogShare extends Dialog {
    /**
     * Holds the platform picked by the most recent button click; it is reassigned on each click
     * and passed straight to ShowShare.
     */
    Platform platform = null;

    /**
     * Share content filled in by show(...) and read by the click handlers; each stays null until
     * show(...) runs.
     */
    private String mDesc = null;
    private String mUrl = null;
    private String mImgUrl = null;
    private String mTitle = null;
    /**
     * Set by create() to the Context the dialog was built with, and passed to ShowShare as the
     * share context.
     */
    private Context context=null;

    private DialogShare(Context context, int themeResId) {
        super(context, themeResId);
    };
    private DialogShare(Context context) {
        this(context, R.style.checknetwork_dialog);
    }
    /**
     * The constructors are private, so this factory is the way to get a dialog. The handlers
     * capture the final local dialog, which lets them reach its private fields.
     */
    public static DialogShare create(Context context) {
        final DialogShare dialog = new DialogShare(context, R.style.checknetwork_dialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.misavel_share_dialog, null);
        dialog.context=context;
        v.findViewById(R.id.wechat).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, DialogShare.class);
                // If getPlatform returns null, nothing is shared, but the dialog still closes
                // below.
                dialog.platform = ShareSDK.getPlatform(Wechat.NAME);
                if(null != dialog.platform){
                    ShareUtilCustom.ShowShare(dialog.context,dialog.mDesc, dialog.mUrl, dialog.mImgUrl, dialog.mTitle, dialog.platform);
                }
                dialog.dismiss();
            }
        });

        v.findViewById(R.id.wechat_moment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, DialogShare.class);
                dialog.platform = ShareSDK.getPlatform(WechatMoments.NAME);
                if(null != dialog.platform){
                    ShareUtilCustom.ShowShare(dialog.context,dialog.mDesc, dialog.mUrl, dialog.mImgUrl, dialog.mTitle, dialog.platform);
                }
                dialog.dismiss();
            }
        });

        v.findViewById(R.id.webo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, DialogShare.class);
                dialog.platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                if(null != dialog.platform){
                    ShareUtilCustom.ShowShare(dialog.context,dialog.mDesc, dialog.mUrl, dialog.mImgUrl, dialog.mTitle, dialog.platform);
                }
                dialog.dismiss();
            }
        });
        v.findViewById(R.id.qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, DialogShare.class);
                dialog.platform = ShareSDK.getPlatform(QQ.NAME);
                if(null != dialog.platform){
                    ShareUtilCustom.ShowShare(dialog.context,dialog.mDesc, dialog.mUrl, dialog.mImgUrl, dialog.mTitle, dialog.platform);
                }
                dialog.dismiss();
            }
        });

        v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, DialogShare.class);
                dialog.dismiss();
            }
        });

        // 设置Dialog的对齐方式,调整整个内容的位置
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.gravity = Gravity.CENTER;
        // 设置重力对齐方式,这里居中对齐
        dialog.onWindowAttributesChanged(attributes);
        // The content view is set only after the listeners are attached to v, so the buttons on
        // screen are the wired ones.
        dialog.setContentView(v);
        return dialog;
    }

    public void show(String desc, final String url, String imgurl, String name) {
        if(TextUtils.isEmpty(url)) {
            SWToast.getToast().toast(R.string.share_fail_null,true);
            return;
        }
        String title = TextUtils.isEmpty(name)? SWToast.getToast().getAppContext().getResources().getString(R.string.share):name;
        String description = TextUtils.isEmpty(desc)?SWToast.getToast().getAppContext().getResources().getString(R.string.share):desc;
        // The fields must be set before this.show(), so that a click sees this call's content
        // rather than an earlier call's.
        mDesc     = description;
        mUrl      = url;
        mImgUrl   = imgurl;
        mTitle    = title;
        this.show();
    }
}
