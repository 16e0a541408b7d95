// Stand-in for Scissors' CropView (com.lyft.android.scissors): shows a bitmap under a square viewport; drag to move
// and pinch to zoom it, crop() returns the part of the bitmap inside the viewport.
package com.lyft.android.scissors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Extends View, where the library's CropView extends ImageView, so the ImageView methods the
 * library class inherits are absent here.
 */
public class CropView extends View {

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint();
    private final ScaleGestureDetector scaleDetector;
    private final RectF viewport = new RectF();
    private Bitmap bitmap;
    private float scale;
    private float tx;
    private float ty;
    private float lastX;
    private float lastY;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float f = detector.getScaleFactor();
                tx = detector.getFocusX() - (detector.getFocusX() - tx) * f;
                ty = detector.getFocusY() - (detector.getFocusY() - ty) * f;
                scale *= f;
                clamp();
                invalidate();
                return true;
            }
        });
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        scale = 0;
        fit();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scale = 0;
        fit();
    }

    /** Centres the square viewport and, the first time, scales the bitmap to just cover it. */
    private void fit() {
        // The viewport is always a square, 80% of the smaller side, where the library lets the
        // viewport's ratio be set.
        float side = Math.min(getWidth(), getHeight()) * 0.8f;
        viewport.set((getWidth() - side) / 2, (getHeight() - side) / 2, (getWidth() + side) / 2, (getHeight() + side) / 2);
        if (bitmap == null || side == 0) return;
        if (scale == 0) {
            scale = minScale();
            tx = viewport.centerX() - bitmap.getWidth() * scale / 2;
            ty = viewport.centerY() - bitmap.getHeight() * scale / 2;
        }
        clamp();
    }

    private float minScale() {
        return Math.max(viewport.width() / bitmap.getWidth(), viewport.height() / bitmap.getHeight());
    }

    /** Keeps the viewport covered by the bitmap. */
    private void clamp() {
        if (bitmap == null) return;
        if (scale < minScale()) {
            tx = viewport.centerX() - (viewport.centerX() - tx) * minScale() / scale;
            ty = viewport.centerY() - (viewport.centerY() - ty) * minScale() / scale;
            scale = minScale();
        }
        tx = Math.min(viewport.left, Math.max(viewport.right - bitmap.getWidth() * scale, tx));
        ty = Math.min(viewport.top, Math.max(viewport.bottom - bitmap.getHeight() * scale, ty));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    tx += event.getX() - lastX;
                    ty += event.getY() - lastY;
                    clamp();
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        canvas.save();
        canvas.translate(tx, ty);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        canvas.restore();
        canvas.drawRect(0, 0, getWidth(), viewport.top, dimPaint);
        canvas.drawRect(0, viewport.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, viewport.top, viewport.left, viewport.bottom, dimPaint);
        canvas.drawRect(viewport.right, viewport.top, getWidth(), viewport.bottom, dimPaint);
        canvas.drawRect(viewport, framePaint);
    }

    /** The bitmap's pixels under the viewport; before layout, the centred square of the bitmap. */
    public Bitmap crop() {
        if (bitmap == null) return null;
        int x, y, side;
        if (scale == 0) {
            side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            x = (bitmap.getWidth() - side) / 2;
            y = (bitmap.getHeight() - side) / 2;
        } else {
            // Cuts the bitmap at its own resolution, where the library's crop() draws the viewport
            // into a new bitmap of the viewport's on-screen size.
            x = Math.max(0, Math.round((viewport.left - tx) / scale));
            y = Math.max(0, Math.round((viewport.top - ty) / scale));
            side = Math.round(viewport.width() / scale);
            side = Math.max(1, Math.min(side, Math.min(bitmap.getWidth() - x, bitmap.getHeight() - y)));
        }
        return Bitmap.createBitmap(bitmap, x, y, side, side);
    }
}
