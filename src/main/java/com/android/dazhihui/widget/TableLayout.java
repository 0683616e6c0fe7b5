/*
 * Draws and scrolls a stock-quote style table: a fixed header strip, an optional region bar, a
 * frozen name column and a grid of cells that pans with offsetX and offsetY. Callers push rows
 * through addRows or addRowsWithIds, which cap the buffer at 50 rows, rewrite cells in place, then
 * call updateDataBounds and updateScrollLimits to recompute the scroll limits and the visible
 * range. Touches pass from onTouchEvent through updateDragState into drags, flings (startFling,
 * advanceScroll) or taps (handleTap). dispatchDraw paints every layer and calls computeScroll, and
 * a loading row coming into view asks the WindowsManager host for another page.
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
import com.android.dazhihui.util.DrawUtil;
import com.android.dazhihui.util.FlingTracker;
import com.android.dazhihui.util.Functions;

import java.util.Vector;

/**
 * Holds all table state in shared fields rather than in child views; drawing happens in
 * dispatchDraw, and the offsets, visible ranges and scroll limits are read and updated by the
 * draw, touch and data methods alike.
 */
public class TableLayout extends ViewGroup {
    /**
     * Deceleration in pixels per second squared, fixed at construction; startFling divides by it
     * to get the fling duration and distance, and advanceScroll uses it to slow the fling.
     */
    private final float flingFriction;
    private FlingTracker velocityTracker;
    private Paint textPaint;
    private Paint boldTextPaint;
    private Paint bitmapPaint;
    private ScreenRect viewBounds;
    private ScreenRect headerBounds;
    private ScreenRect bodyBounds;
    private ScreenRect regionBar;
    private Context context;
    private WindowsManager windowsManager;
    private Drawable background = null;
    private Drawable bodyBackground = null;
    private Bitmap spinnerBitmap;
    private Canvas spinnerCanvas;
    private Bitmap cellBitmap = null;
    private Bitmap selectBitmap = null;
    private NinePatch cellNinePatch;
    private NinePatch selectNinePatch;

    private int arrowHeight;
    private int arrowType;
    private int arrowWidth;

    /**
     * Size of the most recent mode-1 batch; loadMoreDown and loadMoreUp shift offsetY by this many
     * rows so the same rows stay on screen after a trim or a prepend.
     */
    private int addCount;
    /**
     * 3 appends new rows at the end and drops old ones from the front; 2 inserts at the front and
     * drops from the end. updateVisibleRange sets it before asking the host for a page.
     */
    private int addMode;
    private int allLength;
    private int backgroundResId;
    /**
     * Absolute indexes of the first and last buffered row within the full list of allLength rows;
     * the page toast and the more-above and more-below checks use them.
     */
    private int beginId;
    private int bodyBackgroundResId;
    private int[] columnWidths;
    private int columnWidth;
    private int dataCount;
    private int duration;
    private int[][][] d3Color;
    private String[][][] d3Data;
    private int[] d3Ids;
    private int contentHeight;
    private int contentLeft;
    private int contentTop;
    private int contentWidth;
    private int columnCount;
    private int directionDown;
    private int directionLeft;
    private int directionRight;
    private int directionUp;
    private int endId;
    private int finalX;
    private int finalY;
    private int firstVisibleCol;
    private int firstVisibleRow;
    private int headColumn;
    /**
     * Current pan of the grid in pixels, normally between the negative minimums and 0; offsetY can
     * reach one row above 0 when updateScrollLimits extends maxY for a loading row.
     */
    protected int offsetX;
    protected int offsetY;
    private int headerHeight;
    private int regionHeight;
    private int rowHeight;
    /**
     * 0 is the plain table; 1 and 2 toggle when the name header is tapped, 1 drawing only the
     * highlighted name header and 2 also drawing rows. Only kinds 0 and 2 draw cells and the
     * region bar and run computeScroll from dispatchDraw.
     */
    private int kind;
    private int lastVisibleCol;
    private int lastVisibleRow;
    private int maxFlingVelocity;
    private int maxX;
    private int maxY;
    private int minFlingDistance;
    private int minX;
    private int minY;
    private int itemNum;

    /**
     * 0 is the decay animation set up by setFinalX and setFinalY, 1 is a fling; 2 is set on
     * ACTION_DOWN and reset to 0 by any scrollTo that moves the table.
     */
    private int scrollMode;
    private int scrollCurX;
    private int scrollCurY;
    /**
     * Holds one of the four direction values below, or 0 after finishScroll or a drag pinned at a
     * limit; fling edge stops, page requests and the page toast all test it.
     */
    private int scrollDirection;

    /**
     * One-based index of the highlighted row, 0 meaning none; getSelection converts it back to a
     * zero-based index, and every drag or fling release resets it.
     */
    private int selection;

    private int sendId;
    private int startX;
    private int startY;
    private long startTime;

    /**
     * Rows that fit in the body plus room for partly visible rows, computed in setRect;
     * loadMoreDown compares firstVisibleRow against 50 minus this value.
     */
    private int pageRows;
    private Toast pageToast;
    private int touchSlop;
    /**
     * Number of displayed columns: set by setSortKeys, or copied from columnCount by
     * updateDataBounds while no sort keys are given.
     */
    private int rowCount;
    private int totalHeight;
    private int totalWidth;

    private float decayScale;
    private float decayRate;
    private float downX;
    private float downY;
    private float deltaX;
    private float deltaY;
    private float timeScale;
    private float flingVelocity;
    private float flingDirX;
    private float flingDirY;
    private String regionCode;

    private String stockName;
    private String[] fields;
    private String[] headers;
    private String[] regionData;
    private Vector codes;
    private Vector colors;
    private Vector ids;
    private Vector dataRows;
    private int[] regionColors;
    private boolean canClick[];

    private boolean dragging;
    private boolean pageable;
    private boolean scrollFinished;
    private boolean scrollable;
    private boolean hasMoreAbove;
    private boolean hasMoreBelow;
    private boolean hasRegion;
    private boolean regionSelected;
    /**
     * When true and no sortKeys are set, the last data column is drawn under the name in the
     * frozen column instead of as its own column, so the width and header and cell loops stop one
     * column early.
     */
    private boolean hasTwoRow;
    /**
     * Maps each display column to a data column index; while null, a display column and its data
     * column are the same.
     */
    private byte[] sortKeys;

    /**
     * Rotation of the loading spinner in degrees, advanced by 30 each time drawLoading runs.
     */
    int spinnerAngle;
    private Rect headerClip;
    private Bitmap upArrowBitmap;
    private Bitmap downArrowBitmap;
    private Bitmap loadingBitmap;

    public TableLayout(Context context) {
        this(context, null, 0);
    }

    public TableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here; attributes come from the DZHLayoutAttrs styleable, and the
     * bitmaps load last because loadBitmaps reads rowHeight, the background ids and bitmapPaint,
     * all set earlier.
     */
    public TableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.flingDirX = 0.0F;
        this.flingDirY = 1.0F;
        this.dragging = false;
        this.firstVisibleRow = 0;
        this.lastVisibleRow = 0;
        this.firstVisibleCol = 0;
        this.lastVisibleCol = 0;
        this.selection = 0;
        this.headColumn = 0;
        this.arrowWidth = 6;
        this.arrowHeight = 10;
        this.directionUp = 1;
        this.directionDown = 2;
        this.directionLeft = 3;
        this.directionRight = 4;
        this.headers = null;
        this.dataRows = null;
        this.codes = null;
        this.colors = null;
        this.ids = null;
        this.fields = null;

        this.regionData = null;
        this.regionColors = null;
        this.regionCode = null;

        this.d3Data = null;
        this.d3Color = null;
        this.d3Ids = null;

        this.totalHeight = 0;
        this.totalWidth = 0;

        this.hasTwoRow = true;
        this.sortKeys = null;
        this.canClick = null;
        this.rowCount = 0;

        this.stockName = "股票名称";

        this.background = null;
        this.bodyBackground = null;
        this.cellBitmap = null;
        this.selectBitmap = null;
        this.loadingBitmap = null;
        this.upArrowBitmap = null;
        this.downArrowBitmap = null;
        this.hasMoreBelow = false;
        this.hasMoreAbove = false;

        this.spinnerBitmap = null;
        this.spinnerCanvas = null;

        this.dataCount = 0;
        this.columnCount = 0;
        this.addCount = 0;
        this.allLength = 0;
        this.addMode = 3;
        this.headerClip = null;
        this.regionSelected = false;
        this.hasRegion = false;
        this.spinnerAngle = 0;
        this.columnWidths = null;
        this.context = context;
        // The hosting context must be a WindowsManager, since taps, header clicks and page
        // requests are reported to it; any other context fails this cast.
        this.windowsManager = ((WindowsManager) this.context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.StyleableIds.DZHLayoutAttrs);
        // scrollable defaults to true; when false, updateScrollLimits turns on the loading rows
        // that lead to page requests.
        this.scrollable = typedArray.getBoolean(ResourceIds.StyleableIds.DZHLayoutAttrs_scrollable, true);
        this.stockName = typedArray.getString(ResourceIds.StyleableIds.DZHLayoutAttrs_stockName);
        this.backgroundResId = typedArray.getResourceId(ResourceIds.StyleableIds.DZHLayoutAttrs_background, 0);
        this.bodyBackgroundResId = typedArray.getResourceId(ResourceIds.StyleableIds.DZHLayoutAttrs_bodyBackground, ResourceIds.DrawableIds.tableBodyBackground);
        typedArray.recycle();
        float screenDensity = context.getResources().getDisplayMetrics().density;
        // Converts the platform scroll friction to pixels per second squared: 160 times density
        // gives pixels per inch, and the fixed factor scales that further.
        float friction = screenDensity * 160.0F * 386.0878F * ViewConfiguration.getScrollFriction();
        this.flingFriction = friction;
        this.textPaint = new Paint(1);
        this.textPaint.setTextSize(GlobalState.fontSize);
        this.boldTextPaint = new Paint(1);
        this.boldTextPaint.setTextSize(GlobalState.smallTextSize);
        this.boldTextPaint.setFakeBoldText(true);
        this.bitmapPaint = new Paint();
        ViewConfiguration viewConfiguration = ViewConfiguration.get(this.context);
        float density = context.getResources().getDisplayMetrics().density;
        // Both thresholds scale with density from 50 and 4000 density-independent units, rounded;
        // density 2.0 gives 100 and 8000. onTouchEvent compares release speeds in pixels per
        // second against both.
        this.minFlingDistance = ((int) (50.0F * density + 0.5F));
        this.maxFlingVelocity = ((int) (density * 4000.0F + 0.5F));
        this.touchSlop = viewConfiguration.getScaledTouchSlop();
        // Default column width is four times the font size plus 10 pixels; setRect replaces it
        // when itemNum is above 1.
        this.columnWidth = (GlobalState.fontSize * 4 + 10);
        this.rowHeight = GlobalState.rowHeight;
        this.headerHeight = GlobalState.headerHeight;
        this.regionHeight = this.rowHeight;

        this.scrollCurX = 0;
        this.scrollCurY = 0;

        this.dataRows = new Vector();
        this.colors = new Vector();
        this.codes = new Vector();
        this.ids = new Vector();
        // One toast is created here and reused by showPageToast, which cancels it and sets new
        // text, so quick scrolls replace the message instead of queueing more.
        this.pageToast = Toast.makeText(this.context, "", Toast.LENGTH_SHORT);
        loadBitmaps();
    }

    /**
     * Maps scaled time s to a progress factor that rises from 0 toward 1, then multiplies by
     * decayScale. Below 1 it uses s - (1 - e^-s); from 1 on it eases from 0.3679 toward 1. At s =
     * 1 both branches give 0.3679, so the curve has no jump. advanceScroll multiplies the result
     * by deltaX and deltaY in scroll mode 0.
     */
    private float computeDecay(float time) {
        float scaled = this.decayRate * time;
        float decay;
        if (scaled < 1.0F) {
            decay = scaled - (1.0F - (float) Math.exp(-scaled));
        } else {
            decay = (1.0F - (float) Math.exp(1.0F - scaled)) * (1.0F - 0.36787945F) + 0.36787945F;
        }
        return decay * this.decayScale;
    }

    // Direction 0 draws a triangle pointing left, any other value one pointing right.
    private void drawSortArrow(int direction, int x, int y, int width, int height, Canvas canvas) {
        // Both triangles are inset one pixel from the top and bottom of the box, and their point
        // sits at the vertical middle.
        if (direction == 0) {
            int midY = y + (height / 2);
            int rightX = x + width;
            DrawUtil.textPaint.setColor(Color.CYAN);
            DrawUtil.fillTriangle(x + 1, midY, rightX, y + 1, rightX, y + height - 1, canvas);
        } else {
            int midY = y + (height / 2);
            DrawUtil.textPaint.setColor(Color.CYAN);
            int tipX = (x + width - 1);
            int baseX = (x + 1);
            DrawUtil.fillTriangle(tipX, midY, baseX, y + 1, baseX, y + height - 1, canvas);
        }
    }

    /**
     * Draws the loading label to the right of the spinner and a rotated copy of the spinner at (x,
     * y); the rotation is applied on the offscreen spinnerCanvas around the bitmap centre, so the
     * spinner turns in place.
     */
    private void drawLoading(Canvas canvas, int x, int y) {
        canvas.save();
        this.textPaint.setColor(Color.WHITE);
        // The label y is offset by half the spare row height so the font sits in the middle of the
        // loading row.
        DrawUtil.drawAlignedTextWithPaint("载入中...", this.loadingBitmap.getWidth() + x, ((this.rowHeight - GlobalState.fontSize) >> 1) + y, Paint.Align.LEFT, canvas, this.textPaint);
        this.spinnerCanvas.save();
        this.spinnerCanvas.rotate((float) this.spinnerAngle, (float) (this.spinnerBitmap.getWidth() / 2), (float) (this.spinnerBitmap.getHeight() / 2));
        // The angle wraps at 360 and the new value is used on the next call, because rotate above
        // already took the old one; 12 calls make one full turn.
        this.spinnerAngle = (this.spinnerAngle + 30) % 360;
        this.spinnerCanvas.drawBitmap(this.loadingBitmap, 0.0f, 0.0f, this.bitmapPaint);
        this.spinnerCanvas.restore();
        canvas.drawBitmap(this.spinnerBitmap, (float) x, (float) y, this.bitmapPaint);
        canvas.restore();
    }

    /**
     * Draws bold text in a box columnWidth wide and rowHeight tall: align 1 centres, 8
     * right-aligns at the box edge and any other value left-aligns at x. Null text draws nothing.
     * The y is offset by half the spare height, e.g. rowHeight 40 and fontSize 20 give 10.
     */
    private void drawCell(Canvas canvas, String text, int x, int y, int align, int color) {
        if (text != null) {
            this.textPaint.setFakeBoldText(true);
            this.textPaint.setColor(color);
            if (align == 1) {
                DrawUtil.drawAlignedTextWithPaint(text, (this.columnWidth / 2) + x, ((this.rowHeight - GlobalState.fontSize) / 2) + y, Paint.Align.CENTER, canvas, this.textPaint);
            } else if (align == 8) {
                DrawUtil.drawAlignedTextWithPaint(text, this.columnWidth + x, ((this.rowHeight - GlobalState.fontSize) / 2) + y, Paint.Align.RIGHT, canvas, this.textPaint);
            } else {
                DrawUtil.drawAlignedTextWithPaint(text, x, ((this.rowHeight - GlobalState.fontSize) / 2) + y, Paint.Align.LEFT, canvas, this.textPaint);
            }
        }
    }

    /**
     * Draws a centred first line in the normal paint above a smaller bold second line, 4 pixels
     * from the top and bottom edges of the row; nothing is drawn unless both strings are present.
     * drawBody uses it for name and code in two-row mode.
     */
    private void drawTwoLineCell(Canvas canvas, String topText, String bottomText, int x, int y, int align, int topColor, int bottomColor) {
        if ((topText != null) && (bottomText != null)) {
            this.textPaint.setFakeBoldText(false);
            this.textPaint.setColor(topColor);
            this.boldTextPaint.setColor(bottomColor);
            int centerX = x + this.columnWidth / 2;
            DrawUtil.drawAlignedTextWithPaint(topText, centerX, y + 4, Paint.Align.CENTER, canvas, this.textPaint);
            DrawUtil.drawAlignedTextWithPaint(bottomText, centerX, y + this.rowHeight - 4 - GlobalState.smallTextSize, Paint.Align.CENTER, canvas, this.boldTextPaint);
        }
    }

    /**
     * Grows columnWidths to the widest text seen per column, header title included. While the
     * header count stays the same widths never shrink; a changed header count reallocates the
     * array at zero. Needs headers set and every row at least headers.length long.
     */
    private void measureColumns(String[][] rows) {
        if ((rows != null) && (rows.length > 0)) {
            if (this.columnWidths == null) {
                this.columnWidths = new int[this.headers.length];
            } else if (this.columnWidths.length != this.headers.length) {
                this.columnWidths = new int[this.headers.length];
            }
            for (int i = 0; i < this.headers.length; i++) {
                // Starting from the stored width keeps the maxima from earlier batches.
                int j = this.columnWidths[i];
                int k = 0;
                while (k < rows.length) {
                    if (rows[k][i] == null) {
                        // Null cells are replaced with "--" in the caller's array itself, so the
                        // stored rows see the placeholder too.
                        rows[k][i] = "--";
                    }
                    int m = (int) this.textPaint.measureText(rows[k][i]);
                    if (j <= m) {
                        j = m;
                    }
                    k++;
                }
                this.columnWidths[i] = j;
            }

            for (int i = 0; i < this.headers.length; i++) {

                int width = (int) this.textPaint.measureText(this.headers[i]);

                if (this.columnWidths[i] > width) {
                    width = this.columnWidths[i];
                }
                this.columnWidths[i] = width;
            }

        }
    }

    /**
     * Loads the row and header highlight bitmaps as nine-patches, the backgrounds, the sort arrows
     * and the spinner from resources; the NinePatch objects are built from each bitmap's own
     * nine-patch chunk.
     */
    public void loadBitmaps() {
        int cellResId = ResourceIds.DrawableIds.rowSelectedBackground;
        cellBitmap = DrawUtil.loadBitmap(windowsManager.getResources(), cellResId);
        this.selectBitmap = DrawUtil.loadBitmap(windowsManager.getResources(), ResourceIds.DrawableIds.headerSelectedBackground);
        bodyBackground = DrawUtil.loadDrawable(windowsManager.getResources(), bodyBackgroundResId);
        if (backgroundResId != 0) {
            background = DrawUtil.loadDrawable(windowsManager.getResources(), backgroundResId);
        }
        this.cellNinePatch = new NinePatch(cellBitmap, cellBitmap.getNinePatchChunk(), null);
        this.selectNinePatch = new NinePatch(selectBitmap, selectBitmap.getNinePatchChunk(), null);
        upArrowBitmap = DrawUtil.loadBitmap(windowsManager.getResources(), ResourceIds.DrawableIds.sortArrowUp);
        downArrowBitmap = DrawUtil.loadBitmap(windowsManager.getResources(), ResourceIds.DrawableIds.sortArrowDown);
        loadingBitmap = DrawUtil.loadBitmap(windowsManager.getResources(), ResourceIds.DrawableIds.loadingSpinner);

        // Scales the spinner by rowHeight / 30 on both axes, e.g. rowHeight 45 gives 1.5.
        float scale = (float) this.rowHeight / 30.0f;
        loadingBitmap = DrawUtil.scaleBitmap(loadingBitmap, scale, scale);
        // spinnerBitmap is an offscreen buffer the size of the scaled spinner; drawLoading rotates
        // into it through spinnerCanvas and then copies it to the screen.
        spinnerBitmap = Bitmap.createBitmap(loadingBitmap.getWidth(), loadingBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        spinnerCanvas = new Canvas(spinnerBitmap);
        spinnerCanvas.drawBitmap(loadingBitmap, 0, 0, bitmapPaint);
        spinnerCanvas.save(Canvas.ALL_SAVE_FLAG);
        spinnerCanvas.restore();
    }

    /**
     * Routes a tap by area. In kind 0 a header tap picks a column and reports it through
     * onHeadClick, a region bar tap selects the bar, and a body tap selects a row; in other kinds
     * a tap on the name header toggles kind between 1 and 2, and body taps select rows only in
     * kind 2.
     */
    public void handleTap(int x, int y) {

        if (this.kind == 0) {
            if (this.headerBounds.isVisibleIn(x, y)) {
                // Columns are found from the panned x, and taps over the name column give column
                // 0. With columnWidth 100 and offsetX -50, x 260 gives 310 / 100 = 3, while x 250
                // lands exactly on 300 and gives 2, so a boundary pixel belongs to the column on
                // its left.
                if (x > this.columnWidth) {
                    if ((x - this.offsetX) % this.columnWidth == 0) {
                        this.headColumn = ((x - this.offsetX) / this.columnWidth - 1);
                    } else {
                        this.headColumn = ((x - this.offsetX) / this.columnWidth);
                    }
                } else {
                    this.headColumn = 0;
                }

                onHeadClick();
                this.regionSelected = false;
            } else if (this.regionBar != null && this.regionBar.isVisibleIn(x, y)) {
                // Selecting the region bar hides the row highlight, because drawBody draws it only
                // while regionSelected is false.
                this.regionSelected = true;
                this.windowsManager.onSettingsChanged();
            } else if (this.bodyBounds.isVisibleIn(x, y)) {
                // Rows are one-based: with rowHeight 40 and offsetY 0, 50 pixels into the body
                // gives 50 / 40 = 1 remainder 10, so selection 2, which getSelection returns as
                // row 1. A boundary pixel such as 40 goes to the upper row.
                int i = y - this.bodyBounds.getTop();
                int j = (i - this.offsetY) / this.rowHeight;

                if ((i - this.offsetY) % this.rowHeight == 0) {
                    this.selection = j;
                } else {
                    this.selection = j + 1;
                }

                this.regionSelected = false;
                this.windowsManager.onRefresh();
            }
        } else if (this.headerBounds.isVisibleIn(x, y)) {

            // Only the name column toggles the kind; taps elsewhere in the header just clear the
            // region selection.
            if (x <= this.columnWidth) {
                if (this.kind == 1) {
                    this.kind = 2;
                } else {
                    this.kind = 1;
                }
            }

            this.regionSelected = false;
        } else if ((this.kind == 2) && (this.bodyBounds.isVisibleIn(x, y))) {

            int i = y - this.bodyBounds.getTop();
            int j = (i - this.offsetY) / this.rowHeight;

            if ((i - this.offsetY) % this.rowHeight == 0) {
                this.selection = j;
            } else {
                this.selection = j + 1;
            }

            this.regionSelected = false;
            this.windowsManager.onRefresh();
        }
    }

    /**
     * Starts a constant-deceleration fling from the given offsets. The duration is the time to
     * stop, 1000 × v / friction ms, and the distance is v² / (2 × friction): v 2000 and friction
     * 8000 give 250 ms and 250 pixels. The end point is clamped to the scroll limits, and
     * scrollDirection records the dominant axis so advanceScroll can stop at the edge being
     * approached.
     */
    public void startFling(int startX, int startY, int velX, int velY) {
        this.scrollMode = 1;
        this.scrollFinished = false;

        float velocity = (float) Math.hypot(velX, velY);
        if (Math.abs(velX) > Math.abs(velY)) {
            if (velX < 0) {
                this.scrollDirection = this.directionLeft;
            } else {
                this.scrollDirection = this.directionRight;
            }
        } else {
            if (velY < 0) {
                this.scrollDirection = this.directionUp;
            } else {
                this.scrollDirection = this.directionDown;
            }
        }
        this.flingVelocity = velocity;
        this.duration = ((int) (1000.0F * velocity / this.flingFriction));
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;
        // Unit direction of the fling; zero velocity falls back to 1 on both axes, where the
        // distance is zero anyway. onTouchEvent passes one axis as zero, so the direction is
        // purely horizontal or vertical.
        this.flingDirX = (velocity == 0.0F ? 1.0F : velX / velocity);
        this.flingDirY = (velocity == 0.0F ? 1.0F : velY / velocity);
        int distance = (int) (velocity * velocity / (2.0F * this.flingFriction));
        this.finalX = (Math.round(this.flingDirX * distance) + startX);
        this.finalX = Math.min(this.finalX, this.maxX);
        this.finalX = Math.max(this.finalX, this.minX);
        this.finalY = (Math.round(this.flingDirY * distance) + startY);
        this.finalY = Math.min(this.finalY, this.maxY);
        this.finalY = Math.max(this.finalY, this.minY);
    }

    /**
     * Merges a batch into the buffered rows. Mode 1 adds rows at the end (addMode 3) or the front
     * (addMode 2); any other mode overwrites existing rows by index, so the buffer must already
     * hold rows.length rows. Cells are rewritten in the caller's arrays. Widths, bounds, absolute
     * ids and scroll limits are then recomputed and a redraw posted.
     */
    public void addRows(int mode, String[][] rows, int[][] rowColors) {
        if ((rows == null) || (rows.length == 0)) {
            return;
        }

        // Here the 50-row cap applies only to a table that is not scrollable. Trimming uses
        // dataCount from before this batch. With addMode 2, dataCount 50 and 20 new rows, stop is
        // 29 and the loop removes indexes 49 down to 30, 20 rows; with dataCount 10 and 45 new
        // rows stop is 0 and 9 rows go.
        if ((mode == 1) && (!this.scrollable)) {
            this.addCount = rows.length;
            if (this.dataCount + this.addCount > 50) {
                int stop;
                int index;
                if (this.addMode == 3) {
                    // Appending drops the oldest addCount rows from the front; the vectors are
                    // trimmed together so their indexes stay aligned.
                    for (int k = 0; k < this.addCount; k++) {
                        this.dataRows.removeElementAt(0);
                        this.colors.removeElementAt(0);
                        this.codes.removeElementAt(0);
                    }
                } else if (this.addMode == 2) {
                    stop = 0;
                    index = this.dataCount - 1 - this.addCount;
                    if (index > 0) {
                        stop = index;
                    }
                    for (index = this.dataCount - 1; index > stop; index--) {
                        this.dataRows.removeElementAt(this.dataRows.size() - 1);
                        this.colors.removeElementAt(this.colors.size() - 1);
                        this.codes.removeElementAt(this.codes.size() - 1);
                    }
                }
            }
        }

        for (int i = 0; i < rows.length; i++) {
            // Rows with a null name are skipped entirely and are neither stored nor counted.
            if (rows[i][0] == null) {
                continue;
            }

            // The code is read from the last column before the stripMarketPrefix call below, so
            // codes keeps the value as received. The last index comes from the first row, so every
            // row must be at least that long.
            String code = rows[i][(rows[0].length - 1)];
            // Shortens the name one character at a time until it fits columnWidth at the current
            // font size, stopping once it is 4 characters or fewer.
            while ((DrawUtil.measureTextWidthAtSize(rows[i][0], GlobalState.fontSize) > this.columnWidth) && (rows[i][0].length() > 4)) {
                rows[i][0] = rows[i][0].substring(0, rows[i][0].length() - 1);
            }

            // A first color of -1 in two-row mode marks the name with a trailing asterisk.
            if ((rowColors[i][0] == -1) && (this.hasTwoRow)) {
                rows[i][0] = rows[i][0] + "*";
            }
            if (rows[i][(rows[0].length - 1)].length() > 2) {
                rows[i][(rows[0].length - 1)] = Functions.stripMarketPrefix(rows[i][(rows[0].length - 1)]);
            }

            // In mode 1 with field codes set, columns whose code is 1026, 1028, 1214, 1193 or 1021
            // have their values replaced by the matching TradeHelper lookup; a code whose index
            // lies past the row's end is skipped.
            if ((mode == 1) && (this.fields != null)) {
                for (int k = 0; k < this.fields.length; k++) {
                    if (this.fields[k].equals("1026")) {
                        if (k < rows[i].length) {
                            rows[i][k] = TradeHelper.getEntrustTypeName(rows[i][k]);
                        }
                    } else if (this.fields[k].equals("1028")) {
                        if (k < rows[i].length) {
                            rows[i][k] = TradeHelper.getCurrencyName(rows[i][k]);
                        }
                    } else if (this.fields[k].equals("1214")) {
                        if (k < rows[i].length) {
                            rows[i][k] = TradeHelper.getRevocableName(rows[i][k]);
                        }
                    } else if (this.fields[k].equals("1193")) {
                        if (k < rows[i].length) {
                            rows[i][k] = TradeHelper.getCapitalFlowName(rows[i][k]);
                        }
                    } else if ((this.fields[k].equals("1021")) && (k < rows[i].length)) {
                        rows[i][k] = TradeHelper.getAccountTypeName(rows[i][k]);
                    }
                }
            }

            if (mode == 1) {
                if (this.addMode == 3) {
                    this.dataRows.add(rows[i]);
                    this.colors.add(rowColors[i]);
                    this.codes.add(code);
                } else if (this.addMode == 2) {
                    // Prepending inserts at index i, so the batch keeps its own order ahead of the
                    // existing rows.
                    this.dataRows.add(i, rows[i]);
                    this.colors.add(i, rowColors[i]);
                    this.codes.add(i, code);
                }
            } else {
                // Overwrite mode replaces rows 0 to rows.length - 1 and leaves later rows as they
                // were.
                this.dataRows.set(i, rows[i]);
                this.colors.set(i, rowColors[i]);
                this.codes.set(i, code);
            }
        }

        // measureColumns sees only this batch, but because it keeps earlier maxima, columnWidths
        // covers every row added since the header count last changed.
        measureColumns(rows);
        // updateDataBounds refreshes dataCount, which the id arithmetic below reads.
        updateDataBounds();
        if (mode == 1) {
            if (this.addMode == 3) {
                // With appends the batch ends at sendId + rows.length - 1 and the buffer reaches
                // back dataCount rows: sendId 50, 20 rows and 50 buffered give endId 69 and
                // beginId 20. With prepends the buffer starts at sendId.
                this.endId = (this.sendId + rows.length - 1);
                this.beginId = (this.dataCount > 0 ? this.endId - this.dataCount + 1 : 0);
            } else {
                this.beginId = this.sendId;
                this.endId = (this.beginId + this.dataCount - 1);
            }

        }

        // Must follow updateDataBounds, because it extends the minY and maxY that updateDataBounds
        // just reset.
        updateScrollLimits();
        postInvalidate();
    }

    /**
     * Same merge as addRows, but also keeps an id per row in ids, aligned with the other vectors;
     * ids must have an entry for each row. Here the 50-row cap applies to every mode-1 batch
     * whatever scrollable is, rows with a null name are not skipped, and column widths are not
     * remeasured.
     */
    public void addRowsWithIds(int mode, String[][] rows, int[][] colors, int[] ids) {
        if ((rows == null) || (rows.length == 0)) {
            return;
        }
        if (mode == 1) {
            this.addCount = rows.length;
            if (this.dataCount + this.addCount > 50) {
                int stop;
                int index;
                if (this.addMode == 3) {
                    for (int k = 0; k < this.addCount; k++) {
                        this.dataRows.removeElementAt(0);
                        this.colors.removeElementAt(0);
                        this.codes.removeElementAt(0);
                        this.ids.removeElementAt(0);
                    }
                } else if (this.addMode == 2) {
                    stop = 0;
                    index = this.dataCount - 1 - this.addCount;
                    if (index > 0) {
                        stop = index;
                    }
                    for (index = this.dataCount - 1; index > stop; index--) {
                        this.dataRows.removeElementAt(this.dataRows.size() - 1);
                        this.colors.removeElementAt(this.colors.size() - 1);
                        this.codes.removeElementAt(this.codes.size() - 1);
                        this.ids.removeElementAt(this.ids.size() - 1);
                    }
                }
            }
        }
        for (int i = 0; i < rows.length; i++) {
            // As in addRows, the code is captured before its column goes through
            // stripMarketPrefix.
            String code = rows[i][(rows[0].length - 1)];

            while ((DrawUtil.measureTextWidthAtSize(rows[i][0], GlobalState.fontSize) > this.columnWidth) && (rows[i][0].length() > 4)) {
                rows[i][0] = rows[i][0].substring(0, rows[i][0].length() - 1);
            }

            if (rows[i][(rows[0].length - 1)].length() > 2) {
                rows[i][(rows[0].length - 1)] = Functions.stripMarketPrefix(rows[i][(rows[0].length - 1)]);
            }

            if ((colors[i][0] == -1) && (this.hasTwoRow)) {
                rows[i][0] = (rows[i][0] + "*");
            }

            if ((mode == 1) && (this.fields != null)) {
                for (int j = 0; j < this.fields.length; j++) {
                    if (this.fields[j].equals("1026")) {
                        if (j < rows[i].length) {
                            rows[i][j] = TradeHelper.getEntrustTypeName(rows[i][j]);
                        }
                    } else if (this.fields[j].equals("1028")) {
                        if (j < rows[i].length) {
                            rows[i][j] = TradeHelper.getCurrencyName(rows[i][j]);
                        }
                    } else if (this.fields[j].equals("1214")) {
                        if (j < rows[i].length) {
                            rows[i][j] = TradeHelper.getRevocableName(rows[i][j]);
                        }
                    } else if (this.fields[j].equals("1193")) {
                        if (j < rows[i].length) {
                            rows[i][j] = TradeHelper.getCapitalFlowName(rows[i][j]);
                        }
                    } else if ((this.fields[j].equals("1021")) && (j < rows[i].length)) {
                        rows[i][j] = TradeHelper.getAccountTypeName(rows[i][j]);
                    }
                }
            }
            if (mode == 1) {
                if (this.addMode == 3) {
                    this.dataRows.add(rows[i]);
                    this.colors.add(colors[i]);
                    this.codes.add(code);
                    // Ids are boxed so they fit the untyped Vector next to the row arrays; every
                    // add, remove and set above touches all four vectors to keep one index per
                    // row.
                    this.ids.add(Integer.valueOf(ids[i]));
                } else if (this.addMode == 2) {
                    this.dataRows.add(i, rows[i]);
                    this.colors.add(i, colors[i]);
                    this.codes.add(i, code);
                    this.ids.add(i, Integer.valueOf(ids[i]));
                }
            } else {
                this.dataRows.set(i, rows[i]);
                this.colors.set(i, colors[i]);
                this.codes.set(i, code);
                this.ids.set(i, Integer.valueOf(ids[i]));
            }
        }
        updateDataBounds();

        if (mode == 1) {
            if (this.addMode == 3) {
                this.endId = (this.sendId + rows.length - 1);
                this.beginId = (this.dataCount > 0 ? this.endId - this.dataCount + 1 : 0);
            } else {

                this.beginId = this.sendId;
                this.endId = (this.beginId + this.dataCount - 1);
            }
        }

        updateScrollLimits();
        postInvalidate();
    }

    /**
     * Draws the region bar under the header: an optional highlight, the first entry fixed in the
     * name column, the middle entries panned with offsetX and clipped right of the name column,
     * and a separator under the bar. regionColors needs an entry for every drawn index.
     */
    public void drawRegion(Canvas canvas) {
        if ((this.regionBar == null) || (this.regionData == null) || (this.contentWidth == 0) || (this.contentHeight == 0)) {
            return;
        }
        canvas.save();
        int top;
        if (this.regionSelected) {
            top = this.regionBar.getTop();
            RectF selectedRect = new RectF(this.contentLeft, top, this.contentWidth, top + this.regionBar.getHeight());
            this.cellNinePatch.draw(canvas, selectedRect);
        }
        int left = this.contentLeft + this.columnWidth;
        int right = this.contentLeft + this.contentWidth;
        top = this.regionBar.getTop();
        int bottom = top + this.regionBar.getHeight();
        drawCell(canvas, this.regionData[0], this.contentLeft, top, 1, this.regionColors[0]);
        canvas.clipRect(new Rect(left, top, right, bottom));
        // The loop ends before the last element, which setRegionData also keeps as regionCode;
        // with 6 entries it draws indexes 1 to 4.
        for (int i = 1; i < this.regionData.length; i++) {
            if (i >= this.regionData.length - 1) {
                break;
            }
            drawCell(canvas, this.regionData[i], this.contentLeft + this.offsetX + this.columnWidth * i, top, 1, this.regionColors[i]);
        }
        canvas.restore();
        // The separator is drawn 2 pixels wide and the shared stroke width is set back to 1, so
        // later DrawUtil lines are unaffected.
        DrawUtil.textPaint.setStrokeWidth(2.0F);
        DrawUtil.drawLineWithColor(this.contentLeft, bottom, this.contentWidth, bottom, -7829368, canvas);
        DrawUtil.textPaint.setStrokeWidth(1.0F);
    }

    /**
     * While false, updateVisibleRange may request a page when a loading row comes into view, and
     * it sets this back to true when it does; drawRows shows the loading rows only while it is
     * true.
     */
    public void setPageable(boolean pageable) {
        this.pageable = pageable;
    }

    /**
     * rowCount here is the number of display columns the keys cover; updateDataBounds keeps it,
     * instead of using the data width, while sortKeys is non-null.
     */
    public void setSortKeys(byte[] sortKeys, int rowCount) {
        this.sortKeys = sortKeys;
        this.rowCount = rowCount;
    }

    /**
     * Ignores null or empty input. The last element is kept as regionCode before it goes through
     * stripMarketPrefix, and the first is trimmed to the name column like row names. The array is
     * stored as given and changed in place.
     */
    public void setRegionData(String[] data, int[] dataColors) {
        if ((data == null) || (data.length == 0)) {
            return;
        }
        this.regionCode = data[(data.length - 1)];
        while ((DrawUtil.measureTextWidthAtSize(data[0], GlobalState.fontSize) > this.columnWidth) && (data[0].length() > 4)) {
            data[0] = data[0].substring(0, data[0].length() - 1);
        }

        if (data[(data.length - 1)].length() > 2) {
            data[(data.length - 1)] = Functions.stripMarketPrefix(data[(data.length - 1)]);
        }

        this.regionData = data;
        this.regionColors = dataColors;
    }

    /**
     * Stores the arrays as given for the matching getters.
     */
    public void setD3Values(String[][][] d3Data, int[][][] d3Color, int[] d3Ids) {
        this.d3Data = d3Data;
        this.d3Color = d3Color;
        this.d3Ids = d3Ids;
    }

    /**
     * Decides whether the current gesture is a drag and returns the result; once dragging, further
     * moves return true without rechecking. A down during a running fling starts a drag at once,
     * so the finger can catch the fling; a down at rest waits for a move past touchSlop, and
     * horizontal moves count only in kind 0 and only when they outweigh the vertical distance.
     */
    public boolean updateDragState(MotionEvent event) {
        boolean flag = true;
        int action = event.getAction();
        if (action != MotionEvent.ACTION_MOVE || !dragging) {
            float x = event.getX();
            float y = event.getY();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    downX = x;
                    downY = y;
                    if (isScrollFinished()) {
                        flag = false;
                    }
                    dragging = flag;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // When the table cannot scroll vertically and the finger is below the last
                    // row, the move never becomes a drag.
                    if (minY == maxY && y > bodyBounds.getTop() + totalHeight) {
                        dragging = false;
                    } else {
                        int i = (int) Math.abs(x - downX);
                        int j = (int) Math.abs(y - downY);
                        if (i > j) {
                            if (kind == 0 && i > touchSlop) {
                                dragging = true;
                            }
                        } else if (i <= j && j > touchSlop) {
                            dragging = true;
                        }
                    }
                    break;
            }
            flag = dragging;
        }
        return flag;
    }

    /**
     * Recomputes counts, content size and scroll limits from the buffered rows and does nothing
     * while the buffer is empty. maxX and maxY are 0 and the minimums go negative by the overflow.
     */
    public void updateDataBounds() {
        if ((this.dataRows == null) || (this.dataRows.size() == 0)) {
            return;
        }
        this.columnCount = ((String[]) this.dataRows.elementAt(0)).length;
        this.dataCount = this.dataRows.size();
        if (this.sortKeys == null) {
            this.rowCount = this.columnCount;
        }
        // In two-row mode without sortKeys the code column is not laid out, so the width covers
        // rowCount - 1 columns: 8 columns of 100 pixels give 700.
        if ((this.hasTwoRow) && (this.sortKeys == null)) {
            this.totalWidth = (this.columnWidth * (this.rowCount - 1));
        } else {
            this.totalWidth = (this.columnWidth * this.rowCount);
        }
        this.totalHeight = (this.rowHeight * this.dataCount);

        this.maxX = 0;
        if (this.totalWidth > this.contentWidth) {
            this.minX = (this.contentLeft - (this.totalWidth - this.contentWidth));
        } else {
            this.minX = this.maxX;
        }
        this.maxY = 0;

        int height = 0;
        if (this.bodyBounds != null) {
            height = this.bodyBounds.getHeight();
        }

        // With rowHeight 40, 50 rows and a 600 pixel body, totalHeight is 2000 and minY -1400;
        // content no taller than the body gives minY = maxY = 0 and no vertical scrolling.
        if (this.totalHeight > height) {
            this.minY = (0 - (this.totalHeight - height));
        } else {
            this.minY = this.maxY;
        }

        // Only offsetX is clamped here; offsetY is left to updateScrollLimits and the scroll code.
        if (this.offsetX > this.maxX) {
            this.offsetX = this.maxX;
        } else if (this.offsetX < this.minX) {
            this.offsetX = this.minX;
        }
    }


    /**
     * Paints the parts that do not pan vertically with the cells: the selected-row highlight, the
     * header strip and its titles, the name header cell, the frozen name column and the row
     * separators. Needs setRect to have run, since headerClip and bodyBounds come from it.
     */
    public void drawBody(Canvas canvas) {
        if ((this.contentWidth == 0) || (this.contentHeight == 0)) {
            return;
        }
        int scrollX = this.offsetX;
        int scrollY = this.offsetY;
        if ((this.kind == 0) || (this.kind == 2)) {
            // The highlight is drawn first so the row text lands on top of it; selection is
            // one-based, hence the selection - 1 row offset.
            if ((this.dataRows != null) && (!this.regionSelected) && (this.dataCount > 0) && (this.selection > 0) && (this.selection <= this.dataRows.size())) {
                int selectedTop = this.bodyBounds.getTop() + (scrollY + (this.selection - 1) * this.rowHeight);
                RectF selectedRect = new RectF(this.contentLeft, selectedTop, this.contentWidth, selectedTop + this.rowHeight);
                this.cellNinePatch.draw(canvas, selectedRect);
            }
        } else if (this.kind == 2) {
            DrawUtil.fillRectWithColor(this.contentLeft, this.contentTop, this.contentWidth, this.contentHeight, -16777216, canvas);
        }

        // The body background is bounded to headerClip, so it paints only the header strip.
        this.bodyBackground.setBounds(this.headerClip);
        this.bodyBackground.draw(canvas);

        int headerRight = this.columnWidth + this.contentWidth;
        int headerBottom = this.contentTop + this.headerHeight;
        if ((this.kind != 1)) {
            canvas.save();
            canvas.clipRect(new Rect(this.columnWidth, this.contentTop, headerRight, headerBottom));

            this.textPaint.setFakeBoldText(false);
            // Titles start at firstVisibleCol + 1 and never at column 0, which is drawn
            // separately; in two-row mode without sortKeys the last header is skipped because that
            // column is shown under the names.
            for (int col = this.firstVisibleCol + 1; (col < this.headers.length) && ((!this.hasTwoRow) || (this.sortKeys != null) || (col < this.headers.length - 1)) && (col < this.headers.length); col++) {
                String title;
                if (this.sortKeys != null) {
                    if (col >= this.rowCount) {
                        break;
                    }
                    title = this.headers[this.sortKeys[col]];
                } else {
                    title = this.headers[col];
                }

                this.textPaint.setColor(Color.WHITE);
                int titleWidth = DrawUtil.measureTextWidthWithPaint(title, this.textPaint);
                int textX;
                // The active sort column, if clickable, gets a highlight and an up or down arrow
                // chosen by arrowType, and its title is left-aligned 2 pixels in so the arrow
                // follows it. The >> 1 binds after the subtraction, so other titles are centred by
                // half the spare width, e.g. (100 - 60) >> 1 = 20.
                if (this.headColumn == col) {
                    int keyIndex = this.headColumn;
                    if (this.sortKeys != null) {
                        keyIndex = this.sortKeys[this.headColumn];
                    }
                    if ((this.canClick != null) && (this.canClick[keyIndex])) {
                        RectF selectedRect = new RectF(this.contentLeft + scrollX + this.headColumn * this.columnWidth, this.contentTop, this.contentLeft + scrollX + this.headColumn * this.columnWidth + this.columnWidth, this.contentTop + this.headerHeight);
                        this.selectNinePatch.draw(canvas, selectedRect);
                        textX = this.contentLeft + scrollX + this.columnWidth * col + 2;
                        if (this.arrowType == 0) {
                            DrawUtil.drawBitmap(this.upArrowBitmap, textX + 2 + titleWidth, this.contentTop + (this.headerHeight - this.upArrowBitmap.getHeight() >> 1), canvas);
                        } else {
                            DrawUtil.drawBitmap(this.downArrowBitmap, textX + 2 + titleWidth, this.contentTop + (this.headerHeight - this.downArrowBitmap.getHeight() >> 1), canvas);
                        }
                    } else {
                        textX = this.contentLeft + scrollX + this.columnWidth * col + (this.columnWidth - titleWidth >> 1);
                    }
                } else {
                    textX = this.contentLeft + scrollX + this.columnWidth * col + (this.columnWidth - titleWidth >> 1);
                }
                DrawUtil.drawAlignedTextWithPaint(title, textX, this.contentTop + (this.headerHeight - GlobalState.fontSize >> 1), Paint.Align.LEFT, canvas, this.textPaint);
            }
            canvas.restore();
        }
        this.textPaint.setFakeBoldText(false);

        this.textPaint.setColor(Color.WHITE);
        int imageSize;

        // Kinds 1 and 2 highlight the name header and draw a small triangle, 5/9 of the font size,
        // before the stock name: pointing right in kind 1 and down in kind 2. Triangle and name
        // are centred together in columnWidth + 8 pixels.
        if (this.kind == 1) {

            RectF nameRect = new RectF(this.contentLeft, this.contentTop, this.contentLeft + this.columnWidth + 8, this.contentTop + this.headerHeight);
            this.selectNinePatch.draw(canvas, nameRect);


            imageSize = GlobalState.fontSize * 5 / 9;

            int stockImageX = this.contentLeft + (this.columnWidth + 8 - 2 - imageSize - DrawUtil.measureTextWidthWithPaint(this.stockName, this.textPaint) >> 1);
            int stockImageY = this.contentTop + (this.rowHeight - imageSize >> 1);

            DrawUtil.textPaint.setColor(-25600);
            DrawUtil.fillTriangle(stockImageX, stockImageY, stockImageX, stockImageY + imageSize, stockImageX + imageSize, stockImageY + (imageSize >> 1), canvas);

            String str = this.stockName;
            int textX = stockImageX + imageSize + 2;
            int textY = ((this.headerHeight - GlobalState.fontSize >> 1) + this.contentTop);
            DrawUtil.drawAlignedTextWithPaint(str, textX, textY, Paint.Align.LEFT, canvas, this.textPaint);
        } else if (this.kind == 2) {
            RectF nameRect = new RectF(this.contentLeft, this.contentTop, this.contentLeft + this.columnWidth + 8, this.contentTop + this.headerHeight);
            this.selectNinePatch.draw(canvas, nameRect);
            imageSize = GlobalState.fontSize * 5 / 9;
            int stockImageX = this.contentLeft + (this.columnWidth + 8 - 2 - imageSize - DrawUtil.measureTextWidthWithPaint(this.stockName, this.textPaint) >> 1);
            int stockImageY = this.contentTop + (this.rowHeight - imageSize >> 1);

            DrawUtil.textPaint.setColor(-25600);
            DrawUtil.fillTriangle(stockImageX, stockImageY, stockImageX + imageSize, stockImageY, stockImageX + (imageSize >> 1), stockImageY + imageSize, canvas);

            String str = this.stockName;
            int textX = stockImageX + imageSize + 2;
            int textY = ((this.headerHeight - GlobalState.fontSize >> 1) + this.contentTop);
            DrawUtil.drawAlignedTextWithPaint(str, textX, textY, Paint.Align.LEFT, canvas, this.textPaint);
        } else {
            int textX = this.contentLeft + this.columnWidth / 2;
            int textY = this.contentTop + (this.headerHeight - GlobalState.fontSize >> 1);
            DrawUtil.drawAlignedTextWithPaint(this.stockName, textX, textY, Paint.Align.CENTER, canvas, this.textPaint);
        }

        // Kind 1 stops here, so only the header is shown.
        if ((this.dataRows == null) || (this.dataRows.size() == 0) || (this.kind == 1)) {
            return;
        }
        int nameRight = this.contentLeft + this.columnWidth;
        int bodyTop = this.bodyBounds.getTop();
        int bodyBottom = this.contentTop + this.contentHeight;
        canvas.save();
        canvas.clipRect(new Rect(this.contentLeft, bodyTop, nameRight, bodyBottom));
        // lastVisibleRow can run past the data, so it is capped at the last stored row.
        int lastRow = this.lastVisibleRow;
        if (lastRow > this.dataCount - 1) {
            lastRow = this.dataCount - 1;
        }

        for (int row = this.firstVisibleRow; (row <= lastRow) && (row < this.dataCount); row++) {
            if (((String[]) this.dataRows.elementAt(row)).length <= 0) {
                continue;
            }
            String name = ((String[]) this.dataRows.elementAt(row))[0];
            int nameColor = ((int[]) this.colors.elementAt(row))[0];
            // In two-row mode the code comes from the last column of this row and is drawn under
            // the name.
            String code = ((String[]) this.dataRows.elementAt(row))[(this.columnCount - 1)];
            if (!this.hasTwoRow) {
                drawCell(canvas, name, this.contentLeft, bodyTop + scrollY + this.rowHeight * row, 1, nameColor);
            } else {
                drawTwoLineCell(canvas, name, code, this.contentLeft, bodyTop + scrollY + this.rowHeight * row, 1, nameColor, -1184275);
            }
        }

        canvas.restore();

        int lineLeft = this.contentLeft;
        int lineRight = this.contentLeft + this.contentWidth;
        canvas.save();
        canvas.clipRect(new Rect(lineLeft, bodyTop, lineRight, bodyBottom));
        // A separator runs under each visible row across the full content width.
        for (int row = this.firstVisibleRow; (row <= lastRow) && (lastRow >= 0); row++) {
            DrawUtil.drawLineWithColor(this.contentLeft, bodyTop + scrollY + this.rowHeight * (row + 1), this.contentWidth, bodyTop + scrollY + this.rowHeight * (row + 1), -12303292, canvas);
        }
        canvas.restore();
    }

    /**
     * Takes effect at the next setRect, which carves the region bar out of the top of the body.
     */
    public void enableRegion() {
        this.hasRegion = true;
    }

    /**
     * Draws the panned cells right of the name column, then the loading rows and the column scroll
     * hints. Each cell sits at contentLeft + offsetX + columnWidth × col, so panning left brings
     * later columns into view under the clip.
     */
    public void drawRows(Canvas canvas) {

        if ((this.dataRows == null) || (this.dataRows.size() == 0) || (this.contentWidth == 0) || (this.contentHeight == 0)) {
            return;
        }
        canvas.save();
        int clipLeft = this.columnWidth * 1;
        int clipRight = this.contentWidth + clipLeft;
        int bodyTop = this.bodyBounds.getTop();
        int bodyBottom = this.contentTop + this.contentHeight;
        canvas.clipRect(new Rect(clipLeft, bodyTop, clipRight, bodyBottom));
        int scrollX = this.offsetX;
        int scrollY = this.offsetY;

        for (int col = this.firstVisibleCol + 1; col <= this.lastVisibleCol; col++) {
            if (col == 0) {
                continue;
            }
            // Columns stop before the code column in two-row mode without sortKeys, and in every
            // case at rowCount.
            if ((this.hasTwoRow) && (this.sortKeys == null) && (col >= this.rowCount - 1)) {
                break;
            }
            if (col >= this.rowCount) {
                break;
            }

            for (int row = this.firstVisibleRow; (row <= this.lastVisibleRow) && (row < this.dataCount); row++) {
                if (((String[]) this.dataRows.elementAt(row)).length <= 0) {
                    continue;
                }
                String s;
                int color;
                // sortKeys maps the display column to the data column for both the text and its
                // color.
                if (this.sortKeys != null) {
                    s = ((String[]) this.dataRows.elementAt(row))[this.sortKeys[col]];
                    color = ((int[]) this.colors.elementAt(row))[this.sortKeys[col]];
                } else {
                    s = ((String[]) this.dataRows.elementAt(row))[col];
                    color = ((int[]) this.colors.elementAt(row))[col];
                }
                drawCell(canvas, s, this.contentLeft + scrollX + this.columnWidth * col, bodyTop + scrollY + this.rowHeight * row, 1, color);
            }

        }

        canvas.restore();
        // Loading rows appear only while pageable is set: one just below the last row when more
        // rows exist below, and one just above the first when the content has been pulled down
        // past its top.
        if (this.pageable) {
            if ((this.hasMoreBelow) && (this.lastVisibleRow >= this.dataCount)) {
                drawLoading(canvas, this.contentLeft, bodyTop + scrollY + this.rowHeight * this.dataCount);
                DrawUtil.drawLineWithColor(this.contentLeft, bodyTop + scrollY + this.rowHeight * (this.dataCount + 1), this.contentWidth, bodyTop + scrollY + this.rowHeight * (this.dataCount + 1), -256, canvas);
            }
            if ((this.hasMoreAbove) && (this.offsetY > 0) && (this.firstVisibleRow == 0)) {
                drawLoading(canvas, this.contentLeft, bodyTop + scrollY - this.rowHeight);
                DrawUtil.drawLineWithColor(this.contentLeft, bodyTop + scrollY, this.contentWidth, bodyTop + scrollY, -256, canvas);
            }
        }
        // A right-pointing hint shows while columns remain beyond lastVisibleCol, a left-pointing
        // one once any column has scrolled off to the left.
        if ((this.hasTwoRow) && (this.sortKeys == null)) {
            if (this.lastVisibleCol < this.rowCount - 2) {
                drawSortArrow(1, this.contentLeft + this.contentWidth - this.arrowWidth, this.contentTop + 1, this.arrowWidth, this.arrowHeight, canvas);
            }
        } else if (this.lastVisibleCol < this.rowCount - 1) {
            drawSortArrow(1, this.contentLeft + this.contentWidth - this.arrowWidth, this.contentTop + 1, this.arrowWidth, this.arrowHeight, canvas);
        }
        if (this.firstVisibleCol > 0) {
            drawSortArrow(0, this.contentLeft + this.columnWidth + 1, this.contentTop + 1, this.arrowWidth, this.arrowHeight, canvas);
        }
    }

    /**
     * Applies one step of the running fling or decay animation to the offsets and posts another
     * redraw, which comes back here through dispatchDraw; the loop ends when advanceScroll reports
     * nothing to apply.
     */
    @Override
    public void computeScroll() {
        if (advanceScroll()) {
            int oldX = this.offsetX;
            int oldY = this.offsetY;
            int currX = getCurrX();
            int currY = getCurrY();
            // The visible range is recomputed only when the position changed, since
            // updateVisibleRange can start page requests.
            if ((currX != oldX) || (currY != oldY)) {
                this.offsetX = currX;
                this.offsetY = currY;
                updateVisibleRange();
            }
            postInvalidate();
        }
    }

    /**
     * For a table that is not scrollable, marks whether rows exist beyond either end of the buffer
     * and widens the vertical range by one row on that side, leaving room for the loading row; a
     * scrollable table clears both flags. allLength 100, beginId 20 and endId 69 set both flags
     * and move minY and maxY out by rowHeight each.
     */
    public void updateScrollLimits() {

        this.hasMoreBelow = false;
        this.hasMoreAbove = false;

        if (!this.scrollable) {
            if (this.endId < this.allLength - 1) {
                this.hasMoreBelow = true;
            }
            if (this.beginId > 0) {
                this.hasMoreAbove = true;
            }
        }
        if (this.hasMoreBelow) {
            this.minY -= this.rowHeight;
        }
        if (this.hasMoreAbove) {
            this.maxY += this.rowHeight;
        }
        updateVisibleRange();
    }

    /**
     * Paint order matters: the optional background, then the header and frozen column, then the
     * cells and region bar for kinds 0 and 2. Calling computeScroll last drives flings from the
     * draw loop.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (this.backgroundResId != 0) {
            this.background.setBounds(new Rect(0, 0, this.contentWidth, this.contentHeight));
            this.background.draw(canvas);
        }
        drawBody(canvas);
        if ((this.kind == 0) || (this.kind == 2)) {
            drawRows(canvas);
            drawRegion(canvas);
            computeScroll();
        }
    }

    public final boolean isScrollFinished() {
        return this.scrollFinished;
    }

    /**
     * Moves scrollCurX and scrollCurY one step and returns true when computeScroll should apply
     * them. Mode 0 follows computeDecay; mode 1 follows distance = v·t - friction·t²/2 along the
     * fling direction, clamped to the limits. A fling that reaches the edge it travels toward sets
     * the offsets itself, ends and returns false. After the duration the position snaps to finalX
     * and finalY and true is returned once more.
     */
    public boolean advanceScroll() {
        boolean flag = false;
        if (!this.scrollFinished) {
            int elapsedTime = (int) (AnimationUtils.currentAnimationTimeMillis() - this.startTime);
            if (elapsedTime < this.duration) {
                switch (this.scrollMode) {
                    case 0:
                        float decay = computeDecay(elapsedTime * this.timeScale);
                        this.scrollCurX = (this.startX + Math.round(this.deltaX * decay));
                        this.scrollCurY = (this.startY + Math.round(decay * this.deltaY));
                        break;
                    case 1://TYPE_FLING
                        if ((offsetX >= this.maxX) && (scrollDirection == directionRight)) {
                            //水平方向滑动到底了
                            offsetX = maxX;
                            updateVisibleRange();
                            finishScroll();
                            return flag;
                        } else if ((offsetX <= this.minX) && (scrollDirection == directionLeft)) {
                            //水平方向滑动到头了
                            offsetX = this.minX;
                            updateVisibleRange();
                            finishScroll();
                            return flag;
                        } else if ((this.offsetY <= this.minY) && (this.scrollDirection == this.directionUp)) {
                            //垂直方向向上滑动到底部了
                            this.offsetY = this.minY;
                            updateVisibleRange();
                            finishScroll();
                            // Vertical edge stops show the position toast; horizontal ones do not.
                            showPageToast();
                            return flag;
                        } else if ((this.offsetY >= this.maxY) && (this.scrollDirection == this.directionDown)) {
                            //垂直方向向下滑动到头了
                            this.offsetY = this.maxY;
                            updateVisibleRange();
                            finishScroll();
                            showPageToast();
                            return flag;
                        } else {
                            //正在惯性滑动
                            float seconds = (float) elapsedTime / 1000.0F;
                            // With v 2000, friction 8000 and t 0.1 s this is 200 - 40 = 160 pixels
                            // from the start.
                            float distance = this.flingVelocity * seconds - seconds * (this.flingFriction * seconds) / 2.0F;
                            this.scrollCurX = (this.startX + Math.round(this.flingDirX * distance));
                            this.scrollCurX = Math.min(this.scrollCurX, this.maxX);
                            this.scrollCurX = Math.max(this.scrollCurX, this.minX);
                            this.scrollCurY = (this.startY + Math.round(distance * this.flingDirY));
                            this.scrollCurY = Math.min(this.scrollCurY, this.maxY);
                            this.scrollCurY = Math.max(this.scrollCurY, this.minY);
                        }
                        break;
                }
            } else {
                //滑动完成
                if ((scrollDirection == directionUp) || (scrollDirection == directionDown)) {
                    showPageToast();
                }
                this.scrollCurX = this.finalX;
                this.scrollCurY = this.finalY;
                this.scrollFinished = true;
            }
            flag = true;
        }
        return flag;
    }

    /**
     * Jumps the pending position to the final point and clears the direction, so
     * updateVisibleRange will not treat the next range change as a scroll toward a loading row.
     */
    public void finishScroll() {
        this.scrollCurX = this.finalX;
        this.scrollCurY = this.finalY;
        this.scrollFinished = true;
        this.scrollDirection = 0;
    }

    public int getBeginId() {
        return this.beginId;
    }

    public Vector getCode() {
        return this.codes;
    }

    public Vector getColors() {
        return this.colors;
    }

    /**
     * Falls linearly from flingVelocity by friction × elapsed milliseconds / 2000, with elapsed
     * time measured from startTime.
     */
    public float getCurrVelocity() {
        float velocity = this.flingVelocity - this.flingFriction * elapsedTime() / 2000.0F;
        return velocity;
    }

    public final int getCurrX() {
        return this.scrollCurX;
    }

    public final int getCurrY() {
        return this.scrollCurY;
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
        return this.dataRows;
    }

    public int getDataLen() {
        return this.dataCount;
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

    public String[] getHeaders() {
        return this.headers;
    }

    public Vector getIds() {
        return this.ids;
    }

    public String getRegionCode() {
        return this.regionCode;
    }

    public String[] getRegionData() {
        return this.regionData;
    }

    /**
     * Returns -1 when no row is selected, since selection is one-based.
     */
    public int getSelection() {
        return this.selection - 1;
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

    /**
     * The final point is zeroed before finishScroll, so the pending position it copies is the
     * origin too.
     */
    public void resetScrollAll() {
        this.finalX = 0;
        this.finalY = 0;
        this.offsetX = 0;
        this.offsetY = 0;
        finishScroll();
        updateVisibleRange();
    }

    public void resetScrollX() {
        this.finalX = 0;
        this.offsetX = 0;
        finishScroll();
        updateVisibleRange();
    }

    public void resetScrollY() {
        this.finalY = 0;
        this.offsetY = 0;
        finishScroll();
        updateVisibleRange();
    }

    /**
     * Empties all four vectors together; bounds, ids and scroll limits keep their values until
     * rows are added again.
     */
    public void clearData() {
        if (this.dataRows != null) {
            this.dataRows.removeAllElements();
            this.colors.removeAllElements();
            this.codes.removeAllElements();
            this.ids.removeAllElements();
            this.dataCount = 0;
        }
    }

    public int elapsedTime() {
        return (int) (AnimationUtils.currentAnimationTimeMillis() - this.startTime);
    }

    /**
     * Reports the tapped header's data column to the host only when canClick is set, the column is
     * past the name column and below rowCount, and canClick allows that data column; sortKeys
     * translate the display column first.
     */
    public void onHeadClick() {
        if ((this.canClick != null) && (this.headColumn > 0) && (this.headColumn < this.rowCount)) {
            int i;
            if (this.sortKeys != null) {
                i = this.sortKeys[this.headColumn];
            } else {
                i = this.headColumn;
            }
            if (this.canClick[i]) {
                this.windowsManager.onFlashChanged(i);
            }
        }
    }

    /**
     * Derives the visible rows and columns from the offsets, then may start loading a page.
     * firstVisibleRow is |offsetY| / rowHeight, or 0 when pulled down; lastVisibleRow is the row
     * holding the body's last pixel. With a 600 pixel body, rowHeight 40 and offsetY -50: 650 / 40
     * = 16 remainder 10, so rows 1 to 16.
     */
    public void updateVisibleRange() {
        if (this.offsetY > 0) {
            this.firstVisibleRow = 0;
        } else {
            this.firstVisibleRow = (Math.abs(this.offsetY) / this.rowHeight);
        }
        if ((this.bodyBounds.height - this.offsetY) % this.rowHeight == 0) {
            this.lastVisibleRow = ((this.bodyBounds.height - this.offsetY) / this.rowHeight - 1);
        } else {
            this.lastVisibleRow = ((this.bodyBounds.height - this.offsetY) / this.rowHeight + 1 - 1);
        }
        // Columns follow the same rule with offsetX, columnWidth and the body width.
        this.firstVisibleCol = (Math.abs(this.offsetX) / this.columnWidth);
        if ((this.bodyBounds.width - this.offsetX) % this.columnWidth == 0) {
            this.lastVisibleCol = ((this.bodyBounds.width - this.offsetX) / this.columnWidth - 1);
        } else {
            this.lastVisibleCol = ((this.bodyBounds.width - this.offsetX) / this.columnWidth + 1 - 1);
        }
        // While pageable is false, a loading row coming into view during a scroll toward it asks
        // for a page: addMode 3 for later rows when scrolling up, 2 for earlier rows when
        // scrolling down. The offset is pinned to the widened limit, the scroll ended and pageable
        // set, so this fires once until setPageable(false).
        if (!this.pageable) {
            if ((this.hasMoreBelow) && (this.lastVisibleRow >= this.dataCount)) {
                if (this.scrollDirection == this.directionUp) {
                    this.pageable = true;
                    this.addMode = 3;
                    // onCommand receives the add mode, which addRows and addRowsWithIds later read
                    // to decide where the new rows go.
                    this.windowsManager.onCommand(this.addMode);
                    this.offsetY = this.minY;
                    finishScroll();
                    showPageToast();
                }
            } else if ((this.hasMoreAbove) && (this.offsetY > 0) && (this.firstVisibleRow == 0) && (this.scrollDirection == this.directionDown)) {
                this.pageable = true;
                this.addMode = 2;
                this.windowsManager.onCommand(this.addMode);
                this.offsetY = this.maxY;
                finishScroll();
                showPageToast();
            }
        }
    }

    /**
     * Shows the one-based range of absolute rows on screen and the total. beginId 20 with rows 3
     * to 17 visible and allLength 100 shows 21 ~ 38; end is capped at allLength because
     * lastVisibleRow can reach the loading row or beyond.
     */
    public void showPageToast() {
        this.pageToast.cancel();
        int begin = (this.beginId + this.firstVisibleRow + 1);
        int end = (this.beginId + this.lastVisibleRow + 1);
        if (end > this.allLength) {
            end = this.allLength;
        }
        this.pageToast.setText("当前显示:" + begin + " ~ " + end + " 总共: " + this.allLength);
        this.pageToast.show();
    }

    /**
     * Bounds are rooted at 0, 0 in the view's own coordinates, and no child views are laid out.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        setRect(new ScreenRect(0, 0, right - left, bottom - top));
    }

    /**
     * Handles all touches itself. Down events flagged at a screen edge are ignored and return
     * false; touches outside viewBounds are consumed with no effect. Moves pan the table by the
     * change since the last event; an up either launches a fling along the faster axis or, when
     * nothing scrolled, is handled as a tap. viewBounds comes from onLayout, so a layout must have
     * run first.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flag = false;
        if (event.getAction() != MotionEvent.ACTION_DOWN || event.getEdgeFlags() == 0) {
            if (velocityTracker == null) {
                velocityTracker = FlingTracker.obtain();
            }
            velocityTracker.addMovement(event);
            int action = event.getAction();
            float x = event.getX();
            float y = event.getY();
            if (!viewBounds.isVisibleIn((int) x, (int) y)) {
                flag = true;
            } else {
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        updateDragState(event);
                        // A down stops a running fling where it is.
                        if (!isScrollFinished()) {
                            finishScroll();
                        }
                        // marks a touch that may end as a tap
                        scrollMode = 2;
                        downX = x;
                        downY = y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        updateDragState(event);
                        if (dragging) {
                            // Deltas are taken from the previous event, and downX and downY
                            // advance with it, so each move applies only its own change.
                            int dx = (int) (-downX + x);
                            int dy = (int) (-downY + y);
                            downX = x;
                            downY = y;
                            // Each move pans one axis only, the one with the larger change.
                            // Reaching a limit pins the offset there and clears scrollDirection;
                            // otherwise scrollBy moves and records the direction.
                            if (Math.abs(dx) >= Math.abs(dy)) {
                                if (offsetX + dx >= maxX && dx >= 0) {
                                    offsetX = maxX;
                                    updateVisibleRange();
                                    this.scrollDirection = 0;
                                } else if (offsetX + dx <= minX && dx < 0) {
                                    offsetX = minX;
                                    updateVisibleRange();
                                    this.scrollDirection = 0;
                                } else {
                                    scrollBy(dx, 0);
                                }
                            } else {
                                if (offsetY + dy >= maxY && dy >= 0) {
                                    offsetY = maxY;
                                    updateVisibleRange();
                                    this.scrollDirection = 0;
                                } else if (offsetY + dy <= minY && dy < 0) {
                                    offsetY = minY;
                                    updateVisibleRange();
                                    this.scrollDirection = 0;
                                } else {
                                    scrollBy(0, dy);
                                }
                            }
                            selection = 0;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (dragging) {
                            FlingTracker tracker = velocityTracker;
                            // Velocities are in pixels per second, capped at maxFlingVelocity; the
                            // faster axis wins and must exceed minFlingDistance, used here as a
                            // speed threshold, to start a fling.
                            tracker.computeCurrentVelocity(1000, maxFlingVelocity);
                            int xVel = (int) tracker.getXVelocity();
                            int yVel = (int) tracker.getYVelocity();
                            if (Math.abs(xVel) > Math.abs(yVel)) {
                                if (Math.abs(xVel) > minFlingDistance) {
                                    startFling(offsetX, offsetY, xVel, 0);
                                }
                            } else {
                                if (Math.abs(yVel) > minFlingDistance) {
                                    startFling(offsetX, offsetY, 0, yVel);
                                }
                            }
                            dragging = false;
                            if (velocityTracker != null) {
                                velocityTracker.recycle();
                                velocityTracker = null;
                            }
                            selection = 0;
                            // A release that did not start a fling still shows the toast after a
                            // vertical drag.
                            if (scrollMode != 1 && (scrollDirection == directionDown || scrollDirection == directionUp)) {
                                showPageToast();
                            }
                        } else if (scrollMode == 2) {
                            handleTap((int) x, (int) y);
                        }
                        dragging = false;
                        break;
                }
                postInvalidate();
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Compensates for rows removed from the front: each remaining row moved up addCount indexes,
     * so offsetY moves down by the same amount, e.g. 20 rows of 40 pixels is 800. It applies only
     * when firstVisibleRow is at least 50 - pageRows.
     */
    public void loadMoreDown() {
        if (this.firstVisibleRow >= 50 - this.pageRows) {
            this.offsetY += this.addCount * this.rowHeight;
            updateVisibleRange();
        }
    }

    /**
     * Compensates for rows inserted at the front: each old row moved down addCount indexes, so
     * offsetY moves up by the same amount, e.g. 20 rows of 40 pixels is 800.
     */
    public void loadMoreUp() {
        this.offsetY -= this.addCount * this.rowHeight;
        updateVisibleRange();
    }

    /**
     * True while the buffer ends before the last absolute row, the same test updateScrollLimits
     * uses for the lower loading row.
     */
    public boolean hasMoreData() {
        return this.endId < this.allLength - 1;
    }


    /**
     * Records a direction before moving, vertical first: dy > 0 is down, dy < 0 up, then dx > 0
     * right and anything else left.
     */
    @Override
    public void scrollBy(int dx, int dy) {
        if (dy > 0) {//向下滑动
            this.scrollDirection = this.directionDown;
        } else if (dy < 0) {//向上滑动
            this.scrollDirection = this.directionUp;
        } else if (dx > 0) {//向右滑动
            this.scrollDirection = this.directionRight;
        } else {//向左滑动
            this.scrollDirection = this.directionLeft;
        }
        scrollTo(this.offsetX + dx, this.offsetY + dy);
    }

    /**
     * Applies the offsets as given, without clamping, and recomputes the visible range only when
     * they change.
     */
    @Override
    public void scrollTo(int x, int y) {
        if ((this.offsetX != x) || (this.offsetY != y)) {
            this.scrollMode = 0;
            this.offsetX = x;
            this.offsetY = y;
            updateVisibleRange();
        }
    }

    public void setAllLength(int allLength) {
        this.allLength = allLength;
    }

    public void setCanClick(boolean[] canClick) {
        this.canClick = canClick;
    }

    public void setFields(String[] fields) {
        this.fields = fields;
    }

    /**
     * Sets the target of a mode 0 animation relative to the current startX and marks the scroll as
     * running; advanceScroll then moves by deltaX × computeDecay. setFinalY does the same for the
     * vertical axis.
     */
    public void setFinalX(int finalX) {
        this.finalX = finalX;
        this.deltaX = (this.finalX - this.startX);
        this.scrollFinished = false;
    }

    public void setFinalY(int finalY) {
        this.finalY = finalY;
        this.deltaY = (this.finalY - this.startY);
        this.scrollFinished = false;
    }

    public void setHasTwoRow(boolean hasTwoRow) {
        this.hasTwoRow = hasTwoRow;
    }

    public void setHeadColum(int column) {
        this.headColumn = column;
    }

    public void setHeaders(String[] headers) {
        this.headers = headers;
    }

    /**
     * Takes effect at the next setRect, which splits the content width among itemNum - 1 columns.
     */
    public void setItemNum(int itemNum) {
        this.itemNum = itemNum;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setMoreInfo(boolean moreInfo) {
    }

    /**
     * Splits the view into header, optional region bar and body, and derives pageRows and possibly
     * columnWidth from them. It runs on every layout, so changes to hasRegion or itemNum apply
     * from the next layout on.
     */
    public void setRect(ScreenRect rect) {
        this.viewBounds = rect;
        this.contentLeft = this.viewBounds.left;
        this.contentTop = this.viewBounds.top;
        this.contentWidth = this.viewBounds.width;
        this.contentHeight = this.viewBounds.height;
        this.headerBounds = new ScreenRect(this.contentLeft, this.contentTop, this.contentWidth, this.headerHeight);
        this.bodyBounds = new ScreenRect(this.contentLeft, this.contentTop + this.headerHeight, this.contentWidth, this.contentHeight - this.headerHeight);
        this.headerClip = new Rect(this.contentLeft, this.contentTop, this.contentLeft + this.contentWidth, this.contentTop + this.headerHeight);

        // pageRows counts the full rows plus room for partial rows: a 600 pixel body with
        // rowHeight 40 gives 15 + 1 = 16, a 610 pixel body 15 + 2 = 17.
        if (this.bodyBounds.height % this.rowHeight == 0) {
            this.pageRows = (this.bodyBounds.height / this.rowHeight + 1);
        } else {
            this.pageRows = (this.bodyBounds.height / this.rowHeight + 2);
        }

        // With a region bar the body starts one regionHeight lower, and pageRows is recomputed for
        // the shorter body.
        if (this.hasRegion) {
            this.regionBar = new ScreenRect(this.contentLeft, this.contentTop + this.headerHeight, this.contentWidth, this.regionHeight);
            this.bodyBounds = new ScreenRect(this.contentLeft, this.contentTop + this.headerHeight + this.regionHeight, this.contentWidth, this.contentHeight - this.headerHeight - this.regionHeight);

            if (this.bodyBounds.height % this.rowHeight == 0) {
                this.pageRows = (this.bodyBounds.height / this.rowHeight + 1);
            } else {
                this.pageRows = (this.bodyBounds.height / this.rowHeight + 2);
            }

        }

        // With itemNum 5 and width 800 each column becomes 200 pixels; itemNum 0 or 1 keeps the
        // current width.
        if ((this.itemNum > 0) && (this.contentWidth > 0) &&
                (this.itemNum - 1 > 0)) {
            this.columnWidth = (this.contentWidth / (this.itemNum - 1));
        }

    }

    public void setScroll(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setSendId(int sendId) {
        this.sendId = sendId;
    }

    /**
     * Trims the name like row names: the last character is removed while the text is wider than
     * columnWidth and longer than 4 characters.
     */
    public void setStockName(String name) {
        while ((DrawUtil.measureTextWidthAtSize(name, GlobalState.fontSize) > this.columnWidth) && (name.length() > 4)) {
            name = name.substring(0, name.length() - 1);
        }
        this.stockName = name;
    }

    /**
     * 0 shows the up arrow on the active header, any other value the down arrow.
     */
    public void setTurn(int arrowType) {
        this.arrowType = arrowType;
    }


    public void setVisible(boolean visible) {
    }
}
