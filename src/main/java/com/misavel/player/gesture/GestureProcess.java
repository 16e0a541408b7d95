/*
 * Turns raw touch events on one view into listener callbacks: taps, double taps, two-finger zoom,
 * and one-finger drags locked to vertical or horizontal. ACTION_DOWN resets per-gesture state.
 * Each move reports proportions relative to the down point, and an end action reports a fingerUp
 * code. Tap versus double tap is resolved after the switch using timestamps and a runnable posted
 * on the SWToast handler, so click() only runs if no second tap cancels it within the double-tap
 * timeout. onTouch consumes every event.
 */
package com.misavel.player.gesture;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.misavel.utils.SWToast;

public class GestureProcess implements View.OnTouchListener {
    private static final int DIRECTION_NKNOWN = 0;
    private static final int DIRECTION_VERTICAL = 1;
    private static final int DIRECTION_HORIZONTAL = 2;

    /**
     * A press that lasts longer than this from down to up does not count as a tap.
     */
    private static final int CLICK_MS = 800;
    /**
     * Serves both as the maximum gap between two taps and as the delay before a pending single
     * click fires.
     */
    private static final int CLICK_DOUBLE_INTERVAL_MS = ViewConfiguration.getDoubleTapTimeout();

    /**
     * These codes are passed to fingerUp() when a moved gesture ends.
     */
    public static final int FINGERUP_HORIZONTAL = 0;
    public static final int FINGERUP_VERTICAL_LEFT = 1;
    public static final int FINGERUP_VERTICAL_RIGHT = 2;
    public static final int FINGERUP_MULTI = 3;
    public static final int FINGERUP_UNKNOWN = 4;//滑动后方向未确定时抬起

    private long mUtcMsFirstDown = 0L;//首次触摸时间
    /**
     * Zero means no tap is waiting to be paired, which makes the elapsed time huge so the next tap
     * cannot count as a double.
     */
    private long mUtcMsLastClick = 0L;//最后一次点击时间

    private View mV = null;
    private float mTouchX;
    private float mTouchY;
    /**
     * Holds the finger spacing captured when the second pointer lands; it is the fixed denominator
     * for every zoom rate in that gesture.
     */
    private float startDistance = 0f;
    /**
     * This is non-null only once a two-finger gesture has started, and it gates the zoom
     * callbacks.
     */
    private PointF mPFCenter = null;
    private boolean mIsMoved = false;
    private boolean mMutiFingers = false;
    private int mDirection = DIRECTION_NKNOWN;
    /**
     * Both are cached during moves; mWidth is reused at finger-up to pick the left or right code.
     */
    private int mHeight = 0;
    private int mWidth = 0;


    private GestureListener mGestureListener = null;

    /**
     * Posted delayed on the first tap and removed if a second tap arrives in time.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            //产生单击事件
            mGestureListener.click();
        }
    };

    public GestureProcess(View v, GestureListener l) {
        mV = v;
        mGestureListener = l;
        // Registers itself, so constructing this replaces any touch listener already on the view.
        mV.setOnTouchListener(this);
    }

    public void setEnabled(boolean b) {
        mV.setEnabled(b);
    }

    public boolean isEnabled() {
        return mV.isEnabled();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mUtcMsFirstDown = System.currentTimeMillis();
                mPFCenter = null;
                mDirection = DIRECTION_NKNOWN;
                mIsMoved = false;
                mMutiFingers = false;

                // Raw screen coordinates keep the origin stable while the deltas of later moves
                // are measured.
                mTouchX = event.getRawX();
                mTouchY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Further pointers are ignored once a two-finger gesture is active.
                if (mMutiFingers) {

                } else {
                    startDistance = distance(event);
                    // Two fingers within 10 px do not start a zoom; the gesture then continues as
                    // a single-finger drag.
                    if (startDistance > 10f) {
                        mPFCenter = mid(event);
                        mMutiFingers = true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMutiFingers) {
                    mIsMoved = true;
                    if (mPFCenter != null) {
                        if (event.getPointerCount() > 1) {
                            float newDisttance = distance(event);
                            // The rate is measured against the start spacing, not the previous
                            // move. For example, a start of 200 and a current spacing of 300 gives
                            // 1.5.
                            float rate = (newDisttance) / startDistance;
                            mGestureListener.zoom(rate);
                        }
                    }
                } else {
                    // The direction is decided once per gesture and then kept until the next
                    // ACTION_DOWN.
                    if (mDirection == DIRECTION_NKNOWN) {
                        float y = Math.abs(event.getRawY() - mTouchY);
                        float x = Math.abs(event.getRawX() - mTouchX);

                        float TouchSlop = 20f;
                        if ((x > TouchSlop) || (y > TouchSlop)) {
                            mIsMoved = true;
                            // The rate is |dy|/|dx|, using 10 when dx is under 1 to avoid a
                            // near-zero divisor. For example, dx 10 and dy 30 gives 3, which is
                            // vertical. Ratios between 0.5 and 2 leave the direction unknown, so
                            // it is retried on the next move.
                            float rate = (x < 1.0) ? 10f : Math.abs(y / x);
                            if (rate > 2) {
                                mDirection = DIRECTION_VERTICAL;
                            } else if (rate < 0.5) {
                                mDirection = DIRECTION_HORIZONTAL;
                            }
                        }
                    }

                    if (DIRECTION_VERTICAL == mDirection) {
                        mHeight = mV.getHeight();
                        mWidth = mV.getWidth();

                        // Upward drags are positive. For example, a start at 800, now 600, with
                        // height 1000 gives 0.2. The side is chosen by the starting x against half
                        // the view width.
                        float proportion = (mTouchY - event.getRawY()) / (float) mHeight;
                        if (mTouchX > mWidth / 2) {
                            mGestureListener.verticalRight(proportion);
                        } else {
                            mGestureListener.verticalLeft(proportion);
                        }
                    } else if (DIRECTION_HORIZONTAL == mDirection) {
                        mWidth = mV.getWidth();

                        // Rightward drags are positive. For example, a drag of +270 px on a 1080
                        // px view gives 0.25.
                        float proportion = (event.getRawX() - mTouchX) / (float) mWidth;
                        mGestureListener.horizontal(proportion);
                    }

                    // Reported on every single-finger move, even before a direction is known.
                    mGestureListener.move(event.getRawX(), mTouchX, event.getRawY(), mTouchY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_HOVER_EXIT:
                // A two-finger touch that never moved reports nothing, and it also skips tap
                // handling below. A moved gesture clears the pending-tap time so the next tap
                // starts fresh.
                if (mMutiFingers || mIsMoved) {
                    //做了动作处理之后重置计数器
                    if (mIsMoved) {
                        mUtcMsLastClick = 0L;
                        if (mMutiFingers) {
                            mGestureListener.fingerUp(FINGERUP_MULTI);
                        } else if (DIRECTION_HORIZONTAL == mDirection) {
                            mGestureListener.fingerUp(FINGERUP_HORIZONTAL);
                        } else if (DIRECTION_VERTICAL == mDirection) {
                            if (mTouchX > mWidth / 2) {
                                mGestureListener.fingerUp(FINGERUP_VERTICAL_RIGHT);
                            } else {
                                mGestureListener.fingerUp(FINGERUP_VERTICAL_LEFT);
                            }
                        } else {
                            mGestureListener.fingerUp(FINGERUP_UNKNOWN);
                        }
                    }

                }
                break;
            // Lifting one of two fingers does not end the gesture; mMutiFingers stays set until
            // the final up.
            case MotionEvent.ACTION_POINTER_UP:
                break;
            default:
                break;
        }

        // Only an untouched, single-finger ACTION_UP is treated as a tap.
        if (!mMutiFingers && !mIsMoved) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                //处理"点击""双击"冲突
                if (System.currentTimeMillis() - mUtcMsLastClick < CLICK_DOUBLE_INTERVAL_MS) {
                    //双击
                    SWToast.getToast().getHandler().removeCallbacks(mRunnable);
                    mGestureListener.clickDouble();
                    //处理后重置双击计数器，只允许两次触摸
                    //做"双击"之后，第三次触摸重新计数
                    mUtcMsLastClick = 0;
                } else if (System.currentTimeMillis() - mUtcMsFirstDown < CLICK_MS) {
                    //第一次点击为单击，做记录，第二次为双击，取消单击
                    SWToast.getToast().getHandler().postDelayed(mRunnable, CLICK_DOUBLE_INTERVAL_MS);
                    //处理后设置点击时间
                    mUtcMsLastClick = System.currentTimeMillis();
                }
            }
        }

        return true;
    }

    /**
     * 计算两个手指之间的距离
     */
    public static float distance(MotionEvent event) {
        // Uses pointer indices 0 and 1, so the event needs at least two pointers. For example,
        // points (0,0) and (30,40) give 50.
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 计算两个手指之间的中点
     */
    public static PointF mid(MotionEvent event) {
        float midx = (event.getX(1) + event.getX(0)) / 2;
        float midy = (event.getY(1) + event.getY(0)) / 2;
        return new PointF(midx, midy);
    }

    /**
     * onTouch calls clickDouble, click, zoom, verticalLeft, verticalRight, horizontal, fingerUp
     * and move; all of them run on the thread delivering touch events, or on the SWToast handler
     * for click.
     */
    public interface GestureListener {
        void clickDouble();

        void click();

        void zoom(float rate);

        void verticalLeft(float proportion);

        void verticalRight(float proportion);

        void horizontal(float proportion);

        void fingerUp(int direction);

        void fingerUpVerticalLeft(long timeMs, float procent);

        void fingerUpVerticalRight(long timeMs, float procent);

        void fingerUpHorizontal(long timeMs, float procent);

        void move(float nowX, float firstX, float nowY, float firstY);
    }
}
