/*
 * Draws a stock candlestick chart on an Android canvas: an upper pane with candles and
 * moving-average lines, a lower pane that shows volume or one indicator chosen by mode, and header
 * and info rows. Byte packets arrive through setKlineData and the setDdx, setDdy, setDdz, setSupl
 * and setBs setters, which decode them with PacketReader. Each setter either merges the packet
 * with data already held or replaces it. setKlineData also recomputes derived arrays such as
 * moving averages, MACD, KDJ, RSI, BIAS, CCI, BOLL, WR and AMA. onDraw reads those arrays together
 * with the scroll state (startIndex, visibleCount, barWidth) to paint every pane, and setRect must
 * run first because it computes all pane geometry and touch rectangles. Touch, key and scroll
 * handlers change selectedIndex, startIndex, barWidth or mode, and the next onDraw shows the
 * result.
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.KeyEvent;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.util.DrawUtil;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.view.KlineScreen;

import java.lang.reflect.Array;
import java.util.Vector;

public class KlineView extends TabbedView {

   /**
    * Static paint (flag 1 is Paint.ANTI_ALIAS_FLAG) used only by drawLabel; because it is shared
    * by every instance, callers set its color just before each drawLabel call, as drawInfoRow
    * does.
    */
   private static Paint textPaint = new Paint(1);
   /**
    * Static title of the current bar period, rewritten by updateKindTitle from kind and drawn by
    * drawDates when the orientation is not 0; being static, the last view to update it sets it for
    * all views.
    */
   public static String kindTitle = "\u65e5K\u7ebf";
   /**
    * Rectangle over both chart panes right of the price axis, built in setRect; touch handlers use
    * it to decide whether a press or drag selects a bar.
    */
   private ScreenRect axisHeight;
   /**
    * Rectangle over the lower pane only, built in setRect; a tap inside it cycles mode in
    * onPointerPressed.
    */
   private ScreenRect subAxis;
   /**
    * Current quote values set by setPrice, setClose and setHighLow; the headers compare price and
    * high and low against close for color, and drawCandles uses close to color the first bar's
    * volume.
    */
   private int price;
   private int close;
   private int high;
   private int low;
   private String rightsLabel;
   private int layoutMode;
   /**
    * Set by setKlineData when the first incoming bar is older than the first held bar, meaning the
    * packet holds earlier history; the DDX, DDY, DDZ, SUPL and BS setters read it to decide
    * whether to prepend, so they depend on setKlineData for the same range having run first.
    */
   private boolean addedHead;
   /**
    * Period selector read by updateKindTitle; values 1 to 5 and 7 to 9 have titles.
    */
   private int kind;
   private String stockCode;
   /**
    * Lower-pane selector used by onDraw: 0 volume, 1 to 6 MACD, KDJ, RSI, BIAS, CCI and WR by the
    * draw method called, 7 volume plus BOLL lines over the candles, 8 AMA, 9 to 12 DDX, DDY, DDZ
    * and SUPL, 13 buy and sell marks with text; 100 draws only the quote header.
    */
   private int mode;
   private boolean isMinute;
   private String stockName;
   private int stockType;
   /**
    * Decimal digit count passed to every PriceFormat call that formats a price; set from the
    * caller on each setKlineData.
    */
   private int priceDigits;
   /**
    * One row per bar, oldest first: column 0 date or time as an int, 1 to 4 open, high, low and
    * close, 5 volume divided by 10000, 6 a second decoded amount divided by 100, and 7 an extra
    * int read only when labelSet is 1.
    */
   private int[][] ohlc;
   /**
    * Full decoded volume per bar, kept parallel to ohlc; merges in setKlineData keep both arrays
    * the same length.
    */
   private long[] volumes;
   /**
    * Moving averages of close per bar and period, in the order of maPeriods; rows before period -
    * 1 stay zero, and drawMaLines skips zero values.
    */
   private int[][] maValues;
   /**
    * Moving averages of volume, shaped and filled like maValues.
    */
   private long[][] maVolumes;
   /**
    * Width of the left column holding axis labels and the selected bar's info rows; the chart area
    * starts at left + axisWidth.
    */
   private int axisWidth;
   private int chartWidth;
   private int headerHeight;
   /**
    * Layout byte read first from each kline packet; 0 selects labelsMain with nine info rows, 1
    * selects labelsAlt with ten and makes setKlineData read ohlc column 7.
    */
   private int labelSet;
   /**
    * Pane geometry is relative to top: the main pane spans mainTop for mainHeight rows and the
    * lower pane spans subTop for subHeight rows, all set in setRect.
    */
   private int mainTop;
   private int mainHeight;
   private int quoteBarHeight;
   private int subTop;
   private int subHeight;
   /**
    * Number of bars that fit in chartWidth at the current barWidth; recomputed on every zoom and
    * range update.
    */
   private int visibleCount;
   /**
    * Index into ohlc of the leftmost visible bar; selectedIndex is counted from here, so the bar
    * under the crosshair is startIndex + selectedIndex.
    */
   private int startIndex;
   /**
    * Horizontal offset from a bar's left edge to its center line, barWidth / 2 - 1; for the
    * default width 6 it is 2.
    */
   private int barOffset;
   /**
    * Bar count of the last kline packet; resetView and resetBarWidth rebuild the window from it,
    * and setSuplData sizes its arrays by it so they line up with the bars.
    */
   private int dataCount;
   private int quotePanelWidth;
   private int namePanelWidth;
   private int tabButtonWidth;
   private int nameAreaWidth;
   private int priceAreaWidth;
   /**
    * Price-adjustment tables from setRightsData, parallel by index: a rule applies a price p as (p
    * * multiplier + addend * 100) / 10000 to bars in its date range.
    */
   private int[] multipliers;
   private int[] addends;
   private int[] ruleDates;
   /**
    * Per-bar flag, 1 where the bar's date equals a rule date; drawCandles draws a small triangle
    * under those bars.
    */
   private int[] rightsMarks;
   /**
    * Adjustment mode from setKlineData: 1 adjusts bars before each rule date, 2 adjusts bars on or
    * after it, any other value only marks rule dates.
    */
   private int rightsMode;
   /**
    * Date of the last bar of the first load; adjustment mode 1 leaves that bar unchanged.
    */
   private int nowDate;
   private int[][] amaValues;
   private int[][] wrValues;
   private int[][] bollValues;
   private int touchY;
   private int touchX;
   public ScreenRect leftButton;
   public ScreenRect rightButton;
   public ScreenRect tabLeft;
   public ScreenRect tabRight;
   public ScreenRect settingsButton;
   public ScreenRect detailButton;
   /**
    * While true, every setter replaces its held data instead of merging; resetView sets it.
    */
   public boolean resetRequested;
   /**
    * True while setKlineData runs and after scroll asks for earlier data; scroll ignores input
    * while it is set, so only one earlier-data request is sent at a time.
    */
   public boolean isReadingData;
   /**
    * Frames left to show the crosshair and info column; selectIndex sets it to 200 and drawInfoRow
    * takes one off per drawn frame.
    */
   public int delayTime;
   /**
    * Pixels per 10000 SUPL units in the lower pane, recomputed by drawSupl each frame.
    */
   int suplScale;
   Paint paint = new Paint(1);
   private String chartTitle = "(\uff2b\u7ebf\u56fe)";
   /**
    * Moving-average periods in bars; index order matches maColors and the columns of maValues and
    * maVolumes.
    */
   private int[] maPeriods = {5, 10, 20, 30};
   /**
    * Info-row labels for labelSet 0; index i labels values[i] in drawInfoRow, nine rows in all.
    */
   String[] labelsMain = {"\u65f6", "\u5f00", "\u9ad8", "\u4f4e", "\u6536", "\u91cf", "\u989d", "\u5e45", "\u6362"};
   /**
    * Info-row labels for labelSet 1; ten entries matching the ten values drawInfoRow fills in that
    * layout.
    */
   String[] labelsAlt = {"\u65f6", "\u5f00", "\u9ad8", "\u4f4e", "\u6536", "\u91cf", "\u5e45", "\u6301", "\u589e",
         "\u589e\u91cf"};
   /**
    * One ARGB color per moving-average period, in the same order as maPeriods.
    */
   private int[] maColors = {-1, -256, -65281, -16711936};
   /**
    * Pixel width of one bar; zoomIn steps it 6, 8, 10 and zoomOut steps it 6, 4, 2, and resetView
    * restores 6.
    */
   private int barWidth = 6;
   /**
    * Selected bar counted from startIndex; -1 means no selection and -100 means scrolling hid it,
    * and every draw method checks for both before using it.
    */
   private int selectedIndex = -1;
   /**
    * Visible price and volume range, rebuilt by drawRanges on every frame before candles and lines
    * are placed.
    */
   private int maxPrice = 0;
   private int minPrice = 0;
   private long maxVolume = 0L;
   private String[] dateStrings = null;
   private int reservedValue = 0;
   private int[][] macdValues = (int[][]) null;
   private int macdMax = 0;
   private int macdMin = 0;
   private int[][] kdjValues = (int[][]) null;
   private int[][] rsiValues = (int[][]) null;
   private int[][] biasValues = (int[][]) null;
   private int biasMax = 0;
   private int biasMin = 0;
   private int[] cciValues = null;
   private int cciMax = 0;
   private int cciMin = 0;
   private int ddxMax = 0;
   private int ddxMin = 0;
   private int ddyMax = 0;
   private int ddyMin = 0;
   private int ddzMin = 0;
   private int ddzMax = 0;
   private int[][] ddxValues = (int[][]) null;
   private int[][] ddyValues = (int[][]) null;
   private int[][] ddzValues = (int[][]) null;
   private int[] suplDates = null;
   private int suplCount = 0;
   private int[] suplValues = null;
   private int[] suplAbsDiffs = null;
   private int suplMin = 0;
   private int suplMax = 0;
   private int suplMaxDiff = 0;
   private int[][] bsPrices = (int[][]) null;
   private int[][] bsFlags = (int[][]) null;
   /**
    * Element 0 holds the first bar date of the first load or of the latest prepended chunk; the
    * vector is exposed by getPosition and can be replaced by setPosition.
    */
   private Vector positions = new Vector<>();
   /**
    * X offset of the indicator value line under the lower pane; setRect sets it to 0 or to the
    * width of a sample title plus 10 so the values clear the title drawn by drawDates.
    */
   public int infoOffset = 0;
   /**
    * Base amount for the last info row in layout 0; when it is 0 that row shows "-".
    */
   private int totalVol = 0;
   /**
    * Remaining frames to show the hint bitmap; onDraw counts it down.
    */
   private int hintFrames = 30;
   /**
    * Hint image loaded at construction at the global icon size; releaseImage sets it to null, and
    * isReleased reports that state.
    */
   private Bitmap introBitmap = DrawUtil.loadScaledBitmap(activity.getResources(), ResourceIds.DrawableIds.klineHint,
         GlobalState.iconSize, GlobalState.iconSize);

   public KlineView(Context context) {
      super(context);
   }

   /**
    * Maps a volume between 0 and max to a row in the lower pane: 0 lands on the bottom row subTop
    * + subHeight - 1 and max on subTop. With subTop 200, subHeight 101, max 1000 and value 500 the
    * row is 200 + 100 - 50 = 250. The product is long, so large volumes do not overflow before the
    * cast; max must not be zero, which drawRanges ensures by raising maxVolume to at least 2.
    */
   private int volumeY(long value, long max) {
      return subTop + subHeight - 1 - (int) ((subHeight - 1) * value / max);
   }

   /**
    * Shortens a digit string to at most five characters by placing a decimal point four digits
    * from the right when there are fewer than ten digits, else eight digits from the right, then
    * keeping the first five characters and dropping a trailing point. For example "1234567"
    * becomes "123.4567" then "123.4", "12345678" gives "1234." and so "1234", and "1234567890"
    * gives "12.34". Callers only pass strings of seven or more digits, which keeps the substring
    * indices in range.
    */
   private String shortenNumber(String text) {
      String trimmed = text.trim();
      int length = trimmed.length();
      String result;
      if (length < 10) {
         StringBuffer buffer = new StringBuffer();
         buffer.append(trimmed.substring(0, length - 4)).append(".").append(trimmed.substring(length - 4, length));
         String withPoint = buffer.toString();
         StringBuffer head = new StringBuffer();
         head.append(withPoint.substring(0, 5));
         String headText = head.toString();
         // A point in the fifth position would end the result with a bare point, so only the four
         // digits before it are kept.
         if (headText.charAt(4) == '.') {
            head = new StringBuffer();
            head.append(headText.substring(0, 4));
         }
         result = head.toString();
      } else {
         StringBuffer buffer = new StringBuffer();
         buffer.append(trimmed.substring(0, length - 8)).append(".").append(trimmed.substring(length - 8, length));
         String withPoint = buffer.toString();
         StringBuffer head = new StringBuffer();
         head.append(withPoint.substring(0, 5));
         String headText = head.toString();
         if (headText.charAt(4) == '.') {
            head = new StringBuffer();
            head.append(headText.substring(0, 4));
         }
         result = head.toString();
      }
      return result;
   }

   /**
    * Paints the chart background, outlines both panes as one box, draws the divider between panes
    * and the vertical axis line, then marks dotted guides at one quarter, half and three quarters
    * of the main pane and halfway down the lower pane.
    */
   private void drawGrid(Canvas canvas) {
      DrawUtil.fillRectWithColor(left, top, width, height, -16777216, canvas);
      DrawUtil.strokeRectWithColor(left, top + mainTop - 1, width - 1, mainHeight + 2 + subHeight, -10000537, canvas);
      DrawUtil.linePaint.setColor(-10000537);
      DrawUtil.drawLine(left, top + subTop - 1, left + width - 1, top + subTop - 1, canvas);
      DrawUtil.drawLine(left + axisWidth - 1, top + mainTop, left + axisWidth - 1, top + subTop + subHeight, canvas);
      int[] dottedRows = {top + mainTop + mainHeight / 4, top + mainTop + mainHeight / 2,
            top + mainTop + mainHeight * 3 / 4, top + subTop + subHeight / 2};
      for (int row = 0; row < dottedRows.length; row++) {
         int rowY = dottedRows[row];
         // A one-pixel line every three pixels gives the dotted look, starting just right of the
         // axis line.
         for (int dotX = left + axisWidth + 1; dotX < width - 1; dotX += 3) {
            DrawUtil.drawLine(dotX, rowY, dotX, rowY, canvas);
         }
      }
   }

   /**
    * Draws five price labels at max, three quarters, half, one quarter and min, from top to
    * bottom; with max 1200 and min 1000 they are 1200, 1150, 1100, 1050 and 1000. Negative values
    * are skipped.
    */
   private void drawPriceAxis(Canvas canvas, int max, int min, int digits, boolean colored) {
      for (int step = 0; step < 5; step++) {
         int value = max - (max - min) * step / 4;
         if (value >= 0) {
            // Rows are spread so the last label ends four pixels above the pane's bottom: step k
            // sits k quarters of (mainHeight - fontHeight - 4) below mainTop + 2.
            int labelY = mainTop + 2 + (mainHeight - PriceFormat.fontHeight - 4) * step / 4;
            String text = PriceFormat.formatDecimal(value, digits);
            // When stockType is 0 the decimal point and the digits after it are cut off, showing
            // whole numbers only.
            if (stockType == 0) {
               text = text.substring(0, text.length() - digits - 1);
            }
            int color = colored ? step < 2 ? 16711680 : step == 2 ? -1 : -16711936 : -65536;
            PriceFormat.drawTextWithColor(canvas, text, left + axisWidth - 3, labelY + top, color, 24);
         }
      }
   }

   /**
    * Draws two volume labels, max at the top of the lower pane and max / 2 halfway down, both
    * right-aligned against the axis.
    */
   private void drawVolumeAxis(Canvas canvas, long max, int color) {
      for (int step = 0; step < 2; step++) {
         int labelY = subTop + 2 + (subHeight - PriceFormat.fontHeight) * step / 2;
         String text = String.valueOf((2 - step) * max / 2L);
         // When stockType is 0, values of seven or more digits are shortened by shortenNumber and
         // given one of two unit characters: fewer than ten digits take the first, longer ones the
         // second. A max of 25000000 shows as "2500" with the first character.
         if (stockType == 0 && text.length() >= 7) {
            if (text.length() < 10) {
               text = shortenNumber(text) + "\u4e07";
            } else {
               text = shortenNumber(text) + "\u4ebf";
            }
         }
         PriceFormat.drawTextWithColor(canvas, text, left + axisWidth - 3, top + labelY, color, 24);
      }
   }

   /**
    * Draws text with anchor bits moving the point first: bit 8 puts the right edge at x and bit 1
    * centers it; bit 0x20 puts the bottom at y and bit 2 centers it vertically. The baseline is
    * then placed 12 pixels below the adjusted y, and null text is drawn as "--".
    */
   public static void drawLabel(Canvas canvas, String text, int x, int y, int anchor) {
      int textWidth = DrawUtil.measureSmallTextWidth(text);
      if ((anchor & 8) != 0) {
         x -= textWidth;
      } else if ((anchor & 1) != 0) {
         x -= textWidth / 2;
      }
      if ((anchor & 0x20) != 0) {
         y -= PriceFormat.fontHeight;
      } else if ((anchor & 2) != 0) {
         y -= PriceFormat.fontHeight / 2;
      }
      String shown = text == null ? "--" : text;
      textPaint.setTextSize(PriceFormat.fontSize);
      textPaint.setTextAlign(Paint.Align.LEFT);
      canvas.drawText(shown, x, y + 12, textPaint);
   }

   /**
    * Each arrow bitmap is clipped to its own button rectangle inside its own save and restore, so
    * neither clip affects later drawing.
    */
   private void drawButtons(Canvas canvas) {
      canvas.save();
      DrawUtil.clipRect(rightButton.left, rightButton.top, rightButton.width, rightButton.height, canvas);
      DrawUtil.drawBitmap(GlobalState.rightArrowBitmap, rightButton.left, rightButton.top, canvas);
      canvas.restore();
      canvas.save();
      DrawUtil.clipRect(leftButton.left, leftButton.top, leftButton.width, leftButton.height, canvas);
      DrawUtil.drawBitmap(GlobalState.leftArrowBitmap, leftButton.left, leftButton.top, canvas);
      canvas.restore();
   }

   /**
    * While delayTime is positive and a bar is selected, draws a vertical line through the selected
    * bar's center across both panes and a horizontal line at that bar's close. The index is
    * clamped to the last maValues row, and the horizontal line is drawn only when the index falls
    * inside ohlc.
    */
   private void drawSelection(Canvas canvas) {
      if (delayTime > 0 && maValues != null && selectedIndex != -1 && selectedIndex != -100) {
         int lineX = axisWidth + selectedIndex * barWidth + barOffset;
         DrawUtil.drawLineWithColor(left + lineX, top + mainTop + 2, lineX + left, top + subTop + subHeight - 1, -4625664,
               canvas);
         int index = selectedIndex + startIndex;
         if (index > maValues.length - 1) {
            index = maValues.length - 1;
         }
         if (index >= 0 && index < ohlc.length) {
            int lineY = yForPrice(ohlc[index][4] - minPrice, maxPrice - minPrice);
            DrawUtil.drawLineWithColor(left + 1, top + lineY, left + width - 1, lineY + top, -4625664, canvas);
         }
      }
   }

   /**
    * Fits the window to show the last count bars: visibleCount = chartWidth / barWidth and
    * startIndex = max(0, count - visibleCount). With chartWidth 300 and barWidth 6 there are 50
    * slots, so 120 bars start at index 70 and 30 bars start at 0.
    */
   private void updateVisibleRange(int count) {
      visibleCount = chartWidth / barWidth;
      barOffset = barWidth / 2 - 1;
      if (ohlc != null) {
         startIndex = Math.max(0, count - visibleCount);
      }
   }

   /**
    * Scans the visible bars for the highest high, the lowest low and the largest volume, which
    * every later drawing step uses to scale, then draws the price and volume axes and the header
    * bar. In mode 7 the BOLL lines widen the price range; they are stored at ten times price, so
    * they are divided by 10 here.
    */
   private void drawRanges(Canvas canvas) {
      maxPrice = Integer.MIN_VALUE;
      minPrice = Integer.MAX_VALUE;
      maxVolume = 0L;
      // The window end is clamped to ohlc.length so a window wider than the data, or a short last
      // page, never indexes past the array.
      int end = visibleCount + startIndex > ohlc.length ? ohlc.length : visibleCount + startIndex;
      for (int index = startIndex; index < end; index++) {
         if (ohlc[index][2] > maxPrice) {
            maxPrice = ohlc[index][2];
         }
         if (ohlc[index][3] < minPrice) {
            minPrice = ohlc[index][3];
         }
         // A zero high is replaced by the close and written back into ohlc; this happens after the
         // max test, so the changed value counts from the next frame.
         if (ohlc[index][2] == 0) {
            ohlc[index][2] = ohlc[index][4];
         }
         if (volumes[index] > maxVolume) {
            maxVolume = volumes[index];
         }
         if (mode == 7 && bollValues != null && index < bollValues.length) {
            for (int line = 0; line < 3; line++) {
               if (maxPrice < bollValues[index][line] / 10) {
                  maxPrice = bollValues[index][line] / 10;
               }
               // Zero BOLL values mark bars before the 26-bar warm-up and would pull the minimum
               // to zero, so they are left out of the minimum.
               if (minPrice > bollValues[index][line] / 10 && bollValues[index][line] != 0) {
                  minPrice = bollValues[index][line] / 10;
               }
            }
         }
      }
      // A price range of at least 4 keeps yForPrice from dividing by zero; a flat run with high
      // and low both at 1000 gets a minimum of 996.
      if (maxPrice - minPrice < 4) {
         minPrice = maxPrice - 4;
      }
      // The volume scale is kept at 2 or more so volumeY always has a nonzero divisor and
      // drawVolumeAxis's halfway label is not 0.
      if (maxVolume < 2L) {
         maxVolume = 2L;
      }
      drawPriceAxis(canvas, maxPrice, minPrice, priceDigits, false);
      drawVolumeAxis(canvas, maxVolume, -65536);
      drawHeaderBar(canvas);
   }

   /**
    * Moves the selection to a position counted from startIndex, scrolling one bar when the
    * position leaves the window. lastVisible is the last slot holding a bar, min(ohlc.length,
    * visibleCount) - 1. With 120 bars and 50 slots, lastVisible is 49, and asking for 55 while
    * startIndex is 60 moves startIndex to 61 and selects 49. The value -100 only hides the
    * crosshair; any other position sets delayTime to 200 frames.
    */
   private void selectIndex(int position) {
      if (ohlc != null && ohlc.length != 0) {
         int maxStart = Math.max(0, ohlc.length - visibleCount);
         int lastVisible = ohlc.length - maxStart - 1;
         if (position == -100) {
            delayTime = 0;
         } else {
            if (position > lastVisible) {
               if (startIndex + visibleCount < ohlc.length) {
                  startIndex++;
                  position = lastVisible;
               } else {
                  position = lastVisible;
               }
            } else if (position < 0) {
               // Below the window the view scrolls one bar toward older data when it can, and the
               // selection stays on the leftmost slot.
               if (startIndex > 0) {
                  startIndex--;
               }
               position = 0;
            }
            delayTime = 200;
         }
         selectedIndex = position;
      }
   }

   /**
    * Draws the row of four moving-average values, for the selected bar or, with no selection, for
    * the last bar. In orientation 0 it first paints a background strip under the header. In the
    * other orientation it also draws the whole quote bar: arrows to switch stock, name, code,
    * price, percent and change, button dividers and button captions.
    */
   private void drawHeaderBar(Canvas canvas) {
      if (maValues != null) {
         int index = maValues.length - 1;
         if (selectedIndex != -1 && selectedIndex != -100) {
            index = selectedIndex + startIndex;
            if (index > maValues.length - 1) {
               index = maValues.length - 1;
            }
         }
         int textY;
         int columnWidth;
         int textX;
         // Orientation 0 places the average row below the header strip; the other orientation
         // places it inside the quote bar height, font size above headerHeight.
         if (activity.orientation == 0) {
            columnWidth = width / 4;
            textY = top + headerHeight + 5;
            textX = left + 2;
            GlobalState.headerBackground.setBounds(left, top + headerHeight, left + width, top + mainTop - 2);
            GlobalState.headerBackground.draw(canvas);
         } else {
            textY = top + headerHeight - PriceFormat.fontSize;
            textX = left + 12;
            columnWidth = width / 4;
            GlobalState.headerBackground.draw(canvas);
            int priceColor = PriceFormat.priceColor(price, close);
            paint.setColor(Color.WHITE);
            paint.setFakeBoldText(true);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            String code = Functions.formatStockCode(GlobalState.pendingStockCode);
            String name = GlobalState.pendingStockName;
            // Codes starting with "HK" skip the code text and the length cut, leaving two gaps in
            // the name area instead of three; other names are cut to seven characters.
            int isHongKong;
            if (GlobalState.pendingStockCode.startsWith("HK")) {
               isHongKong = 1;
            } else if (name.length() > 7) {
               name = name.substring(0, 7);
               isHongKong = 0;
            } else {
               isHongKong = 0;
            }
            // A name ending in an opening parenthesis is cut to six characters so the bracket is
            // not shown alone.
            if (name.endsWith("(")) {
               name = name.substring(0, 6);
            }
            String priceText = PriceFormat.formatPrice(price, priceDigits);
            String percentText = PriceFormat.formatChangePercent(price, close);
            String changeText = PriceFormat.formatChange(price, close, priceDigits);
            int percentWidth = DrawUtil.measureTextWidthAtSize(percentText, GlobalState.smallTextSize);
            int changeWidth = DrawUtil.measureTextWidthAtSize(changeText, GlobalState.smallTextSize);
            int codeWidth = DrawUtil.measureTextWidthAtSize(code, GlobalState.smallTextSize);
            int nameWidth = DrawUtil.measureTextWidthAtSize(name, GlobalState.smallTextSize);
            if (isHongKong != 0) {
               codeWidth = 0;
            }
            // Centers the icons vertically in the quote bar; subtraction binds tighter than the
            // shift, so a 60-pixel bar and a 40-pixel icon give (60 - 40) >> 1 = 10.
            int iconY = quoteBarHeight - GlobalState.prevStockBitmap.getHeight() >> 1;
            DrawUtil.drawBitmap(GlobalState.prevStockBitmap, tabLeft.left, top + iconY, canvas);
            DrawUtil.drawBitmap(GlobalState.nextStockBitmap, tabRight.left, iconY + top, canvas);
            DrawUtil.linePaint.setColor(Color.GRAY);
            if (settingsButton != null) {
               DrawUtil.drawLine(settingsButton.left, top, settingsButton.left, top + quoteBarHeight - 2, canvas);
            }
            DrawUtil.drawLine(detailButton.left, top, detailButton.left, top + quoteBarHeight - 2, canvas);
            int priceWidth = DrawUtil.measureTextWidthAtSize(priceText, GlobalState.priceTextSize);
            int nameGaps = isHongKong != 0 ? 2 : 3;
            // Spare width in the price area is split into four equal gaps around price, percent
            // and change; with a 200-pixel area and widths 60, 40 and 40 each gap is 15.
            int priceGap = (priceAreaWidth - percentWidth - changeWidth - priceWidth) / 4;
            // The name area spreads its spare width the same way, over three gaps, or two when the
            // code is hidden.
            int nameGap = (nameAreaWidth - codeWidth - nameWidth) / nameGaps;
            int nameX = tabLeft.left + tabLeft.width + nameGap;
            paint.setColor(Color.WHITE);
            paint.setTextSize(GlobalState.smallTextSize);
            DrawUtil.drawAlignedTextWithPaint(name, nameX, top + (quoteBarHeight - GlobalState.smallTextSize >> 1),
                  Paint.Align.LEFT, canvas, paint);
            if (isHongKong == 0) {
               DrawUtil.drawAlignedTextWithPaint(code, nameX + (nameWidth + nameGap),
                     (quoteBarHeight - GlobalState.smallTextSize >> 1) + top, Paint.Align.LEFT, canvas, paint);
            }
            int priceX = tabRight.left + tabRight.width + priceGap;
            paint.setTextSize(GlobalState.priceTextSize);
            paint.setColor(priceColor);
            DrawUtil.drawAlignedTextWithPaint(priceText, priceX, (quoteBarHeight - GlobalState.priceTextSize >> 1) + top,
                  Paint.Align.LEFT, canvas, paint);
            paint.setTextSize(GlobalState.smallTextSize);
            int percentX = priceX + (priceWidth + priceGap);
            DrawUtil.drawAlignedTextWithPaint(percentText, percentX,
                  (quoteBarHeight - GlobalState.smallTextSize >> 1) + top, Paint.Align.LEFT, canvas, paint);
            DrawUtil.drawAlignedTextWithPaint(changeText, percentX + (percentWidth + priceGap),
                  (quoteBarHeight - GlobalState.smallTextSize >> 1) + top, Paint.Align.LEFT, canvas, paint);
            paint.setTextSize(GlobalState.smallTextSize);
            paint.setColor(Color.WHITE);
            if (settingsButton != null) {
               // The adjustment label is centered in its button by assuming each character is
               // smallTextSize wide.
               DrawUtil.drawAlignedTextWithPaint(rightsLabel,
                     settingsButton.left + (tabButtonWidth - GlobalState.smallTextSize * rightsLabel.length() >> 1),
                     top + (quoteBarHeight - GlobalState.smallTextSize >> 1), Paint.Align.LEFT, canvas, paint);
            }
            DrawUtil.drawAlignedTextWithPaint("\u5206\u65f6",
                  detailButton.left + (tabButtonWidth - GlobalState.smallTextSize * 2 >> 1),
                  top + (quoteBarHeight - GlobalState.smallTextSize >> 1), Paint.Align.LEFT, canvas, paint);
         }
         // The text size for the whole row is chosen by measuring the second period's label and
         // value; if that does not fit in a quarter of the width, all four columns use the small
         // size.
         StringBuffer sample = new StringBuffer()
               .append(maPeriods[1] + ":" + PriceFormat.formatDecimal(maValues[index][1], priceDigits));
         // paint is shared with the quote bar above, which left it bold, so typeface and bold are
         // reset before the averages are drawn.
         paint.setTypeface(Typeface.DEFAULT);
         paint.setFakeBoldText(false);
         paint.setTextSize(PriceFormat.fontSize);
         if (DrawUtil.measureTextWidthAtSize(sample.toString(), PriceFormat.fontSize) >= columnWidth) {
            paint.setTextSize(GlobalState.smallTextSize);
         }
         // Each of the four columns draws "period:" in a fixed grey and then the value in that
         // period's line color right after it.
         for (int period = 0; period < 4; period++) {
            StringBuffer label = new StringBuffer();
            label.append(maPeriods[period] + ":");
            paint.setColor(-5395027);
            DrawUtil.drawAlignedTextWithPaint(label.toString(), columnWidth * period + textX, textY, Paint.Align.LEFT,
                  canvas, paint);
            int labelWidth = DrawUtil.measureTextWidthWithPaint(label.toString(), paint);
            StringBuffer value = new StringBuffer()
                  .append(PriceFormat.formatDecimal(maValues[index][period], priceDigits));
            paint.setColor(maColors[period]);
            DrawUtil.drawAlignedTextWithPaint(value.toString(), labelWidth + (columnWidth * period + textX), textY,
                  Paint.Align.LEFT, canvas, paint);
         }
      }
   }

   /**
    * Returns the color PriceFormat.compareColor gives for a column against the previous bar's
    * close, or against the bar's own column 1 for the first bar, which has no previous bar.
    */
   private int compareValue(int index, int column) {
      return index == 0 ? PriceFormat.compareColor(ohlc[index][column], ohlc[index][1])
            : PriceFormat.compareColor(ohlc[index][column], ohlc[index - 1][4]);
   }

   /**
    * Draws each visible bar's candle in the main pane, its volume bar in the lower pane in modes 0
    * and 7, buy and sell marks in mode 13, and a triangle under bars on a price-adjustment date.
    * Every price row comes from yForPrice against the range set by drawRanges, so drawRanges must
    * run first in the same frame.
    */
   private void drawCandles(Canvas canvas) {
      canvas.save();
      int chartTop = top + mainTop;
      DrawUtil.clipRect(left, chartTop, width, height, canvas);
      int end = visibleCount + startIndex > ohlc.length ? ohlc.length : visibleCount + startIndex;
      for (int index = startIndex; index < end; index++) {
         // Bars are laid left to right from the axis, one barWidth per step counted from
         // startIndex.
         int barX = axisWidth + (index - startIndex) * barWidth;
         int rising = ohlc[index][1] < ohlc[index][4] ? 1 : 0;
         // When open equals close the direction falls back to the previous close: open and close
         // 1000 after a previous close of 1010 count as falling.
         if (index > 0 && ohlc[index][1] == ohlc[index][4]) {
            if (ohlc[index][4] < ohlc[index - 1][4]) {
               rising = 0;
            } else {
               rising = 1;
            }
         }
         int candleColor;
         if (rising != 0) {
            candleColor = -65536;
         } else {
            candleColor = -16711681;
         }
         int volumeColor;
         int volumeRising;
         // Volume color follows close against the previous close, not the candle body; the first
         // bar compares with the quoted close instead.
         if (index > 0 && ohlc[index][4] < ohlc[index - 1][4]) {
            volumeColor = -16711681;
            volumeRising = 0;
         } else if (index == 0 && ohlc[index][4] < close) {
            volumeColor = -16711681;
            volumeRising = 0;
         } else {
            volumeColor = -65536;
            volumeRising = 1;
         }
         DrawUtil.textPaint.setColor(candleColor);
         DrawUtil.linePaint.setColor(candleColor);
         // open, high, low and close as screen rows
         int[] priceRows = new int[4];
         for (int column = 0; column < 4; column++) {
            priceRows[column] = yForPrice(ohlc[index][column + 1] - minPrice, maxPrice - minPrice);
         }
         int volumeTop = volumeY(volumes[index], maxVolume);
         // The wick is drawn as two segments, open to low and high to close, which together cover
         // both sides of the body whichever way the bar moved; bars with an open of 0 get no wick.
         if (ohlc[index][1] != 0) {
            DrawUtil.drawLine(left + barX + barOffset, top + priceRows[0], left + barX + barOffset, top + priceRows[2],
                  canvas);
            DrawUtil.drawLine(left + barX + barOffset, top + priceRows[1], left + barX + barOffset, top + priceRows[3],
                  canvas);
         }
         if (rising != 0) {
            if (ohlc[index][1] == 0) {
               canvas.restore();
               return;
            }
            // Rising candles are outlined two pixels narrower than the bar, at least one pixel,
            // leaving a gap between neighbours.
            int bodyWidth = barWidth - 2;
            if (bodyWidth <= 0) {
               bodyWidth = 1;
            }
            DrawUtil.strokeRectWithColor(left + barX, top + priceRows[3], bodyWidth, priceRows[0] - priceRows[3],
                  candleColor, canvas);
            if (mode == 13) {
               if (bsFlags == null || index >= bsFlags.length) {
                  continue;
               }
               int previousFlag;
               if (index > 0) {
                  previousFlag = bsFlags[index - 1][0];
               } else {
                  previousFlag = -1;
               }
               // A buy mark is drawn when the first flag turns from 0 to 1 and a sell mark when it
               // turns from 1 to 0; the first bar compares against -1, so it never gets a mark.
               if (bsFlags[index][0] == 1 && previousFlag == 0) {
                  // The y sum reduces to the open row, the bottom of a rising body, so the buy
                  // mark sits under the candle and the sell mark at the close row on top.
                  DrawUtil.drawBitmapAligned(GlobalState.buyPointBitmap, left + barX + (bodyWidth >> 1),
                        top + priceRows[3] + priceRows[0] - priceRows[3], 17, canvas);
               } else if (bsFlags[index][0] == 0 && previousFlag == 1) {
                  DrawUtil.drawBitmapAligned(GlobalState.sellPointBitmap, left + barX + (bodyWidth >> 1),
                        top + priceRows[3], 33, canvas);
               }
            }
         } else {
            if (ohlc[index][1] == 0) {
               canvas.restore();
               return;
            }
            // Falling candles are filled one pixel narrower than the bar, from the open row down
            // to the close row inclusive.
            DrawUtil.fillRectWithColor(left + barX, top + priceRows[0], barWidth - 1, priceRows[3] - priceRows[0] + 1,
                  candleColor, canvas);
            if (mode == 13) {
               if (bsFlags == null || index >= bsFlags.length) {
                  continue;
               }
               int previousFlag;
               if (index > 0) {
                  previousFlag = bsFlags[index - 1][0];
               } else {
                  previousFlag = -1;
               }
               if (bsFlags[index][0] == 1 && previousFlag == 0) {
                  // For a falling body the buy mark is placed one row below the close row, the
                  // body's bottom, and the sell mark at the open row, its top.
                  DrawUtil.drawBitmapAligned(GlobalState.buyPointBitmap, left + barX + (barWidth - 1 >> 1),
                        top + priceRows[0] + priceRows[3] - priceRows[0] + 1, 17, canvas);
               } else if (bsFlags[index][0] == 0 && previousFlag == 1) {
                  DrawUtil.drawBitmapAligned(GlobalState.sellPointBitmap, left + barX + (barWidth - 1 >> 1),
                        top + priceRows[0], 33, canvas);
               }
            }
         }
         // Rising volume bars are outlined like rising candles and falling ones are filled; both
         // reach from volumeTop down to the pane's bottom row.
         if (volumeRising != 0) {
            int bodyWidth = barWidth - 2;
            if (bodyWidth <= 0) {
               bodyWidth = 1;
            }
            if (mode == 0 || mode == 7) {
               DrawUtil.strokeRectWithColor(left + barX, top + volumeTop, bodyWidth, subTop + subHeight - 1 - volumeTop,
                     volumeColor, canvas);
            }
         } else if (mode == 0 || mode == 7) {
            DrawUtil.fillRectWithColor(left + barX, top + volumeTop, barWidth - 1,
                  subTop + subHeight - 1 - volumeTop + 1, volumeColor, canvas);
         }
         // The adjustment marker is a small filled triangle sitting on the pane divider, barWidth
         // + 2 pixels across; its shape depends on rightsMode.
         if (rightsMarks != null && index < rightsMarks.length && rightsMarks[index] == 1) {
            int markSize = barWidth + 2;
            int markX = left + barX + (markSize >> 1);
            int markY = top + subTop;
            if (rightsMode == 0) {
               DrawUtil.textPaint.setColor(-8947849);
               // Mode 0 draws a triangle with its apex up; mode 1 draws one with a vertical right
               // edge pointing left, and any other mode draws the mirror image pointing right.
               DrawUtil.fillTriangle(markX, markY - markSize, markX - (markSize >> 1), markY, (markSize >> 1) + markX,
                     markY, canvas);
            } else if (rightsMode == 1) {
               DrawUtil.textPaint.setColor(Color.MAGENTA);
               DrawUtil.fillTriangle(markX - (markSize >> 1), markY - (markSize >> 1), markX + (markSize >> 1),
                     markY - markSize, markX + (markSize >> 1), markY, canvas);
            } else {
               DrawUtil.textPaint.setColor(Color.MAGENTA);
               DrawUtil.fillTriangle(markX + (markSize >> 1), markY - (markSize >> 1), markX - (markSize >> 1),
                     markY - markSize, markX - (markSize >> 1), markY, canvas);
            }
         }
      }
      canvas.restore();
   }

   /**
    * Maps a price offset from minPrice to a main-pane row: 0 lands on the bottom row and range on
    * mainTop. With mainTop 40, mainHeight 201, value 50 and range 100 the row is 40 + 200 - 100 =
    * 140. Rows above mainTop + 1 are pulled back to it; rows below the pane are left as they are
    * and the callers' clip hides them.
    */
   private int yForPrice(int value, int range) {
      int row = mainTop + mainHeight - 1 - (mainHeight - 1) * value / range;
      return row < mainTop + 1 ? mainTop + 1 : row;
   }

   /**
    * Draws the four moving-average lines over the candles, skipped in modes 13 and 7, where buy
    * marks or BOLL lines take their place. Each line starts at the later of startIndex and period
    * - 1, since earlier rows hold no average, and runs to the last bar; the clip hides the part
    * right of the pane.
    */
   private void drawMaLines(Canvas canvas) {
      if (mode != 13 && mode != 7 && maValues != null) {
         canvas.save();
         DrawUtil.clipRect(left, top + mainTop, width, mainHeight, canvas);
         for (int line = 0; line < maColors.length; line++) {
            if (ohlc.length >= maPeriods[line]) {
               DrawUtil.linePaint.setColor(maColors[line]);
               int index = Math.max(startIndex, maPeriods[line] - 1);
               int barLeft = left + axisWidth + (index - startIndex) * barWidth;
               int lastX = barOffset + barLeft;
               int lastY = top + yForPrice(maValues[index][line] - minPrice, maxPrice - minPrice);
               while (index < ohlc.length) {
                  int currentLeft = left + axisWidth + (index - startIndex) * barWidth;
                  int currentX = barOffset + currentLeft;
                  int currentY = top + yForPrice(maValues[index][line] - minPrice, maxPrice - minPrice);
                  // A segment is drawn only when the current value is positive, so the zero rows
                  // before the warm-up leave no line down to the axis.
                  if (maValues[index][line] > 0) {
                     DrawUtil.drawLine(lastX, lastY, currentX, currentY, canvas);
                  }
                  index++;
                  lastY = currentY;
                  lastX = currentX;
               }
            }
         }
         canvas.restore();
      }
   }

   /**
    * Draws the four volume-average lines in the lower pane, clipped to the chart area, using
    * volumeY against maxVolume; the start index and the positive-value rule match drawMaLines.
    */
   private void drawVolumes(Canvas canvas) {
      canvas.save();
      DrawUtil.clipRect(left + axisWidth, top + subTop, chartWidth, subHeight, canvas);
      for (int line = 0; line < maColors.length; line++) {
         if (ohlc.length >= maPeriods[line]) {
            DrawUtil.linePaint.setColor(maColors[line]);
            int index = Math.max(startIndex, maPeriods[line] - 1);
            int barLeft = left + axisWidth + (index - startIndex) * barWidth;
            int lastX = barOffset + barLeft;
            int lastY = top + volumeY(maVolumes[index][line], maxVolume);
            while (index < ohlc.length) {
               int currentLeft = left + axisWidth + (index - startIndex) * barWidth;
               int currentX = barOffset + currentLeft;
               int currentY = top + volumeY(maVolumes[index][line], maxVolume);
               if (maVolumes[index][line] > 0L) {
                  DrawUtil.drawLine(lastX, lastY, currentX, currentY, canvas);
               }
               index++;
               lastY = currentY;
               lastX = currentX;
            }
         }
      }
      canvas.restore();
   }

   /**
    * Fills two columns per bar: column 0 is the 10-bar average close minus the 50-bar average
    * close, from bar 50 on, and column 1 is the 10-bar average of column 0, from bar 60 on;
    * earlier bars stay 0. Bar 50 averages bars 41 to 50 and bars 1 to 50.
    */
   private void computeAma() {
      int[] dimensions = {ohlc.length, 2};
      amaValues = (int[][]) Array.newInstance(int.class, dimensions);
      for (int index = 0; index < ohlc.length; index++) {
         int shortAverage;
         if (index < 50) {
            shortAverage = 0;
         } else {
            int sum = 0;
            for (int day = index - 10 + 1; day <= index; day++) {
               sum += ohlc[day][4];
            }
            shortAverage = sum / 10;
         }
         int longAverage;
         if (index < 50) {
            longAverage = 0;
         } else {
            int sum = 0;
            for (int day = index - 50 + 1; day <= index; day++) {
               sum += ohlc[day][4];
            }
            longAverage = sum / 50;
         }
         int difference = shortAverage - longAverage;
         amaValues[index][0] = difference;
         if (index < 60) {
            amaValues[index][1] = 0;
         } else {
            int sum = 0;
            for (int day = index - 10 + 1; day <= index; day++) {
               sum += amaValues[day][0];
            }
            amaValues[index][1] = sum / 10;
         }
      }
   }

   /**
    * Draws MACD in the lower pane. Column 2 (DIFF) is drawn as a line, column 3 (DEA) as a line,
    * and column 4 as vertical bars from the zero row. The scale covers the visible DIFF, DEA and
    * half of column 4, and the zero row is placed so both signs fit. The method then labels the
    * scale and, with a selection, prints DIFF and DEA below the pane.
    */
   private void drawMacd(Canvas canvas) {
      canvas.save();
      DrawUtil.clipRect(left + axisWidth, top + subTop, chartWidth, subHeight, canvas);
      macdMax = 0;
      macdMin = 0;
      for (int index = startIndex; index < macdValues.length - 1; index++) {
         macdMax = Math.max(Math.max(Math.max(macdValues[index][2], macdValues[index][3]), macdValues[index][4] / 2),
               macdMax);
         macdMin = Math.min(Math.min(Math.min(macdValues[index][2], macdValues[index][3]), macdValues[index][4] / 2),
               macdMin);
      }
      // range is the distance between max and min through zero; when it is 0 every value is 0,
      // nothing is drawn, and the canvas is restored to match the save above.
      int range = Math.abs(macdMax) + Math.abs(macdMin);
      if (range == 0) {
         canvas.restore();
      } else {
         int zeroOffset;
         // The zero row sits |min| / range of the height above the bottom: with min -300, max 700
         // and a 100-pixel pane, range is 1000 and zero is 70 pixels down, so 700 reaches the top.
         if (macdMin < 0) {
            zeroOffset = subHeight - subHeight * Math.abs(macdMin) / range;
         } else {
            zeroOffset = 0;
         }
         for (int index = startIndex; index < macdValues.length; index++) {
            int lineX = left + axisWidth + (index - startIndex) * barWidth + barOffset;
            int nextX = left + axisWidth + (index + 1 - startIndex) * barWidth + barOffset;
            if (index < macdValues.length - 1) {
               DrawUtil.linePaint.setColor(Color.WHITE);
               DrawUtil.drawLine(lineX, top + subTop + zeroOffset - subHeight * macdValues[index][2] / range, nextX,
                     top + subTop + zeroOffset - subHeight * macdValues[index + 1][2] / range, canvas);
               DrawUtil.linePaint.setColor(Color.YELLOW);
               DrawUtil.drawLine(lineX, top + subTop + zeroOffset - subHeight * macdValues[index][3] / range, nextX,
                     top + subTop + zeroOffset - subHeight * macdValues[index + 1][3] / range, canvas);
            }
            int zeroY = top + subTop + zeroOffset;
            if (macdValues[index][4] > 0) {
               DrawUtil.linePaint.setColor(-44462);
            } else {
               DrawUtil.linePaint.setColor(-11337729);
            }
            DrawUtil.drawLine(lineX, zeroY, lineX, zeroY - subHeight * macdValues[index][4] / range, canvas);
         }
         canvas.restore();
         canvas.save();
         DrawUtil.clipRect(left, top + subTop, width - chartWidth - 2, subHeight, canvas);
         DrawUtil.fillRectWithColor(left + 1, top + subTop, width - chartWidth - 1, subHeight, -16777216, canvas);
         DrawUtil.textPaint.setColor(Color.YELLOW);
         int maxY = top + subTop + 2;
         // Values are stored scaled up, so the labels divide by 1000 and show two decimals; the
         // middle label is the mean of max and min.
         PriceFormat.drawText(canvas, PriceFormat.formatFloat(macdMax / 1000.0F, 2), left + axisWidth - 3, maxY, 24);
         int minY = top + subTop + subHeight - 2;
         PriceFormat.drawText(canvas, PriceFormat.formatFloat(macdMin / 1000.0F, 2), left + axisWidth - 3, minY, 40);
         int middleY = top + subTop + subHeight / 2 - 2;
         PriceFormat.drawText(canvas, PriceFormat.formatFloat((macdMax + macdMin) / 2 / 1000.0F, 2),
               left + axisWidth - 3, middleY, 24);
         canvas.restore();
         if (selectedIndex != -1 && selectedIndex != -100) {
            int index = selectedIndex + startIndex;
            int infoY = top + subTop + subHeight + 5;
            int infoX = left + infoOffset;
            DrawUtil.fillRectWithColor(infoX, infoY, width, GlobalState.priceTextSize, -16777216, canvas);
            DrawUtil.textPaint.setColor(Color.YELLOW);
            PriceFormat.drawTextWithColor(canvas, "DIFF: ", infoX, infoY, -1, 20);
            int diffX = infoX + DrawUtil.measureSmallTextWidth("DIFF:: ");
            PriceFormat.drawText(canvas, PriceFormat.formatFloat(macdValues[index][2] / 1000.0F, 2), diffX, infoY, 20);
            int deaLabelX = diffX + PriceFormat.fontSize * 5;
            PriceFormat.drawTextWithColor(canvas, "DEA: ", deaLabelX, infoY, -256, 20);
            int deaX = DrawUtil.measureSmallTextWidth("DEA:: ") + deaLabelX;
            PriceFormat.drawText(canvas, PriceFormat.formatFloat(macdValues[index][3] / 1000.0F, 2), deaX, infoY, 20);
         }
      }
   }

   /**
    * Fills two Williams %R style columns per bar. With a 14-bar high of 1100, low of 1000 and
    * close of 1040, row 0 is 60 * 10000 / 100 = 6000.
    */
   private void computeWr() {
      int[] dimensions = {ohlc.length, 2};
      wrValues = (int[][]) Array.newInstance(int.class, dimensions);
      for (int index = 0; index < ohlc.length; index++) {
         // WR needs 14 (row 0) or 28 (row 1) bars. The value is (high - close) / (high - low)
         // scaled by 10000. It starts from a low of 100000, which assumes prices stay below that.
         // A window with high equal to low uses a span of 1.
         if (index < 14) {
            wrValues[index][0] = 0;
         } else {
            int lowest = 100000;
            int highest = 0;
            for (int day = index - 14 + 1; day <= index; day++) {
               if (highest < ohlc[day][2]) {
                  highest = ohlc[day][2];
               }
               if (lowest > ohlc[day][3]) {
                  lowest = ohlc[day][3];
               }
            }
            wrValues[index][0] = (highest - ohlc[index][4]) * 10000 / (highest == lowest ? 1 : highest - lowest);
         }
         if (index < 28) {
            wrValues[index][1] = 0;
         } else {
            int lowest = 100000;
            int highest = 0;
            for (int day = index - 28 + 1; day <= index; day++) {
               if (highest < ohlc[day][2]) {
                  highest = ohlc[day][2];
               }
               if (lowest > ohlc[day][3]) {
                  lowest = ohlc[day][3];
               }
            }
            wrValues[index][1] = (highest - ohlc[index][4]) * 10000 / (highest == lowest ? 1 : highest - lowest);
         }
      }
   }

   /**
    * Draws the three KDJ lines, stored on a 0 to 10000 scale, over the full height of the lower
    * pane, with fixed labels at the top, middle and bottom. J is 3K - 2D and can leave that range,
    * so its points are held one pixel inside the pane instead of running off it.
    */
   private void drawKdj(Canvas canvas) {
      canvas.save();
      DrawUtil.clipRect(left + axisWidth, top + subTop, chartWidth, subHeight, canvas);
      for (int index = startIndex; index < kdjValues.length - 1; index++) {
         int lineX = left + axisWidth + (index - startIndex) * barWidth + barOffset;
         int nextLeft = left + axisWidth + (index + 1 - startIndex) * barWidth;
         int nextX = barOffset + nextLeft;
         DrawUtil.drawLineWithColor(lineX, top + subTop + subHeight - subHeight * kdjValues[index][0] / 10000, nextX,
               top + subTop + subHeight - subHeight * kdjValues[index + 1][0] / 10000, -1, canvas);
         DrawUtil.drawLineWithColor(lineX, top + subTop + subHeight - subHeight * kdjValues[index][1] / 10000, nextX,
               top + subTop + subHeight - subHeight * kdjValues[index + 1][1] / 10000, -256, canvas);
         int jY = top + subTop + subHeight - subHeight * kdjValues[index][2] / 10000;
         if (kdjValues[index][2] > 10000) {
            jY = top + subTop + 1;
         } else if (kdjValues[index][2] < 0) {
            jY = top + subTop + subHeight - 1;
         }
         int nextJY = top + subTop + subHeight - subHeight * kdjValues[index + 1][2] / 10000;
         if (kdjValues[index + 1][2] > 10000) {
            nextJY = top + subTop + 1;
         } else if (kdjValues[index + 1][2] < 0) {
            nextJY = top + subTop + subHeight - 1;
         }
         DrawUtil.drawLineWithColor(lineX, jY, nextX, nextJY, -65281, canvas);
      }
      canvas.restore();
      canvas.save();
      DrawUtil.clipRect(left, top + subTop, width - chartWidth - 2, subHeight, canvas);
      DrawUtil.fillRectWithColor(left + 1, top + subTop, width - chartWidth - 1, subHeight, -16777216, canvas);
      DrawUtil.textPaint.setColor(-174);
      int maxY = top + subTop + 2;
      PriceFormat.drawText(canvas, PriceFormat.formatPrice(1000, 1), left + axisWidth - 3, maxY, 24);
      int minY = top + subTop + subHeight - 2;
      PriceFormat.drawText(canvas, PriceFormat.formatDecimal(0, 1), left + axisWidth - 3, minY, 40);
      int middleY = top + subTop + subHeight / 2 - 2;
      PriceFormat.drawText(canvas, PriceFormat.formatPrice(500, 1), left + axisWidth - 3, middleY, 24);
      canvas.restore();
      if (selectedIndex != -1 && selectedIndex != -100) {
         int index = selectedIndex + startIndex;
         int infoY = top + subTop + subHeight + 5;
         int infoX = left + infoOffset;
         DrawUtil.fillRectWithColor(infoX, infoY, width, GlobalState.priceTextSize, -16777216, canvas);
         DrawUtil.textPaint.setColor(-3355583);
         PriceFormat.drawTextWithColor(canvas, "K: ", infoX, infoY, -1, 20);
         int kX = infoX + DrawUtil.measureSmallTextWidth("K:: ");
         // Stored values are divided by 100 so a stored 5833 shows as 58.3.
         PriceFormat.drawText(canvas, PriceFormat.formatFloat(kdjValues[index][0] / 100.0F, 1), kX, infoY, 20);
         int dLabelX = kX + PriceFormat.fontSize * 4;
         PriceFormat.drawTextWithColor(canvas, "D: ", dLabelX, infoY, -256, 20);
         int dX = DrawUtil.measureSmallTextWidth("D:: ") + dLabelX;
         PriceFormat.drawText(canvas, PriceFormat.formatFloat(kdjValues[index][1] / 100.0F, 1), dX, infoY, 20);
         int jLabelX = dX + PriceFormat.fontSize * 4;
         PriceFormat.drawTextWithColor(canvas, "J: ", jLabelX, infoY, -65281, 20);
         int jX = DrawUtil.measureSmallTextWidth("J: ") + jLabelX;
         PriceFormat.drawText(canvas, PriceFormat.formatFloat(kdjValues[index][2] / 100.0F, 1), jX, infoY, 20);
      }
   }

   /**
    * Computes 26-bar Bollinger-style bands on closes scaled by 10: column 0 is the mean, and
    * columns 1 and 2 are the mean plus and minus two standard deviations. Bars 0 to 25 stay 0.
    * With fewer than 26 bars the first loop runs past the array and throws; setKlineData wraps
    * this call in try and catch.
    */
   private void computeBoll() {
      int[] dimensions = {ohlc.length, 3};
      bollValues = (int[][]) Array.newInstance(int.class, dimensions);
      for (int index = 0; index < 26; index++) {
         bollValues[index][0] = 0;
         bollValues[index][1] = 0;
         bollValues[index][2] = 0;
      }
      for (int index = 26; index < ohlc.length; index++) {
         long sum = 0L;
         for (int day = index - 26 + 1; day <= index; day++) {
            sum += (long) ohlc[day][4];
         }
         int middle = (int) (sum * 10L / 26);
         long squares = 0L;
         for (int day = index - 26 + 1; day <= index; day++) {
            // Differences are taken at the same times-10 scale as middle, so the squares are at
            // times 100.
            squares += (long) ((ohlc[day][4] * 10 - middle) * (ohlc[day][4] * 10 - middle));
         }
         int positive = squares > 0L ? 1 : 0;
         // Multiplying by 100 before the root brings the deviation to times 100, and dividing by
         // 10 below returns it to the times-10 scale of middle. Closes all at 1000 give middle
         // 10000 and both bands 10000.
         int deviation = (int) Math.sqrt(Math.abs(squares) * 100L / 26);
         if (positive == 0) {
            deviation *= -1;
         }
         int upper = 2 * deviation / 10 + middle;
         int lower = middle - deviation * 2 / 10;
         bollValues[index][0] = middle;
         bollValues[index][1] = upper;
         bollValues[index][2] = lower;
      }
   }

   /**
    * Draws three RSI lines stored on a 0 to 1000 scale over the full lower pane, with the third
    * line held inside the pane like J in drawKdj, then fixed labels and, with a selection, the
    * three values below the pane.
    */
   private void drawRsi(Canvas canvas) {
      canvas.save();
      DrawUtil.clipRect(left + axisWidth, top + subTop, chartWidth, subHeight, canvas);
      for (int index = startIndex; index < rsiValues.length - 1; index++) {
         int lineX = left + axisWidth + (index - startIndex) * barWidth + barOffset;
         int nextLeft = left + axisWidth + (index + 1 - startIndex) * barWidth;
         int nextX = barOffset + nextLeft;
         DrawUtil.drawLineWithColor(lineX, top + subTop + subHeight - subHeight * rsiValues[index][0] / 1000, nextX,
               top + subTop + subHeight - subHeight * rsiValues[index + 1][0] / 1000, -1, canvas);
         DrawUtil.drawLineWithColor(lineX, top + subTop + subHeight - subHeight * rsiValues[index][1] / 1000, nextX,
               top + subTop + subHeight - subHeight * rsiValues[index + 1][1] / 1000, -256, canvas);
         int thirdY = top + subTop + subHeight - subHeight * rsiValues[index][2] / 1000;
         if (rsiValues[index][2] > 1000) {
            thirdY = top + subTop + 1;
         } else if (rsiValues[index][2] < 0) {
            thirdY = top + subTop + subHeight - 1;
         }
         int nextThirdY = top + subTop + subHeight - subHeight * rsiValues[index + 1][2] / 1000;
         if (rsiValues[index + 1][2] > 1000) {
            nextThirdY = top + subTop + 1;
         } else if (rsiValues[index + 1][2] < 0) {
            nextThirdY = top + subTop + subHeight - 1;
         }
         DrawUtil.drawLineWithColor(lineX, thirdY, nextX, nextThirdY, -65281, canvas);
      }
      canvas.restore();
      canvas.save();
      DrawUtil.clipRect(left, top + subTop, width - chartWidth - 2, subHeight, canvas);
      DrawUtil.fillRectWithColor(left + 1, top + subTop, width - chartWidth - 1, subHeight, -16777216, canvas);
      DrawUtil.textPaint.setColor(-174);
      int maxY = top + subTop + 2;
      PriceFormat.drawText(canvas, PriceFormat.formatPrice(1000, 1), left + axisWidth - 3, maxY, 24);
      int minY = top + subTop + subHeight - 2;
      PriceFormat.drawText(canvas, PriceFormat.formatDecimal(0, 1), left + axisWidth - 3, minY, 40);
      int middleY = top + subTop + subHeight / 2 - 2;
      PriceFormat.drawText(canvas, PriceFormat.formatPrice(500, 1), left + axisWidth - 3, middleY, 24);
      canvas.restore();
      if (selectedIndex != -1 && selectedIndex != -100) {
         int index = selectedIndex + startIndex;
         int infoY = top + subTop + subHeight + 5;
         int infoX = left + infoOffset;
         DrawUtil.fillRectWithColor(infoX, infoY, width, GlobalState.priceTextSize, -16777216, canvas);
         DrawUtil.textPaint.setColor(-3355583);
         PriceFormat.drawTextWithColor(canvas, "RSI1: ", infoX, infoY, -1, 20);
         int firstX = infoX + DrawUtil.measureSmallTextWidth("RSI1:: ");
         PriceFormat.drawText(canvas, PriceFormat.formatPrice(rsiValues[index][0], 1), firstX, infoY, 20);
         int secondLabelX = firstX + PriceFormat.fontSize * 3;
         PriceFormat.drawTextWithColor(canvas, "RSI2: ", secondLabelX, infoY, -256, 20);
         int secondX = DrawUtil.measureSmallTextWidth("RSI2:: ") + secondLabelX;
         PriceFormat.drawText(canvas, PriceFormat.formatPrice(rsiValues[index][1], 1), secondX, infoY, 20);
         int thirdLabelX = secondX + PriceFormat.fontSize * 3;
         PriceFormat.drawTextWithColor(canvas, "RSI3: ", thirdLabelX, infoY, -65281, 20);
         int thirdX = DrawUtil.measureSmallTextWidth("RSI3: ") + thirdLabelX;
         PriceFormat.drawText(canvas, PriceFormat.formatPrice(rsiValues[index][2], 1), thirdX, infoY, 20);
      }
   }

   /**
    * Computes MACD on closes scaled by 10: column 0 is an EMA with weight 2/13, column 1 an EMA
    * with weight 2/27, column 2 their difference (DIFF), column 3 an EMA of DIFF with weight 2/10
    * (DEA), and column 4 is 2 * (DIFF - DEA). Bar 0 seeds both EMAs with its own close, so its
    * DIFF, DEA and column 4 are all 0.
    */
   private void computeMacd() {
      int[] dimensions = {ohlc.length, 5};
      macdValues = (int[][]) Array.newInstance(int.class, dimensions);
      macdValues[0][0] = ohlc[0][4] * 10;
      macdValues[0][1] = ohlc[0][4] * 10;
      macdValues[0][2] = macdValues[0][0] - macdValues[0][1];
      macdValues[0][3] = macdValues[0][2] * 10;
      macdValues[0][4] = macdValues[0][2] - macdValues[0][3];
      for (int index = 1; index < ohlc.length; index++) {
         // Worked step: a previous fast EMA of 10000 and a close of 1013 give (110000 + 20260) /
         // 13 = 10020 in integer division.
         int fastEma = (macdValues[index - 1][0] * 11 + ohlc[index][4] * 10 * 2) / 13;
         int slowEma = (macdValues[index - 1][1] * 25 + ohlc[index][4] * 10 * 2) / 27;
         int diff = fastEma - slowEma;
         int dea = (macdValues[index - 1][3] * 8 + diff * 2) / 10;
         macdValues[index][0] = fastEma;
         macdValues[index][1] = slowEma;
         macdValues[index][2] = diff;
         macdValues[index][3] = dea;
         macdValues[index][4] = (diff - dea) * 2;
      }
   }

   /**
    * Draws the three BIAS lines against one shared scale over their visible max and min through
    * zero, placed like drawMacd's lines, then the scale labels and, with a selection, the three
    * values below the pane.
    */
   private void drawBias(Canvas canvas) {
      canvas.save();
      DrawUtil.clipRect(left + axisWidth, top + subTop, chartWidth, subHeight, canvas);
      biasMax = 0;
      biasMin = 0;
      for (int index = startIndex; index < biasValues.length - 1; index++) {
         biasMax = Math.max(Math.max(Math.max(biasValues[index][0], biasValues[index][1]), biasValues[index][2]),
               biasMax);
         biasMin = Math.min(Math.min(Math.min(biasValues[index][0], biasValues[index][1]), biasValues[index][2]),
               biasMin);
      }
      int range = Math.abs(biasMax) + Math.abs(biasMin);
      if (range == 0) {
         canvas.restore();
      } else {
         int zeroOffset;
         if (biasMin < 0) {
            zeroOffset = subHeight - subHeight * Math.abs(biasMin) / range;
         } else {
            zeroOffset = 0;
         }
         for (int index = startIndex; index < biasValues.length - 1; index++) {
            int lineX = left + axisWidth + (index - startIndex) * barWidth + barOffset;
            int nextLeft = left + axisWidth + (index + 1 - startIndex) * barWidth;
            int nextX = barOffset + nextLeft;
            DrawUtil.drawLineWithColor(lineX, top + subTop + zeroOffset - subHeight * biasValues[index][0] / range,
                  nextX, top + subTop + zeroOffset - subHeight * biasValues[index + 1][0] / range, -1, canvas);
            DrawUtil.drawLineWithColor(lineX, top + subTop + zeroOffset - subHeight * biasValues[index][1] / range,
                  nextX, top + subTop + zeroOffset - subHeight * biasValues[index + 1][1] / range, -256, canvas);
            DrawUtil.drawLineWithColor(lineX, top + subTop + zeroOffset - subHeight * biasValues[index][2] / range,
                  nextX, top + subTop + zeroOffset - subHeight * biasValues[index + 1][2] / range, -65281, canvas);
         }
         canvas.restore();
         canvas.save();
         DrawUtil.clipRect(left, top + subTop, width - chartWidth - 2, subHeight, canvas);
         DrawUtil.fillRectWithColor(left + 1, top + subTop, width - chartWidth - 1, subHeight, -16777216, canvas);
         DrawUtil.textPaint.setColor(-174);
         int maxY = top + subTop + 2;
         PriceFormat.drawText(canvas, PriceFormat.formatPrice(biasMax, 1), left + axisWidth - 3, maxY, 24);
         int minY = top + subTop + subHeight - 2;
         PriceFormat.drawText(canvas, PriceFormat.formatPrice(biasMin, 1), left + axisWidth - 3, minY, 40);
         int middleY = top + subTop + subHeight / 2 - 2;
         PriceFormat.drawText(canvas, PriceFormat.formatPrice((biasMax + biasMin) / 2, 1), left + axisWidth - 3,
               middleY, 24);
         canvas.restore();
         if (selectedIndex != -1 && selectedIndex != -100) {
            int index = selectedIndex + startIndex;
            int infoY = top + subTop + subHeight + 5;
            int infoX = left + infoOffset;
            DrawUtil.fillRectWithColor(infoX, infoY, width, GlobalState.priceTextSize, -16777216, canvas);
            DrawUtil.textPaint.setColor(-3355583);
            PriceFormat.drawTextWithColor(canvas, "BIAS1: ", infoX, infoY, -1, 20);
            int firstX = infoX + DrawUtil.measureSmallTextWidth("BIAS1:: ");
            PriceFormat.drawText(canvas, PriceFormat.formatPrice(biasValues[index][0], 1), firstX, infoY, 20);
            int secondLabelX = firstX + PriceFormat.fontSize * 3;
            PriceFormat.drawTextWithColor(canvas, "BIAS2: ", secondLabelX, infoY, -256, 20);
            int secondX = DrawUtil.measureSmallTextWidth("BIAS2:: ") + secondLabelX;
            PriceFormat.drawText(canvas, PriceFormat.formatPrice(biasValues[index][1], 1), secondX, infoY, 20);
            int thirdLabelX = secondX + PriceFormat.fontSize * 3;
            PriceFormat.drawTextWithColor(canvas, "BIAS3: ", thirdLabelX, infoY, -65281, 20);
            int thirdX = DrawUtil.measureSmallTextWidth("BIAS3:: ") + thirdLabelX;
            PriceFormat.drawText(canvas, PriceFormat.formatPrice(biasValues[index][2], 1), thirdX, infoY, 20);
         }
      }
   }

   /**
    * Computes KDJ on a 0 to 10000 scale. RSV is where the close sits between the lowest low and
    * highest high of the last nine bars, fewer near the start. K keeps two thirds of the previous
    * K and adds a third of RSV, D does the same with K, and J is 3K - 2D. Bar 0 seeds all three at
    * 5000.
    */
   private void computeKdj() {
      int[] dimensions = {ohlc.length, 3};
      kdjValues = (int[][]) Array.newInstance(int.class, dimensions);
      kdjValues[0][0] = 5000;
      kdjValues[0][1] = 5000;
      kdjValues[0][2] = 5000;
      int highest = 0;
      int lowest = 0;
      for (int index = 1; index < ohlc.length; index++) {
         for (int back = 0; back < 9; back++) {
            // The current bar seeds lowest and highest on the first pass; bars before index 0 are
            // skipped, so early bars use a shorter window.
            if (back == 0) {
               lowest = ohlc[index - back][3];
               highest = ohlc[index - back][2];
            }
            if (index - back >= 0) {
               if (lowest > ohlc[index - back][3]) {
                  lowest = ohlc[index - back][3];
               }
               if (highest < ohlc[index - back][2]) {
                  highest = ohlc[index - back][2];
               }
            }
         }
         int rise = ohlc[index][4] - lowest;
         int span = highest - lowest;
         // A flat window would divide by zero, so the span is raised to 1.
         if (span == 0) {
            span = 1;
         }
         // Worked step: low 900, high 1100 and close 1050 give RSV 7500; with a previous K of
         // 5000, K is 7500 / 3 + 3333 = 5833.
         int rsv = rise * 10000 / span;
         int previousK = kdjValues[index - 1][0] * 2 / 3;
         int kValue = rsv / 3 + previousK;
         int dValue = kdjValues[index - 1][1] * 2 / 3 + kValue / 3;
         kdjValues[index][0] = kValue;
         kdjValues[index][1] = dValue;
         kdjValues[index][2] = kValue * 3 - dValue * 2;
      }
   }

   /**
    * Draws one CCI line against its visible max and min through zero, placed like the MACD lines,
    * then the labels and, with a selection, its value.
    */
   private void drawCci(Canvas canvas) {
      canvas.save();
      DrawUtil.clipRect(left + axisWidth, top + subTop, chartWidth, subHeight, canvas);
      cciMax = 0;
      cciMin = 0;
      for (int index = startIndex; index < cciValues.length - 1; index++) {
         cciMax = Math.max(cciValues[index], cciMax);
         cciMin = Math.min(cciValues[index], cciMin);
      }
      int range = Math.abs(cciMax) + Math.abs(cciMin);
      if (range == 0) {
         canvas.restore();
      } else {
         int zeroOffset;
         if (cciMin < 0) {
            zeroOffset = subHeight - subHeight * Math.abs(cciMin) / range;
         } else {
            zeroOffset = 0;
         }
         for (int index = startIndex; index < cciValues.length - 1; index++) {
            int lineX = left + axisWidth + (index - startIndex) * barWidth + barOffset;
            int nextLeft = left + axisWidth + (index + 1 - startIndex) * barWidth;
            int nextX = barOffset + nextLeft;
            DrawUtil.drawLineWithColor(lineX, top + subTop + zeroOffset - subHeight * cciValues[index] / range, nextX,
                  top + subTop + zeroOffset - subHeight * cciValues[index + 1] / range, -1, canvas);
         }
         canvas.restore();
         canvas.save();
         DrawUtil.clipRect(left, top + subTop, width - chartWidth - 2, subHeight, canvas);
         DrawUtil.fillRectWithColor(left + 1, top + subTop, width - chartWidth - 1, subHeight, -16777216, canvas);
         DrawUtil.textPaint.setColor(-174);
         int maxY = top + subTop + 2;
         PriceFormat.drawText(canvas, PriceFormat.formatPrice(cciMax, 1), left + axisWidth - 3, maxY, 24);
         int minY = top + subTop + subHeight - 2;
         PriceFormat.drawText(canvas, PriceFormat.formatPrice(cciMin, 1), left + axisWidth - 3, minY, 40);
         int middleY = top + subTop + subHeight / 2 - 2;
         PriceFormat.drawText(canvas, PriceFormat.formatPrice((cciMax + cciMin) / 2, 1), left + axisWidth - 3, middleY,
               24);
         canvas.restore();
         if (selectedIndex != -1 && selectedIndex != -100) {
            int index = selectedIndex + startIndex;
            int infoY = top + subTop + subHeight + 5;
            int infoX = left + infoOffset;
            DrawUtil.fillRectWithColor(infoX, infoY, width, GlobalState.priceTextSize, -16777216, canvas);
            DrawUtil.textPaint.setColor(-3355583);
            PriceFormat.drawLabelText(canvas, "CCI: ", infoX, infoY, 20);
            int valueX = DrawUtil.measureSmallTextWidth("CCI:: ") + infoX;
            PriceFormat.drawText(canvas, PriceFormat.formatPrice(cciValues[index], 1), valueX, infoY, 20);
         }
      }
   }

   /**
    * Computes RSI over 6, 12 and 24 bars on a 0 to 1000 scale as up / (up + down). Walking back
    * from each bar, it sums rises and falls of close and snapshots the sums after 6, 12 and 24
    * changes; with fewer changes available each window uses all of them. Changes of +10, -5 and +5
    * give 15 up and 5 down, so 750.
    */
   private void computeRsi() {
      int up6 = 0;
      int up12 = 0;
      int up24 = 0;
      int down6 = 0;
      int down12 = 0;
      int down24 = 0;
      int[] dimensions = {ohlc.length, 3};
      rsiValues = (int[][]) Array.newInstance(int.class, dimensions);
      rsiValues[0][0] = 0;
      rsiValues[0][1] = 0;
      rsiValues[0][2] = 0;
      for (int index = 1; index < ohlc.length; index++) {
         int down = 0;
         int up = 0;
         // The loop stops at index - back > 0 so that index - back - 1, the previous bar, is never
         // negative.
         for (int back = 0; back < 24 && index - back > 0; back++) {
            int change = ohlc[index - back][4] - ohlc[index - back - 1][4];
            if (change > 0) {
               up += change;
            } else {
               down += change;
            }
            if (back < 6) {
               down6 = Math.abs(down);
               up6 = up;
            }
            if (back < 12) {
               down12 = Math.abs(down);
               up12 = up;
            }
            if (back < 24) {
               down24 = Math.abs(down);
               up24 = up;
            }
         }
         // With no movement in a window both sums are 0, and the value is set to 0 instead of
         // dividing.
         if (up6 + down6 == 0) {
            rsiValues[index][0] = 0;
         } else {
            rsiValues[index][0] = up6 * 1000 / (up6 + down6);
         }
         if (up12 + down12 == 0) {
            rsiValues[index][1] = 0;
         } else {
            rsiValues[index][1] = up12 * 1000 / (up12 + down12);
         }
         if (up24 + down24 == 0) {
            rsiValues[index][2] = 0;
         } else {
            rsiValues[index][2] = up24 * 1000 / (up24 + down24);
         }
      }
   }

   /**
    * Draws DDX as bars above or below a zero row in the lower pane. The part above zero gets a
    * share of the height equal to max over (max + |min|), at least 12 pixels so the zero label
    * fits. Both signs are scaled by max, and a bar is at least one pixel tall. The value shown
    * below the pane is for the selected bar or, with none, the last bar, and a failed lookup
    * leaves it out.
    */
   private void drawDdx(Canvas canvas) {
      if (ddxValues != null) {
         ddxMin = 0;
         ddxMax = 0;
         for (int index = startIndex; index < ddxValues[0].length; index++) {
            ddxMax = Math.max(ddxValues[0][index], ddxMax);
            ddxMin = Math.min(ddxValues[0][index], ddxMin);
         }
         int chartLeft = left + axisWidth;
         int chartTop = top + subTop + 2;
         int areaWidth = chartWidth;
         int areaHeight = subHeight - 2;
         int total = ddxMax + Math.abs(ddxMin);
         int divisor = total == 0 ? 1 : total;
         // Worked step: max 300, min -100 and a 98-pixel area give 300 * 98 / 400 = 73 pixels
         // above the zero row.
         int positiveHeight = ddxMax * areaHeight / divisor;
         if (positiveHeight < 12) {
            positiveHeight = 12;
         }
         int negativeHeight = areaHeight - positiveHeight;
         canvas.save();
         DrawUtil.clipRect(left, top + subTop, width - chartWidth - 2, subHeight, canvas);
         DrawUtil.textPaint.setColor(Color.BLACK);
         DrawUtil.fillRect(left + 1, top + subTop, width - chartWidth - 1, subHeight, canvas);
         DrawUtil.textPaint.setColor(Color.RED);
         PriceFormat.drawText(canvas, "0.00", left + axisWidth - 3, chartTop + positiveHeight, 24);
         canvas.restore();
         canvas.save();
         DrawUtil.clipRect(left + axisWidth, top + subTop, chartWidth, subHeight, canvas);
         DrawUtil.textPaint.setColor(Color.BLACK);
         DrawUtil.fillRect(left + axisWidth, top + subTop, chartWidth, subHeight, canvas);
         if (ddxValues != null && ddxValues.length != 0) {
            for (int index = startIndex; index < ddxValues[0].length; index++) {
               int offset = index - startIndex;
               int barX = barWidth * offset;
               int barHeight;
               if (ddxMax != 0) {
                  barHeight = Math.abs(ddxValues[0][index]) * positiveHeight / ddxMax;
               } else {
                  barHeight = 0;
               }
               if (barHeight <= 0) {
                  barHeight = 1;
               }
               if (ddxValues[0][index] >= 0) {
                  DrawUtil.textPaint.setColor(Color.RED);
                  DrawUtil.strokeRect(chartLeft + barX, chartTop + positiveHeight - barHeight, barWidth - 2, barHeight,
                        canvas);
                  DrawUtil.fillRect(barX + chartLeft, chartTop + positiveHeight - barHeight, barWidth - 2, barHeight,
                        canvas);
               } else {
                  DrawUtil.textPaint.setColor(-11337729);
                  DrawUtil.strokeRect(chartLeft + barX, chartTop + positiveHeight, barWidth - 2, barHeight, canvas);
                  DrawUtil.fillRect(barX + chartLeft, chartTop + positiveHeight, barWidth - 2, barHeight, canvas);
               }
            }
            int valueIndex = selectedIndex < 0 ? ohlc.length - 1 : selectedIndex + startIndex;
            canvas.restore();
            int infoY = top + subTop + subHeight + 5;
            int infoX = left + axisWidth + chartWidth / 2 - 10;
            PriceFormat.drawLabelText(canvas, "DDX:", infoX, infoY, 24);
            int valueX = infoX + (PriceFormat.fontSize * 3 + 7);
            try {
               PriceFormat.drawText(canvas, PriceFormat.formatSigned(ddxValues[0][valueIndex], 3), valueX, infoY, 24);
            } catch (Exception e) {}
         } else {
            canvas.restore();
         }
      }
   }

   /**
    * Computes BIAS, the close's distance from its 6, 12 and 24 bar average as thousandths of that
    * average. A close of 1050 over an average of 1000 gives 50. The loop condition keeps bar 0's
    * close out of every average, and bar 0 itself stays 0.
    */
   private void computeBias() {
      int[] dimensions = {ohlc.length, 3};
      biasValues = (int[][]) Array.newInstance(int.class, dimensions);
      biasValues[0][0] = 0;
      biasValues[0][1] = 0;
      biasValues[0][2] = 0;
      int average24 = 0;
      int average12 = 0;
      int average6 = 0;
      for (int index = 1; index < ohlc.length; index++) {
         int closePrice = ohlc[index][4];
         int sum = 0;
         for (int back = 0; back < 24 && index - back > 0; back++) {
            sum += ohlc[index - back][4];
            if (back < 6) {
               average6 = sum / (back + 1);
            }
            if (back < 12) {
               average12 = sum / (back + 1);
            }
            if (back < 24) {
               average24 = sum / (back + 1);
            }
         }
         biasValues[index][0] = (closePrice - average6) * 1000 / average6;
         biasValues[index][1] = (closePrice - average12) * 1000 / average12;
         biasValues[index][2] = (closePrice - average24) * 1000 / average24;
      }
   }

   /**
    * Draws DDY with the same layout and scaling rules as drawDdx, reading row 0 of ddyValues.
    */
   private void drawDdy(Canvas canvas) {
      if (ddyValues != null) {
         ddyMin = 0;
         ddyMax = 0;
         for (int index = startIndex; index < ddyValues[0].length; index++) {
            ddyMax = Math.max(ddyValues[0][index], ddyMax);
            ddyMin = Math.min(ddyValues[0][index], ddyMin);
         }
         int chartLeft = left + axisWidth;
         int chartTop = top + subTop + 2;
         int areaWidth = chartWidth;
         int areaHeight = subHeight - 2;
         int total = ddyMax + Math.abs(ddyMin);
         int divisor = total == 0 ? 1 : total;
         int positiveHeight = ddyMax * areaHeight / divisor;
         if (positiveHeight < 12) {
            positiveHeight = 12;
         }
         int negativeHeight = areaHeight - positiveHeight;
         canvas.save();
         DrawUtil.clipRect(left, top + subTop, width - chartWidth - 2, subHeight, canvas);
         DrawUtil.textPaint.setColor(Color.BLACK);
         DrawUtil.fillRect(left + 1, top + subTop, width - chartWidth - 1, subHeight, canvas);
         DrawUtil.textPaint.setColor(Color.RED);
         PriceFormat.drawText(canvas, "0.00", left + axisWidth - 3, chartTop + positiveHeight, 24);
         canvas.restore();
         canvas.save();
         DrawUtil.clipRect(left + axisWidth, top + subTop, chartWidth, subHeight, canvas);
         DrawUtil.textPaint.setColor(Color.BLACK);
         DrawUtil.fillRect(left + axisWidth, top + subTop, chartWidth, subHeight, canvas);
         if (ddyValues != null && ddyValues.length != 0) {
            for (int index = startIndex; index < ddyValues[0].length; index++) {
               int offset = index - startIndex;
               int barX = barWidth * offset;
               int barHeight;
               if (ddyMax != 0) {
                  barHeight = Math.abs(ddyValues[0][index]) * positiveHeight / ddyMax;
               } else {
                  barHeight = 0;
               }
               if (barHeight <= 0) {
                  barHeight = 1;
               }
               if (ddyValues[0][index] >= 0) {
                  DrawUtil.textPaint.setColor(Color.RED);
                  DrawUtil.strokeRect(chartLeft + barX, chartTop + positiveHeight - barHeight, barWidth - 2, barHeight,
                        canvas);
                  DrawUtil.fillRect(barX + chartLeft, chartTop + positiveHeight - barHeight, barWidth - 2, barHeight,
                        canvas);
               } else {
                  DrawUtil.textPaint.setColor(-11337729);
                  DrawUtil.strokeRect(chartLeft + barX, chartTop + positiveHeight, barWidth - 2, barHeight, canvas);
                  DrawUtil.fillRect(barX + chartLeft, chartTop + positiveHeight, barWidth - 2, barHeight, canvas);
               }
            }
            canvas.restore();
            int valueIndex = selectedIndex < 0 ? ohlc.length - 1 : selectedIndex + startIndex;
            int infoY = top + subTop + subHeight + 5;
            int infoX = left + axisWidth + chartWidth / 2 - 10;
            PriceFormat.drawLabelText(canvas, "DDY:", infoX, infoY, 24);
            int valueX = infoX + (PriceFormat.fontSize * 3 + 7);
            try {
               PriceFormat.drawText(canvas, PriceFormat.formatSigned(ddyValues[0][valueIndex], 3), valueX, infoY, 24);
            } catch (Exception e) {}
         } else {
            canvas.restore();
         }
      }
   }

   /**
    * Computes CCI from the average of up to 14 closes, their mean absolute deviation and the
    * typical price (high + low + close) / 3. The factor 2000 / 3 equals dividing by 0.015 and then
    * scaling by 10, so a typical price 30 above an average deviating by 20 gives 1000, shown as
    * 100.0. A zero deviation leaves the value 0.
    */
   private void computeCci() {
      cciValues = new int[ohlc.length];
      int meanDeviation = 0;
      int average = 0;
      for (int index = 0; index < ohlc.length; index++) {
         int sum = 0;
         for (int back = 0; back < 14 && index - back >= 0; back++) {
            sum += ohlc[index - back][4];
            average = sum / (back + 1);
         }
         int deviationSum = 0;
         for (int back = 0; back < 14 && index - back >= 0; back++) {
            deviationSum += Math.abs(average - ohlc[index - back][4]);
            meanDeviation = deviationSum / (back + 1);
         }
         int typicalPrice = (ohlc[index][2] + ohlc[index][3] + ohlc[index][4]) / 3;
         cciValues[index] = 0;
         if (meanDeviation != 0) {
            cciValues[index] = (typicalPrice - average) * 2000 / 3 / meanDeviation;
         }
      }
   }

   /**
    * Draws DDZ as a line around a zero row: positive values scale into the height above it by max,
    * negative ones into the height below by |min|, and both at 0 make max 1. The zero label is
    * held inside the pane. A division that fails leaves that point's offset at 0, and the selected
    * or last value is printed below the pane.
    */
   private void drawDdz(Canvas canvas) {
      if (ddzValues != null && ddzValues.length != 0) {
         ddzMin = 0;
         ddzMax = 0;
         for (int index = startIndex; index < ddzValues[0].length; index++) {
            ddzMax = Math.max(ddzValues[0][index], ddzMax);
            ddzMin = Math.min(ddzValues[0][index], ddzMin);
         }
         ddzMax = ddzMax < 0 ? 0 : ddzMax;
         canvas.save();
         int chartLeft = left + axisWidth;
         int chartTop = top + subTop + 2;
         int areaWidth = chartWidth;
         int areaHeight = subHeight - 2;
         if (ddzMax == 0 && ddzMin == 0) {
            ddzMax = 1;
         }
         int positiveHeight = ddzMax * areaHeight / (ddzMax + Math.abs(ddzMin));
         int negativeHeight = areaHeight - positiveHeight;
         int zeroY = chartTop + positiveHeight;
         int labelY = zeroY > subTop + subHeight - PriceFormat.fontHeight ? subTop + subHeight - PriceFormat.fontHeight
               : zeroY;
         DrawUtil.clipRect(left, top + subTop, width - chartWidth - 2, subHeight, canvas);
         DrawUtil.textPaint.setColor(Color.BLACK);
         DrawUtil.fillRect(left + 1, top + subTop, width - chartWidth - 1, subHeight, canvas);
         DrawUtil.textPaint.setColor(Color.RED);
         PriceFormat.drawText(canvas, "0.00", left + axisWidth - 3, labelY, 24);
         canvas.restore();
         canvas.save();
         DrawUtil.clipRect(left + axisWidth, top + subTop, chartWidth, subHeight, canvas);
         DrawUtil.textPaint.setColor(Color.BLACK);
         DrawUtil.fillRect(left + axisWidth, top + subTop, chartWidth, subHeight, canvas);
         DrawUtil.linePaint.setColor(-4194304);
         DrawUtil.drawLine(chartLeft, chartTop + positiveHeight, areaWidth + chartLeft, chartTop + positiveHeight,
               canvas);
         for (int index = startIndex; index < ddzValues[0].length - 1; index++) {
            int lineX = chartLeft + (index - startIndex) * barWidth;
            int offsetY;
            if (ddzValues[0][index] > 0) {
               offsetY = 0;
               try {
                  offsetY = positiveHeight - ddzValues[0][index] * positiveHeight / ddzMax;
               } catch (Exception e) {}
            } else {
               offsetY = 0;
               try {
                  offsetY = Math.abs(ddzValues[0][index]) * negativeHeight / Math.abs(ddzMin) + positiveHeight;
               } catch (Exception e) {}
            }
            int lineY = chartTop + offsetY;
            int nextX = chartLeft + (index + 1 - startIndex) * barWidth;
            int nextOffsetY;
            if (ddzValues[0][index + 1] > 0) {
               nextOffsetY = 0;
               try {
                  nextOffsetY = positiveHeight - ddzValues[0][index + 1] * positiveHeight / ddzMax;
               } catch (Exception e) {}
            } else {
               nextOffsetY = 0;
               try {
                  nextOffsetY = Math.abs(ddzValues[0][index + 1]) * negativeHeight / Math.abs(ddzMin) + positiveHeight;
               } catch (Exception e) {}
            }
            int nextY = nextOffsetY + chartTop;
            DrawUtil.linePaint.setColor(Color.WHITE);
            DrawUtil.drawLine(lineX, lineY, nextX, nextY, canvas);
         }
         canvas.restore();
         int valueIndex = selectedIndex < 0 ? ohlc.length - 1 : selectedIndex + startIndex;
         int infoY = top + subTop + subHeight + 5;
         int infoX = left + axisWidth + chartWidth / 2 - 10;
         PriceFormat.drawLabelText(canvas, "DDZ: ", infoX, infoY, 24);
         int valueX = infoX + (PriceFormat.fontSize * 3 + 7);
         try {
            PriceFormat.drawText(canvas, PriceFormat.formatSigned(ddzValues[0][valueIndex], 3), valueX, infoY, 24);
         } catch (Exception e) {}
      }
   }

   /**
    * Draws SUPL as a line plus a change bar at each visible bar. The scale spans the visible
    * values widened by the largest step between neighbours, and everything, including label
    * values, is offset by 5000. Any exception stops the rest of the drawing for that frame.
    */
   private void drawSupl(Canvas canvas) {
      if (suplValues != null) {
         try {
            int end;
            if (visibleCount + startIndex > suplValues.length) {
               end = suplValues.length;
            } else {
               end = visibleCount + startIndex;
            }
            suplMin = 0;
            suplMax = 0;
            for (int index = startIndex; index < end; index++) {
               suplMax = Math.max(suplValues[index], suplMax);
               suplMin = Math.min(suplValues[index], suplMin);
               if (index > 0) {
                  suplAbsDiffs[index - 1] = Math.abs(suplValues[index] - suplValues[index - 1]);
                  if (index >= startIndex && index < end - 1) {
                     suplMaxDiff = Math.max(suplAbsDiffs[index - 1], suplMaxDiff);
                  }
               } else {
                  suplAbsDiffs[0] = 0;
                  suplMaxDiff = 0;
               }
            }
            // suplMin and suplMax are offset by 5000 and each point adds 5000 again, so the
            // offsets cancel in (value - suplMin + 5000). Visible values -200 to 300 with a
            // largest step of 100 give a 4700 to 5400 range of 700.
            suplMin += 5000;
            suplMax += 5000;
            suplMin -= suplMaxDiff;
            suplMax += suplMaxDiff;
            int range = suplMax - suplMin == 0 ? 1 : suplMax - suplMin;
            // Pixels per 10000 units: with 70 usable rows and a range of 700, the scale is 1000,
            // so a value 600 units above the bottom of the range sits 60 rows up.
            suplScale = (subHeight - 2) * 10000 / range;
            int chartLeft = left + axisWidth + 2;
            int chartTop = top + subTop + 2;
            int areaHeight = subHeight - 2;
            canvas.save();
            DrawUtil.clipRect(left, top + subTop, width - chartWidth - 2, subHeight, canvas);
            DrawUtil.fillRectWithColor(left + 1, top + subTop, width - chartWidth - 1, subHeight, -16777216, canvas);
            DrawUtil.textPaint.setColor(Color.RED);
            PriceFormat.drawText(canvas, "" + PriceFormat.formatSigned(suplMax, 2), left + axisWidth - 3, chartTop, 24);
            PriceFormat.drawText(canvas, "" + PriceFormat.formatSigned((suplMax + suplMin) / 2, 2),
                  left + axisWidth - 3, areaHeight / 2 + chartTop, 10);
            PriceFormat.drawText(canvas, "" + PriceFormat.formatSigned(suplMin, 2), left + axisWidth - 3,
                  chartTop + areaHeight, 40);
            canvas.restore();
            if (suplMax == 5000 && suplMin == 5000) {
               suplMin = 0;
            }
            int baseY = top + subTop + areaHeight;
            canvas.save();
            DrawUtil.clipRect(left, top + subTop, width, subHeight, canvas);
            for (int index = startIndex; index < end; index++) {
               int lineX = (index - startIndex) * barWidth + chartLeft;
               int nextX = chartLeft + (index - startIndex + 1) * barWidth;
               if (index < end - 1) {
                  DrawUtil.drawLineWithColor(lineX, baseY - (suplValues[index] - suplMin + 5000) * suplScale / 10000,
                        nextX, baseY - (suplValues[index + 1] - suplMin + 5000) * suplScale / 10000, -683264, canvas);
               }
               int change;
               if (index == 0) {
                  change = 0;
               } else if (suplCount > 1) {
                  change = suplValues[index] - suplValues[index - 1];
               } else {
                  change = 0;
               }
               int absChange = Math.abs(change);
               int halfBar = this.barOffset;
               int barSize;
               // Bar width grows with the step size: below 50 it is half of barOffset, below 100
               // barOffset, below 200 one and a half times, otherwise twice. With barWidth 6,
               // barOffset is 2, so a step of 120 gets 3 pixels, and the width is never below 1.
               if (absChange >= 0 && absChange < 50) {
                  barSize = halfBar / 2;
               } else {
                  barSize = 0;
               }
               if (absChange >= 50 && absChange < 100) {
                  barSize = halfBar;
               }
               if (absChange >= 100 && absChange < 200) {
                  barSize = halfBar * 3 / 2;
               }
               if (absChange >= 200) {
                  barSize = halfBar * 2;
               }
               if (barSize < 1) {
                  barSize = 1;
               }
               int changeY = baseY - (suplValues[index] + change - suplMin + 5000) * suplScale / 10000;
               int valueY = baseY - (suplValues[index] - suplMin + 5000) * suplScale / 10000;
               int barHeight = Math.abs(valueY - changeY);
               if (barHeight == 0) {
                  barHeight = 1;
               }
               // Falls and flat steps are drawn from the value row down in one color and rises
               // upward in another; bars only one pixel wide become a line.
               if (change <= 0) {
                  if (barSize > 1) {
                     DrawUtil.fillRectWithColor(lineX - barSize / 2, valueY, barSize, barHeight, -16711681, canvas);
                  } else {
                     DrawUtil.drawLineWithColor(lineX, valueY, lineX, changeY, -16711681, canvas);
                  }
               } else if (barSize > 1) {
                  DrawUtil.fillRectWithColor(lineX - barSize / 2, changeY, barSize, barHeight, -65536, canvas);
               } else {
                  DrawUtil.drawLineWithColor(lineX, changeY, lineX, valueY, -65536, canvas);
               }
            }
            canvas.restore();
            int valueIndex;
            if (selectedIndex < 0) {
               valueIndex = ohlc.length - 1;
            } else {
               valueIndex = selectedIndex + startIndex;
            }
            int infoY = top + subTop + subHeight + 5;
            int infoX = left + axisWidth + chartWidth / 2 - 10;
            DrawUtil.textPaint.setColor(Color.BLACK);
            PriceFormat.drawLabelText(canvas, "SUPL: ", infoX, infoY, 24);
            int valueX = infoX + DrawUtil.measureSmallTextWidth("SUPL: ");
            DrawUtil.textPaint.setColor(Color.WHITE);
            int date = suplDates[valueIndex];
            PriceFormat.drawText(canvas, PriceFormat.formatSigned(suplValues[valueIndex] + 5000, 2), valueX, infoY, 24);
         } catch (Exception e) {}
      }
   }

   /**
    * Clears the lower pane and writes three text lines for the selected bar, or the last bar with
    * none. The first line reads flag 0 against the previous bar's flag with threshold price column
    * 0 or 1, the second reads flag 1 with price column 2 or 3, and the third shows level column 4.
    * Any exception ends the text early.
    */
   private void drawBsInfo(Canvas canvas) {
      int index;
      if (selectedIndex < 0) {
         index = ohlc.length - 1;
      } else {
         index = selectedIndex + startIndex;
      }
      canvas.save();
      DrawUtil.clipRect(left, top + subTop, width, subHeight, canvas);
      DrawUtil.textPaint.setColor(Color.BLACK);
      DrawUtil.fillRect(left, top + subTop, width, subHeight, canvas);
      int textX = left + 2;
      int baseTop = top;
      int subChartTop = subTop;
      try {
         int firstLineY = baseTop + subChartTop + 2;
         PriceFormat.drawInfoText(canvas, "BS\u70b9: ", textX, firstLineY, 20);
         int stateX = DrawUtil.measureBoldTextWidth("BS\u70b9: ") + textX;
         if (bsFlags[index][0] == 1) {
            int tailX;
            // A flag that has just changed prints the signal word; one that has not changed prints
            // the holding word instead.
            if ((index > 0 ? bsFlags[index - 1][0] : -1) == 0) {
               PriceFormat.drawInfoText(canvas, "B\u70b9", stateX, firstLineY, 20);
               tailX = DrawUtil.measureBoldTextWidth("B\u70b9") + stateX;
            } else {
               PriceFormat.drawInfoText(canvas, "\u6301\u80a1", stateX, firstLineY, 20);
               tailX = DrawUtil.measureBoldTextWidth("\u6301\u80a1") + stateX;
            }
            PriceFormat.drawInfoText(canvas, ",\u660e\u65e5\u6536\u76d8\u4ef7<", tailX, firstLineY, 20);
            int priceX = tailX + DrawUtil.measureBoldTextWidth(",\u660e\u65e5\u6536\u76d8\u4ef7<");
            DrawUtil.textPaint.setColor(Color.YELLOW);
            PriceFormat.drawInfoText(canvas, PriceFormat.formatSigned(bsPrices[index][0], 2), priceX, firstLineY, 20);
            // The trailing text is placed after the width of "100.00" instead of the actual price
            // text, so it keeps a fixed position.
            PriceFormat.drawInfoText(canvas, "\u51fa\u73b0S\u70b9", priceX + DrawUtil.measureBoldTextWidth("100.00"),
                  firstLineY, 20);
         } else {
            int tailX;
            if ((index > 0 ? bsFlags[index - 1][0] : -1) == 1) {
               PriceFormat.drawInfoText(canvas, "S\u70b9", stateX, firstLineY, 20);
               tailX = DrawUtil.measureBoldTextWidth("S\u70b9") + stateX;
            } else {
               PriceFormat.drawInfoText(canvas, "\u6301\u5e01", stateX, firstLineY, 20);
               tailX = DrawUtil.measureBoldTextWidth("\u6301\u5e01") + stateX;
            }
            PriceFormat.drawInfoText(canvas, ",\u82e5\u660e\u65e5\u6536\u76d8\u4ef7>", tailX, firstLineY, 20);
            int priceX = tailX + DrawUtil.measureBoldTextWidth(",\u82e5\u660e\u65e5\u6536\u76d8\u4ef7>");
            DrawUtil.textPaint.setColor(Color.YELLOW);
            PriceFormat.drawInfoText(canvas, PriceFormat.formatSigned(bsPrices[index][1], 2), priceX, firstLineY, 20);
            PriceFormat.drawInfoText(canvas, "\u51fa\u73b0B\u70b9", priceX + DrawUtil.measureBoldTextWidth("100.00"),
                  firstLineY, 20);
         }
         int secondX = left + 2;
         int secondLineY = firstLineY + (PriceFormat.fontHeight + 5);
         PriceFormat.drawInfoText(canvas, "\u77ed\u7ebf: ", secondX, secondLineY, 20);
         int trendX = secondX + DrawUtil.measureBoldTextWidth("\u77ed\u7ebf: ");
         if (bsFlags[index][1] == 1) {
            PriceFormat.drawInfoText(canvas, "\u5411\u4e0a", trendX, secondLineY, 20);
            int tailX = trendX + DrawUtil.measureBoldTextWidth("\u5411\u4e0a");
            PriceFormat.drawInfoText(canvas, ",\u660e\u65e5\u6536\u76d8\u4ef7<", tailX, secondLineY, 20);
            int priceX = tailX + DrawUtil.measureBoldTextWidth(",\u660e\u65e5\u6536\u76d8\u4ef7<");
            DrawUtil.textPaint.setColor(Color.YELLOW);
            PriceFormat.drawInfoText(canvas, PriceFormat.formatSigned(bsPrices[index][2], 2), priceX, secondLineY, 20);
            PriceFormat.drawInfoText(canvas, "\u51fa\u73b0\u5356\u51fa\u673a\u4f1a",
                  priceX + DrawUtil.measureBoldTextWidth("100.00"), secondLineY, 20);
         } else {
            PriceFormat.drawInfoText(canvas, "\u5411\u4e0b", trendX, secondLineY, 20);
            int tailX = trendX + DrawUtil.measureBoldTextWidth("\u5411\u4e0b");
            PriceFormat.drawInfoText(canvas, ",\u82e5\u660e\u65e5\u6536\u76d8\u4ef7>", tailX, secondLineY, 20);
            int priceX = tailX + DrawUtil.measureBoldTextWidth(",\u82e5\u660e\u65e5\u6536\u76d8\u4ef7>");
            DrawUtil.textPaint.setColor(Color.YELLOW);
            PriceFormat.drawInfoText(canvas, PriceFormat.formatSigned(bsPrices[index][3], 2), priceX, secondLineY, 20);
            PriceFormat.drawInfoText(canvas, "\u51fa\u73b0\u4e70\u5165\u673a\u4f1a",
                  priceX + DrawUtil.measureBoldTextWidth("100.00"), secondLineY, 20);
         }
         int thirdX = left + 2;
         int thirdLineY = secondLineY + (PriceFormat.fontHeight + 5);
         PriceFormat.drawInfoText(canvas,
               "\u80fd\u91cf\u7ea7\u522b: " + PriceFormat.formatSigned(bsPrices[index][4], 2) + "\u7ea7", thirdX,
               thirdLineY, 20);
      } catch (Exception e) {}
      canvas.restore();
   }

   /**
    * Draws the two AMA columns against a scale over the visible min and max of both, then the
    * scale labels and, with a selection, both values below the pane.
    */
   private void drawAma(Canvas canvas) {
      canvas.save();
      DrawUtil.clipRect(left + axisWidth, top + subTop, chartWidth, subHeight, canvas);
      int highest = 0;
      int lowest = Integer.MAX_VALUE;
      for (int index = startIndex; index < amaValues.length - 1; index++) {
         if (highest < amaValues[index][0]) {
            highest = amaValues[index][0];
         }
         if (highest < amaValues[index][1]) {
            highest = amaValues[index][1];
         }
         if (lowest > amaValues[index][0]) {
            lowest = amaValues[index][0];
         }
         if (lowest > amaValues[index][1]) {
            lowest = amaValues[index][1];
         }
      }
      int range = highest - lowest;
      for (int index = startIndex; index < amaValues.length - 1; index++) {
         int lineX = left + axisWidth + (index - startIndex) * barWidth + barOffset;
         int nextX = left + axisWidth + (index + 1 - startIndex) * barWidth + barOffset;
         // Column 0 is drawn from bar 50 and column 1 from bar 60, the first bars computeAma
         // fills, so the zero warm-up rows draw no line.
         if (index >= 50) {
            DrawUtil.linePaint.setColor(Color.WHITE);
            DrawUtil.drawLine(lineX, top + subTop + subHeight - subHeight * (amaValues[index][0] - lowest) / range, nextX,
                  top + subTop + subHeight - subHeight * (amaValues[index + 1][0] - lowest) / range, canvas);
            if (index >= 60) {
               DrawUtil.linePaint.setColor(Color.YELLOW);
               DrawUtil.drawLine(lineX, top + subTop + subHeight - subHeight * (amaValues[index][1] - lowest) / range,
                     nextX, top + subTop + subHeight - subHeight * (amaValues[index + 1][1] - lowest) / range, canvas);
            }
         }
      }
      canvas.restore();
      canvas.save();
      DrawUtil.clipRect(left, top + subTop, width - chartWidth - 2, subHeight, canvas);
      DrawUtil.textPaint.setColor(Color.BLACK);
      DrawUtil.fillRect(left + 1, top + subTop, width - chartWidth - 1, subHeight, canvas);
      DrawUtil.textPaint.setARGB(255, 255, 255, 82);
      int maxY = top + subTop + 2;
      PriceFormat.drawPaintText(canvas, PriceFormat.formatPrice(highest, 2), left + axisWidth - 3, maxY, 24);
      int minY = top + subTop + subHeight - 2;
      PriceFormat.drawPaintText(canvas, PriceFormat.formatDecimal(lowest, 2), left + axisWidth - 3, minY, 40);
      int middleY = top + subTop + subHeight / 2 - 2;
      PriceFormat.drawPaintText(canvas, PriceFormat.formatPrice((lowest + highest) / 2, 2), left + axisWidth - 3,
            middleY, 10);
      canvas.restore();
      if (selectedIndex != -1 && selectedIndex != -100) {
         int index = selectedIndex + startIndex;
         int infoY = top + subTop + subHeight + 2;
         int infoX = left + infoOffset;
         if (index < amaValues.length) {
            DrawUtil.textPaint.setColor(Color.BLACK);
            DrawUtil.fillRect(infoX, infoY, width, GlobalState.priceTextSize, canvas);
            PriceFormat.drawLabelText(canvas, "DDD: ", infoX, GlobalState.priceTextSize / 2 + infoY, 6);
            int dddX = infoX + DrawUtil.measureSmallTextWidth("DDD: ");
            PriceFormat.drawText(canvas, PriceFormat.formatPrice(amaValues[index][0], 2), dddX,
                  GlobalState.priceTextSize / 2 + infoY, 6);
            int amaLabelX = dddX + PriceFormat.fontSize * 7;
            PriceFormat.drawTextWithColor(canvas, "AMA: ", amaLabelX, infoY + GlobalState.priceTextSize / 2, -3355583,
                  6);
            int amaX = amaLabelX + DrawUtil.measureSmallTextWidth("AMA: ");
            PriceFormat.drawTextWithColor(canvas, PriceFormat.formatPrice(amaValues[index][1], 2), amaX,
                  infoY + GlobalState.priceTextSize / 2, -3355583, 6);
         }
      }
   }

   /**
    * Draws the two WR columns against a scale over their visible min and max; an empty range draws
    * nothing and restores the canvas. Labels and, with a selection, both values follow.
    */
   private void drawWr(Canvas canvas) {
      canvas.save();
      DrawUtil.clipRect(left + axisWidth, top + subTop, chartWidth, subHeight, canvas);
      int highest = 0;
      int lowest = Integer.MAX_VALUE;
      for (int index = startIndex; index < wrValues.length - 1; index++) {
         if (highest < wrValues[index][0]) {
            highest = wrValues[index][0];
         }
         if (highest < wrValues[index][1]) {
            highest = wrValues[index][1];
         }
         if (lowest > wrValues[index][0]) {
            lowest = wrValues[index][0];
         }
         if (lowest > wrValues[index][1]) {
            lowest = wrValues[index][1];
         }
      }
      int range = highest - lowest;
      if (range == 0) {
         canvas.restore();
      } else {
         for (int index = startIndex; index < wrValues.length - 1; index++) {
            int lineX = left + axisWidth + (index - startIndex) * barWidth + barOffset;
            int nextX = left + axisWidth + (index + 1 - startIndex) * barWidth + barOffset;
            DrawUtil.linePaint.setColor(Color.WHITE);
            DrawUtil.drawLine(lineX, top + subTop + subHeight - subHeight * (wrValues[index][0] - lowest) / range, nextX,
                  top + subTop + subHeight - subHeight * (wrValues[index + 1][0] - lowest) / range, canvas);
            DrawUtil.linePaint.setColor(Color.YELLOW);
            DrawUtil.drawLine(lineX, top + subTop + subHeight - subHeight * (wrValues[index][1] - lowest) / range, nextX,
                  top + subTop + subHeight - subHeight * (wrValues[index + 1][1] - lowest) / range, canvas);
         }
         canvas.restore();
         canvas.save();
         DrawUtil.clipRect(left, top + subTop, width - chartWidth - 2, subHeight, canvas);
         DrawUtil.textPaint.setColor(Color.BLACK);
         DrawUtil.fillRect(left + 1, top + subTop, width - chartWidth - 1, subHeight, canvas);
         DrawUtil.textPaint.setARGB(255, 255, 255, 82);
         int maxY = top + subTop + 2;
         PriceFormat.drawPaintText(canvas, PriceFormat.formatPrice(highest, 2), left + axisWidth - 3, maxY, 24);
         int minY = top + subTop + subHeight - 2;
         PriceFormat.drawPaintText(canvas, PriceFormat.formatDecimal(lowest, 2), left + axisWidth - 3, minY, 40);
         int middleY = top + subTop + subHeight / 2 - 2;
         PriceFormat.drawPaintText(canvas, PriceFormat.formatPrice((lowest + highest) / 2, 2), left + axisWidth - 3,
               middleY, 10);
         canvas.restore();
         if (selectedIndex != -1 && selectedIndex != -100) {
            int index = selectedIndex + startIndex;
            int infoY = top + subTop + subHeight + 5;
            int infoX = left + infoOffset;
            if (index < wrValues.length) {
               DrawUtil.textPaint.setColor(Color.BLACK);
               DrawUtil.fillRect(infoX, infoY, width, GlobalState.priceTextSize, canvas);
               PriceFormat.drawLabelText(canvas, "WR1: ", infoX, GlobalState.priceTextSize / 2 + infoY, 6);
               int firstX = infoX + DrawUtil.measureSmallTextWidth("WR1: ");
               PriceFormat.drawText(canvas, PriceFormat.formatPrice(wrValues[index][0], 2), firstX,
                     GlobalState.priceTextSize / 2 + infoY, 6);
               int secondLabelX = firstX + PriceFormat.fontSize * 7;
               DrawUtil.textPaint.setARGB(255, 204, 204, 65);
               PriceFormat.drawPaintText(canvas, "WR2: ", secondLabelX, GlobalState.priceTextSize / 2 + infoY, 6);
               int secondX = secondLabelX + DrawUtil.measureSmallTextWidth("WR2: ");
               PriceFormat.drawPaintText(canvas, PriceFormat.formatPrice(wrValues[index][1], 2), secondX,
                     infoY + GlobalState.priceTextSize / 2, 6);
            }
         }
      }
   }

   /**
    * Draws the three BOLL lines over the candles, starting at bar 26 or at startIndex if later.
    * The bands are stored at ten times price, so minPrice and maxPrice are multiplied by 10 before
    * calling yForPrice. With a selection, the three values are then written on one line below the
    * lower pane.
    */
   private void drawBoll(Canvas canvas) {
      canvas.save();
      int[] colors = {-1, -256, -65281};
      DrawUtil.clipRect(left + axisWidth, top + mainTop, chartWidth, mainHeight, canvas);
      for (int line = 0; line < colors.length; line++) {
         if (ohlc.length >= 26) {
            DrawUtil.linePaint.setColor(colors[line]);
            int index = Math.max(startIndex, 26);
            if (index < bollValues.length && index >= 0) {
               int barLeft = left + axisWidth + (index - startIndex) * barWidth;
               int lastX = barOffset + barLeft;
               int lastY = top + yForPrice(bollValues[index][line] - minPrice * 10, maxPrice * 10 - minPrice * 10);
               while (index < bollValues.length) {
                  int currentLeft = left + axisWidth + (index - startIndex) * barWidth;
                  int currentX = barOffset + currentLeft;
                  int currentY = top + yForPrice(bollValues[index][line] - minPrice * 10, maxPrice * 10 - minPrice * 10);
                  if (bollValues[index][line] > 0) {
                     DrawUtil.drawLine(lastX, lastY, currentX, currentY, canvas);
                  }
                  index++;
                  lastY = currentY;
                  lastX = currentX;
               }
            }
         }
      }
      canvas.restore();
      if (selectedIndex != -1 && selectedIndex != -100) {
         int startLeft = this.left;
         int textX = infoOffset + startLeft;
         int infoY = top + subTop + subHeight + 5;
         DrawUtil.textPaint.setColor(Color.BLACK);
         DrawUtil.fillRect(textX, infoY, width, height - (subTop + subHeight), canvas);
         String[] names = {"MID: ", "UPP: ", "LOW: "};
         StringBuffer sample = new StringBuffer().append(names[0])
               .append(PriceFormat.formatPrice(bollValues[selectedIndex + startIndex][0], 3));
         paint.setTypeface(Typeface.DEFAULT);
         paint.setFakeBoldText(false);
         paint.setTextSize(PriceFormat.fontSize);
         // The text size is chosen by measuring the first label; if it reaches a third of the
         // chart width minus 15, all three use the small size.
         if (DrawUtil.measureTextWidthAtSize(sample.toString(), PriceFormat.fontSize) >= chartWidth / 3 - 15) {
            paint.setTextSize(GlobalState.smallTextSize);
         }
         for (int line = 0; line < 3; line++) {
            StringBuffer label = new StringBuffer();
            paint.setColor(colors[line]);
            label.append(names[line]);
            label.append(PriceFormat.formatPrice(bollValues[selectedIndex + startIndex][line], 3));
            DrawUtil.drawAlignedTextWithPaint(label.toString(), textX,
                  (GlobalState.priceTextSize - 2 - PriceFormat.fontHeight >> 1) + infoY, Paint.Align.LEFT, canvas, paint);
            // Each label starts 10 pixels after the end of the previous one, measured at the size
            // just chosen.
            textX += DrawUtil.measureTextWidthAtSize(label.toString(), (int) paint.getTextSize()) + 10;
         }
      }
   }

   /**
    * In orientation 0 writes the date of the first visible bar at the left and of the last bar at
    * the right, but only in mode 0 or with no selection. An eight-digit value abcdefgh shows as
    * ef/gh, and minute data uses Functions.formatMinuteTime instead. The other orientation writes
    * kindTitle at the left.
    */
   private void drawDates(Canvas canvas) {
      canvas.save();
      DrawUtil.clipRect(left, top, width, height, canvas);
      if (activity.orientation == 0) {
         if (mode == 0 || selectedIndex < 0) {
            DrawUtil.textPaint.setColor(-2236963);
            String firstDay = String.valueOf(ohlc[startIndex][0]).substring(4);
            String firstLabel = firstDay.substring(0, 2) + "/" + firstDay.substring(2);
            PriceFormat.drawText(canvas, isMinute ? Functions.formatMinuteTime(ohlc[startIndex][0]) : firstLabel,
                  left + axisWidth, top + subTop + subHeight + 5, 17);
            String lastDay = String.valueOf(ohlc[ohlc.length - 1][0]).substring(4);
            String lastLabel = lastDay.substring(0, 2) + "/" + lastDay.substring(2);
            PriceFormat.drawText(canvas, isMinute ? Functions.formatMinuteTime(ohlc[ohlc.length - 1][0]) : lastLabel,
                  left + width - 2, top + subTop + subHeight + 5, 24);
         }
      } else {
         PriceFormat.drawTextWithColor(canvas, kindTitle, left + 1, top + subTop + subHeight + 5, -814843, 20);
      }
      canvas.restore();
   }

   /**
    * Draws the header for orientation 0 only: a colored quote panel with arrow, price, percent and
    * change, then the stock name with code, the high and low row, and the arrows for switching
    * stock.
    */
   private void drawQuoteHeader(Canvas canvas) {
      if (activity.orientation == 0) {
         int isHongKong;
         if (GlobalState.pendingStockCode.startsWith("HK")) {
            isHongKong = 1;
         } else {
            isHongKong = 0;
         }
         int priceColor = PriceFormat.priceColor(price, close);
         int baseTop = this.top;
         canvas.save();
         DrawUtil.clipRect(left, top, GlobalState.screenWidth, headerHeight, canvas);
         GlobalState.headerBackground.setBounds(left, top, left + GlobalState.screenWidth, top + headerHeight);
         GlobalState.headerBackground.draw(canvas);
         paint.setColor(Color.WHITE);
         paint.setFakeBoldText(true);
         paint.setTypeface(Typeface.DEFAULT_BOLD);
         paint.setTextSize(GlobalState.priceTextSize);
         String priceText = PriceFormat.formatPrice(price, priceDigits);
         String percentText = PriceFormat.formatChangePercentShort(price, close);
         String changeText = PriceFormat.formatChangeShort(price, close, priceDigits);
         int percentWidth = DrawUtil.measureTextWidthAtSize(percentText, GlobalState.smallTextSize);
         int changeWidth = DrawUtil.measureTextWidthAtSize(changeText, GlobalState.smallTextSize);
         // priceColor picks one of three panel backgrounds, one color matching the flat one, one
         // the rising one and all others the falling one.
         if (priceColor == -6776680) {
            GlobalState.flatBackground.draw(canvas);
         } else if (priceColor == -2293760) {
            GlobalState.riseBackground.draw(canvas);
         } else {
            GlobalState.fallBackground.draw(canvas);
         }
         // Centers arrow and price in the quote panel: a 120-pixel panel, a 20-pixel arrow and 60
         // pixels of price text leave (120 - 20 - 6 - 60) / 2 = 17 on each side.
         int priceOffset = (quotePanelWidth - GlobalState.riseArrowBitmap.getWidth() - 6
               - DrawUtil.measureTextWidthWithPaint(priceText, paint)) / 2;
         // The arrow is drawn only when price differs from close; equal prices show no arrow but
         // keep the same text position.
         if (price > close) {
            DrawUtil.drawBitmap(GlobalState.riseArrowBitmap, left + 3 + priceOffset,
                  baseTop + 4 - (GlobalState.riseArrowBitmap.getHeight() - GlobalState.priceTextSize >> 1), canvas);
         } else if (price != close) {
            DrawUtil.drawBitmap(GlobalState.fallArrowBitmap, left + 3 + priceOffset,
                  baseTop + 4 - (GlobalState.riseArrowBitmap.getHeight() - GlobalState.priceTextSize >> 1), canvas);
         }
         DrawUtil.drawAlignedTextWithPaint(priceText, priceOffset + left + 6 + GlobalState.fallArrowBitmap.getWidth(),
               baseTop + 4, Paint.Align.LEFT, canvas, paint);
         paint.setTextSize(GlobalState.smallTextSize);
         paint.setColor(Color.WHITE);
         int changeGap = (quotePanelWidth - percentWidth - changeWidth) / 3;
         int percentX = left + 3 + changeGap;
         DrawUtil.drawAlignedTextWithPaint(percentText, percentX, baseTop + 4 + GlobalState.priceTextSize + 8,
               Paint.Align.LEFT, canvas, paint);
         DrawUtil.drawAlignedTextWithPaint(changeText, percentX + (percentWidth + changeGap),
               baseTop + 4 + GlobalState.priceTextSize + 8, Paint.Align.LEFT, canvas, paint);
         paint.setFakeBoldText(false);
         paint.setTypeface(Typeface.DEFAULT);
         int iconTop = headerHeight - GlobalState.prevStockBitmap.getHeight() >> 1;
         String code = Functions.formatStockCode(GlobalState.pendingStockCode);
         String name = GlobalState.pendingStockName;
         // Names without the "HK" prefix are cut to five characters and followed by the code in
         // parentheses; names with it are shown whole and without a code.
         if (isHongKong == 0 && name.length() > 5) {
            name = name.substring(0, 5);
         }
         if (name.endsWith("(")) {
            name = name.substring(0, 4);
         }
         if (isHongKong == 0) {
            name = name + "(" + code + ")";
         }
         int nameWidth = DrawUtil.measureTextWidthWithPaint(name, paint);
         int innerWidth = namePanelWidth - GlobalState.prevStockBitmap.getWidth() * 2;
         int nameGap = (innerWidth - 8 - nameWidth) / 2;
         int nameX = left + quotePanelWidth + 4 + GlobalState.prevStockBitmap.getWidth() + nameGap;
         DrawUtil.drawAlignedTextWithPaint(name, nameX, baseTop + iconTop - (GlobalState.smallTextSize >> 1),
               Paint.Align.LEFT, canvas, paint);
         String highText = PriceFormat.formatPrice(high, priceDigits);
         String lowText = PriceFormat.formatPrice(low, priceDigits);
         int highColor = PriceFormat.priceColor(high, close);
         int lowColor = PriceFormat.priceColor(low, close);
         // If "high:" plus the value would fill half the inner width minus 16, the high and low
         // row uses the tiny text size.
         if (DrawUtil.measureTextWidthAtSize("\u6700\u9ad8:" + highText, GlobalState.smallTextSize) >= innerWidth - 16 >> 1) {
            paint.setTextSize(GlobalState.tinyTextSize);
         } else {
            paint.setTextSize(GlobalState.smallTextSize);
         }
         int rangeY = baseTop + iconTop + GlobalState.prevStockBitmap.getHeight() - ((int) paint.getTextSize() >> 1);
         int highLabelX = nameX - (nameGap - 2);
         paint.setColor(Color.WHITE);
         DrawUtil.drawAlignedTextWithPaint("\u6700\u9ad8:", highLabelX, rangeY, Paint.Align.LEFT, canvas, paint);
         int highX = highLabelX + (DrawUtil.measureTextWidthWithPaint("\u6700\u9ad8:", paint) + 2);
         paint.setColor(highColor);
         DrawUtil.drawAlignedTextWithPaint(highText, highX, rangeY, Paint.Align.LEFT, canvas, paint);
         // The low value is right-aligned against the right switch arrow and its label is placed
         // right-aligned to the left of it.
         int lowX = tabRight.left - 2;
         paint.setColor(lowColor);
         DrawUtil.drawAlignedTextWithPaint(lowText, lowX, rangeY, Paint.Align.RIGHT, canvas, paint);
         int lowLabelX = lowX - (DrawUtil.measureTextWidthWithPaint(lowText, paint) + 4);
         paint.setColor(Color.WHITE);
         DrawUtil.drawAlignedTextWithPaint("\u6700\u4f4e:", lowLabelX, rangeY, Paint.Align.RIGHT, canvas, paint);
         if (tabLeft != null && tabRight != null) {
            DrawUtil.drawBitmap(GlobalState.prevStockBitmap, tabLeft.left, baseTop + iconTop, canvas);
            DrawUtil.drawBitmap(GlobalState.nextStockBitmap, tabRight.left, baseTop + iconTop, canvas);
            canvas.restore();
         }
      }
   }

   /**
    * While delayTime is positive, fills the axis column with label and value rows for the selected
    * bar: date, the four prices, volume, and three more that depend on labelSet. Each drawn frame
    * takes one from delayTime; with no selection it is set to 0 at once.
    */
   private void drawInfoRow(Canvas canvas) {
      if (delayTime > 0 && maValues != null) {
         int count = this.labelsMain.length;
         String[] labels = this.labelsMain;
         if (labelSet == 1) {
            count = labelsAlt.length;
            labels = labelsAlt;
         }
         String[] values = new String[count];
         int[] colors = new int[count];
         if (selectedIndex != -1 && selectedIndex != -100) {
            int index = selectedIndex + startIndex;
            if (index > maValues.length - 1) {
               index = maValues.length - 1;
            }
            if (index >= 0 && index < ohlc.length) {
               values[0] = String.valueOf(ohlc[index][0]);
               // The first two digits of the date are dropped; minute data uses dateStrings from
               // its sixth character instead.
               values[0] = values[0].substring(2, values[0].length());
               if (isMinute) {
                  values[0] = dateStrings[index];
                  values[0] = values[0].substring(5, values[0].length());
               }
               values[1] = PriceFormat.formatPrice(ohlc[index][1], priceDigits);
               values[2] = PriceFormat.formatPrice(ohlc[index][2], priceDigits);
               values[3] = PriceFormat.formatPrice(ohlc[index][3], priceDigits);
               values[4] = PriceFormat.formatPrice(ohlc[index][4], priceDigits);
               values[5] = String.valueOf(volumes[index]);
               colors[0] = -1;
               colors[1] = compareValue(index, 1);
               colors[2] = compareValue(index, 2);
               colors[3] = compareValue(index, 3);
               colors[4] = compareValue(index, 4);
               colors[5] = -256;
               if (labelSet == 0) {
                  if (ohlc[index][6] == 0) {
                     values[6] = "-";
                  } else {
                     // Column 6 holds the amount divided by 100 after decoding, and the appended
                     // zeros restore its digits; shortenNumber then shortens the long string.
                     values[6] = String.valueOf(ohlc[index][6]) + "000000";
                  }
                  colors[6] = -16711681;
                  if (index > 0) {
                     values[7] = PriceFormat.formatChangePercent(ohlc[index][4], ohlc[index - 1][4]);
                     colors[7] = PriceFormat.compareColor(ohlc[index][4], ohlc[index - 1][4]);
                  } else {
                     values[7] = "";
                     colors[7] = 0;
                  }
                  if (totalVol != 0) {
                     // The last row passes volume + totalVol against totalVol to
                     // formatChangePercent, giving volume as a percentage of totalVol.
                     values[8] = PriceFormat.formatChangePercent((int) volumes[index] + totalVol, totalVol);
                     colors[8] = -1;
                  } else {
                     values[8] = "-";
                     colors[8] = -1;
                  }
               } else {
                  if (index > 0) {
                     values[6] = PriceFormat.formatChange(ohlc[index][4], ohlc[index - 1][4], priceDigits);
                     colors[6] = PriceFormat.compareColor(ohlc[index][4], ohlc[index - 1][4]);
                  } else {
                     values[6] = "";
                     colors[6] = 0;
                  }
                  values[7] = String.valueOf(ohlc[index][7]);
                  colors[7] = -1;
                  int interestChange;
                  if (index == 0) {
                     interestChange = 0;
                  } else {
                     // The first bar has no previous bar, so its column 7 change and volume change
                     // are 0.
                     interestChange = ohlc[index][7] - ohlc[index - 1][7];
                  }
                  values[8] = String.valueOf(interestChange);
                  colors[8] = PriceFormat.signColor(interestChange);
                  long volumeChange;
                  if (index == 0) {
                     volumeChange = 0L;
                  } else {
                     volumeChange = volumes[index] - volumes[index - 1];
                  }
                  values[9] = String.valueOf(volumeChange);
                  colors[9] = PriceFormat.signColor((int) volumeChange);
               }
               int panelHeight = height - mainTop - 2 - PriceFormat.fontHeight - 5;
               // Rows are spread evenly: a 300-pixel panel, 20-pixel font and 9 rows leave (300 -
               // 180) / 10 = 12 pixels between rows.
               int gap = (panelHeight - PriceFormat.fontHeight * values.length) / (values.length + 1);
               DrawUtil.fillRectWithColor(left + 1, top + mainTop + 1, axisWidth - 2, panelHeight, -16777216, canvas);
               int rowY = top + mainTop + 1 + gap;
               for (int row = 0; row < values.length; row++) {
                  // Row 5, and row 6 in layout 0, can hold long numbers; those are shortened with
                  // a unit character once they reach seven digits.
                  if (row != 5 && (row != 6 || labelSet != 0)) {
                     textPaint.setColor(Color.WHITE);
                     drawLabel(canvas, labels[row], left + 1, rowY + 1, 20);
                     textPaint.setColor(colors[row]);
                     drawLabel(canvas, values[row], left + axisWidth - 2, rowY + 1, 24);
                     rowY += PriceFormat.fontHeight + gap;
                  } else {
                     textPaint.setColor(Color.WHITE);
                     drawLabel(canvas, labels[row], left + 1, rowY + 1, 20);
                     if (values[row].length() < 7) {
                        textPaint.setColor(colors[row]);
                        drawLabel(canvas, values[row], left + axisWidth - 1, rowY + 1, 24);
                     } else if (values[row].length() < 10) {
                        textPaint.setColor(Color.WHITE);
                        drawLabel(canvas, "\u4e07", axisWidth - 2 - PriceFormat.fontHeight - left, rowY + 1 - 2, 20);
                        textPaint.setColor(colors[row]);
                        drawLabel(canvas, shortenNumber(values[row]), axisWidth - 2 - PriceFormat.fontHeight - left,
                              rowY + 1, 24);
                     } else {
                        textPaint.setColor(Color.WHITE);
                        drawLabel(canvas, "\u4ebf", axisWidth - 2 - PriceFormat.fontHeight - left, rowY + 1 - 2, 20);
                        textPaint.setColor(colors[row]);
                        drawLabel(canvas, shortenNumber(values[row]), axisWidth - 2 - PriceFormat.fontHeight - left,
                              rowY + 1, 24);
                     }
                     rowY += PriceFormat.fontHeight + gap;
                  }
               }
               delayTime--;
               if (delayTime < 0) {
                  delayTime = 0;
               }
            }
         } else {
            delayTime = 0;
         }
      }
   }

   /**
    * Returns to the default bar width, shows the last dataCount bars and sets resetRequested so
    * the next packets replace held data instead of merging.
    */
   public void resetView() {
      barWidth = 6;
      updateVisibleRange(dataCount);
      resetRequested = true;
   }

   /**
    * Left and right move the selection one bar, up widens the bars, down narrows them, and center
    * closes the chart screen and its activity; keys do nothing until data has arrived.
    */
   public void onKeyPressed(int keyCode) {
      if (ohlc != null) {
         if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            selectIndex(selectedIndex - 1);
         } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            selectIndex(selectedIndex + 1);
         } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            zoomIn();
         } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            zoomOut();
         } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            KlineScreen.getInstance().finish();
            activity.finish();
         }
      }
   }

   /**
    * In mode 100 only the two stock-switch arrows respond. Otherwise the arrow buttons are ignored
    * here, then the settings button, detail button and switch arrows are checked in that order. A
    * tap in the lower pane changes the indicator, a tap in the main pane selects a bar, and a tap
    * anywhere else clears the selection.
    */
   public void onPointerPressed(int x, int y) {
      if (mode == 100) {
         if (tabLeft != null && tabLeft.isVisibleIn(x, y)) {
            ((KlineScreen) activity).switchStock(1);
         } else if (tabRight != null && tabRight.isVisibleIn(x, y)) {
            ((KlineScreen) activity).switchStock(0);
         }
      } else {
         this.touchY = y;
         this.touchX = x;
         if (!leftButton.isVisibleIn(x, y) && !rightButton.isVisibleIn(x, y)) {
            if (settingsButton != null && settingsButton.isVisibleIn(x, y)) {
               ((KlineScreen) activity).showRightsMenu();
            } else if (detailButton != null && detailButton.isVisibleIn(x, y)) {
               ((KlineScreen) activity).showMinuteChart();
            } else if (tabLeft != null && tabLeft.isVisibleIn(x, y)) {
               ((KlineScreen) activity).switchStock(1);
            } else if (tabRight != null && tabRight.isVisibleIn(x, y)) {
               ((KlineScreen) activity).switchStock(0);
            } else if (axisHeight.isVisibleIn(x, y)) {
               if (subAxis.isVisibleIn(x, y)) {
                  // tapping the lower chart cycles through the indicators
                  if (mode <= 8) {
                     // Modes 0 to 8 advance in a cycle of nine, and the screen is given mode + 5;
                     // from 8 the next mode is 0 and the screen gets 5.
                     mode = ++mode % 9;
                     if (((KlineScreen) activity).getMenuMode() == 3) {
                        ((KlineScreen) activity).setMenuSelection(mode);
                     }
                     ((KlineScreen) activity).setChartMode(mode + 5);
                  } else if (mode >= 9) {
                     // Modes 9 to 13 cycle among themselves, wrapping from 13 back to 9, and the
                     // screen gets the mode minus 9, so wrapping to 9 sends 0.
                     int nextMode = mode + 1;
                     if (nextMode > 13) {
                        nextMode = 9;
                     }
                     if (((KlineScreen) activity).getMenuMode() == 2) {
                        ((KlineScreen) activity).setMenuSelection(nextMode - 9);
                     }
                     ((KlineScreen) activity).setChartMode(nextMode - 9);
                     mode = nextMode;
                  }
               } else {
                  // The tap's horizontal distance from the axis, divided by barWidth, picks the
                  // bar slot counted from startIndex.
                  selectIndex((x - axisWidth) / barWidth);
               }
            } else {
               delayTime = 0;
               selectedIndex = -1;
            }
         }
      }
   }

   public void setStockInfo(String code, String name) {
      stockCode = code;
      stockName = name;
   }

   /**
    * Decodes a DDX packet: a short count, then for each entry an int date that is logged but not
    * kept and a short value stored in row 0 of a four-row array. Held data is replaced when there
    * is none or a reset is pending. Otherwise the packet is prepended only when setKlineData
    * flagged added history, and any other packet is dropped.
    */
   public void setDdxData(byte[] data, int type) {
      if (data != null) {
         PacketReader reader = new PacketReader(data);
         int count = reader.readShort();
         if (count > 0) {
            int[] dates = new int[count];
            int[] dimensions = {4, count};
            int[][] values = (int[][]) Array.newInstance(int.class, dimensions);
            for (int i = 0; i < count; i++) {
               dates[i] = reader.readInt();
               Functions.log("ddx day[" + i + "] = " + dates[i]);
               values[0][i] = reader.readShort();
            }
            if (ddxValues != null && !resetRequested) {
               if (ddxValues != null && addedHead) {
                  int[] mergedDimensions = new int[2];
                  mergedDimensions[0] = 4;
                  int length = ddxValues[0].length;
                  mergedDimensions[1] = length + count;
                  int[][] merged = (int[][]) Array.newInstance(int.class, mergedDimensions);
                  // Merging copies every row, new values first, so new entries take the lower
                  // indices and the existing ones follow in order.
                  for (int row = 0; row < merged.length; row++) {
                     System.arraycopy(values[row], 0, merged[row], 0, count);
                     System.arraycopy(ddxValues[row], 0, merged[row], count, length);
                  }
                  ddxValues = merged;
               }
            } else {
               ddxValues = values;
            }
         }
      }
   }

   /**
    * Decodes a kline packet, adjusts prices for the rights mode and merges or replaces the bar
    * arrays, then recomputes every derived array. Layout: a label-set byte and a short count, then
    * for each bar an int date, four price ints, two encoded amount ints and, for label set 1, one
    * more int. Non-minute loads read ruleDates, multipliers and addends, so setRightsData must
    * have supplied them first. isReadingData stays true for the whole call.
    */
   public void setKlineData(byte[] data, int digits, int rightsMode) {
      this.rightsMode = rightsMode;
      if (data != null && data.length > 0) {
         Functions.log("set data begin");
         isReadingData = true;
         PacketReader reader = new PacketReader(data);
         priceDigits = digits;
         labelSet = reader.readByte();
         int count = reader.readShort();
         dataCount = count;
         addedHead = false;
         if (count > 0) {
            int[] dimensions = {count, 8};
            int[][] bars = (int[][]) Array.newInstance(int.class, dimensions);
            long[] barVolumes = new long[count];
            String[] dates = new String[count];
            int[] marks = new int[count];
            for (int i = 0; i < count; i++) {
               bars[i][0] = reader.readInt();
               // Comparing the first incoming date with the first held date tells history from a
               // refresh: an older date means the packet is prepended, otherwise it refreshes the
               // tail.
               if (i == 0 && ohlc != null) {
                  Functions.log(bars[i][0] + "------" + ohlc[0][0]);
                  if (bars[i][0] >= ohlc[0][0]) {
                     Functions.log("all ready have this data");
                     addedHead = false;
                  } else {
                     Functions.log("add data on head");
                     addedHead = true;
                  }
               }
               // Element 0 of positions records the first date of the first load or of the newest
               // prepended chunk.
               if (i == 0 && (addedHead || ohlc == null)) {
                  if (positions.size() < 1) {
                     positions.add(new Integer(bars[i][0]));
                  } else {
                     positions.set(0, new Integer(bars[i][0]));
                  }
               } else if (ohlc == null && i == count - 1) {
                  // nowDate is set only on the first load, from its last bar; adjustment mode 1
                  // uses it to leave that bar unadjusted.
                  nowDate = bars[i][0];
               }
               dates[i] = Integer.toString(bars[i][0]);
               Functions.log("day[" + i + "]=" + dates[i]);
               if (isMinute) {
                  dates[i] = Functions.formatMinuteTime(bars[i][0]);
               }
               bars[i][1] = reader.readInt();
               bars[i][2] = reader.readInt();
               bars[i][3] = reader.readInt();
               bars[i][4] = reader.readInt();
               barVolumes[i] = PriceFormat.decodeVolume(reader.readInt());
               // Column 5 keeps the volume truncated to units of 10000, and column 6 keeps the
               // second amount in units of 100.
               bars[i][5] = (int) (barVolumes[i] / 10000L);
               bars[i][6] = (int) (PriceFormat.decodeVolume(reader.readInt()) / 100L);
               if (labelSet == 1) {
                  bars[i][7] = reader.readInt();
               }
               if (!isMinute) {
                  if (rightsMode == 1) {
                     rightsLabel = "\u5411\u524d\u590d\u6743";
                     int date = bars[i][0];
                     if (date != nowDate) {
                        // Mode 1 adjusts a bar with the first rule whose date is later than it,
                        // testing the bar strictly between that rule's date and the previous one.
                        // Bars on a rule date are only marked, not adjusted. With a multiplier of
                        // 9500 and an addend of 50, a price of 1000 becomes (9500000 + 5000) /
                        // 10000 = 950.
                        for (int rule = 0; rule < ruleDates.length; rule++) {
                           if (date == ruleDates[rule]) {
                              marks[i] = 1;
                              Functions.log("t=" + date);
                           }
                           if (rule == 0 && date < ruleDates[rule]) {
                              bars[i][1] = (bars[i][1] * multipliers[rule] + addends[rule] * 100) / 10000;
                              bars[i][2] = (bars[i][2] * multipliers[rule] + addends[rule] * 100) / 10000;
                              bars[i][3] = (bars[i][3] * multipliers[rule] + addends[rule] * 100) / 10000;
                              bars[i][4] = (bars[i][4] * multipliers[rule] + addends[rule] * 100) / 10000;
                           } else if (rule > 0 && date > ruleDates[rule - 1] && date < ruleDates[rule]) {
                              bars[i][1] = (bars[i][1] * multipliers[rule] + addends[rule] * 100) / 10000;
                              bars[i][2] = (bars[i][2] * multipliers[rule] + addends[rule] * 100) / 10000;
                              bars[i][3] = (bars[i][3] * multipliers[rule] + addends[rule] * 100) / 10000;
                              bars[i][4] = (bars[i][4] * multipliers[rule] + addends[rule] * 100) / 10000;
                           }
                        }
                     }
                  } else if (rightsMode == 2) {
                     rightsLabel = "\u5411\u540e\u590d\u6743";
                     int date = bars[i][0];
                     for (int rule = 0; rule < ruleDates.length; rule++) {
                        if (date == ruleDates[rule]) {
                           marks[i] = 1;
                           Functions.log("t=" + date);
                        }
                        // Mode 2 adjusts a bar on or after a rule date with that rule, up to the
                        // next rule date, and the last rule covers every later bar. These range
                        // tests compare neighbouring entries, so they depend on ruleDates being in
                        // ascending order.
                        if (rule == ruleDates.length - 1 && date >= ruleDates[rule]) {
                           bars[i][1] = (bars[i][1] * multipliers[rule] + addends[rule] * 100) / 10000;
                           bars[i][2] = (bars[i][2] * multipliers[rule] + addends[rule] * 100) / 10000;
                           bars[i][3] = (bars[i][3] * multipliers[rule] + addends[rule] * 100) / 10000;
                           bars[i][4] = (bars[i][4] * multipliers[rule] + addends[rule] * 100) / 10000;
                        } else if (rule < ruleDates.length - 1 && date >= ruleDates[rule] && date < ruleDates[rule + 1]) {
                           bars[i][1] = (bars[i][1] * multipliers[rule] + addends[rule] * 100) / 10000;
                           bars[i][2] = (bars[i][2] * multipliers[rule] + addends[rule] * 100) / 10000;
                           bars[i][3] = (bars[i][3] * multipliers[rule] + addends[rule] * 100) / 10000;
                           bars[i][4] = (bars[i][4] * multipliers[rule] + addends[rule] * 100) / 10000;
                        }
                     }
                  } else {
                     // Any other mode changes no prices and only marks bars that fall on a rule
                     // date.
                     for (int rule = 0; rule < ruleDates.length; rule++) {
                        int date = bars[i][0];
                        if (date == ruleDates[rule]) {
                           marks[i] = 1;
                           Functions.log("t=" + date);
                        }
                     }
                     rightsLabel = "\u9664\u6743";
                  }
               }
            }
            // Without held data or with a reset pending the packet replaces everything; otherwise
            // it refreshes the tail or is prepended.
            if (ohlc != null && !resetRequested) {
               if (ohlc == null || !addedHead) {
                  Functions.log("refresh");
                  int firstDate = bars[0][0];
                  int length = ohlc.length;
                  int keep = ohlc.length - 1;
                  // Searches from the newest held bar back for the first incoming date: the bars
                  // before that match are kept and the packet follows them. Held dates 1 to 100
                  // and a packet starting at 99 keep 98 bars and give 98 + count in all. With no
                  // match every held bar is kept and the packet is appended.
                  while (true) {
                     if (keep < 0) {
                        keep = length;
                        break;
                     }
                     if (ohlc[keep][0] == firstDate) {
                        break;
                     }
                     keep--;
                  }
                  int[][] merged = new int[keep + count][];
                  // Rows are copied by reference into the new outer array, so kept bars share
                  // their row arrays with the old ohlc.
                  System.arraycopy(ohlc, 0, merged, 0, keep);
                  System.arraycopy(bars, 0, merged, keep, count);
                  long[] mergedVolumes = new long[keep + count];
                  System.arraycopy(volumes, 0, mergedVolumes, 0, keep);
                  System.arraycopy(barVolumes, 0, mergedVolumes, keep, count);
                  String[] mergedDates = new String[keep + count];
                  System.arraycopy(dateStrings, 0, mergedDates, 0, keep);
                  System.arraycopy(dates, 0, mergedDates, keep, count);
                  int[] mergedMarks = new int[keep + count];
                  System.arraycopy(rightsMarks, 0, mergedMarks, 0, keep);
                  System.arraycopy(marks, 0, mergedMarks, keep, count);
                  ohlc = merged;
                  volumes = mergedVolumes;
                  dateStrings = mergedDates;
                  rightsMarks = mergedMarks;
               } else {
                  Functions.log("isAddData");
                  int length = ohlc.length;
                  int[][] merged = new int[length + count][];
                  // Older history goes first and the held bars follow, in the same order in all
                  // four parallel arrays.
                  System.arraycopy(bars, 0, merged, 0, count);
                  System.arraycopy(ohlc, 0, merged, count, length);
                  long[] mergedVolumes = new long[length + count];
                  System.arraycopy(barVolumes, 0, mergedVolumes, 0, count);
                  System.arraycopy(volumes, 0, mergedVolumes, count, length);
                  String[] mergedDates = new String[length + count];
                  System.arraycopy(dates, 0, mergedDates, 0, count);
                  System.arraycopy(dateStrings, 0, mergedDates, count, length);
                  int[] mergedMarks = new int[length + count];
                  System.arraycopy(marks, 0, mergedMarks, 0, count);
                  System.arraycopy(rightsMarks, 0, mergedMarks, count, length);
                  ohlc = merged;
                  volumes = mergedVolumes;
                  dateStrings = mergedDates;
                  rightsMarks = mergedMarks;
                  // The window is fitted to the prepended count, so startIndex becomes max(0,
                  // count - visibleCount): 100 new bars with 50 slots show bars 50 to 99, just
                  // before the old data.
                  updateVisibleRange(count);
                  try {
                     // Each of these computations is wrapped on its own, so a failure in one, such
                     // as computeBoll with fewer than 26 bars, does not stop the others.
                     computeBoll();
                  } catch (Exception e) {}
                  try {
                     computeWr();
                  } catch (Exception e) {}
                  try {
                     computeAma();
                  } catch (Exception e) {}
               }
            } else {
               Functions.log("isReset");
               ohlc = bars;
               volumes = barVolumes;
               dateStrings = dates;
               rightsMarks = marks;
               updateVisibleRange(count);
               try {
                  computeBoll();
               } catch (Exception e) {}
               try {
                  computeWr();
               } catch (Exception e) {}
               try {
                  computeAma();
               } catch (Exception e) {}
            }
            // Averages are rebuilt over the whole merged history on every load, using a sliding
            // sum that drops the bar leaving the window.
            int[] maDimensions = {ohlc.length, maPeriods.length};
            maValues = (int[][]) Array.newInstance(int.class, maDimensions);
            for (int period = 0; period < maPeriods.length; period++) {
               int sum = 0;
               for (int index = 0; index < ohlc.length; index++) {
                  if (index >= maPeriods[period]) {
                     sum -= ohlc[index - maPeriods[period]][4];
                  }
                  sum += ohlc[index][4];
                  if (index >= maPeriods[period] - 1) {
                     // Here index + 1 is never below the period, so the divisor is the period.
                     // Closes 10, 11, 12, 13 and 14 with period 5 give 60 * 10 / 5 = 120 before
                     // roundValue.
                     maValues[index][period] = PriceFormat.roundValue(sum * 10 / Math.min(index + 1, maPeriods[period]));
                  }
               }
            }
            int[] volumeDimensions = {ohlc.length, maPeriods.length};
            maVolumes = (long[][]) Array.newInstance(long.class, volumeDimensions);
            for (int period = 0; period < maPeriods.length; period++) {
               long sum = 0L;
               for (int index = 0; index < ohlc.length; index++) {
                  if (index >= maPeriods[period]) {
                     sum -= volumes[index - maPeriods[period]];
                  }
                  sum += volumes[index];
                  if (index >= maPeriods[period] - 1) {
                     // Volume averages use the same sliding sum in long, without the times-10
                     // scale or rounding.
                     maVolumes[index][period] = sum / Math.min(index + 1, maPeriods[period]);
                  }
               }
            }
         }
         // These five indicators are recomputed after every packet, whichever branch ran, because
         // they depend on every earlier bar.
         if (ohlc != null) {
            computeMacd();
            computeKdj();
            computeRsi();
            computeBias();
            computeCci();
         }
         updateKindTitle();
         isReadingData = false;
         Functions.log("set data end");
      } else {
         isReadingData = false;
      }
   }

   /**
    * The three arrays are parallel, one entry per adjustment rule, and are read by the next
    * non-minute setKlineData.
    */
   public void setRightsData(int[] ruleDates, int[] multipliers, int[] addends) {
      this.ruleDates = ruleDates;
      this.multipliers = multipliers;
      this.addends = addends;
   }

   /**
    * Restores the default bar width and shows the last dataCount bars without asking for
    * replacement data, unlike resetView.
    */
   public void resetBarWidth() {
      barWidth = 6;
      updateVisibleRange(dataCount);
   }

   public void onPointerReleased(int x, int y) {}

   /**
    * Decodes a DDY packet in the same layout and with the same merge rules as setDdxData.
    */
   public void setDdyData(byte[] data, int type) {
      if (data != null) {
         PacketReader reader = new PacketReader(data);
         int count = reader.readShort();
         if (count > 0) {
            int[] dates = new int[count];
            int[] dimensions = {4, count};
            int[][] values = (int[][]) Array.newInstance(int.class, dimensions);
            for (int i = 0; i < count; i++) {
               dates[i] = reader.readInt();
               values[0][i] = reader.readShort();
            }
            if (ddyValues != null && !resetRequested) {
               if (ddyValues != null && addedHead) {
                  int[] mergedDimensions = new int[2];
                  mergedDimensions[0] = 4;
                  int length = ddyValues[0].length;
                  mergedDimensions[1] = length + count;
                  int[][] merged = (int[][]) Array.newInstance(int.class, mergedDimensions);
                  for (int row = 0; row < merged.length; row++) {
                     System.arraycopy(values[row], 0, merged[row], 0, count);
                     System.arraycopy(ddyValues[row], 0, merged[row], count, length);
                  }
                  ddyValues = merged;
               }
            } else {
               ddyValues = values;
            }
         }
      }
   }

   /**
    * Kinds 6 and those outside 1 to 9 leave kindTitle as it was; setKlineData calls this after
    * each load.
    */
   public void updateKindTitle() {
      switch (kind) {
         case 1:
            kindTitle = "1\u5206\u949f\u7ebf";
            break;
         case 2:
            kindTitle = "5\u5206\u949f\u7ebf";
            break;
         case 3:
            kindTitle = "15\u5206\u949f\u7ebf";
            break;
         case 4:
            kindTitle = "30\u5206\u949f\u7ebf";
            break;
         case 5:
            kindTitle = "60\u5206\u949f\u7ebf";
            break;
         case 7:
            kindTitle = "\u65e5K\u7ebf";
            break;
         case 8:
            kindTitle = "\u5468K\u7ebf";
            break;
         case 9:
            kindTitle = "\u6708K\u7ebf";
            break;
         default:
            break;
      }
   }

   /**
    * Direction 5 moves the window one bar toward newer data and 6 one bar toward older; both hide
    * the selection. At the oldest held bar, direction 6 sets isReadingData and asks the screen for
    * earlier data, which blocks further scrolling until setKlineData clears the flag.
    */
   public void scroll(int direction) {
      if (isReadingData) {
         Functions.log("isReadData = " + isReadingData);
      } else {
         selectedIndex = -100;
         Functions.log("offset = " + startIndex);
         if (direction == 5) {
            if (startIndex + visibleCount < ohlc.length) {
               startIndex++;
            }
         } else if (direction == 6) {
            if (startIndex > 0) {
               startIndex--;
            } else {
               // reached the oldest bar, ask for earlier data
               isReadingData = true;
               ((KlineScreen) activity).requestData(5);
            }
         }
      }
   }

   /**
    * While dragging inside the chart panes the selection follows the finger; dragging elsewhere in
    * the view hides the crosshair.
    */
   public void onPointerDragged(int x, int y) {
      if (mode != 100 && rect.isVisibleIn(x, y)) {
         if (axisHeight.isVisibleIn(x, y)) {
            selectIndex((x - axisWidth) / barWidth);
         } else {
            delayTime = 0;
         }
      }
   }

   /**
    * Decodes a DDZ packet: for each entry an int date that is logged, a short into row 0 and a
    * byte into row 1, merged under the same rules as setDdxData.
    */
   public void setDdzData(byte[] data, int type) {
      if (data != null) {
         PacketReader reader = new PacketReader(data);
         int count = reader.readShort();
         if (count > 0) {
            int[] dates = new int[count];
            int[] dimensions = {2, count};
            int[][] values = (int[][]) Array.newInstance(int.class, dimensions);
            for (int i = 0; i < count; i++) {
               dates[i] = reader.readInt();
               Functions.log("ddz day[" + i + "] = " + dates[i]);
               values[0][i] = reader.readShort();
               values[1][i] = reader.readByte();
            }
            if (ddzValues != null && !resetRequested) {
               if (ddzValues != null && addedHead) {
                  int[] mergedDimensions = new int[2];
                  mergedDimensions[0] = 2;
                  int length = ddzValues[0].length;
                  mergedDimensions[1] = length + count;
                  int[][] merged = (int[][]) Array.newInstance(int.class, mergedDimensions);
                  for (int row = 0; row < merged.length; row++) {
                     System.arraycopy(values[row], 0, merged[row], 0, count);
                     System.arraycopy(ddzValues[row], 0, merged[row], count, length);
                  }
                  ddzValues = merged;
               }
            } else {
               ddzValues = values;
            }
         }
      }
   }

   /**
    * Holding the left arrow scrolls toward older bars and the right arrow toward newer ones, one
    * bar per call.
    */
   public void onPointerHeld(int x, int y) {
      if (leftButton.isVisibleIn(x, y)) {
         scroll(6);
      } else if (rightButton.isVisibleIn(x, y)) {
         scroll(5);
      }
   }

   /**
    * Decodes a SUPL packet into arrays sized by dataCount, the bar count of the last kline packet,
    * so entries line up with bars. Entries past the packet's count are 0, and packet entries past
    * dataCount are not read. Held data is replaced when there is none or a reset is pending, and
    * otherwise prepended only when setKlineData flagged added history.
    */
   public void setSuplData(byte[] data, int type) {
      if (data != null) {
         PacketReader reader = new PacketReader(data);
         int count = reader.readShort();
         if (count > 0) {
            int[] dates = new int[dataCount];
            int[] values = new int[dataCount];
            suplMax = 0;
            suplMin = 0;
            suplMaxDiff = 0;
            int[] diffs;
            // The step array holds one entry between each pair of neighbours, so it has dataCount
            // - 1 slots, or one slot when the packet has a single entry.
            if (count > 1) {
               diffs = new int[dataCount - 1];
            } else {
               diffs = new int[1];
            }
            for (int i = 0; i < dataCount; i++) {
               if (i < count) {
                  dates[i] = reader.readInt();
                  values[i] = reader.readShort();
               } else {
                  values[i] = 0;
               }
            }
            if (suplValues != null && !resetRequested) {
               if (suplValues != null && addedHead) {
                  int length = suplValues.length;
                  int[] mergedValues = new int[values.length + length];
                  System.arraycopy(values, 0, mergedValues, 0, values.length);
                  System.arraycopy(suplValues, 0, mergedValues, values.length, length);
                  int datesLength = suplDates.length;
                  int[] mergedDates = new int[dates.length + datesLength];
                  System.arraycopy(dates, 0, mergedDates, 0, dates.length);
                  System.arraycopy(suplDates, 0, mergedDates, dates.length, datesLength);
                  int diffsLength = suplAbsDiffs.length;
                  int[] mergedDiffs = new int[diffs.length + diffsLength];
                  System.arraycopy(diffs, 0, mergedDiffs, 0, diffs.length);
                  System.arraycopy(suplAbsDiffs, 0, mergedDiffs, diffs.length, diffsLength);
                  suplDates = mergedDates;
                  suplValues = mergedValues;
                  suplAbsDiffs = mergedDiffs;
                  suplCount += count;
               }
            } else {
               suplDates = dates;
               suplValues = values;
               suplAbsDiffs = diffs;
               suplCount = count;
            }
         }
      }
   }

   /**
    * True until the first kline packet has been stored or after clearData.
    */
   public boolean isEmpty() {
      return ohlc == null;
   }

   /**
    * Only the bar array and the selection are dropped; indicator and merge data stay, so onDraw
    * skips the charts until new bars arrive.
    */
   public void clearData() {
      ohlc = null;
      selectedIndex = -1;
   }

   public void setHighLow(int high, int low) {
      this.high = high;
      this.low = low;
   }

   /**
    * Decodes a buy and sell packet: for each entry a flag byte whose bits 0, 1 and 2 become flag
    * columns 0 to 2, then four price ints and a short level. Held data is replaced when there is
    * none or a reset is pending, and otherwise prepended only when setKlineData flagged added
    * history.
    */
   public void setBsData(byte[] data, int type) {
      if (data != null) {
         int[] priceDimensions = new int[2];
         int[] flagDimensions = new int[2];
         PacketReader reader = new PacketReader(data);
         int count = reader.readShort();
         flagDimensions[0] = count;
         flagDimensions[1] = 3;
         priceDimensions[0] = count;
         priceDimensions[1] = 5;
         int[][] flags = (int[][]) Array.newInstance(int.class, flagDimensions);
         int[][] prices = (int[][]) Array.newInstance(int.class, priceDimensions);
         Functions.log("count = " + count);
         for (int i = 0; i < count; i++) {
            int bits = reader.readByte();
            flags[i][0] = (bits & 1) != 0 ? 1 : 0;
            flags[i][1] = (bits & 2) != 0 ? 1 : 0;
            flags[i][2] = (bits & 4) != 0 ? 1 : 0;
            prices[i][0] = reader.readInt();
            prices[i][1] = reader.readInt();
            prices[i][2] = reader.readInt();
            prices[i][3] = reader.readInt();
            prices[i][4] = reader.readShort();
         }
         if (bsFlags != null && !resetRequested) {
            if (bsFlags != null && addedHead) {
               int[] mergedFlagDimensions = new int[2];
               int length = bsFlags.length;
               mergedFlagDimensions[0] = flags.length + length;
               mergedFlagDimensions[1] = 3;
               int[][] mergedFlags = (int[][]) Array.newInstance(int.class, mergedFlagDimensions);
               for (int i = 0; i < flags.length; i++) {
                  System.out.println("temp[" + i + "]= " + flags[i][0] + ";" + flags[i][1] + ";" + flags[i][2]);
               }
               for (int i = 0; i < bsFlags.length; i++) {
                  System.out.println("tag[" + i + "]= " + bsFlags[i][0] + ";" + bsFlags[i][1] + ";" + bsFlags[i][2]);
               }
               System.arraycopy(flags, 0, mergedFlags, 0, flags.length);
               System.arraycopy(bsFlags, 0, mergedFlags, flags.length, length);
               for (int i = 0; i < mergedFlags.length; i++) {
                  System.out.println(
                        "d[" + i + "]= " + mergedFlags[i][0] + ";" + mergedFlags[i][1] + ";" + mergedFlags[i][2]);
               }
               int[] mergedPriceDimensions = new int[2];
               int priceLength = bsPrices.length;
               mergedPriceDimensions[0] = prices.length + priceLength;
               mergedPriceDimensions[1] = 5;
               int[][] mergedPrices = (int[][]) Array.newInstance(int.class, mergedPriceDimensions);
               System.arraycopy(prices, 0, mergedPrices, 0, prices.length);
               System.arraycopy(bsPrices, 0, mergedPrices, prices.length, priceLength);
               bsFlags = mergedFlags;
               bsPrices = mergedPrices;
            }
         } else {
            bsFlags = flags;
            bsPrices = prices;
         }
      }
   }

   /**
    * Widens the bars by 2 while they are under 9 pixels and keeps the right edge of the window in
    * place: startIndex moves by the loss of slots and is then clamped. With 120 bars and a
    * 300-pixel chart, going from 6 to 8 drops the slots from 50 to 37, so a start of 70 becomes
    * 83, which is also the largest allowed start.
    */
   public void zoomIn() {
      int oldVisible = this.visibleCount;
      int oldStart = this.startIndex;
      selectedIndex = -1;
      if (barWidth < 9) {
         barWidth += 2;
      }
      this.visibleCount = chartWidth / barWidth;
      barOffset = barWidth / 2 - 1;
      this.startIndex = oldVisible - this.visibleCount + oldStart;
      int maxStart = Math.max(0, ohlc.length - this.visibleCount);
      if (this.startIndex < 0) {
         this.startIndex = 0;
      } else if (this.startIndex > maxStart) {
         this.startIndex = maxStart;
      }
   }

   /**
    * Narrows the bars by 2 while they are over 3 pixels, keeping the right edge fixed the same
    * way; the extra slots move startIndex back, clamped at 0.
    */
   public void zoomOut() {
      int oldVisible = this.visibleCount;
      int oldStart = this.startIndex;
      selectedIndex = -1;
      if (barWidth > 3) {
         barWidth -= 2;
      }
      this.visibleCount = chartWidth / barWidth;
      barOffset = barWidth / 2 - 1;
      this.startIndex = oldVisible - this.visibleCount + oldStart;
      int maxStart = Math.max(0, ohlc.length - this.visibleCount);
      if (this.startIndex < 0) {
         this.startIndex = 0;
      } else if (this.startIndex > maxStart) {
         this.startIndex = maxStart;
      }
   }

   public int[][] getBS() {
      return bsPrices;
   }

   public int[][] getDDX() {
      return ddxValues;
   }

   public int[][] getDDY() {
      return ddyValues;
   }

   public int[][] getDDZ() {
      return ddzValues;
   }

   public int getDelayTime() {
      return delayTime;
   }

   /**
    * Fixed value of 150 for callers, independent of the data held.
    */
   public int getMaxSize() {
      return 150;
   }

   public int getMode() {
      return mode;
   }

   public int getNowPosition() {
      return nowDate;
   }

   public Vector getPosition() {
      return positions;
   }

   public int[] getSUPL() {
      return suplValues;
   }

   /**
    * Visible slots plus the second average period minus one, so every visible bar has enough
    * history for that average: 300 / 6 + 10 - 1 = 59.
    */
   public int getSize() {
      return chartWidth / barWidth + maPeriods[1] - 1;
   }

   public void releaseImage() {
      introBitmap = null;
   }

   /**
    * A released view has dropped its image and is not drawn again; the screen builds a new one.
    */
   public boolean isReleased() {
      return introBitmap == null;
   }

   /**
    * Paints the whole view on each call. Mode 100 draws only the quote header. Otherwise the grid
    * is drawn; with no bars the method stops there, and with bars drawRanges runs before the
    * candle and line steps that depend on its range. The lower pane is chosen by mode, then come
    * the selection, info rows, buy and sell text, arrow buttons and hint, and finally the
    * TabbedView drawing.
    */
   @Override
   public void onDraw(Canvas canvas) {
      canvas.save();
      DrawUtil.clipRect(left, top, width, height, canvas);
      DrawUtil.fillRectWithColor(left, top, width, height, -16777216, canvas);
      if (mode == 100) {
         drawQuoteHeader(canvas);
      } else {
         drawGrid(canvas);
         if (ohlc == null) {
            canvas.restore();
         } else {
            drawRanges(canvas);
            drawCandles(canvas);
            drawMaLines(canvas);
            drawDates(canvas);
            drawQuoteHeader(canvas);
            if (mode == 0) {
               drawVolumes(canvas);
            } else if (mode == 1) {
               drawMacd(canvas);
            } else if (mode == 2) {
               drawKdj(canvas);
            } else if (mode == 3) {
               drawRsi(canvas);
            } else if (mode == 4) {
               drawBias(canvas);
            } else if (mode == 5) {
               drawCci(canvas);
            } else if (mode == 9) {
               drawDdx(canvas);
            } else if (mode == 10) {
               drawDdy(canvas);
            } else if (mode == 11) {
               drawDdz(canvas);
            } else if (mode == 12) {
               drawSupl(canvas);
            } else if (mode == 6) {
               drawWr(canvas);
            } else if (mode == 8) {
               drawAma(canvas);
            } else if (mode == 7) {
               drawVolumes(canvas);
               drawBoll(canvas);
            }
            drawSelection(canvas);
            drawInfoRow(canvas);
            if (mode == 13) {
               drawBsInfo(canvas);
            }
            drawButtons(canvas);
            // the hint image is shown for a limited number of frames
            if (activity.orientation == 0 && hintFrames > 0 && GlobalState.showKlineHint) {
               int bitmapWidth = introBitmap.getWidth();
               int bitmapHeight = introBitmap.getHeight();
               int hintX = GlobalState.screenWidth - bitmapWidth >> 1;
               int hintY = top + (height - bitmapHeight >> 1);
               canvas.save();
               DrawUtil.clipRect(hintX, hintY, bitmapWidth, bitmapHeight, canvas);
               DrawUtil.drawBitmap(introBitmap, hintX, hintY, canvas);
               canvas.restore();
               // Once the count reaches zero the global flag is cleared, so the hint stays hidden
               // for every later view as well.
               hintFrames--;
               if (hintFrames <= 0) {
                  GlobalState.showKlineHint = false;
               }
            }
            canvas.restore();
            super.onDraw(canvas);
         }
      }
   }

   public void setClose(int close) {
      this.close = close;
   }

   public void setDelayTime(int delayTime) {
      this.delayTime = delayTime;
   }

   public void setIsMin(boolean minute) {
      isMinute = minute;
   }

   public void setKind(int kind) {
      this.kind = kind;
   }

   public void setMode(int mode) {
      this.mode = mode;
   }

   public void setPosition(Vector positions) {
      this.positions = positions;
   }

   public void setPrice(int price) {
      this.price = price;
   }

   /**
    * Computes every pane and button rectangle from the area and the font size. The axis column is
    * five font sizes plus 3 wide. The main pane gets two thirds of the height below the header,
    * and the lower pane the rest minus a date row. With height 600, mainTop 60 and a 20-pixel
    * font, mainHeight is 515 * 2 / 3 = 343, subTop 404 and subHeight 171. It also resets mode and
    * isMinute, so setMode and setIsMin must come after it.
    */
   @Override
   public void setRect(ScreenRect area) {
      super.setRect(area);
      layoutMode = 0;
      axisWidth = PriceFormat.fontSize * 5 + 3;
      chartWidth = width - axisWidth - 1;
      headerHeight = GlobalState.unitWidth * 48 / 100;
      if (activity.orientation == 0) {
         this.mainTop = headerHeight + 6 + PriceFormat.fontHeight;
      } else {
         quoteBarHeight = GlobalState.unitHeight * 36 / 100;
         this.mainTop = headerHeight + (int) (PriceFormat.fontHeight * 0.8);
      }
      mainHeight = (height - this.mainTop - PriceFormat.fontHeight - 5) * 2 / 3;
      subTop = this.mainTop + mainHeight + 1;
      subHeight = height - subTop - PriceFormat.fontHeight - 5;
      axisHeight = new ScreenRect(left + axisWidth, this.top + this.mainTop, chartWidth, subTop + subHeight - this.mainTop);
      subAxis = new ScreenRect(left + axisWidth, this.top + subTop, chartWidth, subHeight);
      // Both scroll arrows sit at the right edge, centered on the line between the panes, 6 pixels
      // apart.
      int buttonTop = this.top + subTop - GlobalState.leftArrowBitmap.getHeight() / 2;
      int rightX = width - GlobalState.rightArrowBitmap.getWidth();
      int leftX = rightX - GlobalState.leftArrowBitmap.getWidth() - 6;
      leftButton = new ScreenRect(leftX, buttonTop, GlobalState.leftArrowBitmap.getWidth(),
            GlobalState.leftArrowBitmap.getHeight());
      rightButton = new ScreenRect(rightX, buttonTop, GlobalState.rightArrowBitmap.getWidth(),
            GlobalState.rightArrowBitmap.getHeight());
      quotePanelWidth = GlobalState.unitWidth * 120 / 100;
      namePanelWidth = GlobalState.unitWidth * 200 / 100;
      // Orientation 0 places the switch arrows around the name panel and has no settings or detail
      // buttons, which the touch and header code check for null. The other orientation builds a
      // quote bar with both buttons.
      if (activity.orientation == 0) {
         tabLeft = new ScreenRect(left + quotePanelWidth + 4, this.top, GlobalState.prevStockBitmap.getWidth(),
               headerHeight);
         tabRight = new ScreenRect(left + quotePanelWidth + namePanelWidth - 4 - GlobalState.nextStockBitmap.getWidth(),
               this.top, GlobalState.nextStockBitmap.getWidth(), headerHeight);
         settingsButton = null;
         detailButton = null;
         GlobalState.flatBackground.setBounds(left, this.top + 1, left + quotePanelWidth, this.top + headerHeight - 2);
         GlobalState.fallBackground.setBounds(left, this.top + 1, left + quotePanelWidth, this.top + headerHeight - 2);
         GlobalState.riseBackground.setBounds(left, this.top + 1, left + quotePanelWidth, this.top + headerHeight - 2);
         infoOffset = 0;
      } else {
         int quoteWidth = GlobalState.unitWidth * 230 / 100;
         tabButtonWidth = GlobalState.unitWidth * 45 / 100;
         nameAreaWidth = (quoteWidth >> 1) - 4 - (GlobalState.prevStockBitmap.getWidth() << 1);
         priceAreaWidth = quoteWidth >> 1;
         tabLeft = new ScreenRect(left + 2, this.top, GlobalState.prevStockBitmap.getWidth(), this.mainTop);
         tabRight = new ScreenRect(left + 2 + nameAreaWidth + GlobalState.prevStockBitmap.getWidth(), this.top,
               GlobalState.nextStockBitmap.getWidth(), this.mainTop);
         int settingsX = quoteWidth + left;
         int areaTop = this.top;
         int areaHeight = this.mainTop;
         int detailX = tabButtonWidth + settingsX;
         settingsButton = new ScreenRect(settingsX, areaTop, tabButtonWidth, areaHeight);
         detailButton = new ScreenRect(detailX, areaTop, tabButtonWidth, areaHeight);
         GlobalState.headerBackground.setBounds(left, this.top, left + GlobalState.screenWidth, this.top + this.mainTop);
         infoOffset = DrawUtil.measureTextWidthAtSize("60\u5206\u949f\u7ebf", PriceFormat.fontHeight) + 10;
      }
      mode = 0;
      isMinute = false;
   }

   public void setStockType(int stockType) {
      this.stockType = stockType;
   }

   public void setTotalVol(int totalVol) {
      this.totalVol = totalVol;
   }
}
