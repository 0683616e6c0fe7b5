/*
 * setData parses a count-prefixed list of date/value pairs, and onDraw draws it as a line scaled
 * between the series' own minimum and maximum. Touch down and move call select, which maps x back
 * to a point index. onDraw uses that index for the header text and a crosshair, and touch up
 * clears it. dates and values always come from the same setData call, so their lengths match.
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.util.PriceFormat;

/**
 * 基金净值走势图（2311 应答）。应答格式：ushort 点数，每点 int 日期(yyyymmdd)、int 净值(万分之一)。
 * 按下或拖动时在最近的点上画十字线并显示该点的日期和净值。
 */
public class TrendView extends TabbedView {
	private static final int DECIMALS = 4;

	private int[] dates;
	private int[] values;
	private int selected = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TrendView(Context context) {
		super(context);
	}

	/**
	 * fundType is the type byte of the 2310 header; every fund type is drawn the same way.
	 */
	public void setData(byte[] data, byte fundType) {
		PacketReader reader = new PacketReader(data);
		// The count is an unsigned short, so at most 65535 points.
		int count = reader.readUnsignedShort();
		int[] newDates = new int[count];
		int[] newValues = new int[count];
		for (int i = 0; i < count; i++) {
			newDates[i] = reader.readInt();
			newValues[i] = reader.readInt();
		}
		// Both arrays are filled before they are stored. selected is reset because an old index
		// may exceed the new length.
		this.dates = newDates;
		this.values = newValues;
		this.selected = -1;
		postInvalidate();
	}

	@Override
	public void onTouchDown(int x, int y) {
		select(x, y);
	}

	@Override
	public void onTouchMove(int x, int y) {
		select(x, y);
	}

	@Override
	public void onTouchUp(int x, int y) {
		selected = -1;
		postInvalidate();
	}

	private void select(int x, int y) {
		// Touches outside rect are ignored, and so is an empty series.
		if (values == null || values.length == 0 || rect == null || !rect.isVisibleIn(x, y)) {
			return;
		}
		// This inverts the x placement in onDraw: width 301, 11 points and x - left = 150 give 150
		// * 10 / 300 = 5.
		int index = values.length == 1 ? 0 : (x - left) * (values.length - 1) / Math.max(width - 1, 1);
		// Touches beyond either edge snap to the first or last point.
		selected = Math.max(0, Math.min(values.length - 1, index));
		postInvalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (width <= 0 || height <= 0) {
			return;
		}
		canvas.save();
		canvas.clipRect(left, top, left + width, top + height);
		canvas.drawColor(0xFF000000);
		int textSize = PriceFormat.fontSize;
		paint.setTextSize(textSize);
		// Two text lines above the chart hold the title and the shown value; one line plus 4
		// pixels below it hold the dates.
		int chartTop = top + textSize * 2;
		int chartBottom = top + height - textSize - 4;
		paint.setColor(0xFF555555);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(left, chartTop, left + width - 1, chartBottom, paint);
		paint.setStyle(Paint.Style.FILL);
		drawText(canvas, "净值走势", left + 2, top + textSize, Paint.Align.LEFT, 0xFFFFFF00);
		if (values == null || values.length == 0) {
			canvas.restore();
			return;
		}
		int max = values[0];
		int min = values[0];
		for (int v : values) {
			max = Math.max(max, v);
			min = Math.min(min, v);
		}
		// At least 1, so a flat series lies on the bottom edge instead of dividing by zero.
		int range = Math.max(max - min, 1);
		int chartHeight = chartBottom - chartTop;
		// A single point gives step 0 and no line segments, only the labels.
		float step = values.length > 1 ? (float) (width - 1) / (values.length - 1) : 0;
		paint.setColor(0xFFFFFFFF);
		for (int i = 1; i < values.length; i++) {
			float x0 = left + step * (i - 1);
			float x1 = left + step * i;
			// The product is computed in long so large values times chartHeight cannot overflow
			// int.
			float y0 = chartBottom - (long) (values[i - 1] - min) * chartHeight / range;
			float y1 = chartBottom - (long) (values[i] - min) * chartHeight / range;
			canvas.drawLine(x0, y0, x1, y1, paint);
		}
		drawText(canvas, PriceFormat.formatPrice(max, DECIMALS), left + 2, chartTop + textSize, Paint.Align.LEFT,
				0xFFFF0000);
		drawText(canvas, PriceFormat.formatPrice(min, DECIMALS), left + 2, chartBottom - 2, Paint.Align.LEFT,
				0xFF00FF00);
		drawText(canvas, String.valueOf(dates[0]), left + 2, top + height - 2, Paint.Align.LEFT, 0xFFC0C0C0);
		drawText(canvas, String.valueOf(dates[dates.length - 1]), left + width - 2, top + height - 2,
				Paint.Align.RIGHT, 0xFFC0C0C0);
		// Without a selection the header shows the last point.
		int shown = selected >= 0 ? selected : values.length - 1;
		drawText(canvas, dates[shown] + "  " + PriceFormat.formatPrice(values[shown], DECIMALS), left + width - 2,
				top + textSize, Paint.Align.RIGHT, 0xFFFFFFFF);
		if (selected >= 0) {
			float x = left + step * selected;
			paint.setColor(0xFF00FFFF);
			canvas.drawLine(x, chartTop, x, chartBottom, paint);
			float y = chartBottom - (long) (values[selected] - min) * chartHeight / range;
			canvas.drawLine(left, y, left + width, y, paint);
		}
		canvas.restore();
	}

	private void drawText(Canvas canvas, String text, int x, int y, Paint.Align align, int color) {
		paint.setColor(color);
		paint.setTextAlign(align);
		canvas.drawText(text, x, y, paint);
	}
}
