/*
 * Builds a paged emoji keyboard bound to an EditText: it splits EmojiHandler.sEmojiList into pages
 * sized to the screen width, wraps each page in an EmojisView grid inside a ViewPager, and keeps a
 * CircleIndicator in step with scrolling. It is the listener for every page, so a chosen emoji is
 * inserted at the cursor, replacing any selection, and delete sends a soft-keyboard backspace key
 * event to the EditText. The caller adds getViewRoot to its own layout.
 */
package com.base.emoji;

import android.annotation.SuppressLint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.misavel.R;

import java.util.ArrayList;

@SuppressLint("InflateParams")
@Instrumented
public class EmojisViewPager implements ViewPager.OnPageChangeListener, EmojisView.OnEmojiconClickedListener {

    private CircleIndicator mCircleIndicator = null;
    private ViewPager mPager;
    private View mViewRoot = null;
    private EditText mEditText;

    public EmojisViewPager(EditText editText, boolean isUseSystemDefault) {

        mEditText = editText;

        mViewRoot = LayoutInflater.from(mEditText.getContext()).inflate(R.layout.emojicons, null);

        mCircleIndicator = (CircleIndicator) mViewRoot.findViewById(R.id.indicator);
        mPager = (ViewPager) mViewRoot.findViewById(R.id.emojis_pager);
        mPager.setOnPageChangeListener(this);

        final float imageViewWidth = mViewRoot.getResources().getDisplayMetrics().density * 36 + 0.5F;     // 表情图片占用的宽度
        final float imageMarginLeftRight = mViewRoot.getResources().getDisplayMetrics().density * 12 + 0.5F; // 表情的水平边距
        final int usableWidth = mViewRoot.getResources().getDisplayMetrics().widthPixels;                              // 有效显示区域宽度

        // 每页的列数
        int columns = (int) (usableWidth - imageMarginLeftRight * 2) / (int) imageViewWidth;
        // Columns are the screen width minus both margins, divided by the icon width, capped at 8.
        // At 1080 px and density 3, (1080 - 73) / 108 = 9, which is capped to 8.
        columns = columns > 8 ? 8 : columns;
        // every page usable count

        int countMax = columns * 3 - 1;
        // Each page holds three rows minus one cell, which is kept for delete; with 8 columns that
        // is 23 emoji, and 100 emoji need (100 + 22) / 23 = 5 pages.
        int countPages = (EmojiHandler.sEmojiList.size() + countMax - 1) / countMax;

        for (int i = 0; i < countPages; i++) {

            ArrayList<Emoji> currentPageData = new ArrayList<>();
            int start = i * countMax;
            // The last page takes the remainder, e.g. 100 - 92 = 8 emoji.
            int end = Math.min((i + 1) * countMax, EmojiHandler.sEmojiList.size());
            // subList is only a view of the shared list, so each page copies its items into a list
            // of its own.
            for (Emoji emoji : EmojiHandler.sEmojiList.subList(start, end)) {
                currentPageData.add(emoji);
            }
            EmojisView emojisView = new EmojisView(mViewRoot.getContext(), currentPageData, this, columns, isUseSystemDefault);
            mViewsPage.add(emojisView.getRootView());
        }

        // setCurIndex already zeroes the percent, so the dots start on page 0 with no offset.
        mCircleIndicator.setCount(countPages);
        mCircleIndicator.setCurIndex(0);
        mCircleIndicator.setPercent(0);
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mViewsPage.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Page views are built once and reused; a view is added only if unattached,
                // because ViewGroup.addView rejects a view that already has a parent.
                if (mViewsPage.get(position).getParent() == null) {
                    container.addView(mViewsPage.get(position));
                }
                return mViewsPage.get(position);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager drop and re-instantiate every page whenever the
                // data set changes.
                return PagerAdapter.POSITION_NONE;
            }
        });
        mPager.setCurrentItem(0);
    }

    /**
     * Field initializers run before the constructor body, so this list exists when the
     * constructor's loop fills it.
     */
    private ArrayList<View> mViewsPage = new ArrayList<>();

    public View getViewRoot() {
        return mViewRoot;
    }

    /**
     * 输入
     *
     * @param input 需要输入的位置
     * @param viewClick 需要输入的表情
     */
    public static void input(EditText input, Emoji viewClick) {

        if (input == null || viewClick == null) {
            return;
        }

        int start = input.getSelectionStart();
        int end = input.getSelectionEnd();
        // A negative selection start means the field has no cursor, so the emoji goes at the end.
        if (start < 0) {
            input.append(viewClick.getEmoji());
        } else {
            // min and max order the bounds, so a selection made backwards (start after end) is
            // still replaced.
            input.getText().replace(Math.min(start, end), Math.max(start, end), viewClick.getEmoji(), 0, viewClick.getEmoji().length());
        }
    }

    /**
     * 删除
     */
    public static void backspace(EditText editText) {
        // Only a KEYCODE_DEL ACTION_DOWN (action 0) is dispatched, flagged as coming from the soft
        // keyboard.
        KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        editText.dispatchKeyEvent(event);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // positionOffset is the fraction scrolled toward the next page, which slides the active
        // dot between dots.
        mCircleIndicator.setCurIndexAndPercent(positionOffset, position);
    }

    @Override
    public void onPageSelected(int position) {
        CrashTrail.getInstance().onPageSelectedEnter(position, EmojisView.class);
        // Snaps the active dot onto the selected page with no offset.
        mCircleIndicator.setCurIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // On any scroll state change the dot is snapped to the current item, clearing any leftover
        // offset.
        mCircleIndicator.setCurIndex(mPager.getCurrentItem());
    }


    @Override
    public void onEmojiconDellete() {
        backspace(mEditText);
    }

    @Override
    public void onEmojiconClicked(Emoji emoji) {
        input(mEditText, emoji);
    }
}
