/*
 * Draws a trade table as a ViewGroup: a strip of column titles, an optional region row under it, a
 * fixed first column of names and a body of cells that scrolls horizontally and vertically. The
 * host calls setHeaders and then setRows (with appendRecords for the matching per-row Hashtable
 * records). These keep rows in parallel Vectors, widen columnWidths to fit the text and recompute
 * the scroll range. onTouchEvent turns short touches into taps for handleClick and drags into
 * scrollBy moves, and a fast release starts a fling that dispatchDraw advances through
 * computeScroll. clampScroll turns the scroll offset into the visible row range and, when paging
 * is on, asks the WindowsManager host for the next or previous page. The hosting Context must be a
 * WindowsManager, because the constructor casts it.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.util.DrawUtil;
import com.android.dazhihui.util.FlingTracker;
import com.android.dazhihui.util.Functions;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class TableLayoutTrade extends ViewGroup {
    /**
     * Multiplies the result of flingCurve, so it sets the full travel of the curve-driven scroll
     * path.
     */
    private float flingDate;
    private boolean flingDone;
    /**
     * Speed in px/s of the current fling, the length of the velocity vector; updateFling and
     * getCurrVelocity both start from it.
     */
    private float flingVelocity;
    private float downX;
    private float downY;
    private FlingTracker velocityTracker;
    /**
     * Region row under the column titles; it stays null unless hasRegion is set when setRect runs,
     * and drawRegion and handleClick skip it while it is null.
     */
    private ScreenRect headerArea;
    /**
     * Column-title strip at the top of the view, headerHeight tall.
     */
    private ScreenRect titleArea;
    /**
     * Area the data rows scroll in; clampScroll and every row-position calculation measure from
     * its top.
     */
    private ScreenRect listArea;
    /**
     * Holds one of dirUp, dirDown, dirLeft or dirRight, or 0 after finishFling or an edge stop;
     * clampScroll reads it to decide whether to request a page.
     */
    private int scrollDirection;
    /**
     * Horizontal offset of the scrolling columns, kept between minX and maxX (0); negative values
     * move the content left.
     */
    protected int scrollX;
    private NinePatch selectedPatch;
    private NinePatch focusPatch;
    /**
     * Index of the first row asked for in the latest request; setRows derives beginId and endId
     * from it.
     */
    private int sendId;
    /**
     * beginId and endId are the indices, within allLength, of the first and last loaded rows; they
     * drive hasNextPage, hasPrevPage and the range toast.
     */
    private int beginId;
    private int endId;
    /**
     * 0 draws the up arrow beside the sorted column title, any other value draws the down arrow.
     */
    private int turn;
    /**
     * Set when a page request is sent; while it is true clampScroll sends no further request and
     * drawBody draws the loading row.
     */
    private boolean showLoadMore;
    /**
     * Vertical offset of the rows: 0 shows the first row at the top, negative values scroll
     * further down the list, and positive values occur only when maxY has been raised for a
     * previous-page loading row.
     */
    protected int scrollY;
    /**
     * Number of rows that can be at least partly visible in listArea, computed in setRect.
     */
    private int maxVisibleRows;
    private int itemNum;
    private ScreenRect bounds;
    private int viewWidth;
    private int viewHeight;
    private int viewLeft;
    private int viewTop;
    private String noDataText;
    /**
     * Each entry is {left, width}: left is the column's x relative to the start of the content and
     * always equals the previous column's left plus its width.
     */
    private int[][] columnWidths;
    /**
     * 0 shows the full table with clickable titles and region; 1 draws only the title strip with
     * the name header; 2 draws the rows, and tapping the name header switches between 1 and 2.
     */
    private int viewKind;
    /**
     * 0 after scrollTo (and the curve path in updateFling), 1 during a velocity fling, 2 after a
     * touch down that may still become a tap.
     */
    private int scrollMode;
    private int startX;
    private int startY;
    private int finalX;
    private int finalY;
    /**
     * Scroll bounds: maxX and maxY are 0, and minX and minY are the negative overflow of the
     * content. updateMoreFlags adds one row beyond either vertical end for a loading row.
     */
    private int minX;
    private int maxX;
    private int minY;
    private int maxY;
    private long startTime;
    private int duration;
    /**
     * Time scale, displacement and decay factor used only by the scrollMode 0 path of updateFling
     * through flingCurve; deltaX and deltaY come from setFinalX and setFinalY.
     */
    private float scaleFactor;
    private float deltaX;
    private float deltaY;
    private float decayFactor;
    /**
     * Unit direction of the fling velocity, set by startFling and used to split the travelled
     * distance between the axes.
     */
    private float dirX;
    private float dirY;
    private boolean dragging;
    /**
     * First and last row indices that intersect listArea, recomputed by clampScroll; lastRow can
     * go past the last loaded row.
     */
    private int firstRow;
    private int lastRow;
    private int rowOffset;
    private int tailRows;
    /**
     * One-based: 0 means no row is selected, and getSelection subtracts one to get the row index.
     */
    private int selectedRow;
    /**
     * Selected title column in display order; columnOrder maps it to a data column.
     */
    private int selectedColumn;
    /**
     * Width and height of the edge triangles that drawBody draws beside the title strip.
     */
    private int arrowMargin;
    private int arrowSize;
    /**
     * Direction codes stored in scrollDirection; 0 means no direction.
     */
    private int dirUp;
    private int dirDown;
    private int dirLeft;
    private int dirRight;
    /**
     * Per-row Hashtable records kept in the same order and trimmed the same way as rowData by
     * appendRecords.
     */
    private Vector tradeRecords;
    private String[] headers;
    /**
     * rowData holds a String[] per row; rowColors holds the int[] of cell colors and rowCodes the
     * row's code at the same index. All three must stay the same length.
     */
    private Vector rowData;
    private Vector rowCodes;
    private Vector rowColors;
    private Vector rowIds;
    /**
     * Field code for each data column; setRows uses it to translate raw values in mode 1.
     */
    private String[] fieldNames;
    /**
     * Texts and colors of the region row, indexed by display column.
     */
    private String[] regionData;
    private int[] regionColors;
    private String regionCode;
    private String[][][] d3Data;
    private int[][][] d3Color;
    private int[] d3Ids;
    private int contentHeight;
    private int contentWidth;
    private boolean hasTwoRow;
    /**
     * Maps a display column to a data column; when null, both indices are the same.
     */
    private byte[] columnOrder;
    /**
     * Indexed by data column; only true entries react to taps and draw the sort highlight.
     */
    private boolean[] canClick;
    /**
     * Number of display columns counted in the content width and open to column selection; it
     * defaults to the column count when no columnOrder is set.
     */
    private int visibleColumns;
    private String stockName;
    private Drawable bgDrawable;
    private Drawable headerBg;
    private Bitmap selectedBitmap;
    private Bitmap focusBitmap;
    private Bitmap loadingIcon;
    private Bitmap upArrowIcon;
    private Bitmap downArrowIcon;
    /**
     * True when more rows exist after endId or before beginId; only set while scrolling is off,
     * that is while paging.
     */
    private boolean hasNextPage;
    private boolean hasPrevPage;
    /**
     * Offscreen bitmap of the loading icon's size; drawLoading rotates the icon into it and then
     * draws it on the view.
     */
    private Bitmap spinBitmap;
    private Canvas spinCanvas;
    /**
     * rowCount and columnCount come from rowData in updateScrollRange; newRowCount is the size of
     * the latest mode 1 batch; allLength is the total row count reported by the host.
     */
    private int rowCount;
    private int columnCount;
    private int newRowCount;
    private int allLength;
    /**
     * 3 appends the next page at the end and 2 inserts the previous page at the front; clampScroll
     * sets it before each request.
     */
    private int appendMode;
    private Toast toast;
    private Rect noDataRect;
    private boolean pressed;
    private boolean hasRegion;
    /**
     * Rotation of the loading icon in degrees, advanced 30 per drawLoading call, so 12 frames make
     * a full turn.
     */
    int spinAngle;
    private Context context;
    private WindowsManager windowsManager;
    private boolean scrollable;
    private int bgResId;
    private int headerBgResId;
    /**
     * Deceleration in px/s² applied to flings, scaled with screen density and the platform scroll
     * friction.
     */
    private final float flingFriction;
    private Paint textPaint;
    private Paint boldPaint;
    private Paint bitmapPaint;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private int touchSlop;
    /**
     * Column width that handleClick uses to turn a title tap into a column index.
     */
    private int textRowHeight;
    private int rowHeight;
    private int headerHeight;
    /**
     * Height of the region row, fixed at the initial rowHeight so shrinkText does not change it.
     */
    private int fixedRowHeight;
    /**
     * Position the current fling has reached; computeScroll copies it into scrollX and scrollY.
     */
    private int currX;
    private int currY;

    public TableLayoutTrade(Context context) {
        this(context, (AttributeSet)null);
    }

    public TableLayoutTrade(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TableLayoutTrade(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.dirX = 0.0F;
        this.dirY = 1.0F;
        // No fling runs yet, so the first touch is a tap and not the catch of a fling.
        this.flingDone = true;
        this.dragging = false;
        this.firstRow = 0;
        this.lastRow = 0;
        this.rowOffset = 0;
        this.tailRows = 0;
        this.selectedRow = 0;
        this.selectedColumn = 0;
        this.arrowMargin = 6;
        this.arrowSize = 10;
        this.dirUp = 1;
        this.dirDown = 2;
        this.dirLeft = 3;
        this.dirRight = 4;
        this.headers = null;
        this.rowData = null;
        this.rowCodes = null;
        this.rowColors = null;
        this.rowIds = null;
        this.fieldNames = null;
        this.regionData = null;
        this.regionColors = null;
        this.regionCode = null;
        this.d3Data = (String[][][])null;
        this.d3Color = (int[][][])null;
        this.d3Ids = null;
        this.contentHeight = 0;
        this.contentWidth = 0;
        this.hasTwoRow = true;
        this.columnOrder = null;
        this.canClick = null;
        this.visibleColumns = 0;
        this.stockName = "股票名称";
        this.bgDrawable = null;
        this.headerBg = null;
        this.selectedBitmap = null;
        this.focusBitmap = null;
        this.loadingIcon = null;
        this.upArrowIcon = null;
        this.downArrowIcon = null;
        this.hasNextPage = false;
        this.hasPrevPage = false;
        this.spinBitmap = null;
        this.spinCanvas = null;
        this.rowCount = 0;
        this.columnCount = 0;
        this.newRowCount = 0;
        this.allLength = 0;
        this.appendMode = 3;
        this.noDataRect = null;
        this.pressed = false;
        this.hasRegion = false;
        this.spinAngle = 0;
        this.context = context;
        this.windowsManager = (WindowsManager)this.context;
        // The attributes give scrolling, the name-column title and two background drawables; the
        // title replaces the default name set above.
        TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds.StyleableIds.DZHLayoutAttrs);
        this.scrollable = array.getBoolean(ResourceIds.StyleableIds.DZHLayoutAttrs_scroll, true);
        this.stockName = array.getString(ResourceIds.StyleableIds.DZHLayoutAttrs_stockName);
        this.bgResId = array.getResourceId(ResourceIds.StyleableIds.DZHLayoutAttrs_background, 0);
        this.headerBgResId = array.getResourceId(ResourceIds.StyleableIds.DZHLayoutAttrs_headerBackground, ResourceIds.DrawableIds.tableHeaderBg);
        array.recycle();
        // The same friction feeds startFling's duration and distance, updateFling's position and
        // getCurrVelocity.
        this.flingFriction = context.getResources().getDisplayMetrics().density * 160.0F * 386.0878F * ViewConfiguration.getScrollFriction();
        this.textPaint = new Paint(1);
        this.textPaint.setTextSize((float)GlobalState.fontSize);
        this.boldPaint = new Paint(1);
        this.boldPaint.setTextSize((float)GlobalState.smallTextSize);
        this.boldPaint.setFakeBoldText(true);
        this.bitmapPaint = new Paint();
        ViewConfiguration configuration = ViewConfiguration.get(this.context);
        float density = context.getResources().getDisplayMetrics().density;
        // 50 dp/s and 4000 dp/s rounded to pixels; at density 2.0 that is 100 and 8000 px/s.
        this.minFlingVelocity = (int)(50.0F * density + 0.5F);
        this.maxFlingVelocity = (int)(density * 4000.0F + 0.5F);
        this.touchSlop = configuration.getScaledTouchSlop();
        // With fontSize 20 this gives 90 px per title column for handleClick.
        this.textRowHeight = GlobalState.fontSize * 4 + 10;
        this.rowHeight = GlobalState.rowHeight;
        this.headerHeight = GlobalState.headerHeight;
        this.fixedRowHeight = this.rowHeight;
        this.currX = 0;
        this.currY = 0;
        // Created here so the setRows, clearData and getter calls can use them before any data
        // arrives.
        this.rowData = new Vector();
        this.rowColors = new Vector();
        this.rowCodes = new Vector();
        this.rowIds = new Vector();
        this.tradeRecords = new Vector();
        this.toast = Toast.makeText(this.context, "", Toast.LENGTH_SHORT);
        // Must run after windowsManager and rowHeight are set, because the loading icon is scaled
        // from rowHeight; setHeaders later needs the up-arrow bitmap loaded here.
        this.initBitmaps();
    }


    private float flingCurve(float input) {
        // Below 1 the curve is scaled - (1 - e^-scaled); from 1 on it rises from 0.36787945 (the
        // first branch's value at 1) towards 1. For scaled 0.5 the result is 0.5 - 0.3935 ≈ 0.1065
        // of flingDate.
        float scaled = this.decayFactor * input;
        return (scaled < 1.0F ? scaled - (1.0F - (float) Math.exp((double) (-scaled))) : (1.0F - (float)Math.exp((double)(1.0F - scaled))) * (1.0F - 0.36787945F) + 0.36787945F) * this.flingDate;
    }

    // side 0 points left, any other value points right
    private void drawSortArrow(int side, int left, int top, int width, int height, Canvas canvas) {
        // Draws a filled triangle whose apex is at the left or right edge and whose base spans the
        // other edge, in the given box. It sets the color on DrawUtil's shared paint, so later
        // DrawUtil calls inherit it until they set their own.
        int middleY;
        if(side == 0) {
            middleY = top + height / 2;
            int right = left + width;
            DrawUtil.textPaint.setColor(Color.CYAN);
            DrawUtil.fillTriangle(left + 1, middleY, right, top + 1, right, top + height - 1, canvas);
        } else {
            middleY = height / 2 + top;
            DrawUtil.textPaint.setColor(Color.CYAN);
            DrawUtil.fillTriangle(left + width - 1, middleY, left + 1, top + 1, left + 1, top + height - 1, canvas);
        }
    }

    private void drawLoading(Canvas canvas, int x, int y) {
        // The label goes to the right of the icon, centred in a row of rowHeight; the icon turns
        // about its centre by spinAngle, and spinAngle then advances so that each redraw shows the
        // next step.
        canvas.save();
        this.textPaint.setColor(Color.WHITE);
        DrawUtil.drawAlignedTextWithPaint("载入中...", x + this.loadingIcon.getWidth(), y + (this.rowHeight - GlobalState.fontSize >> 1), Paint.Align.LEFT, canvas, this.textPaint);
        this.spinCanvas.save();
        this.spinCanvas.rotate((float)this.spinAngle, (float)(this.spinBitmap.getWidth() / 2), (float)(this.spinBitmap.getHeight() / 2));
        this.spinAngle = (this.spinAngle + 30) % 360;
        this.spinCanvas.drawBitmap(this.loadingIcon, 0.0F, 0.0F, this.bitmapPaint);
        this.spinCanvas.restore();
        canvas.drawBitmap(this.spinBitmap, (float)x, (float)y, this.bitmapPaint);
        canvas.restore();
    }

    private void drawCell(Canvas canvas, int width, String text, int x, int y, int align, int color) {
        // Null text draws nothing. The text is centred vertically in a row: with rowHeight 40 and
        // fontSize 20 it starts 10 px below y. Align 1 centres it in width, 8 puts it flush right,
        // and any other value puts it flush left. The bold flag it sets on textPaint stays on for
        // later draws.
        if(text != null) {
            this.textPaint.setFakeBoldText(true);
            this.textPaint.setColor(color);
            if(align == 1) {
                DrawUtil.drawAlignedTextWithPaint(text, x + width / 2, y + (this.rowHeight - GlobalState.fontSize) / 2, Paint.Align.CENTER, canvas, this.textPaint);
            } else if(align == 8) {
                DrawUtil.drawAlignedTextWithPaint(text, x + width, y + (this.rowHeight - GlobalState.fontSize) / 2, Paint.Align.RIGHT, canvas, this.textPaint);
            } else {
                DrawUtil.drawAlignedTextWithPaint(text, x, y + (this.rowHeight - GlobalState.fontSize) / 2, Paint.Align.LEFT, canvas, this.textPaint);
            }

        }
    }

    private void drawTwoLineCell(Canvas canvas, int width, String topText, String bottomText, int x, int y, int align, int topColor, int bottomColor) {
        // Both lines must be non-null. The top line starts 4 px below y in textPaint, and the
        // bottom line, in the small bold paint, ends 4 px above the row's bottom edge.
        if(topText != null && bottomText != null) {
            this.textPaint.setFakeBoldText(false);
            this.textPaint.setColor(topColor);
            this.boldPaint.setColor(bottomColor);
            int centerX = x + width / 2;
            DrawUtil.drawAlignedTextWithPaint(topText, centerX, y + 4, Paint.Align.CENTER, canvas, this.textPaint);
            DrawUtil.drawAlignedTextWithPaint(bottomText, centerX, this.rowHeight + y - 4 - GlobalState.smallTextSize, Paint.Align.CENTER, canvas, this.boldPaint);
        }
    }

    private void measureColumns(String[][] rows) {
        // Widens each column to fit its widest cell plus 12 px of padding and never narrows it.
        // Each column's left is recomputed from the previous column when its turn comes, so
        // widening one column shifts every later column. Each row needs at least as many cells as
        // there are headers.
        if(this.columnWidths != null) {
            for(int column = 0; column < this.headers.length; ++column) {
                for(int row = 0; row < rows.length; ++row) {
                    int width = DrawUtil.measureTextWidthWithPaint(rows[row][column], this.textPaint) + 12;
                    int[] entry = this.columnWidths[column];
                    int left;
                    if(column == 0) {
                        this.columnWidths[column][0] = 0;
                        left = 0;
                    } else {
                        // Example: column 0 is 80 wide, so column 1's left is 80; if a column 1
                        // cell measures 70 + 12 = 82, its width becomes 82 and column 2 later gets
                        // left 162.
                        left = this.columnWidths[column - 1][0] + this.columnWidths[column - 1][1];
                    }

                    entry[0] = left;
                    this.columnWidths[column][1] = this.columnWidths[column][1] > width ? this.columnWidths[column][1] : width;
                    // Region texts count towards the width of the columns they fall into, so the
                    // region row fits under the same columns.
                    if(this.regionData != null && column < this.regionData.length) {
                        int regionWidth = DrawUtil.measureTextWidthWithPaint(this.regionData[column], this.textPaint) + 12;
                        int[] regionEntry = this.columnWidths[column];
                        int regionLeft;
                        if(column == 0) {
                            this.columnWidths[column][0] = 0;
                            regionLeft = 0;
                        } else {
                            regionLeft = this.columnWidths[column - 1][0] + this.columnWidths[column - 1][1];
                        }

                        regionEntry[0] = regionLeft;
                        this.columnWidths[column][1] = this.columnWidths[column][1] > regionWidth ? this.columnWidths[column][1] : regionWidth;
                    }
                }
            }

        }
    }

    public void shrinkText() {
        // Font shrinks to 4/5 and row and title heights to 7/8 of the global values; call it
        // before setRect so that the areas use the new heights. textRowHeight is scaled from its
        // current value, so it shrinks again on each call.
        this.textPaint.setTextSize((float)(GlobalState.fontSize * 4 / 5));
        this.textRowHeight = this.textRowHeight * 4 / 5;
        this.rowHeight = GlobalState.rowHeight * 7 / 8;
        this.headerHeight = GlobalState.headerHeight * 7 / 8;
    }

    public void handleClick(int x, int y) {
        // In kind 0 a tap in the title strip selects a column, a tap in the region row presses it,
        // and a tap in the list selects a row; in other kinds only the name header and, in kind 2,
        // the rows react.
        if(this.viewKind == 0) {
            if(this.titleArea.isVisibleIn(x, y)) {
                if(x > this.columnWidths[0][1]) {
                    // Columns are taken to be textRowHeight wide: with textRowHeight 90 and
                    // scrollX 0, x 200 gives 200 / 90 = column 2, and x 180, an exact multiple,
                    // gives column 1.
                    if((x - this.scrollX) % this.textRowHeight == 0) {
                        this.selectedColumn = (x - this.scrollX) / this.textRowHeight - 1;
                    } else {
                        this.selectedColumn = (x - this.scrollX) / this.textRowHeight;
                    }
                } else {
                    this.selectedColumn = 0;
                }

                this.onSelectColumn();
                this.pressed = false;
            } else if(this.headerArea != null && this.headerArea.isVisibleIn(x, y)) {
                this.pressed = true;
                // The pressed flag makes drawRegion highlight the row and makes drawHeader hide
                // the row selection.
                this.windowsManager.onSettingsChanged();
            } else if(this.listArea.isVisibleIn(x, y)) {
                int offset = y - this.listArea.getTop();
                // Rows are counted in content coordinates. With rowHeight 40, scrollY -40 and a
                // tap 50 px into the list, 90 / 40 = 2 with a remainder, so selectedRow is 3, the
                // third row. A tap exactly on a boundary goes to the row above.
                int row = (offset - this.scrollY) / this.rowHeight;
                if((offset - this.scrollY) % this.rowHeight == 0) {
                    this.selectedRow = row;
                } else {
                    this.selectedRow = row + 1;
                }

                this.pressed = false;
                this.windowsManager.onRefresh();
            }
        } else if(this.titleArea.isVisibleIn(x, y)) {
            // Only the name header toggles between kinds 1 and 2; other title taps just clear
            // pressed.
            if(x <= this.columnWidths[0][1]) {
                if(this.viewKind == 1) {
                    this.viewKind = 2;
                } else {
                    this.viewKind = 1;
                }
            }

            this.pressed = false;
        } else if(this.viewKind == 2 && this.listArea.isVisibleIn(x, y)) {
            int offset = y - this.listArea.getTop();
            int row = (offset - this.scrollY) / this.rowHeight;
            if((offset - this.scrollY) % this.rowHeight == 0) {
                this.selectedRow = row;
            } else {
                this.selectedRow = row + 1;
            }

            this.pressed = false;
            this.windowsManager.onRefresh();
        }

    }

    public void startFling(int fromX, int fromY, int velocityX, int velocityY) {
        // Mode 1 makes updateFling use the deceleration formula and lets the touch-up code know
        // that a fling started.
        this.scrollMode = 1;
        this.flingDone = false;
        float velocity = (float)Math.hypot((double)velocityX, (double)velocityY);
        // The larger velocity component decides the direction that clampScroll and updateFling
        // check at the bounds.
        if(Math.abs(velocityX) > Math.abs(velocityY)) {
            if(velocityX < 0) {
                this.scrollDirection = this.dirLeft;
            } else {
                this.scrollDirection = this.dirRight;
            }
        } else if(velocityY < 0) {
            this.scrollDirection = this.dirUp;
        } else {
            this.scrollDirection = this.dirDown;
        }

        this.flingVelocity = velocity;
        // time in ms until friction brings the velocity to zero
        this.duration = (int)(1000.0F * velocity / this.flingFriction);
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = fromX;
        this.startY = fromY;
        // Zero velocity gives a direction of (1, 1) instead of dividing by zero; the distance is
        // then 0 anyway.
        this.dirX = velocity == 0.0F ? 1.0F : (float)velocityX / velocity;
        this.dirY = velocity == 0.0F ? 1.0F : (float)velocityY / velocity;
        // Distance until the speed reaches zero: v² / (2f). With v = 2000 and f = 10000 the fling
        // lasts 200 ms and covers 200 px, and the end point is clamped to the scroll bounds.
        int distance = (int)(velocity * velocity / (2.0F * this.flingFriction));
        this.finalX = Math.round((float)distance * this.dirX) + fromX;
        this.finalX = Math.min(this.finalX, this.maxX);
        this.finalX = Math.max(this.finalX, this.minX);
        this.finalY = Math.round((float)distance * this.dirY) + fromY;
        this.finalY = Math.min(this.finalY, this.maxY);
        this.finalY = Math.max(this.finalY, this.minY);
    }

    public void appendRecords(int mode, TradeResponse response) {
        // A null response changes nothing. Mode 1 appends or prepends according to appendMode; any
        // other mode overwrites records from index 0 and needs at least that many records already
        // stored.
        if(response != null) {
            List records = Arrays.asList(response.getRows());
            // Like setRows, this trims by rowCount, which setRows updates; calling this before
            // setRows keeps both trims based on the same count.
            if(mode == 1 && !this.scrollable) {
                int size = records.size();
                // at most 50 records are kept while paging
                if(this.rowCount + size > 50) {
                    if(this.appendMode == 3) {
                        // Next-page batches drop as many of the oldest records from the front as
                        // arrive.
                        for(int index = 0; index < size; ++index) {
                            if(!this.tradeRecords.isEmpty()) {
                                this.tradeRecords.removeElementAt(0);
                            }
                        }
                    } else if(this.appendMode == 2) {
                        // Previous-page batches drop rowCount - 1 - lowest records from the end:
                        // with rowCount 50 and 20 new records, lowest is 29 and records 49 to 30
                        // are removed. If the batch is at least rowCount - 1, one record is kept.
                        int lowest = 0;
                        if(this.rowCount - 1 - size > 0) {
                            lowest = this.rowCount - 1 - size;
                        }

                        for(int index = this.rowCount - 1; index > lowest; --index) {
                            this.tradeRecords.removeElementAt(this.tradeRecords.size() - 1);
                        }
                    }
                }
            }

            for(int index = 0; index < records.size(); ++index) {
                if(mode == 1) {
                    if(this.appendMode == 3) {
                        this.tradeRecords.add(records.get(index));
                    } else if(this.appendMode == 2) {
                        // Inserting at index i keeps the new batch in its own order ahead of the
                        // existing records.
                        this.tradeRecords.add(index, records.get(index));
                    }
                } else {
                    this.tradeRecords.set(index, records.get(index));
                }
            }

        }
    }

    public void setRows(int mode, String[][] rows, int[][] colors) {
        int emptyBeginId = 0;
        // A null or empty batch changes nothing, not even the scroll range or page flags.
        if(rows != null && rows.length != 0) {
            if(mode == 1 && !this.scrollable) {
                this.newRowCount = rows.length;
                // at most 50 rows are kept while paging
                if(this.rowCount + this.newRowCount > 50) {
                    if(this.appendMode == 3) {
                        // Next-page batches drop one row from the front of each of the three
                        // Vectors per new row, so the Vectors stay aligned.
                        for(int index = 0; index < this.newRowCount; ++index) {
                            if(!this.rowData.isEmpty() && !this.rowColors.isEmpty() && !this.rowCodes.isEmpty()) {
                                this.rowData.removeElementAt(0);
                                this.rowColors.removeElementAt(0);
                                this.rowCodes.removeElementAt(0);
                            }
                        }
                    } else if(this.appendMode == 2) {
                        // Previous-page batches drop rows from the end of the three Vectors; see
                        // appendRecords for the same count worked through.
                        int lowest = 0;
                        if(this.rowCount - 1 - this.newRowCount > 0) {
                            lowest = this.rowCount - 1 - this.newRowCount;
                        }

                        for(int index = this.rowCount - 1; index > lowest; --index) {
                            this.rowData.removeElementAt(this.rowData.size() - 1);
                            this.rowColors.removeElementAt(this.rowColors.size() - 1);
                            this.rowCodes.removeElementAt(this.rowCodes.size() - 1);
                        }
                    }
                }
            }

            for(int row = 0; row < rows.length; ++row) {
                // The last cell is the row's code; it is captured here before the cell is
                // shortened below, so rowCodes keeps the full value.
                String code = rows[row][rows[0].length - 1];

                // Shortens the name one character at a time while it is wider than the name
                // column, but never to 15 characters or fewer.
                for(; DrawUtil.measureTextWidthAtSize(rows[row][0], GlobalState.fontSize) > this.columnWidths[0][1] && rows[row][0].length() > 15; rows[row][0] = rows[row][0].substring(0, rows[row][0].length() - 1)) {
                    ;
                }

                // A first-cell color of -1 marks the row by adding a star to its name, only in
                // two-line mode.
                if(colors[row][0] == -1 && this.hasTwoRow) {
                    rows[row][0] = rows[row][0] + "*";
                }

                // Codes longer than 2 characters are shown through Functions.stripMarketPrefix,
                // while rowCodes keeps the unchanged value.
                if(rows[row][rows[0].length - 1].length() > 2) {
                    rows[row][rows[0].length - 1] = Functions.stripMarketPrefix(rows[row][rows[0].length - 1]);
                }

                // In mode 1 each column whose field code matches one of six codes has its raw
                // value replaced by the TradeHelper name for it; codes past the row's length are
                // skipped.
                if(mode == 1 && this.fieldNames != null) {
                    for(int field = 0; field < this.fieldNames.length; ++field) {
                        if(this.fieldNames[field].equals("1026")) {
                            if(field < rows[row].length) {
                                rows[row][field] = TradeHelper.getEntrustTypeName(rows[row][field]);
                            }
                        } else if(this.fieldNames[field].equals("1028")) {
                            if(field < rows[row].length) {
                                rows[row][field] = TradeHelper.getCurrencyName(rows[row][field]);
                            }
                        } else if(this.fieldNames[field].equals("1214")) {
                            if(field < rows[row].length) {
                                rows[row][field] = TradeHelper.getRevocableName(rows[row][field]);
                            }
                        } else if(this.fieldNames[field].equals("1193")) {
                            if(field < rows[row].length) {
                                rows[row][field] = TradeHelper.getCapitalFlowName(rows[row][field]);
                            }
                        } else if(this.fieldNames[field].equals("1021")) {
                            if(field < rows[row].length) {
                                rows[row][field] = TradeHelper.getAccountTypeName(rows[row][field]);
                            }
                        } else if(this.fieldNames[field].equals("1338") && field < rows[row].length) {
                            rows[row][field] = TradeHelper.getConfirmName(rows[row][field]);
                        }
                    }
                }

                if(mode == 1) {
                    if(this.appendMode == 3) {
                        this.rowData.add(rows[row]);
                        this.rowColors.add(colors[row]);
                        this.rowCodes.add(code);
                    } else if(this.appendMode == 2) {
                        // Prepended rows go in at their batch index, so the batch keeps its order
                        // ahead of the older rows.
                        this.rowData.add(row, rows[row]);
                        this.rowColors.add(row, colors[row]);
                        this.rowCodes.add(row, code);
                    }
                } else {
                    // Non-append modes replace rows in place from index 0; the Vectors must
                    // already hold at least rows.length entries, or Vector.set throws.
                    this.rowData.set(row, rows[row]);
                    this.rowColors.set(row, colors[row]);
                    this.rowCodes.set(row, code);
                }
            }

            // Widths are updated before updateScrollRange so that the content width uses them;
            // updateScrollRange also refreshes rowCount, which the id arithmetic below needs.
            this.measureColumns(rows);
            this.updateScrollRange();
            if(mode == 1) {
                if(this.appendMode == 3) {
                    // Appending: with sendId 40, 20 new rows and rowCount 50 after trimming, endId
                    // is 59 and beginId 10. Prepending: beginId is sendId and endId follows from
                    // rowCount. Other modes keep the ids.
                    this.endId = this.sendId + rows.length - 1;
                    if(this.rowCount > 0) {
                        this.beginId = this.endId - this.rowCount + 1;
                    } else {
                        this.beginId = emptyBeginId;
                    }
                } else {
                    this.beginId = this.sendId;
                    this.endId = this.beginId + this.rowCount - 1;
                }
            }

            // Must follow updateScrollRange, because updateMoreFlags widens the fresh vertical
            // bounds in place.
            this.updateMoreFlags();
            this.postInvalidate();
        }
    }

    public void drawRegion(Canvas canvas) {
        // Needs headerArea, so nothing is drawn unless the view was laid out with a region row.
        if(this.headerArea != null && this.regionData != null && this.columnWidths != null && this.viewWidth != 0 && this.viewHeight != 0) {
            canvas.save();
            if(this.pressed) {
                int pressedTop = this.headerArea.getTop();
                RectF pressedRect = new RectF((float)this.viewLeft, (float)pressedTop, (float)this.viewWidth, (float)(pressedTop + this.headerArea.getHeight()));
                this.selectedPatch.draw(canvas, pressedRect);
            }

            // The first region cell stays in the fixed name column, and the others are clipped to
            // the right of it and move with scrollX like the body.
            int clipLeft = this.viewLeft + this.columnWidths[0][1];
            int clipRight = this.viewLeft + this.viewWidth;
            int top = this.headerArea.getTop();
            int bottom = top + this.headerArea.getHeight();
            this.drawCell(canvas, this.columnWidths[0][1], this.regionData[0], this.viewLeft, top, 1, this.regionColors[0]);
            canvas.clipRect(new Rect(clipLeft, top, clipRight, bottom));
            int column = 1;

            // The loop stops before the last entry of regionData, so that entry is never drawn.
            while(column < this.regionData.length && column < this.regionData.length - 1) {
                String text = this.regionData[column];
                int color = this.regionColors[column];
                this.drawCell(canvas, this.columnWidths[column][1], text, this.viewLeft + this.scrollX + this.columnWidths[column][0], top, 1, color);
                ++column;
            }

            canvas.restore();
            // The separator is drawn 2 px thick on DrawUtil's shared paint and the width is set
            // back to 1 for the other DrawUtil lines.
            DrawUtil.textPaint.setStrokeWidth(2.0F);
            DrawUtil.drawLineWithColor(this.viewLeft, bottom, this.viewWidth, bottom, -7829368, canvas);
            DrawUtil.textPaint.setStrokeWidth(1.0F);
        }
    }

    public void setLoadMoreEnabled(boolean enabled) {
        // Clearing it hides the loading row and lets clampScroll request another page.
        this.showLoadMore = enabled;
    }

    public boolean shouldIntercept(MotionEvent event) {
        // Returns whether the current gesture is a drag. A move while already dragging returns
        // true without any other checks.
        boolean intercept = true;
        int action = event.getAction();
        if(action != 2 || !this.dragging) {
            float x = event.getX();
            float y = event.getY();
            switch(action & 255) {
                // On touch down, dragging starts only if a fling is still running, so a touch that
                // catches a fling becomes a drag and not a tap.
                case 0:
                    this.downX = x;
                    this.downY = y;
                    if(this.isFlingFinished()) {
                        intercept = false;
                    }

                    this.dragging = intercept;
                    break;
                case 1:
                case 3:
                    this.dragging = false;
                    break;
                case 2:
                    // When all rows fit vertically, a move below the last row never starts a drag.
                    if(this.minY == this.maxY && y > (float)(this.listArea.getTop() + this.contentHeight)) {
                        this.dragging = false;
                        break;
                    }

                    int distanceX = (int)Math.abs(x - this.downX);
                    int distanceY = (int)Math.abs(y - this.downY);
                    // A mostly horizontal move starts a drag only in kind 0 and only past the
                    // touch slop; a mostly vertical move past the slop starts one in any kind.
                    if(distanceX > distanceY) {
                        if(this.viewKind == 0 && distanceX > this.touchSlop) {
                            this.dragging = true;
                        }

                        break;
                    }

                    if(distanceX <= distanceY && distanceY > this.touchSlop) {
                        this.dragging = true;
                    }

                    break;
                default:
                    break;
            }

            intercept = this.dragging;
        }

        return intercept;
    }

    public void initBitmaps() {
        // The selection and focus bitmaps must carry nine-patch chunks, because both NinePatch
        // objects are built from them.
        this.selectedBitmap = DrawUtil.loadBitmap(this.windowsManager.getResources(), ResourceIds.DrawableIds.listSelectedBg);
        this.focusBitmap = DrawUtil.loadBitmap(this.windowsManager.getResources(), ResourceIds.DrawableIds.headerFocusBg);
        this.headerBg = DrawUtil.loadDrawable(this.windowsManager.getResources(), this.headerBgResId);
        if(this.bgResId != 0) {
            this.bgDrawable = DrawUtil.loadDrawable(this.windowsManager.getResources(), this.bgResId);
        }

        this.selectedPatch = new NinePatch(this.selectedBitmap, this.selectedBitmap.getNinePatchChunk(), (String)null);
        this.focusPatch = new NinePatch(this.focusBitmap, this.focusBitmap.getNinePatchChunk(), (String)null);
        this.upArrowIcon = DrawUtil.loadBitmap(this.windowsManager.getResources(), ResourceIds.DrawableIds.sortArrowUp);
        this.downArrowIcon = DrawUtil.loadBitmap(this.windowsManager.getResources(), ResourceIds.DrawableIds.sortArrowDown);
        this.loadingIcon = DrawUtil.loadBitmap(this.windowsManager.getResources(), ResourceIds.DrawableIds.loadingSpinner);
        // The spinner is scaled with the row height: rowHeight 45 gives 1.5 times its size. The
        // offscreen bitmap is created at the scaled size so the rotation fits.
        float scale = (float)this.rowHeight / 30.0F;
        this.loadingIcon = DrawUtil.scaleBitmap(this.loadingIcon, scale, scale);
        this.spinBitmap = Bitmap.createBitmap(this.loadingIcon.getWidth(), this.loadingIcon.getHeight(), Bitmap.Config.ARGB_8888);
        this.spinCanvas = new Canvas(this.spinBitmap);
        this.spinCanvas.drawBitmap(this.loadingIcon, 0.0F, 0.0F, this.bitmapPaint);
        this.spinCanvas.save(31);
        this.spinCanvas.restore();
    }

    public void drawHeader(Canvas canvas) {
        if(this.viewWidth != 0 && this.viewHeight != 0 && this.columnWidths != null) {
            // The selection bar is hidden while the region row is pressed. selectedRow is
            // one-based, so its top is listTop + rowHeight × (selectedRow - 1) + scrollY.
            if(this.viewKind == 0 || this.viewKind == 2) {
                if(this.rowData != null && !this.pressed && this.rowCount > 0 && this.selectedRow > 0 && this.selectedRow <= this.rowData.size()) {
                    int rowTop = this.listArea.getTop() + (this.rowHeight * (this.selectedRow - 1) + this.scrollY);
                    RectF selection = new RectF((float)this.viewLeft, (float)rowTop, (float)this.viewWidth, (float)(rowTop + this.rowHeight));
                    this.selectedPatch.draw(canvas, selection);
                }
            } else if(this.viewKind == 2) {
                DrawUtil.fillRectWithColor(this.viewLeft, this.viewTop, this.viewWidth, this.viewHeight, -16777216, canvas);
            }

            // The title background fills the title strip, which setRect also stores in noDataRect.
            this.headerBg.setBounds(this.noDataRect);
            this.headerBg.draw(canvas);
            int clipLeft = this.columnWidths[0][1];
            int clipRight = clipLeft + this.viewWidth;
            int clipTop = this.viewTop;
            int clipBottom = clipTop + this.headerHeight;
            // Titles go in a clip to the right of the name column and start at display column 1;
            // in two-line mode without columnOrder the last header is skipped, because that column
            // holds the second name line.
            if(this.viewKind != 1) {
                canvas.save();
                canvas.clipRect(new Rect(clipLeft, clipTop, clipRight, clipBottom));
                this.textPaint.setFakeBoldText(false);

                for(int column = 1; column < this.headers.length && (!this.hasTwoRow || this.columnOrder != null || column < this.headers.length - 1) && column < this.headers.length; ++column) {
                    String title;
                    if(this.columnOrder != null) {
                        title = this.headers[this.columnOrder[column]];
                    } else {
                        title = this.headers[column];
                    }

                    this.textPaint.setColor(Color.WHITE);
                    int titleWidth = DrawUtil.measureTextWidthWithPaint(title, this.textPaint);
                    int textX;
                    if(this.selectedColumn != column) {
                        // The title is centred in its column: (width - titleWidth) >> 1 halves the
                        // spare space.
                        textX = this.viewLeft + this.scrollX + this.columnWidths[column][0] + (this.columnWidths[column][1] - titleWidth >> 1);
                    } else {
                        int sortColumn = this.selectedColumn;
                        if(this.columnOrder != null) {
                            sortColumn = this.columnOrder[this.selectedColumn];
                        }

                        // A selected column that can be clicked gets the focus background, its
                        // title moves 2 px in from the left, and the sort arrow goes 2 px after
                        // the text.
                        if(this.canClick == null || !this.canClick[sortColumn]) {
                            textX = this.viewLeft + this.scrollX + this.columnWidths[column][0] + (this.columnWidths[column][1] - titleWidth >> 1);
                        } else {
                            int cellLeft = this.viewLeft + this.scrollX + this.columnWidths[sortColumn][0];
                            RectF focus = new RectF((float)cellLeft, (float)this.viewTop, (float)(this.columnWidths[sortColumn][1] + cellLeft), (float)(this.viewTop + this.headerHeight));
                            this.focusPatch.draw(canvas, focus);
                            textX = this.viewLeft + this.scrollX + this.columnWidths[column][0] + 2;
                            if(this.turn == 0) {
                                DrawUtil.drawBitmap(this.upArrowIcon, titleWidth + textX + 2, this.viewTop + (this.headerHeight - this.upArrowIcon.getHeight() >> 1), canvas);
                            } else {
                                DrawUtil.drawBitmap(this.downArrowIcon, titleWidth + textX + 2, this.viewTop + (this.headerHeight - this.downArrowIcon.getHeight() >> 1), canvas);
                            }
                        }
                    }

                    DrawUtil.drawAlignedTextWithPaint(title, textX, this.viewTop + (this.headerHeight - GlobalState.fontSize >> 1), Paint.Align.LEFT, canvas, this.textPaint);
                }

                canvas.restore();
            }

            this.textPaint.setFakeBoldText(false);
            this.textPaint.setColor(Color.WHITE);
            // Kind 1 shows a right-pointing triangle before the name and kind 2 a downward one,
            // both on the focus background; kind 0 only centres the name.
            if(this.viewKind == 1) {
                RectF nameRect = new RectF((float)this.viewLeft, (float)this.viewTop, (float)(this.viewLeft + this.columnWidths[0][1] + 8), (float)(this.viewTop + this.headerHeight));
                this.focusPatch.draw(canvas, nameRect);
                int triangleSize = GlobalState.fontSize * 5 / 9;
                // The triangle, a 2 px gap and the name are centred together in the name column
                // plus 8 px: a 100 px column, a 10 px triangle and a 60 px name give an x of (108
                // - 2 - 10 - 60) >> 1 = 18.
                int triangleX = this.viewLeft + (this.columnWidths[0][1] + 8 - 2 - triangleSize - DrawUtil.measureTextWidthWithPaint(this.stockName, this.textPaint) >> 1);
                int triangleY = this.viewTop + (this.rowHeight - triangleSize >> 1);
                DrawUtil.textPaint.setColor(-25600);
                DrawUtil.fillTriangle(triangleX, triangleY, triangleX, triangleY + triangleSize, triangleX + triangleSize, triangleY + (triangleSize >> 1), canvas);
                DrawUtil.drawAlignedTextWithPaint(this.stockName, triangleX + triangleSize + 2, (this.headerHeight - GlobalState.fontSize >> 1) + this.viewTop, Paint.Align.LEFT, canvas, this.textPaint);
            } else if(this.viewKind == 2) {
                RectF nameRect = new RectF((float)this.viewLeft, (float)this.viewTop, (float)(this.viewLeft + this.columnWidths[0][1] + 8), (float)(this.viewTop + this.headerHeight));
                this.focusPatch.draw(canvas, nameRect);
                int triangleSize = GlobalState.fontSize * 5 / 9;
                int triangleX = this.viewLeft + (this.columnWidths[0][1] + 8 - 2 - triangleSize - DrawUtil.measureTextWidthWithPaint(this.stockName, this.textPaint) >> 1);
                int triangleY = this.viewTop + (this.rowHeight - triangleSize >> 1);
                DrawUtil.textPaint.setColor(-25600);
                DrawUtil.fillTriangle(triangleX, triangleY, triangleX + triangleSize, triangleY, triangleX + (triangleSize >> 1), triangleY + triangleSize, canvas);
                DrawUtil.drawAlignedTextWithPaint(this.stockName, triangleX + triangleSize + 2, (this.headerHeight - GlobalState.fontSize >> 1) + this.viewTop, Paint.Align.LEFT, canvas, this.textPaint);
            } else {
                int centerX = this.columnWidths[0][1] / 2 + this.viewLeft;
                DrawUtil.drawAlignedTextWithPaint(this.stockName, centerX, this.viewTop + (this.headerHeight - GlobalState.fontSize >> 1), Paint.Align.CENTER, canvas, this.textPaint);
            }

            if(this.rowData != null && this.rowData.size() != 0 && this.viewKind != 1) {
                int left = this.viewLeft;
                int right = this.columnWidths[0][1] + left;
                int listTop = this.listArea.getTop();
                int bottom = this.viewTop + this.viewHeight;
                canvas.save();
                canvas.clipRect(new Rect(left, listTop, right, bottom));
                // lastRow can point past the data, so it is capped at the last loaded row before
                // the name cells are drawn.
                int last = this.lastRow;
                if(last > this.rowCount - 1) {
                    last = this.rowCount - 1;
                }

                for(int row = this.firstRow; row <= last && row < this.rowCount; ++row) {
                    if(((String[])this.rowData.elementAt(row)).length > 0) {
                        String name = ((String[])this.rowData.elementAt(row))[0];
                        int color = ((int[])this.rowColors.elementAt(row))[0];
                        // In two-line mode the second line is the row's last cell, the code
                        // prepared by setRows.
                        String secondLine = ((String[])this.rowData.elementAt(row))[this.columnCount - 1];
                        if(!this.hasTwoRow) {
                            this.drawCell(canvas, this.columnWidths[0][1], name, this.viewLeft, listTop + this.scrollY + this.rowHeight * row, 1, color);
                        } else {
                            this.drawTwoLineCell(canvas, this.columnWidths[0][1], name, secondLine, this.viewLeft, listTop + this.scrollY + this.rowHeight * row, 1, color, -1184275);
                        }
                    }
                }

                canvas.restore();
                int lineLeft = this.viewLeft;
                int lineRight = this.viewLeft + this.viewWidth;
                canvas.save();
                canvas.clipRect(new Rect(lineLeft, listTop, lineRight, bottom));

                // One separator is drawn under each visible row across the whole width, clipped to
                // the list area.
                for(int row = this.firstRow; row <= last && last >= 0; ++row) {
                    DrawUtil.drawLineWithColor(this.viewLeft, listTop + this.scrollY + this.rowHeight * (row + 1), this.viewWidth, listTop + this.scrollY + this.rowHeight * (row + 1), -12303292, canvas);
                }

                canvas.restore();
            }
        }

    }

    public void updateScrollRange() {
        int listHeight = 0;
        // With no rows nothing changes, not even rowCount; clearData resets that itself.
        if(this.rowData != null && this.rowData.size() != 0) {
            this.columnCount = ((String[])this.rowData.elementAt(0)).length;
            this.rowCount = this.rowData.size();
            if(this.columnOrder == null) {
                this.visibleColumns = this.columnCount;
            }

            // In two-line mode the first visibleColumns columns are summed; in one-line mode the
            // sum also takes the next column, bounded by the array length. With columnOrder,
            // widths are taken through the mapping.
            if(this.hasTwoRow) {
                this.contentWidth = 0;
                if(this.columnOrder == null) {
                    for(int column = 0; column < this.visibleColumns && column < this.columnWidths.length; ++column) {
                        this.contentWidth += this.columnWidths[column][1];
                    }
                } else {
                    for(int column = 0; column < this.visibleColumns; ++column) {
                        byte ordered = this.columnOrder[column];
                        if(ordered < this.columnWidths.length) {
                            this.contentWidth = this.columnWidths[ordered][1] + this.contentWidth;
                        }
                    }
                }
            } else {
                this.contentWidth = 0;
                if(this.columnOrder == null) {
                    for(int column = 0; column <= this.visibleColumns && column < this.columnWidths.length; ++column) {
                        this.contentWidth += this.columnWidths[column][1];
                    }
                } else {
                    for(int column = 0; column <= this.visibleColumns && column < this.columnWidths.length; ++column) {
                        byte ordered = this.columnOrder[column];
                        if(ordered < this.columnWidths.length) {
                            this.contentWidth = this.columnWidths[ordered][1] + this.contentWidth;
                        }
                    }
                }
            }

            // Example: 30 rows of 40 px in a 500 px list give minY -700; 600 px of content in a
            // 400 px view at left 0 gives minX -200.
            this.contentHeight = this.rowHeight * this.rowCount;
            this.maxX = 0;
            if(this.contentWidth > this.viewWidth) {
                this.minX = this.viewLeft - (this.contentWidth - this.viewWidth);
            } else {
                this.minX = this.maxX;
            }

            this.maxY = 0;
            if(this.listArea != null) {
                listHeight = this.listArea.getHeight();
            }

            if(this.contentHeight > listHeight) {
                this.minY = 0 - (this.contentHeight - listHeight);
            } else {
                this.minY = this.maxY;
            }

            // Only scrollX is pulled back into range here; scrollY is left as it is.
            if(this.scrollX > this.maxX) {
                this.scrollX = this.maxX;
            } else if(this.scrollX < this.minX) {
                this.scrollX = this.minX;
            }
        }

    }

    public void drawBody(Canvas canvas) {
        if(this.rowData != null && this.rowData.size() != 0 && this.viewWidth != 0 && this.viewHeight != 0) {
            canvas.save();
            // The body is clipped to the right of the name column, so cells scrolled left slide
            // under it.
            int clipLeft = this.columnWidths[0][1];
            int clipRight = this.viewWidth + clipLeft;
            int listTop = this.listArea.getTop();
            int clipBottom = this.viewTop + this.viewHeight;
            canvas.clipRect(new Rect(clipLeft, listTop, clipRight, clipBottom));
            int offsetX = this.scrollX;
            int offsetY = this.scrollY;

            for(int column = 1; column < this.headers.length; ++column) {
                if(column != 0) {
                    // In two-line mode without columnOrder the last column is left out, as in the
                    // titles, because it feeds the second name line.
                    if(this.hasTwoRow && this.columnOrder == null && column >= this.visibleColumns - 1) {
                        break;
                    }

                    for(int row = this.firstRow; row <= this.lastRow && row < this.rowCount; ++row) {
                        if(((String[])this.rowData.elementAt(row)).length > 0) {
                            String text;
                            int color;
                            int width;
                            if(this.columnOrder != null) {
                                text = ((String[])this.rowData.elementAt(row))[this.columnOrder[column]];
                                color = ((int[])this.rowColors.elementAt(row))[this.columnOrder[column]];
                                width = this.columnWidths[this.columnOrder[column]][1];
                            } else {
                                text = ((String[])this.rowData.elementAt(row))[column];
                                color = ((int[])this.rowColors.elementAt(row))[column];
                                width = this.columnWidths[column][1];
                            }

                            // The cell's x comes from the display column's left, while its text,
                            // color and width come from the mapped data column.
                            this.drawCell(canvas, width, text, this.viewLeft + offsetX + this.columnWidths[column][0], listTop + offsetY + this.rowHeight * row, 1, color);
                        }
                    }
                }
            }

            canvas.restore();
            if(this.showLoadMore) {
                // A loading row is drawn under the last row once it scrolls into view, and another
                // above the first row while scrollY is positive; both are drawn only while a
                // request is pending.
                if(this.hasNextPage && this.lastRow >= this.rowCount) {
                    this.drawLoading(canvas, this.viewLeft, listTop + offsetY + this.rowHeight * this.rowCount);
                    DrawUtil.drawLineWithColor(this.viewLeft, listTop + offsetY + this.rowHeight * (this.rowCount + 1), this.viewWidth, listTop + offsetY + this.rowHeight * (this.rowCount + 1), -256, canvas);
                }

                if(this.hasPrevPage && this.scrollY > 0 && this.firstRow == 0) {
                    this.drawLoading(canvas, this.viewLeft, listTop + offsetY - this.rowHeight);
                    DrawUtil.drawLineWithColor(this.viewLeft, listTop + offsetY, this.viewWidth, listTop + offsetY, -256, canvas);
                }
            }

            // The triangles at the right edge and just right of the name column show that the
            // columns scroll sideways.
            this.drawSortArrow(1, this.viewLeft + this.viewWidth - this.arrowMargin, this.viewTop + 1, this.arrowMargin, this.arrowSize, canvas);
            this.drawSortArrow(0, this.viewLeft + this.columnWidths[0][1] + 1, this.viewTop + 1, this.arrowMargin, this.arrowSize, canvas);
        }

    }

    public void computeScroll() {
        // Called from dispatchDraw for kinds 0 and 2. Each call moves the scroll offset to the
        // fling's current position; clampScroll then updates the visible rows and may request a
        // page, and postInvalidate asks for the next frame until updateFling returns false.
        if(this.updateFling()) {
            int oldX = this.scrollX;
            int oldY = this.scrollY;
            int newX = this.getCurrX();
            int newY = this.getCurrY();
            if(newX != oldX || newY != oldY) {
                this.scrollX = newX;
                this.scrollY = newY;
                this.clampScroll();
            }

            this.postInvalidate();
        }

    }

    public void updateMoreFlags() {
        // Both flags are only set while scrolling is off. With allLength 120, beginId 10 and endId
        // 59, both are true.
        this.hasNextPage = false;
        this.hasPrevPage = false;
        if(!this.scrollable) {
            if(this.endId < this.allLength - 1) {
                this.hasNextPage = true;
            }

            if(this.beginId > 0) {
                this.hasPrevPage = true;
            }
        }

        // Extends the vertical range by one row at each end that has more data, so the loading row
        // can scroll into view. The change is made in place, so this must run right after
        // updateScrollRange.
        if(this.hasNextPage) {
            this.minY -= this.rowHeight;
        }

        if(this.hasPrevPage) {
            this.maxY += this.rowHeight;
        }

        this.clampScroll();
    }

    public void drawNoData(Canvas canvas) {
        // The message shows only while the text is non-empty and there are no rows; once rows
        // exist the text is cleared, so it must be set again before it can show.
        if(this.noDataText != null && !this.noDataText.equals("")) {
            if(this.rowData != null && this.rowData.size() <= 0) {
                canvas.save();
                int listTop = this.listArea.getTop();
                // Width 0 with centre alignment puts the message's centre at the middle of the
                // view.
                this.drawCell(canvas, 0, this.noDataText, this.viewWidth / 2, listTop, 1, -1);
                DrawUtil.drawLineWithColor(this.viewLeft, this.rowHeight + listTop, this.viewWidth, this.rowHeight + listTop, -12303292, canvas);
                canvas.restore();
            } else {
                this.noDataText = "";
            }
        }

    }

    public void dispatchDraw(Canvas canvas) {
        // Children are drawn first, then the background, the titles and name column, then the body
        // and region for kinds 0 and 2, with the no-data message last on top. The background is
        // only drawn when a resource id was given, which is also when bgDrawable was loaded.
        super.dispatchDraw(canvas);
        if(this.bgResId != 0) {
            this.bgDrawable.setBounds(new Rect(0, 0, this.viewWidth, this.viewHeight));
            this.bgDrawable.draw(canvas);
        }

        this.drawHeader(canvas);
        if(this.viewKind == 0 || this.viewKind == 2) {
            this.drawBody(canvas);
            this.drawRegion(canvas);
            this.computeScroll();
        }

        this.drawNoData(canvas);
    }

    public final boolean isFlingFinished() {
        // True until startFling or setFinalX/setFinalY starts a new scroll, and true again after
        // finishFling or when the duration runs out.
        return this.flingDone;
    }

    public boolean updateFling() {
        // Returns true while the fling gives a new position, including the last step that jumps to
        // the target; returns false once finished, or when the content is already at the edge it
        // is moving towards.
        boolean running = false;
        if(this.flingDone) {
            return false;
        } else {
            int elapsed = (int)(AnimationUtils.currentAnimationTimeMillis() - this.startTime);
            if(elapsed >= this.duration) {
                // A vertical fling that runs its full time shows the visible range.
                if(this.scrollDirection == this.dirUp || this.scrollDirection == this.dirDown) {
                    this.showRangeToast();
                }

                this.currX = this.finalX;
                this.currY = this.finalY;
                this.flingDone = true;
                return true;
            } else {
                float progress;
                float seconds;
                switch(this.scrollMode) {
                    case 0:
                        // The curve path moves from the start by the fraction flingCurve gives for
                        // the scaled elapsed time, times deltaX and deltaY.
                        progress = this.flingCurve((float)elapsed * this.scaleFactor);
                        this.currX = this.startX + Math.round(this.deltaX * progress);
                        this.currY = Math.round(progress * this.deltaY) + this.startY;
                        break;
                    case 1:
                        // Checked before the new position is computed: a fling pushing against the
                        // bound it has reached stops there at once, and vertical stops show the
                        // range toast.
                        if(this.scrollX >= this.maxX && this.scrollDirection == this.dirRight) {
                            this.scrollX = this.maxX;
                            this.clampScroll();
                            this.finishFling();
                            return false;
                        }

                        if(this.scrollX <= this.minX && this.scrollDirection == this.dirLeft) {
                            this.scrollX = this.minX;
                            this.clampScroll();
                            this.finishFling();
                            return false;
                        }

                        if(this.scrollY <= this.minY && this.scrollDirection == this.dirUp) {
                            this.scrollY = this.minY;
                            this.clampScroll();
                            this.finishFling();
                            this.showRangeToast();
                            return false;
                        }

                        if(this.scrollY >= this.maxY && this.scrollDirection == this.dirDown) {
                            this.scrollY = this.maxY;
                            this.clampScroll();
                            this.finishFling();
                            this.showRangeToast();
                            return false;
                        }

                        // distance covered under constant deceleration
                        seconds = (float)elapsed / 1000.0F;
                        // s = v·t - f·t²/2: with v 2000, f 10000 and t 0.1 s the fling has covered
                        // 200 - 50 = 150 px, clamped to the bounds.
                        progress = this.flingVelocity * seconds - seconds * (this.flingFriction * seconds) / 2.0F;
                        this.currX = this.startX + Math.round(this.dirX * progress);
                        this.currX = Math.min(this.currX, this.maxX);
                        this.currX = Math.max(this.currX, this.minX);
                        this.currY = Math.round(progress * this.dirY) + this.startY;
                        this.currY = Math.min(this.currY, this.maxY);
                        this.currY = Math.max(this.currY, this.minY);
                        break;
                    default:
                        break;
                }

                running = true;
            }

            return running;
        }
    }

    public void finishFling() {
        // Jumps the fling position to its target and clears the direction, so clampScroll will not
        // request a page for the move just ended; scrollX and scrollY are not changed here.
        this.currX = this.finalX;
        this.currY = this.finalY;
        this.flingDone = true;
        this.scrollDirection = 0;
    }

    public int getBeginId() {
        return this.beginId;
    }

    public Vector getCode() {
        return this.rowCodes;
    }

    public Vector getColors() {
        return this.rowColors;
    }

    public float getCurrVelocity() {
        // Subtracts friction times half the elapsed seconds: v 2000, f 10000 and 100 ms give 2000
        // - 500 = 1500.
        return this.flingVelocity - this.flingFriction * (float)this.getElapsedTime() / 2000.0F;
    }

    public final int getCurrX() {
        return this.currX;
    }

    public final int getCurrY() {
        return this.currY;
    }

    public int[][][] getD3Color() {
        return this.d3Color;
    }

    public String[][][] getD3Data() {
        return this.d3Data;
    }

    public int[] getD3Ids() {
        return this.d3Ids;
    }

    public Vector getData() {
        return this.rowData;
    }

    public int getDataLen() {
        return this.rowCount;
    }

    public final int getDuration() {
        return this.duration;
    }

    public int getEndId() {
        return this.endId;
    }

    public final int getFinalX() {
        return this.finalX;
    }

    public final int getFinalY() {
        return this.finalY;
    }

    public Hashtable getFirstRowTradeData() {
        Hashtable record;
        // Never returns null: without records it returns a new empty Hashtable.
        if(0 < this.tradeRecords.size()) {
            record = (Hashtable)this.tradeRecords.get(0);
        } else {
            record = new Hashtable();
        }

        return record;
    }

    public String[] getHeaders() {
        return this.headers;
    }

    public Vector getIds() {
        return this.rowIds;
    }

    public String getRegionCode() {
        return this.regionCode;
    }

    public String[] getRegionData() {
        return this.regionData;
    }

    public Hashtable getRowTradeData() {
        // Returns the record of the selected row; with no valid selection (selectedRow 0 gives -1)
        // it falls back to the last record, and with no records to a new empty Hashtable.
        int size = this.tradeRecords.size();
        int selection = this.getSelection();
        Hashtable record;
        if(selection >= 0 && selection < size) {
            record = (Hashtable)this.tradeRecords.get(selection);
        } else if(size > 0) {
            record = (Hashtable)this.tradeRecords.get(size - 1);
        } else {
            record = new Hashtable();
        }

        return record;
    }

    public int getSelection() {
        // -1 when nothing is selected.
        return this.selectedRow - 1;
    }

    public int getSendId() {
        return this.sendId;
    }

    public final int getStartX() {
        return this.startX;
    }

    public final int getStartY() {
        return this.startY;
    }

    public void resetScroll() {
        // finalY is zeroed first so that finishFling also leaves the fling position at the top;
        // scrollX is kept and clampScroll recomputes the visible rows.
        this.finalY = 0;
        this.scrollY = 0;
        this.finishFling();
        this.clampScroll();
    }

    public void clearData() {
        // Empties the rows, their parallel Vectors and records and the counts; headers, column
        // widths and ids stay for the next data set.
        if(this.rowData != null) {
            this.rowData.removeAllElements();
            this.rowColors.removeAllElements();
            this.rowCodes.removeAllElements();
            this.rowIds.removeAllElements();
            this.tradeRecords.clear();
            this.allLength = 0;
            this.rowCount = 0;
        }

    }

    /**
     * Empties the table and scrolls it back to the top before new headers are set.
     */
    public void reset() {
        clearData();
        resetScroll();
    }

    public int getElapsedTime() {
        // Milliseconds since the last startFling, read by getCurrVelocity.
        return (int)(AnimationUtils.currentAnimationTimeMillis() - this.startTime);
    }

    public void onSelectColumn() {
        // Only display columns 1 to visibleColumns - 1 can be chosen; the host gets the data
        // column, through columnOrder, and only when that column can be clicked.
        if(this.canClick != null && this.selectedColumn > 0 && this.selectedColumn < this.visibleColumns) {
            int column;
            if(this.columnOrder != null) {
                column = this.columnOrder[this.selectedColumn];
            } else {
                column = this.selectedColumn;
            }

            if(this.canClick[column]) {
                this.windowsManager.onFlashChanged(column);
            }
        }

    }

    public void clampScroll() {
        if(this.listArea == null) {
            return;
        }
        // Positive scrollY shows the previous-page row above the first row, so the first row is
        // still 0.
        if(this.scrollY > 0) {
            this.firstRow = 0;
        } else {
            // Example: list height 500, rowHeight 40, scrollY -100 gives firstRow 2. Then 600 / 40
            // = 15 exactly gives lastRow 14, while scrollY -120 gives 620 / 40 = 15 with a
            // remainder and so lastRow 15.
            this.firstRow = Math.abs(this.scrollY) / this.rowHeight;
        }

        if((this.listArea.height - this.scrollY) % this.rowHeight == 0) {
            this.lastRow = (this.listArea.height - this.scrollY) / this.rowHeight - 1;
        } else {
            this.lastRow = (this.listArea.height - this.scrollY) / this.rowHeight + 1 - 1;
        }

        // request the next or previous page once the edge of the loaded rows is reached
        if(!this.showLoadMore) {
            // The next page is requested only while the content moves up past the last row. It
            // sets append mode 3, pins scrollY at minY so the loading row stays in view, and stops
            // the fling; showLoadMore blocks repeats until the host clears it.
            if(this.hasNextPage && this.lastRow >= this.rowCount) {
                if(this.scrollDirection == this.dirUp) {
                    this.showLoadMore = true;
                    this.appendMode = 3;
                    this.windowsManager.onCommand(this.appendMode);
                    this.scrollY = this.minY;
                    this.finishFling();
                    this.showRangeToast();
                }
            } else if(this.hasPrevPage && this.scrollY > 0 && this.firstRow == 0 && this.scrollDirection == this.dirDown) {
                // The previous page is requested only while the content is pulled down past the
                // first row; it sets insert mode 2 and pins scrollY at maxY.
                this.showLoadMore = true;
                this.appendMode = 2;
                this.windowsManager.onCommand(this.appendMode);
                this.scrollY = this.maxY;
                this.finishFling();
                this.showRangeToast();
            }
        }

    }

    public void showRangeToast() {
        // One-based absolute positions: beginId 10, firstRow 2, lastRow 14 and allLength 120 show
        // 13 ~ 25 of 120. The end is capped at allLength; allLength 0 shows nothing, and a
        // negative one uses the loaded row count as the total.
        int first = this.beginId + this.firstRow + 1;
        int last = this.beginId + this.lastRow + 1;
        if(last > this.allLength) {
            last = this.allLength;
        }

        if(last < 0 && this.rowData != null && !this.rowData.isEmpty()) {
            last = this.rowData.size();
        }

        if(this.allLength != 0) {
            int total = this.allLength < 0 ? this.rowData.size() : this.allLength;
            this.toast.setText("当前显示:" + first + " ~ " + last + " 总共: " + total);
            this.toast.show();
        }

    }

    public void scrollDownPage() {
        // Only near the end of the 50-row window (firstRow at least 36 when 14 rows fit) does this
        // move the view up by newRowCount rows, the number of rows dropped from the front when a
        // next page goes over the cap.
        if(this.firstRow >= 50 - this.maxVisibleRows) {
            this.scrollY += this.newRowCount * this.rowHeight;
            this.clampScroll();
        }

    }

    public void scrollUpPage() {
        // Moves the view down by newRowCount rows, matching the rows a previous page inserts at
        // the front.
        this.scrollY -= this.newRowCount * this.rowHeight;
        this.clampScroll();
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The view's bounds start at its own origin, so viewLeft and viewTop are 0.
        this.setRect(new ScreenRect(0, 0, right - left, bottom - top));
        // Rows that came before the first layout get their scroll range from the laid-out size.
        this.updateScrollRange();
        this.updateMoreFlags();
    }

    public boolean onTouchEvent(MotionEvent event) {
        // A touch down starting on a screen edge is not handled.
        if(event.getAction() == 0 && event.getEdgeFlags() != 0) {
            return false;
        } else {
            if(this.velocityTracker == null) {
                this.velocityTracker = FlingTracker.obtain();
            }

            // Every event goes into the velocity tracker, so the velocity at release reflects the
            // whole drag.
            this.velocityTracker.addMovement(event);
            int action = event.getAction();
            float x = event.getX();
            float y = event.getY();
            // Touches outside the bounds are consumed with no effect.
            if(!this.bounds.isVisibleIn((int)x, (int)y)) {
                return true;
            } else {
                switch(action & 255) {
                    case 0:
                        // Down runs shouldIntercept to decide whether the touch catches a running
                        // fling, stops that fling and sets mode 2 to mark a possible tap.
                        this.shouldIntercept(event);
                        if(!this.isFlingFinished()) {
                            this.finishFling();
                        }

                        this.scrollMode = 2;
                        this.downX = x;
                        this.downY = y;
                        break;
                    case 1:
                        if(this.dragging) {
                            FlingTracker tracker = this.velocityTracker;
                            // Velocity is measured in px/s and capped at maxFlingVelocity; only
                            // the dominant axis flings, and only above minFlingVelocity.
                            tracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
                            int velocityX = (int)tracker.getXVelocity();
                            int velocityY = (int)tracker.getYVelocity();
                            if(Math.abs(velocityX) > Math.abs(velocityY)) {
                                if(Math.abs(velocityX) > this.minFlingVelocity) {
                                    this.startFling(this.scrollX, this.scrollY, velocityX, 0);
                                }
                            } else if(Math.abs(velocityY) > this.minFlingVelocity) {
                                this.startFling(this.scrollX, this.scrollY, 0, velocityY);
                            }

                            this.dragging = false;
                            if(this.velocityTracker != null) {
                                this.velocityTracker.recycle();
                                this.velocityTracker = null;
                            }

                            this.selectedRow = 0;
                            // A vertical drag that ends without a fling shows the visible range
                            // right away; a fling shows it when it stops.
                            if(this.scrollMode != 1 && (this.scrollDirection == this.dirDown || this.scrollDirection == this.dirUp)) {
                                this.showRangeToast();
                            }
                        } else if(this.scrollMode == 2) {
                            this.handleClick((int)x, (int)y);
                        }

                        this.dragging = false;
                        break;
                    case 2:
                        this.shouldIntercept(event);
                        if(this.dragging) {
                            // Moves are measured from the previous event, not from the down point.
                            int moveX = (int)(-this.downX + x);
                            int moveY = (int)(-this.downY + y);
                            this.downX = x;
                            this.downY = y;
                            if(Math.abs(moveX) >= Math.abs(moveY)) {
                                // At a bound the offset is pinned and the direction cleared, so
                                // clampScroll does not request a page for that move.
                                if(this.scrollX + moveX >= this.maxX && moveX >= 0) {
                                    this.scrollX = this.maxX;
                                    this.clampScroll();
                                    this.scrollDirection = 0;
                                } else if(this.scrollX + moveX <= this.minX && moveX < 0) {
                                    this.scrollX = this.minX;
                                    this.clampScroll();
                                    this.scrollDirection = 0;
                                } else {
                                    this.scrollBy(moveX, 0);
                                }
                            } else if(this.scrollY + moveY >= this.maxY && moveY >= 0) {
                                this.scrollY = this.maxY;
                                this.clampScroll();
                                this.scrollDirection = 0;
                            } else if(this.scrollY + moveY <= this.minY && moveY < 0) {
                                this.scrollY = this.minY;
                                this.clampScroll();
                                this.scrollDirection = 0;
                            } else {
                                this.scrollBy(0, moveY);
                            }

                            this.selectedRow = 0;
                        }
                        break;
                    default:
                        break;
                }

                this.postInvalidate();
                return true;
            }
        }
    }

    public boolean hasMoreData() {
        // Same test as hasNextPage, but applied whether or not paging is on.
        return this.endId < this.allLength - 1;
    }

    public void scrollBy(int x, int y) {
        // Vertical movement wins: positive y is dirDown and negative y is dirUp; otherwise the
        // sign of x picks the direction, and zero movement counts as left.
        if(y > 0) {
            this.scrollDirection = this.dirDown;
        } else if(y < 0) {
            this.scrollDirection = this.dirUp;
        } else if(x > 0) {
            this.scrollDirection = this.dirRight;
        } else {
            this.scrollDirection = this.dirLeft;
        }

        this.scrollTo(this.scrollX + x, this.scrollY + y);
    }

    public void scrollTo(int x, int y) {
        // Mode 0 stops a later touch-up from being taken as a tap. The bounds are checked by
        // callers such as onTouchEvent, not here.
        if(this.scrollX != x || this.scrollY != y) {
            this.scrollMode = 0;
            this.scrollX = x;
            this.scrollY = y;
            this.clampScroll();
        }

    }

    public void setAllLength(int allLength) {
        this.allLength = allLength;
    }

    public void setCanClick(boolean[] canClick) {
        this.canClick = canClick;
    }

    public void setFields(String[] fields) {
        this.fieldNames = fields;
    }

    public void setFinalX(int finalX) {
        this.finalX = finalX;
        // The displacement is taken from startX, and the scroll restarts as unfinished so
        // updateFling keeps running the curve path.
        this.deltaX = (float)(this.finalX - this.startX);
        this.flingDone = false;
    }

    public void setFinalY(int finalY) {
        this.finalY = finalY;
        this.deltaY = (float)(this.finalY - this.startY);
        this.flingDone = false;
    }

    public void setHasTwoRow(boolean hasTwoRow) {
        this.hasTwoRow = hasTwoRow;
    }

    public void setHeadColum(int column) {
        this.selectedColumn = column;
    }

    public void setHeaders(String[] headers) {
        this.headers = headers;
        // Creates an int[headers.length][2]: each column starts as wide as its title plus the
        // arrow icon and 12 px, and setRows can only widen it afterwards. The arrow bitmap must be
        // loaded first.
        this.columnWidths = (int[][])Array.newInstance(Integer.TYPE, new int[]{this.headers.length, 2});

        for(int column = 0; column < this.headers.length; ++column) {
            int width = DrawUtil.measureTextWidthWithPaint(this.headers[column], this.textPaint) + this.upArrowIcon.getWidth() + 12;
            int[] entry = this.columnWidths[column];
            int left;
            if(column == 0) {
                this.columnWidths[column][0] = 0;
                left = 0;
            } else {
                left = this.columnWidths[column - 1][0] + this.columnWidths[column - 1][1];
            }

            entry[0] = left;
            this.columnWidths[column][1] = width;
        }

    }

    public void setIsPaintNoDataText(boolean paint) {
    }

    public void setItemNum(int itemNum) {
        this.itemNum = itemNum;
    }

    public void setKind(int kind) {
        this.viewKind = kind;
    }

    public void setMoreInfo(boolean moreInfo) {
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    public void setRect(ScreenRect rect) {
        // Derives the title strip, list area and title background rectangle from the bounds; call
        // it again after shrinkText so they use the new heights.
        this.bounds = rect;
        this.viewLeft = rect.left;
        this.viewTop = rect.top;
        this.viewWidth = rect.width;
        this.viewHeight = rect.height;
        this.titleArea = new ScreenRect(this.viewLeft, this.viewTop, this.viewWidth, this.headerHeight);
        this.listArea = new ScreenRect(this.viewLeft, this.viewTop + this.headerHeight, this.viewWidth, this.viewHeight - this.headerHeight);
        this.noDataRect = new Rect(this.viewLeft, this.viewTop, this.viewLeft + this.viewWidth, this.viewTop + this.headerHeight);
        // Counts partial rows at both ends: a 500 px list with 40 px rows is 12 with a remainder,
        // so 14 rows.
        if(this.listArea.height % this.rowHeight == 0) {
            this.maxVisibleRows = this.listArea.height / this.rowHeight + 1;
        } else {
            this.maxVisibleRows = this.listArea.height / this.rowHeight + 2;
        }

        // With a region row, the list moves down by fixedRowHeight and the visible row count is
        // worked out again.
        if(this.hasRegion) {
            this.headerArea = new ScreenRect(this.viewLeft, this.viewTop + this.headerHeight, this.viewWidth, this.fixedRowHeight);
            this.listArea = new ScreenRect(this.viewLeft, this.viewTop + this.headerHeight + this.fixedRowHeight, this.viewWidth, this.viewHeight - this.headerHeight - this.fixedRowHeight);
            if(this.listArea.height % this.rowHeight == 0) {
                this.maxVisibleRows = this.listArea.height / this.rowHeight + 1;
            } else {
                this.maxVisibleRows = this.listArea.height / this.rowHeight + 2;
            }
        }

    }

    public void setScroll(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setSendId(int sendId) {
        // Index of the first row of the next request; setRows reads it to place the batch within
        // allLength.
        this.sendId = sendId;
    }

    public void setStockName(String name) {
        // Shortens the name one character at a time while it is wider than the name column, never
        // below 4 characters; setHeaders must have run so the column width exists.
        for(; DrawUtil.measureTextWidthAtSize(name, GlobalState.fontSize) > this.columnWidths[0][1] && name.length() > 4; name = name.substring(0, name.length() - 1)) {
            ;
        }

        this.stockName = name;
    }

    public void setTurn(int turn) {
        this.turn = turn;
    }

    public void setVisible(boolean visible) {
    }
}
