/*
 * Draws a bordered table of large-order trade counts below a chart, choosing between two layouts
 * by the activity's orientation. The counts live in one int array that setstockBigTrade replaces
 * wholesale and that onDraw reads by index on every draw, after the superclass has painted.
 * Positions come from the shared screen and layout sizes in GlobalState. Text goes through
 * PriceFormat and lines through DrawUtil, whose paint colours are set just before each call, so a
 * label takes whatever colour was set last.
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.GlobalState;
import com.android.dazhihui.util.DrawUtil;
import com.android.dazhihui.util.PriceFormat;

public class BigTradeView extends TabbedView {
    /**
     * Indices read by the panel are 0–2 for medium, large and extra-large buy counts, 3–5 for the
     * same sell sizes, and 8 and 9 for institutional buy and sell trade counts. Index 9 is read on
     * every draw, so the array must hold at least ten entries.
     */
    private int[] tradeCounts = new int[10];

    public BigTradeView(Context context, WindowsManager w) {
        super(context);
    }

    /**
     * An orientation of 0 takes the portrait branch and any other value takes landscape. In both
     * branches the fill is drawn before the borders and lines, and the labels are drawn last, so
     * text sits on top of the grid.
     */
    private void drawPanel(Canvas canvas) {
        if (this.activity.orientation == 0) {
            // Portrait: buy and sell columns side by side below the chart
            int rowH = PriceFormat.fontSize + 4;
            // With layoutHeight 700 and a 40 px header, top is 336 + 3 + 40 = 379 and top2 is 379
            // + 266 = 645. The panel therefore starts at 86% of the layout height plus the header.
            int top = (GlobalState.layoutHeight * 48) / 100 + 3 + GlobalState.headerImage.getHeight();
            int top2 = ((GlobalState.layoutHeight * 38) / 100) + top;
            int panelWidth = GlobalState.screenWidth - 1;
            canvas.save();
            // The fill is rowH * 6 + 5 tall, which covers the three-row grid, the 4 px gap and the
            // one-row institutional box drawn below it.
            DrawUtil.fillRect(1, top2, panelWidth, (rowH * 6) + 5, canvas);
            DrawUtil.textPaint.setColor(Color.RED);
            DrawUtil.strokeRect(1, top2, panelWidth - 1, rowH * 3, canvas);
            DrawUtil.strokeRect(1, (rowH * 3) + top2 + 4, panelWidth - 1, rowH, canvas);
            // The table uses four equal columns. For a 481 px screen, panelWidth is 480, giving
            // column edges at 120, 240 and 360, with buy label and count on the left and sell
            // label and count on the right.
            int w_1 = panelWidth / 4;
            int w_2 = w_1 * 2;
            int w_3 = w_1 * 3;
            DrawUtil.linePaint.setColor(Color.RED);
            DrawUtil.drawLine(w_1 + 1, top2, w_1 + 1, (rowH * 3) + top2, canvas);
            DrawUtil.drawLine(w_2 + 1, top2, w_2 + 1, (rowH * 3) + top2, canvas);
            DrawUtil.drawLine(w_3 + 1, top2, w_3 + 1, (rowH * 3) + top2, canvas);
            DrawUtil.drawLine(w_1 + 1, (rowH * 3) + top2 + 4, w_1 + 1, ((rowH * 4) + top2) + 4, canvas);
            DrawUtil.drawLine(w_2 + 1, (rowH * 3) + top2 + 4, w_2 + 1, ((rowH * 4) + top2) + 4, canvas);
            DrawUtil.drawLine(w_3 + 1, (rowH * 3) + top2 + 4, w_3 + 1, ((rowH * 4) + top2) + 4, canvas);
            // Dotted row separators
            for (int x = 2; x < 1 + panelWidth - 1; x += 3) {
                // Equal start and end points draw a single dot. Stepping x by 3 gives a dotted
                // separator under rows one and two.
                DrawUtil.drawLine(x, top2 + rowH, x, top2 + rowH, canvas);
                DrawUtil.drawLine(x, (rowH * 2) + top2, x, (rowH * 2) + top2, canvas);
            }
            DrawUtil.textPaint.setColor(Color.RED);
            // The label is centred by subtracting its width, four glyphs at fontSize each. With
            // fontSize 16 and w_1 120, that is (120 - 64) / 2 + 2 = 30.
            PriceFormat.drawText(canvas, "特大买单", ((w_1 - (PriceFormat.fontSize * 4)) / 2) + 2, top2 + 4, 20);
            // The count's x is the column's left edge plus half a column width. For example, 121 +
            // 60 = 181.
            PriceFormat.drawNumber(canvas, PriceFormat.formatCount(this.tradeCounts[2]), (w_1 + 1) + ((w_2 - w_1) / 2), top2 + 4, 17);
            DrawUtil.textPaint.setColor(Color.GREEN);
            PriceFormat.drawText(canvas, "特大卖单", (w_2 + 2) + ((w_1 - (PriceFormat.fontSize * 4)) / 2), top2 + 4, 20);
            PriceFormat.drawNumber(canvas, PriceFormat.formatCount(this.tradeCounts[5]), (w_3 + 1) + ((w_2 - w_1) / 2), top2 + 4, 17);
            DrawUtil.textPaint.setColor(-113084);
            PriceFormat.drawText(canvas, "大买单", ((w_1 - (PriceFormat.fontSize * 3)) / 2) + 2, (top2 + 4) + rowH, 20);
            PriceFormat.drawNumber(canvas, PriceFormat.formatCount(this.tradeCounts[1]), (w_1 + 1) + ((w_2 - w_1) / 2), (top2 + 4) + rowH, 17);
            DrawUtil.textPaint.setColor(-12386490);
            PriceFormat.drawText(canvas, "大卖单", (w_2 + 2) + ((w_1 - (PriceFormat.fontSize * 3)) / 2), (top2 + 4) + rowH, 20);
            PriceFormat.drawNumber(canvas, PriceFormat.formatCount(this.tradeCounts[4]), (w_3 + 1) + ((w_2 - w_1) / 2), (top2 + 4) + rowH, 17);
            DrawUtil.textPaint.setColor(-96375);
            PriceFormat.drawText(canvas, "中买单", ((w_1 - (PriceFormat.fontSize * 3)) / 2) + 2, (top2 + 4) + (rowH * 2), 20);
            PriceFormat.drawNumber(canvas, PriceFormat.formatCount(this.tradeCounts[0]), (w_1 + 1) + ((w_2 - w_1) / 2), (top2 + 4) + (rowH * 2), 17);
            DrawUtil.textPaint.setColor(-7733623);
            PriceFormat.drawText(canvas, "中卖单", (w_2 + 2) + ((w_1 - (PriceFormat.fontSize * 3)) / 2), (top2 + 4) + (rowH * 2), 20);
            PriceFormat.drawNumber(canvas, PriceFormat.formatCount(this.tradeCounts[3]), (w_3 + 1) + ((w_2 - w_1) / 2), (top2 + 4) + (rowH * 2), 17);
            DrawUtil.textPaint.setColor(-44460);
            PriceFormat.drawText(canvas, "机构吃货", ((w_1 - (PriceFormat.fontSize * 4)) / 2) + 2, ((top2 + 4) + (rowH * 3)) + 4, 20);
            // The institutional counts skip formatCount. A zero shows as "--", otherwise the raw
            // number is followed by the 笔 unit.
            StringBuffer sb = new StringBuffer();
            if (this.tradeCounts[8] == 0) {
                sb.append("--");
            } else {
                sb.append(this.tradeCounts[8]).append("笔");
            }
            PriceFormat.drawText(canvas, sb.toString(), (w_1 + 1) + ((w_2 - w_1) / 2), ((top2 + 4) + (rowH * 3)) + 4, 17);
            DrawUtil.textPaint.setColor(-11337902);
            PriceFormat.drawText(canvas, "机构吐货", (w_2 + 2) + ((w_1 - (PriceFormat.fontSize * 4)) / 2), ((top2 + 4) + (rowH * 3)) + 4, 20);
            StringBuffer sb1 = new StringBuffer();
            if (this.tradeCounts[9] == 0) {
                sb1.append("--");
            } else {
                sb1.append(this.tradeCounts[9]).append("笔");
            }
            PriceFormat.drawText(canvas, sb1.toString(), (w_3 + 1) + ((w_2 - w_1) / 2), ((top2 + 4) + (rowH * 3)) + 4, 17);
            // This restore pairs with the save above. Each branch must keep its save and restore
            // balanced, because an extra restore on an Android Canvas throws.
            canvas.restore();
        } else {
            // Landscape: one column of rows on the left half of the screen
            int titleHeight = GlobalState.titleImage.getHeight();
            int top = ((GlobalState.layoutHeight * 32) / 100) + titleHeight;
            // The landscape panel uses the left half of the screen. A screenWidth of 800 gives w
            // 399 and half 199.
            int w = (GlobalState.screenWidth >> 1) - 1;
            int height = (GlobalState.screenHeight - GlobalState.titleImage.getHeight()) - ((GlobalState.layoutHeight * 32) / 100);
            // The height is split into eight equal rows. With screenHeight 800, a 50 px title and
            // layoutHeight 700, top is 274, height is 526 and rowH2 is 65.
            int rowH2 = height / 8;
            canvas.save();
            DrawUtil.fillRect(1, top, w, height, canvas);
            DrawUtil.textPaint.setColor(Color.RED);
            DrawUtil.strokeRect(1, top, w - 1, height, canvas);
            int half = w / 2;
            DrawUtil.linePaint.setColor(Color.RED);
            DrawUtil.drawLine(half + 1, top, half + 1, (top + top) + height, canvas);
            // The solid middle line separates the four buy rows from the four sell rows, so the
            // dotted loops below skip the fourth row boundary.
            DrawUtil.drawLine(1, (height / 2) + top, 1 + w, (height / 2) + top, canvas);
            for (int x = 2; x < 1 + w - 1; x += 3) {
                DrawUtil.drawLine(x, top + rowH2, x, top + rowH2, canvas);
            }
            for (int x = 2; x < 1 + w - 1; x += 3) {
                DrawUtil.drawLine(x, (rowH2 * 2) + top, x, (rowH2 * 2) + top, canvas);
            }
            for (int x = 2; x < 1 + w - 1; x += 3) {
                DrawUtil.drawLine(x, (rowH2 * 3) + top, x, (rowH2 * 3) + top, canvas);
            }
            for (int x = 2; x < 1 + w - 1; x += 3) {
                DrawUtil.drawLine(x, (rowH2 * 5) + top, x, (rowH2 * 5) + top, canvas);
            }
            for (int x = 2; x < 1 + w - 1; x += 3) {
                DrawUtil.drawLine(x, (rowH2 * 6) + top, x, (rowH2 * 6) + top, canvas);
            }
            for (int x = 2; x < 1 + w - 1; x += 3) {
                DrawUtil.drawLine(x, (rowH2 * 7) + top, x, (rowH2 * 7) + top, canvas);
            }
            // Each label row advances y by rowH2. The order must match the dotted row lines: buy
            // rows 2, 1, 0, 8, then sell rows 5, 4, 3, 9.
            int y = top + 6;
            DrawUtil.textPaint.setColor(Color.RED);
            PriceFormat.drawText(canvas, "特大买单", w / 4 + 1, y, 17);
            PriceFormat.drawNumber(canvas, PriceFormat.formatCount(this.tradeCounts[2]), (w * 3) / 4 + 1, y, 17);
            y += rowH2;
            DrawUtil.textPaint.setColor(-113084);
            PriceFormat.drawText(canvas, "大买单", w / 4 + 1, y, 17);
            PriceFormat.drawNumber(canvas, PriceFormat.formatCount(this.tradeCounts[1]), (w * 3) / 4 + 1, y, 17);
            y += rowH2;
            DrawUtil.textPaint.setColor(-96375);
            PriceFormat.drawText(canvas, "中买单", (w * 1) / 4 + 1, y, 17);
            PriceFormat.drawNumber(canvas, PriceFormat.formatCount(this.tradeCounts[0]), (w * 3) / 4 + 1, y, 17);
            y += rowH2;
            DrawUtil.textPaint.setColor(-44460);
            PriceFormat.drawText(canvas, "机构吃货", w / 4 + 1, y, 17);
            StringBuffer sb2 = new StringBuffer();
            if (this.tradeCounts[8] == 0) {
                sb2.append("--");
            } else {
                sb2.append(this.tradeCounts[8]).append("笔");
            }
            PriceFormat.drawText(canvas, sb2.toString(), (w * 3) / 4 + 1, y, 17);
            y += rowH2;
            DrawUtil.textPaint.setColor(Color.GREEN);
            PriceFormat.drawText(canvas, "特大卖单", w / 4 + 1, y, 17);
            PriceFormat.drawNumber(canvas, PriceFormat.formatCount(this.tradeCounts[5]), (w * 3) / 4 + 1, y, 17);
            y += rowH2;
            DrawUtil.textPaint.setColor(-12386490);
            PriceFormat.drawText(canvas, "大卖单", w / 4 + 1, y, 17);
            PriceFormat.drawNumber(canvas, PriceFormat.formatCount(this.tradeCounts[4]), (w * 3) / 4 + 1, y, 17);
            y += rowH2;
            DrawUtil.textPaint.setColor(-7733623);
            PriceFormat.drawText(canvas, "中卖单", w / 4 + 1, y, 17);
            PriceFormat.drawNumber(canvas, PriceFormat.formatCount(this.tradeCounts[3]), (w * 3) / 4 + 1, y, 17);
            y += rowH2;
            DrawUtil.textPaint.setColor(-11337902);
            PriceFormat.drawText(canvas, "机构吐货", w / 4 + 1, y, 17);
            StringBuffer sb3 = new StringBuffer();
            if (this.tradeCounts[9] == 0) {
                sb3.append("--");
            } else {
                sb3.append(this.tradeCounts[9]).append("笔");
            }
            // 1 + (w * 3) / 4 is the same x as the other landscape counts.
            PriceFormat.drawText(canvas, sb3.toString(), 1 + ((w * 3) / 4), y, 17);
            canvas.restore();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The superclass draws first so that the panel lands on top of its output.
        super.onDraw(canvas);
        drawPanel(canvas);
    }

    public void setstockBigTrade(int[] buffer) {
        // The caller's array is stored as given, not copied, so later changes to it appear on the
        // next draw. A null array, or one shorter than ten entries, throws inside drawPanel.
        this.tradeCounts = buffer;
    }
}
