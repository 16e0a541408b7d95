package com.base.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.style.DynamicDrawableSpan;

/**
 * Draws a drawable resource as a size x size square, centred on text of textSize px.
 */
public class EmojiSpan extends DynamicDrawableSpan {

    private final Context mContext;
    private final int mResourceId;
    private final int mSize;
    private final int mTextSize;
    private Drawable mDrawable;

    public EmojiSpan(Context context, int resourceId, int size, int textSize) {
        super(DynamicDrawableSpan.ALIGN_BASELINE);
        mContext = context;
        mResourceId = resourceId;
        mSize = size;
        mTextSize = textSize;
    }

    @Override
    public Drawable getDrawable() {
        if (mDrawable == null) {
            mDrawable = ContextCompat.getDrawable(mContext, mResourceId);
            mDrawable.setBounds(0, 0, mSize, mSize);
        }
        return mDrawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // y is the baseline: the square's centre goes half a text height above it.
        canvas.translate(x, y - (mTextSize + mSize) / 2);
        drawable.draw(canvas);
        canvas.restore();
    }
}
