/*
 * Builds one child per adapter item whenever the data changes, lays them left to right and scrolls
 * the whole row with scrollTo. Drags and flings go through a GestureDetector and a Scroller, both
 * kept within 0 to maxScroll. onInterceptTouchEvent gives the down event to the detector and takes
 * over the gesture once it moves past the touch slop, and onTouchEvent feeds the rest.
 * setSelection needs laid-out children, so a request made earlier is stored and replayed by
 * onLayout.
 */
package com.android.wjtv.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list laid out in one row that scrolls sideways. A tap on an item that does not handle clicks
 * itself reports it to both the item-click and the item-selected listener.
 * Every item view is built once per data change, which suits the short lists it shows.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Starts true so the first measure builds the children; set by the observer and setAdapter,
	 * cleared only in fillChildren.
	 */
	private boolean mDataChanged = true;
	/**
	 * Right edge of the last child plus right padding, set in onLayout; maxScroll derives the
	 * scroll range from it.
	 */
	private int mContentWidth;
	/**
	 * Selected position, -1 for none; because children match adapter positions one to one it also
	 * indexes the child.
	 */
	private int mSelected = -1;
	/**
	 * Selection requested before layout could place it; -1 when none waits, and onLayout consumes
	 * it once.
	 */
	private int mPendingSelection = -1;
	private boolean mPendingSmooth;
	private Scroller mScroller;
	private GestureDetector mGesture;
	private int mTouchSlop;
	private float mDownX;
	/**
	 * True from the down fed in onInterceptTouchEvent until the next onTouchEvent, so the detector
	 * never sees that down twice.
	 */
	private boolean mDownFed;

	/**
	 * Any change or invalidation marks the children stale and asks for a new layout, which
	 * rebuilds them.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops a running fling or smooth scroll where it is.
				mScroller.forceFinished(true);
				// The detector only reports later scroll, fling and tap events when down returns
				// true.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is previous minus current x, so a finger moving left gives a positive
				// distance and scrolls toward later items.
				scrollTo(clamp(getScrollX() + (int) distanceX), 0);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocity is negated because a leftward fling has negative velocity but must
				// raise scrollX; computeScroll then advances the scroller.
				mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScroll(), 0, 0);
				postInvalidateOnAnimation();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Tap in content coordinates: a tap at x 100 with scrollX 250 picks the child
				// spanning 350.
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						mSelected = i;
						// Child index equals adapter position because fillChildren adds one child
						// per item in order.
						long id = mAdapter.getItemId(i);
						performItemClick(child, i, id);
						if (getOnItemSelectedListener() != null) {
							getOnItemSelectedListener().onItemSelected(HorizontalListView.this, child, i, id);
						}
						return true;
					}
				}
				// A tap in padding or past the last item hits no child and reports nothing.
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter stops notifying this view before the new one registers.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// The selection and scroll are reset so a new data set starts at its first item.
		mSelected = -1;
		mDataChanged = true;
		scrollTo(0, 0);
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		// -1 or an index past the children, as after the data shrinks, gives null.
		return mSelected >= 0 && mSelected < getChildCount() ? getChildAt(mSelected) : null;
	}

	@Override
	public void setSelection(int position) {
		setSelection(position, false);
	}

	/**
	 * Marks the item and scrolls just far enough to show it, smoothly when asked to.
	 * Invalid positions are ignored; before the first layout the request waits for it.
	 */
	public void setSelection(int position, boolean smooth) {
		if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
			return;
		}
		mSelected = position;
		// With stale or unbuilt children or no width yet, the target cannot be computed, so the
		// request waits for onLayout, which calls this method again.
		if (mDataChanged || position >= getChildCount() || getWidth() == 0) {
			mPendingSelection = position;
			mPendingSmooth = smooth;
			requestLayout();
			return;
		}
		View child = getChildAt(position);
		int target = getScrollX();
		// Scrolls only as far as needed: width 500, scrollX 0 and a child spanning 400 to 600 give
		// target 600 - 500 = 100; a fully visible child does not move.
		if (child.getLeft() < target) {
			target = child.getLeft();
		} else if (child.getRight() > target + getWidth()) {
			target = child.getRight() - getWidth();
		}
		target = clamp(target);
		if (smooth) {
			// startScroll takes the distance to travel, not the end point.
			mScroller.startScroll(getScrollX(), 0, target - getScrollX(), 0);
			postInvalidateOnAnimation();
		} else {
			mScroller.forceFinished(true);
			scrollTo(target, 0);
		}
	}

	private void fillChildren() {
		// All children are dropped and rebuilt with no recycled view, so the adapter's getView
		// always gets a null convertView here.
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				// Children without layout params get the defaults; adding in layout avoids a new
				// layout request per child.
				addViewInLayout(child, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
			}
		}
		mDataChanged = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			fillChildren();
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int vPadding = getPaddingTop() + getPaddingBottom();
		// An exact height gives children the inner height exactly; otherwise they measure freely.
		int childHeightSpec = heightMode == MeasureSpec.EXACTLY
				? MeasureSpec.makeMeasureSpec(Math.max(0, heightSize - vPadding), MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// Only a positive fixed width is imposed; other widths measure unbounded, so each
			// child takes its natural width.
			int childWidthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(childWidthSpec, heightMode != MeasureSpec.EXACTLY && lp.height > 0
					? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// For example, AT_MOST 300, tallest child 200 and padding 20 give 220.
		int height = heightMode == MeasureSpec.EXACTLY ? heightSize
				: heightMode == MeasureSpec.AT_MOST ? Math.min(heightSize, maxHeight + vPadding) : maxHeight + vPadding;
		// Width follows the parent spec alone; the content may be wider, which is what there is to
		// scroll.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mDataChanged) {
			fillChildren();
			// Children built here were never measured, so the row is measured again at its
			// laid-out size before they are placed.
			measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
		}
		int x = getPaddingLeft();
		int y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Padding 10 on each side and three children 200 wide give 620.
		mContentWidth = x + getPaddingRight();
		if (mPendingSelection >= 0) {
			int position = mPendingSelection;
			mPendingSelection = -1;
			setSelection(position, mPendingSmooth);
		} else if (getScrollX() > maxScroll()) {
			// Pulls the scroll back when the content got narrower, such as after a shorter data
			// set.
			scrollTo(maxScroll(), 0);
		}
	}

	private int maxScroll() {
		// Zero when the content fits, so such a row cannot scroll.
		return Math.max(0, mContentWidth - getWidth());
	}

	private int clamp(int x) {
		return Math.max(0, Math.min(x, maxScroll()));
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Runs each frame while the scroller is active, for flings and smooth selection alike.
			scrollTo(clamp(mScroller.getCurrX()), 0);
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownFed = true;
				mGesture.onTouchEvent(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				// A sideways drag is taken from the item that got the touch.
				if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
					getParent().requestDisallowInterceptTouchEvent(true);
					// Returning true sends the rest of the gesture to onTouchEvent instead of the
					// touched child.
					return true;
				}
				break;
			default:
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The down event already went to the detector in onInterceptTouchEvent.
		if (!(ev.getActionMasked() == MotionEvent.ACTION_DOWN && mDownFed)) {
			// When no child handled the down, the same down arrives here too, and mDownFed skips
			// it.
			mGesture.onTouchEvent(ev);
		}
		mDownFed = false;
		// Always consumes, so every later event of the gesture arrives here.
		return true;
	}
}
