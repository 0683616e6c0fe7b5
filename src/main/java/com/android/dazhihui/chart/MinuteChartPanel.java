/*
 * Draws a small intraday line chart inside a fixed rectangle: a dotted grid, five price labels,
 * the price line and an optional floating label at one selected point. Callers call setPointCount,
 * setBaseline and setLabels before setData, because setData reads the point count and codes[0],
 * and fillMissingPoints falls back to the baseline; setLayout supplies the rectangle. On each
 * draw, drawPriceRange recomputes maxValue and minValue about the baseline, and drawSelectedMarker
 * then maps points through toY using those bounds, so the two must run in that order.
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

public class MinuteChartPanel
{
  /**
   * Value the price axis is centred on; drawPriceRange puts maxValue and minValue the same
   * distance from it.
   */
  private int baseline;
  private int[] codes = null;
  public ScreenRect layout = null;
  public int left;
  private String[] labels = null;
  private Bitmap markerBitmap;
  private Canvas markerCanvas;
  private int maxValue = 0;
  private int minValue = 0;
  private boolean labelsOnRight = true;
  private Paint markerPaint = null;
  private int pointCount = 0;
  /**
   * Each row holds a time code at [0] and a value at [1]; only the first pointCount rows are
   * plotted, but x spacing divides by the full array length.
   */
  private int[][] points;
  private int precision;
  public int top;
  private Paint textPaint = null;
  public int width;
  public int height;
  /**
   * Index of the last point whose time matches codes[0], or -1 for no floating label.
   */
  private int selectedIndex = -1;

  public MinuteChartPanel()
  {
    this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  }

  /**
   * Draws five evenly spaced labels from maxValue down to minValue and skips any negative value.
   * For max 1100 and min 900 the values are 1100, 1050, 1000, 950 and 900; with height 100 and
   * text size 20 their y offsets are 76*i/4+2 = 2, 21, 40, 59 and 78, so the last label stays
   * above the bottom edge.
   */
  private void drawAxisLabels(Canvas canvas, int maxValue, int minValue, int precision, boolean chartFlag)
  {
    int i = 0;
    
    while (true)
    {
      if (i >= 5)
        return;
      
      int value = maxValue - i * (maxValue - minValue) / 4;
      if (value >= 0)
      {
        String valueStr = PriceFormat.formatPrice(value, precision);
        int yPos = (-4 + (-GlobalState.textSize + height)) * i / 4 + 2;
        // With chartFlag the two upper labels are red, the middle one white (the baseline, once
        // drawPriceRange has centred the range) and the two lower ones green; otherwise all are
        // red.
        if (chartFlag)
        {
          if (i < 2)
            this.textPaint.setColor(Color.RED);
          else if (i == 2)
        	  this.textPaint.setColor(Color.WHITE);
          else
        	  this.textPaint.setColor(Color.GREEN);
        }
        else
        	this.textPaint.setColor(Color.RED);
        
        if (labelsOnRight)
          DrawUtil.drawAlignedTextWithPaint(valueStr, this.left + this.width - 3, yPos + this.top, Paint.Align.RIGHT, canvas, this.textPaint);
        else
        	DrawUtil.drawAlignedTextWithPaint(valueStr, 2 + this.left, yPos + this.top, Paint.Align.LEFT, canvas, this.textPaint);
      }
      i++;
    }
  }

  private void drawGrid(Canvas canvas)
  {
    DrawUtil.textPaint.setColor(-4194304);
    DrawUtil.strokeRect(this.left, this.top, this.width, this.height, canvas);
    DrawUtil.linePaint.setColor(-4194304);
    DrawUtil.drawLine(this.left, this.top + this.height / 2, this.left + this.width - 1, this.top + this.height / 2, canvas);
    // Quarter, half and three-quarter heights; the half line was already drawn solid above, so
    // dots also land on it.
    int[] gridRows = { this.top + this.height / 4, this.top + this.height / 2, this.top + 3 * this.height / 4 };
    int i = 0;
    int x;
    while (true)
    {
      if (i >= gridRows.length)
      {
    	  break;        
      }
      int y = gridRows[i];
      // dotted horizontal line, one dot every 3 pixels
      for (x = 1 + this.left; x < this.left + this.width - 1; x+=3)
    	  DrawUtil.drawLine(x, y, x, y, canvas);
      
     i ++;
    }
    // Dotted vertical line through the horizontal centre, stepping 3 pixels from just below the
    // top edge to the bottom; the loop variable x holds a y coordinate here.
    int lineX = this.left + this.width / 2;
    int lineY = this.top + this.height;
    for (x = 1 + this.top; x <= lineY; x+=3)
    	  DrawUtil.drawLine(lineX, x, lineX, x, canvas);
  }

  private void drawPriceRange(Canvas canvas)
  {
    // Start from the int extremes so the first plotted value replaces both.
    this.maxValue = -2147483648;	
    this.minValue = 2147483647;
    
    for (int i = 0; i < this.pointCount; i++)
    {
      if (this.points[i][1] > this.maxValue)
        this.maxValue = this.points[i][1];	
      if (this.points[i][1] < this.minValue)
        this.minValue = this.points[i][1];	
    }
    
    // The range becomes the larger distance from the baseline on either side, so the baseline sits
    // on the middle label; the floor of 2 keeps the span at least 4, which keeps toY from dividing
    // by zero. Example: baseline 1000 and values 980 to 1030 give range 30, so the axis runs from
    // 970 to 1030.
    int valueRange = Math.max(Math.abs(this.maxValue - this.baseline), Math.abs(this.minValue - this.baseline));
    if (valueRange < 2)
      valueRange = 2;
    this.maxValue = (valueRange + this.baseline);
    this.minValue = (this.baseline - valueRange);
    drawAxisLabels(canvas, this.maxValue, this.minValue, this.precision, true);
  }

  private void drawSelectedMarker(Canvas canvas)
  {
    int curX;
    int lastX = 0;
    int nextY;
    int i= 0;
    // The polyline starts at x 0 with the first point's y, so the first segment has zero length.
    int lastY = toY(this.points[0][1] - this.minValue, this.maxValue - this.minValue);
    for (i = 0; i < this.pointCount; i++)
    {
      // x is scaled by points.length, not pointCount, so a partly filled day covers only
      // pointCount/length of the width.
      curX = this.width * i / this.points.length;
      nextY = toY(this.points[i][1] - this.minValue, this.maxValue - this.minValue);
      DrawUtil.drawLineWithColor(lastX + this.left, lastY + this.top, curX + this.left, nextY + this.top, -1, canvas);
      lastY = nextY;
      lastX = curX;
    }
    
    if (this.selectedIndex >= 0)
    {
      curX = this.width * this.selectedIndex / this.points.length;
      nextY = toY(this.points[this.selectedIndex][1] - this.minValue, this.maxValue - this.minValue) + this.top;
      
      // Lift the label box when it would cross the bottom edge of the panel.
      if (GlobalState.textSize + nextY > this.top + this.height)
        nextY = this.top + this.height - GlobalState.textSize;
      
      int markerX = this.left + curX;
      String text = "--" + this.labels[0];
      int textWidth = DrawUtil.measureTextWidthAtSize(text, GlobalState.textSize);
      // If the label would run past the right edge, the dashes go after the text and the box ends
      // at the point instead of starting there.
      if (curX + textWidth > this.width)
      {
        text = this.labels[0] + "--";
        textWidth = DrawUtil.measureTextWidthAtSize(text, GlobalState.textSize);
        markerX -= textWidth;
      }
      
      // A new bitmap is built on every draw: a half-transparent black box with the label in
      // yellow, its text baseline textSize - fontSize + 2 pixels down.
      this.markerBitmap = Bitmap.createBitmap(textWidth, GlobalState.textSize + 4, Bitmap.Config.ARGB_4444);
      this.markerCanvas = new Canvas(this.markerBitmap);
      this.markerPaint.setColor(Color.BLACK);
      this.markerPaint.setAlpha(128);
      this.markerPaint.setStyle(Paint.Style.FILL);
      this.markerCanvas.drawRect(0.0F, 0.0F, textWidth, GlobalState.textSize, this.markerPaint);
      i = GlobalState.textSize - DrawUtil.fontSize + 2;
      this.markerPaint.setTextSize(GlobalState.textSize);
      this.markerPaint.setTextAlign(Paint.Align.LEFT);
      this.markerPaint.setColor(Color.YELLOW);
      this.markerCanvas.drawText(text, 0.0F, i + 0, this.markerPaint);
      if (this.markerBitmap != null)
        DrawUtil.drawBitmap(this.markerBitmap, markerX, nextY, canvas);
    }
  }

  // Replaces non-positive values with a neighbour's value, falling back to the baseline.
  private void fillMissingPoints()
  {
    int i;
    
    // Forward pass: a non-positive value takes the previous row's value, so a run of gaps inherits
    // the last good value. It stops before the last row, and any exception, such as a null
    // previous row, silently ends the pass.
    try
    {
      for (i = 1; i < this.points.length - 1; i++)
      {
        if ((this.points[i] != null) && (this.points[i][1] <= 0))
          this.points[i][1] = this.points[i - 1][1];
      }
    }
    catch (Exception e)
    {
    	
    }
    
    // Backward pass from the last row: a non-positive value takes the next row's value, which
    // covers leading gaps. A non-positive last row has no next row, so the pass ends there and the
    // baseline steps below handle what remains.
    try
    {
      for (i = -1 + this.points.length; i >= 0; i--)
      {
        if ((this.points[i] != null) && (this.points[i][1] <= 0))
          this.points[i][1] = this.points[(i + 1)][1];
      }
    }
    catch (Exception e)
    {
    	
    }
    
    // points[0] must be non-null here, since this access has no try block.
    if (this.points[0][1] <= 0)
      this.points[0][1] = this.baseline;
    
    // Anything still non-positive, for example when every value was zero, becomes the baseline; a
    // null row only throws inside its own try and is skipped.
    for (i = -1 + this.points.length; i > 0; i--)
    {
      try
      {
        if (this.points[i][1] <= 0)
          this.points[i][1] = this.baseline;
      }
      catch (Exception e)
      {
      }
      
    }
  }

  /**
   * Maps a value in 0..max to a pixel row from height-1 (bottom) up to 0 (top), relative to the
   * panel top; with height 101 and max 60, a value of 30 gives 100 - 100*30/60 = 50.
   */
  private int toY(int value, int max)
  {
    return this.height - 1 - (-1 + this.height) * value / max;
  }

  public void setBaseline(int baseline)
  {
    this.baseline = baseline;
  }

  public void draw(Canvas canvas)
  {
    canvas.save();
    // The clip leaves one pixel of margin above and below the rectangle.
    DrawUtil.clipRect(this.left, -1 + this.top, this.width, 2 + this.height, canvas);
    drawGrid(canvas);
    if (this.pointCount == 0)
    {
      canvas.restore();
      return;
    }
    
    // A non-null middle row moves the axis labels to the left edge; nothing sets labelsOnRight
    // back to true.
    if (this.points[(this.points.length / 2)] != null)
      this.labelsOnRight = false;
    
    drawPriceRange(canvas);
    drawSelectedMarker(canvas);
    canvas.restore();
  }

  public void setLayout(ScreenRect layout)
  {
    this.width = layout.getWidth();
    this.height = layout.getHeight();
    this.left = layout.getLeft();
    this.top = layout.getTop();
    this.layout = layout;
    this.textPaint.setTextSize(GlobalState.textSize);
  }

  public void setLabels(String[] labels, int[] codes)
  {
    this.codes = codes;
    this.labels = labels;
  }

  /**
   * Takes effect only when pointCount is already positive; otherwise points stays unset and draw
   * stops after the grid. The selected index is the last of the first pointCount points whose
   * formatted time code equals codes[0] formatted as a packed time. The caller's array is kept,
   * and fillMissingPoints overwrites its gaps in place.
   */
  public void setData(int[][] points, int precision)
  {
    if (points == null)
      return;
    this.precision = precision;
    if (this.pointCount > 0)
    {
      String time = Functions.formatPackedTime(this.codes[0]);
      this.selectedIndex = -1;
      for (int i = 0; i < this.pointCount; i++)
      {
        String pointTime = PriceFormat.formatCode(points[i][0]);
        if (time.equals(pointTime))
          this.selectedIndex = i;
      }
      this.points = points;
      fillMissingPoints();
    }
  }

  public void setPointCount(int pointCount)
  {
    this.pointCount = pointCount;
  }
}
