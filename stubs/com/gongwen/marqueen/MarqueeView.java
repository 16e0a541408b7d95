// Stand-in for MarqueeViewLibrary's MarqueeView (com.gongwen.marqueen): a ViewFlipper that shows the factory's
// views one after another with the given in/out animations and interval.
package com.gongwen.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

public class MarqueeView extends ViewFlipper {

    private MarqueeFactory<? extends View, ?> factory;
    private int animDuration = 500;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
    }

    public void setMarqueeFactory(MarqueeFactory<? extends View, ?> factory) {
        this.factory = factory;
        factory.attachedToMarqueeView(this);
        refresh();
    }

    /** Puts the factory's current views in the flipper; flipping runs while there is more than one. */
    void refresh() {
        stopFlipping();
        removeAllViews();
        for (View view : factory.getMarqueeViews()) {
            addView(view);
        }
        if (getChildCount() > 1) startFlipping();
    }

    public void setInterval(int interval) {
        setFlipInterval(interval);
    }

    public void setAnimDuration(int duration) {
        animDuration = duration;
        if (getInAnimation() != null) getInAnimation().setDuration(duration);
        if (getOutAnimation() != null) getOutAnimation().setDuration(duration);
    }

    public void setAnimInAndOut(int inAnimResId, int outAnimResId) {
        Animation in = AnimationUtils.loadAnimation(getContext(), inAnimResId);
        Animation out = AnimationUtils.loadAnimation(getContext(), outAnimResId);
        in.setDuration(animDuration);
        out.setDuration(animDuration);
        setInAnimation(in);
        setOutAnimation(out);
    }
}
