/*
 * Shows a full-screen transparent popup, centered over an activity, that displays a gesture guide
 * and closes on any tap of its root layout. getInstance keeps one static instance and builds a new
 * one when it is asked for a different activity. showPopupWindow shows the guide and stores false
 * under the FIRST_FULL_SCREEN key in shared preferences.
 */
package com.misavel.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.misavel.R;
import com.misavel.utils.SharedPreferencesUtil;

@Instrumented
public class GestureGuideView extends PopupWindow implements View.OnClickListener{
    /**
     * Preference key that is set to false each time the guide is actually shown.
     */
    public final static String FIRST_FULL_SCREEN = "FIRST_FULL_SCREEN";

    private Context mContext;
    private View rootView;
    private Activity mActivity;
    /**
     * The shared instance is kept until getInstance is called with a different activity, which
     * replaces it.
     */
    private static GestureGuideView gestureGuideView;

    public static GestureGuideView getInstance(Context context, Activity activity) {
        // Activities are compared by identity; when the activity is the same, the context argument
        // is ignored and the stored instance is returned.
        if (gestureGuideView == null || gestureGuideView.mActivity != activity) {
            gestureGuideView = new GestureGuideView(context, activity);
        }
        return gestureGuideView;
    }

    /**
     * Calling the public constructor directly creates an instance that bypasses the shared one
     * held by getInstance.
     */
    public GestureGuideView(Context context, Activity activity) {
        mContext = context;
        mActivity = activity;
        initView();
    }


    private void initView() {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.popup_gesture_guide, null);
        this.setContentView(mView);

        rootView = mView.findViewById(R.id.rl_root);
        rootView.setOnClickListener(this);

        // setting outside view
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.transparency)));

        // setting this PopupWindow can be touched and focused
        this.setTouchable(true);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, GestureGuideView.class);
        // Any tap on the root layout closes the guide; because the popup is outside-touchable,
        // touches outside it can close it too.
        dismiss();
    }

    public void showPopupWindow() {
        if (isShowing()) {
            return;
        }
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // The flag is written on every real show; a call made while the guide is already showing
        // returns before reaching this line.
        SharedPreferencesUtil.putBoolean(mContext, FIRST_FULL_SCREEN, false);

    }
}
