/*
 * Drives a bottom bar inside a view supplied by the caller instead of a window of its own. It
 * shows and hides the bar with caller-given animations and displays the current channel count. On
 * confirm, it calls the listener only when 2 to 4 channels are chosen; otherwise it shows an error
 * toast.
 */
package com.misavel.popupwindow;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.misavel.R;
import com.misavel.utils.SWToast;

@Instrumented
public class LiveSelectChannelView implements View.OnClickListener {
    private View mView;
    private RelativeLayout rl_bom;
    private TextView tv_select_num;
    private Button bt_ok;
    private Context mContext;
    private Animation mShowAnimation;
    private Animation mHideAnimation;
    private OnMediaBeanSelectedListener listener;
    /**
     * Stays -1 until setTvselect_num is called, so confirming before that shows the error toast.
     */
    private int selectNum =  -1;

    public LiveSelectChannelView(View view, Context context, Animation showAnimation, Animation hideAnimation) {
        this.mView = view;
        this.mContext = context;
        mShowAnimation = showAnimation;
        mHideAnimation = hideAnimation;
        initView();
    }

    private void initView() {
        rl_bom = (RelativeLayout) mView.findViewById(R.id.rl_bom);
        tv_select_num = (TextView) mView.findViewById(R.id.tv_select_num);
        bt_ok = (Button) mView.findViewById(R.id.bt_ok);
        bt_ok.setOnClickListener(this);
    }
    
    public void setTvselect_num(int num) {
    	this.selectNum = num;
        // The count is prefixed to the string resource, so 3 gives "3" followed by the resource
        // text.
        tv_select_num.setText(num+mContext.getString(R.string.select_chanel_num));
    }

    public void show() {
        //已显示时不再重复显示
        if (rl_bom.getVisibility() == View.VISIBLE) {
            return;
        }
        rl_bom.setVisibility(View.VISIBLE);
        rl_bom.startAnimation(mShowAnimation);
    }

    public void hide() {
        // Fill-after keeps the hide animation's last frame, and the bar is set GONE right after
        // the animation starts.
        mHideAnimation.setFillAfter(true);
        rl_bom.startAnimation(mHideAnimation);
        rl_bom.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, LiveSelectChannelView.class);
        switch (v.getId()){
            case R.id.bt_ok:
               // Accepts 2, 3 or 4. The listener is called without a null check, so it must be set
               // before a valid confirm.
               if(selectNum >= 2 && selectNum <=4){
                   listener.onMediaBeanSelected();
               }else{
                   SWToast.getToast().toast(R.string.error_add_live_chanel,true);
               }
                break;
        }
    }

    public interface OnMediaBeanSelectedListener {
        void onMediaBeanSelected();
    }

    public void setOnMediaBeanSelectedListener(OnMediaBeanSelectedListener listener) {
        this.listener = listener;
    }

}
