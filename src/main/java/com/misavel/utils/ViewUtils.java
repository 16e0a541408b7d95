/*
 * Static helpers for views: animations that end in a callback or pass every frame to caller
 * listeners, drawables loaded from a file path with fixed bounds, and switching recycling on a
 * list holder. The methods share no state. Each call builds and starts its own animator or
 * drawable, so no call has to come first.
 */
package com.misavel.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.misavel.contract.BaseContract;

/**
 * View 的工具类
 **/
public class ViewUtils {

    /**
     *滚动时 是否自动回收
     **/
    public static void setRecyclerRecyclable(@NonNull RecyclerView.ViewHolder holder,
                                             boolean recyclable) {
        // Scroll recycling for the holder is set to the value of recyclable.
        holder.setIsRecyclable(recyclable);
    }

    /**
     * 设置item显示：收起或展开动画
     * @param view 要设置动画的view
     * @param collapse 是否收起行为
     * @param viewHeight view 原始高度
     **/
    public static void performRvItemCollapseAnimation(final View view, int lines, long duration,boolean collapse,
                                                      final int viewHeight, final BaseContract.CallBack callBack) {
        // Collapse runs the ratio from 1 down to 0 and expand runs it from 0 up to 1, so the view
        // ends at height 0 or at viewHeight.
        ValueAnimator va;
        if (collapse) {
            va = ValueAnimator.ofFloat(1f, 0f);
        } else {
            va = ValueAnimator.ofFloat(0f, 1f);
        }

        va.setDuration(duration);
        va.setInterpolator(new AccelerateDecelerateInterpolator());
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Height is viewHeight times the current ratio, cut toward zero: with viewHeight
                // 300 and ratio 0.333 the view gets 99 pixels. The view must already have layout
                // params, and writing them back through setLayoutParams requests the new layout.
                float ratio = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = (int) (viewHeight * ratio);
                view.setLayoutParams(params);
            }
        });

        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // callBack must not be null, since it is called once the run ends.
                callBack.function0();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        va.start();
    }

    /**
     * 针对view实现旋转动画
     *
     * @param target   旋转view
     * @param rotation 旋转角度 正数 顺时针， 负数 逆时针
     * @param duration 动画时间
     **/
    public static void performRotationAnimation(View target, float rotation, long duration, final BaseContract.CallBack callBack) {
        // A null target returns before any animator exists, so callBack is never called.
        if (target == null) {
            return;
        }
        // Rotation goes from the view's current angle to that angle plus rotation: a view at 90
        // degrees with rotation -45 turns counterclockwise to 45.
        ObjectAnimator anim = ObjectAnimator.ofFloat(target, "rotation",
                new float[]{target.getRotation(), target.getRotation() + rotation}).setDuration
                (duration);
        // With auto-cancel, starting another ObjectAnimator on the same view and property cancels
        // this one, so the two do not both drive the angle.
        anim.setAutoCancel(true);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                callBack.function0();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();
    }


    /**
     * 构建正方形本地图片
     **/
    public static Drawable getDrawableWithFixedSquare(int size, String src) {
        // createFromPath gives null when the path cannot be decoded, and that null is returned as
        // is; otherwise the bounds form a size by size square.
        Drawable d = Drawable.createFromPath(src);
        if (d != null) {
            d.setBounds(0, 0, size, size);
        }
        return d;
    }

    /**
     * 构建本地图片，规定图片宽高
     **/
    public static Drawable getDrawableWithOriginWH(int width,int height ,String src) {
        Drawable d = Drawable.createFromPath(src);
        if (d != null) {
            // The drawable keeps its own minimum size only when both sizes are 0; a single 0, as
            // in width 0 and height 50, gives 0 by 50 bounds.
            if(width ==0 && height ==0){
                d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            }else{
                d.setBounds(0, 0, width, height);
            }
        }
        return d;
    }

    /**
     * 执行中value动画
     *
     * @param view     目标view
     * @param listener 动画执行监听器
     **/
    public static void  performValueAnimation(View view, ValueAnimator.AnimatorUpdateListener listener,
                                             Animator.AnimatorListener animatorListener) {

        // A fixed 500 ms run from 0 to 1 that starts slowly and ends fast; any visible effect
        // comes from the caller's listeners reading the animated value.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(500);
        animator.addUpdateListener(listener);
        animator.setInterpolator(new FastOutLinearInInterpolator());
        animator.addListener(animatorListener);
        animator.start();
    }


}
