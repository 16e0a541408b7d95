/*
 * Is a SurfaceView that logs, through Timber, its measured size, its layout bounds and the touch
 * events it handles. Each override calls the superclass, so it behaves like a plain SurfaceView.
 */
package com.misavel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import timber.log.Timber;

public class MySurfaceView extends SurfaceView {

    private static final String TAG = "MySurfaceView";

    public MySurfaceView(Context context) {
        super(context);
    }

    public MySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The log runs after super, so it shows the newly measured values.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Timber.i("[onMeasure]: height : "+getMeasuredHeight()+"  width :"+getMeasuredWidth());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The log comes after super, so the bounds it prints are those just applied.
        super.onLayout(changed, left, top, right, bottom);
        Timber.i("[onLayout] left:"+left+" top:"+top+" right:"+right+" bottom:"+bottom);
    }

    @Override
    public void setClipToOutline(boolean clipToOutline) {
        super.setClipToOutline(clipToOutline);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Timber.i("onTouchEvent");
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Timber.i("onDispatchTouchEvent");
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean gatherTransparentRegion(Region region) {
        return super.gatherTransparentRegion(region);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }
}
