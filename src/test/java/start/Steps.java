package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Steps the main looper while the app waits for the local server, instead of sleeping; taps what a user can tap. */
public final class Steps {
    private Steps() {
    }

    /** Runs the main looper, 100 ms of app time a step, until the condition holds (at most 60 s of real time: a loaded machine is slow). */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the given one starts, waiting for it. */
    public static Intent nextActivity(Activity activity) {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Taps the view as a user can: only when it is shown, enabled and laid out with a width and a height. */
    public static boolean tap(View view) {
        userCanTap(view);
        return view.performClick();
    }

    /** The row at this position of a list or grid as a user sees it: scrolled into sight where it is not. */
    public static View row(AdapterView<?> list, int position) {
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
        }
        until(() -> list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition());
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps the shown row at this position of a list or grid, as a user can (the row shown, enabled and sized). */
    public static boolean tapItem(AdapterView<?> list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        userCanTap(row);
        return list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** A finger's tap, down and up, on a control that reacts to touches rather than clicks; only where a user can tap. */
    public static void touch(View view) {
        userCanTap(view);
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** A finger's swipe from the right edge of a shown row to its left edge, then the time its menu takes to open. */
    public static void swipeLeft(View row) {
        userCanTap(row);
        long t = android.os.SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, row.getWidth() - 5, y, 0));
        for (int i = 1; i <= 10; i++) {
            float x = row.getWidth() - 5 - i * (row.getWidth() - 10) / 10f;
            row.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        }
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 110, android.view.MotionEvent.ACTION_UP, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void userCanTap(View view) {
        if (view == null || !view.isShown() || !view.isEnabled() || view.getWidth() == 0 || view.getHeight() == 0
                || !recognisable(view)) {
            throw new AssertionError("a user cannot tap " + (view == null ? "a row that is not shown" : view
                    + (view.isShown() ? "" : " (not shown)") + (view.isEnabled() ? "" : " (disabled)")
                    + (recognisable(view) ? "" : " (blank)") + " of " + view.getWidth() + "x" + view.getHeight() + " px"));
        }
    }

    /** Whether the control shows what it is: a box, a word, a picture (fields, rows and other containers as they are). */
    private static boolean recognisable(View view) {
        if (view instanceof CompoundButton) {
            return ((CompoundButton) view).getButtonDrawable() != null || view.getBackground() != null;
        }
        if (view instanceof TextView && !(view instanceof android.widget.EditText)) {
            return ((TextView) view).getText().toString().trim().length() > 0;
        }
        if (view instanceof ImageView) {
            return ((ImageView) view).getDrawable() != null || view.getBackground() != null;
        }
        return true;
    }
}
