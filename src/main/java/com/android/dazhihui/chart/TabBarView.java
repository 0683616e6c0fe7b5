/*
 * Draws a row of equal-width tabs over a background drawable and a centred icon, and turns a touch
 * into MinuteScreen.setScreenMode(tab + 1) for bar types 0 and 1. setRect must run before drawing,
 * because it loads the background and sets tabWidth, which tabAt divides by and onDraw steps by.
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.util.DrawUtil;
import com.android.dazhihui.view.MinuteScreen;

/**
 * A single tab bar whose titles come from GlobalState.tabTitleList at the given type; a tap switches
 * the screen mode of the owning MinuteScreen.
 */
public class TabBarView extends TabbedView
{
  private Drawable background;
  /**
   * Index of the highlighted tab, set by a touch through tabAt or directly by setIndex.
   */
  int selectedTab;
  int type;
  private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private int tabWidth;
  String[] tabs;

  public TabBarView(Context context, int type)
  {
    super(context);
    this.type = type;
    this.tabs = ((String[])GlobalState.tabTitleList.elementAt(type));
    this.textPaint.setTextSize(GlobalState.smallTextSize);
    this.textPaint.setColor(Color.WHITE);
  }

  /**
   * Types 0 and 1 both map tabs 0, 1 and 2 to screen modes 1, 2 and 3; any other type or tab index
   * does nothing.
   */
  public void switchTab()
  {
    switch (type)
    {
    case 0:
    	if (selectedTab == 0)
    		((MinuteScreen)this.activity).setScreenMode(1);
    	else if (selectedTab == 1)
    		((MinuteScreen)this.activity).setScreenMode(2);
    	else if (selectedTab == 2)
    		((MinuteScreen)this.activity).setScreenMode(3);
    	break;
    case 1:
    	if (selectedTab == 0)
    		((MinuteScreen)this.activity).setScreenMode(1);
    	else if (selectedTab == 2)
    		((MinuteScreen)this.activity).setScreenMode(3);
    	else if (selectedTab == 1)
    		((MinuteScreen)this.activity).setScreenMode(2);
    	break;
    default:
    	break;
    }
  }

  @Override
  public void onTouchDown(int x, int y)
  {
    if (!this.rect.isVisibleIn(x, y))
      return;
    this.selectedTab = tabAt(x, y);
    switchTab();
  }

  @Override
  public void onTouchMove(int x, int y)
  {
  }

  @Override
  public void onTouchScroll(int x, int y)
  {
    // A scroll is handled as a new touch, so dragging across the bar switches tabs along the way.
    onTouchDown(x, y);
  }

  /**
   * Integer division by tabWidth: with width 300 and three tabs, x = left + 250 gives tab 2. The
   * result is not limited to the tab count.
   */
  public int tabAt(int x, int y)
  {
    return (x - this.left) / this.tabWidth;
  }

  public int getType()
  {
    return this.type;
  }

  @Override
  public void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    // Beyond the base class drawing, nothing is drawn unless this bar is selected.
    if (!this.selected)
      return;
    canvas.save();
    DrawUtil.clipRect(this.left, this.top, this.width, this.height, canvas);
    this.background.draw(canvas);
    // Shift binds more loosely than minus, so this is (width - icon width) / 2, which centres the
    // icon; the tab slots below are measured from the icon's left edge, not from left.
    int iconX = this.left + (this.width - GlobalState.tabIcon.getWidth() >> 1);
    int iconY = this.top + (this.height - GlobalState.tabIcon.getHeight() >> 1);
    DrawUtil.drawBitmap(GlobalState.tabIcon, iconX, iconY, canvas);
    int textY = this.top + (this.height - GlobalState.smallTextSize >> 1);
    for (int i = 0; i < this.tabs.length; i++)
    {
      int tabX = iconX + i * this.tabWidth;
      if (i == this.selectedTab)
      {
        // highlight only the selected tab's part of the bar
        canvas.save();
        DrawUtil.clipRect(tabX, this.top, this.tabWidth, this.height, canvas);
        // The highlight bitmap is drawn at the icon's position but clipped to the selected tab's
        // slot.
        DrawUtil.drawBitmap(GlobalState.tabHighlight, iconX, iconY, canvas);
        canvas.restore();
      }
      DrawUtil.drawAlignedTextWithPaint(this.tabs[i], tabX + this.tabWidth / 2, textY, Paint.Align.CENTER, canvas, this.textPaint);
    }
    canvas.restore();
  }

  public void setIndex(int selectedTab)
  {
    this.selectedTab = selectedTab;
  }

  @Override
  public void setRect(ScreenRect rect)
  {
    super.setRect(rect);
    // Integer division, so leftover pixels fall after the last tab.
    this.tabWidth = (this.width / this.tabs.length);
    this.background = DrawUtil.loadDrawable(this.activity.getResources(), ResourceIds.DrawableIds.tabBarBackground);
    this.background.setBounds(this.left, this.top, this.left + this.width, this.top + this.height);
  }

  public void setType(int type)
  {
	this.type = type;
    this.tabs = ((String[])GlobalState.tabTitleList.elementAt(type));
    // Only the slot width is recomputed; the background bounds set in setRect are kept.
    this.tabWidth = (this.width / this.tabs.length);
  }
}
