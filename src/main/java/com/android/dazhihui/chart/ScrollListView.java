/*
 * Shows a scrollable list of strings on a Canvas, with one row highlighted as the selection and a
 * slider drawn when the list is longer than the window. setRect must run first, since it creates
 * the item vectors and sets the row height and row count. The data setters then refill the items,
 * fit and centre the rows, and build the slider and hit rectangles. onDraw paints the visible
 * window starting at topIndex, and each call advances a frame counter that paces a sideways scroll
 * of long selected text. Key and touch handlers change topIndex and selectRow, and clampSelection
 * pulls both back into range or wraps them.
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.util.DrawUtil;
import com.android.dazhihui.util.PriceFormat;

import java.util.Vector;

public class ScrollListView extends TabbedView {
    private boolean[] blueFlags;
    private boolean[] markFlags = null;
    /**
     * Row strings, one per row. In solid and dottd modes these are column 0 of the data; other
     * columns are read straight from the arrays.
     */
    private Vector items;
    /**
     * Right-hand column shown only in content mode 64, indexed the same way as items.
     */
    private Vector itemsRight;
    private ScrollSlider scrollBar;
    private Vector lines;
    private ScreenRect contentRect = null;
    private ScreenRect scrollRect = null;
    private ScreenRect touchRect = null;
    private ScreenRect scrollTrackRect = null;
    /**
     * Set while a drag is scrolling the list and cleared on touch-up. While set, the highlight
     * fill is skipped and new touch-downs are ignored.
     */
    boolean mTouchFlag;
    private int lastTouchY = 0;
    private int lastTouchX = 0;
    /**
     * Selected row relative to topIndex, so the absolute item index is topIndex + selectRow.
     */
    private int selectRow = 0;
    private int topIndex = 0;
    private int visibleRows = 0;
    private int rowHeight = 0;
    private int textWidth = 0;
    /**
     * Horizontal scroll of the selected row's text, in pixels. Every move or scroll resets it to
     * 0.
     */
    private int scrollOffset = 0;
    private int scrollBarWidth = 0;
    private int win_right_offset = 0;
    private int win_left_offset = 0;
    /**
     * Gap added to GlobalState.rowHeight to make rowHeight. The data setters reset it before
     * fitting rows.
     */
    private int rowSpacing = 6;
    private int topOffset = 0;
    private int titleHeight = 0;
    private boolean selectable = true;
    private String subtitle = null;
    private String onlineTitle = null;
    /**
     * Values 2 and 3 stop the selection at the list ends instead of wrapping it around.
     */
    private int listMode;
    private int contentMode = 0;
    private boolean showIndex = false;
    private long frameCounter = 0;
    private String[][] solidData = (String[][]) null;
    private int[] rowStates = null;
    private String[][] dottdData = (String[][]) null;
    private int solidColumnWidth = 0;
    private int solidTextOffset = 0;
    private int dottdColumnWidth = 0;
    private int dottdTextOffset = 0;
    /**
     * Geometry saved by setRect, so each data setter starts again from the original top and height
     * before centring.
     */
    private int baseTop = 0;
    private int baseHeight = 0;

    /**
     * Hook called for the selected row in content mode 32. It does nothing here.
     */
    public void drawExtra(Canvas canvas, int originX, int rowTop, int textH) {
    }

    public ScrollListView(Context context, WindowsManager manager) {
        super(context);
    }

    // Grows the row spacing until the rows no longer fit, then steps back by one.
    private void adjustRowSpacing() {
        // The loop only grows the gap until visibleRows rows overflow height, so visibleRows
        // itself stays the same. For example, with height 110, text rows of 20 and 5 rows, spacing
        // 2 gives 22*5 = 110, which still fits. Spacing 3 overflows, so the code steps back to 22
        // and 2.
        if (items.size() >= visibleRows) {
            do {
                rowSpacing++;
                rowHeight = GlobalState.rowHeight + rowSpacing;
            }
            while (height - rowHeight * visibleRows >= 0);
            rowHeight -= 1;
            rowSpacing -= 1;
        }
    }

    /**
     * Draws one row's text, clipped to that row's band. The y is centred by (rowHeight -
     * textHeight)/2. Modes 4, 32 and 64 place the text at left + drawWidth - textOffset, so a
     * growing textOffset slides it left. Modes 0 and 2 ignore textOffset.
     */
    private void drawRowContent(int textOffset, int row, int padding, int drawWidth, Canvas canvas) {
        canvas.save();
        DrawUtil.clipRect(0, top + rowHeight * row + padding, GlobalState.screenWidth - scrollBarWidth,
                GlobalState.rowHeight, canvas);
        StringBuffer rowText = new StringBuffer();
        if (showIndex) {
            // The row number is the absolute item number counted from 1, not the position on
            // screen.
            rowText.append(topIndex + row + 1).append(". ");
        }
        rowText.append(getItem(topIndex + row));
        int baseX;
        int textY;
        if (contentMode == 4) {
            baseX = left + drawWidth - textOffset;
            textY = top + rowHeight * row + padding + (rowHeight - PriceFormat.textHeight) / 2;
            PriceFormat.drawText(canvas, rowText.toString(), baseX, textY, 20);
        } else if (contentMode == 1) {
            baseX = (left + width) / 2;
            textY = top + rowHeight * row + padding + (rowHeight - PriceFormat.textHeight) / 2;
            PriceFormat.drawText(canvas, rowText.toString(), baseX, textY, 17);
        } else if (contentMode == 64) {
            baseX = left + drawWidth - textOffset;
            textY = top + rowHeight * row + padding + (rowHeight - PriceFormat.textHeight) / 2;
            PriceFormat.drawText(canvas, rowText.toString(), baseX, textY, 20);
            baseX = left + width - 10;
            textY = top + rowHeight * row + padding + (rowHeight - PriceFormat.textHeight) / 2;
            PriceFormat.drawText(canvas, getItemRight(topIndex + row), baseX, textY, 24);
        } else if (contentMode == 32) {
            baseX = left + drawWidth - textOffset;
            textY = top + rowHeight * row + padding + (rowHeight - PriceFormat.textHeight) / 2;
            PriceFormat.drawText(canvas, rowText.toString(), baseX, textY, 20);
        } else if (contentMode == 0) {
            int rowIndex = topIndex + row;
            // Column 2 of the solid data must parse as an integer, and it picks a coloured label.
            // Values other than 0 to 3 draw no label.
            switch (Integer.parseInt(solidData[rowIndex][2])) {
                case 0:
                    DrawUtil.labelPaint.setColor(-44460);
                    baseX = left + 5 + solidTextOffset;
                    textY = top + rowHeight * row + padding + (rowHeight - PriceFormat.textHeight) / 2;
                    PriceFormat.drawText(canvas, "大笔买入", baseX, textY, 20);
                    break;
                case 1:
                    DrawUtil.labelPaint.setColor(-11337902);
                    baseX = left + 5 + solidTextOffset;
                    textY = top + rowHeight * row + padding + (rowHeight - PriceFormat.textHeight) / 2;
                    PriceFormat.drawText(canvas, "大笔卖出", baseX, textY, 20);
                    break;
                case 2:
                    DrawUtil.labelPaint.setColor(-44460);
                    baseX = left + 5 + solidTextOffset;
                    textY = top + rowHeight * row + padding + (rowHeight - PriceFormat.textHeight) / 2;
                    PriceFormat.drawText(canvas, "机构吃货", baseX, textY, 20);
                    break;
                case 3:
                    DrawUtil.labelPaint.setColor(-11337902);
                    baseX = left + 5 + solidTextOffset;
                    textY = top + rowHeight * row + padding + (rowHeight - PriceFormat.textHeight) / 2;
                    PriceFormat.drawText(canvas, "机构吐货", baseX, textY, 20);
                    break;
            }
            baseX = left + 5;
            textY = top + rowHeight * row + padding + (rowHeight - PriceFormat.textHeight) / 2;
            PriceFormat.drawTextAligned(canvas, rowText.toString(), baseX, textY, 20);
            // solidTextOffset is two quarter-widths, so the label and column 1 both sit at the
            // middle of the row. Column 3 is drawn against the right edge.
            baseX = left - 5 + solidTextOffset;
            textY = top + rowHeight * row + padding + (rowHeight - PriceFormat.textHeight) / 2;
            PriceFormat.drawText(canvas, solidData[rowIndex][1], baseX, textY, 24);
            baseX = left + width - 10;
            textY = top + rowHeight * row + padding + (rowHeight - PriceFormat.textHeight) / 2;
            PriceFormat.drawTextAligned(canvas, solidData[rowIndex][3], baseX, textY, 24);
        } else if (contentMode == 2) {
            int dataIndex = topIndex + row;
            // In dottd mode, column 1 picks the label, drawn one and a half columns in. Column 2
            // goes near the right edge.
            switch (Integer.parseInt(this.dottdData[dataIndex][1])) {
                case 0:
                    DrawUtil.labelPaint.setColor(-44460);
                    baseX = left + 5 + dottdColumnWidth * 3 / 2;
                    textY = top + rowHeight * row + padding + (rowHeight - PriceFormat.textHeight) / 2;
                    PriceFormat.drawText(canvas, "大笔买入", baseX, textY, 17);
                    break;
                case 1:
                    DrawUtil.labelPaint.setColor(-11337902);
                    baseX = left + 5 + dottdColumnWidth * 3 / 2;
                    textY = top + rowHeight * row + padding + (rowHeight - PriceFormat.textHeight) / 2;
                    PriceFormat.drawText(canvas, "大笔卖出", baseX, textY, 17);
                    break;
                case 2:
                    DrawUtil.labelPaint.setColor(-44460);
                    baseX = left + 5 + dottdColumnWidth * 3 / 2;
                    textY = top + rowHeight * row + padding + (rowHeight - PriceFormat.textHeight) / 2;
                    PriceFormat.drawText(canvas, "机构吃货", baseX, textY, 17);
                    break;
                case 3:
                    DrawUtil.labelPaint.setColor(-11337902);
                    baseX = left + 5 + dottdColumnWidth * 3 / 2;
                    textY = top + rowHeight * row + padding + (rowHeight - PriceFormat.textHeight) / 2;
                    PriceFormat.drawText(canvas, "机构吐货", baseX, textY, 17);
                    break;
            }
            baseX = left + 5 + dottdColumnWidth / 2;
            textY = top + rowHeight * row + padding + (rowHeight - PriceFormat.textHeight) / 2;
            PriceFormat.drawTextAligned(canvas, rowText.toString(), baseX, textY, 17);
            baseX = left + width - 10 - (dottdColumnWidth - PriceFormat.charWidth * 7) / 2;
            textY = top + rowHeight * row + padding + (rowHeight - PriceFormat.textHeight) / 2;
            PriceFormat.drawTextAligned(canvas, dottdData[dataIndex][2], baseX, textY, 24);
        }
        canvas.restore();
    }

    private void drawRow(int row, int rowTop, Canvas canvas) {
        canvas.save();
        int lineHeight = GlobalState.rowHeight;
        // Only the selected row, and only while selection is allowed, gets the highlight and the
        // marquee. All other rows draw in white.
        if (selectRow == row && selectable) {
            textWidth = DrawUtil.measureTextWidth(getItem(topIndex + row)) + 15;
            // Marquee-scroll the selected row when its text is wider than the visible area.
            if (items.size() > visibleRows) {
                // When the slider is showing, its width also comes off the space available for
                // text. Then the offset grows by one text-row height on every fourth frame. Once
                // it passes textWidth it jumps to -textWidth/2. For example, with textWidth 200
                // and steps of 20, the offset runs 20, 40, up to 220, then restarts at -100.
                if (textWidth >= width - scrollBarWidth - win_right_offset - win_left_offset -
                        scrollBar.width &&
                        frameCounter % 4 == 2) {
                    scrollOffset += GlobalState.rowHeight;
                    scrollOffset = scrollOffset > textWidth ? -(textWidth / 2) : scrollOffset;
                }
            } else if (textWidth >= width - scrollBarWidth - win_right_offset - win_left_offset &&
                    frameCounter % 4 == 2) {
                scrollOffset += GlobalState.rowHeight;
                scrollOffset = scrollOffset > textWidth ? -(textWidth / 2) : scrollOffset;
            }
            if (!mTouchFlag) {
                DrawUtil.textPaint.setColor(-10461088);
                DrawUtil.fillRect(0, top + rowHeight * row + rowTop, GlobalState.screenWidth, GlobalState.rowHeight, canvas);
                DrawUtil.textPaint.setColor(-8355712);
                DrawUtil.strokeRect(0, top + rowHeight * row + rowTop, GlobalState.screenWidth, GlobalState.rowHeight, canvas);
            }
            DrawUtil.textPaint.setColor(Color.YELLOW);
            DrawUtil.labelPaint.setColor(Color.YELLOW);
            // Offsets below 20, including the negative restart range, draw the text unshifted, so
            // it rests before it scrolls again.
            if (scrollOffset < 20) {
                drawRowContent(0, row, rowTop, lineHeight, canvas);
            } else {
                drawRowContent(scrollOffset - 20, row, rowTop, lineHeight, canvas);
            }
            // Content mode 32 adds a 10-pixel square at x 3 inside a 50-pixel clip, and the
            // restore that follows drops that clip.
            if (contentMode == 32) {
                DrawUtil.clipRect(0, top + rowHeight * row + rowTop, 50, 50, canvas);
                DrawUtil.strokeRect(3, top + rowHeight * row + rowTop + (GlobalState.rowHeight - 10) / 2 - 1, 10, 10, canvas);
                drawExtra(canvas, 8, top + rowHeight * row + rowTop + (GlobalState.rowHeight - 10) / 2 + 4, 6);
                canvas.restore();
            }
        } else {
            DrawUtil.textPaint.setColor(Color.WHITE);
            DrawUtil.labelPaint.setColor(Color.WHITE);
            drawRowContent(0, row, rowTop, lineHeight, canvas);
            if (contentMode == 32) {
                DrawUtil.clipRect(3, top + rowHeight * row + rowTop, 50, 50, canvas);
                DrawUtil.strokeRect(3, top + rowHeight * row + rowTop + (GlobalState.rowHeight - 10) / 2 - 1, 10, 10, canvas);
                canvas.restore();
            }
        }
    }

    /**
     * rowTop is the band reserved above the rows (topOffset + titleHeight). The loop stops early
     * when the list ends before the window is full.
     */
    private void drawRows(Canvas canvas, int rowTop) {
        for (int i = 0; i < this.visibleRows; i++) {
            if (i + this.topIndex >= this.items.size())
                return;
            drawRow(i, rowTop, canvas);
        }
    }


    // Keeps the selected row and the first visible index within bounds, wrapping around unless listMode is 2 or 3.
    private void clampSelection(boolean flag) {
        // With no items there is nothing to clamp, which also protects the slider calls below when
        // no slider was built.
        if (items == null || items.isEmpty()) {
            return;
        }
        // This branch is taken only for touch (flag true). A tap below the last row of a short
        // list selects the last item.
        if (selectRow > items.size() - 1 && flag) {
            topIndex = 0;
            selectRow = items.size() - 1;
        } else if (selectRow < 0) {
            // Moving up past the first item wraps to the last item. For example, with 12 items and
            // 5 rows, topIndex becomes 7 and selectRow 4, which is item 11.
            if (topIndex == 0) {
                if (items.size() < visibleRows) {
                    if (listMode == 2 || listMode == 3) {
                        selectRow += 1;
                    } else {
                        topIndex = 0;
                        selectRow = items.size() - 1;
                        scrollBar.setPosition(items.size() - 1);
                    }
                } else if (listMode == 2 || listMode == 3) {
                    selectRow += 1;
                } else {
                    topIndex = items.size() - visibleRows;
                    if (topIndex < 0) {
                        topIndex = 0;
                    }
                    selectRow = visibleRows - 1;
                    scrollBar.setPosition(items.size() - 1);
                }
            } else {
                // The window is not yet at the top, so it scrolls up one row and the selection
                // stays on the first visible row.
                topIndex -= 1;
                selectRow = 0;
            }
        } else if (selectRow == visibleRows) {
            // Moving down past the last visible row scrolls by one while items remain below. At
            // the end it wraps to item 0, unless listMode is 2 or 3.
            if (selectRow + topIndex < items.size()) {
                topIndex += 1;
                selectRow = visibleRows - 1;
            } else if (listMode == 2 || listMode == 3) {
                selectRow -= 1;
            } else {
                topIndex = 0;
                selectRow = 0;
                scrollBar.setPosition(0);
            }
        } else if (items.size() < visibleRows && selectRow == items.size()) {
            if (listMode == 2 || listMode == 3) {
                selectRow -= 1;
            } else {
                selectRow = 0;
                topIndex = 0;
                scrollBar.setPosition(0);
            }
        }
    }

    /**
     * Returns an empty string for an empty list or index -1, so nothing is drawn for them.
     */
    private String getItem(int i) {
        if (items.isEmpty() || i == -1) {
            return "";
        } else {
            return (String) items.elementAt(i);
        }
    }

    private String getItemRight(int i) {
        if (itemsRight.isEmpty()) {
            return "";
        } else {
            return (String) itemsRight.elementAt(i);
        }
    }

    @Override
    public void onTabSelected(int key) {
        // Up and down move the selection one row, reset the marquee and step the slider.
        // clampSelection then handles the edges without the touch-only branch.
        if (key == KeyEvent.KEYCODE_DPAD_UP) {
            scrollOffset = 0;
            selectRow -= 1;
            if (!items.isEmpty()) {
                scrollBar.decrement();
            }
        } else if (key == KeyEvent.KEYCODE_DPAD_DOWN) {
            scrollOffset = 0;
            selectRow += 1;
            if (!items.isEmpty()) {
                scrollBar.increment();
            }
        }
        clampSelection(false);
    }

    @Override
    public void onTouchDown(int x, int y) {
        if (!mTouchFlag) {
            mTouchFlag = false;
            lastTouchY = y;
            lastTouchX = x;
            // The row comes from integer division of the distance below contentRect.top. For
            // example, with top 40, rowHeight 22 and y 95, 55/22 = 2, the third visible row.
            if (touchRect != null && touchRect.isVisibleIn(x, y)) {
                scrollOffset = 0;
                selectRow = (y - contentRect.top) / rowHeight;
                clampSelection(true);
                if (scrollBar != null) {
                    scrollBar.setPosition(topIndex + selectRow);
                }
            }
        }
    }

    @Override
    public void onTouchUp(int x, int y) {
        mTouchFlag = false;
    }

    @Override
    public void onTouchMove(int x, int y) {
        if (!items.isEmpty()) {
            // A movement of more than 15 pixels since the last recorded y scrolls one row. Because
            // lastTouchY is updated each time, a long drag scrolls one row for every 15 pixels.
            // Dragging down moves toward the start of the list.
            if (y - lastTouchY > 15) {
                mTouchFlag = true;
                scrollOffset = 0;
                selectRow = 0;
                topIndex -= 1;
                if (topIndex < 0) {
                    topIndex = 0;
                }
                if (scrollBar != null) {
                    scrollBar.setPosition(topIndex);
                }
            } else if (y - lastTouchY < -15) {
                mTouchFlag = true;
                scrollOffset = 0;
                selectRow = 0;
                // Dragging up stops once the last page is full. The cap holds topIndex at size -
                // visibleRows, for example 7 with 12 items and 5 rows.
                if (visibleRows < items.size()) {
                    topIndex += 1;
                    if (topIndex + selectRow + visibleRows > items.size()) {
                        topIndex = items.size() - selectRow - visibleRows;
                    }
                }
                if (scrollBar != null) {
                    scrollBar.setPosition(topIndex + visibleRows);
                }
            }
            lastTouchY = y;
            clampSelection(true);
        }
    }

    @Override
    public void onTouchScroll(int x, int y) {
        // Inside the row area with a valid selection, the owner's onRefresh is called.
        if (touchRect != null && touchRect.isVisibleIn(x, y) && selectRow >= 0) {
            this.activity.onRefresh();
        }
    }

    public boolean getDottdIsNull() {
        if (dottdData == null) {
            return true;
        } else {
            return false;
        }
    }

    public int getItemsCount() {
        return items.size();
    }

    /**
     * The absolute index of the selected item, used by getSelectItem and getSelectItemRight.
     */
    public int getSelectIndex() {
        return topIndex + selectRow;

    }

    public String getSelectItem() {
        if (items.isEmpty()) {
            return "";
        } else {
            return (String) items.elementAt(getSelectIndex());
        }
    }

    public String getSelectItemRight() {
        if (itemsRight.isEmpty()) {
            return "";
        } else {
            return (String) itemsRight.elementAt(getSelectIndex());
        }
    }

    /**
     * Returns {topIndex, selectRow} in the order setSecletParam reads them back.
     */
    public int[] getSelectParam() {
        return new int[]{this.topIndex, this.selectRow};
    }

    public boolean getSolidIsNull() {
        if (solidData == null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Counts frames to pace the marquee in drawRow.
        frameCounter += 1;
        canvas.save();
        // Content mode 32 widens the cleared area 15 pixels to the left, matching the left of 15
        // set by setContentMode, so the squares at x 3 are repainted.
        if (contentMode == 32) {
            DrawUtil.clipRect(left - 15, top, width + 15, height, canvas);
            DrawUtil.textPaint.setColor(0);
            DrawUtil.fillRect(left - 15, top, width + 15, height, canvas);
        } else {
            DrawUtil.clipRect(left, top, width, height, canvas);
            DrawUtil.textPaint.setColor(0);
            DrawUtil.fillRect(left, top, width, height, canvas);
        }
        DrawUtil.textPaint.setColor(Color.WHITE);
        // The title is drawn inside the titleHeight band reserved by setOnlineTitle, with two
        // lines beneath it.
        if (onlineTitle != null) {
            PriceFormat.drawCenteredText(canvas, onlineTitle, left + width / 2, top, 17);
            DrawUtil.linePaint.setColor(-7208899);
            DrawUtil.drawLine(left, top + PriceFormat.textHeight, left + width, top + PriceFormat.textHeight, canvas);
            DrawUtil.linePaint.setColor(-1550438);
            DrawUtil.drawLine(left, top + PriceFormat.textHeight + 1, left + width, top + PriceFormat.textHeight + 1, canvas);
            DrawUtil.textPaint.setColor(Color.WHITE);
        }
        if (subtitle != null) {
            int i = 0;
            for (int j = 0; j < lines.size(); j++) {
                PriceFormat.drawCenteredText(canvas, (String) lines.elementAt(j), left, top + i + titleHeight, 20);
                i += PriceFormat.textHeight;
            }
        }
        if (!items.isEmpty()) {
            drawRows(canvas, topOffset + titleHeight);
        }
        // The slider is drawn only when the list overflows the window. In that case a data setter
        // or setIndex has already built it.
        if (items.size() > visibleRows) {
            scrollBar.draw(canvas);
        }
        canvas.restore();
    }

    public void setContentMode(int i) {
        this.contentMode = i;
        if (this.contentMode == 32) {
            // Moving left to 15 leaves room for the square drawn at x 3 in each row.
            this.left = 15;
        }
    }

    /**
     * Rebuilds the list from column 0 of data with no extra gap, then fits the spacing to the base
     * height. Each row of data needs at least three columns for drawRowContent.
     */
    public void setDottdModeData(String[][] data) {
        setContentMode(2);
        dottdData = data;
        top = baseTop;
        height = baseHeight;
        rowSpacing = 0;
        rowHeight = GlobalState.rowHeight + rowSpacing;
        visibleRows = height / rowHeight;
        items = new Vector();
        for (int i = 0; i < data.length; i++) {
            String d = data[i][0];
            items.addElement(d);
        }
        adjustRowSpacing();
        // Half of the unused height moves the rows down. For example, with 4 items, height 110 and
        // rows of 20, 5 rows fit with 10 pixels spare, so top grows by 5 and height shrinks to
        // 105.
        top += (height - visibleRows * rowHeight) / 2;
        height -= (height - visibleRows * rowHeight) / 2;
        dottdColumnWidth = width / 3;
        dottdTextOffset = dottdColumnWidth * 2;
        // The slider is built only once, with the item count at that time. A later call keeps the
        // existing slider.
        if (scrollBar == null && items.size() != 0) {
            scrollRect = new ScreenRect(left + width - 5, top + topOffset + titleHeight, 4, visibleRows * rowHeight - rowSpacing);
            scrollBar = new ScrollSlider(scrollRect, items.size());
            scrollTrackRect = new ScreenRect(left + width - 19, top + topOffset + titleHeight, 20, visibleRows * rowHeight - rowSpacing);
        }
        if (scrollBar != null) {
            contentRect = new ScreenRect(left, top + titleHeight + topOffset, width - scrollBarWidth, visibleRows * rowHeight);
            // touchRect is 20 pixels narrower than the list, so presses on the slider strip do not
            // select rows.
            touchRect = new ScreenRect(left, top + titleHeight + topOffset, width - 20, visibleRows * rowHeight);
        }
        if (contentRect == null) {
            contentRect = new ScreenRect(left, top + titleHeight + topOffset, width, visibleRows * rowHeight);
        }
    }

    /**
     * Out-of-range indexes are ignored. Near the end, the window is pinned to the last page. For
     * example, with 12 items, 5 rows and i = 10, topIndex becomes 7 and selectRow 3.
     */
    public void setIndex(int i) {
        if (i < 0 || i > items.size() - 1) {
            return;
        }
        if (items.size() > visibleRows) {
            if (i > items.size() - 1 - visibleRows) {
                topIndex = items.size() - 1 - visibleRows + 1;
                selectRow = visibleRows - (items.size() - 1 - i + 1);
            } else {
                topIndex = i;
                selectRow = 0;
            }
        } else {
            topIndex = 0;
            selectRow = i;
        }
        if (items.size() != 0) {
            if (scrollBar == null) {
                scrollRect = new ScreenRect(left + width - scrollBarWidth, top + topOffset + titleHeight, scrollBarWidth, visibleRows * rowHeight - rowSpacing);
                scrollBar = new ScrollSlider(scrollRect, items.size());
                scrollTrackRect = new ScreenRect(left + width - 19, top + topOffset + titleHeight, 20, visibleRows * rowHeight - rowSpacing);
            }
            scrollBar.setPosition(i);
        }
    }

    public void setIsSelect(boolean flag) {
        selectable = flag;
    }

    public void setNeedIndex(boolean flag) {
        showIndex = flag;
    }

    /**
     * Reserves 25 pixels for the title and recomputes visibleRows from what is left. It divides by
     * rowHeight, so it needs setRect first.
     */
    public void setOnlineTitle(String str) {
        if (str != null) {
            onlineTitle = str;
            titleHeight = 25;
            visibleRows = (height - topOffset - titleHeight) / rowHeight;
        }
    }

    @Override
    public void setRect(ScreenRect rect) {
        // Keeps the new top and height as the base, creates empty vectors and sets rowHeight from
        // the current spacing. contentMode defaults to 4.
        super.setRect(rect);
        baseTop = top;
        baseHeight = height;
        items = new Vector();
        itemsRight = new Vector();
        lines = new Vector();
        listMode = 0;
        rowHeight = GlobalState.rowHeight + rowSpacing;
        visibleRows = height / rowHeight;
        scrollBarWidth = 4;
        contentMode = 4;
    }

    /**
     * Restores a pair from getSelectParam as given, without checking it against the list size.
     */
    public void setSecletParam(int[] params) {
        if (params != null) {
            topIndex = params[0];
            selectRow = params[1];
            if (scrollBar != null)
                scrollBar.setPosition(topIndex + selectRow);
        }
    }

    /**
     * Same layout as setDottdModeData, but with a 2-pixel gap and four columns. Each row of data
     * needs at least four columns, and column 2 must be numeric.
     */
    public void setSolidModeData(String[][] str) {
        setContentMode(0);
        solidData = str;
        top = baseTop;
        height = baseHeight;
        rowSpacing = 2;
        rowHeight = GlobalState.rowHeight + rowSpacing;
        visibleRows = height / rowHeight;
        items = new Vector();
        for (int i = 0; i < str.length; i++) {
            String s = str[i][0];
            items.addElement(s);
        }
        adjustRowSpacing();
        top += (height - visibleRows * rowHeight) / 2;
        height -= (height - visibleRows * rowHeight) / 2;
        solidColumnWidth = width / 4;
        solidTextOffset = solidColumnWidth * 2;
        if (scrollBar == null && items.size() != 0) {
            scrollRect = new ScreenRect(left + width - 5, top + topOffset + titleHeight, 4, visibleRows * rowHeight - rowSpacing);
            scrollBar = new ScrollSlider(scrollRect, items.size());
            scrollTrackRect = new ScreenRect(left + width - 19, top + topOffset + titleHeight, 20, visibleRows * rowHeight - rowSpacing);
        }
        if (scrollBar != null) {
            contentRect = new ScreenRect(left, top + titleHeight + topOffset, width - scrollBarWidth, visibleRows * rowHeight);
            touchRect = new ScreenRect(left, top + titleHeight + topOffset, width - 20, visibleRows * rowHeight);
        }
        if (contentRect == null) {
            contentRect = new ScreenRect(left, top + titleHeight + topOffset, width, visibleRows * rowHeight);
        }
    }
}
