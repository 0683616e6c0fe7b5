/*
 * Paints a menu bar with a row of labelled entries, and only while visible is true. Labels come
 * from GlobalState.analysisTabList at the indices held in mainMenuType. The entry at mainIndex
 * gets a highlight bitmap when the inherited focused flag is set. setMainMenuType and setItemSize
 * must be called before a visible draw, because the loop reads the array and the item width.
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.util.DrawUtil;

public class MainMenuView extends TabbedView
{
	private boolean visible;
	private int mainIndex;
	private int itemWidth;
	private int itemOffsetY;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int []mainMenuType;
	
	public MainMenuView(Context context)
	{
		super(context);
		this.paint.setTextSize(GlobalState.textSize);
	}

	public void drawMenu(Canvas canvas)
	{
		DrawUtil.drawBitmap(GlobalState.menuBarBitmap, left, top, canvas);

		// When mainIndex is out of range, no entries or separators are drawn and only the bar
		// bitmap shows.
		if (mainIndex >= 0 && mainIndex < mainMenuType.length)
		{
			for (int i = 0, count = mainMenuType.length; i < count; i++)
			{
				// The highlight is drawn once, at left + mainIndex * itemWidth, before that
				// entry's label, so the text lands on top of it.
				if (focused && i == mainIndex)
					DrawUtil.drawBitmap(GlobalState.menuItemBitmap, left + mainIndex * itemWidth, top, canvas);
				this.paint.setColor(Color.WHITE);
				// Each label is centred at left + itemWidth / 2 + itemWidth * i. With itemWidth
				// 160, entry i = 1 is centred at left + 240.
				DrawUtil.drawAlignedTextWithPaint((String) GlobalState.analysisTabList.elementAt(mainMenuType[i]), left + itemWidth / 2 + itemWidth * i, top + itemOffsetY, Paint.Align.CENTER, canvas, this.paint);
			}
			
			DrawUtil.linePaint.setColor(Color.GRAY);
			// Separators run from 2 px below the bar's top to 2 px above its bottom edge.
			int bottom = top + GlobalState.menuBarBitmap.getHeight() - 2;
			// Separators are drawn only for two or three entries. For three entries with left 0
			// and width 480, the lines fall at x 160, 320 and 480.
			if (mainMenuType.length == 2) {
				DrawUtil.drawLine(left + ((width - left) >> 1), this.top + 2, left + ((width - left) >> 1), bottom,	canvas);
				DrawUtil.drawLine(left + width, top + 2, left + width, bottom, canvas);
			}
			if (mainMenuType.length == 3) {
				DrawUtil.drawLine(left + ((width - left)/ 3),top + 2, left + ((width - left)/ 3), bottom,	canvas);
				DrawUtil.drawLine(left + ((width - left)*2/3),top + 2, left + ((width - left)*2/3), bottom,	canvas);
				DrawUtil.drawLine(left + width, top + 2, left + width, bottom, canvas);
			}			
		}		
	}
	
	public void setItemSize(int itemOffsetY, int itemWidth) {
		this.itemOffsetY = itemOffsetY;
		this.itemWidth   = itemWidth;
	}
	public int getMainIndex() {
		return mainIndex;
	}
	public int[] getMainMenuType() {
		return mainMenuType;
	}
	@Override
	public void onDraw(Canvas canvas)
	{
		if (visible) {
			// Bold is applied to the shared paint again on every visible draw, just before the
			// menu is painted.
			paint.setFakeBoldText(true);
	        paint.setTypeface(Typeface.DEFAULT_BOLD);//黑体
			drawMenu(canvas);
		}
	}

	/**
	 * Focus is stored in the inherited focused flag, which drawMenu checks before painting the
	 * highlight.
	 */
	public void setMainFocus(boolean mainFocus)
	{
		this.focused = mainFocus;
	}
	
	public void setMainIndex(int mainIndex) {
		this.mainIndex = mainIndex;
	}
	public void setMainMenuType(int[] mainMenuType) {
		this.mainMenuType = mainMenuType;
	}
	@Override
	public void setRect(ScreenRect rect)
	{
		super.setRect(rect);
	}
	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}
}
