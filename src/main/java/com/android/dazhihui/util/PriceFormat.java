/*
 * Turns raw quote ints into display strings and colours and draws text on a Canvas. Almost every
 * public method is an alias over a few private rules: decimal for fixed-point text, signed,
 * changeHundredths and ratioHundredths for percentages, withUnit for large counts, decodeLong for
 * packed volumes, and compare for colours. initialize derives the public size fields from the
 * screen width. draw applies fontSize or smallFontSize to the shared DrawUtil.textPaint and
 * changes its alignment for each call.
 */
package com.android.dazhihui.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;

import com.android.dazhihui.GlobalState;

/**
 * Number formatting, colouring and text drawing for quote data. Prices arrive as ints scaled by
 * 10^decimals; rates and ratios as ints in hundredths of a percent; volumes and amounts as packed
 * ints (see decodeLong). Text anchors follow the flags of DrawUtil.drawBitmapAligned: 1 horizontal
 * centre, 2 vertical centre, 4 left, 8 right, 16 top, 32 bottom.
 */
public class PriceFormat {
	/**
	 * ARGB values: opaque red for a rise, green for a fall and white for no change.
	 */
	public static final int RISE_COLOR = 0xffff0000;
	public static final int FALL_COLOR = 0xff00ff00;
	public static final int FLAT_COLOR = 0xffffffff;

	public static int fontSize = 16;
	public static int textSize = 16;
	public static int smallFontSize = 12;
	public static int labelTextSize = 14;
	public static int fontHeight = 16;
	public static int textHeight = 16;
	public static int charWidth = 8;
	public static int chartGap = 4;

	/**
	 * Used only by initialize to measure text metrics.
	 */
	private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** Works out the text metrics from the screen width (16 px text on a 320 px wide screen). */
	public static void initialize() {
		// A width that is not yet known (0 or less) is treated as 320.
		int width = GlobalState.screenWidth > 0 ? GlobalState.screenWidth : 320;
		// Sizes scale with the width. For example, 480 px gives font 24, small 18 and label 21.
		fontSize = width * 16 / 320;
		textSize = fontSize;
		smallFontSize = width * 12 / 320;
		labelTextSize = width * 14 / 320;
		paint.setTextSize(fontSize);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// The height covers ascent to descent, rounded up to whole pixels.
		fontHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
		textHeight = fontHeight;
		Rect bounds = new Rect();
		paint.getTextBounds("0", 0, 1, bounds);
		// The width of a digit, but never less than half the font size.
		charWidth = Math.max(bounds.width(), fontSize / 2);
		chartGap = fontHeight / 4;
		// Set only while GlobalState.textSize is still 0, so a value already set is kept.
		if (GlobalState.textSize == 0) {
			GlobalState.textSize = textSize;
		}
	}

	public static void refresh() {
		initialize();
	}

	// ---------------------------------------------------------------- numbers

	private static String decimal(long value, int decimals) {
		// Zero or negative decimals print the raw integer with no scaling.
		if (decimals <= 0) {
			return String.valueOf(value);
		}
		boolean negative = value < 0;
		// The sign is handled apart from the digits so that small negatives keep it. For example,
		// -5 with 2 decimals gives abs 5 and fraction "05", which makes "-0.05".
		long abs = Math.abs(value);
		long scale = 1;
		for (int i = 0; i < decimals; i++) {
			scale *= 10;
		}
		StringBuffer fraction = new StringBuffer(String.valueOf(abs % scale));
		while (fraction.length() < decimals) {
			fraction.insert(0, '0');
		}
		return (negative ? "-" : "") + (abs / scale) + "." + fraction;
	}

	private static String signed(long value, int decimals) {
		String text = decimal(value, decimals);
		// Only positive values get "+", while zero and negatives stay as they are.
		return value > 0 ? "+" + text : text;
	}

	/** (a - b) / b in hundredths of a percent; 0 when b is 0. */
	private static long changeHundredths(long a, long b) {
		if (b == 0) {
			return 0;
		}
		// The result is truncated toward zero. For example, a = 1012 and b = 1000 give 120, which
		// shows as "+1.20%".
		long diff = (a - b) * 10000L;
		return diff / b;
	}

	/** a / b in hundredths of a percent; 0 when b is 0. */
	private static long ratioHundredths(long a, long b) {
		if (b == 0) {
			return 0;
		}
		return a * 10000L / b;
	}

	private static String percentChange(long a, long b) {
		if (b == 0) {
			// A zero base shows "--" instead of a misleading 0%.
			return "--";
		}
		return signed(changeHundredths(a, b), 2) + "%";
	}

	private static String percentRatio(long a, long b) {
		if (b == 0) {
			return "--";
		}
		return decimal(ratioHundredths(a, b), 2) + "%";
	}

	/** Large counts in 万 (10^4) and 亿 (10^8). */
	static String withUnit(long value) {
		// Both units truncate rather than round. 123456789 becomes 123 after /10^6, which shows as
		// "1.23亿". 250000 becomes 2500 after /100, which shows as "25.00万". Below 100000 the plain
		// number is shown, so 99999 stays "99999".
		long abs = Math.abs(value);
		if (abs >= 100000000L) {
			return decimal(value / 1000000L, 2) + "亿";
		}
		if (abs >= 100000L) {
			return decimal(value / 100L, 2) + "万";
		}
		return String.valueOf(value);
	}

	public static String formatPrice(int value, int decimals) {
		return decimal(value, decimals);
	}

	public static String formatPrice(int value, byte decimals) {
		return decimal(value, decimals);
	}

	public static String formatPrice(int value) {
		return decimal(value, 2);
	}

	public static String formatDecimal(int value, int decimals) {
		return decimal(value, decimals);
	}

	public static String formatPriceDecimal(int value, int decimals) {
		return decimal(value, decimals);
	}

	public static String formatValue(int value, int decimals) {
		return decimal(value, decimals);
	}

	public static String format(int value, int decimals) {
		return decimal(value, decimals);
	}

	public static String formatAxisValue(int value, int decimals) {
		return decimal(value, decimals);
	}

	public static String formatNumber(int value, int decimals) {
		return decimal(value, decimals);
	}

	public static String formatFloat(float value, int decimals) {
		// The value is rounded at the requested number of decimals before scaling. For example,
		// 2.5f with 1 decimal gives 25, which shows as "2.5".
		return decimal(Math.round(value * Math.pow(10, decimals)), decimals);
	}

	/** Signed value with the given number of decimals, e.g. +1.234. */
	public static String formatSigned(int value, int decimals) {
		return signed(value, decimals);
	}

	public static String formatDiff(int value, int decimals) {
		return signed(value, decimals);
	}

	public static String formatDiffValue(int value, int decimals) {
		return signed(value, decimals);
	}

	/** Change a - b, signed, with the given number of decimals. */
	public static String formatChange(int value, int base, int decimals) {
		// Widening to long before subtracting keeps the difference of two large ints from
		// overflowing.
		return signed((long) value - base, decimals);
	}

	public static String formatDiff(int value, int base, int decimals) {
		return signed((long) value - base, decimals);
	}

	public static String formatChangeAmount(int value, int base, int decimals) {
		return signed((long) value - base, decimals);
	}

	public static String formatChangeShort(int value, int base, int decimals) {
		return signed((long) value - base, decimals);
	}

	/** Change a - b of two prices with two decimals. */
	public static String formatDifference(int value, int base) {
		return signed((long) value - base, 2);
	}

	/** Percent change (a - b) / b, signed, e.g. +1.23%. */
	public static String formatChange(int value, int base) {
		return percentChange(value, base);
	}

	public static String formatPercent(int value, int base) {
		return percentChange(value, base);
	}

	public static String formatChangePercent(int value, int base) {
		return percentChange(value, base);
	}

	public static String formatChangePercentShort(int value, int base) {
		return percentChange(value, base);
	}

	public static String formatChangeRate(int value, int base) {
		return percentChange(value, base);
	}

	public static String formatChangeRate(int value, int base, int decimals) {
		return percentChange(value, base);
	}

	public static String formatChangeRate(int value, int base, byte decimals) {
		return percentChange(value, base);
	}

	public static String formatRate(int value, int base) {
		return percentChange(value, base);
	}

	public static String formatRise(int value, int base) {
		return percentChange(value, base);
	}


	/** Share a / b as a percent, e.g. 12.34%. */
	public static String formatRatio(int value, int total) {
		return percentRatio(value, total);
	}

	public static String formatRatio(long value, long total) {
		return percentRatio(value, total);
	}

	/** Range (high - low) over the base price as a percent. */
	public static String formatSwing(int range, int base) {
		return percentRatio(range, base);
	}

	public static String formatSwingPlain(int range, int base) {
		return percentRatio(range, base);
	}

	public static String formatRangeRate(int range, int base) {
		return percentRatio(range, base);
	}

	public static String formatAmplitude(int range, int base) {
		return percentRatio(range, base);
	}

	/** A rate in hundredths of a percent, e.g. 123 gives 1.23%. */
	public static String formatPercent(int hundredths) {
		return decimal(hundredths, 2) + "%";
	}

	public static String formatRate(int hundredths) {
		return decimal(hundredths, 2) + "%";
	}

	/** A ratio in hundredths, e.g. 1234 gives 12.34. */
	public static String formatRatio(int hundredths) {
		return decimal(hundredths, 2);
	}

	public static String formatHundredths(int hundredths) {
		return decimal(hundredths, 2);
	}

	/** Change (a - b) / b in hundredths of a percent. */
	public static int computeChange(int value, int base) {
		return (int) changeHundredths(value, base);
	}

	/** Change (a - b) / b in hundredths of a percent, as a sort value. */
	public static long getChangeRate(int value, int base) {
		return changeHundredths(value, base);
	}

	/** Sort keys: a * 10000 / b, so prices and rates of different scales compare. */
	public static long scaleValue(int value, int base) {
		return ratioHundredths(value, base);
	}

	public static long scaledValue(int value, int base) {
		return ratioHundredths(value, base);
	}

	public static long toSortKey(int value, int base) {
		return ratioHundredths(value, base);
	}

	/** Rounds a value kept with one extra decimal: 125 gives 13. */
	public static int roundValue(int value) {
		// Rounds half away from zero: 125 gives 13 and -125 gives -13.
		return value >= 0 ? (value + 5) / 10 : (value - 5) / 10;
	}

	public static long toUnsigned(int value) {
		// Reads the int's 32 bits as unsigned, so -1 gives 4294967295.
		return value & 0xffffffffL;
	}

	/**
	 * Volumes and amounts that can pass 2^31 come packed: the low 30 bits are the mantissa and the
	 * top two bits the exponent e, the value being mantissa * 100^e.
	 */
	public static long decodeLong(int packed) {
		// For example, top bits 01 with a mantissa of 12345 give 1234500. Exponent 3 multiplies by
		// 10^6.
		long mantissa = packed & 0x3fffffffL;
		int exponent = (packed >>> 30) & 3;
		for (int i = 0; i < exponent; i++) {
			mantissa *= 100L;
		}
		return mantissa;
	}

	public static long decodeVolume(int packed) {
		return decodeLong(packed);
	}

	public static long unpackValue(int packed) {
		return decodeLong(packed);
	}

	public static long unpackAmount(int packed) {
		return decodeLong(packed);
	}

	public static long unpackFlow(int packed) {
		return decodeLong(packed);
	}

	public static long unpackLong(int packed) {
		return decodeLong(packed);
	}

	public static long toLongValue(int packed) {
		return decodeLong(packed);
	}

	public static long scaleToLong(int packed) {
		return decodeLong(packed);
	}

	public static long toVolume(int packed) {
		return decodeLong(packed);
	}

	public static String formatVolume(int value) {
		return withUnit(value);
	}

	public static String formatNumber(int value) {
		return withUnit(value);
	}

	public static String formatLong(long value) {
		return withUnit(value);
	}

	public static String formatCount(int value) {
		return withUnit(value);
	}

	public static String formatCountValue(int value) {
		return withUnit(value);
	}

	/** Volume in lots; the second number is the size of one lot. */
	public static String formatLots(int value) {
		return withUnit(value / 100);
	}

	public static String formatHands(int volume, int lotSize) {
		// A lot size of zero or less shows the volume unchanged. Division is integer division, so
		// part lots are dropped.
		return withUnit(lotSize > 0 ? volume / lotSize : volume);
	}

	/** Number of digits after the decimal point of a formatted price. */
	public static int getScale(String value, String scale) {
		// Counts the digits after the decimal point of value, so "12.345" gives 3. Without a
		// point, scale is parsed instead, and an unparsable scale gives 0.
		if (value != null && value.indexOf('.') >= 0) {
			return value.length() - value.indexOf('.') - 1;
		}
		try {
			return Integer.parseInt(scale);
		} catch (Exception e) {
			return 0;
		}
	}

	// ---------------------------------------------------------------- dates and times

	private static String two(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	/** A time hhmm as hh:mm, e.g. 930 gives 09:30; a time hhmmss as hh:mm:ss. */
	public static String formatTime(int time) {
		// Values above 9999 are read as hhmmss, so 93005 gives 09:30:05. Smaller values are read
		// as hhmm, so 930 gives 09:30.
		if (time > 9999) {
			return two(time / 10000) + ":" + two(time / 100 % 100) + ":" + two(time % 100);
		}
		return two(time / 100) + ":" + two(time % 100);
	}

	public static String formatDateTime(int time) {
		return formatTime(time);
	}

	/** A date yyyymmdd as yyyy-mm-dd. */
	public static String formatDay(int date) {
		return (date / 10000) + "-" + two(date / 100 % 100) + "-" + two(date % 100);
	}

	/** A packed time (seconds since 1970) as its date yyyymmdd, like Functions.formatPackedDate. */
	public static String formatDate(int packed) {
		return Functions.formatPackedDate(packed);
	}

	/**
	 * A date yyyymmdd stays as its digits and a time hhmm becomes hh:mm, so the result compares with
	 * Functions.formatPackedDate and formatPackedTime.
	 */
	public static String formatCode(int value) {
		// Values 0 to 9999 are formatted as hh:mm. Any other value keeps its digits.
		if (value >= 0 && value < 10000) {
			return formatTime(value);
		}
		return String.valueOf(value);
	}

	// ---------------------------------------------------------------- colours

	private static int compare(long value, long base) {
		// Shared by all colour helpers. The long arguments let int values and long flows use the
		// same comparison.
		if (value > base) {
			return RISE_COLOR;
		}
		if (value < base) {
			return FALL_COLOR;
		}
		return FLAT_COLOR;
	}

	/** Red above the base, green below it, white when equal. */
	public static int priceColor(int value, int base) {
		return compare(value, base);
	}

	public static int getPriceColor(int value, int base) {
		return compare(value, base);
	}

	public static int getColor(int value, int base) {
		return compare(value, base);
	}

	public static int colorOf(int value, int base) {
		return compare(value, base);
	}

	public static int colorFor(int value, int base) {
		return compare(value, base);
	}

	public static int compareColor(int value, int base) {
		return compare(value, base);
	}

	public static int getCompareColor(int value, int base) {
		return compare(value, base);
	}

	public static int getChangeColor(int value, int base) {
		return compare(value, base);
	}

	public static int colorForDelta(int delta) {
		return compare(delta, 0);
	}

	public static int signColor(int value) {
		return compare(value, 0);
	}

	public static int directionColor(int side) {
		return compare(side, 0);
	}

	public static int getFlowColor(long flow) {
		return compare(flow, 0);
	}

	private static double parse(String text) {
		try {
			// Null or unparsable text counts as 0, so two unparsable strings compare equal and
			// give the flat colour.
			return Double.parseDouble(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static int getPriceColor(String value, String base) {
		double v = parse(value);
		double b = parse(base);
		return v > b ? RISE_COLOR : v < b ? FALL_COLOR : FLAT_COLOR;
	}

	public static int getColor(String value, String base) {
		return getPriceColor(value, base);
	}

	// ---------------------------------------------------------------- text drawing

	private static void draw(Canvas canvas, String text, int x, int y, int anchor, int size) {
		if (text == null) {
			text = "--";
		}
		Paint p = DrawUtil.textPaint;
		p.setTextSize(size);
		Align align = Align.LEFT;
		// Horizontal centre (1) wins over right (8). Every other anchor, including 4, is drawn
		// left aligned.
		if ((anchor & 1) != 0) {
			align = Align.CENTER;
		} else if ((anchor & 8) != 0) {
			align = Align.RIGHT;
		}
		p.setTextAlign(align);
		Paint.FontMetrics metrics = p.getFontMetrics();
		float baseline;
		// Bottom (32) wins over vertical centre (2). The default top anchor moves the baseline
		// down by the ascent, so the top of the text sits at y.
		if ((anchor & 32) != 0) {
			baseline = y - metrics.descent;
		} else if ((anchor & 2) != 0) {
			// Puts the middle of the ascent-to-descent span at y.
			baseline = y - (metrics.ascent + metrics.descent) / 2;
		} else {
			baseline = y - metrics.ascent;
		}
		canvas.drawText(text, x, baseline, p);
		// Alignment is set back to LEFT after drawing, but the text size set above stays on the
		// shared paint.
		p.setTextAlign(Align.LEFT);
	}

	/** Draws text in the current colour of DrawUtil.textPaint at the anchor point. */
	public static void drawText(Canvas canvas, String text, int x, int y, int anchor) {
		draw(canvas, text, x, y, anchor, fontSize);
	}

	public static void drawTextAligned(Canvas canvas, String text, int x, int y, int anchor) {
		draw(canvas, text, x, y, anchor, fontSize);
	}

	public static void drawAlignedText(Canvas canvas, String text, int x, int y, int anchor) {
		draw(canvas, text, x, y, anchor, fontSize);
	}

	public static void drawCenteredText(Canvas canvas, String text, int x, int y, int anchor) {
		draw(canvas, text, x, y, anchor, fontSize);
	}

	public static void drawNumber(Canvas canvas, String text, int x, int y, int anchor) {
		draw(canvas, text, x, y, anchor, fontSize);
	}

	public static void drawPaintText(Canvas canvas, String text, int x, int y, int anchor) {
		draw(canvas, text, x, y, anchor, fontSize);
	}

	public static void drawAxisText(Canvas canvas, String text, int x, int y, int anchor) {
		draw(canvas, text, x, y, anchor, smallFontSize);
	}

	public static void drawLabel(Canvas canvas, String text, int x, int y, int anchor) {
		draw(canvas, text, x, y, anchor, smallFontSize);
	}

	public static void drawLabelText(Canvas canvas, String text, int x, int y, int anchor) {
		draw(canvas, text, x, y, anchor, smallFontSize);
	}

	public static void drawInfoText(Canvas canvas, String text, int x, int y, int anchor) {
		draw(canvas, text, x, y, anchor, smallFontSize);
	}

	public static void drawTextWithColor(Canvas canvas, String text, int x, int y, int color, int anchor) {
		// The paint's colour is saved and restored around the draw, so the shared paint keeps its
		// colour for later callers.
		int old = DrawUtil.textPaint.getColor();
		DrawUtil.textPaint.setColor(color);
		draw(canvas, text, x, y, anchor, fontSize);
		DrawUtil.textPaint.setColor(old);
	}
}
