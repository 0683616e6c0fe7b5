/*
 * Holds the quote, order book, trade and queue texts that the setters hand in, and paints them in
 * onDraw by stockType and mode. setFuturesData is the only setter that formats raw numbers itself:
 * it fills futuresTexts and detailTexts, then the order book, and it takes its decimals and
 * reference price from futureStatic. Each onDraw records where the book rows landed (top, price
 * and action). handleTap matches a tap against that record, so a tap can only hit a row from the
 * latest drawing. pressedRow shades a tapped row until touch up, key up or a mode change.
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.android.dazhihui.util.PriceFormat;

/**
 * 分时界面右侧的报价板：行情字段、五档（或十档）买卖盘、逐笔成交、委托队列和 Level-2 统计，
 * 由 setMode 选择显示哪一块。点击买卖盘中的某一档，把该档价格交给 PriceListener：
 * 点卖盘为买入，点买盘为卖出。
 *
 * 显示方式：指数（类型 0）只显示行情字段；期货（类型 7、8、17）0 为行情加盘口，1 为逐笔；
 * 其余股票 0 为主要字段加五档，1 为全部字段，2 为逐笔，3 为十档加队列，4 为全部字段，5 为 Level-2 统计。
 */
public class PriceBoardView extends TabbedView {

	public enum PriceAction {
		BUYING, SELLING
	}

	/**
	 * handleTap calls this with the row's formatted price text, and never with a null or empty
	 * price.
	 */
	public interface PriceListener {
		void onPriceSelected(PriceAction action, String price);
	}

	/**
	 * For indices, quoteTexts and quoteColors are read position by position against this list. For
	 * stocks they are read against STOCK_LABELS, so the setter's arrays must follow the matching
	 * order.
	 */
	private static final String[] INDEX_LABELS = { "均价", "涨跌", "涨幅", "金额", "最高", "最低", "总量", "现量",
			"今开", "参考", "涨家", "平家", "跌家" };
	private static final String[] STOCK_LABELS = { "均价", "成本", "涨跌", "涨幅", "总手", "现手", "换手", "量比",
			"内盘", "外盘", "最高", "最低", "昨收" };
	/** The fields shown above the five-level book: change, percent, volume, high, low, close. */
	private static final int[] STOCK_MAIN_FIELDS = { 2, 3, 4, 10, 11, 12 };
	/**
	 * futuresTexts and futuresColors follow this order as setFuturesData fills them.
	 */
	private static final String[] FUTURES_LABELS = { "最新", "涨跌", "幅度", "总手", "现手", "持仓", "最高", "最低",
			"均价" };
	private static final String[] DETAIL_LABELS = { "外盘", "内盘", "金额", "量比", "昨结" };
	/**
	 * modeSixValues is read by position against these twelve labels and drawn in white, because
	 * drawFields gets no colors in mode 5.
	 */
	private static final String[] MODE_SIX_LABELS = { "委买量", "委买均价", "委卖量", "委卖均价", "委比", "撤买笔数",
			"撤卖笔数", "买入笔数", "卖出笔数", "大单买入", "大单卖出", "成交笔数" };
	/**
	 * There are ten names a side, so both the five-level and the ten-level book can index them by
	 * level.
	 */
	private static final String[] BUY_NAMES = { "买一", "买二", "买三", "买四", "买五", "买六", "买七", "买八", "买九", "买十" };
	private static final String[] SELL_NAMES = { "卖一", "卖二", "卖三", "卖四", "卖五", "卖六", "卖七", "卖八", "卖九", "卖十" };

	private static final int LABEL_COLOR = 0xFFC0C0C0;
	private static final int LINE_COLOR = 0xFF555555;

	private PriceListener priceListener;
	private int mode = 0;
	private int stockType = 1;
	/**
	 * Header numbers from setFutureStaticData: index 1 is the decimal count, and indices 3 and 7
	 * feed closePrice.
	 */
	private int[] futureStatic;

	private String[] quoteTexts;
	private int[] quoteColors;
	private String[] bookTexts;
	private int[] bookColors;
	private String[] sellTexts;
	private int[] sellColors;
	private String[] buyTexts;
	private int[] buyColors;
	private String[][] tradeRows;
	private int[] tradePriceColors;
	private int[] tradeSideColors;
	private String[] sellHead;
	private String[] sellQueue;
	private String[] buyHead;
	private String[] buyQueue;
	private String[] modeSixValues;

	/**
	 * These are public and filled with empty strings in the constructor, so they can be read
	 * before any futures data arrives.
	 */
	public String[] futuresTexts = new String[FUTURES_LABELS.length];
	public int[] futuresColors = new int[FUTURES_LABELS.length];
	public String[] detailTexts = new String[DETAIL_LABELS.length];
	public int[] detailColors = new int[DETAIL_LABELS.length];

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * onDraw sets this and handleTap reads it. It is 0 before the first drawing, when no book rows
	 * are recorded anyway.
	 */
	private int rowHeight;
	/** The book rows of the last drawing: top y, price text and action, for taps. */
	private int[] bookRowTops = new int[20];
	private String[] bookRowPrices = new String[20];
	private PriceAction[] bookRowActions = new PriceAction[20];
	/**
	 * Number of valid entries in the three row arrays; onDraw resets it to 0 each time.
	 */
	private int bookRowCount;
	/**
	 * Index into the recorded rows, or -1 for none. A drawing shades the row at this index, so it
	 * has to be cleared whenever the layout changes.
	 */
	private int pressedRow = -1;

	public PriceBoardView(Context context) {
		super(context);
		for (int i = 0; i < futuresTexts.length; i++) {
			futuresTexts[i] = "";
		}
		for (int i = 0; i < detailTexts.length; i++) {
			detailTexts[i] = "";
		}
	}

	public void setPriceListener(PriceListener listener) {
		this.priceListener = listener;
	}

	public void setMode(int mode) {
		this.mode = mode;
		// A new mode lays out different rows, so an old index would shade the wrong row.
		pressedRow = -1;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Decides which layout onDraw uses and whether closePrice reads the settlement entry. Call it
	 * before setFuturesData so the reference price matches.
	 */
	public void setType(int stockType) {
		this.stockType = stockType;
	}

	public void setFutureStaticData(int[] data) {
		this.futureStatic = data;
	}

	/**
	 * The arrays are kept by reference. A missing text draws as "--" and a missing color as white.
	 */
	public void setQuoteData(String[] texts, int[] colors) {
		this.quoteTexts = texts;
		this.quoteColors = colors;
	}

	/**
	 * Levels 0..4 are the buy side (买一..买五), levels 5..9 the sell side (卖一..卖五); each level
	 * has a price and a volume text.
	 */
	public void setOrderBook(String[] levelTexts, int[] levelColors) {
		this.bookTexts = levelTexts;
		this.bookColors = levelColors;
	}

	/**
	 * Ten levels a side. Sell index 0..9 is 卖一..卖十; buy index 5..9 is 买一..买五 from the book and
	 * 0..4 the deeper levels from the Level-2 reply.
	 */
	public void setLevel2Queue(String[] sellTexts, int[] sellColors, String[] buyTexts, int[] buyColors) {
		this.sellTexts = sellTexts;
		this.sellColors = sellColors;
		this.buyTexts = buyTexts;
		this.buyColors = buyColors;
	}

	public void setTradeDetails(String[][] rows, int[] priceColors, int[] sideColors) {
		this.tradeRows = rows;
		this.tradePriceColors = priceColors;
		this.tradeSideColors = sideColors;
	}

	public void setOrderQueues(String[] sellHead, String[] sellQueue, String[] buyHead, String[] buyQueue) {
		this.sellHead = sellHead;
		this.sellQueue = sellQueue;
		this.buyHead = buyHead;
		this.buyQueue = buyQueue;
	}

	public void setModeSixData(String[] values) {
		this.modeSixValues = values;
	}

	/**
	 * Futures quote (2940): 0 latest, 1 average, 2 high, 3 low, 4 volume, 5 amount, 6 inner
	 * volume, 7 current volume, 8 open interest, 9..11 extra, 12 volume ratio; levels hold a price
	 * and a volume for each book level, buy levels first. The texts are kept in futuresTexts and
	 * detailTexts, which the screen also hands to the minute chart.
	 */
	public void setFuturesData(int[] values, int[] levels) {
		// Without header data, prices use two decimals and closePrice returns 0, so colors compare
		// against zero and the percent shows "-".
		int decimals = futureStatic == null ? 2 : futureStatic[1];
		int close = closePrice();
		futuresTexts[0] = PriceFormat.formatPrice(values[0], decimals);
		futuresColors[0] = PriceFormat.colorOf(values[0], close);
		// A zero latest price shows "-" instead of the negated reference price.
		futuresTexts[1] = values[0] == 0 ? "-" : PriceFormat.formatPrice(values[0] - close, decimals);
		futuresColors[1] = futuresColors[0];
		// The percent is in hundredths: latest 2050 and reference 2000 give 50 * 10000 / 2000 =
		// 250, shown with two decimals and "%". The long product avoids int overflow, and close ==
		// 0 is excluded to avoid dividing by zero.
		futuresTexts[2] = values[0] == 0 || close == 0 ? "-"
				: PriceFormat.formatPrice((int) ((values[0] - close) * 10000L / close), 2) + "%";
		futuresColors[2] = futuresColors[0];
		futuresTexts[3] = PriceFormat.formatVolume(values[4]);
		futuresColors[3] = 0xFFFFFF00;
		futuresTexts[4] = PriceFormat.formatVolume(values[7]);
		futuresColors[4] = 0xFFFFFF00;
		futuresTexts[5] = PriceFormat.formatVolume(values[8]);
		futuresColors[5] = 0xFFFFFF00;
		futuresTexts[6] = PriceFormat.formatPrice(values[2], decimals);
		futuresColors[6] = PriceFormat.colorOf(values[2], close);
		futuresTexts[7] = PriceFormat.formatPrice(values[3], decimals);
		futuresColors[7] = PriceFormat.colorOf(values[3], close);
		futuresTexts[8] = PriceFormat.formatPrice(values[1], decimals);
		futuresColors[8] = PriceFormat.colorOf(values[1], close);
		// 外盘 is total volume minus inner volume, e.g. 12000 - 5000 = 7000.
		detailTexts[0] = PriceFormat.formatVolume(values[4] - values[6]);
		detailColors[0] = 0xFFFF0000;
		detailTexts[1] = PriceFormat.formatVolume(values[6]);
		detailColors[1] = 0xFF00FF00;
		detailTexts[2] = PriceFormat.formatVolume(values[5]);
		detailColors[2] = 0xFF00FFFF;
		// The volume ratio always uses two decimals, whatever the price decimals are.
		detailTexts[3] = PriceFormat.formatPrice(values[12], 2);
		detailColors[3] = 0xFFFFFF00;
		detailTexts[4] = PriceFormat.formatPrice(close, decimals);
		detailColors[4] = 0xFFFFFFFF;
		// Each price/volume pair becomes two texts and one color, the layout setOrderBook expects.
		// An odd trailing element in levels is ignored.
		int count = levels.length / 2;
		String[] texts = new String[count * 2];
		int[] colors = new int[count];
		for (int i = 0; i < count; i++) {
			texts[i * 2] = PriceFormat.formatPrice(levels[i * 2], decimals);
			texts[i * 2 + 1] = PriceFormat.formatVolume(levels[i * 2 + 1]);
			colors[i] = PriceFormat.colorOf(levels[i * 2], close);
		}
		// This replaces bookTexts and bookColors, so a later setOrderBook overwrites these levels,
		// and the other way round.
		setOrderBook(texts, colors);
	}

	/**
	 * Futures use the settlement price of the header when it is given, other types the close.
	 */
	private int closePrice() {
		if (futureStatic == null) {
			return 0;
		}
		// futureStatic needs at least eight entries for futures and four for other types.
		if (isFutures() && futureStatic[7] != 0) {
			return futureStatic[7];
		}
		return futureStatic[3];
	}

	private boolean isFutures() {
		return stockType == 7 || stockType == 8 || stockType == 17;
	}

	/**
	 * A tap on a book row hands its price on: a sell row buys, a buy row sells. Returns false for
	 * any other tap, so the screen moves on to the next display mode.
	 */
	public boolean handleTap(MotionEvent event) {
		// The event comes from the screen, in window coordinates; the rows are drawn in this view's.
		int[] location = new int[2];
		getLocationInWindow(location);
		// Only y is compared, because every recorded row spans the full width.
		int y = (int) event.getY() - location[1];
		for (int i = 0; i < bookRowCount; i++) {
			// Rows are half-open ranges [top, top + rowHeight), so a tap on a boundary belongs to
			// the lower row.
			if (y >= bookRowTops[i] && y < bookRowTops[i] + rowHeight) {
				// A row that has no price yet counts as a miss, so the tap still switches the
				// display mode.
				if (bookRowPrices[i] == null || bookRowPrices[i].length() == 0) {
					return false;
				}
				pressedRow = i;
				// postInvalidate may be called off the UI thread; the next drawing shades this
				// row.
				postInvalidate();
				if (priceListener != null) {
					priceListener.onPriceSelected(bookRowActions[i], bookRowPrices[i]);
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public void onTouchUp(int x, int y) {
		// Releasing the touch removes the shading; the listener was already told when the tap
		// happened.
		pressedRow = -1;
		postInvalidate();
	}

	public void handleKeyUp(int keyCode) {
		// No redraw is requested here, so the shading stays on screen until the next drawing.
		pressedRow = -1;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Without a size there is nothing to draw into, and rowHeight would be derived from 0.
		if (width <= 0 || height <= 0) {
			return;
		}
		canvas.save();
		// Keeps long lists and over-wide cells inside this view's own area.
		canvas.clipRect(left, top, left + width, top + height);
		canvas.drawColor(0xFF000000);
		// Sixteen rows fill the height, each at least 12 pixels: height 480 gives rowHeight 30 and
		// text size 21.
		rowHeight = Math.max(height / 16, 12);
		paint.setTextSize(rowHeight * 7 / 10);
		// The tap record is rebuilt on every drawing, so it always matches what is on screen.
		bookRowCount = 0;
		int y = top;
		// Type 0 ignores mode.
		if (stockType == 0) {
			drawFields(canvas, INDEX_LABELS, quoteTexts, quoteColors, null, y);
		} else if (isFutures()) {
			// For futures, every mode except 1 shows the quote plus the book.
			if (mode == 1) {
				drawTrades(canvas, y);
			} else {
				y = drawFields(canvas, FUTURES_LABELS, futuresTexts, futuresColors, null, y);
				y = drawFields(canvas, DETAIL_LABELS, detailTexts, detailColors, null, y);
				drawFiveLevels(canvas, y);
			}
		} else if (mode == 0) {
			y = drawFields(canvas, STOCK_LABELS, quoteTexts, quoteColors, STOCK_MAIN_FIELDS, y);
			drawFiveLevels(canvas, y);
		} else if (mode == 2) {
			drawTrades(canvas, y);
		} else if (mode == 3) {
			y = drawTenLevels(canvas, y);
			drawQueues(canvas, y);
		} else if (mode == 5) {
			drawFields(canvas, MODE_SIX_LABELS, modeSixValues, null, null, y);
		} else {
			drawFields(canvas, STOCK_LABELS, quoteTexts, quoteColors, null, y);
		}
		canvas.restore();
	}

	/**
	 * Draws label/value pairs two to a row. fields picks which entries to show, null for all.
	 * Returns the y below the last row.
	 */
	private int drawFields(Canvas canvas, String[] labels, String[] texts, int[] colors, int[] fields, int y) {
		int count = fields == null ? labels.length : fields.length;
		int half = width / 2;
		for (int i = 0; i < count; i++) {
			// fields holds label indices, not positions: with STOCK_MAIN_FIELDS the third cell
			// shows label 4 with quoteTexts[4].
			int index = fields == null ? i : fields[i];
			int x = left + (i % 2) * half;
			int rowTop = y + (i / 2) * rowHeight;
			String text = texts == null || index >= texts.length ? null : texts[index];
			int color = colors == null || index >= colors.length ? 0xFFFFFFFF : colors[index];
			drawCell(canvas, labels[index], text, x, rowTop, half, LABEL_COLOR, color);
		}
		// The row count rounds up: 13 labels give 7 rows, the last with a single cell, so bottom
		// is y + 7 * rowHeight.
		int bottom = y + (count + 1) / 2 * rowHeight;
		drawSeparator(canvas, bottom);
		return bottom;
	}

	private void drawFiveLevels(Canvas canvas, int y) {
		// The sell side runs from 卖五 down to 卖一 so the best prices meet at the separator.
		for (int k = 4; k >= 0; k--) {
			y = drawBookRow(canvas, SELL_NAMES[k], bookTexts, bookColors, k + 5, PriceAction.BUYING, y);
		}
		drawSeparator(canvas, y);
		for (int k = 0; k < 5; k++) {
			y = drawBookRow(canvas, BUY_NAMES[k], bookTexts, bookColors, k, PriceAction.SELLING, y);
		}
	}

	private int drawTenLevels(Canvas canvas, int y) {
		for (int k = 9; k >= 0; k--) {
			y = drawBookRow(canvas, SELL_NAMES[k], sellTexts, sellColors, k, PriceAction.BUYING, y);
		}
		drawSeparator(canvas, y);
		for (int k = 0; k < 10; k++) {
			// Example: k = 7 (买八) reads index 2.
			int index = k < 5 ? k + 5 : k - 5;
			y = drawBookRow(canvas, BUY_NAMES[k], buyTexts, buyColors, index, PriceAction.SELLING, y);
		}
		drawSeparator(canvas, y);
		return y;
	}

	private int drawBookRow(Canvas canvas, String name, String[] texts, int[] colors, int level, PriceAction action,
			int y) {
		// level selects texts[level * 2] and texts[level * 2 + 1]; level 6 reads entries 12 and
		// 13.
		String price = texts == null || level * 2 >= texts.length ? null : texts[level * 2];
		String volume = texts == null || level * 2 + 1 >= texts.length ? null : texts[level * 2 + 1];
		int color = colors == null || level >= colors.length ? 0xFFFFFFFF : colors[level];
		// At most 20 rows are recorded, and the ten-level book fills them exactly. Rows beyond
		// that are still drawn but cannot be tapped or shaded.
		if (bookRowCount < bookRowTops.length) {
			// The shading is drawn first so the texts are painted over it.
			if (bookRowCount == pressedRow) {
				paint.setColor(0xFF334466);
				canvas.drawRect(left, y, left + width, y + rowHeight, paint);
			}
			bookRowTops[bookRowCount] = y;
			bookRowPrices[bookRowCount] = price;
			bookRowActions[bookRowCount] = action;
			bookRowCount++;
		}
		// Three columns: the name at the left, the price right-aligned at two thirds, the volume
		// at the right edge.
		int column = width / 3;
		drawText(canvas, name, left + 2, y, Paint.Align.LEFT, LABEL_COLOR);
		drawText(canvas, price, left + column * 2 - 2, y, Paint.Align.RIGHT, color);
		drawText(canvas, volume, left + width - 2, y, Paint.Align.RIGHT, 0xFFFFFF00);
		return y + rowHeight;
	}

	private void drawTrades(Canvas canvas, int y) {
		if (tradeRows == null) {
			return;
		}
		int column = width / 3;
		// Only as many trades as fit are drawn: 50 trades at height 480 and rowHeight 30 give 16
		// rows, indices 34..49. Each row needs at least three texts.
		int rows = Math.min(tradeRows.length, height / rowHeight);
		// The newest trades are at the end of the list: the last rows that fit are shown.
		for (int i = tradeRows.length - rows; i < tradeRows.length; i++) {
			String[] row = tradeRows[i];
			drawText(canvas, row[0], left + 2, y, Paint.Align.LEFT, LABEL_COLOR);
			drawText(canvas, row[1], left + column * 2 - 2, y, Paint.Align.RIGHT,
					tradePriceColors == null || i >= tradePriceColors.length ? 0xFFFFFFFF : tradePriceColors[i]);
			drawText(canvas, row[2], left + width - 2, y, Paint.Align.RIGHT,
					tradeSideColors == null || i >= tradeSideColors.length ? 0xFFFFFF00 : tradeSideColors[i]);
			y += rowHeight;
		}
	}

	private void drawQueues(Canvas canvas, int y) {
		// The buy queue starts where the sell queue ended, or at the same y when sellHead is null.
		y = drawQueue(canvas, "卖一", sellHead, sellQueue, y);
		drawQueue(canvas, "买一", buyHead, buyQueue, y);
	}

	private int drawQueue(Canvas canvas, String name, String[] head, String[] queue, int y) {
		// Without a head nothing is drawn, not even a separator, and y comes back unchanged.
		if (head == null) {
			return y;
		}
		// head needs at least two entries: head[0] follows the level name, and head[1] is shown
		// with "笔" at the right.
		drawText(canvas, name + " " + head[0], left + 2, y, Paint.Align.LEFT, LABEL_COLOR);
		drawText(canvas, head[1] + "笔", left + width - 2, y, Paint.Align.RIGHT, 0xFFFFFF00);
		y += rowHeight;
		if (queue != null) {
			int column = width / 4;
			for (int i = 0; i < queue.length; i++) {
				// Four entries per row, each right-aligned at a quarter mark: entry 5 goes to row
				// 1, at the second mark.
				drawText(canvas, queue[i], left + column * (i % 4 + 1) - 2, y + (i / 4) * rowHeight,
						Paint.Align.RIGHT, 0xFFFFFFFF);
			}
			// The division rounds up, so 10 entries take 3 rows.
			y += (queue.length + 3) / 4 * rowHeight;
		}
		drawSeparator(canvas, y);
		return y;
	}

	private void drawCell(Canvas canvas, String label, String text, int x, int y, int cellWidth, int labelColor,
			int color) {
		// label and value share the cell: a pair wider than the cell is drawn smaller
		float size = paint.getTextSize();
		// The pair plus 10 pixels of gap must fit. A missing value is measured as "--", the same
		// text drawText prints.
		float needed = paint.measureText(label) + paint.measureText(text == null ? "--" : text) + 10;
		if (needed > cellWidth) {
			// The size scales by the ratio: cellWidth 160 and needed 200 draw at 80%.
			paint.setTextSize(size * cellWidth / needed);
		}
		drawText(canvas, label, x + 2, y, Paint.Align.LEFT, labelColor);
		drawText(canvas, text, x + cellWidth - 4, y, Paint.Align.RIGHT, color);
		// Restores the shared paint, so the next cell starts again from the row size.
		paint.setTextSize(size);
	}

	private void drawText(Canvas canvas, String text, int x, int y, Paint.Align align, int color) {
		if (text == null) {
			text = "--";
		}
		paint.setColor(color);
		paint.setTextAlign(align);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// Centers the text in a row that starts at y. ascent is negative, so subtracting it moves
		// the baseline below the part of the text above it.
		float baseline = y + (rowHeight - (metrics.descent - metrics.ascent)) / 2 - metrics.ascent;
		canvas.drawText(text, x, baseline, paint);
	}

	private void drawSeparator(Canvas canvas, int y) {
		paint.setColor(LINE_COLOR);
		canvas.drawLine(left, y, left + width, y, paint);
	}
}
