/*
 * Draws a menu bar of icon cells and turns a press on a cell into screen changes.
 * GlobalState.menuConfigs gives an array of icon ids for each menuType; layout splits the width
 * evenly among them, and drawMenu draws the background, the selection highlight when focused, and
 * each icon with its label. A press inside the menu rectangle picks a cell with itemIndexAt and
 * runs handleSelection at once, which casts the hosting activity to MinuteScreen or KlineScreen
 * depending on menuType and changes its mode or launches another screen. onTouchUp then decides
 * whether the highlight stays.
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.util.DrawUtil;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.view.KlineScreen;
import com.android.dazhihui.view.MinuteScreen;
import com.android.dazhihui.view.SearchStockScreen;

public class MenuBarView extends TabbedView {
  public boolean mainFocus;
  private Paint textPaint;
  /**
   * Index into GlobalState.menuConfigs selecting which icon set, and which handleSelection
   * branches, apply.
   */
  int menuType;
  int stockType;
  int stockMarket;
  private String defaultStockCode;
  int cellWidth;
  int textOffsetY;
  int iconOffset;
  private int iconHeight;
  /**
   * Cell last pressed, or set from outside with setMainIndex; handleSelection dispatches on it.
   */
  int mainMenuIndex;
  int contentTop;
  /**
   * Gate for handleSelection; set on every press inside the menu rectangle and never cleared here.
   */
  public boolean menuSelected;
  /**
   * Lets onTouchScroll treat a scroll with no earlier press as a press.
   */
  private boolean touchDown;
  private ScreenRect menuRect;
  int menuHeight;
  /**
   * Labels indexed by icon id minus 11.
   */
  private String[] menuLabels;
  
  public MenuBarView(Context context, int menuType, int stockMarket)
  {
    super(context);
    this.textPaint = new Paint(1);
    this.defaultStockCode = "SH000300";
    this.menuLabels = new String[] { "分时", "F10信息", "K线", "资讯", "查询", "价量", "分析" };
    this.menuType = menuType;
    this.stockMarket = stockMarket;
    int i = GlobalState.menuBackground.getWidth();
    int j = 1 + GlobalState.menuBackground.getHeight();
    this.textPaint.setTextSize(PriceFormat.labelTextSize);
    this.textPaint.setColor(Color.WHITE);
    // The bar is sized to the background bitmap plus one row; layout then derives the cells from
    // it.
    setRect(new ScreenRect(0, 0, i, j));
    layout();
  }
  
  /**
   * Only x is used, with no left offset; the result is clamped to the last cell, so with cellWidth
   * 64 and 5 items, x 330 gives 5 and then 4.
   */
  public int itemIndexAt(int x, int y)
  {
    int i = x / this.cellWidth;
    int j = ((int[])GlobalState.menuConfigs.elementAt(this.menuType)).length;
    if (i >= j) {
      i = j - 1;
    }
    return i;
  }
  
  public void drawMenu(Canvas canvas)
  {
    try
    {
      DrawUtil.drawBitmap(GlobalState.menuBackground, this.left, this.top, canvas);
      int[] menuItems = (int[])GlobalState.menuConfigs.elementAt(this.menuType);
      int count = menuItems.length;
      this.iconHeight = GlobalState.iconBitmaps[menuItems[0]].getHeight();
      // Centres the block of icon, a 2-pixel gap and the label vertically in the bar.
      this.textOffsetY = (this.menuHeight - (2 + (this.iconHeight + PriceFormat.labelTextSize)) >> 1);
      if (this.mainFocus)
      {
        // This save is undone by the restore inside drawSelection.
        canvas.save();
        drawSelection(canvas, this.mainMenuIndex);
      }
      for (int j = 0; j < count; j++)
      {
        int k = menuItems[j];
        // For menu types 0 and 1 with stockType 0, the third cell shows icon 17 instead of its
        // configured icon.
        if (((this.menuType == 0) || (this.menuType == 1)) && (this.stockType == 0) && (j == 2)) {
          k = 17;
        }
        int m = this.left + this.iconOffset + j * this.cellWidth;
        int n = this.top + this.textOffsetY;
        DrawUtil.drawBitmap(GlobalState.iconBitmaps[k], m, n, canvas);
        // label table starts at icon id 11
        DrawUtil.drawAlignedTextWithPaint(this.menuLabels[(k - 11)], m - this.iconOffset + (this.cellWidth >> 1), n + (this.iconHeight + 2), Paint.Align.CENTER, canvas, this.textPaint);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Clips to one cell and draws the selection bitmap there. It ends with canvas.restore, so the
   * caller must have called canvas.save first.
   */
  public void drawSelection(Canvas canvas, int index)
  {
    DrawUtil.clipRect(this.left + index * this.cellWidth, this.top, this.cellWidth, this.menuHeight, canvas);
    DrawUtil.drawBitmap(GlobalState.selectionBitmap, this.left + index * this.cellWidth, this.top, canvas);
    canvas.restore();
  }
  
  public int getMainMenuIndex()
  {
    return this.mainMenuIndex;
  }
  
  public int getMenuType()
  {
    return this.menuType;
  }
  
  public void handleSelection()
  {
    if (!this.menuSelected) {
      return;
    }
    KlineScreen klineScreen;
    MinuteScreen minuteScreen;
    switch (this.mainMenuIndex)
    {
    // Cell 0 goes back to the minute chart: from KlineScreen menus (types 1 and 4) it reuses the
    // previous MinuteScreen, or launches a new one and finishes this screen if there is none; from
    // MinuteScreen menus (0 and 3) it resets sub-mode 0 and clears hover.
    case 0: 
      if (this.menuType == 4)
      {
        klineScreen = (KlineScreen)this.activity;
        minuteScreen = (MinuteScreen)KlineScreen.getPreviousScreen();
        if (minuteScreen == null)
        {
          this.activity.launchScreen(MinuteScreen.class);
          this.activity.finish();
          return;
        }
        minuteScreen.setMainIndex(0);
        minuteScreen.resetView();
        ((KlineScreen)this.activity).showMinuteChart();
        return;
      }
      if ((this.menuType == 0) || (this.menuType == 3))
      {
        minuteScreen = (MinuteScreen)this.activity;
        if (minuteScreen.getSubMode() != 0) {
          ((MinuteScreen)this.activity).setScreenMode(0);
        }
        ((MinuteScreen)this.activity).setHoverState(false);
        return;
      }
      if (this.menuType == 1)
      {
        klineScreen = (KlineScreen)this.activity;
        minuteScreen = (MinuteScreen)KlineScreen.getPreviousScreen();
        if (minuteScreen == null)
        {
          this.activity.launchScreen(MinuteScreen.class);
          this.activity.finish();
          return;
        }
        minuteScreen.setMainIndex(0);
        minuteScreen.resetView();
        ((KlineScreen)this.activity).showMinuteChart();
        return;
      }
      break;
    case 1: 
      if ((this.menuType == 0) || (this.menuType == 3))
      {
        // Orientation 0 also resets hover and the sub-mode before the K-line chart opens.
        if (this.activity.orientation == 0)
        {
          ((MinuteScreen)this.activity).setHoverState(false);
          ((MinuteScreen)this.activity).setScreenMode(0);
        }
        ((MinuteScreen)this.activity).openKline();
        return;
      }
      if (this.menuType == 1)
      {
        ((KlineScreen)this.activity).setIndicatorMode(5);
        return;
      }
      break;
    // Cell 2 selects sub-mode 1 when stockType is 0 and sub-mode 5 otherwise. From a KlineScreen
    // it sets this on the previous MinuteScreen with main index 2 and then shows the minute chart.
    case 2: 
      if (this.menuType == 0)
      {
        if (this.stockType == 0)
        {
          ((MinuteScreen)this.activity).setHoverState(false);
          if (((MinuteScreen)this.activity).getSubMode() != 1) {
            ((MinuteScreen)this.activity).setScreenMode(1);
          }
        }
        else
        {
          ((MinuteScreen)this.activity).setHoverState(false);
          if (((MinuteScreen)this.activity).getSubMode() != 5) {
            ((MinuteScreen)this.activity).setScreenMode(5);
          }
        }
        return;
      }
      if (this.menuType == 1)
      {
        klineScreen = (KlineScreen)this.activity;
        minuteScreen = (MinuteScreen)KlineScreen.getPreviousScreen();
        if (minuteScreen == null)
        {
          this.activity.launchScreen(MinuteScreen.class);
          this.activity.finish();
          return;
        }
        if (this.stockType == 0)
        {
          minuteScreen.setHoverState(false);
          minuteScreen.setScreenMode(1);
        }
        else
        {
          minuteScreen.setHoverState(false);
          minuteScreen.setScreenMode(5);
        }
        minuteScreen.setMainIndex(2);
        ((KlineScreen)this.activity).showMinuteChart();
        return;
      }
      if (this.menuType == 3)
      {
        ((MinuteScreen)this.activity).setScreenMode(1);
        return;
      }
      if (this.menuType == 4)
      {
        klineScreen = (KlineScreen)this.activity;
        minuteScreen = (MinuteScreen)KlineScreen.getPreviousScreen();
        if (minuteScreen == null)
        {
          this.activity.launchScreen(MinuteScreen.class);
          this.activity.finish();
          return;
        }
        minuteScreen.setHoverState(false);
        minuteScreen.setScreenMode(1);
        minuteScreen.setMainIndex(2);
        ((KlineScreen)this.activity).showMinuteChart();
        return;
      }
      break;
    // Cell 3 selects sub-mode 3 or 4 by stockType on a MinuteScreen; from a KlineScreen it first
    // returns to page 0 if another page is open, and only on a later press moves to the minute
    // screen.
    case 3: 
      if (this.menuType == 0)
      {
        ((MinuteScreen)this.activity).setHoverState(false);
        if (this.stockType == 0)
        {
          if (((MinuteScreen)this.activity).getSubMode() != 3) {
            ((MinuteScreen)this.activity).setScreenMode(3);
          }
        }
        else if (((MinuteScreen)this.activity).getSubMode() != 4) {
          ((MinuteScreen)this.activity).setScreenMode(4);
        }
        return;
      }
      if ((this.menuType == 1) || (this.menuType == 4))
      {
        if (((KlineScreen)this.activity).getPageId() != 0)
        {
          this.mainFocus = false;
          ((KlineScreen)this.activity).switchView(0);
          return;
        }
        klineScreen = (KlineScreen)this.activity;
        // As in the other branches, a missing minute screen launches a new one.
        minuteScreen = (MinuteScreen)KlineScreen.getPreviousScreen();
        if (minuteScreen == null)
        {
          this.activity.launchScreen(MinuteScreen.class);
          this.activity.finish();
          return;
        }
        ((KlineScreen)this.activity).showMinuteChart();
        minuteScreen.setMainIndex(3);
        minuteScreen.setScreenMode(4);
        return;
      }
      if (this.menuType == 3)
      {
        ((MinuteScreen)this.activity).setScreenMode(3);
        return;
      }
      break;
    // Cell 4 opens the search screen and finishes the current one; a KlineScreen also finishes
    // page 2000 first.
    case 4: 
      this.activity.launchScreen(SearchStockScreen.class);
      if ((this.activity instanceof MinuteScreen)) {
        ((MinuteScreen)this.activity).finish();
      }
      if ((this.activity instanceof KlineScreen))
      {
        ((KlineScreen)this.activity).finishPageById(2000);
        ((KlineScreen)this.activity).finish();
      }
      break;
    default: 
      break;
    }
  }
  
  /**
   * Integer division leaves any remainder pixels at the right; with width 320, 5 items and a
   * 40-pixel icon, cellWidth is 64 and iconOffset 12. The selected cell and focus are reset.
   */
  public void layout()
  {
    int[] menuItems = (int[])GlobalState.menuConfigs.elementAt(this.menuType);
    this.menuRect = new ScreenRect(this.left, this.top, this.width, GlobalState.menuBackground.getHeight());
    this.contentTop = (this.top + this.menuRect.getHeight());
    this.cellWidth = (this.width / ((int[])GlobalState.menuConfigs.elementAt(this.menuType)).length);
    this.menuHeight = this.menuRect.getHeight();
    this.iconOffset = (this.cellWidth - GlobalState.iconBitmaps[menuItems[0]].getWidth() >> 1);
    this.mainMenuIndex = 0;
    this.mainFocus = false;
  }
  
  @Override
  public void onDraw(Canvas canvas)
  {
    drawMenu(canvas);
  }
  
  @Override
  public void onTabReleased(int index) {}
  
  @Override
  public void onTabSelected(int index) {}
  
  /**
   * The action fires on the press, not on the release.
   */
  @Override
  public void onTouchDown(int x, int y)
  {
    if (this.rect.isVisibleIn(x, y))
    {
      Functions.printDebug("menu press");
      this.touchDown = true;
      if (this.menuRect.isVisibleIn(x, y))
      {
        this.menuSelected = true;
        this.mainFocus = true;
        this.mainMenuIndex = itemIndexAt(x, y);
        handleSelection();
      }
    }
  }
  
  @Override
  public void onTouchMove(int x, int y) {}
  
  @Override
  public void onTouchScroll(int x, int y)
  {
    if (!this.touchDown) {
      onTouchDown(x, y);
    }
  }
  
  /**
   * Clears the highlight only for menu types 5 and 6 at cells 1, 2 or 5, and type 2 at cell 5;
   * otherwise the pressed cell stays highlighted, and type 0 never clears it.
   */
  @Override
  public void onTouchUp(int x, int y)
  {
    if ((this.mainFocus) && (this.menuType != 0))
    {
      if ((this.menuType == 6) || (this.menuType == 5))
      {
        if ((this.mainMenuIndex == 1) || (this.mainMenuIndex == 2) || (this.mainMenuIndex == 5)) {
          this.mainFocus = false;
        }
      }
      else if ((this.menuType == 2) && (this.mainMenuIndex == 5)) {
        this.mainFocus = false;
      }
    }
    Functions.printDebug("menu release");
    this.touchDown = false;
  }
  
  public void setMainFocus(boolean mainFocus)
  {
    this.mainFocus = mainFocus;
  }
  
  public void setMainIndex(int mainMenuIndex)
  {
    this.mainMenuIndex = mainMenuIndex;
  }
  
  public void setMenuType(int menuType)
  {
    this.menuType = menuType;
  }
  
  public void setStockMarket(int stockMarket)
  {
    this.stockMarket = stockMarket;
  }
  
  public void setStockType(int stockType)
  {
    this.stockType = stockType;
  }
}
