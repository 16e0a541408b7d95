/*
 * Bottom-anchored dialog for choosing the phone or a linked TV as the playback target, marking the
 * current choice with one of two select icons. Instances come from create, which inflates the
 * layout and wires the phone, TV and cancel buttons. isBand runs at creation and on each show. For
 * a non-default user it looks up a set-top box id on a background thread: when one is found it
 * stores the id and calls MultiscreenUtil.GetServer, and otherwise it posts message 1 so the
 * handler marks the phone. Choosing a target sets MultiScreenConstant.InMutiMode and reports the
 * choice through OnCilckLitener.
 */
package com.misavel.fragment.vod;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.misavel.R;
import com.misavel.player.gesture.MultiScreenConstant;
import com.misavel.player.multiscreen.MultiscreenUtil;

public class MultiScreenDialog extends Dialog {

    private View mPhone = null;
    private View mTv = null;
    private Button mCancel = null;
    private OnCilckLitener mOnCilckLitener = null;
    private TextView mMyTv = null;
    private ImageView mTvSeelct = null;
    private ImageView mPhoneSelect = null;

    /**
     * An empty id hides the TV option and clears the TV label, which also makes later TV clicks
     * return early.
     */
    public void setStbid(String stbid) {
        if (TextUtils.isEmpty(stbid)) {
            mTv.setVisibility(View.GONE);
            mMyTv.setText("");
        } else {
            mTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Created with the looper of the thread that builds the dialog, so message 1 from the lookup
     * thread marks the phone on that thread; other message codes are ignored.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setPhone();
                    break;

            }
        }
    };

    private MultiScreenDialog(Context context) {
        this(context, R.style.checknetwork_dialog);
    }

    private MultiScreenDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The constructors are private, so this is the only way to get an instance, and every view
     * field is set here before use.
     */
    public static MultiScreenDialog create(Context context, OnCilckLitener onCilckLitener) {
        final MultiScreenDialog dialog = new MultiScreenDialog(context, R.style.checknetwork_dialog);
        final View view = LayoutInflater.from(context).inflate(R.layout.multiscreen_dialog, null);
        final Window dialogWindow = dialog.getWindow();
        final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Gravity is set on the window attributes and applied below through
        // onWindowAttributesChanged.
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        dialog.mOnCilckLitener = onCilckLitener;

        dialog.mMyTv = (TextView) view.findViewById(R.id.my_tv);
        dialog.mTvSeelct = (ImageView) view.findViewById(R.id.select2);
        dialog.mPhoneSelect = (ImageView) view.findViewById(R.id.select1);

        dialog.mPhone = view.findViewById(R.id.phone);
        dialog.mTv = view.findViewById(R.id.tv);
        dialog.mPhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, MultiScreenDialog.class);
                MultiScreenConstant.InMutiMode = false;
                dialog.setPhone();
                dialog.dismiss();
                dialog.mOnCilckLitener.OnClicked(false);
            }
        });
        dialog.mTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, MultiScreenDialog.class);

                // With an empty TV label the click does nothing and the dialog stays open.
                if (TextUtils.isEmpty(dialog.mMyTv.getText().toString())) {
                    return;
                }
                MultiScreenConstant.InMutiMode = true;
                dialog.setTv();
                dialog.dismiss();
                dialog.mOnCilckLitener.OnClicked(true);
            }
        });
        dialog.mCancel = (Button) view.findViewById(R.id.cancel);
        dialog.mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, MultiScreenDialog.class);
                dialog.dismiss();
            }
        });
        dialog.isBand();
        dialog.onWindowAttributesChanged(lp);
        dialog.setContentView(view);
        dialog.getWindow().setWindowAnimations(R.style.baseplayer_anim_bottom);
        return dialog;
    }

    /**
     * The selection shown follows MultiScreenConstant.IsMulting, though a failed isBand lookup may
     * later switch it to the phone.
     */
    @Override
    public void show() {
        isBand();
        if (MultiScreenConstant.IsMulting) {
            setTv();
        } else {
            setPhone();
        }

        mTv.getVisibility();
        super.show();

    }

    public void setPhone() {
        mPhoneSelect.setVisibility(View.VISIBLE);
        mTvSeelct.setVisibility(View.GONE);

    }

    /**
     * The default user skips the lookup and gets the phone marked at once.
     */
    public void isBand() {
        if (!Parameter.getUser().equals(DefaultParam.user)) {

            new Thread(new Runnable() {

                @Override
                public void run() {
                    String stbid = MultiscreenUtil.getStbid(Parameter
                            .getUser());
                    if (stbid != null) {
                        Parameter.setMutiStbId(true, stbid);
                        MultiscreenUtil.GetServer(Parameter.getUser(), stbid);
                    } else {
                        mHandler.sendEmptyMessage(1);
                    }
                }
            }).start();

        } else {

            setPhone();
        }

    }

    public void setTv() {
        mPhoneSelect.setVisibility(View.GONE);
        mTvSeelct.setVisibility(View.VISIBLE);
    }

    public interface OnCilckLitener {
        void OnClicked(boolean isTv);
    }

}
