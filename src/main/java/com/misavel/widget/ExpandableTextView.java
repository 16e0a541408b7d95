/*
 * Builds a vertical pair in code: a TextView capped at COLLAPSED_LINES lines and an arrow
 * ImageView below it. setText resets to the collapsed state and, once the text is laid out, shows
 * the arrow only when more lines are needed. A tap on either child toggles the cap between
 * COLLAPSED_LINES and unlimited, swaps the arrow image and tells the listener. While the arrow is
 * hidden, taps do nothing.
 */
package com.misavel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misavel.R;

/**
 * Text that shows at most COLLAPSED_LINES lines, with an arrow below that expands it to its full
 * length and collapses it again. The arrow shows only when the text is longer than that.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final int COLLAPSED_LINES = 3;

    private TextView mTv;
    private ImageView mButton;
    /**
     * True while the line cap is in force; starts true to match the maxLines set in the
     * constructor.
     */
    private boolean mCollapsed = true;
    private OnExpandStateChangeListener mListener;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTv = new TextView(context);
        mTv.setMaxLines(COLLAPSED_LINES);
        addView(mTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mButton = new ImageView(context);
        mButton.setImageResource(R.drawable.homesetting_icon_down);
        // Hidden until setText has measured the text.
        mButton.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(mButton, lp);
        mButton.setOnClickListener(this);
        // The text itself is also a toggle target, so tapping the body expands or collapses it
        // too.
        mTv.setOnClickListener(this);
    }

    public TextView getmTv() {
        return mTv;
    }

    public CharSequence getText() {
        return mTv.getText();
    }

    /** New text starts collapsed. */
    public void setText(CharSequence text) {
        mCollapsed = true;
        mTv.setMaxLines(COLLAPSED_LINES);
        mTv.setText(text);
        mButton.setImageResource(R.drawable.homesetting_icon_down);
        // Posted because getLineCount is only meaningful after the TextView has been laid out with
        // the new text.
        mTv.post(new Runnable() {
            @Override
            public void run() {
                // The layout keeps every line even when maxLines limits the height.
                mButton.setVisibility(mTv.getLineCount() > COLLAPSED_LINES ? VISIBLE : GONE);
            }
        });
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Short text has no arrow, so its taps are ignored and the state stays collapsed.
        if (mButton.getVisibility() != VISIBLE) {
            return;
        }
        mCollapsed = !mCollapsed;
        // Integer.MAX_VALUE lifts the cap altogether.
        mTv.setMaxLines(mCollapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
        mButton.setImageResource(mCollapsed ? R.drawable.homesetting_icon_down : R.drawable.homesetting_icon_up);
        if (mListener != null) {
            // Passes the new state, true right after expanding.
            mListener.onExpandStateChanged(mTv, !mCollapsed);
        }
    }

    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }
}
