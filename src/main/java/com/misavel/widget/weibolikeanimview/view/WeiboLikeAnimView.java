/*
 * Draws a heart path sized to the padded content area: stroked in grey when not liked, filled in
 * the theme colour when liked. setmIsLiked redraws, and startAnim marks it liked and then runs a
 * ScaleAnimation on the view.
 */
package com.misavel.widget.weibolikeanimview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.misavel.R;
import com.misavel.widget.weibolikeanimview.animation.ScaleAnimation;

/**
 * Like button of a comment: a heart, outlined in grey until liked and then filled in the theme
 * colour. startAnim likes it with a short pop.
 */
public class WeiboLikeAnimView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private boolean mIsLiked;

    public WeiboLikeAnimView(Context context) {
        this(context, null);
    }

    public WeiboLikeAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 2dp in pixels, e.g. 6 px at density 3; it only shows in the outlined state.
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public boolean ismIsLiked() {
        return mIsLiked;
    }

    public void setmIsLiked(boolean isLiked) {
        mIsLiked = isLiked;
        invalidate();
    }

    public void startAnim() {
        setmIsLiked(true);
        new ScaleAnimation().startScaleAnimation(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The heart spans 80% of the smaller padded side; e.g. a 50 by 40 view with no padding
        // gives size 32, cx 25, top 4.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) * 0.8f;
        float cx = getWidth() / 2f;
        float top = (getHeight() - size) / 2f;
        // Two lobes meeting at a point at the bottom.
        mPath.reset();
        // Starts at the dip between the lobes, 30% down; each lobe reaches half the size to either
        // side, and the curves meet at the tip at top + size.
        mPath.moveTo(cx, top + size * 0.3f);
        mPath.cubicTo(cx - size * 0.1f, top, cx - size * 0.5f, top, cx - size * 0.5f, top + size * 0.35f);
        mPath.cubicTo(cx - size * 0.5f, top + size * 0.6f, cx - size * 0.15f, top + size * 0.8f, cx, top + size);
        mPath.cubicTo(cx + size * 0.15f, top + size * 0.8f, cx + size * 0.5f, top + size * 0.6f, cx + size * 0.5f, top + size * 0.35f);
        mPath.cubicTo(cx + size * 0.5f, top, cx + size * 0.1f, top, cx, top + size * 0.3f);
        mPath.close();
        mPaint.setStyle(mIsLiked ? Paint.Style.FILL : Paint.Style.STROKE);
        mPaint.setColor(getResources().getColor(mIsLiked ? R.color.color_theme : R.color.gray_textview));
        canvas.drawPath(mPath, mPaint);
    }
}
