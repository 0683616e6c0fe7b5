/*
 * Provides static helpers for Canvas drawing, text measurement, number parsing and formatting,
 * bitmap loading and transforms, and starting an activity. Drawing goes through shared static
 * Paint objects. Shape helpers set the style, and sometimes the colour, on textPaint and leave it
 * set, so a later call without a colour argument inherits the last one. Text helpers subtract the
 * font ascent so y means the top of the text rather than the baseline, and store the last metrics
 * in fontMetrics. Some measuring helpers also change a shared paint's text size, so the order of
 * calls matters.
 */
package com.android.dazhihui.util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.android.dazhihui.GlobalState;

import java.text.DecimalFormat;

public class DrawUtil {

    /**
     * Shared by shape fills, strokes, bitmap draws and the plain and small width measurements; its
     * style, colour and size are whatever the last caller set.
     */
    public static Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public static Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public static Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Not antialiased; its colour changes only through drawLineWithColor.
     */
    public static Paint linePaint = new Paint();

    public static Paint boldTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** The text paint under the name the chart views use. */
    public static Paint paint = textPaint;

    public static int fontSize;

    /**
     * Metrics of the paint used by the most recent text draw, overwritten on every call.
     */
    public static Paint.FontMetrics fontMetrics = null;

    /**
     * Width and height are turned into right and bottom edges.
     */
    public static void clipRect(int clipX, int clipY, int clipWidth, int clipHeight, Canvas canvas) {
        canvas.clipRect(clipX, clipY, clipX + clipWidth, clipY + clipHeight);
    }

    /**
     * The closed path is filled with textPaint's current colour, and textPaint is left in FILL
     * style.
     */
    public static void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3,
            Canvas canvas) {
        Path path = new Path();
        textPaint.setStyle(Style.FILL);
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        path.lineTo(x1, y1);
        canvas.drawPath(path, textPaint);
    }

    /**
     * The end point is pushed one pixel further in the direction of travel so the end pixel is
     * drawn too: (0,0)-(0,10) draws to (0,11), (5,5)-(0,0) draws to (-1,-1).
     */
    public static void drawLine(int startx, int starty, int endx, int endy, Canvas canvas) {
        if (startx == endx) {
            canvas.drawLine(startx, starty, endx, endy + 1, linePaint);
        } else if (starty == endy) {
            canvas.drawLine(startx, starty, endx + 1, endy, linePaint);
        } else {
            if (endy > starty) {
                if (endx > startx) {
                    canvas.drawLine(startx, starty, endx + 1, endy + 1, linePaint);
                } else {
                    canvas.drawLine(startx, starty, endx - 1, endy + 1, linePaint);
                }
            } else {
                if (endx > startx) {
                    canvas.drawLine(startx, starty, endx + 1, endy - 1, linePaint);
                } else {
                    canvas.drawLine(startx, starty, endx - 1, endy - 1, linePaint);
                }
            }
        }
    }

    public static void drawLineWithColor(int startx, int starty, int endx, int endy, int lineColor,
            Canvas canvas) {
        // The colour stays on linePaint, so later drawLine calls use it.
        linePaint.setColor(lineColor);
        if (startx == endx) {
            canvas.drawLine(startx, starty, endx, endy + 1, linePaint);
        } else if (starty == endy) {
            canvas.drawLine(startx, starty, endx + 1, endy, linePaint);
        } else {
            if (endy > starty) {
                if (endx > startx) {
                    canvas.drawLine(startx, starty, endx + 1, endy + 1, linePaint);
                } else {
                    canvas.drawLine(startx, starty, endx - 1, endy + 1, linePaint);
                }
            } else {
                if (endx > startx) {
                    canvas.drawLine(startx, starty, endx + 1, endy - 1, linePaint);
                } else {
                    canvas.drawLine(startx, starty, endx - 1, endy - 1, linePaint);
                }
            }
        }
    }

    /**
     * Uses whatever colour textPaint last received.
     */
    public static void fillRect(int x, int y, int width, int height, Canvas canvas) {
        textPaint.setStyle(Style.FILL);
        canvas.drawRect(x, y, x + width, y + height, textPaint);
    }

    public static void fillRectWithColor(int x, int y, int width, int height, int fillColor,
            Canvas canvas) {
        // The colour stays on textPaint for later fills and strokes.
        textPaint.setColor(fillColor);
        textPaint.setStyle(Style.FILL);
        canvas.drawRect(x, y, x + width, y + height, textPaint);
    }

    /**
     * useCenter is true, so the arc is filled as a pie wedge; Android measures the angles in
     * degrees clockwise from three o'clock.
     */
    public static void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle,
            Canvas canvas) {
        textPaint.setStyle(Paint.Style.FILL);
        canvas.drawArc(new RectF(x, y, x + width, y + height), startAngle, arcAngle, true,
                textPaint);
    }

    /**
     * Leaves textPaint in STROKE style, which later helpers that do not set the style inherit.
     */
    public static void strokeRect(int x, int y, int width, int height, Canvas canvas) {
        textPaint.setStyle(Style.STROKE);
        canvas.drawRect(x, y, x + width, y + height, textPaint);
    }

    public static void strokeRectWithColor(int x, int y, int width, int height, int strokeColor,
            Canvas canvas) {
        textPaint.setColor(strokeColor);
        textPaint.setStyle(Style.STROKE);
        canvas.drawRect(x, y, x + width, y + height, textPaint);
    }

    /**
     * With useCenter true the outline includes both radii, not only the curve.
     */
    public static void strokeArc(int x, int y, int width, int height, int startAngle, int arcAngle,
            Canvas canvas) {
        textPaint.setStyle(Style.STROKE);
        canvas.drawArc(new RectF(x, y, x + width, y + height), startAngle, arcAngle, true,
                textPaint);
    }

    /**
     * arcWidth and arcHeight are used directly as the x and y corner radii.
     */
    public static void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight,
            int fillColor, Canvas canvas) {
        textPaint.setColor(fillColor);
        textPaint.setStyle(Style.FILL);
        canvas.drawRoundRect(new RectF(x, y, x + width, y + height), arcWidth, arcHeight, textPaint);
    }

    /**
     * Drawn with textPaint, so its current alpha applies.
     */
    public static void drawBitmap(Bitmap bm, int x, int y, Canvas canvas) {
        canvas.drawBitmap(bm, x, y, textPaint);
    }

    /**
     * anchor: 0x20 底部对齐, 8 右侧, 2 垂直居中, 1 水平居中
     */
    public static void drawBitmapAligned(Bitmap bm, int x, int y, int anchor, Canvas canvas) {
        // Flags can be combined. 0x20 moves the top up by the full height and 2 moves it up by
        // half a height. 8 moves the left edge left by the full width and 1 moves it left by half
        // a width.
        int top = y;
        // Example: anchor 0x22 on a 40-pixel-high bitmap at y=100 gives top 100-40-20=40; anchor 9
        // on a 60-pixel-wide bitmap at x=100 gives left 100-60-30=10.
        if ((anchor & 0x20) == 0x20) {
            top = y - bm.getHeight();
        }
        int left = x;
        if ((anchor & 8) == 8) {
            left = x - bm.getWidth();
        }
        if ((anchor & 2) == 2) {
            top = top - bm.getHeight() / 2;
        }
        if ((anchor & 1) == 1) {
            left = left - bm.getWidth() / 2;
        }
        canvas.drawBitmap(bm, left, top, textPaint);
    }

    public static void drawBitmapAnchored(Bitmap bm, int x, int y, int anchor, Canvas canvas) {
        drawBitmapAligned(bm, x, y, anchor, canvas);
    }

    /**
     * Null or non-numeric text gives 0.
     */
    public static int toInt(final String str) {
        return parseIntSafe(str);
    }

    /**
     * @param date 要显示的字符串
     * @param x date显示到图表中的水平方向的坐标位置
     * @param y date显示到图表中的垂直方向的坐标位置
     * @param canvas 要输出到的图表
     */
    public static void drawVerticalText(final String date, int x, int y, Canvas canvas, Paint datePaint) {

        // Draws one character per step downward, each advanced by the text size: at size 12 and
        // y=10 the tops land at 10, 22, 34.
        datePaint.setTextAlign(Align.LEFT);
        fontMetrics = datePaint.getFontMetrics();
        for (int i = 0; i < date.length(); i++) {
            // Ascent is negative, so subtracting it turns the top y into the baseline.
            canvas.drawText(date.substring(i, i + 1), x, y - fontMetrics.ascent, datePaint);
            y += datePaint.getTextSize();
        }
    }

    /**
     * 绘制文本的核心方法，指定字符串起始位置和对齐方式
     */
    public static void drawAlignedText(String str, int x, int y, Align textAlign, Canvas canvas) {
        // Only the alignment is set here; labelPaint's size and colour come from elsewhere and the
        // alignment stays changed.
        labelPaint.setTextAlign(textAlign);
        fontMetrics = labelPaint.getFontMetrics();

        canvas.drawText(str, x, y - fontMetrics.ascent, labelPaint);
    }

    public static void drawAlignedTextWithPaint(String str, int x, int y, Align textAlign,
            Canvas canvas, Paint textPaint) {
        // This parameter shadows the static textPaint, so the shared field is not touched.
        textPaint.setTextAlign(textAlign);
        // Among the text helpers, only this one maps null, to "--"; the literal text "null" is
        // shown as blank.
        if (str == null)
            str = "--";
        if (str.equals("null"))
            str = "";
        fontMetrics = textPaint.getFontMetrics();
        canvas.drawText(str, x, y - fontMetrics.ascent, textPaint);
    }

    public static void drawBoldText(String str, int x, int y, Align textAlign, Canvas canvas) {
        // Fixed at 16 on every call, the same size measureBoldTextWidth uses, so drawn and
        // measured widths agree.
        boldTextPaint.setTextSize(16);
        boldTextPaint.setTextAlign(textAlign);
        fontMetrics = boldTextPaint.getFontMetrics();
        canvas.drawText(str, x, y - fontMetrics.ascent, boldTextPaint);
    }

    /**
     * Any failure, including null, prints the stack trace and gives 0, so "0" and "abc" both
     * return 0.
     */
    public static int parseIntSafe(final String str) {
        int value = 0;
        try {
            value = Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
            value = 0;
        }
        return value;
    }

    /**
     * Same rule as parseIntSafe: unparseable or null text gives 0.0.
     */
    public static double parseDoubleSafe(final String str) {
        double value = 0;
        try {
            value = Double.parseDouble(str);
        } catch (Exception e) {
            e.printStackTrace();
            value = 0;
        }
        return value;

    }

    /**
     * Sets textPaint's size to GlobalState.textSize as a side effect that later draws keep; the
     * width is the tight ink bounds, so leading or trailing spaces add nothing.
     */
    public static int measureTextWidth(String text) {
        int textWidth = 0;
        if (text.length() != 0) {
            Rect bounds = new Rect();
            textPaint.setTextSize(GlobalState.textSize);
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            textWidth = bounds.width();
        }
        return textWidth;
    }

    public static int measureSmallTextWidth(String text) {
        int textWidth = 0;
        if (text.length() != 0) {
            Rect bounds = new Rect();
            // Leaves textPaint at PriceFormat.smallFontSize.
            textPaint.setTextSize(PriceFormat.smallFontSize);
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            textWidth = bounds.width();
        }
        return textWidth;
    }

    /**
     * Size 16 matches drawBoldText.
     */
    public static int measureBoldTextWidth(String text) {
        int textWidth = 0;
        if (text.length() != 0) {
            Rect bounds = new Rect();
            boldTextPaint.setTextSize(16);
            boldTextPaint.getTextBounds(text, 0, text.length(), bounds);
            textWidth = bounds.width();
        }
        return textWidth;
    }

    public static int measureTextWidthWithPaint(String text, Paint tp) {
        int textWidth = 0;
        // The only width helper that accepts null, returning 0; it uses tp's own size unchanged.
        if (text != null && text.length() != 0) {
            Rect bounds = new Rect();
            tp.getTextBounds(text, 0, text.length(), bounds);
            textWidth = bounds.width();
        }
        return textWidth;
    }

    public static int measureTextWidthAtSize(String text, int size) {
        int textWidth = 0;
        if (text.length() != 0) {
            // A fresh paint, so no shared paint's size changes.
            Paint bigPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            bigPaint.setTextSize(size);
            Rect bounds = new Rect();
            bigPaint.getTextBounds(text, 0, text.length(), bounds);
            textWidth = bounds.width();
        }
        return textWidth;
    }

    /**
     * Builds an explicit intent for cls with no extras or flags.
     */
    public static void openActivity(Activity activity, Class cls) {
        Intent intent = new Intent();
        intent.setClass(activity, cls);
        activity.startActivity(intent);
    }

    public static Bitmap loadBitmap(Resources resources, int resId) {
        return BitmapFactory.decodeResource(resources, resId);
    }

    public static Drawable loadDrawable(Resources resources, int resId) {
        return resources.getDrawable(resId);
    }

    /**
     * Example: a 100x50 resource with scales 1.5 and 2 becomes 150x100; filtering is on.
     */
    public static Bitmap loadScaledBitmap(Resources resources, int resId, float scalex, float scaley) {
        Bitmap CompressedBitmap = BitmapFactory.decodeResource(resources, resId);
        int w = CompressedBitmap.getWidth();
        int h = CompressedBitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = scalex;
        float scaleHeight = scaley;
        matrix.postScale(scaleWidth, scaleHeight);
        CompressedBitmap = Bitmap.createBitmap(CompressedBitmap, 0, 0, w, h, matrix, true);
        return CompressedBitmap;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scalex, float scaley) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = scalex;
        float scaleHeight = scaley;
        matrix.postScale(scaleWidth, scaleHeight);
        // Null is returned only when both dimensions are non-positive.
        if (w <= 0 && h <= 0) {
            return null;
        } else {
            return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        }


    }

    /**
     * The result is sized to the rotated bounds, e.g. 100x50 turned 90 degrees becomes 50x100.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * @param number to be formatted
     * @param format format string e.g. "#.##"
     * @return formatted string
     */
    public static String formatNumber(double number, String format) {
        // A new formatter each call; 3.14159 with "#.##" gives "3.14" using the default locale's
        // symbols.
        final DecimalFormat df = new DecimalFormat(format);
        String formatString = df.format(number);
        return formatString;
    }

    /**
     * @param number to be formatted
     * @param format format string e.g. "#.##"
     * @return formatted string
     */
    public static String formatParsedNumber(String number, String format) {
        final DecimalFormat df = new DecimalFormat(format);
        // Unparseable text formats as 0, e.g. "0" with "#.##".
        double doubleNumber = parseDoubleSafe(number);
        String formatString = df.format(doubleNumber);
        return formatString;
    }

    /**
     * Comparisons are strict, so touching edges count as overlap: a at x 0 width 10 overlaps b at
     * x 10 but not b at x 11.
     */
    public static boolean isOverlapping(int ax, int ay, int awidth, int aheight, int bx, int by,
            int bwidth, int bheight) {
        if (ax + awidth < bx) {
            return false;
        } else if (bx + bwidth < ax) {
            return false;
        } else if (ay + aheight < by) {
            return false;
        } else if (by + bheight < ay) {
            return false;
        } else {
            return true;
        }
    }
}
