/*
 * Draws a three-tab bar by hand and tracks which tab is selected. onLayout records the bounds,
 * splits the width into equal tab columns and loads the background, so it must run before drawing
 * or touch handling. dispatchDraw paints the background and the centred tab bitmap, overlays the
 * selected bitmap clipped to the chosen column, and centres a title in each column. A touch down
 * picks the tab through indexAt and redraws.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.util.DrawUtil;

public class Tab extends ViewGroup {
	/**
	 * Fixed at 3 to match the three titles in tabTitles.
	 */
	private int tabCount;
	private String tabTitles[] = new String[] { "功能设置", "账户管理", "使用帮助" };
	private int selectedIndex;
	private int tabWidth;

	private ScreenRect bounds;
	private Drawable background;
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Context context;
	private WindowsManager windowsManager;

	public Tab(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		windowsManager = (WindowsManager) this.context;
		this.tabCount = 3;
		this.textPaint.setTextSize(GlobalState.tabTextSize);
		this.textPaint.setColor(0xFFFFFFFF);
	}

	/**
	 * Example: a 480-wide view with a 450-wide tab bitmap has offset 15 and tab width 160, so x =
	 * 200 gives 185 / 160 = 1; an x left of the offset can give a negative index.
	 */
	public int indexAt(int x, int y) {
		// Requires layout first, since tabWidth is 0 before onLayout and this would divide by
		// zero; columns start at the tab bitmap's left offset, as dispatchDraw draws them, and x
		// past the last tab clamps to the last index.
		int i = (x - (this.bounds.width - GlobalState.tabBitmap.getWidth() >> 1)) / this.tabWidth;
		if (i >= this.tabCount) {
			i = this.tabCount - 1;
		}
		return i;
	}

	public void notifySelectionChanged() {
		switch (selectedIndex) {
		default:
			return;
		}
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		this.background.draw(canvas);
		// Shift binds looser than minus, so this is (width - bitmap width) / 2, the left offset
		// that centres the bitmap.
		int k = this.bounds.width - GlobalState.tabBitmap.getWidth() >> 1;
		int m = this.bounds.height - GlobalState.tabBitmap.getHeight() >> 1;
		DrawUtil.drawBitmap(GlobalState.tabBitmap, k, m, canvas);
		int n = this.bounds.height - GlobalState.tabTextSize >> 1;
		for (int i1 = 0; i1 < this.tabCount; i1++) {
			int i2 = k + i1 * this.tabWidth;
			if (i1 == this.selectedIndex) {
				// Clipping to the selected column lets only that slice of the selected bitmap
				// cover the plain one.
				DrawUtil.clipRect(i2, 0, this.tabWidth, this.bounds.height, canvas);
				DrawUtil.drawBitmap(GlobalState.tabSelectedBitmap, k, m, canvas);
				canvas.restore();
			}
			DrawUtil.drawAlignedTextWithPaint(this.tabTitles[i1], i2 + this.tabWidth / 2, n, Paint.Align.CENTER,
					canvas, this.textPaint);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Each layout pass recomputes the column width and reloads the background drawable.
		this.bounds = new ScreenRect(left, top, right - left, bottom - top);
		this.tabWidth = (this.bounds.width / this.tabCount);

		this.background = DrawUtil.loadDrawable(this.context.getResources(), ResourceIds.DrawableIds.tab_background);
		
		this.background.setBounds(0, 0, right, bottom);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int i = event.getAction();
		float indx = event.getX();
		float indy = event.getY();
		switch (i) {
		case MotionEvent.ACTION_DOWN:
			this.selectedIndex = indexAt((int) indx, (int) indy);
			notifySelectionChanged();
			invalidate();
			break;
		}
		return true;
	}

	/**
	 * Does not invalidate, so the new tab appears on the next draw.
	 */
	public void setIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

}
