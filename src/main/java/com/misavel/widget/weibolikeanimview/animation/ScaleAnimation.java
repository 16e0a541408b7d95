/*
 * Pulses a view by scaling it up and back down within 300 ms. Separate animators for scaleX and
 * scaleY share one duration and a triangular interpolator, and one AnimatorSet starts them
 * together so both axes stay equal.
 */
package com.misavel.widget.weibolikeanimview.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.TypeEvaluator;
import android.view.View;

public class ScaleAnimation {

    public void startScaleAnimation(View view){
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(view,"scaleX",1.0f,1.5f);
        scaleAnimatorX.setDuration(300);
        scaleAnimatorX.setEvaluator(new android.animation.FloatEvaluator());
        // The interpolated fraction goes 0 to 0.5 and back to 0, so the scale peaks at 1.0 + 0.5 ×
        // (1.5 − 1.0) = 1.25 midway and ends at 1.0.
        scaleAnimatorX.setInterpolator( new ReverseTimeInterpolater());

        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(view,"scaleY",1.0f,1.5f);
        scaleAnimatorY.setDuration(300);
        scaleAnimatorY.setEvaluator(new android.animation.FloatEvaluator());
        scaleAnimatorY.setInterpolator(new ReverseTimeInterpolater());

        // Because with() starts both animators at once, the view grows evenly on both axes.
        animatorSet.play(scaleAnimatorY).with(scaleAnimatorX);
        animatorSet.start();


    }

    // Rises during the first half, then runs back so the view returns to its original scale
    static class ReverseTimeInterpolater implements TimeInterpolator{
        @Override
        public float getInterpolation(float input) {
            // For example, input 0.25 returns 0.25 and input 0.75 returns 0.25, so the curve is
            // mirrored around the midpoint and returns 0 at input 1.
            if(input<=0.5){
                return input;
            }
            return 1-input;
        }
    }

    static class FloatEvaluator implements TypeEvaluator<Float>{

        @Override
        public Float evaluate(float fraction, Float startValue, Float endValue) {
            return null;
        }
    }
}
