/*
 * Extends AppCompatTextView so that one listener learns whether a tap landed on the left, top,
 * right or bottom compound drawable or elsewhere on the view. The two attribute constructors run
 * init, which registers the view as its own click listener and resizes the drawables from styled
 * dimensions; the one-argument constructor does neither. On each ACTION_DOWN the four hit tests
 * store flags, and the click that the superclass fires afterwards reads them in onClick. The mLazy
 * margins widen every hit rectangle, and setCompoundDrawables keeps the RotateDrawable fields in
 * step with what is drawn.
 */
package com.misavel.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RotateDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.misavel.R;

@Instrumented
public class CustomTextView extends AppCompatTextView implements View.OnClickListener {
    private RotateDrawable mLeftDrawable;
    private RotateDrawable mTopDrawable;
    private RotateDrawable mRightDrawable;
    private RotateDrawable mBottomDrawable;
    /**
     * Pixel sizes read once in init, 0 when the attribute is absent; setDrawablesSize is their
     * only reader, pairing each width with the height of the same side.
     */
    private int mLeftWidth;
    private int mTopWidth;
    private int mRightWidth;
    private int mBottomWidth;
    private int mLeftHeight;
    private int mTopHeight;
    private int mRightHeight;
    private int mBottomHeight;
    /**
     * Extra pixels added on each side of every hit rectangle, X horizontally and Y vertically; 0
     * means the drawable's exact intrinsic area and a negative value shrinks it.
     */
    private int mLazyX = 0;
    private int mLazyY = 0;
    /**
     * Results of the hit tests for the latest ACTION_DOWN, read by onClick; they stay false when
     * no listener was set at that moment.
     */
    private boolean mIsLeftTouched;
    private boolean mIsTopTouched;
    private boolean mIsRightTouched;
    private boolean mIsBottomTouched;
    private DrawableClickListener mDrawableClickListener;

    public RotateDrawable getLeftDrawable() {
        return mLeftDrawable;
    }

    public RotateDrawable getTopDrawable() {
        return mTopDrawable;
    }

    public RotateDrawable getRightDrawable() {
        return mRightDrawable;
    }

    public RotateDrawable getBottomDrawable() {
        return mBottomDrawable;
    }

    /**
     * Skips init, so this view is not registered as its own click listener and its drawables are
     * not resized.
     */
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * A field holds its drawable only when that drawable is a RotateDrawable, and null otherwise.
     * The hit tests read the drawables that are drawn, through getCompoundDrawables.
     */
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        mLeftDrawable = left instanceof RotateDrawable ? (RotateDrawable) left : null;
        mTopDrawable = top instanceof RotateDrawable ? (RotateDrawable) top : null;
        mRightDrawable = right instanceof RotateDrawable ? (RotateDrawable) right : null;
        mBottomDrawable = bottom instanceof RotateDrawable ? (RotateDrawable) bottom : null;
        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down event is tested; moves and the up event leave the flags unchanged, so a
        // press that starts on an icon still counts for that icon if the superclass later turns it
        // into a click.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            resetTouchStatus();
            // Without a listener the hit tests are skipped and every flag stays false after the
            // reset.
            if (mDrawableClickListener != null) {
                mIsLeftTouched = touchLeftDrawable(event);
                mIsTopTouched = touchTopDrawable(event);
                mIsRightTouched = touchRightDrawable(event);
                mIsBottomTouched = touchBottomDrawable(event);
            }
        }
        // Every event is passed on so the superclass can detect the tap and perform the click that
        // reaches onClick below.
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, CustomTextView.class);
        if (mDrawableClickListener != null) {
            // Checks run in a fixed order, so when widened rectangles overlap and several flags
            // are true, left wins over top, top over right and right over bottom; a tap on none of
            // them reports TEXT.
            if (mIsLeftTouched) {
                mDrawableClickListener.onClick(DrawableClickListener.DrawablePosition.LEFT);
            } else if (mIsTopTouched) {
                mDrawableClickListener.onClick(DrawableClickListener.DrawablePosition.TOP);
            } else if (mIsRightTouched) {
                mDrawableClickListener.onClick(DrawableClickListener.DrawablePosition.RIGHT);
            } else if (mIsBottomTouched) {
                mDrawableClickListener.onClick(DrawableClickListener.DrawablePosition.BOTTOM);
            } else {
                mDrawableClickListener.onClick(DrawableClickListener.DrawablePosition.TEXT);
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        mRightDrawable = null;
        mBottomDrawable = null;
        mLeftDrawable = null;
        mTopDrawable = null;
        super.finalize();
    }

    private void resetTouchStatus() {
        mIsLeftTouched = false;
        mIsTopTouched = false;
        mIsRightTouched = false;
        mIsBottomTouched = false;
    }

    /**
     * Tests a rectangle starting getCompoundDrawablePadding pixels from the left edge and centred
     * vertically between the top and bottom icons. Example: height 100, top icon 20 high, no
     * bottom icon, left icon 24 by 24, padding 8 and lazy 0 give centre (100 + 20) * 0.5 = 60 and
     * rect (8, 48, 32, 72).
     */
    private boolean touchLeftDrawable(MotionEvent event) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables[0] == null) {
            return false;
        }
        // Intrinsic sizes are used, not the bounds set by setDrawableBounds, so the hit area
        // follows the drawable's natural size.
        int drawableHeight = drawables[0].getIntrinsicHeight(); // 图标高度
        int drawableWidth = drawables[0].getIntrinsicWidth(); // 图标宽度
        // Adding this difference to the height moves the centre down by half the top icon height
        // and up by half the bottom icon height.
        int ofsetHeight = (drawables[1] == null ? 0 : drawables[1].getIntrinsicHeight())
                - (drawables[3] == null ? 0 : drawables[3].getIntrinsicHeight());
        double centerHeight = (getHeight() + ofsetHeight) * 0.5;
        double halfDrawHeight = drawableHeight * 0.5;
        Rect rect = new Rect(getCompoundDrawablePadding() - mLazyX,
                (int) (centerHeight - halfDrawHeight - mLazyY),
                getCompoundDrawablePadding() + drawableWidth + mLazyX,
                (int) (centerHeight + halfDrawHeight + mLazyY)
        );
        // Coordinates are truncated to int, and Rect.contains excludes the right and bottom edges.
        return rect.contains((int) event.getX(), (int) event.getY());
    }

    /**
     * Same scheme turned sideways: centred horizontally using the left and right icon widths, and
     * spanning down from getCompoundDrawablePadding by the icon height.
     */
    private boolean touchTopDrawable(MotionEvent event) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables[1] == null) {
            return false;
        }
        int drawableHeight = drawables[1].getIntrinsicHeight(); // 图标高度
        int drawableWidth = drawables[1].getIntrinsicWidth(); // 图标宽度
        int ofsetWidth = (drawables[0] == null ? 0 : drawables[0].getIntrinsicWidth())
                - (drawables[2] == null ? 0 : drawables[2].getIntrinsicWidth());
        double centerWidth = (getWidth() + ofsetWidth) * 0.5;
        double halfDrawWidth = drawableWidth * 0.5;
        Rect rect = new Rect((int) (centerWidth - halfDrawWidth - mLazyX),
                getCompoundDrawablePadding() - mLazyY,
                (int) (centerWidth + halfDrawWidth + mLazyX),
                getCompoundDrawablePadding() + drawableHeight + mLazyY);
        return rect.contains((int) event.getX(), (int) event.getY());
    }

    /**
     * Mirror of the left test measured from the right edge: with width 200, padding 8 and icon
     * width 24 the x range is 168 to 192 before lazy margins.
     */
    private boolean touchRightDrawable(MotionEvent event) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables[2] == null) {
            return false;
        }
        int drawableHeight = drawables[2].getIntrinsicHeight(); // 图标高度
        int drawableWidth = drawables[2].getIntrinsicWidth(); // 图标宽度
        int ofsetHeight = (drawables[1] == null ? 0 : drawables[1].getIntrinsicHeight())
                - (drawables[3] == null ? 0 : drawables[3].getIntrinsicHeight());
        double centerHeight = (getHeight() + ofsetHeight) * 0.5;
        double halfDrawHeight = drawableHeight * 0.5;
        Rect rect = new Rect(getWidth() - getCompoundDrawablePadding() - drawableWidth - mLazyX,
                (int) (centerHeight - halfDrawHeight - mLazyY),
                getWidth() - getCompoundDrawablePadding() + mLazyX,
                (int) (centerHeight + halfDrawHeight + mLazyY)
        );
        return rect.contains((int) event.getX(), (int) event.getY());
    }

    /**
     * Mirror of the top test measured up from the bottom edge: with height 100, padding 8 and icon
     * height 24 the y range is 68 to 92 before lazy margins.
     */
    private boolean touchBottomDrawable(MotionEvent event) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables[3] == null) {
            return false;
        }
        int drawableHeight = drawables[3].getIntrinsicHeight(); // 图标高度
        int drawableWidth = drawables[3].getIntrinsicWidth(); // 图标宽度
        int ofsetWidth = (drawables[0] == null ? 0 : drawables[0].getIntrinsicWidth())
                - (drawables[2] == null ? 0 : drawables[2].getIntrinsicWidth());
        double centerWidth = (getWidth() + ofsetWidth) * 0.5;
        double halfDrawWidth = drawableWidth * 0.5;
        Rect rect = new Rect((int) (centerWidth - halfDrawWidth - mLazyX),
                getHeight() - getCompoundDrawablePadding() - drawableHeight - mLazyY,
                (int) (centerWidth + halfDrawWidth + mLazyX),
                getHeight() - getCompoundDrawablePadding() + mLazyY);
        return rect.contains((int) event.getX(), (int) event.getY());
    }

    public int getLazyX() {
        return mLazyX;
    }

    /**
     * A new margin takes effect at the next ACTION_DOWN; flags already stored are not recomputed.
     */
    public void setLazyX(int lazyX) {
        this.mLazyX = lazyX;
    }

    public int getLazyY() {
        return mLazyY;
    }

    public void setLazyY(int lazyY) {
        this.mLazyY = lazyY;
    }

    public void setLazy(int lazyX, int lazyY) {
        this.mLazyX = lazyX;
        this.mLazyY = lazyY;
    }

    /**
     * With null, later down events skip the hit tests and onClick reports nothing.
     */
    public void setDrawableClickListener(DrawableClickListener drawableClickListener) {
        mDrawableClickListener = drawableClickListener;
    }

    /**
     * Public, so a second call registers the listener again and re-reads the attributes; a later
     * outside call to setOnClickListener replaces this view as its own listener, and drawable
     * clicks stop being reported.
     */
    public void init(Context context, AttributeSet attrs) {
        super.setOnClickListener(this);
        // Indices are positions in the CustomTextView styleable array, each defaulting to 0 when
        // its attribute is missing.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        mLeftWidth = typedArray.getDimensionPixelOffset(3, 0);
        mLeftHeight = typedArray.getDimensionPixelOffset(2, 0);
        mTopWidth = typedArray.getDimensionPixelOffset(7, 0);
        mTopHeight = typedArray.getDimensionPixelOffset(6, 0);
        mRightWidth = typedArray.getDimensionPixelOffset(5, 0);
        mRightHeight = typedArray.getDimensionPixelOffset(4, 0);
        mBottomWidth = typedArray.getDimensionPixelOffset(1, 0);
        mBottomHeight = typedArray.getDimensionPixelOffset(0, 0);
        // Recycled before sizing because only the copied ints are needed afterwards.
        typedArray.recycle();
        // The superclass constructor has already loaded any drawables named in the layout, so this
        // resizes them.
        setDrawablesSize();
    }

    private void setDrawablesSize() {
        Drawable[] drawables = getCompoundDrawables();
        for (int i = 0; i < drawables.length; i++) {
            switch (i) {
                case 0: // left
                    setDrawableBounds(drawables[0], mLeftWidth, mLeftHeight);
                    break;
                case 1: // top
                    setDrawableBounds(drawables[1], mTopWidth, mTopHeight);
                    break;
                case 2: // right
                    setDrawableBounds(drawables[2], mRightWidth, mRightHeight);
                    break;
                case 3: // bottom
                    setDrawableBounds(drawables[3], mBottomWidth, mBottomHeight);
                    break;
            }
        }
        // This goes through the override above, so the field update applies here too.
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    /**
     * A zero width or height means deriving that side from the other one through the intrinsic
     * aspect ratio. Example: intrinsic 48 wide and 24 high gives ratio 0.5; width 40 with height 0
     * yields bounds (0, 0, 40, 20), and width 0 with height 30 yields (0, 0, 60, 30). With both 0
     * the bounds stay empty at (0, 0, 0, 0).
     */
    private void setDrawableBounds(Drawable drawable, int width, int height) {
        if (drawable != null) {
            double ratio = ((double) drawable.getIntrinsicHeight()) / drawable.getIntrinsicWidth();
            drawable.setBounds(0,0,width, height);
            Rect bounds = drawable.getBounds();
            if (bounds.right == 0 && bounds.bottom == 0) {
                return;
            }
            if (bounds.right == 0) {
                bounds.right = (int) (bounds.bottom / ratio);
                drawable.setBounds(bounds);
            }
            if (bounds.bottom == 0) {
                bounds.bottom = (int) (bounds.right * ratio);
                drawable.setBounds(bounds);
            }
        }
    }

    /**
     * Receives the position of the last tap; TEXT covers any tap outside all four hit rectangles.
     */
    public interface DrawableClickListener {

        void onClick(DrawablePosition target);

        enum DrawablePosition {LEFT, TOP, RIGHT, BOTTOM, TEXT}
    }
}
