/*
 * Lays out its children side by side as full-width pages and shows one at a time by scrolling the
 * container: onMeasure sizes every child to the container and scrolls to the current page,
 * onLayout places the pages left to right, and setToScreen changes the page that curScreen
 * records.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 多页容器：子视图按页横向排列，每页占满整个宽度，一次只显示当前页。
 */
public class WorkSpace extends ViewGroup {
	private int curScreen = 0;

	public WorkSpace(Context context) {
		super(context);
	}

	public WorkSpace(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Every child gets exactly the container's width and height, which is what lets a
			// scroll of page index times width land on one page's left edge.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		// Scrolling again after each measure keeps the current page in view when the width
		// changes: page 2 at width 480 is scrollX 960.
		scrollTo(curScreen * width, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int width = child.getMeasuredWidth();
				child.layout(left, 0, left + width, child.getMeasuredHeight());
				left += width;
			}
		}
	}

	public int getCurScreen() {
		return curScreen;
	}

	/**
	 * 直接切换到第 index 页，超出范围时取最近的一页。
	 */
	public void setToScreen(int index) {
		// Clamps into the child range: with three children 7 becomes 2 and -1 becomes 0; with no
		// children min gives -1 and max lifts it to 0.
		index = Math.max(0, Math.min(index, getChildCount() - 1));
		curScreen = index;
		scrollTo(index * getWidth(), 0);
		invalidate();
	}
}
