/*
 * Draws a stock attention screen in two parts. The upper row holds a text panel with the latest
 * stock figures, next to a chart that compares the percent change of the stock with that of a
 * region history. The lower part is a trend chart of attention and price over recent days or
 * weeks. setRegionData and setStockData fill two four-column histories from byte packets.
 * getMaxData then picks which history's dates are the reference and re-indexes the other to match
 * them through alignDataSource. setRect derives every layout field and must run before onDraw,
 * which paints the sections in a fixed order. Touches on the two period buttons change periodType
 * and ask the hosting InterestLevelScreen for new data.
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.resources.ResourceIds.DrawableIds;
import com.android.dazhihui.util.DrawUtil;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.view.InterestLevelScreen;

import java.lang.reflect.Array;

/**
 * A TabbedView whose drawing methods share the layout fields set in setRect and the histories set
 * by the data setters, so each draw method reads state and keeps none of its own.
 */
public class InterestTrendChart extends TabbedView {
   private int panelWidth;
   private int panelHeight;
   private int axisWidth;
   private int headerHeight;
   private int infoWidth;
   private int infoX;
   private int rowGap;
   private int trendAreaY;
   private int trendTop;
   private int trendHeaderHeight;
   private int buttonWidth;
   /**
    * Hit areas for the two period buttons, rebuilt on every setRect call; onTouchDown needs
    * setRect to have run first or these are null.
    */
   private ScreenRect dailyButton;
   private ScreenRect weeklyButton;
   /**
    * 0 selects the five-point daily view and 1 the weekly view; drawPeriodButtons and onTouchDown
    * test exactly these two values.
    */
   private int periodType;
   private int labelY;
   private int chartTop;
   private int gridHeight;
   private int dateY;
   private int footerY;
   private int axisLeft;
   private int gridX;
   private int gridWidth;
   private int gridRight;
   private int barWidth;
   private int barGap;
   /**
    * Above 5 it marks the weekly view throughout drawTrendChart and getMaxData, which pick a
    * 25-row window instead of a 5-row one.
    */
   private int visibleBars;
   /**
    * -1 when neither history is loaded, 0 when marketHistory dates are the reference, 1 when
    * stockHistory dates are; set in getMaxData and alignDataSource.
    */
   private int dataSource;
   /**
    * The longer of the two history lengths, taken before alignment, and used to cap how many
    * points drawTrendChart plots.
    */
   private int dataCount;
   private String regionName;
   private String regionLabel;
   private int regionFlag;
   // Rows of {date, attention, price, change against the previous row}
   private int[][] marketHistory;
   private String chartTitle;
   private String stockName;
   private int priceDigits;
   private int totalStocks;
   // Rows of {date, attention, price, change against the previous row}
   private int[][] stockHistory;
   private Paint textPaint;
   private Paint titlePaint;
   private Paint dateTextPaint;
   private Paint axisTextPaint;
   private Drawable areaFill;
   private Drawable frameDrawable;
   private Bitmap dailyTabBitmap;
   private Bitmap dailyTabBitmapFlipped;
   private Bitmap weeklyTabBitmap;
   private Bitmap weeklyTabBitmapFlipped;

   /**
    * Loads every paint and bitmap up front; setRect reads the size of dailyTabBitmapFlipped, so
    * construction must finish before the first layout.
    */
   public InterestTrendChart(Context context) {
      super(context);
      this.regionName = "";
      this.regionLabel = "";
      this.chartTitle = "";
      this.stockName = "";
      // Flag 1 is Paint.ANTI_ALIAS_FLAG, so all four text paints draw smoothed glyphs and differ
      // only in size and colour.
      this.textPaint = new Paint(1);
      this.titlePaint = new Paint(1);
      this.dateTextPaint = new Paint(1);
      this.axisTextPaint = new Paint(1);
      this.textPaint.setTextSize((float)GlobalState.fontSize);
      this.titlePaint.setTextSize((float)GlobalState.listTextSize);
      this.dateTextPaint.setTextSize((float)GlobalState.smallTextSize);
      this.axisTextPaint.setTextSize((float)GlobalState.tinyTextSize);
      // The chart title and stock name come from the pending stock in GlobalState at construction;
      // setStockName can replace the name later.
      this.chartTitle = Functions.stripMarketPrefix(GlobalState.pendingStockCode);
      this.stockName = GlobalState.pendingStockName;
      this.areaFill = DrawUtil.loadDrawable(this.activity.getResources(), DrawableIds.areaFillId);
      this.frameDrawable = DrawUtil.loadDrawable(this.activity.getResources(), DrawableIds.frameId);
      this.dailyTabBitmap = DrawUtil.loadScaledBitmap(this.activity.getResources(), DrawableIds.dailyTabId, GlobalState.iconSize, GlobalState.iconSize);
      // Each tab bitmap is paired with a copy rotated by 180 degrees, and drawPeriodButtons uses
      // the rotated copies for the right-hand button.
      this.dailyTabBitmapFlipped = DrawUtil.rotateBitmap(this.dailyTabBitmap, 180);
      this.weeklyTabBitmap = DrawUtil.loadScaledBitmap(this.activity.getResources(), DrawableIds.weeklyTabId, GlobalState.iconSize, GlobalState.iconSize);
      this.weeklyTabBitmapFlipped = DrawUtil.rotateBitmap(this.weeklyTabBitmap, 180);
   }

   /**
    * Maps a value in 0..range onto the comparison panel, with 0 at panelHeight-4 and range at 0.
    * For example, with panelHeight 104 and range 2000, a value of 1000 gives 100 - 100*1000/2000 =
    * 50.
    */
   private int percentToY(int value, int range) {
      int divisor;
      // A zero range is replaced by 1 so a flat series divides safely instead of throwing
      // ArithmeticException.
      if(range == 0) {
         divisor = 1;
      } else {
         divisor = range;
      }

      return this.panelHeight - 4 - (this.panelHeight - 4) * value / divisor;
   }

   /**
    * Same mapping as percentToY but over the trend grid's gridHeight, used for the attention and
    * price lines in the lower chart.
    */
   private int priceToY(int value, int range) {
      int divisor;
      if(range == 0) {
         divisor = 1;
      } else {
         divisor = range;
      }

      return this.gridHeight - 4 - (this.gridHeight - 4) * value / divisor;
   }

   /**
    * Converts a value to a bar height in 0..gridHeight-1 rather than a y offset, so daily bars
    * grow upward from the grid bottom.
    */
   private int priceToHeight(int value, int range) {
      int divisor;
      if(range == 0) {
         divisor = 1;
      } else {
         divisor = range;
      }

      return (this.gridHeight - 1) * value / divisor;
   }

   /**
    * Sets bar width and count for the current periodType and spreads the leftover width evenly as
    * gaps. With gridWidth 200 in daily mode, (200 - 12*2*5) / 6 = 13 px per gap.
    */
   public void layoutBars() {
      if(this.periodType == 0) {
         this.barWidth = 12;
         this.visibleBars = 5;
      } else {
         this.barWidth = 2;
         this.visibleBars = 25;

         // Each visible bar is a pair of barWidth columns, one per history, so the count shrinks
         // until 2*barWidth*visibleBars fits the grid width.
         while(this.gridWidth - this.barWidth * 2 * this.visibleBars < 0) {
            --this.visibleBars;
         }
      }

      // visibleBars pairs leave visibleBars+1 gaps, one before each pair and one after the last.
      this.barGap = (this.gridWidth - this.barWidth * 2 * this.visibleBars) / (this.visibleBars + 1);
      // A negative leftover, possible in daily mode on a narrow grid, is floored at 0 so the bars
      // overlap instead of shifting left.
      if(this.barGap < 0) {
         this.barGap = 0;
      }

   }

   @Override
   public void onTouchDown(int x, int y) {
      // Only a change of period triggers a request; tapping the already selected button does
      // nothing.
      if(this.dailyButton.isVisibleIn(x, y)) {
         if(this.periodType != 0) {
            this.periodType = 0;
            ((InterestLevelScreen)this.activity).requestData(6);
            // Recomputes the gap for five pairs with the current barWidth; barWidth and
            // visibleBars are left as they are here, and only barGap changes.
            this.barGap = (this.gridWidth - this.barWidth * 2 * 5) / 6;
         }
      } else if(this.weeklyButton.isVisibleIn(x, y) && this.periodType != 1) {
         this.periodType = 1;
         ((InterestLevelScreen)this.activity).requestData(26);
         // Recomputes the gap from the current barWidth and visibleBars without calling
         // layoutBars.
         this.barGap = (this.gridWidth - this.barWidth * 2 * this.visibleBars) / (this.visibleBars + 1);
      }

   }

   /**
    * Draws the comparison panel to the right of the info panel. This includes both frames, a
    * dotted grid, the title text, the percent scale, the first and last dates, and the vertical
    * region label.
    */
   public void drawGrid(Canvas canvas) {
      DrawUtil.textPaint.setColor(-9671572);
      DrawUtil.strokeRect(this.infoX, this.top, this.panelWidth, this.panelHeight, canvas);
      DrawUtil.strokeRect(this.left, this.top, this.infoWidth, this.panelHeight, canvas);
      this.frameDrawable.setBounds(this.infoX + 1, this.top + 1, this.infoX + 1 + this.axisWidth, this.top + 1 + this.panelHeight - 2);
      this.frameDrawable.draw(canvas);
      this.frameDrawable.setBounds(this.left + 1, this.top + 1, this.left + 1 + this.infoWidth - 2, this.top + 1 + this.headerHeight);
      this.frameDrawable.draw(canvas);
      DrawUtil.linePaint.setColor(-9671572);
      // Four horizontal rows at fifths of panelHeight split the panel into five bands, one per
      // percent label drawn below.
      int[] rows = new int[]{this.top + this.panelHeight / 5, this.top + this.panelHeight * 2 / 5, this.top + this.panelHeight * 3 / 5, this.top + this.panelHeight * 4 / 5};

      for(int i = 0; i < rows.length; ++i) {
         int rowY = rows[i];

         // Dots are zero-length lines every 3 px starting just right of the axis strip, which
         // gives a dotted line.
         for(int dotX = this.infoX + 1 + this.axisWidth; dotX < this.infoX + this.panelWidth; dotX += 3) {
            DrawUtil.drawLine(dotX, rowY, dotX, rowY, canvas);
         }
      }

      // Three vertical lines at quarters of the plot width right of the axis strip, matching the
      // quarter steps drawMarketArea uses between points.
      int[] columns = new int[]{this.infoX + 1 + this.axisWidth + (this.panelWidth - this.axisWidth) / 4, this.infoX + 1 + this.axisWidth + (this.panelWidth - this.axisWidth) / 2, this.infoX + 1 + this.axisWidth + (this.panelWidth - this.axisWidth) * 3 / 4};

      for(int i = 0; i < columns.length; ++i) {
         int columnX = columns[i];

         for(int dotY = this.top + 1; dotY < this.top + this.panelHeight; dotY += 3) {
            DrawUtil.drawLine(columnX, dotY, columnX, dotY, canvas);
         }
      }

      // The title is built right to left: each piece is drawn right-aligned at textX, and textX
      // then moves left by that piece's width, so the coloured words sit flush against each other.
      int textX = this.infoX + this.panelWidth - 1;
      this.axisTextPaint.setColor(-9671572);
      DrawUtil.drawAlignedTextWithPaint("涨幅对比", textX, this.top + 3, Paint.Align.RIGHT, canvas, this.axisTextPaint);
      textX -= DrawUtil.measureTextWidthWithPaint("涨幅对比", this.axisTextPaint);
      this.axisTextPaint.setColor(-16687983);
      DrawUtil.drawAlignedTextWithPaint("板块", textX, this.top + 3, Paint.Align.RIGHT, canvas, this.axisTextPaint);
      textX -= DrawUtil.measureTextWidthWithPaint("板块", this.axisTextPaint);
      this.axisTextPaint.setColor(-9671572);
      DrawUtil.drawAlignedTextWithPaint("/", textX, this.top + 3, Paint.Align.RIGHT, canvas, this.axisTextPaint);
      textX -= DrawUtil.measureTextWidthWithPaint("/", this.axisTextPaint);
      this.axisTextPaint.setColor(-20991);
      DrawUtil.drawAlignedTextWithPaint("个股", textX, this.top + 3, Paint.Align.RIGHT, canvas, this.axisTextPaint);
      this.axisTextPaint.setColor(-9671572);
      // Each percent label sits one text height above its grid row; the last one is placed against
      // the panel bottom.
      DrawUtil.drawAlignedTextWithPaint("10%", this.infoX + 1 + this.axisWidth, (int)(this.top + 1 + this.panelHeight / 5 - this.axisTextPaint.getTextSize()), Paint.Align.LEFT, canvas, this.axisTextPaint);
      DrawUtil.drawAlignedTextWithPaint("5%", this.infoX + 1 + this.axisWidth, (int)(this.top + 1 + this.panelHeight * 2 / 5 - this.axisTextPaint.getTextSize()), Paint.Align.LEFT, canvas, this.axisTextPaint);
      DrawUtil.drawAlignedTextWithPaint("0%", this.infoX + 1 + this.axisWidth, (int)(this.top + 1 + this.panelHeight * 3 / 5 - this.axisTextPaint.getTextSize()), Paint.Align.LEFT, canvas, this.axisTextPaint);
      DrawUtil.drawAlignedTextWithPaint("-5%", this.infoX + 1 + this.axisWidth, (int)(this.top + 1 + this.panelHeight * 4 / 5 - this.axisTextPaint.getTextSize()), Paint.Align.LEFT, canvas, this.axisTextPaint);
      DrawUtil.drawAlignedTextWithPaint("-10%", this.infoX + 1 + this.axisWidth, (int)(this.top + this.panelHeight - this.axisTextPaint.getTextSize()), Paint.Align.LEFT, canvas, this.axisTextPaint);
      // Dates and the region label are drawn only when getMaxData has found at least one history.
      if(this.dataSource != -1) {
         String firstDate = "";
         String lastDate;
         if(this.dataSource == 0) {
            if(this.marketHistory != null) {
               if(this.dataCount >= 5) {
                  // Dates are stored as integers whose characters 4..7 form two two-digit pairs
                  // shown as "pp/pp". A value with fewer than eight digits makes substring throw
                  // StringIndexOutOfBoundsException.
                  String startRaw = String.valueOf(this.marketHistory[this.marketHistory.length - 5][0]).substring(4, 8);
                  firstDate = startRaw.substring(0, 2) + "/" + startRaw.substring(2);
               }

               // The right-hand date always comes from the last row of the reference history,
               // while the left one needs at least five rows counted by dataCount.
               String endRaw = String.valueOf(this.marketHistory[this.marketHistory.length - 1][0]).substring(4, 8);
               lastDate = endRaw.substring(0, 2) + "/" + endRaw.substring(2);
            } else {
               lastDate = "";
            }
         } else if(this.stockHistory != null && this.stockHistory.length != 0) {
            if(this.dataCount >= 5) {
               String startRaw = String.valueOf(this.stockHistory[this.stockHistory.length - 5][0]).substring(4, 8);
               firstDate = startRaw.substring(0, 2) + "/" + startRaw.substring(2);
            }

            String endRaw = String.valueOf(this.stockHistory[this.stockHistory.length - 1][0]).substring(4, 8);
            lastDate = endRaw.substring(0, 2) + "/" + endRaw.substring(2);
         } else {
            lastDate = "";
         }

         this.textPaint.setColor(Color.WHITE);
         // Both dates are drawn at the panel bottom edge, one left-aligned and one right-aligned.
         DrawUtil.drawAlignedTextWithPaint(firstDate, this.infoX + 1, this.top + this.panelHeight, Paint.Align.LEFT, canvas, this.textPaint);
         DrawUtil.drawAlignedTextWithPaint(lastDate, this.infoX + this.panelWidth - 4, this.top + this.panelHeight, Paint.Align.RIGHT, canvas, this.textPaint);
         this.textPaint.setColor(Color.WHITE);
         // The region label is drawn vertically and centred in the axis strip, one character per
         // fontSize of height.
         DrawUtil.drawVerticalText(this.regionLabel, this.infoX + 1 + (this.axisWidth - GlobalState.fontSize >> 1), this.top + 1 + (this.panelHeight - 2 - GlobalState.fontSize * this.regionLabel.length() >> 1), canvas, this.textPaint);
      }

   }

   @Override
   public void onTouchUp(int x, int y) {
   }

   /**
    * Draws the lower chart's axis titles, its frame with three dotted quarter lines, and a centred
    * colour key whose swatches match the line and bar colours in drawTrendChart.
    */
   public void drawLegend(Canvas canvas) {
      this.textPaint.setColor(Color.WHITE);
      DrawUtil.drawAlignedTextWithPaint("关注度", this.left + 2, this.labelY, Paint.Align.LEFT, canvas, this.textPaint);
      DrawUtil.drawAlignedTextWithPaint("股价(元)", this.left + this.width - 2, this.labelY, Paint.Align.RIGHT, canvas, this.textPaint);
      // DrawUtil.textPaint is the fill colour for fillRect and strokeRect, so its colour is set
      // before each rectangle, not only before text.
      DrawUtil.textPaint.setColor(-9671572);
      DrawUtil.strokeRect(this.gridX, this.chartTop, this.gridWidth, this.gridHeight, canvas);
      DrawUtil.linePaint.setColor(-9671572);
      int[] rows = new int[]{this.chartTop + this.gridHeight / 4, this.chartTop + this.gridHeight / 2, this.chartTop + this.gridHeight * 3 / 4};

      for(int i = 0; i < rows.length; ++i) {
         int rowY = rows[i];

         for(int dotX = this.gridX + 1; dotX < this.gridX + this.gridWidth; dotX += 3) {
            DrawUtil.drawLine(dotX, rowY, dotX, rowY, canvas);
         }
      }

      // The legend is about nine characters of fontSize plus 14 px of swatches and spacing, and
      // it is centred on the screen width.
      int legendX = GlobalState.screenWidth - 14 - GlobalState.fontSize * 9 >> 1;
      DrawUtil.textPaint.setColor(Color.RED);
      // Each swatch is one fontSize square placed fontSize+2 px before its label, so swatch and
      // label stay together as fontSize changes.
      DrawUtil.fillRect(legendX, this.labelY, GlobalState.fontSize, GlobalState.fontSize, canvas);
      this.textPaint.setColor(Color.RED);
      DrawUtil.drawAlignedTextWithPaint("股价", legendX + 2 + GlobalState.fontSize, this.labelY, Paint.Align.LEFT, canvas, this.textPaint);
      this.textPaint.setColor(-20991);
      DrawUtil.drawAlignedTextWithPaint("个股", legendX + 2 + GlobalState.fontSize * 4 + 6, this.labelY, Paint.Align.LEFT, canvas, this.textPaint);
      DrawUtil.textPaint.setColor(-20991);
      // The second swatch begins after the first label's two characters plus spacing: legendX + 2
      // + 3*fontSize + 4.
      DrawUtil.fillRect(legendX + 2 + GlobalState.fontSize * 3 + 4, this.labelY, GlobalState.fontSize, GlobalState.fontSize, canvas);
      this.textPaint.setColor(-16687983);
      DrawUtil.drawAlignedTextWithPaint("板块", legendX + 2 + GlobalState.fontSize * 7 + 12, this.labelY, Paint.Align.LEFT, canvas, this.textPaint);
      DrawUtil.textPaint.setColor(-16687983);
      // The third swatch uses tinyTextSize for its height, so it is drawn shorter than the other
      // two.
      DrawUtil.fillRect(legendX + 2 + GlobalState.fontSize * 6 + 10, this.labelY, GlobalState.fontSize, GlobalState.tinyTextSize, canvas);
   }

   // Re-indexes one history so its rows line up by date with the other one (0: by market, 1: keep, else: by stock)
   public void alignDataSource(int mode) {
      // Both histories must be non-null when mode is 0 or 2; getMaxData only calls this after
      // checking that.
      int[][] aligned;
      if(mode == 0) {
         this.dataSource = 0;
         // A fresh int[n][4] starts as all zeros, so a reference date with no matching row keeps a
         // zero row. For example, market dates A,B,C against stock dates B,C give a stock history
         // of {0-row, B, C}.
         aligned = new int[this.marketHistory.length][4];

         for(int row = 0; row < this.marketHistory.length; ++row) {
            for(int match = 0; match < this.stockHistory.length; ++match) {
               // The first row with an equal date wins, so duplicate dates in the source history
               // after the first are ignored.
               if(this.stockHistory[match][0] == this.marketHistory[row][0]) {
                  aligned[row][0] = this.stockHistory[match][0];
                  aligned[row][1] = this.stockHistory[match][1];
                  aligned[row][2] = this.stockHistory[match][2];
                  aligned[row][3] = this.stockHistory[match][3];
                  break;
               }
            }
         }

         // The aligned rows now have the reference length, so indexes in both histories point at
         // the same dates from here on.
         this.stockHistory = new int[aligned.length][4];
         System.arraycopy(aligned, 0, this.stockHistory, 0, aligned.length);
      } else if(mode == 1) {
         this.dataSource = 0;
      } else {
         // The mirror of mode 0: the market history is rebuilt to follow the stock dates.
         this.dataSource = 1;
         aligned = new int[this.stockHistory.length][4];

         for(int row = 0; row < this.stockHistory.length; ++row) {
            for(int match = 0; match < this.marketHistory.length; ++match) {
               if(this.marketHistory[match][0] == this.stockHistory[row][0]) {
                  aligned[row][0] = this.marketHistory[match][0];
                  aligned[row][1] = this.marketHistory[match][1];
                  aligned[row][2] = this.marketHistory[match][2];
                  aligned[row][3] = this.marketHistory[match][3];
                  break;
               }
            }
         }

         this.marketHistory = new int[aligned.length][4];
         System.arraycopy(aligned, 0, this.marketHistory, 0, aligned.length);
      }

   }

   /**
    * Plots the region change column over at most the last five rows, newest at the panel's right
    * edge. It then closes the line down to the panel bottom and fills that shape with areaFill.
    */
   public void drawMarketArea(Canvas canvas) {
      if(this.dataSource != -1 && this.marketHistory != null && this.marketHistory.length != 0) {
         // Change values lie in -1000..1000
         int prevY = this.percentToY(this.marketHistory[this.marketHistory.length - 1][3] - -1000, 2000);
         // The path starts at the newest point and follows each plotted point leftward, so it can
         // be closed along the bottom afterwards.
         Path path = new Path();
         path.moveTo(this.infoX + this.panelWidth - 1, this.top + 1 + prevY);
         int startX = this.infoX + this.panelWidth - 1;
         int endX = this.infoX + this.panelWidth - 1;
         int length = this.marketHistory.length;
         // Fewer than five rows plot only as many points as there are, starting from the right
         // edge.
         int points = length > 5 ? 5 : length;
         DrawUtil.linePaint.setStrokeWidth(3.0F);
         int index = this.marketHistory.length - 1;
         int prevOffset = 0;

         while(index >= this.marketHistory.length - points) {
            // Points step left by a quarter of the plot width per row back. With panelWidth 171
            // and axisWidth 22, the offsets are 0, 37, 74, 111 and 148.
            int offset = (this.panelWidth - this.axisWidth - 1) * Math.abs(index - this.marketHistory.length + 1) / 4;
            int y = this.percentToY(this.marketHistory[index][3] - -1000, 2000);
            // The first pass draws a zero-length segment because prevOffset and offset are both 0
            // and prevY equals y.
            DrawUtil.drawLineWithColor(this.infoX + this.panelWidth - 1 - prevOffset, prevY + (this.top + 1), this.infoX + this.panelWidth - 1 - offset, this.top + 1 + y, -16687983, canvas);
            path.lineTo(this.infoX + this.panelWidth - 1 - offset, this.top + 1 + y);
            endX = this.infoX + this.panelWidth - 1 - offset;
            --index;
            prevOffset = offset;
            prevY = y;
         }

         DrawUtil.linePaint.setStrokeWidth(1.0F);
         // Dropping to the panel bottom under the oldest and newest points closes the area under
         // the line.
         path.lineTo(endX, this.top + this.panelHeight);
         path.lineTo(startX, this.top + this.panelHeight);
         path.close();
         // save and restore keep the clip path from limiting anything drawn after the fill.
         canvas.save();
         canvas.clipPath(path);
         this.areaFill.setBounds(this.infoX, this.top, this.infoX + this.panelWidth, this.top + this.panelHeight);
         this.areaFill.draw(canvas);
         canvas.restore();
      }

   }

   /**
    * Draws the stock change column as a line using the same five-point, quarter-step placement as
    * drawMarketArea, without a fill. It is drawn after the grid so it sits above the dots.
    */
   public void drawStockLines(Canvas canvas) {
      if(this.dataSource != -1 && this.stockHistory != null && this.stockHistory.length != 0) {
         // The change is shifted by 1000 into 0..2000 here as well, so both lines share one
         // vertical scale.
         int prevY = this.percentToY(this.stockHistory[this.stockHistory.length - 1][3] - -1000, 2000);
         int length = this.stockHistory.length;
         int points = length > 5 ? 5 : length;
         DrawUtil.linePaint.setStrokeWidth(3.0F);
         int index = this.stockHistory.length - 1;
         int prevOffset = 0;

         while(index >= this.stockHistory.length - points) {
            int offset = (this.panelWidth - this.axisWidth - 1) * Math.abs(index - this.stockHistory.length + 1) / 4;
            int y = this.percentToY(this.stockHistory[index][3] - -1000, 2000);
            // Segments run from the previous point to the current one, moving leftward from the
            // newest row.
            DrawUtil.drawLineWithColor(this.infoX + this.panelWidth - 1 - prevOffset, prevY + (this.top + 1), this.infoX + this.panelWidth - 1 - offset, this.top + 1 + y, -20991, canvas);
            --index;
            prevY = y;
            prevOffset = offset;
         }

         DrawUtil.linePaint.setStrokeWidth(1.0F);
      }

   }

   /**
    * Fills the left panel from the last stock row: count, attention, price and change, followed by
    * the stock name and title in the header.
    */
   public void drawInfoPanel(Canvas canvas) {
      if(this.stockHistory != null && this.stockHistory.length != 0) {
         int rowY = this.top + this.headerHeight + 1 + this.rowGap;
         // Column 2 holds the price; the previous row's price is the base for both the colour and
         // the change text.
         int price = this.stockHistory[this.stockHistory.length - 1][2];
         int previousPrice;
         // With a single row the price is compared with itself, which gives PriceFormat the same
         // value twice.
         if(this.stockHistory.length >= 2) {
            previousPrice = this.stockHistory[this.stockHistory.length - 2][2];
         } else {
            previousPrice = this.stockHistory[this.stockHistory.length - 1][2];
         }

         // One colour is used for both the price and the change so the two figures agree.
         int color = PriceFormat.priceColor(price, previousPrice);
         String priceText = PriceFormat.formatPrice(price, this.priceDigits);
         String changeText = PriceFormat.formatChange(price, previousPrice);
         this.textPaint.setColor(Color.WHITE);
         DrawUtil.drawAlignedTextWithPaint("排名", this.left + 3, rowY, Paint.Align.LEFT, canvas, this.textPaint);
         DrawUtil.drawAlignedTextWithPaint("" + this.totalStocks, this.left + this.infoWidth - 3, rowY, Paint.Align.RIGHT, canvas, this.textPaint);
         // Rows advance by rowGap plus one text height. With panelHeight 136, headerHeight 36 and
         // fontSize 16, rowGap is (136-36-64)/5 = 7.
         rowY = (int)(rowY + (this.rowGap + this.textPaint.getTextSize()));
         DrawUtil.drawAlignedTextWithPaint("关注度", this.left + 3, rowY, Paint.Align.LEFT, canvas, this.textPaint);
         DrawUtil.drawAlignedTextWithPaint("" + this.stockHistory[this.stockHistory.length - 1][1], this.left + this.infoWidth - 3, rowY, Paint.Align.RIGHT, canvas, this.textPaint);
         rowY = (int)(rowY + (this.rowGap + this.textPaint.getTextSize()));
         DrawUtil.drawAlignedTextWithPaint("价格（元）", this.left + 3, rowY, Paint.Align.LEFT, canvas, this.textPaint);
         this.textPaint.setColor(color);
         DrawUtil.drawAlignedTextWithPaint(priceText, this.left + this.infoWidth - 3, rowY, Paint.Align.RIGHT, canvas, this.textPaint);
         rowY = (int)(rowY + (this.rowGap + this.textPaint.getTextSize()));
         this.textPaint.setColor(Color.WHITE);
         DrawUtil.drawAlignedTextWithPaint("涨幅", this.left + 3, rowY, Paint.Align.LEFT, canvas, this.textPaint);
         this.textPaint.setColor(color);
         DrawUtil.drawAlignedTextWithPaint(changeText, this.left + this.infoWidth - 3, rowY, Paint.Align.RIGHT, canvas, this.textPaint);
         // The name uses titlePaint at the header top, and the title uses yellow textPaint one
         // text height above the header bottom.
         this.titlePaint.setColor(Color.WHITE);
         this.textPaint.setColor(Color.YELLOW);
         DrawUtil.drawAlignedTextWithPaint(this.stockName, this.left + this.infoWidth / 2, this.top + 3, Paint.Align.CENTER, canvas, this.titlePaint);
         DrawUtil.drawAlignedTextWithPaint(this.chartTitle, this.left + this.infoWidth / 2, (int)(this.top + this.headerHeight - this.textPaint.getTextSize()), Paint.Align.CENTER, canvas, this.textPaint);
      }

   }

   /**
    * Draws the lower chart: the daily view has paired attention bars and a price line, and the
    * weekly view has three lines. Five axis labels run on each side, with attention on the left
    * and price on the right.
    */
   public void drawTrendChart(Canvas canvas) {
      int maxPrice = Integer.MIN_VALUE;
      int minPrice = Integer.MAX_VALUE;
      // The price range covers only the visible window: the last 25 rows in weekly mode and the
      // last 5 in daily mode.
      if(this.stockHistory != null && this.stockHistory.length != 0) {
         int start = 0;
         if(this.visibleBars > 5) {
            if(this.stockHistory.length > 25) {
               start = this.stockHistory.length - 25;
            }
         } else if(this.stockHistory.length > 5) {
            start = this.stockHistory.length - 5;
         }

         // Starting at the window start, the loop keeps the largest and smallest price seen.
         for(; start < this.stockHistory.length; ++start) {
            if(this.stockHistory[start][2] > maxPrice) {
               maxPrice = this.stockHistory[start][2];
            }

            if(this.stockHistory[start][2] < minPrice) {
               minPrice = this.stockHistory[start][2];
            }
         }
      }

      // Pads the price range by 10 percent each way and floors the bottom at 0. For example,
      // prices 1000..1200 give a top of 1320 and a bottom of 900.
      int priceTop = maxPrice + (int)(maxPrice * 0.1);
      int priceBottom = minPrice - (int)(minPrice * 0.1);
      if(priceBottom < 0) {
         priceBottom = 0;
      }

      // The three inner labels split the padded range in quarters. With 900..1320 they are mid
      // 1110, upper 1215 and lower 1005.
      int priceMid = priceTop + priceBottom >> 1;
      int priceUpper = priceTop + priceMid >> 1;
      int priceLower = priceBottom + priceMid >> 1;
      // The attention range is shared by both histories so their lines or bars are comparable on
      // one scale.
      int maxInterest = Integer.MIN_VALUE;
      int minInterest = Integer.MAX_VALUE;
      if(this.stockHistory != null && this.stockHistory.length != 0) {
         int start = 0;
         if(this.visibleBars > 5) {
            if(this.stockHistory.length > 25) {
               start = this.stockHistory.length - 25;
            }
         } else if(this.stockHistory.length > 5) {
            start = this.stockHistory.length - 5;
         }

         for(; start < this.stockHistory.length; ++start) {
            if(this.stockHistory[start][1] > maxInterest) {
               maxInterest = this.stockHistory[start][1];
            }

            if(this.stockHistory[start][1] < minInterest) {
               minInterest = this.stockHistory[start][1];
            }
         }
      }

      // The market history adds its own window to the same attention range.
      if(this.marketHistory != null && this.marketHistory.length != 0) {
         int start = 0;
         if(this.visibleBars > 5) {
            if(this.marketHistory.length > 25) {
               start = this.marketHistory.length - 25;
            }
         } else if(this.marketHistory.length > 5) {
            start = this.marketHistory.length - 5;
         }

         for(; start < this.marketHistory.length; ++start) {
            if(this.marketHistory[start][1] > maxInterest) {
               maxInterest = this.marketHistory[start][1];
            }

            if(this.marketHistory[start][1] < minInterest) {
               minInterest = this.marketHistory[start][1];
            }
         }
      }

      // In daily mode the bottom of the attention range is not padded, so the smallest bar scales
      // to height 0 and is then raised to 1 px below.
      int interestTop = maxInterest + (int)(maxInterest * 0.1);
      // Weekly attention gets 10 percent padding below, floored at 0. For example, 100..500
      // becomes 90..550, with mid 320, upper 435 and lower 205.
      if(this.visibleBars > 5) {
         minInterest -= (int)(minInterest * 0.1);
         if(minInterest < 0) {
            minInterest = 0;
         }
      }

      int interestMid = interestTop + minInterest >> 1;
      int interestUpper = interestTop + interestMid >> 1;
      int interestLower = minInterest + interestMid >> 1;
      if(this.visibleBars > 5) {
         // Weekly view: attention and price as lines over up to 25 points
         int count = this.dataCount;
         if(count > 25) {
            count = 25;
         }

         // Counting starts at the last row of the reference history; with no usable reference it
         // starts at 0, and at most one point is plotted.
         int lastIndex;
         if(this.dataSource == 0 && this.marketHistory != null) {
            lastIndex = this.marketHistory.length - 1;
         } else if(this.dataSource == 1 && this.stockHistory != null) {
            lastIndex = this.stockHistory.length - 1;
         } else {
            lastIndex = 0;
         }

         // Each series starts its line at its own newest row, so the first pass draws a
         // zero-length segment.
         int prevPriceOffset = 0;
         int prevPriceY = 0;
         if(this.stockHistory != null && this.stockHistory.length != 0) {
            prevPriceY = this.priceToY(this.stockHistory[this.stockHistory.length - 1][2] - priceBottom, priceTop - priceBottom);
         }

         int prevStockY = 0;
         if(this.stockHistory != null && this.stockHistory.length != 0) {
            prevStockY = this.priceToY(this.stockHistory[this.stockHistory.length - 1][1] - minInterest, interestTop - minInterest);
         }

         int prevMarketOffset = 0;
         int prevMarketY = this.marketHistory != null && this.marketHistory.length != 0 ? this.priceToY(this.marketHistory[this.marketHistory.length - 1][1] - minInterest, interestTop - minInterest) : 0;
         DrawUtil.linePaint.setStrokeWidth(2.0F);
         int index = lastIndex;
         int prevStockOffset = 0;

         // Walks from the newest reference index back through count rows. Each series maps that
         // index into its own array by aligning the right ends.
         while(index >= lastIndex + 1 - count) {
            int stockIndex;
            int stockOffset;
            int stockY;
            // A negative own index means this series has no row at that position; it keeps its
            // previous point, so no segment is drawn and the next one starts from there.
            if(this.stockHistory != null && (stockIndex = index - (lastIndex + 1 - this.stockHistory.length)) >= 0) {
               int divisor = count - 1 == 0 ? 1 : count - 1;
               // Offset is 0 for the newest row and gridWidth-1 for the row count-1 back. With
               // count 25 and gridWidth 241, each step is 10 px. A count of 1 divides by 1 instead
               // of 0.
               stockOffset = Math.abs(count - 1 - (stockIndex - (this.stockHistory.length - count))) * (this.gridWidth - 1) / divisor;
               stockY = this.priceToY(this.stockHistory[stockIndex][1] - minInterest, interestTop - minInterest);
               DrawUtil.drawLineWithColor(this.gridX + this.gridWidth - 1 - prevStockOffset, prevStockY + (this.chartTop + 1), this.gridX + this.gridWidth - 1 - stockOffset, this.chartTop + 1 + stockY, -20991, canvas);
            } else {
               stockY = prevStockY;
               stockOffset = prevStockOffset;
            }

            int marketIndex;
            int marketY;
            int marketOffset;
            if(this.marketHistory != null && (marketIndex = index - (lastIndex + 1 - this.marketHistory.length)) >= 0) {
               int divisor = count - 1 == 0 ? 1 : count - 1;
               marketOffset = Math.abs(count - 1 - (marketIndex - (this.marketHistory.length - count))) * (this.gridWidth - 1) / divisor;
               marketY = this.priceToY(this.marketHistory[marketIndex][1] - minInterest, interestTop - minInterest);
               DrawUtil.drawLineWithColor(this.gridX + this.gridWidth - 1 - prevMarketOffset, this.chartTop + 1 + prevMarketY, this.gridX + this.gridWidth - 1 - marketOffset, this.chartTop + 1 + marketY, -16687983, canvas);
            } else {
               marketY = prevMarketY;
               marketOffset = prevMarketOffset;
            }

            int priceIndex;
            int priceY;
            int priceOffset;
            if(this.stockHistory != null && (priceIndex = index - (lastIndex + 1 - this.stockHistory.length)) >= 0) {
               int divisor = count - 1 == 0 ? 1 : count - 1;
               priceOffset = Math.abs(count - 1 - (priceIndex - (this.stockHistory.length - count))) * (this.gridWidth - 1) / divisor;
               priceY = this.priceToY(this.stockHistory[priceIndex][2] - priceBottom, priceTop - priceBottom);
               DrawUtil.drawLineWithColor(this.gridX + this.gridWidth - 1 - prevPriceOffset, this.chartTop + 1 + prevPriceY, this.gridX + this.gridWidth - 1 - priceOffset, this.chartTop + 1 + priceY, -65536, canvas);
            } else {
               priceY = prevPriceY;
               priceOffset = prevPriceOffset;
            }

            // All six previous values move together so each series continues from its own last
            // point.
            --index;
            prevMarketOffset = marketOffset;
            prevPriceY = priceY;
            prevPriceOffset = priceOffset;
            prevStockOffset = stockOffset;
            prevMarketY = marketY;
            prevStockY = stockY;
         }

         DrawUtil.linePaint.setStrokeWidth(1.0F);
         String lastDate;
         String firstDate;
         // The grid ends are labelled with the first and last rows of the whole reference history,
         // in the same pp/pp format as drawGrid.
         if(this.dataSource == 0 && this.marketHistory != null) {
            String startRaw = String.valueOf(this.marketHistory[0][0]).substring(4, 8);
            firstDate = startRaw.substring(0, 2) + "/" + startRaw.substring(2);
            String endRaw = String.valueOf(this.marketHistory[this.marketHistory.length - 1][0]).substring(4, 8);
            lastDate = endRaw.substring(0, 2) + "/" + endRaw.substring(2);
         } else if(this.dataSource == 1 && this.stockHistory != null) {
            String startRaw = String.valueOf(this.stockHistory[0][0]).substring(4, 8);
            firstDate = startRaw.substring(0, 2) + "/" + startRaw.substring(2);
            String endRaw = String.valueOf(this.stockHistory[this.stockHistory.length - 1][0]).substring(4, 8);
            lastDate = endRaw.substring(0, 2) + "/" + endRaw.substring(2);
         } else {
            lastDate = "";
            firstDate = "";
         }

         this.dateTextPaint.setColor(Color.WHITE);
         DrawUtil.drawAlignedTextWithPaint(firstDate, this.gridX, this.dateY, Paint.Align.LEFT, canvas, this.dateTextPaint);
         DrawUtil.drawAlignedTextWithPaint(lastDate, this.gridX + this.gridWidth, this.dateY, Paint.Align.RIGHT, canvas, this.dateTextPaint);
      } else {
         // Daily view: attention as paired bars, price as a line over up to 5 points
         int count = this.dataCount;
         if(count > 5) {
            count = 5;
         }

         int prevPriceOffset = 0;
         int prevPriceY = 0;
         if(this.stockHistory != null && this.stockHistory.length != 0) {
            prevPriceY = this.priceToY(this.stockHistory[this.stockHistory.length - 1][2] - priceBottom, priceTop - priceBottom);
         }

         int lastIndex;
         if(this.dataSource == 0 && this.marketHistory != null) {
            lastIndex = this.marketHistory.length - 1;
         } else if(this.dataSource == 1 && this.stockHistory != null) {
            lastIndex = this.stockHistory.length - 1;
         } else {
            lastIndex = 0;
         }

         // The daily loop walks back from the newest reference row, the same way the weekly loop
         // does.
         int index = lastIndex;

         while(index >= lastIndex + 1 - count) {
            // The newest row takes slot 4 at the right and older rows move one slot left. With
            // barWidth 12 and barGap 13, the newest pair starts at gridX + 13 + 37*4 = gridX +
            // 161.
            int barX = this.gridX + this.barGap + (this.barWidth * 2 + this.barGap) * (4 - (lastIndex - index));
            if(this.stockHistory != null) {
               int stockIndex = index - (lastIndex + 1 - this.stockHistory.length);
               if(stockIndex >= 0) {
                  // Stock bars fill the left half of each pair, measured up from the grid bottom.
                  int barHeight = this.priceToHeight(this.stockHistory[stockIndex][1] - minInterest, interestTop - minInterest);
                  // A row at the minimum attention would get height 0, so it is raised to 1 px to
                  // stay visible.
                  if(barHeight <= 0) {
                     barHeight = 1;
                  }

                  DrawUtil.textPaint.setColor(-20991);
                  DrawUtil.fillRect(barX, this.chartTop + this.gridHeight - barHeight, this.barWidth, barHeight, canvas);
               }
            }

            if(this.marketHistory != null) {
               int marketIndex = index - (lastIndex + 1 - this.marketHistory.length);
               if(marketIndex >= 0) {
                  int barHeight = this.priceToHeight(this.marketHistory[marketIndex][1] - minInterest, interestTop - minInterest);
                  if(barHeight <= 0) {
                     barHeight = 1;
                  }

                  DrawUtil.textPaint.setColor(-16687983);
                  // Market bars fill the right half of the pair, at barX + barWidth.
                  DrawUtil.fillRect(this.barWidth + barX, this.chartTop + this.gridHeight - barHeight, this.barWidth, barHeight, canvas);
               }
            }

            int priceY;
            int priceOffset;
            if(this.stockHistory != null) {
               DrawUtil.linePaint.setStrokeWidth(2.0F);
               int priceIndex = index - (lastIndex + 1 - this.stockHistory.length);
               if(priceIndex >= 0) {
                  int divisor = count - 1 == 0 ? 1 : count - 1;
                  priceOffset = Math.abs(count - 1 - (priceIndex - (this.stockHistory.length - count))) * (this.gridWidth - 1) / divisor;
                  priceY = this.priceToY(this.stockHistory[priceIndex][2] - priceBottom, priceTop - priceBottom);
                  DrawUtil.drawLineWithColor(this.gridX + this.gridWidth - 1 - prevPriceOffset, prevPriceY + (this.chartTop + 1), this.gridX + this.gridWidth - 1 - priceOffset, this.chartTop + 1 + priceY, -65536, canvas);
               } else {
                  priceY = prevPriceY;
                  priceOffset = prevPriceOffset;
               }

               DrawUtil.linePaint.setStrokeWidth(1.0F);
            } else {
               priceY = prevPriceY;
               priceOffset = prevPriceOffset;
            }

            // A date is shown under each pair only when the index is inside the reference history;
            // otherwise the label is blank.
            String date = "";
            if(this.dataSource == 0 && this.marketHistory != null && index < this.marketHistory.length) {
               String raw = String.valueOf(this.marketHistory[index][0]).substring(4, 8);
               date = raw.substring(0, 2) + "/" + raw.substring(2);
            } else if(this.dataSource == 1 && this.stockHistory != null && index < this.stockHistory.length) {
               String raw = String.valueOf(this.stockHistory[index][0]).substring(4, 8);
               date = raw.substring(0, 2) + "/" + raw.substring(2);
            }

            this.dateTextPaint.setColor(Color.WHITE);
            // Centres the date under the pair, shifting by half the difference between the pair
            // width and the text width.
            DrawUtil.drawAlignedTextWithPaint(date, (this.barWidth * 2 - DrawUtil.measureTextWidthWithPaint(date, this.dateTextPaint) >> 1) + barX, this.dateY, Paint.Align.LEFT, canvas, this.dateTextPaint);
            --index;
            prevPriceY = priceY;
            prevPriceOffset = priceOffset;
         }
      }

      // Five labels step down by a quarter of gridHeight, from the padded top to the bottom,
      // matching the dotted rows in drawLegend.
      int axisY = this.chartTop;
      DrawUtil.labelPaint.setColor(Color.WHITE);
      // Attention values are printed as plain integers, while prices go through formatPrice with
      // the packet's priceDigits.
      PriceFormat.drawAxisText(canvas, "" + interestTop, this.gridX - 2, axisY, 24);
      PriceFormat.drawAxisText(canvas, PriceFormat.formatPrice(priceTop, this.priceDigits), this.gridRight + 2, axisY, 20);
      axisY += this.gridHeight / 4;
      PriceFormat.drawAxisText(canvas, "" + interestUpper, this.gridX - 2, axisY, 24);
      PriceFormat.drawAxisText(canvas, PriceFormat.formatPrice(priceUpper, this.priceDigits), this.gridRight + 2, axisY, 20);
      axisY += this.gridHeight / 4;
      PriceFormat.drawAxisText(canvas, "" + interestMid, this.gridX - 2, axisY, 24);
      PriceFormat.drawAxisText(canvas, PriceFormat.formatPrice(priceMid, this.priceDigits), this.gridRight + 2, axisY, 20);
      axisY += this.gridHeight / 4;
      PriceFormat.drawAxisText(canvas, "" + interestLower, this.gridX - 2, axisY, 24);
      PriceFormat.drawAxisText(canvas, PriceFormat.formatPrice(priceLower, this.priceDigits), this.gridRight + 2, axisY, 20);
      axisY += this.gridHeight / 4;
      PriceFormat.drawAxisText(canvas, "" + minInterest, this.gridX - 2, axisY, 24);
      PriceFormat.drawAxisText(canvas, PriceFormat.formatPrice(priceBottom, this.priceDigits), this.gridRight + 2, axisY, 20);
   }

   /**
    * Draws the trend header bar with its title and the two period buttons. Each button's bitmap
    * depends on periodType, and its label is centred on the button.
    */
   public void drawPeriodButtons(Canvas canvas) {
      this.frameDrawable.setBounds(this.left, this.trendTop, this.left + this.width, this.trendTop + this.trendHeaderHeight);
      this.frameDrawable.draw(canvas);
      this.textPaint.setColor(Color.WHITE);
      DrawUtil.drawAlignedTextWithPaint("个股关注度趋势图", this.left + 4, this.trendTop + (this.trendHeaderHeight - GlobalState.fontSize >> 1), Paint.Align.LEFT, canvas, this.textPaint);
      // The left button shows dailyTabBitmap unless periodType is 0, when it shows weeklyTabBitmap
      // instead.
      if(this.periodType != 0) {
         DrawUtil.drawBitmap(this.dailyTabBitmap, this.dailyButton.getLeft(), this.dailyButton.getTop(), canvas);
      } else {
         DrawUtil.drawBitmap(this.weeklyTabBitmap, this.dailyButton.getLeft(), this.dailyButton.getTop(), canvas);
      }

      this.textPaint.setColor(Color.WHITE);
      DrawUtil.drawAlignedTextWithPaint("最近五天", this.dailyButton.getLeft() + this.dailyButton.getWidth() / 2, this.dailyButton.getTop() + (this.dailyButton.getHeight() - GlobalState.fontSize >> 1), Paint.Align.CENTER, canvas, this.textPaint);
      // The right button uses the rotated copies and is drawn 1 px lower than its hit rectangle.
      if(this.periodType != 1) {
         DrawUtil.drawBitmap(this.dailyTabBitmapFlipped, this.weeklyButton.getLeft(), this.weeklyButton.getTop() + 1, canvas);
      } else {
         DrawUtil.drawBitmap(this.weeklyTabBitmapFlipped, this.weeklyButton.getLeft(), this.weeklyButton.getTop() + 1, canvas);
      }

      this.textPaint.setColor(Color.WHITE);
      DrawUtil.drawAlignedTextWithPaint("最近五周", this.weeklyButton.getLeft() + this.weeklyButton.getWidth() / 2, this.weeklyButton.getTop() + (this.weeklyButton.getHeight() - GlobalState.fontSize >> 1), Paint.Align.CENTER, canvas, this.textPaint);
   }

   /**
    * Must run after the data setters and before drawing. It sets dataSource and dataCount, and
    * when both histories exist it aligns them with alignDataSource. It reads visibleBars, so the
    * current period decides whether 25 or 5 rows count as a full window.
    */
   public void getMaxData() {
      if(this.marketHistory == null && this.stockHistory == null) {
         this.dataSource = -1;
         this.dataCount = 0;
      } else if(this.marketHistory == null) {
         this.dataSource = 1;
         this.dataCount = this.stockHistory.length;
      } else if(this.stockHistory == null) {
         this.dataSource = 0;
         this.dataCount = this.marketHistory.length;
      } else {
         int marketLength = this.marketHistory.length;
         int stockLength = this.stockHistory.length;
         // dataCount is taken before alignment, so it can exceed the reference length after the
         // shorter history is rebuilt.
         this.dataCount = Math.max(marketLength, stockLength);
         // With equal lengths, the market history is the reference unless its first date is
         // earlier than the stock's first date.
         if(marketLength == stockLength) {
            if(this.marketHistory[0][0] > this.stockHistory[0][0]) {
               this.alignDataSource(0);
            } else if(this.marketHistory[0][0] == this.stockHistory[0][0]) {
               this.alignDataSource(0);
            } else {
               this.alignDataSource(2);
            }
         } else if(marketLength > stockLength) {
            if(this.visibleBars > 5) {
               if(stockLength >= 25) {
                  if(this.marketHistory[0][0] > this.stockHistory[0][0]) {
                     this.alignDataSource(0);
                  } else if(this.marketHistory[0][0] == this.stockHistory[0][0]) {
                     this.alignDataSource(0);
                  } else {
                     this.alignDataSource(2);
                  }
               } else {
                  this.alignDataSource(0);
               }
            } else if(stockLength >= 5) {
               if(this.marketHistory[0][0] > this.stockHistory[0][0]) {
                  this.alignDataSource(0);
               } else if(this.marketHistory[0][0] == this.stockHistory[0][0]) {
                  this.alignDataSource(0);
               } else {
                  this.alignDataSource(2);
               }
            } else {
               this.alignDataSource(0);
            }
         } else if(this.visibleBars > 5) {
            if(marketLength >= 25) {
               if(this.marketHistory[0][0] > this.stockHistory[0][0]) {
                  this.alignDataSource(0);
               } else if(this.marketHistory[0][0] == this.stockHistory[0][0]) {
                  this.alignDataSource(2);
               } else {
                  this.alignDataSource(2);
               }
            } else {
               this.alignDataSource(2);
            }
         } else if(marketLength >= 5) {
            if(this.marketHistory[0][0] > this.stockHistory[0][0]) {
               this.alignDataSource(0);
            } else if(this.marketHistory[0][0] == this.stockHistory[0][0]) {
               this.alignDataSource(2);
            } else {
               this.alignDataSource(2);
            }
         } else {
            this.alignDataSource(2);
         }
      }

   }

   /**
    * Paints in a fixed order: the background fill, then the market area (so the grid dots overlay
    * it), then the grid, the info panel, stock lines, buttons, legend and trend chart.
    */
   @Override
   public void onDraw(Canvas canvas) {
      // The whole view is filled first so each frame starts clean.
      DrawUtil.textPaint.setColor(-15263977);
      DrawUtil.fillRect(this.left, this.top, this.width, this.height, canvas);
      this.drawMarketArea(canvas);
      this.drawGrid(canvas);
      this.drawInfoPanel(canvas);
      this.drawStockLines(canvas);
      this.drawPeriodButtons(canvas);
      this.drawLegend(canvas);
      this.drawTrendChart(canvas);
   }

   /**
    * Derives every layout field from GlobalState unit sizes and the given rect. Draw methods and
    * onTouchDown rely on these values, so this must run before them.
    */
   @Override
   public void setRect(ScreenRect rect) {
      super.setRect(rect);
      // For example, unitWidth 100 gives panelWidth 171, axisWidth 22 and infoWidth 145. The
      // comparison panel then starts at left + 148, which is infoWidth plus a 3 px gap.
      this.panelWidth = GlobalState.unitWidth * 171 / 100;
      this.panelHeight = GlobalState.unitHeight * 136 / 100;
      this.axisWidth = GlobalState.unitWidth * 22 / 100;
      this.headerHeight = GlobalState.unitHeight * 36 / 100;
      this.infoWidth = GlobalState.unitWidth * 145 / 100;
      this.infoX = this.left + this.infoWidth + 3;
      // The height left under the header after four text rows is split into five equal gaps.
      this.rowGap = (this.panelHeight - this.headerHeight - GlobalState.fontSize * 4) / 5;
      this.trendAreaY = this.top + this.panelHeight + (GlobalState.fontSize >> 1);
      this.trendTop = this.trendAreaY + 6 + 12;
      // The header and buttons are sized from the rotated daily bitmap; the constructor has
      // already loaded it.
      this.trendHeaderHeight = this.dailyTabBitmapFlipped.getHeight() + 8;
      this.buttonWidth = this.dailyTabBitmapFlipped.getWidth();
      // The weekly button is right-aligned 4 px from the edge, and the daily button sits directly
      // to its left.
      int weeklyX = this.left + this.width - 4 - this.buttonWidth;
      this.dailyButton = new ScreenRect(weeklyX - this.buttonWidth, this.trendTop + 4, this.buttonWidth, this.dailyTabBitmapFlipped.getHeight());
      this.weeklyButton = new ScreenRect(weeklyX, this.trendTop + 4, this.buttonWidth, this.dailyTabBitmapFlipped.getHeight());
      this.labelY = this.trendTop + this.trendHeaderHeight + 8;
      this.chartTop = this.labelY + GlobalState.fontSize + 4;
      // The grid takes the height left below the legend row, keeping one fontSize at the bottom
      // for dates.
      this.gridHeight = this.height - this.chartTop - GlobalState.fontSize;
      this.dateY = this.chartTop + this.gridHeight + 4;
      this.footerY = this.dateY + 4 + GlobalState.fontSize;
      this.axisLeft = this.left + 2;
      // Three character widths plus 2 px are kept on each side for the axis labels drawn in
      // drawTrendChart.
      this.gridX = this.axisLeft + PriceFormat.charWidth * 3 + 2;
      this.gridWidth = this.width - this.gridX - (PriceFormat.charWidth * 3 + 2);
      this.gridRight = this.gridX + this.gridWidth;
   }

   /**
    * Parses a region packet: two strings, a flag byte, an unsigned short row count, then three
    * ints per row. A null or empty array leaves the previous region data in place.
    */
   public void setRegionData(byte[] data) {
      if(data != null && data.length != 0) {
         int[] dimensions = new int[2];
         PacketReader reader = new PacketReader(data);
         this.regionName = reader.readString();
         this.regionLabel = reader.readString();
         // The region name has its market prefix stripped by Functions.stripMarketPrefix after
         // reading, the same way chartTitle is built.
         this.regionFlag = reader.readByte();
         this.regionName = Functions.stripMarketPrefix(this.regionName);
         // readUnsignedShort bounds the row count to 0..65535. A count of 0 gives an empty
         // history, which the draw methods check for.
         int count = reader.readUnsignedShort();
         dimensions[0] = count;
         dimensions[1] = 4;
         // Array.newInstance with dimensions {count, 4} builds an int[count][4].
         this.marketHistory = (int[][])Array.newInstance(Integer.TYPE, dimensions);

         for(int row = 0; row < count; ++row) {
            this.marketHistory[row][0] = reader.readInt();
            this.marketHistory[row][1] = reader.readInt();
            this.marketHistory[row][2] = reader.readInt();
            // The first row has no earlier price, so its change is 0; later rows compare with the
            // row before.
            if(row == 0) {
               this.marketHistory[row][3] = 0;
            } else {
               this.marketHistory[row][3] = PriceFormat.computeChange(this.marketHistory[row][2], this.marketHistory[row - 1][2]);
            }

            // Only the upper end is capped at 1000, which keeps the +1000 shift in the draw
            // methods at or below 2000.
            if(this.marketHistory[row][3] > 1000) {
               this.marketHistory[row][3] = 1000;
            }
         }
      }

   }

   /**
    * Parses a stock packet: a price-digits byte, an unsigned short total, a row count, then rows
    * built like the region rows. Null or empty input is ignored.
    */
   public void setStockData(byte[] data) {
      if(data != null && data.length != 0) {
         int[] dimensions = new int[2];
         PacketReader reader = new PacketReader(data);
         // priceDigits is later passed to formatPrice for every price shown in the info panel and
         // on the right axis.
         this.priceDigits = reader.readByte();
         this.totalStocks = reader.readUnsignedShort();
         int count = reader.readUnsignedShort();
         dimensions[0] = count;
         dimensions[1] = 4;
         this.stockHistory = (int[][])Array.newInstance(Integer.TYPE, dimensions);

         for(int row = 0; row < count; ++row) {
            this.stockHistory[row][0] = reader.readInt();
            this.stockHistory[row][1] = reader.readInt();
            this.stockHistory[row][2] = reader.readInt();
            if(row == 0) {
               this.stockHistory[row][3] = 0;
            } else {
               this.stockHistory[row][3] = PriceFormat.computeChange(this.stockHistory[row][2], this.stockHistory[row - 1][2]);
            }

            if(this.stockHistory[row][3] > 1000) {
               this.stockHistory[row][3] = 1000;
            }
         }
      }

   }

   /**
    * Replaces the name shown at the top of the info panel on the next draw.
    */
   public void setStockName(String stockName) {
      this.stockName = stockName;
   }

   /**
    * Sets periodType without requesting data or recalculating bar layout; layoutBars must be
    * called separately for the bar sizes to follow.
    */
   public void setType(int type) {
      this.periodType = type;
   }
}
