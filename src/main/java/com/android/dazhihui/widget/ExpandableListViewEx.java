/*
 * Draws one extra view, the pinned header, over the top of the list. onMeasure sizes it, and
 * onLayout places it at the top. configureHeaderView fills and moves it from the adapter on every
 * layout and scroll, and dispatchDraw paints it after the rows. The adapter drives it through
 * ChildTypeProvider; any other adapter leaves the header hidden. A touch that begins on the shown
 * header is taken from the rows and becomes a click for the header listener.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 带悬停组标题的可展开列表：列表顶部固定显示当前组的标题，滚到下一组时被顶上去，点击标题交给监听器。
 */
public class ExpandableListViewEx extends ExpandableListView implements AbsListView.OnScrollListener {

	/**
	 * Tells the list how to show the pinned header for a row: 0 no header, 1 header shown, 2 the
	 * row is the last child of its group, so the next group pushes the header up. A group row has
	 * child position -1.
	 */
	public interface ChildTypeProvider {
		int getChildType(int groupPosition, int childPosition);

		void bindGroupTitle(View header, int groupPosition, int childPosition, int type);
	}

	/**
	 * Set in setAdapter; null while the adapter does not implement ChildTypeProvider.
	 */
	private ChildTypeProvider provider;
	private View headerView;
	/**
	 * Decides both whether dispatchDraw paints the header and whether touches on it are
	 * intercepted.
	 */
	private boolean headerVisible;
	private int headerWidth;
	private int headerHeight;
	private View.OnClickListener headerClickListener;
	/**
	 * True from a down on the header until the matching up or cancel, so the whole gesture stays
	 * with the header.
	 */
	private boolean headerTouched;

	public ExpandableListViewEx(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public ExpandableListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setPinnedHeaderView(View view) {
		headerView = view;
		if (headerView != null) {
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	public void setOnPinnedHeaderClickLisenter(View.OnClickListener listener) {
		headerClickListener = listener;
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		provider = adapter instanceof ChildTypeProvider ? (ChildTypeProvider) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			// Measured with the list's own specs, so the header can be as wide as the list.
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (headerView != null) {
			// Anchored at the top left; configureHeaderView may then move it up for type 2.
			headerView.layout(0, 0, headerWidth, headerHeight);
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible) {
			drawChild(canvas, headerView, getDrawingTime());
		}
	}

	/**
	 * Places and fills the pinned header for the row shown at the top of the list.
	 */
	public void configureHeaderView(int position) {
		if (headerView == null || provider == null || getChildCount() == 0) {
			headerVisible = false;
			return;
		}
		long packed = getExpandableListPosition(position);
		int group = ExpandableListView.getPackedPositionGroup(packed);
		int child = ExpandableListView.getPackedPositionChild(packed);
		// group is negative when the flat position has no group or child behind it.
		if (group < 0) {
			headerVisible = false;
			return;
		}
		int type = provider.getChildType(group, child);
		if (type == 0) {
			headerVisible = false;
		} else if (type == 1) {
			provider.bindGroupTitle(headerView, group, child, type);
			// The layout call is skipped when the header already sits at the top, so a scroll does
			// not relayout it each time.
			if (headerView.getTop() != 0) {
				headerView.layout(0, 0, headerWidth, headerHeight);
			}
			headerVisible = true;
		} else {
			View first = getChildAt(0);
			int bottom = first.getBottom();
			// With headerHeight 40 and the top row's bottom at 25, y is -15, so the header is laid
			// out from -15 to 25 and looks pushed up by the next group. Once that bottom reaches
			// 40 or more, y is 0.
			int y = bottom < headerHeight ? bottom - headerHeight : 0;
			provider.bindGroupTitle(headerView, group, child, type);
			if (headerView.getTop() != y) {
				headerView.layout(0, y, headerWidth, headerHeight + y);
			}
			headerVisible = true;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only a press at or above the header's bottom edge is taken; returning true sends the
		// rest of the gesture to onTouchEvent.
		if (headerVisible && ev.getAction() == MotionEvent.ACTION_DOWN && ev.getY() <= headerView.getBottom()) {
			headerTouched = true;
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (headerTouched) {
			if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
				headerTouched = false;
				// The click fires only if the finger lifts within the header's height; a cancel
				// just ends the gesture.
				if (ev.getAction() == MotionEvent.ACTION_UP && headerClickListener != null
						&& ev.getY() <= headerView.getBottom()) {
					headerClickListener.onClick(headerView);
				}
			}
			// Every event of a header gesture is consumed, so the rows beneath neither scroll nor
			// click.
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Runs on every scroll, so the header follows the rows as they move.
		configureHeaderView(firstVisibleItem);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
