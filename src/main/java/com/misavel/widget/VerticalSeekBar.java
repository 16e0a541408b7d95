/*
 * A vertical seek bar built by turning the horizontal AbsSeekBar on its side. Measurement and size
 * changes hand width and height to the superclass swapped, and drawing rotates the canvas so the
 * track runs up the view's height. Touches turn the vertical y into progress, with the bottom as
 * zero and the top as getMax(). setProgress then moves the thumb and reports to this class's own
 * listener, whose start and stop callbacks bracket each drag.
 */
package com.misavel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsSeekBar;

public class VerticalSeekBar extends AbsSeekBar {

    /**
     * Stored by setThumb; while it is null, progress refreshes skip moving the thumb but still
     * notify the listener.
     */
    private Drawable mThumb;
    /**
     * Separate from the superclass's listener and typed with this class's own interface, so
     * callbacks receive a VerticalSeekBar.
     */
    private VerticalSeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener;

    public VerticalSeekBar(Context context) {
        this(context, null);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        mOnSeekBarChangeListener = l;
    }

    /**
     * Called from onTouchEvent on ACTION_DOWN, before the first position is tracked.
     */
    void onStartTrackingTouch() {
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onStartTrackingTouch(this);
        }
    }

    /**
     * Called when a touch ends through up, cancel or outside, before the pressed state clears.
     */
    void onStopTrackingTouch() {
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onStopTrackingTouch(this);
        }
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Scale is progress as a fraction of max, e.g. progress 25 with max 100 gives 0.25; a max
        // of zero yields 0 instead of dividing by zero. The listener fires on every call,
        // programmatic ones included.
        final float scale = getMax() > 0 ? (float) progress / (float) getMax() : 0;
        onProgressRefresh(scale, isPressed());
    }

    private void setProgressRefresh(float scale) {
        // 设置滑块滑动
        final Drawable thumb = mThumb;
        if (thumb != null) {
            setThumbPos(getHeight(), thumb, scale, Integer.MIN_VALUE);

            invalidate();
        }
    }

    /**
     * Passing the Integer.MIN_VALUE marker keeps the thumb's current top and bottom. The
     * listener's fromUser value comes from isPressed(), which is true while a touch is held.
     */
    void onProgressRefresh(float scale, boolean fromUser) {
        // 设置滑块滑动
        final Drawable thumb = mThumb;
        if (thumb != null) {
            setThumbPos(getHeight(), thumb, scale, Integer.MIN_VALUE);

            invalidate();
        }

        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onProgressChanged(this, getProgress(), isPressed());
        }
    }

    /**
     * Places the thumb along the drawn horizontal axis, so w is the view height. Example: height
     * 300, left and right padding 10, thumb width 20 and thumb offset 5 give 300-20-20+10 = 270 px
     * of travel; scale 0.5 sets left 135 and right 155.
     */
    private void setThumbPos(int w, Drawable thumb, float scale, int gap) {
        int available = w - getPaddingLeft() - getPaddingRight();
        int thumbWidth = thumb.getIntrinsicWidth();
        int thumbHeight = thumb.getIntrinsicHeight();
        available -= thumbWidth;

        // The extra space for the thumb to move on the track
        available += getThumbOffset() * 2;

        int thumbPos = (int) (scale * available);

        int top, bottom;
        // The marker keeps the vertical bounds already set; any other value becomes the top, with
        // the thumb's height below it.
        if (gap == Integer.MIN_VALUE) {
            Rect oldBounds = thumb.getBounds();
            top = oldBounds.top;
            bottom = oldBounds.bottom;
        } else {
            top = gap;
            bottom = gap + thumbHeight;
        }
        thumb.setBounds(thumbPos, top, thumbWidth + thumbPos, bottom);
    }

    @Override
    protected void onDraw(Canvas c) {
        // After rotating by -90 degrees and shifting by the height, a point drawn at x lands at
        // screen y = height - x, and drawn y becomes screen x. The superclass's left-to-right
        // track therefore shows bottom to top.
        c.rotate(-90);
        c.translate(-getHeight(), 0);

        super.onDraw(c);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec,
                                          int heightMeasureSpec) {
        // The superclass measures as if horizontal with the specs swapped; swapping its result
        // back makes its length the view's height and its thickness the width.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    public void setThumb(Drawable thumb) {
        mThumb = thumb;
        super.setThumb(thumb);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Width and height are swapped to match the rotated drawing.
        super.onSizeChanged(h, w, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                onStartTrackingTouch();
                trackTouchEvent(event);
                break;

            case MotionEvent.ACTION_MOVE:
                trackTouchEvent(event);
                // Stops a scrolling parent from taking over the drag once the finger moves.
                attemptClaimDrag();
                break;

            // No break here: an up event goes on to the cancel steps, so it is tracked a second
            // time at the same position before the drag ends.
            case MotionEvent.ACTION_UP:
                trackTouchEvent(event);
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                trackTouchEvent(event);
                onStopTrackingTouch();
                setPressed(false);
                invalidate();
                break;
        }
        return true;
    }


    /**
     * Turns y, measured from the top, into progress counted up from the bottom padding. Example:
     * height 200 with 10 px top and bottom padding leaves 180; y = 100 gives (200-10-100)/180 =
     * 0.5, so max 100 yields 50. Touches below the bottom padding clamp to 0, above the top
     * padding to 1.
     */
    private void trackTouchEvent(MotionEvent event) {
        final int hight = getHeight();
        final int available = hight - getPaddingBottom()
                - getPaddingTop();
        final int y = (int) event.getY();
        float scale;
        float progress;
        if (y > hight - getPaddingBottom()) {
            scale = 0.0f;
        } else if (y < getPaddingTop()) {
            scale = 1.0f;
        } else {
            scale = (float) (hight - getPaddingBottom() - y)
                    / (float) available;
        }
        // The cast truncates, so 49.9 becomes progress 49.
        progress = scale * getMax();
        setProgress((int) progress);
    }

    private void attemptClaimDrag() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    public interface OnSeekBarChangeListener {

        void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(VerticalSeekBar seekBar);

        void onStopTrackingTouch(VerticalSeekBar seekBar);
    }

}
