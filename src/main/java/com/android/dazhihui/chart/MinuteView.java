/*
 * Draws an intraday minute chart for one stock: a header with the latest price, change and name, a
 * price panel with the price and average lines, a volume panel and, in modes 2 and 3, a sub-panel
 * showing one of three level-2 series. setMinuteData parses packets into minuteData rows and
 * cumulativePrice and merges each later batch at insertOffset. The level-2 and index setters reuse
 * that offset, so a batch's minute data must be set before its companion series. setMode and
 * setRect call updateLayout, which derives the panel rectangles and buttons from mode, and onDraw
 * recomputes the price scale with computeRange on every frame before drawing. Touch and key
 * handlers pick a point through setIndex, which arms hintFrames; each later frame draws a
 * crosshair and a value panel and counts those frames down.
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.util.DrawUtil;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.view.BrowserScreen;
import com.android.dazhihui.view.KlineScreen;
import com.android.dazhihui.view.MinuteScreen;

public class MinuteView
  extends TabbedView
{
  /**
   * Static, so every instance shares it. drawAlignedText draws with it, and drawInfoPanel and
   * drawHintPanel change its colour, alpha and style. Those settings carry over to the next user,
   * so each caller sets the colour just before drawing.
   */
  private static Paint textPaint = new Paint(1);
  public ScreenRect l2Button;
  public ScreenRect klineButton;
  public ScreenRect prevButton;
  public ScreenRect nextButton;
  Bitmap hintBitmap;
  Canvas hintCanvas;
  /**
   * Starts at 241. setMinuteData replaces it with the session point count plus one when
   * GlobalState.pageType is 2. The level-2 arrays are allocated at 241 rows whatever this value
   * is.
   */
  public int maxPoints = 241;
  private int amount;
  private int closePrice;
  /**
   * One row per time point, allocated with null rows by setDataLen. Column 0 is the time, 1 the
   * price shown as 现价, 2 the average shown as 均价, 3 the per-point volume once fillMissingData has
   * run, and 4 the holding, present only when dataColumns is 1.
   */
  private int[][] minuteData;
  /**
   * Running totals read from each sample's third field, parallel to minuteData. fillMissingData
   * turns the difference between neighbours into column 3 of minuteData.
   */
  private int[] cumulativePrice;
  private String title = "(分时图)";
  private byte precision;
  /**
   * Layout selector. Modes 0, 2 and 4 keep a left margin for labels and the info panel. Modes 1, 3
   * and 5 use a 2-pixel margin and a floating hint box. Modes 2 and 3 add the level-2 sub-panel.
   * Mode 3 lifts the header by the title bar height, and mode 6 draws only the header.
   */
  private int mode = 1;
  private int infoHeight;
  private int leftMargin;
  private int chartWidth;
  private int priceHeight;
  private int volumeHeight;
  private int volumeTop;
  private int subTop;
  private int subHeight;
  private int fullPriceHeight;
  private int plotLeft;
  private int plotWidth;
  /**
   * Both values are read from the packet header in setMinuteData. pointCount sizes the sample
   * batch and position is also copied into GlobalState.minutePosition.
   */
  private int position = 0;
  private int pointCount;
  /**
   * drawMinuteLines places the news icon again when infoTime differs from lastInfoTime, or when
   * refreshInfo is set and infoTime is non-zero. It then copies infoTime here so that the
   * placement happens once per trigger.
   */
  private int infoTime = 0;
  private int lastInfoTime = 0;
  private int stockType;
  private int minTradeVol = 0;
  private int maxTradeVol = 0;
  private int[] tradeVolume = null;
  private int[][] level2BuySell = (int[][]) null;
  private int[][] level2Ddx = (int[][]) null;
  private int minBuySell = 0;
  private int maxBuySell = 0;
  private int ddxMax = 0;
  private int ddxMin = 0;
  /**
   * 0 selects ddx, 1 the trade-volume series and 2 the buy/sell pair. Every switch on it in
   * drawing code uses these three cases.
   */
  private int level2Kind = 1;
  private int[] indexUpDown = null;
  private ScreenRect chartRect;
  /**
   * Number of filled rows counted from index 0. Zero makes onDraw stop after the header and makes
   * setIndex ignore input, and setMinuteData treats zero as the first batch.
   */
  private int dataCount = 0;
  /**
   * -1 means no point is selected. Panels then show the latest point (dataCount - 1) instead.
   */
  private int selectedIndex = -1;
  /**
   * Titles, values and colours are parallel arrays. The info panels show the first five rows, or
   * all seven when dataColumns is 1.
   */
  private String[] columnTitles = { "时间", "现价", "涨幅", "均价", "现量", "持仓", "增仓" };
  private String[] columnValues = { "", "", "", "", "", "", "" };
  private int[] columnColors = { -16777216, -16777216, -16777216, -16777216, -16777216, -16777216, -16777216 };
  /**
   * Recomputed by computeRange on every frame. priceToY and volumeToY divide by these values, so
   * they must be set before any line is drawn.
   */
  private int maxValue = 0;
  private int minValue = 0;
  private int maxDiff = 0;
  private int extraOffset = 0;
  /**
   * Index at which the latest minute batch was stored. setDataBuySellVol, setDataDDX,
   * setDataTradeVol and setDataIndexUpDown place their own batches at this same offset.
   */
  private int insertOffset = 0;
  /**
   * Shared by two methods. drawTitleBar stores the header gap here, and drawInfoPanel overwrites
   * it with the vertical gap between rows.
   */
  private int rowSpacing;
  /**
   * Starts true, so volume and price labels sit at the right edge in modes 1, 3 and 5. onDraw sets
   * it false once the middle row holds data, and nothing in this class sets it back to true.
   */
  private boolean fullWidthLabels = true;
  private int labelStyle = 1;
  private int dataColumns;
  private boolean refreshInfo = false;
  /**
   * Frame countdown for the crosshair and the value panels. setIndex sets it to 200, and each call
   * of drawInfoPanel or drawHintPanel lowers it by one, stopping at zero.
   */
  private int hintFrames;
  /**
   * The watermark is drawn for this many frames. When the count reaches zero, GlobalState.showHint
   * is cleared.
   */
  private int watermarkFrames = 30;
  private int keyCode;
  private int leftWidth;
  private int rightWidth;
  private int gapWidth;
  private int labelWidth;
  private int halfWidth;
  /**
   * Stored by setPriceRange. computeRange reads them only when stockType is not 0.
   */
  private int fixedMax;
  private int fixedMin;
  private ScreenRect subRect;
  /**
   * Only index 6 is read. It is the baseline holding that the first point's 增仓 change is measured
   * against.
   */
  private int[] futureStaticData;
  Paint paint = new Paint(1);
  private ScreenRect newsRect;
  /**
   * Four entries each, from setLabelColors and setLabelTexts. The header draws only index 0 (最高)
   * and index 1 (最低).
   */
  private int[] highLowColors;
  private String[] highLowTexts;
  /**
   * Key for the cached hint bitmap. The bitmap is redrawn only when selectedIndex differs from
   * this value.
   */
  int lastSelectedIndex = -1;
  /**
   * Loaded once, at construction, as an iconSize-square bitmap. release() drops it.
   */
  private Bitmap watermark = DrawUtil.loadScaledBitmap(activity.getResources(), ResourceIds.DrawableIds.minuteHint, GlobalState.iconSize, GlobalState.iconSize);
  
  public MinuteView(Context context)
  {
    super(context);
  }
  
  /**
   * Shortens a number of 7 or more digits to four significant characters for axis labels. Under 10
   * digits the decimal point goes 4 places from the right; from 10 digits it goes 8 places from
   * the right. The result keeps the first five characters, and a trailing point is dropped. For
   * example "3000000" gives "300.0000" and then "300.0", "12345678" gives "1234.", trimmed to
   * "1234", and "1234567890" gives "12.34". The substring calls need at least five characters
   * after the point is inserted.
   */
  private String formatShortNumber(String text)
  {
    text = text.trim();
    int digits = text.length();
    String result;
    if (digits < 10)
    {
      StringBuffer sb = new StringBuffer();
      sb.append(text.substring(0, digits - 4)).append(".").append(text.substring(digits - 4, digits));
      String result1 = sb.toString();
      StringBuffer sb2 = new StringBuffer();
      sb2.append(result1.substring(0, 5));
      String result2 = sb2.toString();
      // A point in the fifth position would leave a dangling separator, so only the four digits
      // before it are kept.
      if (result2.charAt(4) == '.')
      {
        sb2 = new StringBuffer();
        sb2.append(result2.substring(0, 4));
      }
      result = sb2.toString();
    }
    else
    {
      StringBuffer sb = new StringBuffer();
      sb.append(text.substring(0, digits - 8)).append(".").append(text.substring(digits - 8, digits));
      String result1 = sb.toString();
      StringBuffer sb2 = new StringBuffer();
      sb2.append(result1.substring(0, 5));
      String result2 = sb2.toString();
      if (result2.charAt(4) == '.')
      {
        sb2 = new StringBuffer();
        sb2.append(result2.substring(0, 4));
      }
      result = sb2.toString();
    }
    return result;
  }
  
  /**
   * Draws the panel frame, the price/volume divider, the vertical line at the left margin and a
   * solid line at the middle of the price panel. Dotted lines, one pixel every 3 pixels, mark the
   * price quarters, the volume middle, the sub-panel middle and the vertical centre of the day.
   */
  private void drawGrid(Canvas canvas)
  {
    DrawUtil.textPaint.setColor(-10000537);
    
    DrawUtil.strokeRect(this.left + 1, this.infoHeight + this.top + 2, this.left + this.width - 2, this.height - this.infoHeight - 2, canvas);
    
    DrawUtil.linePaint.setColor(-10000537);
    DrawUtil.drawLine(this.left + 1, this.volumeTop + this.top + 2, this.left + this.width - 2, this.volumeTop + this.top + 2, canvas);
    
    DrawUtil.drawLine(this.left + this.leftMargin - 1, this.infoHeight + this.top, this.left + this.leftMargin - 1, this.volumeTop + this.top + this.volumeHeight, canvas);
    
    DrawUtil.drawLine(this.left + this.leftMargin, this.infoHeight + this.top + this.priceHeight / 2, this.left + this.width - 2, this.infoHeight + this.top + this.priceHeight / 2, canvas);
    
    // In the sub-panel modes a line separates the sub-panel's title row, which sits textHeight
    // above subTop.
    if ((this.mode == 3) || (this.mode == 2)) {
      DrawUtil.drawLine(this.left + this.leftMargin + 1, this.subTop + 1 - PriceFormat.textHeight, this.left + this.width - 2, this.subTop + 1 - PriceFormat.textHeight, canvas);
    }
    // subTop already includes this.top, unlike infoHeight and volumeTop, which is why only the
    // last entry omits the top offset.
    int[] horizontalYs = { this.infoHeight + this.top + this.priceHeight / 4, this.infoHeight + this.top + this.priceHeight / 2, this.infoHeight + this.top + this.priceHeight * 3 / 4, this.volumeTop + this.top + this.volumeHeight / 2, this.subTop + (this.subHeight - PriceFormat.textHeight) / 2 };
    
    for (int y : horizontalYs)
    {
      for (int x = this.left + this.leftMargin + 1; x < this.width - 1; x += 3) {
        DrawUtil.drawLine(x, y, x, y, canvas);
      }
    }
    // Horizontal midpoint of the plot area, where the dotted vertical line crosses both the price
    // and the volume panels.
    int centerX = this.left + this.leftMargin + this.chartWidth / 2;
    
    for (int y = this.infoHeight + this.top + 1; y <= this.infoHeight + this.top + this.priceHeight + this.subHeight; y += 3) {
      DrawUtil.drawLine(centerX, y, centerX, y, canvas);
    }
    for (int y = this.volumeTop + this.top + 1; y <= this.volumeTop + this.top + this.volumeHeight + this.subHeight + PriceFormat.textHeight; y += 3) {
      DrawUtil.drawLine(centerX, y, centerX, y, canvas);
    }
  }
  
  /**
   * Draws two labels: maxVolume at the top of the volume panel and half of it at the middle, with
   * no zero label. For stockType 0, labels of 7 or more digits are shortened, adding 万 below 10
   * digits and 亿 from 10. For example, a maxVolume of 3000000 gives "300.0万" and "150.0万".
   */
  private void drawVolumeAxis(Canvas canvas, int maxVolume, int color)
  {
    DrawUtil.labelPaint.setColor(color);
    for (int i = 0; i < 2; i++)
    {
      int y = this.volumeTop + 2 + (this.volumeHeight - PriceFormat.textHeight) * i / 2;
      // (2 - i) * maxVolume / 2 gives maxVolume for i = 0 and maxVolume / 2 for i = 1. The
      // multiplication comes before the division, so an odd maximum still rounds only once.
      String label = String.valueOf((2 - i) * maxVolume / 2);
      if ((this.stockType == 0) && (label.length() >= 7)) {
        if (label.length() < 10) {
          label = formatShortNumber(label) + "万";
        } else {
          label = formatShortNumber(label) + "亿";
        }
      }
      // Modes 0, 2 and 4 right-align labels against the left margin. Modes 1, 3 and 5 put them
      // inside the chart, at its right edge while fullWidthLabels is true and at its left edge
      // afterwards.
      if ((this.mode == 0) || (this.mode == 2) || (this.mode == 4))
      {
        PriceFormat.drawAlignedText(canvas, label, this.left + this.leftMargin - 3, y + this.top, 24);
      }
      else if ((this.mode == 1) || (this.mode == 3) || (this.mode == 5)) {
        if (this.fullWidthLabels) {
          PriceFormat.drawAlignedText(canvas, label, this.left + this.leftMargin + this.chartWidth - 3, y + this.top, 24);
        } else {
          PriceFormat.drawAlignedText(canvas, label, this.left + this.leftMargin + 2, y + this.top, 20);
        }
      }
    }
  }
  
  /**
   * Draws five evenly spaced labels from max down to min. With max 1100 and min 900 they read
   * 1100, 1050, 1000, 950 and 900. computeRange centres the scale on the close, so the third label
   * equals the close price. Negative values get no label.
   */
  private void drawPriceAxis(Canvas canvas, int max, int min, int decimals, boolean useThreeColors)
  {
    for (int i = 0; i < 5; i++)
    {
      int price = max - (max - min) * i / 4;
      if (price >= 0)
      {
        int y = this.infoHeight + 2 + (this.priceHeight - PriceFormat.textHeight - 4) * i / 4;
        
        String label = PriceFormat.formatAxisValue(price, decimals);
        // Removes the last decimals + 1 characters. With decimals 2, "3012.45" becomes "3012", so
        // stockType 0 labels show whole units.
        if (this.stockType == 0) {
          label = label.substring(0, label.length() - decimals - 1);
        }
        // In three-colour mode the two upper labels share one colour, the middle label another,
        // and the two lower labels a third.
        if (useThreeColors) {
          DrawUtil.labelPaint.setColor(i < 2 ? -65536 : i == 2 ? -1 : -16711936);
        } else {
          DrawUtil.labelPaint.setColor(Color.RED);
        }
        if ((this.mode == 0) || (this.mode == 2) || (this.mode == 4))
        {
          PriceFormat.drawAlignedText(canvas, label, this.left + this.leftMargin - 3, y + this.top, 24);
        }
        else if ((this.mode == 1) || (this.mode == 3) || (this.mode == 5)) {
          if (this.fullWidthLabels) {
            PriceFormat.drawAlignedText(canvas, label, this.left + this.leftMargin + this.chartWidth - 3, y + this.top, 24);
          } else {
            PriceFormat.drawAlignedText(canvas, label, this.left + this.leftMargin + 2, y + this.top, 20);
          }
        }
      }
    }
  }
  
  /**
   * Positions the text before drawing it. Flag 0x8 right-aligns at x, otherwise 0x1 centres it.
   * Flag 0x20 moves the text up by textHeight, otherwise 0x2 moves it up by half. The flags 20 and
   * 24 used in this class carry neither vertical bit, so 20 draws left-aligned and 24
   * right-aligned. A null name is drawn as "--", and the baseline sits 12 pixels below y.
   */
  public static void drawAlignedText(Canvas canvas, String name, int x, int y, int alignment)
  {
    int width = DrawUtil.measureSmallTextWidth(name);
    if ((alignment & 0x8) != 0) {
      x -= width;
    } else if ((alignment & 0x1) != 0) {
      x -= width / 2;
    }
    if ((alignment & 0x20) != 0) {
      y -= PriceFormat.textHeight;
    } else if ((alignment & 0x2) != 0) {
      y -= PriceFormat.textHeight / 2;
    }
    if (name == null) {
      name = "--";
    }
    textPaint.setTextSize(PriceFormat.textSize);
    textPaint.setTextAlign(Paint.Align.LEFT);
    canvas.drawText(name, x, y + 12, textPaint);
  }
  
  /**
   * Uses the newsRect found by drawMinuteLines. onDraw calls this before drawMinuteLines, so a
   * newly placed icon first appears on the following frame.
   */
  private void drawNewsIcon(Canvas canvas)
  {
    if (this.newsRect != null)
    {
      int cx = this.newsRect.left;
      int cy = this.newsRect.top;
      DrawUtil.drawBitmap(GlobalState.newsIcon, cx, cy, canvas);
    }
  }
  
  /**
   * Draws the crosshair while hintFrames is positive. The vertical line spans from the header down
   * through the sub-panel, and the horizontal line passes through the selected price. The canvas
   * state is saved and restored around the clip.
   */
  private void drawSelection(Canvas canvas)
  {
    if ((this.hintFrames <= 0) || (this.selectedIndex == -1) || (this.minuteData[this.selectedIndex] == null)) {
      return;
    }
    canvas.save();
    DrawUtil.clipRect(this.left, this.top, this.width, this.height, canvas);
    
    // The x position scales the index by chartWidth over the total number of slots. For example,
    // chartWidth 480, 241 slots and index 120 give leftMargin + 239.
    int x = this.leftMargin + this.chartWidth * this.selectedIndex / this.minuteData.length;
    DrawUtil.drawLineWithColor(this.left + x, this.top + this.infoHeight + 2, x + this.left, this.top + this.volumeTop + this.volumeHeight - 1 + this.subHeight + PriceFormat.textHeight, -4625664, canvas);
    
    int y = priceToY(this.minuteData[this.selectedIndex][1] - this.minValue, this.maxValue - this.minValue);
    
    DrawUtil.drawLineWithColor(this.left + 1, this.top + y + 2, this.left + this.width - 2, y + this.top + 2, -4625664, canvas);
    
    canvas.restore();
  }
  
  /**
   * The volume labels are always drawn. The price labels are left out in modes 1, 3 and 5 while a
   * selection is showing.
   */
  private void drawAxisLabels(Canvas canvas)
  {
    drawVolumeAxis(canvas, this.maxDiff, -256);
    if ((this.hintFrames > 0) && ((this.mode == 1) || (this.mode == 3) || (this.mode == 5))) {
      return;
    }
    drawPriceAxis(canvas, this.maxValue, this.minValue, this.precision, true);
  }
  
  /**
   * Maps a ddx value into the sub-panel, with ddxMax at subTop and ddxMin at the bottom. ddxMin
   * starts at 0 and only decreases, so it is never positive. With ddxMax 30, ddxMin -10 and
   * subHeight 80, the range is 40: 0 maps to subTop + 60, -10 to the bottom and 30 to subTop. A
   * zero range is replaced by 1 to avoid dividing by zero.
   */
  private int ddxToY(int ddx)
  {
    int range = this.ddxMax + Math.abs(this.ddxMin);
    if (range == 0) {
      range = 1;
    }
    // A negative value lies below zero by its absolute size, so its offset is that amount plus
    // ddxMax.
    int offset = ddx < 0 ? Math.abs(ddx) + this.ddxMax : this.ddxMax - ddx;
    
    return this.subTop + this.subHeight * offset / range;
  }
  
  // Fills empty points from their neighbours, then falls back to the close price.
  private void fillMissingData()
  {
    try {
      // Forward pass over rows 1 to length - 2. A zero price, average or running total copies the
      // previous row's value, so a gap repeats the last known figure. A copied running total makes
      // that point's derived volume zero.
      for (int i = 1; i < this.minuteData.length - 1; i++) {
        if (this.minuteData[i] != null)
        {
          if (this.minuteData[i][1] == 0) {
            this.minuteData[i][1] = this.minuteData[(i - 1)][1];
          }
          if (this.minuteData[i][2] == 0) {
            this.minuteData[i][2] = this.minuteData[(i - 1)][2];
          }
          if (this.cumulativePrice[i] == 0) {
            this.cumulativePrice[i] = this.cumulativePrice[(i - 1)];
          }
        }
      }
    }
    catch (Exception exception) {}
    try
    {
      // Backward pass that fills zeros still left near the front, such as at index 0, from the row
      // after.
      for (int i = this.minuteData.length - 1; i >= 0; i--) {
        if (this.minuteData[i] != null)
        {
          if (this.minuteData[i][1] == 0) {
            this.minuteData[i][1] = this.minuteData[(i + 1)][1];
          }
          if (this.minuteData[i][2] == 0) {
            this.minuteData[i][2] = this.minuteData[(i + 1)][2];
          }
          if (this.cumulativePrice[i] == 0) {
            this.cumulativePrice[i] = this.cumulativePrice[(i + 1)];
          }
        }
      }
    }
    catch (Exception exception1) {}
    // If the first point still has no price after both passes, its price and average fall back to
    // the close, so the line starts at the reference level.
    if (this.minuteData[0][1] == 0)
    {
      this.minuteData[0][1] = this.closePrice;
      this.minuteData[0][2] = this.closePrice;
    }
    // Final pass from the end down to index 1. Remaining zeros become the close price, and column
    // 3 becomes the difference of running totals: 5000 then 5600 gives 600. Null rows throw, and
    // the per-row catch skips them. Row 0 keeps the raw total it was read with.
    for (int i = this.minuteData.length - 1; i > 0; i--)
    {
      try
      {
        if (this.minuteData[i][1] == 0) {
          this.minuteData[i][1] = this.closePrice;
        }
        if (this.minuteData[i][2] == 0) {
          this.minuteData[i][2] = this.closePrice;
        }
        this.minuteData[i][3] = (this.cumulativePrice[i] - this.cumulativePrice[(i - 1)]);
      }
      catch (Exception exception2) {}
    }
    this.minuteData[0][3] = this.minuteData[0][3];
  }
  
  /**
   * Writes the maximum and minimum of the current level-2 series beside the sub-panel, using three
   * decimals for ddx and plain integers otherwise. drawLevel2Panel calls this only in modes 2 and
   * 3, and only the 0/2/4 branch draws, so the labels appear in mode 2 alone.
   */
  private void drawLevel2Values(Canvas canvas)
  {
    DrawUtil.labelPaint.setColor(Color.RED);
    String maxName = "";
    String minName = "";
    switch (this.level2Kind)
    {
    case 0: 
      maxName = PriceFormat.formatPrice(this.ddxMax, 3);
      minName = PriceFormat.formatPrice(this.ddxMin, 3);
      break;
    case 1: 
      maxName = String.valueOf(this.maxTradeVol);
      minName = String.valueOf(this.minTradeVol);
      break;
    case 2: 
      maxName = String.valueOf(this.maxBuySell);
      minName = String.valueOf(this.minBuySell);
    }
    // The maximum is right-aligned above the sub-panel's top, and the minimum sits near its bottom
    // using flag 40.
    if ((this.mode == 0) || (this.mode == 2) || (this.mode == 4))
    {
      PriceFormat.drawAlignedText(canvas, maxName, this.left + this.leftMargin - 3, this.subTop + 2 - PriceFormat.textHeight, 24);
      PriceFormat.drawAlignedText(canvas, minName, this.left + this.leftMargin - 3, this.subTop + this.subHeight - 2, 40);
    }
    else if ((this.mode == 1) || (this.mode == 3) || (this.mode == 5)) {}
  }
  
  /**
   * Places an index up/down value around the middle line of the price panel, with positive values
   * above it. With priceHeight 200 the scale is (50 - 2) / 120 pixels per unit, so 120 sits 48
   * pixels above the middle and -60 sits 24 pixels below it.
   */
  private int changeToY(int value)
  {
    return this.top + this.infoHeight + (this.priceHeight >> 1) - ((this.priceHeight >> 2) - 2) * value / 120;
  }
  
  /**
   * Linear price scale, returned relative to the view's top. diff 0 maps to the panel's bottom
   * edge and diff == range to one pixel below the header. For example, infoHeight 40, priceHeight
   * 200, range 200 and diff 100 give 40 + 200 - 99 = 141. Callers add top + 2.
   */
  private int priceToY(int diff, int range)
  {
    return this.infoHeight + this.priceHeight - (this.priceHeight - 1) * diff / range;
  }
  
  /**
   * Scans the filled rows for the highest and lowest price or average and for the largest volume.
   * It then replaces the price bounds with a range centred on the close, so equal moves up and
   * down span equal heights.
   */
  private void computeRange()
  {
    if (this.minuteData == null) {
      return;
    }
    this.maxValue = Integer.MIN_VALUE;
    this.minValue = Integer.MAX_VALUE;
    this.maxDiff = Integer.MIN_VALUE;
    for (int i = 0; i < this.dataCount; i++) {
      if (this.minuteData[i] != null)
      {
        if (this.minuteData[i][1] > this.maxValue) {
          this.maxValue = this.minuteData[i][1];
        }
        if (this.minuteData[i][1] < this.minValue) {
          this.minValue = this.minuteData[i][1];
        }
        if (this.minuteData[i][2] > this.maxValue) {
          this.maxValue = this.minuteData[i][2];
        }
        if (this.minuteData[i][2] < this.minValue) {
          this.minValue = this.minuteData[i][2];
        }
        if (this.minuteData[i][3] > this.maxDiff) {
          this.maxDiff = this.minuteData[i][3];
        }
      }
    }
    // stockType 0 widens the range to a whole percentage above the largest deviation. With close
    // 1000, high 1032 and low 990, diff is 32, pct = 3200 / 1000 + 1 = 4, and the scale is 960 to
    // 1040.
    if (this.stockType == 0)
    {
      int diff = Math.max(Math.abs(this.maxValue - this.closePrice), Math.abs(this.minValue - this.closePrice));
      
      int base = this.closePrice;
      // A zero close would divide by zero in the percentage step, so a fixed 0 to 2 scale is used
      // instead.
      if (base == 0)
      {
        this.maxValue = 2;
        this.minValue = 0;
      }
      else
      {
        int pct = diff * 100 / base + 1;
        this.maxValue = (base + base * pct / 100);
        this.minValue = (base - base * pct / 100);
      }
    }
    else
    {
      // For non-zero stock types the scale comes from setPriceRange and is centred on the close
      // price. For example, 1050/980 around 1000 gives 950..1050.
      this.maxValue = this.fixedMax;
      this.minValue = this.fixedMin;
      
      int diff = Math.max(Math.abs(this.maxValue - this.closePrice), Math.abs(this.minValue - this.closePrice));
      // A half-range of at least 2 keeps the price scale from collapsing when the bounds equal the
      // close.
      if (diff < 2) {
        diff = 2;
      }
      this.maxValue = (this.closePrice + diff);
      this.minValue = (this.closePrice - diff);
    }
    // Keeps volumeToY's divisor at 2 or more when every volume is 0 or 1.
    if (this.maxDiff < 2) {
      this.maxDiff = 2;
    }
  }
  
  /**
   * Walks the filled rows once and draws, for each point, a segment from the previous point to
   * this one. The average line is drawn first and the price line over it. Then come the index
   * up/down bar, the news icon placement, the volume bar and, in modes 2 and 3, the level-2
   * series. The previous coordinates are carried in locals, so every point joins its predecessor.
   */
  private void drawMinuteLines(Canvas canvas)
  {
    if ((this.minuteData == null) || (this.minuteData[0] == null)) {
      return;
    }
    int prevX = this.leftMargin;
    // Starting from row 0 makes the first segment zero-length instead of joining from the axis.
    int prevPriceY = priceToY(this.minuteData[0][1] - this.minValue, this.maxValue - this.minValue);
    int prevAvgY = priceToY(this.minuteData[0][2] - this.minValue, this.maxValue - this.minValue);
    
    // Kinds 0 and 2 draw connected lines, so they need the starting y of row 0. Kind 1 draws only
    // bars and keeps 0 here.
    int level2StartY1 = 0;
    int level2StartY2 = 0;
    if ((this.mode == 3) || (this.mode == 2)) {
      switch (this.level2Kind)
      {
      case 0: 
        if (this.level2Ddx != null) {
          level2StartY1 = ddxToY(this.level2Ddx[0][0]);
        }
        break;
      case 2: 
        if (this.level2BuySell != null)
        {
          level2StartY1 = level2ToY(this.level2BuySell[0][0]);
          level2StartY2 = level2ToY(this.level2BuySell[0][1]);
        }
        break;
      }
    }
    for (int i = 0; i < this.dataCount; i++)
    {
      // Uses chartWidth - 2 spread over all slots of the day, so the day's width stays fixed while
      // data fills it. With chartWidth 484 and 241 slots, each point is 2 pixels apart.
      int x = this.leftMargin + (this.chartWidth - 2) * i / this.minuteData.length;
      
      int level2EndY1 = level2StartY1;
      int level2EndY2 = level2StartY2;
      int priceY = priceToY(this.minuteData[i][1] - this.minValue, this.maxValue - this.minValue);
      
      int avgY = priceToY(this.minuteData[i][2] - this.minValue, this.maxValue - this.minValue);
      int diffY = volumeToY(this.minuteData[i][3], this.maxDiff);
      // Both y values are relative to the view, so top + 2 is added here, matching drawSelection's
      // horizontal line.
      DrawUtil.drawLineWithColor(this.left + prevX, prevAvgY + this.top + 2, this.left + x, this.top + avgY + 2, -4145152, canvas);
      
      DrawUtil.drawLineWithColor(this.left + prevX, this.top + prevPriceY + 2, this.left + x, this.top + priceY + 2, -1, canvas);
      // Only stockType 0 with index data draws these bars. Each bar runs from the price panel's
      // middle to changeToY of the value, in one colour for negative values and another for the
      // rest.
      if ((this.stockType == 0) && (this.indexUpDown != null) && (this.indexUpDown.length > 0) && (i < this.indexUpDown.length))
      {
        int y0 = changeToY(this.indexUpDown[i]);
        int color = -43948;
        if (this.indexUpDown[i] < 0) {
          color = -11206657;
        }
        DrawUtil.drawLineWithColor(this.left + x, y0, this.left + x, this.top + this.infoHeight + this.priceHeight / 2, color, canvas);
      }
      // The icon goes at the point whose time equals infoTime. If no earlier point matches, it
      // goes at the last filled point. Copying infoTime into lastInfoTime and clearing refreshInfo
      // stop later rows from moving it again in the same pass.
      if (((this.lastInfoTime != this.infoTime) || ((this.infoTime != 0) && (this.refreshInfo))) && ((this.minuteData[i][0] == this.infoTime) || (i == this.dataCount - 1)))
      {
        this.lastInfoTime = this.infoTime;
        
        // Centred on the previous point's x, then clamped so it stays between the left margin and
        // half an icon past the right edge.
        int infoX = this.left + prevX - GlobalState.newsIcon.getWidth() / 2;
        if (infoX > this.left + this.width - GlobalState.newsIcon.getWidth() / 2) {
          infoX = this.left + this.width - GlobalState.newsIcon.getWidth() / 2;
        } else if (infoX < this.left + this.leftMargin) {
          infoX = this.left + this.leftMargin;
        }
        // The rectangle is the icon width plus 10 on each side, centred on the middle price line.
        // onTouchDown uses it as the tap target, and getHasInfo reports whether it exists.
        this.newsRect = new ScreenRect(infoX, this.top + this.infoHeight + this.priceHeight / 2 - (GlobalState.newsIcon.getWidth() >> 1), GlobalState.newsIcon.getWidth() + 10, GlobalState.newsIcon.getWidth() + 10);
        
        this.refreshInfo = false;
      }
      // Volume bars are clipped to the volume panel and drawn from the value's y down to the
      // panel's bottom. A negative y skips the bar.
      if ((diffY >= 0) && (this.top + diffY <= this.top + this.volumeTop + this.volumeHeight))
      {
        canvas.save();
        DrawUtil.clipRect(0, this.volumeTop + 2, GlobalState.screenWidth, this.volumeTop + this.volumeHeight, canvas);
        
        DrawUtil.drawLineWithColor(this.left + x, this.top + diffY, this.left + x, this.top + this.volumeTop + this.volumeHeight - 1, -256, canvas);
        
        canvas.restore();
      }
      // Kind 1 draws bars from the zero line, coloured by sign. Kind 2 draws two lines, buy
      // (column 0) in red and sell (column 1) in green. Kind 0 draws a bar for the step in column
      // 1 and a yellow line for the value in column 0. These arrays are indexed by the minute
      // index i.
      if ((this.mode == 3) || (this.mode == 2)) {
        switch (this.level2Kind)
        {
        case 1: 
          if (this.tradeVolume != null)
          {
            int volY = tradeVolToY(this.tradeVolume[i]);
            if (this.tradeVolume[i] >= 0) {
              DrawUtil.linePaint.setColor(Color.RED);
            } else {
              DrawUtil.linePaint.setColor(-11337729);
            }
            DrawUtil.drawLine(this.left + x, tradeVolToY(0), this.left + x, volY, canvas);
          }
          break;
        case 2: 
          if (this.level2BuySell != null)
          {
            level2EndY1 = level2ToY(this.level2BuySell[i][0]);
            
            DrawUtil.linePaint.setColor(Color.RED);
            DrawUtil.drawLine(this.left + prevX, level2StartY1, this.left + x, level2EndY1, canvas);
            
            level2EndY2 = level2ToY(this.level2BuySell[i][1]);
            
            DrawUtil.linePaint.setColor(Color.GREEN);
            DrawUtil.drawLine(this.left + prevX, level2StartY2, this.left + x, level2EndY2, canvas);
          }
          break;
        case 0: 
          if (this.level2Ddx != null)
          {
            level2EndY1 = ddxToY(this.level2Ddx[i][0]);
            if (this.level2Ddx[i][1] >= 0) {
              DrawUtil.linePaint.setColor(Color.RED);
            } else {
              DrawUtil.linePaint.setColor(-11337729);
            }
            DrawUtil.drawLine(this.left + x, ddxToY(0), this.left + x, ddxToY(this.level2Ddx[i][1]), canvas);

            DrawUtil.linePaint.setColor(Color.YELLOW);
            DrawUtil.drawLine(this.left + prevX, level2StartY1, this.left + x, level2EndY1, canvas);
          }
          break;
        }
      }
      // Carry this point's coordinates forward as the start of the next segment.
      prevX = x;
      prevPriceY = priceY;
      prevAvgY = avgY;
      level2StartY1 = level2EndY1;
      level2StartY2 = level2EndY2;
    }
  }
  
  /**
   * Same mapping as ddxToY, inset by 2 pixels at the top and bottom. With maxTradeVol 50,
   * minTradeVol -30 and subHeight 84, the range is 80, and 0 maps to subTop + 80 * 50 / 80 + 2 =
   * subTop + 52.
   */
  private int tradeVolToY(int diff)
  {
    int range = this.maxTradeVol + Math.abs(this.minTradeVol);
    if (range == 0) {
      range = 1;
    }
    int offset = diff < 0 ? Math.abs(diff) + this.maxTradeVol : this.maxTradeVol - diff;
    
    return this.subTop + (this.subHeight - 4) * offset / range + 2;
  }
  
  /**
   * Relative to the view's top. A volume of 0 maps one pixel below the panel's bottom, so it draws
   * no visible bar, and diff == range maps to volumeTop + 2. With volumeHeight 101, range 1000 and
   * diff 500, the result is volumeTop + 102 - 50.
   */
  private int volumeToY(int diff, int range)
  {
    return this.volumeTop + this.volumeHeight + 1 - (this.volumeHeight - 1) * diff / range;
  }
  
  /**
   * Draws the header. The latest price is compared with the close to choose colour, arrow, change
   * and percentage, and two layouts are chosen by orientation. Any exception ends the header
   * drawing without being reported.
   */
  private void drawTitleBar(Canvas canvas)
  {
    try
    {
      // This local shadows the field. It holds the last filled point's price, while
      // this.closePrice stays the reference for change and colour.
      int closePrice = this.closePrice;
      if ((this.minuteData != null) && (this.dataCount <= this.minuteData.length) && (this.minuteData[0] != null)) {
        closePrice = this.minuteData[(this.dataCount - 1)][1];
      }
      int flagColor = PriceFormat.priceColor(closePrice, this.closePrice);
      int top = this.top;
      // In mode 3 the header sits titleBarHeight above the view. This matches onDraw's taller clip
      // and the button positions set by updateLayout.
      if (this.mode == 3)
      {
        top = this.top - GlobalState.titleBarHeight;
        canvas.save();
        DrawUtil.clipRect(this.left, top, GlobalState.screenWidth, this.infoHeight, canvas);
        
        GlobalState.panelBackground.draw(canvas);
      }
      else
      {
        canvas.save();
        DrawUtil.clipRect(this.left, this.top, GlobalState.screenWidth, this.infoHeight, canvas);
        
        GlobalState.panelBackground.draw(canvas);
      }
      this.paint.setColor(Color.WHITE);
      this.paint.setTextSize(GlobalState.priceTextSize);
      
      String priceString = PriceFormat.formatPrice(closePrice, this.precision);
      String changeString = PriceFormat.formatChange(closePrice, this.closePrice, this.precision);
      String percentString = PriceFormat.formatChangeRate(closePrice, this.closePrice, this.precision);
      
      int changeTextWidth = DrawUtil.measureTextWidthAtSize(changeString, GlobalState.smallTextSize);
      int percentTextWidth = DrawUtil.measureTextWidthAtSize(percentString, GlobalState.smallTextSize);
      
      // Codes starting with "HK" skip the code suffix and the name-length rules below.
      boolean isHKStock = GlobalState.pendingStockCode.startsWith("HK");
      // Orientation 0 stacks the price and change in a coloured block of width leftWidth. The
      // block's drawable is chosen by comparing flagColor with two fixed colour values, and its
      // bounds are set in updateLayout.
      if (activity.orientation == 0)
      {
        this.paint.setFakeBoldText(true);
        this.paint.setTypeface(Typeface.DEFAULT_BOLD);
        if (flagColor == -6776680) {
          GlobalState.bgPrimary.draw(canvas);
        } else if (flagColor == -2293760) {
          GlobalState.bgSecondary.draw(canvas);
        } else {
          GlobalState.bgDefault.draw(canvas);
        }
        int x = left;
        
        int priceWidth = DrawUtil.measureTextWidthWithPaint(priceString, this.paint);
        // Centres the arrow and price inside leftWidth. With leftWidth 240, an arrow 20 wide and a
        // price 100 wide, x = left + (240 - 20 - 6 - 100) / 2 = left + 57.
        x += (leftWidth - GlobalState.arrowUp.getWidth() - 6 - priceWidth) / 2;
        if (closePrice > this.closePrice) {
          DrawUtil.drawBitmap(GlobalState.arrowUp, x + 3, top + 4 - (GlobalState.arrowUp.getHeight() - GlobalState.priceTextSize >> 1), canvas);
        } else if (closePrice != this.closePrice) {
          DrawUtil.drawBitmap(GlobalState.arrowDown, x + 3, top + 4 - (GlobalState.arrowUp.getHeight() - GlobalState.priceTextSize >> 1), canvas);
        }
        DrawUtil.drawAlignedTextWithPaint(priceString, x + 6 + GlobalState.arrowDown.getWidth(), top + 4, Paint.Align.LEFT, canvas, this.paint);
        

        this.paint.setTextSize(GlobalState.smallTextSize);
        this.paint.setColor(Color.WHITE);
        // Splits the leftover width into three equal gaps: before the change, between the two
        // values and after them. For example, 240 - 60 - 70 = 110 gives gaps of 36.
        int textWidth = leftWidth - changeTextWidth - percentTextWidth;
        int xSpace = textWidth / 3;
        x = left + 3 + xSpace;
        DrawUtil.drawAlignedTextWithPaint(changeString, x, top + 4 + GlobalState.priceTextSize + 8, Paint.Align.LEFT, canvas, this.paint);
        
        DrawUtil.drawAlignedTextWithPaint(percentString, x + (changeTextWidth + xSpace), top + 4 + GlobalState.priceTextSize + 8, Paint.Align.LEFT, canvas, this.paint);
        
        this.paint.setFakeBoldText(false);
        this.paint.setTypeface(Typeface.DEFAULT);
        
        x = left + leftWidth + 4 + GlobalState.prevIcon.getWidth();
        // Java's >> binds looser than -, so this is (infoHeight - icon height) / 2, which centres
        // the icons vertically.
        int nameHeight = this.infoHeight - GlobalState.prevIcon.getHeight() >> 1;
        String tempStockCode = Functions.stripMarketPrefix(GlobalState.pendingStockCode);
        String name = GlobalState.pendingStockName;
        // Names longer than 5 characters switch to the tiny text size. A name ending in "(" is cut
        // to 4 characters, and non-HK names get the code in parentheses.
        if ((!isHKStock) && (name.length() > 5)) {
          this.paint.setTextSize(GlobalState.tinyTextSize);
        }
        if (name.endsWith("(")) {
          name = name.substring(0, 4);
        }
        if (!isHKStock) {
          name = name + "(" + tempStockCode + ")";
        }
        int nameTextWidth = DrawUtil.measureTextWidthWithPaint(name, this.paint);
        int infoWidth = this.rightWidth - GlobalState.prevIcon.getWidth() * 2;
        // infoWidth is the space between the prev and next icons. Half of what the name leaves
        // free shifts it to the centre of that space.
        int nameWidth = (infoWidth - 8 - nameTextWidth) / 2;
        x += nameWidth;
        DrawUtil.drawAlignedTextWithPaint(name, x, top + nameHeight - (GlobalState.smallTextSize >> 1), Paint.Align.LEFT, canvas, this.paint);
        // Without setLabelTexts there is no high/low row, and the prev and next icons are skipped
        // too.
        if (this.highLowTexts == null) {
          return;
        }
        String maxText = "最高:" + this.highLowTexts[0];
        
        int maxTextWidth = DrawUtil.measureTextWidthAtSize(maxText, GlobalState.smallTextSize);
        // infoWidth - 16 >> 1 is (infoWidth - 16) / 2. The high label shrinks to the tiny size
        // when it would fill half the row or more.
        if (maxTextWidth >= infoWidth - 16 >> 1) {
          this.paint.setTextSize(GlobalState.tinyTextSize);
        } else {
          this.paint.setTextSize(GlobalState.smallTextSize);
        }
        int priceHeight = top + nameHeight + GlobalState.prevIcon.getHeight() - ((int)this.paint.getTextSize() >> 1);
        // Moves back from the centred name to 2 pixels past the prev icon, where the 最高 label
        // starts.
        x -= nameWidth - 2;
        

        this.paint.setColor(Color.WHITE);
        DrawUtil.drawAlignedTextWithPaint("最高:", x, priceHeight, Paint.Align.LEFT, canvas, this.paint);
        
        x += DrawUtil.measureTextWidthWithPaint("最高:", this.paint) + 2;
        this.paint.setColor(this.highLowColors[0]);
        DrawUtil.drawAlignedTextWithPaint(this.highLowTexts[0], x, priceHeight, Paint.Align.LEFT, canvas, this.paint);
        
        // The low value is right-aligned against the next button, and its 最低 label is placed to
        // its left.
        x = this.nextButton.left - 2;
        this.paint.setColor(this.highLowColors[1]);
        DrawUtil.drawAlignedTextWithPaint(this.highLowTexts[1], x, priceHeight, Paint.Align.RIGHT, canvas, this.paint);
        

        x -= DrawUtil.measureTextWidthWithPaint(this.highLowTexts[1], this.paint) + 4;
        this.paint.setColor(Color.WHITE);
        DrawUtil.drawAlignedTextWithPaint("最低:", x, priceHeight, Paint.Align.RIGHT, canvas, this.paint);
        if ((this.prevButton == null) || (this.nextButton == null)) {
          return;
        }
        DrawUtil.drawBitmap(GlobalState.prevIcon, this.prevButton.left, top + nameHeight, canvas);
        DrawUtil.drawBitmap(GlobalState.nextIcon, this.nextButton.left, top + nameHeight, canvas);
      }
      else
      {
        // Other orientations put everything on one row: the prev and next icons, separators before
        // the L2 and K-line buttons, name and code, then price, change and percentage spaced by
        // rowSpacing.
        this.paint.setFakeBoldText(true);
        this.paint.setTypeface(Typeface.DEFAULT_BOLD);
        
        if ((this.prevButton == null) || (this.nextButton == null)) {
          return;
        }
        int infoHeight = this.infoHeight - GlobalState.prevIcon.getHeight() >> 1;
        DrawUtil.drawBitmap(GlobalState.prevIcon, this.prevButton.left, infoHeight + this.top, canvas);
        
        DrawUtil.drawBitmap(GlobalState.nextIcon, this.nextButton.left, infoHeight + this.top, canvas);
        
        DrawUtil.linePaint.setColor(Color.GRAY);
        if (this.l2Button != null) {
          DrawUtil.drawLine(this.l2Button.left, this.top + 2, this.l2Button.left, this.top + this.infoHeight, canvas);
        }
        DrawUtil.drawLine(this.klineButton.left, this.top + 2, this.klineButton.left, this.top + this.infoHeight, canvas);
        


        String tempStockCode = Functions.stripMarketPrefix(GlobalState.pendingStockCode);
        String name = GlobalState.pendingStockName;
        if ((!isHKStock) && (name.length() > 7)) {
          name = name.substring(0, 7);
        }
        if (name.endsWith("(")) {
          name = name.substring(0, 6);
        }
        int priceTextWidth = DrawUtil.measureTextWidthAtSize(priceString, GlobalState.priceTextSize);
        int codeTextWidth = DrawUtil.measureTextWidthAtSize(tempStockCode, GlobalState.smallTextSize);
        int nameTextWidth = DrawUtil.measureTextWidthAtSize(name, GlobalState.smallTextSize);
        int codeWidth = isHKStock ? 0 : codeTextWidth;
        // A non-HK name and its code share labelWidth with three equal gaps. An HK name alone uses
        // two.
        int divideCount = isHKStock ? 2 : 3;
        // Four gaps share what halfWidth leaves after the price, change and percentage. With 300 -
        // 90 - 60 - 70 = 80, each gap is 20.
        this.rowSpacing = ((this.halfWidth - changeTextWidth - percentTextWidth - priceTextWidth) / 4);
        
        int nameWidth = (this.labelWidth - codeWidth - nameTextWidth) / divideCount;
        int x = this.prevButton.left + this.prevButton.width + nameWidth;
        this.paint.setColor(Color.WHITE);
        this.paint.setTextSize(GlobalState.smallTextSize);
        
        DrawUtil.drawAlignedTextWithPaint(name, x, this.top + (this.infoHeight - GlobalState.smallTextSize >> 1), Paint.Align.LEFT, canvas, this.paint);
        if (!isHKStock) {
          DrawUtil.drawAlignedTextWithPaint(tempStockCode, x + nameTextWidth + nameWidth, this.top + (this.infoHeight - GlobalState.smallTextSize >> 1), Paint.Align.LEFT, canvas, this.paint);
        }
        x = this.nextButton.left + this.nextButton.width + this.rowSpacing;
        this.paint.setTextSize(GlobalState.priceTextSize);
        this.paint.setColor(flagColor);
        DrawUtil.drawAlignedTextWithPaint(priceString, x, this.top + (this.infoHeight - GlobalState.priceTextSize >> 1), Paint.Align.LEFT, canvas, this.paint);
        

        this.paint.setTextSize(GlobalState.smallTextSize);
        x += this.rowSpacing + priceTextWidth;
        DrawUtil.drawAlignedTextWithPaint(changeString, x, this.top + (this.infoHeight - GlobalState.smallTextSize >> 1), Paint.Align.LEFT, canvas, this.paint);
        

        x += this.rowSpacing + changeTextWidth;
        DrawUtil.drawAlignedTextWithPaint(percentString, x, this.top + (this.infoHeight - GlobalState.smallTextSize >> 1), Paint.Align.LEFT, canvas, this.paint);
        

        this.paint.setColor(Color.WHITE);
        if (this.l2Button != null) {
          // The button labels are centred by treating "L2指标" as three and "K线" as two characters
          // of smallTextSize width.
          DrawUtil.drawAlignedTextWithPaint("L2指标", this.l2Button.left + (this.rightWidth - GlobalState.smallTextSize * 3 >> 1), this.top + (this.infoHeight - GlobalState.smallTextSize >> 1), Paint.Align.LEFT, canvas, this.paint);
        }
        DrawUtil.drawAlignedTextWithPaint("K线", this.klineButton.left + (this.rightWidth - GlobalState.smallTextSize * 2 >> 1), this.top + (this.infoHeight - GlobalState.smallTextSize >> 1), Paint.Align.LEFT, canvas, this.paint);
      }
      canvas.restore();
    }
    catch (Exception exception) {}
  }
  
  /**
   * Linear scale from minBuySell at the sub-panel's bottom to maxBuySell at subTop. With min 100,
   * max 500 and subHeight 80, a value of 300 maps to subTop + 40. A zero range becomes 1.
   */
  private int level2ToY(int data)
  {
    int range = this.maxBuySell - this.minBuySell;
    if (range == 0) {
      range = 1;
    }
    int offset = data - this.minBuySell;
    return this.subTop + this.subHeight - this.subHeight * offset / range;
  }
  
  /**
   * Draws the sub-panel titles and the current value of the chosen series, only in modes 2 and 3.
   * The value comes from the selected point, or from the latest point (dataCount - 1) when nothing
   * is selected.
   */
  private void drawLevel2Panel(Canvas canvas)
  {
    if ((this.mode != 3) && (this.mode != 2)) {
      return;
    }
    drawLevel2Values(canvas);
    switch (this.level2Kind)
    {
    case 1: 
      PriceFormat.drawLabel(canvas, "单数差", this.left + this.leftMargin, this.subTop + 2 - PriceFormat.textHeight, 20);
      if ((this.tradeVolume == null) || (this.tradeVolume.length == 0)) {
        return;
      }
      if (this.selectedIndex == -1)
      {
        DrawUtil.labelPaint.setColor(Color.WHITE);
        PriceFormat.drawAlignedText(canvas, ":" + this.tradeVolume[(this.dataCount - 1)], this.left + this.leftMargin + PriceFormat.textHeight * 3, this.subTop + 2 - PriceFormat.textHeight, 20);
      }
      else
      {
        DrawUtil.labelPaint.setColor(Color.WHITE);
        PriceFormat.drawAlignedText(canvas, ":" + this.tradeVolume[this.selectedIndex], this.left + this.leftMargin + PriceFormat.textHeight * 3, this.subTop + 2 - PriceFormat.textHeight, 20);
      }
      break;
    case 2: 
      PriceFormat.drawLabel(canvas, "总买", this.left + this.leftMargin + this.chartWidth / 2, this.subTop + 2 - PriceFormat.textHeight, 20);
      PriceFormat.drawLabel(canvas, "总卖", this.left + this.leftMargin, this.subTop + 2 - PriceFormat.textHeight, 20);
      if ((this.level2BuySell == null) || (this.level2BuySell.length == 0)) {
        return;
      }
      // The sell value starts after the 总卖 title, measured at textHeight size, plus 2 pixels.
      int sellLabelWidth = DrawUtil.measureTextWidthAtSize("总卖", PriceFormat.textHeight) + 2;
      if (this.selectedIndex == -1)
      {
        DrawUtil.labelPaint.setColor(Color.RED);
        PriceFormat.drawAlignedText(canvas, ":" + this.level2BuySell[(this.dataCount - 1)][0], this.left + this.leftMargin + this.chartWidth / 2 + PriceFormat.textHeight * 2, this.subTop + 2 - PriceFormat.textHeight, 20);
        

        DrawUtil.labelPaint.setColor(Color.GREEN);
        PriceFormat.drawAlignedText(canvas, ":" + this.level2BuySell[(this.dataCount - 1)][1], sellLabelWidth + (this.left + this.leftMargin), this.subTop + 2 - PriceFormat.textHeight, 20);
      }
      else
      {
        DrawUtil.labelPaint.setColor(Color.RED);
        PriceFormat.drawAlignedText(canvas, ":" + this.level2BuySell[this.selectedIndex][0], this.left + this.leftMargin + this.chartWidth / 2 + PriceFormat.textHeight * 2, this.subTop + 2 - PriceFormat.textHeight, 20);
        

        DrawUtil.labelPaint.setColor(Color.GREEN);
        PriceFormat.drawAlignedText(canvas, ":" + this.level2BuySell[this.selectedIndex][1], sellLabelWidth + (this.left + this.leftMargin), this.subTop + 2 - PriceFormat.textHeight, 20);
      }
      break;
    case 0: 
      PriceFormat.drawLabel(canvas, "ddx", this.left + this.leftMargin, this.subTop + 2 - PriceFormat.textHeight, 20);
      PriceFormat.drawLabel(canvas, "累积", this.left + this.leftMargin + this.chartWidth / 2, this.subTop + 2 - PriceFormat.textHeight, 20);
      if ((this.level2Ddx == null) || (this.level2Ddx.length == 0)) {
        return;
      }
      if (this.selectedIndex == -1)
      {
        DrawUtil.labelPaint.setColor(Color.WHITE);
        PriceFormat.drawAlignedText(canvas, ":" + PriceFormat.formatSigned(this.level2Ddx[(this.dataCount - 1)][1], 3), this.left + this.leftMargin + PriceFormat.textHeight * 2, this.subTop + 2 - PriceFormat.textHeight, 20);
        

        DrawUtil.labelPaint.setColor(Color.YELLOW);
        PriceFormat.drawAlignedText(canvas, ":" + PriceFormat.formatSigned(this.level2Ddx[(this.dataCount - 1)][0], 3), this.left + this.leftMargin + this.chartWidth / 2 + PriceFormat.textHeight * 2, this.subTop + 2 - PriceFormat.textHeight, 20);
      }
      else
      {
        DrawUtil.labelPaint.setColor(Color.WHITE);
        PriceFormat.drawAlignedText(canvas, ":" + PriceFormat.formatSigned(this.level2Ddx[this.selectedIndex][1], 3), this.left + this.leftMargin + PriceFormat.textHeight * 2, this.subTop + 2 - PriceFormat.textHeight, 20);
        

        DrawUtil.labelPaint.setColor(Color.YELLOW);
        PriceFormat.drawAlignedText(canvas, ":" + PriceFormat.formatSigned(this.level2Ddx[this.selectedIndex][0], 3), this.left + this.leftMargin + this.chartWidth / 2 + PriceFormat.textHeight * 2, this.subTop + 2 - PriceFormat.textHeight, 20);
      }
      break;
    }
  }
  
  /**
   * Fills the left-margin panel used in modes 0, 2 and 4 with the selected point's values. It then
   * lays the rows out to fit the panel height and counts one hintFrames frame down.
   */
  private void drawInfoPanel(Canvas canvas)
  {
    if ((this.hintFrames <= 0) || (this.selectedIndex == -1) || (this.minuteData[this.selectedIndex] == null)) {
      return;
    }
    // A time of zero marks a placeholder row, shown as dashes in one colour.
    if (this.minuteData[this.selectedIndex][0] == 0)
    {
      this.columnValues[0] = "-";
      this.columnValues[1] = "-";
      this.columnValues[2] = "-";
      this.columnValues[3] = "-";
      this.columnValues[4] = "-";
      this.columnColors[0] = -1;
      this.columnColors[1] = -1;
      this.columnColors[2] = -1;
      this.columnColors[3] = -1;
      this.columnColors[4] = -1;
      if (this.dataColumns == 1)
      {
        this.columnValues[5] = "-";
        this.columnColors[5] = -1;
        this.columnValues[6] = "-";
        this.columnColors[6] = -1;
      }
    }
    else
    {
      this.columnValues[0] = PriceFormat.formatTime(this.minuteData[this.selectedIndex][0]);
      

      this.columnValues[1] = PriceFormat.formatPrice(this.minuteData[this.selectedIndex][1], this.precision);
      this.columnValues[2] = PriceFormat.formatPercent(this.minuteData[this.selectedIndex][1], this.closePrice);
      
      this.columnValues[3] = PriceFormat.formatPrice(this.minuteData[this.selectedIndex][2], this.precision);
      
      this.columnValues[4] = String.valueOf(this.minuteData[this.selectedIndex][3]);
      this.columnColors[0] = -1;
      this.columnColors[1] = PriceFormat.colorFor(this.minuteData[this.selectedIndex][1], this.closePrice);
      
      this.columnColors[2] = this.columnColors[1];
      this.columnColors[3] = PriceFormat.colorFor(this.minuteData[this.selectedIndex][2], this.closePrice);
      
      this.columnColors[4] = -256;
      if (this.dataColumns == 1)
      {
        this.columnValues[5] = String.valueOf(this.minuteData[this.selectedIndex][4]);
        this.columnColors[5] = -1;
        
        // Change in holding: the first point compares with futureStaticData[6], and every later
        // point with the row before it.
        int holding = 0;
        if (this.selectedIndex == 0) {
          holding = this.minuteData[this.selectedIndex][4] - this.futureStaticData[6];
        } else {
          holding = this.minuteData[this.selectedIndex][4] - this.minuteData[(this.selectedIndex - 1)][4];
        }
        this.columnValues[6] = String.valueOf(holding);
        this.columnColors[6] = PriceFormat.colorForDelta(holding);
      }
    }
    // Five rows, or seven with the holding columns.
    int rows = this.columnTitles.length - 2;
    if (this.dataColumns == 1) {
      rows = this.columnTitles.length;
    }
    // Two thirds of the body height, but at least volumeTop - top.
    int h = (this.height - this.infoHeight - 5) * 2 / 3;
    if (h <= this.volumeTop - this.top) {
      h = this.volumeTop - this.top;
    }
    // Each row has a title line and a value line, so rows * 2 text lines share the height with
    // rows * 2 + 1 gaps. For example, h 300, 5 rows and textSize 20 give (300 - 200) / 11 = 9.
    this.rowSpacing = ((h - rows * 2 * PriceFormat.textSize) / (rows * 2 + 1));
    // When the text does not fit, the gaps drop to zero and the background height shrinks to the
    // text alone.
    if (this.rowSpacing <= 0)
    {
      this.rowSpacing = 0;
      h = (PriceFormat.textHeight + this.rowSpacing) * rows * 2 + 2;
    }
    int dy = this.top + this.infoHeight + 2 + this.rowSpacing;
    
    DrawUtil.textPaint.setColor(Color.BLACK);
    DrawUtil.fillRect(this.left + 1, this.top + this.infoHeight + 1, this.leftMargin - 2, h - 2, canvas);
    for (int i = 0; i < rows; i++)
    {
      textPaint.setColor(Color.WHITE);
      drawAlignedText(canvas, this.columnTitles[i], this.left + 2, dy, 20);
      dy += PriceFormat.textHeight + this.rowSpacing;
      textPaint.setColor(this.columnColors[i]);
      drawAlignedText(canvas, this.columnValues[i], this.leftMargin - 4, dy, 24);
      
      dy += PriceFormat.textHeight + this.rowSpacing;
    }
    // One frame is used per draw, so the panel stays about 200 frames after setIndex.
    this.hintFrames -= 1;
    if (this.hintFrames < 0) {
      this.hintFrames = 0;
    }
  }
  
  /**
   * Floating value box for modes 1, 3 and 5, drawn into a cached bitmap that is rebuilt only when
   * the selection changes. Clearing the selection drops the bitmap and resets lastSelectedIndex,
   * so the next selection builds a new one.
   */
  private void drawHintPanel(Canvas canvas)
  {
    if (this.hintFrames > 0)
    {
      if (this.selectedIndex == -1)
      {
        if (this.hintBitmap != null) {
          this.hintBitmap = null;
        }
        if (this.hintCanvas != null) {
          this.hintCanvas = null;
        }
        this.lastSelectedIndex = -1;
        return;
      }
      if (this.minuteData[this.selectedIndex] == null) {
        return;
      }
      this.columnValues[0] = PriceFormat.formatTime(this.minuteData[this.selectedIndex][0]);
      this.columnValues[1] = PriceFormat.formatPrice(this.minuteData[this.selectedIndex][1], this.precision);
      this.columnValues[2] = PriceFormat.formatPercent(this.minuteData[this.selectedIndex][1], this.closePrice);
      
      this.columnValues[3] = PriceFormat.formatPrice(this.minuteData[this.selectedIndex][2], this.precision);
      this.columnValues[4] = String.valueOf(this.minuteData[this.selectedIndex][3]);
      this.columnColors[0] = -1;
      this.columnColors[1] = PriceFormat.colorFor(this.minuteData[this.selectedIndex][1], this.closePrice);
      
      this.columnColors[2] = this.columnColors[1];
      this.columnColors[3] = PriceFormat.colorFor(this.minuteData[this.selectedIndex][2], this.closePrice);
      
      this.columnColors[4] = -256;
      
      int rows = this.columnTitles.length - 2;
      if (this.dataColumns == 1)
      {
        this.columnValues[5] = String.valueOf(this.minuteData[this.selectedIndex][4]);
        this.columnColors[5] = -1;
        int holding = 0;
        if (this.selectedIndex == 0) {
          holding = this.minuteData[this.selectedIndex][4] - this.futureStaticData[6];
        } else {
          holding = this.minuteData[this.selectedIndex][4] - this.minuteData[(this.selectedIndex - 1)][4];
        }
        this.columnValues[6] = String.valueOf(holding);
        this.columnColors[6] = PriceFormat.colorForDelta(holding);
        
        rows = this.columnTitles.length;
      }
      // The box goes on the side away from the cursor. With chartWidth 480, 241 slots and index
      // 200, hintX is 399, past the middle, so the box moves to the left margin. Otherwise it is
      // placed at the right edge.
      int hintX = this.chartWidth * this.selectedIndex / this.minuteData.length + 1;
      if (hintX > this.chartWidth / 2) {
        hintX = this.leftMargin;
      } else {
        hintX = this.width - PriceFormat.textSize * 6;
      }
      int hintY = this.top + this.infoHeight + 5;
      // Each row is two text lines plus 2 pixels, plus 4 overall. With textHeight 16 and 5 rows,
      // that is 174.
      int hintHeight = (PriceFormat.textHeight * 2 + 2) * rows + 4;
      // The bitmap holds the rendered values, so only a change of selected point needs a redraw.
      // Later frames just blit it.
      if (this.selectedIndex != this.lastSelectedIndex)
      {
        this.hintBitmap = Bitmap.createBitmap(PriceFormat.textSize * 6 - 1, hintHeight + 2, Bitmap.Config.ARGB_8888);
        

        this.hintCanvas = new Canvas(this.hintBitmap);
        this.lastSelectedIndex = this.selectedIndex;
        textPaint.setColor(Color.BLACK);
        // A translucent fill is drawn first, then alpha goes back to 255 for the border. textPaint
        // is shared, so these settings remain for its later users.
        textPaint.setAlpha(160);
        textPaint.setStyle(Paint.Style.FILL);
        this.hintCanvas.drawRect(0.0F, 1.0F, hintX + PriceFormat.textSize * 6 - 2, hintY + hintHeight + 1, textPaint);
        
        textPaint.setAlpha(255);
        textPaint.setColor(-6250336);
        textPaint.setStyle(Paint.Style.STROKE);
        this.hintCanvas.drawRect(0.0F, 0.0F, 0 + PriceFormat.textSize * 6 - 1, hintHeight + 2, textPaint);
        
        int dy = 2;
        for (int i = 0; i < rows; i++)
        {
          textPaint.setColor(Color.WHITE);
          drawAlignedText(this.hintCanvas, this.columnTitles[i], 2, dy + 1, 20);
          dy += PriceFormat.textHeight;
          textPaint.setColor(this.columnColors[i]);
          drawAlignedText(this.hintCanvas, this.columnValues[i], PriceFormat.textSize * 5 - 3, dy + 1, 24);
          dy += PriceFormat.textHeight + 2;
        }
      }
      if (this.hintBitmap != null) {
        DrawUtil.drawBitmap(this.hintBitmap, hintX, hintY - 1, canvas);
      }
      this.hintFrames -= 1;
      if (this.hintFrames < 0) {
        this.hintFrames = 0;
      }
    }
  }
  
  /**
   * Recomputes the panel geometry, button rectangles and header background bounds from mode and
   * the view rectangle. It also sets refreshInfo so the news icon is placed again. setMode and
   * setRect call it, so it must run after any change to mode or size.
   */
  public void updateLayout()
  {
    this.refreshInfo = true;
    
    int top = this.top;
    if ((this.mode == 0) || (this.mode == 2) || (this.mode == 4))
    {
      // The header height comes from unitHeight here and from unitWidth in the other modes. The
      // left margin is five text widths wide, for the labels and the info panel.
      this.infoHeight = (GlobalState.unitHeight * 36 / 100);
      this.leftMargin = (PriceFormat.textSize * 5);
      this.chartWidth = (this.width - this.leftMargin);
      this.plotWidth = this.chartWidth;
      this.plotLeft = this.leftMargin;
      if ((this.mode == 0) || (this.mode == 4))
      {
        // The price panel takes two thirds of the body and volume the rest. With height 600 and
        // infoHeight 40, priceHeight is 370, volumeTop 411 and volumeHeight 188.
        this.priceHeight = ((this.height - this.infoHeight - 5) * 2 / 3);
        
        this.volumeTop = (this.infoHeight + this.priceHeight + 1);
        this.volumeHeight = (this.height - this.volumeTop - 1);
        this.chartRect = new ScreenRect(this.left + this.leftMargin, this.top + this.infoHeight, this.chartWidth, this.volumeTop + this.volumeHeight - this.infoHeight);
        
        this.subRect = null;
      }
      else
      {
        // With a sub-panel, price takes half the body plus 2 and volume half of that, with the
        // sub-panel below.
        this.priceHeight = ((this.height - this.infoHeight - 5) * 1 / 2 + 2);
        
        this.volumeTop = (this.infoHeight + this.priceHeight + 1);
        this.volumeHeight = (this.priceHeight / 2);
        // subTop includes this.top while volumeTop does not. Drawing code adds top to volumeTop
        // but not to subTop.
        this.subTop = (this.top + this.infoHeight + this.priceHeight + this.volumeHeight + 1 + PriceFormat.textHeight);
        
        this.subHeight = (this.height - this.volumeTop - this.volumeHeight - PriceFormat.textHeight);
        
        this.chartRect = new ScreenRect(this.left + this.leftMargin, this.top + this.infoHeight, this.chartWidth, this.subTop + this.subHeight - this.infoHeight);
        
        this.subRect = new ScreenRect(this.left + this.leftMargin, this.subTop, this.chartWidth, this.subHeight);
      }
      // Header widths are fractions of unitWidth. labelWidth is half the info button minus 4
      // pixels and two icon widths, the space left for the name between the prev and next icons.
      int infoButtonWidth = GlobalState.unitWidth * 230 / 100;
      this.gapWidth = (GlobalState.unitWidth * 45 / 100);
      this.labelWidth = ((infoButtonWidth >> 1) - 4 - (GlobalState.prevIcon.getWidth() << 1));
      this.halfWidth = (infoButtonWidth >> 1);
      
      this.prevButton = new ScreenRect(this.left + 2, this.top, GlobalState.prevIcon.getWidth(), this.infoHeight);
      
      this.nextButton = new ScreenRect(this.left + 2 + GlobalState.prevIcon.getWidth() + this.labelWidth, this.top, GlobalState.nextIcon.getWidth(), this.infoHeight);
      // a stock with the level-2 permission (bit 12) gets the L2 button after the info area
      this.l2Button = this.stockType == 1 && (GlobalState.limits >>> 12 & 1L) != 0 ? new ScreenRect(this.left + infoButtonWidth, this.top, this.gapWidth, this.infoHeight) : null;
    }
    else if ((this.mode == 1) || (this.mode == 3) || (this.mode == 5))
    {
      // A narrow 2-pixel margin. plotLeft becomes left, so touch positions are mapped from the
      // view's left edge.
      this.infoHeight = (GlobalState.unitWidth * 48 / 100);
      this.leftMargin = 2;
      this.chartWidth = (this.width - this.leftMargin);
      this.plotWidth = this.chartWidth;
      this.plotLeft = this.left;
      if ((this.mode == 1) || (this.mode == 5))
      {
        this.priceHeight = ((this.height - this.infoHeight - 5) * 2 / 3);
        
        this.volumeTop = (this.infoHeight + this.priceHeight + 1);
        this.volumeHeight = (this.height - this.volumeTop - 1);
        this.chartRect = new ScreenRect(this.plotLeft, this.top + this.infoHeight, this.width, this.volumeTop + this.volumeHeight - this.infoHeight);
        
        this.subRect = null;
      }
      else
      {
        this.priceHeight = ((this.height - this.infoHeight - 5) * 1 / 2 + 2);
        
        this.volumeTop = (this.infoHeight + this.priceHeight + 1);
        this.volumeHeight = (this.priceHeight / 2);
        
        this.subTop = (this.top + this.infoHeight + this.priceHeight + this.volumeHeight + 1 + PriceFormat.textHeight);
        
        this.subHeight = (this.height - this.volumeTop - this.volumeHeight - PriceFormat.textHeight);
        
        this.chartRect = new ScreenRect(this.left + this.leftMargin, this.top + this.infoHeight, this.chartWidth, this.subTop + this.subHeight - this.infoHeight);
        
        this.subRect = new ScreenRect(this.left + this.leftMargin, this.subTop, this.chartWidth, this.subHeight);
        
        this.fullPriceHeight = ((this.height - this.infoHeight - 5) * 2 / 3);
      }
      this.leftWidth = (GlobalState.unitWidth * 120 / 100);
      this.rightWidth = (GlobalState.unitWidth * 200 / 100);
      int temp = this.top;
      // Mode 3 buttons move up with its lifted header.
      if (this.mode == 3) {
        temp = this.top - GlobalState.titleBarHeight;
      }
      this.prevButton = new ScreenRect(this.left + this.leftWidth + 4, temp, GlobalState.prevIcon.getWidth(), this.infoHeight);
      

      this.nextButton = new ScreenRect(this.left + this.leftWidth + this.rightWidth - 4 - GlobalState.nextIcon.getWidth(), temp, GlobalState.nextIcon.getWidth(), this.infoHeight);
      
      // With both buttons cleared, the chain below falls to its last branch and resets leftWidth
      // and rightWidth for this layout.
      this.l2Button = null;
      this.klineButton = null;
    }
    else if (this.mode == 6)
    {
      // Mode 6 only moves the prev and next buttons, using the leftWidth, rightWidth and
      // infoHeight left by an earlier layout.
      this.prevButton = new ScreenRect(this.left + this.leftWidth + 4, top, GlobalState.prevIcon.getWidth(), this.infoHeight);
      

      this.nextButton = new ScreenRect(this.left + this.leftWidth + this.rightWidth - 4 - GlobalState.nextIcon.getWidth(), top, GlobalState.nextIcon.getWidth(), this.infoHeight);
    }
    // With an L2 button, the header splits into the info block (230%), the L2 button and the
    // K-line button (45% each of unitWidth).
    if (this.l2Button != null)
    {
      this.leftWidth = (GlobalState.unitWidth * 230 / 100);
      this.rightWidth = (GlobalState.unitWidth * 45 / 100);
      this.gapWidth = (GlobalState.unitWidth * 45 / 100);
      this.labelWidth = ((this.leftWidth >> 1) - 4 - (GlobalState.prevIcon.getWidth() << 1));
      this.halfWidth = (this.leftWidth >> 1);
      this.l2Button = new ScreenRect(this.left + this.leftWidth, this.top, this.rightWidth, this.infoHeight);
      this.klineButton = new ScreenRect(this.left + this.leftWidth + this.rightWidth, this.top, this.gapWidth, this.infoHeight);
    }
    else if (this.klineButton != null)
    {
      this.leftWidth = (GlobalState.unitWidth * 275 / 100);
      this.rightWidth = (GlobalState.unitWidth * 45 / 100);
      this.gapWidth = 0;
      

      this.labelWidth = ((this.leftWidth >> 1) - 4 - (GlobalState.prevIcon.getWidth() << 1));
      int buttonWidth = this.leftWidth;
      this.halfWidth = (buttonWidth >> 1);
      this.klineButton = new ScreenRect(this.left + this.leftWidth, this.top, this.rightWidth, this.infoHeight);
    }
    else
    {
      this.leftWidth = (GlobalState.unitWidth * 120 / 100);
      this.rightWidth = (GlobalState.unitWidth * 200 / 100);
    }
    top = this.top;
    if (this.mode == 3) {
      top = this.top - GlobalState.titleBarHeight;
    }
    // The three price-block drawables share one set of bounds, so drawTitleBar can draw any of
    // them without setting bounds.
    if (activity.orientation == 0)
    {

      GlobalState.bgPrimary.setBounds(this.left, top + 1, this.left + this.leftWidth, this.infoHeight + top - 2);
      
      GlobalState.bgDefault.setBounds(this.left, top + 1, this.left + this.leftWidth, this.infoHeight + top - 2);
      
      GlobalState.bgSecondary.setBounds(this.left, top + 1, this.left + this.leftWidth, this.infoHeight + top - 2);
    }
    GlobalState.panelBackground.setBounds(this.left, top, GlobalState.screenWidth, this.infoHeight + top);
  }
  
  /**
   * Left and right D-pad keys move the selection by one. Left stops at 0 and setIndex caps right
   * at the last filled point. From no selection (-1), either key selects point 0. Mode 6 ignores
   * the keys.
   */
  public void moveCursor(int key)
  {
    if (this.mode == 6) {
      return;
    }
    this.keyCode = key;
    switch (this.keyCode)
    {
    case KeyEvent.KEYCODE_DPAD_LEFT: 
      key = this.selectedIndex - 1;
      setIndex(key < 0 ? 0 : key);
      break;
    case KeyEvent.KEYCODE_DPAD_RIGHT: 
      setIndex(this.selectedIndex + 1);
    }
  }
  
  /**
   * Only clears the stored key code; the selection and its countdown stay as they are.
   */
  public void handleKeyUp(int key)
  {
    this.keyCode = 0;
  }
  
  /**
   * Tests targets in a fixed order, so overlapping rectangles resolve to the first match: L2,
   * K-line, prev, next, news icon, the sub-panel in mode 3, then the chart. Mode 6 checks only
   * prev and next. Prev asks for switchStock(1) and next for switchStock(0).
   */
  @Override
  public void onTouchDown(int x, int y)
  {
    if (this.mode == 6)
    {
      if ((this.prevButton != null) && (this.prevButton.isVisibleIn(x, y))) {
        ((MinuteScreen)activity).switchStock(1);
      } else if ((this.nextButton != null) && (this.nextButton.isVisibleIn(x, y))) {
        ((MinuteScreen)activity).switchStock(0);
      }
    }
    else if ((this.l2Button != null) && (this.l2Button.isVisibleIn(x, y))) {
      ((MinuteScreen)activity).openLevel2Screen();
    } else if ((this.klineButton != null) && (this.klineButton.isVisibleIn(x, y))) {
      ((MinuteScreen)activity).openKline();
    } else if ((this.prevButton != null) && (this.prevButton.isVisibleIn(x, y))) {
      ((MinuteScreen)activity).switchStock(1);
    } else if ((this.nextButton != null) && (this.nextButton.isVisibleIn(x, y))) {
      ((MinuteScreen)activity).switchStock(0);
    } else if ((this.newsRect != null) && (this.newsRect.isVisibleIn(x, y)))
    {
      // The news page address is built from the pending stock code split after its second
      // character. It is passed to the browser screen as "nexturl".
      String nextUrl = "http://mnews.example/wap/news/stock/" + GlobalState.pendingStockCode.substring(0, 2) + "/" + GlobalState.pendingStockCode.substring(2, GlobalState.pendingStockCode.length()) + "/index_gaoduan.html";
      


      Bundle bun = new Bundle();
      bun.putString("nexturl", nextUrl);
      activity.launchScreenWithBundle(BrowserScreen.class, bun);
    }
    else if ((this.mode == 3) && (this.subRect != null) && (this.subRect.isVisibleIn(x, y)))
    {
      // The field keeps counting up, and only the remainder mod 3 is requested. From 1 the field
      // becomes 2 and kind 2 is requested, then 3 and kind 0. Drawing switches on the field, so
      // what is shown follows the next value stored by setLevel2Kind.
      int kind = ++this.level2Kind % 3;
      ((MinuteScreen)activity).requestLevel2Kind(kind);
    }
    else if (this.chartRect.isVisibleIn(x, y))
    {
      // Maps the touch x to a slot index. With plotLeft 100, plotWidth 482 and 241 slots, a touch
      // at 341 gives 241 * 241 / 482 = 120. Negative results become 0, and setIndex caps the rest.
      x = (x - this.plotLeft) * this.minuteData.length / this.plotWidth;
      setIndex(x < 0 ? 0 : x);
    }
  }
  
  @Override
  public void onTouchMove(int x, int y)
  {
    if (this.mode == 6) {
      return;
    }
    if (this.chartRect.isVisibleIn(x, y))
    {
      x = (x - this.plotLeft) * this.minuteData.length / this.plotWidth;
      setIndex(x < 0 ? 0 : x);
    }
  }
  
  @Override
  public void onTouchUp(int x, int y) {}
  
  /**
   * A scroll over the chart opens the K-line screen, unless it starts on the news icon, and
   * records this screen as the one to return to.
   */
  @Override
  public void onTouchScroll(int x, int y)
  {
    if (((this.newsRect == null) || (!this.newsRect.isVisibleIn(x, y))) && 
      (this.chartRect.isVisibleIn(x, y)))
    {
      activity.launchScreen(KlineScreen.class);
      KlineScreen.setPreviousScreen(activity);
    }
  }
  
  /**
   * Times are HHMM integers, so 1130 gives hour 11.
   */
  public int getHourPart(int time)
  {
    return time / 100;
  }
  
  /**
   * 1130 gives minute 30.
   */
  public int getMinutePart(int time)
  {
    return time % 100;
  }
  
  /**
   * Header widths for a K-line button without L2. With unitWidth 100, leftWidth is 275, and
   * halfWidth is 275 - 115 = 160, the part beyond half the 230-unit info button.
   */
  public void layoutInfoButton()
  {
    this.leftWidth = (GlobalState.unitWidth * 275 / 100);
    this.rightWidth = (GlobalState.unitWidth * 45 / 100);
    this.gapWidth = 0;
    

    this.labelWidth = ((GlobalState.unitWidth * 230 / 100 >> 1) - 4 - (GlobalState.prevIcon.getWidth() << 1));
    this.halfWidth = (this.leftWidth - (GlobalState.unitWidth * 230 / 100 >> 1));
    this.klineButton = new ScreenRect(this.left + this.leftWidth, this.top, this.rightWidth, this.infoHeight);
  }
  
  /**
   * Drops the watermark bitmap. onDraw reads it while watermarkFrames is positive and
   * GlobalState.showHint is set.
   */
  public void release()
  {
    this.watermark = null;
  }
  
  /**
   * Clips to the view, including the lifted header in mode 3, then draws in layers. Grid, news
   * icon and header come first. Without data, drawing ends there. Otherwise the range is
   * recomputed, the lines, axis labels and level-2 panel are drawn, and the selection and value
   * panels go last so they sit on top.
   */
  @Override
  public void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    DrawUtil.textPaint.setTextSize(GlobalState.priceTextSize);
    
    // The clip is taller in mode 0 and mode 3 so the header area above top is drawn.
    canvas.save();
    if (this.mode == 0) {
      DrawUtil.clipRect(this.left, this.top - 15, this.width + 20, this.height + 15, canvas);
    } else if (this.mode == 3) {
      DrawUtil.clipRect(this.left, this.top - GlobalState.titleBarHeight, GlobalState.screenWidth, this.height + GlobalState.titleBarHeight, canvas);
    } else {
      DrawUtil.clipRect(this.left, this.top, GlobalState.screenWidth, this.height, canvas);
    }
    if (this.mode == 6)
    {
      drawTitleBar(canvas);
    }
    else
    {
      if ((this.mode == 0) || (this.mode == 2) || (this.mode == 4))
      {
        drawGrid(canvas);
        drawNewsIcon(canvas);
        drawTitleBar(canvas);
        // With no filled rows there is nothing to scale. computeRange and the line drawing need at
        // least one row.
        if (this.dataCount == 0) {
          return;
        }
        computeRange();
        drawMinuteLines(canvas);
        drawAxisLabels(canvas);
        drawLevel2Panel(canvas);
        drawSelection(canvas);
        drawInfoPanel(canvas);
      }
      else if ((this.mode == 1) || (this.mode == 3) || (this.mode == 5))
      {
        drawGrid(canvas);
        drawNewsIcon(canvas);
        drawTitleBar(canvas);
        if (this.dataCount == 0) {
          return;
        }
        // Once the middle slot holds data (row 120 of 241), labels switch to the chart's inner
        // left edge, leaving the right side for the later half of the day.
        if (this.minuteData[(this.minuteData.length / 2)] != null) {
          this.fullWidthLabels = false;
        }
        computeRange();
        drawMinuteLines(canvas);
        drawAxisLabels(canvas);
        drawLevel2Panel(canvas);
        drawSelection(canvas);
        drawHintPanel(canvas);
      }
      // The watermark shows in orientation 0 for the first 30 frames while the global showHint
      // flag is set. Clearing the flag at the end hides it for other views that read the same
      // flag.
      if ((activity.orientation == 0) && (this.watermarkFrames > 0) && (GlobalState.showHint))
      {

        int watermarkWidth = this.watermark.getWidth();
        int watermarkHeight = this.watermark.getHeight();
        // Centred horizontally on the screen and vertically in the body below the header.
        int watermarkX = GlobalState.screenWidth - watermarkWidth >> 1;
        int watermarkY = this.top + this.infoHeight + (this.height - this.infoHeight - watermarkHeight >> 1);
        canvas.save();
        DrawUtil.clipRect(watermarkX, watermarkY, watermarkWidth, watermarkHeight, canvas);
        
        DrawUtil.drawBitmap(this.watermark, watermarkX, watermarkY, canvas);
        canvas.restore();
        this.watermarkFrames -= 1;
        if (this.watermarkFrames <= 0) {
          GlobalState.showHint = false;
        }
      }
      canvas.restore();
    }
  }
  
  public int[][] getLevel2BUYSELL()
  {
    return this.level2BuySell;
  }
  
  public int[][] getLevel2DDX()
  {
    return this.level2Ddx;
  }
  
  public int[] getLevel2TRADEVOL()
  {
    return this.tradeVolume;
  }
  
  /**
   * True once drawMinuteLines has placed a news icon rectangle.
   */
  public boolean getHasInfo()
  {
    return this.newsRect != null;
  }
  
  public int getMode()
  {
    return this.mode;
  }
  
  public int getMinuteDataLen()
  {
    return this.minuteData == null ? 0 : this.minuteData.length;
  }
  
  public int getPointCount()
  {
    return this.pointCount;
  }
  
  public int getPosition()
  {
    return this.position;
  }
  
  public void setAmount(int amount)
  {
    this.amount = amount;
  }
  
  public void setClosePrice(int price)
  {
    this.closePrice = price;
  }
  
  /**
   * Reads a count and then a buy and a sell int per sample. maxBuySell and minBuySell widen across
   * all calls and are not reset in this class. The first batch fills a 241-row array from 0, and
   * later batches overwrite from insertOffset, set by the latest setMinuteData.
   */
  public void setDataBuySellVol(byte[] data)
  {
    PacketReader stream = new PacketReader(data);
    
    int[][] samples = new int[stream.readUnsignedShort()][2];
    for (int i = 0; i < samples.length; i++)
    {
      int buy = stream.readInt();
      int sell = stream.readInt();
      
      samples[i][0] = buy;
      samples[i][1] = sell;
      this.maxBuySell = Math.max(this.maxBuySell, samples[i][0]);
      this.maxBuySell = Math.max(this.maxBuySell, samples[i][1]);
      // On the very first batch, sample 0's buy value seeds minBuySell. From then on both buy and
      // sell values can lower it.
      if ((i == 0) && (this.level2BuySell == null)) {
        this.minBuySell = samples[i][0];
      } else {
        this.minBuySell = Math.min(this.minBuySell, samples[i][0]);
        this.minBuySell = Math.min(this.minBuySell, samples[i][1]);
      }
    }
    // Copying rows copies references, so the stored rows are the same int arrays as in samples.
    int length = samples.length;
    if (length > 0) {
      if (this.level2BuySell == null)
      {
        this.level2BuySell = new int[241][2];
        System.arraycopy(samples, 0, this.level2BuySell, 0, length);
      }
      else
      {
        System.arraycopy(samples, 0, this.level2BuySell, this.insertOffset, length);
      }
    }
  }
  
  /**
   * Reads a count and one signed short per sample into column 0, stored like the buy/sell data at
   * 0 or at insertOffset. ddxMax and ddxMin start at 0, so the scale range includes zero. Column 1
   * of each batch's first sample stays 0.
   */
  public void setDataDDX(byte[] data)
  {
    PacketReader stream = new PacketReader(data);
    
    // Unsigned 16-bit count, so a batch holds 0 to 65535 samples. A zero count stores nothing.
    int size = stream.readUnsignedShort();
    
    int[][] samples = new int[size][2];
    for (int i = 0; i < samples.length; i++)
    {
      samples[i][0] = stream.readShort();
    }
    int length = samples.length;
    if (length > 0) {
      if (this.level2Ddx == null)
      {
        this.level2Ddx = new int[241][2];
        System.arraycopy(samples, 0, this.level2Ddx, 0, length);
      }
      else
      {
        System.arraycopy(samples, 0, this.level2Ddx, this.insertOffset, length);
      }
    }
    // Column 1 of the stored rows for samples 1 to size-1 gets the step between consecutive samples. For
    // example, 12 then 15 gives 3. ddxMax and ddxMin widen to include each step.
    for (int i = 1; i < samples.length; i++)
    {
      samples[i][1] = (samples[i][0] - samples[(i - 1)][0]);
      
      this.ddxMax = Math.max(this.ddxMax, samples[i][1]);
      
      this.ddxMin = Math.min(this.ddxMin, samples[i][1]);
    }
  }
  
  /**
   * The first non-empty array is kept as is. A later array keeps the first min(old length,
   * insertOffset) old values and places the new ones at insertOffset. For example, 100 old values,
   * offset 98 and 5 new ones give 105 entries: old 0 to 97, new 98 to 102, and zeros after that.
   */
  public void setDataIndexUpDown(int[] idx)
  {
    if ((this.indexUpDown == null) || (this.indexUpDown.length == 0))
    {
      this.indexUpDown = idx;
    }
    else if ((idx != null) && (idx.length > 0))
    {
      // Sized as old plus new length, which leaves room for the new values at any offset up to the
      // old length.
      int[] indexUpDownData = new int[this.indexUpDown.length + idx.length];
      System.arraycopy(this.indexUpDown, 0, indexUpDownData, 0, Math.min(this.indexUpDown.length, this.insertOffset));
      System.arraycopy(idx, 0, indexUpDownData, this.insertOffset, idx.length);
      this.indexUpDown = indexUpDownData;
    }
  }
  
  /**
   * Allocates both arrays with rows left null. setMinuteData fills them, and dataCount is not
   * changed here.
   */
  public void setDataLen(int dataLen)
  {
    this.minuteData = new int[dataLen][];
    this.cumulativePrice = new int[dataLen];
  }
  
  /**
   * Reads a count and one 24-bit value per sample. The running max and min start at 0, so the bar
   * scale includes zero, and storage at 0 or insertOffset follows the buy/sell setter.
   */
  public void setDataTradeVol(byte[] data)
  {
    PacketReader stream = new PacketReader(data);
    
    // readUnsignedShort gives a count from 0 to 65535, so a batch can be empty.
    int[] samples = new int[stream.readUnsignedShort()];
    for (int i = 0; i < samples.length; i++)
    {
      samples[i] = stream.readInt24();
      
      this.maxTradeVol = Math.max(this.maxTradeVol, samples[i]);
      this.minTradeVol = Math.min(this.minTradeVol, samples[i]);
    }
    int length = samples.length;
    if (length > 0) {
      if (this.tradeVolume == null)
      {
        this.tradeVolume = new int[241];
        System.arraycopy(samples, 0, this.tradeVolume, 0, length);
      }
      else
      {
        System.arraycopy(samples, 0, this.tradeVolume, this.insertOffset, length);
      }
    }
  }
  
  /**
   * The bounds only set the distance from the close. computeRange re-centres them on the close for
   * non-zero stock types.
   */
  public void setPriceRange(int max, int min)
  {
    this.fixedMax = max;
    this.fixedMin = min;
  }
  
  public void setFutureStaticData(int[] data)
  {
    this.futureStaticData = data;
  }
  
  /**
   * Ignored without data. Indices past the last filled point are capped to it. A non-negative
   * index shows the crosshair and value panel for 200 frames, and a negative one hides them at
   * once.
   */
  public void setIndex(int index)
  {
    if (this.dataCount == 0) {
      return;
    }
    // Capping keeps minuteData[selectedIndex] inside the filled rows, which the panels index
    // without checks.
    if (index >= this.dataCount - 1) {
      index = this.dataCount - 1;
    }
    this.selectedIndex = index;
    if (index >= 0) {
      this.hintFrames = 200;
    } else {
      this.hintFrames = 0;
    }
  }
  
  public void setInfoTime(int time)
  {
    this.infoTime = time;
  }
  
  public void setLevel2Kind(int kind)
  {
    this.level2Kind = kind;
  }
  
  /**
   * Changing mode rebuilds the layout at once, because the margins and panel heights depend on it.
   */
  public void setMode(int mode)
  {
    this.mode = mode;
    updateLayout();
  }
  
  /**
   * A new rectangle changes every derived width and height, so the layout is recomputed after the
   * base class stores it.
   */
  @Override
  public void setRect(ScreenRect r)
  {
    super.setRect(r);
    updateLayout();
  }
  
  /**
   * Order: high, low, up-limit, down-limit. drawTitleBar reads entries 0 and 1.
   */
  public void setLabelColors(int maxColor, int minColor, int uplimitColor, int downlimitColor)
  {
    this.highLowColors = new int[4];
    this.highLowColors[0] = maxColor;
    this.highLowColors[1] = minColor;
    this.highLowColors[2] = uplimitColor;
    this.highLowColors[3] = downlimitColor;
  }
  
  public void setLabelTexts(String maxText, String minText, String uplimitText, String downlimitText)
  {
    this.highLowTexts = new String[4];
    this.highLowTexts[0] = maxText;
    this.highLowTexts[1] = minText;
    this.highLowTexts[2] = uplimitText;
    this.highLowTexts[3] = downlimitText;
  }
  
  public void setStockType(int stockType)
  {
    this.stockType = stockType;
  }
  
  /**
   * Parses a minute packet: a header with dataColumns, two skipped bytes, position and pointCount,
   * an optional session table, then pointCount samples of 4 or 5 ints. The first batch is stored
   * from index 0. A later batch replaces rows from the last stored point whose time equals its
   * first time, so a resent minute overwrites its old row. Any parsing exception stops the merge
   * silently.
   */
  public void setMinuteData(int dataLen, byte[] data, byte precision)
  {
    try
    {
      PacketReader reader = new PacketReader(data);
      this.precision = precision;
      // A value of 1 adds the fifth (holding) column to every sample and two rows to the value
      // panels.
      this.dataColumns = reader.readByte();
      reader.readByte();
      reader.readByte();
      
      this.position = reader.readUnsignedShort();
      this.pointCount = reader.readUnsignedShort();
      
      GlobalState.minutePosition = this.position;
      // For pageType 2 the packet carries sessions as HHMM start and end pairs and a sampling
      // step. Together they give the number of slots in the day.
      if (GlobalState.pageType == 2)
      {
        // Count the sampled points over all trading sessions.
        int type = reader.readByte();
        int count = reader.readUnsignedShort();
        int pointCount = 0;
        for (int i = 0; i < count; i++)
        {
          int start = reader.readUnsignedShort();
          int end = reader.readUnsignedShort();
          int diffInMins = 0;
          
          int startH = getHourPart(start);
          int endH = getHourPart(end);
          
          int startM = getMinutePart(start);
          int endM = getMinutePart(end);
          if (startH <= endH) {
            // A session ending on a later day is counted through midnight. Start 2100 and end 0230
            // give 60 + 2 * 60 + 150 = 330 minutes.
            diffInMins = endM - startM + (endH - startH) * 60;
          } else {
            diffInMins = 60 - startM + (23 - startH) * 60 + (endM + endH * 60);
          }
          // The byte read as type divides the minutes into sample steps. A 120-minute session with
          // type 5 gives 24 points.
          diffInMins /= type;
          pointCount += diffInMins;
        }
        // A negative total is replaced by 241, which makes maxPoints 242.
        if (pointCount < 0) {
          pointCount = 241;
        }
        // One point is added for the opening tick. For example, sessions 0930-1130 and 1300-1500
        // at type 1 give 120 + 120 = 240, so maxPoints is 241.
        this.maxPoints = (pointCount + 1);
        // The arrays are reallocated only when the slot count changes, because reallocation
        // discards every stored row.
        if ((this.minuteData == null) || (this.minuteData.length != this.maxPoints)) {
          setDataLen(this.maxPoints);
        }
      }
      if (this.pointCount == 0) {}
      int[][] samples;
      if (this.dataColumns == 1) {
        samples = new int[this.pointCount][5];
      } else {
        samples = new int[this.pointCount][4];
      }
      for (int i = 0; i < samples.length; i++)
      {
        // The third int is the running total, stored in column 3, and the fourth is the average,
        // stored in column 2. fillMissingData later turns column 3 into per-point volume.
        samples[i][0] = reader.readInt();
        samples[i][1] = reader.readInt();
        samples[i][3] = reader.readInt();
        samples[i][2] = reader.readInt();
        if (this.dataColumns == 1) {
          samples[i][4] = reader.readInt();
        }
        // On the first batch, running totals go to index i. On later batches they go to index i +
        // insertOffset, once that offset is found below.
        if (this.dataCount == 0) {
          this.cumulativePrice[i] = samples[i][3];
        }
      }
      int length = samples.length;
      if (length > 0) {
        if (this.dataCount == 0)
        {
          System.arraycopy(samples, 0, this.minuteData, 0, length);
          this.dataCount = length;
          fillMissingData();
        }
        else
        {
          // Searches backwards for the batch's first time. With no match, insertOffset stays
          // dataCount and the batch is appended. For example, 50 rows whose last time equals the
          // batch start give offset 49, and a 3-sample batch then makes dataCount 52.
          int theFirstTime = samples[0][0];
          this.insertOffset = this.dataCount;
          for (int i = this.dataCount - 1; i >= 0; i--) {
            if (this.minuteData[i][0] == theFirstTime)
            {
              this.insertOffset = i;
              break;
            }
          }
          for (int i = 0; i < length; i++) {
            // Running totals for the new batch go to the same slots as their rows, so the
            // differences across the join use the stored total just before the offset.
            this.cumulativePrice[(this.insertOffset + i)] = samples[i][3];
          }
          System.arraycopy(samples, 0, this.minuteData, this.insertOffset, length);
          
          // Rows after the batch's end, if any, no longer count as filled.
          this.dataCount = (this.insertOffset + length);
          fillMissingData();
        }
      }
    }
    catch (Exception exception) {}
  }
}
