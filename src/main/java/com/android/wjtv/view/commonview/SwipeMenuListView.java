/*
 * Makes ListView rows slide left to reveal buttons. setAdapter wraps each row of the caller's
 * adapter in a MenuRow that holds the caller's view and a button strip. Touch events pass through
 * track from both onInterceptTouchEvent and onTouchEvent, which decide whether a gesture belongs
 * to the list, swipes the row under the finger, or only closes the open row. Those paths share the
 * touched row, the one open row and the swiping and swallow flags. setMenuCreator must come before
 * rows are built, since each row asks for its menu only once.
 */
package com.android.wjtv.view.commonview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import java.util.List;

/**
 * A list whose rows slide left under a sideways drag to show the buttons of a SwipeMenu built by
 * the menu creator. A row opens when dragged past half the menu width; a tap outside the open
 * menu closes it; a tap on a button reports (row position, menu, button index).
 */
public class SwipeMenuListView extends ListView {

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private int mTouchSlop;
	private float mDownX, mDownY;
	private MenuRow mTouchRow;
	/**
	 * The single open row; a swipe on another row first takes one ACTION_DOWN to close this one.
	 */
	private MenuRow mOpenRow;
	/**
	 * Offset of the touched row at ACTION_DOWN, so dragging an open row continues from where it
	 * sits.
	 */
	private int mStartOffset;
	private boolean mSwiping;
	/**
	 * Set when ACTION_DOWN closed an open row; the rest of that gesture is consumed, so the tap
	 * does not also click or scroll the list.
	 */
	private boolean mSwallow;

	public SwipeMenuListView(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	private MenuRow rowAt(float x, float y) {
		int position = pointToPosition((int) x, (int) y);
		if (position == INVALID_POSITION) {
			return null;
		}
		// pointToPosition gives an adapter position, and subtracting the first visible position
		// makes it a child index; a child that is not a MenuRow gives null.
		View view = getChildAt(position - getFirstVisiblePosition());
		return view instanceof MenuRow ? (MenuRow) view : null;
	}

	/**
	 * Follows the gesture; true once it belongs to the menu (a swipe, or a tap that closes one).
	 */
	private boolean track(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mSwiping = false;
				mSwallow = false;
				MenuRow row = rowAt(ev.getX(), ev.getY());
				// The open row stays open only when the press lands on its revealed menu, the
				// rightmost offset pixels: with width 1080 and offset 200, x from 880 on. Anywhere
				// else it animates shut and the gesture is swallowed.
				if (mOpenRow != null && !(row == mOpenRow && ev.getX() >= getWidth() - mOpenRow.offset)) {
					mOpenRow.smoothTo(0);
					mOpenRow = null;
					mSwallow = true;
				}
				mTouchRow = row;
				mStartOffset = row == null ? 0 : row.offset;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(ev.getX() - mDownX);
				// Starts only on a row with buttons, once horizontal travel passes the slop and
				// exceeds vertical travel: 20 px across and 5 down qualifies, 20 across and 30
				// down does not.
				if (!mSwiping && !mSwallow && mTouchRow != null && mTouchRow.menuWidth() > 0
						&& dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
					mSwiping = true;
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			default:
				break;
		}
		return mSwiping || mSwallow;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// The guard stops track from running a second time on events already seen by
		// onInterceptTouchEvent, where a repeated ACTION_DOWN would clear mSwallow; the branch
		// fires only when a swipe begins on a move the list itself received.
		if (!mSwiping && !mSwallow && track(ev) && mSwiping) {
			// The list's own press and scroll of this gesture end here.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		if (mSwallow) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mSwallow = false;
			}
			return true;
		}
		if (mSwiping) {
			if (action == MotionEvent.ACTION_MOVE) {
				// A leftward drag raises the offset: from 0, a finger 80 px left of its down point
				// gives 80, which setOffset clamps to 0..menuWidth.
				mTouchRow.setOffset(mStartOffset - (int) (ev.getX() - mDownX));
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				// Past half the menu width the row snaps open, otherwise shut: with a 200 px menu,
				// 120 opens and 100 closes.
				boolean open = mTouchRow.offset > mTouchRow.menuWidth() / 2;
				mTouchRow.smoothTo(open ? mTouchRow.menuWidth() : 0);
				mOpenRow = open ? mTouchRow : null;
				mSwiping = false;
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/**
	 * Wraps each row of the caller's adapter in a MenuRow; everything else is passed through.
	 */
	private class MenuAdapter implements ListAdapter {
		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled MenuRow lends its inner view to the caller's adapter as convertView, so
			// the caller recycles its own views.
			MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
			View content = mAdapter.getView(position, row == null ? null : row.content, parent);
			if (row == null) {
				// The creator gets no position, and the menu it fills stays with this row through
				// every recycle.
				SwipeMenu menu = new SwipeMenu();
				if (mMenuCreator != null) {
					mMenuCreator.create(menu);
				}
				row = new MenuRow(getContext(), menu);
			} else if (row == mOpenRow) {
				mOpenRow = null;
			}
			row.setContent(content);
			row.position = position;
			// Resets the offset without animation so a reused row never appears half open.
			row.close();
			return row;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}

	/**
	 * One row: the caller's view, slid left by offset pixels, with the menu buttons to its right.
	 */
	private class MenuRow extends ViewGroup {
		View content;
		final LinearLayout menuView;
		final SwipeMenu menu;
		final Scroller scroller;
		int position;
		int offset;

		MenuRow(Context context, SwipeMenu swipeMenu) {
			super(context);
			menu = swipeMenu;
			scroller = new Scroller(context);
			menuView = new LinearLayout(context);
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				SwipeMenuItem item = items.get(i);
				LinearLayout button = new LinearLayout(context);
				button.setGravity(Gravity.CENTER);
				button.setBackground(item.getBackground());
				if (item.getIcon() != 0) {
					ImageView icon = new ImageView(context);
					icon.setImageResource(item.getIcon());
					button.addView(icon);
				}
				final int index = i;
				// position is read at click time, so a recycled row reports the position it shows
				// now.
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mOnMenuItemClickListener != null) {
							mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
						}
						smoothTo(0);
						if (mOpenRow == MenuRow.this) {
							mOpenRow = null;
						}
					}
				});
				menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
			}
			addView(menuView);
		}

		void setContent(View view) {
			if (content != view) {
				if (content != null) {
					removeView(content);
				}
				content = view;
				LayoutParams lp = view.getLayoutParams();
				addView(view, 0, lp != null ? lp : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
		}

		int menuWidth() {
			// Sum of the item widths; 0 for an empty menu, which track treats as not swipeable.
			int width = 0;
			for (SwipeMenuItem item : menu.getMenuItems()) {
				width += item.getWidth();
			}
			return width;
		}

		void close() {
			// Stops a running animation first, or computeScroll would keep moving the row after
			// the jump to 0.
			scroller.forceFinished(true);
			setOffset(0);
		}

		void setOffset(int value) {
			offset = Math.max(0, Math.min(value, menuWidth()));
			placeChildren();
		}

		void smoothTo(int target) {
			scroller.startScroll(offset, 0, target - offset, 0, 200);
			invalidate();
		}

		@Override
		public void computeScroll() {
			if (scroller.computeScrollOffset()) {
				setOffset(scroller.getCurrX());
				postInvalidate();
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			LayoutParams lp = content.getLayoutParams();
			content.measure(getChildMeasureSpec(widthMeasureSpec, 0, LayoutParams.MATCH_PARENT),
					getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
			// The strip is measured exactly menuWidth wide and as tall as the content, so the
			// buttons fill the row height.
			menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(content.getMeasuredHeight(), MeasureSpec.EXACTLY));
			setMeasuredDimension(content.getMeasuredWidth(), content.getMeasuredHeight());
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			placeChildren();
		}

		private void placeChildren() {
			int w = getMeasuredWidth();
			int h = getMeasuredHeight();
			if (content != null) {
				// Content moves left by offset and the strip starts where it ends: width 1080,
				// offset 200 and menu 200 put content at -200..880 and buttons at 880..1080.
				// setOffset calls this directly, so a drag repositions without a new layout pass.
				content.layout(-offset, 0, w - offset, h);
			}
			menuView.layout(w - offset, 0, w - offset + menuWidth(), h);
		}
	}
}
