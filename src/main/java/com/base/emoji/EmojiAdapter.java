/*
 * Supplies the cells for one page of the emoji grid: one cell per emoji, plus a trailing delete
 * cell, so a list of n emoji reports n+1 cells and an empty or null list reports none. Emoji cells
 * show their text through EmojiTextView. The delete cell shows the delete icon and gets a touch
 * listener that calls the listener's delete callback on press, again after 1000 ms, then every 50
 * ms until release. removeCallbacksAndMessages stops any pending repeats.
 */
package com.base.emoji;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.misavel.R;

import java.util.List;

import timber.log.Timber;

class EmojiAdapter extends BaseAdapter {
    private boolean mUseSystemDefault = false;
    private List<Emoji> mData = null;

    public EmojiAdapter(Context context, List<Emoji> data, EmojisView.OnEmojiconClickedListener listener, boolean useSystemDefault) {
        mUseSystemDefault = useSystemDefault;
        mData = data;
        mOnEmojiconClickedListener = listener;
    }

    public EmojiAdapter(Context context, List<Emoji> data, EmojisView.OnEmojiconClickedListener listener) {
        this(context, data, listener, false);
    }

    /**
     * Must be non-null by the time the delete cell is pressed, because the repeat click calls it
     * directly.
     */
    private EmojisView.OnEmojiconClickedListener mOnEmojiconClickedListener = null;

    public void setOnEmojiconClickedListener(EmojisView.OnEmojiconClickedListener listener) {
        mOnEmojiconClickedListener = listener;
    }

    /**
     * Shared by every delete cell this adapter produces; it fires on press, after 1000 ms, and
     * then every 50 ms.
     */
    private RepeatListener mRepeatListener = new RepeatListener(1000, 50, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CrashTrail.getInstance().onClickEventEnter(view, EmojiAdapter.class);
            mOnEmojiconClickedListener.onEmojiconDellete();
        }
    });

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Views are recycled, so the holder is stored as the tag and findViewById runs only when a
        // view is first inflated.
        if (view == null) {
            view = View.inflate(viewGroup.getContext(), R.layout.emojicon_item, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (EmojiTextView) view.findViewById(R.id.emojicon_icon);
            viewHolder.icon.setUseSystemDefault(mUseSystemDefault);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The last position is the delete cell. setAsDel must come before setText, because
        // EmojiTextView.setText reads that flag to choose between the delete icon and emoji spans.
        if (i == getCount() - 1) {
            viewHolder.icon.setAsDel(true);
            viewHolder.icon.setText("");
            viewHolder.icon.setOnTouchListener(mRepeatListener);
        } else {
            viewHolder.icon.setAsDel(false);
            if (i < getCount() - 1) {
                Emoji emoji = mData.get(i);
                viewHolder.icon.setText(emoji.getEmoji());
            }
            // A recycled view may previously have been the delete cell, so the repeat listener is
            // cleared; otherwise tapping this emoji cell would also delete.
            viewHolder.icon.setOnTouchListener(null);
        }
        return view;
    }

    @Override
    public int getCount() {
        // Adds one cell for delete only when there is at least one emoji, e.g. 23 emoji give 24
        // cells.
        return mData == null ? 0 : (mData.size() == 0 ? 0 : mData.size() + 1);
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    class ViewHolder {
        EmojiTextView icon;
    }

    /**
     * Clears every queued repeat and nulls the pressed view, so a runnable that still runs returns
     * at once.
     */
    public void removeCallbacksAndMessages() {
        mRepeatListener.handler.removeCallbacksAndMessages(null);
        mRepeatListener.downView = null;
    }

    /**
     * A class, that can be used as a TouchListener on any view (e.g. a Button).
     * It cyclically runs a clickListener, emulating keyboard-like behaviour. First
     * click is fired immediately, next one after the initialInterval, and subsequent
     * ones after the normalInterval.
     */
    public class RepeatListener implements View.OnTouchListener {

        /**
         * Created with no arguments, so it posts to the looper of the thread that builds the
         * adapter.
         */
        private Handler handler = new Handler();

        private int initialInterval;
        private final int normalInterval;
        private final View.OnClickListener clickListener;

        /**
         * Non-null only while a press is active; it also serves as the token that the repeat
         * runnable is posted under.
         */
        private View downView;

        private Runnable handlerRunnable = new Runnable() {
            @Override
            public void run() {
                // A release sets downView to null, which ends the repeat chain here.
                if (downView == null) {
                    return;
                }
                // Drops any other post under this token and reschedules itself before clicking, so
                // the chain keeps its normalInterval spacing.
                handler.removeCallbacksAndMessages(downView);
                handler.postAtTime(this, downView, SystemClock.uptimeMillis() + normalInterval);
                clickListener.onClick(downView);
            }
        };

        /**
         * @param initialInterval The interval after first click event
         * @param normalInterval  The interval after second and subsequent click
         *                        events
         * @param clickListener   The OnClickListener, that will be called
         *                        periodically
         */
        public RepeatListener(int initialInterval, int normalInterval, View.OnClickListener clickListener) {
            if (clickListener == null)
                throw new IllegalArgumentException("null runnable");
            if (initialInterval < 0 || normalInterval < 0)
                throw new IllegalArgumentException("negative interval");

            this.initialInterval = initialInterval;
            this.normalInterval = normalInterval;
            this.clickListener = clickListener;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downView = view;
                    // Cancels a chain left from an earlier press before starting a new one.
                    handler.removeCallbacks(handlerRunnable);
                    handler.postAtTime(handlerRunnable, downView, SystemClock.uptimeMillis() + initialInterval);
                    // The first click fires immediately on press; the delayed runnable provides
                    // the repeats.
                    clickListener.onClick(view);
                    Timber.tag("handlerRunnable").i("down, "+motionEvent.getAction());
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    // Clears every message on the handler, not just those posted under the pressed
                    // view.
                    handler.removeCallbacksAndMessages(null);
                    downView = null;

                    Timber.tag("handlerRunnable").i("cancel, "+motionEvent.getAction());
                    return true;
            }
            // Other actions, such as moves, are not consumed.
            return false;
        }
    }
}
