/*
 * Lays out up to three quote cells, each with a block of seven text items and either an intraday
 * chart or a candle chart. When activity.orientation is 0 the cells are stacked as rows; otherwise
 * they sit side by side as columns. layoutRows derives all cell geometry from GlobalState sizes
 * and the view rectangle. setItems, setTexts, setType, setDataLen, setClosePrice and setMinuteLen
 * or setKlineLen fill per-cell arrays, which addView then reads by cell index to build each chart.
 * onDraw paints the cell frames, then the text, then the charts on top; touches choose
 * selectIndex, and onTabSelected moves mode to 2 or 3.
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.view.KeyEvent;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.util.DrawUtil;

public class QuoteInfoView extends TabbedView
{
  private CandleChartView[] klineViews;
  private int klineCount;
  private Paint boldPaint = null;
  private int[] closePrices;
  private int[] dataLens;
  private int rowHeight;
  private int topY;
  private int secondY;
  private int thirdY;
  private int fourthY;
  /**
   * 0 after any tab selection, 2 after openDetail, 3 after openMoreInfo.
   */
  public int mode;
  private boolean moreInfo;
  private int labelWidth;
  private int valueWidth;
  private Paint smallPaint = null;
  private Paint valuePaint = null;
  private MinuteChartPanel[] minuteViews;
  private int minuteCount;
  /**
   * contentX and contentRight bound the name and code column of a cell; they are equal in the
   * second orientation.
   */
  private int contentX;
  private int contentRight;
  /**
   * A quarter of a cell's inner height; the four caption lines and the three divider lines in
   * drawCellGrid step by it.
   */
  private int rowSpacing;
  private int rowTop;
  /**
   * Per-cell chart offsets: in orientation 0 they step down from top by rowHeight, otherwise
   * across from left by valueWidth.
   */
  private int[] columnX;
  private int columnWidth;
  private int cellHeight;
  /**
   * Per cell: 1 selects a minute chart in addView, any other value a candle chart.
   */
  private int[] viewTypes;
  private String[][] items = (String[][])null;
  private int[][] itemColors = (int[][])null;
  private int[][] labelColors;
  private String[][] labelTexts;
  private int touchX;
  private int touchY;
  private int keyCode;
  private int selectIndex;

  public QuoteInfoView(Context context)
  {
    super(context);
    this.boldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.smallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    layoutRows();
  }

  /**
   * Recomputes geometry from GlobalState.quoteRect for the orientation at call time. Example: with
   * unitWidth and unitHeight 100, orientation 0 gives labelWidth 124, valueWidth 196, rowHeight
   * 100 and rowSpacing 97/4 = 24.
   */
  public void layoutRows()
  {
    super.setRect(GlobalState.quoteRect);
    if (this.activity.orientation == 0)
    {
      this.labelWidth = 124 * GlobalState.unitWidth / 100;
      this.valueWidth = 196 * GlobalState.unitWidth / 100;
      this.rowHeight = 100 * GlobalState.unitHeight / 100;
      this.topY = this.top;
      this.secondY = (this.topY + this.rowHeight);
      this.thirdY = (this.secondY + this.rowHeight);
      this.fourthY = (this.thirdY + this.rowHeight);
      // Charts sit in the left labelWidth strip of each row; text starts one pixel to its right,
      // and the name column is 4*titleTextSize - 5 wide.
      this.contentX = (1 + (this.left + this.labelWidth));
      this.contentRight = (this.contentX + 4 * GlobalState.titleTextSize - 5);
      this.rowSpacing = ((-3 + this.rowHeight) / 4);
      // Here rowTop comes from left and columnX from top; addView passes them to ScreenRect in the
      // opposite order from the other branch.
      this.rowTop = (2 + this.left);
      this.columnX = new int[3];
      this.columnX[0] = (2 + this.top);
      this.columnX[1] = (this.columnX[0] + this.rowHeight);
      this.columnX[2] = (this.columnX[1] + this.rowHeight);
      this.columnWidth = (-3 + this.labelWidth);
      this.cellHeight = (-3 + this.rowHeight);
    }
    else
    {
      this.labelWidth = 75 * GlobalState.widthRatioAlt / 100;
      this.valueWidth = 160 * GlobalState.widthRatioAlt / 100;
      this.rowHeight = 85 * GlobalState.unitSide / 100;
      this.rowSpacing = ((-3 + this.rowHeight) / 4);
      this.topY = this.top;
      this.secondY = (this.topY + this.rowHeight);
      this.contentX = (this.left + this.labelWidth);
      this.contentRight = (this.left + this.labelWidth);
      // Second orientation: a band of rowHeight at the top holds the text of three columns, and
      // the charts fill the height below it.
      this.rowTop = (2 + this.secondY);
      this.columnX = new int[3];
      this.columnX[0] = this.left;
      this.columnX[1] = (this.left + this.valueWidth);
      this.columnX[2] = (this.left + this.valueWidth + this.valueWidth);
      this.columnWidth = this.valueWidth;
      this.cellHeight = (this.height - this.rowHeight - 3);
    }
    this.boldPaint.setTextSize(GlobalState.titleTextSize);
    this.boldPaint.setFakeBoldText(true);
    this.valuePaint.setTextSize(GlobalState.fontSize);
    this.smallPaint.setTextSize(GlobalState.smallTextSize);
    this.klineCount = 0;
  }

  /**
   * The index is compared against key codes: DPAD_UP opens the detail mode and DPAD_DOWN the
   * more-info mode. mode is reset to 0 first, so any other value leaves it at 0; nothing happens
   * before setItems.
   */
  @Override
  public void onTabSelected(int index)
  {
    if (this.items == null)
      return;
    this.keyCode = index;
    this.mode = 0;
    switch (this.keyCode)
    {
    case KeyEvent.KEYCODE_DPAD_UP:
    	openDetail();
        break;
    case KeyEvent.KEYCODE_DPAD_DOWN:
        openMoreInfo();
        break;
    }
    	
  }

  @Override
  public void onTabReleased(int index)
  {
    this.keyCode = 0;
  }

  @Override
  public void onTouchDown(int x, int y)
  {
    if (!this.rect.isVisibleIn(x, y))
      return;
    this.touchY = y;
    this.touchX = x;
    if (this.items == null)
      return;
    // Orientation 0 picks a row by the distance from the view's top; the other picks a column by x
    // / valueWidth, where x is not offset by left. Example: valueWidth 160 and x 350 give index 2.
    if (this.activity.orientation == 0)
      this.selectIndex = ((y - this.rect.getTop()) / this.rowHeight);
    else
      this.selectIndex = (x / this.valueWidth);
    // The result is limited to the range 0..items.length.
    if (this.selectIndex < 0)
      this.selectIndex = 0;
    if (this.selectIndex > this.items.length)
      this.selectIndex = this.items.length;
  }

  @Override
  public void onTouchMove(int x, int y)
  {
  }

  @Override
  public void onTouchUp(int x, int y)
  {
  }

  /**
   * Builds the chart for cell index 0 to 2 (higher indexes are ignored) in the next free slot of
   * minuteViews or klineViews. setType, setDataLen, setClosePrice, setTexts and the matching
   * setMinuteLen or setKlineLen must have run first; reset, or setItems for candle charts only,
   * rewinds the slot counters. For a minute chart, the point count, baseline and labels are set
   * before setData, which reads them.
   */
  public void addView(int index, int[][] points, int precision)
  {
    if (index > 2)
      return;
    if (this.viewTypes[index] == 1)
    {
      this.minuteViews[this.minuteCount] = new MinuteChartPanel();
      this.minuteViews[this.minuteCount].setPointCount(this.dataLens[index]);
      this.minuteViews[this.minuteCount].setBaseline(this.closePrices[index]);
      this.minuteViews[this.minuteCount].setLabels(this.labelTexts[index], this.labelColors[index]);
      this.minuteViews[this.minuteCount].setData(points, precision);
      if (this.activity.orientation == 0)
        this.minuteViews[this.minuteCount].setLayout(new ScreenRect(this.rowTop, this.columnX[index], this.columnWidth, this.cellHeight));
      else
        this.minuteViews[this.minuteCount].setLayout(new ScreenRect(this.columnX[index], this.rowTop, this.columnWidth, this.cellHeight));
      this.minuteCount = (1 + this.minuteCount);
    }
    else
    {
      this.klineViews[this.klineCount] = new CandleChartView();
      if (this.activity.orientation == 0)
        this.klineViews[this.klineCount].setBounds(new ScreenRect(this.rowTop, this.columnX[index], this.columnWidth, this.cellHeight));
      else
    	  this.klineViews[this.klineCount].setBounds(new ScreenRect(this.columnX[index], this.rowTop, this.columnWidth, this.cellHeight));
      this.klineViews[this.klineCount].setMarkers(this.labelTexts[index], this.labelColors[index]);
      this.klineViews[this.klineCount].setData(points, precision);
      this.klineCount = (1 + this.klineCount);
    }
  }

  /**
   * Draws the three cell frames: in orientation 0 stacked at contentX, each valueWidth-3 wide and
   * one rowHeight apart; otherwise side by side along the top, each valueWidth wide.
   */
  public void drawHeaders(Canvas canvas)
  {
    int x = this.contentX;
    int y = 2 + this.topY;
    if (this.activity.orientation == 0)
    {
      drawCellGrid(canvas, x, y, -3 + this.valueWidth, -3 + this.rowHeight);
      drawCellGrid(canvas, x, y + this.rowHeight, -3 + this.valueWidth, -3 + this.rowHeight);
      drawCellGrid(canvas, x, y + this.rowHeight + this.rowHeight, -3 + this.valueWidth,  -3 + this.rowHeight);
    }
    else
    {
      drawCellGrid(canvas, this.left, y,this.valueWidth, -3 + this.rowHeight);
      drawCellGrid(canvas, this.left + this.valueWidth, y,this.valueWidth, -3 + this.rowHeight);
      drawCellGrid(canvas, this.left + this.valueWidth + this.valueWidth, y,this.valueWidth, -3 + this.rowHeight);
    }
  }

  /**
   * Writes the seven strings of cell index. Items 0 and 1, the name and code, go on two lines in
   * the left column, and item 2 goes in bold near the bottom of that column. Items 3 to 6 follow
   * four fixed captions in the bands that drawCellGrid separates. itemColors[index][4] colours the
   * entry-price caption and value and also the next two captions.
   */
  public void drawRowText(Canvas canvas, int index, int x, int y)
  {
    if (this.activity.orientation == 0)
    {
      // Both lines start at the x that centres item 0 in contentX..contentRight, so the code line
      // is left-aligned with the name rather than centred.
      int contentLeft = x + ((this.contentRight - this.contentX - DrawUtil.measureTextWidthAtSize(this.items[index][0], GlobalState.fontSize)) >> 1);
      this.valuePaint.setColor(this.itemColors[index][0]);
      DrawUtil.drawAlignedTextWithPaint(this.items[index][0], contentLeft, y + 8, Align.LEFT, canvas, this.valuePaint);
      this.valuePaint.setColor(this.itemColors[index][1]);
      DrawUtil.drawAlignedTextWithPaint(this.items[index][1], contentLeft, y + 8 + GlobalState.fontSize, Align.LEFT, canvas, this.valuePaint);
      this.boldPaint.setColor(this.itemColors[index][2]);
      int centerX = this.contentX + ((this.contentRight - this.contentX) >> 1);
      DrawUtil.drawAlignedTextWithPaint(this.items[index][2],  centerX, y + this.rowHeight - GlobalState.titleTextSize - 8, Align.CENTER, canvas, this.boldPaint);
      int labelLeft = 1 + this.contentRight;
      // Each caption line sits one rowSpacing lower and ends smallTextSize above a divider; values
      // start spacing1 = 3*smallTextSize + 1 to the right, for example 49 pixels at size 16.
      int labelY = y + this.rowSpacing - GlobalState.smallTextSize;
      int spacing1 = 1 + 3 * GlobalState.smallTextSize;
      this.smallPaint.setColor(this.itemColors[index][3]);
      DrawUtil.drawAlignedTextWithPaint("时    间", labelLeft, labelY, Align.LEFT, canvas, this.smallPaint);
      DrawUtil.drawAlignedTextWithPaint(this.items[index][3], labelLeft + spacing1, labelY, Align.LEFT, canvas, this.smallPaint);
      labelY = labelY + this.rowSpacing;
      this.smallPaint.setColor(this.itemColors[index][4]);
      DrawUtil.drawAlignedTextWithPaint("进入价", labelLeft, labelY, Align.LEFT, canvas, this.smallPaint);
      DrawUtil.drawAlignedTextWithPaint(this.items[index][4], labelLeft + spacing1, labelY, Align.LEFT, canvas, this.smallPaint);
      labelY = labelY + this.rowSpacing;
      this.smallPaint.setColor(this.itemColors[index][4]);
      DrawUtil.drawAlignedTextWithPaint("涨    幅", labelLeft, labelY, Align.LEFT, canvas, this.smallPaint);
      this.smallPaint.setColor(this.itemColors[index][5]);
      DrawUtil.drawAlignedTextWithPaint(this.items[index][5], labelLeft + spacing1, labelY, Align.LEFT, canvas, this.smallPaint);
      labelY = labelY + this.rowSpacing;
      this.smallPaint.setColor(this.itemColors[index][4]);
      DrawUtil.drawAlignedTextWithPaint("收    益", labelLeft, labelY, Align.LEFT, canvas, this.smallPaint);
      this.smallPaint.setColor(this.itemColors[index][6]);
      DrawUtil.drawAlignedTextWithPaint(this.items[index][6], labelLeft + spacing1, labelY, Align.LEFT, canvas, this.smallPaint);
    }
    else
    {
      // Same layout as the first branch, but the name column is centred in labelWidth from x, with
      // a top inset of 6 and a bottom inset of 1.
      int i = x + ((-DrawUtil.measureTextWidthAtSize(this.items[index][0], GlobalState.fontSize) + this.labelWidth) >> 1);
      this.valuePaint.setColor(this.itemColors[index][0]);
      DrawUtil.drawAlignedTextWithPaint(this.items[index][0], i, y + 6, Align.LEFT, canvas, this.valuePaint);
      this.valuePaint.setColor(this.itemColors[index][1]);
      DrawUtil.drawAlignedTextWithPaint(this.items[index][1], i, y + 6 + GlobalState.fontSize, Align.LEFT, canvas, this.valuePaint);
      this.boldPaint.setColor(this.itemColors[index][2]);
      int centerX = x + (this.labelWidth >> 1);
      DrawUtil.drawAlignedTextWithPaint(this.items[index][2], centerX, y + this.rowHeight - GlobalState.titleTextSize - 1, Align.CENTER, canvas, this.boldPaint);
      int labelLeft = 1 + (x + this.labelWidth);
      int labelY = y + this.rowSpacing - GlobalState.smallTextSize;
      int spacing1 = 1 + 3 * GlobalState.smallTextSize;
      this.smallPaint.setColor(this.itemColors[index][3]);
      DrawUtil.drawAlignedTextWithPaint("时    间", labelLeft, labelY, Align.LEFT, canvas, this.smallPaint);
      DrawUtil.drawAlignedTextWithPaint(this.items[index][3], labelLeft + spacing1, labelY, Align.LEFT, canvas, this.smallPaint);
      labelY = labelY + this.rowSpacing;
      this.smallPaint.setColor(this.itemColors[index][4]);
      DrawUtil.drawAlignedTextWithPaint("进入价", labelLeft, labelY, Align.LEFT, canvas, this.smallPaint);
      DrawUtil.drawAlignedTextWithPaint(this.items[index][4], labelLeft + spacing1, labelY, Align.LEFT, canvas, this.smallPaint);
      labelY = labelY + this.rowSpacing;
      this.smallPaint.setColor(this.itemColors[index][4]);
      DrawUtil.drawAlignedTextWithPaint("涨    幅", labelLeft, labelY, Align.LEFT, canvas, this.smallPaint);
      this.smallPaint.setColor(this.itemColors[index][5]);
      DrawUtil.drawAlignedTextWithPaint(this.items[index][5], labelLeft + spacing1, labelY, Align.LEFT, canvas, this.smallPaint);
      labelY = labelY + this.rowSpacing;
      this.smallPaint.setColor(this.itemColors[index][4]);
      DrawUtil.drawAlignedTextWithPaint("收    益", labelLeft, labelY, Align.LEFT, canvas, this.smallPaint);
      this.smallPaint.setColor(this.itemColors[index][6]);
      DrawUtil.drawAlignedTextWithPaint(this.items[index][6], labelLeft + spacing1, labelY, Align.LEFT, canvas, this.smallPaint);
    }
  }

  /**
   * Outlines a cell, draws the vertical divider between the name column and the caption area, then
   * draws three horizontal lines rowSpacing apart across the caption area only. The divider is at
   * x + labelWidth when orientation is 1 and at contentRight for any other value.
   */
  public void drawCellGrid(Canvas canvas, int x, int y, int width, int height)
  {
    DrawUtil.textPaint.setColor(Color.GRAY);
    DrawUtil.linePaint.setColor(Color.GRAY);
    DrawUtil.strokeRect(x, y, width, height, canvas);
    int lineX = this.contentRight;
    if (this.activity.orientation == 1)
      lineX = this.labelWidth + x;
    DrawUtil.drawLine(lineX, y, lineX, y + height, canvas);
    int lineY = y + this.rowSpacing;
    DrawUtil.drawLine(lineX, lineY, x + width, lineY, canvas);
    lineY = lineY + this.rowSpacing;
    DrawUtil.drawLine(lineX, lineY, x + width, lineY, canvas);
    lineY = lineY + this.rowSpacing;
    DrawUtil.drawLine(lineX, lineY, x + width, lineY, canvas);
  }

  public void setTexts(String[][] labels, int[][] labelColors)
  {
    this.labelColors = labelColors;
    this.labelTexts = labels;
  }

  /**
   * Rewinds both slot counters so the next addView calls overwrite from slot 0; views already
   * stored are kept and still drawn until replaced.
   */
  public void reset()
  {
    this.minuteCount = 0;
    this.klineCount = 0;
  }

  public void drawRows(Canvas canvas)
  {
    if (this.items == null)
      return;
    // Orientation 0 places each row rowHeight lower, plus 4 pixels; otherwise each column starts
    // valueWidth further right along the top.
    for (int i = 0; i < this.items.length; i++)
      if (this.activity.orientation == 0)
        drawRowText(canvas, i, this.contentX, this.topY + 4 + this.rowHeight * i);
      else
        drawRowText(canvas, i, this.left + this.valueWidth * i, this.topY);
  }

  /**
   * Keeps the caller's arrays and edits names and codes in place; resets klineCount but not
   * minuteCount.
   */
  public void setItems(String[][] data, int[][] itemColors)
  {
    this.items = data;
    this.itemColors = itemColors;
    // In orientation 0 the limit is 4*titleTextSize - 5; in the other orientation contentRight
    // equals contentX, so the limit is 0 and any name over four characters is cut to four. Width
    // is checked with DrawUtil.measureTextWidth, not the fontSize measure used when drawing.
    int labelWidth = this.contentRight - this.contentX;
    for (int i = 0; i < this.items.length; i++)
    {
      while ((DrawUtil.measureTextWidth(this.items[i][0]) > labelWidth) && (this.items[i][0].length() > 4))
        this.items[i][0] = this.items[i][0].substring(0, -1 + this.items[i][0].length());
      // strip the market prefix from the stock code
      if (this.items[i][1].length() > 2)
      {
        // Only the listed two-letter prefixes are removed, so "SH600000" becomes "600000"; a code
        // of two characters or fewer, or one with another prefix, is left as it is.
        String marketPrefix = this.items[i][1].substring(0, 2);
        if ((marketPrefix.equals("SZ")) || (marketPrefix.equals("SH")) || (marketPrefix.equals("BI")) || (marketPrefix.equals("SC")) || (marketPrefix.equals("DC")) || (marketPrefix.equals("ZC")) || (marketPrefix.equals("SF")) || (marketPrefix.equals("SG")) || (marketPrefix.equals("FE")))
        {
          String code = this.items[i][1].substring(2, this.items[i][1].length());
          this.items[i][1] = code;
        }
      }
    }
    this.klineCount = 0;
  }

  /**
   * Needs items and the flag from setMoreInfo; sets mode 3, then calls activity.canRefresh().
   */
  public void openMoreInfo()
  {
    if (this.items == null || !this.moreInfo)
      return;
    this.mode = 3;
    this.activity.canRefresh();
  }

  /**
   * Needs items; sets mode 2, then calls activity.canRefresh().
   */
  public void openDetail()
  {
    if (this.items == null)
      return;
    this.mode = 2;
    this.activity.canRefresh();
  }

  public void setMoreInfo(boolean moreInfo)
  {
    this.moreInfo = moreInfo;
  }

  public int getSelectIndex()
  {
    return this.selectIndex;
  }

  /**
   * Without items, returns a one-element array whose only entry is null; otherwise returns the row
   * at selectIndex as set by onTouchDown.
   */
  public String[] getSelectItem()
  {
    if (this.items == null)
      return new String[1];
    return this.items[this.selectIndex];
  }

  /**
   * Charts are drawn last, over the frames and text; empty slots are skipped, and minute charts
   * are drawn after candle charts.
   */
  @Override
  public void onDraw(Canvas canvas)
  {
    drawHeaders(canvas);
    drawRows(canvas);
    if (this.klineViews != null)
      for (int i = 0; i < this.klineViews.length; i++)
      {
        if (this.klineViews[i] != null)
          this.klineViews[i].draw(canvas);
      }
    if (this.minuteViews != null)
      for (int i = 0; i < this.minuteViews.length; i++)
        if (this.minuteViews[i] != null)
          this.minuteViews[i].draw(canvas);
  }

  /**
   * A scroll inside the view calls activity.onRefresh(); the coordinates serve only for the hit
   * test.
   */
  @Override
  public void onTouchScroll(int x, int y)
  {
    if (!this.rect.isVisibleIn(x, y))
      return;
    this.activity.onRefresh();
  }

  public void setClosePrice(int[] closePrices)
  {
    this.closePrices = closePrices;
  }

  public void setDataLen(int[] dataLens)
  {
    this.dataLens = dataLens;
  }

  /**
   * The cap of 3 matches addView, which accepts cell indexes 0 to 2; the new array drops any
   * charts stored before.
   */
  public void setKlineLen(int klineLen)
  {
	  this.klineViews = new CandleChartView[klineLen > 3 ? 3 : klineLen];
  }

  public void setMinuteLen(int minuteLen)
  {
    this.minuteViews = new MinuteChartPanel[minuteLen > 3 ? 3 : minuteLen];
  }

  public void setType(int[] viewTypes)
  {
    this.viewTypes = viewTypes;
  }
}
