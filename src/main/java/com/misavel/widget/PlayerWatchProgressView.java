/*
 * Shows a tip with the last watched position and then fades it out. The constructor inflates the
 * tip, and addViewSelf centres it in a given RelativeLayout. Each showlastProgress call that
 * passes its checks sets the text, shows the tip at full opacity and schedules a 300 ms fade 1700
 * ms later, after which the tip is hidden.
 */
package com.misavel.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misavel.R;
import com.misavel.utils.DateUtils;

/**
 * 功能描述：检查上次观看的历史
 */

public class PlayerWatchProgressView {

    private RelativeLayout rootLayout;

    private TextView textView;

    /**
     * The pending fade, kept so the next call can remove it before scheduling another.
     */
    private Runnable fadeRunnable;

    /**
     * The fade that is running or has run, kept so a new call can cancel it.
     */
    private ObjectAnimator fadeAnimator;

    public PlayerWatchProgressView(@NonNull Context context){
        rootLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_last_watch_progress, null);
        textView = (TextView) rootLayout.findViewById(R.id.tv_last_progress);
    }

    public void addViewSelf(@NonNull RelativeLayout showLayout){
        // RelativeLayout.LayoutParams sizes are pixels, so the tip is 850 by 100 px wherever it is
        // added.
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(850, 100);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        showLayout.addView(rootLayout, layoutParams);
    }

    /**是否展示Tip
     */
    public void showlastProgress(Context context, boolean showTip, int lastProgress, int duration) {
        // The tip shows only when asked, with a non-zero duration and a positive lastProgress,
        // which is formatted through MSToHMS. For example, lastProgress 0 takes the else branch
        // and hides it.
        if(showTip && duration != 0 && lastProgress>0){
            if (fadeRunnable != null) rootLayout.removeCallbacks(fadeRunnable);
            // Cancel comes before the visibility change: if the fade was running, cancel also
            // fires onAnimationEnd, which sets GONE, and the setVisibility below undoes that. A
            // repeated call therefore restarts the 1700 ms wait instead of fading early.
            if (fadeAnimator != null) fadeAnimator.cancel();
            rootLayout.setAlpha(1.f);
            rootLayout.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(String.format(context.getResources().
                    getString(R.string.last_watch_progress), DateUtils.MSToHMS(lastProgress)));
            fadeRunnable = new Runnable() {
                @Override
                public void run() {
                    // The fade starts 1700 ms after the call and lasts 300 ms, so the tip is gone
                    // about 2000 ms after it appears.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(rootLayout, "alpha", 1.f, 0.f).setDuration(300);
                    fadeAnimator = animator;
                    animator.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Alpha stays at 0 after this; the next show resets it to 1 before
                            // making the tip visible.
                            rootLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    animator.start();
                }
            };
            rootLayout.postDelayed(fadeRunnable, 1700);


        }else{
         // The tip and its text are both hidden when the conditions fail.
         rootLayout.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }


    }
}
