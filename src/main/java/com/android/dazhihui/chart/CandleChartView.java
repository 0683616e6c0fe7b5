/*
 * Draws a candlestick price chart with up to two labelled date markers into a rectangle. setBounds
 * gives the rectangle, setMarkers gives the marker labels and packed dates, and setData takes rows
 * of date, open, high, low and close, finds the rows whose dates match the markers, then calls
 * updateLayout to work out how many candles fit and which row is shown first. draw paints the
 * grid, then drawPriceScale finds the high/low range of the visible rows and stores it in
 * maxPrice/minPrice, which drawCandles then reads through priceToY. setData reads the marker
 * dates, so setMarkers must be called before it.
 */
package com.android.dazhihui.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.util.DrawUtil;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PriceFormat;

public class CandleChartView
{
  public int height;
  private Paint labelPaint;
  private int labelWidth;
  public int left;
  /**
   * Row indexes into ohlc that matched each marker date, parallel to markerLabels; null when no
   * row matched.
   */
  private int[] markedIndexes;
  /**
   * Packed marker dates, turned into strings by Functions.formatPackedDate for matching in
   * setData.
   */
  private int[] markerTypes;
  private String[] markerLabels;
  /**
   * Highest high and lowest low of the visible rows, recomputed by drawPriceScale on every draw.
   */
  private int maxPrice;
  private int minPrice;
  private int priceDigits;
  private Bitmap tipBitmap;
  private Canvas tipCanvas;
  private Paint tipPaint;
  private boolean tipShown = false;
  /**
   * x, y, width and height of the first marker tip drawn in the current pass, used to move a later
   * tip that would overlap it.
   */
  private int[] tipRect = new int[4];
  public ScreenRect bounds = null;
  // rows: date, open, high, low, close
  private int[][] ohlc;
  /**
   * First row of ohlc that is drawn, so that the newest visibleCount rows fill the chart.
   */
  private int firstIndex;
  private int visibleCount;
  /**
   * Horizontal pixels per candle, body plus gap.
   */
  private int candleSpacing = 9;
  /**
   * Holds a width, not a height: the pixels left for candles after the label column, minus one.
   */
  private int chartHeight;
  /**
   * Offset from a candle's left edge to its wick, about half the spacing.
   */
  private int wickOffset;
  public int top;
  public int width;
  
  public CandleChartView()
  {
    this.markerTypes = null;
    this.markerLabels = null;
    this.maxPrice = 0;
    this.minPrice = 0;
    this.labelPaint = new Paint(1);
    this.tipPaint = new Paint(1);
  }
  
  private void drawCandles(Canvas canvas)
  {
    canvas.save();
    this.tipShown = false;
    DrawUtil.clipRect(this.left, this.top, this.width, this.height, canvas);
    // x is relative to left and starts after the price label column, one candleSpacing per row.
    for (int i = this.firstIndex; i < this.ohlc.length; i++)
    {
      int x = this.labelWidth + (i - this.firstIndex) * this.candleSpacing;
      // A candle whose close equals its open counts as rising.
      boolean rising = this.ohlc[i][1] <= this.ohlc[i][4];
      int color;
      if (rising) {
        color = -65536;
      } else {
        color = -16711681;
      }
      DrawUtil.textPaint.setColor(color);
      DrawUtil.linePaint.setColor(color);
      // ys holds the screen y of open, high, low and close, in that order, taken from columns 1 to
      // 4.
      int[] ys = new int[4];
      for (int k = 0; k < 4; k++) {
        ys[k] = priceToY(this.ohlc[i][(k + 1)] - this.minPrice, this.maxPrice - this.minPrice);
      }
      // The two segments run open-to-low and high-to-close; together with the body they cover the
      // full high-low range.
      DrawUtil.drawLine(this.left + x + this.wickOffset, this.top + ys[0], this.left + x + this.wickOffset, this.top + ys[2], canvas);
      DrawUtil.drawLine(this.left + x + this.wickOffset, this.top + ys[1], this.left + x + this.wickOffset, this.top + ys[3], canvas);
      if (rising)
      {
        // A rising body is drawn hollow from the close (the smaller y) down to the open, and is at
        // least 1 pixel wide.
        int bodyWidth = this.candleSpacing - 2;
        if (bodyWidth <= 0) {
          bodyWidth = 1;
        }
        DrawUtil.strokeRectWithColor(this.left + x, this.top + ys[3], bodyWidth, ys[0] - ys[3], color, canvas);
      }
      else
      {
        // A falling body is filled from the open down to the close, one pixel taller so that a
        // flat candle still shows.
        DrawUtil.fillRectWithColor(this.left + x, this.top + ys[0], this.candleSpacing - 1, ys[3] - ys[0] + 1, color, canvas);
      }
    }
    if (this.markedIndexes != null)
    {
      int drawn = 0;
      // Markers are looked for only among visible rows, and drawn counts placed tips so the scan
      // stops once every marker has one.
      for (int i = this.firstIndex; i < this.ohlc.length; i++)
      {
        for (int m = 0; m < this.markedIndexes.length; m++)
        {
          if (i == this.markedIndexes[m])
          {
            int x = this.labelWidth + (i - this.firstIndex) * this.candleSpacing;
            boolean rising = this.ohlc[i][1] <= this.ohlc[i][4];
            int[] ys = new int[4];
            for (int k = 0; k < 4; k++) {
              ys[k] = priceToY(this.ohlc[i][(k + 1)] - this.minPrice, this.maxPrice - this.minPrice);
            }
            int tipX;
            int tipY;
            // The tip sits at the top of the body: at the close for a rising candle and at the
            // open for a falling one.
            if (rising)
            {
              tipX = this.left + x;
              tipY = this.top + ys[3];
            }
            else
            {
              tipX = this.left + x;
              tipY = this.top + ys[0];
            }
            // Keeps the tip text above the chart's bottom edge.
            if (GlobalState.fontSize + tipY > this.top + this.height) {
              tipY = this.top + this.height - GlobalState.fontSize;
            }
            drawMarkerTip(this.markerLabels[m], tipX + this.candleSpacing / 2, tipY, canvas);
            drawn++;
          }
        }
        if (drawn >= this.markedIndexes.length) {
          break;
        }
      }
    }
    canvas.restore();
  }
  
  /**
   * Fills the background, draws the border, a separator one pixel left of the candle area, and
   * three dotted lines at a quarter, a half and three quarters of the height.
   */
  private void drawGrid(Canvas canvas)
  {
    DrawUtil.fillRectWithColor(this.left, this.top, this.width, this.height, -16777216, canvas);
    DrawUtil.strokeRectWithColor(this.left, this.top, this.width, this.height, -4194304, canvas);
    DrawUtil.linePaint.setColor(-4194304);
    DrawUtil.drawLine(-1 + (this.left + this.labelWidth), this.top, -1 + (this.left + this.labelWidth), this.top + this.height, canvas);
    DrawUtil.linePaint.setColor(-6291456);
    int[] rows = new int[3];
    rows[0] = (this.top + this.height / 4);
    rows[1] = (this.top + this.height / 2);
    rows[2] = (this.top + this.height * 3 / 4);
    for (int i = 0; i < rows.length; i++)
    {
      int j = rows[i];
      // dotted horizontal grid line
      for (int k = 1 + (this.left + this.labelWidth); k < -1 + (this.left + this.width); k += 3) {
        DrawUtil.drawLine(k, j, k, j, canvas);
      }
    }
  }
  
  /**
   * Prefixes the label with dashes pointing at the candle; if it would run past the right edge,
   * the dashes go after the label and the text is shifted left by its own width so they still
   * point at the candle.
   */
  private void drawMarkerTip(String label, int x, int y, Canvas canvas)
  {
    int i = DrawUtil.measureTextWidthAtSize("--" + label, GlobalState.fontSize);
    String text;
    if (x + i > this.left + this.width)
    {
      text = label + "--";
      x -= i;
    }
    else
    {
      text = "--" + label;
    }
    int k = DrawUtil.measureTextWidthAtSize(text, GlobalState.fontSize);
    // When this tip overlaps the first tip of the pass, it moves one font height below that tip,
    // or above it if that would pass the chart height.
    if ((this.tipShown) && (DrawUtil.isOverlapping(this.tipRect[0], this.tipRect[1], this.tipRect[2], this.tipRect[3], x, y, k, GlobalState.fontSize)))
    {
      y = this.tipRect[1] + GlobalState.fontSize;
      if (GlobalState.fontSize + y > this.height) {
        y = this.tipRect[1] - GlobalState.fontSize;
      }
    }
    // A new bitmap is made per tip: a translucent black strip (alpha 128) with yellow text.
    this.tipBitmap = Bitmap.createBitmap(k, GlobalState.fontSize + 4, Bitmap.Config.ARGB_4444);
    this.tipCanvas = new Canvas(this.tipBitmap);
    this.tipPaint.setColor(Color.BLACK);
    this.tipPaint.setAlpha(128);
    this.tipPaint.setStyle(Paint.Style.FILL);
    this.tipCanvas.drawRect(0.0F, 0.0F, k, GlobalState.fontSize, this.tipPaint);
    int m = GlobalState.fontSize - DrawUtil.fontSize + 2;
    this.tipPaint.setTextSize(GlobalState.fontSize);
    this.tipPaint.setTextAlign(Paint.Align.LEFT);
    this.tipPaint.setColor(Color.YELLOW);
    this.tipCanvas.drawText(text, 0.0F, m + 0, this.tipPaint);
    // Only the first tip of a pass is recorded, so each later tip is checked against that one
    // only.
    if (!this.tipShown)
    {
      this.tipShown = true;
      this.tipRect[0] = x;
      this.tipRect[1] = y;
      this.tipRect[2] = k;
      this.tipRect[3] = GlobalState.fontSize;
    }
    if (this.tipBitmap != null) {
      DrawUtil.drawBitmap(this.tipBitmap, x, y - 2, canvas);
    }
  }
  
  /**
   * Works out five evenly spaced levels from max down to min but labels only the three inner ones,
   * skipping negatives; with max 1200 and min 1000 they are 1150, 1100 and 1050, at y offsets of a
   * quarter, half and three quarters of height minus the font size and 4.
   */
  private void drawPriceLabels(Canvas canvas, int max, int min, int digits, boolean colored)
  {
    for (int i = 0; i < 5; i++)
    {
      int j = max - (max - min) * i / 4;
      if ((j >= 0) && (i != 0) && (i != 4))
      {
        int base = this.top + 2;
        int k = (this.height - GlobalState.fontSize - 4) * i / 4 + base;
        String str = PriceFormat.format(j, digits);
        int color;
        if (colored)
        {
          if (i < 2) {
            color = 16711680;
          } else if (i == 2) {
            color = -1;
          } else {
            color = -16711936;
          }
        }
        else
        {
          color = -65536;
        }
        this.labelPaint.setColor(color);
        DrawUtil.drawAlignedTextWithPaint(str, this.left + this.labelWidth - 3, k, Paint.Align.RIGHT, canvas, this.labelPaint);
      }
    }
  }
  
  /**
   * Scans column 2 (high) and column 3 (low) of the visible rows only, so the scale fits what is
   * on screen.
   */
  private void drawPriceScale(Canvas canvas)
  {
    this.maxPrice = -2147483648;
    this.minPrice = 2147483647;
    for (int i = this.firstIndex; i < this.ohlc.length; i++)
    {
      if (this.ohlc[i][2] > this.maxPrice) {
        this.maxPrice = this.ohlc[i][2];
      }
      if (this.ohlc[i][3] < this.minPrice) {
        this.minPrice = this.ohlc[i][3];
      }
    }
    // Forces a range of at least 4 so the quarter levels differ and priceToY never divides by
    // zero; max 1002 and min 1000 become min 998.
    if (this.maxPrice - this.minPrice < 4) {
      this.minPrice = (this.maxPrice - 4);
    }
    drawPriceLabels(canvas, this.maxPrice, this.minPrice, this.priceDigits, false);
  }
  
  /**
   * Maps an offset of 0..range above minPrice to a y from height-1 down to 0; with height 201 and
   * range 100, the value 50 gives 200 - 200*50/100 = 100.
   */
  private int priceToY(int value, int range)
  {
    return -1 + this.height - (-1 + this.height) * value / range;
  }
  
  public void draw(Canvas canvas)
  {
    canvas.save();
    // The clip reaches one pixel above and below so that the border lines are kept.
    DrawUtil.clipRect(this.left, -1 + this.top, this.width, 2 + this.height, canvas);
    drawGrid(canvas);
    // The grid is drawn even when no data has been set.
    if (this.ohlc == null)
    {
      canvas.restore();
      return;
    }
    drawPriceScale(canvas);
    drawCandles(canvas);
    canvas.restore();
  }
  
  public void setBounds(ScreenRect rect)
  {
    this.width = rect.getWidth();
    this.height = rect.getHeight();
    this.left = rect.getLeft();
    this.top = rect.getTop();
    this.bounds = rect;
  }
  
  /**
   * k is the number of markers to match, at most 2. Empty data leaves the current rows and markers
   * as they are but still re-runs the layout.
   */
  public void setData(int[][] data, int digits)
  {
    int k = 2;
    if (data == null) {
      return;
    }
    this.priceDigits = digits;
    int i = data.length;
    if (i > 0)
    {
      int j = this.markerTypes.length;
      if (j <= 2) {
        k = j;
      }
      this.markedIndexes = new int[k];
      String[] dates = new String[k];
      for (int m = 0; m < k; m++) {
        dates[m] = Functions.formatPackedDate(this.markerTypes[m]);
      }
      int found = 0;
      for (int row = 0; row < i; row++)
      {
        // Row dates and marker dates are compared as formatted strings, not as numbers.
        String str = PriceFormat.formatCode(data[row][0]);
        for (int m = 0; m < dates.length; m++)
        {
          if (str.equals(dates[m]))
          {
            this.markedIndexes[m] = row;
            found++;
            break;
          }
        }
        // Stops scanning once as many matches as markers have been found.
        if (found >= k) {
          break;
        }
      }
      if (found == 0) {
        this.markedIndexes = null;
      }
      this.ohlc = data;
    }
    updateLayout();
  }
  
  public void setMarkers(String[] labels, int[] types)
  {
    this.markerTypes = types;
    this.markerLabels = labels;
  }
  
  /**
   * Derives layout from width and font size: with width 320 and font size 16, labelWidth is 67,
   * the candle area is 252, visibleCount is 28, wickOffset is 3, and firstIndex is max(0, rows -
   * 28).
   */
  public void updateLayout()
  {
    this.labelWidth = (3 + GlobalState.fontSize * 4);
    this.chartHeight = (-1 + (this.width - this.labelWidth));
    this.visibleCount = (this.chartHeight / this.candleSpacing);
    this.wickOffset = (-1 + this.candleSpacing / 2);
    if (this.ohlc != null) {
      this.firstIndex = Math.max(0, this.ohlc.length - this.visibleCount);
    }
    this.labelPaint.setTextSize(GlobalState.fontSize);
  }
}
