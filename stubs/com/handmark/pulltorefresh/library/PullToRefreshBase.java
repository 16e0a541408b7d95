// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library): wraps a scrolling view; pulling it
// down at its top or up at its end past a threshold shows a loading row and calls the OnRefreshListener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Lacks the library's MANUAL_REFRESH_ONLY value and its deprecated aliases.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean canPullStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean canPullEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2f;

    private final T refreshableView;
    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    private final int threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private boolean dragging;
    private boolean refreshing;
    private float initialY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (48 * getResources().getDisplayMetrics().density);
        header = newIndicator(context);
        footer = newIndicator(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private static TextView newIndicator(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setVisibility(GONE);
        return tv;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getCurrentMode() {
        return currentMode;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Hides the indicator at once, where the library scrolls the header back into place with an
     * animation.
     */
    public final void onRefreshComplete() {
        refreshing = false;
        showIndicator(0, null);
    }

    protected boolean isReadyForPullStart() {
        return !refreshableView.canScrollVertically(-1);
    }

    protected boolean isReadyForPullEnd() {
        return !refreshableView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mode == Mode.DISABLED || refreshing) return false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - initialY;
                if (!dragging && Math.abs(dy) > touchSlop) {
                    if (dy > 0 && mode.canPullStart() && isReadyForPullStart()) {
                        currentMode = Mode.PULL_FROM_START;
                        dragging = true;
                    } else if (dy < 0 && mode.canPullEnd() && isReadyForPullEnd()) {
                        currentMode = Mode.PULL_FROM_END;
                        dragging = true;
                    }
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) return super.onTouchEvent(ev);
        int pulled = (int) (Math.max(0, currentMode == Mode.PULL_FROM_START
                ? ev.getY() - initialY : initialY - ev.getY()) / FRICTION);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                boolean start = currentMode == Mode.PULL_FROM_START;
                // Fixed labels on a plain TextView, where the library's loading layout takes its
                // labels from string resources and also shows an image and a progress indicator.
                showIndicator(pulled, pulled >= threshold ? (start ? "松开刷新" : "松开加载") : (start ? "下拉刷新" : "上拉加载更多"));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (pulled >= threshold && ev.getAction() == MotionEvent.ACTION_UP) {
                    refreshing = true;
                    showIndicator(threshold, "正在加载…");
                    // One listener serves both pull directions, because this stub has no
                    // OnRefreshListener2 for separate start and end callbacks.
                    if (onRefreshListener != null) onRefreshListener.onRefresh(this);
                } else {
                    showIndicator(0, null);
                }
                return true;
        }
        return true;
    }

    /** Shows the indicator of the current pull direction at the given height; 0 hides both. */
    private void showIndicator(int height, String text) {
        TextView shown = currentMode == Mode.PULL_FROM_END ? footer : header;
        for (TextView tv : new TextView[]{header, footer}) {
            boolean visible = tv == shown && height > 0;
            tv.getLayoutParams().height = visible ? height : 0;
            tv.setVisibility(visible ? VISIBLE : GONE);
            if (visible) tv.setText(text);
            tv.requestLayout();
        }
    }
}
