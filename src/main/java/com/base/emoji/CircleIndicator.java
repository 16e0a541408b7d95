/*
 * Draws a row of page-indicator dots: one inactive dot per page, centred horizontally, plus a
 * single active dot drawn over them at the current index shifted by a fractional scroll offset.
 * Callers set the count with setCount, then move the active dot with setCurIndex, setPercent or
 * setCurIndexAndPercent, each of which requests a redraw. Radii and spacing start as dp values and
 * are turned into pixels once, at construction.
 */
package com.base.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleIndicator extends View {

    private float mRadiusInactive = 4;
    private float mRadiusActive = 4;
    private float mSpacing = 4;

    private final Paint mPaintInActive = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mCount = 0;
    private int mIndex = 0;
    private float mPercent = 0;
    private int mInActiveColor = 0xffb9b8b7;
    private int mActiveColor = 0xff999897;

    public CircleIndicator(Context context) {
        super(context);
        init(context);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Converts the 4 dp defaults to pixels; the added 0.5 is kept as a fraction rather than
        // truncated, so on density 2 each radius is 8.5 px.
        mRadiusInactive = mRadiusInactive * context.getResources().getDisplayMetrics().density + 0.5f;
        mRadiusActive = mRadiusActive * context.getResources().getDisplayMetrics().density + 0.5f;
        mSpacing = mSpacing * context.getResources().getDisplayMetrics().density + 0.5f;
        mPaintInActive.setStyle(Paint.Style.FILL);
        mPaintActive.setStyle(Paint.Style.FILL);
        mPaintInActive.setColor(mInActiveColor);
        mPaintActive.setColor(mActiveColor);
    }

    public void setColorActive(int colorActive) {
        mActiveColor = colorActive;
        mPaintActive.setColor(mActiveColor);
    }

    public void setColorInActive(int colorInActive) {
        mInActiveColor = colorInActive;
        mPaintInActive.setColor(mInActiveColor);
    }

    public void setPercent(float percent) {
        mPercent = percent;
        invalidate();
    }

    public void setCurIndex(int index) {
        mPercent = 0;
        mIndex = index;
        invalidate();
    }

    public void setCount(int count) {
        // Does not invalidate, so a new count shows only on the next redraw, which the index and
        // percent setters trigger.
        mCount = count;
    }

    public void setCurIndexAndPercent(float percent, int index) {
        mPercent = percent;
        mIndex = index;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before layout the width is zero, so drawing is retried every 100 ms until the view has a
        // positive width.
        if (getWidth() <= 0) {
            postInvalidateDelayed(100);
            return;
        }
        // Left edge of the centred row: the free width halved. For example, 3 dots of radius 8.5
        // with spacing 8.5 take 3*17 + 2*8.5 = 68 px, so a 100 px view starts the row at 16.
        float left = (getWidth() - (mCount * (mRadiusInactive * 2) + (mCount - 1) * mSpacing)) / 2;
        for (int i = 0; i < mCount; i++) {
            canvas.drawCircle(left + mRadiusInactive + i * (mSpacing + mRadiusInactive * 2), mRadiusInactive + 1, mRadiusInactive, mPaintInActive);
        }
        // The active dot's centre is dot mIndex's centre plus mPercent of one dot-to-dot step, so
        // a percent of 0.5 places it halfway to the next dot; each circle sits one pixel below the
        // top edge.
        canvas.drawCircle(left + mRadiusInactive + mIndex * (mSpacing + mRadiusInactive * 2) + mPercent * (mSpacing + mRadiusInactive * 2), mRadiusActive + 1, mRadiusActive, mPaintActive);
    }
}
