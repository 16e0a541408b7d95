/*
 * Shows a list of images in a ViewPager that rotates every five seconds, with a dark bottom strip
 * whose title and dots follow the selected page. The chainable setters only store values, and
 * start() reads them to build the dots, adapter and first position, so they must come before it;
 * calling start() again rebuilds everything. A page-change listener turns pager positions into
 * real indices for the strip and silently jumps off the copy pages once scrolling stops. Touch,
 * attach and detach pause or resume the rotation, which runs through a WeakHandler.
 */
package com.misavel.widget.banner.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misavel.widget.banner.listener.OnBannerClickListener;
import com.misavel.widget.banner.loader.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Looping image pager with an optional title bar and dot indicator. Pages are padded with a copy
 * of the last image in front and of the first image behind, so the real pages are 1..n and a
 * click reports its pager position, which counts from 1.
 */
public class Banner extends FrameLayout {

    /** Style bits for setBannerStyle: 1 shows the dots, 2 shows the title, 3 shows both. */
    public static final int STYLE_INDICATOR = 1;
    public static final int STYLE_TITLE = 2;

    /**
     * Milliseconds between automatic steps, and before the first step after start, attach or a
     * touch ends.
     */
    private static final long DELAY_TIME = 5000;

    private final ViewPager mViewPager;
    private final LinearLayout mBottomBar;
    private final TextView mTitleView;
    private final LinearLayout mIndicator;
    /**
     * The handler holds the task only weakly, so mAutoTask being a final field is what keeps the
     * task alive.
     */
    private final WeakHandler mHandler = new WeakHandler();

    private List<?> mImages = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();
    private GlideImageLoader mImageLoader;
    private OnBannerClickListener mListener;
    private int mStyle = STYLE_INDICATOR;
    /**
     * Real image count as of the last start(); the adapter shows mCount + 2 pages when this
     * exceeds 1.
     */
    private int mCount;
    /**
     * Pager position, not real index: 1..mCount are real pages, 0 and mCount + 1 are the copies.
     */
    private int mCurrentItem;

    /**
     * Advances one pager position and reposts itself, so rotation keeps going until stopAutoPlay
     * removes it.
     */
    private final Runnable mAutoTask = new Runnable() {
        @Override
        public void run() {
            if (mCount > 1) {
                // Stepping from mCount animates onto the copy at mCount + 1, and the idle handler
                // below then jumps back to 1.
                mViewPager.setCurrentItem(mCurrentItem + 1);
                mHandler.postDelayed(this, DELAY_TIME);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        // The pager is added before the strip, so the strip draws over it at the bottom edge.
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int pad = dp(8);
        mBottomBar = new LinearLayout(context);
        mBottomBar.setGravity(Gravity.CENTER_VERTICAL);
        // With 8 dp of padding the strip has 8 dp at each side and 4 dp above and below.
        mBottomBar.setPadding(pad, pad / 2, pad, pad / 2);
        // The white title and dots read on a dark strip over any picture.
        mBottomBar.setBackgroundColor(0xCC000000);
        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        // Zero width with weight 1 lets the title take whatever the dots leave, ellipsizing long
        // text.
        mBottomBar.addView(mTitleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mIndicator = new LinearLayout(context);
        mBottomBar.addView(mIndicator);
        addView(mBottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Stored first so the idle handler and the auto task both work from the new
                // position.
                mCurrentItem = position;
                showPosition(toRealPosition(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A copy page jumps without animation to the real page it copies.
                if (state == ViewPager.SCROLL_STATE_IDLE && mCount > 1) {
                    if (mCurrentItem == 0) {
                        // Position 0 copies the last image, so with 3 images it jumps to position
                        // 3.
                        mViewPager.setCurrentItem(mCount, false);
                    } else if (mCurrentItem == mCount + 1) {
                        // Position mCount + 1 copies the first image, so with 3 images 4 jumps to
                        // 1.
                        mViewPager.setCurrentItem(1, false);
                    }
                }
            }
        });
    }

    public Banner setBannerStyle(int style) {
        mStyle = style;
        return this;
    }

    public Banner setBannerTitles(List<String> titles) {
        // Null becomes an empty list; titles match images by index.
        mTitles = titles != null ? titles : new ArrayList<String>();
        return this;
    }

    public Banner setImages(List<?> images) {
        // Null becomes an empty list, which makes start() build no pages.
        mImages = images != null ? images : new ArrayList<>();
        return this;
    }

    /**
     * Without a loader the pages are still created but stay empty.
     */
    public Banner setImageLoader(GlideImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerClickListener(OnBannerClickListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * The class is created through its no-argument constructor; if that fails the error is logged
     * and the pager keeps its previous transformer.
     */
    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            mViewPager.setPageTransformer(true, transformer.newInstance());
        } catch (Exception e) {
            Timber.e(e, "setBannerAnimation");
        }
        return this;
    }

    /**
     * Builds the pages from the images and titles set so far and starts the rotation.
     */
    public Banner start() {
        // Cancels any pending step so the delay counts from this start.
        stopAutoPlay();
        mCount = mImages.size();
        // The strip shows only when a style bit is set and there is at least one image; style 2
        // with one image shows a title but no dots.
        mBottomBar.setVisibility((mStyle & (STYLE_TITLE | STYLE_INDICATOR)) != 0 && mCount > 0 ? VISIBLE : GONE);
        mTitleView.setVisibility((mStyle & STYLE_TITLE) != 0 ? VISIBLE : GONE);
        mIndicator.removeAllViews();
        // A single image gets no dots because it never rotates.
        if ((mStyle & STYLE_INDICATOR) != 0 && mCount > 1) {
            for (int i = 0; i < mCount; i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
                lp.leftMargin = dp(4);
                mIndicator.addView(dot, lp);
            }
        }
        mViewPager.setAdapter(new ImagePagerAdapter());
        // The first real page is position 1 when copies exist and 0 otherwise, both real index 0.
        mCurrentItem = mCount > 1 ? 1 : 0;
        mViewPager.setCurrentItem(mCurrentItem, false);
        showPosition(0);
        startAutoPlay();
        return this;
    }

    public void startAutoPlay() {
        // Removing first keeps at most one step pending, so repeated calls from touch and attach
        // do not speed the rotation up.
        mHandler.removeCallbacks(mAutoTask);
        if (mCount > 1) {
            mHandler.postDelayed(mAutoTask, DELAY_TIME);
        }
    }

    public void stopAutoPlay() {
        mHandler.removeCallbacks(mAutoTask);
    }

    private int toRealPosition(int position) {
        // Shifts by one and wraps; adding mCount keeps the left operand non-negative at position
        // 0. With 3 images, 0 maps to 2, 1..3 to 0..2 and 4 to 0.
        return mCount <= 1 ? 0 : (position - 1 + mCount) % mCount;
    }

    private void showPosition(int real) {
        // A title list shorter than the images leaves later pages untitled instead of failing.
        mTitleView.setText(real < mTitles.size() ? mTitles.get(real) : "");
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // The current dot is opaque white, the others half-transparent white.
            dot.setColor(i == real ? Color.WHITE : 0x80FFFFFF);
            mIndicator.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 6 dp at density 2.75 gives 16.5 + 0.5, so 17 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Rotation pauses while a finger is down.
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            stopAutoPlay();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoPlay();
        }
        // The event is always passed on, so the pager still scrolls and pages still get clicks.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping first keeps a pending step from turning pages of a detached view.
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The two copies are added only when there is something to loop; one image gives one
            // page, none gives none.
            return mCount > 1 ? mCount + 2 : mCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A copy page resolves to the image it copies, so position 0 loads the last image.
            final int real = toRealPosition(position);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (mImageLoader != null) {
                // Expects the image list to still hold at least mCount entries.
                mImageLoader.displayImage(getContext(), mImages.get(real), imageView);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Both the copy and the real page of an image report the same number, real
                        // + 1.
                        mListener.OnBannerClick(real + 1);
                    }
                }
            });
            container.addView(imageView);
            // The returned object is the view itself, which is what isViewFromObject compares
            // against.
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
